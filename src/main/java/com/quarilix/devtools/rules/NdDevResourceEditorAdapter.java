package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.iwb.NdDevInnovatorEntitiesCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.ui.CornerScrollPane;
import com.quarilix.devtools.ui.ExpandablePanel;
import com.quarilix.devtools.ui.LineMarkerBorder;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.TooltipLabeledPanel;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.ResourceContentContainer;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.ui.containers.NdStackLayout;
import com.quarilix.ui.util.NdImageLoader;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class NdDevResourceEditorAdapter extends NdDevResourceEditorDefaultAdapter implements OptionsListener {

	/** 
	 * Position of JPanel used as the BorderLayout component. 
	 */
    public final String borderWest = "West";

    /** 
     * Position of JPanel used as the BorderLayout component.
     */
    public final String borderNorth = "North";

    /** 
     * Position of JPanel used as the BorderLayout component. 
     */
    public final String borderEast = "East";

    /** 
     * Position of JPanel used as the BorderLayout component.
     */
    public final String borderSouth = "South";

    /** 
     * Position of JPanel used as the BorderLayout component.  This is the
     * default position for Component positioning.
     */
    public final String borderCenter = "Center";
    
    /** 
     * Empty list of popup commands.
     */
	public final CommandItem[] emptyCommands = new CommandItem[0];

	/**
	 * Decides whether buildEditorComponents lays out tabs or plain content, and whether tab
	 * changes are tracked.
	 */
	private boolean registered = false;

    // the toolbar
    private CommandToolBar toolbar;

    // the top container panel
    private JPanel topPanel;
        
    // bottom panel
    private BottomPanel bottomPanel;
    
    // the stacked content panel
    private ScrollableStackPanel stackPanel;
    
    // simpler content panel, if stackPanel is not used.
    private JPanel contentPanel;
    
    // history viewer for the resource
    private NdDevResourceEditorAdapter historyEditor;
    
    // properties viewer for resource properties
    private NdDevResourceEditorAdapter propertiesEditor;
    
    // flag for identifying whether the history viewer tab should load
    private boolean historyEnabled;

    // the tabbed pane used in this viewer
    private JTabbedPane tabbedPane;
    
    // the xml editor
    private NdDevResourceEditorAdapter xmlEditor;
    
    // the repository attributes editor
    private NdDevResourceEditorAdapter attributesEditor;
    
    // the content component
    private Component contentComponent;
    
    // the currently selected tab component
    private Component selectedComponent;
    
    // the previously selected tab component
    private Component previousComponent;
    
    // the navigation panel, allowing for viewing of previous/next resources
    private NavigationPanel navigationPanel;
    
    /**
     * Used as the tab text when this editor is added as a primary or secondary tab.
     */
    private String tabTitle;
     /**
     * Whether this editor adds the navigation commands.
     * By default, all editors add the navigation commands.  However some
     * sub-editors which do not want to be the target of navigation commands
     * can indicate so by setting this property to false. 
     */
    protected boolean showNavigationCommands = true;

    // whether this is the first edit of this instance of the editor
    private boolean firstEdit;

    /**
     * Initializes the user interface.
     */
    private void initLayout() {
		setLayout(new BorderLayout());
		setBackground(RuleResourceBase.controlColor);
		setForeground(RuleResourceBase.controlTextColor);
        
		this.topPanel = new JPanel(new BorderLayout());
        this.add(this.topPanel, borderNorth);
        // The versioning flag is read once at layout time. A later change to versioning only takes
        // effect after initContext runs initLayout again.
        this.historyEnabled = getContext().getCommandManager().getVersioningManager().isVersioningEnabled();
    }
	
    /**
     * Create the default NdDevResourceEditorAdapter.
     * @param definition the source platform API context.
     */
    public NdDevResourceEditorAdapter(NdAdvisorBuilderContext definition) {
		super(definition);
        initLayout();
    }

    /**
     * Cleanup upon destruction of the object.
    */
    @Override
    public void dispose() {
    	if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
    	    // This mirrors setRegistered: in applet mode the editor was never registered with the
    	    // selection manager.
    	    getContext().getSelectionManager().unregister(this);
    	}
    	
        if (this.tabbedPane != null) {
            if (this.historyEditor != null) {
                this.historyEditor.dispose();
            }
            if (this.propertiesEditor != null) {
                this.propertiesEditor.dispose();
            }
            if (this.xmlEditor != null) {
                this.xmlEditor.dispose();
            }
            if (this.attributesEditor != null) {
                this.attributesEditor.dispose();
            }
            disposeSubEditors();
        }
        // Sub-editors are disposed before the superclass. The bottom panel is removed before
        // topPanel is cleared, because removeBottomPanel needs topPanel.
        super.dispose();
        if (this.bottomPanel != null) {
            removeBottomPanel();
        }
        this.topPanel = null;
        this.stackPanel = null;
        this.contentPanel = null;
        this.contentComponent = null;
        this.selectedComponent = null;
        this.previousComponent = null;
        this.navigationPanel = null;
    }
	
    @Override
    protected void initContext(NdAdvisorBuilderContext definition) {
        super.initContext(definition);
        // The layout is run again so that the History flag comes from the new context's versioning
        // manager.
        initLayout();
    }
	
    public boolean getRegistered() {
        return this.registered;
    }

    public void setRegistered(boolean value) {
        this.registered = value;
    	
        if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
        	return;
        }
    	// In applet mode the flag still changes, and it still controls tab building, but the
    	// selection manager is not told.
    	if (this.registered) {
            getContext().getSelectionManager().register(this);
    	} else {
            getContext().getSelectionManager().unregister(this);
        }
    }
	/**
	 * Updates the registration status of the resource.
	 * The editor is registered when the resource is a current storage container
	 * and the history or XML tab is shown, or when the management properties tab is shown.
	 */
	protected void updateRegistration(NdDevResource resource) {
		boolean isApplet = NdAdvisorBuilderEnv.isAppletsLicensed();
        boolean isCompatible = resource.isStorageContainer() && ! resource.isOlderVersion();
        
        // if it's applet, the editor never shows the History and Workspace tabs 
        boolean showHistoryTab = !isApplet && getContext().getCommandManager().getVersioningManager().isVersioningEnabled();
        // The XML tab option defaults to on when "workspace.xml" is not set.
        boolean showXMLTab = !isApplet && getContext().getOptions().getBooleanProperty("workspace.xml", true);
        boolean showMgmtTab = !isApplet && resource.isManagementPropertiesCapable() && resource.isManagementPropertiesReadAllowed();
        
        if (resource != null && ((isCompatible && (showHistoryTab || showXMLTab)) || showMgmtTab)) {
        	// Registration is only switched on here. A resource that fails the test leaves any
        	// earlier registration unchanged.
        	setRegistered(true);
        }
	}
    
    /**
     * Obtain the text to represent this editor in a tabbed pane.
     * May be <i>null</i>.
     * @return the tab title
     */
    public String getTabTitle() {
        return this.tabTitle;
    }
    
    /**
     * Set the text to represent this editor in a tabbed pane.
     * May be <i>null</i>.
     * @param tabTitle the tab title
     */
    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }
    
    /**
     * Returns the top toolbar.
     * @return the top toolbar
     */
    public CommandToolBar getToolbar() {
        // This is created once and reused. Each refresh empties it and fills it again.
        if (this.toolbar == null) {
            this.toolbar = new CommandToolBar("EditorToolbar", getContext().getLayoutManager());
        }
        return this.toolbar;
    }

    // get the bottom panel and create it if necessary
    protected JPanel getBottomPanel() {
        if (this.bottomPanel == null) {
            this.bottomPanel = new BottomPanel();
            this.bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            // This needs topPanel from initLayout. The bottom panel sits south of the toolbar
            // inside the top panel.
            topPanel.add(this.bottomPanel, borderSouth);
        }
        return this.bottomPanel;
    }

    // remove the bottom panel
    protected void removeBottomPanel() {
        this.topPanel.remove(this.bottomPanel);
        this.bottomPanel = null;
    }

    // a bottom panel for a navigationBars, etc
    protected class BottomPanel extends JPanel {

        // create the panel
        BottomPanel() {
            setLayout(new BorderLayout(5, 5));
        }

        // add the component to the center position
        @Override
        public Component add(Component component) {
            // A plain add goes to the center. A second one takes the center slot from the first.
            add(component, borderCenter);
            return component;
        }
        
    }
    
    // get the stack panel and create it if necessary
    protected ScrollableStackPanel getStackPanel() {
        if (this.stackPanel == null) {
            this.stackPanel = new ScrollableStackPanel();
        }
        return this.stackPanel;
    }
    
    // get the content panel and create it if necessary
    protected JPanel getContentPanel() {
        // Once a stack panel exists, no content panel is created and null is returned. Callers
        // must pick one of the two.
        if (this.contentPanel == null && this.stackPanel == null) {
            this.contentPanel = new JPanel();
            this.contentPanel.setLayout(new BorderLayout());
        }
        return this.contentPanel;
    }
    
    /**
     * Returns whether the rules version history viewer is enabled.
     * @return true if enabled otherwise false
     */
    protected boolean isHistoryEnabled() {
        return this.historyEnabled;
    }
    
    /**
     * Returns the tabbed pane, creating it if necessary.
     * @return the tabbed pane
     */
    protected JTabbedPane getTabbedPane() {
        if (this.tabbedPane == null) {
            this.tabbedPane = new JTabbedPane();
            this.tabbedPane.setFont(NdDevFont.getFonts().getDefaultFont());
            if (getContext().getBuilderArgs().isTabsOnBottom()) {
                this.tabbedPane.setTabPlacement(SwingConstants.BOTTOM);
            }
            this.tabbedPane.addChangeListener(new ChangeListener() {

                // the tab has been changed
                @Override
                public void stateChanged(ChangeEvent e) {

                    // nothing to do without an edited resource
                    if (getEditedResource() == null) {
                        return;
                    }
                    
                    // dispatch onTabChanged
                    onTabChanged();

                    // refresh the toolbar
                    refreshToolbar();

                    // any further action
                    afterTabChange();
                }
            });
            // The tabbed pane takes the center slot, which buildEditorComponents otherwise gives
            // to the content component.
            add(this.tabbedPane, borderCenter);

        }
        return this.tabbedPane;
    }

    /**
     * Propagate the resource being edited to a specific tab panel in a tabbed
     * pane.
     * @param focused the panel in focus
     * @param resource the resource to edit
     */
    private void propagateResource(Component focused, NdDevResource resource) {
        NdDevResourceEditorAdapter[] editors = getAllSubEditors();
        // The match uses object identity, so a sub-editor is only reached if
        // createPrimaryEditors/createSecondaryEditors return the same instances that were added as
        // tabs.
        for (int i = 0; i < editors.length; i++) {
            if (editors[i] == focused) {
                editors[i].setEditedResource(resource);
            }
        }
    }

    /**
     * Handle tab change.
     */
    public void onTabChanged() {
        
        // if this plugin is not registered, do nothing
        if (! getRegistered()) {
            return;
        }
        
        // remember the previously selected tab component
        this.previousComponent = this.selectedComponent;
        // The old selection is saved before it is overwritten, so getPreviousComponent reports the
        // tab that was left.
        this.selectedComponent = getTabbedPane().getSelectedComponent();
    
        // propagate the resource to the right sub-editor
        if (tabbedPane != null) {
            if (propertiesEditor != null && selectedComponent == propertiesEditor) {
                propertiesEditor.setEditedResource(getEditedResource());
            } else if (historyEditor != null && selectedComponent == historyEditor) {
                historyEditor.setEditedResource(getEditedResource());
            } 
            else if (xmlEditor != null && selectedComponent == xmlEditor) {
                xmlEditor.setEditedResource(getEditedResource());
            } 
            else if (attributesEditor != null && selectedComponent == attributesEditor) {
                attributesEditor.setEditedResource(getEditedResource());
            } 

            // let the xml editor validate its edition when another tab is selected
            if (xmlEditor != null && selectedComponent != xmlEditor) {
                // The XML editor is asked to validate on every tab change that does not land on
                // it, including a switch between two other tabs. The newly selected component is
                // passed along.
                xmlEditor.validateEdition(selectedComponent);
            }
            
            // propagate the resource
            propagateResource(selectedComponent, getEditedResource());
        }
    }

    /**
     * Creates the history viewer editor.
     * @return the history view editor
     */
    protected NdDevResourceEditorAdapter createHistoryEditor() {
         return new NdDevHistoryViewPanel(getContext());
   }

    /**
     * Returns the history viewer editor.  This pane may be <i>null</i> if the history tab is not shown. 
     * @return the history view editor
     */
    protected NdDevResourceEditorAdapter getHistoryEditor() {
         return this.historyEditor;
   }

    /**
     * Creates the properties viewer editor. 
     * @return the properties view editor
     */
    protected NdDevResourceEditorAdapter createPropertiesEditor() {
         return new NdDevManagementPropertiesEditor(getContext());
   }

    /**
     * Return any subeditor panels. 
     * Optional
     * @return any sub editor panels
     */
    protected NdDevResourceEditorAdapter[] createPrimaryEditors() {
        return new NdDevResourceEditorAdapter[0];
    }

    /**
     * Return any subeditor panels. 
     * Optional
     * @return any sub editor panels
     */
    protected NdDevResourceEditorAdapter[] createSecondaryEditors() {
        return new NdDevResourceEditorAdapter[0];
    }

    /**
     * Return any editor tables that constitute top level panels.
     * @return the editor resource tables, or <i>null</i> if none
     */
    protected NdDevEditorResourceTable[] getEditorResourceTables() {
    	return null;
    }


    /**
     * Returns the title for query results, used by SimpleTitledPanel.
     */
    protected String getResultsTitle() {
        String resultsTitle = NdStrings.get("QueryResults");
        if (getEditedResource() != null) {
            resultsTitle = NdStrings.format("QueryName", getEditedResource().getDisplayName(), NdStrings.get("QueryResults"));
        }
        return resultsTitle;
    }

    /**
     * Returns the list of popup commands.
     * @param source the source of the mouse click
     * @return the commands to display from the popup menu
     */
    protected CommandItem[] getPopupCommands(Point source) {
        return emptyCommands;
    }
    
    /**
     * Adds any template commands.
     * @param targetToolbar the toolbar to target 
     */
    protected void addTemplateCommands(CommandToolBar targetToolbar) {
        targetToolbar.addSeparator();
        targetToolbar.addCommands(getContext().getCommandManager().getTemplateCommands().getAddTemplateCommands());
    }
    
    /**
     * Adds the tag commands for popups.
     * @param targetToolbar the toolbar to target 
     */
    protected void addInsertTagCommands(CommandToolBar targetToolbar) {
        targetToolbar.addSeparator();
        targetToolbar.addCommands(getContext().getCommandManager().getTemplateCommands().getInsertTagCommands());
    }

    
    /**
     * Adds any extra commands. Does nothing by default.
     * @param targetToolbar the toolbar to target 
     */
    protected void addExtraCommands(CommandToolBar targetToolbar) {
    }

    /**
     * Adds the localization commands to the toolbar unless the properties
     * specifies to do otherwise.
     * @param targetToolbar the toolbar to target 
     */
    protected void addLocalizationCommands(CommandToolBar targetToolbar) {
        // Localization is offered only for Marker resources and only when the system property
        // allows it. The separator is skipped on an empty toolbar, so the toolbar never starts
        // with one.
        if (getEditedResource() instanceof Marker && NdSystemProperties.isLocalizationCommandsEnabled()) {
            if (targetToolbar.getComponentCount() > 0) {
                targetToolbar.addSeparator();
            }
            targetToolbar.addCommandAtEnd(getContext().getCommandManager().getLocalizationCommands().getLocalizationCommand());
        }
    }

    /**
     * Adds the jump to template commands to the toolbar.
     * @param targetToolbar the toolbar to target 
     */
    protected void addJumpToTemplateCommand(CommandToolBar targetToolbar) {
        AbstractCommandAction cc = getContext().getCommandManager().getJumpCommands().getJumpToTemplateCommand();
        NdDevResource resource = getEditedResource();
        // The jump command from the command manager must be a JumpToTemplateCommand, or this cast
        // fails.
        if (((NdDevInnovatorEntitiesCommands.JumpToTemplateCommand) cc).isAppropriateForResource(resource)) {
	        targetToolbar.addSeparator();
	        targetToolbar.addCommand(cc);
        }
    }
    
    /**
     * Adds the navigation commands.
     * @param targetToolbar the toolbar to target 
     */
    protected void addNavigationCommands(CommandToolBar targetToolbar) {
        targetToolbar.addSeparator();
        targetToolbar.addCommand(getContext().getCommandManager().getNavigationCommands().getNavigationCommand());
    }

    /**
     * Add table commands.
     * @param targetToolbar the toolbar to target 
     */
    protected void addTableCommands(CommandToolBar targetToolbar) {
        NdDevEditorResourceTable[] tables = getEditorResourceTables();
        if (tables != null) {

            // add any up/down commands
            if (targetToolbar.getComponentCount() > 0) {
                targetToolbar.addSeparator();
            }
            addUpDownCommands(targetToolbar);
            
            // for each of the tables
            for (int i = 0; i < tables.length; i++) {

                // make sure the commands actually reflect the content of the table
                NdDevEditorResourceTable table = tables[i];
                // The table's new-item commands are refreshed first, so both the titled panel
                // headers and this toolbar see the current set.
                table.refreshNewItemCommands();
                
                // walk up to find the titled panels and update their commands
                for (Container parent = table; parent != null; parent = parent.getParent()) {
                    if (parent instanceof TitledPanel) {
                        ((TitledPanel)parent).updateCommands();
                    }
                }
                    
                // get the commands as the new items commands and add them to the editor toolbar
                CommandItem[] items = table.getNewItemCommands();
                // A table with no new-item commands adds no separator.
                if (items != null && items.length > 0) {
                    targetToolbar.addSeparator();
                    for (int j = 0; j < items.length; j++) {
                        targetToolbar.addCommand(items[j]);
                    }
                }
            }
        }
    }

    /**
     * Adds the up/down commands.
     * @param targetToolbar the toolbar to target 
     */
    protected void addUpDownCommands(CommandToolBar targetToolbar) {
        getContext().getCommandManager().addUpDownCommands(targetToolbar);
    }
    
    /**
     * Refresh the toolbar if this is the top level panel in the viewer.
     */
    public void refreshToolbar() {
        if (!isTopLevelEditor()) {
            // A nested editor never builds its own toolbar. It hands the refresh to the nearest
            // enclosing editor, and if there is none, nothing is refreshed.
            for (Container parent = getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof NdDevResourceEditorAdapter) {
                    ((NdDevResourceEditorAdapter)parent).refreshToolbar();
                    return;
                }
            }
            
            return;
        }
        
        setToolbar(createToolbar());
    }

    /**
     * Create the toolbar for the viewer.
     * @return the toolbar
     */
    protected CommandToolBar createToolbar() {
        CommandToolBar targetToolbar = getToolbar();
        populateToolbar(targetToolbar);
        if (! NdAdvisorBuilderEnv.isAppletsLicensed() && targetToolbar != null) {
            getContext().getPluginSupport().addPluginToolbarCommands(targetToolbar);
        }
        return targetToolbar;
    }

    /**
     * Adds commands to the toolbar
     * @param targetToolbar the toolbar to target 
     */
    private void populateToolbar(CommandToolBar targetToolbar) {
        // The same lazily created toolbar is reused, so it is emptied before every rebuild. A
        // non-top-level editor is left with an empty toolbar.
        targetToolbar.removeAll();
        if (isTopLevelEditor()) {

            // collect the subeditors
            Vector editors = new Vector();
            collectEditors(this, editors);
            
            // if this editor's own tab is not selected, don't add its commands
            if (this.tabbedPane != null && ! isSelfTabSelected()) {
                editors.removeElement(this);
            }
            
            // add commands for the remaining editors.
            addCommandsForEditors(editors, targetToolbar);
        }
    }
    
    // is this editor tab selected
    private boolean isSelfTabSelected() {
        if (this.tabbedPane == null) {
            return false;
        }
        int pane = getTabbedPane().getSelectedIndex();
        int startOfSecondaries = 0;
        NdDevResourceEditorAdapter[] primaryEditors = createPrimaryEditors();
        if (primaryEditors != null) {
            startOfSecondaries = primaryEditors.length;
        }
        // This assumes the tab order built in buildEditorComponents: primary tabs first, then this
        // editor's own content tab. With two primary editors, the own tab is at index 2. Any
        // change to the order in which tabs are added there must be matched here.
        return pane == startOfSecondaries;
    }
    
    /**
     * Collects this editor and the editors contained in it.
     * @param editors the list to add the editors to
     * @param range not used
     */
    protected void collectEditors(Container range, java.util.Vector editors) {
        // The range argument is ignored. Collection always starts at this editor.
        collectEditorsRecursive(this, editors);
    }
    
    /**
     * Adds the editors within a component recursively. 
     * @param root the root component
     * @param editors the editors to add to
     */
    private void collectEditorsRecursive(Container root, java.util.Vector editors) {
        if (root instanceof NdDevResourceEditorAdapter) {
            editors.addElement(root);
        }

        // recurse into the children
        Component[] children = root.getComponents();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Container) {                
                Container child = null;
                // Only the selected tab of a tabbed pane is descended into. Editors on hidden tabs
                // contribute no toolbar commands.
                if (children[i] instanceof JTabbedPane) {
                    child = findSelectedChild((JTabbedPane) children[i]);
                } else {
                    child = (Container)children[i];
                }
                
                if (child != null) {
                    collectEditorsRecursive(child, editors);
                }
            }
        }
    }

    /**
     * Find the selected child of the tabbed pane.
     * @param pane the tabbed pane to navigate
     * @return the selected child
     */
    private Container findSelectedChild(Container pane) {
        // The selection is read from the given tabbed pane, and its matching child is
        // returned.
        Component selected = ((JTabbedPane) pane).getSelectedComponent();

        Component[] paneChildren = pane.getComponents();
        for (int i = 0; i < paneChildren.length; i++) {
            if (selected == paneChildren[i]) {
                return (Container)paneChildren[i];
            }
        }
        return null;
    }

    /**
     * Adds commands related to the project resource.
     * @param targetToolbar the targetToolbar to add the commands to 
     * @param editor the edited resource
     */
    private void addProjectCommands(CommandToolBar targetToolbar, NdDevResource editor) {
        
        // if no commands are required, leave without adding a separator
        if (editor == null) {
            // Nothing is added, not even a separator, unless the resource is a non-directory
            // repository entry in a released project.
            return;
        }

        // only repository entries are supported
        if (! (editor.getRomEntry() instanceof NdPromEntry)) {
            return;
        }
        
        // directories are skipped
        if (editor.getRomEntry() instanceof NdPromDirectory) {
            return;
        }

        // only released projects are supported
        if (! editor.getProject().isReleased()) {
            return;
        }
        
        targetToolbar.addSeparator();
        targetToolbar.addCommand(getContext().getCommandManager().getProjectCommands().getProjectCommand());
    }
    
    /**
     * Add commands for a list of editors into a toolbar.
     * @param editors a list of editors to process
     * @param targetToolbar the toolbar to target
     * @return the toolbar
     */
    private CommandToolBar addCommandsForEditors(Vector editors, CommandToolBar targetToolbar) {
        if (editors.size() == 0) {
            return targetToolbar;
        }
        
        NdDevResourceEditorAdapter[] editorArray = new NdDevResourceEditorAdapter[editors.size()];
        editors.copyInto(editorArray);
        
        addCommandsForAll(editorArray, targetToolbar);
            
        return targetToolbar;
    }

    /**
     * Add commands for all the given editors to the toolbar.
     * @param editors a list of editors to process
     * @param targetToolbar the toolbar to target
     */
    private void addCommandsForAll(NdDevResourceEditorAdapter[] editors, CommandToolBar targetToolbar) {
        
        // add table commands
        for (int i = 0; i < editors.length; i++) {
            // Table commands are added before the null check, so targetToolbar must not be null
            // when any editor returns resource tables.
            editors[i].addTableCommands(targetToolbar);
        }

        // nothing more to add without a toolbar
        if (targetToolbar == null) {
            return;
        }
        
        // add template commands
        for (int i = 0; i < editors.length; i++) {
            NdDevResource resource = editors[i].getEditedResource();
            if (resource != null && resource.getStorageContainer() instanceof NdDevTemplateResource) {
                editors[i].addTemplateCommands(targetToolbar);
                editors[i].addInsertTagCommands(targetToolbar);                
            }
        }

        // add the extra commands
        for (int i = 0; i < editors.length; i++) {
            editors[i].addExtraCommands(targetToolbar);
        }

        // add the project commands
        for (int i = 0; i < editors.length; i++) {
            NdDevResource resource = editors[i].getEditedResource();
            editors[i].addProjectCommands(targetToolbar, resource);
        }

        // add the localization commands
        for (int i = 0; i < editors.length; i++) {
            editors[i].addLocalizationCommands(targetToolbar);
        }

        // add the jump to template commands
        for (int i = 0; i < editors.length; i++) {
            editors[i].addJumpToTemplateCommand(targetToolbar);
        }
        
        // add the navigation commands
        if (showNavigationCommands) {
            for (int i = 0; i < editors.length; i++) {
                editors[i].addNavigationCommands(targetToolbar);
            }
        }
    }
    
    /**
     * Removes the toolbar
     * @param toolbar the toolbar to remove
     */
    protected void removeToolbar(CommandToolBar toolbar) {
        if (toolbar != null) {
            this.topPanel.remove(toolbar);
        }
    }

    /**
     * Sets the top toolbar.
     * Replaces any previously set toolbar
     * @param newToolbar the toolbar to use
     */
    protected void setToolbar(CommandToolBar newToolbar) {
        // A null toolbar is ignored, and the current one stays in place.
        if (newToolbar != null) {
            if (this.toolbar != null) {
                this.topPanel.remove(this.toolbar);
            }
            if (this.toolbar != newToolbar) {
                this.toolbar = newToolbar;
            }
            // An empty toolbar is not put back, so no empty strip is shown. It stays the current
            // toolbar for the next refresh.
            if (this.toolbar.getComponentCount() > 0) {
                this.topPanel.add(this.toolbar, borderNorth);
            }

            // The toolbar gets an extra immediate layout only when .NET support is enabled or when
            // running in Eclipse.
            if (NdDotNETLib.isDotNETSupportEnabled() || NdSystemProperties.isRunningInEclipse()) {
                this.toolbar.doLayout();
            }
    
            // refresh the display
            revalidate();
            repaint();
        }
    }
    
    // returns whether no resource was being edited before the last call to setEditedResource
    protected boolean getFirstEdit() {
        return this.firstEdit;
    }
    
    // sets whether this is the first edit
    protected void setFirstEdit(boolean value) {
        this.firstEdit = value;
    }

    /**
     * Sets the resource to edit.
     * @param resource the resource to edit
     */
    @Override
    public void setEditedResource(NdDevResource resource) {
        // This must be read before super.setEditedResource. After that call, getEditedResource
        // already returns the new resource, and the flag would always be false.
        this.firstEdit = getEditedResource() == null;
        if (this.navigationPanel != null) {
            this.navigationPanel.setNavigationResource(resource);
        }
        super.setEditedResource(resource);
    }
    
    /**
     * Build the contained components for the viewer.
     * @param resource the resource to display with
     */
    protected void buildEditorComponents(NdDevResource resource) {
        // A null resource leaves the current components as they are.
        if (resource == null) {
            return;
        }
        if (this.contentComponent != null) {
            // The content is rewrapped on every build. A stack panel gets a new scroll wrapper
            // each time, and the old wrapper is removed from this editor first.
            remove(this.contentComponent);
            this.contentComponent = null;
        }
        if (this.stackPanel != null) {
           this.contentComponent = createScrollWrapper(this.stackPanel);
        } 
        else if (this.contentPanel != null) {
            this.contentComponent = this.contentPanel;
        }
        if (this.tabbedPane != null) {
            // The whole tab set is rebuilt for each resource. The old pane and every sub-editor
            // are disposed first, so no tab keeps the previous resource.
            this.tabbedPane.removeAll();
            remove(this.tabbedPane);
            this.tabbedPane = null;
            if (this.propertiesEditor != null) {
                this.propertiesEditor.dispose();
                this.propertiesEditor = null;
            }
            if (this.historyEditor != null) {
                this.historyEditor.dispose();
                this.historyEditor = null;
            }
            if (this.xmlEditor != null) {
                this.xmlEditor.dispose();
                this.xmlEditor = null;
            }
            if (this.attributesEditor != null) {
                this.attributesEditor.dispose();
                this.attributesEditor = null;
            }
            disposeSubEditors();
        }
        // A registered editor shows its content as a tab. An unregistered one puts the content
        // component directly in the center.
        if (getRegistered()) {
            this.tabbedPane = getTabbedPane();
            // A new pane gets its tabs in this order: primary editors, content, Properties,
            // History, then XML and repository attributes, then secondary editors.
            // isSelfTabSelected depends on the first two.
            if (this.tabbedPane.getTabCount() == 0) {
                addPrimaryTabs(this.tabbedPane);
                addEditorSpecificContentPaneTabs();
                if (!NdAdvisorBuilderEnv.isAppletsLicensed() && resource.isManagementPropertiesCapable() 
                    && resource.isManagementPropertiesReadAllowed() && resource.getStorageContainerAbsoluteLocation() != null) {
                    this.propertiesEditor = createPropertiesEditor();
                    this.tabbedPane.addTab(NdStrings.get("Properties"), wrapEditorTab(this.propertiesEditor));
                }
                // History is not offered for older versions, synthetic resources or repository
                // folders, even when versioning is on.
                if (!NdAdvisorBuilderEnv.isAppletsLicensed() && this.historyEnabled && resource.isStorageContainer() && ! resource.isOlderVersion() && ! resource.isSynthetic() && ! (resource instanceof NdDevRepositoryFolderResource)) {
                    this.historyEditor = createHistoryEditor();
                    this.tabbedPane.addTab(NdStrings.get("History"), wrapEditorTab(this.historyEditor));
                }
                if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
                    refreshSubEditors(resource);
                }
                addSecondaryTabs(this.tabbedPane);
            }
        } else if (this.contentComponent != null) {
            this.add(this.contentComponent, borderCenter);
        }
    }

    /**
     * The Content tab is only added when there is a content component. It must come right after
     * the primary tabs.
     */
    protected void addEditorSpecificContentPaneTabs() {
        if (this.contentComponent != null) {
            this.tabbedPane.addTab(NdStrings.get("Content"), this.contentComponent);
        }
    }
    
    protected NdDevResourceEditorAdapter wrapEditorTab(NdDevResourceEditorAdapter editor) {
        if (editor == null) {
            return null;
        }

        // A stack panel wins over a content panel. It is placed in the sub-editor's center inside
        // a new scroll pane.
        if (editor.stackPanel != null) {
            editor.add(createScrollPane(editor.stackPanel), borderCenter);
        } else if (editor.contentPanel != null) {
            editor.add(editor.contentPanel, borderCenter);
        }
        return editor;
    }

    private void addPrimaryTabs(JTabbedPane pane) {
        addEditorTabs(pane, createPrimaryEditors());
    }
    
    private void addSecondaryTabs(JTabbedPane pane) {
        addEditorTabs(pane, createSecondaryEditors());
    }
    
    private void addEditorTabs(JTabbedPane pane, NdDevResourceEditorAdapter[] editors) {
        for (int i=0; i < editors.length; i++) {
            // The tab text is each editor's getTabTitle, which may be null.
            pane.addTab(editors[i].getTabTitle(), wrapEditorTab(editors[i]));
        }
    }

    /**
     * Returns a list of the plugin's subeditors.
     * @return an array of subeditors
     */
    private NdDevResourceEditorAdapter[] getAllSubEditors() {
        NdDevResourceEditorAdapter[] primaryEditors = createPrimaryEditors();
        NdDevResourceEditorAdapter[] secondaryEditors = createSecondaryEditors();
        // Primary editors come first, then secondary ones, matching the tab order.
        NdDevResourceEditorAdapter[] result = new NdDevResourceEditorAdapter[primaryEditors.length + secondaryEditors.length];
        System.arraycopy(primaryEditors, 0, result, 0, primaryEditors.length);
        System.arraycopy(secondaryEditors, 0, result, primaryEditors.length, secondaryEditors.length);
        return result;
    }
    
    // dispose each subeditor
    private void disposeSubEditors() {
        NdDevResourceEditorAdapter[] editors = getAllSubEditors();
        for (int i = 0; i < editors.length; i++) {
            editors[i].dispose();
        }
    }
    
    /**
     * Default implementation - wraps the component in a standard scroll pane.
     * @param component the target component
     * @return the wrapped component
     */
    protected Component createScrollWrapper(Component component) {
        return createScrollPane(component);
    }
    
    protected final Component createScrollPane(Component component) {
        return new EditorScrollPane(component);
    }
    
    private class EditorScrollPane extends CornerScrollPane {
        EditorScrollPane(Component c) {
            super(c);
            // Vertical steps are 20 pixels per unit and 200 per block. Horizontal steps are 10 and
            // 100.
            getVerticalScrollBar().setUnitIncrement(20);
            getVerticalScrollBar().setBlockIncrement(200);
            getHorizontalScrollBar().setUnitIncrement(10);
            getHorizontalScrollBar().setBlockIncrement(100);
            if (NdSystemProperties.isHorizontalScrollbarInEditorsEnabled()) {
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            } else {
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            }
        }

        @Override
        protected int computeVerticalScrollOffset(int iOrientation, int iNewValue, int iExtent) { 
            // The first test is the same as in computeScrollAmount: with a zero or negative
            // iExtent and iNewValue + iExtent at or past iOrientation, the offset is the negated
            // extent. For example, iExtent = -5, iNewValue = 20 and iOrientation = 8 give 20 - 5 =
            // 15 >= 8, so the result is 5. Every other case goes to computeScrollOffset.
            if (iExtent <= 0 && iNewValue + iExtent >= iOrientation) {
                return -iExtent;
            }
            return computeScrollOffset(iOrientation, iNewValue, iExtent);
        }
            
        protected int computeScrollAmount(int iOrientation, int iNewValue, int iExtent) { 
            // These rules are checked in order. First, a zero or negative extent that reaches
            // iOrientation (iNewValue + iExtent >= iOrientation) returns -iExtent. Next, a
            // non-negative extent with iNewValue at or past iOrientation returns 0. Then a
            // negative extent with iNewValue at or past iOrientation returns -iExtent. Anything
            // else uses computeScrollOffset. For example, iExtent = 6, iNewValue = 9 and
            // iOrientation = 9 give 0.
            if (iExtent <= 0 && iNewValue + iExtent >= iOrientation) {
                return -iExtent;
            }
            if (iExtent >= 0 && iNewValue >= iOrientation) {
                return 0;
            }
            if (iExtent < 0 && iNewValue >= iOrientation) {
                return -iExtent;
            }
            return computeScrollOffset(iOrientation, iNewValue, iExtent);
        }
    }
    
    // a panel that can be used inside a JScroll-Pane as an editor. It will have the capability 
    // to vertically "stack" all the components added to it.
    public class ScrollableStackPanel extends JPanel implements Scrollable {
        
        ScrollableStackPanel() {
            setLayout(new NdStackLayout());
        }
        
        // get the preferred size
        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        // the number of pixels required to bring in a new line.
        // from within a JScrollbar.
        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 10;
        }
    
        // the number of pixels required to bring in a next "page".
        // from within a horizontal or vertical JScrollbar, respectively.
        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            // One block is a full visible page in the direction of the scroll.
            return (orientation == SwingConstants.VERTICAL) ? visibleRect.height : visibleRect.width;
        }
        
        // whether the JScrollPane should resize horizontally to match the width of 
        // the panel when it is needs to. 
        @Override
        public boolean getScrollableTracksViewportWidth() {
            // With horizontal scrolling enabled, the panel keeps its preferred width once the
            // viewport is narrower. For example, a 600-pixel viewport and an 800-pixel panel
            // return false, and a horizontal scroll bar appears. Otherwise the panel is squeezed
            // to the viewport width.
            if (NdSystemProperties.isHorizontalScrollbarInEditorsEnabled()) {
                if (getParent() instanceof JViewport) {
                    JViewport port = (JViewport) getParent();
                    return port.getWidth() > getPreferredSize().width;
                }
            }
            return true;
        }
        
        // whether the JScrollPane should resize vertically to match the height of 
        // the panel when it is needs to. 
        @Override
        public boolean getScrollableTracksViewportHeight() {
            // Height is never tracked, so tall content always scrolls vertically.
            return false;
        }
    }    
    
    /**
     * Create a two column panel.
     */
    protected TwoColumnPanel createTwoColumnPanel() {
        return new TwoColumnPanel();
    }

    /**
     * Creates a panel for two columns with a division in the middle. 
     * It generates an equal distribution for each side.
     * @return the two column panel
     */
    public class TwoColumnPanel extends JPanel {
        private JPanel leftPanel;
        private JPanel rightPanel;
        TwoColumnPanel() {
            // One row with two equal columns and a 20-pixel gap between them.
            setLayout(new GridLayout(1, 2, 20, 0));
            
            // create the panels
            this.leftPanel = new JPanel(new NdStackLayout());
            this.rightPanel = new JPanel(new NdStackLayout());
            
            // direct all additions to the two embedded panels
            add(this.leftPanel);            
            add(this.rightPanel);
        }
        
        // the left side panel
        public JPanel getLeftPanel() {
            return this.leftPanel;
        }
        
        // the right side panel
        public JPanel getRightPanel() {
            return this.rightPanel;
        }
    }
    
    // a panel for holding a component that has a viewport parent
    // sensitive to it being strutted or not
    public static class EditorStrutPane extends JPanel {
        
        // constructor
        EditorStrutPane(Component child) {
            setLayout(new BorderLayout(0, 0));
            add(child, BorderLayout.CENTER);
        }
        
        // layout the panel
        @Override
        public void doLayout() {
            super.doLayout();
            Component child = getComponent(0);
            int width = child.getBounds().width;

            // if the component is already larger than the width allocated to it
            if (child.getPreferredSize().width > width) {
                // A child whose preferred width is already wider than its bounds is left alone.
                // Only components laid out at or below their preferred width are narrowed.
                return;
            }

            // check if the component is being set too large and, if so, strut it.
            int position = 0;
            Component parent = null;
            Component current = child;
            while (current != null) {
                
                // if we've reached a viewport
                if ((current instanceof JViewport) || 
                    (current.getParent() instanceof JViewport)) {
                    parent = current;
                    break;
                }
                
                // add the distance from the origin of the current component to the origin of the editor strut pane
                position += current.getBounds().x;
                current = current.getParent();
            }
            
            // The loop sums x offsets from the child up to the component under a viewport. For
            // example, with position = 30 and a viewport width of 400, a child 390 wide ends at
            // 420 and is cut to 400 - 30 - 4 = 366, leaving a 4-pixel gap.
            int maxWidth = ((JViewport) parent.getParent()).getBounds().width;
            
            // shrink the component if it extends past the viewport
            if (position + width > maxWidth) {
                Dimension size = child.getSize();
                size.width = maxWidth - position - 4;
                child.setSize(size.width, size.height);
            }
        }
    }
    
    /**
     * Returns a titled panel, wrapped suitably to have the buttons be active.
     * Can be overridden by subclasses to change titling decoration.
     * @param title the panel title
     * @param panel the panel contents
     * @return the titled panel
     */
    protected TitledPanel createTitledPanel(String title, Component panel) {
        return new TitledPanel(title, panel);
    }
    
    /**
     * Panel that holds a resource table and whose title appears on a multi-section 
     * editor.  
     */
    public class TitledPanel extends ExpandablePanel {

        // the title label
        private JLabel titleLabel;

        // the title
        private String title;

        // the panel holding the command toolbar
        private JPanel headerPanel;

        // the resource table used in this panel
        private NdDevEditorResourceTable resourceTable;

        // the command toolbar
        private CommandToolBar commandToolbar;

        /**
         * Creates a titled panel from a title and a component.
         * @param title the title to use
         * @param panel the panel to use
         */
        TitledPanel(String title, Component panel) {
            super(RuleResourceBase.controlColor);

            // set layout and border
            setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

            // create the title label
            JLabel titleLabel = new JLabel(title);
            titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 0));
            titleLabel.setForeground(RuleResourceBase.grayColor);
            titleLabel.setFont(NdDevFont.getFonts().getBoldFont());
            
            // set the title data
            this.title = title;
            this.titleLabel = titleLabel;

            // create the header
            this.headerPanel = new JPanel();
            this.headerPanel.setLayout(new NdBoxLayout(headerPanel, BoxLayout.X_AXIS));
            this.headerPanel.add(titleLabel);
            
            // add the label
            setHeaderComponent(headerPanel);

            // add the content component
            setContentComponent(panel);
            
            // add command toolbar to the header panel
            this.resourceTable = findResourceTable(panel);
            if (this.resourceTable != null) {
                this.commandToolbar = new CommandToolBar("ResourceTableToolbar", NdDevResourceEditorAdapter.this.getContext().getLayoutManager());
                this.commandToolbar.setBorder(null);
                // An 8-pixel gap separates the title from the header commands.
                this.headerPanel.add(Box.createHorizontalStrut(8));
                this.headerPanel.add(this.commandToolbar);
                
                // update the title bar text to reflect the number of items in the table
                updateTitle();
                this.resourceTable.getModel().addTableModelListener(new TableModelListener() {
                   @Override
                   public void tableChanged(TableModelEvent e) {
                       updateTitle();
                   }
                });
            }
        }

        // recalculate the title using the table size
        void updateTitle() {
            // The stored title never includes the count, so repeated table events replace the
            // suffix rather than stacking it. For example, "Rules" with three rows becomes "Rules
            // (" + the formatted text for 3 + ")".
            if (this.resourceTable != null) {
                int count = this.resourceTable.getRowCount2();
                String extra;
                switch (count) {
                case 0:
                    extra = NdStrings.get("ZeroItems");
                    break;
                case 1:
                    extra = NdStrings.get("OneItem");
                    break;
                default:
                    extra = NdStrings.format("MoreThanOneItem", new Integer(count));
                    break;
                }
                this.titleLabel.setText(this.title + " (" + extra + ")");
            }
        }

        // find the resource table in the given component
        private NdDevEditorResourceTable findResourceTable(Component component) {
            // The search stops at a nested expandable panel, so a table inside an inner titled
            // panel is left to that panel and not claimed by the outer one.
            if (component instanceof ExpandablePanel) {
                return null;
            } else if (component instanceof NdDevEditorResourceTable) {
                return (NdDevEditorResourceTable)component;
            } else if (component instanceof Container) {
                Component[] children = ((Container)component).getComponents();
                for (int i = 0; i < children.length; i++) {
                    NdDevEditorResourceTable table = findResourceTable(children[i]);
                    if (table != null) {
                        return table;
                    }
                }
            }
            return null;
        }

        /**
         * Updates the commands on titled panel headers in a builder.
         */
        public void updateCommands() {
            if (resourceTable != null) {
                // The header commands are rebuilt from scratch on each call, so removed table
                // commands disappear too.
                commandToolbar.removeAll();
                commandToolbar.addCommands(this.resourceTable.getNewItemCommands());
                if (! NdAdvisorBuilderEnv.isAppletsLicensed()) {
                    NdDevResourceEditorAdapter.this.getContext().getPluginSupport().addPluginToolbarCommands(commandToolbar);
                }
            }
        }
        
        /**
         * Sets the title of the titled pane.  
         * @param title the title text
         */
        public void setTitle(java.lang.String title) {
            // The bare title is shown until the next table change adds the count again.
            this.titleLabel.setText(title);
            this.title = title;
        }
    }
        
    /**
     * Returns a titled panel, wrapped suitably to have the buttons be active.
     * Can be overridden by subclasses to change titling decoration.
     * @param title the panel title
     * @param panel the panel contents
     * @return the titled panel
     */
    protected SimpleTitledPanel createSimpleTitledPanel(String title, Component panel) {
        return new SimpleTitledPanel(title, panel);
    }

    /**
     * Panel that holds a resource table and whose title appears on a multi-section 
     * editor.  
     */
    public class SimpleTitledPanel extends JPanel {

        // the title itself, without text
        private String title;
        
        // the title label
        private JLabel titleLabel;

        // the resource table found within the content component
        private NdDevEditorResourceTable resourceTable;
                
        /**
         * Creates a titled panel from a title and a component.
         * @param title the title to use
         * @param panel the panel to use
         */
        SimpleTitledPanel(String title, Component panel) {
            setLayout(new BorderLayout());
            
            // create the title label
            this.titleLabel = new JLabel(title);
            
            // remember the title
            this.title = title;

            // group the label
            JPanel headerPanel = new JPanel();
            headerPanel.setBorder(BorderFactory.createEtchedBorder());
            headerPanel.setLayout(new BorderLayout());
            headerPanel.add(titleLabel, BorderLayout.NORTH);
            add(headerPanel, BorderLayout.NORTH);

            // add the content component
            add(panel, BorderLayout.CENTER);
            
            // keep the title in sync with the table, if there is one
            this.resourceTable = findResourceTable(panel);
            if (this.resourceTable != null) {
                updateTitle();
                this.resourceTable.getModel().addTableModelListener(new TableModelListener() {
                   @Override
                   public void tableChanged(TableModelEvent e) {
                       updateTitle();
                   }
                });
            }
        }

        // recalculate the title using the table size
        void updateTitle() {
            if (this.resourceTable != null) {
                int count = this.resourceTable.getRowCount2();
                String extra;
                switch (count) {
                case 0:
                    extra = NdStrings.get("ZeroItems");
                    break;
                case 1:
                    extra = NdStrings.get("OneItem");
                    break;
                default:
                    extra = NdStrings.format("MoreThanOneItem", new Integer(count));
                    break;
                }
                
                // This title comes from getResultsTitle, not the stored title, and it is suffixed
                // with the project name when a project is open.
                String newTitle = getResultsTitle() + " (" + extra + ")";
                if (getContext().getProjectManager().getProjectResource() != null) {
                    newTitle = getResultsTitle() + " (" + extra + ") " + NdStrings.format("InProject", getContext().getProjectManager().getProjectResource().getDisplayName());
                }
                this.titleLabel.setText(newTitle);
            }
        }

        // find the resource table in the given component
        private NdDevEditorResourceTable findResourceTable(Component component) {
            // Unlike TitledPanel, this search also descends into expandable panels.
            if (component instanceof NdDevEditorResourceTable) {
                return (NdDevEditorResourceTable)component;
            } else if (component instanceof Container) {
                Component[] children = ((Container)component).getComponents();
                for (int i = 0; i < children.length; i++) {
                    NdDevEditorResourceTable table = findResourceTable(children[i]);
                    if (table != null) {
                        return table;
                    }
                }
            }
            return null;
        }

        /**
         * Sets the title of the titled pane.  
         * @param title the title text
         */
        public void setTitle(java.lang.String title) {
            this.titleLabel.setText(title);
            this.title = title;
        }
    }

    /**
     * Create a labeled panel object.
     * @param labelText the text to use for the label
     * @param mnemonicComponent the component to set the mnemonic on
     * @return the labeled panel
     */
    public static JPanel createLabeledPanel(String labelText, javax.swing.JComponent mnemonicComponent) {
        return createNamedLabeledPanel(labelText, mnemonicComponent, null);
    }

    /**
     * Create a labeled panel object with a name for the label.
     * @param labelText the text to use for the label
     * @param mnemonicComponent the component to set the mnemonic on
     * @param labelName the name to ascribe to the label.
     * @return the labeled panel
     */
    public static JPanel createNamedLabeledPanel(String labelText, javax.swing.JComponent mnemonicComponent, String labelName) {
        return new TooltipLabeledPanel(labelText, mnemonicComponent, labelName);
    }

    private Component wrapWithBorder(Component component, Border border) {
        JPanel newPanel = new JPanel();
        newPanel.setLayout(new BorderLayout());
        newPanel.setBorder(border);
        newPanel.add(component, BorderLayout.CENTER);
        return newPanel;
    }

    /**
     * Wraps a component with a standard editor margin.
     * @param component the component to surround
     * @return the wrapped component
     */
    protected Component wrapWithMargin(Component component) {
        return wrapWithBorder(component, BorderFactory.createMatteBorder(5, 5, 5, 5, RuleResourceBase.controlColor));
    }

    /**
     * Wraps a component with a standard editor left indentation, for contained components.
     * @param component the component to surround
     * @return the wrapped component
     */
    protected Component wrapWithIndent(Component component) {
        return wrapWithBorder(component, BorderFactory.createMatteBorder(4, 10, 6, 0, RuleResourceBase.controlColor));
    }

    /**
     * Wraps a component with a left indentation, for contained components.
     * @param component the component to surround
     * @param indent the left indentation in pixels
     * @return the wrapped component
     */
    protected Component wrapWithLeftIndent(Component component, int indent) {
        return wrapWithBorder(component, BorderFactory.createMatteBorder(4, indent, 6, 0, RuleResourceBase.controlColor));
    }

    /**
     * Wraps a component with left and right margins, for contained components.
     * @param component the component to surround
     * @param indent the left and right margin in pixels
     * @return the wrapped component
     */
    protected Component wrapWithSideMargin(Component component, int indent) {
        return wrapWithBorder(component, BorderFactory.createMatteBorder(5, indent, 5, indent, RuleResourceBase.controlColor));
    }

    /**
     * Makes an array of components take the maximum preferred width for display.
     * @param components the array of components to display uniformly
     */
    protected void makeSameWidth(Component[] components) {
        NdUtil.makeComponentsSameWidth(components);
    }
    
    /**
     * A scroll pane around a resource text area.
     */
    public static class EditorTextAreaScrollPane extends JScrollPane {

        ResourceTextArea textArea;

        /**
         * Creates an editor text area scroll pane, managing border.
         * @param textArea the text area to surround
         */
        public EditorTextAreaScrollPane(ResourceTextArea textArea) {
            this(textArea, true);
        }

        /**
         * Creates an editor text area scroll pane.
         * @param textArea the text area to surround
         * @param transferBorder whether the border on the textArea parameter should be managed by this editor scroll pane
         */
        public EditorTextAreaScrollPane(ResourceTextArea textArea, boolean transferBorder) {
            this.textArea = textArea;
            setViewportView(textArea);
            // The text area's border moves to the scroll pane. With transferBorder false, both
            // keep it.
            setBorder(textArea.getBorder());
            if (transferBorder) {
                textArea.setBorder(null);
            }
            setViewportBorder(null);
            // With no scroll bars of its own, wheel events are handed to the parent, which does
            // the scrolling.
            NdUtil.getJava5UISupport().addMouseWheelListenerDispatchingToParent(this);

            // no scroll bars; scrolling is delegated to the parent
            setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        }

        @Override
        protected JViewport createViewport() {
            return new JViewport() {
                // keep the view at the left edge unless horizontal scrolling is enabled,
                // then forward the request to the parent
                @Override
                public void scrollRectToVisible(Rectangle aRect) {
                    if (! NdSystemProperties.isHorizontalScrollbarInEditorsEnabled()) {
                        super.scrollRectToVisible(aRect);
                        if (textArea.getBreakpointBorder() instanceof BreakpointLineMarkerBorder) {
                            Rectangle bounds = textArea.getBounds();
                            Insets insets = 
                               textArea.getBreakpointBorder().getBorderInsets(textArea);
                            // The text area may only be shifted so far that the breakpoint margin
                            // stays visible, less 4 pixels. For example, a left inset of 24 gives
                            // minimumX = 20. A request at x = 12 then moves the bounds right by 8,
                            // and a request at a negative x snaps bounds.x back to 0.
                            int minimumX = insets.left - 4;
                            boolean changedLayout = false;
                            if (aRect.x > 0 && aRect.x < minimumX) {
                                bounds.x = bounds.x + minimumX - aRect.x;
                                changedLayout = true;
                            } else if (aRect.x < 0) {
                                bounds.x = 0;
                                changedLayout = true;
                            }
                            if (changedLayout) {
                                textArea.setBounds(bounds);
                            }
                        }
                        // The x is cleared after the local scroll, so the forwarded request below
                        // never scrolls the parent sideways.
                        aRect.x = 0;
                    }
                    Container parent = getParent();
                    int viewportYStart = getY();
                    // The rectangle is moved into the parent's coordinate space by adding this
                    // viewport's y. Then the parent, not this scroll pane, does the vertical
                    // scrolling.
                    aRect.y = aRect.y + viewportYStart;
                    ((JComponent)parent).scrollRectToVisible(aRect);
                    // The caller's rectangle is modified in place, so its y is restored after
                    // forwarding. Otherwise the caller would see a shifted rectangle.
                    aRect.y = aRect.y - viewportYStart;
                }
            };
        }  

        /**
         * Adds the focus listener to the text area
         * @param listener the focus listener to add
         */
        @Override
        public void addFocusListener(FocusListener listener) {
            // While textArea is still null, listeners go to the scroll pane itself.
            if (textArea != null) {
                textArea.addFocusListener(listener);
            } else {
                super.addFocusListener(listener);

            }
        }
        
        /**
         * Forward focus requests to the text area.
         * @return true if this component has focus.
         */
        @Override
        public boolean hasFocus() {
            // No text area means no focus.
            if (textArea == null) {
                return false;
            }
            return textArea.hasFocus();
        }

        /**
         * Returns false so that layout validation continues up to the parent.
         */
        @Override
        public boolean isValidateRoot() {
            // Revalidation then reaches the enclosing scroll pane, so it lays out again when the
            // text grows.
            return false;
        }
        
        /**
         * Returns the textarea wrapped by this scroll pane.
         * @return the text area
         */
        public ResourceTextArea getTextArea() {
            return textArea;
        }

        @Override
        public Dimension getMinimumSize() {
                // The tiny minimum lets enclosing layouts shrink this pane well below its text
                // size.
                return new Dimension(4, 4);
                }
        
    }

    /**
     * Creates a vertical text area scroll pane.
     * Uses a <i>EditorTextAreaScrollPane</i> internally.
     * @param textArea the text area to surround
     * @return the scroll pane
     */
    public JScrollPane createTextAreaScrollPane(ResourceTextArea textArea) {
        return new EditorTextAreaScrollPane(textArea);
    }

    /**
     * Creates an unbordered text area scroll pane.
     * @param textArea the text area to surround
     * @return the scroll pane
     */
    public JScrollPane createUnborderedTextAreaScrollPane(ResourceTextArea textArea, boolean transferBorder) {
        return new EditorTextAreaScrollPane(textArea, transferBorder);
    }

    /**
     * Creates an unbordered text area scroll pane.
     * @param pane the text area to surround
     * @return the display scroll pane
     */
    public JScrollPane createDisplayScrollPane(ReadOnlyTextArea pane) {
        return new DisplayTextAreaScrollPane(pane);
    }

    /**
     * Creates a limited scroll pane.
     * @param component the contents of the scroll pane
     * @return the resulting JScrollPanel
     */
    public JScrollPane createLimitedScrollPane(JComponent component) {
        return new LimitedScrollPane(component);
    }

    /**
     * Line marker border showing breakpoint and trace markers.
     */
    public static class BreakpointLineMarkerBorder extends LineMarkerBorder {
        public BreakpointLineMarkerBorder() {
        }

        public BreakpointLineMarkerBorder(Hashtable markers) {
            super(markers);
        }

        // lines are numbered from one here
        @Override
        public void setMarkerForLine(int line, Image image) {
            // Callers number lines from one, while the base border counts from zero. Line 1 is
            // stored as 0.
            super.setMarkerForLine(line - 1, image);
        }

        /**
         * Returns the marker image for a line, or <i>null</i> if the line has no breakpoint or trace.
         * @param location the line location
         * @return the marker image
         */
        public Image getImage(MarkerLocation location) {
            NdDevResource resource = location.getResource();
            NdDevResourceField field = location.getField();
            int line = location.getLine();
            boolean skipping = location.getDebugSupport().isSkipAllBreakpoints();
            // A marker is drawn plain only when breakpoints are not skipped and the location is
            // enabled. Skip-all wins over disabled: a disabled marker under skip-all shows the
            // skipped overlay, not the greyed image.
            boolean active = !skipping && location.isEnabled();
            boolean hasBreakpoint = location.getDebugSupport().getBuilderContext().getBreakpointManager().findMarker(resource, field, line) != null;
            boolean hasTrace = location.getDebugSupport().getBuilderContext().getTraceManager().findMarker(resource, field, line) != null;
            // A line with both a breakpoint and a trace gets the combined image, so this test must
            // come before the single cases.
            if (hasBreakpoint && hasTrace) {
                String name = "LineBreakpointTraceMarker";
                return active ? getMarkerImage(name) : skipping ? getSkippedMarkerImage(name) : getDisabledMarkerImage(name);
            }
            if (hasBreakpoint) {
                String name = "LineBreakpointMarker";
                return active ? getMarkerImage(name) : skipping ? getSkippedMarkerImage(name) : getDisabledMarkerImage(name);
            }
            if (hasTrace) {
                String name = "LineTraceMarker";
                return active ? getMarkerImage(name) : skipping ? getSkippedMarkerImage(name) : getDisabledMarkerImage(name);
            }
            return null;
        }

        // the plain marker image
        Image getMarkerImage(String name) {
            return NdDevImage.getImage(name);
        }

        // the greyed out marker image
        Image getDisabledMarkerImage(String name) {
            // The greyed image is derived against a panel carrying the editor background color.
            Panel panel = new Panel();
            panel.setBackground(RuleResourceBase.backgroundColor);
            return NdImageMaker.createDisabledImage(getMarkerImage(name), panel);
        }

        // the marker image with the skipped overlay
        Image getSkippedMarkerImage(String name) {
            return NdImageMaker.createOverlayImage(getMarkerImage(name), NdDevImage.getImage("SkippedMarkerOverlay"), 0, 0);
        }
    }

    // a scroll pane without borders or scroll bars
    public static class LimitedScrollPane extends JScrollPane {
        public LimitedScrollPane(JComponent component) {
            setViewportView(component);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            // The border is removed from the wrapped component, which the caller passes in, not
            // from a copy.
            component.setBorder(null);
            setViewportBorder(null);
            
            // no scroll bars
            setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        }
        
        /**
         * Returns false so that layout validation continues up to the parent.
         */
        @Override
        public boolean isValidateRoot() {
            return false;
        }

        @Override
        public Dimension getMinimumSize() {
                // Same reason as in EditorTextAreaScrollPane: a 4 by 4 minimum lets outer layouts
                // shrink the pane.
                return new Dimension(4, 4);
                }
    }

    // a display text area scroll pane.
    public static class DisplayTextAreaScrollPane extends LimitedScrollPane {
        public DisplayTextAreaScrollPane(JTextArea pane) {
            super(pane);
            // The text area asks for 80 columns of preferred width.
            pane.setColumns(80);
        }
    }

    /**
     * Editable combo box for the type field of rule resources.
     */
    public static class EditorTypeComboBox extends NdDevEditorTypeComboBox {
        public EditorTypeComboBox(NdAdvisorBuilderContext definition) {
            super(definition);
            setResourceField2(NdDevSrlResource.TYPE_FIELD);
            setEditable(true);
        }
    }
    
    /**
     * Text area for editing resource comments.
     */
    public static class EditorCommentsArea extends ResourceTextArea {
        // constructor
        public EditorCommentsArea(NdAdvisorBuilderContext definition) {
            super(definition);
            setResourceField2(NdDevResource.FIELD_COMMENTS);
        }
        
        // set the edited resource
        @Override
        public void setEditedResource(NdDevResource resource) {
            super.setEditedResource(resource);
            if (resource == null) {
                return;
            }

            // add tag support for rules
            boolean tagsEnabled = resource instanceof NdDevSrlResource;
            // Tag flags are switched on only for NdDevSrlResource resources, and flag 3 is always
            // off. A null resource leaves the flags as they were.
            setTagFlag(7, tagsEnabled);
            setTagFlag(12, tagsEnabled);
            setTagFlag(4, tagsEnabled);
            setTagFlag(5, tagsEnabled);
            setTagFlag(6, tagsEnabled);
            setTagFlag(1, tagsEnabled);
            setTagFlag(2, tagsEnabled);
            setTagFlag(3, false);
        }

        /**
         * Overrides whether breakpoints may be set on a given component.
         * @return <i>false</i>, comments are not breakable
         */
        @Override
        public boolean isBreakable() {
            return false;
        }
    }
    
    /**
     * A button for browsing for a new resource.
     */
    public static class EditorSelectJButton extends JButton {
        
        /**
         * Minimum and preferred size are both fixed at 20 by 20, whatever the icon size.
         */
        private final static Dimension BUTTON_SIZE = new Dimension(20, 20);

        /**
         * Creates a new button to select a new resource, whose image is the small browse image.
         */
        public EditorSelectJButton() {
            super();
            setIcon(getMoreImageIcon());
        }

        /**
         * Returns the minimum size.
         * @return the minimum size
         */
        @Override
        public Dimension getMinimumSize() {
            return BUTTON_SIZE;
        }
        
        /**
         * Returns the preferred size.
         * @return the preferred size
         */
        @Override
        public Dimension getPreferredSize() {
            return BUTTON_SIZE;
        }
        
         /**
        * Loads the icon used for browsing.
        * @return the images for browsing
        */
        public ImageIcon getMoreImageIcon() {
            Image image;
            String name = "More.gif";
            try {
                image = NdImageLoader.loadImage(NdAdvisorBuilderIconsPackage.class, name);
                } catch (InterruptedException ex) {
                    // An interrupted load leaves the image null.
                    image = null;
                }
            // return via an ImageIcon
            return new ImageIcon(image);
        }

    }
    /**
     * Notification issued when options change.
     * @param event the options event that is occurring
     */
    @Override
    public void onNdDevOptionsEvent(DevOptionsEvent event) {

        // do nothing when running as an applet
        if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
            // Options are ignored in applet mode, because the XML and attributes tabs never appear
            // there.
            return;
        }
        
        // notify about a given property change
        if (event.isPropertyChanged("workspace.xml")) {
            // Only the "workspace.xml" option causes work here. Other option changes are ignored.
            NdDevResource resource = getEditedResource();
            if (resource == null) {
                return;
            }
            
            // update the sub-editors
            refreshSubEditors(resource);
        } 
    }
    
    private void refreshSubEditors(NdDevResource resource) {
        // Sub-editors are only managed for registered storage containers. This relies on
        // tabbedPane having been built, which buildEditorComponents does for registered editors.
        if (! getRegistered() || ! resource.isStorageContainer()) {
            return;
        }
        // The XML tab is hidden while a visual diff is shown. Unlike the attributes tab, it is
        // added without wrapEditorTab.
        if (isXmlTabEnabled() && ! resource.isShowingVisualDiff()) {
            if (this.xmlEditor == null) {
                this.xmlEditor = createXmlEditor();
                this.tabbedPane.addTab(NdStrings.get("XmlTabLabel"), xmlEditor);
            }
        } else {
            if (this.xmlEditor != null) {
                // The tab is removed before the editor is disposed, so the pane never holds a
                // disposed component.
                this.tabbedPane.remove(this.xmlEditor);
                this.xmlEditor.dispose();
                this.xmlEditor = null;
            }
        }
        if (isRepositoryAttributesTabEnabled()) {
            if (this.attributesEditor == null) {
                this.attributesEditor = createRepositoryAttributesEditor();
                this.tabbedPane.addTab(NdStrings.get("RepositoryAttributesTabLabel"), wrapEditorTab(attributesEditor));
            }
        } else {
            if (this.attributesEditor != null) {
                this.tabbedPane.remove(this.attributesEditor);
                this.attributesEditor.dispose();
                this.attributesEditor = null;
            }
        }
    }

    /**
     * Gets the plugin's xml viewer.
     * @return the plugin's xml viewer editor.
     */
    protected final NdDevXmlViewPanel getXmlView() {
        return (NdDevXmlViewPanel)xmlEditor;
    }
    
    // determine whether the workspace tab is enabled
    protected boolean isXmlTabEnabled() {
        return getContext().getOptions().getBooleanProperty("workspace.xml", true);
    }
    
    // determine whether the repository attributes tab is enabled
    protected boolean isRepositoryAttributesTabEnabled() {
        // The repository attributes tab is off unless "showRepositoryAttributesTab" is set.
        return getContext().getOptions().getBooleanProperty("showRepositoryAttributesTab", false);
    }
    
    /**
     * Used to create a workspace editor for the resource.
     */
    protected NdDevResourceEditorAdapter createXmlEditor() {
        return new NdDevXmlViewPanel(getContext());
    }
    
    /**
     * Used to create a repository attributes editor for the resource.
     */
    protected NdDevResourceEditorAdapter createRepositoryAttributesEditor() {
        return new NdDevRepositoryAttributesPanel(getContext());
    }
    
    /**
     * Returns the navigation panel for next/previous resource.
     * @return the previous and next buttons
     */
    protected NavigationPanel getNavigationPanel() {
        if (this.navigationPanel == null) {
            this.navigationPanel = new NavigationPanel();
        }
        return this.navigationPanel;
    }

    /**
     * Defines a panel for navigating to previous and next resources.
     */
    protected class NavigationPanel extends JPanel {
        
        // the previous button component
        private NdDevEditorNavigationButton previousButton;
        
        // the next button component
        private NdDevEditorNavigationButton nextButton;

        /**
         * Constructor.
         */
        NavigationPanel() {
            
            // initialize the layout
            setLayout(new BorderLayout(5, 5));
            
            // create the previous button
            previousButton = new NdDevEditorNavigationButton(getContext());
            add(previousButton, borderWest);
            
            // create the next button
            nextButton = new NdDevEditorNavigationButton(getContext());
            add(nextButton, borderEast);
        }

        /**
         * Sets the navigation resource for the pane.
         * @param source the source navigation containing resource
         */
        public void setNavigationResource(NdDevResource source) {
            NdDevResource previous = null;
            NdDevResource next = null;
            // Previous and next are only looked up for synthetic resources whose wrapped object
            // carries a ResourceContentContainer. In every other case both buttons are set to
            // null.
            if (source != null && source.isSynthetic()) {
                Object container = source.getWrappedObject();
                if (container instanceof ContentBearingObject) {
                    NdContentContainer content = ((ContentBearingObject)container).getContentContainer();
                    if (content instanceof ResourceContentContainer) {
                        ResourceContentContainer rcc = (ResourceContentContainer)content;
                        NdDevResourceManager doctrine = getContext().getResources();
                        previous = doctrine.findPreviousResource(rcc.getPreviousKey());
                        next = doctrine.findNextResource(rcc.getNextKey());
                    }
                }
            }
            previousButton.setResource(previous);
            nextButton.setResource(next);
        }
    }
    
    /**
     * Any further action after tab changed.
     */
    protected void afterTabChange() {}

    /**
     * Returns the content component.
     * @return the content component
     */
    protected Component getContentComponent() {
        return this.contentComponent;
    }

    /**
     * Returns the previous component.
     * @return the previous component
     */
    protected Component getPreviousComponent() {
        return this.previousComponent;
    }
    
    /**
     * Creates a warning label with a given width.
     * Adds enough styling to ensure a nice HTML label.
     * @param msg the HTML message without body
     * @param width the preferred width in pixels
     * @return the new warning label
     */
    protected Component createWarningLabel(String msg, int width) {
        // The width goes into the body style, so the HTML wraps at that many pixels. For example,
        // 300 gives "width: 300px". msg is inserted as given, so it must already be HTML.
        String bodyTags = "<html><body style='width: " + width + "px; padding: 5px; background-color:#FCF8E3; color:#737270'>";
        JLabel warningLabel = new JLabel(bodyTags + msg + "</body></html>");
        warningLabel.setBackground(Color.white);
        warningLabel.setIcon(new ImageIcon(NdDevImage.getImage("TableWarning")));
        warningLabel.setHorizontalAlignment(SwingConstants.CENTER);
        warningLabel.setName("HtmlWarningMsgLabel");
        return warningLabel;
    }

}
