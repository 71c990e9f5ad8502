/*
 * Represents one photo album as a feed area of its own that also acts as an Entry and ClickTarget
 * inside its parent photos area. The album feed is XML whose list elements hold newline-separated
 * file names. processFeed resolves each name against the root xml:base URL into a Photo with an
 * image URL and a thumbnail URL. The parent's id is kept as areaId and is passed with the album id
 * in the fragment arguments.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.photos.PhotosAlbumFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Photo;
import com.vallenor.library.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhotoAlbumArea extends AbstractFeedArea<Photo, AbstractFragment> implements Entry, ClickTarget {

	private static final String TAG = "PhotoAlbumArea";
	private static final boolean DEBUG = false;

	private Date date;
	private String areaId;
	private String imageURL;
	private String summary;

	public PhotoAlbumArea(PhotosArea parentArea, String id, String title) {
		// Church and type come from the parent, and the feed URL is the
		// default_church_photo_album_url resource formatted with the church id and this album's
		// id.
		super(parentArea.getChurch(), parentArea.getType(), id, LibApplication.getInstance().getString(R.string.default_church_photo_album_url, parentArea.getChurch().getId(), id));
		setTitle(title);
		setAreaId(parentArea.getId());
	}

	private void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	@Override
	public String getAreaId() {
		return areaId;
	}

	@Override
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public String getAreaType() {
		// This reported type differs from getType, which holds the parent's type.
		return "photoalbum";
	}

	@Override
	protected Photo parseEntry(Church church, Element item) {
		// photos are read from the file lists in processFeed instead
		return null;
	}

	@Override
	public AbstractFragment getFragment() {
		return PhotosAlbumFragment.newInstance(getArguments());
	}

	@Override
	public Bundle getArguments() {
		final Bundle arguments = super.getArguments();
		// Carries both the parent area id and this album's id, so the album fragment gets both.
		arguments.putString("com.vallenor.XTRA_AREA_ID", areaId);
		arguments.putString("com.vallenor.XTRA_ENTRY_ID", getId());
		return arguments;
	}

	@Override
	public String getGotoItemId() {
		return getId();
	}

	@Override
	public GOTOITEMTYPE getGotoItemType() {
		return ClickTarget.GOTOITEMTYPE.AreaItem;
	}

	@Override
	public String getGotoUrl() {
		return null;
	}

	@Override
	public Map<String, String> getStatLogParamters() {
		Map<String, String> paramterMap = new HashMap<String, String>();
		paramterMap.put("id", getId());
		paramterMap.put("title", getTitle());
		return paramterMap;
	}

	@Override
	public boolean hasImageURL() {
		return true;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String getImageURL() {
		return imageURL;
	}

	@Override
	public boolean hasVideoURL() {
		return false;
	}

	@Override
	public String getVideoURL() {
		return null;
	}

	@Override
	protected int processFeed(Document dom, int currentPage) throws MalformedURLException {
		Element root = dom.getDocumentElement();
		// An xml:base that is not a valid absolute URL makes the constructor throw
		// MalformedURLException, which processFeed passes on to its caller.
		URL base = new URL(root.getAttribute("xml:base"));
		NodeList list = dom.getElementsByTagName("list");

		int entries = 0;

		for(int i = 0; i < list.getLength(); i++) {
			// getElementsByTagName returns only elements, so this cast holds for every item.
			Element item = (Element)list.item(i);
			String fileList = item.getTextContent();
			// The file list may still carry escaped &amp; and &quot; as text, so they are turned
			// back into characters, and tabs are dropped.
			fileList = fileList.replaceAll("&amp;", "&");
			fileList = fileList.replaceAll("&quot;", "\"");
			fileList = fileList.replace("\t", "");

			// Splitting on either line-break character turns each CRLF into an empty piece, which
			// the blank check skips; j still counts those pieces and restarts at zero for each
			// list element, so photo indexes can have gaps.
			String[] files = fileList.split("[\n\r]");
			for(int j = 0; j < files.length; j++) {
				final String file = files[j].trim();
				if (StringUtils.isNotBlank(file)) {
					final Photo entry = new Photo(getChurch(), getId(), j);
					entry.setAreaId(getAreaId());
					entry.setImageURL(new URL(base, file).toString());
					// Only a lowercase .png ending is swapped: a.png gets image base/a.png and
					// thumbnail base/thumbs/a.jpg, while b.jpg keeps its name.
					String thumbName = file.replaceAll("\\.png$", ".jpg");
					entry.setThumbnailURL(new URL(base, "thumbs/" + thumbName).toString());
					addEntry(entry);
					entries++;
				}
			}
		}

		return entries;
	}

	@Override
	protected Date parseUpdatedDate(Element rootElement) {
		// Returns the load time rather than a date read from the feed.
		return new Date();
	}

}
