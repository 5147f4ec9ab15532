package com.quarilix.template.repository;

import com.quarilix.template.repository.impl.RomOperation;

public interface NdRomOperationFactory
{
    RomOperation newRomOperation(int arg0);
}
