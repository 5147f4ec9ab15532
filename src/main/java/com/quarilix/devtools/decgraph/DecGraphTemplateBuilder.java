package com.quarilix.devtools.decgraph;

import com.quarilix.engines.rules.RuleDataTypes;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupBindingsDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.decgraph.NdDecGraphDescriptor;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModelFactory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdWrappedRuntimeException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DataDictionary;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.NumericalDecisionKey;
import com.fairisaac.strategy.impl.graph.DefaultEditableTriadKey;
import com.fairisaac.strategy.utils.TriadVariableRange;

import java.util.Vector;

/**
 * Turns a DecisionGraph into a decision graph metaphor template and instance in a PROM project.
 */
public class DecGraphTemplateBuilder {

	/** Can be used to build and return a PROM Template instance */
	public NdPromTemplate createTemplate(
		DecisionGraph decisiongraph,
		NdPromProject ndpromproject) {
		//create an ND metaphor template descriptor
		NdDecGraphDescriptor graferTemplateDescriptor =
			buildDescriptor(decisiongraph);
		//set the decision graph template generator
		NdDecGraphPromTemplateGenerator templateGenerator =
			new NdDecGraphPromTemplateGenerator();
		//generate the PROMTemplate
		return templateGenerator.generateTemplate(
				ndpromproject,
				graferTemplateDescriptor);
	}

	/** Can be used to create and return a metaphor instance derived from the passed in {@link DecisionGraph} 
	 * @param decisiongraph the graph to use to create and return the metaphor instance */
	public NdPromInstance createInstance(
		DecisionGraph decisiongraph,
		NdPromTemplate promtemplate) {
		//generate the instance
		NdPromInstance promInstance = generateAndStoreInstance(promtemplate);
		// The instance is already stored in the project before it is filled from the graph.
		populateInstance(decisiongraph, promInstance);
		return promInstance;
	}

	/** Populates the passed in metaphor instance from the passed in {@link DecisionGraph} 
	 * @param decisiongraph the graph to use to populate the metaphor instance */
	public void populateInstance(
		DecisionGraph decisiongraph,
		NdInstantiation promInstance) {
		//configure the instance based on a specific decision graph
		generateRules(decisiongraph, promInstance);
	}

	/** Adds a display section holding the applet element to the template */
	public void addAppletDisplaySection(
		NdPromTemplate promtemplate,
		String displayWidth,
		String displayHeight,
		boolean showFrame,
		boolean bShowVerticalScrollBar) {
		//create a group section for any advise controls
		NdContentSection adviseDisplaySection =
			new NdContentSection("display");
		NdNamedContent appletElement = new NdNamedContent("dt-applet");
		appletElement.setAttributeValue("height", displayHeight);
		appletElement.setAttributeValue("width", displayWidth);
		NdNamedContent attrElement = new NdNamedContent("attribute");
		NdNamedContent nameElement = new NdNamedContent("attribute-name");
		nameElement.addElement(new NdText("autoWidth"));
		attrElement.addElement(nameElement);
		NdNamedContent valueElement = new NdNamedContent("attribute-value");
		// The autoWidth attribute takes its value from showFrame.
		if (showFrame)
			valueElement.addElement(new NdText("true"));
		else
			valueElement.addElement(new NdText("false"));
		attrElement.addElement(valueElement);
		appletElement.addElement(attrElement);
		adviseDisplaySection.addElement(appletElement);
		//add the section
		promtemplate.addContentSection(adviseDisplaySection);
	}

	/**
	 * Builds one cell group descriptor per non-duplicate decision key, in dictionary order.
	 */
	private NdDecGraphDescriptor buildDescriptor(DecisionGraph decisiongraph) {

		DataDictionary dict = decisiongraph.getDataDictionary();
		NdDecGraphDescriptor graferTemplateDescriptor =
			new NdDecGraphDescriptor();

		graferTemplateDescriptor.setName("tempName");
		graferTemplateDescriptor.setReturnType("void");
		graferTemplateDescriptor.setGraphType(0);
		graferTemplateDescriptor.setDescription("");

		Vector v = new Vector();

		for (int i = 0; i < dict.getDecisionKeys().size(); i++) {

			DecisionKey dk = dict.getDecisionKeyAt(i);

			if (dk.isDuplicate()) {
				// Duplicate decision keys are ignored.

			} else {
				NdDecisionMetaphorCellGroupDescriptor dgcgd =
					new NdDecisionMetaphorCellGroupDescriptor();
				dgcgd.setName(dk.getName());
				dgcgd.setDisplayName(dk.getName());
				// Triad keys are always typed TRIAD, whatever dk.getDataType returns.
				if (dk.isTriadVariable()) {
					dgcgd.setDataType(RuleDataTypes.TRIAD);
					dgcgd.setTriadVariable(true);
				} else {
					dgcgd.setDataType(dk.getDataType());
				}
				// A result key replaces the name and display name set above and is given no id.
				if (dk.isResultKey()) {
					dgcgd.setGroupType(1); //result key
					dgcgd.setName("__ND_ActionGroupName");
					dgcgd.setDisplayName(NdStrings.lookup("Treatment"));
				} else {
					dgcgd.setGroupType(0); //variable
					// The fallback id is the key's position in the dictionary, counting skipped
					// duplicates. With keys at 0, 1 (duplicate) and 2, the ids are "0" and "2".
					if (dk.getID() == null)
						dgcgd.setId(new Integer(i).toString());
					else
						dgcgd.setId(dk.getID().toString());

				} // end else
				if (dk.isVariableCategorical()) {
					CategoricalDecisionKey cdk = (CategoricalDecisionKey) dk;
					if (dk.isResultKey()) {
						// Each row pairs a category name with its numeric id as a string, for
						// example {name, "3"}.
						String[][] resultCatNameMap =
							new String[cdk
								.getAllUniqueCategoryNames()
								.size()
								][2];
						for (int j = 0;
							j < cdk.getAllUniqueCategoryNames().size();
							j++) {
							String key =
								cdk
									.getAllUniqueCategoryNames()
									.get(
									j);
							resultCatNameMap[j][0] = cdk.getCategoryName(key);
							Integer id = new Integer(cdk.getCategoryID(key));
							resultCatNameMap[j][1] = id.toString();
						} // end for
						dgcgd.setResultCategories(resultCatNameMap);
					} else {
						String[] catnames =
							new String[cdk
								.getAllUniqueCategoryNames()
								.size()
								];
						for (int j = 0;
							j < cdk.getAllUniqueCategoryNames().size();
							j++) {
							catnames[j] =
								cdk.getAllUniqueCategoryNames().get(j);
						} // end for j
						dgcgd.setCategoryNames(catnames);
					} //end else (result key)
				} else if (dk.isTriadVariable()) {
					DefaultEditableTriadKey triadkey =
						(DefaultEditableTriadKey) dk;
					dgcgd.setMinValue(
						((TriadVariableRange) (Object) triadkey.getBoundingRange())
							.getMinTriadValue());
					dgcgd.setMaxValue(
						((TriadVariableRange) (Object) triadkey.getBoundingRange())
							.getMaxTriadValue());
				} else { //numerical decision key
					NumericalDecisionKey ndk = (NumericalDecisionKey) dk;

					Double minBound = new Double(ndk.getBoundingRange().getMinValue());
					// An infinite bound leaves the value and its inclusiveness unset, so that side
					// stays open.
					if(minBound.doubleValue() != Double.NEGATIVE_INFINITY){
						dgcgd.setMinInclusive(ndk.getBoundingRange().isMinInclusive());
						dgcgd.setMinValue(formatBound(dk , minBound));
					}
					Double maxBound = new Double(ndk.getBoundingRange().getMaxValue());
					if(maxBound.doubleValue() != Double.POSITIVE_INFINITY){
						dgcgd.setMaxInclusive(ndk.getBoundingRange().isMaxInclusive());
						dgcgd.setMaxValue(formatBound(dk , maxBound));
					}

					// The increment is truncated to an int, so 2.9 becomes "2" and 0.5 becomes
					// "0".
					Number increment = ndk.getIncrementValue();
					if (increment != null) {
						dgcgd.setIncrement(
							Integer.valueOf(increment.intValue()).toString());
					}

				} //end else (numerical decision key)
				dgcgd.setGrouped(false);
				dgcgd.setBindingsDescriptor(
					new NdDecisionMetaphorCellGroupBindingsDescriptor());
				// Add new cell group descriptor to the vector
				v.addElement(dgcgd);

			} //end else
		}

		NdDecisionMetaphorCellGroupDescriptor[] dcgta =
			new NdDecisionMetaphorCellGroupDescriptor[v.size()];
		v.copyInto(dcgta);
		graferTemplateDescriptor.setCellGroupDescriptors(dcgta);

		return graferTemplateDescriptor;
	}

	/**
	 * A "real" key keeps the decimal form, so 5 becomes "5.0". Any other type is truncated, so
	 * 10.7 becomes "10". The int cast saturates at Integer.MAX_VALUE and MIN_VALUE.
	 */
	private String formatBound(DecisionKey dk , double bound){
		String toReturn = null;
		if("real".equals(dk.getDataType())){
			toReturn = Double.valueOf(bound).toString();
		}else{
			toReturn = Integer.valueOf((int)bound).toString();
		}
		return toReturn;
	}
	
	/**
	 * Sets rulesetName to the instance name, loads the instance into a fresh model and converts
	 * the graph into it. Conversion failures are rethrown wrapped.
	 */
	private void generateRules(DecisionGraph decisiongraph, NdInstantiation Instance)
		throws NdWrappedRuntimeException {
		// get the instance name
		String instanceName = Instance.getName();

		// update the ruleSetName field
		NdValuedInstance ruleSetNameVi =
			(NdValuedInstance) ((NdPromInstance) Instance).lookup("rulesetName");
		ruleSetNameVi.setValue(instanceName);

		// create a new model from which to read
		NdDecGraphModel model = NdDecGraphModelFactory.createDecGraphModel();

		// load the instance into the model
		try {
			// Warnings and model errors during loading are dropped so that conversion still runs.
			NdDecGraphModelFactory.setDecGraphInstance(model, Instance);
		} catch (NdMetaphorWarningException e) {
			// ignored
		} catch (NdMetaphorModelException e) {
			// ignored
		}

		// create a graph builder
		NdDecGraphBuilder builder = new NdDecGraphBuilder();
		
		// fill the model from the decision graph
		try {
			builder.convert(decisiongraph, model);
		} catch (Exception e) {
			throw new NdWrappedRuntimeException(e);
		}
	}

	/**
	 * The lock is taken twice, once to generate and once to store, and each section releases it in
	 * finally. Other lock holders can run in between.
	 */
	private NdPromInstance generateAndStoreInstance(NdPromTemplate promTemplate) {
		NdPromProject project = promTemplate.getProject();
		// aquire lock for the UMC transaction
		project.acquireLock();

		NdPromInstance promInstance = null;
		try {
			// generate a default instance based upon the passed in
			// template
			try {
				// Generate the instance.
				promInstance =
					(NdPromInstance) promTemplate.generateInstantiation(
						true,
						true);
			} catch (NdDefaultValueException e) {
				// A default value failure still carries the generated instance, which is used as
				// is.
				promInstance = (NdPromInstance) e.getInstantiationElement();
			} catch (NdTemplateException e) {
				throw new NdWrappedRuntimeException(e);
			}
			try {
				promInstance.initializeAllValues(true);
			} catch (NdInstantiationRuntimeException e) {
				// the instance is stored even if some values could not be initialized
			}
		} finally {
			project.releaseLock();
		}

		// aquire the lock again to store the instance
		project.acquireLock();
		try {
			NdPromProjectUtil.newItem(promInstance, project);
		} catch (NdRomException re) {
			throw new NdWrappedRuntimeException(re);
		} finally {
			// release the UMC transaction to save the instance
			project.releaseLock();
		}
		return promInstance;
	}
}
