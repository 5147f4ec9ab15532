/*
 * Base editor for flow block resources. It adds a helper that builds an HTML-styled informational
 * label and leaves the toolbar without tag-insertion commands. Construction and edit validation
 * are handled by the adapter base class.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public abstract class NdDevBlockResourceEditor extends NdDevResourceEditorAdapter
{
    public NdDevBlockResourceEditor(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    public void validateEdition(Component c)
    {
        super.validateEdition(c);
    }
    
    protected JLabel createHtmlWarningLabel(String s)
    {
        // The text is placed into the HTML body as given, so any markup in s is rendered by the
        // label.
        s = "<html><body style='padding: 5px; background-color:#d9edf7; color:#31708f'>" 
            + s + "</body></html>";
        JLabel label = new JLabel(s);
        label.setBackground(Color.white);
        label.setIcon(new ImageIcon(NdDevImage.getImage("GraphInfo")));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // Every label built here carries the same component name.
        label.setName("HtmlWarningMsgLabel");
        return label;
    }

    protected void addInsertTagCommands(CommandToolBar toolbar)
    {
        // No insert-tag commands are offered for blocks.
    }
}
