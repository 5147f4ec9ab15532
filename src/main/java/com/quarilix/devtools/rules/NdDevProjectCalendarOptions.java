package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ui.util.NdUtil;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Options page for the project's calendar type, stored as 0 platform default, 1 Gregorian/Julian
 * and 2 Gregorian.
 */
public class NdDevProjectCalendarOptions extends NdDevProjectOptions implements DocumentListener
{

	// Utility radio buttons for selecting the calendar kind.
	private JRadioButton platformDefaultButton;
	private JRadioButton gregorianJulianButton;
	private JRadioButton gregorianButton;

	/**
	 * Constructs a new instance of this panel with the specified builder context.
	 * 
	 * @param builderContext - the ADVISOr builder context
	 */
	NdDevProjectCalendarOptions(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
	}

	@Override
	void layoutPanel(JPanel panel)
	{
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NdStrings
			.get("CalendarTypeOptionsDesc")));
		ButtonGroup bg = new ButtonGroup();
		// Platform default is the initial choice until loadFromResource runs.
		platformDefaultButton = new JRadioButton(NdStrings.get("CalendarTypePlatformDefaultCaption"), true);
		gregorianJulianButton = new JRadioButton(NdStrings.get("CalendarTypeGregorianJulianCaption"), false);
		gregorianButton = new JRadioButton(NdStrings.get("CalendarTypeGregorianCaption"), false);
		// Struts are half the font's line height; for example, a 14-pixel line gives 7-pixel gaps.
		int spaceBetweenButtons = platformDefaultButton.getFontMetrics(platformDefaultButton.getFont()).getHeight() / 2;
		p.add(NdUtil.splitMultilineButton(platformDefaultButton));
		p.add(Box.createVerticalStrut(spaceBetweenButtons));
		p.add(NdUtil.splitMultilineButton(gregorianJulianButton));
		p.add(Box.createVerticalStrut(spaceBetweenButtons));
		p.add(NdUtil.splitMultilineButton(gregorianButton));
		// The group makes the three buttons mutually exclusive.
		bg.add(platformDefaultButton);
		bg.add(gregorianJulianButton);
		bg.add(gregorianButton);
		
		panel.add(p);

		// Register this object as a listener to all user interface events so the
		// dirty state can be set.
		platformDefaultButton.addActionListener(this);
		gregorianJulianButton.addActionListener(this);
		gregorianButton.addActionListener(this);
	}

	@Override
	void loadFromResource(NdDevProjectResource projectResource)
	{
		// Any value other than 0 or 1, including negative values, shows as Gregorian.
		long calendarType = projectResource.getProjectAttributes2().getCalendarType();

		// Set the proper radio button.
		if(calendarType == 0L)
		{
			platformDefaultButton.setSelected(true);
		}
		else if(calendarType == 1L)
		{
			gregorianJulianButton.setSelected(true);
		}
		else
		{
			gregorianButton.setSelected(true);
		}

		// Reset the dirty state.
		setValidated(false);
	}

	/**
	 * Updates the project resource with the new values specified by the users.
	 * 
	 * @param projectResource --
	 *        the project resource to save to
	 * @return {@code true} if the saving was successful; {@code false}
	 *         if the save operation failed
	 */
	@Override
	boolean saveToResource(NdDevProjectResource projectResource)
	{
		boolean saved = true;

		// See which of the radio buttons is selected.
		int calendarType;
		// When neither of the first two buttons is selected, type 2 is saved.
		if(platformDefaultButton.isSelected())
		{
			calendarType = 0;
		}
		else if(gregorianJulianButton.isSelected())
		{
			calendarType = 1;
		}
		else
		{
			calendarType = 2;
		}

		// Update the resource.
		if(saved)
			projectResource.getProjectAttributes2().setCalendarType(calendarType);
		return saved;
	}

	/**
	 * Updates the specified project resource with the values determined from
	 * the user interface components of this panel.
	 * 
	 * @param projectResource
	 *            the resource to update
	 * @param properties
	 *            the properties object to update
	 */
	@Override
	void saveToProperties(NdDevProjectResource projectResource, NdDevProperties properties)
	{
		// The value comes from the project attributes, not the buttons, so an unsaved selection is
		// not written.
		properties.setProperty("projecCalendarType", Integer.toString(projectResource
			.getProjectAttributes2().getCalendarType()));
	}

	@Override
	public String getPresentationName()
	{
		return NdStrings.get("ProjectCalendarOptionsNode");
	}

	@Override
	public String getDescription()
	{
		return NdStrings.get("ProjectCalendarOptionsDesc");
	}

	@Override
	public String getHelpBaseName()
	{
		return "ProjectCalendarOptions";
	}

	/**
	 * Document edits mark the page dirty, the same as button actions.
	 */
	@Override
	public void changedUpdate(DocumentEvent e)
	{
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
