package com.quarilix.ide.integration;

/**
 * A command with a label, for menus.
 */
public interface NdIdeUICommand extends NdIdeCommand {
}
