/*
 * Edits the server-level settings of a deployment definition: the rule server name, the server
 * type, and two check boxes for source-code configuration and threading, each bound to a field of
 * NdDevDeploymentDefinitionResource. setEditedResource passes the resource to the four editors,
 * registers the panel as a property listener on the wrapped definition, and loads their state
 * through refreshFromDefinition. After that, only a deploymentEnvironment change triggers a
 * reload. disposeEditors removes the listener and disposes the editors.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel which allows user to set the name of the rule server
 *
 */
public  class NdDevDDServerSettingsPanel extends NdDevJPanel 
	implements DevResourceEditorBase.ResourceEditorPanel , NdConfigPropertyChangeListener {
	public NdDevDDServerSettingsPanel(NdAdvisorBuilderContext context) {
		super(context);
		this.context = context;
		
		// name of the rule server
		JPanel ruleServerNamePanel = new JPanel(new BorderLayout(10, 0));
		JLabel ruleServerNameLabel = new JLabel(NdStrings.getString("RuleServerName")+NdLocalizedConstants.getColon());//$NON-NLS-1$
		ruleServerNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		// Unlike the combo box and check boxes, this field gets its resource field through the
		// constructor instead of setResourceField2.
		ruleServerNameField = new NdDevEditorTextField(context,
				NdDevDeploymentDefinitionResource.ruleServerNameField);
		ruleServerNamePanel.add(ruleServerNameLabel,BorderLayout.WEST);
		ruleServerNamePanel.add(ruleServerNameField, BorderLayout.CENTER);

		JPanel serverTypePanel = new JPanel(new BorderLayout(10, 10));
		JLabel serverTypeLabel = new JLabel(NdStrings.getString("ServerType")+NdLocalizedConstants.getColon());//$NON-NLS-1$
		serverTypeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		// Created as NdDevDeployManager.ServerTypeComboBox although the field is declared as the
		// general combo box type; refreshFromDefinition casts it back to reach updateChoices and
		// setComboValue.
		serverTypeComboBox = new NdDevDeployManager.ServerTypeComboBox(getContext(),
				"serverType");//$NON-NLS-1$
		serverTypeComboBox
				.setResourceField2(NdDevDeploymentDefinitionResource.serverTypeField);
		serverTypeComboBox.setFont(NdDevFont.getFonts().getDefaultFont());
		serverTypePanel.add(serverTypeLabel,BorderLayout.WEST);
		serverTypePanel.add(serverTypeComboBox, BorderLayout.CENTER);
		// ------------- Make the labels the same width
		NdUtil.makeComponentsSameWidth(new Component[] { ruleServerNameLabel,
				serverTypeLabel });
		// ------------- Make the editors the same width
		NdUtil.makeComponentsSameWidth(new Component[] { ruleServerNameField,
				serverTypeComboBox });

		JPanel controlsPanel = new JPanel(new BorderLayout(5, 5));
		controlsPanel.add(ruleServerNamePanel, BorderLayout.NORTH);
		controlsPanel.add(serverTypePanel, BorderLayout.SOUTH);

		sourceCodeConfigCheckBox = new NdDevEditorConfigPropertyCheckBox(
				getContext(), "usingSourceCodeConfig");//$NON-NLS-1$
		sourceCodeConfigCheckBox.setFont(NdDevFont.getFonts()
				.getDefaultFont());
		sourceCodeConfigCheckBox.setText(NdStrings.getString("UseInSourceConfiguration"));//$NON-NLS-1$
		sourceCodeConfigCheckBox
		.setResourceField2(NdDevDeploymentDefinitionResource.usingSourceCodeConfigField);
		// Bound to the "threaded" property with an extra true argument, yet labelled with the
		// NonThreaded string and tied to singleThreadedField.
		threadedCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(),
				"threaded", true);//$NON-NLS-1$
		threadedCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
		threadedCheckBox.setText(NdStrings.getString("NonThreaded"));//$NON-NLS-1$
		threadedCheckBox
		.setResourceField2(NdDevDeploymentDefinitionResource.singleThreadedField);


		JPanel checkPanel = new JPanel(new BorderLayout(10, 0));
		checkPanel.add(sourceCodeConfigCheckBox,BorderLayout.NORTH);
		checkPanel.add(threadedCheckBox, BorderLayout.SOUTH);


		JPanel wrapperPanel = new JPanel(new BorderLayout(10, 5));
		wrapperPanel.add(controlsPanel,BorderLayout.NORTH);
		wrapperPanel.add(checkPanel, BorderLayout.CENTER);

		setLayout(new BorderLayout(0, 0));
		// NORTH gives the wrapper only its preferred height, so the controls stay at the top of a
		// taller panel.
		add(wrapperPanel, BorderLayout.NORTH);
	}// ----------------------

	/**
	 * Assumes a resource has been set, because it unregisters this panel from that resource's
	 * definition before disposing the four editors.
	 */
	public void disposeEditors() {
		NdDevDeploymentDefinitionResource ddr = (NdDevDeploymentDefinitionResource) getEditedResource();
		ddr.getDeploymentDefinition().removePropertyChangeListener(this);
		ruleServerNameField.dispose();
		serverTypeComboBox.dispose();
		sourceCodeConfigCheckBox.dispose();
		threadedCheckBox.dispose();
	}

	// -------------- private variables ----------------
	//---------Variable declaration
	private NdAdvisorBuilderContext context;
	/**
	 * Null until setEditedResource is first called; propertyChanged returns early while it is
	 * null.
	 */
	private NdDevResource editedResource;
	private NdDevEditorTextField ruleServerNameField;
	private NdDevEditorConfigPropertyComboBox serverTypeComboBox;
	private NdDevEditorConfigPropertyCheckBox sourceCodeConfigCheckBox;
	private NdDevEditorConfigPropertyCheckBox threadedCheckBox;
	/**
	 * return the edited resource.
	 */
	public NdDevResource getEditedResource() {
		return this.editedResource;
	}//-------------------------------
	/**
	 * sets the edited resource for this editor.
	 */
	@Override
	public void setEditedResource(NdDevResource res) {
		// The resource must be an NdDevDeploymentDefinitionResource or the cast throws. This panel
		// is then registered on its definition, and disposeEditors later removes it from the
		// definition of whichever resource is current at that time.
		this.editedResource = res;
		NdDevDeploymentDefinitionResource ddr = (NdDevDeploymentDefinitionResource) this.editedResource;
		ddr.getDeploymentDefinition().addPropertyChangeListener(this);

		ruleServerNameField.setEditedResource(ddr);
		serverTypeComboBox.setEditedResource(ddr);
		sourceCodeConfigCheckBox.setEditedResource(ddr);
		threadedCheckBox.setEditedResource(ddr);

		// Loads every editor's state at once instead of waiting for a change event.
		refreshFromDefinition(ddr.getDeploymentDefinition());
	}//----------------------------------

	/**
	 * Does nothing; this panel acts on no toolbar command.
	 */
	protected void handleCommand(CommandToolBar toolBar) {
	}
	// ------------------- NdConfigPropertyChangeListener Interface Methods
	public void propertyChanged(NdConfigPropertyChangedEvent event) {
		String propName = event.getPropName();

		// Only a deploymentEnvironment change matters here. It reloads every editor through
		// refreshFromDefinition, returns early while the resource or its definition is null, and
		// ignores any other property name.
		if ("deploymentEnvironment".equals(propName)) {
			NdDevDeploymentDefinitionResource ddr = (NdDevDeploymentDefinitionResource) getEditedResource();
			if (ddr == null)
				return;
			NdDeploymentDefinition deploymentDef = ddr.getDeploymentDefinition();
			if (deploymentDef == null)
				return;
			refreshFromDefinition(deploymentDef);

		} 
	}// ----------------------------

	// --------------------- NdConfigPropertyChangeListener Interface Methods

	public void propertyAboutToChange(NdConfigPropertyChangedEvent event) {
	}// ----------------
	
	/**
	 * Runs from setEditedResource and on each deploymentEnvironment change. The server-type
	 * choices are rebuilt from the environment enum before setComboValue picks the definition's
	 * value, so the value is chosen from the list for the current environment. Then the check
	 * boxes update from the definition, and the name field re-reads its text and is enabled only
	 * when useInConfig("ruleServerName") is true.
	 */
	private void refreshFromDefinition(NdDeploymentDefinition deploymentDef) {
		((NdDevDeployManager.ServerTypeComboBox)serverTypeComboBox).updateChoices(deploymentDef.getDeploymentEnvironmentEnum());
		((NdDevDeployManager.ServerTypeComboBox)serverTypeComboBox).setComboValue(deploymentDef);			
		threadedCheckBox.updateFromDefinition(deploymentDef);
		sourceCodeConfigCheckBox.updateFromDefinition(deploymentDef);
		ruleServerNameField.refreshText();
		ruleServerNameField
				.setEnabled(deploymentDef.useInConfig("ruleServerName"));
	}

}
