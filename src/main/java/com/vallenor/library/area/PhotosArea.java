/*
 * Defines the photo album list area, whose entries are PhotoAlbumArea children built from the
 * album feed. The feed URL comes from a string resource formatted with the church id. processFeed
 * replaces per-entry parsing: it reads each album element's attributes and resolves its links
 * against the root's xml:base before adding the album. The main and detail fragments both receive
 * this area's arguments. Detail and viewer area types map to this area through its type aliases.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.photos.PhotosAlbumFragment;
import com.vallenor.library.fragment.photos.PhotosFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.XMLUtils;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Area with a list of photo albums
 */
public class PhotosArea extends AbstractFeedArea<PhotoAlbumArea, PhotosFragment> implements AbstractFeedArea.TwoPanelDisplay<PhotosAlbumFragment> {

    private final static String TAG = PhotosArea.class.getSimpleName();
    private final static boolean DEBUG = false;

    public static final String AREA_TYPE = "photoalbum";
    public static final String PHOTOALBUM_DETAIL_AREA_TYPE = "photoalbum-detail";
    public static final String PHOTOALBUM_VIEWER_AREA_TYPE = "photoalbum-viewer";

    /**
     * The church must be non-null because its id is formatted into the default album feed URL
     * resource.
     */
    public PhotosArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_photo_albums_url, church.getId()));
    }

    /**
     * Albums are built in processFeed, so this hook creates no entry.
     */
    @Override
    protected PhotoAlbumArea parseEntry(Church church, Element node) {
        return null;
    }

    /**
     * Returns the current time instead of reading any date from the root element.
     */
    @Override
    protected Date parseUpdatedDate(Element rootElement) {
        return new Date();
    }

    @Override
    protected int processFeed(Document doc, int page) throws MalformedURLException, ParseException {
        String base = doc.getDocumentElement().getAttribute("xml:base");

        NodeList nodes = doc.getElementsByTagName("album");
        int countAdded = 0;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String id = XMLUtils.getFromXML(element.getAttribute("itemId"));
                String title = XMLUtils.getFromXML(element.getAttribute("title"));
                PhotoAlbumArea album = new PhotoAlbumArea(this, id, title);
                String updated = XMLUtils.getFromXML(element.getAttribute("updated"));
                album.setDate(ISO8601DateParser.parse(updated));
                String feedUrl = XMLUtils.getFromXML(element.getAttribute("feedUrl"));
                album.setFeedURL(resolveURL(base, feedUrl).toString());
                String imageUri = XMLUtils.getFromXML(element.getAttribute("imageUri"));
                album.setImageURL(resolveURL(base, imageUri).toString());
                album.setSummary(element.getTextContent());
                addEntry(album);
                countAdded++;
            }
        }
        // The count covers only element nodes that were added, and page is ignored.
        return countAdded;
    }

    /**
     * The extras are captured, and a new PhotosAlbumFragment is created each time the provider's
     * getFragment is called.
     */
    @Override
    public FragmentProviderArea<PhotosAlbumFragment> getDetailFragmentProvider(final Bundle extras) {
        return new FragmentProviderArea<PhotosAlbumFragment>() {
            @Override
            public PhotosAlbumFragment getFragment() {
                return PhotosAlbumFragment.newInstance(extras);
            }
        };
    }

    @Override
    public PhotosFragment getFragment() {
        return PhotosFragment.newInstance(getArguments());
    }

    @Override
    public PhotosAlbumFragment getDetailFragment() {
        return PhotosAlbumFragment.newInstance(getArguments());
    }

    /**
     * Lets the detail and viewer area types resolve to this area; getTypeAlias returns this same
     * shared array.
     */
    private static final String[] alias = new String[]{PHOTOALBUM_DETAIL_AREA_TYPE, PHOTOALBUM_VIEWER_AREA_TYPE};

    @Override
    public String[] getTypeAlias() {
        return alias;
    }
}
