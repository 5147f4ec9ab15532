/*
 * Swing form that asks for an XML file path and whether to overwrite an existing instance or
 * create a new one, shown inside a modal dialog. showOptionsDialog blocks until Finish or Cancel
 * hides the dialog, then reports whether Finish was chosen; callers read getTargetPath and
 * isOverwrite afterwards. The Browse button opens a file chooser that starts in the application's
 * last used directory, and on approval updates and saves that directory. Finish stays disabled
 * until the path field holds text, which is checked on key release and after browsing.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.fairisaac.ruleviz.demo.Application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**                         
 * Options panel for importing from an XML file
 */

public class NdDecGraphImportPanel extends JPanel  implements ActionListener {

	private JLabel targetLabel;
	private JTextField targetField;
	
	private JLabel infoLabel;
	
	private JTextField infoField;
	private JButton browseButton;
	
	private JPanel targetPanel;

	private JPanel formPanel;
	private JPanel spacerPanel;
	private JLabel statusLabel;

	private JPanel buttonBar;
	private JPanel buttonPanel;
	private JButton finishButton;
	private JButton cancelButton;
	
	private JPanel optionsPanel;
	private ButtonGroup optionGroup;

	/**
	 * Tracks the selected radio button; false matches the create option that is selected by
	 * default.
	 */
	private boolean overwrite = false;
	/**
	 * Set by Finish or Cancel just before the dialog is hidden, and read by showOptionsDialog once
	 * the modal show returns.
	 */
	private int result = JOptionPane.CANCEL_OPTION;
	
	private JDialog dialog;

	private static final int DEFAULT_WIDTH = 550;
	private static final int DEFAULT_HEIGHT = 220;
	
	/**
	 * Added to the minimum height to make room for the options group, giving 220 + 80 = 300
	 * pixels.
	 */
	private static final int EXTRA_HEIGHT = 80;
	private static final int PADDING = 12;

	private int minWidth = DEFAULT_WIDTH;
	private int minHeight = DEFAULT_HEIGHT;

  /**
   * Supplies and stores the preferences that hold the directory where browsing starts.
   */
  private Application application;

	public NdDecGraphImportPanel (Application application)
	{
		super();
		this.application = application;
		
		setLayout(new BorderLayout(0, PADDING));
		setBorder(new EmptyBorder(PADDING, PADDING, PADDING, PADDING));
		
		formPanel = new JPanel();
		formPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 0, 2, 0);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		
		targetLabel = new JLabel(NdStrings.lookup("ImportTargetFileLabel"));
		targetPanel = new JPanel();
		targetPanel.setLayout(new BorderLayout());
		targetField = new JTextField();
		// Pinning the field to its initial preferred size stops the text from widening the layout
		// as a long path is typed.
		Dimension preferred = targetField.getPreferredSize();
		targetField.setPreferredSize(preferred);
		// Typing and deleting from the keyboard end in a key release, so the Finish state follows
		// the field text.
		targetField.addKeyListener(new KeyAdapter() 
		{
			public void keyReleased(KeyEvent e) 
			{
				super.keyReleased(e);
				updateFinishEnabled();
			}
		});
		
		browseButton = new JButton(NdStrings.lookup("BrowseButtonLabel"));
		browseButton.setActionCommand("Browse");
		browseButton.setMargin(new Insets(0, 2, 0, 2));
		browseButton.addActionListener(this);
		
		formPanel.add(targetLabel, constraints);
		targetPanel.add(targetField, BorderLayout.CENTER);
		targetPanel.add(browseButton, BorderLayout.EAST);
		formPanel.add(targetPanel, constraints);
		
		add(formPanel, BorderLayout.CENTER);
		
		// Raised once here because the options group below always joins the form.
		minHeight += EXTRA_HEIGHT;
		
		optionsPanel = new JPanel();
		optionsPanel.setLayout(new BorderLayout());
		TitledBorder titledBorder = BorderFactory.createTitledBorder(NdStrings.lookup("AdditionalOptions"));
		optionsPanel.setBorder(titledBorder);

		optionGroup = new ButtonGroup();
		JRadioButton createButton = new JRadioButton(NdStrings.lookup("CreateNewInstanceText"));
		createButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					overwrite = false;
				}
			}
		);
		JRadioButton overwriteButton = new JRadioButton(NdStrings.lookup("OverwriteInstanceText"));
		overwriteButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					overwrite = true;
				}
			}
		);
		optionGroup.add(overwriteButton);
		optionGroup.add(createButton);
		// Create is preselected, which matches the initial overwrite value of false; the listeners
		// keep overwrite in step with later clicks.
		optionGroup.setSelected(createButton.getModel(), true);
		optionsPanel.add(overwriteButton, BorderLayout.NORTH);
		optionsPanel.add(createButton, BorderLayout.CENTER);

		formPanel.add(optionsPanel, constraints);

		// the bottom button bar.
		buttonBar = new JPanel();
		buttonBar.setLayout(new BorderLayout(0,5));
		JSeparator item = new JSeparator();
		buttonBar.add(item, BorderLayout.NORTH);
		
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0,0));
		finishButton  = new JButton(NdStrings.lookup("FinishButtonLabel"));
		finishButton.setActionCommand("Finish");
		finishButton.setMargin(new Insets(2,5,2,5));
		// The widened size object is shared with the Cancel button, so both buttons have the same
		// width.
		Dimension size = finishButton.getPreferredSize();
 		size.width += 20;
		finishButton.setPreferredSize(size);
		finishButton.addActionListener(this);
		finishButton.setEnabled(false);
		cancelButton  = new JButton(NdStrings.lookup("CancelButtonLabel"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.setMargin(new Insets(2,5,2,5));
		cancelButton.setPreferredSize(size);
		cancelButton.addActionListener(this);
		
		buttonPanel.add(finishButton);
		buttonPanel.add(cancelButton);
		buttonBar.add(buttonPanel, BorderLayout.SOUTH);
		add(buttonBar, BorderLayout.SOUTH);
		
	}
	
	/**
	 * Update the finish button enabled state based solely on the target field
	 * text value.
	 * 
	 */		
	private void updateFinishEnabled()
	{
		// Any text, even spaces, enables Finish; an empty field disables it.
		boolean enable = (targetField.getText().length() > 0);
		finishButton.setEnabled(enable);
	}

	/**                                                                             
	 * Display options dialog           
	 */
	public boolean showOptionsDialog (Component parent)
	{
		// The dialog is modal, so show blocks here until actionPerformed hides it or the user
		// closes it; the dialog is then disposed, and a new one is built on each call.
		dialog = new OptionsDialog(JOptionPane.getFrameForComponent(parent), this, 
															 NdStrings.lookup("ImportOptionsDialogTitle"));
		dialog.show();
		dialog.dispose();
		
		return result == JOptionPane.OK_OPTION;
	}
		
	/**
	 * Set the target path
	 */
	public void setTargetPath (String path)
	{
		targetField.setText(path);
	}

	/**
	 * Return the currently entered target path
	 */
	public String getTargetPath ()
	{
		return targetField.getText();
	}
	
	/** 
	 * Return overwrite setting
	 */
	public boolean isOverwrite ()
	{
		return overwrite;
	}

	public void actionPerformed (ActionEvent e)
	{
		// A cancelled browse returns null, and a Swing text field treats null text as empty, so
		// cancelling clears the field and disables Finish.
		if ("Browse".equals(e.getActionCommand())) {
			String selection = browseForFile();
			targetField.setText(selection);
			updateFinishEnabled();
		}

		// The dialog field is set by showOptionsDialog, so Finish and Cancel work only while the
		// panel is shown through it.
		if ("Finish".equals(e.getActionCommand())) {
			result = JOptionPane.OK_OPTION;
			dialog.hide();
		}

		if ("Cancel".equals(e.getActionCommand())) {
			result = JOptionPane.CANCEL_OPTION;
			dialog.hide();
		}
	}

	private String browseForFile ()
	{
		String extension = "xml";
		// A temporary frame parents the chooser and is disposed once the chooser returns.
		Frame fr = new Frame();
		String fsmlPath = null;
		WorkspaceFileChooser chooser = new WorkspaceFileChooser();
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension(extension);
		chooser.setFileFilter(filter);
		chooser.setCurrentDirectory(application.getPreferences().getLastUsedDirectory());
		
		int result;
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setDialogTitle(NdStrings.lookup("FileDialogTitle"));
		result = chooser.showOpenDialog(fr);
		fr.dispose();
		// Only an approved choice updates and saves the last used directory; any other result
		// returns null.
		if(result == JFileChooser.APPROVE_OPTION) {
			application.getPreferences().setLastUsedDirectory(chooser.getCurrentDirectory());
			application.savePreferences();
			fsmlPath = chooser.getSelectedFile().getAbsolutePath();
			// The extension is added when missing, so "graph" becomes "graph.xml" while
			// "graph.xml" is kept.
			if (!fsmlPath.endsWith(extension)) {
				fsmlPath += "." + extension;
			}
		}
		return fsmlPath;
	}

	public Dimension getPreferredSize()
	{
		Dimension preferred = super.getPreferredSize();
		// Each dimension is at least its minimum, so a smaller layout still reports 550 by 300.
		preferred.width = Math.max(preferred.width, minWidth);
		preferred.height = Math.max(preferred.height, minHeight);
		return preferred;
	}
	
	class OptionsDialog extends JDialog
	{
		public OptionsDialog(Frame frame, JPanel panel, String title)
		{
		  // Passing true makes the dialog modal, which showOptionsDialog relies on to wait for a
		  // choice.
		  super(frame, true);
			setTitle(title);
			setSize(DEFAULT_WIDTH, 400); 
			setMinimumSize(new Dimension(DEFAULT_WIDTH,400));
			// Closing through the window frame disposes the dialog without changing result.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			getContentPane().add(panel);
			setLocationRelativeTo(null);  
		}	
	} 
			

}
