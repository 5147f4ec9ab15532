package com.quarilix.template.repository.objects.bom;

/**
 * Identifies a class or member of an external BOM by the BOM's item location and the member's
 * qualified name, so that a reference to it can be kept while the BOM is not loaded.
 */
public final class BomResourceKey {
    private final String bomLocation;
    private final String qualifiedName;

    public BomResourceKey(String bomLocation, String qualifiedName) {
        this.bomLocation = bomLocation;
        this.qualifiedName = qualifiedName;
    }

    public String getBomLocation() {
        return bomLocation;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BomResourceKey)) {
            return false;
        }
        BomResourceKey key = (BomResourceKey) other;
        return java.util.Objects.equals(bomLocation, key.bomLocation)
            && java.util.Objects.equals(qualifiedName, key.qualifiedName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(bomLocation, qualifiedName);
    }

    @Override
    public String toString() {
        return bomLocation + "#" + qualifiedName;
    }
}
