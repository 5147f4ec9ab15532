/*
 * Options page choosing how the IDE builds a project: automatic, manual, never or unspecified, as
 * four radio buttons. Loading maps the low five bits of the stored option to a button, and saving
 * writes a fixed code per button. Inside Eclipse, saving also tells the IDE integration callback
 * that the newProjectDefaultIdeBuildOption preference changed. saveToProperties writes the
 * attribute under that same name.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ui.util.NdUtil;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NdDevProjectIdeBuildOptions extends NdDevProjectOptions implements DocumentListener {
	private JRadioButton ideBuildAutomaticButton;
	private JRadioButton ideBuildManualButton;
	private JRadioButton ideBuildNeverButton;
	private JRadioButton ideBuildUnspecifiedButton;

	NdDevProjectIdeBuildOptions(NdAdvisorBuilderContext builderContext) {
		super(builderContext);
	}

	void layoutPanel(JPanel propertiesPanel) {
		propertiesPanel.setLayout(new BoxLayout(propertiesPanel, BoxLayout.Y_AXIS));

		JPanel ideBuildOptionsPanel = new JPanel();
		ideBuildOptionsPanel.setLayout(new BoxLayout(ideBuildOptionsPanel, BoxLayout.Y_AXIS));
		ideBuildOptionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NdStrings.get("IdeBuildOptionsDesc")));

		ButtonGroup ideBuildButtonGroup = new ButtonGroup();
		ideBuildAutomaticButton = new JRadioButton(NdStrings.get("IdeBuildOptionAutomatic"), true);
		ideBuildManualButton = new JRadioButton(NdStrings.get("IdeBuildOptionManual"), false);
		ideBuildNeverButton = new JRadioButton(NdStrings.get("IdeBuildOptionNever"), false);
		ideBuildUnspecifiedButton = new JRadioButton(NdStrings.get("IdeBuildOptionUnspecified"), false);
		int fontHeight = ideBuildAutomaticButton.getFontMetrics(ideBuildAutomaticButton.getFont()).getHeight();
		ideBuildOptionsPanel.add(NdUtil.splitMultilineButton(ideBuildAutomaticButton));
		ideBuildOptionsPanel.add(Box.createVerticalStrut(fontHeight / 2));
		ideBuildOptionsPanel.add(NdUtil.splitMultilineButton(ideBuildManualButton));
		ideBuildOptionsPanel.add(Box.createVerticalStrut(fontHeight / 2));
		ideBuildOptionsPanel.add(NdUtil.splitMultilineButton(ideBuildNeverButton));
		ideBuildOptionsPanel.add(Box.createVerticalStrut(fontHeight / 2));
		ideBuildOptionsPanel.add(NdUtil.splitMultilineButton(ideBuildUnspecifiedButton));
		ideBuildButtonGroup.add(ideBuildAutomaticButton);
		ideBuildButtonGroup.add(ideBuildManualButton);
		ideBuildButtonGroup.add(ideBuildNeverButton);
		ideBuildButtonGroup.add(ideBuildUnspecifiedButton);

		propertiesPanel.add(ideBuildOptionsPanel);

		ideBuildAutomaticButton.addActionListener(this);
		ideBuildManualButton.addActionListener(this);
		ideBuildNeverButton.addActionListener(this);
		ideBuildUnspecifiedButton.addActionListener(this);
	}

	void loadFromResource(NdDevProjectResource projectResource) {
		int ideBuildOption = projectResource.getProjectAttributes2().getIdeBuildOption();

		// 15: automatic, 14: manual, 0: never, anything else: unspecified.
		if ((ideBuildOption & 0x1f) == 15)
			ideBuildAutomaticButton.setSelected(true);
		else if ((ideBuildOption & 0x1f) == 14)
			ideBuildManualButton.setSelected(true);
		else if ((ideBuildOption & 0x1f) == 0)
			ideBuildNeverButton.setSelected(true);
		else
			ideBuildUnspecifiedButton.setSelected(true);

		// Loading marks the page as not validated, and only the three document-listener methods
		// set it back to true.
		setValidated(false);
	}

	boolean saveToResource(NdDevProjectResource projectResource) {
		// This starts true and nothing below changes it, so the attribute is always written and
		// true is returned.
		boolean validated = true;
		int ideBuildOption;

		// Unspecified saves 16, which the load mask turns back into Unspecified because 16 & 0x1f
		// is none of 15, 14 or 0.
		if (ideBuildAutomaticButton.isSelected())
			ideBuildOption = 15;
		else if (ideBuildManualButton.isSelected())
			ideBuildOption = 14;
		else if (ideBuildNeverButton.isSelected())
			ideBuildOption = 0;
		else
			ideBuildOption = 16;

		if (validated) {
			projectResource.getProjectAttributes2().setIdeBuildOption(ideBuildOption);
			// The IDE is notified only inside Eclipse, and only when an actions callback exists.
			// The Vector carries that single preference name.
			if (getBuilderArgs().isEclipse()) {
				NdIdeIntegrationContextActionsCallback callback = getBuilderContext().getBuilderIntegration().getActionsCallback();
				if (callback != null) {
					Vector preferenceNames = new Vector();
					preferenceNames.addElement("newProjectDefaultIdeBuildOption");
					callback.handlePreferenceChange(preferenceNames);
				}
			}
		}

		return validated;
	}

	void saveToProperties(NdDevProjectResource projectResource, NdDevProperties properties) {
		// Reads the stored attribute, so it reflects the last saveToResource rather than the
		// current button state.
		properties.setProperty("newProjectDefaultIdeBuildOption", Integer.toString(projectResource.getProjectAttributes2().getIdeBuildOption()));
	}

	public String getPresentationName() {
		return NdStrings.get("ProjectIdeBuildOptionsNode");
	}

	public String getDescription() {
		return NdStrings.get("ProjectIdeBuildOptionsDesc");
	}

	public String getHelpBaseName() {
		return "ProjectBuildOptions";
	}

	/**
	 * Every document change, whether insert, remove or attribute change, marks the page validated.
	 */
	public void changedUpdate(DocumentEvent e) {
		setValidated(true);
	}

	public void insertUpdate(DocumentEvent e) {
		setValidated(true);
	}

	public void removeUpdate(DocumentEvent e) {
		setValidated(true);
	}
}
