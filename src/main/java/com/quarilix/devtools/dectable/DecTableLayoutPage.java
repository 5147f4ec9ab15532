/*
 * Wizard page that lets the user pick one of three decision table layouts: double axis, single
 * axis in columns, or single axis in rows. The constructor builds three image radio buttons in one
 * button group, each beside its label. initPage selects the button that matches the flags on the
 * template resource. validatePage writes the selection back into those flags and then notifies the
 * builder passed in. showHelp opens the help topic given at construction.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ImageRadioButton;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.ui.util.NdImageLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DecTableLayoutPage extends WizardPage {

	/**
	 * Builder that validatePage notifies after it has stored the layout flags on the resource.
	 */
	private DecTableMetaphorBuilder validationListener;
	private ImageRadioButton doubleAxisButton;
	private ImageRadioButton singleAxisColumnsButton;
	private ImageRadioButton singleAxisRowsButton;
	private JLabel doubleAxisLabel;
	private JLabel singleAxisLabel;
	private JLabel singleAxisLabel1;
	private NdAdvisorBuilderContext builderContext;
	private String helpTopic;

	public DecTableLayoutPage(
		NdAdvisorBuilderContext builderContext,
		DecTableMetaphorBuilder validationListener,
		String helpTopic) {
		super();

		setPageTitle(NdStrings.get("DecisionTableLayout"));
		this.builderContext = builderContext;
		this.validationListener = validationListener;
		this.helpTopic = helpTopic;

		doubleAxisButton = new ImageRadioButton();
		doubleAxisButton.setName("_doubleAxisButton");
		doubleAxisButton.setBorderless(true);
		doubleAxisButton.setFillBackground(true);
		Image doubleAxisImage = NdImageLoader.loadImageSafely(NdDevDecTableTemplateResource.class, "doubleAxis.gif");
		doubleAxisButton.setButtonImage(doubleAxisImage);

		singleAxisColumnsButton = new ImageRadioButton();
		singleAxisColumnsButton.setName("_singleAxisColumnsButton");
		singleAxisColumnsButton.setBorderless(true);
		singleAxisColumnsButton.setFillBackground(true);
		Image singleAxisColumnsImage =
			NdImageLoader.loadImageSafely(NdDevDecTableTemplateResource.class, "singleAxisColumns.gif");
		singleAxisColumnsButton.setButtonImage(singleAxisColumnsImage);

		singleAxisRowsButton = new ImageRadioButton();
		singleAxisRowsButton.setName("_singleAxisRowsButton");
		singleAxisRowsButton.setBorderless(true);
		singleAxisRowsButton.setFillBackground(true);
		Image singleAxisRowsImage = NdImageLoader.loadImageSafely(NdDevDecTableTemplateResource.class, "singleAxisRows.gif");
		singleAxisRowsButton.setButtonImage(singleAxisRowsImage);

		// The group keeps at most one of the three layouts selected, so validatePage never sees
		// two of them at once.
		ButtonGroup group = new ButtonGroup();
		group.add(doubleAxisButton);
		group.add(singleAxisColumnsButton);
		group.add(singleAxisRowsButton);

		doubleAxisLabel = new JLabel(NdStrings.get("DoubleAxisTable"));
		singleAxisLabel = new JLabel(NdStrings.get("SingleAxisTable"));
		singleAxisLabel1 = new JLabel(NdStrings.get("SingleAxisTable1"));

		JPanel panel = getBody();
		// With zero rows and one column, the grid stacks every added row panel vertically with a
		// 10 pixel gap between them.
		panel.setLayout(new GridLayout(0, 1, 0, 10));

		// In each row panel, the button sits at the left and its label fills the rest, 10 pixels
		// apart.
		JPanel doubleAxisPanel = new JPanel(new BorderLayout(10, 0));
		doubleAxisPanel.add(doubleAxisButton, BorderLayout.WEST);
		doubleAxisPanel.add(doubleAxisLabel, BorderLayout.CENTER);
		panel.add(doubleAxisPanel);

		JPanel columnsPanel = new JPanel(new BorderLayout(10, 0));
		columnsPanel.add(singleAxisColumnsButton, BorderLayout.WEST);
		columnsPanel.add(singleAxisLabel, BorderLayout.CENTER);
		panel.add(columnsPanel);

		JPanel rowsPanel = new JPanel(new BorderLayout(10, 0));
		rowsPanel.add(singleAxisRowsButton, BorderLayout.WEST);
		rowsPanel.add(singleAxisLabel1, BorderLayout.CENTER);
		panel.add(rowsPanel);
	}

	@Override
	public void initPage(Object objectResource) {
		// The double axis flag is checked first, so it wins even if the horizontal flag is also
		// set. If neither flag is set, the columns button is selected.
		NdDevDecTableTemplateResource resource = (NdDevDecTableTemplateResource) objectResource;
		if (resource.isDoubleAxis())
			doubleAxisButton.setSelected(true);
		else if (resource.isSingleAxisHorizontal())
			singleAxisRowsButton.setSelected(true);
		else
			singleAxisColumnsButton.setSelected(true);
	}

	@Override
	public boolean validatePage(Object objectResource) {
		// The columns choice has no flag of its own. For example, picking columns stores false for
		// both double axis and horizontal, while picking double axis stores true and false.
		NdDevDecTableTemplateResource resource = (NdDevDecTableTemplateResource) objectResource;
		resource.setDoubleAxis(doubleAxisButton.isSelected());
		resource.setSingleAxisHorizontal(singleAxisRowsButton.isSelected());
		// This is called only after both flags have been stored. The method always returns true,
		// so this page never blocks the wizard.
		validationListener.updateGroupVisibility();
		return true;
	}

	@Override
	public void showHelp() {
		builderContext.getHelpLauncher().showTopic(helpTopic);
	}
}
