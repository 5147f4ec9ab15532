package com.quarilix.objects.base;

/**
 * A member (property, method, constructor, enumeration item) of an external class.
 */
public interface NdExternalMember {

   String getName();

   NdExternalClass getDeclaringClass();

   String getShortDescription();

   boolean isExpert();

   boolean isHidden();

   boolean isStatic();
}
