package com.quarilix.template.repository.admin;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomConnectionContext;

public class NdSystemRepositoryAdmin
{
    public void synchronizeSystemFolder(NdRomConnectionContext arg0, NdRomConnectionContext arg1, NdLocation arg2, boolean arg3, boolean arg4, int arg5)
    {
        throw new UnsupportedOperationException("NdSystemRepositoryAdmin.synchronizeSystemFolder");
    }
}
