// Stand-in for the rule engine's NdComEnumValueDescriptor (not rebuilt): one named value of a COM enumeration.
package com.quarilix.engines.rules.com;

public class NdComEnumValueDescriptor {
    private final NdComEnumDescriptor enumeration;
    private final String name;
    private final int value;

    public NdComEnumValueDescriptor(NdComEnumDescriptor enumeration, String name, int value) {
        this.enumeration = enumeration;
        this.name = name;
        this.value = value;
    }
}
