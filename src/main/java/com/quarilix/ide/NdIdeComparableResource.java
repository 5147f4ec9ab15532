package com.quarilix.ide;

import com.quarilix.util.NdComparable;

/**
 * A project item that sorts against others: by its kind's sort key, then by its label, then by
 * a final key (such as its parameter types).
 */
public interface NdIdeComparableResource extends NdIdeResource {
    public int getSortKey();

    public int getBomItemSortKey();

    public String getLabel();

    /** The key that tells items of the same label apart, or null. */
    public NdComparable getFinalSortKey();
}
