/*
 * Builds and runs the editor panel for a flow task block. The constructor lays out a name row and
 * a stack of titled panels: the implementation combo with a goto button, the implementation type,
 * two alternative argument panels, the return type, the return variable combo and comments.
 * setEditedResource binds every widget to one task resource, and resource events later call
 * updateEditorState to re-derive the panels. When the implementation name refers to a functionals
 * provider parameter, updateFromProvider reads the merged provider arguments to choose which
 * panels show and what types and parameters to write back. Otherwise parameters, return type and
 * implementation type are copied from the selected functional resource.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevFlowVariableResourceBase;
import com.quarilix.devtools.rules.NdDevEditorResourceComboBox;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevFunctionResource;
import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevRuleflowFunctionalResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.devtools.rules.ResourceEventListener;
import com.quarilix.devtools.ui.IconButton;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdProviderStaticMultiArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.ProviderValues;
import com.quarilix.template.engine.provider.NdBooleanProvider;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTextContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowParameterTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowReturnTypeTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContentUtil;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContent;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The editor dialog for task blocks.
 */
public class NdDevTaskBlockResourceEditor extends NdDevBlockResourceEditor implements ResourceEventListener {

	/**
	 * The edited resource cast to a task block. It stays null until setEditedResource runs, and
	 * the goto listener, updateGotoButton and updateEditorState all return early while it is null.
	 */
	NdDevTaskBlockResource taskResource;
    private NdDevEditorTextField nameField;
    private NdDevFunctionalComboBox functionalCombo;
    private ParameterTable parameterTable;
    private ReturnValueComboBox returnCombo;
    private NdDevFlowTaskArgumentResourceTable argumentTable;
    private NdDevEditorTextField returnTypeField;
    private NdDevEditorTextField implementationTypeField;
    private IconButton gotoButton;
    private ResourceTextArea commentsArea;
    private NdDevEditorResourceComboBox resourceCombo;
    // guards against reentrant resource event handling
    private boolean updating;
    /**
     * Exactly one of this panel and argumentsPanel is meant to be visible; showArgumentsPanel
     * swaps them and clears the table being hidden.
     */
    private NdDevResourceEditorAdapter.TitledPanel parameterArgumentsPanel;
    private NdDevResourceEditorAdapter.TitledPanel argumentsPanel;
    /**
     * Hidden by default; updateFromProvider shows it only for a non-subflow provider that gives no
     * functional-return-type, so the user can type one.
     */
    private NdDevResourceEditorAdapter.TitledPanel returnTypePanel;
	/**
	 * Shown by updateFromProvider only when a non-subflow provider includes both functions and
	 * rulesets, leaving the user to pick the type.
	 */
	private NdDevResourceEditorAdapter.TitledPanel implementationTypePanel;
    
    /*******************************************************************
     ** Provides the gotoButton used for traveling to the implementing resource.
     ** @return the goto button
     */
    protected final IconButton getGotoButton(){return gotoButton;}
    
    /*******************************************************************
     ** Provides the functionalCombo so that it can be used for auto travel.
     ** @return NdDevFunctionalComboBox
     */
    protected final NdDevFunctionalComboBox getFunctionalCombo(){return functionalCombo;}
	
    /**
     * Returns the task resource combo.
     @return the task combo
     */
    protected final NdDevEditorResourceComboBox getResourceCombo(){ return resourceCombo; }

    /**
     * Creates the task resource combo; none by default.
     @return the task combo
     */
    protected NdDevEditorResourceComboBox createResourceCombo() {
        // When this stays null, setEditedResource skips the combo, and updateEditorState refreshes
        // the goto button itself at its end.
        return null;
    }
    
	/*******************************************************************************
	 ** Set up the bottom panel with both the functionalCombo and gotoButton.
	 ** @return the JPanel that is the functional row.
	 */        
    protected JPanel createFunctionalRow()
    {
	    // Reads both widgets through their getters, so the constructor must create the functional
	    // combo and the goto button before calling this. The 10-pixel horizontal gap separates
	    // them, the combo stretches in the centre and the button keeps its preferred width at the
	    // east edge.
	    JPanel panel = new JPanel(new BorderLayout(10, 0));	    
	    panel.add(getFunctionalCombo(), BorderLayout.CENTER);
	    panel.add(getGotoButton(), BorderLayout.EAST);
	    return panel;
	}
	
    /**
     * Creates the editor for functionals.
     @return the functionals combo
     */
    protected NdDevFunctionalComboBox createFunctionalCombo() {
        // The combo is given this editor as well as the context, so it can call back into the
        // editor.
        return new NdDevFunctionalComboBox(getContext(), this);
    }

    /**
     * The label that appears before the name.
     @return task or the flow designator
     */
    protected String getTaskLabelText() {
        // Produces the looked-up "Task" string followed by the localized colon; subclasses
        // override it to label the name field differently.
        return NdStrings.lookup("Task") + NdLocalizedConstants.getColon();
    }
    
    /**
     * Sets up the gotoButton for task block resources so that it can be used for automatic navigation.
     @return the implementation button
     */
	protected IconButton createGotoButton()
	{
		IconButton gotoButton = new IconButton();
		gotoButton.setIconOnly(true);
        gotoButton.setFont(NdDevFont.getFonts().getSmallDefaultFont());
		// Starts disabled; updateGotoButton enables it once the task has a non-empty
		// implementation name.
		gotoButton.setEnabled(false);
		new NdTooltip(gotoButton, NdStrings.lookup("GotoEditor"));
		gotoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clicks before any resource is edited do nothing.
				if (taskResource == null)
				    return;
				
				// The target is the task's builder resource. If that cannot be resolved the click
				// is silently ignored, even though the button is enabled.
				NdDevResource r = taskResource.getBuilderResource();
				if (r != null) {
					// Asks the edit event channel to open the builder resource in its own editor.
					getEditEventChannel().fireEdit(this, r, null, null, true);
				}
			}
		});
		
		return gotoButton;
	}
    
    
    /*******************************************************************************
     ** Description:	Updates the gotoButton for the task block resource.
     */        
    protected void updateGotoButton()
    {
		// Nothing to reflect before a resource is edited.
		if (taskResource == null)
		    return;

		NdTextContent itemName = taskResource.getImplementationName();
		// Enabling depends only on whether a name exists, not on whether it resolves to a
		// resource. A null or empty name clears the secondary image and disables the button; any
		// other name shows the "edit" image and enables it.
		if ((itemName == null) || (itemName.isEmpty())) {
			gotoButton.setImage2(null);
			gotoButton.setEnabled(false);
		}
		else {			
			gotoButton.setImage2(NdDevImage.getImage("edit"));
			gotoButton.setEnabled(true);
		}
    }

    /**
     * Layout order matters: the name row goes into the bottom panel, then each titled panel is
     * appended to the stack panel in display order. Panels that depend on a provider start hidden.
     */
    public NdDevTaskBlockResourceEditor(NdAdvisorBuilderContext context) {
        super(context);

        JPanel bottomPanel = getBottomPanel();
		JPanel namePanel = new JPanel(new BorderLayout(10, 0));
		JLabel nameLabel = new JLabel(getTaskLabelText());
        nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField = new NdDevEditorTextField(getContext(), NdDevTaskBlockResource.NAME_FIELD);
        namePanel.add(nameLabel, BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);

        bottomPanel.add(namePanel);
        
		JPanel stackPanel = getStackPanel();

        // The functional combo and goto button are created before createFunctionalRow, which reads
        // both through their getters. The resource combo is created here but not added to any
        // panel in this class.
        functionalCombo = createFunctionalCombo();
        // With editing off, users can only pick existing entries.
        functionalCombo.setEditable(false); // the combo cannot be typed into
        // Fills the popup list immediately so the first selection can be made without a resource
        // event.
        functionalCombo.refreshPopup(); // populates the functionalCombo immediately
        gotoButton = createGotoButton();
        resourceCombo = createResourceCombo();
        JPanel functionalPanel = createFunctionalRow();
        stackPanel.add(createTitledPanel(NdStrings.lookup("Implementation"), functionalPanel));

        // gives the implementationTypeField a label when editing a task block resource
        implementationTypeField = new NdDevEditorTextField(getContext(), NdDevTaskBlockResource.TYPE_FIELD);
        implementationTypePanel = createTitledPanel(NdStrings.lookup("ImplementationType"), implementationTypeField);
        // Added to the stack but hidden right away; updateFromProvider decides whether it appears.
        stackPanel.add(implementationTypePanel);
        implementationTypePanel.setVisible(false);
        
        // Both argument tables are created and stacked under the same title. Only the parameter
        // table shows at first because argumentsPanel is hidden below.
        parameterTable = new ParameterTable(getContext());
        parameterArgumentsPanel = createTitledPanel(NdStrings.lookup("ParameterArguments"), parameterTable);
        stackPanel.add(parameterArgumentsPanel);
        argumentTable = new NdDevFlowTaskArgumentResourceTable(getContext());
        argumentsPanel = createTitledPanel(NdStrings.lookup("ParameterArguments"), argumentTable);
        stackPanel.add(argumentsPanel);
        argumentsPanel.setVisible(false);
        
        returnTypeField = new NdDevEditorTextField(getContext(), NdDevTaskBlockResource.RETURN_TYPE_FIELD);
        returnTypePanel = createTitledPanel(NdStrings.lookup("ReturnType"), returnTypeField);
        stackPanel.add(returnTypePanel);
        // Hidden by default, like the implementation type panel.
        returnTypePanel.setVisible(false);
        
        returnCombo = new ReturnValueComboBox(getContext());
        // Makes the return combo's popup use a heavyweight window instead of a lightweight one.
        returnCombo.setLightWeightPopupEnabled(false);
        stackPanel.add(createTitledPanel(NdStrings.lookup("Return"), returnCombo));
        
        commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
        stackPanel.add(createTitledPanel(NdStrings.lookup("Comments"), createTextAreaScrollPane(commentsArea)));
		
        // Registers for resource events. dispose removes the registration, so it must be called
        // when the editor is discarded.
        getResourceEventChannel().addListener(this);
    }
    
    //Resources whose storage container is a template are not editable here.
	public static boolean isEditableResource(NdDevResource r) {
		// A resource is treated as editable when it is non-null and its storage container is not a
		// template resource. For example, null gives false. This decides whether the None item is
		// offered and selected in the return combo.
		return (r != null) && (!(r.getStorageContainer() instanceof com.quarilix.devtools.rules.NdDevTemplateResource));
	}
	
    @Override
    public void dispose() {
        // Unregisters first, so no event reaches this editor while the superclass tears it down.
        getResourceEventChannel().removeListener(this);
        super.dispose();
    }
    
    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // Any non-task resource would fail this cast. A null resource stops here after the
        // superclass call, leaving the widgets bound to whatever they showed before.
        this.taskResource = (NdDevTaskBlockResource)resource;
        if (this.taskResource == null)
            return;

        nameField.setEditedResource(resource); // shows the name of the task in the editable window
        // Loads the functional's parameters into the table. This must run before the return type
        // check below, which reads the functional resource this call stores.
        parameterTable.editResource(resource);
        argumentTable.setEditedResource(resource);
        if (resourceCombo != null) {
            resourceCombo.setEditedResource(resource);
			// Template-stored resources get features 7 and 12 switched on in the resource combo,
			// just as ReturnValueComboBox does for itself.
			if (resource.getStorageContainer() instanceof NdDevTemplateResource) {
				resourceCombo.setFeature(7,true);
				resourceCombo.setFeature(12,true);
			}
		}
        functionalCombo.setEditedResource(resource);
        
        returnCombo.setEditedResource(resource);
        
        NdTextContent itemName = taskResource.getImplementationName();
        // A provider-backed implementation name reconfigures the panels right away, before the
        // remaining fields are bound.
        if (NdDevTaskBlockResource.hasFunctionName(itemName))
            updateFromProvider(itemName);
        returnTypeField.setEditedResource(resource);
		returnTypeField.setFeature(12,true);
        // The functional's content string is its return type. When it differs from the return type
        // field, for example "integer" against "string", the user sees an error naming the
        // functional, the field text and the expected type. refreshEditor then rewrites the return
        // type from the functional, and a field event carries the old text and the new type.
        NdDevFunctionalResource functionalResource = parameterTable.getFunctionalResource();
        if (functionalResource != null) {
		    String functionalReturnType = functionalResource.getContentString();
            if (functionalReturnType != null && !functionalResource.getContentString().equals(returnTypeField.getText())) {
                getContext().getErrors().getDialogs().showErrorDialog(getFrame(), NdStrings.formatThree("ReturnTypeMismatch", functionalResource.getName(), returnTypeField.getText(), functionalReturnType));
                refreshEditor();
				getResourceEventChannel().fireFieldEvent(this, taskResource, null, returnTypeField.getText(), functionalReturnType);
			}
		}

		implementationTypeField.setEditedResource(resource);
		implementationTypeField.setFeature(12,true);

		NdTextContent returnName = taskResource.getOutputVariable();
		// An editable task with no output variable shows the None entry instead of an empty
		// selection.
		if (isEditableResource(resource) && (returnName == null || NdTextContent.EMPTY.equals(returnName)))
            returnCombo.setItemValue(returnCombo.getNoneItem());
            
		commentsArea.setEditedResource(resource);
		commentsArea.setFeature(12, true);
		
		// Done last, so the button reflects the newly bound implementation name.
		updateGotoButton();
		
    }
    
   /**
    * Shows either the parameter arguments panel, or the argument table panel.
    @param returnType if true show the argument table panel
    */
    private void showArgumentsPanel(boolean returnType) {
        // true shows the argument table and false shows the parameter table. Each visibility
        // change happens only when needed, so repeated calls leave the visible table alone.
        if (returnType) {
            if (parameterArgumentsPanel.isVisible()) {
                // Clearing the parameter table also writes empty parameter contents to the task
                // and cuts its input contents to zero length, through setParameters. Switching to
                // the argument table therefore drops the old inputs.
                parameterTable.setParameters(new NdDevParameterResource[0]);                
                parameterArgumentsPanel.setVisible(false);
            }
            if (!argumentsPanel.isVisible()) {
                argumentsPanel.setVisible(true);
            }
        }
        else {
            if (argumentsPanel.isVisible()) {
                // Reloads the argument table's items before it is hidden.
                argumentTable.reloadItems();                
                argumentsPanel.setVisible(false);
            }
            if (!parameterArgumentsPanel.isVisible()) {
                parameterArgumentsPanel.setVisible(true);
            }
        }
       
    }

	void refreshEditor() {
        // A null event marks this as a plain refresh. The output-variable event it may fire is
        // then not forced.
        updateEditorState(null);
	}


	/**
	 * Refreshes the editor from the task's current implementation.
	 @param event	the event that occurred, if any.
	 */
	void updateEditorState(ResourceEvent event) {
        // Without a task or its wrapped object there is nothing to read from.
        if (taskResource == null || taskResource.getWrappedObject() == null) {
            return;
        }
        
        NdTextContent itemName = taskResource.getImplementationName();
        if (NdDevTaskBlockResource.hasFunctionName(itemName)) {
            // Provider-backed names are handled entirely by updateFromProvider. The early return
            // also skips the goto button refresh at the end.
            updateFromProvider(itemName);
            return;
        }
        else {
            // Handle when the name is for a rule set or function. Arguments show up in the parameter table.
            showArgumentsPanel(false);
            returnTypePanel.setVisible(false);
            implementationTypePanel.setVisible(false);

            // Only the parameter panel applies to a direct functional, so both provider panels are
            // hidden. A null functional empties the table and leaves the task's return and
            // implementation types as they were.
            NdDevFunctionalResource functionalResource = taskResource.getFunctionalResource();
            parameterTable.updateParameters(functionalResource);
            if (functionalResource != null) {
                // The return type is copied from the functional's content. The implementation type
                // follows its class: a function resource gives FUNCTION_TYPE, a ruleflow
                // functional gives RULEFLOW_FUNCTIONAL_TYPE, and any other functional gives
                // RULESET_TYPE.
                taskResource.setReturnType(functionalResource.getContent());
                if (functionalResource instanceof NdDevFunctionResource)
                    taskResource.setImplementationType(NdDevTaskBlockResource.FUNCTION_TYPE);
                else if (functionalResource instanceof NdDevRuleflowFunctionalResource) {
					taskResource.setImplementationType(NdDevTaskBlockResource.RULEFLOW_FUNCTIONAL_TYPE);
				}
                else
                    taskResource.setImplementationType(NdDevTaskBlockResource.RULESET_TYPE);
            }
            
			// The return combo is re-synced only when the output variable is not itself a provider
			// function name.
			if (!NdDevTaskBlockResource.hasFunctionName(taskResource.getOutputVariable())) {
				// update combo box contents
				returnCombo.refreshPopup();
				NdTextContent returnName = taskResource.getOutputVariable();
				// select correct entry
				NdDevFlowVariableResourceBase[] flowVars = getContext().getFlowResources().getVariablesFor(taskResource);
				// Among flow variables the first one whose name matches the output variable is
				// selected, and the loop stops there.
				for (int i=0; i < flowVars.length; i++) {
					if (flowVars[i].getNameContent().equals(returnName)) {
						returnCombo.setItemValue(flowVars[i]);
						break;
					}
				}

				NdDevVariableResource[] vars = getContext().getFlowResources().getVariableResources();
				// This loop has no break, so the last matching variable resource wins, and any
				// match here replaces a flow variable chosen above.
				for (int i=0; i < vars.length; i++) {
					if (vars[i].getNameContent().equals(returnName))
						returnCombo.setItemValue(vars[i]);
				}
				// check if old selection is valid
				if (returnCombo.getSelectedIndex() == -1) {
					taskResource.setOutputVariable(null);
					if (isEditableResource(taskResource))
					    returnCombo.setItemValue(returnCombo.getNoneItem());
					if (returnName != null && !returnName.isEmpty()) {
						ResourceEvent re = new ResourceEvent(this, ResourceEvent.MODIFIED, taskResource, NdDevTaskBlockResource.OUTPUT_VARIABLE_FIELD, returnName, null);
						if (event != null)
							re.setForced(true);
						getResourceEventChannel().fireEvent(re);
					}
				}
			}
        }
        
        // When a subclass supplies a resource combo, the goto button is not refreshed here.
        if (resourceCombo == null)
        	updateGotoButton();
	}

	
   /**
    * Updates the task info based on a parameter resource.
    * @param itemName the name of the parameter resource.
    */
    private void updateFromProvider(NdTextContent itemName) {
      	// The storage container is searched first, then the parent resource. If neither holds a
      	// matching functionals provider parameter, the method leaves every panel and field
      	// unchanged.
      	NdDevInnovatorParameterResource paramResource = findProviderParameterResource(itemName, getEditedResource().getStorageContainer());
        
        if (paramResource == null) {
			paramResource = findProviderParameterResource(itemName, getEditedResource().getParentResource());
			if (paramResource == null) {
				return;
			}
        }
        
        // Defaults apply when the provider omits an argument: function, ruleflow and ruleset are
        // all included, no parameter type filter is used, and no fixed return type is set. Subflow
        // mode is chosen by the editor's own class.
        boolean returnTypeFilter = false;
        boolean includeFunction = true;
        boolean includeRuleflow = true;
        boolean includeRuleset = true;
        String returnType = null;
        boolean subflow = this instanceof NdDevSubflowBlockResourceEditor;
        Vector parameters = new Vector();
        
        // Each merged argument is dispatched by name, and unknown names are ignored. The flags
        // become true only when the value equals the boolean provider's true value, so any other
        // text sets them false. Arguments named "parameters" are collected for the table.
        NdProviderStaticArg[] args = mergeProviderArguments(paramResource);
        for (int i = 0; i < args.length; i ++) {
            if ("parameters".equals(args[i].getName())) {
                parameters.addElement(args[i]);
            }
            else if ("enable-parameter-type-filter".equals(args[i].getName())) {
                returnTypeFilter = NdBooleanProvider.DEFAULT_TRUE_VALUE.equals(args[i].getValue());
            }
            else if ("include-function".equals(args[i].getName())) {
                includeFunction = NdBooleanProvider.DEFAULT_TRUE_VALUE.equals(args[i].getValue());
                
            }
            else if ("include-ruleflow".equals(args[i].getName())) {
                includeRuleflow = NdBooleanProvider.DEFAULT_TRUE_VALUE.equals(args[i].getValue());
            }
            else if ("include-ruleset".equals(args[i].getName())) {
                includeRuleset = NdBooleanProvider.DEFAULT_TRUE_VALUE.equals(args[i].getValue());
            }
            else if ("functional-return-type".equals(args[i].getName())) {
                returnType = args[i].getValue();
            }
        }

        // Validation rules: a subflow editor must exclude functions and rulesets and include
        // ruleflows. A task editor must exclude ruleflows and include at least one of functions or
        // rulesets. Because ruleflows default to included, a task provider must set
        // include-ruleflow to false explicitly.
        Vector errorMessages = new Vector();
        if (subflow && includeFunction)
            errorMessages.addElement(NdStrings.lookup("FunctionalProviderFunctionError"));
        if (subflow && includeRuleset)
            errorMessages.addElement(NdStrings.lookup("FunctionalProviderRulesetError"));
        if (subflow && !includeRuleflow)
            errorMessages.addElement(NdStrings.formatOne("FunctionalProviderRuleflowError", NdBooleanProvider.DEFAULT_TRUE_VALUE));
        if (!subflow && includeRuleflow)
            errorMessages.addElement(NdStrings.formatOne("FunctionalProviderRuleflowError", NdBooleanProvider.DEFAULT_FALSE_VALUE));
        if (!subflow && !includeFunction && !includeRuleset)
            errorMessages.addElement(NdStrings.lookup("FunctionalProviderFunctionRulesetError"));
        
        // Errors are reported only when the user picked the entry in the combo. The flag is
        // cleared, the message lists each problem after "\n - ", and the parameter table is
        // emptied. In every error case the method returns without changing the task.
        if (errorMessages.size() > 0) {
            if (functionalCombo.getUserEdited()) {
                functionalCombo.setUserEdited(false);
                String name = NdDevTaskBlockResource.findFunctionName(itemName);
                StringBuffer descrip = new StringBuffer(NdStrings.formatOne("FunctionalProviderArgError", name));
                for (int i = 0; i < errorMessages.size(); i ++) {
                    descrip.append("\n - ");
                    descrip.append(errorMessages.elementAt(i));
                }
                parameterTable.updateParameters(null);
                getContext().getErrors().getDialogs().showErrorDialog(getFrame(), descrip.toString());
            }
            return;
        }

        // This local shadows the field of the same name but refers to the same edited resource.
        NdDevTaskBlockResource taskResource = (NdDevTaskBlockResource)getEditedResource();
        NdPromFlowTaskContent taskContent = taskResource.getTaskContent();
        
        boolean modified = false;
        NdTextContent oldType = null;
        NdTextContent newType = null;
        
        // A task provider that includes both functions and rulesets leaves the type to the user,
        // so oldType and newType stay null.
        if (!subflow && includeFunction && includeRuleset) {
            implementationTypePanel.setVisible(true);
        }
        else {
            implementationTypePanel.setVisible(false);
            
            // The first included kind decides the type: function gives 2, ruleset gives 1,
            // ruleflow gives 3. For example, a subflow provider with only ruleflows gives 3.
            // Validation above ensures one of them is included, so -1 is never kept.
            int type = -1;
            if (includeFunction)
                type = 2;
            else if (includeRuleset)
                type = 1;
            else if (includeRuleflow)
                type = 3;

            oldType = NdDevTaskBlockResource.getStandardTypeContent(taskContent.getImplementationType());
            newType = NdDevTaskBlockResource.getStandardTypeContent(type);
            // The type is written only when it differs from the current standard type, and that
            // change marks the task as modified.
            if (!newType.equals(oldType)) {
                taskResource.setImplementationType(newType);
                modified = true;
            }
        }
        
        // With the parameter type filter on, the provider's own parameter list replaces the
        // functional's parameters in the parameter table.
        if (returnTypeFilter) {
            showArgumentsPanel(false);
            
            NdDevParameterResource[] params = new NdDevParameterResource[parameters.size()];
            for (int i = 0, paramSize = parameters.size(); i < paramSize; i ++) {
                // Each "parameters" argument is cast to a multi-valued argument, and its
                // sub-values parameter-name and parameter-type are read from it.
                NdProviderStaticMultiArg arg = (NdProviderStaticMultiArg)parameters.elementAt(i);
                String name = null;
                String type = null;
                NdProviderStaticSingleArg[] staticArgs = arg.getMultiValue();
                for (int j = 0; j < staticArgs.length; j ++) {
                    if ("parameter-name".equals(staticArgs[j].getName()))
                        name = staticArgs[j].getValue();
                    else if ("parameter-type".equals(staticArgs[j].getName()))
                        type = staticArgs[j].getValue();
                }
                // A missing type falls back to "object". A missing name becomes the "Parameter"
                // string formatted with the 1-based position, so the third unnamed parameter gets
                // "3".
                if (type == null || type.length() == 0)
                    type = "object";
                
                NdPromSrlParameterContent content = NdPromSrlConstructContentFactory.newSrlParameterContent();
                if (name == null || name.length() == 0)
                    name = NdStrings.formatOne("Parameter", new Integer(i + 1).toString());
                content.setNameContent(NdPromTextContentFactory.newTextContent(name));
                content.setSrlGenericTypeContent(NdPromSrlGenericTypeContentUtil.convertFromString(type));
                params[i] = new NdDevParameterResource(paramResource.getResourceManager(), content);
            }
            
            NdPromFlowParameterTextContent[] parameterContents = taskContent.getFlowParameterContents();
            // The task counts as modified when the parameter count changes or any type string
            // differs at the same position. The comparison must run before setParameters, which
            // overwrites the task's parameter contents.
            if (parameterContents == null || parameterContents.length != params.length) {
                modified = true;
            }
            else {
                if (parameterContents != null) {
                    for (int i = 0; i < parameterContents.length; i ++) {
                        if (!((NdPromSrlParameterContent)params[i].getWrappedObject()).getSrlGenericTypeContent().toString().equals(parameterContents[i].toString())) {
                            modified = true;
                            break;
                        }
                    }
                }
            }
            parameterTable.setParameters(params);
        }
        else {
            // With the filter off, the argument table is shown, which also clears the parameter
            // table and the task's inputs.
            showArgumentsPanel(true);
        }

        if (returnType == null) {
            // Without a provider return type, a task editor lets the user type one in the visible
            // field. A subflow editor hides the field and resets the task's return type.
            if (!subflow) {
                returnTypePanel.setVisible(true);
            }
            else {
                returnTypePanel.setVisible(false);
                taskResource.setReturnType(new NdTextContent(returnType));
            }
        }
        else  {
            returnTypePanel.setVisible(false);
            
            NdTextContent newText = new NdTextContent(returnType);
            NdPromFlowReturnTypeTextContent currentText = taskContent.getFlowReturnTypeContent();
            // A fixed provider return type is written only when its text differs from the task's
            // current return type, which marks the change.
            if (!newText.toString().equals(currentText.toString())) {
                modified = true;
                taskResource.setReturnType(new NdTextContent(returnType));
            }
        }

        // A field event is fired after a user selection or any derived change. It carries the old
        // and new implementation type, which stay null when the type was left to the user.
        if (functionalCombo.getUserEdited() || modified) {
            getResourceEventChannel().fireFieldEvent(this, taskResource, null, oldType, newType);
        }
    }
    
    private NdProviderStaticArg[] mergeProviderArguments(NdDevInnovatorParameterResource parameterResource) {
        // Merges in two passes. Static override arguments come first, and their names go into the
        // map. Then the provider's own static arguments are added unless an override shares the
        // name, though multi-value ones are always added. For example, an override
        // include-function plus provider include-function and include-ruleset gives the override,
        // then provider include-ruleset.
        Hashtable providerValueArgMap = new Hashtable();
        Vector arguments = new Vector();
        NdProviderArg[] providerArgs = ((NdTemplateParameter)parameterResource.getWrappedObject()).getOverrideArguments();
        for (int i = 0; i < providerArgs.length; i ++) {
            // only static arguments are taken from the overrides
            if (providerArgs[i] instanceof NdProviderStaticArg) {
                providerValueArgMap.put(providerArgs[i].getName(), providerArgs[i]);
                arguments.addElement(providerArgs[i]);
            }
        }
        // The provider's default arguments come from the wrapped object of the parameter's
        // referenced resource.
        NdPromProvider provider = (NdPromProvider)parameterResource.getReferencedResource().getWrappedObject();
        NdProviderStaticArg[] staticArgs = provider.getArguments();
        for (int i = 0; i < staticArgs.length; i ++) {
            // skip arguments already overridden, except multi-value ones
            if (staticArgs[i].isMultiValue() || (providerValueArgMap.get(staticArgs[i].getName()) == null)) 
                arguments.addElement(staticArgs[i]);
        }
        NdProviderStaticArg[] mergedArgs = new NdProviderStaticArg[arguments.size()];
        // Copies the merged list into an array in insertion order, overrides first.
        arguments.copyInto(mergedArgs);
        return mergedArgs;
    }
	
    /**
     * Finds the parameter resource of a functionals provider for a task block.
     * @param itemName the name to search for in the project
     * @param rootResource the resource to search
     * @return the parameter resource, if the first one with that name uses a functionals provider.
     */
    private NdDevInnovatorParameterResource findProviderParameterResource(NdTextContent itemName, NdDevResource rootResource) {
  		// Without a function name or a root resource, no search happens and null is returned.
  		String providerName = NdDevTaskBlockResource.findFunctionName(itemName);

      	NdDevInnovatorParameterResource parameter = null;

        if (providerName != null && rootResource != null) {
            NdDevResource[] children = rootResource.getResources();
            for (int i = 0; i < children.length; i ++) {
				String providerParameterName = children[i].getDisplayName();
                // Only the first child that is a parameter resource with the matching display name
                // is examined. It is returned only if it references a provider resource whose
                // provider type is "Functionals provider". Otherwise null is returned, even when
                // later children share the name.
                if (children[i] instanceof NdDevInnovatorParameterResource && providerName.equals(providerParameterName)) {
                    NdDevInnovatorParameterResource parameterResource = (NdDevInnovatorParameterResource)children[i];
                    if (parameterResource.getReferencedResource() instanceof NdDevProviderResource) {
                        NdPromProvider provider = (NdPromProvider)((NdDevProviderResource)parameterResource.getReferencedResource()).getWrappedObject();
                        try {
							if ("Functionals provider".equals(ProviderValues.getProviderType(provider.getProvider(), null)))
                                parameter = parameterResource;
                        }
                        catch (NdTemplateException ex) {
                            // provider type unknown, not a functionals provider
                        }
                    }
                    return parameter;
                }
            }
        }

        return parameter;
    }
	
    /**
     * @see com.quarilix.devtools.rules.ResourceEventListener#onNdDevResourceEvent(ResourceEvent)
     */
	@Override
	public void onNdDevResourceEvent(ResourceEvent event) {
        // Events from this editor or from versioning are ignored, as are events without a
        // resource.
        if (event.getSource() == this) // prevent updating from self
            return;
        if (event.getSource() == getContext().getVersioning())
            return;
        NdDevResource primaryResource = event.getResource();
        if (primaryResource == null)
            return;
        
        if (updating)
            return;
        
        try {
            // The flag is set for the whole handling and reset in finally, so an exception cannot
            // leave the editor deaf to later events.
            updating = true;

            if (primaryResource instanceof NdDevFunctionalResource
            || primaryResource instanceof NdDevInnovatorInstanceFileResource) {
                // A change to a functional or instance file can alter the implementation list. The
                // combo is repopulated and its selection restored, and then the editor state is
                // rebuilt with the event, which forces any resulting output-variable event.
                functionalCombo.refreshPopup();
                functionalCombo.reselectCurrent();
                updateEditorState(event);
            }
			else if (primaryResource instanceof NdDevVariableResource) {
				// Variable changes only alter which return variables exist, so only the return
				// combo is repopulated.
				returnCombo.refreshPopup();
			}
			else if (primaryResource instanceof NdDevFlowVariableResource) {
				// update combo box contents
				returnCombo.refreshPopup();
			}
            
            
        }
        finally {
            updating = false;
        }
	}
    
    /**
     * Editor for parameter arguments.
     */
    private class ParameterTable extends JTable {
        /**
         * A reference separate from the outer editor's field, set by editResource.
         */
        private NdDevTaskBlockResource taskResource;
        private NdDevFunctionalResource functionalResource;
        /**
         * This array and inputContents run in parallel, one row per parameter. Both start empty,
         * so the table has no rows until a resource is edited.
         */
        private NdDevResource[] parameterResources = new NdDevParameterResource[0];
        private TableCellRenderer labelRenderer;
        private TableCellEditor valueEditor;
        private NdTextContent[] inputContents = new NdTextContent[0];
        private NdAdvisorBuilderContext context;
        
        ParameterTable(NdAdvisorBuilderContext context) {
			this.context = context;
            setIntercellSpacing(new Dimension(0, 0));
            setModel(new ParameterTableModel());
            setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            // Rows take a plain text field's preferred height, so the value editor fits inside a
            // row.
            setRowHeight(new JTextField().getPreferredSize().height);
            labelRenderer = new ParameterCellRenderer();
            // One renderer and one editor serve every cell; the overrides below return them for
            // every row and column.
            valueEditor = new ParameterCellEditor();
        }
        
        protected NdDevFunctionalResource getFunctionalResource() {
            return functionalResource;
        }

		protected NdAdvisorBuilderContext getContext() {
			return context;
		}

        public void editResource(NdDevResource resource) {
            taskResource = (NdDevTaskBlockResource)resource;
            if (taskResource != null) {
                functionalResource = taskResource.getFunctionalResource();
                updateParameters(functionalResource);
            }
            else
                updateParameters(null);
        }
        
        /**
         * A null functional empties both arrays without touching the task. A non-null one goes
         * through setParameters, which needs taskResource to be set already.
         */
        private void updateParameters(NdDevFunctionalResource functionalResource) {
            if (functionalResource != null) {
                setParameters(functionalResource.getResources(NdDevParameterResource.class));
            }
            else {
                parameterResources = new NdDevParameterResource[0];
                inputContents = new NdTextContent[0];
                refreshColumns();
            }
        }
        
        /**
         * Writes the parameter types to the task, then resizes the task's inputs to match. For
         * example, 3 inputs with 2 parameters keep the first 2, and 1 input with 3 parameters
         * keeps it and adds 2 empty ones. The inputs are then re-read from the task.
         */
        private void setParameters(NdDevResource[] params) {
            // copy the parameters to the task
            NdTextContent[] parameterContents = new NdTextContent[params.length];
            for (int i = 0; i < parameterContents.length; i ++)
                parameterContents[i] = ((NdDevParameterResource)params[i]).getContent();
            taskResource.setParameterContents(parameterContents);

            NdTextContent[] inputs = taskResource.getInputContents();
            if (inputs.length != params.length) {
                NdTextContent[] newInputs = new NdTextContent[params.length];
                if (inputs.length > newInputs.length) {
                    System.arraycopy(inputs, 0, newInputs, 0, newInputs.length);
                }
                else {  // new params are longer than current inputs, so pad with empty inputs
                    System.arraycopy(inputs, 0, newInputs, 0, inputs.length);
                    for (int i = inputs.length; i < newInputs.length; i ++) {
                        newInputs[i] = new NdTextContent();
                    }
                }
                taskResource.setInputContents(newInputs);
            }
            
            parameterResources = params;
            inputContents = taskResource.getInputContents();
            refreshColumns();
        }
        
        public void refreshColumns() {
            ((AbstractTableModel)getModel()).fireTableStructureChanged();
            getColumnModel().getColumn(0).setPreferredWidth(50);
            getColumnModel().getColumn(1).setPreferredWidth(200);
            sizeColumnsToFit(-1);
        }

        @Override
        public TableCellRenderer getCellRenderer(int nRow, int nCol) {
            return labelRenderer;
        }
        
        @Override
        public TableCellEditor getCellEditor(int nRow, int nCol) {
            return valueEditor;
        }

        private class ParameterTableModel extends AbstractTableModel {
            @Override
            public int getColumnCount() {
                // Column 0 holds the parameter label and column 1 holds its input value.
                return 2;
            }

            @Override
            public int getRowCount() {
                return parameterResources.length;
            }

            @Override
            public boolean isCellEditable(int rowIndex, int colIndex) {
				// only the second column is editable
				return colIndex == 1;
			}

            @Override
            public Object getValueAt(int rowIndex, int colIndex) {
                // Both columns return the parameter resource. The renderer and editor take the
                // input value from inputContents by row index instead.
                return parameterResources[rowIndex];
            }
        }
        
        /**
         * Cell renderer for the parameter and the value.
         */
        private class ParameterCellRenderer implements TableCellRenderer {
            private NameLabel nameLabel = new NameLabel();
            private ValueEditorField valueField = new ValueEditorField(getContext());

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
                if (colIndex == 0) {
                    NdDevParameterResource parameter = (NdDevParameterResource)value;
                    // Renders as name, type in parentheses and an equals sign, for example "count
                    // ( integer ) = ".
                    nameLabel.setText(parameter.getName() + " ( " + parameter.getContentString() + " ) = ");
                    return nameLabel;
                }
                else {
                    // The value column shows the task's input for this row through a shared field.
                    valueField.setContent(inputContents[rowIndex]);
                    return valueField;
                }
            }

        }
        
        private class ParameterCellEditor extends DefaultCellEditor {
            private ValueEditorField editorComponent = new ValueEditorField(getContext());

            ParameterCellEditor() {
                super(new JTextField());
                // Editing starts on a single click. The JTextField passed to the superclass is
                // never shown, because the method below returns its own field.
                clickCountToStart = 1;
            }
            
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int columnIndex) {
                // The shared editor field is bound to the task and row before its content is set,
                // so later writes reach the right input slot.
                editorComponent.setEditedResource(taskResource);
                editorComponent.setRowIndex(rowIndex);
                editorComponent.setContent(inputContents[rowIndex]);
                return editorComponent;
            }

            @Override
            public boolean stopCellEditing() {
                // The field is validated before the superclass ends the edit.
                editorComponent.validate2();
                return super.stopCellEditing();
            }
        }
        
        private class NameLabel extends JLabel {
            NameLabel() {
                setForeground(SystemColor.controlText);
                setBackground(SystemColor.control);
                // The label is opaque, so its control-coloured background is painted.
                setOpaque(true);
            }
        }
        
        private class ValueEditorField extends NdDevEditorTextField {
            private int rowIndex;

            ValueEditorField(NdAdvisorBuilderContext context) {
                // The field is created for the assignment resource's condition field.
                super(context, NdDevFlowAssignmentResource.CONDITION_FIELD);
            }
            
            public void setRowIndex(int rowIndex) {
                this.rowIndex = rowIndex;
            }
            
            @Override
            public NdDevResource getEditedResource2() {
                // no resource when the row is out of range
                if (rowIndex < inputContents.length)
                    return super.getEditedResource2();
                else
                    return null;
            }

            /**
             * Convenience method to get the task resource.
             * @return the task resource
             */
            private NdDevTaskBlockResource getTaskResource() {
                return (NdDevTaskBlockResource)getEditedResource2();
            }

            @Override
            public NdTextContent readContent() {
                // Reads and writes go to the shared inputContents slot for this row. Each write
                // pushes the whole array back to the task.
                return inputContents[rowIndex];
            }
            
            @Override
            public void writeContent(NdTextContent content) {
                inputContents[rowIndex] = content;
                getTaskResource().setInputContents(inputContents);
            }

            public boolean isRowEditable(int rowIndex) {
                // Always false, whatever row is asked for.
                return false;
            }
            
        }
    }

    /**
     * Combo box for choosing the variable that receives the task's return value.
     */
    private class ReturnValueComboBox extends NdDevEditorResourceComboBox {
        /**
         * The None entry carries no icon or resource, only the looked-up "ReturnNone" label.
         */
        private IconItem noneItem = new IconItem(null, NdStrings.lookup("ReturnNone"), null);
        
        ReturnValueComboBox(NdAdvisorBuilderContext context) {
            super(context);
            // Selections write to the task's output variable field.
            setResourceField2(NdDevTaskBlockResource.OUTPUT_VARIABLE_FIELD);
        }

        private NdAdvisorBuilderContext getAdvisorContext() { return getContext(); }

        /**
         * Convenience method to get the task resource.
         * @return the task resource
         */
        private NdDevTaskBlockResource getTaskResource() {
            return (NdDevTaskBlockResource)getEditedResource2();
        }
        
		@Override
		public void setEditedResource(NdDevResource resource) {
			super.setEditedResource(resource);
			if (resource != null) {
				// Template-stored resources get features 7 and 12, the same as the editor sets on
				// its resource combo.
				if (resource.getStorageContainer() instanceof NdDevTemplateResource) {
					setFeature(7,true);
					setFeature(12,true);
				}
			}
		}

        /**
         * Find the resource that the combo box is editing, falling back to the editor's resource.
         * @return the resource
         */
        @Override
        public NdDevResource getEditedResource2() {
            NdDevResource resource = super.getEditedResource2();
            // Falls back to the outer editor's resource, so items can be computed even when this
            // combo has no resource of its own yet.
            if (resource == null) {
                resource = NdDevTaskBlockResourceEditor.this.getEditedResource();
            }
            return resource;
        }
        
        public IconItem getNoneItem() {
            return noneItem;
        }
        
        @Override
        public ComboItemArray getComboItemArray() {
            // The combo has no items when there is no task, no functional, or no functional return
            // type.
            NdDevTaskBlockResource taskResource = getTaskResource();
            if (taskResource == null)
                return null;
            NdDevFunctionalResource res = taskResource.getFunctionalResource();
            if (res == null)
                return null;
            String returnTypeName = res.getContentString();
            if (returnTypeName == null)
                return null;
            
            // Offers only variables whose type text equals the functional's return type. Matching
            // flow variables are added and sorted first, then the mark moves to the end. Matching
            // variable resources are added and sorted next. None is appended last for editable
            // tasks. For example, return type "integer" lists the integer flow variables, then the
            // integer variable resources, then None.
            ComboItemArray supers = new ComboItemArray();
            NdDevFlowVariableResourceBase[] flowVars = getAdvisorContext().getFlowResources().getVariablesFor(taskResource);
            for (int i=0; i < flowVars.length; i++) {
                if(flowVars[i].getVariableTextContent().getText().equals(returnTypeName)) {
                    supers.add(flowVars[i]);
                }
			}
            supers.sortFromMark();
            supers.markAtEnd();

            NdDevVariableResource[] vars = getAdvisorContext().getFlowResources().getVariableResources();
            for (int i=0; i < vars.length; i++) {
                if (vars[i].getContentString().equals(returnTypeName)) {
                    supers.add(vars[i]);
                }
            }
            supers.sortFromMark();
            
			if (isEditableResource(taskResource))    
			    supers.add(noneItem);

            return supers;
        }
    }

    /**
     * @see NdDevBlockResourceEditor#getEditorResourceTables()
     */
    @Override
    protected NdDevEditorResourceTable[] getEditorResourceTables() {
        // Only the argument table is reported, because the parameter table is a plain JTable and
        // not an editor resource table.
        return new NdDevEditorResourceTable[] { argumentTable };
    }
    
}
