/*
 * Command menu for the builder that uses the plugin's default font when built from a label and
 * name, and that accepts a fallback mnemonic.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.plugin.NdUIPluginCommand;

/**
 * A menu which uses plugin resource fonts.
 */

public class NdDevCommandMenu extends CommandMenu implements NdUIPluginCommand{

    public NdDevCommandMenu(String text, String name, char mnemonic){
        this(text, name);
        // The given mnemonic applies only when the superclass left none set, so one assigned
        // during construction is kept.
        if (this.getMnemonic() == 0){
            this.setMnemonic(mnemonic);
        }
    }

    public NdDevCommandMenu(String text, String name){
        super(text, name);
        setFont(NdDevFont.getFonts().getDefaultFont());
    }

    /**
     * Built from a command item, the menu keeps the superclass font; only the label-and-name
     * constructors set the plugin default font.
     */
    public NdDevCommandMenu(CommandItem item){
        super(item);
    }

}
