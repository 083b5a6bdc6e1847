/*
 * Pins DateUtil's results to fixed inputs; the expected timestamp strings are formatted by
 * SimpleDateFormat in the JVM's default zone, so those checks pass in any time zone.
 */
package com.brivono.vinzhou.txmet.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The dates the event lists and Q&A rows show, and the upcoming / ongoing / ended rule.
 */
public class DateUtilTest {

    @Test
    public void compareTimeTellsTodayFutureAndPastByDay() {
        // compareTime gives 0 for the same day, 1 when the first date is the later one and 2 when
        // it is earlier, also across month and year ends.
        assertEquals(0, DateUtil.compareTime("2026.12.17", "2026.12.17"));
        assertEquals(1, DateUtil.compareTime("2026.12.18", "2026.12.17"));
        assertEquals(2, DateUtil.compareTime("2026.12.16", "2026.12.17"));
        assertEquals(1, DateUtil.compareTime("2027.01.01", "2026.12.31"));
        assertEquals(2, DateUtil.compareTime("2026.11.30", "2026.12.01"));
        assertEquals(1, DateUtil.compareTime("2026.12.01", "2026.11.30"));
    }

    @Test
    public void timeStampsFormatInTheGivenOrDefaultPattern() {
        long stamp = 1460995200000L;
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(stamp)), DateUtil.timeStamp2Date(String.valueOf(stamp), null));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(stamp)), DateUtil.timeStamp2Date(String.valueOf(stamp), "yyyy-MM-dd"));
        assertEquals("", DateUtil.timeStamp2Date("null", null));
    }
}
