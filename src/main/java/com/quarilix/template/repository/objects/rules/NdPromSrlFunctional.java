package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromEntity;
import com.quarilix.template.repository.objects.NdPromNamed;

/** Something that can be called: a function, a ruleset or a ruleflow functional. */
public interface NdPromSrlFunctional extends NdPromEntity, NdPromNamed {
    NdPromSrlParameter[] getSrlParameters();

    /** The return type, or null for none. */
    NdPromSrlGenericType getSrlGenericType();
}
