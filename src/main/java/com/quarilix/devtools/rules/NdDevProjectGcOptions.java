/*
 * Options page for a project's garbage-collection level and make-alive mode, each a group of three
 * radio buttons. layoutPanel must run first because it creates every button that the other methods
 * read. loadFromResource selects buttons from the project attributes, and saveToResource writes
 * them back. saveToProperties stores only the collection level. The page is registered as the
 * action listener of all six buttons.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.ui.util.NdUtil;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NdDevProjectGcOptions extends NdDevProjectOptions {
	private ButtonGroup gcLevelGroup;
	/**
	 * These buttons map to collection levels 0, 1 and 2 in both load and save.
	 */
	private JRadioButton gcDisabledButton;
	private JRadioButton gcManualButton;
	private JRadioButton gcAutomaticButton;

	private ButtonGroup makeAliveGroup;
	/**
	 * Make-alive mode is stored as bits 2 and 4 of the native imperative options, not as a level.
	 */
	private JRadioButton makeAliveDisabledButton;
	private JRadioButton makeAliveAlwaysButton;
	private JRadioButton makeAliveAutomaticButton;

	NdDevProjectGcOptions(NdAdvisorBuilderContext builderContext) {
		super(builderContext);
	}

	void layoutPanel(JPanel propertiesPanel) {
		propertiesPanel.setLayout(new BoxLayout(propertiesPanel, BoxLayout.Y_AXIS));

		JPanel gcPanel = new JPanel();
		gcPanel.setLayout(new BoxLayout(gcPanel, BoxLayout.Y_AXIS));
		gcPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NdStrings.get("GcCaption")));

		JPanel optionsPanel3 = new JPanel();
		// Three rows with columns as needed stack the three buttons vertically, with a 10 px
		// horizontal gap.
		optionsPanel3.setLayout(new GridLayout(3, 0, 10, 0));
		gcLevelGroup = new ButtonGroup();
		// Disabled is selected until loadFromResource runs, while the make-alive group starts on
		// Automatic.
		gcDisabledButton = new JRadioButton(NdStrings.get("DisabledCaption"), true);
		// The first button's font height sets the half-line gaps added below each section.
		int fontHeight = gcDisabledButton.getFontMetrics(gcDisabledButton.getFont()).getHeight();
		gcManualButton = new JRadioButton(NdStrings.get("ManualCaption"), false);
		gcAutomaticButton = new JRadioButton(NdStrings.get("AutomaticCaption"), false);
		optionsPanel3.add(NdUtil.splitMultilineButton(gcDisabledButton));
		optionsPanel3.add(NdUtil.splitMultilineButton(gcManualButton));
		optionsPanel3.add(NdUtil.splitMultilineButton(gcAutomaticButton));
		gcLevelGroup.add(gcDisabledButton);
		gcLevelGroup.add(gcManualButton);
		gcLevelGroup.add(gcAutomaticButton);

		gcPanel.add(optionsPanel3);
		propertiesPanel.add(gcPanel);
		propertiesPanel.add(Box.createVerticalStrut(fontHeight / 2));

		JPanel makeAlivePanel = new JPanel();
		makeAlivePanel.setLayout(new BoxLayout(makeAlivePanel, BoxLayout.Y_AXIS));
		makeAlivePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NdStrings.get("MakeAliveCaption")));

		JPanel optionsPanel4 = new JPanel();
		optionsPanel4.setLayout(new GridLayout(3, 0, 10, 0));
		makeAliveGroup = new ButtonGroup();
		makeAliveDisabledButton = new JRadioButton(NdStrings.get("DisabledMakeAliveCaption"), false);
		makeAliveAlwaysButton = new JRadioButton(NdStrings.get("AlwaysMakeAliveCaption"), false);
		makeAliveAutomaticButton = new JRadioButton(NdStrings.get("AutomaticMakeAliveCaption"), true);
		optionsPanel4.add(NdUtil.splitMultilineButton(makeAliveDisabledButton));
		optionsPanel4.add(NdUtil.splitMultilineButton(makeAliveAlwaysButton));
		optionsPanel4.add(NdUtil.splitMultilineButton(makeAliveAutomaticButton));

		makeAliveGroup.add(makeAliveDisabledButton);
		makeAliveGroup.add(makeAliveAlwaysButton);
		makeAliveGroup.add(makeAliveAutomaticButton);

		makeAlivePanel.add(optionsPanel4);
		propertiesPanel.add(makeAlivePanel);
		propertiesPanel.add(Box.createVerticalStrut(fontHeight / 2));

		gcDisabledButton.addActionListener(this);
		gcManualButton.addActionListener(this);
		gcAutomaticButton.addActionListener(this);
		makeAliveDisabledButton.addActionListener(this);
		makeAliveAlwaysButton.addActionListener(this);
		makeAliveAutomaticButton.addActionListener(this);
	}

	void loadFromResource(NdDevProjectResource projectResource) {
		NdProjectAttributes attributes = projectResource.getProjectAttributes2();

		int gcLevel = attributes.getGarbageCollectionLevel();
		// A level outside 0 to 2 selects no button, leaving the previous selection in place.
		switch (gcLevel) {
			case 0:
				gcDisabledButton.setSelected(true);
				break;
			case 1:
				gcManualButton.setSelected(true);
				break;
			case 2:
				gcAutomaticButton.setSelected(true);
				break;
		}

		// Bit 4: always make alive, bit 2: make alive disabled.
		long nativeImperativeOptions = attributes.getNativeImperativeOptions();
		// Bit 4 is tested first, so it wins when both bits are set. For example, options 6 selects
		// Always.
		if ((nativeImperativeOptions & 4L) != 0)
			makeAliveAlwaysButton.setSelected(true);
		else if ((nativeImperativeOptions & 2L) != 0)
			makeAliveDisabledButton.setSelected(true);
		else
			makeAliveAutomaticButton.setSelected(true);
	}

	private int getSelectedGcLevel() {
		// Stays -1 if no button is selected, and saveToResource writes that value as is.
		int gcLevel = -1;
		if (gcDisabledButton.isSelected())
			gcLevel = 0;
		else if (gcManualButton.isSelected())
			gcLevel = 1;
		else if (gcAutomaticButton.isSelected())
			gcLevel = 2;
		return gcLevel;
	}

	boolean saveToResource(NdDevProjectResource projectResource) {
		NdProjectAttributes attributes = projectResource.getProjectAttributes2();

		long nativeImperativeOptions = attributes.getNativeImperativeOptions();
		// Both make-alive bits are cleared first, using XOR only when a bit is set so it acts as a
		// clear, and all other bits are kept. At most one bit is then set. For example, options 7
		// becomes 1 with Automatic and 3 with Disabled.
		if ((nativeImperativeOptions & 2L) != 0)
			nativeImperativeOptions ^= 2L;
		if ((nativeImperativeOptions & 4L) != 0)
			nativeImperativeOptions ^= 4L;

		if (makeAliveAlwaysButton.isSelected())
			nativeImperativeOptions |= 4L;
		else if (makeAliveDisabledButton.isSelected())
			nativeImperativeOptions |= 2L;

		attributes.setGarbageCollectionLevel(getSelectedGcLevel());
		attributes.setNativeImperativeOptions(nativeImperativeOptions);

		// Always returns true because nothing on this page can fail validation.
		return true;
	}

	void saveToProperties(NdDevProjectResource projectResource, NdDevProperties properties) {
		// Only the collection level goes into the properties; the make-alive mode does not.
		properties.setProperty("gcLevel", "" + getSelectedGcLevel());
	}

	public String getPresentationName() {
		return NdStrings.get("ProjectGcOptionsNode");
	}

	public String getDescription() {
		return NdStrings.get("ProjectGcOptionsDesc");
	}

	public String getHelpBaseName() {
		return "ProjectGcOptions";
	}
}
