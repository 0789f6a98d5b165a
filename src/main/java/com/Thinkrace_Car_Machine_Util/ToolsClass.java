/*
 * Static and instance helpers used by the screens: starting activities from any Context, reading
 * the locale language, building the loading dialog, converting date-time text between the device
 * zone and UTC, and turning a heading into a localized compass name. The two time converters share
 * parse(), which tries a seconds pattern and then a minutes pattern, strictly, in the given zone.
 * Both return their input unchanged when neither pattern matches. Each call builds its own
 * SimpleDateFormat, because that class keeps mutable state.
 */
package com.Thinkrace_Car_Machine_Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.CalriNex.LoadingDialog;
import com.evverix.ecar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the screens: starting activities, the UI language, the loading dialog,
 * time conversion and compass directions.
 */
public class ToolsClass {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static void startNewAcyivity(Context context, Class<?> cls) {
        startNewAcyivity(context, new Intent(context, cls));
    }

    /** From a Context that is no Activity (a receiver, the application) the activity gets a new task. */
    public static void startNewAcyivity(Context context, Intent intent) {
        // startActivity from a non-Activity Context fails without FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case; Activities keep the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The language of the current locale, e.g. "zh" or "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String GetLanguage() {
        return getLanguage();
    }

    public Dialog createLoadingDialog(Context context, String msg) {
        return new LoadingDialog(context, msg, R.style.dialog);
    }

    /**
     * Local "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" to UTC "yyyy-MM-dd HH:mm:ss". Text that
     * is neither is returned unchanged.
     */
    public String getStringToUTC(String localDateTime) {
        SimpleDateFormat utc = new SimpleDateFormat(DATE_TIME, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = parse(localDateTime, TimeZone.getDefault());
        // Example: in a UTC+8 zone, "2024-01-01 08:00" parses as that local instant and formats as
        // "2024-01-01 00:00:00".
        return date == null ? localDateTime : utc.format(date);
    }

    /**
     * UTC "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-ddTHH:mm:ss") to local "yyyy-MM-dd HH:mm:ss". Text
     * that is neither is returned unchanged.
     */
    public String getStringToCal(String utcDateTime) {
        SimpleDateFormat local = new SimpleDateFormat(DATE_TIME, Locale.US);
        // Replacing the 'T' of ISO-style text lets both forms fit the same pattern; null passes
        // through as null.
        Date date = parse(utcDateTime == null ? null : utcDateTime.replace('T', ' '), TimeZone.getTimeZone("UTC"));
        return date == null ? utcDateTime : local.format(date);
    }

    private static Date parse(String text, TimeZone zone) {
        if (text == null) {
            return null;
        }
        // The seconds pattern must come first. DateFormat.parse(String) need not consume the whole
        // text, so the minutes pattern would accept "10:00:30" and drop the seconds.
        for (String pattern : new String[]{DATE_TIME, "yyyy-MM-dd HH:mm"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(zone);
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** The compass direction of a heading in degrees (0 north, 90 east). */
    public String returnDirection(Context context, float direct) {
        int[] names = {R.string.direction_north, R.string.direction_northeast, R.string.direction_east,
                R.string.direction_southeast, R.string.direction_south, R.string.direction_southwest,
                R.string.direction_west, R.string.direction_northwest};
        // Folds any value into 0–360, then shifts by half a sector (22.5°) so each name covers
        // ±22.5° around its heading. Example: -30 → 330 → 352.5 / 45 = 7.8 → index 7, northwest;
        // 350 → 372.5 / 45 = 8.3 → 8 % 8 = 0, north.
        int index = (int) Math.floor(((direct % 360 + 360) % 360 + 22.5) / 45) % 8;
        return context.getString(names[index]);
    }
}
