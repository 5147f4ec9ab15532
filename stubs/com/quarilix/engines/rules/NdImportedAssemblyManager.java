// Stand-in for the rule engine's NdImportedAssemblyManager (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdImportedAssemblyManager {
    public void addAssemblyFrom(String a0) {
    }

    public boolean isImported(String a0) {
        return false;
    }

    public void removeAssembly(String a0) {
    }
}
