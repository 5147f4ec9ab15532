package com.quarilix.engines.perf;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One node of a performance tree: what was measured (its source), how often it ran and how long
 * it took. The timing includes the children; the specific timing is the item's own share.
 */
public class NdPerformanceItem implements Cloneable {
    private final Object source;
    private final String genericDesc;
    private List<NdPerformanceItem> children = new ArrayList<NdPerformanceItem>();
    private int numInstances;
    private long timing;
    private long minTiming;
    private long maxTiming;
    private long specificTiming;
    private long minSpecificTiming;
    private long maxSpecificTiming;

    public NdPerformanceItem(Object source, String genericDesc) {
        this.source = source;
        this.genericDesc = genericDesc;
    }

    public Object getSource() {
        return source;
    }

    public String getGenericDesc() {
        return genericDesc;
    }

    public NdPerformanceItem[] getChildPerformanceItems() {
        return children.toArray(new NdPerformanceItem[children.size()]);
    }

    public void addChildPerformanceItem(NdPerformanceItem child) {
        children.add(child);
    }

    /**
     * Records one run of the item: its total time and the part of it spent outside its children.
     */
    public void addInstance(long total, long specific) {
        if (numInstances == 0 || total < minTiming)
            minTiming = total;
        if (numInstances == 0 || specific < minSpecificTiming)
            minSpecificTiming = specific;
        maxTiming = Math.max(maxTiming, total);
        maxSpecificTiming = Math.max(maxSpecificTiming, specific);
        timing += total;
        specificTiming += specific;
        numInstances++;
    }

    public int getNumInstances() {
        return numInstances;
    }

    public long getTiming() {
        return timing;
    }

    public long getMinTiming() {
        return minTiming;
    }

    public long getMaxTiming() {
        return maxTiming;
    }

    public long getSpecificTiming() {
        return specificTiming;
    }

    public long getMinSpecificTiming() {
        return minSpecificTiming;
    }

    public long getMaxSpecificTiming() {
        return maxSpecificTiming;
    }

    public boolean timingIsRelevant() {
        return true;
    }

    /**
     * Two items stand for the same event when they are of one kind, describe the same thing and
     * come from the same source.
     */
    public boolean isForSameEvent(NdPerformanceItem other) {
        return other != null && other.getClass() == getClass()
                && Objects.equals(genericDesc, other.genericDesc)
                && Objects.equals(source, other.source);
    }

    /**
     * Adds the counts and timings of other, and of its children, to this item.
     */
    public void merge(NdPerformanceItem other) {
        if (other.numInstances > 0) {
            if (numInstances == 0) {
                minTiming = other.minTiming;
                minSpecificTiming = other.minSpecificTiming;
            } else {
                minTiming = Math.min(minTiming, other.minTiming);
                minSpecificTiming = Math.min(minSpecificTiming, other.minSpecificTiming);
            }
            maxTiming = Math.max(maxTiming, other.maxTiming);
            maxSpecificTiming = Math.max(maxSpecificTiming, other.maxSpecificTiming);
            timing += other.timing;
            specificTiming += other.specificTiming;
            numInstances += other.numInstances;
        }
        for (NdPerformanceItem otherChild : other.children) {
            NdPerformanceItem match = null;
            for (NdPerformanceItem child : children) {
                if (child.isForSameEvent(otherChild)) {
                    match = child;
                    break;
                }
            }
            if (match != null)
                match.merge(otherChild);
            else
                children.add(otherChild.copy());
        }
    }

    /**
     * A deep copy, so that merging never changes the items it was given.
     */
    public NdPerformanceItem copy() {
        try {
            NdPerformanceItem result = (NdPerformanceItem) super.clone();
            result.children = new ArrayList<NdPerformanceItem>();
            for (NdPerformanceItem child : children)
                result.children.add(child.copy());
            return result;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return genericDesc;
    }
}
