package com.quarilix.template.repository;

import com.quarilix.repository.naming.NdLocation;

public interface NdPromProjectFactory
{
    NdPromProject createProject(NdRomProject arg0);

    NdPromProject createProject(NdLocation arg0);
}
