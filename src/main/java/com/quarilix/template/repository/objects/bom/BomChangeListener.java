package com.quarilix.template.repository.objects.bom;

import java.util.EventListener;

/** Told when classes are added to or removed from a BOM, or when the BOM changes as a whole. */
public interface BomChangeListener extends EventListener {
    void onClassesAdded(BomChangeEvent event);

    void onClassesRemoved(BomChangeEvent event);

    void onBomChanged(BomChangeEvent event);
}
