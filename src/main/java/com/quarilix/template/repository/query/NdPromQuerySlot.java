package com.quarilix.template.repository.query;

import com.quarilix.template.repository.objects.rules.NdPromGenericProperty;
public class NdPromQuerySlot {
    public NdPromQuerySlot(Object a0, NdPromGenericProperty a1) {
        // CTOR
    }

    public Object getProperty() {
        // TODO
        return null;
    }

    public Object getItem() {
        // TODO
        return null;
    }
}
