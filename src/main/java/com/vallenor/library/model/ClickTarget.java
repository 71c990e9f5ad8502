/*
 * Defines the read-only view of a click destination: its kind, URL, area and item ids, title and
 * browser choice.
 */
package com.vallenor.library.model;

public interface ClickTarget {
    enum GOTOITEMTYPE {None, Area, AreaItem, WebUrl, Email, PhoneNumber, SMSNumber, Video, ExternalApp, DEFER_TYPE;

        /**
         * Unknown names, names in a different case and null all come back as None, because valueOf
         * throws and the exception is caught.
         */
        public static GOTOITEMTYPE parse(String value) {
            GOTOITEMTYPE gotoItemType = None;

            try {
                gotoItemType = GOTOITEMTYPE.valueOf(value);
            } catch (Exception e) {
                gotoItemType = None;
            }

            return gotoItemType;
        }
    }

    public final static String APP_SCHEMA_PREFIX="app://";

    GOTOITEMTYPE getGotoItemType();
    String getGotoUrl();
    String getAreaType();
    String getAreaId();
    String getGotoItemId();
    String getTitle();
    boolean isUseExternalBrowser();
}
