// Stand-in for the rule engine's NdComPropertyDescriptor (not rebuilt): a plain holder of one
// property of a COM interface, as the type-library reader describes it. Where two readers name
// one value differently (display/member name, owner/interface descriptor, member id/index,
// type/property type, id/key), both names reach the same field.
package com.quarilix.engines.rules.com;

public class NdComPropertyDescriptor {
    private String name;
    private String internalName;
    private String description;
    private int accessKind;
    private int invokeKind;
    private boolean restricted;
    private boolean hidden;
    private NdComInterfaceDescriptor owner;
    private int memberId;
    private com.quarilix.objects.com.NdComTypeDescriptor propertyType;
    private String id;

    public int getDispId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public void setDisplayName(String name) {
        this.name = name;
    }

    public void setMemberName(String name) {
        this.name = name;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public void setExternalName(String internalName) {
        this.internalName = internalName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAccessKind(int accessKind) {
        this.accessKind = accessKind;
    }

    public void setInvokeKind(int invokeKind) {
        this.invokeKind = invokeKind;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public NdComInterfaceDescriptor getOwner() {
        return owner;
    }

    public void setOwner(NdComInterfaceDescriptor owner) {
        this.owner = owner;
    }

    public NdComInterfaceDescriptor getInterfaceDescriptor() {
        return owner;
    }

    public void setInterfaceDescriptor(NdComInterfaceDescriptor owner) {
        this.owner = owner;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberIndex() {
        return memberId;
    }

    public void setMemberIndex(int memberId) {
        this.memberId = memberId;
    }

    public com.quarilix.objects.com.NdComTypeDescriptor getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(com.quarilix.objects.com.NdComTypeDescriptor propertyType) {
        this.propertyType = propertyType;
    }

    public void setType(com.quarilix.objects.com.NdComTypeDescriptor propertyType) {
        this.propertyType = propertyType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String id) {
        this.id = id;
    }
}
