package com.quarilix.template.repository;

import com.quarilix.template.engine.NdTemplateManager;

import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;

public interface NdPromRulesProject extends com.quarilix.template.repository.NdPromProject
{
    NdPromBomSupport getBomSupport();

    NdProjectAttributes getProjectAttributes();

    void mergeBoms();

    NdTemplateManager getTemplateManager();

    NdRomConnectionContext getRomConnectionContext();

    boolean isBomMergeNeeded();
}
