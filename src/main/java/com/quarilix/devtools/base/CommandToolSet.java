package com.quarilix.devtools.base;

import com.quarilix.devtools.commands.CommandItem;

/**
 * The insert-tag commands that editors put on their tool bars, and each insert command by its
 * operator index.
 */
public interface CommandToolSet
{
    CommandItem[] getItems();

    CommandItem getCommand(int pIndex);
}
