/*
 * Provides an AWT event base class and a table of event ID ranges, one per control family. The
 * ranges are packed back to back from 2000, just above the IDs AWT reserves for itself. Each FIRST
 * is one past the previous LAST, and each LAST is FIRST plus the range's size minus one.
 */
package com.quarilix.ui.base;

import java.awt.AWTEvent;

    public class NdAWTEvent extends AWTEvent
    {
        public final static String VERSION_ID = "$Revision$";

        /**
         * Size of the whole reserved ID block: 1024 consecutive IDs starting at
         * ND_RESERVED_ID_FIRST.
         */
        private final static int reservedMask = 1024;

        public final static int ND_RESERVED_ID_FIRST = 2000;
        /**
         * The caret-blink range holds a single ID and shares its value, 2000, with
         * ND_RESERVED_ID_FIRST.
         */
        public final static int ND_CARET_BLINK_FIRST = ND_RESERVED_ID_FIRST;
        public final static int ND_CARET_BLINK_LAST = ND_CARET_BLINK_FIRST;
        public final static int ND_TEXT_FIRST = ND_CARET_BLINK_LAST+1;
        /**
         * In the "+n-1" pattern, n is how many IDs the range holds. For example, the scroll range
         * below is +5-1 and spans 2006 to 2010.
         */
        public final static int ND_TEXT_LAST = ND_TEXT_FIRST+1-1;
        public final static int ND_CONFIRMABLE_FIRST = ND_TEXT_LAST+1;
        public final static int ND_CONFIRMABLE_LAST = ND_CONFIRMABLE_FIRST+2-1;
        public final static int ND_CHOICE_FIRST = ND_CONFIRMABLE_LAST+1;
        public final static int ND_CHOICE_LAST = ND_CHOICE_FIRST+1-1;
        public final static int ND_HELP_FIRST = ND_CHOICE_LAST+1;
        public final static int ND_HELP_LAST = ND_HELP_FIRST+1-1;
        public final static int ND_SCROLL_FIRST = ND_HELP_LAST+1;
        public final static int ND_SCROLL_LAST = ND_SCROLL_FIRST+5-1;
        public final static int ND_GRID_FIRST = ND_SCROLL_LAST+1;
        public final static int ND_GRID_LAST = ND_GRID_FIRST+3-1;
        public final static int ND_TABLE_FIRST = ND_GRID_LAST+1;
        public final static int ND_TABLE_LAST = ND_TABLE_FIRST+3-1;
        public final static int ND_TREE_FIRST = ND_TABLE_LAST+1;
        public final static int ND_TREE_LAST = ND_TREE_FIRST+3-1;
        public final static int ND_TABSET_FIRST = ND_TREE_LAST+1;
        public final static int ND_TABSET_LAST = ND_TABSET_FIRST+4-1;
        public final static int ND_BROWSER_FIRST = ND_TABSET_LAST+1;
        public final static int ND_BROWSER_LAST = ND_BROWSER_FIRST+3-1;
        public final static int ND_RULEVIEW_FIRST = ND_BROWSER_LAST+1;
        public final static int ND_RULEVIEW_LAST = ND_RULEVIEW_FIRST+4-1;
        public final static int ND_GRIDCOMBO_FIRST = ND_RULEVIEW_LAST+1;
        public final static int ND_GRIDCOMBO_LAST = ND_GRIDCOMBO_FIRST+1-1;
        public final static int ND_TREECOMBO_FIRST = ND_GRIDCOMBO_LAST+1;
        public final static int ND_TREECOMBO_LAST = ND_TREECOMBO_FIRST+1-1;
        public final static int ND_CALENDAR_FIRST = ND_TREECOMBO_LAST+1;
        public final static int ND_CALENDAR_LAST = ND_CALENDAR_FIRST+3-1;
        /**
         * 2000 + 1024 - 1 = 3023. The calendar range ends at 2035, so the block has spare IDs from
         * 2036 onward for new ranges.
         */
        public final static int ND_RESERVED_ID_LAST = ND_RESERVED_ID_FIRST+reservedMask-1;

        /**
         * The source and ID pass straight to AWTEvent. Through EventObject, a null source is
         * rejected with IllegalArgumentException.
         */
        public NdAWTEvent(Object eventSource, int eventType)
            {
            super(eventSource, eventType);
            }
    }
