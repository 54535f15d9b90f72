/*
 * Formats a route time window as short English text in the window's own time zone, ending with
 * that zone's short name. Both ends are converted from UTC into the zone named by getTz. The text
 * then depends on three things: whether the start falls on today, whether the two ends share a
 * day, and whether either end is more than 180 days from now. The one-argument convert takes the
 * current time as now, while the two-argument form lets the caller fix now.
 */
package ua.drarefen.mht.utils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import ua.drarefen.mht.dto.TimeRangeDto;
import ua.drarefen.mht.dto.route.TimeWindowDto;

/*
 * Show period time
 */
public class PeriodTimeConvertor {

    /**
     * Used for both same-day and multi-day ranges to give "from - to".
     */
    private static final String ONE_DAY_PERIOD__SIMPLE_PATTERN = "%s - %s";
    /**
     * Locale.US keeps AM/PM and month abbreviations in English, whatever the device locale.
     */
    private static DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("hh:mm a").withLocale(Locale.US);
    private static DateTimeFormatter dayFormatterYear = DateTimeFormat.forPattern("dd MMM yyyy").withLocale(Locale.US);
    private static DateTimeFormatter fullFormatterYear = DateTimeFormat.forPattern("hh:mm a dd MMM yyyy").withLocale(Locale.US);

    private static DateTimeFormatter dayFormatter = DateTimeFormat.forPattern("dd MMM").withLocale(Locale.US);
    private static DateTimeFormatter fullFormatter = DateTimeFormat.forPattern("hh:mm a dd MMM").withLocale(Locale.US);

    public static String convert(TimeWindowDto timeWindow) {
        return convert(timeWindow, new DateTime());
    }

    public static String convert(TimeWindowDto timeWindow, DateTime nowTime) {
        Date timeFrom = timeWindow.getTimeFrom();
        Date timeTo = timeWindow.getTimeTo();

        DateTimeZone forTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(timeWindow.getTz()));
        DateTime jDateFrom = new DateTime(timeFrom, DateTimeZone.UTC).toDateTime(forTimeZone);
        DateTime jDateTo = new DateTime(timeTo, DateTimeZone.UTC).toDateTime(forTimeZone);
        LocalDate localDate = jDateFrom.toLocalDate();
        String res;
        // Today is judged by comparing the start's date in the window zone with nowTime's date in
        // nowTime's own zone.
        boolean isToday = localDate.isEqual(nowTime.toLocalDate());
        // Equal ends, a null end or the AT view print only the start; e.g. 2:30 PM today gives
        // "02:30 PM" plus the zone name, and on any other day " dd MMM" is inserted between the
        // two.
        if (timeFrom.equals(timeTo) || timeTo == null || TimeRangeDto.AT.equals(timeWindow.getView())) {
            // single point in time
            res = jDateFrom.toString(timeFormatter);
            if (!isToday) {
                res = res.concat(" ").concat(jDateFrom.toString(dayFormatter));
            }

            // found TimeZone
            res = res.concat(" ").concat(getShortTimeZone(timeWindow.getTz(), timeFrom));
        } else {
            // period
            MutableDateTime more180Days = nowTime.toMutableDateTime().copy();
            more180Days.addDays(180);
            MutableDateTime less180Days = nowTime.toMutableDateTime().copy();
            less180Days.addDays(-180);

            // The year is shown only if the end is more than 180 days ahead of now or the start is
            // more than 180 days behind it.
            boolean isDiffOn180Days = jDateTo.isAfter(more180Days) || jDateFrom.isBefore(less180Days);
            // On the same local day, the two times are joined by " - " and the day is added only
            // when the start is not today.
            if (localDate.isEqual(jDateTo.toLocalDate())) {
                res = String.format(ONE_DAY_PERIOD__SIMPLE_PATTERN, jDateFrom.toString(timeFormatter), jDateTo.toString(timeFormatter));
                if (!isToday) {
                    res = res.concat(" ").concat(jDateTo.toString(isDiffOn180Days ? dayFormatterYear : dayFormatter));
                }
                // found TimeZone
                res = res.concat(" ").concat(getShortTimeZone(timeWindow.getTz(), timeFrom));
            } else {
                // Across different days, both ends get a time and a day, and both carry the year
                // when the 180-day test holds.
                res = String.format(ONE_DAY_PERIOD__SIMPLE_PATTERN, jDateFrom.toString(isDiffOn180Days ? fullFormatterYear : fullFormatter)
                        , jDateTo.toString(isDiffOn180Days ? fullFormatterYear : fullFormatter))
                        .concat(" ")
                        .concat(getShortTimeZone(timeWindow.getTz(), timeFrom));
            }
        }
        return res;
    }
    
    /**
     * The daylight flag is taken from the instant passed in, and callers pass the start, so a
     * window that crosses a daylight-saving change shows the start's abbreviation.
     */
    private static final String getShortTimeZone(String tz, Date time) {
        TimeZone timeZone = TimeZone.getTimeZone(tz);
        return timeZone.getDisplayName(timeZone.inDaylightTime(time), TimeZone.SHORT);
    }
}
