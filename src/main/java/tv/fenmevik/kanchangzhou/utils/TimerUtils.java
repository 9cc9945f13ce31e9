package tv.fenmevik.kanchangzhou.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time formatting for players and message lists.
 */
public class TimerUtils {

    /**
     * Seconds as a clock, e.g. 75 gives "01:15" and 3725 gives "01:02:05".
     */
    public static String getTime(int second) {
        int h = second / 3600;
        int m = second % 3600 / 60;
        int s = second % 60;
        if (h > 0) {
            return String.format("%02d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd HH:mm" / "yyyy-MM-dd" when shorter. Throws on
     * other text, as callers expect.
     */
    public static Date parseDate(String time) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern).parse(time);
            } catch (ParseException e) {
            }
        }
        throw new IllegalArgumentException("bad date: " + time);
    }

    /**
     * Relative time: 刚刚, N分钟前, N小时前 (today), 昨天 HH:mm, then MM-dd HH:mm.
     */
    public static String snsFormat(long time) {
        return snsFormatDef(time, "MM-dd HH:mm");
    }

    /**
     * Like snsFormat, but times before yesterday use the given pattern.
     */
    public static String snsFormatDef(long time, String pattern) {
        long diff = System.currentTimeMillis() - time;
        int days = daysBeforeToday(time);
        if (diff >= 0 && diff < 60 * 1000) {
            return "刚刚";
        } else if (diff >= 0 && diff < 60 * 60 * 1000) {
            return diff / (60 * 1000) + "分钟前";
        } else if (days == 0 && diff >= 0) {
            return diff / (60 * 60 * 1000) + "小时前";
        } else if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(new Date(time));
        }
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * The day heading of a message: 今天, 昨天, then yyyy-MM-dd.
     */
    public static String getNowTimePastDays(Date date) {
        int days = daysBeforeToday(date.getTime());
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Calendar days between the time and today, 0 for today and negative for later days.
     */
    private static int daysBeforeToday(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24f * 60 * 60 * 1000));
    }
}
