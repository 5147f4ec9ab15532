package com.quarilix.objects.base;

/**
 * A parameter of an external method, or an index of an indexed property.
 */
public interface NdExternalParameter {
   /** Attribute bit: the argument is passed by reference and written back. */
   int ATTRIBUTE_OUT = 0x00000001;

   String getName();

   NdExternalTypeDescriptor getType();

   /** The attribute bits (ATTRIBUTE_OUT...). */
   int getAttribute();
}
