/*
 * Presents a dialog with one non-editable combo box for choosing a rule service definition from an
 * NdDMPDeploymentDefinitionInfo, where a None entry stands for no definition.
 * DeploymentDefinitionItem wraps each definition, or null for None, and supplies its display text
 * and sort order. The combo's item provider builds these items from definitionInfo.rsds and sorts
 * them. getRuleServiceDefinition reads the current selection and returns null for None.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.LabeledPanel;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.server.deploygen.definitions.NdDeploymentConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.dmp.NdDMPDeploymentDefinitionSupport;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;

public class NdDevDMPDeploymentDefinitionSelectionDialog extends
		OkCancelDialog {
	
    /**
     * Combo entry for one definition; a null definition produces the localized None entry. The
     * display name is fixed at construction from the definition's promItemLocation value.
     */
    private static final class DeploymentDefinitionItem implements ListItem 
    {
        private final NdDeploymentConfigDefinition definition;
        
        private final String displayName;
        
        DeploymentDefinitionItem(NdDeploymentConfigDefinition definition)
        {
        	this.definition = definition;
            if (this.definition != null) this.displayName = definition.get
            ("promItemLocation");
            else 
                displayName = NdStrings.getString("None");
        }
        // ----------------------------
        @Override
        public int compareTo(NdComparable o) {
            // Orders entries by display name, ignoring case. The cast means the other entry must
            // also be a DeploymentDefinitionItem, or a ClassCastException is thrown.
            return NdBaseObject.compareStringsIgnoreCase(displayName, ((DeploymentDefinitionItem)o).displayName);
        }

        // ------------------------

        @Override
        public Object getItemValue() {
            return definition;
        }

        // -----------------------

        @Override
        public Object getItemDisplay() { return displayName; }

        // ------------------------

        @Override
        public Icon getItemIcon() {
            return null;
        }

        
    }
    
    // -------------------
    
    private final NdDevComboBox ruleServiceCombo;
    
    @SuppressWarnings("unchecked")
	public  NdDevDMPDeploymentDefinitionSelectionDialog
	(Frame owner, final NdAdvisorBuilderContext context,
			final NdDMPDeploymentDefinitionSupport.NdDMPDeploymentDefinitionInfo definitionInfo,
            final boolean isNoRuleServiceDefinitionAllowed,
            final boolean isServerDefinitionsNotAllowed,
            final boolean isAgentDefinitionsNotAllowed
    		) {

		super(owner,NdStrings.getString("SelectDeploymentDefinitionsForComponentRuleService"),-1,true); //$NON-NLS-1$
		setTitle(NdStrings.getString("SelectDeploymentDefinitionsTitle"));//$NON-NLS-1$
		this.definitionInfo = definitionInfo;
		
		final JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));
		
		ruleServiceCombo = new NdDevComboBox(context);
		ruleServiceCombo.setFont(NdDevFont.getFonts().getDefaultFont());
		
		ruleServiceCombo.setComboItemSource(new ComboItemProvider() {
            @Override
            public ComboItemArray getComboItemArray() {
                ComboItemArray d = new ComboItemArray();
                // With two definitions and isNoRuleServiceDefinitionAllowed true, the list holds
                // three entries: the two definitions plus None. With an empty rsds it holds only
                // None, whatever the flag says.
                if (definitionInfo.rsds.length > 0) {
                	for (int i = 0; i < definitionInfo.rsds.length; i++)
                	{
                		d.add(new DeploymentDefinitionItem(definitionInfo.rsds[i]));
                	}
                	if (isNoRuleServiceDefinitionAllowed)
                	{
                		d.add(new DeploymentDefinitionItem(null)); // representation of none
                	}
                }
                else
                {
                	d.add(new DeploymentDefinitionItem(null)); // representation of none
                }
                d.sortFromMark();
            return d;}
        });
		
		ruleServiceCombo.setEditable(false);
		ruleServiceCombo.setRefreshEnabled(true);
		
		// The initial selection is rsds[0] by its position in the array, which need not be the
		// first entry after sorting; an empty rsds starts on None.
		ruleServiceCombo.setItemValue(this.definitionInfo.rsds.length > 0 ? new DeploymentDefinitionItem(this.definitionInfo.rsds[0]) : new DeploymentDefinitionItem(null));
		pane.add(new LabeledPanel(NdStrings.getString("RuleServiceDefinition"),ruleServiceCombo)); //$NON-NLS-1$
		getMainPanel().add(BorderLayout.CENTER,pane);
	}
	
	 /** 
     * @return the selected rule service definition, or null for None.
     */
    public NdRuleServiceDefinition getRuleServiceDefinition() 
    {
        // The cast requires the selected value to be an NdRuleServiceDefinition or null, although
        // the entries wrap the more general NdDeploymentConfigDefinition.
        return (NdRuleServiceDefinition)ruleServiceCombo.getItemValue2();
    }
    
    /**
     * Set from the constructor argument; the item provider reads the final parameter of the same
     * name, not this field.
     */
    private final NdDMPDeploymentDefinitionSupport.NdDMPDeploymentDefinitionInfo definitionInfo;
}
