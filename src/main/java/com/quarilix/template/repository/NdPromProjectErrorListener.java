package com.quarilix.template.repository;

/**
 * Told of the errors that a project meets while it works in the background (saving, loading).
 */
public interface NdPromProjectErrorListener extends java.util.EventListener
{
    void projectErrorOcurred(NdPromProjectErrorEvent event);
}
