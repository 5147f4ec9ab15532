package com.quarilix.template.repository;

import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;

/**
 * A project of rules, with its business object model and its project attributes.
 */
public interface NdPromRulesProject extends NdPromProject
{
    NdPromBomSupport getBomSupport();

    NdProjectAttributes getProjectAttributes();

    boolean isBomMergeNeeded();

    void mergeBoms();
}
