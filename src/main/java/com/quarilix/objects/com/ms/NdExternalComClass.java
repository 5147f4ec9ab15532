package com.quarilix.objects.com.ms;

import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.com.NdComTypeDescriptor;

/**
 * An external class implemented by a COM class of a type library.
 */
public interface NdExternalComClass extends NdExternalClass {

   NdComTypeDescriptor getComTypeDescriptor();
}
