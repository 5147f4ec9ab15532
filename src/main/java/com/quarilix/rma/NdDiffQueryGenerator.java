package com.quarilix.rma;

import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryDifference;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;

import java.util.Collection;

/**
 * Counts and summarises the differences a comparison found: additions, deletions and
 * modifications (changed content or order), through the whole tree of differences.
 */
public class NdDiffQueryGenerator {

    private NdPromDiffQueryDifference[] lastDifferences = new NdPromDiffQueryDifference[0];

    private int count(NdPromDiffQueryDifference[] diffs, Collection<?> visible, boolean onlyVisible, int... types) {
        int n = 0;
        if (diffs == null)
            return 0;
        lastDifferences = diffs;
        for (NdPromDiffQueryDifference d : diffs) {
            if (d == null)
                continue;
            boolean shown = !onlyVisible || visible == null
                    || visible.contains(d.getTarget(NdPromDiffQueryUtil.TARGET1)) || visible.contains(d.getTarget(NdPromDiffQueryUtil.TARGET2));
            for (int t : types)
                if (shown && d.getDifferenceType() == t)
                    n++;
            n += count(d.getChildren(), visible, onlyVisible, types);
        }
        return n;
    }

    @SuppressWarnings("rawtypes")
    public int getAdditionsCount(NdPromDiffQueryDifference[] diffs, Collection visible, boolean onlyVisible) {
        return count(diffs, visible, onlyVisible, NdPromDiffQueryDifference.ADDED);
    }

    @SuppressWarnings("rawtypes")
    public int getDeletionsCount(NdPromDiffQueryDifference[] diffs, Collection visible, boolean onlyVisible) {
        return count(diffs, visible, onlyVisible, NdPromDiffQueryDifference.DELETED);
    }

    @SuppressWarnings("rawtypes")
    public int getModificationsCount(NdPromDiffQueryDifference[] diffs, Collection visible, boolean onlyVisible) {
        return count(diffs, visible, onlyVisible, NdPromDiffQueryDifference.CHANGED, NdPromDiffQueryDifference.ORDER_CHANGED);
    }

    /**
     * "3 added, 1 deleted, 2 modified" for the differences, after a label and the kind of targets
     * compared when given. Counts given replace the ones counted (additions, deletions,
     * modifications).
     */
    public String diffSummary(NdPromDiffQueryDifference[] diffs, String targetType, String label, int[] counts, boolean brief) {
        int added = counts != null ? counts[0] : getAdditionsCount(diffs, null, false);
        int deleted = counts != null ? counts[1] : getDeletionsCount(diffs, null, false);
        int modified = counts != null ? counts[2] : getModificationsCount(diffs, null, false);
        StringBuilder b = new StringBuilder();
        if (label != null)
            b.append(label).append(": ");
        if (!brief && targetType != null)
            b.append(targetType).append(' ');
        b.append(added).append(" added, ").append(deleted).append(" deleted, ").append(modified).append(" modified");
        return b.toString();
    }

    /** The summary of the differences this generator last counted. */
    public String diffSummary() {
        NdPromDiffQueryDifference[] diffs = lastDifferences;
        return diffSummary(diffs, null, null, null, true);
    }
}
