/*
 * Marker interface with no methods, returned by NdPromItem.getItemStorageContent.
 */
package com.quarilix.template.repository;

public interface NdPromItemStorageContent
{}
