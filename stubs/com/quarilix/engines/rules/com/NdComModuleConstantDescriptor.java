// Stand-in for the rule engine's NdComModuleConstantDescriptor (not rebuilt): one named constant of a COM module.
package com.quarilix.engines.rules.com;

public class NdComModuleConstantDescriptor {
    private final NdComModuleDescriptor module;
    private final String name;
    private final com.ms.com.Variant value;

    public NdComModuleConstantDescriptor(NdComModuleDescriptor module, String name, com.ms.com.Variant value) {
        this.module = module;
        this.name = name;
        this.value = value;
    }
}
