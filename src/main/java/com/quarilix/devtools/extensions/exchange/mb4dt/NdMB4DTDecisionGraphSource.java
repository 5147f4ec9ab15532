package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource;
import com.quarilix.devtools.decgraph.DecisionGraphLoader;
import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseWizardPage;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionGraphSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerWizard;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.devtools.wizards.PageContainer;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalParameterBase;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.template.metaphor.decgraph.FsmlModelSource;
import com.quarilix.template.metaphor.decgraph.MetaphorFsmlSource;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdValueException;
import com.fairisaac.strategy.api.graph.DecisionGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Import source that creates decision graphs from strategies.
 * 
 */
public class NdMB4DTDecisionGraphSource extends NdMB4DTObjectModelSource implements NdRuleExchangerDecisionGraphSource
{
	//*************************************************************************
	// Additional Constants
	//*************************************************************************
	public static final String DECISION_VAR_PROP_ID = "ID";
	public static final String DECISION_VAR_PROP_INCREMENT = "Increment";
	
	//*************************************************************************
	// Attributes
	//*************************************************************************
	private StrategiesImportPage strategiesPage;
	private ImportSummaryPage summaryPage;

	/**
	 * Constructor
	 * @param creator The creator of this object
	 */
	public NdMB4DTDecisionGraphSource(NdMB4DTDecisionGraphSourceFactory creator)
	{
		super(creator);
	}

	public DecisionGraph getDecisionGraph(int graphIndex) throws NdRuleExchangerException 
	{
		MetaphorFsmlSource fsml = (MetaphorFsmlSource)getEditContext().getFsmlSource();
		DecisionGraphLoader loader = new DecisionGraphLoader(fsml);
		return loader.getGraph(graphIndex);
	}

	/**
	 * Gets a list of properties about a specific decision variable.
	 * @return A HashMap of HashMaps containing properties.  May contain "Increment", and/or "ID" nodes.
	 */
	public HashMap getVariableProperties()
	{
		FsmlModelSource fsml = (FsmlModelSource)getEditContext().getFsmlSource();
		NdDynObjObject[] variables = fsml.getVariableObjects();
		// Maps each variable key to a map holding "ID" and/or "Increment". A variable with neither
		// property still gets an empty map. A later variable with the same key replaces an earlier
		// one.
		HashMap props = new HashMap(variables.length);
		for (int vc = 0; vc < variables.length; vc++)
		{
			try
			{
				String key = fsml.getVariableKey(variables[vc]);
				HashMap varProps = new HashMap(2);
				if (variables[vc].hasPropertyValue(DECISION_VAR_PROP_ID))
				{
					String id = variables[vc].getPropertyValueAsString(DECISION_VAR_PROP_ID);
					varProps.put(DECISION_VAR_PROP_ID, id);
				}
				if (variables[vc].hasPropertyValue(DECISION_VAR_PROP_INCREMENT))
				{
					String increment = variables[vc].getPropertyValueAsString(DECISION_VAR_PROP_INCREMENT);
					varProps.put(DECISION_VAR_PROP_INCREMENT, increment);
				}
				// The put comes last, so a variable whose property read throws is left out
				// entirely rather than stored with partial properties.
				props.put(key, varProps);
			}
			catch (NdValueException vex)
			{
				// Don't care
			}
		}
		return props;
	}
	
	/**
	 * Gets a list of the ID's assigned to all actions.
	 * @return A hashmap of key=Action name, value=ID (could be null)
	 */
	public HashMap getActionIds()
	{
		FsmlModelSource fsml = (FsmlModelSource)getEditContext().getFsmlSource();
		NdDynObjObject[] actions = fsml.getActionObjects();
		HashMap ids = new HashMap(actions.length);
		for (int ac = 0; ac < actions.length; ac++)
		{
			try
			{
				String id = null;
				String name = null;
				// "Name" takes precedence over "Label". An ID is only read for actions that have a
				// Name, so Label-only actions map to null. Actions with neither property are left
				// out, and a duplicate name keeps the last action's ID.
				if (actions[ac].hasPropertyValue("Name"))
				{
					name = actions[ac].getPropertyValueAsString("Name");
					if (actions[ac].hasPropertyValue("ID"))
					{
						id = actions[ac].getPropertyValueAsString("ID");	
					}
				}
				else if (actions[ac].hasPropertyValue("Label"))
				{
					name = actions[ac].getPropertyValueAsString("Label");
				}
				if (name != null)
				{
					ids.put(name, id);
				}
			}
			catch (NdValueException vex)
			{
				// Don't care
			}
		}
		return ids;
	}

	/**
	 * Imports the models without showing the wizard.  This method is used to import
	 * data when called programmatically.
	 * @param builderContext The builder context
	 * @param className The name passed to the model loader
	 * @throws NdRuleExchangerException
	 */
	public void importFilesWithoutWizard(NdAdvisorBuilderContext builderContext, String className) 
		throws NdRuleExchangerException
	{
		// Order matters. The edit context needs the builder context, and the functional signature
		// built in createDecisionGraphs reads the input argument name and input class from the
		// edit context, so the models must be loaded before it.
		setBuilderContext(builderContext);
		setEditContext();
		getEditContext().loadModels(className);
		// A file that can't be read is refused as the wizard's file page refuses it.
		if (!getEditContext().isFsmlValid())
		{
			throw new NdRuleExchangerException(NdStrings.getString("InvalidFSML") + "\n" +
				getEditContext().getInvalidReason());
		}
		_setObjectClasses();
		createDecisionGraphs();
		setProceed(true);
	}
	
	/**
	 * Sets the name of the existing instance to replace.
	 */
	public void setReplaceInstanceName(String instanceName)
	{
		NdMB4DTDecisionGraphWizardEditContext editContext = (NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		editContext.setReplaceInstanceName(instanceName);
	}
	
	/**
	 * Gets the name of an existing instance to replace.
	 * @param instanceNumber Not used.
	 */
	public String getReplaceInstanceName(int instanceNumber)
	{
		String instanceName = "";
		NdMB4DTDecisionGraphWizardEditContext editContext = (NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		instanceName = editContext.getReplaceInstanceName();
		return instanceName;
	}
	
	/**
	 * Gets an indication of whether an instance with the given instance number
	 * replaces an existing instance.
	 */
	public boolean isReplaceInstance(int instanceNumber) throws NdRuleExchangerException
	{
		boolean replace = false;
		NdMB4DTDecisionGraphWizardEditContext editContext = (NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		replace = editContext.isReplaceInstance();
		return replace;
	}

	/**
	 * Validates the decision graph template.
	 * @param template The template to validate.
	 * @return True if valid; false if not.
	 */
	public boolean validateTemplate(NdDevDecGraphTemplateResource template)
	{
		boolean valid = false;
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		valid = editContext.validateTemplate(template);
		return valid;
	}
	
	/**
	 * Gets the decision graph template template validation errors.
	 * @return The validation errors.
	 */
	public String[] getTemplateValidationErrors()
	{
		String[] validationErrors = null;
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		validationErrors = editContext.getValidationErrors();
		return validationErrors;
	}
	
	/**
	 * Creates the functional signature and the decision graphs.
	 */
	private void createDecisionGraphs()
	{
		// Initialize the functional signature
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		// One signature is shared by all graphs. It is built with no strategy object, so its
		// parameter list comes only from the edit context's input argument and input class.
		StrategyFunctionalSignature signature = new StrategyFunctionalSignature(this, null);
		editContext.setFunctionalSignature(signature);
		
		// Create each strategy
		NdDynObjObject[] objects = editContext.getAllStrategies();
		// One graph is added per selected strategy, in getAllStrategies order. The graph itself is
		// not given the strategy.
		for (int oc = 0; oc < objects.length; oc++)
		{
			if (editContext.isStrategySelected(objects[oc]) == true)
			{
				NdMB4DTExternalDecisionGraph graph =
					new NdMB4DTExternalDecisionGraph(this);
				editContext.addDecisionGraph(graph);
			}
		}
	}

	/**
	 * Allows only the decision graph template to be imported
	 * @param value If true, don't import strategies
	 */
	public void setImportDecGraphTemplateOnly(boolean value)
	{
		// Passing false does nothing: earlier selections are not restored.
		if (value == true)
		{
			NdMB4DTDecisionGraphWizardEditContext editContext =
				(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
			editContext.deselectAllStrategies();
		}
	}
	
	/**
	 * Renames strategies using a map.
	 * @param map The map containing key-value pairs
	 */
	public void renameStrategy(Hashtable map)
	{
		// Exit early to save some time
		if (map.size() == 0)
		{
			return;
		}
		
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		NdDynObjObject[] objects = editContext.getAllStrategies();
		Enumeration e = map.keys();
		while (e.hasMoreElements() == true)
		{
			String strategyName = (String)e.nextElement();
			String newStrategyName = (String)map.get(strategyName);
			// A mapping that differs only in letter case is skipped, so renaming "abc" to "ABC"
			// leaves the alias unchanged. Every strategy whose alias matches the key in any case
			// is renamed, including duplicates.
			if (strategyName.equalsIgnoreCase(newStrategyName) == false)
			{
				for (int oc = 0; oc < objects.length; oc++)
				{
					if (editContext.getStrategyAlias(
						objects[oc]).equalsIgnoreCase(strategyName) == true)
					{
						editContext.setStrategyAlias(objects[oc], newStrategyName);
					}
				}
			}
		}
	}
	
	//*************************************************************************
	// Inner classes
	//*************************************************************************

	/**
	 * The signature that defines the strategy
	 */
	private static class StrategyFunctionalSignature
		implements NdExtendedExternalMethodSignature
	{
		//*********************************************************************
		// Attributes
		//*********************************************************************
		private NdMB4DTDecisionGraphSource source;
		private NdDynObjObject strategy;
		private NdExternalParameter[] parameters;
		private String[] parameterComments;
	
		/**
		 * Constructor
		 * @param source The source of the strategy and class data
		 * @param strategy The strategy
		 */
		protected StrategyFunctionalSignature(
			NdMB4DTDecisionGraphSource source, NdDynObjObject strategy)
		{
			// Save the data members
			this.source = source;
			this.strategy = strategy;
			
			// Build the parameter list
			NdMB4DTObjectModelWizardEditContext editContext =
				(NdMB4DTObjectModelWizardEditContext)getSource().getEditContext();
			// Exactly one parameter: the input argument, typed by the input class's implementation
			// class.
			parameters = new NdExternalParameter[1];
			parameters[0] = new NdExternalParameterBase(
				editContext.getInputArgumentName(),
				editContext.getInputClass().getImplementationClass());

			// No comments
			parameterComments = new String[1];
			// A single null entry keeps the comments array the same length as the parameter array.
			parameterComments[0] = null;
		}
		
		/**
		 * Gets the source
		 * @return The source
		 */
		protected NdMB4DTDecisionGraphSource getSource()
		{
			return source;
		}
		
		/**
		 * Gets the strategy name
		 * @return The strategy alias
		 */
		public String getName()
		{
			NdMB4DTDecisionGraphWizardEditContext editContext =
				(NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext();
			return editContext.getStrategyAlias(strategy);
		}

		/**
		 * Gets the parameter list
		 * @return The parameter list
		 */
		public NdExternalParameter[] getParameters()
		{
			// Callers receive the internal array itself.
			return parameters;
		}
			
		/**
		 * Gets the names of the parameters
		 * @return The parameter names
		 */
		public String[] getParameterNames()
		{
			// A fresh array is built on each call, in parameter order.
			String[] names = new String[parameters.length];
			for (int pc = 0; pc < names.length; pc++)
			{
				names[pc] = parameters[pc].getName();
			}
			return names;
		}

		/**
		 * Gets comments about the parameters
		 */
		public String[] getParameterComments()
		{
			return parameterComments;
		}
	
	}

	/* (non-Javadoc)
	 * Creates the correct edit context
	 */
	protected NdMB4DTBaseWizardEditContext createEditContext()
	{
		NdMB4DTDecisionGraphWizardEditContext editContext =
			new NdMB4DTDecisionGraphWizardEditContext(this);
		// Not generating any custom decision functions
		editContext.setGenerateCustomCodeProperty(false);
		return editContext;
	}
	
	public void initialize(NdAdvisorBuilderContext builderContext)
		throws NdRuleExchangerException
	{
		// Set the edit context
		initializeContext(builderContext);

		// Create the template list
		NdMB4DTDecisionGraphWizardEditContext editContext =	
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		// The template list must exist before TemplateChoicePage is built, because its constructor
		// asks the edit context for templates and their names.
		editContext.createTemplateList();

		// Create the wizard
		NdRuleExchangerWizard wizard = new NdRuleExchangerWizard();

		// Add the template choice page
		TemplateChoicePage templateChoicePage = new TemplateChoicePage(this);
		// Page order: template choice first, then the base class's initial pages, then strategies
		// and summary. The template listeners rely on the last two being stored in fields.
		wizard.addPage(templateChoicePage);

		// Add the rest of the pages
		addInitialPages(wizard);
		addEndPages(wizard);

		// Launch the wizard
		launchWizard(wizard);
	}

	/* (non-Javadoc)
	 * Adds the initial pages to the wizard
	 */
	protected void addInitialPages(WizardPanel wizardPanel)
		throws NdRuleExchangerException
	{
		// Call superclass version
		super.addInitialPages(wizardPanel);
	}
	
	/* (non-Javadoc)
	 * Add the pages that appear at the end
	 */
	protected void addEndPages(WizardPanel wizardPanel)
		throws NdRuleExchangerException
	{
		// Add the strategies page
		strategiesPage = new StrategiesImportPage(this);
		wizardPanel.addPage(strategiesPage);

		// Add the summary page
		summaryPage = new ImportSummaryPage(this);
		wizardPanel.addPage(summaryPage);
	}
	
	/**
	 * Gets the number of functions that are present.
	 * @return One
	 * @throws NdRuleExchangerException
	 */
	public int getFunctionalCount() throws NdRuleExchangerException
	{
		return 1;
	}

	/**
	 * Gets the number of decision graphs that are present.
	 * @return The number of decision graphs (one strategy = one graph)
	 * @throws NdRuleExchangerException
	 */
	public int getDecisionGraphCount() throws NdRuleExchangerException
	{
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		// One graph per selected strategy, while getFunctionalCount is always one, so all graphs
		// share a single functional signature.
		return editContext.getSelectedStrategyCount();
	}
	
	/**
	 * Gets the name of a decision graph
	 * @param dgc The decision graph
	 * @return The name of the decision graph
	 * @throws NdRuleExchangerException
	 */
	public String getDecisionGraphName(int dgc) throws NdRuleExchangerException
	{
		NdDynObjObject[] objects = getSelectedStrategies();
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		// dgc indexes the array of selected strategies held by the edit context. A value outside
		// it throws ArrayIndexOutOfBoundsException.
		return editContext.getStrategyAlias(objects[dgc]);
	}
	
	/**
	 * Gets the decision graph template
	 * @return The decision graph template
	 * @throws NdRuleExchangerException
	 */
	public Object getTemplateResource()
		throws NdRuleExchangerException
	{
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		return editContext.getTemplateResource();	
	}
	
	/**
	 * Gets the list of selected strategies
	 * @return Array of strategies
	 */
	private NdDynObjObject[] getSelectedStrategies()
	{
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		return editContext.getSelectedStrategies();
	}

	/**
	 * Gets a selected strategy by position (zero based for convenience)
	 * @param index The index of the selected strategy
	 * @return The selected strategy
	 */	
	private NdDynObjObject getSelectedStrategy(int index)
	{
		// Walks all strategies in getAllStrategies order and counts only the selected ones, so
		// index is a position among selected strategies. With selections [no, yes, yes], index 1
		// returns the third strategy. An index at or beyond the selected count leaves the result
		// null and fails the assertion.
		NdDynObjObject selectedStrategy = null;
		int strategyCount = 0;
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		NdDynObjObject[] objects = editContext.getAllStrategies();
		for (int oc = 0; oc < objects.length; oc++)
		{
			if (editContext.isStrategySelected(objects[oc]) == true)
			{
				if (strategyCount == index)
				{
					selectedStrategy = objects[oc];
				}
				strategyCount++;
			}
		}
		NdBaseObject.advAssert(selectedStrategy != null);
		return selectedStrategy;
	}
	
	/**
	 * Gets the comments on a decision graph
	 * @param dgc The decision graph
	 * @return Null if no comments
	 * @throws NdRuleExchangerException
	 */
	public String[] getFunctionalComments(int dgc) throws NdRuleExchangerException
	{
		// dgc is not consulted; a new external graph object is built on each call.
		NdMB4DTExternalDecisionGraph externalGraph =
			new NdMB4DTExternalDecisionGraph(this);
		return externalGraph.getComments();
	}
	/**
	 * Gets the desired name of the decision graph
	 * @param dgc The index of the decision graph
	 * @return The desired name of the decision graph
	 * @throws NdRuleExchangerException
	 */
	public String getDesiredFunctionalName(int dgc) throws NdRuleExchangerException
	{
		// Start with the default import name
		String desiredFunctionName = NdStrings.getString("DefaultFSMLImportName");
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		String projectName = editContext.getSourceProject();
		projectName = editContext.shortenName(projectName);
		// The comparison with UNKNOWN ignores case. When no project name is known, the alias is
		// used only if exactly one strategy is selected and its alias is non-empty. Otherwise the
		// localized default name is kept.
		if (projectName.equalsIgnoreCase(
			NdMB4DTDecisionGraphWizardEditContext.UNKNOWN) == false)
		{
			desiredFunctionName = projectName.trim();
		}
		else
		{
			// Use the alias of a single selected strategy
			if (getDecisionGraphCount() == 1)
			{
				NdDynObjObject selectedStrategy = getSelectedStrategy(0);
				editContext =
					(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
				String strategyAlias = editContext.getStrategyAlias(selectedStrategy);
				if (strategyAlias.length() > 0)
				{
					desiredFunctionName = strategyAlias.trim();
				}
			}
		}
		// The result is always trimmed. For example, a shortened project name of "  Risk " becomes
		// "Risk".
		return desiredFunctionName.trim();
	}
	
	/**
	 * Called to set the actual name of a decision graph
	 * @param dgc The decision graph
	 * @param newName The new name determined by user
	 * @throws NdRuleExchangerException
	 */
	public void setActualFunctionalName(int dgc, String newName) throws NdRuleExchangerException
	{
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		// dgc is a position among the selected strategies, counted the same way as in
		// getSelectedStrategy.
		NdDynObjObject selectedStrategy = getSelectedStrategy(dgc);
		editContext.setStrategyAlias(selectedStrategy, newName);
	}
	
	/**
	 * Gets the return type
	 * @param dgc The index of the decision graph
	 * @throws NdRuleExchangerException
	 */
	public NdExternalTypeDescriptor getFunctionalReturnType(int dgc) throws NdRuleExchangerException
	{
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		return editContext.getOutputClass().getImplementationClass();
	}
	
	/**
	 * Gets the functional signature
	 * @param dgc The index of the decision graph
	 * @throws NdRuleExchangerException
	 */
	public NdExtendedExternalMethodSignature getFunctionalSignature(int dgc)
		throws NdRuleExchangerException
	{
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		return editContext.getFunctionalSignature();
	}

	/**
	 * Gets the number of local variables
	 * @param dgc The index of the decision graph
	 * @return Zero because there are no local variables
	 * @throws NdRuleExchangerException
	 */
	public int getLocalVariableCount(int dgc) throws NdRuleExchangerException
	{
		// With zero local variables, the local-variable getters and setter below are not expected
		// to be called.
		return 0;
	}
	
	/**
	 * Gets the type of a local variable
	 * @param dgc The index of the decision graph
	 * @param localVariableIndex The zero-based index of the local variable
	 * @return The variable type
	 * @throws NdRuleExchangerException
	 */
	public NdExternalTypeDescriptor getLocalVariableType(int dgc, int localVariableIndex)
		throws NdRuleExchangerException
	{
		// Can't reach here
		NdBaseObject.advAssert(false);
		return null;
	}
	
	/**
	 * Gets the name of a local variable
	 * @param dgc The index of the decision graph
	 * @param localVariableIndex The zero-based index of the local variable
	 * @return The name of the variable
	 * @throws NdRuleExchangerException
	 */
	public String getDesiredLocalVariableName(int dgc, int localVariableIndex)
		throws NdRuleExchangerException
	{
		// Can't reach here
		NdBaseObject.advAssert(false);
		return null;
	}

	/**
	 * Sets the actual name of a local variable
	 * @param dgc The index of the decision graph
	 * @param localVariableIndex The zero-based index of the local variable
	 * @param newName The new name of the variable
	 * @throws NdRuleExchangerException
	 */
	public void setActualLocalVariableName(int dgc, int localVariableIndex, String newName)
		throws NdRuleExchangerException
	{
		// Can't reach here
		NdBaseObject.advAssert(false);
	}

	/**
	 * Gets the initial value of a local variable
	 * @param dgc The index of the decision graph
	 * @param localVariableIndex The zero-based index of the local variable
	 * @return The value of the initial local variable
	 * @throws NdRuleExchangerException
	 */
	public Object getLocalVariableInitialValue(int dgc, int localVariableIndex)
		throws NdRuleExchangerException
	{
		// Can't reach here
		NdBaseObject.advAssert(false);
		return null;
	}

	/**
	 * Gets the number of local objects
	 * @param dgc The index of the decision graph
	 * @return One (the output object)
	 * @throws NdRuleExchangerException
	 */
	public int getLocalObjectCount(int dgc) throws NdRuleExchangerException
	{
		// Objects are output objects
		return 1;
	}
	
	/**
	 * Gets the type of a local object
	 * @param dgc The index of the decision graph
	 * @param localObjectIndex The zero-based index of the local object
	 * @return The object type
	 * @throws NdRuleExchangerException
	 */
	public NdExternalTypeDescriptor getLocalObjectType(int dgc, int localObjectIndex)
		throws NdRuleExchangerException
	{
		// getLocalObjectCount is always one, so index 0 is the only valid value: the output
		// object.
		NdBaseObject.advAssert(localObjectIndex == 0);
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		return editContext.getOutputClass().getImplementationClass();
	}
	
	/**
	 * Gets the name of a local object
	 * @param dgc The index of the decision graph
	 * @param localObjectIndex The zero-based index of the local object
	 * @return The name of the object
	 * @throws NdRuleExchangerException
	 */
	public String getDesiredLocalObjectName(int dgc, int localObjectIndex)
		throws NdRuleExchangerException
	{
		NdBaseObject.advAssert(localObjectIndex == 0);
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		return editContext.getOutputName();
	}
	
	/**
	 * Sets the actual name of a local object
	 * @param dgc The index of the decision graph
	 * @param localObjectIndex The zero-based index of the local object
	 * @param newName The new name of the variable
	 * @throws NdRuleExchangerException
	 */
	public void setActualLocalObjectName(int dgc, int localObjectIndex, String newName)
		throws NdRuleExchangerException
	{
		NdBaseObject.advAssert(localObjectIndex == 0);
		NdMB4DTDecisionGraphWizardEditContext editContext =
			(NdMB4DTDecisionGraphWizardEditContext)getEditContext();
		editContext.setOutputName(newName);
	}
	
	/**
	 * Gets how the function should execute.
	 * @param dgc The index of the decision graph
	 * @return Zero
	 */
	public int getFunctionalExecutionMode(int dgc)
		throws NdRuleExchangerException
	{
		return 0;
	}

	/**
	 * Gets the local pattern count.
	 * @param dgc The index of the decision graph
	 * @return Zero
	 */
	public int getLocalPatternCount(int dgc)
		throws NdRuleExchangerException
	{
		// With zero local patterns, the local-pattern methods below are not expected to be called.
		return 0;
	}

	/**
	 * Gets the type of a local pattern
	 * @param dgc The index of the decision graph
	 * @param localPatternIndex The zero-based index of the local pattern
	 * @return The pattern type
	 * @throws NdRuleExchangerException
	 */
	public NdExternalTypeDescriptor getLocalPatternType(int dgc, int localPatternIndex)
		throws NdRuleExchangerException
	{
		// Can't reach here
		NdBaseObject.advAssert(false);
		return null;
	}
	
	/**
	 * Gets the name of a local pattern
	 * @param dgc The index of the decision graph
	 * @param localPatternIndex The zero-based index of the local pattern
	 * @return The name of the pattern
	 * @throws NdRuleExchangerException
	 */
	public String getDesiredLocalPatternName(int dgc, int localPatternIndex)
		throws NdRuleExchangerException
	{
		// Can't reach here
		NdBaseObject.advAssert(false);
		return null;
	}

	/**
	 * Sets the actual name of a local pattern
	 * @param dgc The index of the decision graph
	 * @param localPatternIndex The zero-based index of the local pattern
	 * @param newName The new name of the pattern
	 * @throws NdRuleExchangerException
	 */
	public void setActualLocalPatternName(int dgc, int localPatternIndex, String newName)
		throws NdRuleExchangerException
	{
		// Can't reach here
		NdBaseObject.advAssert(false);
	}

	
	/**
	 * Gets the number of links off of a node
	 * @param dgc The index of the decision graph
	 * @param index The path (for example, to get "Node in Tier1.Subtier[4].Node[1]", pass in 4,1)
	 * @return Zero
	 * @throws NdRuleExchangerException
	 */
	public int getLinkCount(int dgc, int[] index) throws NdRuleExchangerException
	{
		// No links are reported
		return 0;
	}
	
	/**
	 * Gets a condition on a node
	 * @param dgc The index of the decision graph
	 * @param nodePath The path (for example, to get "Node in Tier1.Subtier[4].Node[1]", pass in 4,1)
	 * @param conditionIndex The zero-based index of the condition, from the perspective of the From node.
	 * @return Null
	 * @throws NdRuleExchangerException
	 */
	public NdRuleExchangerCondition[] getLinkCondition(int dgc, int[] nodePath, int conditionIndex)
		throws NdRuleExchangerException
	{
		//
		// No link information is given, because nodes are constructed by a predefined pattern.
		//
		NdBaseObject.advAssert(false);
		return null;
	}

	/**
	 * Gets an action on a node
	 * @param dgc The index of the decision graph
	 * @param nodePath The path (for example, to get "Node in Tier1.Subtier[4].Node[1]", pass in 4,1)
	 * @return Null
	 * @throws NdRuleExchangerException
	 */
	public NdRuleExchangerStatement[] getNodeAction(int dgc, int[] nodePath)
		throws NdRuleExchangerException
	{
		//
		// No link information is given, because nodes are constructed by a
		// predefined pattern.
		//

		NdBaseObject.advAssert(false);
		return null;
	}

	/**
	 * Gets the comment associated with a node
	 * @param dgc The index of the decision graph
	 * @param nodePath For example, pass in {3,2,1} to get the comment on sub-sub-sub node
	 * @return Null
	 */
	public String[] getNodeComment(int dgc, int[] nodePath)
		throws NdRuleExchangerException
	{
		//
		// No link information is given, because nodes are constructed by a
		// predefined pattern.
		//
		NdBaseObject.advAssert(false);
		return null;
	}

	/**
	 * Gets the comment associated with a link
	 * @param dgc The index of the decision graph
	 * @param nodePath For example, pass in {3,2,1} to get the comment on sub-sub-sub node
	 * @param linkIndex The index of the link, from the perspective of the From node
	 * @return Null
	 */
	public String[] getLinkComment(int dgc, int[] nodePath, int linkIndex)
		throws NdRuleExchangerException
	{
		//
		// No link information is given, because nodes are constructed by a
		// predefined pattern.
		//
		NdBaseObject.advAssert(false);
		return null;
	}

	/**
	 * Gets the number of classes present.
	 * @return Two (input and output)
	 * @throws NdRuleExchangerException
	 */
	public int getClassesCount() throws NdRuleExchangerException
	{
		// Two classes, input and output, reported only after the edit context has been
		// initialized.
		NdBaseObject.advAssert(getEditContext().isInitialized() == true);
		return 2;
	}

	/**
	 * Gets the number of static objects
	 * @return Zero
	 */
	public int getGlobalObjectsCount() throws NdRuleExchangerException
	{
		NdBaseObject.advAssert(getEditContext().isInitialized() == true);
		return 0;
	}

	/**
	 * Gets the default initial value of a class attribute
	 * @param classIndex The class index
	 * @param attributeName The attribute name
	 * @return Null
	 * @throws NdRuleExchangerException
	 */
	protected Object _getDefaultInitialValue(int classIndex, String attributeName)
		throws NdRuleExchangerException
	{
		return null;
	}
	
	//*************************************************************************
	// Template selection page
	//*************************************************************************
	
	/**
	 * The template choice page
	 */
	protected static class TemplateChoicePage extends
		NdMB4DTBaseSource.ImportIntroPage
	{
		//*********************************************************************
		// Inner classes
		//*********************************************************************
		private static class CreateNewTemplateListener
			implements ActionListener
		{
			//*****************************************************************
			// Attributes
			//*****************************************************************			
			private NdMB4DTDecisionGraphSource source;
			private TemplateChoicePage page;
			
			/**
			 * Constructor
			 * @param source The source
			 * @param page The page
			 */
			protected CreateNewTemplateListener(
				NdMB4DTDecisionGraphSource source, TemplateChoicePage page)
			{
				// Save the data members
				this.source = source;
				this.page = page;
			}
			
			/**
			 * Called when Create New Template is selected
			 */
			public void actionPerformed(ActionEvent event)
			{
				// Disable the template list (absent when there are no templates)
				if (page.templateComboBox != null)
				{
					page.templateComboBox.setEnabled(false);
				}
				removeFromWizard(source.strategiesPage);
				removeFromWizard(source.summaryPage);
				// The two pages are removed and then added back after the object model page, so
				// with pages appended at the end the order becomes object model, strategies,
				// summary. Adding the object model page on its own would place it after the
				// summary.
				addToWizard(source._objectModelPage);
				addToWizard(source.strategiesPage);
				addToWizard(source.summaryPage);
				page.useExistingTemplate = false;
				
				// Reset the template
				NdMB4DTDecisionGraphWizardEditContext editContext =
					(NdMB4DTDecisionGraphWizardEditContext)source.getEditContext();
				editContext.resetTemplateResource();
			}
			
			/**
			 * Adds the page to the wizard
			 */
			private void addToWizard(NdRuleExchangerBaseWizardPage wizardPage)
			{				
				PageContainer pageContainer = (PageContainer)page.getParent();
				pageContainer.addPage(wizardPage);
			}
			
			/**
			 * Removes the page from the wizard
			 */
			private void removeFromWizard(NdRuleExchangerBaseWizardPage wizardPage)
			{				
				PageContainer pageContainer = (PageContainer)page.getParent();
				pageContainer.removePage(wizardPage);
			}
		}

		private static class UseExistingTemplateListener
			implements ActionListener
		{
			//*****************************************************************
			// Attributes
			//*****************************************************************			
			private NdMB4DTDecisionGraphSource source;
			private TemplateChoicePage page;
			
			/**
			 * Constructor
			 * @param source The source
			 * @param page The page for which the listener is being defined
			 */
			protected UseExistingTemplateListener(
				NdMB4DTDecisionGraphSource source, TemplateChoicePage page)
			{
				this.source = source;
				this.page = page;
			}
				
			/**
			 * Called when Use Existing Template is selected
			 */
			public void actionPerformed(ActionEvent event)
			{
				// Enable the template list
				page.templateComboBox.setEnabled(true);
				
				// Remove the object model page from the wizard
				addToWizard(source._objectModelPage);
				page.useExistingTemplate = true;
				
			}
			
			/**
			 * Removes the page from the wizard
			 */
			private void addToWizard(NdRuleExchangerBaseWizardPage wizardPage)
			{				
				// The page is removed from the container despite the method's name.
				PageContainer pageContainer = (PageContainer)page.getParent();
				pageContainer.removePage(wizardPage);
			}
		}

		private static class TemplateSelectionListener
			implements ActionListener
		{
			//*****************************************************************
			// Attributes
			//*****************************************************************			
			private TemplateChoicePage page;
			
			/**
			 * Constructor
			 * @param page The page for which the listener is being defined
			 */
			protected TemplateSelectionListener(TemplateChoicePage page)
			{
				this.page = page;
			}
				
			/**
			 * Called when the user selects a new template from the list
			 */
			public void actionPerformed(ActionEvent event)
			{
				JComboBox cb = (JComboBox)event.getSource();
				// Only records the index; validatePage reads it to look up the template by
				// position.
				page.selectedTemplateIndex = cb.getSelectedIndex();
			}
		}
		
		//*********************************************************************
		// Attributes
		//*********************************************************************
		private boolean useExistingTemplate;
		private JComboBox templateComboBox;
		private int selectedTemplateIndex;

		protected TemplateChoicePage(NdMB4DTDecisionGraphSource source)
		{
			// Call superclass constructor
			super(source);
		
			// Remove the file panel from the intro panel
			introPanel.remove(filePanel);

			// Create a panel that will hold the description and the choices
			JPanel descriptionPanel = new JPanel();
			descriptionPanel.setLayout(new BorderLayout());
			
			// Add the inner panels
			JTextArea descriptionTextArea = createDescriptionArea();
			descriptionTextArea.setBackground(descriptionPanel.getBackground());
			JPanel choicePanel = createChoicePanel(source);
			descriptionPanel.add(BorderLayout.NORTH, descriptionTextArea);
			descriptionPanel.add(BorderLayout.SOUTH, choicePanel);

			// Put the file panel and the description panel back into the intro panel
			JPanel wholePanel = new JPanel();
			wholePanel.setLayout(new BorderLayout());
			wholePanel.add(BorderLayout.NORTH, filePanel);
			wholePanel.add(BorderLayout.SOUTH, descriptionPanel);
			wholePanel.validate();
			introPanel.add(BorderLayout.CENTER, wholePanel);
		}
		
		private final JTextArea createDescriptionArea()
		{
			JTextArea descriptionTextArea = new JTextArea(
				NdStrings.getString("FSMLDecGraphTemplateText"));
			descriptionTextArea.setFont(
				NdDevFont.getFonts().getDefaultFont());
			descriptionTextArea.setWrapStyleWord(true);
			descriptionTextArea.setLineWrap(true);
			descriptionTextArea.setEditable(false);
			return descriptionTextArea;
		}
	
		private final JPanel createChoicePanel(NdMB4DTDecisionGraphSource source)
		{
			// Create the panel
			JPanel choicePanel = new JPanel();
			// Zero rows with one column lays out any number of choices in a single column.
			choicePanel.setLayout(new GridLayout(0, 1));
			TitledBorder choiceBorder =
				BorderFactory.createTitledBorder(
					NdStrings.getString("FSMLDecGraphTemplateChoice"));
			choiceBorder.setTitleFont(
				NdDevFont.getFonts().getDefaultFont());
			choicePanel.setBorder(choiceBorder);
			
			// Create a create new template radio button
			JRadioButton createNewTemplate =
				new JRadioButton(NdStrings.getString("FSMLDecGraphCreateNewTemplate"));
			createNewTemplate.setEnabled(true);
			createNewTemplate.setSelected(true);
			CreateNewTemplateListener createNewListener =
				new CreateNewTemplateListener(source, this);
			createNewTemplate.addActionListener(createNewListener);
			// This sets the field. From here on in this method, the name useExistingTemplate
			// refers to the radio button declared just below, which hides the field.
			useExistingTemplate = false;
				
			// Create a use existing template radio button
			JRadioButton useExistingTemplate =
				new JRadioButton(NdStrings.getString("FSMLDecGraphUseExistingTemplate"));
			useExistingTemplate.setEnabled(true);
			useExistingTemplate.setSelected(false);
			UseExistingTemplateListener useExistingListener =
				new UseExistingTemplateListener(source, this);
			useExistingTemplate.addActionListener(useExistingListener);
			
			// Group the buttons
			ButtonGroup choiceButtonGroup = new ButtonGroup();
			choiceButtonGroup.add(createNewTemplate);
			choiceButtonGroup.add(useExistingTemplate);
			choicePanel.add(createNewTemplate);
			choicePanel.add(useExistingTemplate);
			
			NdMB4DTDecisionGraphWizardEditContext editContext =
				(NdMB4DTDecisionGraphWizardEditContext)source.getEditContext();
			if (editContext.hasTemplates() == true)
			{
				// Add template selection box
				String[] templates = editContext.getTemplateNames();
				JComboBox templateComboBox = new JComboBox(templates);
				TemplateSelectionListener templateSelectionListener =
					new TemplateSelectionListener(this);
				templateComboBox.addActionListener(templateSelectionListener);
				// Disabled at first because the create-new button starts selected. The
				// use-existing listener enables it.
				templateComboBox.setEnabled(false);
				this.templateComboBox = templateComboBox;
				// The combo box starts on its first entry, so index 0 matches what is shown until
				// the selection listener reports a change.
				selectedTemplateIndex = 0;
				choicePanel.add(templateComboBox);
			}
			else
			{
				// Inform user that no templates are present
				JTextArea noTemplateTextArea = new JTextArea(
					NdStrings.getString("FSMLDecGraphNoTemplates"));
				noTemplateTextArea.setFont(
					NdDevFont.getFonts().getDefaultFont());
				noTemplateTextArea.setWrapStyleWord(true);
				noTemplateTextArea.setLineWrap(true);
				noTemplateTextArea.setEditable(false);
				noTemplateTextArea.setBackground(choicePanel.getBackground());
				choicePanel.add(noTemplateTextArea);
				
				// Disable the use of an existing template button
				useExistingTemplate.setEnabled(false);
			}
			return choicePanel;
		}

		public boolean validatePage(Object cardValue)
		{
			boolean valid = super.validatePage(cardValue);
			if (valid == false)
			{
				return false;
			}
			if (useExistingTemplate == true)
			{
				// Attempt to validate the template
				NdMB4DTDecisionGraphWizardEditContext editContext =
					(NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext();
				NdDevDecGraphTemplateResource template =
					editContext.getTemplateByPosition(selectedTemplateIndex);
				// A valid existing template also sets up the object classes now, because choosing
				// a template removes the object model page from the wizard.
				if (editContext.validateTemplate(template) == true)
				{
					valid = true;
					
					NdMB4DTObjectModelSource source =
						(NdMB4DTObjectModelSource)getSource();
						source._setObjectClasses();
				}
				else
				{
					// Format an error message
					String[] validationErrors = editContext.getValidationErrors();
					String dialogMessage = NdStrings.getString("FSMLDecGraphErrorText");
					for (int vc = 0; vc < validationErrors.length; vc++)
					{
						// Each validation error goes on its own line below the heading text. An
						// empty error array shows the heading alone.
						dialogMessage += "\n" + validationErrors[vc];
					}
					getSource().getBuilderContext().getDialogs().showErrorDialog(
						getSource().getBuilderContext().getMainFrame(), dialogMessage);
					valid = false;
				}
			}
			else
			{
				valid = true;
			}
			return valid;
		}

		public void showHelp()
		{
			getSource().getBuilderContext().getHelpLauncher().showHelpTopic("MB4DT1");
		}

	}
	
	//*************************************************************************
	// Strategy selection page
	//*************************************************************************
	
	/**
	 * This page enables user to select strategies for translation to FSML.
	 */
	private static class StrategiesImportPage extends NdMB4DTBaseSource.SourceWizardPageBase
	{
		//*********************************************************************
		// Inner classes
		//*********************************************************************
		// Base class for table headers
		interface StrategyTableColumns
		{
			//*****************************************************************
			// Constants
			//*****************************************************************
			public static final int COLUMN_COUNT = 4;
			
			// Column indexes
			public static final int COLUMN_SELECTED = 0;
			public static final int COLUMN_NAME = 1;
			public static final int COLUMN_ALIAS = 2;
			public static final int COLUMN_DESCRIPTION = 3;
		}
		
		// Selection mouse listener
		private static class StrategySelectionMouseListener extends MouseAdapter
			implements StrategyTableColumns
		{
			//*****************************************************************
			// Attributes
			//*****************************************************************
			private NdMB4DTDecisionGraphSource source;
			private StrategiesTable table;

			/**
			 * Constructor
			 * @param source The source
			 * @param table The table
			 */
			StrategySelectionMouseListener(NdMB4DTDecisionGraphSource source,
				StrategiesTable table)
			{
				// Save the data members
				this.source = source;
				this.table = table;
			}
				
			/**
			 * Gets the source
			 * @return The source
			 */
			protected NdMB4DTDecisionGraphSource getSource()
			{
				return source;
			}
			
			/**
			 * Gets the table
			 * @return The table
			 */
			protected StrategiesTable getTable()
			{
				return table;
			}

			/* (non-Javadoc)
			 * Catches mouse events
			 */
			public void mousePressed(MouseEvent e)
			{
				// rowAtPoint returns -1 below the last row, so clicks on empty table space are
				// ignored.
				int row = getTable().rowAtPoint(e.getPoint());
				int col = getTable().columnAtPoint(e.getPoint());
				
				if (row >= 0)
				{
					if (col == COLUMN_SELECTED)
					{
						NdDynObjObject object =
							(NdDynObjObject)getTable().getValueAt(row, COLUMN_SELECTED);
						boolean currentSelection =
							((NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext()).isStrategySelected(object);
						((NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext()).setStrategySelected(object, !currentSelection);
	
						// Notify the table model that a change has been made
						TableModelEvent event = new TableModelEvent(
							getTable().getModel(), row, row, COLUMN_SELECTED);
						// The selection lives in the edit context, not the model. This event only
						// makes the table repaint the check box cell for that row.
						getTable().tableChanged(event);
	
						// Consume the event
						e.consume();
					}
				}
			}
		}
		
		// Alias cell editor
		private static class StrategyAliasEditor extends DefaultCellEditor
			implements TableCellEditor, StrategyTableColumns
		{
			//*****************************************************************
			// Attributes
			//*****************************************************************
			private NdMB4DTDecisionGraphSource source;
			private StrategiesTable table;

			/**
			 * Constructor
			 * @param source The source
			 * @param table The table
			 */
			StrategyAliasEditor(NdMB4DTDecisionGraphSource source,
				StrategiesTable table)
			{
				// Create the component
				super(new JTextField());
				
				// Save the data members
				this.source = source;
				this.table = table;
			}
			
			/**
			 * Gets the source
			 * @return The source
			 */
			protected NdMB4DTDecisionGraphSource getSource()
			{
				return source;
			}
			
			/**
			 * Gets the table
			 * @return The table
			 */
			protected StrategiesTable getTable()
			{
				return table;
			}
			
			/* (non-Javadoc)
			 * Returns the editor component for the alias column
			 */
			public Component getTableCellEditorComponent(
				JTable table, Object value, boolean isSelected,
				int row, int column)
			{
				NdDynObjObject object =
					(NdDynObjObject)value;
				
				// Get the text for this cell
				String text = "";
				// The default editor is registered for every column, but only the alias column is
				// editable, so other columns fail the assertion.
				if (column == COLUMN_ALIAS)
				{
					text = getTable().getCellText(object, column);
				}
				else
				{
					NdBaseObject.advAssert(false);
				}
				
				// Compute the cell component 
				Component component = null;
				if (column == COLUMN_ALIAS)
				{
					JTextField textField = (JTextField)getComponent();
					textField.setText(text);
					textField.setFont(table.getFont());
					component = textField;
				}
				else
				{
					NdBaseObject.advAssert(false);
				}
				
				return component;
			}
		}

		// Cell renderer for strategies
		private static class StrategiesCellRenderer extends DefaultTableCellRenderer
			implements StrategyTableColumns
		{
			//*****************************************************************
			// Attributes
			//*****************************************************************
			private NdMB4DTDecisionGraphSource source;
			private StrategiesTable table;
			private JCheckBox checkBox;
	
			/**
			 * Constructor
			 * @param source The source
			 * @param table The table
			 */
			StrategiesCellRenderer(NdMB4DTDecisionGraphSource source,
				StrategiesTable table)
			{
				// Save the data members
				this.source = source;
				this.table = table;
				
				// Create a check box for reuse
				checkBox = new JCheckBox("");
			}
			
			/**
			 * Gets the source
			 * @return The source
			 */
			protected NdMB4DTDecisionGraphSource getSource()
			{
				return source;
			}
			
			/**
			 * Gets the table
			 * @return The table
			 */
			protected StrategiesTable getTable()
			{
				return table;
			}
	
			/* (non-Javadoc)
			 * Implements TableCellRenderer.getTableCellRendererComponent
			 */
			public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
			{
				NdDynObjObject object =
					(NdDynObjObject)value;
				
				// Get the text for this cell
				String text = "";
				boolean checkBoxSelected = false;
				switch (column)
				{
					case COLUMN_SELECTED:
						checkBoxSelected =
							((NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext()).isStrategySelected(object);
						break;
					case COLUMN_NAME:
						text = getTable().getCellText(object, COLUMN_NAME);
						break;
					case COLUMN_ALIAS:
						text = getTable().getCellText(object, COLUMN_ALIAS);
						break;
					case COLUMN_DESCRIPTION:
						text = getTable().getCellText(object, COLUMN_DESCRIPTION);
						break;
					default:
						// No such case
						NdBaseObject.advAssert(false);
				}
				
				// Compute the cell component 
				JComponent component = null;
				switch (column)
				{
					case COLUMN_SELECTED:
						checkBox.setText(text);
						checkBox.setIcon(null);
						checkBox.setFont(table.getFont());
						checkBox.setBackground(table.getBackground());
						checkBox.setSelected(checkBoxSelected);
						component = checkBox;
						break;
					case COLUMN_NAME:
					case COLUMN_ALIAS:
					case COLUMN_DESCRIPTION:
					{
						// Going through the superclass gives the label the table's selection and
						// focus colors before its text is replaced.
						JLabel label = (JLabel)super.getTableCellRendererComponent(
							table, value, isSelected, hasFocus, row, column);
						label.setText(text);
						label.setIcon(null);
						label.setFont(table.getFont());
						component = label;
						break;
					}
					default:
						// No such case
						NdBaseObject.advAssert(false);
				}
				
				return component;
			}
		}
		
		//
		// The model for the table
		//
		
		private static class StrategiesTableModel extends DefaultTableModel
			implements StrategyTableColumns
		{
			//*****************************************************************
			// Attributes
			//*****************************************************************
			private NdMB4DTDecisionGraphSource source;
	
			/**
			 * Constructor
			 * @param source The source
			 * @param columnNames The names of each column
			 */
			StrategiesTableModel(NdMB4DTDecisionGraphSource source,
				Object[] columnNames)
			{
				// Create the object
				super(columnNames, 0);
				
				// Save the data members
				this.source = source;
			}
			
			/**
			 * Gets the source
			 * @return The source
			 */
			protected NdMB4DTDecisionGraphSource getSource()
			{
				return source;
			}
			
			public void setValueAt(Object value, int row, int column)
			{
				// Only the alias may be set
				NdBaseObject.advAssert(column == COLUMN_ALIAS);
	
				// The value may be a string or an object
				if (value instanceof NdDynObjObject)
				{
					// A String arrives from the alias editor: DefaultCellEditor with a JTextField
					// hands back the field's text. The string is stored as the strategy's alias in
					// the edit context, and the cell keeps holding the strategy object.
					super.setValueAt(value, row, column);
				}
				else if (value instanceof String)
				{
					// Get the object and translate the value
					NdDynObjObject object =
						(NdDynObjObject)getValueAt(row, column);
					((NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext()).setStrategyAlias(
						object, (String)value);
				}
				else
				{
					NdBaseObject.advAssert(false);
				}
			}
		}

		/**
		 * Table of the strategies, where each can be selected and given an alias.
		 */
		private class StrategiesTable extends JTable
			implements StrategyTableColumns
		{
			//*****************************************************************
			// Constants
			//*****************************************************************
			private static final int SELECTOR_COLUMN_MIN_WIDTH = 40;
			private static final int SELECTOR_COLUMN_WIDTH = 40;
			private static final int NAME_COLUMN_SMALL_WIDTH = 100;
			private static final int NAME_COLUMN_WIDTH = 150;
			private static final int ALIAS_COLUMN_SMALL_WIDTH = 100;
			private static final int ALIAS_COLUMN_WIDTH = 150;
			private static final int DESCRIPTION_COLUMN_SMALL_WIDTH = 200;
			private static final int DESCRIPTION_COLUMN_WIDTH = 250;
			private static final int SMALL_COLUMN_WIDTH = 100;
			
			//*****************************************************************
			// Attributes
			//*****************************************************************
			private NdMB4DTDecisionGraphSource source;
			private DefaultTableModel tableModel;
			
			/**
			 * Constructor
			 * @param source The source of the data
			 */
			StrategiesTable(NdMB4DTDecisionGraphSource source)
			{
				// Save the data members
				this.source = source;
				
				// Create the headers
				Object[] headers = new Object[COLUMN_COUNT];
				headers[COLUMN_SELECTED] = NdStrings.getString("StrategiesTableHeader");
				headers[COLUMN_NAME] = NdStrings.getString("StrategiesTableName");
				headers[COLUMN_ALIAS] = NdStrings.getString("StrategiesTableDecGraphAlias");
				headers[COLUMN_DESCRIPTION] = NdStrings.getString("StrategiesTableDescription");
				
				// Create the model and attach it to the table.
				tableModel = new StrategiesTableModel(source, headers);
				getTableHeader().setReorderingAllowed(false);
				// DefaultTableModel reports Object as every column's class, so this renderer and
				// the editor below apply to all four columns. isCellEditable limits editing to the
				// alias column.
				setDefaultRenderer(Object.class, new StrategiesCellRenderer(source, this));
				setModel(tableModel);
				// Auto-creation is turned off only after setModel has built the four columns from
				// the headers. If the model later reports a structure change, these column
				// objects, and the widths set by sizeColumn, are kept.
				setAutoCreateColumnsFromModel(false);
				setDefaultEditor(Object.class, new StrategyAliasEditor(source, this));
				
				// Initialize the table
				reloadStrategies();
				
				// Attach the mouse listener
				addMouseListener(new StrategySelectionMouseListener(
					getSource(), this));
			}
			
			/**
			 * Gets the cell text for a column
			 * @param object The strategy
			 * @param column The column
			 * @return The text
			 */
			protected String getCellText(NdDynObjObject object, int column)
			{
				String text = "";
				switch (column)
				{
					case COLUMN_NAME:
						try
						{
							text = object.getPropertyValueAsString("Label");
						}
						catch (Exception e)
						{
							// Any failure reading the label, not only NdValueException, shows the
							// localized unknown-name text.
							text = NdStrings.getString("UnknownName");
						}
						break;
					case COLUMN_ALIAS:
					{
						// Get the alias name
						NdMB4DTDecisionGraphWizardEditContext editContext =
							(NdMB4DTDecisionGraphWizardEditContext)
								getSource().getEditContext();
						text = editContext.getStrategyAlias(object);
						break;
					}
					case COLUMN_DESCRIPTION:
						if (object.hasPropertyValue("DESCRIPTION") == true)
						{
							try
							{
								NdDynObjObject descriptionObject =
									(NdDynObjObject)object.getPropertyValue("DESCRIPTION");
								// The description is a nested object whose text sits in its
								// "$value" property. A strategy without DESCRIPTION shows an empty
								// cell, and a read failure shows the exception's text in the cell.
								text = descriptionObject.getPropertyValueAsString("$value");
							}
							catch (Exception e)
							{
								text += e;
							}
						}
						break;
					case COLUMN_SELECTED:
						// No text
						break;
					default:
						// Shouldn't happen
						NdBaseObject.advAssert(false);
				}
				return text;
			}

			/**
			 * Sizes a column of the table
			 * @param columnIndex The index of the column
			 * @param preferredWidth The preferred width for the column
			 * @param minimumWidth The minimum width for the column
			 */
			protected void sizeColumn(int columnIndex, int preferredWidth, int minimumWidth)
			{
				TableColumn column = getColumnModel().getColumn(columnIndex);
				int prefWidth = preferredWidth;
				int minWidth = minimumWidth;
				if (columnIndex != COLUMN_SELECTED)
				{
					// Size the column based on the maximum width;
					// the entries are only measured when there are fewer than 100
					int maxColumnWidth = minimumWidth;
					NdDynObjObject[] objects = ((NdMB4DTDecisionGraphWizardEditContext)
						getSource().getEditContext()).getAllStrategies();
					// Each measured cell builds a JLabel. With 100 or more strategies the content
					// is not measured and the width falls back to the larger of the preferred and
					// minimum widths.
					if (objects.length < 100)
					{
						for (int oc = 0; oc < objects.length; oc++)
						{
							NdDynObjObject object = objects[oc];
							
							// Get the size of a cell in the column
							JLabel label = new JLabel();
							label.setFont(getFont());
							label.setText(getCellText(object, columnIndex));
							Dimension size = label.getPreferredSize();
							if (size.width > maxColumnWidth)
							{
								maxColumnWidth = size.width;
							}
						}
					}
					// The preferred width becomes the largest of the preferred width, the minimum
					// width and the widest cell. With preferred 150, minimum 100 and a widest cell
					// of 180, the column is 180 wide. With a widest cell of 120 it stays at 150.
					if (maxColumnWidth > prefWidth)
					{
						prefWidth = maxColumnWidth;
					}
				}
				column.setMinWidth(minWidth);
				column.setPreferredWidth(prefWidth);
			}

			/* (non-Javadoc)
			 * isCellEditable override
			 */
			public boolean isCellEditable(int row, int column)
			{
				// Only one column is editable
				boolean editable = false;
				// Only the alias column is editable. The selection column is toggled by the mouse
				// listener instead.
				if (column == COLUMN_ALIAS)
				{
					editable = true;
				}
				return editable;
			}
			
			/**
			 * Loads strategy data from the edit context
			 */
			void reloadStrategies()
			{
				// Clear the rows
				tableModel.setNumRows(0);
				
				// Add the strategies
				NdMB4DTDecisionGraphWizardEditContext editContext =
					(NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext();
				NdDynObjObject[] objects = editContext.getAllStrategies();
				for (int oc = 0; oc < objects.length; oc++)
				{
					NdDynObjObject object = objects[oc];
	
					// Add the row
					Object[] row = new Object[COLUMN_COUNT];
					for (int col = 0; col < COLUMN_COUNT; col++)
					{
						// Every cell in the row holds the strategy object itself rather than its
						// text. The renderer, the editor and getCellText derive the displayed
						// value from the column index.
						row[col] = object;
					}
	
					// Add the row
					tableModel.addRow(row);
				}
				
				// Modify the column width to fit the largest member of
				// each column
				sizeColumn(COLUMN_SELECTED, SELECTOR_COLUMN_WIDTH, SELECTOR_COLUMN_MIN_WIDTH);
				sizeColumn(COLUMN_NAME, NAME_COLUMN_WIDTH,NAME_COLUMN_SMALL_WIDTH);
				sizeColumn(COLUMN_ALIAS, ALIAS_COLUMN_WIDTH, ALIAS_COLUMN_SMALL_WIDTH);
				sizeColumn(COLUMN_DESCRIPTION, DESCRIPTION_COLUMN_WIDTH, DESCRIPTION_COLUMN_SMALL_WIDTH);
				
				// Size the row height
				JTextField textField = new JTextField();
				// The row height follows a text field's preferred height so the alias editor fits
				// inside a row. A non-positive height is skipped because JTable rejects row
				// heights below 1.
				int rowHeight = (int)textField.getPreferredSize().getHeight();
				if (rowHeight >= 1)
				{
					setRowHeight(rowHeight);
				}
			}

			/**
			 * Gets the source of the contents of this table
			 * @return The source of the contents of this table
			 */
			protected NdMB4DTDecisionGraphSource getSource()
			{
				return source;
			}

		}
	
		
		//*********************************************************************
		// Attributes
		//*********************************************************************
		private StrategiesTable strategiesTable;
		private NdMB4DTBaseSource.StrategyInfoPanel headerPanel;
		private boolean strategiesValidated = false;
		
		/**
		 * Constructor
		 * @param source The source
		 */
		StrategiesImportPage(NdMB4DTDecisionGraphSource source)
		{
			// Call superclass constructor
			super(source, NdStrings.getString("MB4DTImportStrategyLabel"));
			
			// Create a panel to hold the header and border panels
			JPanel headerBorderPanel = new JPanel();
			headerBorderPanel.setLayout(new BorderLayout());
			
			// Create a panel to hold the strategy info and
			// strategies panel
			JPanel infoPanel = new JPanel();
			infoPanel.setLayout(new BorderLayout());
			
			// Create the strategy info panel
			headerPanel = new NdMB4DTBaseSource.StrategyInfoPanel
				(getSource());
			infoPanel.add(BorderLayout.NORTH, headerPanel);
			
			strategiesTable = new StrategiesTable(source);
			strategiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			JScrollPane scrollPane = new JScrollPane(strategiesTable);
			TitledBorder tableBorder =
				BorderFactory.createTitledBorder(
					NdStrings.getString("StrategiesPanelLabel"));
			tableBorder.setTitleFont(
				NdDevFont.getFonts().getDefaultFont());
			scrollPane.setBorder(tableBorder);
			infoPanel.add(BorderLayout.CENTER, scrollPane);
			
			headerBorderPanel.add(BorderLayout.CENTER, infoPanel);
			add(headerBorderPanel);
		}
		
		public void initPage(Object oldPage)
		{
			strategiesValidated = false;
			headerPanel.updateProjectLabel();
			// Reloads on every entry because the strategies and aliases may have changed on
			// earlier pages.
			strategiesTable.reloadStrategies();
		}

		public void showHelp()
		{
			getSource().getBuilderContext().getHelpLauncher().showHelpTopic("MB4DT3");
		}

		public boolean isBackEnabled() 
		{
			return true;
		}
				
		public boolean canLeavePage(Object cardValue, int wizardDirection) 
		{
			boolean canLeave = true;
			if (wizardDirection < 0)
			{
				canLeave = true;
			}
			else
			{
				// Moving forward runs validatePage, which rebuilds the decision graphs from the
				// current selection. Moving back never validates.
				canLeave = validatePage(cardValue);
			}
			return canLeave;
		}

		public boolean validatePage(Object oldPage)
		{
			// Create the strategies
			((NdMB4DTDecisionGraphSource)getSource()).createDecisionGraphs();
			
			// After the first forward move this flag is always true, so the page never blocks.
			// initPage clears it on every entry, which keeps Finish disabled until the user moves
			// forward from this page again.
			if (strategiesValidated == false)
			{
				strategiesValidated = true;
			}
			return strategiesValidated;
		}
		
		protected boolean isFinishEnabled(Object page, boolean atLast)
		{
			return strategiesValidated;
		}
	}

	//*************************************************************************
	// Summary page
	//*************************************************************************
	
	/**
	 * This page lets the user view the summary of the template.
	 */
	private static class ImportSummaryPage extends NdMB4DTBaseSource.SourceWizardPageBase
	{
		//*********************************************************************
		// Attributes
		//*********************************************************************
		private JEditorPane contentPane;
	
		/**
		 * Constructor
		 * @param source The import source
		 */
		ImportSummaryPage(NdMB4DTDecisionGraphSource source)
		{
			// Call superclass constructor
			super(source, NdStrings.getString("MB4DTImportSummaryLabel"));
			
			// Create the main panel
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
	
			// Create a panel for borders
			JPanel contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
						
			// Create the label
			NdLabel headerLabel =
				new NdLabel(NdStrings.getString("MB4DTImportSummaryText"));

			// Create the content pane
			contentPane = new JEditorPane();
			contentPane.setEditable(false);
			
			// Put the pane into a scroll pane
			JScrollPane contentScrollPane = new JScrollPane(contentPane);
	
			// Create the content panel
			contentPanel.add(BorderLayout.NORTH, headerLabel);
			contentPanel.add(BorderLayout.CENTER, contentScrollPane);
			
			add(contentPanel);
		}
		
		/**
		 * The active project's display name; its storage name when the name can't be read.
		 */
		private String getActiveProjectName()
		{
			NdPromProject project =
				getSource().getBuilderContext().getProjectManager().getActiveProject().getProjectObject();
			try {
				return project.getDisplayName();
			}
			catch (NdRomException e) {
				return project.getStorageName();
			}
		}

		/**
		 * Fills in the summary report
		 * @param useTemplate Indicates whether the template or generated
		 * decision graph template is used
		 */
		private void fillReport(boolean useTemplate)
		{
			StringBuffer summaryText = new StringBuffer();
			summaryText.append("<HTML>\n");
			summaryText.append("<HEAD>\n");
			summaryText.append("<TITLE>untitled</TITLE>\n");
			summaryText.append("</HEAD>\n");
			summaryText.append("<B>");
			summaryText.append(NdStrings.formatOne("DecGraphImportReportTitle",
				getActiveProjectName()));
			summaryText.append("</B>");
			summaryText.append("<UL>");
			int strategyCount = 0;
			try
			{
				// Report on the functionals if no template used
				if (useTemplate == false)
				{
					int functionalCount = ((NdMB4DTDecisionGraphSource)getSource()).getFunctionalCount();
					for (int fc = 0; fc < functionalCount; fc++)
					{
						summaryText.append("<LI>");
						summaryText.append(NdStrings.formatOne("DecGraphImportTemplateReport",
							((NdMB4DTDecisionGraphSource)getSource()).getDesiredFunctionalName(fc)));
						summaryText.append("<UL>");
						
						// Report on the arguments
						NdMB4DTDecisionGraphWizardEditContext editContext =
							(NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext();
						summaryText.append("<LI>");
						summaryText.append(NdStrings.formatOne("DecGraphImportArgReport",
							editContext.getInputClassName()));
						summaryText.append("<LI>");
						summaryText.append(NdStrings.formatOne("DecGraphImportRetReport",
							editContext.getOutputClassName()));

						summaryText.append("</UL>");
					}
				}
				
				// Report on the strategies
				strategyCount = ((NdMB4DTDecisionGraphSource)getSource()).getDecisionGraphCount();
				
				for (int sc = 0; sc < strategyCount; sc++)
				{
					summaryText.append("<LI>");
					summaryText.append(NdStrings.formatOne("DecGraphImportInstanceReport",
						((NdMB4DTDecisionGraphSource)getSource()).getDecisionGraphName(sc)));
				}
			}
			catch (Exception e)
			{
				// Shouldn't happen
			}
				
			// Report on the template usage
			if (useTemplate == true)
			{
				// With a template and no selected strategies, the report shows the no-instances
				// line instead of the template name.
				if (strategyCount < 1)
				{
					summaryText.append("<LI>");
					summaryText.append(NdStrings.getString("DecGraphImportNoInstances"));
				}
				else
				{
					summaryText.append("<UL>");
					NdMB4DTDecisionGraphWizardEditContext editContext =
						(NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext();
					summaryText.append("<LI>");
					summaryText.append(NdStrings.formatOne("DecGraphImportExistingTemplate",
						editContext.getTemplateResourceName()));
					summaryText.append("</UL>");
				}
			}
			
			summaryText.append("</UL>");
			summaryText.append("<P>");

			if (useTemplate == false)
			{
				// Report on object model classes
				summaryText.append("<B>");
				summaryText.append(NdStrings.formatOne("DecGraphClassesImportReportTitle",
					getActiveProjectName()));
				summaryText.append("</B>");
				summaryText.append("<UL>");
				summaryText.append("<LI>");
				NdMB4DTDecisionGraphWizardEditContext editContext =
					(NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext();
				summaryText.append(NdStrings.formatOne("ClassesImportClassReport",
					editContext.getInputClassName()));
				
				// Report on the input variables
				summaryText.append("<UL>");
				NdDynObjObject[] variables = editContext.getAllVariables();
				for (int vc = 0; vc < variables.length; vc++)
				{
					NdDynObjObject variable = variables[vc];
					// Inputs and outputs are filtered from the same variable list. A variable that
					// is both input and output appears under both classes.
					if (editContext.isVariableInput(variable) == true)
					{
						String typeName = editContext.getVariableType(variable);
						summaryText.append("<LI>");
						summaryText.append(NdSrlGenStrings.formatWithTwoArgs(
							"mb4dt", "ClassesImportVariableReport", 
							typeName, editContext.getVariableAlias(variable)));
					}
				}
				summaryText.append("</UL>");
				
				// Report on the output class
				summaryText.append("<LI>");
				summaryText.append(NdStrings.formatOne("ClassesImportClassReport",
					editContext.getOutputClassName()));
				
				// Report on the output variables
				summaryText.append("<UL>");
				for (int vc = 0; vc < variables.length; vc++)
				{
					NdDynObjObject variable = variables[vc];
					if (editContext.isVariableOutput(variable) == true)
					{
						String typeName = editContext.getVariableType(variable);
						summaryText.append("<LI>");
						summaryText.append(NdSrlGenStrings.formatWithTwoArgs(
							"mb4dt", "ClassesImportVariableReport", 
							typeName, editContext.getVariableAlias(variable)));
					}
				}
				summaryText.append("</UL>");
			}
				
			summaryText.append("<P>");
			summaryText.append("</HTML>");
			// The content type is set before the text so the report is parsed as HTML rather than
			// shown as plain markup.
			contentPane.setContentType("text/html");
			contentPane.setText(summaryText.toString());
		}

		public void initPage(Object oldPage)
		{
			NdMB4DTDecisionGraphWizardEditContext editContext =
				(NdMB4DTDecisionGraphWizardEditContext)getSource().getEditContext();
			// Whether the report describes an existing template or a generated one depends only on
			// whether the edit context holds a template resource.
			if (editContext.hasTemplateResource() == true)
			{
				// Update the summary to reflect the template name
				fillReport(true);
			}
			else
			{
				fillReport(false);
			}
		}

		public boolean validatePage(Object oldPage)
		{
			return true;
		}

		public void showHelp()
		{
			getSource().getBuilderContext().getHelpLauncher().showHelpTopic("MB4DT4");
		}

		protected boolean isFinishEnabled(Object page, boolean atLast)
		{
			return true;
		}
	}
}
