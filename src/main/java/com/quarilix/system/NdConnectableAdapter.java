package com.quarilix.system;

/**
 * Something that connects to a service when started and disconnects when stopped.
 */
public interface NdConnectableAdapter
{
    void connect() throws Exception;

    void disconnect() throws Exception;
}
