package com.quarilix.devtools.commands;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.quarilix.devtools.rules.NdDevSimpleChoiceUICommand;
import com.quarilix.devtools.ui.ButtonHolder;

public class CommandToolBarTest
{
    /**
     * A choice command put before a keyed separator (as a plug-in's "toolbar:key" path does) shows
     * its button and then its drop-down arrow, both before the separator.
     */
    @Test
    public void aChoiceCommandBeforeAKeyedSeparatorKeepsItsArrowAfterItsButton()
    {
        CommandToolBar toolbar = new CommandToolBar("Main", new ButtonHolder());
        toolbar.addKeyedSeparator("FileCommands");
        ChoiceCommand zoom = new NdDevSimpleChoiceUICommand("Zoom");
        toolbar.addCommandBefore(zoom, "FileCommands");

        assertTrue(toolbar.getComponent(1) instanceof ChoiceArrowButton);
        assertSame(zoom, ((CommandButton) toolbar.getComponent(0)).getCommand());
    }
}
