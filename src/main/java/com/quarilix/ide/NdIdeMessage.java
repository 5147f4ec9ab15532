package com.quarilix.ide;

/**
 * A message shown in the host's message list.
 */
public class NdIdeMessage {
}
