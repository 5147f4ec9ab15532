package com.quarilix.devtools.ui.tablefilters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateRangeFilterTest
{
    /** A time filter as the custom filter dialog builds it, with a zone after the time. */
    @Test
    public void aTimeFilterHonoursTheZoneGiven() throws Exception
    {
        assertEquals(8 * 3600000L, lowerOf("=10:30:00 PST") - lowerOf("=10:30:00 GMT"));
    }

    private static long lowerOf(String text) throws Exception
    {
        DateRangeFilter filter = new DateRangeFilter("time");
        filter.setFilter(text);
        filter.compile();
        return Long.parseLong(filter.getRange().getLower().toString());
    }
}
