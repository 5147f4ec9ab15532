/*
 * Wizard page that chooses the system definition for a deployment. The user either picks an
 * existing project definition that matches the deployment's environment and server type, or
 * creates a new one in a chosen project folder under a unique name. initPage stores the
 * environment and server type before refreshing the combo box, because the combo's item provider
 * filters on those two fields. When nothing matches, the page forces the create-new choice and
 * fills in defaults. validatePage takes or builds the definition, applies defaults, validates it,
 * stores it on the edited object and then asks the wizard to initialise its session. The enabled
 * state of the widgets and of Next follows the radio buttons.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContextImpl;
import com.quarilix.server.deploygen.validation.NdDeploymentValidationException;
import com.quarilix.server.deploygen.validation.NdDeploymentValidator;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NdDevGenerateDeploymentSystemSettingsPage extends NdDevDeployWizardPage implements ActionListener
{
	public static final String pageDescription = NdStrings.getString("GenerateDeploymentWizardSystemSettingsPageDesc"); //$NON-NLS-1$
    // widgets
    private JRadioButton useExistingButton = new JRadioButton();
    private JRadioButton createNewButton = new JRadioButton();
    private EditableComboBox systemComboBox;
    private JTextField locationField;
    /**
     * Folder that will hold a new definition. It is null until fillDefaults or the Browse button
     * sets it, and while it is null the name check does nothing and Next stays disabled in
     * create-new mode.
     */
    private NdDevResource targetResource;
    private JButton browseButton;
    private JTextField nameField;
    /**
     * These three are filled only in validatePage, from the edited object and the chosen or new
     * system definition.
     */
    private NdRuleServiceDefinition ruleService;
    private NdDeploymentDefinition deploymentDefinition;
    private NdSystemDefinition systemDefinition;
    /**
     * Read by the combo box's item provider to filter system definitions, so they must be set
     * before refreshPopup runs.
     */
    String serverType;
    String environment;

    public NdDevGenerateDeploymentSystemSettingsPage(NdDevDeployWizard wizard)
    {
        super(wizard, pageDescription);
        buildUi();
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(550, 340);
    }

    public void initPage(Object arg)
    {
        getWizard().getFinishButton().setEnabled(false);
        NdDeploymentDefinition deployDef = getEditedObject2().getDeploymentDefinition();

        // These must be set before refreshPopup below, otherwise the combo would be filtered on
        // stale or null values.
        serverType = deployDef.getServerType();    
        environment = deployDef.getDeploymentEnvironment();

        systemComboBox.refreshPopup();
        ComboItemArray itemArray = systemComboBox.getComboItemArray2();
        
        if (itemArray != null && itemArray.count() > 0)
        {
            // A selection kept from an earlier visit is left alone. Only an empty selection
            // defaults to the first matching definition.
            if (systemComboBox.getSelectedIndex()<0)
            {                
                systemComboBox.setItemValue(itemArray.get(0));
            }
            
            useExistingButton.setEnabled(true);
            useExistingButton.setSelected(true);
            createNewButton.setSelected(false);
            updateEnabledState();
        }
        else
        {
            // With no matching definitions, the existing-definition option is disabled and
            // create-new is forced.
            useExistingButton.setSelected(false);
            useExistingButton.setEnabled(false);
            createNewButton.setSelected(true);
            
            fillDefaults();
            updateEnabledState();
        }        
    }
    
    public boolean validatePage(Object arg)
    {
        systemDefinition = getSelectedSystemDefinition();
        deploymentDefinition = getEditedObject2().getDeploymentDefinition();        
        ruleService = getEditedObject2().getRuleServiceDefinition();
        NdDevDeployManager deployMgr = getWizard().getBuilderContext().getDeployManager();
        boolean newSystem = createNewButton.isSelected();
        
        if (newSystem)
        {
            // A new definition is made for the deployment's environment, takes its server type and
            // gets the trimmed name typed by the user.
            systemDefinition = deployMgr.
                getConfigDefinitionFactory().createSystemDefinition(deploymentDefinition.getDeploymentEnvironmentEnum());
            systemDefinition.setEnumServerType(deploymentDefinition.getServerTypeEnum());
            systemDefinition.setName(getEnteredName());
        }        
        
        // Defaults are applied in both branches, and the result replaces systemDefinition before
        // it is validated.
        systemDefinition = systemDefinition.createWithDefaults(new NdConfigDefaultsContextImpl(
            deployMgr.getEnvironmentMgr(), ruleService, deploymentDefinition, systemDefinition));
        
        try
        {
            NdDeploymentValidator validator = new NdDeploymentValidator(deployMgr.getEnvironmentMgr());
            validator.validate(ruleService, deploymentDefinition, systemDefinition);
            getEditedObject2().setSystemDefinition(systemDefinition);
        }
        catch (NdDeploymentValidationException e)
        {
    
            // A validation failure shows its message and returns false, which keeps the user on
            // this page. The edited object's system definition is then left unchanged.
            getWizard().getBuilderContext().getDialogManager().showErrorDialog(getWizard().getBuilderContext().getDialogParent(), e.getMessage());
            return false;        
        }

        // The read-only flag is true only for a newly created definition. The parent resource is
        // the folder chosen for new definitions, or whatever targetResource last held.
        getEditedObject2().setReadOnly(newSystem);        
        getEditedObject2().setParentResource(targetResource);

        // The page passes only if the wizard's session initialises as well.
        return((NdDevGenerateDeploymentWizard)getWizard()).initSession();        
    }

    public NdSystemDefinition getSelectedSystemDefinition()
    {
        int idx = systemComboBox.getSelectedIndex();

        // Index -1 means there is no selection, so null is returned.
        if (idx == -1)
        {
            return null;
        }

        NdDevSystemDefinitionResource resource = (NdDevSystemDefinitionResource)systemComboBox.getItemAt(idx);
        return resource.getSystemDefinition();
    }

    public String getLocationPath()
    {
        // Returns the displayed path text, not the resource itself.
        return locationField.getText().trim();
    }

    public String getEnteredName()
    {
        return nameField.getText().trim();
    }

    public String getName()
    {
        // This overrides Component.getName, so any caller asking this component for its name gets
        // the entered definition name.
        return nameField.getText().trim();
    }
    
    /**
     * get wizard's project resource.
     */
    private NdDevResource getWizardProjectResource()
    {
        return getWizard().getProjectResource();
    }

    private void buildUi()
    {
        // panel 1: use existing panel
        JLabel useExistingLabel = new JLabel(NdStrings.getString("SystemDefinition")); //$NON-NLS-1$
        useExistingLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        JPanel useExistingPanel = new JPanel(new BorderLayout(10, 0));
        useExistingPanel.add(useExistingLabel, BorderLayout.WEST);

        useExistingButton.setText(NdStrings.getString("UseExisting")); //$NON-NLS-1$
        useExistingButton.setFont(NdDevFont.getFonts().getDefaultFont());
        useExistingButton.setSelected(true);
        useExistingButton.addActionListener(this);

        systemComboBox = new NdDevComboBox(getWizard().getBuilderContext());
        systemComboBox.setComboItemSource(new ComboItemProvider()
        {
            // Lists the project's system resources whose definition is non-null and matches both
            // the stored environment and server type. If either stored value is null, the list is
            // empty.
            public ComboItemArray getComboItemArray()
            {
                ComboItemArray array = new ComboItemArray();
                NdDevSystemDefinitionResource[] systemResources =
                    getWizard().getBuilderContext().getProjectManager().getProjectResource().getSystemResources();

                for (int i=0; i<systemResources.length; i++)
                {
                    NdSystemDefinition config = (NdSystemDefinition)systemResources[i].getConfigDefinition();                
                    if (config != null)
                    {
                        if (environment != null && environment.equals(config.getDeploymentEnvironment()) &&
                            serverType != null && serverType.equals(config.getServerType()))
                        {
                            array.add(systemResources[i]);
                        }
                    }
                }
                
                array.sortFromMark();   
                
                return array;
            }
        });
        // Users can only pick from the list and cannot type a name.
        systemComboBox.setEditable(false);
        systemComboBox.setFont(NdDevFont.getFonts().getDefaultFont());

        JPanel panel1 = new JPanel(new BorderLayout(10, 0));
        panel1.add(systemComboBox, BorderLayout.CENTER);

        // panel 2: create new panel
        createNewButton.setText(NdStrings.getString("CreateNewSystemDefinition")); //$NON-NLS-1$
        createNewButton.setFont(NdDevFont.getFonts().getDefaultFont());
        createNewButton.addActionListener(this);

        // The group makes the two choices mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(createNewButton);
        group.add(useExistingButton);

        JPanel choicesNorthPanel = new JPanel(new BorderLayout(0, 5));

        //roughly position and indent the buttons
        JPanel b1Panel = new JPanel(new BorderLayout(0, 0));
        b1Panel.add(useExistingButton, BorderLayout.WEST);

        JPanel b2Panel = new JPanel(new BorderLayout(20, 0));
        b2Panel.add(panel1);
        
        JPanel b3Panel = new JPanel(new BorderLayout(20, 0));
        // A blank label in the west slot, with a 20-pixel gap, indents the combo box under its
        // radio button. The same trick is used for the create-new fields further down.
        b3Panel.add(new JLabel(" "), BorderLayout.WEST);
        b3Panel.add(b2Panel, BorderLayout.CENTER);
        
        JPanel b4Panel = new JPanel(new BorderLayout(20, 0));
        b4Panel.add(b1Panel, BorderLayout.NORTH);
        b4Panel.add(b3Panel, BorderLayout.CENTER);
        
        choicesNorthPanel.add(b4Panel, BorderLayout.NORTH);

        JPanel b5Panel = new JPanel(new BorderLayout(0, 0));
        b5Panel.add(createNewButton, BorderLayout.WEST);
        
        JPanel b6Panel = new JPanel(new BorderLayout(20, 0));
        b6Panel.add(b5Panel, BorderLayout.NORTH);

        //create new 
        JPanel createNewPanel = new JPanel(new BorderLayout(10, 10));
        
        //location
        JPanel locationPanel = new JPanel(new BorderLayout(10, 0));
        JLabel locationLabel = new JLabel(NdStrings.getString("CreateIn") + NdLocalizedConstants.getColon()); //$NON-NLS-1$
        locationLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        locationPanel.add(locationLabel, BorderLayout.WEST);

        locationField = new JTextField();
        locationField.setFont(NdDevFont.getFonts().getDefaultFont());
        // The location can only be set through Browse, so the field always shows a real folder's
        // path.
        locationField.setEditable(false);
        createNewPanel.add(locationField, BorderLayout.CENTER);

        browseButton = new JButton(NdStrings.getString("BrowseCommand")); //$NON-NLS-1$
        browseButton.setFont(NdDevFont.getFonts().getDefaultFont());
        browseButton.setDefaultCapable(false);
        browseButton.addActionListener(new FolderBrowseListener());
        createNewPanel.add(browseButton, BorderLayout.EAST);

        locationPanel.add(createNewPanel, BorderLayout.CENTER); 
        JPanel namePanel = new JPanel(new BorderLayout(10, 0));
        
        //name
        JLabel nameLabel = new JLabel(NdStrings.getString("Name") + NdLocalizedConstants.getColon()); //$NON-NLS-1$
        nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        namePanel.add(nameLabel, BorderLayout.WEST);

        nameField = new JTextField();
        nameField.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField.setEditable(true);
        // Leaving the name field checks the name against the target folder and may rename it.
        nameField.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                checkNameUnique();                
            }
        });

        namePanel.add(nameField, BorderLayout.CENTER);
        
        // Both labels get the same width so the location and name fields line up.
        NdUtil.makeComponentsSameWidth(new Component[]{locationLabel, nameLabel});
        JPanel createNewSubPanel = new JPanel(new BorderLayout(0, 5));
        createNewSubPanel.add(locationPanel, BorderLayout.NORTH);
        createNewSubPanel.add(namePanel, BorderLayout.CENTER);

        JPanel b7Panel = new JPanel(new BorderLayout(20, 5));
        b7Panel.add(createNewSubPanel, BorderLayout.CENTER);
        JPanel b8Panel = new JPanel(new BorderLayout(20, 0));
        b8Panel.add(new JLabel(" "), BorderLayout.WEST);
        b8Panel.add(b7Panel, BorderLayout.CENTER);
        b6Panel.add(b8Panel, BorderLayout.CENTER);
        
        choicesNorthPanel.add(b6Panel, BorderLayout.CENTER);
        
        JPanel b9Panel = new JPanel(new BorderLayout(20, 0));
        b9Panel.add(useExistingPanel, BorderLayout.NORTH);
        b9Panel.add(choicesNorthPanel, BorderLayout.CENTER);

        JPanel b10Panel = new JPanel(new BorderLayout(10, 0));
        b10Panel.add(b9Panel, BorderLayout.CENTER);

        JPanel b11Panel = new JPanel(new BorderLayout(10, 0));
        b11Panel.add(b10Panel, BorderLayout.NORTH);
        
        getContentPanel().add(b11Panel);
        NdUtil.applyAmpersandMnemonics(this);
    }

    private void fillDefaults()
    {
        // Only an unset folder is defaulted, to the wizard's project resource. Only an empty name
        // is filled in. This way, switching back and forth between the radio buttons keeps what
        // the user chose.
        if (targetResource == null)
        {
            // default to the wizard's project resource
            targetResource = getWizardProjectResource();
            locationField.setText(getWizard().getResourceDisplayPath(targetResource));
        }

        if (nameField.getText().length() == 0)
        {
            // default the name of a new definition.            
            if (targetResource != null)
            {
                // generate unique name
                NdTextContent name = targetResource.getResourceManager().getNameManager().generateUniqueName(
                    new NdTextContent(NdStrings.getString("SystemDefinition")), true, targetResource); //$NON-NLS-1$
                nameField.setText(name.toString());
            }
        }
    }

    /**
     * Existing mode enables the combo box, while create-new mode enables Browse and name editing.
     * The location field stays read-only in both modes.
     */
    private void updateEnabledState()
    {
        boolean useExisting = useExistingButton.isSelected();

        systemComboBox.setEnabled(useExisting);
        browseButton.setEnabled(!useExisting);
        nameField.setEditable(!useExisting);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == useExistingButton)
        {
            updateEnabledState();
        }
        else if (source == createNewButton)
        {
            // Defaults are filled before the enabled state changes, so the fields already hold
            // values when they become active.
            fillDefaults();
            updateEnabledState();            
        }
    }

    /**
     * @return Returns the comboBox.
     */
    protected EditableComboBox getComboBox()
    {
        return systemComboBox;
    }

    private class FolderBrowseListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            NdDevProjectFolderResource folderResource = getWizard().selectProjectFolder();

            // A null result, as when the folder choice is cancelled, keeps the previous folder. A
            // new folder triggers the name check again, because names need to be unique only
            // within the target folder.
            if (folderResource != null)
            {
                targetResource = folderResource;
                locationField.setText(getWizard().getResourceDisplayPath(targetResource));
                checkNameUnique();
            }
        }
    }
    
    /**
     * If the typed name already exists in the target folder, a unique variant is generated. The
     * user is told both names, and the variant replaces the field's text. Nothing happens when no
     * folder is set.
     */
    final void checkNameUnique()
    {
        if (targetResource == null)
        {
            return ;
        }
                
        NdDevNameManager nameMgr = targetResource.getResourceManager().getNameManager();
        NdTextContent text = new NdTextContent(nameField.getText()); 
        
        if (nameMgr.isExistingIdentifier(text, null, targetResource))
        {        
            NdTextContent newName = nameMgr.generateUniqueName(text, true, targetResource);
    
            getWizard().getBuilderContext().getDialogManager().showErrorDialog(
                getWizard().getBuilderContext().getContextHelper().getBuilderFrame(), 
                NdStrings.formatWithTwo("NameAlreadyUsedWillBeReplaced", text.toString(), newName.toString())); //$NON-NLS-1$
            
            nameField.setText(newName.toString());
        }    
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.deploygen.NdDevDeployWizardPage#showHelp()
     */
    public void showHelp()
    {
        getWizard().getBuilderContext().getHelpManager().showHelpTopic("deploy.java.Wizard2");
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.deploygen.NdDevDeployWizardPage#isNextEnabled()
     */
    protected boolean isNextEnabled(Object args, boolean forward)
    {
        // In existing mode, Next needs at least one matching definition in the combo. In
        // create-new mode, it needs a folder and a name that is not blank after trimming.
        if (useExistingButton.isSelected())
        {
            ComboItemArray array = systemComboBox.getComboItemArray2();
            return array != null && array.count() > 0;
        }
        
        return targetResource != null && nameField.getText().trim().length() > 0;
    }
}
