/*
 * Wraps a CoClassInfo as an AbstractComTypeInfo so it can be narrowed back to CoClassInfo, turned
 * into a class descriptor through the inherited getDescriptor, and tested for creatability from
 * its attribute mask.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.CoClassInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TypeInfo;
import com.quarilix.engines.rules.com.NdComClassDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;

/**
 * A wrapper for CoClassInfo.
 */
@SuppressWarnings({"WeakerAccess"})
public class CoClassItem extends AbstractComTypeInfo {
    CoClassItem (CoClassInfo info) {
        super ((TypeInfo)info);
    }

    CoClassInfo getCoClassInfo () {
        return (CoClassInfo)getTypeInfo();
    }

    public NdComClassDescriptor toClassDescriptor (NdComTypeInfoDescriptorProvider provider) {
        return (NdComClassDescriptor)getDescriptor (provider);
    }

    public boolean isCreatable () {
        boolean result = false;
        // Only that single bit is tested: a mask of 3 yields true, while a mask of 1 or 0 yields
        // false.
        final int attrib = getCoClassInfo ().getAttributeMask ();
        // value 2 (TYPEFLAG_FCANCREATE) of the attribute mask marks a creatable class
        if ((attrib & 2) != 0)
            result = true;
        return result;
    }
}
