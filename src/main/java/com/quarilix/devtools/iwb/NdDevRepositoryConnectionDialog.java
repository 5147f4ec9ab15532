/*
 * Runs a Swing dialog that lists saved repository connection resources, edits their user, password
 * and folder parameters, and connects to the selected one. Callers use showDialog, which loads the
 * list from the builder context, builds the layout, packs and centers the dialog, shows it, then
 * disposes it and returns whether a connection was registered. Each selection change rebuilds the
 * details panel: it scans the selected resource's instantiation for known parameter names and
 * wraps each match in an InstanceFieldPanel whose edits write straight into that parameter's
 * valued instance. Connect builds repository and workspace connections from the same
 * instantiation, so it uses whatever the fields hold at that moment. It then checks database
 * credentials, creates a versioning connection and registers both. The selectedResource field and
 * the four field panels are shared state, replaced on every selection and rebuild.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.dialogs.SizedDialog;
import com.quarilix.devtools.dialogs.DialogHelper;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.repository.base.NdRepository;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryFactory;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.config.NdRepositoryConfig;
import com.quarilix.repository.config.NdRepositoryVersionManagerConfig;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.credentials.NdBaseCredentialsProviderUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog for choosing a repository connection and connecting to it.
 */
public class NdDevRepositoryConnectionDialog extends SizedDialog {
    /** Column count of text fields. */
    private static final int FIELD_COLUMNS = 20;
    /** Context objects. */
    private NdAdvisorBuilderContext builderContext;
    /** The current default workspace. */
    private String defaultWorkspace;
    /** The current default repository name. */
    private String defaultRepository;
    /** Initial folder value for repository connections. */
    private final String initialFolder;
    /** The user name passed to the dialog. */
    private String initialUser;
    /** Label for the list of connections. */
    private JLabel connectionsLabel;
    /** List of repository connections. */
    private JList connectionList;
    /** Button to create a new connection. */
    private JButton newButton;
    /** Connect button. */
    private JButton connectButton;
    /** Button to delete selected connection. */
    private JButton deleteButton;
    /** Cancel button. */
    private JButton cancelButton;
    /** Help button. */
    private JButton helpButton;
    /** Container for the help button. */
    private DialogHelper.NdDialogHelpButtonContainer buttonContainer;
    /** The advanced parameters button. */
    private JButton advancedButton;
    /** The import button. */
    private JButton importButton;
    /** The user name label. */
    private JLabel userLabel;
    /** The user name field panel. */
    private InstanceFieldPanel userField;
    /** The password label. */
    private JLabel passwordLabel;
    /** The password field panel. */
    private InstanceFieldPanel passwordField;
    /** The local folder label. */
    private JLabel localFolderLabel;
    /** The local folder field panel. */
    private InstanceFieldPanel localFolderField;
    /** The repository folder label. */
    private JLabel repositoryFolderLabel;
    /** The repository folder field panel. */
    private InstanceFieldPanel repositoryFolderField;
    /** Picker for folders, created on first browse. */
    private NdRepositoryDirectoryPicker directoryPicker;
    /** True if the user connected successfully. */
    private boolean confirmed;
    /** Selected resource. */
    private NdDevInnovatorInstanceFileResource selectedResource;
    /** Repositories info. */
    private NdDevSystemRepositoryQuerySupport repositoryTypeSupport;
    /** Size computed from the bottom buttons. */
    private Dimension buttonPanelSize;

    /**
     * Create a new dialog for choosing connections.
     *
     * @param builderContext the builder context objects.
     * @param initialName the text of the label above the connection list.
     * @param initialFolder the initial folder.
     * @param initialWorkspace the initial workspace name.
     * @param initialRepository the initial repository name.
     * @param initialUser the initial user name.
     */
    public NdDevRepositoryConnectionDialog(NdAdvisorBuilderContext builderContext,
            String initialName, String initialFolder,
            String initialWorkspace, String initialRepository, String initialUser) {
        // The builder context's main frame is the owner; showDialog centers the dialog over this
        // parent and raises it again afterwards.
        super(builderContext.getMainFrame(), true);
        this.builderContext = builderContext;
        this.initialFolder = initialFolder;
        defaultWorkspace = initialWorkspace;
        defaultRepository = initialRepository;
        this.initialUser = initialUser;
        // Used only by getRepositoryNames.
        repositoryTypeSupport = new NdDevSystemRepositoryQuerySupport();

        // One default font is fetched once and applied to every label, button and the list.
        Font f = NdDevFont.getFonts().getDefaultFont();

        connectionsLabel = new JLabel(initialName);
        connectionsLabel.setFont(f);
        connectionList = new JList();
        // Eight visible rows set the list's preferred height, which pack in showDialog uses to
        // size the dialog.
        connectionList.setVisibleRowCount(8);
        // Single selection lets getSelectedConnection rely on one selected index.
        connectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        connectionList.setFont(f);
        connectionList.setCellRenderer(
                new NdDevRepositoryConnectionListPanel.ConnectionListCellRenderer());
        // A double click on a row connects, the same as pressing the Connect button.
        connectionList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a click count of exactly 2 counts; a third quick click reports 3 and does
                // nothing.
                if (e.getClickCount() == 2) {
                    connect();
                }
            }
        });
        // Enter and Delete act on the list directly while it has keyboard focus.
        connectionList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                switch (evt.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        connect();
                        // Consuming the Enter event stops Swing from also passing it to the key
                        // bindings, which include the root pane's default button (also Connect),
                        // so connect runs only once.
                        evt.consume();
                        break;
                    case KeyEvent.VK_DELETE:
                        deleteSelectedConnection();
                        break;
                }
            }
        });
        // Every selection event runs onSelectionChanged, including the ones raised when
        // loadConnections, createConnection, importConnection or deleteSelectedConnection set the
        // selection in code.
        connectionList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                onSelectionChanged();
            }
        });

        // New opens a choice between a new workspace and an existing one, then the matching
        // wizard.
        newButton = new JButton(NdStrings.getString("NewButtonLabel"));
        newButton.setFont(f);
        newButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                createConnection();
            }
        });

        // These labels are created once and reused each time buildDetailsPanel rebuilds the
        // layout; it gives them all the repository folder label's preferred size.
        userLabel = new JLabel(NdStrings.getString("User"));
        userLabel.setFont(f);

        passwordLabel = new JLabel(NdStrings.getString("Password"));
        passwordLabel.setFont(f);

        localFolderLabel = new JLabel(NdStrings.getString("LocalFolder"));
        localFolderLabel.setFont(f);

        repositoryFolderLabel = new JLabel(NdStrings.getString("RepositoryFolderLabel"));
        repositoryFolderLabel.setFont(f);

        // The container, not the bare button, goes into the bottom panel in buildDetailsPanel.
        buttonContainer = DialogHelper.createHelpButton();
        helpButton = buttonContainer.getHelpButton();
        // A fixed 28 by 28 size, which also sets the height of buttonPanelSize below.
        helpButton.setPreferredSize(new Dimension(28, 28));
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateSize();
                showHelp();
            }
        });

        // Advanced runs ApplyFieldsAction, which calls syncFields to open the connection editor
        // for the selected resource and then reload or save the fields.
        advancedButton = new JButton(NdStrings.getString("AdvancedParametersButtonLabel"));
        advancedButton.addActionListener(new ApplyFieldsAction());
        advancedButton.setFont(f);

        importButton = new JButton(NdStrings.getString("ImportButtonLabel"));
        importButton.setFont(f);
        importButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                importConnection();
            }
        });

        deleteButton = new JButton(NdStrings.getString("DeleteButtonLabel"));
        deleteButton.setFont(f);
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteSelectedConnection();
            }
        });

        connectButton = new JButton(NdStrings.getString("ConnectButtonLabel"));
        // Together with the setDefaultButton call below, Enter anywhere in the dialog that is not
        // consumed first triggers Connect.
        connectButton.setDefaultCapable(true);
        connectButton.setFont(f);
        connectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                connect();
            }
        });
        cancelButton = new JButton(OkCancelDialog.getCancelLabel());
        cancelButton.setFont(f);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancel();
            }
        });

        // The help button's size is the starting point for the size returned by computeSize.
        Dimension prefSize = helpButton.getPreferredSize();

        // Width is the sum of the help, Cancel and Connect widths, and height is the help button's
        // height. For example 28 + 80 + 90 gives 198 by 28. These widths are read before
        // buildDetailsPanel makes Connect and Cancel the same width.
        buttonPanelSize = new Dimension(prefSize.width
                + cancelButton.getPreferredSize().width
                + connectButton.getPreferredSize().width,
                prefSize.height);

        // Closing the window by its frame control goes through cancel, so confirmed stays false
        // and showDialog returns false.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                    cancel();
                }
            }
        });
        
        // Connect is the default button; see also the Enter handling on the list.
        getRootPane().setDefaultButton(connectButton);

        // buildDetailsPanel runs the same mnemonic helper again on the content pane once it has
        // added the components.
        NdUtil.applyAmpersandMnemonics(this);
        NdUtil.addDefaultKeyBindings(this);
    }

    @Override
    protected Dimension computeSize() {
        // Returns the size computed in the constructor from the bottom buttons.
        return buttonPanelSize;
    }

    /** Builds the details panel. */
    private void buildDetailsPanel() {
        // The whole content pane is rebuilt on each call. The persistent list, labels and buttons
        // are re-added into fresh panels, and a Swing component has only one parent, so each moves
        // out of the old layout.
        Container contentPane = getContentPane();

        JPanel connectionSelector = new JPanel();
        connectionSelector.setLayout(new BorderLayout(0, 5));
        connectionSelector.setBorder(new EmptyBorder(5, 10, 0, 5));
        // Clears the previous layout before the new one is assembled.
        contentPane.removeAll();

        connectionSelector.add(connectionsLabel, BorderLayout.NORTH);
        JPanel centerPanel = new JPanel(new BorderLayout(0, 0));
        JScrollPane listScroller = new JScrollPane(connectionList);
        centerPanel.add(listScroller, BorderLayout.CENTER);

        connectionSelector.add(centerPanel, BorderLayout.CENTER);

        connectionSelector.add(NdDevReleaseProjectDialog.createSpacerPanel(2), BorderLayout.SOUTH);

        JPanel buttonPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints buttonConstraints = new GridBagConstraints();

        // REMAINDER puts each button on its own row, so the four stack vertically. HORIZONTAL fill
        // gives them the column's widest width.
        buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
        buttonConstraints.gridheight = 1;
        buttonConstraints.weighty = 0.0;
        buttonConstraints.weightx = 0.0;
        buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonConstraints.insets = new Insets(5, 5, 5, 5);
        buttonPanel.setLayout(gridbag);

        gridbag.setConstraints(newButton, buttonConstraints);
        buttonPanel.add(newButton);
        gridbag.setConstraints(importButton, buttonConstraints);
        buttonPanel.add(importButton);
        gridbag.setConstraints(advancedButton, buttonConstraints);
        buttonPanel.add(advancedButton);
        // Delete alone gets vertical weight and a NORTH anchor, so it takes all spare height and
        // sits directly under Advanced. Without this, the stack would be centered in the column.
        buttonConstraints.weighty = 1.0;
        buttonConstraints.anchor = GridBagConstraints.NORTH;
        gridbag.setConstraints(deleteButton, buttonConstraints);
        buttonPanel.add(deleteButton);

        centerPanel.add(buttonPanel, BorderLayout.EAST);

        // The fields are reset so that a resource lacking a parameter shows no row for it, and
        // syncFields and connect skip that field. Panels from earlier selections are dropped
        // together with their text fields.
        userField = null;
        passwordField = null;
        localFolderField = null;
        repositoryFolderField = null;

        if (selectedResource != null) {
            try {
                NdInstantiation instantiation =
                        selectedResource.getInstantiation();
                // Each name is compared with both the parameter's IDE name and the string form of
                // its reference; either one matching counts.
                String username = "com_quarilix_repository_username";
                String password = "com_quarilix_repository_password";
                String localFolder = "com_quarilix_repository_workspacefolder";
                String repositoryFolder = "com_quarilix_repository_repositoryfolder";
                String workspaceUser = "com_quarilix_repository_workspaceuser";
                String workspacePassword = "com_quarilix_repository_workspacepassword";
                // A matching element must be an NdValuedInstance, because each match is cast to
                // one before its value is read.
                NdInstantiationElement[] elements = instantiation.getElements();
                for (int i = 0; i < elements.length; i++) {
                    NdInstantiationElement element = elements[i];
                    // Workspace credentials take precedence over repository credentials
                    if (workspaceUser.equals(element.getParameter().getIdeName())
                            || workspaceUser.equals(element.getParameter().getReference().toString())) {
                        String value = ((NdValuedInstance) element).getValue();
                        userField = new InstanceFieldPanel((NdValuedInstance) element, new JTextField(value, FIELD_COLUMNS));
                    }
                    // This branch fills userField only while it is still null, while the
                    // workspace-user branch always overwrites it. The workspace user therefore
                    // wins whichever of the two comes first in the element array.
                    if (username.equals(element.getParameter().getIdeName())
                            || username.equals(element.getParameter().getReference().toString())) {
                        String value = ((NdValuedInstance) element).getValue();
                        if (userField == null) {
                            userField = new InstanceFieldPanel((NdValuedInstance) element, new JTextField(value, FIELD_COLUMNS));
                        }
                    }
                    // JPasswordField extends JTextField, so the same panel class holds the
                    // password, masked on screen.
                    if (workspacePassword.equals(element.getParameter().getIdeName())
                            || workspacePassword.equals(element.getParameter().getReference().toString())) {
                        String value = ((NdValuedInstance) element).getValue();
                        passwordField = new InstanceFieldPanel((NdValuedInstance) element, new JPasswordField(value, FIELD_COLUMNS));
                    }
                    if (password.equals(element.getParameter().getIdeName())
                            || password.equals(element.getParameter().getReference().toString())) {
                        String value = ((NdValuedInstance) element).getValue();
                        // As with the user name, the repository password is used only if no
                        // workspace password has been found so far.
                        if(passwordField==null){
                            passwordField = new InstanceFieldPanel((NdValuedInstance) element, new JPasswordField(value, FIELD_COLUMNS));
                        }
                    }
                    // The folder fields have no precedence rule. If a name matches more than once,
                    // the last matching element wins.
                    if (localFolder.equals(element.getParameter().getIdeName())
                            || localFolder.equals(element.getParameter().getReference().toString())) {
                        String value = ((NdValuedInstance) element).getValue();
                        localFolderField = new InstanceFieldPanel((NdValuedInstance) element, new JTextField(value, FIELD_COLUMNS));
                    }
                    if (repositoryFolder.equals(element.getParameter().getIdeName())
                            || repositoryFolder.equals(element.getParameter().getReference().toString())) {
                        String value = ((NdValuedInstance) element).getValue();
                        repositoryFolderField = new InstanceFieldPanel((NdValuedInstance) element, new JTextField(value, FIELD_COLUMNS));
                    }
                }
            } catch (com.quarilix.template.engine.NdTemplateException e) {
                // If the instantiation cannot be read, the error is shown and any fields already
                // found are still laid out below.
                builderContext.getQueryManager().showException(e);
            }
        }

        // paramPanel sits in the NORTH of a BorderLayout wrapper, so its rows keep their preferred
        // height at the top instead of stretching over the center area.
        JPanel paramPanel = new JPanel();

        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(paramPanel, BorderLayout.NORTH);

        paramPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // All four labels share one width, taken from the repository folder label, so the field
        // column lines up across rows.
        Dimension prefSize = repositoryFolderLabel.getPreferredSize();
        userLabel.setPreferredSize(prefSize);
        passwordLabel.setPreferredSize(prefSize);
        localFolderLabel.setPreferredSize(prefSize);
        // Row 0 holds the user name: the label in column 0, and the field spanning columns 1 and 2
        // with all extra width.
        if (userField != null) {
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.insets = new Insets(5, 10, 5, 0);
            paramPanel.add(userLabel, gbc);

            gbc.insets = new Insets(5, 5, 5, 98);
            gbc.gridx = 1;
            gbc.gridwidth = 2;
            gbc.weightx = 1.0;
            // With .NET support enabled the field stretches across its cell. Otherwise NONE keeps
            // it at its 20-column preferred width, placed at the WEST anchor.
            if (NdDotNETLib.isDotNETSupportEnabled()) {
                gbc.fill = GridBagConstraints.HORIZONTAL;
            } else {
                gbc.fill = GridBagConstraints.NONE;
            }
            paramPanel.add(userField, gbc);
        }
        // Row 1 holds the password. The fill is set back to HORIZONTAL for the label, because the
        // user row may have left it at NONE.
        if (passwordField != null) {
            gbc.insets = new Insets(5, 10, 5, 0);
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            paramPanel.add(passwordLabel, gbc);

            gbc.insets = new Insets(5, 5, 5, 98);
            gbc.gridx = 1;
            gbc.gridwidth = 2;
            gbc.weightx = 1.0;
            if (NdDotNETLib.isDotNETSupportEnabled()) {
                gbc.fill = GridBagConstraints.HORIZONTAL;
            } else {
                gbc.fill = GridBagConstraints.NONE;
            }
            paramPanel.add(passwordField, gbc);
        }
        // Row 2 shows at most one folder. The local folder takes precedence, so a resource with
        // both parameters shows only the local folder row with its Browse button.
        if (localFolderField != null) {
            gbc.insets = new Insets(5, 10, 5, 0);
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            paramPanel.add(localFolderLabel, gbc);
            JButton browseButton = new JButton(NdStrings.getString("BrowseButtonLabel"));
            NdUtil.applyAmpersandMnemonic(browseButton);
            browseButton.setFont(NdDevFont.getFonts().getDefaultFont());
            // Browse writes the chosen directory into both this field's instance and its text.
            browseButton.addActionListener(new BrowseActionListener(localFolderField));

            JPanel locBrowsePanel_ = new JPanel(new BorderLayout(5, 0));
            locBrowsePanel_.add(localFolderField, BorderLayout.CENTER);
            locBrowsePanel_.add(browseButton, BorderLayout.EAST);

            gbc.insets = new Insets(5, 5, 5, 10);
            gbc.gridx = 1;
            gbc.gridwidth = 2;
            gbc.weightx = 1.0;
            paramPanel.add(locBrowsePanel_, gbc);
        } else if (repositoryFolderField != null) {
            gbc.insets = new Insets(5, 10, 5, 0);
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            paramPanel.add(repositoryFolderLabel, gbc);
            gbc.insets = new Insets(5, 5, 5, 10);
            gbc.gridx = 1;
            gbc.gridwidth = 2;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // This add is superseded: adding the field to browsePanel just below moves it there,
            // because a component can belong to only one container.
            paramPanel.add(repositoryFolderField, gbc);

            JButton browseButton = new JButton(NdStrings.getString("BrowseButtonLabel"));
            NdUtil.applyAmpersandMnemonic(browseButton);
            browseButton.addActionListener(new BrowseActionListener(repositoryFolderField));
            browseButton.setFont(NdDevFont.getFonts().getDefaultFont());

            JPanel browsePanel = new JPanel(new BorderLayout(5, 0));
            browsePanel.add(repositoryFolderField, BorderLayout.CENTER);
            browsePanel.add(browseButton, BorderLayout.EAST);
            gbc.gridx = 1;
            gbc.gridwidth = 2;
            gbc.weightx = 1.0;
            paramPanel.add(browsePanel, gbc);
        }

        // The help button sits at the left and the glue pushes Connect and Cancel to the right
        // edge, with 5-pixel struts between them.
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new NdBoxLayout(bottomPanel, BoxLayout.X_AXIS));
        bottomPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        bottomPanel.add(Box.createHorizontalStrut(5));
        bottomPanel.add(buttonContainer);
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(Box.createHorizontalStrut(5));
        bottomPanel.add(connectButton);
        bottomPanel.add(Box.createHorizontalStrut(5));
        bottomPanel.add(cancelButton);
        bottomPanel.add(Box.createHorizontalStrut(5));

        // The list section sits at the top, the parameter rows in the center and the buttons at
        // the bottom.
        contentPane.setLayout(new BorderLayout(0, 5));
        contentPane.add(connectionSelector, BorderLayout.NORTH);
        contentPane.add(wrapper, BorderLayout.CENTER);
        contentPane.add(bottomPanel, BorderLayout.SOUTH);

        NdUtil.applyAmpersandMnemonics(contentPane);
        // Connect and Cancel are given equal widths.
        NdUtil.makeComponentsSameWidth(new JButton[]{connectButton, cancelButton});
    }

    /**
     * Get the default dialog size.
     *
     * @return the dialog size.
     */
    @Override
    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }

    /**
     * Show the dialog modally, centered on its parent, and dispose it afterwards.
     *
     * @return true if user committed the dialog.
     */
    public boolean showDialog() {
        // The list is loaded and the layout built before pack, so pack sizes the dialog to the
        // real content. The dialog must not be shown without this step.
        loadConnections();
        pack();
        connectionList.requestFocus();
        // The content pane is validated once more, after the events already queued on the event
        // dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                getContentPane().validate();
            }
        });
        
        // The dialog is centered on its parent's bounds. For example, a parent at x 100 with width
        // 800 and a dialog 400 wide gives x = 100 + (800 - 400) / 2 = 300. A dialog larger than
        // its parent gets an offset to the left of or above the parent.
        Dimension size = getSize();
        Rectangle ownerRect = getParent().getBounds();
        setLocation(ownerRect.x + (ownerRect.width - size.width) / 2,
                ownerRect.y + (ownerRect.height - size.height) / 2);
        // When show returns, the parent is raised and the dialog disposed. confirmed is true only
        // if connect completed or setConfirmed set it.
        show();
        ((Window) getParent()).toFront();
        dispose();
        return confirmed;
    }

    /** Update the display when the selection changes. */
    private void onSelectionChanged() {
        // The size is taken before the rebuild so growToFit can compare against it.
        Dimension origSize = getPreferredSize();

        // The selectedResource field is what connect, syncFields, deleteSelectedConnection and
        // buildDetailsPanel all read.
        selectedResource = getSelectedConnection();

        // With no selection, for example right after the model is cleared or replaced, the
        // previous details panel stays on screen and only Delete is disabled. connect then reports
        // that no connection is selected.
        if (selectedResource != null) {
            advancedButton.setEnabled(selectedResource != null);
            deleteButton.setEnabled(true);
            buildDetailsPanel();
            getContentPane().validate();
            getContentPane().repaint();
            // Focus goes back to the list, since the rebuild removed and re-added every component.
            connectionList.requestFocus();
        } else {
            deleteButton.setEnabled(false);
        }

        // Grows the dialog if the new details panel needs more height.
        growToFit(origSize);
    }

    /**
     * Resize the window if we need more space, but don't ever shrink it.
     *
     * @param origSize the original size.
     */
    private void growToFit(Dimension origSize) {
        Dimension newSize = getPreferredSize();
        // Only height is compared. When the new preferred size is taller, the whole size is
        // applied, width included. For example 400x300 going to 450x320 is applied, but 450x300 is
        // not.
        if (newSize.height > origSize.height) {
            setSize(newSize);
            validate();
        }
    }

    /** Remove the selected connection. */
    private void deleteSelectedConnection() {
        // The selection is kept in a local variable so the list lookups below still use it after
        // removal changes the selection.
        NdDevInnovatorInstanceFileResource resource = selectedResource;

        if (resource == null) {
            return;
        }

        // The connection manager may decline or fail the delete. In that case the list is left
        // unchanged.
        boolean deleted = builderContext.getConnections().deleteConnection(
                selectedResource, NdUtil.getFrame(deleteButton));

        if (!deleted) {
            return;
        }

        DefaultListModel model = (DefaultListModel)connectionList.getModel();
        // The index is read before removal, so the next row slides into it. With three rows,
        // deleting index 1 reselects index 1, which was the third row. Deleting index 2 leaves two
        // rows, so the index is out of range and the first row is selected.
        int index = model.indexOf(resource);
        model.removeElement(resource);
        // Once the list is empty nothing is selected, and the selection listener disables Delete.
        if (model.getSize() > 0) {
            int newIndex = (index >= 0 && index < model.getSize()) ? index : 0;
            connectionList.getSelectionModel().setSelectionInterval(newIndex, newIndex);
            Rectangle selectedCell = connectionList.getCellBounds(newIndex, newIndex);
            connectionList.scrollRectToVisible(selectedCell);
        }
    }

    /**
     * <p>
     * Prompt for connection type, then show connection dialog.
     * </p>
     */
    private void createConnection() {
        Frame parentFrame = NdUtil.getFrame(this);
        NdDevInnovatorInstanceFileResource resource = null;

        NewConnectionChoiceDialog choiceDialog =
                new NewConnectionChoiceDialog(parentFrame,
                NdStrings.getString("CreateConnectionToLabel"));
        // On cancel the choice is -1, which matches neither branch. resource stays null and
        // nothing changes.
        int choice = choiceDialog.promptChoice();
        if (choice == NewConnectionChoiceDialog.NEW_WORKSPACE) {
            NdDevNewWorkspaceWizard wizard = new NdDevNewWorkspaceWizard(builderContext);

            if (wizard.showModal(parentFrame, NdStrings.getString("NewWorkspaceWizardTitle"))) {
                resource = wizard.getEditedInstance();
            }
        } else if (choice == NewConnectionChoiceDialog.EXISTING_WORKSPACE) {
            NdDevNewRepositoryConnectionWizard wizard =
                    new NdDevNewRepositoryConnectionWizard(builderContext);

            if (wizard.showModal(parentFrame, NdStrings.getString("RepositoryConnectionWizardTitle"))) {
                resource = wizard.getConnectionResource();
            }
        }

        if (resource != null) {
            // The size is taken before the row is added so growToFit can compare against it.
            Dimension origSize = getPreferredSize();

            DefaultListModel model = (DefaultListModel)connectionList.getModel();
            // The new resource goes at the end of the list. Selecting it fires onSelectionChanged,
            // which rebuilds the details panel for it.
            model.addElement(resource);
            int newIndex = model.size() - 1;
            connectionList.getSelectionModel().setSelectionInterval(newIndex, newIndex);
            Rectangle selectedCell = connectionList.getCellBounds(newIndex, newIndex);
            connectionList.scrollRectToVisible(selectedCell);
            growToFit(origSize);
        }
    }

    /**
     * Reload the fields from their instances if the connection was confirmed,
     * otherwise write the field values back to the instances.
     */
    private void syncFields() {
        // If editConnection returns true, the fields are reloaded from their instances; otherwise
        // each field's text is written to its instance. Setting the text fires the document
        // listener, which writes the same value back.
        boolean isLoaded = builderContext.getConnections().editConnection(selectedResource,
                NdUtil.getFrame(advancedButton));
        // This runs from the Advanced button and from connect when validateCredentials asks to
        // stop, so selectedResource is set on both paths.
        if (isLoaded) {
            if (userField != null) {
                userField.loadFromInstance();
            }
            if (passwordField != null) {
                passwordField.loadFromInstance();
            }
            if (localFolderField != null) {
                localFolderField.loadFromInstance();
            }
            if (repositoryFolderField != null) {
                repositoryFolderField.loadFromInstance();
            }
        } else {
            if (userField != null) {
                userField.saveToInstance();
            }
            if (passwordField != null) {
                passwordField.saveToInstance();
            }
            if (localFolderField != null) {
                localFolderField.saveToInstance();
            }
            if (repositoryFolderField != null) {
                repositoryFolderField.saveToInstance();
            }
        }
    }

    /** Prompt for connection files to import. */
    private void importConnection() {
        // The resource chooser returns null when nothing is picked, and then the list stays as it
        // is.
        NdDevInnovatorInstanceFileResource importConnection =
                builderContext.getCommandManager().getResourceChooser().
                pickResource(NdUtil.getFrame(importButton));
        if (importConnection != null) {
            // The whole list is reloaded and searched by object identity. The picked resource is
            // selected only if the reload returns that same object; otherwise the index is -1 and
            // nothing is selected.
            int newIndex = loadConnectionsAndFind(importConnection);
            if (newIndex > -1) {
                // Selecting the row fires onSelectionChanged, which rebuilds the details panel for
                // the imported resource.
                connectionList.setSelectedIndex(newIndex);
                Rectangle selectedCell = connectionList.getCellBounds(newIndex, newIndex);
                connectionList.scrollRectToVisible(selectedCell);
            }
        }
    }

    /** Close the window without making any changes. */
    protected void cancel() {
        // Hiding the dialog lets show return in showDialog, which then returns false.
        confirmed = false;
        hide();
    }

    /** Show context help. */
    protected void showHelp() {
        builderContext.getHelpLauncher().
                showHelp("RepositoryConnectionDialog");
    }

    /** Connect to the selected workspace connection. */
    protected void connect() {
        // Both connections are declared outside the try block so the catch block can create the
        // workspace with them.
        NdWorkspaceConnection connection = null;
        NdVersioningRepositoryConnection versioningConnection = null;

        try {
            if (selectedResource == null) {
                String message = NdStrings.getString("NoConnectionSelected");
                Frame parentFrame = NdUtil.getFrame(this);
                builderContext.getDialogs().showErrorDialog(parentFrame, message);
                return;
            }

            // A blank user name is rejected only when the resource has a user field. A value of
            // spaces is not empty and passes.
            if (userField != null) {
                String name = userField.getText();
                if (name == null || "".equals(name)) {
                    String message = NdStrings.getString("UsernameMustNotBeBlank");
                    Frame parentFrame = NdUtil.getFrame(this);
                    builderContext.getDialogs().showErrorDialog(parentFrame, message);
                    return;
                }
            }

            NdClassLoadingContext env = builderContext.useClassLoader(null);
            // Both connections come from the same instantiation. The document listeners have
            // already copied any typed user name, password or folder into it.
            NdRepositoryConnection repository = NdRomFactory.newRepositoryConnection(
                    selectedResource.getInstantiation(), env);
            connection = NdRomFactory.newWorkspaceConnection(
                    selectedResource.getInstantiation(), env);

            // true means the credential check asked to stop. The connection editor then opens
            // through syncFields and the dialog stays open.
            boolean rollback = false;
            rollback = validateCredentials(repository, connection);
            if (rollback) {
                syncFields();
                return;
            }

            // If the project manager is not ready, the dialog stays open and confirmed stays
            // false.
            if (!builderContext.getProjectManager().isProjectReady()) {
                return;
            }

            // A template error here is shown but does not stop the connect. Registration goes
            // ahead with a null versioning connection.
            try {
                versioningConnection = NdDevRepositoryManager.createVersioningConnection(
                        repository, selectedResource.getInstantiation());
            } catch (NdTemplateException e) {
                builderContext.getQueryManager().showException(e);
            }

            // If registration fails, the dialog stays open so the user can try another connection.
            if (!builderContext.getRepositories().registerConnection(connection, versioningConnection)) {
                return;
            }

            // confirmed is set before hide, so showDialog returns true.
            confirmed = true;
            hide();
        } catch (Exception e) {
            // A failure after the versioning connection exists leads to one attempt to create the
            // workspace and register again. If that attempt throws, both messages are shown
            // together in a resizable warning.
            if (versioningConnection != null) {
                // Create the workspace and register the connection again.
                try {
                    NdRomFactory.createWorkspace(connection, versioningConnection);
                    builderContext.getRepositories().registerConnection(connection, versioningConnection);

                    confirmed = true;
                    hide();
                } catch (Exception createError) {
                    String message = NdStrings.formatString("ConnectingFailedCantCreateWorkspace",
                            e.getMessage(), createError.getMessage());
                    Frame parentFrame = NdUtil.getFrame(this);
                    builderContext.getDialogs().showResizableWarningDialog(parentFrame, message);
                }
            } else {
                // Failures before a versioning connection exists are shown as they are, and the
                // dialog stays open.
                builderContext.getQueryManager().showException(e);
            }
        }
    }

    /**
     * Check the credentials of a database repository connection.
     *
     * @return true if connecting should be abandoned.
     */
    private boolean validateCredentials(NdRepositoryConnection repository,
            NdWorkspaceConnection connection) {
        // Only repositories that are also workspace connections are checked; any other repository
        // passes at once.
        if (!(repository instanceof NdWorkspaceConnection)) {
            return false;
        }
        NdWorkspaceConnection workspace = (NdWorkspaceConnection)repository;
        // All checks below apply only to JDBC repositories. Any other workspace repository returns
        // false.
        boolean isDatabase = repository instanceof NdJdbcRepositoryConnection;

        if (isDatabase) {
            boolean persistCredentials = false;
            // A user name made only of whitespace counts as missing. For example "  " becomes
            // null.
            String credentialsUsername = repository.getUser();
            if (credentialsUsername != null && credentialsUsername.trim().
                    length() == 0) {
                credentialsUsername = null;
            }
            try {
                // If the persistence setting cannot be read, the error is logged and credentials
                // count as not persisted, so a missing user name leads to the prompt.
                persistCredentials =
                        NdDevRepositoryManager.persistsCredentials(selectedResource.getInstantiation());
            } catch (com.quarilix.template.engine.NdTemplateException e) {
                builderContext.getQueryManager().logError(e);
            }
            if (credentialsUsername == null && !persistCredentials) {
                // No credentials given; ask the user whether to go on.
                String message = isDatabase ? NdStrings.getString("DatabaseCredentialsNotSpecified")
                        : NdStrings.getString(
                        "LdapCredentialsNotSpecified");
                // No is the default option. Any answer except Yes, including Cancel, returns true
                // and stops the connect.
                int option = builderContext.getDialogs().showYesNoCancelDialog(
                        this, message, JOptionPane.WARNING_MESSAGE,
                        NdDialogFactory.ND_NO_OPTION);
                if (option != JOptionPane.YES_OPTION) {
                    return true;
                }
            }

            NdRepository storeManager = null;
            try {
                // If the storage repository cannot be created, the error is logged and the
                // version-manager check below is skipped.
                storeManager = NdRepositoryFactory.newStorageRepository(workspace);
            } catch (Exception e) {
                builderContext.getQueryManager().logError(e);
            }

            if (storeManager != null) {
                NdRepositoryConfig context = storeManager.getRepositoryConfig();
                if (context != null) {
                    NdRepositoryVersionManagerConfig versionManagerConfig = context.getRepositoryVersionManagerConfig();
                    // When private workspaces are supported without impersonation, the database
                    // user must equal the workspace connection's user.
                    if (versionManagerConfig != null && versionManagerConfig.isPrivateWorkspaceSupported() && !versionManagerConfig.
                            isImpersonate()) {
                        // The comparison is exact and case-sensitive, so "dev" against "Dev" warns
                        // and stops. A missing database user always fails this check.
                        if (credentialsUsername == null || !credentialsUsername.equals(connection.getUser())) {
                            String message = isDatabase ? NdStrings.getString("WorkspaceCredentialsShouldMatchDatabaseCredentials")
                                    : NdStrings.getString(
                                    "WorkspaceCredentialsShouldMatchLdapCredentials");
                            builderContext.getDialogs().showWarningDialog(this, message);
                            return true;
                        }
                    }
                }
            }
        }
        // false lets connect go on to create and register the connections.
        return false;
    }

    /**
     * Set the confirmed value.
     *
     * @param confirmed true if confirmed.
     */
    protected void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * Get the selected resource.
     *
     * @return the selected resource.
     */
    public NdDevInnovatorInstanceFileResource getSelectedResource() {
        // This holds the last selection made, and it is still readable after showDialog has
        // disposed the dialog.
        return selectedResource;
    }

    /** Load the connection list. */
    public void loadConnections() {
        DefaultListModel model;
        NdDevInnovatorInstanceFileResource[] resources = null;

        // A new model replaces the old one on each call, so earlier rows are discarded, and
        // setting the model clears the current selection.
        model = new DefaultListModel();
        try {
            resources = builderContext.getConnections().loadConnections();
            // An NdRomException is reported. Rows added before it stay, and if there are none the
            // list is empty and both buttons are disabled below.
            for (int i = 0; i < resources.length; i++) {
                model.addElement(resources[i]);
            }
        } catch (NdRomException e) {
            builderContext.getQueryManager().showException(e);
        }
        connectionList.setModel(model);

        // The panel is built before any new selection is made, from whatever selectedResource
        // holds. The selection set below fires onSelectionChanged, which rebuilds it for the
        // chosen row.
        buildDetailsPanel();
        validate();
        repaint();

        // An empty list, from no saved connections or a failed load, leaves nothing to edit or
        // delete.
        if (model.size() == 0) {
            advancedButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            // Select current connection if there is one and we can find it
            if (resources != null && builderContext.getRepositories().hasCurrentConnection()) {
                // Rows are matched by display name against the name of the current repository
                // connection. The first equal name is selected and scrolled into view; if none
                // matches, nothing is selected.
                String currentName = builderContext.getRepositories().getCurrentConnectionInfo().
                        getRepositoryConnection().getName();
                NdDevInnovatorInstanceFileResource match = null;
                for (int i = 0; i < resources.length; i++) {
                    NdDevInnovatorInstanceFileResource resource = resources[i];
                    if (resource.getDisplayName().equals(currentName)) {
                        match = resource;
                        break;
                    }
                }
                if (match != null) {
                    connectionList.setSelectedValue(match, true);
                }
            } else {
                // Without a current connection the first row is selected.
                connectionList.getSelectionModel().setSelectionInterval(0, 0);
            }
        }
    }

    /**
     * Unlike loadConnections, this reuses the existing model and does not rebuild the details
     * panel or change button states. It returns the index of the resource that is the same object
     * as findResource, using the last such index, or -1 when none is found or loading fails.
     */
    private int loadConnectionsAndFind(NdDevInnovatorInstanceFileResource findResource) {
        NdDevInnovatorInstanceFileResource[] resources = null;
        DefaultListModel model = (DefaultListModel)connectionList.getModel();

        model.clear();
        int newIndex = -1;
        try {
            resources = builderContext.getConnections().loadConnections();
            for (int i = 0; i < resources.length; i++) {
                if (findResource == resources[i]) {
                    newIndex = i;
                }
                model.addElement(resources[i]);
            }
        } catch (NdRomException e) {
            builderContext.getQueryManager().showException(e);
        }
        return newIndex;
    }

    /**
     * Get the repository names.
     *
     * @return the repository names.
     */
    protected String[] getRepositoryNames() {
        // Delegates to the repository query support created in the constructor.
        return repositoryTypeSupport.getRepositoryTypes();
    }

    /**
     * Get the selected connection resource.
     *
     * @return the selected connection resource, or null if none is selected.
     */
    private NdDevInnovatorInstanceFileResource getSelectedConnection() {
        // getSelectedIndex returns -1 when nothing is selected, and that gives null here.
        int index = connectionList.getSelectedIndex();
        if (index >= 0) {
            return (NdDevInnovatorInstanceFileResource)connectionList.getModel().getElementAt(index);
        }
        return null;
    }

    /**
     * Open the workspace in the selected connection object.
     *
     * @throws NdRomException in case of repository error.
     * @throws NdTemplateException in case of template error.
     */
    public void openSelectedWorkspace() throws NdRomException,
            NdTemplateException {
        // This reads the list's current selection rather than selectedResource, and does nothing
        // when no row is selected.
        NdDevInnovatorInstanceFileResource resource = getSelectedConnection();

        if (resource != null) {
            NdInstantiation instantiation = resource.getInstantiation();
            NdWorkspaceConnection connection = NdRomFactory.newWorkspaceConnection(instantiation);

            // The connection is built and handed to the credentials cache before either clearing
            // step below changes the instantiation.
            NdBaseCredentialsProviderUtil.setCachedCredentials(connection);

            // Repository credentials and workspace credentials are cleared separately, each only
            // when its own persistence setting is off.
            if (!NdDevRepositoryManager.persistsCredentials(instantiation)) {
                NdDevRepositoryManager.clearCredentials(instantiation);
            }

            if (!NdDevRepositoryManager.persistsWorkspaceCredentials(instantiation)) {
                NdDevRepositoryManager.clearWorkspaceCredentials(instantiation);
            }
            
            // The storage container is opened through the parent context's resources, not this
            // dialog's context.
            NdAdvisorBuilderContext parentContext = builderContext.getParentContext();
            NdDevResource container = resource.getStorageContainer();
            parentContext.getResources().openContainer(container);
        }
    }

    /**
     * Feed changes to text fields into the instance objects.
     */
    private class TextFieldDocumentListener implements DocumentListener {
        /**
         * Each insert, remove or attribute change pushes the whole current text into the instance,
         * so the instance always matches the field. A setText call causes a remove and then an
         * insert, so the instance briefly holds an empty value in between.
         */
        private NdValuedInstance instance;
        private JTextField textField;

        public TextFieldDocumentListener(NdValuedInstance instance,
                JTextField textField) {
            this.instance = instance;
            this.textField = textField;
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            instance.setValue(textField.getText());
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            instance.setValue(textField.getText());
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            instance.setValue(textField.getText());
        }
    }

    /**
     * Synchronizes the fields with their instances.
     */
    private class ApplyFieldsAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            syncFields();
        }
    }

    /**
     * Apply the contents of this panel to an instance.
     */
    private class InstanceFieldPanel extends JPanel {
        private final JTextField textField;
        private final NdValuedInstance instance;

        /**
         * The listener is attached after the text field has its initial value, so building the
         * panel does not write to the instance. The text field fills the panel.
         */
        public InstanceFieldPanel(NdValuedInstance instance, JTextField textField) {
            this.instance = instance;
            this.textField = textField;
            this.textField.getDocument().addDocumentListener(new TextFieldDocumentListener(this.instance, this.textField));
            this.setLayout(new BorderLayout());
            this.add(this.textField, BorderLayout.CENTER);
        }

        public void loadFromInstance() {
            // setText fires the document listener, which writes the same value back into the
            // instance.
            this.textField.setText(instance.getValue());
        }

        public void saveToInstance() {
            // Copies the text into the instance, as the document listener does on every edit.
            this.instance.setValue(this.textField.getText());
        }

        public void setValueAndShow(String value) {
            // The instance is updated first, then the field shows its value.
            instance.setValue(value);
            loadFromInstance();
        }

        public String getText() {
            return textField.getText();
        }
    }

    /**
     * Opens a directory picker and puts the chosen folder into a field.
     */
    private class BrowseActionListener implements ActionListener {
        private final InstanceFieldPanel fieldPanel;

        public BrowseActionListener(InstanceFieldPanel fieldPanel) {
            this.fieldPanel = fieldPanel;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // One picker serves every Browse button for the life of the dialog. Its starting
            // directory comes from whichever field was browsed first, with environment references
            // expanded. If expansion throws IOException, the raw text is used.
            if (directoryPicker == null) {
                String currentDirectory = fieldPanel.getText();
                try {
                    currentDirectory = NdSystemProperties.replaceAllEnv(currentDirectory);
                } catch (IOException e) {
                }
                directoryPicker = new NdRepositoryDirectoryPicker(builderContext,
                        currentDirectory,
                        NdStrings.getString("SelectRepositoryFolder"),
                        builderContext.getBrandingProperties());
            }

            // A null result means nothing was chosen, and the field is left as it is.
            String directoryName = directoryPicker.chooseDirectory(fieldPanel);
            if (directoryName != null) {
                fieldPanel.setValueAndShow(directoryName);
            }
        }
    }

    /**
     * A dialog choosing between creating a new workspace and connecting
     * to an existing workspace.
     */
    private static class NewConnectionChoiceDialog extends OkCancelDialog {
        /**
         * These are the values promptChoice returns; -1 stands for cancel.
         */
        static final int NEW_WORKSPACE = 0;
        static final int EXISTING_WORKSPACE = 1;

        /**
         * Create a new dialog.
         *
         * @param owner the Frame owner.
         * @param initialMessage the initial label value.
         */
        public NewConnectionChoiceDialog(Frame owner, String initialMessage) {
            super(owner, initialMessage, -1,
                    true);
            setTitle(NdStrings.getString("NewConnectionDialogTitle"));
        }

        /**
         * Prompt the user to choose and return the result.
         *
         * @return NEW_WORKSPACE, EXISTING_WORKSPACE, or -1 on cancel.
         */
        public int promptChoice() {
            // The radio buttons are created on each prompt and placed in one ButtonGroup, so
            // exactly one is selected.
            JRadioButton newChoice = new JRadioButton(NdStrings.getString(
                    "NewWorkspace"));
            JRadioButton existingChoice = new JRadioButton(NdStrings.getString(
                    "ExistingWorkspace"));
            ButtonGroup group = new ButtonGroup();
            group.add(newChoice);
            group.add(existingChoice);
            JPanel choicePanel = new JPanel();
            choicePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            choicePanel.add(newChoice);
            choicePanel.add(Box.createHorizontalStrut(20));
            choicePanel.add(existingChoice);
            // Existing workspace is preselected, so pressing OK without changing anything returns
            // EXISTING_WORKSPACE.
            existingChoice.setSelected(true);
            addCenterComponent(choicePanel);
            pack();
            int dialogResult = super.showDialog2();
            // Any result other than OK returns -1.
            if (dialogResult == OK_BUTTON) {
                return newChoice.isSelected() ? NEW_WORKSPACE : EXISTING_WORKSPACE;
            }
            return -1;
        }
    }
}
