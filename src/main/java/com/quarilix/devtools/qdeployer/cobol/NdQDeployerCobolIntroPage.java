/*
 * Builds and reads the COBOL options page of the deployer wizard: output directory, entry-point
 * resource, program name, maximum string length, subprogram prefix, nested-program and split-code
 * switches, copyfile prefix and line limit. Most input controls report edits through a listener
 * that calls updateFinishButton, which asks isFinishEnabled whether the required values are
 * present and toggles the wizard's Finish button. initPage fills a default output path, and
 * validatePage checks and prepares the file system and the prefix when the user proceeds. The
 * getters hand the entered values to the generator. Both prefix fields use PrefixDocument, which
 * admits only letters and digits, and the split checkbox enables or disables the copyfile prefix
 * and line limit fields together.
 */
package com.quarilix.devtools.qdeployer.cobol;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.devtools.qdeployer.NdQDeployerContinueErrorDialog;
import com.quarilix.devtools.qdeployer.NdQDeployerWizard;
import com.quarilix.devtools.qdeployer.NdQDeployerWizardPage;
import com.quarilix.devtools.rules.NdDevEditorResourceComboBox;
import com.quarilix.devtools.rules.NdDevFunctionResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ui.fields.NdIntegerField;
import com.quarilix.ui.fields.NdUnconfirmedValueException;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdComparable;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** 
 * A wizard page that collects the COBOL generator inputs. Plain access to
 * the entered values is provided through this class for convenience.
 *
 */
@SuppressWarnings({"serial", "rawtypes"})
public class NdQDeployerCobolIntroPage extends NdQDeployerWizardPage {
    
    // The combo lists ResourceItem wrappers, so a selected item must be unwrapped before use, as
    // getEntryPointResource does.
    private EditableComboBox entryPointCombo;
    private JTextField outputPathField;
    private JButton browseButton;
    private JTextField cobolProgramNameField;
    // Filled with a long value but read back as an int by getCobolMaxStringLength.
    private NdIntegerField maxStringLengthField;
    private JCheckBox nestedProgramsCheckBox;
    private JTextField subprogramPrefixField;
    private JTextField copyfilePrefixField;
    // Controls whether copyfilePrefixField and lineLimitField are editable;
    // updateSplitFieldsEnabled applies its state.
    private JCheckBox splitGeneratedCodeCheckBox;
    private NdIntegerField lineLimitField;

    /**
     * Filter that rejects every resource.
     */
    class NoResourceFilter implements NdDevResourceFilter {
        public boolean isResourceAllowed(NdDevResource resource) {
            return false;
        }
    }

    /** 
     * Creates the page and builds its layout.
     * 
     * @param wizard the wizard that owns this page.
     */
    public NdQDeployerCobolIntroPage(NdQDeployerWizard wizard) {
        // buildLayout runs after the superclass constructor because it adds to the content pane
        // and reads the wizard's builder context.
        super(wizard, NdStrings.get("CobolIntroMessage"));

        buildLayout();
    }

    // Passing null and false is enough because isFinishEnabled consults only the field values, not
    // its arguments. Every listener on this page calls this, so the Finish button tracks the
    // current input.
    private void updateFinishButton() {
        getWizard().getFinishButton().setEnabled(
                        isFinishEnabled(null, false));
    }

    /**
     * Convenience method. Tries to get the advisor.home property.
     */
    private String getAdvisorHome() {
        return getWizard().getBuilderContext().getProperties().getProperty("advisor.home");
    }

    /**
     * Convenience method. Returns the display name of the current project.
     */
    private String getProjectName() {
        return getWizard().getBuilderContext().getProjectManager().getProjectResource().getDisplayName();
    }

    // Builds its item list from the resource tree around its base resource rather than from a
    // fixed list; only the classes passed to the constructor are searched.
    private class EntryPointComboBox extends NdDevEditorResourceComboBox {
        
        public EntryPointComboBox(NdAdvisorBuilderContext builderContext, Class[] classes) {
            super(builderContext, classes);
        }

        /**
         * @see com.quarilix.devtools.ui.EditableComboBox#getComboItemArray()
         */
        public ComboItemArray getComboItemArray() {
            // Items come from three sources for each class: the SRL resource of an SRL template,
            // resources of the class found under the template, and resources from
            // collectResources; ignored resources are skipped in every case.
            ComboItemArray ret = new ComboItemArray();
            
            /* get the nearest template resource */
            NdDevResource baseres = getBaseResource();
            // Without a base resource, or with no template ancestor, tres is null and only
            // collectResources can contribute items.
            NdDevResource tres = 
                baseres != null ? baseres.findNearestAncestorResource(NdDevTemplateResource.class) : null;
    
            /* loop over the class types that we are looking for */
            if (getSelectedClasses() != null) {
                for (int ics = 0; ics<getSelectedClasses().length; ics++) {
                    Class cc = getSelectedClasses()[ics];
                    
                    /* add SRL resource */
                    if (tres instanceof NdDevSrlTemplateResource) {
                        final NdDevSrlTemplateResource stres = 
                            (NdDevSrlTemplateResource) tres;
    
                        // It is added only when it is an instance of the class currently searched
                        // and is not on the ignore list.
                        ResourceItem anstackedResourceItem = new ResourceItem(stres.getSrlResource());
                        if (cc.isInstance(stres.getSrlResource()) && !isIgnoredResource(anstackedResourceItem)) {
                            ret.add(anstackedResourceItem);
                        }
                    }
                    
                    /*
                     * add the resources of this class that the template
                     * resource contains
                     */
                    if (tres != null && tres.canContainResourceClass(cc)) {
                        // Searched only when the template reports that it can contain this class.
                        NdDevResource reslist[] = NdDevResourceManager.findResourcesOfClass(tres, cc);
    
                        /*
                         * loop through all matching resources of this class and
                         * add to return list
                         */
                        for (int ir = 0; ir < reslist.length; ir++) {
                            ResourceItem anstackedResourceItem = new ResourceItem(reslist[ir]);
                            if (!isIgnoredResource(anstackedResourceItem)) {
                                ret.add(anstackedResourceItem);
                            }
                        }
                    }
                    
                    /* find additional resources */
                    Vector addIncludeFiles = new Vector();
                    // collectResources fills the vector with further resources of the class; only
                    // these are checked against items already in the list with lookup, unlike the
                    // two sources above.
                    collectResources(cc, addIncludeFiles);
                    for (int i=0; i<addIncludeFiles.size(); i++) {
                        NdDevResource additionalInclude = (NdDevResource) addIncludeFiles.elementAt(i);
                        ResourceItem anstackedResourceItem = new ResourceItem(additionalInclude);
                        if (!isIgnoredResource(anstackedResourceItem) && ret.lookup(anstackedResourceItem) == -1) {
                            ret.add(anstackedResourceItem);
                        }
                        
                    }
                }
            }
    
            /* sort the list before returning */
            ret.sortAll();
            
            // The list has been sorted through ResourceItem.compareTo, which orders by name only
            // among items that share a parent.
            return ret;
        }

    }
    
    // Wraps a resource so the combo shows its label and image while keeping the original for
    // getEntryPointResource; the wrapper is built from the wrapped resource's manager, label and
    // image.
    private class ResourceItem extends NdDevResource {
        private NdDevResource resource;

        /**
         * @param resItem the resource wrapped by this item
         */
        protected ResourceItem(NdDevResource resItem) {
            super(resItem.getResourceManager(), resItem.getLabel(), resItem.getImage());
            resource = resItem;
        }
        
        /**
         * Names are compared case-insensitively whatever ignoreCase says, and only when both are
         * ResourceItems with the same parent resource; any other pair compares as equal (0), so
         * such pairs are not ordered by name.
         */
        public int compareTo(NdComparable obj, boolean ignoreCase) {
            String a, b;
            a = b = "";      

            if (obj instanceof ResourceItem && getParentResource() == ((NdDevResource) obj).getParentResource()) {
                return compareStringsIgnoreCase(resource.getName(), ((ResourceItem) obj).getResource()
                        .getName());
            }
            return 0;
        }
        
        public NdDevResource getResource() {
            return resource;
        }
    }
        
    // Opens a directory chooser and writes the result into the output path, appending the
    // project's deploy folder name unless the chosen folder already has it.
    private class BrowseButtonListener implements ActionListener {
        
        public void actionPerformed(ActionEvent e) {
            String initialSelection = getAdvisorHome();
            String path = outputPathField.getText().trim();
            // With typed text the chooser starts at the parent of that path, not the path itself;
            // for example, /opt/adv/deployLoans starts at /opt/adv. With a blank field it starts
            // at advisor.home.
            if (path.length() != 0) {
                initialSelection = path;
                File pathFile = new File(path);
                initialSelection = pathFile.getParent();
            }
            
            DirectoryChooser chooser = new DirectoryChooser(initialSelection);
            String retval = chooser.chooseDirectory(getWizard().getDialog().getParent());

            // Example: for project Loans the default name is deployLoans; choosing /out yields
            // /out/deployLoans, while choosing /out/DEPLOYLOANS keeps that path as is because the
            // name test ignores case.
            String defaultName = "deploy" + getProjectName();
            // A null or empty result means nothing was chosen, and the field is left unchanged.
            if (retval != null && retval.length() > 0) {
                if (!chooser.getSelectedFile().getName().equalsIgnoreCase(defaultName)) {
                    outputPathField.setText(retval + File.separator + defaultName);
                } else {
                    outputPathField.setText(retval);
                }
            }
            
            // Runs whether or not a directory was chosen; outputPathField has no listener of its
            // own, so the Finish state is re-evaluated here after its text changes.
            updateFinishButton();
        }
        
    }

    private class EntryPointComboListener implements ComboBoxListener {
        
        /* (non-Javadoc)
         * @see com.quarilix.devtools.ui.ComboBoxListener#onNdComboBoxEvent(com.quarilix.devtools.ui.ComboBoxEvent)
         */
        public void onNdComboBoxEvent(ComboBoxEvent t) {
            updateFinishButton();
        }
        
    }
    
    // Attached to the integer fields, which are watched by key release rather than by document
    // events; only keyReleased acts, when the field text already includes the key.
    private class FieldKeyListener implements KeyListener {
        
        /* (non-Javadoc)
         * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
         */
        public void keyTyped(KeyEvent e) {
            /* ignore */
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
         */
        public void keyPressed(KeyEvent e) {
            /* ignore */
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
         */
        public void keyReleased(KeyEvent e) {
            updateFinishButton();
        }
    }
    
    // Reacts to any insert, removal or attribute change in the program name's document, so pasted
    // and programmatic edits also update Finish.
    private class FieldDocumentListener implements DocumentListener {
        
        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
         */
        public void insertUpdate(DocumentEvent e) {
            updateFinishButton();
        }
        
        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
         */
        public void removeUpdate(DocumentEvent e) {
            updateFinishButton();
        }
        
        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
         */
        public void changedUpdate(DocumentEvent e) {
            updateFinishButton();
        }
        
    }

    // Creates every control with its default value and listeners, then places them on a
    // GridBagLayout in rows 0 to 8, from output path down to line limit.
    private void buildLayout() {
        JLabel outputPathLabel = 
            new JLabel(NdStrings.get("GeneratedOutputLocation") + NdLocalizedConstants.getColon());
        JPanel outputPanel = new JPanel(new BorderLayout(5,0));
        outputPathField = new JTextField();
        outputPathField.setColumns(60);
        outputPanel.add(outputPathField, BorderLayout.CENTER);
        
        browseButton = new JButton(NdStrings.get("Browse"));
        browseButton.setMnemonic(KeyEvent.VK_B);
        NdUtil.applyAmpersandMnemonic(browseButton);
        // Keeps Browse from becoming the dialog's default button, so pressing Enter does not open
        // the chooser.
        browseButton.setDefaultCapable(false);
        browseButton.addActionListener(new BrowseButtonListener());
        outputPanel.add(browseButton, BorderLayout.EAST);
        
        JLabel entryPointLabel = 
            new JLabel(NdStrings.get("EntryPoint") + NdLocalizedConstants.getColon());
        
        // The entry point may be a ruleset or a function resource; these are the classes the combo
        // searches in getComboItemArray.
        Class[] classes = 
            {
                NdDevRulesetResource.class, 
                NdDevFunctionResource.class
            };
        
        entryPointCombo = 
            new EntryPointComboBox(getWizard().getBuilderContext(), classes);
        // Not editable, so the entry point can only be set by picking a listed resource.
        entryPointCombo.setEditable(false);
        entryPointCombo.addComboListener(new EntryPointComboListener());
                
        JLabel programNameLabel = 
            new JLabel(NdStrings.get("COBOLProgramName") + NdLocalizedConstants.getColon());
        // Sets only the visible width in columns; the 8-character limit on the name is enforced in
        // validatePage.
        final int PROGRAMNAME_LENGTH = 57;
        cobolProgramNameField = new JTextField(PROGRAMNAME_LENGTH);
        cobolProgramNameField.setText(NdStrings.get("COBOLProgramNameDefault"));
        cobolProgramNameField.getDocument().addDocumentListener(new FieldDocumentListener());
        
        JLabel maxStringLabel =
            new JLabel(NdStrings.get("MaxStringLength") + NdLocalizedConstants.getColon());
        maxStringLengthField = new NdIntegerField();
        maxStringLengthField.setConfirmer(null);
        maxStringLengthField.setDecimalAllowed(false);
        maxStringLengthField.setNegativeAllowed(false);
        // Five characters with no sign or decimal point cap the value at 99999, which fits an int
        // for getCobolMaxStringLength; the field starts at 500.
        final int MAX_SL_LENGTH = 5; // 99999
        maxStringLengthField.setMaximumChars(MAX_SL_LENGTH);
        final long DEFAULT_MAX_SL = 500L;
        maxStringLengthField.setLongValue(DEFAULT_MAX_SL);
        // A key listener rather than a document listener, so only keystrokes in this field
        // re-check Finish.
        maxStringLengthField.addKeyListener(new FieldKeyListener());

        nestedProgramsCheckBox = new JCheckBox(NdStrings.get("UseNestedPrograms"));

        subprogramPrefixField = new JTextField();
        // Only ASCII letters and digits may be inserted. Lower case is accepted while typing
        // and upper-cased on Enter or focus loss by normalizeSubprogramPrefix.
        subprogramPrefixField.setDocument(new PrefixDocument(
                "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        // Enter and focus loss both normalize, so once the user moves on the field holds an
        // upper-case value, or BA if it was left blank.
        subprogramPrefixField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                normalizeSubprogramPrefix();
            }
        });
        subprogramPrefixField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                normalizeSubprogramPrefix();
            }
        });
        JLabel subprogramPrefixLabel = new JLabel(
                NdStrings.get("SubprogramPrefix") + NdLocalizedConstants.getColon());
        // Set after setDocument so the default goes through PrefixDocument and stays in the field;
        // text placed before the document swap would be discarded with the old document.
        subprogramPrefixField.setText("BA");

        // Starts unchecked, matching the disabled state given below to the copyfile prefix and
        // line limit fields.
        splitGeneratedCodeCheckBox = new JCheckBox(NdStrings.get("SplitGeneratedCode"));
        splitGeneratedCodeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateSplitFieldsEnabled();
            }
        });

        copyfilePrefixField = new JTextField();
        // Same letter-and-digit filter as the subprogram prefix; its normalization falls back to
        // CBLPGM instead of BA.
        copyfilePrefixField.setDocument(new PrefixDocument(
                "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        copyfilePrefixField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                normalizeCopyfilePrefix();
            }
        });
        copyfilePrefixField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                normalizeCopyfilePrefix();
            }
        });
        // The leading spaces indent this label and the line limit label under the split checkbox
        // in the layout.
        JLabel copyfilePrefixLabel = new JLabel("          " + 
                NdStrings.get("CopyfilePrefix") + NdLocalizedConstants.getColon());
        copyfilePrefixField.setText("CBLPGM");
        copyfilePrefixField.setEnabled(false);
        copyfilePrefixField.setBackground(RuleResourceBase.controlFace);

        JLabel lineLimitLabel = new JLabel("          " + 
                NdStrings.get("LineLimit") + NdLocalizedConstants.getColon());
        lineLimitField = new NdIntegerField();
        lineLimitField.setConfirmer(null);
        lineLimitField.setDecimalAllowed(false);
        lineLimitField.setNegativeAllowed(false);
        // Nine digits cap the value at 999,999,999, below the int maximum of 2,147,483,647, so the
        // cast in getLineLimit cannot overflow; the field starts at 100000.
        lineLimitField.setMaximumChars(9);
        lineLimitField.setLongValue(100000L);
        lineLimitField.addKeyListener(new FieldKeyListener());
        // Stays disabled with the control-face background until the split checkbox is checked;
        // updateSplitFieldsEnabled keeps the state and color of both split fields in step.
        lineLimitField.setEnabled(false);
        lineLimitField.setBackground(RuleResourceBase.controlFace);

        // layout
        getContentPane().setLayout(new GridBagLayout());
        // One constraints object is reused for every cell, so each add resets the gridx,
        // gridwidth, weightx and insets it depends on; a value left from the previous cell would
        // otherwise carry into the next.
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        
        // Labels take column 0 with no extra width and a 5-pixel right gap; fields take columns 1
        // and 2 with weight 1.0, so they absorb horizontal resizing.
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 0.0;
        cons.insets = new Insets(5, 0, 5, 5);
        cons.gridwidth = 1;
        getContentPane().add(outputPathLabel, cons);
        
        cons.gridx = 1;
        cons.weightx = 1.0;
        cons.insets = new Insets(5, 0, 5, 0);
        cons.gridwidth = 2;
        getContentPane().add(outputPanel, cons);

        cons.gridy = 1;
        cons.gridx = 0;
        cons.weightx = 0.0;
        cons.insets = new Insets(5, 0, 5, 5);
        cons.gridwidth = 1;
        getContentPane().add(entryPointLabel, cons);

        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 1;
        cons.weightx = 1.0;
        cons.insets = new Insets(5, 0, 5, 0);
        cons.gridwidth = 2;
        getContentPane().add(entryPointCombo, cons);
        
        cons.gridy = 2;
        cons.gridx = 0;
        cons.weightx = 0.0;
        cons.insets = new Insets(5, 0, 5, 5);
        cons.gridwidth = 1;
        getContentPane().add(programNameLabel, cons);

        cons.gridx = 1;
        cons.weightx = 1.0;
        cons.insets = new Insets(5, 0, 5, 0);
        cons.gridwidth = 2;
        getContentPane().add(cobolProgramNameField, cons);
        
        cons.gridy = 3;
        cons.gridx = 0;
        cons.weightx = 0.0;
        cons.insets = new Insets(5, 0, 5, 5);
        cons.gridwidth = 1;
        getContentPane().add(maxStringLabel, cons);
        
        cons.gridx = 1;
        cons.weightx = 1.0;
        cons.insets = new Insets(5, 0, 5, 0);
        cons.gridwidth = 2;
        getContentPane().add(maxStringLengthField, cons);

        cons.gridy = 4;
        cons.gridx = 0;
        cons.weightx = 0.0;
        cons.insets = new Insets(5, 0, 5, 5);
        cons.gridwidth = 1;
        getContentPane().add(subprogramPrefixLabel, cons);
        
        cons.gridx = 1;
        cons.weightx = 1.0;
        cons.insets = new Insets(5, 0, 5, 0);
        cons.gridwidth = 2;
        getContentPane().add(subprogramPrefixField, cons);

        // The two checkboxes span all three columns, each on a row of its own.
        cons.gridy = 5;
        cons.gridx = 0;
        cons.weightx = 1.0;
        cons.insets = new Insets(5, 0, 5, 5);
        cons.gridwidth = 3;
        getContentPane().add(nestedProgramsCheckBox, cons);
        
        cons.gridy = 6;
        cons.gridx = 0;
        cons.weightx = 1.0;
        cons.insets = new Insets(5, 0, 5, 5);
        cons.gridwidth = 3;
        getContentPane().add(splitGeneratedCodeCheckBox, cons);
        
        cons.gridy = 7;
        cons.gridx = 0;
        cons.weightx = 0.0;
        cons.insets = new Insets(5, 0, 5, 5);
        cons.gridwidth = 1;
        getContentPane().add(copyfilePrefixLabel, cons);
        
        cons.gridx = 1;
        cons.weightx = 1.0;
        cons.insets = new Insets(5, 0, 5, 0);
        cons.gridwidth = 2;
        getContentPane().add(copyfilePrefixField, cons);


        cons.gridy = 8;
        cons.gridx = 0;
        cons.weightx = 0.0;
        cons.insets = new Insets(5, 0, 5, 5);
        cons.gridwidth = 1;
        getContentPane().add(lineLimitLabel, cons);
        
        cons.gridx = 1;
        cons.weightx = 1.0;
        cons.insets = new Insets(5, 0, 5, 0);
        cons.gridwidth = 2;
        getContentPane().add(lineLimitField, cons);

    }

    /**
     * @see com.quarilix.devtools.qdeployer.NdQDeployerWizardPage#isFinishEnabled(Object,
     *      boolean)
     */
    @Override
    protected boolean isFinishEnabled(Object prevSelection,
                    boolean thisPageRequestedLastState) {
        // An unconfirmed value in the integer field counts as not finishable through the catch
        // below.
        try {
            // Finish needs a selected entry point with non-empty editor text, a non-empty program
            // name and output path, and a max string length of at least 1. Example: a max string
            // length of 0 disables Finish even when every text field is filled. Line limit and
            // prefixes are not checked here.
            if (entryPointCombo.getSelectedItem() == null ||
                    java.util.Objects.toString(entryPointCombo.getEditor().getItem(), "").length() <= 0 ||
                    cobolProgramNameField.getText() == null ||
                    cobolProgramNameField.getText().length() <= 0 ||
                    outputPathField.getText() == null ||
                    outputPathField.getText().length() <= 0 ||
                    maxStringLengthField.getLongValue() <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (NdUnconfirmedValueException ex) {
            return false;
        }
    }

    /**
     * @see com.quarilix.devtools.qdeployer.NdQDeployerWizardPage#initPage(java.lang.Object)
     */
    @Override
    public void initPage(Object selections) {
        // Finish starts disabled and is re-evaluated once a listened control changes; setting the
        // output path below fires no listener.
        getWizard().getFinishButton().setEnabled(false);
        // Example: advisor.home /opt/adv and project Loans give /opt/adv/deployLoans.
        outputPathField.setText(getAdvisorHome() + File.separator + "deploy" + getProjectName());
    }

    /**
     * @see com.quarilix.devtools.qdeployer.NdQDeployerWizardPage#validatePage(java.lang.Object)
     */
    @Override
    public boolean validatePage(Object selections) {
        // Checks run in order: directory, existing .cbl file, entry point and name length, then
        // prefix; a cancel or failure in the first two steps returns at once.
        boolean valid = true;

        // check directory name
        String dirName = outputPathField.getText();
        File dirFile = new File(dirName);
        // A missing directory is created only after the user confirms; a dialog result of 0
        // proceeds and any other value stops validation. mkdirs also creates missing parents, and
        // a false result shows an error and stops.
        if (!dirFile.exists()) {
            int val = getWizard().getBuilderContext().getDialogs()
                .showOkCancelDialog(getFrame(), NdStrings.format("NonexistentDirectoryMessage", dirName), 
                        1);
            if (val != 0) {
                return false;
            }
            else {
                boolean ret = dirFile.mkdirs();
                if (!ret) {
                    NdQDeployerContinueErrorDialog errBox = 
                            new NdQDeployerContinueErrorDialog(getFrame(), 
                                    NdStrings.format("FailedToCreateDirectory", dirName));
                    errBox.showDialog();
                    return false;
                }
            }
        }
        
        // Example: directory /out and program name PAYROLL give /out/PAYROLL.cbl; if that file
        // exists the user must confirm replacing it.
        String outputFilename = dirName + File.separator + cobolProgramNameField.getText() + ".cbl";
        File fileObj = new File(outputFilename);
        if (fileObj.exists()) {
            int val = getWizard().getBuilderContext().getDialogs()
                .showOkCancelDialog(getFrame(), NdStrings.format("ReplaceExistingFile", outputFilename), 
                        1);
            if (val != 0) {
                return false;
            }
        }
        
        if (getEntryPointResource() == null) {
            valid = false;
        }
        // Program names longer than 8 characters are rejected; PAYROLL12, with 9, fails here.
        if (valid && cobolProgramNameField.getText().length() > 8) {
            valid = false;
        }
        // The error is shown only while the wizard dialog is visible; when it is hidden, no
        // message appears, the prefix checks still run, and the method returns false at the end
        // because valid stays false.
        if ((!valid) && getWizard().getDialog().isVisible()) {
            NdQDeployerContinueErrorDialog errBox = 
                    new NdQDeployerContinueErrorDialog(getFrame(), 
                            NdStrings.format("CobolContinuationErrorMessage",
                                    NdStrings.get("CobolErrorContinuingIntro")));
            errBox.showDialog();
            return false;
        }
        
        // The prefix is trimmed, then rejected if it starts with a digit or is longer than 2
        // characters: 1A and ABC fail, BA passes, and a blank prefix passes both tests.
        char[] prefixChars = subprogramPrefixField.getText().trim().toCharArray();
        if (prefixChars.length > 0 && Character.isDigit(prefixChars[0])) {
            NdQDeployerContinueErrorDialog errBox = 
                    new NdQDeployerContinueErrorDialog(getFrame(), 
                            NdStrings.format("CobolContinuationErrorMessage",
                                    NdStrings.get("SubprogramPrefixCheckError")));
            errBox.showDialog();
            return false;
        } else if (prefixChars.length > 2) {
            NdQDeployerContinueErrorDialog errBox = 
                    new NdQDeployerContinueErrorDialog(getFrame(), 
                            NdStrings.format("CobolContinuationErrorMessage",
                                    NdStrings.get("SubprogramPrefixCheckError2")));
            errBox.showDialog();
            return false;
        }
        
        return valid;
    }

    /**
     * @see com.quarilix.devtools.qdeployer.NdQDeployerWizardPage#showHelp()
     */
    @Override
    public void showHelp() {
        getWizard().getBuilderContext().getHelpLauncher().showHelpTopic("qd.cobol");
    }
    
    /**
     * @return the entry point resource
     */
    public NdDevResource getEntryPointResource() {
        // The combo holds ResourceItem wrappers, so the cast and getResource yield the underlying
        // resource.
        return ((ResourceItem) entryPointCombo.getSelectedItem()).getResource();
    }

    /**
     * @return the COBOL program name
     */
    public String getCobolFilePrefix() {
        // Returns the program name as typed; validatePage uses the same text plus .cbl for the
        // output file name.
        return cobolProgramNameField.getText();
    }

    /**
     * @return the output path
     */
    public String getCobolOutputPath() {
        return outputPathField.getText();
    }

    /**
     * @return true if the program is to be obfuscated; false otherwise
     */
    public boolean getCobolObfuscateFlag() {
        return false;
    }

    /**
     * @return the maximum string length
     */
    public int getCobolMaxStringLength() {
        // Returns 0 when the field holds an unconfirmed value; otherwise the value is at most
        // 99999 because of the five-character limit.
        int ret = 0;
        try {
            ret = (int) maxStringLengthField.getLongValue();
        } catch (NdUnconfirmedValueException ex) {
            ret = 0;
        }
        return ret;
    }

    /**
     * @return the empty string
     */
    public String getCobolHeaderComment() {
        return "";
    }

    /**
     * @return the target operating system code
     */
    public int getCobolOperatingSystem() {
        return 2;
    }

    /**
     * @return true if the nested programs checkbox was selected
     */
    public boolean isUseNestedPrograms() {
        return nestedProgramsCheckBox.isSelected();
    }

    /**
     * @return the subprogram prefix
     */
    public String getSubprogramPrefix() {
        // Trimmed but not upper-cased here; the case changes only when normalizeSubprogramPrefix
        // runs on Enter or focus loss.
        return subprogramPrefixField.getText().trim();
    }

    /**
     * @return true if the split generated code checkbox was selected
     */
    public boolean isSplitGeneratedCode() {
        return splitGeneratedCodeCheckBox.isSelected();
    }

    /**
     * @return the copyfile prefix
     */
    public String getCopyfilePrefix() {
        // Trimmed but not upper-cased here; the case changes only when normalizeCopyfilePrefix
        // runs on Enter or focus loss.
        return copyfilePrefixField.getText().trim();
    }

    /**
     * @return the line limit value. Returns 0 if it hasn't been set.
     */
    public int getLineLimit() {
        // Read even while the field is disabled, so it returns the default 100000 unless edited;
        // an unconfirmed value gives 0.
        int ret = 0;
        try {
            ret = (int) lineLimitField.getLongValue();
        } catch (NdUnconfirmedValueException ex) {
            ret = 0;
        }
        return ret;
    }

    // A blank prefix falls back to BA; setText replaces the document contents through
    // PrefixDocument.insertString, which accepts the upper-cased letters. Example: " ab " becomes
    // AB.
    final void normalizeSubprogramPrefix() {
        String prefix = subprogramPrefixField.getText().trim();
        if (prefix.length() == 0) {
            prefix = "BA";
        }
        subprogramPrefixField.setText(prefix.toUpperCase());
    }
    
    // Same rule with CBLPGM as the fallback; " x1 " becomes X1.
    final void normalizeCopyfilePrefix() {
        String prefix = copyfilePrefixField.getText().trim();
        if (prefix.length() == 0) {
            prefix = "CBLPGM";
        }
        copyfilePrefixField.setText(prefix.toUpperCase());
    }
    
    // Both fields switch together between enabled with the text background and disabled with the
    // control-face background, matching their initial state in buildLayout.
    final void updateSplitFieldsEnabled() {
        if (splitGeneratedCodeCheckBox.isSelected()) {
            lineLimitField.setEnabled(true);
            lineLimitField.setBackground(RuleResourceBase.textBackground);
            copyfilePrefixField.setEnabled(true);
            copyfilePrefixField.setBackground(RuleResourceBase.textBackground);
        } else {
            lineLimitField.setEnabled(false);
            lineLimitField.setBackground(RuleResourceBase.controlFace);
            copyfilePrefixField.setEnabled(false);
            copyfilePrefixField.setBackground(RuleResourceBase.controlFace);
        }
    }

    /**
     * Document that only allows characters from a specified set of characters.
     */
    class PrefixDocument extends PlainDocument {
        
        /**
         * Searched linearly by containsChar, so the order of the characters does not matter.
         */
        private StringBuffer allowedChars;

        /**
         * Creates a new document that allows only characters in the specified
         * set.
         * 
         * @param chars the list of permitted characters.
         */
        public PrefixDocument(String chars) {
            super();
            allowedChars = new StringBuffer(chars);
        }

        /* (non-Javadoc)
         * @see javax.swing.text.PlainDocument#insertString(int, String, AttributeSet)
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            /*
             * Every character of the inserted text is checked
             * against the allowed set.
             */
            if (str == null || str.length() < 1) {
                /* don't need to check a null or empty string. */
                return;
            } else {
                // Typed keys arrive one character at a time, so each is checked. A pasted
                // multi-character string is accepted or dropped as a whole, depending on all of
                // its characters.
                for (int i = 0; i < str.length(); i++) {
                    // One rejected character drops the whole insertion and leaves the document
                    // unchanged; nothing is thrown, so the edit has no effect.
                    if (!containsChar(str.charAt(i))) {
                        return;
                    }
                }
                // Reached only for non-empty text whose characters are all in the allowed set.
                super.insertString(offs, str, a);
            }
        }
        
        /**
         * Returns true if the the set of characters allowed by this document
         * contains the specified character; otherwise returns false.
         * 
         * @param c the character to check for inclusion in the set of allowed
         *        characters.
         * @return true if the character is allowed; false otherwise.
         */
        public boolean containsChar(char c) {
            // Linear scan that ends at the first match; a character absent from the set leaves
            // contains false.
            boolean contains = false;

            for (int i = 0; i < allowedChars.length(); i++) {
                if (allowedChars.charAt(i) == c) {
                    contains = true;
                    break;
                }
            }

            return contains;
        }
    } // PrefixDocument
}
