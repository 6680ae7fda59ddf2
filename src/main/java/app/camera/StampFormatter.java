/*
 * Turns dates, recording offsets and location fixes into the text placed on stamped photos and in
 * video subtitle cues. The static formatters map a stored preference value to a pattern; null and
 * unrecognised values fall back to the locale's default formats. formatStamp joins coordinates,
 * altitude and heading with commas, and toDms converts signed decimal degrees into degrees,
 * minutes and seconds with a hemisphere letter.
 */
package app.camera;

import android.content.Context;
import android.location.Location;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the date, time and GPS text stamped on photos and written into video subtitles. The
 * format arguments are the stored preference values (preference_stamp_dateformat_*,
 * preference_stamp_timeformat_*, preference_stamp_gpsformat_*).
 */
public class StampFormatter {
    public final Context context;

    public StampFormatter(Context context) {
        this.context = context;
    }

    /**
     * "none" gives "", the default value gives the locale's medium date, the others a fixed
     * day-month-year order with slashes.
     */
    public static String formatDate(String fmt, Date date) {
        // Null is mapped to the default value before the switch, because switching on a null
        // String throws NullPointerException.
        if (fmt == null) {
            fmt = "preference_stamp_dateformat_default";
        }
        switch (fmt) {
            case "preference_stamp_dateformat_none":
                return "";
            case "preference_stamp_dateformat_yyyymmdd":
                // A new SimpleDateFormat is built on each call, so callers on different threads
                // never share one formatter's mutable state.
                return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
            case "preference_stamp_dateformat_ddmmyyyy":
                return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
            case "preference_stamp_dateformat_mmddyyyy":
                return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(date);
            // Any unrecognised value lands here as well as the default value, so a stale
            // preference still yields a date.
            default:
                return DateFormat.getDateInstance().format(date);
        }
    }

    /**
     * "none" gives "", the default value gives the locale's medium time.
     */
    public static String formatTime(String fmt, Date date) {
        if (fmt == null) {
            fmt = "preference_stamp_timeformat_default";
        }
        switch (fmt) {
            case "preference_stamp_timeformat_none":
                return "";
            case "preference_stamp_timeformat_12hour":
                // The hh and a patterns give a 12-hour clock; 14:05:09, for example, is written as
                // 02:05:09 followed by the locale's afternoon marker.
                return new SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(date);
            case "preference_stamp_timeformat_24hour":
                return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date);
            default:
                return DateFormat.getTimeInstance().format(date);
        }
    }

    /**
     * SRT time "HH:MM:SS,mmm". Negative times are written as zero.
     */
    public static String formatVideoTime(long ms) {
        // Clamping here keeps every field non-negative, so the fixed-width pattern never prints a
        // minus sign.
        if (ms < 0) {
            ms = 0;
        }
        // Hours are not wrapped at 24. For example, 3723045 ms gives 1 hour, 62 % 60 = 2 minutes,
        // 3723 % 60 = 3 seconds and 45 ms, which is "01:02:03,045".
        long hours = ms / 3600000L;
        long minutes = (ms / 60000L) % 60;
        long seconds = (ms / 1000L) % 60;
        long millis = ms % 1000;
        // Locale.US keeps ASCII digits whatever the device locale is, which the subtitle time
        // format needs.
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", hours, minutes, seconds, millis);
    }

    /**
     * The GPS line: coordinates (decimal degrees, or degrees/minutes/seconds for
     * preference_stamp_gpsformat_dms) with the altitude when known, then the compass direction
     * when hasDirection is set (direction in radians). Returns "" for
     * preference_stamp_gpsformat_none or when there is nothing to show. units
     * "preference_units_distance_ft" gives the altitude in feet, anything else in metres.
     */
    public String formatStamp(String gpsFormat, String units, boolean hasLocation, Location location, boolean hasDirection, double direction) {
        // Checked first, so with this value even a known direction yields an empty string.
        if ("preference_stamp_gpsformat_none".equals(gpsFormat)) {
            return "";
        }
        StringBuilder stamp = new StringBuilder();
        // Coordinates are written only when the flag is set and a Location is actually supplied;
        // otherwise only the direction can appear.
        if (hasLocation && location != null) {
            if ("preference_stamp_gpsformat_dms".equals(gpsFormat)) {
                stamp.append(toDms(location.getLatitude(), "N", "S")).append(", ").append(toDms(location.getLongitude(), "E", "W"));
            } else {
                // Five decimals with a dot as the separator, for example "51.50740, -0.12780"; the
                // sign carries the hemisphere here, unlike the DMS form.
                stamp.append(String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude()));
            }
            // Altitude follows the coordinates only when the fix carries one. For example, 100 m
            // with feet selected becomes 328.084, written as "328.1ft".
            if (location.hasAltitude()) {
                double altitude = location.getAltitude();
                boolean feet = "preference_units_distance_ft".equals(units);
                if (feet) {
                    altitude *= 3.28084;
                }
                stamp.append(", ").append(String.format(Locale.US, "%.1f", altitude)).append(feet ? "ft" : "m");
            }
        }
        if (hasDirection) {
            // Radians are rounded to whole degrees, then folded into 0..359, since Java's % keeps
            // the sign. For example, -π/2 gives -90, then (-90 % 360 + 360) % 360 = 270.
            long degrees = Math.round(Math.toDegrees(direction));
            degrees = ((degrees % 360) + 360) % 360;
            // The separator is added only after coordinates, so a direction-only stamp starts with
            // the number.
            if (stamp.length() > 0) {
                stamp.append(", ");
            }
            // The degree sign follows the bearing with no space, for example "270°".
            stamp.append(degrees).append('\u00b0');
        }
        return stamp.toString();
    }

    /**
     * 51.5074 with "N"/"S" gives 51°30'26" N.
     */
    private static String toDms(double value, String positive, String negative) {
        // The hemisphere comes from the sign alone; zero counts as positive, and the value is then
        // handled as a magnitude.
        String hemisphere = value < 0 ? negative : positive;
        double abs = Math.abs(value);
        // The int casts truncate, so degrees and minutes are floors, and only the seconds are
        // rounded.
        int degrees = (int) abs;
        double minutesFull = (abs - degrees) * 60.0;
        int minutes = (int) minutesFull;
        int seconds = (int) Math.round((minutesFull - minutes) * 60.0);
        // Rounding can reach 60 seconds, which carries into minutes and then degrees. For example,
        // 10.99999 gives 59.9994 minutes, so 59 minutes and round(59.964) = 60 seconds; after both
        // carries the result is 11°0'0".
        if (seconds == 60) {
            seconds = 0;
            minutes++;
        }
        if (minutes == 60) {
            minutes = 0;
            degrees++;
        }
        return degrees + "\u00b0" + minutes + "'" + seconds + "\" " + hemisphere;
    }
}
