package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceItem;
import com.quarilix.engines.rules.NdClass;

/**
 * Something done with a class: its objects, one of its properties or one of its methods.
 */
public class NdClassPerformanceItem extends NdPerformanceItem {
    private final NdClass ndClass;
    private final String specificDesc;

    public NdClassPerformanceItem(NdClass ndClass, String genericDesc, String specificDesc) {
        super(ndClass, genericDesc);
        this.ndClass = ndClass;
        this.specificDesc = specificDesc;
    }

    public NdClass getNdClass() {
        return ndClass;
    }

    /**
     * What within the class the item is about, such as the property or method name.
     */
    public String getSpecificDesc() {
        return specificDesc;
    }

    @Override
    public boolean isForSameEvent(NdPerformanceItem other) {
        return super.isForSameEvent(other)
                && java.util.Objects.equals(specificDesc, ((NdClassPerformanceItem) other).specificDesc);
    }
}
