/*
 * Builds the settings form for a table import and shows it in a modal dialog: an import path field
 * with a Browse button, a read-only properties path derived from it, an optional append-or-insert
 * choice, and Finish and Cancel buttons. A caller runs launchDialog, which blocks until Finish or
 * Cancel hides the dialog. The caller then reads getImportFilePath, getPropertiesFilePath and
 * getAppendOnlyOption. Key releases in the path field and Browse results both refresh the derived
 * properties path and the Finish button's enabled state. The result field carries the chosen
 * button from actionPerformed back to launchDialog, and appendOnly carries the radio choice.
 */
package com.quarilix.devtools.dectable.csvsupport;

import com.quarilix.template.metaphor.dectable.NdDecTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * This panel allows the user to specify a table import: the file to open and,
 * for some table layouts, whether records are only appended or inserted.
 * It also launches the file chooser when browsing.
 */

public class NdDecTableImportOptionsPanel extends JPanel implements ActionListener
{
    private JLabel targetFileLabel;
    private JTextField importFileField;
    private JLabel propertiesFileLabel;
    private JTextField propertiesFileField;
    private JButton browseButton;
    private JPanel importFilePanel;
    private JPanel formPanel;
    private JPanel headerPanel;
    private JLabel titleLabel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JButton finishButton;
    private JButton cancelButton;
    private JPanel optionsPanel;
    /**
     * Stays null when the table layout is 2, because the radio buttons are then never built.
     */
    private ButtonGroup appendModeGroup;
    /**
     * Starts false to match the insert button, which the constructor selects by default; only the
     * radio listeners change it.
     */
    private boolean appendOnly = false;
    /**
     * Only the Finish action sets OK_OPTION; launchDialog compares against it to decide its return
     * value.
     */
    private int result = JOptionPane.CANCEL_OPTION;
    /**
     * Set by launchDialog; actionPerformed hides it on Finish or Cancel, so those actions need
     * launchDialog to have run first.
     */
    private JDialog dialog;
  
    private static final int DEFAULT_WIDTH = 550;
    private static final int DEFAULT_HEIGHT = 220; //preferred height of standard fields
    private static final int OPTIONS_HEIGHT = 80; //additional height for the options panel

    private static final int GAP = 12;

    private int preferredWidth = DEFAULT_WIDTH;
    /**
     * Grows by OPTIONS_HEIGHT in the constructor when the options panel is added; getPreferredSize
     * uses it as a floor.
     */
    private int preferredHeight = DEFAULT_HEIGHT;

    public NdDecTableImportOptionsPanel(NdDecTableModel tableModel)
    {
        GridBagConstraints constraints;

        this.setLayout(new BorderLayout(0, GAP));

        //create header panel
        headerPanel = new JPanel();
        headerPanel.setLayout(new BorderLayout(0, 0));
        titleLabel = new JLabel(NdStrings.getString("ImportOptionsDialogTitle"));
        headerPanel.add(titleLabel, BorderLayout.NORTH);
        JSeparator separator = new JSeparator();
        headerPanel.add(separator, BorderLayout.SOUTH);
        this.add(headerPanel, BorderLayout.NORTH);

        //add padding around central panel
        this.setBorder(new EmptyBorder(GAP, GAP, GAP, GAP));

        //create central panel
        formPanel = new JPanel();
        formPanel.setLayout(new GridBagLayout());
       
        constraints = new GridBagConstraints();

        constraints.insets = new Insets(2, 0, 2, 0);
        constraints.fill = GridBagConstraints.BOTH;
        
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        targetFileLabel = new JLabel(NdStrings.getString("ImportTargetFileLabel"));

        importFilePanel = new JPanel();
        importFilePanel.setLayout(new BorderLayout());

        importFileField = new JTextField();
        Dimension mySize = importFileField.getPreferredSize();
        importFileField.setPreferredSize(mySize);
        importFileField.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent event)
            {
                super.keyReleased(event);
                // Runs on every key release, so the derived properties path and the Finish state
                // follow each keystroke in the path field.
                propertiesFileField.setText(getPropertiesFilePath());
                updateFinishEnabled();
            }
        });

        browseButton = new JButton(NdStrings.getString("BrowseButtonLabel"));
        browseButton.setActionCommand("Browse");
        browseButton.setMargin(new Insets(0, 2, 0, 2));
        browseButton.addActionListener(this);

        formPanel.add(targetFileLabel, constraints);
        importFilePanel.add(importFileField, BorderLayout.CENTER);
        importFilePanel.add(browseButton, BorderLayout.EAST);
        formPanel.add(importFilePanel, constraints);

        propertiesFileLabel = new JLabel(NdStrings.getString("ExportPropertiesFileLabel"));
        propertiesFileField = new JTextField();
        propertiesFileField.setPreferredSize(mySize);
        // Disabled because its text is always derived from the import path and never entered by
        // the user.
        propertiesFileField.setEnabled(false);
        
        formPanel.add(propertiesFileLabel, constraints);
        formPanel.add(propertiesFileField, constraints);

        this.add(formPanel, BorderLayout.CENTER);
        
        // Only layouts other than 2 get the append/insert choice and the extra 80 pixels of
        // height; for example, 220 becomes 300.
        if (tableModel.getTableInfo().getTableLayout() != 2)
        {
            preferredHeight += OPTIONS_HEIGHT;
            optionsPanel = new JPanel();
            optionsPanel.setLayout(new BorderLayout());
            TitledBorder optionsBorder = BorderFactory.createTitledBorder(NdStrings.getString("AdditionalOptions"));
            optionsPanel.setBorder(optionsBorder);
            appendModeGroup = new ButtonGroup();
            final JRadioButton appendOnlyButton = new JRadioButton(NdStrings.getString("AppendOnlyText"));
            appendOnlyButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    appendOnly = true;
                }
            });
            JRadioButton upsertButton = new JRadioButton(NdStrings.getString("InsertOnlyText"));
            upsertButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    appendOnly = false;
                }
            });
            appendModeGroup.add(upsertButton);
            appendModeGroup.add(appendOnlyButton);
            // Insert is preselected, which matches appendOnly starting as false even if the user
            // never clicks a radio button.
            appendModeGroup.setSelected(upsertButton.getModel(), true);
            optionsPanel.add(upsertButton, BorderLayout.NORTH);
            optionsPanel.add(appendOnlyButton, BorderLayout.CENTER);
            formPanel.add(optionsPanel, constraints);
        }
        
        //create footer panel
        footerPanel = new JPanel();
        footerPanel.setLayout(new BorderLayout(0, 5));
        JSeparator separator2 = new JSeparator();
        footerPanel.add(separator2, BorderLayout.NORTH);
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        finishButton = new JButton(NdStrings.getString("FinishButtonLabel"));
        finishButton.setActionCommand("Finish");
        finishButton.setMargin(new Insets(2, 5, 2, 5));
        mySize = finishButton.getPreferredSize();
        mySize.width += 20;
        finishButton.setPreferredSize(mySize);
        finishButton.addActionListener(this);
        // Stays disabled until updateFinishEnabled finds a non-empty import path, so Finish cannot
        // confirm an empty path.
        finishButton.setEnabled(false);

        cancelButton = new JButton(NdStrings.getString("CancelButtonLabel"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.setMargin(new Insets(2, 5, 2, 5));
        cancelButton.setPreferredSize(mySize);
        cancelButton.addActionListener(this);

        buttonPanel.add(finishButton);
        buttonPanel.add(cancelButton);

        footerPanel.add(buttonPanel, BorderLayout.SOUTH);

        this.add(footerPanel, BorderLayout.SOUTH);
    }

    private void updateFinishEnabled() 
    {
        // Any character counts, so a path of only spaces still enables Finish.
        boolean enableFinish = importFileField.getText().length() > 0;
        finishButton.setEnabled(enableFinish);
    }

    /**
     * Launch modal dialog
     * @param parent the parent component to use to get the Frame to use as the dialog parent
     * @return true if the finish button was pressed, and false otherwise
     */
    public boolean launchDialog(Component parent)
    {
        // The panel is placed in a new modal dialog on each launch; getFrameForComponent finds the
        // frame that owns the given component.
        dialog = new ModalHostDialog(JOptionPane.getFrameForComponent(parent), this, NdStrings.getString("ImportOptionsDialogTitle"));
        // Blocks because the dialog is modal, and returns once actionPerformed hides it on Finish
        // or Cancel.
        dialog.show();
        dialog.dispose();
        // True only when Finish set result to OK_OPTION before the dialog was hidden.
        return result == JOptionPane.OK_OPTION;
    }

    public String getImportFilePath()
    {
        return importFileField.getText();
    }
    
    public String getPropertiesFilePath()
    {
        // Everything from the last '.' in the file name is replaced by .properties.
        // "rules/table.csv" gives "rules/table.properties", "table" gives "table.properties" and
        // "dir.v1/table" gives "dir.v1/table.properties".
        String importFileName = getImportFilePath();
        String propertiesFileName = null;
        // lastIndexOf gives -1 when a character is absent, so with no dot the test is false. A dot
        // that appears only in a folder name sits before the last separator, so it is not
        // stripped. An empty path gives ".properties".
        if(importFileName.lastIndexOf(".") > Math.max(importFileName.lastIndexOf('/'), importFileName.lastIndexOf('\\'))){
            propertiesFileName = importFileName.substring(0, importFileName.lastIndexOf("."));
        }
        else {
            propertiesFileName = importFileName;
        }
        propertiesFileName = propertiesFileName + ".properties";
        return propertiesFileName;
    }

    public boolean getAppendOnlyOption()
    {
        return appendOnly;
    }
    
    @Override
    public void actionPerformed(ActionEvent event)
    {
        if ("Browse".equals(event.getActionCommand()))
        {
            // open file chooser and set the file path in the text field
            Frame nonModalFrame = new Frame();
            FileDialog browseDialog = new FileDialog(nonModalFrame, NdStrings.getString("FileDialogTitle"), FileDialog.LOAD);
            browseDialog.show();
            // When the chooser is cancelled, getFile returns null, and the import field is left
            // unchanged.
            if (browseDialog.getDirectory() != null && browseDialog.getFile() != null)
            {
                String fileName = browseDialog.getDirectory() + browseDialog.getFile();
                importFileField.setText(fileName);
                // The properties field is refreshed from the browsed path.
                propertiesFileField.setText(getPropertiesFilePath());
            }
            nonModalFrame.dispose();
            // Runs whether or not a file was picked, so the Finish state always matches the
            // current field text.
            updateFinishEnabled();
        }
        if ("Finish".equals(event.getActionCommand()))
        {
            result = JOptionPane.OK_OPTION;
            // Hiding the dialog releases the blocked show call in launchDialog, which then
            // disposes it.
            dialog.hide();
        }
        if ("Cancel".equals(event.getActionCommand()))
        {
            result = JOptionPane.CANCEL_OPTION;
            dialog.hide();
        }
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension preferredSize = super.getPreferredSize();
        // Each dimension takes the larger of the layout's size and the floor. For example, a
        // layout size of 400 by 180 with the options panel shown becomes 550 by 300.
        preferredSize.width = Math.max(preferredSize.width, preferredWidth);
        preferredSize.height = Math.max(preferredSize.height, preferredHeight);
        return preferredSize;
    }

    /**
     * Modal dialog hosting the panel.
     */
    class ModalHostDialog extends JDialog
    {
        public ModalHostDialog(Frame parent, JPanel thePanel, String thePanelTitle)
        {
            // Passing true makes the dialog modal, so show blocks the caller until the dialog is
            // hidden.
            super(parent, true);
            this.setTitle(thePanelTitle);
            // The dialog opens at 550 by 400 and cannot be shrunk below that, which is larger than
            // the panel's own preferred height.
            this.setSize(DEFAULT_WIDTH, 400);
            this.setMinimumSize(new Dimension(DEFAULT_WIDTH, 400));
            this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            getContentPane().add(thePanel);
            // A null reference centers the dialog on the screen instead of over the parent frame.
            this.setLocationRelativeTo(null);
        }
    }
}
