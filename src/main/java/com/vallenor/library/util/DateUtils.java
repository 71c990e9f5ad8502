package com.vallenor.library.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.time.ZoneId;
import java.util.Date;

public class DateUtils {

    /**
     * Short date in the user's format, e.g. "5/12/24"; empty for a null date.
     */
    public static String formatDate(Context context, Date date) {
        return date == null ? "" : DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Medium date in the user's format, e.g. "May 12, 2024"; empty for a null date.
     */
    public static String formatMediumDate(Context context, Date date) {
        return date == null ? "" : DateFormat.getMediumDateFormat(context).format(date);
    }

    public static long getDatePartInSeconds(Date date) {
        // Whole seconds toward zero, e.g. 1,500 ms gives 1. A null date throws
        // NullPointerException.
        return date.getTime() / 1000;
    }

    /**
     * Epoch seconds of the local midnight that starts the day after the date.
     */
    public static long getNextDayPartInSeconds(Date date) {
        // Uses the device's current zone, so the result moves with the zone. atStartOfDay still
        // works on days when midnight is skipped.
        final ZoneId zone = ZoneId.systemDefault();
        return date.toInstant().atZone(zone).toLocalDate().plusDays(1).atStartOfDay(zone).toEpochSecond();
    }
}
