/*
 * Builds the General options page as a Swing panel and moves its values between the controls and
 * the builder's property store. getOptionsComponent first builds the controls with createPanel and
 * then fills them with loadSettings. When the dialog is accepted, onOptionsDialogValidated writes
 * the values back, passes several of them to live objects (the session manager, the browser
 * launcher, the versioning service and NdSystemProperties), and then saves the properties once.
 * Which controls exist depends on simpleMode and on the builder args' isRemote flag, and the load
 * and save steps test the same flags, so a control is only touched when it was created.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.AdvisorBrowserLauncher;
import com.quarilix.devtools.ui.LabeledPanel;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.devtools.ui.FileChooserField;
import com.quarilix.devtools.ui.PathChooserPanel;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This class implements the General options page.
 */

public class NdDevGeneralOptions extends NdDevOptions implements RuleOptionsPage
{

    /**
     * Rebuilt on every createPanel call and returned by getOptionsComponent.
     */
    private JPanel rootPanel;

    private JCheckBox showGettingStartedCheckBox;

    private JCheckBox advancedCommandsCheckBox;

    private JCheckBox focusOnStopCheckBox;
    
    /**
     * These checkboxes are assigned only in createPanel; in simple mode they, together with the
     * advanced-commands and XML-tab boxes, are never created and stay null.
     */
    private JCheckBox migrateWorkspacesCheckBox;
    private JCheckBox xmlTabCheckBox;
    private JCheckBox classicRmaCheckBox;
    private JCheckBox localizationCheckBox;
    /**
     * Created only when the page is not in simple mode and the builder is remote; loadSettings and
     * onOptionsDialogValidated touch it only under that same condition.
     */
    private JCheckBox checkRepositoryStatusCheckBox;

    private FileChooserField browserLocationField;

    /**
     * Created only when the builder is not remote, matching the not-remote checks in loadSettings
     * and onOptionsDialogValidated.
     */
    private PathChooserPanel homeLocationField;

    /** True when the builder is hosted (NdAdvisorBuilderArgs.isSimpleMode); fixed at construction. */
    private final boolean simpleMode;
    
    /**
     * Runs once, when the class is initialized, so the look and feel is set before any instance
     * builds its panel.
     */
    static
    {
        NdUtil.initializeSwingLookAndFeel();
    }

    /**
     * Constructor.
     * 
     * @param builderContext
     *            The builder context.
     */
    public NdDevGeneralOptions(NdAdvisorBuilderContext builderContext)
    {
        super(builderContext);
        // Read once here, so later changes to the builder args do not change which controls this
        // page builds, loads or saves.
        simpleMode = builderContext.getBuilderArgs().isSimpleMode();
    }

    private void createPanel()
    {
        final JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        final JPanel checkPanel = new JPanel();
        mainPanel.add(checkPanel);
        checkPanel.setLayout(new GridBagLayout());

        // One constraints object is reused for every checkbox and only gridy changes, so each box
        // gets its own row in column 0, stretched to the full width.
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Adds a one-pixel gap above and below each checkbox row.
        gbc.insets = new Insets(1, 0, 1, 0);

        // Created even when it is not added to the panel, because loadSettings sets its selection
        // without checking whether the builder is remote.
        showGettingStartedCheckBox = new JCheckBox(NdStrings.get("ShowGettingStartedWindowAtStartup"), true);

        if (!simpleMode)
        {
            advancedCommandsCheckBox = new JCheckBox(NdStrings.get("DisplayAdvancedInnovatorCommands"));
            xmlTabCheckBox = new JCheckBox(NdStrings.get("ShowXmlTab"), true);
        }

        focusOnStopCheckBox = new JCheckBox(NdStrings.get("FocusOnStop"), true);

        if (!simpleMode)
        {
            migrateWorkspacesCheckBox = new JCheckBox(NdStrings.get("MigrateWorkspaces"), true);
            classicRmaCheckBox = new JCheckBox(NdStrings.get("UseClassicRma"));
            localizationCheckBox = new JCheckBox(NdStrings.get("EnableLocalizationCommands"), true);
        }

        //
        // The getting started checkbox is only shown when not remote.
        //
        if(!getBuilderContext().getBuilderArgs().isRemote())
        {
            // gridy is still 0 here, so this box takes row 0 and all other rows start at 1.
            checkPanel.add(new LabeledControl(showGettingStartedCheckBox), gbc);
        }

        if (!simpleMode)
        {
            // For example, when not remote and .NET support is off, rows 1 to 5 hold advanced, XML
            // tab, focus, migrate and classic RMA, and localization lands on row 6; when remote,
            // the repository status box takes row 6 and localization moves to row 7.
            int row = 1;

            gbc.gridy = row++;
            checkPanel.add(new LabeledControl(advancedCommandsCheckBox), gbc);

            gbc.gridy = row++;
            checkPanel.add(new LabeledControl(xmlTabCheckBox), gbc);

            gbc.gridy = row++;
            checkPanel.add(new LabeledControl(focusOnStopCheckBox), gbc);

            gbc.gridy = row++;
            checkPanel.add(new LabeledControl(migrateWorkspacesCheckBox), gbc);

            gbc.gridy = row++;
            checkPanel.add(new LabeledControl(classicRmaCheckBox), gbc);

            // This is the only place the repository status box is created, so it exists only in
            // non-simple remote mode.
            if(getBuilderArgs().isRemote())
            {
                checkRepositoryStatusCheckBox = new JCheckBox(NdStrings.get("CheckRepositoryStatusPreference"));
                checkRepositoryStatusCheckBox.setName("CheckVerRepStatusCheckBox");
                gbc.gridy = row++;
                checkPanel.add(new LabeledControl(checkRepositoryStatusCheckBox), gbc);
            }            
            
            // The localization box is still created and, outside simple mode, loaded and saved; it
            // is only left off the panel when .NET support is enabled.
            if (!NdDotNETLib.isDotNETSupportEnabled())
            {
                gbc.gridy = row++;
                checkPanel.add(new LabeledControl(localizationCheckBox), gbc);
            }
        }
        else
        {
            // In simple mode the focus-on-stop box is the only row below the optional
            // getting-started box.
            gbc.gridy = 1;
            checkPanel.add(new LabeledControl(focusOnStopCheckBox), gbc);
        }

        // The browser location field is always present, so loadSettings and
        // onOptionsDialogValidated use it without any mode check.
        browserLocationField = new FileChooserField(NdStrings.get("SelectBrowserLocation"));
        LabeledPanel panel = new LabeledPanel(NdStrings.get("BrowserLocation"), browserLocationField);
        mainPanel.add(panel);

        if(!getBuilderArgs().isRemote())
        {
            homeLocationField = new PathChooserPanel(NdStrings.get("SelectHomeLocation"));
            panel = new LabeledPanel(NdStrings.get("HomeLocation"), homeLocationField);
            mainPanel.add(panel);
        }
        
        // The root panel is built last; placing mainPanel at NORTH keeps the stacked controls at
        // their preferred height at the top.
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout());
        rootPanel.setBackground(RuleResourceBase.controlColor);
        rootPanel.setFont(NdDevFont.getFonts().getDefaultFont());
        // Leaves 8 pixels above and below and 10 pixels on each side.
        rootPanel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));

        rootPanel.add(mainPanel, BorderLayout.NORTH);

        NdUtil.setFontOfChildren(rootPanel, null);
    }

    private void loadSettings()
    {
        // Each read passes its own default; the getting-started value is read in every mode, but
        // onOptionsDialogValidated writes it back only outside simple mode.
        boolean b = getProperties2().getBooleanProperty("showGettingStartedWin", true);
        showGettingStartedCheckBox.setSelected(b);

        if (!simpleMode)
        {
            b = getProperties2().getBooleanProperty("ShowAdvancedInnovatorCommands", false);
            advancedCommandsCheckBox.setSelected(b);

            b = getProperties2().getBooleanProperty("workspace.xml", true);
            xmlTabCheckBox.setSelected(b);
        }

        b = getProperties2().getBooleanProperty("focusOnStop", true);
        focusOnStopCheckBox.setSelected(b);
        
        if (!simpleMode)
        {
            b = getProperties2().getBooleanProperty("migrateWorkspaces", true);
            migrateWorkspacesCheckBox.setSelected(b);

            b = getProperties2().getBooleanProperty("useClassicRma", false);
            classicRmaCheckBox.setSelected(b);

            b = getProperties2().getBooleanProperty("enableLocalizationCommands", false);
            localizationCheckBox.setSelected(b);
        }

        //
        // Load the browser location.
        //
        AdvisorBrowserLauncher ui = getAdvisorBuilderUI();
        // The browser path comes from the launcher rather than from the properties; a null path
        // leaves the field as createPanel built it.
        String path = ui.getBrowserPath();
        if (path != null)
        {
            browserLocationField.setPath(path);
        }
        // These branches mirror createPanel: the home field exists only when not remote, and the
        // repository status box only when remote and not in simple mode.
        if(!getBuilderArgs().isRemote())
        {
            path = ui.getHomePath();
            if (path != null)
            {
                homeLocationField.setPath(path);
            }
        }
        else if(!simpleMode)
        {
            b = getProperties2().getBooleanProperty("repository.checkStatus.enabled", true);
            checkRepositoryStatusCheckBox.setSelected(b);
        }
    }

    /**
     * Nothing to do here; the page does not keep a reference to the dialog.
     */
    @Override
    public void setOptionsDialog(JDialog dlg)
    {
    }

    /**
     * @see com.quarilix.devtools.rules.NdDevOptions#getPresentationName()
     */
    @Override
    public String getPresentationName()
    {
        return NdStrings.get("GeneralOptionsNode");
    }

    @Override
    public String getDescription()
    {
        return NdStrings.get("GeneralOptionsDesc");
    }

    @Override
    public String getHelpBaseName()
    {
        return "WorkspaceGeneralOptions";
    }

    /**
     * Each call builds fresh controls and reloads them from the stored settings, so edits that
     * were never validated are replaced by the stored values.
     */
    @Override
    public Component getOptionsComponent()
    {
        createPanel();
        loadSettings();
        return rootPanel;
    }

    @Override
    public boolean onOptionsDialogValidated()
    {
        // ok is never changed, so this method always accepts the dialog.
        final boolean ok = true;

        // In simple mode neither the getting-started nor the advanced-commands value is written
        // back.
        if (!simpleMode)
        {
            getProperties2().setBooleanProperty("showGettingStartedWin",
                    showGettingStartedCheckBox.isSelected());
            getProperties2().setBooleanProperty("ShowAdvancedInnovatorCommands",
                    advancedCommandsCheckBox.isSelected());
        }

        getProperties2().setBooleanProperty("focusOnStop", focusOnStopCheckBox.isSelected());

        if (!simpleMode)
        {
            getProperties2().setBooleanProperty("migrateWorkspaces", migrateWorkspacesCheckBox.isSelected());

            getProperties2().setBooleanProperty("workspace.xml", xmlTabCheckBox.isSelected());

            getProperties2().setBooleanProperty("enableLocalizationCommands", localizationCheckBox.isSelected());

            // Besides being stored, the localization choice is also passed to NdSystemProperties.
            NdSystemProperties.setLocalizationCommandsEnabled(localizationCheckBox.isSelected());
        }

        // The focus-on-stop value is both stored as a property and pushed to the session manager.
        getSessionManager2().setFocusOnStop(focusOnStopCheckBox.isSelected());

        if (!simpleMode)
        {
            // The previous value is read before it is overwritten so the change check below
            // compares the old and new settings.
            boolean currentSetting = getProperties2().getBooleanProperty("useClassicRma", false);

            getProperties2().setBooleanProperty("useClassicRma", classicRmaCheckBox.isSelected());

            //
            // Undeploy and dispose the application if the classic
            // RMA mode has changed from the previous setting.
            //
            if ((!NdDotNETLib.isDotNETSupportEnabled()) && (currentSetting != classicRmaCheckBox.isSelected()))
            {
                // Reached only when .NET support is off and the value flipped; for example, stored
                // false and the box now checked leads to undeploy, dispose and then refresh, in
                // that order.
                getBuilderContext().getIwagManager().undeployApplication(null);
                getBuilderContext().getIwagManager().dispose();
                getBuilderContext().refresh();
            }
        }
        final AdvisorBrowserLauncher ui = getAdvisorBuilderUI();
        // The browser path is written both to the properties and to the launcher.
        String browserPath = browserLocationField.getPath();
        getProperties2().setProperty("webbrowser.path", browserPath);
        ui.setBrowserPath(browserPath);

        if(!getBuilderArgs().isRemote())
        {
            // The home path is handled only when not remote, because the home field exists only
            // then.
            String homePath = homeLocationField.getPath();
            getProperties2().setProperty("advisor.home", homePath);
            ui.setHomePath(homePath);            
        }
        else if(!simpleMode)
        {
            // The repository status flag goes both to the properties and to the versioning
            // service.
            boolean checkStatusEnabled = checkRepositoryStatusCheckBox.isSelected();
            getProperties2().setBooleanProperty("repository.checkStatus.enabled", checkStatusEnabled);
            getBuilderContext().getVersioning().setCheckStatusEnabled(checkStatusEnabled);
        }
        
        // All values are persisted in a single save at the end, so if an earlier call throws, none
        // of the new values reach this save.
        getProperties2().save();
        return ok;
    }

}
