package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.util.NdUtil;

import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Options page for the project's auto-update level, stored as 0 none, 1 optimized inference, 2
 * compiled and 3 inference.
 */
public class NdDevProjectAutoUpdateOptions extends NdDevProjectOptions implements DocumentListener
{

	// Radio buttons for selecting the auto-update level.
	private JRadioButton noneButton;
	private JRadioButton optimizedInferenceButton;
	private JRadioButton compiledButton;
	private JRadioButton inferenceButton;

	NdDevProjectAutoUpdateOptions(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
	}

	@Override
	void layoutPanel(JPanel panel)
	{
		JPanel p;
		ButtonGroup bg;
		int spaceBetweenButtons;
		Border b;

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		b = BorderFactory.createEtchedBorder();
		// With .NET support enabled, the etched border gets an extra 3-pixel left inset.
		if(NdDotNETLib.isDotNETSupportEnabled())
			b = BorderFactory.createCompoundBorder(b, BorderFactory.createEmptyBorder(0, 3, 0, 0));
		p.setBorder(b);
		bg = new ButtonGroup();
		noneButton = new JRadioButton(NdStrings.get("AutoUpdateNoneCaption"), false);
		optimizedInferenceButton =
			new JRadioButton(NdStrings.get("AutoUpdateOptimizedInferenceCaption"), false);
		compiledButton = new JRadioButton(NdStrings.get("AutoUpdateCompiledCaption"), true);
		// Both buttons start selected. The ButtonGroup keeps the first selected button added, so
		// compiled is the initial choice until loadFromResource runs.
		inferenceButton = new JRadioButton(NdStrings.get("AutoUpdateInferenceCaption"), true);
		// Struts are half the font's line height; for example, a 16-pixel line gives 8-pixel gaps.
		spaceBetweenButtons = noneButton.getFontMetrics(noneButton.getFont()).getHeight()/2;
		p.add(NdUtil.splitMultilineButton(noneButton));
		p.add(Box.createVerticalStrut(spaceBetweenButtons));
		p.add(NdUtil.splitMultilineButton(optimizedInferenceButton));
		p.add(Box.createVerticalStrut(spaceBetweenButtons));
		p.add(NdUtil.splitMultilineButton(compiledButton));
		p.add(Box.createVerticalStrut(spaceBetweenButtons));
		p.add(NdUtil.splitMultilineButton(inferenceButton));
		p.add(Box.createVerticalStrut(spaceBetweenButtons));
		bg.add(noneButton);
		bg.add(optimizedInferenceButton);
		bg.add(compiledButton);
		bg.add(inferenceButton);
		// The description text depends on whether .NET support is enabled.
		JTextArea textArea = new JTextArea(NdDotNETLib.isDotNETSupportEnabled() ? NdStrings.get("AutoUpdateOptionsDescDotNET") : NdStrings.get("AutoUpdateOptionsDescJava"));
		textArea.setFont(NdDevFont.getFonts().getDefaultFont());
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		// The read-only text area takes the control colour so it blends into the panel.
		textArea.setBackground(SystemColor.control);
		panel.add(textArea);
		panel.add(Box.createVerticalStrut(spaceBetweenButtons));
		panel.add(p);

		// Register this object as a listener to all user interface events so the
		// dirty state can be set.
		noneButton.addActionListener(this);
		optimizedInferenceButton.addActionListener(this);
		compiledButton.addActionListener(this);
		inferenceButton.addActionListener(this);
	}

	/**
	 * Updates the state of the UI components to reflect the content in the
	 * current resource.
	 * 
	 * @param projRes
	 *            the project resource to load from
	 */
	@Override
	void loadFromResource(NdDevProjectResource projRes)
	{
		// Any level other than 0, 1 or 2, including negative values or values above 3, shows as
		// inference.
		long autoUpdateLevel = projRes.getProjectAttributes2().getAutoUpdateLevel();

		// Set the proper radio button.
		if(autoUpdateLevel == 0L)
		{
			noneButton.setSelected(true);
		}
		else if(autoUpdateLevel == 1L)
		{
			optimizedInferenceButton.setSelected(true);
		}
		else if(autoUpdateLevel == 2L)
		{
			compiledButton.setSelected(true);
		}
		else
		{
			inferenceButton.setSelected(true);
		}

		// Reset the dirty state.
		setValidated(false);
	}

	/**
	 * Updates the project resource with the new values specified by the users.
	 * 
	 * @param projRes --
	 *        the project resource to save to
	 * @return {@code true} if the saving was successful; {@code false}
	 *         if the save operation failed
	 */
	@Override
	boolean saveToResource(NdDevProjectResource projRes)
	{
		boolean saved = true;

		// See which of the radio buttons is selected.
		int autoUpdateLevel;
		// The checks run in button order; when none of the first three is selected, the level
		// saved is 3.
		if(noneButton.isSelected())
		{
			autoUpdateLevel = 0;
		}
		else if(optimizedInferenceButton.isSelected())
		{
			autoUpdateLevel = 1;
		}
		else if(compiledButton.isSelected())
		{
			autoUpdateLevel = 2;
		}
		else
		{
			autoUpdateLevel = 3;
		}

		// Update the resource.
		if(saved)
			projRes.getProjectAttributes2().setAutoUpdateLevel(autoUpdateLevel);
		return saved;
	}

	/**
	 * Updates the specified project resource with the values determined from
	 * the user interface components of this panel.
	 * 
	 * @param projectResource the resource to update
	 * @param properties
	 *            the properties object to update
	 */
	@Override
	void saveToProperties(NdDevProjectResource projectResource, NdDevProperties properties)
	{
		// The value comes from the project attributes, not the buttons, so it reflects the last
		// saveToResource.
		properties.setProperty("compiledAndOptimizedInferenceModeAutoUpdateLevel", Integer
			.toString(projectResource.getProjectAttributes2().getAutoUpdateLevel()));
	}

	@Override
	public String getPresentationName()
	{
		return NdStrings.get("ProjectAutoUpdateOptionsNode");
	}

	@Override
	public String getDescription()
	{
		return NdStrings.get("ProjectAutoUpdateOptionsDesc");
	}

	@Override
	public String getHelpBaseName()
	{
		return "ProjectAutoUpdateOptions";
	}

	/**
	 * Sets the dirty state based on the document event. Part of the implementation
	 * of the DocumentListener interface.
	 */
	@Override
	public void changedUpdate(DocumentEvent e)
	{
		// Document edits mark the page dirty, the same as button actions.
		setValidated(true);
	}

	/**
	 * Sets the dirty state based on the document event. Part of the implementation
	 * of the DocumentListener interface.
	 */
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		setValidated(true);
	}

	/**
	 * Sets the dirty state based on the document event. Part of the implementation
	 * of the DocumentListener interface.
	 */
	@Override
	public void removeUpdate(DocumentEvent e)
	{
		setValidated(true);
	}
}
