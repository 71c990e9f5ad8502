/*
 * Describes an icon that is either a bundled drawable resource or one glyph from one of two icon
 * fonts, and turns it into a Drawable sized for a given place in the UI. decode parses a string
 * with a "cl:", "gi:" or "fa:" prefix into a TYPE and an integer code. For IMAGE the code is a
 * drawable resource id; for the font types it is a code point. getDrawable picks a text size and a
 * box size for each SIZE, shrinks the text until the glyph fits the box's width, and wraps it in a
 * TextDrawable. The menu helpers tint that drawable with colour filters taken from a Church.
 */
package com.vallenor.library.model;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.TextDrawable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Icon implements Parcelable {

    private static final boolean DEBUG = false;
    private static final String TAG = Icon.class.getSimpleName();

    /**
     * Maps each accepted "cl:" key to a drawable resource id; decode looks up the whole string
     * here, so a key must match exactly, case included.
     */
    private static final Map<String, Integer> imageIconsResources = new HashMap<>();
    static {
        imageIconsResources.put("cl:home",            R.drawable.ic_more_home);
        imageIconsResources.put("cl:calendar",        R.drawable.ic_more_calendar);
        imageIconsResources.put("cl:microphone",      R.drawable.ic_more_microphone);
        imageIconsResources.put("cl:chat-with-cross", R.drawable.ic_more_chat_with_cross);
        imageIconsResources.put("cl:new-window",      R.drawable.ic_more_new_window);
        imageIconsResources.put("cl:heart",           R.drawable.ic_more_heart);
        imageIconsResources.put("cl:circle-info",     R.drawable.ic_more_circle_info);
        imageIconsResources.put("cl:pencil",          R.drawable.ic_more_pencil);
        imageIconsResources.put("cl:tv",              R.drawable.ic_more_tv);
        imageIconsResources.put("cl:camera",          R.drawable.ic_more_camera);
        imageIconsResources.put("cl:facebook",        R.drawable.ic_more_facebook);
        imageIconsResources.put("cl:twitter",         R.drawable.ic_more_twitter);
        imageIconsResources.put("cl:bible",           R.drawable.ic_more_bible);
        imageIconsResources.put("cl:search",          R.drawable.ic_more_search);
        imageIconsResources.put("cl:alerts",          R.drawable.ic_more_alerts);
        imageIconsResources.put("cl:ellipsis",        R.drawable.ic_more_ellipsis);
        imageIconsResources.put("cl:about",           R.drawable.ic_more_about);
        imageIconsResources.put("cl:events2",         R.drawable.ic_more_events2);
        imageIconsResources.put("cl:headphones",      R.drawable.ic_more_headphones);
        imageIconsResources.put("cl:instagram",       R.drawable.ic_more_instagram);
        imageIconsResources.put("cl:livestream2",     R.drawable.ic_more_livestream2);
        imageIconsResources.put("cl:note",            R.drawable.ic_more_note);
        imageIconsResources.put("cl:announce",        R.drawable.ic_more_announce);
        imageIconsResources.put("cl:google",          R.drawable.ic_more_google);
        imageIconsResources.put("cl:info",            R.drawable.ic_more_info);
        imageIconsResources.put("cl:livestream1",     R.drawable.ic_more_livestream1);
        imageIconsResources.put("cl:music",           R.drawable.ic_more_music);
        imageIconsResources.put("cl:pinterest",       R.drawable.ic_more_pinterest);
    }

    /**
     * Places an icon can be drawn. Only the four PAGELAYOUT_STACKED constants carry dimension
     * resource ids for glyph and box; getDrawable uses its own fixed or per-case sizes for the
     * rest.
     */
    public enum SIZE {
        NEWSFEED_ACTION_MENU,
        ACTION_MENU,
        FLOAT_ACTION_BUTTON,
        DRAWER_ITEM,
        MENU_ITEM,
        MORE_ITEM,
        ABOUT_US_BUTTON,
        PLAYER_BUTTON,
        PRAYERWALL_ICON,
        ALERT_READ,
        PAYWALL_COMMENT,
        ACTIVITY_ICON,
        PAGELAYOUT_LISTVIEW,
        PAGELAYOUT_STACKED_HALF(R.dimen.pagelayout_stacked_icon_half_icon_glyph, R.dimen.pagelayout_stacked_icon_half_icon_box),
        PAGELAYOUT_STACKED_FULL(R.dimen.pagelayout_stacked_icon_full_icon_glyph, R.dimen.pagelayout_stacked_icon_full_icon_box),
        PAGELAYOUT_STACKED_THIRD(R.dimen.pagelayout_stacked_icon_third_icon_glyph, R.dimen.pagelayout_stacked_icon_third_icon_box),
        PAGELAYOUT_STACKED_FEATURE(R.dimen.pagelayout_stacked_icon_featured_icon_glyph, R.dimen.pagelayout_stacked_icon_featured_icon_box),
        EVENT_CALENDAR;

        private final int glyphSize;
        private final int boxSize;

        /**
         * -1 marks "no dimension resource"; getDrawable never reads these getters for the
         * constants built with this constructor.
         */
        SIZE() {
            this.glyphSize = -1;
            this.boxSize = -1;
        }

        SIZE(int glyphSize, int boxSize) {
            this.glyphSize = glyphSize;
            this.boxSize = boxSize;
        }

        public int getBoxSize() {
            return boxSize;
        }

        public int getGlyphSize() {
            return glyphSize;
        }
    }

    /**
     * Rebuilds an Icon through the Parcel constructor, which must read fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<Icon> CREATOR = new Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel in) {
            return new Icon(in);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };

    /**
     * Says how the code is read: IMAGE holds a drawable resource id, the two font types hold a
     * code point in that font, and NONE has no font at all.
     */
    public enum TYPE {
        NONE,
        IMAGE,
        FONTAWESOME_FONT(R.font.fontawesome_webfont),
        GLYPHICONS_FONT(R.font.glyphicons_regular);

        private final int fontPath;
        /**
         * Loaded on the first getTypeface call and cached in the enum constant, so every Icon of
         * that type shares it for the life of the process.
         */
        private Typeface typeface;

        TYPE() {
            this.fontPath = 0;
        }

        TYPE(int fontPath) {
            this.fontPath = fontPath;
        }

        /**
         * NONE and IMAGE have fontPath 0 and always get null; a font type loads its font from
         * resources through the library's Application on first use.
         */
        public Typeface getTypeface() {
            if (typeface == null && fontPath != 0) {
                typeface = ResourcesCompat.getFont(LibApplication.getInstance(), fontPath);
            }
            return typeface;
        }
    }

    private final TYPE type;
    private final int code;

    /**
     * Reads the serialized TYPE first, then the int code, matching writeToParcel.
     */
    protected Icon(Parcel in) {
        type = (TYPE)in.readSerializable();
        code = in.readInt();
    }

    public Icon(TYPE type, int code) {
        this.type = type;
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    /**
     * A colour of 0 makes getDrawable draw the glyph in white.
     */
    public Drawable getDrawable(SIZE size) {
        return getDrawable(size, 0);
    }

    /**
     * IMAGE returns the resource drawable as is, ignoring size and colour. A font type with no
     * typeface (NONE) gives null. A colour of 0 is treated as "not given" and replaced by white,
     * so fully transparent black cannot be asked for.
     */
    public Drawable getDrawable(SIZE size, int color) {
        final Application application = LibApplication.getInstance();

        if (type == TYPE.IMAGE) {
            return ContextCompat.getDrawable(application, code);
        }

        final Typeface typeface = type.getTypeface();
        if (typeface == null) return null;

        // Character.toChars gives a surrogate pair when the code is above 0xFFFF and throws
        // IllegalArgumentException for a value that is not a valid code point.
        final String codeText = new String(Character.toChars(code));
        final Resources resources = application.getResources();

        float textSize;
        int boxSize;
        // Each case sets textSize, the font size in pixels, and boxSize, the pixel width the glyph
        // must fit; where both come from one dimension the box is exactly the starting text size.
        switch (size) {
            case ACTIVITY_ICON:
                textSize = ThemeHelper.dipToPixels(14);
                boxSize = (int) ThemeHelper.dipToPixels(14);
                break;
            case FLOAT_ACTION_BUTTON:
                textSize = ThemeHelper.dipToPixels(24);
                boxSize = (int) ThemeHelper.dipToPixels(24);
                break;
            case DRAWER_ITEM:
                textSize = application.getResources().getDimensionPixelSize(R.dimen.fragment_drawer_glyph_fontawesome_text_size);
                boxSize = (int) ThemeHelper.dipToPixels(29);
                break;
            case PLAYER_BUTTON:
                textSize = resources.getDimensionPixelSize(R.dimen.fragment_player_glyph_image_size);
                boxSize = (int) textSize;
                break;
            case ABOUT_US_BUTTON:
                textSize = resources.getDimensionPixelSize(R.dimen.fragment_about_us_glyph_image_size);
                boxSize = (int) textSize;
                break;
            case MENU_ITEM:
                textSize = application.getResources().getDimensionPixelSize(R.dimen.fragment_more_glyph_fontawesome_text_size);
                boxSize = (int) ThemeHelper.dipToPixels(35);
                break;
            case MORE_ITEM:
                textSize = application.getResources().getDimensionPixelSize(R.dimen.fragment_drawer_glyph_fontawesome_text_size);
                boxSize = (int) ThemeHelper.dipToPixels(29);
                break;
            case PRAYERWALL_ICON:
                textSize = resources.getDimensionPixelSize(R.dimen.fragment_home_glyph_fontawesome_text_size);
                boxSize = (int)textSize;
                break;
            case ACTION_MENU:
                textSize = ThemeHelper.dipToPixels(20);
                boxSize = (int) ThemeHelper.dipToPixels(24);
                break;
            case ALERT_READ:
                textSize = ThemeHelper.dipToPixels(12);
                boxSize = (int) ThemeHelper.dipToPixels(20);
                break;
            case NEWSFEED_ACTION_MENU:
                textSize = ThemeHelper.dipToPixels(26);
                boxSize = (int) ThemeHelper.dipToPixels(30);
                break;
            case PAYWALL_COMMENT:
                textSize = ThemeHelper.dipToPixels(40);
                boxSize = (int) ThemeHelper.dipToPixels(50);
                break;
            case PAGELAYOUT_LISTVIEW:
                textSize = ThemeHelper.dipToPixels(35);
                boxSize = (int) ThemeHelper.dipToPixels(45);
                break;
            case PAGELAYOUT_STACKED_HALF:
            case PAGELAYOUT_STACKED_FULL:
            case PAGELAYOUT_STACKED_THIRD:
            case PAGELAYOUT_STACKED_FEATURE:
                // The glyph size uses getDimension and keeps a fractional pixel value, while the
                // box uses getDimensionPixelSize and is a whole pixel count.
                textSize = application.getResources().getDimension(size.getGlyphSize());
                boxSize = application.getResources().getDimensionPixelSize(size.getBoxSize());
                break;
            case EVENT_CALENDAR:
                textSize = resources.getDimensionPixelSize(R.dimen.event_detail_logo_width);
                boxSize = (int) textSize;
                break;
            // Every current SIZE constant has a case above, so this is reached only by a constant
            // added without one, which then gets a null drawable.
            default:
                return null;
        }

        // Try to adjust icon text size to fit
        Rect textBounds = TextDrawable.getTextBounds(typeface, codeText, textSize);
        // Lowers the font by one pixel per pass until the measured glyph width fits the box; for
        // ACTION_MENU the text starts at 20dp in a 24dp box, so the loop runs only for a glyph
        // wider than 24dp at that size. Height is not checked.
        while (textBounds.width() > boxSize) {
            textSize -= 1;
            textBounds = TextDrawable.getTextBounds(typeface, codeText, textSize);
        }
        return new TextDrawable(codeText, textSize, boxSize, typeface, color != 0 ? color : Color.WHITE);
    }

    /**
     * Blank input and unknown "cl:" keys give null. Any other string is parsed as hex after
     * skipping three characters and one optional 'u'; "gi:" and "fa:" pick a font, and any other
     * prefix still parses but leaves TYPE.NONE. Example: "fa:uf015" skips to index 4, keeps
     * "f015", decodes "0xf015" to 61461 with FONTAWESOME_FONT. A non-"cl:" string shorter than
     * four characters makes charAt throw StringIndexOutOfBoundsException.
     */
    public static Icon decode(String code) {
        if (StringUtils.isNotBlank(code)) {
            if (code.startsWith("cl:")) {
                // Only the exact keys listed above are accepted; a "cl:" key missing from
                // imageIconsResources gives no icon.
                return imageIconsResources.containsKey(code) ? new Icon(TYPE.IMAGE, imageIconsResources.get(code)) : null;
            } else {
                // Try to match the icon type from the code string
                TYPE type = TYPE.NONE;
                if (code.startsWith("gi:")) {
                    type = TYPE.GLYPHICONS_FONT;
                } else if (code.startsWith("fa:")) {
                    type = TYPE.FONTAWESOME_FONT;
                }
                // Decode the code from hex to integer
                int index = 3;
                if (code.charAt(index) == 'u') {
                    index++;
                }
                // Locale.US keeps the lower-casing free of locale-specific case rules.
                code = (code.substring(index)).toLowerCase(Locale.US);

                // The "0x" prefix makes Integer.decode read the digits as hex; non-hex text or a
                // value above 0x7FFFFFFF throws NumberFormatException.
                code = "0x" + code;
                int icon = Integer.decode(code);
                return new Icon(type, icon);
            }
        }
        return null;
    }

    /**
     * Get the icon type.
     * @return the icon type
     */
    public TYPE getType() {
        // Null only if the Icon was built with a null type or read from a Parcel holding one.
        return type;
    }

    /**
     * Set the menu item icon.
     *
     * @param item    the {@link MenuItem} to set the icon for
     */
    public void setAsMenuIcon(final Church church, final MenuItem item) {
        // Needs an Icon whose getDrawable gives a non-null drawable for ACTION_MENU, that is an
        // IMAGE or a font type with a loaded typeface.
        Drawable drawable = getDrawable(SIZE.ACTION_MENU);
        // Unlike setAsSubMenuIcon, this always uses the complementary nav bar filter whatever the
        // nav bar colour is.
        ColorFilter colorFilter = church.getNavBarComplementaryColorFilter();
        drawable.setColorFilter(colorFilter);
        item.setIcon(drawable);
    }

    /**
     * Set the sub-menu item icon.
     *
     * @param item    the {@link MenuItem} to set the icon for
     */
    public void setAsSubMenuIcon(final Church church, final MenuItem item) {
        Drawable drawable = getDrawable(SIZE.ACTION_MENU);
        // On a dark nav bar colour the icon takes the nav bar colour filter itself; otherwise it
        // takes the complementary one.
        ColorFilter colorFilter = ColorUtil.isDarkColor(church.getNavBarColor()) ? church.getNavBarColorFilter() : church
                .getNavBarComplementaryColorFilter();
        drawable.setColorFilter(colorFilter);
        item.setIcon(drawable);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the enum as a Serializable and then the code; the Parcel constructor reads them
        // back in this order.
        dest.writeSerializable(type);
        dest.writeInt(code);
    }
}
