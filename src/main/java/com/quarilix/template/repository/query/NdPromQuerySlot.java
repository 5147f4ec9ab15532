package com.quarilix.template.repository.query;

import com.quarilix.template.repository.objects.rules.NdPromGenericProperty;

/** A property of a given object (a class, an instance...) as the target of a query. */
public class NdPromQuerySlot implements NdPromQueriable {
    private final Object item;
    private final NdPromGenericProperty property;

    public NdPromQuerySlot(Object item, NdPromGenericProperty property) {
        this.item = item;
        this.property = property;
    }

    /** The object that has the property. */
    public Object getItem() {
        return item;
    }

    public NdPromGenericProperty getProperty() {
        return property;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NdPromQuerySlot && ((NdPromQuerySlot) other).item == item
            && ((NdPromQuerySlot) other).property == property;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(item) * 31 + System.identityHashCode(property);
    }
}
