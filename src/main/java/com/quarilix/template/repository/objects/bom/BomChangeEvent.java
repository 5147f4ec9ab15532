package com.quarilix.template.repository.objects.bom;

import java.util.EventObject;

/** A change of a BOM: the classes that were added or removed (none for a change as a whole). */
public class BomChangeEvent extends EventObject {
    private final NdPromClass[] classes;

    public BomChangeEvent(NdPromBom source, NdPromClass[] classes) {
        super(source);
        this.classes = classes == null ? new NdPromClass[0] : classes.clone();
    }

    public NdPromBom getBom() {
        return (NdPromBom) getSource();
    }

    public NdPromClass[] getClasses() {
        return classes.clone();
    }
}
