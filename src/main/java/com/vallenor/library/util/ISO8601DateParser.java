/*
 * Turns an ISO 8601 date or date-time string into a java.util.Date. A missing time becomes
 * midnight, a missing offset becomes the device zone, and every failure comes out as
 * ParseException.
 */
package com.vallenor.library.util;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * Parses ISO 8601 timestamps such as "2024-05-05", "2024-05-05T10:00", "2024-05-05T10:00:00.123Z",
 * "2024-05-05T10:00:00+01:00" or "+0100". Without an offset the device time zone is used.
 */
public class ISO8601DateParser {

    /**
     * Each optional section is tried in turn, so an offset written with or without a colon is
     * accepted, and "Z" parses as a zero offset.
     */
    private static final DateTimeFormatter FORMATTER = new DateTimeFormatterBuilder()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart().appendLiteral('T').append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .toFormatter();

    public static Date parse(String input) throws ParseException {
        if (input == null) {
            throw new ParseException("null date", 0);
        }
        try {
            final TemporalAccessor parsed = FORMATTER.parse(input.trim());
            final LocalDate date = LocalDate.from(parsed);
            // A date on its own has no hour field, so it becomes midnight: "2024-05-05" is the
            // start of that day in the device zone.
            final LocalTime time = parsed.isSupported(ChronoField.HOUR_OF_DAY) ? LocalTime.from(parsed) : LocalTime.MIDNIGHT;
            final ZoneId zone = parsed.isSupported(ChronoField.OFFSET_SECONDS)
                    ? ZoneOffset.ofTotalSeconds(parsed.get(ChronoField.OFFSET_SECONDS))
                    : ZoneId.systemDefault();
            // Example: "2024-05-05T10:00+01:00" becomes 09:00 UTC.
            return Date.from(date.atTime(time).atZone(zone).toInstant());
        } catch (RuntimeException e) {
            // A DateTimeException from the formatter or from the from() calls is a
            // RuntimeException; it is rewrapped here with error offset 0.
            throw new ParseException("Unparseable date: " + input, 0);
        }
    }
}
