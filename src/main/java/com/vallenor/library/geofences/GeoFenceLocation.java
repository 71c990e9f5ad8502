/*
 * Holds one circular geofence of a church: a centre given by latitude and longitude, and a radius
 * in metres, all read from one JSON object.
 */
package com.vallenor.library.geofences;

import com.vallenor.library.model.Church;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceLocation {

    private Church church;

    private String id;
    private double latitude;
    private double longitude;
    private float radius;

    public GeoFenceLocation(Church church, String id) {
        this.church = church;
        this.id = id;
    }

    /**
     * id, latitude, longitude and radiusMeters are all required; a missing or non-numeric value
     * raises a JSONException. The radius is narrowed from double to float.
     */
    public static GeoFenceLocation initFromJSON(Church church, JSONObject json) throws JSONException {
        String id = json.getString("id");
        GeoFenceLocation location = new GeoFenceLocation(church, id);
        location.latitude = json.getDouble("latitude");
        location.longitude = json.getDouble("longitude");
        location.radius = (float) json.getDouble("radiusMeters");
        return location;
    }


    public Church getChurch() { return church; }

    public String getId() { return id; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
}
