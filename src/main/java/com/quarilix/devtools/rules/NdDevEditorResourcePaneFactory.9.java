package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.commands.CommandButton;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.flow.NdDevBlockTemplateResource;
import com.quarilix.devtools.flow.NdDevBranchTemplateResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.util.NdItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NdDevEditorResourcePaneFactory extends NdDevEditorResourcePaneFactoryBase {

    /* Resource pane for innovator parameters, with buttons to set and to delete
       argument overrides.
     */
    public static class InnovatorParameterResourcePane extends NamedResourcePane {

        private DeleteOverridesButton deleteOverridesButton;

        private NdDevEditorCheckBox overridesCheckBox;

        /* Guards against reentrant calls to editOverrides().
         */
        private boolean editingOverrides;

        private void refreshLayout() {
            //  Nothing to do for an embedded parameter UI.
            if (isEmbeddedParameterUI()) {
                return;
            }

            NdDevInnovatorParameterResource parameterResource = (NdDevInnovatorParameterResource)getResource();
            if (parameterResource == null) {
                return;
            }

            // A management property is treated as read-only. The overrides checkbox is then hidden
            // and not bound to the resource.
            boolean readonly = parameterResource.isManagementProperty();

            overridesCheckBox.setVisible(!readonly);

            NdDevResource resource = parameterResource.getReferencedResource();

            //  Clear the instantiation-source flag when the referenced resource is not a template.
            if (!(resource instanceof NdDevTemplateResource)) {
                parameterResource.setInstantiationSource(false);
            }

            if (!readonly) {
                overridesCheckBox.setEditedResource(parameterResource);
            }
        }

        /**
         * True only for an instantiable parameter whose referenced resource is a template. Block
         * templates, branches and non-template references return false, and so does a null
         * parameter.
         */
        private boolean canStoreSeparately(NdDevInnovatorParameterResource parameterResource) {
            if (parameterResource != null &&
                parameterResource.isInstantiable2()) {

                NdDevResource ref = parameterResource.getReferencedResource();

                //  Templates only!  But not block templates or branches.
                if (ref instanceof NdDevTemplateResource &&
                    !(ref instanceof NdDevBlockTemplateResource) &&
                    !(ref instanceof NdDevBranchTemplateResource)) {
                    return true;
                }
            }

            return false;
        }

        //  Show the pane on which a user can edit the argument overrides of the resource.
        public void editOverrides() {
            // This flag stops reentrant calls from opening a second overrides pane. The finally
            // block resets it, so an exception while building the pane cannot leave editing
            // blocked for good.
            if (editingOverrides) {
                return;
            }
            editingOverrides = true;
            try {
                int oldTabIndex = 0, previousCount = 0;

                // The tree model is saved before the overrides pane is built and bound to the
                // resource.
                getBuilderContext().getTreeModel().saveAll();

                InnovatorParameterOverridesPane overridesPane;
                
                overridesPane = new InnovatorParameterOverridesPane(getBuilderContext());

                String baseLabel = NdStrings.format( "SetArgumentsFor", getResource().getName() );

                CommandToolBar toolBar = new CommandToolBar("ArgumentOverridesToolbar",  getBuilderContext().getLayoutManager());
                getBuilderContext().getCommandManager().registerToolBar( toolBar );                
                
                // Only CommandButton children are counted, both before and after addTableCommands.
                // If the count is unchanged (for example 0 before and 0 after), no table command
                // was added and the panel is shown without a toolbar. The toolbar stays registered
                // with the command manager either way.
                previousCount = countOverrideItems( toolBar );
                overridesPane.setEditedResource(getResource());
                overridesPane.addTableCommands(toolBar);
                //  Drop the toolbar when no command buttons were added to it.
                if( countOverrideItems( toolBar ) == previousCount ){
                    toolBar = null;
                }
                
                getBuilderContext().getCacheManager().registerPanel(overridesPane);
                getBuilderContext().getTreeModel().showEditorPanel(this, getResource(), overridesPane, baseLabel, toolBar);
            } finally {
                editingOverrides = false;
            }
        }

        /**
         * Counts only direct children that are CommandButton. Separators and other components are
         * ignored, and a null toolbar counts as 0.
         */
        private int countOverrideItems(CommandToolBar toolBar) {
            Component[] children;
            int i = 0, j = 0;
            
            if (toolBar == null) {
                return 0;
            }
            
            children = toolBar.getComponents();
            for (i = 0; i < children.length; i++) {
                Component child = children[i];
                if( child instanceof CommandButton ){
                    j++;
                }
            }
            return j;
        }

        @SuppressWarnings("serial")
        class DeleteOverridesButton extends NdDevActiveButton {
            private NdDevResource resource;

            DeleteOverridesButton(NdAdvisorBuilderContext context) {
                super(context);

                setIcon(new ImageIcon(NdDevImage.getImage("deleteOverrides")));
                setEnabled( true );
                NdTooltip tooltip = new NdTooltip(this, NdStrings.get("DeleteArguments" ));
                tooltip.setEnabled(true);
                    
                this.addActionListener( new ActionListener() {
                    
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        NdDevResource pArgResources[];
                        
                        // Uses the resource passed to setResource2, read when the button is
                        // clicked. Every provider argument resource under it is removed.
                        pArgResources = resource.getResources( NdDevProviderArgumentResource.class );
                        for( int i = 0; i < pArgResources.length; i++ ){
                            resource.removeResource( pArgResources[ i ]);
                        }
                        // The listener itself is passed as the event source. The last three
                        // arguments are null.
                        DeleteOverridesButton.this.getContext().getResourceEvents().fireResourceEvent(
                                this,
                                DeleteOverridesButton.this.resource,
                                null, null, null);
                        // Resolves to the enclosing button, which hides itself once the overrides
                        // are gone.
                        setVisible(false);
                    }
                });
            }


            public void setResource2(NdDevResource resource) {
                this.resource = resource;
            }
        }

        @SuppressWarnings("serial")
        class SetArgumentsButton extends ResourceActionButton {
            SetArgumentsButton(NdAdvisorBuilderContext context){
                super(context);
                                            
                setIcon(new ImageIcon(NdDevImage.getImage("override")));
                setEnabled(false);
                setToolTipText(NdStrings.get("SetArguments"));

                addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            //  Prevent reentrancy
                            SetArgumentsButton.this.setEnabled(false);
                            InnovatorParameterResourcePane.this.editOverrides();
                        } finally {
                            SetArgumentsButton.this.setEnabled(true);
                            // An embedded parameter UI is never expanded, but it is still
                            // revalidated and repainted.
                            if (!InnovatorParameterResourcePane.this.isEmbeddedParameterUI()) {
                                InnovatorParameterResourcePane.this.setExpanded(true);
                            }
                            InnovatorParameterResourcePane.this.revalidate();
                            InnovatorParameterResourcePane.this.repaint();
                        }
                    }
                });
            }

            @Override
            public NdDevResource getButtonResource() {
                return InnovatorParameterResourcePane.this.getResource();
            }

            @Override
            public void onWatchedResourceChanged(NdDevResource resource) {
                updateOverrideButton( resource, false );
            }

            /**
             * With descriptors, the set-arguments button is shown and the delete button is hidden.
             * Without descriptors, this button is hidden and the delete button appears only when
             * the wrapped parameter has override arguments.
             */
            public void updateOverrideButton(NdDevResource res, boolean skipArgEnsures) {
                NdDevInnovatorParameterResource parameterResource;
                parameterResource = (NdDevInnovatorParameterResource)res;
                if (res == null) {
                    return;
                }
                //  Arguments can be overridden only when the parameter has argument descriptors.
                NdDesignProviderArg[] argDescriptors = parameterResource.getArgumentDescriptors2();
                if (argDescriptors != null && argDescriptors.length > 0) {
                    deleteOverridesButton.setVisible( false );
                    setVisible(true);
                    setEnabled(true);
                    
                    //  Look for any argument that holds an actual override.
                    boolean isOverride = false;
                    
                    // The scan stops at the first resource that is not an argument resource, or at
                    // the first real override. With skipArgEnsures, only the arguments scanned up
                    // to that point are marked temporary.
                    NdDevResource pArgResources[] = res.getResources( NdDevProviderArgumentResource.class );
                    if( pArgResources != null ){
                        for( int i = 0; i < pArgResources.length; i++ ){
                            NdDevResource resource;
                            
                            resource = pArgResources[ i ];
                            if( !( resource instanceof NdDevProviderArgumentResource )){
                                break;
                            }
                            if( skipArgEnsures ){
                                ((NdDevProviderArgumentResource)resource).setTemporary( true );
                            }
                            if (((NdDevProviderArgumentResource)resource).isInInnovatorParameter()) {
                                NdTextContent mode = ((NdDevProviderArgumentResource)resource).getArgumentMode();
                                // An argument counts as an override only if its mode is non-empty
                                // and is not the shared noOverrideContent instance. That instance
                                // is compared by identity, not by content.
                                if( !mode.isEmpty() && mode != NdDevProviderArgumentResource.noOverrideContent ){
                                    setIcon(new ImageIcon(NdDevImage.getImage("override")));
                                    isOverride = true;
                                    break;
                                }
                            }
                        }
                    }
  
                    // Without any override the icon switches to "overrideNone". A read-only
                    // parameter then hides the button altogether.
                    if( !isOverride ){
                        setIcon(new ImageIcon(NdDevImage.getImage("overrideNone")));
                        //  A read-only parameter without overrides shows no button.
                        if( parameterResource.isReadOnly() ){
                            setVisible(false);
                        }
                    }
                    // The label is cleared so only the icon shows. The width is kept at least 18
                    // pixels: a preferred width of 12 becomes 18, while 24 stays 24.
                    setLabel(null);
                    Dimension preferredSize = getUI().getPreferredSize(this);
                    preferredSize.width = Math.max(18, preferredSize.width);
                    setPreferredSize(preferredSize);

                } else {	  
                    setVisible(false);
                    //  No argument descriptors: show the delete button only when overrides exist.
                    NdProviderArg[] arr = ((NdAbstractParameter)parameterResource.getWrappedObject()).getOverrideArguments();
                    deleteOverridesButton.setVisible(arr.length > 0);
                }
            }
            
        }
    }

    public static class InnovatorParameterOverridesPane extends NdDevResourceEditorAdapter
            implements DevResourceEditorBase.ResourceEditorPanel {

        private NdDevInnovatorParameterResource parameterResource;

        private JPanel mainPanel;

        //  Tables for the single and for the multiple argument resources.
        private NdDevEditorResourceTable uniqueArgumentsTable;

        private NdDevEditorResourceTable multipleArgumentsTable;

        private JPanel uniqueArgumentsPanel;

        private JPanel multipleArgumentsPanel;

        private JScrollPane multipleArgumentsScroll;

        public InnovatorParameterOverridesPane(
                                                  NdAdvisorBuilderContext context) {
            super(context);

            setLayout(new BorderLayout());

            uniqueArgumentsTable = new UniqueArgumentsTable(getContext());
            // The preferred width never drops below 500 pixels. A content width of 320 reports
            // 500, while 620 stays 620.
            uniqueArgumentsPanel = new JPanel(new BorderLayout()) {
                @Override
                public Dimension getPreferredSize() {
                    Dimension size = super.getPreferredSize();
                    // keep the panel at least 500 pixels wide
                    if (size.width < 500) {
                        size.width = 500;
                    }
                    return size;
                }
            };
            uniqueArgumentsPanel.add(uniqueArgumentsTable, "Center");
            uniqueArgumentsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            //  The multiple arguments go into a scroll pane titled
            // "Multiple arguments to override".
            multipleArgumentsTable = new MultipleArgumentsTable(getContext());
            multipleArgumentsPanel = new JPanel(new BorderLayout());
            multipleArgumentsPanel.add(multipleArgumentsTable, "Center");

            multipleArgumentsScroll = new JScrollPane(multipleArgumentsTable);
            multipleArgumentsScroll.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

            multipleArgumentsScroll.setBorder(
                    BorderFactory.createTitledBorder(NdStrings.get("MultipleArgumentsToOverride")));

            // Single arguments sit at the top, and the scrolling multiple-argument table fills the
            // remaining space.
            mainPanel = new JPanel(new BorderLayout());
            mainPanel.add(uniqueArgumentsPanel, BorderLayout.NORTH);
            mainPanel.add(multipleArgumentsScroll, BorderLayout.CENTER);

            // The multiple table asks for a 500 by 200 viewport inside its scroll pane.
            multipleArgumentsTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
            multipleArgumentsTable.setBackground(ResourceColors.controlFace);
            add(mainPanel);
        }

        //  This pane offers no insert-tag commands.
        @Override
        protected void addInsertTagCommands(CommandToolBar toolBar) {
        }
        
        @Override
        protected void addUpDownCommands(CommandToolBar toolBar) {
            //  Moving items up and down is offered only while the
            // multiple arguments table is visible.
            if (multipleArgumentsTable.isVisible()) {
                super.addUpDownCommands(toolBar);
            }
        }
        
        @Override
        public void addTableCommands(CommandToolBar toolBar) {
            super.addTableCommands( toolBar );
        }
        
        @Override
        protected NdDevEditorResourceTable[] getEditorResourceTables() {
            // The result holds the visible tables, unique first. It is null, not an empty array,
            // when neither table is visible.
            NdDevEditorResourceTable resultArr[] = null;
            
            Vector tempVector = new Vector( 2 );
            if( uniqueArgumentsTable.isVisible() ){
                tempVector.addElement(uniqueArgumentsTable);
            }
            if( multipleArgumentsTable.isVisible() ){
                tempVector.addElement(multipleArgumentsTable);
            }
            
            if( tempVector.size() > 0 ){
                resultArr = new NdDevEditorResourceTable[ tempVector.size()];
                tempVector.copyInto( resultArr );
            }
            return( resultArr );
        }        
        
        //  Decide which argument tables are shown.
        private void updateVisibility(NdDevResource blcResource) {
            boolean singleTableIsVisible = false, multipleTableIsVisible = false;
            
            if (blcResource != null) {
                NdDesignProviderArg[] argDescriptors;
                
                NdDevInnovatorParameterResource IPR = (NdDevInnovatorParameterResource)getEditedResource();
                if ( IPR == null) {
                    return;
                }
                IPR.setTemplateReference2( IPR.getTemplateReference2());
                
                boolean isReadonly = IPR.isReadOnly();  

                // Records whether single-argument resources already exist. For a read-only
                // parameter, this decides whether the single table may stay visible.
                boolean singleWasShown = hasSingleArguments( IPR );

                uniqueArgumentsTable.setEditedResource(IPR);
                multipleArgumentsTable.setEditedResource(IPR);
                
                argDescriptors = IPR.getArgumentDescriptors2();
                singleTableIsVisible = false;
                multipleTableIsVisible = false;

                // Each descriptor turns on the table that matches its kind, so a mix of kinds
                // shows both tables.
                if( argDescriptors != null ){
                    for (int i = 0; i < argDescriptors.length; i++) {
                        if (argDescriptors[i].isMultiple()) {
                            multipleTableIsVisible = true;
                        } else {
                            singleTableIsVisible = true;
                        }
                    }
                }
                
                // A provider that allows single arguments shows the single table even when no
                // single descriptor exists.
                if( blcResource instanceof NdDevProviderResource && ((NdDevProviderResource)blcResource).allowsSingleArguments()){
                    singleTableIsVisible = true;
                }

                //  A read-only parameter shows only the tables that hold arguments.
                if( isReadonly ) {
                    if (!singleWasShown) {
                        singleTableIsVisible = false;
                    }

                    if (!hasMultipleArguments(IPR)) {
                        multipleTableIsVisible = false;
                    }
                }
            }
             
            uniqueArgumentsPanel.setVisible(singleTableIsVisible);
            uniqueArgumentsTable.setVisible(singleTableIsVisible);
            multipleArgumentsScroll.setVisible(multipleTableIsVisible);
            multipleArgumentsPanel.setVisible(multipleTableIsVisible);
            multipleArgumentsTable.setVisible(multipleTableIsVisible);
        }

        /**
         * Arguments without a design arg are skipped. The result is true as soon as one
         * non-multiple argument is found.
         */
        private boolean hasSingleArguments(NdDevInnovatorParameterResource IPR) {
            NdDevResource[] args = IPR.getResources(NdDevProviderArgumentResource.class);
            int cc;
            for (cc = 0; cc < args.length; cc++) {
                NdDevProviderArgumentResource argResource = (NdDevProviderArgumentResource)args[cc];
                NdDesignProviderArg designArg = argResource.getDesignArg();
                
                if (   designArg == null ) {
                    continue;
                }
                if ( !designArg.isMultiple()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Arguments without a design arg are skipped. The result is true as soon as one multiple
         * argument is found.
         */
        private boolean hasMultipleArguments(NdDevInnovatorParameterResource IPR) {
            NdDevResource[] args = IPR.getResources(NdDevProviderArgumentResource.class);
            int cc;
            for (cc = 0; cc < args.length; cc++) {
                NdDevProviderArgumentResource param = (NdDevProviderArgumentResource)args[cc];
                NdDesignProviderArg t = param.getDesignArg();
                
                if (   t == null ) {
                    continue;
                }
                
                if ( t.isMultiple()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void setEditedResource(NdDevResource resource) {
            super.setEditedResource(resource);
            
            // For a null resource, only the superclass is updated. The tables and the cached
            // parameter keep their previous resource.
            if ( resource == null ) {
                return;
            }
            
            parameterResource = (NdDevInnovatorParameterResource)resource;
            
            uniqueArgumentsTable.setEditedResource(parameterResource);
            multipleArgumentsTable.setEditedResource(parameterResource);

            if (resource != null) {
                // The project lookup may yield null, and updateVisibility then hides both tables.
                NdDevResource BLC = resource.getProject().lookupResourceForParameter(parameterResource);
                updateVisibility(BLC);
            }
        }

        public NdDevEditorResourceTable getUniqueArgumentsTable() {
            return uniqueArgumentsTable;
        }
        
        public NdDevEditorResourceTable getMultipleArgumentsTable() {
            return multipleArgumentsTable;
        }
    }
    
    static private class ArgumentResourceTable extends NdDevEditorArgumentResourceTable {
        ArgumentResourceTable(NdAdvisorBuilderContext context) {
            super(context);
        }
        
        /**
         * The shared base table accepts every argument, including null. The subclasses narrow this
         * to one kind each.
         */
        @Override
        protected boolean isArgumentAccepted(NdDesignProviderArg argument) {
            return true;
        }
        
        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            // keep the table at least 400 pixels wide
            if (size.width < 400) {
                size.width = 400;
            }
            
            return size;
        }
        
        /**
         * Only single and multiple provider argument resources may appear in these tables.
         */
        private static final Class allowedClasses[] = {
            NdDevProviderSingleArgumentResource.class,
            NdDevProviderMultipleArgumentResource.class
        };

        @Override
        public Class[] getAllowedResourceClasses() {
            return allowedClasses;
        }        

        @Override
        protected boolean isResourceIncluded(NdDevResource resource) {
            //  Only resources that sit directly under an innovator parameter are listed.
            if( !( resource.getParentResource() instanceof NdDevInnovatorParameterResource )){
                return false;
            }
            return super.isResourceIncluded( resource ); 
        }

        /**
         * No argument table allows moving items. MultipleArgumentsTable inherits this rule.
         */
        @Override
        public boolean canMoveItem( NdItem item,  int from, int to ){
            return false;
        }        
        
    }
    
    static private class UniqueArgumentsTable extends ArgumentResourceTable {
        UniqueArgumentsTable(NdAdvisorBuilderContext context) {
            super(context);
            setBackground( ResourceColors.controlColor );
        }
        
        /**
         * A null result means the unique table offers no new-item commands.
         */
        @Override
        public CommandItem[] getNewItemResourceCommands() {
            return null;
        }
        
        @Override
        protected boolean isArgumentAccepted(NdDesignProviderArg argument) {
            // Null arguments are rejected, and only non-multiple arguments belong in this table.
            return  argument != null && !argument.isMultiple();
        }

        @Override
        public boolean canCutItem(NdItem item, int operation) {
            return false;
        }

        @Override
        public boolean canPasteItem(NdItem item, int operation ) {
            return false;
        }
        
        @Override
        public boolean canMoveItem( NdItem item,  int from, int to ){
            return false;
        }

    }
    
    private static class MultipleArgumentsTable extends ArgumentResourceTable {
        MultipleArgumentsTable(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        protected boolean isArgumentAccepted(NdDesignProviderArg argument) {
            // Null arguments are rejected, and only multiple arguments belong in this table.
            return argument != null && argument.isMultiple();
        }
    }
}
