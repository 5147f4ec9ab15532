package com.quarilix.server.qdeployer;

import com.quarilix.objects.dotnet.NdImportedAssemblyInfo;
import java.util.Hashtable;

public class NdQDeployerDotNETAssemblyCopy {
    public Object getImportedModules(Hashtable arg0, NdImportedAssemblyInfo arg1) {
        return null;
    }
}
