package com.quarilix.template.repository.query;

import com.quarilix.devtools.iwb.NdDevProjectResource;
public class NdPromDefaultQueryContext implements NdRomQueryContext {
    private int synchronizationLevel;
    private String category;

    public NdPromDefaultQueryContext(NdRomQueryManager a0, Integer a1, Object a2) {
        // CTOR
    }

    public NdPromQueriable[] getEntities(int a0, int a1) {
        // TODO
        return null;
    }

    public NdPromQueriable[] getEntities(int[] a0, int[] a1) {
        // TODO
        return null;
    }

    public NdPromDefaultQueryContext(NdRomQueryManager a0, Object a1, Object a2) {
        // CTOR
    }

    public Object[] getExternalClassesAndInterfaces() {
        // TODO
        return null;
    }

    public Object[] getExternalInterfacesOnly() {
        // TODO
        return null;
    }

    public void setSynchronizationLevel(int value) {
        this.synchronizationLevel = value;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public NdPromDefaultQueryContext(NdRomQueryManager a0, Object a1, NdDevProjectResource a2) {
        // CTOR
    }
}
