/*
 * Options page that edits nine colors, one for each explorer node execution state. Each color is
 * stored under EXECUTION_COLOR_PREFIX plus NdDevEntityState.describeState(n) for n from 1 to 9,
 * and each key is read with its own default. loadProperties fills the buttons from those keys, and
 * saveProperties writes the buttons back and then notifies the explorer manager. colorForIndex
 * reads the same keys and defaults so the explorer can paint nodes outside the page. The buttons
 * are created in the constructor and placed in the form later, when the base class first builds
 * the panel.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEntityState;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.ui.OptionsFormBuilder;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Options page for the colors of the rules explorer nodes in each execution state.
 */
public class NdDevRulesExplorerNodesGraphicOptions extends AbstractExplorerOptions
{
	/**
	 * One button per state; each one must use the same state index in loadProperties,
	 * saveProperties and colorForIndex.
	 */
	private ColorOptionButton	objectCreatedColorButton;
	private ColorOptionButton	propertyReadColorButton;
	private ColorOptionButton	propertyModifiedColorButton;
	private ColorOptionButton	objectDeletedColorButton;
	private ColorOptionButton	executedColorButton;
	private ColorOptionButton	enteringExecutionColorButton;
	private ColorOptionButton	leavingExecutionColorButton;
	private ColorOptionButton	ruleScheduledColorButton;
	private ColorOptionButton	ruleUnscheduledColorButton;


	/**
	 * Key prefix; the full key appends the text that describeState returns for the state.
	 */
	private static final String	EXECUTION_COLOR_PREFIX				= "explorer.graphics.execution.color.";
	/**
	 * These packed ints are passed to new Color(int), which ignores the top byte.
	 */
	private static final int	OBJECT_CREATED_COLOR				= 0xff99ff99;
	private static final int	DEFAULT_PROPERTY_READ_COLOR			= 0xffffff32;
	private static final int	PROPERTY_MODIFIED_COLOR				= 0xff9999ff;
	private static final int	OBJECT_DELETED_COLOR				= 0xffff6666;
	private static final int	ENTERING_EXECUTION_COLOR			= 0xff32ff33;
	private static final int	LEAVING_EXECUTION_COLOR				= 0xffff9932;
	private static final int	EXECUTED_COLOR						= 0xffff0000;
	private static final int	RULE_SCHEDULED_COLOR				= 0xffec20f3;
	private static final int	RULE_UNSCHEDULED_COLOR				= 0xff7f7f7f;


	/**
	 * Preferred height of the first button; the width of 0 leaves the width to the layout.
	 */
	private static final int	BUTTON_HEIGHT						= 20;

	public NdDevRulesExplorerNodesGraphicOptions(NdAdvisorBuilderContext context)
	{
		super(context);
		// Must run before createOptionsPanel, which places these buttons; the base class calls it
		// only lazily, from getOptionsComponent.
		buildControls();
	}

	private void buildControls()
	{
		objectCreatedColorButton = new ColorOptionButton();
		objectCreatedColorButton.setPreferredSize(new Dimension(0, BUTTON_HEIGHT));
		propertyReadColorButton = new ColorOptionButton();
		propertyModifiedColorButton = new ColorOptionButton();
		objectDeletedColorButton = new ColorOptionButton();
		executedColorButton = new ColorOptionButton();
		enteringExecutionColorButton = new ColorOptionButton();
		leavingExecutionColorButton = new ColorOptionButton();
		ruleScheduledColorButton = new ColorOptionButton();
		ruleUnscheduledColorButton = new ColorOptionButton();
	}

	@Override
	protected JPanel createOptionsPanel()
	{
		// Rows appear in this order, which is not state index order: executed (7) comes after
		// created through deleted (1 to 4) and before entering (5) and leaving (6).
		OptionsFormBuilder panelBuilder = new OptionsFormBuilder();
		panelBuilder.addTextRow(NdStrings.get("LabelObjectCreated"), objectCreatedColorButton);
		panelBuilder.addTextRow(NdStrings.get("LabelPropertyRead"), propertyReadColorButton);
		panelBuilder.addTextRow(NdStrings.get("LabelPropertyModified"), propertyModifiedColorButton);
		panelBuilder.addTextRow(NdStrings.get("LabelObjectDeleted"), objectDeletedColorButton);
		panelBuilder.addTextRow(NdStrings.get("LabelExecuted"), executedColorButton);
		panelBuilder.addTextRow(NdStrings.get("LabelEnteringExecution"), enteringExecutionColorButton);
		panelBuilder.addTextRow(NdStrings.get("LabelLeavingExecution"), leavingExecutionColorButton);
		panelBuilder.addTextRow(NdStrings.get("LabelRuleScheduled"), ruleScheduledColorButton);
		panelBuilder.addTextRow(NdStrings.get("LabelRuleUnscheduled"), ruleUnscheduledColorButton);
		
		panelBuilder.makeLabelsSameWidth();
		// The builder itself is returned as the panel.
		return panelBuilder;
	}

	/**
	 * Maps an explorer state index to its node color. Index 0, and any index outside 1 to 9, falls
	 * back to the general entity node color; the others read the stored state color with its
	 * default. Example: index 4 reads the key for describeState(4) and falls back to
	 * OBJECT_DELETED_COLOR, while index 12 returns the entity node color.
	 */
	static Color colorForIndex(NdDevProperties properties, int index)
	{
		switch (index)
		{
			case 0:		return NdDevRulesExplorerGeneralGraphicOptions.getEntityNodeColor(properties);
			
			case 1:		return getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(index), OBJECT_CREATED_COLOR);
			case 2:		return getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(index), DEFAULT_PROPERTY_READ_COLOR);
			case 3:		return getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(index), PROPERTY_MODIFIED_COLOR);
			case 4:		return getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(index), OBJECT_DELETED_COLOR);
			case 5:		return getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(index), ENTERING_EXECUTION_COLOR);
			case 6:		return getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(index), LEAVING_EXECUTION_COLOR);

			case 7:		return getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(index), EXECUTED_COLOR);
			case 8:		return getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(index), RULE_SCHEDULED_COLOR);
			case 9:		return getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(index), RULE_UNSCHEDULED_COLOR);
		}
		return NdDevRulesExplorerGeneralGraphicOptions.getEntityNodeColor(properties);
	}

	@Override
	protected void loadProperties(NdDevProperties properties)
	{
		// Indices 5 to 7 are listed out of order here, but each button pairs with the same index
		// in saveProperties and colorForIndex.
		objectCreatedColorButton.setColor(getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(1), OBJECT_CREATED_COLOR));
		propertyReadColorButton.setColor(getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(2), DEFAULT_PROPERTY_READ_COLOR));
		propertyModifiedColorButton.setColor(getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(3), PROPERTY_MODIFIED_COLOR));
		objectDeletedColorButton.setColor(getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(4), OBJECT_DELETED_COLOR));
		executedColorButton.setColor(getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(7), EXECUTED_COLOR));
		enteringExecutionColorButton.setColor(getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(5), ENTERING_EXECUTION_COLOR));
		leavingExecutionColorButton.setColor(getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(6), LEAVING_EXECUTION_COLOR));
		ruleScheduledColorButton.setColor(getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(8), RULE_SCHEDULED_COLOR));
		ruleUnscheduledColorButton.setColor(getColorOrDefault(properties, EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(9), RULE_UNSCHEDULED_COLOR));
	}

	@Override
	protected boolean saveProperties(NdDevProperties properties)
	{
		// Each color is stored as the signed decimal text of getRGB, alpha included, so opaque
		// black is written as -16777216.
		properties.setProperty(EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(1), "" + objectCreatedColorButton.getColor().getRGB());
		properties.setProperty(EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(2), "" + propertyReadColorButton.getColor().getRGB());
		properties.setProperty(EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(3), "" + propertyModifiedColorButton.getColor().getRGB());
		properties.setProperty(EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(4), "" + objectDeletedColorButton.getColor().getRGB());
		properties.setProperty(EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(7), "" + executedColorButton.getColor().getRGB());
		properties.setProperty(EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(5), "" + enteringExecutionColorButton.getColor().getRGB());
		properties.setProperty(EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(6), "" + leavingExecutionColorButton.getColor().getRGB());
		properties.setProperty(EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(8), "" + ruleScheduledColorButton.getColor().getRGB());
		properties.setProperty(EXECUTION_COLOR_PREFIX + NdDevEntityState.describeState(9), "" + ruleUnscheduledColorButton.getColor().getRGB());

		// Called after all nine keys are written, so any work triggered by the update reads the
		// complete new set.
		getExplorerManager().fireUpdated(this);
		// Always reports success, and onOptionsDialogValidated passes this result on.
		return true;
	}

	@Override
	public String getPresentationName()
	{
		return NdStrings.get("RulesExplorerNodesGraphicOptionsNode");
	}

	@Override
	public String getDescription()
	{
		return NdStrings.get("RulesExplorerNodesGraphicOptionsDesc");
	}

	@Override
	public String getHelpBaseName()
	{
		// A fixed help name that is not localized, unlike the two strings above.
		return "WorkspaceRulesExplorerNodeOptions";
	}
}
