/*
 * Describes a message to show when a device crosses a church geofence. It is parsed from JSON and
 * linked by geofence id to that church's GeoFenceLocation. The full id joins the church id and the
 * notification id with a colon, and getIdsFromFullId splits it apart again. initFromJSON returns
 * null instead of an object when the church has no geofence with the referenced id.
 */
package com.vallenor.library.geofences;

import com.vallenor.library.model.Church;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceNotification {
    private static final String TAG = "GeoFenceNotification";
    private static final boolean DEBUG = false;

    private Church church;

    private String id;
    private String geoFenceId;
    private GeoFenceLocation geoFenceLocation;

    private boolean disabled;
    private Date updated;

    private int triggerType;
    private int action;

    private String title;
    private String body;

    private String imageUrl;
    private String linkUrl;
    private String buttonTitle;
    private String gotoAreaId;

    private boolean notifyOnEntry;
    private boolean notifyOnExit;
    private boolean repeat;


    public GeoFenceNotification(Church church, String id) {
        this.church = church;
        this.id = id;
    }

    /**
     * Example: "c1:n7" gives ["c1", "n7"]. An id that itself contains a colon yields more than two
     * parts.
     */
    public static String[] getIdsFromFullId(String fullId) {
        return fullId.split(":");
    }

    /**
     * id, geofenceId, title and body are required and throw JSONException when absent. Every other
     * field has a default.
     */
    public static GeoFenceNotification initFromJSON(Church church, JSONObject json) throws JSONException {
        String id = json.getString("id");
        GeoFenceNotification notificatioin = new GeoFenceNotification(church, id);
        notificatioin.geoFenceId = json.getString("geofenceId");

        // The church must already hold its geofence locations. The lookup runs before title and
        // body are read, so an unknown geofence returns null even when those fields are missing.
        notificatioin.geoFenceLocation = church.getGeoFenceLocation(notificatioin.geoFenceId);
        if(notificatioin.geoFenceLocation == null) {
            return null; // GeoFence lookup failed. Don't continue.
        }

        notificatioin.disabled = json.optBoolean("disabled", false);
        notificatioin.title = json.getString("title");
        notificatioin.body = json.getString("body");
        // optString yields an empty string for an absent key, so these three fields are never null
        // after parsing.
        notificatioin.imageUrl = json.optString("imageUrl");
        notificatioin.linkUrl = json.optString("linkUrl");
        notificatioin.buttonTitle = json.optString("buttonTitle");

        // Each of the three flags defaults to false when its key is absent.
        notificatioin.notifyOnEntry = json.optBoolean("notifyOnEntry", false);
        notificatioin.notifyOnExit = json.optBoolean("notifyOnExit", false);
        notificatioin.repeat = json.optBoolean("repeat", false);

        return notificatioin;
    }


    public int getAction() { return action; }
    public String getBody() { return body; }
    public String getButtonTitle() { return buttonTitle; }
    public Church getChurch() { return church; }
    /**
     * Church id, a colon, then notification id: the format that getIdsFromFullId reverses.
     */
    public String getFullId() { return church.getId() + ":" + id; }
    public String getGeoFenceId() { return geoFenceId; }
    public GeoFenceLocation getGeoFenceLocation() { return geoFenceLocation; }
    public String getGotoAreaId() { return gotoAreaId; }
    public String getId() { return id; }
    public String getImageUrl() { return imageUrl; }
    public String getLinkUrl() { return linkUrl; }
    public String getTitle() { return title; }
    public int getTriggerType() { return triggerType; }
    public Date getUpdated() { return updated; }

    public boolean isDisabled() { return disabled; }
    public boolean isNotifyOnEntry() { return notifyOnEntry; }
    public boolean isNotifyOnExit() { return notifyOnExit; }
    public boolean isRepeat() { return repeat; }
}
