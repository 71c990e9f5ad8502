/*
 * Declares what a displayable content item exposes, from its church and area to its text, date,
 * media URLs and logging parameters.
 */
package com.vallenor.library.model;

import android.os.Bundle;

import java.util.Date;
import java.util.Map;

public interface Entry {
    String getAreaId();
    Bundle getArguments();
    Church getChurch();
    Date getDate();
    String getId();
    String getImageURL();
    Map<String, String> getStatLogParamters();
    String getSummary();
    String getTitle();
    String getVideoURL();
    boolean hasImageURL();
    boolean hasVideoURL();
}
