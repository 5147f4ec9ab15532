package com.quarilix.util;

/**
 * Receives text printed while the program starts.
 */
public interface PrintListener
{
    void print(String text);
}
