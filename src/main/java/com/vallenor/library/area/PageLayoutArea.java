/*
 * Turns a JSON page-layout feed into header banners, a list of menu entries and menu-wide display
 * settings, which a PageLayoutFragment shows. loadEntriesFromFeed reads the cached feed string and
 * rebuilds only when nothing is loaded yet or the feed's "updated" timestamp has changed. A
 * rebuild deletes the hidden web-link areas from the previous load, resets the override flags,
 * resolves menu-wide defaults and overrides, and then decodes each item with decodeBasicMenuItem
 * before applying per-item settings. A value under "overrides" replaces every item's own value,
 * while a value under "defaults" is used only where an item has none. getTextSize reads menuType
 * and listViewType, so it gives correct results only after those fields are parsed in the same
 * rebuild.
 */
package com.vallenor.library.area;

import android.graphics.Color;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.pagelayout.PageLayoutFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget.GOTOITEMTYPE;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.LiveStreamChat;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItem.STACKEDTILESIZE;
import com.vallenor.library.model.MenuItem.TEXTPLACEMENTHORIZONTAL;
import com.vallenor.library.model.MenuItem.TEXTPLACEMENTVERTICAL;
import com.vallenor.library.model.MenuItem.TEXT_WEIGHT;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Area whose entries are the feed's visible menu items. Header type, margin, colours and list
 * style are kept in fields that are replaced on each rebuild. FabAwareArea lets the host ask
 * whether the floating give button should show.
 */
public class PageLayoutArea extends AbstractFeedArea<MenuItem, PageLayoutFragment> implements AbstractArea.FabAwareArea {
	public static final String AREA_TYPE = "pagelayout";

	private static final String TAG = "PageLayoutArea";
	private static final boolean DEBUG = false;

	private static final String TEXT_SIZE_XXSMALL = "XXSmall";
	private static final String TEXT_SIZE_XSMALL = "XSmall";
	private static final String TEXT_SIZE_SMALL = "Small";
	private static final String TEXT_SIZE_NORMAL = "Normal";
	private static final String TEXT_SIZE_LARGE = "Large";
	private static final String TEXT_SIZE_XLARGE = "XLarge";
	private static final String TEXT_SIZE_XXLARGE = "XXLarge";

	/**
	 * Scales a numeric "textSize2" before the dip-to-pixel conversion. For example, a textSize2 of
	 * 15 becomes (int)(1.2f*15) = 18 dip.
	 */
	public static final float TEXTSIZE2_CORRECTION_FACTOR = 1.2f;

	/**
	 * Maps feed size names to dimension resources for non-ListView menus. ListView menus use one
	 * of the two maps below, and getTextSize chooses between them.
	 */
	private static final Map<String, Integer> textSizes = new HashMap<>();
	static {
		textSizes.put(TEXT_SIZE_XXSMALL, R.dimen.pagelayout_title_size_xxsmall);
		textSizes.put(TEXT_SIZE_XSMALL, R.dimen.pagelayout_title_size_xsmall);
		textSizes.put(TEXT_SIZE_SMALL, R.dimen.pagelayout_title_size_small);
		textSizes.put(TEXT_SIZE_NORMAL, R.dimen.pagelayout_title_size_normal);
		textSizes.put(TEXT_SIZE_LARGE, R.dimen.pagelayout_title_size_large);
		textSizes.put(TEXT_SIZE_XLARGE, R.dimen.pagelayout_title_size_xlarge);
		textSizes.put(TEXT_SIZE_XXLARGE, R.dimen.pagelayout_title_size_xxlarge);
	}

	private static final Map<String, Integer> listViewButtonsTextSizes = new HashMap<>();
	static {
		listViewButtonsTextSizes.put(TEXT_SIZE_XXSMALL, R.dimen.pagelayout_title_listview_buttons_size_xxsmall);
		listViewButtonsTextSizes.put(TEXT_SIZE_XSMALL, R.dimen.pagelayout_title_listview_buttons_size_xsmall);
		listViewButtonsTextSizes.put(TEXT_SIZE_SMALL, R.dimen.pagelayout_title_listview_buttons_size_small);
		listViewButtonsTextSizes.put(TEXT_SIZE_NORMAL, R.dimen.pagelayout_title_listview_buttons_size_normal);
		listViewButtonsTextSizes.put(TEXT_SIZE_LARGE, R.dimen.pagelayout_title_listview_buttons_size_large);
		listViewButtonsTextSizes.put(TEXT_SIZE_XLARGE, R.dimen.pagelayout_title_listview_buttons_size_xlarge);
		listViewButtonsTextSizes.put(TEXT_SIZE_XXLARGE, R.dimen.pagelayout_title_listview_buttons_size_xxlarge);
	}

	private static final Map<String, Integer> listViewIconsTextSizes = new HashMap<>();
	static {
		listViewIconsTextSizes.put(TEXT_SIZE_XXSMALL, R.dimen.pagelayout_title_listview_icons_size_xxsmall);
		listViewIconsTextSizes.put(TEXT_SIZE_XSMALL, R.dimen.pagelayout_title_listview_icons_size_xsmall);
		listViewIconsTextSizes.put(TEXT_SIZE_SMALL, R.dimen.pagelayout_title_listview_icons_size_small);
		listViewIconsTextSizes.put(TEXT_SIZE_NORMAL, R.dimen.pagelayout_title_listview_icons_size_normal);
		listViewIconsTextSizes.put(TEXT_SIZE_LARGE, R.dimen.pagelayout_title_listview_icons_size_large);
		listViewIconsTextSizes.put(TEXT_SIZE_XLARGE, R.dimen.pagelayout_title_listview_icons_size_xlarge);
		listViewIconsTextSizes.put(TEXT_SIZE_XXLARGE, R.dimen.pagelayout_title_listview_icons_size_xxlarge);
	}

	/**
	 * Header style. parse falls back to Single for any name valueOf rejects, including null, which
	 * makes valueOf throw.
	 */
	public enum PAGEHEADERTYPE {
		Single, SplitPane, Slider;
		public static PAGEHEADERTYPE parse(String name) {
			PAGEHEADERTYPE ret = Single;
			try {
				ret = PAGEHEADERTYPE.valueOf(name);
			} catch (Exception e) {
				// BAD VALUE DON'T BAIL
			}
			return ret;
		}
	}

	/**
	 * Main menu layout. parse falls back to None for an unknown name.
	 */
	public enum MENUTYPE {
		None, Stacked, Square, Thumbnail, ListView, FeaturedContent;
		public static MENUTYPE parse(String name) {
			MENUTYPE ret = None;
			try {
				ret = MENUTYPE.valueOf(name);
			} catch (Exception e) {
				// BAD VALUE DON'T BAIL
			}
			return ret;
		}
	}
	/**
	 * parse falls back to ButtonStyle. The load passes Normal as the fallback for a missing key,
	 * so a missing key yields Normal while an unrecognised name yields ButtonStyle.
	 */
	public enum LISTVIEWTYPE {
		Normal, ButtonStyle;
		public static LISTVIEWTYPE parse(String name) {
			LISTVIEWTYPE ret = ButtonStyle;
			try {
				ret = LISTVIEWTYPE.valueOf(name);
			} catch (Exception e) {
				// BAD VALUE DON'T BAIL
			}
			return ret;
		}
	}
	/**
	 * Replaced as a whole array on each rebuild, with one element per entry in pageHeader.banners.
	 */
	private MenuItem[] banners = new MenuItem[0]; // may have none
	private PAGEHEADERTYPE pageHeaderType;
	private int backgroundScreenColor;
	private MENUTYPE menuType = MENUTYPE.None;
	/**
	 * Spacing in pixels, derived from menuType during the rebuild. It is zero for menu types
	 * without a rule.
	 */
	private int margin;
	private String navBarLogoURL;
	private LISTVIEWTYPE listViewType;
	private boolean doNotDisplayIcons;
	private boolean showFloatingGiveButton;


	/**
	 * The default feed URL comes from a string resource formatted with the church id.
	 */
	public PageLayoutArea(Church church, String id) {
		super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_blogs_url, church.getId()));
	}

	/**
	 * Builds a MenuItem with its title, click target, image or video, and fully opaque text and
	 * label colours from one JSON object. It is used for banners, menu items and cards. idBase
	 * becomes the id of a hidden PageViewArea when an in-app web link needs one. It reads
	 * defaultItemUseExtBrowser, which loadEntriesFromFeed assigns after the banners are decoded.
	 * Banners therefore see the value from the previous load, or false before any load.
	 */
	private MenuItem decodeBasicMenuItem(final JSONObject jsonItem, final String idBase) throws JSONException {
		MenuItem menuItem = new MenuItem(church);
		String title = jsonItem.optString("title", null);
		menuItem.setTitle(title);
		// getString throws JSONException when "gotoType" is absent, so every banner, item and card
		// must carry it.
		GOTOITEMTYPE clickType = GOTOITEMTYPE.parse(jsonItem.getString("gotoType"));
		String clickAreaType = jsonItem.optString("areaType", null);
		String clickAreaId = jsonItem.optString("areaId", null);
		String clickItemId = jsonItem.optString("gotoItemId", null);
		boolean useExternalBrowser = jsonItem.optBoolean("useExtBrowserAndroid", defaultItemUseExtBrowser);
		// This may be null when the item has no gotoUrl. The WebUrl branch below turns that case
		// into no click target.
		String url = LinkArea.fixURls(jsonItem.optString("gotoUrl", null));
		if (clickType == GOTOITEMTYPE.WebUrl) {
			if (url == null) {
				clickType = GOTOITEMTYPE.None;
			} else {
				// Link URLs may point directly to areas; other links are checked for the external browser
				GOTOITEMTYPE linkType = LinkArea.getLinkType(church, url);
				if (linkType == GOTOITEMTYPE.Area) {
					// getLinkType reported an area link, so the area id is the URL after its first
					// six characters. The area type comes from the registered area when the church
					// has it; otherwise the feed's areaType is kept.
					clickAreaId = url.substring(6);
					AbstractArea area = church.getAreaById(clickAreaId);
					if (area != null) {
						clickAreaType = area.getType();
					}
					clickItemId = null;
					clickType = linkType;
				} else {
					// The OR keeps a true flag from the item or the menu default.
					// checkUseExternalBrowser can only add to it, never clear it.
					useExternalBrowser |= LinkArea.checkUseExternalBrowser(url, this, church);
					if (useExternalBrowser) {
						// external browser links stay plain web URLs
					} else {
						clickType = linkType;
						if (clickType == GOTOITEMTYPE.WebUrl && !useExternalBrowser && !LinkArea.checkUseExternalBrowser(url, this, church)) {
							// An in-app web link gets a hidden PageViewArea that shows the URL,
							// registered with the church under idBase and remembered in
							// childWebLinkAreas so the next rebuild can delete it. The item then
							// opens that area instead. For example, item 3 of area "abc" gets the
							// area id "abc/Items/PageView/3".
							clickAreaId = idBase;
							// augment super area structures with a neutered non-visible PageViewArea
							PageViewArea webLinkArea = new PageViewArea(church, clickAreaId);
							webLinkArea.setShowInMoreMenu(false);
							webLinkArea.setShowInMoreList(false);
							webLinkArea.setFakeAreaData(url);
							webLinkArea.setTitle(menuItem.getTitle());
							church.addArea(webLinkArea, -1);
							childWebLinkAreas.put(clickAreaId, webLinkArea);
							clickType = GOTOITEMTYPE.Area;
							clickItemId = null;
						}
					}
				}
			}
		} else if (clickType == GOTOITEMTYPE.None) {
			// direct links to series or live streams
			String directId = jsonItem.optString("directId", null);
			// A None target with an areaType and a directId may still open a sermon series or live
			// stream area. If the lookup finds nothing, the item stays without a click target.
			if (StringUtils.isNotBlank(clickAreaType) && StringUtils.isNotBlank(directId)) {
				switch (clickAreaType) {
					case "podcast":
						AbstractArea seriesArea = church.getSermonSeriesListArea(directId);
						if (seriesArea != null) {
							clickType = GOTOITEMTYPE.Area;
							clickAreaId = seriesArea.getId();
						}
						break;

					case "livestream":
						LiveStreamChat stream = church.getLiveStream(directId);
						if (stream != null) {
							final AbstractArea childLiveStreamArea = stream.getDirectArea(church);
							if (childLiveStreamArea != null) {
								clickType = GOTOITEMTYPE.Area;
								clickAreaId = childLiveStreamArea.getId();
							}
						}
						break;

				}
			}
		}
		// The resolved target is stored first. The switch then adds the fields that only some
		// target types use.
		menuItem.setGotoItemType(clickType);
		menuItem.setAreaType(clickAreaType);
		menuItem.setAreaId(clickAreaId);
		menuItem.setGotoItemId(clickItemId);
		switch(clickType) {
			case Area:
				// An area target whose type is "none" becomes no click at all, although its area
				// type and id are already set.
				if ("none".equals(clickAreaType))
					menuItem.setGotoItemType(GOTOITEMTYPE.None);
				break;

			case WebUrl:
				menuItem.setGotoUrl(url);
				menuItem.setUseExternalBrowser(useExternalBrowser);
				break;

			case Video:
				menuItem.setVideoURL(url);
				menuItem.setUseExternalBrowser(useExternalBrowser);
				break;

			case Email:
			case PhoneNumber:
			case SMSNumber:
				// Email, phone and SMS targets take their address or number from "value", not from
				// gotoUrl.
				menuItem.setGotoUrl(jsonItem.optString("value", null));
				break;

			case ExternalApp:
				// External-app links store the URL as normalised by the matching external app.
				// They always set the external-browser flag, and the menu loop later keeps it set
				// for this type.
				menuItem.setGotoUrl(church.getExternalAppForUrl(url).normalizeUrl(url));
				useExternalBrowser = true;
				menuItem.setUseExternalBrowser(useExternalBrowser);
				break;

			case None:
				break;
		}
		// optString returns an empty string when imageUrl is absent, and isValidUrl rejects that,
		// leaving both image and video unset. For a Video target, a video imageUrl replaces the
		// URL set in the switch.
		String imageURL = jsonItem.optString("imageUrl").trim();
		if (URLUtil.isValidUrl(imageURL)) {
			if (Media.isYoutubeVideo(imageURL) || Media.isHTML5Video(imageURL)) {
				menuItem.setVideoURL(imageURL);
			} else {
				menuItem.setImageURL(imageURL);
			}
		}
		// Colours are forced fully opaque here. For menu items the loop recomputes text and label
		// colours with opacity, so these opaque values remain only on banners and cards.
		menuItem.setTextColor(ColorUtils.setAlphaComponent(jsonItem.has("textColor") ? Color.parseColor(jsonItem.getString("textColor")) : Color.BLACK, 255));
		menuItem.setLabelColor(ColorUtils.setAlphaComponent(jsonItem.has("labelColor") ? Color.parseColor(jsonItem.getString("labelColor")) : Color.WHITE, 255));
		return menuItem;
	}

	@Override
	public String getNavBarLogoURL() {
		return this.navBarLogoURL;
	}

	public PAGEHEADERTYPE getPageHeaderType() { return pageHeaderType; }
	public MenuItem[] getBanners() { return banners; }
	public int getBackgroundScreenColor() { return backgroundScreenColor; }
	public MENUTYPE getMenuType() { return menuType; }
	public int getMargin() { return margin; }
	public LISTVIEWTYPE getListViewType() { return listViewType; }
	public boolean isDoNotDisplayIcons() { return doNotDisplayIcons; }

	@Override
	public boolean isShowFloatingGiveButton() { return showFloatingGiveButton; }

	@Override
	public boolean hasFragment() {
		return true;
	}

	@Override
	public PageLayoutFragment getFragment() {
		// Each call builds a new fragment from this area's arguments.
		return PageLayoutFragment.newInstance(getArguments());
	}

	@Override
	protected MenuItem parseEntry(Church church, Element self) {
		// Won't be called, as we directly override the loadEntriesFromFeed method
		return null;
	}

	/**
	 * Resolves a dimension resource id to whole pixels with the application's resources.
	 */
	private int getPixelSize(int id) {
		return getApplication().getResources().getDimensionPixelSize(id);
	}

	/**
	 * Returns null for a name missing from the chosen map. For example, a ListView menu in
	 * ButtonStyle with "Large" gives pagelayout_title_listview_buttons_size_large; any other menu
	 * type with "Large" gives pagelayout_title_size_large.
	 */
	@Nullable
	private Integer getTextSize(String sizeName) {
		return (this.menuType == MENUTYPE.ListView) ?
				(listViewType == LISTVIEWTYPE.ButtonStyle ?
						listViewButtonsTextSizes :
						listViewIconsTextSizes).get(sizeName) :
				textSizes.get(sizeName);
	}

	/**
	 * -1 means no menu-wide text size. For Stacked menus this lets each item take its size from
	 * its tile size. The value is reset at the start of every rebuild.
	 */
	private float defaultItemTextSize;
	private Map<String, PageViewArea> childWebLinkAreas = new HashMap<>(); // hidden child areas, deleted on every reload

	/**
	 * Each flag is set when the feed's "overrides" object has the matching key. While it is set,
	 * the menu-wide value replaces any value on the item itself.
	 */
	private boolean overrideStackedTileSize;
	private boolean overrideItemBackgroundColor;
	private boolean overrideItemTextPlacementHorizontal;
	private boolean overrideItemTextPlacementVertical;
	private boolean overrideItemTextOpacity;
	private boolean overrideItemTextColor;
	private boolean overrideItemTextSize;
	private boolean overrideItemTextWeight;
	private boolean overrideItemLabelOpacity;
	private boolean overrideItemLabelColor;
	private boolean overrideItemUseExtBrowser;
	/**
	 * Shared with decodeBasicMenuItem, which uses it as the fallback for an item's
	 * useExtBrowserAndroid.
	 */
	private boolean defaultItemUseExtBrowser;
	private boolean overrideShadowColor;
	private boolean overrideIsTextSpacer;
	private boolean overrideTextDropShadowColor;
	private boolean overrideShowTextDropShadow;

	@Override
	protected int loadEntriesFromFeed(int pageTokenResultsOffset) throws ParseException, JSONException {
		String pageURL = getPageURL(pageTokenResultsOffset);
		// The first page or a pending refresh asks the loader for fresh content. Clearing
		// refreshPending lets later calls read the cache.
		boolean forceRefresh = pageTokenResultsOffset == 0 || refreshPending;
		refreshPending = false;
		String cachedContent = getApplication().getLoader().getCachedString(pageURL, forceRefresh);
		if (cachedContent != null) {

			JSONObject json = new JSONObject(cachedContent);
			Date lastUpdate = ISO8601DateParser.parse(json.getString("updated"));
			// Equal timestamps keep the existing entries and settings untouched, and the method
			// returns the current entry count below.
			if (!loaded || this.lastUpdate == null || !this.lastUpdate.equals(lastUpdate)) {
				clearEntries();
				this.lastUpdate = lastUpdate;
				loaded = true;

				// The previous load's hidden areas are removed before any item is decoded, so ids
				// such as "abc/Items/PageView/3" can be registered again.
				for (PageViewArea webLinkArea : childWebLinkAreas.values()) {
					church.deleteArea(webLinkArea);
				}
				childWebLinkAreas.clear();
				// Reset to the "no menu-wide size" marker. If no text size key is found below, it
				// stays -1.
				defaultItemTextSize = -1;
				// Overrides hold only for the feed that sets them.
				overrideStackedTileSize = overrideItemBackgroundColor = overrideItemTextPlacementHorizontal = false;
				overrideItemTextPlacementVertical = overrideItemTextOpacity = overrideItemTextColor = overrideItemTextSize = false;
				overrideItemTextWeight = overrideItemLabelOpacity = overrideItemLabelColor = overrideItemUseExtBrowser = false;
				overrideShadowColor = overrideIsTextSpacer = overrideTextDropShadowColor = overrideShowTextDropShadow = false;

				JSONObject jsonPageHeader = json.getJSONObject("pageHeader");
				pageHeaderType = PAGEHEADERTYPE.parse( jsonPageHeader.getString("pageHeaderType"));

				JSONArray jsonBannersArray = jsonPageHeader.getJSONArray("banners");
				banners = new MenuItem[jsonBannersArray.length()];
				for (int i = 0; i < banners.length; i++) {
					JSONObject jsonItem = jsonBannersArray.getJSONObject(i);
					// For example, the second banner of area "abc" gets the id base
					// "abc/Banners/PageView/1" for a possible hidden web-link area.
					String itemId = getId() + "/Banners/PageView/" + i;
					banners[i] = decodeBasicMenuItem(jsonItem, itemId);
				}

				JSONObject jsonMenu = json.getJSONObject("mainMenu");
				menuType = MENUTYPE.parse(jsonMenu.getString("menuType"));
				// optString gives an empty string when the key is absent.
				navBarLogoURL = json.optString("navBarLogoUrl");

				// OVERRIDE default top banner url!
				if (menuType != MENUTYPE.Stacked && banners.length > 0) {
					// Non-Stacked menus take the first banner's image as the area's banner image.
					// Stacked menus keep the existing bannerURL.
					bannerURL = banners[0].getImageURL();
				}

				// getString throws when the key is absent, and Color.parseColor throws
				// IllegalArgumentException on an unparseable colour, so either case aborts the
				// rebuild.
				backgroundScreenColor = Color.parseColor(jsonMenu.getString("backgroundScreenColor"));

				if (menuType == MENUTYPE.Stacked) {
					int baseMargin = getPixelSize(R.dimen.pagelayout_stacked_margin_step);
					int defaultMargin = getApplication().getResources().getInteger(R.integer.pagelayout_stacked_default_margin);
					// A negative margin from the feed becomes 0. If the step dimension resolves to
					// 4px, a feed margin of 3 gives 12px.
					int marginMultiplier = Math.max(0, jsonMenu.optInt("margin", defaultMargin));
					margin = marginMultiplier * baseMargin;
				} else if (menuType == MENUTYPE.Square) {
					int baseMargin = getPixelSize(R.dimen.pagelayout_square_margin_step);
					// Square menus ignore the feed's margin and always use five steps.
					int marginMultiplier = 5;
					margin = marginMultiplier * baseMargin;
				} else if (menuType == MENUTYPE.Thumbnail) {
					// Thumbnail menus take their margin from the xsmall title size dimension.
					margin = getPixelSize(R.dimen.pagelayout_title_size_xsmall);
				} else {
					margin = 0;
				}
				doNotDisplayIcons = jsonMenu.optBoolean("doNotDisplayIcons");
				showFloatingGiveButton = jsonMenu.optBoolean("showFloatingGiveButton");
				listViewType = LISTVIEWTYPE.parse(jsonMenu.optString("listViewType", LISTVIEWTYPE.Normal.name()));

				// Missing "defaults" or "overrides" objects are replaced by empty ones, so every
				// has() check below returns false and the built-in fallback applies.
				JSONObject jsonDefaults = jsonMenu.optJSONObject("defaults");
				if (jsonDefaults == null) {
					jsonDefaults = new JSONObject();
				}
				JSONObject jsonOverrides = jsonMenu.optJSONObject("overrides");
				if (jsonOverrides == null) {
					jsonOverrides = new JSONObject();
				}

				//
				// defaults / overrides for things like stackedTileSize, etc. etc.
				//

				STACKEDTILESIZE defaultItemStackedTileSize;
				// Same order for each setting: an override sets its flag and value, then a
				// default, then a built-in value. Here the default uses valueOf, which throws on
				// an unknown name, while the override uses parse.
				if (jsonOverrides.has("stackedTileSize")) {
					overrideStackedTileSize = true;
					defaultItemStackedTileSize = STACKEDTILESIZE.parse(jsonOverrides.getString("stackedTileSize"));
				} else if (jsonDefaults.has("stackedTileSize")) {
					defaultItemStackedTileSize = STACKEDTILESIZE.valueOf(jsonDefaults.getString("stackedTileSize"));
				} else {
					defaultItemStackedTileSize = STACKEDTILESIZE.Half;
				}

				if (jsonOverrides.has("backgroundColor")) {
					overrideItemBackgroundColor = true;
				}
				// With neither key present, the value falls back to "#ffffffff", which is opaque
				// white.
				int defaultItemBackgroundColor = Color.parseColor(jsonOverrides.has("backgroundColor") ? jsonOverrides.getString("backgroundColor") : jsonDefaults.optString("backgroundColor", "#ffffffff"));

				TEXTPLACEMENTHORIZONTAL defaultItemTextPlacementHorizontal;
				if (jsonOverrides.has("textPlacementHorizontal")) {
					overrideItemTextPlacementHorizontal = true;
					defaultItemTextPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.parse(jsonOverrides.optString("textPlacementHorizontal"));
				} else if (jsonDefaults.has("textPlacementHorizontal")) {
					defaultItemTextPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.valueOf(jsonDefaults.getString("textPlacementHorizontal"));
				} else {
					defaultItemTextPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.Left;
				}
				// ListView menus force left alignment after the feed is read, even if an override
				// asked for something else. Setting the flag makes the loop apply Left to every
				// item.
				if (menuType == MENUTYPE.ListView) { // ListView always uses left text alignment
					overrideItemTextPlacementHorizontal = true;
					defaultItemTextPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.Left;
				}

				TEXTPLACEMENTVERTICAL defaultItemTextPlacementVertical;
				if (jsonOverrides.has("textPlacementVertical")) {
					overrideItemTextPlacementVertical = true;
					defaultItemTextPlacementVertical = TEXTPLACEMENTVERTICAL.parse(jsonOverrides.optString("textPlacementVertical"));
				} else if (jsonDefaults.has("textPlacementVertical")) {
					defaultItemTextPlacementVertical = TEXTPLACEMENTVERTICAL.valueOf(jsonDefaults.getString("textPlacementVertical"));
				} else {
					defaultItemTextPlacementVertical = TEXTPLACEMENTVERTICAL.Bottom;
				}

				float defaultItemTextOpacity;
				if (jsonOverrides.has("textOpacity")) {
					overrideItemTextOpacity = true;
					// The result passes through Utils.minMax with bounds 0 and 1, and the default
					// opacity when no key is given is 1.0.
					defaultItemTextOpacity = Utils.minMax(0, 1, (float) jsonOverrides.getDouble("textOpacity"));
				} else {
					defaultItemTextOpacity = Utils.minMax(0, 1, (float) jsonDefaults.optDouble("textOpacity", 1.0));
				}

				if (jsonOverrides.has("textColor")) {
					overrideItemTextColor = true;
				}
				int defaultItemTextColor = Color.parseColor(jsonOverrides.has("textColor") ? jsonOverrides.getString("textColor") : jsonDefaults.optString("textColor", "#ff000000"));

				// Precedence is override textSize2, override textSize, default textSize2, then
				// default textSize. If none is present, the value stays -1. For example, a
				// textSize2 of 10 becomes (int)(1.2f*10) = 12 dip before conversion to pixels.
				if (jsonOverrides.has("textSize2")) {
					overrideItemTextSize = true;
					defaultItemTextSize = ThemeHelper.dipToPixels((int)(TEXTSIZE2_CORRECTION_FACTOR*jsonOverrides.getInt("textSize2")));
				} else if (jsonOverrides.has("textSize")) {
					overrideItemTextSize = true;
					Integer textSize = getTextSize(jsonOverrides.getString("textSize"));
					// An unknown override name falls back to pagelayout_title_size_small, even in
					// ListView menus.
					defaultItemTextSize = getPixelSize(textSize != null ? textSize : R.dimen.pagelayout_title_size_small);
				} else if (jsonDefaults.has("textSize2")) {
					defaultItemTextSize = ThemeHelper.dipToPixels((int)(TEXTSIZE2_CORRECTION_FACTOR*jsonDefaults.getInt("textSize2")));
				} else if (jsonDefaults.has("textSize")) {
					Integer textSize;
					// An unknown default size name gives the current map's Small entry for
					// non-Stacked menus. Stacked menus keep -1 so each tile sizes its own text.
					if ((textSize = getTextSize(jsonDefaults.optString("textSize", TEXT_SIZE_SMALL))) == null) {
						if (menuType != MENUTYPE.Stacked) { // stacked text is sized per tile below
							defaultItemTextSize = getPixelSize(getTextSize(TEXT_SIZE_SMALL));
						}
					} else {
						defaultItemTextSize = getPixelSize(textSize);
					}
				}

				TEXT_WEIGHT defaultItemTextWeight;
				if (jsonOverrides.has("textWeight")) {
					overrideItemTextWeight = true;
					defaultItemTextWeight = TEXT_WEIGHT.parse(jsonOverrides.optString("textWeight"));
				} else if (jsonDefaults.has("textWeight")) {
					defaultItemTextWeight = TEXT_WEIGHT.parse(jsonDefaults.getString("textWeight"));
				} else {
					defaultItemTextWeight = TEXT_WEIGHT.Normal;
				}

				float defaultItemLabelOpacity;
				if (jsonOverrides.has("labelOpacity")) {
					overrideItemLabelOpacity = true;
					defaultItemLabelOpacity = (float) jsonOverrides.getDouble("labelOpacity");
				} else {
					// With no key, the default label opacity is 0.5 for Stacked menus and 0 for
					// all others.
					defaultItemLabelOpacity = Utils.minMax(0, 1, (float) jsonDefaults.optDouble("labelOpacity", menuType == MENUTYPE.Stacked ? 0.5 : 0.0));
				}

				int defaultItemLabelColor;
				if (jsonOverrides.has("labelColor")) {
					overrideItemLabelColor = true;
					defaultItemLabelColor = Color.parseColor(jsonOverrides.getString("labelColor"));
				} else {
					// The starting value is fully transparent white. Stacked menus replace it with
					// a resource colour, and a "defaults" labelColor replaces both.
					defaultItemLabelColor = Color.argb(0x00, 0xff, 0xff, 0xff);
					if (menuType == MENUTYPE.Stacked) {
						defaultItemLabelColor = getApplication().getResources().getColor(R.color.pageLayout_stacked_label_color);
					}
					if (jsonDefaults.has("labelColor")) {
						defaultItemLabelColor = Color.parseColor(jsonDefaults.getString("labelColor"));
					}
				}

				// The icon colour falls back to the menu text colour before opacity is applied.
				int defaultItemIconColor = defaultItemTextColor;
				if (jsonOverrides.has("iconColor")) {
					defaultItemIconColor = Color.parseColor(jsonOverrides.getString("iconColor"));
				} else if (jsonDefaults.has("iconColor")) {
					defaultItemIconColor = Color.parseColor(jsonDefaults.getString("iconColor"));
				}

				if (jsonOverrides.has("useExtBrowserAndroid")) {
					overrideItemUseExtBrowser = true;
					// From here on, decodeBasicMenuItem uses this value as the fallback for every
					// item and card decoded in the loop.
					defaultItemUseExtBrowser = jsonOverrides.getBoolean("useExtBrowserAndroid");
				} else {
					defaultItemUseExtBrowser = jsonDefaults.optBoolean("useExtBrowserAndroid", false);
				}

				// The shadow colour falls back to the menu text colour.
				int defaultShadowColor = defaultItemTextColor;
				if (jsonOverrides.has("shadowColor")) {
					overrideShadowColor = true;
					defaultShadowColor = Color.parseColor(jsonOverrides.getString("shadowColor"));
				} else if (jsonDefaults.has("shadowColor")) {
					defaultShadowColor = Color.parseColor(jsonDefaults.getString("shadowColor"));
				}

				boolean defaultItemTextSpacer = false;
				if (jsonOverrides.has("isTextSpacer")) {
					overrideIsTextSpacer = true;
					defaultItemTextSpacer = jsonOverrides.getBoolean("isTextSpacer");
				} else if (jsonDefaults.has("isTextSpacer")) {
					defaultItemTextSpacer = jsonDefaults.getBoolean("isTextSpacer");
				}


				// NB : For Stacked Menus
				String defaultTextDropShadowColorDefault = "#ff999999";
				if (jsonOverrides.has("textDropShadowColor")) {
					overrideTextDropShadowColor = true;
				}
				// Precedence is override, then default, then the grey constant above. Only Stacked
				// items read the result, and only when their drop shadow is shown.
				String defaultTextDropShadowColor = jsonOverrides.has("textDropShadowColor") ?
						jsonOverrides.getString("textDropShadowColor") :
						jsonDefaults.has("textDropShadowColor") ?
								jsonDefaults.getString("textDropShadowColor") :
								defaultTextDropShadowColorDefault;
				int defaultItemTextDropShadowColor = Color.parseColor(defaultTextDropShadowColor);

				boolean defaultItemShowTextDropShadow = false;
				if (jsonOverrides.has("showTextDropShadow")) {
					overrideShowTextDropShadow = true;
					defaultItemShowTextDropShadow = jsonOverrides.getBoolean("showTextDropShadow");
				} else if (jsonDefaults.has("showTextDropShadow")) {
					defaultItemShowTextDropShadow = jsonDefaults.getBoolean("showTextDropShadow");
				}


				//
				// PROCESS ITEMS
				//
				int visibleItemCount = 0;
				// getJSONArray throws when "items" is absent, so every menu must carry an array,
				// even an empty one.
				JSONArray jsonItemsArray = jsonMenu.getJSONArray("items");
				for (int itemIndex = 0; itemIndex < jsonItemsArray.length(); itemIndex++) {
					JSONObject jsonItem = jsonItemsArray.getJSONObject(itemIndex);

					// Ignore Items with "disabled" flag
					if (jsonItem.optBoolean("disabled")) {
						// A disabled item adds no entry and does not advance visibleItemCount, but
						// itemIndex still counts it.
						continue;
					}

					// The hidden-area id uses the raw array index, while the entry id below uses
					// the visible count. For example, with item 1 disabled, item 2 becomes "abc#1"
					// but its hidden-area id ends in "/2".
					String itemId = getId() + "/Items/PageView/" + itemIndex;
					MenuItem menuItem = decodeBasicMenuItem(jsonItem, itemId);

					// fix items individually
					menuItem.setId(getId() + "#" + visibleItemCount);
					menuItem.setSubTitle1(jsonItem.optString("subTitle1"));
					menuItem.setSubTitle2(jsonItem.optString("subTitle2"));
					// Each setting follows one rule: if the override flag is set, use the menu
					// value; otherwise use the item's own key, falling back to the menu default.
					if (overrideStackedTileSize) {
						menuItem.setStackedTileSize(defaultItemStackedTileSize);
					} else {
						menuItem.setStackedTileSize(jsonItem.has("stackedTileSize") ? STACKEDTILESIZE.parse(jsonItem.getString("stackedTileSize")) : defaultItemStackedTileSize);
					}
					if (overrideItemBackgroundColor) {
						menuItem.setBackgroundColor(defaultItemBackgroundColor);
					} else {
						menuItem.setBackgroundColor(jsonItem.has("backgroundColor") ? Color.parseColor(jsonItem.getString("backgroundColor")) : defaultItemBackgroundColor);
					}
					if (overrideItemTextPlacementHorizontal) {
						menuItem.setTextPlacementHorizontal(defaultItemTextPlacementHorizontal);
					} else {
						// valueOf throws IllegalArgumentException on an unknown item value, which
						// aborts the whole rebuild.
						menuItem.setTextPlacementHorizontal(jsonItem.has("textPlacementHorizontal") ? TEXTPLACEMENTHORIZONTAL.valueOf(jsonItem.getString("textPlacementHorizontal")) : defaultItemTextPlacementHorizontal);
					}
					if (overrideItemTextPlacementVertical) {
						menuItem.setTextPlacementVertical(defaultItemTextPlacementVertical);
					} else {
						menuItem.setTextPlacementVertical(jsonItem.has("textPlacementVertical") ? TEXTPLACEMENTVERTICAL.valueOf(jsonItem.getString("textPlacementVertical")) : defaultItemTextPlacementVertical);
					}
					float itemTextOpacity = !overrideItemTextOpacity ? Utils.minMax(0, 1, (float) jsonItem.optDouble("textOpacity", defaultItemTextOpacity)) : defaultItemTextOpacity;
					int itemTextColor = !overrideItemTextColor && jsonItem.has("textColor") ? Color.parseColor(jsonItem.getString("textColor")) : defaultItemTextColor;
					// Opacity becomes the alpha byte by truncation. For example, 0.5 gives
					// (int)(0.5*255) = 127, so black text becomes 0x7f000000.
					menuItem.setTextColor(ColorUtils.setAlphaComponent(itemTextColor, (int) (itemTextOpacity * 255)));

					// Without an override, an item's textSize2 wins, then its textSize name looked
					// up only in textSizes, even for ListView menus. An unknown name keeps the
					// menu default. A Stacked item with no size anywhere takes a size from its
					// tile.
					if (overrideItemTextSize) {
						menuItem.setTextSize(defaultItemTextSize);
					} else {
						float itemTextSize = defaultItemTextSize;
						if (jsonItem.has("textSize2")) {
							itemTextSize = ThemeHelper.dipToPixels((int)(TEXTSIZE2_CORRECTION_FACTOR*jsonItem.getInt("textSize2")));
						} else if (jsonItem.has("textSize")) {
							String textSizeName = jsonItem.getString("textSize");
							Integer textSizeValue = textSizes.get(textSizeName);
							if (textSizeValue != null) {
								itemTextSize = getPixelSize(textSizeValue);
							}
						} else if (menuType == MENUTYPE.Stacked && defaultItemTextSize == -1) { 		// stacked text sized by tile
							int textSizeId = 0;
							switch (menuItem.getStackedTileSize()) {
								case Full:
									textSizeId = R.dimen.pagelayout_title_stacked_size_full;
									break;
								case Third:
									textSizeId = R.dimen.pagelayout_title_stacked_size_third;
									break;
								case FullThirdTall:
								case FullHalfTall:
								case Feature:
									textSizeId = R.dimen.pagelayout_title_stacked_size_featured;
									break;
								case Half:
								case HalfSquare:
									textSizeId = R.dimen.pagelayout_title_stacked_size_half;
									break;
							}
							// A tile size outside the cases above leaves textSizeId at 0, so the
							// size stays defaultItemTextSize, which is -1 in this branch.
							if (textSizeId != 0) {
								itemTextSize = getPixelSize(textSizeId);
							}
						}
						menuItem.setTextSize(itemTextSize);
					}

					if (overrideItemTextWeight) {
						menuItem.setTextWeight(defaultItemTextWeight);
					} else {
						menuItem.setTextWeight(jsonItem.has("textWeight") ? TEXT_WEIGHT.parse(jsonItem.getString("textWeight")) : defaultItemTextWeight);
					}

					float itemLabelOpacity = !overrideItemLabelOpacity ? Utils.minMax(0, 1, (float) jsonItem.optDouble("labelOpacity", defaultItemLabelOpacity)) : defaultItemLabelOpacity;
					int itemLabelColor = !overrideItemLabelColor && jsonItem.has("labelColor") ? Color.parseColor(jsonItem.getString("labelColor")) : defaultItemLabelColor;
					// The label alpha is computed the same way as the text alpha. With the Stacked
					// default of 0.5, a white label becomes 0x7fffffff.
					menuItem.setLabelColor(ColorUtils.setAlphaComponent(itemLabelColor, (int)(itemLabelOpacity * 255)));

					// An item's own iconColor is used unless the labelColor override flag is set.
					// No separate override flag exists for icons.
					int iconColor = !overrideItemLabelColor && jsonItem.has("iconColor") ? Color.parseColor(jsonItem.getString("iconColor")) : defaultItemIconColor;
					menuItem.setIconColor(iconColor);

					// External-app items keep the flag forced in decodeBasicMenuItem.
					menuItem.setUseExternalBrowser(menuItem.getGotoItemType() == GOTOITEMTYPE.ExternalApp
							|| (overrideItemUseExtBrowser ? defaultItemUseExtBrowser : jsonItem.optBoolean("useExtBrowserAndroid", defaultItemUseExtBrowser)));

					// optString gives an empty string when the item has no icon, and that is what
					// Icon.decode receives.
					menuItem.setIcon(Icon.decode(jsonItem.optString("icon")));

					int shadowColor = !overrideShadowColor && jsonItem.has("shadowColor") ? Color.parseColor(jsonItem.getString("shadowColor")) : defaultShadowColor;
					menuItem.setShadowColor(shadowColor);

					boolean isTextSpacer = !overrideIsTextSpacer && jsonItem.has("isTextSpacer") ? jsonItem.getBoolean("isTextSpacer") : defaultItemTextSpacer;
					menuItem.setTextSpacer(isTextSpacer);

					// The menu type adds settings that only that layout uses. Other menu types
					// skip this step.
					switch (menuType) {
						case Stacked:
							// The drop shadow colour is stored only when the shadow is shown.
							boolean showTextDropShadow = !overrideShowTextDropShadow && jsonItem.has("showTextDropShadow") ? jsonItem.getBoolean("showTextDropShadow") : defaultItemShowTextDropShadow;
							menuItem.setShowTextDropShadow(showTextDropShadow);
							if (showTextDropShadow) {
								int textDropShadowColor = !overrideTextDropShadowColor && jsonItem.has("textDropShadowColor") ? Color.parseColor(jsonItem.getString("textDropShadowColor")) : defaultItemTextDropShadowColor;
								menuItem.setTextDropShadowColor(textDropShadowColor);
							}
							break;

						case FeaturedContent:
							menuItem.setOnceContentText(jsonItem.optString("textContent", null));

							// getJSONObject throws when the key is absent, so every
							// FeaturedContent item must carry featuredContentDisplayInfo.
							JSONObject jsonFeaturedContentDisplayInfo = jsonItem.getJSONObject("featuredContentDisplayInfo");
							if (jsonFeaturedContentDisplayInfo != null) {
								MenuItemGroupInfo groupInfo = new MenuItemGroupInfo();
								menuItem.setGroupInfo(groupInfo);
								groupInfo.setGroupType(MenuItemGroupInfo.GROUPTYPE.parse(jsonFeaturedContentDisplayInfo.optString("displayType")));
								groupInfo.setShowTitle(jsonFeaturedContentDisplayInfo.getBoolean("showTitle"));
								groupInfo.setShowDate(jsonFeaturedContentDisplayInfo.getBoolean("showDate"));
								// Vertical and Horizontal groups show another area's entries, so
								// the item's target must be a registered AbstractBasicFeedArea.
								// Otherwise the item becomes null and is not added. Vertical
								// always shows 3 entries; Horizontal reads maxItemsToDisplay and
								// defaults to 10.
								switch (groupInfo.getGroupType()) {
									case Vertical: {
										if (StringUtils.isNotBlank(menuItem.getAreaId())) {
											// only feed areas can be shown here
											AbstractArea area = church.getAreaById(menuItem.getAreaId());
											if (area instanceof AbstractBasicFeedArea) {
												groupInfo.setMaxItemsToDisplay(3);
											} else {
												// SKIPPING
												menuItem = null;
											}
										} else {
											// SKIPPING
											menuItem = null;
										}
									}
									break;

									case Horizontal: {
										if (StringUtils.isNotBlank(menuItem.getAreaId())) {
											// only feed areas can be shown here
											AbstractArea area = church.getAreaById(menuItem.getAreaId());
											if (area instanceof AbstractBasicFeedArea) {
												groupInfo.setMaxItemsToDisplay(jsonFeaturedContentDisplayInfo.optInt("maxItemsToDisplay", 10));
												groupInfo.setPlaceholderImgUrl(jsonFeaturedContentDisplayInfo.optString("placeholderImgUrl", null));
											} else {
												// SKIPPING
												menuItem = null;
											}
										} else {
											// SKIPPING
											menuItem = null;
										}
									}
									break;

									case Cards: {
										JSONArray jsonCardsArray = jsonItem.getJSONArray("children");
										int cardCount = jsonCardsArray.length();
										// At most 25 cards are read, and any extra children are
										// ignored. Each card is decoded with decodeBasicMenuItem
										// only, so it keeps opaque colours and gets no per-item
										// style settings. Its hidden-area id looks like
										// "abc/Items/PageView/4/Cards/0".
										if (cardCount > 25) cardCount = 25;
										for (int i = 0; i < cardCount; i++) {
											JSONObject jsonCard = jsonCardsArray.getJSONObject(i);
											MenuItem card = decodeBasicMenuItem(jsonCard, itemId + "/Cards/" + i);
											card.setOnceContentText(jsonCard.optString("textContent", null));
											groupInfo.addChildren(card);
										}
									}
									break;
								}
							}
							break;


						case ListView:
							// In ListView menus, spacer rows become centred, transparent,
							// non-clickable rows without an icon. This overrides the values set
							// earlier in the loop.
							if (isTextSpacer) {
								menuItem.setTextPlacementHorizontal(TEXTPLACEMENTHORIZONTAL.Center);
								menuItem.setBackgroundColor(Color.TRANSPARENT);
								menuItem.setGotoItemType(GOTOITEMTYPE.None);
								menuItem.setIcon(null);
							}
							break;

					}
					// A skipped featured item does not count. Its "#n" id was assigned before the
					// skip, so the next added item reuses it. For example, if "abc#2" is skipped,
					// the next item is also "abc#2", and ids stay unique among added entries.
					if (menuItem != null) {
						visibleItemCount++;
						addEntry(menuItem);
					}
				}

				// The return value is the number of entries added in this rebuild, after the
				// earlier clearEntries call.
				return visibleItemCount;
			}

			// With the feed unchanged, the entries already held are reported again.
			return getEntriesCount();
		}
		// With no cached content, all fields and entries keep their previous values.
		return 0;
	}

}
