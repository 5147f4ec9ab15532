/*
 * A marker type with no methods that groups the holders of management properties.
 */
package com.quarilix.template.repository.properties;

public interface NdPromManagementPropertiesHolder
{}
