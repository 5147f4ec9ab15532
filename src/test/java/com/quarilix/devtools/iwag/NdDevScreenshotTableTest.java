package com.quarilix.devtools.iwag;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.ProxyBuilderContext;

/**
 * The screenshot list of the web application wizard, stored as its string and set again from it.
 */
public class NdDevScreenshotTableTest
{
    /**
     * A path and a description holding commas and semicolons come back whole, and a string stored
     * without them (backslashes, plus and percent signs and all) reads as it always did.
     */
    @Test
    public void storedEntriesReadBackAsTheyWere() throws Exception
    {
        NdAdvisorBuilderContext context = ProxyBuilderContext.only().context;
        String[][] entries = { { "shots/a,b.png", "Main page; left, top" }, { "b.png", "" } };
        NdDevScreenshotTable saved = new NdDevScreenshotTable(context);
        saved.setScreenshotEntry(entries);
        NdDevScreenshotTable loaded = new NdDevScreenshotTable(context);
        loaded.setInitialScreenshotEntry(saved.getSerializedScreenshotEntry());
        assertArrayEquals(entries, loaded.getScreenshotEntry());

        NdDevScreenshotTable old = new NdDevScreenshotTable(context);
        old.setInitialScreenshotEntry("\\\\host\\shots\\a.png,Main+ 100%2C;b.png,;");
        assertArrayEquals(new String[][] { { "\\\\host\\shots\\a.png", "Main+ 100%2C" }, { "b.png", "" } }, old.getScreenshotEntry());
    }
}
