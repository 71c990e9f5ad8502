/*
 * Models a recent Instagram post whose parcelling and data live entirely in RecentEntry. Opening
 * it goes to a web URL: the go-to id is the entry's alternate URL, no argument Bundle is given,
 * and its area type is "instagram".
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class InstagramPost extends RecentEntry implements RecentEntry.SharableItem {

	public static final Parcelable.Creator<InstagramPost> CREATOR = new Parcelable.Creator<InstagramPost>() {

		@Override
		public InstagramPost createFromParcel(final Parcel in) {
			return new InstagramPost(in);
		}

		@Override
		public InstagramPost[] newArray(final int size) {
			return new InstagramPost[size];
		}
	};

	public InstagramPost(Parcel in) {
		super(in);
	}

	public InstagramPost(Church church) {
		super(church);
	}

	@Override
	public String getAreaType() {
		return "instagram";
	}

	@Override
	public Bundle getArguments() {
		return null;
	}

	@Override
	public String getGotoItemId() {
		// The alternate URL is paired with GOTOITEMTYPE.WebUrl from getGotoItemType, so it must
		// hold a full web address.
		return super.getAlternateURL();
	}

	@Override
	public ClickTarget.GOTOITEMTYPE getGotoItemType() {
		return ClickTarget.GOTOITEMTYPE.WebUrl;
	}

}
