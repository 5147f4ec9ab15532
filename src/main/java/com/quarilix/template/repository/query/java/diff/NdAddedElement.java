package com.quarilix.template.repository.query.java.diff;

/**
 * An item that exists only on the second side of a comparison, named by its location there,
 * with its item type, subtype and content type (form).
 */
public class NdAddedElement {
    private final String location;
    private final int type;
    private final int subType;
    private final int contentType;

    public NdAddedElement(String location, int type, int subType, int contentType) {
        this.location = location;
        this.type = type;
        this.subType = subType;
        this.contentType = contentType;
    }

    public String getLocation() {
        return location;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public int getContentType() {
        return contentType;
    }

    @Override
    public String toString() {
        return location;
    }
}
