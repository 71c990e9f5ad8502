/*
 * Defines the prayer wall area, which loads prayer request posts from a paged feed and reads each
 * post's body, author, counts and comments. Parsing is split: parseEntry only creates an empty
 * PrayRequest, and parseEntryNode fills it after the superclass has handled the node. The commit
 * state stored by PrayerWallUtils is merged into each request. After each load, the stored post
 * commits for the church are reset. Static helpers keep a per-church display name in the app
 * settings and trigger a profile data save when it changes.
 */
package com.vallenor.library.area;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.prayerwall.PrayerWallFragment;
import com.vallenor.library.fragment.prayerwall.PrayerWallPostFragment;
import com.vallenor.library.fragment.prayerwall.PrayerWallUtils;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PrayComment;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.thub.UserProfileUtil;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.vallenor.library.util.XMLUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PrayerWallArea extends AbstractFeedArea<PrayRequest, PrayerWallFragment> implements AbstractArea.SupportsLoadMore, AbstractFeedArea.TwoPanelDisplay<PrayerWallPostFragment> {

    private final static String TAG = PrayerWallArea.class.getSimpleName();
    private final static boolean DEBUG = false;

    /**
     * The preference key embeds the church id, for example "PREFS_PRAYERWALL_NAME_12". The result
     * is null when no name is stored.
     */
    public static String getUsername(String churchId) {
        return LibApplication.getInstance().getSettings().getString(String.format("PREFS_PRAYERWALL_NAME_%1$s", churchId), null);
    }

    /**
     * Only stages the change on the given editor, so the caller must apply or commit it. A blank
     * name removes the key rather than storing an empty value.
     */
    public static void restoreUsername(SharedPreferences.Editor editor, String churchId, String username) {
        if (StringUtils.isNotBlank(username))
            editor.putString(String.format("PREFS_PRAYERWALL_NAME_%1$s", churchId), username);
        else
            editor.remove(String.format("PREFS_PRAYERWALL_NAME_%1$s", churchId));
    }

    /**
     * The previous value is read before the write so the two can be compared. saveAppDataAsync
     * runs only when the name differs from the stored one, so storing "Ann" over null saves, while
     * storing "Ann" over "Ann" does not.
     */
    public static void setUsername(String churchId, String username) {
        String previousValue = getUsername(churchId);
        SharedPreferences.Editor editor = LibApplication.getInstance().getSettings().edit();
        restoreUsername(editor, churchId, username);
        editor.apply();

        if (!username.equals(previousValue)) {
            UserProfileUtil.saveAppDataAsync();
        }
    }

    public static final String AREA_TYPE = "prayerwall";
    public static final String PRAYERWALL_DETAIL_AREA_TYPE = "prayerwall-detail";

    /**
     * A null church falls back to the id "0" when the posts URL is built.
     */
    public PrayerWallArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getConfig().getPrayerWallPostsGetUrl(church != null ? church.getId() : "0"));
    }

    /**
     * Returns an empty request tied to the church; its fields are set later in parseEntryNode.
     */
    @Override
    protected PrayRequest parseEntry(Church church, Element node) {
        return new PrayRequest(church);
    }

    @Override
    protected String getEntryTagName() {
        return "post";
    }

    @Override
    protected Date parseUpdatedDate(Element rootElement) throws ParseException {
        // The ordering date comes from the root element's dateEST attribute.
        return ISO8601DateParser.parse(rootElement.getAttribute("dateEST"));
    }

    /**
     * Runs the superclass parsing first, then reads only direct element children by tag name and
     * ignores unknown tags. A non-numeric praycount or totalcomments makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    @Override
    protected RecentEntry parseEntryNode(RecentEntry recentEntry, Church church, Element node, String baseURL, boolean ignoreCheck) {
        super.parseEntryNode(recentEntry, church, node, baseURL, ignoreCheck);
        if (recentEntry != null) {
            PrayRequest request = (PrayRequest) recentEntry;
            NodeList nProp = node.getChildNodes();
            for (int j = 0; j < nProp.getLength(); j++) {
                Node nc = nProp.item(j);
                if (nc.getNodeType() == Node.ELEMENT_NODE) {
                    Element ncElem = (Element) nc;
                    final String nodeName = ncElem.getTagName();
                    switch (nodeName) {
                        case "body":
                            request.setContentText(Utils.getPreformattedFromXML(ncElem.getTextContent()));
                            break;
                        case "creationdate":
                            // A bad creation date is logged and leaves the request's date as it
                            // was, so one bad post date does not stop the post from loading.
                            try {
                                request.setDate(ISO8601DateParser.parse(XMLUtils.getFromXML(ncElem.getTextContent())));
                            } catch (Exception e) {
                                Log.w(TAG, "Invalid event.c:updated date format: " + ncElem.getTextContent());
                            }
                            break;
                        case "author":
                            request.setAuthor(XMLUtils.getFromXML(ncElem.getTextContent()));
                            break;
                        case "praycount":
                            request.setPrayCount(Integer.parseInt(XMLUtils.getFromXML(ncElem.getTextContent())));
                            break;
                        case "totalcomments":
                            request.setCommentCount(Integer.parseInt(XMLUtils.getFromXML(ncElem.getTextContent())));
                            break;
                        case "comments":
                            // getElementsByTagName matches comment elements at any depth under
                            // comments, in document order.
                            NodeList commentsList = ncElem.getElementsByTagName("comment");
                            for (int k = 0; k < commentsList.getLength(); k++) {
                                request.addComment(decodePrayComments(church, request, (Element) commentsList.item(k)));
                            }
                            break;
                    }
                }
            }
            // A missing or empty author is shown as the localized anonymous text.
            if (request.getAuthor()==null || request.getAuthor().length()==0) {
                request.setAuthor(anonymnous);
            }
            // Local commit state is applied last. The pray count parsed from the feed is replaced
            // by whatever getPrayerWallPostCommits returns for this request, and that call sees
            // the feed count already set.
            PrayerWallUtils prayerWallUtils = application.getPrayerWallUtils();
            request.setAlreadyCommited(prayerWallUtils.isPrayerWallRequestCommitted(church.getId(), request.getId()));
            request.setPrayCount(prayerWallUtils.getPrayerWallPostCommits(church.getId(), request));
        }
        return recentEntry;
    }

    /**
     * The stored post commits for the church are reset only after the superclass load returns. The
     * superclass result is passed through unchanged.
     */
    @Override
    protected int loadEntriesFromFeed(int startPage) throws IOException, ParseException, ParserConfigurationException, JSONException, SAXException {
        int result = super.loadEntriesFromFeed(startPage);

        LibApplication.getInstance().getPrayerWallUtils().resetPrayerWallPostCommits(church.getId());

        return result;
    }

    /**
     * Ignores any feed URL set from outside, so the posts URL chosen in the constructor stays in
     * use for paging.
     */
    @Override
    public void setFeedURL(String feedURL) {
        //not needed
    }

    /**
     * Each page asks for 20 posts. The offset is page times 20, added only once the area has
     * entries. For example, page 2 with entries gives count=20&offset=40, while with no entries no
     * offset is sent for any page.
     */
    @Override
    protected String getPageURL(int page) {
        Uri.Builder builder = Uri.parse(getFeedURL()).buildUpon().appendQueryParameter("count", "20");
        if (!hasNoEntries()) {
            builder.appendQueryParameter("offset", "" + (page * 20));
        }
        return builder.toString();
    }

    /**
     * Captures the extras, and a new PrayerWallPostFragment is created on each getFragment call.
     */
    @Override
    public FragmentProviderArea<PrayerWallPostFragment> getDetailFragmentProvider(final Bundle extras) {
        return new FragmentProviderArea<PrayerWallPostFragment>() {
            @Override
            public PrayerWallPostFragment getFragment() {
                return PrayerWallPostFragment.newInstance(extras);
            }
        };
    }

    @Override
    public PrayerWallFragment getFragment() {
        return PrayerWallFragment.newInstance(getArguments());
    }

    @Override
    public PrayerWallPostFragment getDetailFragment() {
        return PrayerWallPostFragment.newInstance(getArguments());
    }

    /**
     * Resolved from string resources when the instance is created and used as the fallback author
     * name.
     */
    private final String anonymnous = LibApplication.getInstance().getString(R.string.text_anonymous);

    /**
     * Reads the id, body and creation date from the comment's direct child elements. Other tags
     * are skipped, and a bad date is logged and left unset.
     */
    private PrayComment decodePrayComments(Church church, PrayRequest request, Element commentNode) {
        PrayComment comment = new PrayComment();
        NodeList nProp = commentNode.getChildNodes();
        for (int j = 0; j < nProp.getLength(); j++) {
            Node nc = nProp.item(j);
            if (nc.getNodeType() == Node.ELEMENT_NODE) {
                Element ncElem = (Element) nc;
                final String nodeName = ncElem.getTagName();
                switch (nodeName) {
                    case "id":
                        comment.setId(XMLUtils.getFromXML(ncElem.getTextContent()));
                        break;
                    case "body":
                        comment.setComment(Utils.getPreformattedFromXML(ncElem.getTextContent()));
                        break;
                    case "creationdate":
                        try {
                            comment.setCreationdate(ISO8601DateParser.parse(XMLUtils.getFromXML(ncElem.getTextContent())));
                        } catch (Exception e) {
                            Log.w(TAG, "Invalid event.c:updated date format: " + ncElem.getTextContent());
                        }
                        break;
                }
            }
        }
        return comment;
    }

    /**
     * Lets the detail area type resolve to this area.
     */
    private static final String[] alias = new String[]{PRAYERWALL_DETAIL_AREA_TYPE};

    @Override
    public String[] getTypeAlias() {
        return alias;
    }
}
