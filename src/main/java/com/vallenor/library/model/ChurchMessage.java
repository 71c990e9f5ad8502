/*
 * Holds a message title, an icon colour and an icon given as a Unicode code point, kept alongside
 * its String form.
 */
package com.vallenor.library.model;

import android.graphics.Color;

public class ChurchMessage {
    private String icon;
    private int iconCode = 0xf1d8;
    private int iconColor;
    private String title;

    public ChurchMessage() {
        // The icon text is derived from the code point, so icon and iconCode agree from the start;
        // the default colour is opaque grey (196, 196, 196).
        this.icon = new String(Character.toChars(iconCode));
        this.iconColor = Color.argb(255, 196, 196, 196);
    }

    public String getIcon() {
        return icon;
    }

    public int getIconCode() {
        return iconCode;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Updates both fields together; Character.toChars throws IllegalArgumentException for an
     * invalid code point.
     */
    public void setIconCode (int iconCode) {
        this.iconCode = iconCode;
        this.icon = new String(Character.toChars(iconCode));
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
