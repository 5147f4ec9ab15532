/*
 * Non-floating toolbar that turns commands into buttons, placing each at the end or just before a
 * keyed separator and skipping a command already shown. Choice commands get an extra arrow button
 * right after their main button. The toolbar tracks whether its window is active: while it is
 * inactive, CommandButton2 children skip property-driven updates, and on activation each
 * CommandButton child is refreshed.
 */
package com.quarilix.devtools.commands;

import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.ButtonHolder;
import com.quarilix.ui.util.Borders;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JToolBar;

public class CommandToolBar extends JToolBar {
	static {
		// Runs once when the class loads, before any toolbar is built.
		NdUtil.initializeSwingLookAndFeel();
	}
	private ButtonHolder android;
    private final String toolbarName;

    public CommandToolBar(String vName, ButtonHolder vandroid) {
        toolbarName = vName;
        setName(toolbarName);
        android = vandroid;
        setFloatable(false);
        //  Pick a relevent background color
        setBackground(RuleResourceBase.controlColor);
        setBorder(Borders.getThinBorder());
        //  Create a margin
        setMargin(new Insets(1, 3, 1, 3));
    }

    /**
     * Always installs NdCommandToolbarUI whatever the look and feel; JToolBar's constructor calls
     * updateUI, so this runs before the fields here are set.
     */
    public void updateUI() {
        setUI(new NdCommandToolbarUI());
    }

    public String getToolbarName() {
        return toolbarName;
    }

    /**
     * Overridable factory, so subclasses can supply another CommandButton type.
     */
    protected CommandButton createButton(CommandItem vCommand) {
        return new CommandButton(vCommand);
    }

    public void addCommand(CommandItem vCommand) {
        addCommandAtEnd(vCommand);
    }
    
    public void addCommandAtEnd(CommandItem vCommand) {
        addCommandBefore(vCommand, null);
    }

    /**
     * Example: for components [A, separator keyed edit, B] and key edit, inserted is 1, so the new
     * button lands before the separator and a choice arrow at 2 follows it. If the key is null or
     * unmatched, inserted stays -1 and add appends at the end.
     */
    public void addCommandBefore(CommandItem vCommand, String vKey) {
        int inserted = -1;
        Component[] comps = getComponents();
        int n = comps.length;
        //  Iterate over components to determine the insertion point and
        //  dups
        for (int i = 0; i < n; i++) {
            //  Scan for dups
            if (comps[i] instanceof CommandButton2
            	&& (((CommandButton2) comps[i]).getCommand()).equals(vCommand))
                return;
            //  Scan for keyed separator for insertion point
            if (vKey != null && comps[i] instanceof ToolBarSeparator)
                if (vKey.equals(((ToolBarSeparator) comps[i]).getKey())) {
                    // The loop keeps going after a match, so a later duplicate can still cause a
                    // return and a later matching separator overrides this index.
                    inserted = i;
                }
        }
        //  Add the command
        CommandButton lBtn = createButton(vCommand);
        add(lBtn, inserted);
        //  If we have a choice command add the drop down portion
        if (vCommand instanceof ChoiceCommand) {
            // The arrow gets the button holder and the main button, and sits right after that
            // button, at the end or at inserted+1.
            ChoiceArrowButton choiceBtn = new ChoiceArrowButton(android, (ChoiceCommand) vCommand, lBtn);
            add(choiceBtn, inserted == -1 ? -1 : inserted + 1);
        }
    }

    /**
     * A null array adds nothing; each element goes to the end in order, with duplicates skipped by
     * addCommandBefore.
     */
    public void addCommands(CommandItem[] vCommands) {
        if (vCommands == null)
            return;
        for (int i = 0; i < vCommands.length; i++)
            addCommandAtEnd(vCommands[i]);
    }

    /**
     * No separator is added to an empty toolbar or after another separator.
     */
    public void addSeparator() {
        //  Check for trailing separator to avoid two together in a row
        if (getComponentCount() > 0 && !(getComponent(getComponentCount() - 1) instanceof ToolBarSeparator)) {
            add(new ToolBarSeparator());
        }
    }
    /**
     * Always added, even after another separator; its key is the anchor addCommandBefore looks
     * for.
     */
    public void addKeyedSeparator(String vKey) {
        add(new ToolBarSeparator(vKey));
    }

    /**
     * Fixed 6 by 21 pixel separator carrying an optional key; addSeparator uses the unkeyed form.
     */
    private class ToolBarSeparator extends JToolBar.Separator
    {
    	private String key;

        ToolBarSeparator(String vKey)
        {
            super(new Dimension(6, 21));
            key = vKey;
        }

        ToolBarSeparator() {
            this(null);
        }

        protected void paintComponent(Graphics g) {
            //  Cache dims
            Dimension size = getSize();
            int w = size.width;
            int h = size.height;

            //  Clear
            Color color = RuleResourceBase.controlColor;
            g.setColor(color);
            g.fillRect(0, 0, w, h);

            //  Draw in darker line then lighter+1
            g.setColor(NdUtil.getDarkerColor(color));
            // With width 6 the dark line is at x 3 and the light one at x 4, giving an etched
            // groove in the middle.
            g.drawLine(w / 2, 0, w / 2, h - 1);
            g.setColor(NdUtil.getBrighterColor(color));
            g.drawLine(w / 2 + 1, 0, w / 2 + 1, h - 1);
        }

        String getKey()	{return key;}
    }
	
	
	/**
	 * True only between a window deactivation and the next activation, attach or detach;
	 * CommandButton2 reads it to skip updates.
	 */
	private boolean deactivated;
    public boolean isDeactivated(){return deactivated;}
	
	//  Create the window listener
    private WindowListener windowListener = new WindowAdapter() {
        public void windowActivated(WindowEvent vE) {
            //  Turn off deactivated flag
            deactivated = false;
            //  Update the commands
            Component[] comps = getComponents();
            // Refreshing lets buttons catch up on changes their propertyChange dropped while the
            // window was inactive.
            for (int i=0; i<comps.length; i++)
                if (comps[i] instanceof CommandButton)
                	((CommandButton)comps[i]).refresh();
        }
        
        public void windowDeactivated(WindowEvent e) {
            deactivated = true;
        }
    };

    public void addNotify() {
        super.addNotify();
        //  Register as a listener for the parent frame
        Window frame = NdUtil.getWindow(this);
        if (frame != null)
        	frame.addWindowListener(windowListener);
        //  Turn off the deactivated flag
        deactivated = false;
    }
    
    public void removeNotify() {
        super.removeNotify();
        //  Unregister as a listener for the parent frame
        Window frame = NdUtil.getWindow(this);
        if (frame != null)
            frame.removeWindowListener(windowListener);
        //  Turn off the deactivated flag
        deactivated = false;
    }
}
