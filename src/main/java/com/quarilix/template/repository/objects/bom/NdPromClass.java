package com.quarilix.template.repository.objects.bom;

import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.template.repository.objects.NdPromNamed;
import com.quarilix.template.repository.query.NdPromQueriable;

/** A class of a project's business object model, as the builder shows it and queries find it. */
public interface NdPromClass extends NdExternalClass, NdPromNamed, NdPromQueriable {
    String getName();

    String getShortDescription();

    boolean isInterface();

    NdExternalClass[] getDeclaredInterfaces();
}
