/*
 * Builds the editor for a ruleflow template: a deprecation notice at the bottom, a Settings
 * section and one graphical "Content" editor. The graphical panel, the settings panel and the
 * cached adapters array are fields shared by the methods. createPrimaryEditors creates the
 * graphical panel once, and addContentSection creates the settings panel. setEditedResource does
 * not pass the template itself to these panels. It passes the template's main ruleflow block, and
 * it does so only once the graphical panel exists. dispose unregisters the editor from selection
 * events before it releases both panels and then the parent editor.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.AbstractTemplateEditor;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.template.engine.NdInnovatorConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Editor for flow templates.<br>
*
 */
public class NdDevRuleflowTemplateResourceEditor
    extends AbstractTemplateEditor
    implements NdInnovatorConstants
{//class NdDevRuleflowTemplateResourceEditor
    // ---------------------------------------------------------------------------------------------
    /**
     * @param aBuilderContext the builder context
     */
    public NdDevRuleflowTemplateResourceEditor(NdAdvisorBuilderContext aBuilderContext)
    {//Ctor
        super(aBuilderContext);

        // The notice goes into the SOUTH slot of the inherited bottom panel, inside a wrapper
        // panel whose CENTER holds the label, so it spans the full width below the other content.
        JPanel panelSoss = getBottomPanel();
        JPanel southComp = new JPanel(new BorderLayout(1, 0));
        JLabel comp1 =
                createWarningLabel(NdStrings.lookup("FlowTemplateDeprecation"));
        southComp.add(comp1,BorderLayout.CENTER);
        panelSoss.add(southComp, BorderLayout.SOUTH);
    }//Ctor

    /**
     * Wraps the message in an HTML body so Swing renders it with padding and a light-blue
     * background with dark-blue text, then adds the "GraphInfo" icon and centres the text.
     */
    protected JLabel createWarningLabel( String warningMsg ) {
        JLabel warnMsgLabel;
        warnMsgLabel = new JLabel(
            "<html><body style='padding: 5px; background-color:#d9edf7; color:#31708f'>"
                    + warningMsg + "</body></html>");

        warnMsgLabel.setBackground(Color.white);

        warnMsgLabel.setIcon(new ImageIcon(NdDevImage.getImage("GraphInfo")));
        warnMsgLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The fixed component name lets code that searches components by name find this label.
        warnMsgLabel.setName("HtmlWarningMsgLabel");
        return warnMsgLabel;
    }

    protected void addContentSection (Container panel, NdDevResource resource)
    {
        // Stores the panel in the field that setEditedResource and dispose use later. The
        // following setTitleAt(1, ...) needs the tabbed pane to already have at least two tabs, or
        // JTabbedPane throws IndexOutOfBoundsException.
        settingsPanel = createSettingsPanel();
        getTabbedPane().setTitleAt(1, NdStrings.lookup("Settings"));

        panel.add(createTitledPanel(NdStrings.lookup("Settings"), settingsPanel));

    }
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
    * Extends parent method. Creates, once, the array of primary resource editors.
    * The array contains only the graphical editor.<br>
    @return An array of NdDevResourceEditor compliant objects.
    */
    protected NdDevResourceEditorAdapter[] createPrimaryEditors()
    {// createPrimaryEditors()
        // Creates the panel on the first call only. Later calls return the same one-element array,
        // so the graphical panel is never built twice.
        if (adapters == null)
        {
            graphicalPanel = createGraphicalPanel();
            graphicalPanel.setTabTitle(NdStrings.lookup("Content"));
            adapters = new NdDevResourceEditorAdapter[]
            {
                graphicalPanel
            };
        }
        return adapters;
    }// createPrimaryEditors()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /***
     * Sets the edited resource and passes its ruleflow block to the panels.<br>
     *
     */
    public void setEditedResource(NdDevResource aResource)
    {// setEditedResource(...)
        super.setEditedResource(aResource);
        // A null resource still reaches the parent editor, but the panels are not updated and keep
        // whatever they last showed.
        if (aResource == null) return;
        if (graphicalPanel != null)
        {// setting in the FlowBlock
        	// The resource must be a ruleflow template resource. Its getSrlResource returns the
        	// first ruleflow block among its resources, and that block is what both panels edit.
        	NdDevRuleflowBlockResource ruleflowBlock =
              (NdDevRuleflowBlockResource)((NdDevRuleflowTemplateResource)aResource).getSrlResource();
        	graphicalPanel.setEditedResource(ruleflowBlock);
            // The settings panel is used without a null check here, so it must already have been
            // created by addContentSection when the graphical panel exists.
            settingsPanel.setEditedResource(ruleflowBlock);
        }// setting in the FlowBlock
    }// setEditedResource(...)
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /***
     * Creates the graphical panel. Sub-classes may override it.<br>
     * @return     the graphical panel
     * */
    protected NdDevResourceEditorAdapter createGraphicalPanel()
    {// createGraphicalPanel()
        return new NdDevRuleflowGraphicalPanel(getContext(), 2);
    }// createGraphicalPanel()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /***
     * Creates the settings panel. Sub-classes may override it.<br>
     * @return     the settings panel
     * */
    protected NdDevResourceEditorAdapter createSettingsPanel()
    {// createSettingsPanel()
        return new NdDevRuleflowSettingsPanel(getContext());
    }// createSettingsPanel()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /***
     * Unregisters this editor from the selection manager and disposes the panels.<br>
     */
    public void dispose()
    {//dispose()
        // Unregistering first means selection events can no longer reach this editor while its
        // panels are being disposed. super.dispose runs last, after the panels are gone.
        getContext().getSelectionManager().removeSelectionListener(this);
        if (graphicalPanel != null) graphicalPanel.dispose();
        if (settingsPanel != null)  settingsPanel.dispose();
        super.dispose();
    }//dispose()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    private NdDevResourceEditorAdapter graphicalPanel;

    private NdDevResourceEditorAdapter settingsPanel;
    
    /**
     * Cache filled by createPrimaryEditors. It stays null until that first call.
     */
    private NdDevResourceEditorAdapter adapters[];
    // ---------------------------------------------------------------------------------------------
}//class NdDevRuleflowTemplateResourceEditor
