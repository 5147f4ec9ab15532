// Stand-in for the rule engine's NdComIndexedPropertyDescriptor (not rebuilt): a plain holder of
// a COM property that takes index arguments.
package com.quarilix.engines.rules.com;

public class NdComIndexedPropertyDescriptor extends com.quarilix.engines.rules.com.NdComPropertyDescriptor {
    private int memberTypeDescriptor;
    private com.quarilix.objects.com.NdComTypeDescriptor[] indexTypes;
    private String[] indexNames;
    private int[] indexFlags;

    /** The kind of description the member has in its type library (1 a function, 2 a variable). */
    public void setMemberTypeDescriptor(int memberTypeDescriptor) {
        this.memberTypeDescriptor = memberTypeDescriptor;
    }

    public void setIndexTypes(com.quarilix.objects.com.NdComTypeDescriptor[] indexTypes) {
        this.indexTypes = indexTypes;
    }

    public void setIndexNames(String[] indexNames) {
        this.indexNames = indexNames;
    }

    public void setIndexFlags(int[] indexFlags) {
        this.indexFlags = indexFlags;
    }
}
