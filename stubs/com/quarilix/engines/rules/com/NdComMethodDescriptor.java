// Stand-in for the rule engine's NdComMethodDescriptor (not rebuilt): a plain holder of one method
// of a COM interface, as the type-library reader describes it.
package com.quarilix.engines.rules.com;

public class NdComMethodDescriptor {
    private String name;
    private String description;
    private boolean hidden;
    private boolean varArgs;
    private NdComInterfaceDescriptor interfaceDescriptor;
    private int memberId;
    private com.quarilix.objects.com.NdComTypeDescriptor returnType;
    private com.quarilix.objects.com.NdComTypeDescriptor[] parameterTypes;
    private String[] parameterNames;
    private int[] parameterFlags;
    private String signatureName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setVarArgs(boolean varArgs) {
        this.varArgs = varArgs;
    }

    public NdComInterfaceDescriptor getInterfaceDescriptor() {
        return interfaceDescriptor;
    }

    public void setInterfaceDescriptor(NdComInterfaceDescriptor interfaceDescriptor) {
        this.interfaceDescriptor = interfaceDescriptor;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public com.quarilix.objects.com.NdComTypeDescriptor[] getParameterTypes() {
        return parameterTypes;
    }

    public void setParameterTypes(com.quarilix.objects.com.NdComTypeDescriptor[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    public void setParameterNames(String[] parameterNames) {
        this.parameterNames = parameterNames;
    }

    public void setParameterFlags(int[] parameterFlags) {
        this.parameterFlags = parameterFlags;
    }

    public com.quarilix.objects.com.NdComTypeDescriptor getReturnType() {
        return returnType;
    }

    public void setReturnType(com.quarilix.objects.com.NdComTypeDescriptor returnType) {
        this.returnType = returnType;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }
}
