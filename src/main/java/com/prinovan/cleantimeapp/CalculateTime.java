package com.prinovan.cleantimeapp;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalculateTime {

    /**
     * Whole years between the dates, less one when last's month and day fall before first's, e.g.
     * 2019-05-10 to 2021-05-09 gives 1.
     */
    public int getDiffYears(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /**
     * Months left over after whole years, range 0 to 11 when last is after first, e.g. 2020-11-20
     * to 2021-02-10 gives 2.
     */
    public int getDiffMonths(Date first, Date last){
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int months = b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
        int years = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        int fDate = b.get(Calendar.DATE) - a.get(Calendar.DATE);
        // Wrap a negative month difference into the next year so the remainder stays positive.
        if (years > 0 && months < 0 || (years > 0 && months == 0 && fDate < 0)) {
            months = months + 12;
        }
        if (a.get(Calendar.DATE) > b.get(Calendar.DATE)) {
            months--;
        }
        return months;
    }

    /**
     * Days left over after whole months, borrowing the previous month's length when negative, or
     * the start day when that is longer, e.g. Jan 31 to Mar 1 gives -30 + 31 = 1.
     */
    public int getDiffDays(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int diff = b.get(Calendar.DATE) - a.get(Calendar.DATE);
        // Borrow the length of the previous month when the day difference is negative; a start day
        // past that month's end counts from the start day, so the result never stays negative
        b.add(Calendar.MONTH, -1);
        int prevMonthDays = b.getActualMaximum(Calendar.DATE);
        if(diff<0){
            diff+=Math.max(prevMonthDays, a.get(Calendar.DATE));
        }
        return diff;
    }

    /**
     * Elapsed whole days by milliseconds, truncated toward zero, so a daylight-saving hour can
     * shift the count.
     */
    public int trueDays(Date first, Date last) {
        long diff = last.getTime() - first.getTime();
        return (int) (diff / (24 * 60 * 60 * 1000));
    }

    /**
     * Total months ignoring years split, e.g. 2020-11-20 to 2021-02-10 gives (2 - 11) + 12 - 1 = 2.
     */
    public int trueMonths(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int months = b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
        int years = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        months = months + (12 * years);
        if (a.get(Calendar.DATE) > b.get(Calendar.DATE)) {
            months--;
        }
        return months;
    }

    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }
}
