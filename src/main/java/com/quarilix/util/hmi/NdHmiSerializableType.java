package com.quarilix.util.hmi;

/**
 * A value that travels in the HMI protocol as a text of its own making; its class has a
 * constructor that takes that text.
 */
public interface NdHmiSerializableType
{
    String serializeValue();
}
