package com.vallenor.library.model;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;

/**
 * A live stream with its chat. It is read from an element whose values are attributes or child
 * elements: id, title, videoUrl, chatUrl and feedUrl (a feed whose single channel holds the
 * current values).
 */
public class LiveStreamChat {

    private final Church church;
    private String id;
    private String title;
    private String videoURL;
    private String chatURL;
    private String feedURL;
    private LiveStreamVideoArea directArea;

    public LiveStreamChat(Church church) {
        this.church = church;
    }

    /**
     * Overwrites all five values on each call and returns this for chaining.
     */
    public LiveStreamChat decodeFromXML(Element element) {
        id = getValue(element, "id");
        title = getValue(element, "title");
        videoURL = getValue(element, "videoUrl");
        chatURL = getValue(element, "chatUrl");
        feedURL = getValue(element, "feedUrl");
        return this;
    }

    private static String getValue(Element element, String name) {
        // An attribute wins over a child element of the same name.
        if (element.hasAttribute(name)) {
            return XMLUtils.getFromXML(element.getAttribute(name));
        }
        return XMLUtils.getFromXML(XMLUtils.getFirstChildrenValue(element, name));
    }

    /**
     * The area that plays this stream, id "livestream/<id>", made once per stream.
     */
    public AbstractArea getDirectArea(Church church) {
        // Built on the first call only. Later changes to id or title, and the church passed to
        // later calls, do not reach it.
        if (directArea == null) {
            directArea = new LiveStreamVideoArea(church, "livestream/" + id);
            directArea.setDirectId(id);
            directArea.setTitle(title);
        }
        return directArea;
    }

    public String getChatURL() {
        return chatURL;
    }

    public Church getChurch() {
        return church;
    }

    public String getFeedURL() {
        return feedURL;
    }

    public String getId() {
        return id;
    }

    public String getVideoURL() {
        return videoURL;
    }
}
