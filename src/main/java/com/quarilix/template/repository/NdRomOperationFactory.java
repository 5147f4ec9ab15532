package com.quarilix.template.repository;

import com.quarilix.template.repository.impl.RomOperation;

/**
 * Makes the operations whose permission entries are asked about.
 */
public class NdRomOperationFactory
{
    public RomOperation newRomOperation(int operation)
    {
        return new RomOperation(operation);
    }
}
