/*
 * Plain unit tests for the elapsed-time arithmetic in CalculateTime and for the wording and key
 * tag chosen by CleanTimeText. Dates are built at midday from one-based months through noon().
 */
package com.prinovan.cleantimeapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final CalculateTime ct = new CalculateTime();
    private final CleanTimeText ctt = new CleanTimeText(RuntimeEnvironment.getApplication());

    private static Date noon(int y, int m, int d) {
        // GregorianCalendar months count from 0, so m - 1 lets callers write the usual month
        // number.
        return new GregorianCalendar(y, m - 1, d, 12, 0).getTime();
    }

    private void assertDiff(Date a, Date b, int years, int months, int days) {
        assertEquals(years, ct.getDiffYears(a, b));
        assertEquals(months, ct.getDiffMonths(a, b));
        assertEquals(days, ct.getDiffDays(a, b));
    }

    @Test
    public void elapsedTimeBorrowsMonthsAndYears() {
        // The expected values match adding whole months to the start date and counting the
        // leftover days. For example, Jan 20 plus one month is Feb 20, and 2024 is a leap year, so
        // 19 days remain to Mar 10. Jan 31 plus one month lands on Feb 28, one day before Mar 1.
        assertDiff(noon(2020, 11, 20), noon(2021, 2, 10), 0, 2, 21);
        assertDiff(noon(2024, 1, 20), noon(2024, 3, 10), 0, 1, 19);
        assertDiff(noon(2019, 5, 10), noon(2021, 5, 9), 1, 11, 29);
        assertDiff(noon(2023, 1, 31), noon(2023, 3, 1), 0, 1, 1);
        // From Nov 20 to Feb 10 is 10 + 31 + 31 + 10 = 82 days. trueMonths counts whole months
        // only, so 1 year and 11 months gives 23.
        assertEquals(82, ct.trueDays(noon(2020, 11, 20), noon(2021, 2, 10)));
        assertEquals(2, ct.trueMonths(noon(2020, 11, 20), noon(2021, 2, 10)));
        assertEquals(23, ct.trueMonths(noon(2019, 5, 10), noon(2021, 5, 9)));
    }

    @Test
    public void cleanTimeTextWording() {
        // Units use singular forms for 1, each unit goes on its own line, and the day line is
        // prefixed with "and" when other units come before it.
        assertEquals("1 year\n1 month\nand 1 day", ctt.createCleanTimeText(1, 1, 1));
        // Zero parts are left out. trim() drops any whitespace left where the missing day line
        // would be.
        assertEquals("2 years\n3 months", ctt.createCleanTimeText(2, 3, 0).trim());
        assertEquals("5 days", ctt.createCleanTimeText(0, 0, 5));
        // All-zero elapsed time gives "Welcome".
        assertEquals("Welcome", ctt.createCleanTimeText(0, 0, 0));
    }

    @Test
    public void nameImgPerRecoveryType() {
        int[] icons = {R.drawable.day1, R.drawable.aa, R.drawable.oa, R.drawable.nosmoking, R.drawable.ga};
        String[] who = {"an addict", "an alcoholic", "an overeater", "an ex-smoker", "a gambler"};
        for (int type = 0; type < 5; type++) {
            // Index 0 of the result is the icon and index 3 is the greeting, for recovery types 0
            // to 4 in order.
            List<Object> out = ctt.getNameImg(type, "Sam", 0, 0, 0);
            assertEquals(icons[type], out.get(0));
            assertEquals("Hello, I'm Sam and I'm " + who[type], out.get(3));
        }
    }

    @Test
    public void keyTagThresholds() {
        // Each row is years, months, total days and the expected icon. The tag moves up at 30, 60
        // and 90 days, then at 6, 9, 12, 18 and 24 months. It stays at month24 through 19 years 11
        // months and changes to decades at 20 years.
        int[][] cases = {{0, 0, 0, R.drawable.day1}, {0, 0, 29, R.drawable.day1}, {0, 1, 30, R.drawable.day30},
                {0, 2, 60, R.drawable.day60}, {0, 3, 90, R.drawable.day90}, {0, 6, 181, R.drawable.month6},
                {0, 9, 273, R.drawable.month9}, {1, 0, 365, R.drawable.month12}, {1, 6, 546, R.drawable.month18},
                {2, 0, 730, R.drawable.month24}, {19, 11, 7300, R.drawable.month24}, {20, 0, 7305, R.drawable.decades}};
        for (int[] k : cases) {
            assertEquals(k[0] + "y" + k[1] + "m" + k[2] + "d", k[3], ctt.getNameImg(0, "Sam", k[0], k[1], k[2]).get(0));
        }
    }
}
