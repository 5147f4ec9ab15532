package com.quarilix.objects.base;

/**
 * A property of an external class, read and written through its accessor methods.
 */
public interface NdExternalProperty extends NdExternalMember {

   /** The name of the property in the implementation (Java bean, XML element, column...). */
   String getImplementationPropertyName();

   NdExternalTypeDescriptor getPropertyType();

   NdExternalMethod getReadMethod();

   NdExternalMethod getWriteMethod();

   /** A message to show when the property is used, or null. */
   String getWarningMessage();

   boolean isBound();

   boolean isCacheable();

   /** Whether the property was made up for a set operation rather than declared by the class. */
   boolean isSetOperationProperty();
}
