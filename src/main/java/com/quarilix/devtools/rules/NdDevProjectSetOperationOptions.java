/*
 * Builds and manages the project options page for set operations. layoutPanel creates radio button
 * groups for special value checking and, unless the execution mode is hidden because applets are
 * licensed, for interpreted versus compiled execution. loadFromResource copies project attributes
 * into the button selections, saveToResource copies the selections back, and saveToProperties
 * writes the stored attribute values as "true"/"false" property strings. The buttons exist only
 * after layoutPanel runs, so it must be called before the load and save methods. The
 * executionModeHidden flag is fixed when the class loads and gates every execution mode step in
 * each method.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Ruleset "Set Operation Options".
 * 
 */
public class NdDevProjectSetOperationOptions extends NdDevProjectOptions implements DocumentListener
{
	// When set, the execution mode options are neither shown nor stored
	private static final boolean executionModeHidden =
			NdAdvisorBuilderEnv.isAppletsLicensed();
	/**
	 * These buttons are created in layoutPanel, so they stay null until it runs; the two mode
	 * buttons also stay null whenever the execution mode is hidden.
	 */
	private JRadioButton addSpecialValueCheckingButton;
	private JRadioButton dontAddSpecialValueCheckingButton;
	private JRadioButton interpretedModeButton;
	private JRadioButton compiledModeButton;
	private JPanel optionsPanel;

	/**
	 * * Constructor, to create a new instance of this class.
	 * 
	 * @param context
	 *            reference to the NdAdvisorBuilderContext
	 **/
	NdDevProjectSetOperationOptions(NdAdvisorBuilderContext context)
	{
		super(context);
	}

	@Override
	void layoutPanel(JPanel parentPanel)
	{
		// Keeps a reference to the panel the caller supplied; the sections below are stacked
		// vertically inside it.
		this.optionsPanel = parentPanel;
		int strutHeight;

		parentPanel.setLayout(new BoxLayout(parentPanel, BoxLayout.Y_AXIS));

		JPanel panel;
		ButtonGroup group;

		if (! executionModeHidden)
		{
			panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			panel.setBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), 
						NdStrings.get("SetOperationExecutionModeOptions")));
			group = new ButtonGroup();
			
			// Interpreted mode starts selected, so the group always has a selection before
			// loadFromResource sets the real value.
			interpretedModeButton = new JRadioButton(NdStrings.get(
					"SetOperationInterpretedExecutionModeCaption"), true);
			compiledModeButton = new JRadioButton(NdStrings.get(
					"SetOperationCompiledExecutionModeCaption"), false);

			FontMetrics fontMetrics = 
					interpretedModeButton.getFontMetrics(
						interpretedModeButton.getFont());
			// The gap between options is half the button's font line height, for example 8 pixels
			// for a 16 pixel line; it is also reused for the gap below the whole section.
			strutHeight = fontMetrics.getHeight() / 2;

			panel.add(NdUtil.splitMultilineButton(interpretedModeButton));
			panel.add(Box.createVerticalStrut(strutHeight));
			panel.add(NdUtil.splitMultilineButton(compiledModeButton));
			
			group.add(interpretedModeButton);
			group.add(compiledModeButton);
			parentPanel.add(panel);

			// This strut goes on the parent, so it separates the execution mode section from the
			// special value checking section that follows.
			parentPanel.add(Box.createVerticalStrut(strutHeight));
		}

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), 
				NdStrings.get("SetOperationSpecialValueCheckingOptions")));
		group = new ButtonGroup();

		// Adding special value checking starts selected, so the group never starts with both
		// buttons clear.
		addSpecialValueCheckingButton = 
				new JRadioButton(NdStrings.get("SetOperationAddSpecialValueCheckingCaption"),
							 true);
		dontAddSpecialValueCheckingButton = 
				new JRadioButton(NdStrings.get(
						"SetOperationDontAddSpecialValueCheckingCaption"), 
							 false);

		FontMetrics fontMetrics = addSpecialValueCheckingButton.getFontMetrics(
			addSpecialValueCheckingButton.getFont());
		int strutHeight2 = fontMetrics.getHeight() / 2;

		panel.add(NdUtil.splitMultilineButton(addSpecialValueCheckingButton));
		panel.add(Box.createVerticalStrut(strutHeight2));
		panel.add(NdUtil.splitMultilineButton(dontAddSpecialValueCheckingButton));

		group.add(addSpecialValueCheckingButton);
		group.add(dontAddSpecialValueCheckingButton);
		parentPanel.add(panel);

		// Listeners are attached after the groups are built; the mode buttons get them only when
		// they were created.
		addSpecialValueCheckingButton.addActionListener(this);
		dontAddSpecialValueCheckingButton.addActionListener(this);
		
		if (! executionModeHidden)
		{
			interpretedModeButton.addActionListener(this);
			compiledModeButton.addActionListener(this);
		}
	}

	@Override
	void loadFromResource(NdDevProjectResource resource)
	{
		NdProjectAttributes projectAttributes = resource.getProjectAttributes2();

		// Selecting one button in a ButtonGroup clears its partner, so only the true case needs
		// its own branch.
		if (projectAttributes.getSetOperationSpecialValueChecking())
			addSpecialValueCheckingButton.setSelected(true);
		else
			dontAddSpecialValueCheckingButton.setSelected(true);

		if (! executionModeHidden)
		{
			if (projectAttributes.getSetOperationUseCompiledMode())
				compiledModeButton.setSelected(true);
			else
				interpretedModeButton.setSelected(true);
		}
		
		// Clears the validated flag after loading; the DocumentListener methods below set it back
		// to true on text changes.
		setValidated(false);
	}

	/**
	 * Stores the Set Operation Options settings in the ndresource.
	 * 
	 */
	@Override
	boolean saveToResource(NdDevProjectResource resource)
	{
		// Nothing on this page can be invalid, so the flag is fixed at true and the attributes are
		// always written.
		final boolean valid = true;
		boolean specialValueChecking = false;
		boolean useCompiledMode = false;

		NdBaseObject.advAssert(resource != null);
		
		if (! executionModeHidden)
		{
			// If neither button were selected, the default false would be kept, which means
			// interpreted mode.
			if (interpretedModeButton.isSelected())
				useCompiledMode = false;
			else if (compiledModeButton.isSelected())
				useCompiledMode = true;
		}

		if (dontAddSpecialValueCheckingButton.isSelected())
			specialValueChecking = false;
		else if (addSpecialValueCheckingButton.isSelected())
			specialValueChecking = true;
			
		if (valid)
		{
			NdProjectAttributes projectAttributes = resource.getProjectAttributes2();
			projectAttributes.setSetOperationSpecialValueChecking(specialValueChecking);
		
			if (! executionModeHidden)
				projectAttributes.setSetOperationUseCompiledMode(useCompiledMode);
		}
		return valid;
	}

	@Override
	void saveToProperties(NdDevProjectResource resource, NdDevProperties properties)
	{
		// Values come from the stored attributes rather than the buttons, so they show what was
		// last saved.
		NdProjectAttributes projectAttributes = resource.getProjectAttributes2();
		// Boolean.toString yields "true" or "false".
		properties.setProperty("SetOperationsspecialValueChecking",
								new Boolean(
										projectAttributes.getSetOperationSpecialValueChecking()).
											toString());

		if (! executionModeHidden)
		{
			properties.setProperty("SetOperationsUseCompiledMode",
									new Boolean(
									projectAttributes.getSetOperationUseCompiledMode()).
											toString());
		}
	}

	/***************************************************************
	 * Overridden options methods
	 ***************************************************************/
	@Override
	public String getPresentationName()
	{
		return NdStrings.get("ProjectSetOperationOptionsNode");
	}

	@Override
	public String getDescription()
	{
		return NdStrings.get("ProjectSetOperationOptionsDesc");
	}

	@Override
	public String getHelpBaseName()
	{
		// A fixed key, not a localized string, unlike the name and description above.
		return "ProjectSetOperationsOptions";
	}

	/***************************************************************
	 * DocumentListener interface
	 ***************************************************************/

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		// All three document callbacks handle any text change the same way, by marking the page
		// validated.
		setValidated(true);
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		setValidated(true);
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		setValidated(true);
	}
}
