/*
 * Builds the options page for the SRL template manager: a check box that turns it on and a path
 * chooser for the templates repository location. The values are stored in getProperties2 under
 * "srlTemplatesEnabled" and "srlTemplatesLocation", the same keys NdSrlTemplateManager reads.
 * getOptionsComponent builds a new panel and fills it from the stored values each time it is
 * called. onOptionsDialogValidated writes both values back and saves them. It needs
 * getOptionsComponent to have run first, because the check box and path field are created there.
 */
package com.quarilix.devtools.srltemplates;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevOptions;
import com.quarilix.devtools.rules.RuleOptionsPage;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.LabeledPanel;
import com.quarilix.devtools.ui.PathChooserPanel;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This is a panel for the options of the SRL template manager.
 */
public class NdDevSrlTemplateManagerOptions extends NdDevOptions implements RuleOptionsPage {

	public NdDevSrlTemplateManagerOptions(NdAdvisorBuilderContext context) {
		super(context);
	}

	private JPanel container;
	private PathChooserPanel repositoryLocationField;
	private JCheckBox enabledCheckBox;

	private void buildPanel() {
		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));

		// Zero rows and one column lets the grid take any number of rows, each one full width,
		// with gaps of 5 and 4 pixels.
		JPanel generalPanel = new JPanel(new GridLayout(0, 1, 5, 4));
		optionsPanel.add(generalPanel);
		// The check box starts out selected, but loadSettings then sets it from the stored value.
		enabledCheckBox = new JCheckBox(NdStrings.getString("SrlTemplateManagerEnabled"), true);
		generalPanel.add(enabledCheckBox);
		this.repositoryLocationField = new PathChooserPanel(NdStrings.getString("SelectSrlTemplateManagerRepositoryLocation"));
		optionsPanel.add(new LabeledPanel(NdStrings.getString("SelectSrlTemplateManagerRepositoryLocation"), this.repositoryLocationField));

		container = new JPanel();
		container.setLayout(new BorderLayout());
		container.setBackground(RuleResourceBase.controlColor);
		container.setFont(NdDevFont.getFonts().getDefaultFont());
		container.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		// Placing the options at NORTH keeps them at the top at their preferred height, so they do
		// not stretch to fill the page.
		container.add(optionsPanel, BorderLayout.NORTH);

		NdUtil.setFontOfChildren(container, null);
	}

	private void loadSettings() {
		// When the key is missing, as on first use, the value falls back to false, so the box
		// shows unchecked.
		boolean isEnabled = getProperties2().getBooleanProperty("srlTemplatesEnabled", false);
		enabledCheckBox.setSelected(isEnabled);
		String repositoryLocation = getProperties2().getProperty("srlTemplatesLocation");
		// If no location has been saved yet, the path chooser keeps its initial content.
		if (repositoryLocation != null) {
			repositoryLocationField.setPath(repositoryLocation);
		}
	}

	private JDialog optionsDialog;

	@Override
	public void setOptionsDialog(JDialog dlg) {
		this.optionsDialog = dlg;
	}

	@Override
	public String getPresentationName() {
		return NdStrings.getString("SrlTemplatesOptionsNode");
	}

	@Override
	public String getDescription() {
		return NdStrings.getString("SrlTemplatesOptionsDesc");
	}

	@Override
	public Component getOptionsComponent() {
		// The panel is built again on each call, so the fields always belong to the newest
		// component and show the stored values, not earlier unsaved edits.
		buildPanel();
		loadSettings();

		return container;
	}

	@Override
	public boolean onOptionsDialogValidated() {
		getProperties2().setBooleanProperty("srlTemplatesEnabled", enabledCheckBox.isSelected());
		String repositoryLocation = repositoryLocationField.getPath();
		getProperties2().setProperty("srlTemplatesLocation", repositoryLocation);
		getProperties2().save();
		return true;
	}

	@Override
	public String getHelpBaseName() {
		return "/doc/html/contents.html?context=BuilderGuide&topic=";
	}

}
