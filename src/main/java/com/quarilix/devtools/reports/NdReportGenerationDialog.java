package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.template.repository.reports.NdReportConfig;
import com.quarilix.template.repository.reports.NdReportConstants;
import com.quarilix.template.repository.reports.NdReportDetails;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A helper class that represents the SRL Report Generation dialog.
 */
public abstract class NdReportGenerationDialog extends OkCancelDialog implements NdReportConstants
{
	// ----------------------------------------
	// Instance Data
	// ----------------------------------------
	private JTextField						locationField;
	private JButton							browseButton;
	private NdAdvisorBuilderContext builderContext;
	private String							initialLocation;
	/**
	 * Spacing in pixels between rows of the dialog panel.
	 */
	protected final static int				SMALL_GAP				= 5;
	protected final static int				BIG_GAP					= 10;


	// ----------------------------------------
	// Constructor
	// ----------------------------------------
	/**
	 * Constructor for the NdReportGenerationDialog class.
	 */
	public NdReportGenerationDialog(Frame parent, String title, NdAdvisorBuilderContext builderContext, String initialLocation)
	{
		super(parent, title);
		this.builderContext = builderContext;
		this.initialLocation = initialLocation;

		// The panel is built inside this constructor, so subclass overrides of prependFields and
		// appendFields run before the subclass's own field initializers and constructor body.
		JPanel panel = createDialogPanel();
		getMainPanel().add(panel);
	}

	/**
	 * Creates the dialog panel.
	 */
	private JPanel createDialogPanel()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// First add in any extra fields from the subclass
		mainPanel.add(Box.createVerticalStrut(BIG_GAP));
		// The subclass's fields go above the location row, with a BIG_GAP strut already in place
		// above them.
		prependFields(mainPanel);

		// Next add location field
		JLabel locationLabel = new JLabel(NdStrings.getString("Location") + NdLocalizedConstants.getColon());
		locationField = new JTextField();
		// A null or empty initialLocation falls back as described at defaultLocation.
		locationField.setText(defaultLocation(builderContext, initialLocation));
		locationField.setEditable(true);
		browseButton = new JButton(NdStrings.getString("BrowseCommand"));
		NdUtil.applyAmpersandMnemonic(browseButton);

		// Keeps Browse from becoming the dialog's default button.
		browseButton.setDefaultCapable(false);
		browseButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				// The chooser opens at whatever is currently typed in the field.
				DirectoryChooser dc = new DirectoryChooser(locationField.getText());
				String newDirName = dc.chooseDirectory(getParent());
				// A cancelled or empty choice leaves the typed location unchanged.
				if ((newDirName != null) && (newDirName.length() > 0))
				{
					locationField.setText(newDirName);
				}
			}
		});
		mainPanel.add(createFieldPanel(locationLabel));
		mainPanel.add(Box.createVerticalStrut(SMALL_GAP));
		mainPanel.add(createFieldPanel(locationField, browseButton));
		mainPanel.add(Box.createVerticalStrut(BIG_GAP));
		
		appendFields(mainPanel);

		return mainPanel;
	}

	/**
	 * Default location puzzles out a default directory for the
	 * location in either of the following orders:
	 *   1) initialLocation passed in to the dialog
	 *   2) Advisor Home
	 *   3) user.dir - the system property holding the current working directory
	 * The first one that is not null or zero length is returned.
	 */
	private String defaultLocation(NdAdvisorBuilderContext builderContext, String initialLocation)
	{
		// Example: with initialLocation "" and no Advisor home set, the result is the process
		// working directory.
		String tryDir = initialLocation;
		//If no initialLocation was specified try to use the Advisor location
		if (tryDir == null || tryDir.length() == 0) {
			tryDir = NdSystemProperties.getAdvisorHome();
			
			//Could not even get the Advisor home then try to get the default directory from the system
			if (tryDir == null || tryDir.length() == 0) {
				tryDir = NdSystemProperties.getSystemProperty("user.dir");
			}
		}
		return tryDir;
	}

	
	/**
	 * Get the location textfield for the dialog.
	 */
	protected JTextField getLocationTextField()
	{
		return locationField;
	}

	/**
	 * Make an identifier string from the input string.
	 */
	protected String makeNameValid(String srcName)
	{
		// Each run of whitespace becomes one underscore, and other non-identifier characters are
		// dropped without ending that run. Example: "a - b" gives "a_b" and "My  report2" gives
		// "My_report2". A leading digit is kept. An empty input gives "", and a null input throws.
		char c;
		StringBuffer buf = new StringBuffer("");
		char [] chars = srcName.toCharArray();
		boolean isLastCharacterWhitespace = false;

		for (int i=0; i<chars.length; i++)
		{
			c = chars[i];

			if (Character.isJavaIdentifierPart(c))
			{
				isLastCharacterWhitespace = false;
				buf.append(c);
			}
			else if(Character.isWhitespace(c))
			{
				if(isLastCharacterWhitespace == false)
				{
					isLastCharacterWhitespace = true;
					buf.append("_");
				}
			}
		}

		return buf.toString();
	}
	
	/**
	 * Add fields to the top before the base class adds the location fields..
	 */
	protected void prependFields(JPanel mainPanel)
	{
		
	}
	
	/**
	 * Add fields at the bottom <b>after</b> the base class adds the location fields.
	 * 
	 * The default implementation is empty.
	 *
	 */
	protected void appendFields(JPanel mainPanel)
	{
		
	}

	protected JPanel createFieldPanel(Component comp)
	{
		// Gap of 4 pixels; the single component fills the panel's width.
		JPanel p = new JPanel(new BorderLayout(4,4));
		p.add(comp,BorderLayout.CENTER);
		return p;
	}
	
	protected JPanel createFieldPanel(Component comp,Component comp2)
	{
		JPanel p = new JPanel(new BorderLayout(4,4));
		p.add(comp,BorderLayout.CENTER);
		// The second component keeps its preferred width at the right, while the first stretches
		// to fill the rest.
		p.add(comp2,BorderLayout.EAST);
		return p;
	}

	/**
	 * Get the Context for the builder.
	 */
	protected NdAdvisorBuilderContext getAdvisorBuilder()
	{
		return builderContext;
	}


	/**
	 * Get the report details for this dialog.
	 */
	public abstract NdReportDetails getReportDetails();
	
	/**
	 * Create the report details for this dialog from the given report configuration.
	 */
	protected abstract NdReportDetails createReportDetails(NdAdvisorBuilderContext builderContext, NdReportConfig reportDetails);

	/**
	 * Get the report location for this report.
	 */
	public String getReportLocation()
	{
		return locationField.getText();
	}

	/**
	 * When closing with OK, check that the location is an existing directory
	 * or that the user accepts a missing one.
	 */
	@Override
	protected boolean confirmClosing(int closeAction)
	{
		// Only closeAction 0, the OK path, is checked; every other close action always closes.
		boolean closing = true;
		if (closeAction == 0)
		{
			String dirName = locationField.getText();
			File dir = new File(dirName);
			if (!dir.exists())
			{
				// A missing directory is not created here; the dialog closes only if the user
				// confirms with result 0.
				if (builderContext.getDialogs().showOkCancelDialog(
						builderContext.getMainFrame(),
						NdStrings.formatOne("CantFindDirectory", dirName),
						1) == 0)
				{
					closing = true;
				}
				else
				{
					closing = false;
				}
			}
			else if(!dir.isDirectory())
			{
				// An existing path that is not a directory always keeps the dialog open.
				builderContext
						.getDialogs()
						.showInformationDialog(
								builderContext.getMainFrame(),
								NdStrings
										.formatOne("IsNotDirectory", dirName));
				closing = false;
			}
		}
		return closing;
	}
}
