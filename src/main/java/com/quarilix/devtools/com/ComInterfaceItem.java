/*
 * Wraps an InterfaceInfo as an AbstractComTypeInfo so it can be narrowed back to InterfaceInfo and
 * turned into an interface descriptor through the inherited getDescriptor.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.InterfaceInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TypeInfo;
import com.quarilix.engines.rules.com.NdComInterfaceDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;

/**
 * A wrapper for InterfaceInfo
 */
@SuppressWarnings({"WeakerAccess"})
public class ComInterfaceItem extends AbstractComTypeInfo {
    ComInterfaceItem (InterfaceInfo info) {
        super ((TypeInfo)info);
    }

    InterfaceInfo getInterfaceInfo () {
        return (InterfaceInfo)getTypeInfo();
    }

    // The cast succeeds only if the provider returns an NdComInterfaceDescriptor for this item.
    public NdComInterfaceDescriptor toInterfaceDescriptor (NdComTypeInfoDescriptorProvider provider) {
        return (NdComInterfaceDescriptor)getDescriptor (provider);
    }
}
