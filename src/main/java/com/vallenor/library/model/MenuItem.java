/*
 * Holds the display and navigation settings of one menu tile on top of the shared RecentEntry
 * data, and moves them across Android Parcels. The Parcel constructor and writeToParcel each
 * handle the superclass part first and then the same fields in the same sequence, so the two must
 * change together. Nested enums turn strings into constants with a fixed fallback. getItemSpan
 * turns the tile size into a column span, and hashCode mixes a subset of the fields with inherited
 * ones.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenor.library.util.HashCodeBuilder;

public class MenuItem extends RecentEntry implements ClickTarget {

    private static final String TAG = MenuItem.class.getSimpleName();
    private static final boolean DEBUG = false;


    /**
     * Rebuilds an item written by writeToParcel. super(in) must consume the inherited fields
     * first, and each read then takes the next value in the order it was written, so inserting,
     * dropping or reordering one read shifts every later value.
     */
    protected MenuItem(Parcel in) {
        super(in);
        gotoItemType = (GOTOITEMTYPE) in.readSerializable();
        areaType = in.readString();
        gotoItemId = in.readString();
        stackedTileSize = (STACKEDTILESIZE) in.readSerializable();
        useExternalBrowser = in.readByte() != 0;
        subTitle1 = in.readString();
        subTitle2 = in.readString();
        backgroundColor = in.readInt();
        textColor = in.readInt();
        labelColor = in.readInt();
        textSize = in.readFloat();
        textWeight = (TEXT_WEIGHT) in.readSerializable();
        textPlacementVertical = (TEXTPLACEMENTVERTICAL) in.readSerializable();
        textPlacementHorizontal = (TEXTPLACEMENTHORIZONTAL) in.readSerializable();
        disabled = in.readByte() != 0;
        disableSyncWithMoreAreas = in.readByte() != 0;
        // Icon and the group info are nested Parcelables, so their class loaders are passed in to
        // locate their CREATORs.
        icon = in.readParcelable(Icon.class.getClassLoader());
        iconColor = in.readInt();
        shadowColor = in.readInt();
        isTextSpacer = in.readByte() != 0;
        showTextDropShadow = in.readByte() != 0;
        textDropShadowColor = in.readInt();
        groupInfo = in.readParcelable(MenuItemGroupInfo.class.getClassLoader());
    }


    /**
     * Android uses this creator to rebuild items, and arrays of them, from a Parcel; it hands the
     * work to the Parcel constructor.
     */
    public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };

    /**
     * Tile sizes; getItemSpan maps each one to a column span.
     */
    public enum STACKEDTILESIZE {Half, Full, Third, Feature, FullHalfTall, HalfSquare, FullThirdTall;

        /**
         * Falls back to Half when the string names no constant, and valueOf also throws on null,
         * so parse("Giant"), parse(null) and the case-mismatched parse("full") all return Half.
         */
        public static STACKEDTILESIZE parse(String value) {
            STACKEDTILESIZE result = STACKEDTILESIZE.Half;
            try {result = STACKEDTILESIZE.valueOf(value);} catch (Exception ignored) {}
            return result;
        }
    }

    public enum TEXT_WEIGHT {Normal, Light, Bold;

        /**
         * Same fallback scheme as the tile size, defaulting to Normal.
         */
        public static TEXT_WEIGHT parse(String value) {
            TEXT_WEIGHT result = TEXT_WEIGHT.Normal;
            try { result = TEXT_WEIGHT.valueOf(value); } catch (Exception ignored){}
            return result;
        }
    }

    public enum TEXTPLACEMENTVERTICAL {Middle, Bottom, Top;

        /**
         * Defaults to Middle on an unknown or null name, which differs from the Bottom that the
         * textPlacementVertical field starts with.
         */
        public static TEXTPLACEMENTVERTICAL parse(String value) {
            TEXTPLACEMENTVERTICAL result = TEXTPLACEMENTVERTICAL.Middle;
            try { result = TEXTPLACEMENTVERTICAL.valueOf(value); } catch (Exception ignored){}
            return result;
        }
    }

    public enum TEXTPLACEMENTHORIZONTAL {Center, Left, Right;

        /**
         * Defaults to Left rather than Center, the first constant, on an unknown or null name;
         * this matches the field's starting value.
         */
        public static TEXTPLACEMENTHORIZONTAL parse(String value) {
            TEXTPLACEMENTHORIZONTAL result = TEXTPLACEMENTHORIZONTAL.Left;
            try { result = TEXTPLACEMENTHORIZONTAL.valueOf(value); } catch (Exception ignored){}
            return result;
        }
    }

    /**
     * Style fields hold Java defaults (0, 0f, null) until a setter or the Parcel constructor fills
     * them; only the two placement fields start with a value.
     */
    private int backgroundColor;
    private int textColor;
    private int labelColor;
    private float textSize;
    private TEXT_WEIGHT textWeight;
    /**
     * Bottom applies to items built through the Church constructor; unparceled items take whatever
     * was written.
     */
    private TEXTPLACEMENTVERTICAL textPlacementVertical = TEXTPLACEMENTVERTICAL.Bottom;
    private TEXTPLACEMENTHORIZONTAL textPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.Left;

    private GOTOITEMTYPE gotoItemType;
    private String gotoItemId;
    private String areaType;
    private STACKEDTILESIZE stackedTileSize;
    private String subTitle1;
    private String subTitle2;
    private boolean disabled;
    private boolean useExternalBrowser;
    private boolean isTextSpacer;
    private boolean disableSyncWithMoreAreas;
    private Icon icon;
    private int iconColor;
    private int shadowColor;
    private boolean showTextDropShadow;
    private int textDropShadowColor;

    private MenuItemGroupInfo groupInfo;

    /**
     * Sets only the inherited data; every field of this class keeps its default until a setter
     * fills it.
     */
    public MenuItem(Church church) {
        super(church);
    }


    public String getAreaType() {
        return areaType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean getDisableSyncWithMoreAreas() {
        return disableSyncWithMoreAreas;
    }

    public String getGotoItemId() {
        return gotoItemId;
    }

    public GOTOITEMTYPE getGotoItemType() {
        return gotoItemType;
    }

    public MenuItemGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public Icon getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    /**
     * Gets a span size, 1 - 6., according to the size specified in its StackedTileSize
     * @return result
     */
    public int getItemSpan() {
        // Spans are measured against 6, the span of Full: two Half items (3 + 3) or three Third
        // items (2 + 2 + 2) take the same span as one Full. Every current constant has a case, so
        // no current value reaches default. A null tile size makes the switch throw
        // NullPointerException, so the size must be set first.
        switch (getStackedTileSize()) {
            case FullHalfTall:
            case FullThirdTall:
            case Full:
            case Feature:
                return 6;
            case HalfSquare:
            case Half:
                return 3;
            case Third:
                return 2;
            default:
                return 1;
        }
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public STACKEDTILESIZE getStackedTileSize() {
        return stackedTileSize;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextDropShadowColor() {
        return textDropShadowColor;
    }

    public TEXTPLACEMENTHORIZONTAL getTextPlacementHorizontal() {
        return textPlacementHorizontal;
    }

    public TEXTPLACEMENTVERTICAL getTextPlacementVertical() {
        return textPlacementVertical;
    }

    public float getTextSize() {
        return textSize;
    }

    public TEXT_WEIGHT getTextWeight() {
        return textWeight;
    }


    /**
     * Mixes the inherited itemId, title and goto URL with some style and navigation fields through
     * HashCodeBuilder seeded with 17 and 37. Fields left out, such as subtitles, icon, disabled
     * and group info, do not affect the result. gotoItemId and gotoItemType each enter twice, once
     * directly and once through their getters. Changing an appended field can change the hash, so
     * avoid mutating items held in hash-based collections.
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(itemId)
                .append(useExternalBrowser)
                .append(backgroundColor)
                .append(textColor)
                .append(textSize)
                .append(labelColor)
                .append(textPlacementVertical)
                .append(textPlacementHorizontal)
                .append(iconColor)
                .append(shadowColor)
                .append(gotoItemType)
                .append(gotoItemId)
                .append(getGotoItemId())
                .append(getGotoItemType())
                .append(getTitle())
                .append(getGotoUrl())
                .toHashCode();
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isShowTextDropShadow() {
        return showTextDropShadow;
    }

    public boolean isTextSpacer() {
        return isTextSpacer;
    }

    public boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDisableSyncWithMoreAreas(boolean disableSyncWithMoreAreas) {
        this.disableSyncWithMoreAreas = disableSyncWithMoreAreas;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setGotoItemId(String gotoItemId) {
        this.gotoItemId = gotoItemId;
    }

    public void setGotoItemType(GOTOITEMTYPE gotoItemType) {
        this.gotoItemType = gotoItemType;
    }

    public void setGroupInfo(MenuItemGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShowTextDropShadow(boolean showTextDropShadow) {
        this.showTextDropShadow = showTextDropShadow;
    }

    public void setStackedTileSize(STACKEDTILESIZE stackedTileSize) {
        this.stackedTileSize = stackedTileSize;
    }

    public void setSubTitle1(String subTitle1) {
        this.subTitle1 = subTitle1;
    }

    public void setSubTitle2(String subTitle2) {
        this.subTitle2 = subTitle2;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextDropShadowColor(int textDropShadowColor) {
        this.textDropShadowColor = textDropShadowColor;
    }

    public void setTextPlacementHorizontal(TEXTPLACEMENTHORIZONTAL textPlacementHorizontal) {
        this.textPlacementHorizontal = textPlacementHorizontal;
    }

    public void setTextPlacementVertical(TEXTPLACEMENTVERTICAL textPlacementVertical) {
        this.textPlacementVertical = textPlacementVertical;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextSpacer(boolean textSpacer) {
        isTextSpacer = textSpacer;
    }

    public void setTextWeight(TEXT_WEIGHT textWeight) {
        this.textWeight = textWeight;
    }

    public void setUseExternalBrowser(boolean useExternalBrowser) {
        this.useExternalBrowser = useExternalBrowser;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the inherited part first, matching super(in) in the Parcel constructor, then each
        // field in the order that constructor reads them back.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(gotoItemType);
        dest.writeString(areaType);
        dest.writeString(gotoItemId);
        dest.writeSerializable(stackedTileSize);
        // useExternalBrowser goes out as a 1 or 0 byte, which the constructor turns back into a
        // boolean with != 0.
        dest.writeByte((byte) (useExternalBrowser ? 1 : 0));
        dest.writeString(subTitle1);
        dest.writeString(subTitle2);
        dest.writeInt(backgroundColor);
        dest.writeInt(textColor);
        dest.writeInt(labelColor);
        dest.writeFloat(textSize);
        dest.writeSerializable(textWeight);
        dest.writeSerializable(textPlacementVertical);
        dest.writeSerializable(textPlacementHorizontal);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeByte((byte) (disableSyncWithMoreAreas ? 1 : 0));
        // icon and groupInfo are written as nested Parcelables with the same flags. groupInfo
        // carries only the fields its own writeToParcel writes, not its children.
        dest.writeParcelable(icon, flags);
        dest.writeInt(iconColor);
        dest.writeInt(shadowColor);
        dest.writeInt(isTextSpacer ? 1 : 0);
        dest.writeByte((byte) (showTextDropShadow ? 1 : 0));
        dest.writeInt(textDropShadowColor);
        dest.writeParcelable(groupInfo, flags);
    }
}
