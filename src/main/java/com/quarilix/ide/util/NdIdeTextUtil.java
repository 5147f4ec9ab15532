package com.quarilix.ide.util;

/**
 * Texts of the builder's menus.
 */
public final class NdIdeTextUtil {
    /** The longest menu label shown whole. */
    public static final int MAX_MENU_LABEL_LENGTH = 60;

    private NdIdeTextUtil() {
    }

    /**
     * A label longer than MAX_MENU_LABEL_LENGTH keeps its start and end with "..." between, so
     * menu items of long item names stay readable; null stays null.
     */
    public static String getAbbreviatedMenuLabel(String label) {
        if (label == null || label.length() <= MAX_MENU_LABEL_LENGTH)
            return label;
        int head = (MAX_MENU_LABEL_LENGTH - 3) / 2;
        int tail = MAX_MENU_LABEL_LENGTH - 3 - head;
        return label.substring(0, head) + "..." + label.substring(label.length() - tail);
    }
}
