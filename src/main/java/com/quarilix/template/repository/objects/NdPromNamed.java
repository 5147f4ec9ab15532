package com.quarilix.template.repository.objects;

/** A project object that a query can find by name. */
public interface NdPromNamed {
    String getName();
}
