/*
 * Base state shared by the app's areas: identity (church, type, id), titles, banner, icon and menu
 * flags. Subclasses pass a type key and an id to the constructor. initFromXML then fills the
 * display fields from an area element's attributes, and the getters read them afterwards.
 * initFromXML resets all three menu placement flags together, so a setter meant to win must run
 * after it. The nested interfaces mark optional abilities, such as providing a fragment or a
 * floating give button.
 */
package com.vallenor.library.area;

import android.os.Bundle;
import android.util.Log;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;

public abstract class AbstractArea {

    private static final String TAG = AbstractArea.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * One shared empty array, returned by both alias getters.
     */
    private static final String[] defaultAlias = new String[] {};

    private final String type;
    private final String id;

    // Do we show this item on the first level of the menu (i.e. do not hide it behind the "more" group)?
    protected boolean firstLevelMenu = false;

    // Should we show this item on the mobile more menu?
    protected boolean showInMoreMenu = true;

    String title;
    String longTitle;
    String bannerURL;

    /**
     * Tri-state: null means neither the area XML nor the church has set a value yet, and
     * isUseExternalBrowser reads null as false.
     */
    private Boolean useExternalBrowser = null;

    protected final LibApplication application = LibApplication.getInstance();
    private boolean showInMoreList;
    private int originalIndex;
    /**
     * Null when the XML has no showMenuCard attribute, so callers can tell unset apart from an
     * explicit false.
     */
    private Boolean showMenuCard;

    LibApplication getApplication() {
        return application;
    }

    private Icon icon;

    Church church;
    private boolean homeArea;

    protected AbstractArea(final Church church, final String type, final String id) {
        this.church = church;
        this.type = type;
        this.id = id;
    }

    /**
     * The base version does nothing and reports false.
     */
    public boolean activate(final ChurchActivity activity, final Bundle extras) {
        return false;
    }

    void setIcon(Icon icon) {
        this.icon = icon;
    }

    void setUseExternalBrowser(boolean useExternalBrowser) {
        this.useExternalBrowser = useExternalBrowser;
    }

    /**
     * Builds a fresh Bundle on each call with the church id and this area's id, which are the
     * arguments handed to fragments such as AboutUsFragment. The church must be non-null here.
     */
    public Bundle getArguments() {
        final Bundle b = new Bundle();
        b.putString("com.vallenor.XTRA_CHURCH_ID", getChurch().getId());
        b.putString("com.vallenor.XTRA_AREA_ID", id);
        return b;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public Church getChurch() {
        return church;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }
    public String[] getIdAlias() {
        return defaultAlias;
    }

    /**
     * Falls back to title when longTitle is null or blank, and returns title as it is, which may
     * itself be null.
     */
    public String getLongTitle() {
        if (StringUtils.isNotBlank(longTitle)) {
            return longTitle;
        } else {
            return title;
        }
    }

    public String getNavBarLogoURL() {
        return null;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }

    /**
     * Prefers title and falls back to longTitle, the reverse of the order in getLongTitle.
     */
    public String getShortTitle() {
        if (StringUtils.isNotBlank(title)) {
            return title;
        } else {
            return longTitle;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String[] getTypeAlias() {
        return defaultAlias;
    }

    /**
     * Each attribute is checked with hasAttribute first, so a missing name, lname or bannerImg
     * leaves the field null rather than empty.
     */
    public void initFromXML(final Element e) {

        title = (e.hasAttribute("name") ? e.getAttribute("name") : null);
        longTitle = (e.hasAttribute("lname") ? e.getAttribute("lname") : null);
        // A true ignoreBannerImg (case-insensitive, per Boolean.parseBoolean) drops bannerImg
        // entirely. A missing flag parses as false, so bannerImg is used whenever it is present.
        bannerURL = (Boolean.parseBoolean((e.hasAttribute("ignoreBannerImg") ? e.getAttribute("ignoreBannerImg") : null)) ? null
                : (e.hasAttribute("bannerImg") ? e.getAttribute("bannerImg") : null));
        // A null result from Icon.decode only logs a warning, and the area keeps a null icon.
        icon = Icon.decode(e.getAttribute("icon"));
        if (icon == null) {
            Log.w(TAG, "initFromXML() area.id: " + this.id + " has no valid icon!! XML attribute: " +e.getAttribute("icon"));
        }
        // The area's own extBrowserLink_Android wins. Otherwise the church default is copied only
        // when no value was set earlier and the church has one, so a value set through
        // setUseExternalBrowser survives.
        if (e.hasAttribute("extBrowserLink_Android")) {
            setUseExternalBrowser(Boolean.parseBoolean(e.getAttribute("extBrowserLink_Android")));
        } else if (useExternalBrowser == null && church.isUseExternalBrowser() != null) {
            useExternalBrowser = church.isUseExternalBrowser();
        }
        // A true hideInMoreMenu hides the area. The next two lines copy the same visibility into
        // firstLevelMenu and showInMoreList, overwriting any value a subclass set before this
        // call.
        setShowInMoreMenu(!Boolean.parseBoolean(e.getAttribute("hideInMoreMenu")));
        firstLevelMenu = isShowInMoreMenu();
        showInMoreList = isShowInMoreMenu();
        if (e.hasAttribute("showMenuCard")) {
            showMenuCard = Boolean.valueOf(e.getAttribute("showMenuCard"));
        } else {
            showMenuCard = null;
        }
    }

    public boolean isFirstLevelMenu() {
        return firstLevelMenu;
    }

    public boolean isHomeArea() {
        return homeArea;
    }

    public boolean isShowInMoreList() {
        return showInMoreList;
    }

    public boolean isShowInMoreMenu() {
        return showInMoreMenu;
    }

    public Boolean isShowMenuCard() {
        return showMenuCard;
    }

    /**
     * An unset value resolves to false.
     */
    public boolean isUseExternalBrowser() {
        return (useExternalBrowser != null ? useExternalBrowser : false);
    }

    /**
     * Replaces any icon decoded from XML with a Font Awesome icon of the given code.
     */
    public void setFAIcon(int code) {
        this.icon = new Icon(Icon.TYPE.FONTAWESOME_FONT, code);
    }

    public void setFirstLevelMenu(boolean firstLevelMenu) {
        this.firstLevelMenu = firstLevelMenu;
    }

    /**
     * Marks this area as home and records its id on the church, so both agree. Nothing in this
     * class unsets it.
     */
    public void setHomeArea() {
        this.homeArea = true;
        this.church.setHomeAreaId(this.id);
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    public void setShowInMoreList(boolean showInMoreList) {
        this.showInMoreList = showInMoreList;
    }

    public void setShowInMoreMenu(boolean visible) {
        showInMoreMenu = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean showAreaTitle() {
        return true;
    }

    public interface FragmentProviderArea<F extends AbstractFragment> {

        F getFragment();
    }

    /**
     * Lets an area implement the fragment interface while reporting through hasFragment whether it
     * really has one.
     */
    public interface OptionalFragmentProviderArea<F extends AbstractFragment> extends FragmentProviderArea<F> {

        boolean hasFragment();
    }

    public interface FabAwareArea {

        boolean isShowFloatingGiveButton();
    }

    /**
     * Marker interface with no methods: only its presence on an area class carries meaning.
     */
    public interface SupportsLoadMore {

    }
}
