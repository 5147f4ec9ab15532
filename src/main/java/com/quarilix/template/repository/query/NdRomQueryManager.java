package com.quarilix.template.repository.query;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.objects.NdPromInstance;
public class NdRomQueryManager {
    public NdRomQuery lookupQuery(String value) {
        // TODO
        return null;
    }

    public NdLocation[] getQueryAbsoluteLocations(NdPromDefaultQueryContext a0, int a1, int a2) {
        // TODO
        return null;
    }

    public NdRomQuery createQuery(NdPromInstance value) {
        // TODO
        return null;
    }
}
