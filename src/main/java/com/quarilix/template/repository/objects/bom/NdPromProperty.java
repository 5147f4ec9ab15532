package com.quarilix.template.repository.objects.bom;

import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.template.repository.objects.NdPromNamed;
import com.quarilix.template.repository.query.NdPromQueriable;

/** A property of a class of the business object model. */
public interface NdPromProperty extends NdPromNamed, NdPromQueriable, com.quarilix.template.repository.objects.rules.NdPromGenericProperty {
    /** The name of the property's type. */
    String getPropertyTypeName();

    /** Whether the property is written in the rule language in the project (not brought in). */
    boolean isSrlProperty();

    /** For a property written in the project, the content that defines it; else null. */
    ContentBearingObject getAssociatedContent();
}
