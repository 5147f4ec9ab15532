package com.quarilix.objects.base;

/**
 * A method of an external class.
 */
public interface NdExternalMethod extends NdExternalMember {

   NdExternalParameter[] getParameters();

   NdExternalTypeDescriptor getReturnType();
}
