/*
 * Builds an indexed property descriptor from type library data for a property getter, a setter, or
 * both. The access flags, name and member type come from decoding the two members. The value type
 * and the index parameters are then read from the getter when there is one, otherwise from the
 * setter. Inputs that do not fit an indexed property, such as a getter with no index argument, are
 * rejected with IllegalArgumentException. The descriptor's key is set last from the interface
 * identifier and the member index.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.InterfaceInfo;
import com.quarilix.devtools.com.nat.tlbinf32.MemberInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Parameters;
import com.quarilix.engines.rules.com.NdComIndexedPropertyDescriptor;
import com.quarilix.engines.rules.com.NdComInterfaceDescriptor;
import com.quarilix.engines.rules.com.NdComPrimitiveTypeDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.objects.com.NdComTypeDescriptor;

class TlbIndexedPropertyDescriptor extends NdComIndexedPropertyDescriptor {
    /**
     * Joins the interface identifier and the member index with a dot, so member index 7 gives the
     * identifier followed by ".7".
     */
    private String buildName() {
        StringBuffer buffer = new StringBuffer(this.getInterfaceDescriptor().getIdentifier().toString());
        buffer.append(".");
        buffer.append(Integer.toString(this.getMemberIndex()));
        return buffer.toString();
    }

    /**
     * Takes the member index and name from whichever of getter and setter ComPropertyItem selects.
     * The name it passes is the type library name, so this path never records a separate external
     * name.
     */
    public TlbIndexedPropertyDescriptor(NdComTypeInfoDescriptorProvider provider, NdComInterfaceDescriptor interfaceDescriptor, InterfaceInfo interfaceInfo, MemberInfo getter, MemberInfo setter) {
        this(ComPropertyItem.selectMemberId(getter, setter), ComPropertyItem.selectName(getter, setter), provider, interfaceDescriptor, interfaceInfo, getter, setter);
    }

    public TlbIndexedPropertyDescriptor(int memberIndex, String name, NdComTypeInfoDescriptorProvider provider, NdComInterfaceDescriptor interfaceDescriptor, InterfaceInfo interfaceInfo, MemberInfo getter, MemberInfo setter) {
        ComPropertyItem.MemberFlags flags = ComPropertyItem.decodeMemberFlags(getter, setter);
        MemberInfo member = flags.member;
        this.setAccessKind(flags.accessKind);
        this.setInvokeKind(flags.invokeKind);
        this.setRestricted(flags.isRestricted);
        this.setHidden(flags.isHidden);
        this.setMemberName(name);
        // An external name is stored only when the name given by the caller differs from the name
        // found in the type library.
        String comName = ComPropertyItem.selectName(getter, setter);
        if (!name.equals(comName)) {
            this.setExternalName(comName);
        }

        this.setMemberTypeDescriptor(ComTypeLibHelper.getMemberTypeDescriptor(member));
        this.setInterfaceDescriptor(interfaceDescriptor);
        this.setMemberIndex(memberIndex);
        Parameters parameters;
        int count;
        NdComTypeDescriptor[][] indexTypes;
        String[][] indexNames;
        int[][] indexFlags;
        // The getter needs at least one input parameter to serve as an index. A variable argument
        // list, which shows up as an optional count of -1, is refused.
        if (getter != null) {
            parameters = getter.getParameters();
            count = TypeLibMethodDescriptor.countInputParameters(parameters);
            if (count < 1) {
                throw new IllegalArgumentException(NdStrings.formatTwo("ErrorInvalidGetIndexedPropertyNumArgs", this.getName(), this.getInterfaceDescriptor().getName()));
            }

            count = parameters.getOptionalCount();
            if (count == -1) {
                throw new IllegalArgumentException(NdStrings.formatTwo("ErrorInvalidGetIndexedPropertyVarArgs", this.getName(), this.getInterfaceDescriptor().getName()));
            }

            indexTypes = new NdComTypeDescriptor[1][];
            indexNames = new String[1][];
            indexFlags = new int[1][];
            // When the type kind is 4, the value type is the getter's declared return type and all
            // parameters are indexes. Otherwise the parameter scan also yields a value type, and
            // the declared return type is used only when that scan gives void.
            if (interfaceInfo.getTypeKind() == 4) {
                this.setPropertyType(ComTypeLibHelper.getVarTypeDescriptor(provider, getter.getReturnType()));
                TypeLibMethodDescriptor.fillParameters(parameters, provider, indexTypes, indexNames, indexFlags);
            } else {
                NdComTypeDescriptor[] returnType = new NdComTypeDescriptor[1];
                TypeLibMethodDescriptor.fillParametersWithReturn(parameters, provider, indexTypes, indexNames, indexFlags, returnType);
                if (returnType[0].equals(NdComPrimitiveTypeDescriptor.TYPE_VOID)) {
                    returnType[0] = ComTypeLibHelper.getVarTypeDescriptor(provider, getter.getReturnType());
                }

                this.setPropertyType(returnType[0]);
            }

            this.setIndexTypes(indexTypes[0]);
            this.setIndexNames(indexNames[0]);
            this.setIndexFlags(indexFlags[0]);
        } else {
            // Without a getter, the setter needs at least two input parameters: one or more
            // indexes followed by the value.
            parameters = setter.getParameters();
            count = TypeLibMethodDescriptor.countInputParameters(parameters);
            if (count < 2) {
                throw new IllegalArgumentException(NdStrings.formatTwo("ErrorInvalidSetIndexedPropertyNumArgs", this.getName(), this.getInterfaceDescriptor().getName()));
            }

            count = parameters.getOptionalCount();
            if (count == -1) {
                throw new IllegalArgumentException(NdStrings.formatTwo("ErrorInvalidSetIndexedPropertyVarArgs", this.getName(), this.getInterfaceDescriptor().getName()));
            }

            // the last parameter of the setter carries the property value
            short parameterCount = parameters.getCount();
            this.setPropertyType(ComTypeLibHelper.getParameterDescriptor(provider, parameters.getItem(parameterCount)));
            indexTypes = new NdComTypeDescriptor[1][];
            indexNames = new String[1][];
            indexFlags = new int[1][];
            if (interfaceInfo.getTypeKind() == 4) {
                // Only the first parameterCount - 1 parameters are read as indexes. A setter with
                // three parameters therefore gives two index types and takes its value type from
                // the third.
                TypeLibMethodDescriptor.fillInputParameters(parameters, (short)(parameterCount - 1), provider, indexTypes, indexNames, indexFlags);
            } else {
                TypeLibMethodDescriptor.fillParametersWithOut(parameters, (short)(parameterCount - 1), provider, indexTypes, indexNames, indexFlags, new NdComTypeDescriptor[1]);
            }

            this.setIndexTypes(indexTypes[0]);
            this.setIndexNames(indexNames[0]);
            this.setIndexFlags(indexFlags[0]);
        }

        this.setKey(this.buildName());
    }
}
