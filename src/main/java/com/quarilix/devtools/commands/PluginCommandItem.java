package com.quarilix.devtools.commands;

import com.quarilix.devtools.plugin.NdUIPluginCommand;

/**
 * PluginCommandItem combines QueryCommand2, CommandItem and NdUIPluginCommand.
 * @see CommandItem
 * @see com.quarilix.devtools.plugin.NdUIPluginCommand
 */
public interface PluginCommandItem extends QueryCommand2, CommandItem, NdUIPluginCommand {
}
