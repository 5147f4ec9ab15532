package com.quarilix.objects.base;

/**
 * An object saved under a name of its own (a dotted name, stored as a path).
 */
public interface NdSerializableObject {

   String getSerializedName();
}
