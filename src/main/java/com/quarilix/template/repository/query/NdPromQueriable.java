package com.quarilix.template.repository.query;

/** An object that a query over a project can return. */
public interface NdPromQueriable {
}
