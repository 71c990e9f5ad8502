package com.vallenor.library.model;

/**
 * One chapter of a Bible book; chapter numbers start at 1.
 */
public class BibleChapter {

    private final Church church;
    private final BibleBook book;
    private final int chapterNum;

    /**
     * Stored as given; chapterNum is not checked against the book.
     */
    public BibleChapter(Church church, BibleBook book, int chapterNum) {
        this.church = church;
        this.book = book;
        this.chapterNum = chapterNum;
    }
}
