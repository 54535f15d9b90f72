/*
 * Converts between Date and UTC strings of the form yyyy-MM-dd'T'HH:mm:ss'Z', using one formatter
 * shared by all instances. Null passes through in both directions: a null Date gives null, and so
 * does a blank string.
 */
package ua.drarefen.mht.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

import ua.drarefen.mht.log.DebugLog;

public class TimeConverter {
    private static final String TAG = TimeConverter.class.getSimpleName();
    /**
     * The Z is a literal, so it is always written and must be present when parsing; the static
     * block below sets the zone to GMT so the output does not follow the device zone.
     */
    private final static DateFormat ISO8601_STRING = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        ISO8601_STRING.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public String toISO8601(Date date) {
        if (date != null) {
            return ISO8601_STRING.format(date);
        } else {
            return null;
        }
    }

    public Date toDate(String iso8601) {
        if (!StringUtils.isBlank(iso8601)) {
            Date res = null;
            try {
                res = ISO8601_STRING.parse(iso8601.trim());
            } catch (ParseException e) {
                // A malformed string is logged and null is returned, the same result as for blank
                // input.
                DebugLog.debugMsg(TAG, String.format("Cannot parse date '%1$s'", iso8601), e);
            }
            return res;
        } else {
            return null;
        }
    }

}
