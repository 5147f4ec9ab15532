/*
 * Builds a property descriptor from a getter MemberInfo, a setter MemberInfo, or both.
 * decodeMemberFlags derives the access kind, invoke kind and the restricted and hidden flags from
 * whichever member is chosen. The constructor then works out the property type from the getter's
 * return value or from the setter's parameters, and it builds the id last from the owner's GUID
 * and the member id. At least one of the two members must be non-null.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.InterfaceInfo;
import com.quarilix.devtools.com.nat.tlbinf32.MemberInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Parameters;
import com.quarilix.devtools.com.nat.tlbinf32.VarTypeInfo;
import com.quarilix.engines.rules.com.NdComInterfaceDescriptor;
import com.quarilix.engines.rules.com.NdComPropertyDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.objects.com.NdComTypeDescriptor;

/**
 * Implementation of NdComPropertyDescriptor which gets its
 * inspiration from a MemberInfo.
 */
@SuppressWarnings({"WeakerAccess"})
class ComPropertyItem extends NdComPropertyDescriptor {
    // Joins the owner's type GUID and the member id with a dot, so member id 5 gives "<guid>.5";
    // owner and member id must already be set.
    private String qualifiedId () {
        final StringBuffer sb = new StringBuffer(getOwner ().getTypeGuid ().toString());
        sb.append(".");
        sb.append(Integer.toString(getMemberId ()));
        return sb.toString();
    }

    // Plain holder that lets decodeMemberFlags return the chosen member together with the four
    // values it derives.
    static class MemberFlags {
        public MemberInfo member;
        public int accessKind;
        public int invokeKind;
        public boolean isRestricted;
        public boolean isHidden;
        public MemberFlags (MemberInfo pmember, int paccessKind, int pinvokeKind, boolean pisRestricted, boolean pisHidden) {
            member = pmember;
            accessKind = paccessKind;
            invokeKind = pinvokeKind;
            isRestricted = pisRestricted;
            isHidden = pisHidden;
        }
    }

    // Access kind 2 means setter only, 0 means getter and setter, and 1 means getter only. Invoke
    // kinds 1 or 16 map to 1 and 8 maps to 2; any other kind leaves 0. When both members exist
    // only the setter's kind is checked, so a getter of kind 1 with a setter of kind 4 gives 0.
    // Flag bits are read from the getter when one exists, otherwise from the setter.
    static MemberFlags decodeMemberFlags (MemberInfo pget, MemberInfo pset) {
        int accessKind = 0;
        int invokeKind = 0;
        MemberInfo member = pget;
        if (pget == null) {
            // only a setter
            member = pset;
            accessKind = 2;
            switch (pset.getInvokeKind ()) {
                case 1:
                case 16:
                    invokeKind = 1;
                    break;
                case 8:
                    invokeKind = 2;
                    break;
            }
        } else if (pset != null) {
            // getter and setter
            accessKind = 0;
            switch (pset.getInvokeKind ()) {
                case 8:
                    invokeKind = 2;
                    break;
            }
        } else {
            // only a getter
            accessKind = 1;
            switch (pget.getInvokeKind()) {
                case 1:
                case 16:
                    invokeKind = 1;
                    break;
            }
        }
        boolean isDispMethod = false;
        if (member.getDescKind() == 2)
            isDispMethod = true;
        boolean isRestricted = false;
        if (isDispMethod) {
            if ((member.getAttributeMask() & 0x40) == 0x40)
                isRestricted = true;
        } else {
            if ((member.getAttributeMask() & 0x40) == 0x40)
                isRestricted = true;
        }
        boolean isHidden = false;
        if (isDispMethod) {
            if ((member.getAttributeMask() & 4) == 4)
                isHidden = true;
        } else {
            if ((member.getAttributeMask() & 4) == 4)
                isHidden = true;
        }
        return new MemberFlags (member, accessKind, invokeKind, isRestricted, isHidden);
    }

    // Prefers the getter, so when both members exist the getter's name wins.
    static String selectName (MemberInfo pget, MemberInfo pset) {
        MemberInfo member = pget;
        if (pget == null)
            member = pset;
        return member.getName ();
    }

    // Uses the same getter-first choice as selectName, so name and id come from the same member.
    static int selectMemberId (MemberInfo pget, MemberInfo pset) {
        MemberInfo member = pget;
        if (pget == null)
            member = pset;
        return member.getMemberId ();
    }

    public ComPropertyItem (NdComTypeInfoDescriptorProvider provider,
            NdComInterfaceDescriptor owner, InterfaceInfo ownerInfo,
            MemberInfo pget, MemberInfo pset) {
        this (selectMemberId (pget, pset), selectName (pget, pset), provider,
                owner, ownerInfo, pget, pset);
    }

    // The internal name is recorded only when the given display name differs from the chosen
    // member's name, for example display "Value" over member "get_Value".
    public ComPropertyItem (int memberId, String propertyName, NdComTypeInfoDescriptorProvider provider,
          NdComInterfaceDescriptor owner, InterfaceInfo ownerInfo,
          MemberInfo pget, MemberInfo pset) {
        super ();
        MemberFlags flags = decodeMemberFlags(pget, pset);
        MemberInfo member = flags.member;
        setAccessKind(flags.accessKind);
        setInvokeKind(flags.invokeKind);
        setRestricted(flags.isRestricted);
        setHidden(flags.isHidden);
        setDisplayName(propertyName);
        String memberName = selectName(pget, pset);
        if (!propertyName.equals(memberName))
            setInternalName(memberName);
        setDescription(ComTypeLibHelper.getMemberHelpText(member));
        setOwner(owner);
        setMemberId(memberId);
        try {
            // A getter determines the type. On a type-kind-4 owner the return type is used
            // directly. Otherwise a getter with no parameters uses its return type, or null if it
            // has none, and a getter with parameters takes the return slot that
            // fillParametersWithReturn fills in.
            if (pget != null) {
                // type kind 4 is a dispatch interface
                if (ownerInfo.getTypeKind () == 4) {
                    setType(ComTypeLibHelper.getVarTypeDescriptor (provider, pget.getReturnType()));
                } else {
                    Parameters params = pget.getParameters();
                    if (params.getCount() < 1) {
                        final VarTypeInfo returnType = pget.getReturnType();
                        NdComTypeDescriptor descriptor = null;
                        if (returnType != null) {
                            descriptor = ComTypeLibHelper.getVarTypeDescriptor (
                                provider, returnType);
                        }
                        setType(descriptor);
                    }
                    else {
                        // Single-element arrays act as out parameters; only the return descriptor
                        // is kept, and the extra parameter data is discarded.
                        NdComTypeDescriptor[][] extraParams = new NdComTypeDescriptor[1][];
                        String[][] extraParamNames = new String[1][];
                        int[][] extraParamFlags = new int[1][];
                        NdComTypeDescriptor[] returnDescriptor = new NdComTypeDescriptor[1];
                        TypeLibMethodDescriptor.fillParametersWithReturn (params, provider, extraParams, extraParamNames, extraParamFlags, returnDescriptor);
                        setType(returnDescriptor [0]);
                    }
                }
            } else {
                // A setter with exactly one input parameter takes its type from its last
                // parameter; with any other count it falls back to the setter's return type, which
                // may be null.
                Parameters params = pset.getParameters();
                final int numBehavesAsProperties = 1;
                if (TypeLibMethodDescriptor.countInputParameters (params) != numBehavesAsProperties) {
                    final VarTypeInfo returnType = pset.getReturnType();
                    NdComTypeDescriptor descriptor = null;
                    if (returnType != null) {
                        descriptor = ComTypeLibHelper.getVarTypeDescriptor (
                        provider, returnType);
                    }
                    setType(descriptor);
                } else {
                    // the last parameter of the setter carries the property type
                    setType(ComTypeLibHelper.getParameterDescriptor(
                            provider, params.getItem(params.getCount())));
                }
            }
        } catch (final NdIllegalComAutomationType iccat) {
            // Rethrows with a message that names the property and the owning interface, keeping
            // the original exception as the cause.
            throw new NdIllegalComAutomationType(NdStrings.formatTwo("ErrorMappingProperty",
                propertyName, ownerInfo.getName ()), iccat);
        }
        // Runs last because qualifiedId reads the owner and member id set above.
        setId(qualifiedId());
    }
}
