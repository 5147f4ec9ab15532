package com.quarilix.devtools.commands;

/**
 * A menu or toolbar component that stands for one CommandItem.
 */
public interface CommandItemWrapper {

	CommandItem getCommand();
}
