/*
 * Provides an options page with a presentation name, description and help base name taken from
 * fixed keys, and a component holding only one empty bordered panel at its top. The panel is built
 * once in the constructor. Each request for the component clears the validated flag, and any
 * action event sets it again. Confirming the dialog always succeeds.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ui.base.ColorPalette;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class NdDevInnovatorWorkbenchOptions
    extends NdDevOptions
    implements RuleOptionsPage, ActionListener {

    private JPanel optionsPanel;
    
    /**
     * Creates the instance.
     * 
     * @param context the context to look up necessary services.
     */
    NdDevInnovatorWorkbenchOptions(NdAdvisorBuilderContext context) {
        super(context);
        initLayout();
        initExtras();
    }
    
    /**
     * Initializes the layout.
     */
    private void initLayout() {
        JPanel p = new JPanel();
        // The side insets are twice the top and bottom. For example, an inset of 5 gives 5 at top
        // and bottom and 10 at left and right.
        p.setBorder(BorderFactory.createEmptyBorder(getBorderInset(), 2 * getBorderInset(),
                getBorderInset(), 2 * getBorderInset()));
        p.setLayout(new BorderLayout(0, 4));
        
        optionsPanel = new JPanel(new BorderLayout(3, 3));
        optionsPanel.setBackground(ColorPalette.controlColor);
        optionsPanel.setFont(NdDevFont.getFonts().getDefaultFont());
        // The string "North" is the BorderLayout.NORTH constraint.
        optionsPanel.add("North", p);
    }

    /**
     * Sets up additional options; currently does nothing.
     */
    private void initExtras() {
    }

    @Override
    public void setOptionsDialog(JDialog dlg) {
    }

    @Override
    public String getPresentationName() {
        return NdStrings.get("InnovatorWorkbenchOptionsNode");
    }

    @Override
    public String getDescription() {
        return NdStrings.get("InnovatorWorkbenchOptionsDesc");
    }

    @Override
    public String getHelpBaseName() {
        return "WorkspaceIWBOptions";
    }

    @Override
    public Component getOptionsComponent() {
        // The panel must already have been built by the constructor.
        NdBaseObject.advAssert(optionsPanel != null);
        setValidated(false);
        initExtras();
        return optionsPanel;
    }

    @Override
    public boolean onOptionsDialogValidated() {
        return true;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        event.getSource();
        // Any action marks the page validated, whatever its source.
        setValidated(true);
    }
}
