/*
 * Connects the church's video feed to its list and detail screens. The constructor passes a
 * default feed URL to the feed superclass, parseEntry creates an empty Video for each entry
 * element, and parseEntryNode adds the author once the superclass has read the shared fields.
 * getFragment builds the list fragment, while getDetailFragment and getDetailFragmentProvider
 * build detail fragments. getTypeAlias also reports "video-detail" as a type of this area.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.videos.VideoDetailFragment;
import com.vallenor.library.fragment.videos.VideosFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideosArea extends AbstractStylableFeedArea<Video, VideosFragment> implements AbstractFeedArea.TwoPanelDisplay<VideoDetailFragment> {

	public static final String AREA_TYPE = "video";
	private static final boolean DEBUG = false;
	private static final String TAG = "VideosArea";
	public static final String VIDEO_DETAIL_AREA_TYPE = "video-detail";

	/**
	 * getTypeAlias returns this same array instance every time.
	 */
	private static final String[] alias = new String[]{VIDEO_DETAIL_AREA_TYPE};

	/**
	 * Default constructor
	 */
	public VideosArea(Church church, final String id) {
		// The default feed URL is the default_church_videos_url string resource, formatted with
		// the church id.
		super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_videos_url, church.getId()));
	}

	@Override
	public VideosFragment getFragment() {
		return VideosFragment.newInstance(getArguments());
	}

	@Override
	protected Video parseEntry(Church church, Element element) {
		// The element is not read here; the author is filled in later by parseEntryNode.
		return new Video(church);
	}

	@Override
	protected RecentEntry parseEntryNode(RecentEntry recentEntry, Church church, Element element, String baseURL, boolean ignoreCheck) {
		// The superclass's return value is ignored, so the passed entry is the one that gets
		// updated and returned; a null entry is returned unchanged.
		super.parseEntryNode(recentEntry, church, element, baseURL, ignoreCheck);
		if (recentEntry != null) {

			Video video = (Video) recentEntry;
			NodeList list = element.getChildNodes();
			// Only direct children are scanned, and text or whitespace nodes are skipped by the
			// element-type check.
			for(int i=0; i<list.getLength(); ++i) {
				Node node = list.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) node;
					String name = elem.getTagName();
					switch (name) {
						case "author":
							//*** Authors ***
							NodeList author = elem.getElementsByTagName("name");
							// Only the first name element anywhere under the author is used, and
							// its text goes through XMLUtils.getFromXML.
							if (author.getLength() > 0) {
								video.setAuthor(XMLUtils.getFromXML(author.item(0).getTextContent()));
							}
							break;
					}
				}
			}
		}
		return recentEntry;
	}

	@Override
	public VideoDetailFragment getDetailFragment() {
		return VideoDetailFragment.newInstance(getArguments());
	}

	@Override
	public FragmentProviderArea<VideoDetailFragment> getDetailFragmentProvider(final Bundle bundle) {
		// The bundle is captured, so each getFragment call builds a fresh detail fragment from
		// that same bundle rather than from the area's arguments.
		return new FragmentProviderArea<VideoDetailFragment>() {
			@Override
			public VideoDetailFragment getFragment() {
				return VideoDetailFragment.newInstance(bundle);
			}
		};
	}

	@Override
	public String[] getTypeAlias() {
		return alias;
	}

}
