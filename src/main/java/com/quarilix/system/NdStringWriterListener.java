package com.quarilix.system;

import java.util.EventListener;

/**
 * Receives the text a writer flushes.
 */
public interface NdStringWriterListener extends EventListener
{
    void onFlush(NdStringWriterEvent event);
}
