/*
 * Models a notification group decoded from JSON, ordered by its sort value and matched by its id
 * for equality and hashing. The enabled flag is not read from JSON and stays false until set.
 */
package com.vallenor.library.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class NotificationGroup implements Comparable<NotificationGroup> {

    private static final String TAG = NotificationGroup.class.getSimpleName();
    private static final boolean DEBUG = false;

    private String id;
    private String name;
    private String description;
    private int sort;
    private boolean enabledNotifications;

    /**
     * id, name and sort are required: a missing one throws inside getString or getInt, and the
     * catch turns that into a null return after printing the trace, so callers must handle null. A
     * missing description becomes an empty string through optString.
     */
    public static NotificationGroup decodeGroup(JSONObject sourceData){
        try {
            NotificationGroup notificationGroup = new NotificationGroup();
            notificationGroup.id = sourceData.getString("id");
            notificationGroup.name = sourceData.getString("name");
            notificationGroup.sort = sourceData.getInt("sort");
            notificationGroup.description = sourceData.optString("description");
            return notificationGroup;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int compareTo(@NonNull NotificationGroup notificationGroup) {
        // Orders ascending by sort: sorts 2 and 5 give -3, so the group with 2 comes first.
        return sort - notificationGroup.sort;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null)
            return false;
        return id.equals(((NotificationGroup)obj).id);
    }

    @Override
    public int hashCode() {
        // Follows equals: groups with the same id hash alike.
        return id.hashCode();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabledNotifications() {
        return enabledNotifications;
    }

    public void setEnabledNotifications(boolean enabledNotifications) {
        this.enabledNotifications = enabledNotifications;
    }
}
