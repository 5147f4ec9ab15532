package com.quarilix.ide;

import com.quarilix.devtools.rules.NdDevRepositoryItemSupport;

/**
 * Labels of repository item kinds.
 */
public final class NdIdeRepositoryItemSupport {
    private NdIdeRepositoryItemSupport() {
    }

    /**
     * The label of the kind: its type key in words, e.g. "flowDecisionBranch" gives
     * "Flow Decision Branch"; "" for an unknown kind.
     */
    public static String getItemLabel(int itemType, int itemSubtype, int variant) {
        String key = NdDevRepositoryItemSupport.getItemTypeKey(itemType, itemSubtype, variant);
        if (key == null || key.length() == 0)
            return "";
        StringBuilder label = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (i == 0)
                label.append(Character.toUpperCase(c));
            else if (Character.isUpperCase(c) && !Character.isUpperCase(key.charAt(i - 1))) {
                label.append(' ').append(c);
            } else
                label.append(c);
        }
        return label.toString();
    }
}
