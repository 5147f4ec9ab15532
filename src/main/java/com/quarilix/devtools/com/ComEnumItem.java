/*
 * Wraps a ConstantInfo that describes an enumeration, so it can be narrowed back to ConstantInfo
 * and turned into an enum descriptor through the inherited getDescriptor.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.ConstantInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TypeInfo;
import com.quarilix.engines.rules.com.NdComEnumDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;

/**
 * A wrapper for ConstantInfo
 */
@SuppressWarnings({"WeakerAccess"})
public class ComEnumItem extends AbstractComTypeInfo {
    ComEnumItem (ConstantInfo info) {
        super ((TypeInfo)info);
    }

    ConstantInfo getConstantInfo () {
        return (ConstantInfo)getTypeInfo();
    }

    // The cast succeeds only if the provider returns an NdComEnumDescriptor for this item.
    public NdComEnumDescriptor toEnumDescriptor (NdComTypeInfoDescriptorProvider provider) {
        return (NdComEnumDescriptor)getDescriptor (provider);
    }

}
