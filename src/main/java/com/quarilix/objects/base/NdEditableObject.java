package com.quarilix.objects.base;

/**
 * An object edited on a working copy: the copy is made by clone, and the edited copy is merged
 * back into the original.
 */
public interface NdEditableObject extends Cloneable {

   Object clone();

   void merge(Object edited);
}
