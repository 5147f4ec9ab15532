package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdIDevDecTableTemplateResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemAction;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * <p>
 * Provides a specialization of the combo box control which
 * allows selection of any arbitrary resource from the
 * current project, optionally restricted to a set of 
 * resource classes.
 */

@SuppressWarnings("serial")
public class NdDevEditorInnovatorTemplateComboBox extends NdDevEditorResourceComboBox {
    public static final String SELECT_FROM_PROJECT_LABEL = NdStrings.get("SelectFromProject");
    public static final ImageIcon PROJECT_ICON = new ImageIcon(NdDevImage.getImage("IRepository"));
	private static final IconItem SELECT_TEMPLATE_ITEM =
        new IconItem( "<" + NdStrings.get("SelectTemplateOrProvider") + "...>" );
    /**
     * Created in initialize, after the superclass constructor has run.
     */
    private TemplateBrowseItem browseItem;

    /**
     * constructs the resource combo box (all resource classes accepted)
     * @param ctx the builder context
     */
    public NdDevEditorInnovatorTemplateComboBox(NdAdvisorBuilderContext ctx) {
        super(ctx);
        initialize();
    }
    /**
     * constructs the resource combo box with a filter expression to
     * specify which classes should be 'selected' for display
     * and which should be 'excluded' for display
     * @param selectedClasses the classes accepted
     * @param excludedClasses the classes rejected
     */
    public NdDevEditorInnovatorTemplateComboBox(NdAdvisorBuilderContext ctx, Class[] selectedClasses, 
    	    Class[] excludedClasses) {
        super(ctx, selectedClasses, excludedClasses);
        initialize();
    }

    /**
     * The pane that shows this combo, repainted when a name or template it listens to changes; the
     * resource whose descendants' names are listened to; the decision table whose changes are.
     */
    private Component ownerPane;
    private NdDevResource nameRoot;
    private NdDevResource templateSource;

    public NdDevEditorInnovatorTemplateComboBox(NdAdvisorBuilderContext ctx, Class[] selectedClasses,
    	    Class[] excludedClasses, Component ownerPane) {
        this(ctx, selectedClasses, excludedClasses);
        this.ownerPane = ownerPane;
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        templateSource = null;
        registerNameListeners(resource);
    }

    /** Renames of the resource and of everything below it are shown again. */
    protected void registerNameListeners(NdDevResource resource) {
        nameRoot = resource;
    }

    /** Every change of the decision table is shown again. */
    protected void registerTemplateListener(NdIDevDecTableTemplateResource table) {
        templateSource = (NdDevResource) table;
    }

    @Override
    public void onNdDevResourceEvent(ResourceEvent event) {
        super.onNdDevResourceEvent(event);
        NdDevResource resource = event.getResource();
        if (event.getId() != ResourceEvent.MODIFIED || resource == null || getEditedResource2() == null) {
            return;
        }
        boolean listened = resource == templateSource;
        for (NdDevResource r = resource; r != null && !listened && event.getField() == NdDevResource.FIELD_NAME; r = r.getParentResource()) {
            listened = r == nameRoot;
        }
        if (listened) {
            setItemValue(loadValue());
            if (ownerPane != null) {
                ownerPane.repaint();
            }
        }
    }

    /**
     * constructs the resource combo box with a single class
     * @param ctx the builder context
     * @param cls the resource class
     */
    public NdDevEditorInnovatorTemplateComboBox(NdAdvisorBuilderContext ctx, Class cls) {
        super(ctx, cls);
        initialize();
    }
    
    private void initialize() {
        // we're not editable
        setEditable(false);

        // use the 'dropdown' font
        setFont( NdDevFont.getFonts().getDropdownFont() );
        // the item to browse the project for resources
        browseItem = new TemplateBrowseItem( getContext() );
    }
    /**
     * invoked when the selected value is null; subclasses override
     * to furnish their own initial entry here.
     * @return Object
     */
    @Override
    protected Object getInitialValue() {
        return SELECT_TEMPLATE_ITEM;
    }

    /**
     * adds pertinent candidates from the current project.
     * @param d the combo box array
     */
    protected void addProjectCandidates(ComboItemArray d) {
        // add any project candidates
        // based on the user's chosen class selection filter
        NdDevResource edited = getEditedResource2();
        if ( edited == null ) {
            return;
        }
        NdDevProjectResource project = edited.getProject();
        // Adds nothing without an edited resource; that resource must have a project. Null lookup
        // results are skipped, and each candidate must pass matchesSelectedClass.
        NdDevProviderResource[] provs = project.getProviderLookup().getBasicResources();
        if ( provs != null ) {
            for( int i=0; i < provs.length; i++ ) {
                if ( matchesSelectedClass( provs[i] )) {
                    d.add( provs[i] );
                }
            }
        }
        // project-specific templates must be listed
        NdDevTemplateResource[] templates = project.getTemplateLookup().getTemplates();
        if ( templates != null ) {
            for( int i=0; i < templates.length; i++ ) {
                if ( matchesSelectedClass( templates[i] )) {
                    d.add( templates[i] );
                }
            }
        }
        d.sortFromMark();
        d.markAtEnd();
    }

    /**
     * adds search(es) to the combo box array
     * @param d the combo box array
     */
    protected void addBrowseItem(ComboItemArray d) {
        d.add( browseItem );
    }

    @Override
    public ComboItemArray getComboItemArray() {
        ComboItemArray d = new ComboItemArray();
        // the browse option comes first
        addBrowseItem(d);
        // Candidates collect in a separate array so they can be sorted without moving the browse
        // item.
        ComboItemArray d2 = new ComboItemArray();
        addProjectCandidates(d2);

        // add the templates and providers reachable from the
        // template that stores the edited resource
        NdDevResource resource = getEditedResource2();
        if (resource != null) {
        	NdDevResource container = resource.getStorageContainer();
        	// Only a container that is a template resource contributes reachable templates and
        	// providers; any other container adds nothing.
        	if (container instanceof NdDevTemplateResource) {
    			NdDevTemplateResource[] templates = NdDevResourceManager.getTemplates((NdDevTemplateResource) container);
    			NdDevProviderResource[] provs = NdDevResourceManager.getProviders((NdDevTemplateResource) container);
    			// Templates come first, then providers. Example: 2 templates and 3 providers give
    			// a 5-slot array with the providers at indices 2 to 4. Both lookups must return
    			// non-null arrays.
    			NdDevResource[] resources = new NdDevResource[templates.length + provs.length];
    			if (templates.length > 0) System.arraycopy(templates, 0, resources, 0, templates.length);
    			if (provs.length > 0) System.arraycopy(provs, 0, resources, templates.length, provs.length);
    			for (int i = 0; i < resources.length; i++) {
                	if ( matchesSelectedClass( resources[i] )) {
                		d2.add( resources[i] );
                	}
    			}
        	}
        }

        // sort the candidates and append them after the browse option
        d2.sortFromMark();
        // Appended in sorted order after the entries addBrowseItem placed first.
        for( int i=0; i < d2.count(); i++ ) {
            d.add( d2.get(i));
        }
        return(d);
    }

    @Override
    protected NdDevResource getOwnResource() {
    	NdDevResource resource = getEditedResource2();
    	if (resource == null) return(null);
    	// The nearest enclosing template resource, or null when nothing is being edited.
    	return(resource.findNearestAscendingResource(NdDevTemplateResource.class));
    }

    /**
     * Returns the resource classes for selection; used by the browse-for-template facility
     * @return Class[]
     */
    protected Class[] getResourceClasses() {
    	Class[] resourceClasses = getSelectedClasses();
    	// With no selection filter (null or empty), this falls back to templates and providers.
    	if ((resourceClasses == null) || (resourceClasses.length == 0)) {
    		return(new Class[] { NdDevTemplateResource.class, NdDevProviderResource.class });
    	} else {
    		return(resourceClasses);
    	}
    }
    
    protected Class[] getExcludedClasses2() {
    	Class[] excludedClasses = getExcludedClasses();
    	// Null becomes an empty array, so callers never receive null here.
    	if (excludedClasses == null) {
    	    return( new Class[]{} );
    	} else {
    		return(excludedClasses);
    	}
    }

    /**
     * May be implemented in subclasses to furnish class names of one or more 
     * providers that should be accessible.
     * @return String[] possibly null
     */
    protected String[] getProviderNameFilter() {
    	// Null leaves provider compatibility unrestricted.
    	return(null);
    }
    
    class TemplateBrowseItem extends ComboItemAction {
        private NdAdvisorBuilderContext builderContext;
        TemplateBrowseItem( NdAdvisorBuilderContext ctx ) {
            super( SELECT_FROM_PROJECT_LABEL, PROJECT_ICON );
            builderContext = ctx;
        }
        protected NdAdvisorBuilderContext getBuilderContext() {
            return builderContext;
        }
        @Override
        public Object getItemDisplay() {
            return SELECT_FROM_PROJECT_LABEL;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // get the content type we're working on here
        	Class[] resourceClasses = getResourceClasses();
        	Class[] excludedClasses = getExcludedClasses2();
        	String[] providerNames = getProviderNameFilter();
        	AdvisorResourceDialogs.ResourceSelectionDialog dlg = getBuilderContext().getSearchManager().
                createFolderSelectionDialog(getItemDisplay().toString(), "", null); 
            DevResourceTree tree = dlg.getSelectionTree();
            tree.setSubNodeBuilder( tree.createTemplateProviderSubNodeBuilder());
            tree.addHideFilter( new TemplateResourceFilter(resourceClasses, excludedClasses, providerNames) );
     
            // don't let value fields from same template be selectable
            NdDevResource editedResource = getEditedResource2();
            if ( editedResource != null ) {
                // Blocks only that exact container object, because the comparison is by reference.
                final NdDevResource container = editedResource.getStorageContainer();
                NdBaseObject.use( container );
                tree.addConstraintFilter( new NdDevResourceFilter() {
                    @Override
                    public boolean isResourceAllowed( NdDevResource candidate ) {
                        return( candidate != container );
                    }
                });
            }
            // show the dialog
            dlg.showDialog();
            // make selected resource the item value
            NdDevResource selectedResource = dlg.getSelectedResource();
            // Cancelling or choosing nothing resets the item to UNSET_VALUE.
            if ( selectedResource != null ) {
                setItemValue( selectedResource );
            } else {
                setItemValue( ComboItemAction.UNSET_VALUE );
            }
        }
    }
    
    private class TemplateResourceFilter implements NdDevResourceFilter {
    	Class[] includedClasses = null;
    	Class[] excludedClasses = null;
    	String[] providerNameFilter = null;
    	TemplateResourceFilter(Class[] includedClasses, Class[] excludedClasses, String[] providerNameFilter) {
    		this.excludedClasses = excludedClasses;
    		this.includedClasses = includedClasses;
    		this.providerNameFilter = providerNameFilter;
    	}
    	/**
    	 * These all count as compatible: non-providers, providers without a class name, unresolved
    	 * providers, and any provider when the name filter is null. Otherwise the provider's class
    	 * must be assignable to one of the named classes.
    	 */
    	private boolean isProviderCompatible(NdDevResource candidate) {
    		if (candidate instanceof NdDevProviderResource) {
    			String providerClassName = ((NdDevProviderResource) candidate).getProviderClassName();
    			if (providerClassName == null) {
    				// no provider class to check
    				return(true);
    			}
    			try {
    				// determine if it would be compatible
    				NdTemplateValueProvider provider = BuiltinProviderResources.getProviderInstance(providerClassName);
    				if ((providerNameFilter == null) || (provider == null)) {
    					return(true);
    				}
    				for (int i = 0; i < providerNameFilter.length; i++) {
						if (NdBaseObject.isAssignableFrom
							(Class.forName(providerNameFilter[i]), provider.getClass())) { 
							return(true);
						}
					}
    				return(false);
    			} catch (Exception x) {
    				// A failure, such as an unknown class name, is shown to the user, and the
    				// provider is still treated as compatible.
    				NdDevEditorInnovatorTemplateComboBox.this.getContext().getQueryManager().showException(x);
    				return(true);
    			}
    		}
    		return(true);
    	}
    	private boolean matchesExcludedClass(NdDevResource candidate) {
    		if (excludedClasses == null) {
    			return(false);
    		} else {
    			// The first excluded class the candidate matches decides: the candidate is hidden
    			// only if it fails isProviderCompatible.
    			for (int i = 0; i < excludedClasses.length; i++) {
					if (excludedClasses[i].isAssignableFrom(candidate.getClass())) {
						return(!isProviderCompatible(candidate)); 
					}
				}
    			return(false);
    		}
    	}
        @Override
        public boolean isResourceAllowed( NdDevResource candidate ) {
        	// Without an included list, only the excluded classes apply.
        	if (includedClasses == null) {
        		return(!(matchesExcludedClass(candidate)));
        	} else {
				for (int i = 0; i < includedClasses.length; i++) {
					// With an included list, the excluded classes are not consulted.
					// isExcludedResource, which NdDevEditorInnovatorValuedTemplateComboBox
					// overrides, has the last word.
					if (includedClasses[i].isAssignableFrom(candidate.getClass())) {
						return(!(isExcludedResource(candidate))); 
					}
				}
        		// A candidate matching no included class is hidden.
        		return(false);
        	}
        }
    }
}
