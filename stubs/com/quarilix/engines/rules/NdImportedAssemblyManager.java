// Stand-in for the rule engine's NdImportedAssemblyManager (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdImportedAssemblyManager {
    public void addAssemblyFrom(String path) {
    }

    public boolean isImported(String assemblyName) {
        return false;
    }

    public void removeAssembly(String assemblyName) {
    }
}
