package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A prayer-wall entry that adds an author, pray and comment counts and an in-memory comment list
 * on top of the shared entry fields.
 */
public class PrayRequest extends RecentEntry {

    public static final Parcelable.Creator<PrayRequest> CREATOR =
            new Parcelable.Creator<PrayRequest>() {
                @Override
                public PrayRequest createFromParcel(Parcel in) {
                    return new PrayRequest(in);
                }

                @Override
                public PrayRequest[] newArray(int size) {
                    return new PrayRequest[size];
                }
            };

    public static final String NEWSFEED_ACTION_ICON = "&#xf08a;";

    private boolean alreadyCommited;

    /**
     * The name of the author of the prayer
     */
    private String author;

    /**
     * Comments belonging to this prayer request
     */
    private List<PrayComment> comments = new ArrayList<>();

    /**
     * The number of comments on this prayer request
     */
    private int commentCount;

    /**
     * The number of times this prayer request has been prayed for
     */
    private int prayCount;

    /**
     * Fields are read in exactly the order writeToParcel writes them, after the base class fields;
     * reordering either side shifts every later value.
     */
    protected PrayRequest(Parcel in) {
        super(in);
        author = in.readString();
        prayCount = in.readInt();
        commentCount = in.readInt();

        // Comments are read back as a whole array into a mutable list; a null array gives an empty
        // one.
        final PrayComment[] prayComments = in.createTypedArray(PrayComment.CREATOR);
        comments = prayComments != null ? new ArrayList<>(Arrays.asList(prayComments)) : new ArrayList<PrayComment>();
    }

    public PrayRequest(Church church) {
        super(church);
    }

    /**
     * Appends to whatever list is held; after setComments with a fixed-size list this can throw
     * UnsupportedOperationException.
     */
    public void addComment(PrayComment comment) {
        comments.add(comment);
    }

    @Override
    public String getAreaType() {
        return "prayerwall";
    }

    public String getAuthor() {
        return author;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<PrayComment> getComments() {
        return comments;
    }

    public int getPrayCount() {
        return prayCount;
    }

    public boolean isAlreadyCommited() {
        return alreadyCommited;
    }

    public void setAlreadyCommited(boolean alreadyCommited) {
        this.alreadyCommited = alreadyCommited;
    }

    public void setAuthor(String author) {
        this.author = author;
    }


    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(List<PrayComment> comments) {
        this.comments = comments;
    }

    public void setPrayCount(int prayCount) {
        this.prayCount = prayCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must go first because the parcel constructor calls super(in) before reading
        // author, the counts and the comments.
        super.writeToParcel(dest, flags);

        dest.writeString(author);
        dest.writeInt(prayCount);
        dest.writeInt(commentCount);
        dest.writeTypedArray(comments.toArray(new PrayComment[0]), flags);
    }
}
