// Stand-in for the datafans fork's DateHelper: date texts in the device time zone.
package net.datafans.android.common.helper;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

public class DateHelper {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static String format(LocalDateTime dateTime) {
        return DATE_TIME.format(dateTime);
    }

    public static String format(OffsetDateTime dateTime) {
        return format(LocalDateTime.ofInstant(dateTime.toInstant(), ZoneId.systemDefault()));
    }

    /**
     * The day label. Two times on the same day give the same text.
     */
    public static String formatDay(LocalDateTime dateTime) {
        return DAY.format(dateTime);
    }
}
