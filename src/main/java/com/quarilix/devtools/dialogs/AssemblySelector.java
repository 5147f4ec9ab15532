/*
 * Declares what a component offering a choice of assemblies must provide: the chosen assembly's
 * name, culture and version, a loaded flag, a settable list of candidates read back as
 * NdAssemblyInfo values, and a refresh call.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.objects.dotnet.NdAssemblyInfo;

import java.util.Vector;

public interface AssemblySelector {
    public boolean isAssemblyLoaded();

    public void setAssemblyLoaded(boolean assemblyLoaded);

    public java.lang.String getAssemblyName();

    public java.lang.String getCulture();

    public void setAssemblyName(String assemblyName);

    public java.lang.String getAssemblyVersion();

    public void setAssemblyList(Vector assemblyList);

    public void refreshAssemblies();

    public NdAssemblyInfo getSelectedAssembly();

    public NdAssemblyInfo[] getAssemblies();
}
