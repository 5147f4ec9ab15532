package com.quarilix.ide.integration;

/**
 * A frame that belongs to the host.
 */
public interface IdeFrame {
}
