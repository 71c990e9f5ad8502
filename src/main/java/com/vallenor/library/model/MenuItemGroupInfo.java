/*
 * Describes how a group of click targets is laid out, and keeps the group's children together with
 * a flag telling whether any child has a title. Children are added one at a time through
 * addChildren, which updates the flag, and clearChildren resets both. Only the layout settings
 * cross a Parcel, so after unparceling the children list is empty and the flag is true.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuItemGroupInfo implements Parcelable {

    public enum GROUPTYPE {Cards, Horizontal, Vertical;
        /**
         * Returns Cards for null or for a name that matches no constant exactly, so parse("Grid")
         * and parse("cards") both give Cards.
         */
        public static GROUPTYPE parse(String value){
            GROUPTYPE result = Cards;
            if (value != null) {
                try { result = GROUPTYPE.valueOf(value);
                } catch (Exception ignored) {
                }
            }
            return result;
        }
    }

    public final static Creator<MenuItemGroupInfo> CREATOR = new Creator<MenuItemGroupInfo>() {
        @Override
        public MenuItemGroupInfo createFromParcel(Parcel in) {
            return new MenuItemGroupInfo(in);
        }

        @Override
        public MenuItemGroupInfo[] newArray(int size) {
            return new MenuItemGroupInfo[size];
        }
    };

    private final List<ClickTarget> children = new ArrayList<>();
    /**
     * True while every added child has a blank title; an empty group counts as having no titles.
     */
    private boolean noTitles = true;
    private GROUPTYPE groupType;
    private boolean showTitle;
    private boolean showDate;
    private int maxItemsToDisplay;
    private String placeholderImgUrl;

    public MenuItemGroupInfo() {
    }

    /**
     * Reads the five layout fields in the order writeToParcel writes them; children stays empty
     * and noTitles stays true.
     */
    protected MenuItemGroupInfo(Parcel in) {
        groupType = (GROUPTYPE) in.readSerializable();
        showTitle = in.readByte() != 0;
        showDate = in.readByte() != 0;
        maxItemsToDisplay = in.readInt();
        placeholderImgUrl = in.readString();
    }

    public void addChildren(ClickTarget clickTarget) {
        children.add(clickTarget);
        // The AND keeps the flag false once a child with a non-blank title is added. Adding titles
        // "", "News", "" leaves it false until clearChildren runs.
        noTitles &= StringUtils.isBlank(clickTarget.getTitle());
    }

    public void clearChildren() {
        children.clear();
        noTitles = true;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list; items added through it skip the noTitles update that addChildren
     * performs.
     */
    public List<ClickTarget> getChildren() {
        return children;
    }

    public int getChildrenCount() {
        return children.size();
    }

    public GROUPTYPE getGroupType() {
        return groupType;
    }

    public int getMaxItemsToDisplay() {
        return maxItemsToDisplay;
    }

    public String getPlaceholderImgUrl() {
        return placeholderImgUrl;
    }

    public boolean isNoTitles() {
        return noTitles;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setGroupType(GROUPTYPE groupType) {
        this.groupType = groupType;
    }

    public void setMaxItemsToDisplay(int maxItemsToDisplay) {
        this.maxItemsToDisplay = maxItemsToDisplay;
    }

    public void setPlaceholderImgUrl(String placeholderImgUrl) {
        this.placeholderImgUrl = placeholderImgUrl;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(groupType);
        dest.writeByte((byte) (showTitle ? 1 : 0));
        dest.writeByte((byte) (showDate ? 1 : 0));
        dest.writeInt(maxItemsToDisplay);
        dest.writeString(placeholderImgUrl);
    }
}
