package com.quarilix.template.repository.objects.bom;

/** A BOM that tells listeners when its classes change. */
public interface ListenableBom {
    void addBomChangeListener(BomChangeListener listener);

    void removeBomChangeListener(BomChangeListener listener);
}
