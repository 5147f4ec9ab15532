/*
 * Swing panel that edits the display attributes of a text operator resource, pairing an optional
 * parameter tree, for picking the template parameter the resource refers to, with a table of the
 * resource's provider arguments. The constructor builds the tree from the first non-excluded
 * template-parameter argument and lays out the table. bindAttributeResources then finds the
 * attribute rows by their design argument, and updateResource binds tree and table to a resource
 * and recomputes the rows through updateAttributeStates. Each present row is either made editable
 * and given a default when empty, or cleared and locked, depending on the selected parameter's
 * provider. Tree selection changes re-run the same computation once this panel is registered as a
 * listener.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.iwag.NdDisplayPlaceholderDescriptor;
import com.quarilix.devtools.rules.BuiltinProviderResources;
import com.quarilix.devtools.rules.NdDevEditorArgumentResourceTable;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevProviderSingleArgumentResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceInfo;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.ui.LabeledSeparator;
import com.quarilix.devtools.ui.ParentColorTextArea;
import com.quarilix.template.engine.NdCodeSyntaxSupportProvider;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderSelectableArg;
import com.quarilix.template.engine.provider.NdDesignProviderTemplateParameterArg;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.provider.NdLinkedInstantiationElementProvider;
import com.quarilix.template.repository.provider.NdPromSrlExpressionProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Editor for IWAG display attributes
 * It has a table editor of all "attributes" arguments 
 * of the given resource.
 * It also includes a parameter tree panel display.
 */
public class NdDevIwagAttributesEditorPanel extends NdDevJPanel implements NdDevValidatableField, TreeSelectionListener
{
	/**
	 * Stays null when no non-excluded template-parameter argument exists, so every use below
	 * checks it first.
	 */
	private NdDevInnovatorParameterTreePanel parameterTree;
	private IwagAttributeTable attributeTable;
	/**
	 * Resource whose attributes are edited; updateResource replaces it only when given a non-null
	 * resource.
	 */
	private NdDevTextOperatorResource editedResource;
	
	/**
	 * Attribute rows matched in bindAttributeResources by design-argument identity; each stays
	 * null when the resource has no such argument, and updateAttributeStates then skips it.
	 */
	private NdDevProviderSingleArgumentResource radioAttribute = null;
	private NdDevProviderSingleArgumentResource samePageAttribute = null;
	private NdDevProviderSingleArgumentResource uiLayoutAttribute = null;
	private NdDevProviderSingleArgumentResource styleAttribute = null;
	private NdDevProviderSingleArgumentResource readWriteAttribute = null;
	private NdDevProviderSingleArgumentResource passwordAttribute = null;
    private NdDevProviderSingleArgumentResource rangeRoleAttribute = null;
    private NdDevProviderSingleArgumentResource sizeAttribute = null;
    private NdDevProviderSingleArgumentResource linkBehaviorAttribute = null;
    private NdDevProviderSingleArgumentResource rowsPerPageAttribute = null;
    private NdDevProviderSingleArgumentResource paginateAttribute = null;
    private NdDevProviderSingleArgumentResource toolbarLocationAttribute = null;
    private NdDevProviderSingleArgumentResource toolbarDisplayModeAttribute = null;

	/**
	 * Package-visible so the anonymous tree subclass can read it; while true, that subclass does
	 * not call onParameterSelectionChanged, and it is cleared at the end of the constructor and of
	 * updateResource.
	 */
	boolean initializing = true;
	/**
	 * Recomputed on every updateAttributeStates call from the selected provider, and left false
	 * when no provider resource is selected.
	 */
	private boolean restricted = false;

	// The selection method's full lists, kept before any panel filters the shared descriptor.
	private static final String[] selectionMethodChoices = NdDisplayPlaceholderDescriptor.radioAttrDescriptor.getChoices();
	private static final String[] selectionMethodDisplayChoices = NdDisplayPlaceholderDescriptor.radioAttrDescriptor.getDisplayChoices();

    
	/**
	 * Shows both the parameter title and the description, excludes no argument and keeps read-only
	 * rows in the table.
	 */
	public NdDevIwagAttributesEditorPanel(NdAdvisorBuilderContext context, NdDevTextOperatorResource editedResource) 
	{
	    this(context, editedResource, true, true, null, false);
	}
	
	/**
	 * excludedArgs is used twice, to skip arguments when choosing the tree's argument and to hide
	 * rows in the table; skipReadOnly hides read-only rows from the table.
	 */
	public NdDevIwagAttributesEditorPanel(NdAdvisorBuilderContext context, NdDevTextOperatorResource editedResource, 
	                                      boolean bShowParameterSelectionTitle, boolean bShowDescription,
	                                      NdDesignProviderArg[] excludedArgs, boolean skipReadOnly) 
	{
        super(context);

		// Raised before the tree is built so that selection events fired during construction do
		// not reach onParameterSelectionChanged.
		initializing = true;
		setLayout(new BorderLayout(0, 10));
		
		this.editedResource = editedResource;
	    this.parameterTree = null;
	    
	    // Example: arguments [A, T1, T2] with A excluded and T1, T2 both template-parameter
	    // arguments give a tree for T1 only, because the loop breaks at the first match.
	    NdDesignProviderArg[] asv = editedResource.getProviderArguments();
		if (asv != null)
		{
		    // the first parameter arg that is not excluded is used
		    for (int i = 0; i < asv.length; i++)
		    {
		        // ignore if it is excluded
		        boolean bExcludeIt = false;
		        // Exclusion is decided with equals, the same test the table applies in
		        // isArgAllowed.
		        if (excludedArgs != null)
		            for (int j = 0; j < excludedArgs.length; j++)
		                if (excludedArgs[j].equals(asv[i])) { bExcludeIt = true; break; }
		        
		        if (!bExcludeIt)
		        {
		            if (asv[i] instanceof NdDesignProviderTemplateParameterArg)
		            {
		                parameterTree = createParameterTree((NdDesignProviderTemplateParameterArg)asv[i]);
		                break;
		            }
		        }
		    }
		}
		
		// The tree is added to this panel only together with its title, so with the title flag off
		// it is still built and consulted for selection but not shown here.
		if (parameterTree != null && bShowParameterSelectionTitle)
		{
			ParentColorTextArea title = new ParentColorTextArea(NdStrings.getString("SelectIParameter"));
			JPanel summary0 = new JPanel(new BorderLayout(0, 5));
			summary0.add(title, BorderLayout.NORTH);
			summary0.add(parameterTree, BorderLayout.CENTER);
			add(summary0, BorderLayout.CENTER);
		}
		 
		// The table gets the same exclusions as the tree search, so an excluded argument shows up
		// in neither.
		attributeTable = new IwagAttributeTable(getContext(), excludedArgs, skipReadOnly);
		
		ParentColorTextArea description = 
		    new ParentColorTextArea(NdStrings.getString("IwagAttrsDescription")); 
		JPanel description0 = new JPanel(new BorderLayout());
		// The separator divides the tree from the description and so is only needed when the tree
		// is shown above it.
		if (bShowParameterSelectionTitle && parameterTree != null)
			description0.add(new LabeledSeparator(), BorderLayout.NORTH);
		if (bShowDescription)
    		description0.add(description, BorderLayout.CENTER);

    	JPanel cmp = new JPanel(new BorderLayout(0, 5));
    	if (bShowParameterSelectionTitle || bShowDescription)
    	    cmp.add(description0, BorderLayout.NORTH);
    	// Only the height of 200 shapes the overall layout, since getPreferredSize fixes the panel
    	// width at 500.
    	cmp.setPreferredSize(new Dimension(400, 200));
    	JScrollPane scrollPane = new JScrollPane(attributeTable, 
    	        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
    	        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	cmp.add(scrollPane, BorderLayout.CENTER);
    	add(cmp, BorderLayout.SOUTH);
    	
    	initializing = false;
	}

	/**
	 * Either template argument is handed only to the tree, so without a tree they are ignored.
	 */
	public void updateResource(NdDevTextOperatorResource resource,
	                           NdDevTemplateResource asTemplate, 
	                           NdDevTemplateResource asRefTarget) 
    {
		if (resource != null)
		    this.editedResource = resource;
		// The tree is bound before its selection is read below, so getSelectedResource reflects
		// the given resource.
		if (parameterTree != null)
		    parameterTree.bindResource(editedResource, asTemplate, asRefTarget);
		attributeTable.setEditedResource(editedResource);
		
		// A reference counts as invalid when the "ref" attribute has non-blank text but the tree
		// finds no parameter for it; a ref of only spaces trims to empty and does not count.
		boolean hasInvalidReference = false;
		if (parameterTree != null)
		{
	        NdDevInnovatorParameterResource parameter = parameterTree.getSelectedResource();
	        String ref = editedResource.getAttributeString("ref");
	        if (ref != null && ref.trim().length() > 0 && parameter == null)
	            hasInvalidReference = true;
		}
	    // An invalid reference keeps most attribute rows editable, so the user can still set them
	    // while the reference is broken.
	    updateAttributeStates(hasInvalidReference);
	    
		initializing = false;
    }

	/**
	 * Matches each single-argument resource against the descriptor singletons by identity;
	 * unmatched resources are ignored, and if two share a descriptor the later one is kept.
	 */
	public void bindAttributeResources(NdDevTextOperatorResource activeResource) 
    {
        NdDevResource[] allAtts = activeResource.getResources(NdDevProviderSingleArgumentResource.class);
        for (int i = 0; i < allAtts.length; i++)
        {
            NdDesignProviderArg arg = ((NdDevProviderSingleArgumentResource)allAtts[i]).getDesignArg();
            if (arg == NdDisplayPlaceholderDescriptor.radioAttrDescriptor)
                radioAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.samePageAttrDescriptor)
                samePageAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.uiLayoutAttrDescriptor)
                uiLayoutAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.passwordAttrDescriptor)
                passwordAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.styleAttrDescriptor)
                styleAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.readWriteAttrDescriptor)
                readWriteAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.sizeAttrDescriptor)
                sizeAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.rangeRoleAttrDescriptor)
                rangeRoleAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.linkBehaviorDescriptor)
                linkBehaviorAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.rowsPerPageAttrDescriptor)
                rowsPerPageAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.paginateAttrDescriptor)
                paginateAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.toolbarLocationAttrDescriptor)
                toolbarLocationAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
            else if (arg == NdDisplayPlaceholderDescriptor.toolbarDisplayModeDescriptor)
                toolbarDisplayModeAttribute = (NdDevProviderSingleArgumentResource)allAtts[i];
        }
        
        // listen to parameter selection changes
        if (parameterTree != null && 
                (radioAttribute != null || samePageAttribute != null || rangeRoleAttribute != null))
        {
            // Only these three rows register the panel for tree selection events, so with none of
            // them present, selection changes reach updateAttributeStates only through
            // updateResource.
            parameterTree.addSelectionListener(this);
        }
    }

    public NdDevProviderSingleArgumentResource getRadioAttribute() {
        return radioAttribute;
    }

    public NdDevProviderSingleArgumentResource getSamePageAttribute() {
        return samePageAttribute;
    }

    public NdDevProviderSingleArgumentResource getStyleAttribute() {
        return styleAttribute;
    }

    public NdDevProviderSingleArgumentResource getReadWriteAttribute() {
        return readWriteAttribute;
    }

    public NdDevProviderSingleArgumentResource getPasswordAttribute() {
        return passwordAttribute;
    }
    
    public NdDevProviderSingleArgumentResource getRowsPerPageAttribute() {
        return rowsPerPageAttribute;
    }

    public NdDevProviderSingleArgumentResource getPaginateAttribute() {
        return paginateAttribute;
    }
    
    public NdDevProviderSingleArgumentResource getUiLayoutAttribute() {
        return uiLayoutAttribute;
    }
    
    public NdDevProviderSingleArgumentResource getToolbarLocationAttribute() {
        return toolbarLocationAttribute;
    }
    
    public NdDevProviderSingleArgumentResource getToolbarDisplayModeAttribute() {
        return toolbarDisplayModeAttribute;
    }

    public NdDevProviderSingleArgumentResource getSizeAttribute() {
        return sizeAttribute;
    }

    public NdDevProviderSingleArgumentResource getRangeRoleAttribute() {
        return rangeRoleAttribute;
    }

    public NdDevProviderSingleArgumentResource getLinkBehaviorAttribute() {
        return linkBehaviorAttribute;
    }

    /**
     * False when there is no tree; otherwise whatever the tree reports about having a reference.
     */
    public boolean isParameterSelectable()
    {
        return parameterTree != null ? parameterTree.hasReference() : false;
    }
    
    /**
     * True only when a tree exists and reports its input as not valid; false without a tree.
     */
    public boolean isParameterPanelEnabled()
    {
        return parameterTree != null && !parameterTree.isInputValid() ? true : false;
    }

    @Override
    public void validate2() 
    {
        // Validates the tree before the table, skipping the tree when there is none.
        if (parameterTree != null) parameterTree.validate2();
        attributeTable.validate2();
    }

    @Override
    public Dimension getPreferredSize()
    {
        // The height comes from the layout while the width is pinned at 500.
        Dimension d = super.getPreferredSize();
        d.width = 500;
        return d;
    }
    
    /**
     * Filter the selectable choices of the "selectionMethod" attribute
     * according to the selected parameter. RadioButton and CheckBox
     * styles are offered only for single-valued, non-dtb parameters.
     */
    private void filterSelectionChoices()
    {
        // Treats a parameter as single-valued when it is not a list, or when it is a list bounded
        // to exactly one value. Example: minimum 1 and maximum 1 counts as single, while minimum 0
        // and maximum 1 does not.
        NdDevInnovatorParameterResource parameterResource = getParameterResource();
        boolean isSingleValue = false;
        if (parameterResource != null && 
                (!parameterResource.isList2() ||
                		(parameterResource.getMinimum3() == 1 && parameterResource.getMaximum() == 1))) // "no multiple"
        	isSingleValue = true;

        // Both flags stay false when no parameter is selected or it refers to something other than
        // a provider resource.
        boolean isCheckBoxAllowed = false;
        boolean isDtbProvider = false;
        if (parameterResource != null)
        {
        	// the provider tells whether checkbox selection is allowed
        	NdDevResource r = parameterResource.getReferencedResource();	
            if (r instanceof NdDevProviderResource)
            {
            	NdDevProviderResource pr = (NdDevProviderResource) r;
            	isCheckBoxAllowed = pr.isCheckBoxAllowed();
            	
                NdTemplateValueProvider provider = null;
                // A failing provider lookup leaves provider null, so the instanceof test below
                // treats it as not dtb.
                try
                {
                    if (pr.getPromProvider() != null)
                        provider = pr.getPromProvider().getProvider();
                }
                catch (NdTemplateException ex)
                {
                    // no provider means non dtb.
                }
                if (provider instanceof NdLinkedInstantiationElementProvider)
                    isDtbProvider = true;
            }
        }
        
    	// Dereferences radioAttribute without a check; the only caller runs this inside its
    	// non-null test for radioAttribute.
    	NdDesignProviderArg selectionMethodArg = radioAttribute.getDesignArg();
        if (selectionMethodArg != null && selectionMethodArg.getName() == "selectionMethod") // use "==" here
        {
            NdDesignProviderSelectableArg selectableArg = (NdDesignProviderSelectableArg)selectionMethodArg;
            // Starts from the static full lists each time, so choices removed by an earlier
            // filtering come back when the parameter changes.
            String[] choices = selectionMethodChoices;
            String[] displayChoices = selectionMethodDisplayChoices;
            
            // Two parallel vectors keep each choice at the same index as its display text.
            Vector selectChoices = new Vector();
            Vector selectDisplays = new Vector();
            
            // Radio button choice is allowed only for single-valued parameters
        	if (isSingleValue && !isDtbProvider) 
        	{
        	    selectChoices.addElement("useRadioButtons");
        	    selectDisplays.addElement(NdStrings.getString("RadioButtons"));

				if (isCheckBoxAllowed) {
					selectChoices.addElement("useCheckBox");
					selectDisplays.addElement(NdStrings.getString("CheckBox"));
				}
        	}
        	for (int i = 0; i < choices.length; i++)
        	{
        	    // these two single-valued choices are handled separately.
        	    if (choices[i] != "useRadioButtons" && choices[i] != "useCheckBox")
        	    {
            	    // For a dtb provider only useDhtmlChoiceBox and useChoiceBox survive, in their
            	    // order in the full list, and radio and checkbox are never offered.
            	    if (!isDtbProvider)
            	    {
            	        // non-dtb has all choices
                        selectChoices.addElement(choices[i]);
                        // Reads displayChoices at the same index, so the two static lists must
                        // have matching lengths and order.
                        selectDisplays.addElement(displayChoices[i]);
            	    }
            	    else if (isDtbProvider)
            	    {
            	        // dtb provider shows Choice and DhtmlChoice
                        if (choices[i].equals("useDhtmlChoiceBox") || 
                                choices[i].equals("useChoiceBox"))
                        {
                            selectChoices.addElement(choices[i]);
                            selectDisplays.addElement(displayChoices[i]);
                        }
            	    }
        	    }
        	}

        	// The filtered lists are written back onto the design argument obtained from
        	// radioAttribute, which every panel shares; each filtering starts from the full lists.
        	String[] newChoices = new String[selectChoices.size()];
        	// The two lists are written separately, choices first and display texts second, so
        	// they line up again only after both calls.
        	selectChoices.copyInto(newChoices);
        	selectableArg.setChoices(newChoices);
        	String[] newDisplayChoices = new String[selectDisplays.size()];
        	selectDisplays.copyInto(newDisplayChoices);
        	selectableArg.setDisplayChoices(newDisplayChoices);
        }
    }

    /**
     * Null when there is no tree or when the tree has nothing selected.
     */
    protected NdDevInnovatorParameterResource getParameterResource()
    {
        return parameterTree != null ? parameterTree.getSelectedResource() : null;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) 
    {
        // A selection made in the tree is taken to be a valid reference, so only updateResource
        // can pass true here.
        updateAttributeStates(false);
    }

    public void updateAttributeStates(boolean hasInvalidReference)
    {
        // Every flag starts false, so with no selected provider resource each row falls into its
        // "no parameter" branch.
        NdDevInnovatorParameterResource parameterResource = getParameterResource();
        boolean isReadOnly = false;
        boolean isInputTemplate = false;
        boolean isListParameter = false;
        boolean isCodeSyntax = false;
        boolean isExpressionProvider = false;
        // Reset first, so a selection that is not a provider leaves restricted false.
        restricted = false;
        if (parameterResource != null)
        {
        	NdDevResource r = parameterResource.getReferencedResource();
            if (r instanceof NdDevProviderResource)
            {
            	NdDevProviderResource pr = (NdDevProviderResource) r;
            
            	isReadOnly = pr.isReadOnlyProvider();	            	
            	isInputTemplate = pr.isInputTemplate();
            	
            	isListParameter = pr.isConstrainedListValue();
            	restricted = pr.isRestrictedProvider();
                
            	// Expression providers lock the password, style, size and range-role rows below,
            	// just as a missing parameter does.
            	isExpressionProvider = pr.isAssignableTo(NdPromSrlExpressionProvider.class);
            	
            	NdPromProvider promProvider = pr.getPromProvider();
            	if (promProvider != null)
            	{
            	    try {
            	        // The uninitialized provider is enough to test the class, and a failure to
            	        // create it leaves isCodeSyntax false.
            	        isCodeSyntax = promProvider.getUninitializedProvider() instanceof NdCodeSyntaxSupportProvider;
            	    } catch (NdTemplateException e) {
            	        // A provider class that cannot be made is no code syntax provider.
            	    }
            	}
            }
        }
        if (radioAttribute != null) 
        {
            // The choices are narrowed before a default is set, so the value chosen below is
            // checked against the filtered list.
            filterSelectionChoices();
            
            // Selection method is editable only for a constrained list value or an invalid
            // reference; otherwise it is cleared and locked, and an empty value defaults to
            // useChoiceBox.
            if (!hasInvalidReference && !isListParameter)
            {
                radioAttribute.setValue3("");
                radioAttribute.setReadOnly(true);
            }
            else
            {
                radioAttribute.setReadOnly(false);
                if (radioAttribute.getValue2() == null || radioAttribute.getValue2().length() == 0)
                    radioAttribute.setValue3("useChoiceBox");
            }
        }
        if (samePageAttribute != null) 
        {  	
            // With Java precedence the condition reads: invalid reference, or a selected parameter
            // that has a template reference and is a list or is not valued; an empty value then
            // defaults to "false".
            if (hasInvalidReference || parameterResource != null && parameterResource.getTemplateReference2() != null && (parameterResource.isList2() || !parameterResource.isValued2()))
            {
                samePageAttribute.setReadOnly(false);
                if (samePageAttribute.getValue2() == null || samePageAttribute.getValue2().length() == 0)
                    samePageAttribute.setValue3("false");
            }
            else
            {
                samePageAttribute.setValue3("");
                samePageAttribute.setReadOnly(true);
            }
        }
        if (uiLayoutAttribute != null) 
        {  	
            // Same condition as the same-page row; an empty value is left empty, so this row has
            // no non-empty default.
            if (hasInvalidReference || parameterResource != null && parameterResource.getTemplateReference2() != null && (parameterResource.isList2() || !parameterResource.isValued2()))
            {
                uiLayoutAttribute.setReadOnly(false);
                if (uiLayoutAttribute.getValue2() == null || uiLayoutAttribute.getValue2().length() == 0)
                    uiLayoutAttribute.setValue3("");
            }
            else
            {
                uiLayoutAttribute.setValue3("");
                uiLayoutAttribute.setReadOnly(true);
            }
        }
        if (rowsPerPageAttribute != null) 
        {   
            // Editable for list parameters that have a template reference; unlike the other rows,
            // the locked case keeps the value "5" rather than clearing it.
            if (hasInvalidReference || parameterResource != null && parameterResource.getTemplateReference2() != null && parameterResource.isList2())
            {
                rowsPerPageAttribute.setReadOnly(false);
                if (rowsPerPageAttribute.getValue2() == null || rowsPerPageAttribute.getValue2().length() == 0)
                    rowsPerPageAttribute.setValue3("5");
            }
            else
            {
                rowsPerPageAttribute.setValue3("5");
                rowsPerPageAttribute.setReadOnly(true);
            }
        }
        if (paginateAttribute != null) 
        {   
            // Same list condition as rows per page; an empty value defaults to "no" and a locked
            // row is cleared.
            if (hasInvalidReference || parameterResource != null && parameterResource.getTemplateReference2() != null && parameterResource.isList2())
            {
                paginateAttribute.setReadOnly(false);
                if (paginateAttribute.getValue2() == null || paginateAttribute.getValue2().length() == 0)
                    paginateAttribute.setValue3("no");
            }
            else
            {
                paginateAttribute.setValue3("");
                paginateAttribute.setReadOnly(true);
            }
        }
        if (toolbarLocationAttribute != null) 
        {   
            // Same list condition; an empty value defaults to "bottom".
            if (hasInvalidReference || parameterResource != null && parameterResource.getTemplateReference2() != null && parameterResource.isList2())
            {
                toolbarLocationAttribute.setReadOnly(false);
                if (toolbarLocationAttribute.getValue2() == null || toolbarLocationAttribute.getValue2().length() == 0)
                    toolbarLocationAttribute.setValue3("bottom");
            }
            else
            {
                toolbarLocationAttribute.setValue3("");
                toolbarLocationAttribute.setReadOnly(true);
            }
        }
        if (toolbarDisplayModeAttribute != null) 
        {   
            // Same list condition; an empty value defaults to "mini".
            if (hasInvalidReference || parameterResource != null && parameterResource.getTemplateReference2() != null && parameterResource.isList2())
            {
                toolbarDisplayModeAttribute.setReadOnly(false);
                if (toolbarDisplayModeAttribute.getValue2() == null || toolbarDisplayModeAttribute.getValue2().length() == 0)
                    toolbarDisplayModeAttribute.setValue3("mini");
            }
            else
            {
                toolbarDisplayModeAttribute.setValue3("");
                toolbarDisplayModeAttribute.setReadOnly(true);
            }
        }
        if (passwordAttribute != null)
        {
            // the parameter must refer to a string provider that is not an expression provider
            if (!hasInvalidReference &&
                    (parameterResource == null || isExpressionProvider ||
                    !BuiltinProviderResources.isStringProviderResource(parameterResource.getReferencedResource())))
            {
                // Locked and cleared unless the reference is invalid or the parameter refers to a
                // string provider that is not an expression provider; an editable empty value
                // defaults to "false".
                passwordAttribute.setValue3("");
                passwordAttribute.setReadOnly(true);
            }
            else
            {
                passwordAttribute.setReadOnly(false);
                if (passwordAttribute.getValue2() == null || passwordAttribute.getValue2().length() == 0)
                    passwordAttribute.setValue3("false");
            }
        }
        if (styleAttribute != null)
        {
            // With an invalid reference the fields stay editable.
            if (!hasInvalidReference && (parameterResource == null || isReadOnly || isExpressionProvider) && !isInputTemplate)
            {
                styleAttribute.setReadOnly(true);
                styleAttribute.setValue3("");
                // Size is locked, cleared and reopened together with style, and it is never
                // handled on its own.
                sizeAttribute.setReadOnly(true);
                sizeAttribute.setValue3("");
            }
            else
            {
                styleAttribute.setReadOnly(false);
                sizeAttribute.setReadOnly(false);
                if (styleAttribute.getValue2() == null || styleAttribute.getValue2().length() == 0)
                {
                    // Code-syntax providers default to the text-area style, all others to the
                    // single-line text edit style.
                    if (isCodeSyntax)
                        styleAttribute.setValue3("standardTextAreaEdit");
                    else
                        styleAttribute.setValue3("standardTextEdit");
                }
            }
        }
        if (rangeRoleAttribute != null)
        {
            // Locked and cleared with no parameter, a list parameter or an expression provider,
            // unless the reference is invalid; an editable empty value defaults to "none".
            if (!hasInvalidReference && 
                    (parameterResource == null || parameterResource.isList2() || isExpressionProvider))
            {
                rangeRoleAttribute.setValue3("");
                rangeRoleAttribute.setReadOnly(true);
            }
            else
            {
                rangeRoleAttribute.setReadOnly(false);
                if (rangeRoleAttribute.getValue2() == null || rangeRoleAttribute.getValue2().length() == 0)
                    rangeRoleAttribute.setValue3("none");
            }
        }
        if (linkBehaviorAttribute != null)
        {
            // With no parameter selected the row keeps its current state. Unlike the other rows,
            // the invalid-reference flag is not consulted, and locking does not clear the value.
            if (parameterResource != null)
            {
                // Locked first, then reopened only when the provider turns out to be dtb.
                linkBehaviorAttribute.setReadOnly(true);
            	NdDevResource r = parameterResource.getReferencedResource();
                if (r instanceof NdDevProviderResource)
                {
                	NdDevProviderResource pr = (NdDevProviderResource) r;
                	boolean isDtb = false;
                    NdTemplateValueProvider provider = null;
                    try
                    {
                        // Uses the same dtb test as filterSelectionChoices, and a lookup failure
                        // counts as non-dtb.
                        if (pr.getPromProvider() != null)
                            provider = pr.getPromProvider().getProvider();
                    }
                    catch (NdTemplateException ex)
                    {
                        // no provider means non-dtb
                    }
                    if (provider instanceof NdLinkedInstantiationElementProvider)
                    	isDtb = true;
                    if (isDtb)
                    {
                        linkBehaviorAttribute.setReadOnly(false);
                        if (linkBehaviorAttribute.getValue2() == null || linkBehaviorAttribute.getValue2().length() == 0)
                            linkBehaviorAttribute.setValue3("true");
                    }
                }
            }
        }
        if (readWriteAttribute != null)
        {
            // Locked and cleared with no parameter or a read-only provider, unless the reference
            // is invalid; an editable empty value defaults to "readNWrite".
            if (!hasInvalidReference && 
                    (parameterResource == null || isReadOnly))
            {
                readWriteAttribute.setValue3("");
                readWriteAttribute.setReadOnly(true);
            }
            else
            {
                readWriteAttribute.setReadOnly(false);
                if (readWriteAttribute.getValue2() == null || readWriteAttribute.getValue2().length() == 0)
                	readWriteAttribute.setValue3("readNWrite");
            }
        }
        // Rebinds the table after the rows have changed, so it shows the new values and read-only
        // states.
        if (attributeTable != null)
            attributeTable.setEditedResource(editedResource);
    }
    
    public boolean isRestricted()
    {
    	// Reflects the provider seen by the most recent updateAttributeStates call.
    	return restricted;
    }

    /**
     * Method executes when parameter selection changed.
     * It may be overridden by extended classes.
     *
     */
    protected void onParameterSelectionChanged()
	{
	}

    /**
     * Method creates a new instance of parameter tree.
     */
    private NdDevInnovatorParameterTreePanel createParameterTree(NdDesignProviderTemplateParameterArg arg)
	{
		// The subclass calls the hook before the tree's own selection handling and skips it while
		// this panel is initializing.
		NdDevInnovatorParameterTreePanel tree = 
	    	new NdDevInnovatorParameterTreePanel(getContext())
			{
			    @Override
			    public void valueChanged(TreeSelectionEvent e) 
			    {
					if (!initializing)
					    onParameterSelectionChanged();
					super.valueChanged(e);
			    }
			};
				
		    // Lists only: visible filter; non-lists only: hidden filter; both allowed: neither is
		    // set.
		    if (!arg.isNonListParameterAllowed())
		        tree.setFilter(NdDevInnovatorParameterTree.visibleParameterFilter);
		    else if (!arg.isListParameterAllowed())
		        tree.setFilter(NdDevInnovatorParameterTree.hiddenParameterFilter);
		    // A template descriptor sets the template filter after the list-based choice above.
		    if (arg.getTemplateDescriptor() != null)
		        tree.setFilter(NdDevInnovatorParameterTree.templateParameterFilter);
	    
		    // The expandable filter is set through setIncludeFilter in every case, apart from the
		    // filters above.
		    tree.setIncludeFilter(NdDevInnovatorParameterTree.expandableParameterFilter);

			return tree;
	}
	
    /**
     * Argument table with no info rows and no item-creation commands, which also hides excluded,
     * "filter_" and optionally read-only rows.
     */
    static class IwagAttributeTable extends NdDevEditorArgumentResourceTable {

        /**
         * Both settings are fixed at construction, from the values passed to the panel
         * constructor.
         */
        private final boolean skipReadOnly;
        private final NdDesignProviderArg[] excludedArgs;

        IwagAttributeTable(NdAdvisorBuilderContext context, NdDesignProviderArg[] excludedArgs, boolean skipReadOnly) {
            super(context);
            this.excludedArgs = excludedArgs;
            this.skipReadOnly = skipReadOnly;
        }

        @Override
        protected boolean isInfoAllowed(NdDevResourceInfo info) {
            // Returns false for every info, so no info rows are offered.
            return false;
        }

        @Override
        public CommandItem[] getNewItemResourceCommands() {
            // Null means the table offers no commands for creating new items.
            return null;
        }

        @Override
        protected boolean isResourceAllowed(NdDevResource r) {
            // Read-only rows are dropped before the base class's own checks run.
            if (skipReadOnly && r.isReadOnly())
                return false;
            
            return super.isResourceAllowed(r);
        }

        @Override
        protected boolean isArgAllowed(NdDesignProviderArg arg) {
            // check for excluded arguments
            if (excludedArgs != null)
            {
                for (int i = 0; i < excludedArgs.length; i++)
                {
                    // Uses the same equals test as the panel constructor, so an argument excluded
                    // there is hidden here too.
                    if (excludedArgs[i].equals(arg))
                        return false;
                }
            }
            
            // filter arguments are not shown
            if  (
                    arg.getName().startsWith("filter_")
                ) return false;

            // Any argument not excluded and without the prefix is allowed.
            return true;
        }
    }

}
