package com.quarilix.ide;

import com.quarilix.util.NdComparable;

/**
 * The order of project items in the explorers.
 */
public final class NdIdeSortSupport {
    private NdIdeSortSupport() {
    }

    /**
     * The sort key of an item kind: items of a lower type come first, then by subtype and content
     * (navigation) type. Entries of no item kind (-1) come before all items.
     */
    public static int computeSortKey(int type, int subtype, int navigationType) {
        if (type < 0)
            return 0;
        return 1000 + type * 10000 + Math.max(subtype, 0) * 10 + Math.max(navigationType, 0);
    }

    /** The order inside an imported class model: classes, enumerations, items, properties, methods. */
    public static int computeBomSortKey(NdIdeResource resource) {
        if (resource.isClassResource())
            return 1;
        if (resource.isEnumerationResource())
            return 2;
        if (resource.isEnumerationItemResource())
            return 3;
        if (resource.isPropertyResource())
            return 4;
        if (resource.isExternalMethodResource())
            return 5;
        return 6;
    }

    /**
     * Compares two items: by sort key when two keys are asked for, then by label (ignoring case;
     * with trailing numbers compared as numbers when trailing is set, so "rule2" comes before
     * "rule10"), then by the final sort keys.
     */
    public static int compareResources(NdIdeComparableResource first, NdIdeComparableResource second,
            boolean compareTwoKeys, boolean trailing) {
        if (compareTwoKeys) {
            int result = first.getSortKey() - second.getSortKey();
            if (result != 0)
                return result;
        }
        int result = trailing ? compareWithTrailingNumber(first.getLabel(), second.getLabel())
                : compareLabels(first.getLabel(), second.getLabel());
        if (result != 0)
            return result;
        NdComparable firstKey = first.getFinalSortKey();
        NdComparable secondKey = second.getFinalSortKey();
        if (firstKey != null && secondKey != null)
            return firstKey.compareTo(secondKey);
        return firstKey == null ? (secondKey == null ? 0 : -1) : 1;
    }

    private static int compareLabels(String first, String second) {
        return String.valueOf(first).compareToIgnoreCase(String.valueOf(second));
    }

    private static int compareWithTrailingNumber(String first, String second) {
        String a = String.valueOf(first), b = String.valueOf(second);
        int aDigits = trailingDigitsStart(a), bDigits = trailingDigitsStart(b);
        int result = a.substring(0, aDigits).compareToIgnoreCase(b.substring(0, bDigits));
        if (result != 0 || aDigits == a.length() || bDigits == b.length())
            return result != 0 ? result : compareLabels(a, b);
        String aNumber = a.substring(aDigits).replaceFirst("^0+(?=.)", "");
        String bNumber = b.substring(bDigits).replaceFirst("^0+(?=.)", "");
        if (aNumber.length() != bNumber.length())
            return aNumber.length() - bNumber.length();
        return aNumber.compareTo(bNumber);
    }

    private static int trailingDigitsStart(String s) {
        int i = s.length();
        while (i > 0 && Character.isDigit(s.charAt(i - 1)))
            i--;
        return i;
    }
}
