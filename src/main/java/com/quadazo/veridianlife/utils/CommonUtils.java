/*
 * Converts a date or time string from one SimpleDateFormat pattern to another.
 */
package com.quadazo.veridianlife.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CommonUtils {

    /**
     * Reads value with fromPattern and writes it with toPattern, e.g. "13:05" from "HH:mm" to
     * "h:mm a" gives "1:05 PM". A value that does not parse throws.
     */
    public static String getStringFormat(String value, String fromPattern, String toPattern) throws ParseException {
        // Both formatters are built anew on every call, so no instance is shared between callers,
        // and the default locale decides month names and AM/PM text.
        return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(value));
    }
}
