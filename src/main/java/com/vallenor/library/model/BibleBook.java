/*
 * Holds one book of a Bible area: its ids, its title, its position in the book order and its
 * chapter count, plus BibleChapter objects created on demand. Neighbour lookups by order go
 * through the BibleArea resolved in setAreaId. setAreaId must therefore be called before isLast or
 * getNext is used, and before getPrevious is used on a book that is not first.
 */
package com.vallenor.library.model;

import android.os.Bundle;

import com.vallenor.library.area.BibleArea;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BibleBook implements Entry {

    protected String areaId;
    private String id;
    private String damId;
    private String title;
    private int order;
    private int numberOfChapters;
    protected BibleArea area;
    private final Church church;
    private BibleChapter[] chapters;

    private static final String TAG = RecentEntry.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Sorts books by ascending order value.
     */
    public static final Comparator<BibleBook> BOOK_COMPARATOR =
            (BibleBook b1, BibleBook b2) -> b1.order - b2.order;

    public BibleBook(Church church, String damId, String id, String title, int order, int numberOfChapters) {
        this.church = church;
        this.damId = damId;
        this.id = id;
        this.title = title;
        this.order = order;
        this.numberOfChapters = numberOfChapters;
        // One slot more than the chapter count, so chapters are indexed by their 1-based number;
        // slot 0 stays unused.
        this.chapters = new BibleChapter[this.numberOfChapters + 1];
    }

    @Override
    public String getAreaId() {
        return this.areaId;
    }

    @Override
    public Bundle getArguments() {
        Bundle args = new Bundle();
        args.putString("com.vallenor.XTRA_ENTRY_ID", this.id);

        return args;
    }

    /**
     * Returns null for numbers outside 1..numberOfChapters. With 50 chapters, getChapter(50) fills
     * slot 50 on its first call and returns that same object afterwards, while getChapter(0)
     * returns null.
     */
    public BibleChapter getChapter(int chapterNum) {
        BibleChapter c = null;
        if (chapterNum >= 1 && chapterNum <= this.numberOfChapters) {
            // get the chapter, or create it if it doesn't exist
            if ((c = this.chapters[chapterNum]) == null) {
                c = new BibleChapter(this.church, this, chapterNum);
                this.chapters[chapterNum] = c;
            }
        }

        return c;
    }

    public String getDamId() {
        return this.damId;
    }

    @Override
    public Church getChurch() {
        return this.church;
    }

    @Override
    public Date getDate() {
        return null;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getImageURL() {
        return null;
    }

    public int getNumberOfChapters() {
        return this.numberOfChapters;
    }

    public int getOrder() {
        return this.order;
    }

    /**
     * Walks down from order - 1, skipping orders that hold no book, and stops after order 1.
     * Returns null when this is the first book or no lower order holds a book.
     */
    public BibleBook getPrevious() {
        BibleBook b = null;

        if (!isFirst()) {
            int order = this.getOrder() - 1;
            while (b == null && order > 0) {
                b = this.area.getBookByOrder(order);
                order--;
            }
        }

        return b;
    }

    /**
     * Walks up from order + 1 to the area's max order, skipping gaps: with books at orders 3 and 5
     * only, the next book after 3 is 5.
     */
    public BibleBook getNext() {
        BibleBook b = null;

        if (!isLast()) {
            int order = this.getOrder() + 1;
            while (b == null && order <= this.area.getMaxOrder()) {
                b = this.area.getBookByOrder(order);
                order++;
            }
        }

        return b;
    }

    @Override
    public Map<String, String> getStatLogParamters() {
        return new HashMap<>();
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getVideoURL() {
        return null;
    }

    @Override
    public boolean hasImageURL() {
        return false;
    }

    @Override
    public boolean hasVideoURL() {
        return false;
    }

    public boolean isFirst() {
        return this.getOrder() == 1;
    }

    public boolean isLast() {
        return this.getOrder() == this.area.getMaxOrder();
    }

    /**
     * Resolves the area from the church by id; an unknown id leaves area null.
     */
    public void setAreaId(String areaId) {
        this.areaId = areaId;
        this.area = this.church.getAreaById(areaId);
    }
}
