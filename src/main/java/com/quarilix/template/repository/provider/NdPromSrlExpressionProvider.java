/*
 * A marker type with no methods for providers of SRL expressions.
 */
package com.quarilix.template.repository.provider;

public interface NdPromSrlExpressionProvider
{}
