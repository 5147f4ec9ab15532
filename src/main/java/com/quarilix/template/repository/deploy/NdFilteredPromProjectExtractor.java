package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdPromProject;

public interface NdFilteredPromProjectExtractor
{
    NdPromProject extractFilteredProject(NdPromProject arg0);
}
