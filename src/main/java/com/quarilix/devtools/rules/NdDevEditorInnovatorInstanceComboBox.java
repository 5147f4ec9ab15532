package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemAction;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.util.NdBaseObject;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * <p>
 * Provides a specialization of the combo box control which
 * allows selection of an instance resource from the
 * current project, optionally restricted to a set of 
 * template families.
 */

@SuppressWarnings("serial")
public class NdDevEditorInnovatorInstanceComboBox extends NdDevEditorResourceComboBox {
    // placeholder entry shown while nothing is selected
    private static final IconItem SELECT_INSTANCE_ITEM =
        new IconItem( "<" + NdStrings.get("SelectInstance") + "...>" );

    public static final String SELECT_FROM_PROJECT_LABEL = NdStrings.get("SelectFromProject");
    public static final ImageIcon PROJECT_ICON = new ImageIcon(NdDevImage.getImage("IRepository"));
    private ProjectBrowseItem browseItem;
    /**
     * Families a wrapped instance's template must belong to. Null accepts any family that is not
     * excluded, while a non-null empty array accepts none.
     */
    private String[] allowedFamilies;
    /**
     * Families that are always rejected, even when also listed as allowed; null or empty excludes
     * nothing.
     */
    private String[] excludedFamilies;

    /**
     * Constructs the resource combo box for the given resource classes
     *
     */
    public NdDevEditorInnovatorInstanceComboBox( NdAdvisorBuilderContext ctx, Class[] displayedClasses) {
        super( ctx, displayedClasses );
        // Runs after the superclass constructor, so browseItem stays null until this point.
        initialize();
    }
    /**
     * Constructs the resource combo box with a filter expression to
     * specify which classes should be 'selected' for display
     * and which should be 'excluded' for display
     * @param selectedClasses
     * @param excludedClasses
     */
    public NdDevEditorInnovatorInstanceComboBox(NdAdvisorBuilderContext ctx, Class[] selectedClasses, 
    	    Class[] excludedClasses) {
        super(ctx, selectedClasses, excludedClasses);
        initialize();
    }

    private void initialize() {
        // we're not editable
        setEditable(false);

        // use the 'dropdown' font
        setFont( NdDevFont.getFonts().getDropdownFont() );
        // the item to browse the project for resources
        browseItem = new ProjectBrowseItem( getContext() );
    }

    /**
     * invoked when the selected value is null; subclasses override
     * to furnish their own initial entry here.
     * @return Object
     */
    @Override
    protected Object getInitialValue() {
    	return SELECT_INSTANCE_ITEM;
    }

  

    /**
     * adds search controls to the end of the combo box array
     * @param d the combo box array
     */
    protected void addBrowseItem(ComboItemArray d) {
        d.add( browseItem );
    }

    /**
     * saves the selected resource to the edited object
     * @param storedValue
     */ 
   	@Override
   	protected void storeValue(Object storedValue) {
   		super.storeValue(storedValue);
   		// After the superclass stores the value, it is also written to the field returned by
   		// getResourceField2 on the edited resource.
   		getResourceField2().setFieldValue(getEditedResource2(), storedValue);
   	}

    @Override
    public ComboItemArray getComboItemArray() {
        ComboItemArray d = new ComboItemArray();
        // the currently selected object is always available
        Object value = loadValue();
        // The placeholder is compared by identity and never offered as a choice, so the list holds
        // at most the current value followed by the browse entries.
        if ((value != null) && (value != SELECT_INSTANCE_ITEM)) {
            d.add(loadValue());    
        }
        // add the 'select from project' option
        addBrowseItem(d);
        return(d);
    }
    /**
     * The array is kept by reference, so later changes to it by the caller affect filtering on the
     * next browse.
     */
    public void setExcludedFamilies(String[] excludedFamilies) {
		this.excludedFamilies = excludedFamilies;
	}
	
	public void setAllowedFamilies(String[] allowedFamilies) {
		this.allowedFamilies = allowedFamilies;
	}
	
	
    /**
     * Combo entry that opens a project resource browser and makes the chosen resource the item
     * value.
     */
    class ProjectBrowseItem extends ComboItemAction {
        private NdAdvisorBuilderContext builderContext;
        ProjectBrowseItem( NdAdvisorBuilderContext ctx ) {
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
        	AdvisorResourceDialogs.ResourceSelectionDialog dlg = getBuilderContext().getSearchManager().
                createFolderSelectionDialog(getItemDisplay().toString(), "", null); 
            DevResourceTree tree = dlg.getSelectionTree();
            tree.setSubNodeBuilder( tree.createTemplateProviderSubNodeBuilder());
            // Hides every node that is not an instance file resource of an accepted family.
            tree.addHideFilter( new ProjectResourceFilter() );
     
            // don't let value fields from same template be selectable
            NdDevResource editedResource = getEditedResource2();
            if ( editedResource != null ) {
                // Final so the anonymous filter can capture it. Candidates are compared by
                // reference, so only that exact container object is blocked.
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
            // Cancelling or choosing nothing resets the item to UNSET_VALUE rather than keeping a
            // previous choice.
            if ( selectedResource != null ) {
                setItemValue( selectedResource );
            } else {
                setItemValue( ComboItemAction.UNSET_VALUE );
            }
        }
    }
    
    class ProjectResourceFilter implements NdDevResourceFilter {
        /**
         * @see com.quarilix.devtools.rules.NdDevResourceFilter#isResourceAllowed(com.quarilix.devtools.rules.NdDevResource)
         */
        @Override
        public boolean isResourceAllowed( NdDevResource resource ) {
            // Any exception while inspecting a resource hides it instead of propagating into the
            // tree.
            try {
                // must be an instance file resource
                if ( !(resource instanceof NdDevInnovatorInstanceFileResource )) {
                    return(false);
                }
                // must wrap an instance whose template belongs to an allowed family
   				if (this.isInstanceOfAllowedFamily(((NdDevInnovatorInstanceFileResource)resource).getWrappedObject())) {
   					return(true);
   				}
                return( false );
            } catch( Exception x ) {
                return( false );
            }
        }
        private boolean isInstanceOfAllowedFamily(Object value) throws NdTemplateException {
			// Only NdPromInstance values whose template is an NdStructuredTemplate have a family;
			// anything else is rejected.
			if (value instanceof NdPromInstance) {
				NdPromInstance inst = (NdPromInstance) value;
				if (inst.getTemplate() instanceof NdStructuredTemplate) {
					return(isFamilyAllowed(((NdStructuredTemplate) inst.getTemplate()).getFamily()));
				}
			}
			
			return(false);
		}
		private boolean isFamilyAllowed(String family) {
			// Exclusion beats inclusion. Example: with allowed {A,B} and excluded {B}, A passes
			// while B and C fail; with allowed null, C passes too.
			if ((family == null) || (family.length() == 0)) return(false);
			boolean allowed = false;
			boolean excluded = false;
			int i = 0;
			
			if ((allowedFamilies != null) && (allowedFamilies.length > 0)) {
				for (i = 0; i < allowedFamilies.length; i++) {
					if (family.equals(allowedFamilies[i])) {
						allowed = true;
						break;
					}
				}
			}
			if ((excludedFamilies != null) && (excludedFamilies.length > 0)) {
				for (i = 0; i < excludedFamilies.length; i++) {
					if (family.equals(excludedFamilies[i])) {
						excluded = true;
						break;
					}
				}
			
			}
			if ((allowed) && (!excluded)) {
				return(true);
			} else if ((!allowed) && (!excluded)) {
				// Listed in neither array: accepted only when no allowed list was set at all.
				return(allowedFamilies == null);				
			} else {
				return(false);
			}
		}
    }
}
