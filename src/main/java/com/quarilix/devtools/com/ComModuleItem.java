/*
 * Wraps the ConstantInfo of a module. It holds the same info type as ComEnumItem and differs from
 * it only in casting the inherited descriptor to NdComModuleDescriptor.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.ConstantInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TypeInfo;
import com.quarilix.engines.rules.com.NdComModuleDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;

/**
 * A wrapper for the ConstantInfo of a module.
 */
@SuppressWarnings({"WeakerAccess"})
public class ComModuleItem extends AbstractComTypeInfo {
    ComModuleItem (ConstantInfo info) {
        super ((TypeInfo)info);
    }

    ConstantInfo getConstantInfo () {
        return (ConstantInfo)getTypeInfo();
    }

    // The cast succeeds only if the provider returns an NdComModuleDescriptor for this item.
    public NdComModuleDescriptor toModuleDescriptor (NdComTypeInfoDescriptorProvider provider) {
        return (NdComModuleDescriptor)getDescriptor (provider);
    }
}
