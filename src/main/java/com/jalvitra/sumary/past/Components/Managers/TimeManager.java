package com.jalvitra.sumary.past.Components.Managers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time written to the database: registration, last enter and game start. The strings are
 * stored and never parsed.
 */
public class TimeManager {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds added to the device clock. 0 until loadTimeOffset runs, and it stays 0.
     */
    private static long timeOffset = 0;

    /**
     * There is no time server to compare the device clock with, so this only resets the offset
     * to 0 and the device clock is used as it is.
     */
    public static void loadTimeOffset() {
        timeOffset = 0;
    }

    /**
     * Always in UTC, whatever the device zone; the user's own zone is stored apart, as
     * User.GMT. Example: "2020-05-17 14:03:59".
     */
    public static String getCurrentTimeString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(System.currentTimeMillis() + timeOffset));
    }
}
