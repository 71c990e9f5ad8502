package com.vallenor.library.model;

/**
 * A card of the tutorial drawer: a title, a text, an optional image and an optional link (an
 * app:// area link or a web URL) opened when the card is tapped.
 */
public class TutorialCard {

    private final String title;
    private final String text;
    private final String imageURL;
    private final String url;

    /**
     * All values are fixed at construction and returned unchanged by the getters.
     */
    public TutorialCard(String title, String text, String imageURL, String url) {
        this.title = title;
        this.text = text;
        this.imageURL = imageURL;
        this.url = url;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
