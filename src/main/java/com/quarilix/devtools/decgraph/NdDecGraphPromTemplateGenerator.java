package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdDevDecisionGroupBindingDescriptor;
import com.quarilix.engines.rules.CellTypeNames;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.TextContentAttacher;
import com.quarilix.ide.util.NdParameterUIUtil;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderStaticMultiArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.NdDecisionMetaphorBindingDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupBindingsDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.binding.NdMetaphorBindingUtil;
import com.quarilix.template.metaphor.binding.BindingMemberSpec;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.metaphor.decgraph.NdDecGraphDescriptor;
import com.quarilix.template.metaphor.util.generator.NdRecordBasedGenerator;
import com.quarilix.template.metaphor.util.generator.TextFormatter;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.NdPromTextContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContentUtil;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContentImpl;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContentPlaceholder;
import com.quarilix.util.NdGenerator;
import com.quarilix.util.NdMessageFormat;
import com.quarilix.util.NdWrappedRuntimeException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

public class NdDecGraphPromTemplateGenerator {
	/**
	 * Entry point for generator
	 * @param project the target template project
	 * @param metaphor the metaphor itemset to generate code for
	 * @return a new prom template
	 */
	public NdPromTemplate generateTemplate(NdPromProject project, NdDecGraphDescriptor metaphor){
		NdPromTemplate		promTemplate;
		
		// With a null project or metaphor nothing is generated and null is returned.
		if (project == null)
			return null;
		if (metaphor == null)
			return null;
		// Stored before any helper runs, because getProject and parseTemplate read this field.
		this.project = project;
		
		promTemplate = createTemplate();
		// The guid is set before any generation because buildMainRecord and qualifyBindingRefs
		// read metaphor.getGuid() to build cell group refs and qualified binding refs.
		metaphor.setGuid(promTemplate.getReference().toString());
		promTemplate.setIdeName(metaphor.getName());
		
		// add parameter contents
		addParameterContents(promTemplate);
		
		// add subtemplates for each cell group
		addCellGroupTemplates(promTemplate, metaphor);
		
		// add providers
		addProviders(promTemplate, metaphor);
		
		// generate and merge main template
		mergeMainTemplate(promTemplate, metaphor);
		
		// return the result
		return promTemplate;
	}
	
	/**
	 * Return the project.
	 */
	private NdPromProject getProject(){
		return project;
	}
	
	/**
	 * Return a new prom template.
	 */
	private NdPromTemplate createTemplate(){
		NdPromTemplate		promTemplate = null;
		
		try {
			promTemplate = new NdPromTemplate(
				16,
				14,
				false,
				getProject());
		} catch (NdRomException e){
			// The checked repository exception is rethrown unchecked, so generateTemplate declares
			// no checked exceptions.
			throw new NdRomRuntimeException(e);
		}
		return promTemplate;
	}
	
	/**
	 * Add the input and output parameter contents.
	 */
	private void addParameterContents(NdPromTemplate template){
		NdPromSrlRulesetContentImpl	rulesetContent = (NdPromSrlRulesetContentImpl)
																template.getEntityContent();
		NdPromSrlParameterContent		inputContent = NdPromSrlConstructContentFactory.newSrlParameterContent(),
												outputContent = NdPromSrlConstructContentFactory.newSrlParameterContent();

		// initialize the input parameter content
		inputContent.setNameContent(NdPromTextContentFactory.newTextContent(
														NdStrings.lookup("TemplateParameterInputName")));
		inputContent.setSrlGenericTypeContent(NdPromSrlGenericTypeContentUtil.convertFromString(
													  NdStrings.lookup("TemplateParameterInputType")));
		
		// initialize the output parameter content
		outputContent.setNameContent(NdPromTextContentFactory.newTextContent(
														NdStrings.lookup("TemplateParameterOutputName")));
		outputContent.setSrlGenericTypeContent(NdPromSrlGenericTypeContentUtil.convertFromString(
													  NdStrings.lookup("TemplateParameterOutputType")));
		
		// add them to the template
		rulesetContent.insertSrlParameterContentAt(inputContent, 0);
		// Input goes in at index 0 before output goes in at index 1. Reversing the inserts would
		// change the parameter order.
		rulesetContent.insertSrlParameterContentAt(outputContent, 1);
	}
	
	/**
	 * Construct XML fragments which declare all of the templates which will be needed to
	 * implement the specified metaphor.  Each XML fragment is the full definition of a
	 * single template.  Load each one of these and add it to the template library we're
	 * building.
	 */
	private void addCellGroupTemplates(NdPromTemplate promTemplate, NdDecGraphDescriptor metaphor){
		Vector						xmlWizards = new Vector();
		
		// process each cell group
		for (int i = 0; i < metaphor.getCellGroups().length; i ++){
			NdDecisionMetaphorCellGroupDescriptor		cellGroup = metaphor.getCellGroups()[i];
			
			// The static bindings must be added first, because buildWizardTemplates builds one
			// wizard template per binding found on the cell group.
			addStaticBindings(cellGroup);
			xmlWizards.addElement(buildWizardTemplates(promTemplate, cellGroup));
		}
		wrapAndLoadTemplates(promTemplate, xmlWizards);
	}
	
	/**
	 * Add static bindings for all binding types which can be covered by a template for the
	 * bindings for this cell group.
	 * 	1. Determine all possible binding types for the cell group's type.
	 * 	2. Iterate over the possible binding types.  For each one that can be covered by a template
	 * 		add it to the list of bindings.
	 */
	private void addStaticBindings(NdDecisionMetaphorCellGroupDescriptor cellGroup){
		// These are the candidate binding names for the group's type and role. isBindingIncluded
		// filters them.
		String[]							possibleBindings = BindingUtils.listBindingValues(cellGroup.getType(),
																												isAction(cellGroup),
																												false, null, 1,
																												false, true);
		NdDecisionMetaphorCellGroupBindingsDescriptor	cellGroupBindings = cellGroup.getBindings();

		for (int i = 0; i < possibleBindings.length; i ++){
			if (isBindingIncluded(cellGroup, possibleBindings[i])){
				NdDecisionMetaphorBindingDescriptor		binding =
															new NdDecisionMetaphorBindingDescriptor();
				
				binding.setRef(possibleBindings[i]);
				// The binding type is switched to "static" only when at least one binding is
				// included. Bindings are appended, so running this twice on the same descriptor
				// adds duplicates.
				cellGroupBindings.setBindingType("static");
				cellGroupBindings.addBinding(binding);
			}
		}
	}
	
	/**
	 * Return true if the specified binding should be added to the cell group's bindings.  This
	 * test determines which binding types the ITG supports.  The binding must be explicitly
	 * included in one of the following tests.
	 */
	private boolean isBindingIncluded(NdDecisionMetaphorCellGroupDescriptor cellGroup,
																		String binding){
		
		// condition cell groups
		if (isCondition(cellGroup)){
			String								type = cellGroup.getType();
			
			// for range types, include only range-related bindings
			if (CellTypeNames.rangeType.equals(type) || CellTypeNames.exclusiveRangeType.equals(type)){
				if (!"Greater than or equal to".equals(binding) &&
					!"Less than".equals(binding) &&
					!("Include exclude range".equals(binding)) &&
					!"Greater than".equals(binding) &&
					!"Less than or equal to".equals(binding) &&
					!"Exclude include range".equals(binding))
					return false;
				return true;
			}
			
			// for enumeration types with a value list, include only "Equals one of"; otherwise
			// include every binding
			if (CellTypeNames.enumerationType.equals(type)){
				if (hasValueList(cellGroup)){
					if ("Equals one of".equals(binding))
						return true;
					return false;
				}
				return true;
			}
			
			// except for the above binding types, nothing else is supported
			return false;
		}
		
		// for action cell groups
		
		// support only assignment
		if ("Assignment".equals(binding))
			return true;
		return false;
	}
	
	/**
	 * Return true if this cell group has a value list defined.
	 */
	private boolean hasValueList(NdDecisionMetaphorCellGroupDescriptor cellGroup){
		// Both a null list and an empty list count as having no value list.
		if (cellGroup.getValueList() == null || cellGroup.getValueList().length == 0)
			return false;
		return true;
	}
	
	/**
	 * Return true if the specified cell group is for the action role.
	 */
	private boolean isAction(NdDecisionMetaphorCellGroupDescriptor cellGroup){
		return cellGroup.getRole() == 1;
	}
	
	/**
	 * Return true if the specified cell group is for the condition role.
	 */
	private boolean isCondition(NdDecisionMetaphorCellGroupDescriptor cellGroup){
		return cellGroup.getRole() == 0;
	}

	/**
	 * Return true if this cell group has boundaries
	 */
	private boolean hasBoundaries(NdDecisionMetaphorCellGroupDescriptor cellGroup){
		// A bound that is an empty string counts as absent.
		if (cellGroup.getLowerBound() != null && cellGroup.getLowerBound().length() > 0)
			return true;
		if (cellGroup.getUpperBound() != null && cellGroup.getUpperBound().length() > 0)
			return true;
		return false;
	}
	
	/**
	 * Return a string which qualifies the specified binding reference with the metaphor guid.
	 */
	private String qualifiedBindingRef(NdDecisionMetaphorCellGroupDescriptor cellGroup, String binding){
		return cellGroup.getMetaphor().getGuid() + "." + templateNameFor(cellGroup, binding);
	}
	
	/**
	 * Return a SRL string which uniquely identifies a template for the specified binding for
	 * the specified cell group.
	 */
	private String templateNameFor(NdDecisionMetaphorCellGroupDescriptor cellGroup, String binding){
		// Index 0 is the input or output root and index 1 is the column root, as built by
		// buildMemberSpecs.
		BindingMemberSpec[]			bindingRoots = buildMemberSpecs(cellGroup);
		// The name has the form <root0 srl>_<root1 srl>_<binding>, and the binding name is kept
		// with its spaces (for example "..._Less than"). applyProviderToParameters relies on this
		// exact string to find the template generated under templateNameKey.
		return bindingRoots[0].getSrl() + "_" + bindingRoots[1].getSrl() + "_" + binding;
	}
	
	/**
	 * Return the two root members for a binding template for the specified cell group.
	 */
	private BindingMemberSpec[] buildMemberSpecs(NdDecisionMetaphorCellGroupDescriptor cellGroup){
		BindingMemberSpec[]						result = new BindingMemberSpec[2];

		// first member will be input or output
		result[0] = new BindingMemberSpec();
		// Condition groups are rooted at the input parameter and action groups at the output
		// parameter. These match the names and types inserted by addParameterContents.
		if (isCondition(cellGroup)){
			result[0].setName(NdStrings.lookup("TemplateParameterInputName"));
			result[0].setType(NdStrings.lookup("TemplateParameterInputType"));
		} else {
			result[0].setName(NdStrings.lookup("TemplateParameterOutputName"));
			result[0].setType(NdStrings.lookup("TemplateParameterOutputType"));
		}
		result[0].setCount(1);
		
		// second member will be the column
		result[1] = new BindingMemberSpec();
		result[1].setName(cellGroup.getLabel());
		result[1].setType(cellGroup.getType());
		result[1].setCount(1);
		
		// return results
		return result;
	}
	
	/**
	 * Build a vector of XML wizard templates which can be merged into a template library.   Add
	 * any that are needed to support this cell group and binding list.  Nothing is built for
	 * dynamic bindings.
	 */
	private Vector buildWizardTemplates(NdPromTemplate promTemplate, NdDecisionMetaphorCellGroupDescriptor cellGroup)
	 throws NdMetaphorModelException {
		Vector 					wizardTemplates = new Vector();
		
		// bail early for dynamic bindings
		if (cellGroup.isDynamicBindings())
			return wizardTemplates;
		
		// collect data common to all wizard templates
		String							metaphorGuid = BindingUtils.getTemplateGuid(promTemplate);
		NdDecisionMetaphorCellGroupBindingsDescriptor
										cellGroupBindings = cellGroup.getBindings();
		
		// process each binding.  Create a wizard template for each one, collecting the entire
		// set in wizardTemplates
		for (int i = 0; i < cellGroupBindings.getBindings().length; i ++){
			String					bindingName = cellGroupBindings.getBindings()[i].getRef();
			GeneratorRecord 	templateRecord = buildWizardRecord(cellGroup, bindingName);
			// An unrecognized binding throws here, before any text is generated.
			String					wizardTemplateName = chooseWizardTemplate(bindingName, isAction(cellGroup));
			
			// These three keys are added after buildWizardRecord and apply to every wizard
			// template generated for the metaphor.
			templateRecord.putString(metaphorGuidKey, metaphorGuid);
			templateRecord.putBoolean(isDecisionGraphKey, true);
			templateRecord.putString(rangeToKey, NdStrings.lookup("RangeTo"));
			wizardTemplates.addElement(generateWizardText(wizardTemplateDir, wizardTemplateName, templateRecord));
		}
		return wizardTemplates;
	}
	
	/**
	 * Return a dictionary in the format needed to generate the template for the specified
	 * binding of cellGroup.
	 */
	private GeneratorRecord buildWizardRecord(NdDecisionMetaphorCellGroupDescriptor cellGroup, String bindingName)
	 throws NdMetaphorModelException {
		NdMetaphorBindingUtil.BindingTypeProperties	bindingProps = BindingUtils.getBindingTypeProperties(bindingName);
		GeneratorRecord 					templateRecord = new GeneratorRecord();
		GeneratorRecord					bindingRecords[];
		BindingMemberSpec					bindingRoots[] = null;
		
		templateRecord.putBoolean(isImportingRequiredKey, false);

		// resolve some data in advance
		String srlType = cellGroup.getType();
		templateRecord.putString(srlTypeKey, srlType);
		
		// define the members
		bindingRoots = buildMemberSpecs(cellGroup);
		bindingRecords = new GeneratorRecord[bindingRoots.length];
		for (int k = 0; k < bindingRoots.length; k ++){
			bindingRecords[k] = new GeneratorRecord();
			bindingRecords[k].putString(memberSrlKey, bindingRoots[k].getSrl());
			bindingRecords[k].putString(openBracketKey, bindingRoots[k].getOpenBracket());
			bindingRecords[k].putString(closeBracketKey, bindingRoots[k].getCloseBracket());
			bindingRecords[k].putString(argSeparatorKey, bindingRoots[k].getArgSeparator());
			// Members are emitted with no arguments, so each root is a plain member reference.
			bindingRecords[k].putRecords(memberArgsKey, new GeneratorRecord[0]);
		}
		templateRecord.putRecords(membersKey, bindingRecords);
		
		// collection type
		templateRecord.putBoolean(isQuantifiedExpressionKey, false);
		
		// put in something to supply the expression quotes for the current type
		String toDelimiter = NdDevDecisionGroupBindingDescriptor.getQuoteDelimiter(srlType);
		// The same quote delimiter opens and closes literals of this type.
		templateRecord.putString(openDelimiterKey, toDelimiter);
		templateRecord.putString(closeDelimiterKey, toDelimiter);
		
		// if there are suboperators, collect them
		String tempOp1 = bindingProps.getOperator1(),
				 tempOp2 = bindingProps.getOperator2();

		if (tempOp1 != null)
			templateRecord.putString(operator1Key, tempOp1);
		if (tempOp2 != null)
			templateRecord.putString(operator2Key, tempOp2);

		// for loop evaluation we only have Equals.  Save that fact
		templateRecord.putBoolean(isEqualsLoopBindingKey, "Equals one of".equals(bindingName));
		
		// record the operator text to display
		if (tempOp1 != null){
			// by default show the first operator
			String operator1Display = tempOp1;
			
			// equality, assignment and loop bindings display no operator
			if (tempOp1 != null){
				// Equality, assignment and loop bindings show an empty operator, which also makes
				// hasNonEmptyOperator1 false. When operator1 is null, neither display key is set.
				if ("Equal to".equals(bindingName) ||
					 "Assignment".equals(bindingName) ||
					 "Equals one of".equals(bindingName))
					operator1Display = "";
			}
			templateRecord.putBoolean(hasNonEmptyOperator1Key, !operator1Display.equals(""));
			templateRecord.putString(operator1DisplayKey, operator1Display);
		}
		
		// put in a string which means is not applicable 
		String NADisplayText = NdStrings.lookup("NATemplateDisplayText");
		templateRecord.putString(naDisplayTextKey, NADisplayText);
		
		// indicate not used
		templateRecord.putString(displayIntroLabelKey, "");
		
		// put in a value so if we need to display text we can and if we need to display a
		// return action prompt we can
		templateRecord.putBoolean(isActionKey, isAction(cellGroup));
		templateRecord.putBoolean(isReturnActionKey, false);
		
		// puts in a value so we can be referred to
		templateRecord.putString(templateNameKey, templateNameFor(cellGroup, bindingName));
		String templateDisplayName = bindingProps.getTemplateDisplayName();
		// srlType is passed as the single format argument when the display name is marked as
		// formatted.
		if (bindingProps.isTemplateDisplayNameFormatted()) {
			templateDisplayName = NdMessageFormat.format(templateDisplayName, new String[] { srlType });
		}
		templateRecord.putString(templateDisplayNameKey, templateDisplayName);
		
		// range operators display text, if any
		String rangeOpDisplay = bindingProps.getRangeOperatorsDisplay();
		if (rangeOpDisplay != null){
			templateRecord.putString(rangeOperatorsDisplayKey, rangeOpDisplay);
		}
		
		return templateRecord;
	}

	/**
	 * Return the name of the wizard template file that will generate code for the specified
	 * binding type and direction.  Throw if the binding type isn't recognized.
	 */
	private String chooseWizardTemplate(String bindingName, boolean isAction)
			throws NdMetaphorModelException {
		NdMetaphorBindingUtil.BindingTypeProperties	bindingProps = BindingUtils.getBindingTypeProperties(bindingName);
		String							tempOp1 = bindingProps.getOperator1(),
												tempOp2 = bindingProps.getOperator2();

		// if this is unspecified or a negation method, use the right template.
		if (BindingUtils.isNaBinding(bindingName))
			return "NACodeTemplate.xml";
		
		// process general assignment values for action cells
		if (isAction){
			// "Assignment" maps to the assignment template only for action groups. For condition
			// groups it falls through to the operator rules.
			if ("Assignment".equals(bindingName))
				return "AssignmentActionTemplate.xml";
		}
		if ("Return".equals(bindingName))
			return "ReturnCodeTemplate.xml";
		
		// cases intended for both formal and condition categories.  If the srl is set use it.
		if ("Srl".equals(bindingName))
			return "RawSrlCodeTemplate.xml";
		if ("MethodAction".equals(bindingName) || "MethodReturn".equals(bindingName))
			return "ActionMethodCallTemplate.xml";
		
		// binary-ready bindings
		if (tempOp1 != null && tempOp2 == null)
			return "SingleOperandTemplate.xml";
		
		// bindings that need range template
		if (tempOp1 != null && tempOp2 != null)
			return "RangeCodeTemplate.xml";
		
		throw new NdMetaphorModelException(NdStrings.lookup("UnknownBindingType"));
	}
	
	/**
	 * Using the specified template, generate a string.
	 */
	private String generateWizardText(String dirName, String templateFileName, GeneratorRecord data){
		NdRecordBasedGenerator			generator = new NdRecordBasedGenerator();
		String								result = null;
		
		generator.setGeneratorPrefix(generatorPrefix);
		// Text formatted under the name "xml" gets XML escaping from XmlEscapingFormatter.
		generator.registerTextFormatter("xml", new XmlEscapingFormatter());
		try {
			result = generator.generate(dirName, templateFileName, data);
		} catch (IOException e){
			throw new NdWrappedRuntimeException(e.getCause());
		}
		// Only the first recorded generator exception is rethrown, and the remaining ones are
		// dropped.
		NdGenerator.GeneratorException exceptions[] = generator.getExceptions();
		if (exceptions.length > 0)
			throw new NdWrappedRuntimeException(exceptions[0].getException());
		return result;
	}
	
	/**
	 * Wrap the specified wizard templates in a template library and load them into the target template
	 */
	private void wrapAndLoadTemplates(NdPromTemplate promTemplate, Vector templates){
		StringBuffer									xmlLibrary = new StringBuffer();
		
		// merge all of the xml definitions into the string buffer
		for (int i = 0; i < templates.size(); i ++){
			// Each element is the vector of XML fragments for one cell group. Fragments are
			// concatenated in cell group order and binding order.
			Vector				subtemplates = (Vector) templates.elementAt(i);
			
			for (int j = 0; j < subtemplates.size(); j ++){
				String			xmlDefinition = (String) subtemplates.elementAt(j);
				
				xmlLibrary.append(xmlDefinition);
			}
		}
		// don't process if there are no xml templates yet (dynamic bindings)
		if (xmlLibrary == null || xmlLibrary.length() <= 0)
			return;
		
		// wrap the whole thing in a template
		StringBuffer									wrappedLibrary = new StringBuffer();
		
		// The fragments are wrapped in one synthetic template so they can be parsed together. Only
		// the wrapper's child templates are added, not the wrapper itself.
		wrappedLibrary.append("<?xml version='1.0' encoding='UTF-8'?>\n");
		wrappedLibrary.append("<template name='WrapperTemplateForGeneration'>\n<family>Project Items Template</family>\n");
		wrappedLibrary.append(xmlLibrary);
		wrappedLibrary.append("</template>\n");
		addLoadedTemplates(wrappedLibrary.toString(), promTemplate);
	}
	
	/**
	 * Parse the specified template library definition and call addTemplate for each contained template
	 * in promTemplate.  This is typically used by a generator to incorporate construct templates
	 * into a new parent template.
	 */
	private void addLoadedTemplates(String xmlDefinition, NdPromTemplate promTemplate){
		// The parse result is cast to NdStructuredTemplate, so the wrapped XML must parse as a
		// structured template.
		NdTemplate							subtemplates[] = parseTemplate(xmlDefinition, promTemplate).getTemplates();

		// add all contained templates to this collection
		for (int i = 0; i < subtemplates.length; i ++)
			promTemplate.addTemplate(subtemplates[i]);
	}
	
	/**
	 * Parse and return the specified xml string.  This method collects a bunch of exceptions
	 * into a single ITG-specific one.
	 */
	private NdStructuredTemplate parseTemplate(String xmlDefinition, NdPromTemplate promTemplate){
		NdTemplateManager					templateManager = project.getTemplateManager();
		TemplateParser						parser = new TemplateParser(templateManager);
		NdStructuredTemplate				template = null;

		try {
			template = (NdStructuredTemplate) parser.parse(xmlDefinition);
		} catch (NdInvalidTemplateException e){
			throw new NdMetaphorModelException(e.createMessage());
		} catch (NdTemplateException e){
			throw new NdMetaphorModelException(e.getMessage());
		}
		return template;
	}
	
	/**
	 * Add providers and assign them to parameters in promTemplate.  The providers are one
	 * per cell group.
	 */
	private void addProviders(NdPromTemplate promTemplate, NdDecGraphDescriptor metaphor){
		NdDecisionMetaphorCellGroupDescriptor			cellGroups[] = metaphor.getCellGroups();
		
		for (int i = 0; i < cellGroups.length; i ++){
			NdRepositoryItemReference						definingTemplateRef = null;
			NdProviderArg										srlArgs[] = new NdProviderStaticSingleArg[0];
			
			// check value list first
			if (hasValueList(cellGroups[i])){
				definingTemplateRef = addValueListProvider(promTemplate, cellGroups[i]);
			} else if (isAction(cellGroups[i])){
				definingTemplateRef = addMappedValuesProvider(promTemplate, cellGroups[i]);
			} else {
				// check boundaries
				if (hasBoundaries(cellGroups[i])){
					definingTemplateRef = getBuiltinTemplateReference(promTemplate, cellGroups[i]);
					srlArgs = buildBoundArgs(cellGroups[i]);
				}
				// mark spaces as valid values for this cell group
				if (cellGroups[i].isSpaceValid()){
					// The array is grown by one so that "space-is-valid" follows any bound
					// arguments. For example, lower and upper bounds give three arguments.
					NdProviderArg		newSrlArgs[] = new NdProviderArg[srlArgs.length + 1];
					
					for (int j = 0; j < srlArgs.length; j ++)
						newSrlArgs[j] = srlArgs[j];
					newSrlArgs[srlArgs.length] = new NdProviderStaticSingleArg(
							"space-is-valid", "true");
					srlArgs = newSrlArgs;
				}
			}
			if (definingTemplateRef != null)
				applyProviderToParameters(promTemplate, cellGroups[i], srlArgs, definingTemplateRef);
		}
	}
	
	/**
	 * Add a value list provider for the values in the specified cell group to promTemplate.  Return
	 * the newly-added template's reference.
	 */
	private NdRepositoryItemReference addValueListProvider(NdPromTemplate promTemplate,
																		 NdDecisionMetaphorCellGroupDescriptor cellGroup){
		NdPromProvider										provider = new NdPromProvider(
															147, getProject());
		NdProviderStaticSingleArg						arguments[] = buildValueListArgs(cellGroup);
		
		for (int i = 0; i < arguments.length; i ++){
			provider.addArgument(arguments[i]);
		}
		promTemplate.addTemplate(provider);
		// The provider's IDE name is the cell group label followed by the localized "ValueList"
		// suffix.
		provider.setIdeName(cellGroup.getLabel() + NdStrings.lookup("ValueList"));
		return provider.getReference();
	}
	
	/**
	 * Return a list of arguments needed to represent the valid values for cellGroup.
	 */
	private NdProviderStaticSingleArg[] buildValueListArgs(NdDecisionMetaphorCellGroupDescriptor cellGroup){
		Vector						arguments = new Vector();
		
		// The first argument is the type, followed by one "element" argument per value in list
		// order. This is called only when hasValueList holds, so the list is non-null.
		arguments.addElement(new NdProviderStaticSingleArg("type", cellGroup.getType()));
		
		// fill in the values
		String						values[] = cellGroup.getValueList();
		for (int i = 0; i < values.length; i ++)
			arguments.addElement(new NdProviderStaticSingleArg("element", values[i]));
		
		// convert to an array and return
		NdProviderStaticSingleArg			result[] = new NdProviderStaticSingleArg[arguments.size()];

		arguments.copyInto(result);
		return result;
	}
	
	/**
	 * Add a mapped values list provider for the values in the specified cell group to
	 * promTemplate.  Return the newly-added template's reference.
	 */
	private NdRepositoryItemReference addMappedValuesProvider(NdPromTemplate promTemplate,
			NdDecisionMetaphorCellGroupDescriptor cellGroup) {
		NdPromProvider provider = new NdPromProvider(144,
				getProject());
		
		provider.setProviderName("com.quarilix.template.engine.provider.NdMappedValuesListProvider");

		NdProviderStaticMultiArg arguments[] = buildMappedValueArgs(cellGroup);
		for (int i = 0; i < arguments.length; i++)
			provider.addArgument(arguments[i]);

		promTemplate.addTemplate(provider);
		provider.setIdeName(cellGroup.getLabel() + NdStrings.lookup("ValueList"));
		return provider.getReference();
	}

	/**
	 * Return a list of arguments needed to represent the valid values for cellGroup.
	 */
	private NdProviderStaticMultiArg[] buildMappedValueArgs(NdDecisionMetaphorCellGroupDescriptor cellGroup) {
		Vector arguments = new Vector();
		String entries[][] = cellGroup.getValueEntries();
		for (int i = 0; i < entries.length; i++){
			NdProviderStaticSingleArg args[] = new NdProviderStaticSingleArg[2];
			
			// Each entry needs at least two strings: index 0 is the key and index 1 the info text.
			args[0] = new NdProviderStaticSingleArg("keyValue", entries[i][0]);
			args[1] = new NdProviderStaticSingleArg("infoValue", entries[i][1]);
			arguments.add(new NdProviderStaticMultiArg("entry", args));
		}
		NdProviderStaticMultiArg result[] = new NdProviderStaticMultiArg[arguments.size()];

		arguments.copyInto(result);
		return result;
	}

	/**
	 * For the specified cell group return a reference to the built-in template for its type.
	 */
	private NdRepositoryItemReference getBuiltinTemplateReference(NdPromTemplate promTemplate,
																					  NdDecisionMetaphorCellGroupDescriptor cellGroup){
		NdValuedTemplate					builtinTemplate = promTemplate.getManager().getBuiltinTemplate(
																	builtinTypeId(cellGroup.getType()));
		return builtinTemplate.getReferenceFromTemplate(builtinTemplate);
	}
	
	/**
	 * Return a builtin type constant suitable for use with the specified srl type name.
	 */
	private int builtinTypeId(String typeName){
		int							guidId = 0;
		
		if (typeName.equals("integer"))
			guidId = 2;
		else
			if (typeName.equals("real"))
				guidId = 4;
			else
				if (typeName.equals("string"))
					guidId = 39;
		// Type names other than "integer", "real" and "string" map to 0.
		return guidId;
	}
	
	/**
	 * Return an arg list with the contents provider args for cellGroup.
	 */
	private NdProviderStaticSingleArg[] buildBoundArgs(NdDecisionMetaphorCellGroupDescriptor cellGroup){
		Vector						args = new Vector();
		
		// only add if present
		if (cellGroup.getLowerBound() != null)
			args.addElement(new NdProviderStaticSingleArg("lower-bound", cellGroup.getLowerBound()));
		if (cellGroup.getUpperBound() != null)
			args.addElement(new NdProviderStaticSingleArg("upper-bound", cellGroup.getUpperBound()));
		
		// conver to an array and return
		NdProviderStaticSingleArg			result[] = new NdProviderStaticSingleArg[args.size()];
		args.copyInto(result);
		return result;
	}
	
	/**
	 * For each binding of cellGroup, look up the generator-built template for it and set the
	 * defining template and override arguments of its instantiable parameters.
	 */
	private void applyProviderToParameters(NdPromTemplate promTemplate, NdDecisionMetaphorCellGroupDescriptor cellGroup,
													  NdProviderArg srlArgs[], NdRepositoryItemReference definingTemplateRef){
		NdDecisionMetaphorCellGroupBindingsDescriptor
										bindings = cellGroup.getBindings();
		
		for (int i = 0; i < bindings.getBindings().length; i ++){
			// The ref is still unqualified here because qualifyBindingRefs has not yet run. The
			// name therefore matches the one buildWizardRecord stored under templateNameKey.
			String					templateName = templateNameFor(cellGroup, bindings.getBindings()[i].getRef());
			NdPromTemplate 	generatedTemplate = (NdPromTemplate) promTemplate.lookupTemplateByInternalLocation(
										NdLocationFactory.createLocation(templateName));
			NdTemplateParameter[]
									tempParams = generatedTemplate.getInstantiableParameters();
			
			for (int j = 0; j < tempParams.length; j ++){
				tempParams[j].setTemplateReference(definingTemplateRef);
				tempParams[j].setOverrideArguments(srlArgs);
				
				// update the repeat type for condition value lists: the list that replaces the
				// parameter takes its place in the generated template
				if (hasValueList(cellGroup) && !isAction(cellGroup)){
					NdAbstractParameter	updated = NdParameterUIUtil.getUpdatedRepeatType(tempParams[j],
						NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE, NdParameterUIUtil.REPEAT_TYPE_ONE_OR_MORE, false);
					if (updated != null){
						int			index = Arrays.asList(generatedTemplate.getParameters()).indexOf(tempParams[j]);
						generatedTemplate.removeParameter(tempParams[j]);
						generatedTemplate.insertParameterAt(updated, index);
					}
				}
			}
		}
	}
	
	/**
	 * Merge the main template library generated from metaphor into promTemplate.  Get the
	 * xml fragment, parse it into a template and merge in the parameters and templates.
	 */
	private void mergeMainTemplate(NdPromTemplate promTemplate, NdDecGraphDescriptor metaphor){

		// qualify the binding refs in the metaphor with the metaphor guid and template name
		qualifyBindingRefs(metaphor);

		// add the metaphor's descriptor as content to promTemplate
		NdContentSection						contentSection = new NdContentSection("decgraph");
		promTemplate.addContentSection(contentSection);
		addDescriptorContent(contentSection, metaphor);
		
		// generate the main template and remove any parameters from promTemplate that aren't going to be
		// taken over as a control parameter
		NdStructuredTemplate 					mainTemplate = generateMainTemplate(promTemplate, metaphor);
		
		// Control parameters are kept only when they are the entity properties parameter or a
		// properties provider. Every other parameter is dropped and replaced by the main
		// template's parameters.
		NdAbstractParameter						params[] = promTemplate.getParameters();
		for (int i = 0; i < params.length; i ++){
			if (isRemovableParameter(params[i]))
				promTemplate.removeParameter(params[i]);
		}
		
		// pick up the parameters from the main template
		params = mainTemplate.getParameters();
		for (int i = 0; i < params.length; i ++){
			promTemplate.addParameter(params[i]);
		}
		
		// pick up sub-templates from the main template.  These will replace ones which are
		// already defined
		NdTemplate								subtemplates[] = mainTemplate.getTemplates();
		for (int i = 0; i < subtemplates.length; i ++){
			NdTemplate							existingTemplate;
			
			// A subtemplate with the same internal location, including a wizard template added
			// earlier, is removed first so the main template's version replaces it.
			if ((existingTemplate = promTemplate.lookupTemplateByInternalLocation(subtemplates[i].getInternalLocation())) != null)
				promTemplate.removeTemplate(existingTemplate);
			promTemplate.addTemplate(subtemplates[i]);
		}
		
		// insert the cases placeholder at the start of the ruleset
		NdPromSrlRulesetItemContentPlaceholder			placeholderContent = new NdPromSrlRulesetItemContentPlaceholder("cases", true);
		NdPromSrlRulesetContent									rulesetContent = (NdPromSrlRulesetContent) promTemplate.getEntityContent();

		// Inserting at index 0 places the cases placeholder ahead of every existing ruleset item.
		rulesetContent.insertSrlRulesetItemContentAt(placeholderContent, 0);
		return;
	}
	
	/**
	 * For each binding in metaphor (assigned to cell groups) construct a qualified reference
	 * that can be inserted directly into the template's content.  These take the form
	 * metaphorGuid<period>templateName.
	 */
	private void qualifyBindingRefs(NdDecGraphDescriptor metaphor){
		NdDecisionMetaphorCellGroupDescriptor			cellGroups[] = metaphor.getCellGroups();
		
		// each cell group
		for (int i = 0; i < cellGroups.length; i ++){
			NdDecisionMetaphorBindingDescriptor				bindings[] = cellGroups[i].getBindings().getBindings();
			
			// each binding for that cell group
			for (int j = 0; j < bindings.length; j ++){
				// The descriptor is modified in place. A second call would qualify refs that are
				// already qualified. Example: guid G and ref "Less than" become
				// "G.<root0>_<root1>_Less than".
				bindings[j].setRef(qualifiedBindingRef(cellGroups[i], bindings[j].getRef()));
			}
		}
	}
	
	/**
	 * Return the main template generated from metaphor.
	 */
	private NdStructuredTemplate generateMainTemplate(NdPromTemplate promTemplate, NdDecisionMetaphorDescriptor metaphor){
		NdStructuredTemplate			template;
		String								templateText;
		GeneratorRecord					templateRecord = buildMainRecord(metaphor);
		
		// Put in a blank value for the extra content
		templateRecord.putString(extraContentKey, "");
		
		// set the metaphor name to the metaphor's name with the instance suffix
		templateRecord.putString(metaphorNameAttrKey, metaphor.getName() + "_" + NdStrings.lookup("Instance"));
		
		String										templateFileDir = templateDirectory;
		String										templateFileName = mainTemplateFile;
		
		templateText = generateWizardText(templateFileDir, templateFileName, templateRecord);
		template = parseTemplate(templateText, promTemplate);
		return template;
	}
	
	/**
	 * Return a GeneratorRecord filled with the values needed to construct the main template
	 * that implements this metaphor.
	 */
	private GeneratorRecord buildMainRecord(NdDecisionMetaphorDescriptor metaphor){
		GeneratorRecord	record = new GeneratorRecord();
		
		// load in kind flags. Load all five kinds so they can be selectively suppressed by the template
		record.putBoolean(isDecisionTableKey, metaphor.getKind() == 1);
		record.putBoolean(isDecisionTreeKey, metaphor.getKind() == 0);
		record.putBoolean(isDecisionJSTreeKey, metaphor.getKind() == 6);
		record.putBoolean(isDecisionGraphFlagKey, metaphor.getKind() == 5);
		record.putBoolean(isScoreModelKey, metaphor.getKind() == 2);
		
		// load in metaphor level items
		record.putString(metaphorGuidAttrKey, metaphor.getGuid());
		record.putString(metaphorNameKey, metaphor.getName());
		record.putString(returnTypeKey, metaphor.getReturnType());
		record.putString(executionModeKey, metaphor.getExecutionMode());
		
		// load in a value that indicates whether we generate static bindings, or not
		boolean						dynamicMetaphorEnabled = BindingUtils.isDynamicKind(metaphor.getKind());
		record.putBoolean(isDynamicMetaphorEnabledKey, dynamicMetaphorEnabled);
		
		// put in each cell group
		NdDecisionMetaphorCellGroupDescriptor					cellGroups[] = metaphor.getCellGroups();
		GeneratorRecord 											cellGroupRecords[] = new GeneratorRecord[cellGroups.length];
		
		for (int i = 0; i < cellGroups.length; i ++){
			NdDecisionMetaphorCellGroupDescriptor			cellGroup = cellGroups[i];
			GeneratorRecord 										cellGroupRecord = new GeneratorRecord();
			
			cellGroupRecords[i] = cellGroupRecord;
			cellGroupRecord.putString(groupNameKey, cellGroup.getName());
			
			// dynamic bindings suppresses binding specs in this cell group
			if (dynamicMetaphorEnabled)
				cellGroupRecord.putBoolean(isStaticBindingsKey, !cellGroup.isDynamicBindings());
			
			// construct group Id and group reference
			String					cellGroupIdPrefix = isAction(cellGroup) ? "ACTN_" : "COND_";
			String					cellGroupId, cellGroupRef;
			
			// Example: an action group named Rate gives the ID "CG_ACTN_Rate" and the ref
			// "<guid>.CG_ACTN_Rate".
			cellGroupId = "CG_" + cellGroupIdPrefix + cellGroup.getName();
			cellGroupRef = metaphor.getGuid() + '.' + cellGroupId;
			
			cellGroupRecord.putString(metaphorGuidKey, metaphor.getGuid());
			cellGroupRecord.putString(groupRefKey, cellGroupRef);
			cellGroupRecord.putString(groupIdKey, cellGroupId);
			
			// with dynamic metaphors enabled, populate static bindings only when bindings exist
			if (!dynamicMetaphorEnabled || (cellGroup.getBindings() != null && !cellGroup.getBindings().isEmpty())){
				NdDecisionMetaphorBindingDescriptor						bindings[] = cellGroup.getBindings().getBindings();
				if (bindings == null)
					bindings = new NdDecisionMetaphorBindingDescriptor[0];
				GeneratorRecord 														bindingDetails[] = new GeneratorRecord[bindings.length];
				
				for (int j = 0; j < bindings.length; j ++){
					bindingDetails[j] = new GeneratorRecord();
					bindingDetails[j].putString(bindingRefKey, bindings[j].getRef());
				}
				cellGroupRecord.putRecords(groupBindingsKey, bindingDetails);
			}
		}
		record.putRecords(cellGroupsKey, cellGroupRecords);
		
		// load in a value that we can use to detect whether a cell group's binding list is empty
		record.putString(emptyBindingSrlKey, trueValue);
		
		// load in the null action value
		record.putString(nullActionBindingSrlKey, nullActionComment);
		
		return record;
	}
	
	/**
	 * Return true if the specified parameter is a control parameter which is not being re-used by
	 * the main template generated from the metaphor.  Return false otherwise
	 */
	private boolean isRemovableParameter(NdAbstractParameter parameter){
		boolean									removeIt = true;
		String									paramReferenceText = parameter.getReference().toString();
		
		// if we are removing parameters with specific reference values add a check for them here
		if ("__ENTITY_PROPERTIES__VH__".equals(paramReferenceText))
			removeIt = false;
		
		// keep properties providers
		else if (paramReferenceText.endsWith("properties provider"))
				removeIt = false;
		return removeIt;
	}
	
	/**
	 * Place the serialized form, excluding the template elements, of the specified descriptor in
	 * contentSection.
	 */
	private void addDescriptorContent(NdContentSection contentSection, NdDecisionMetaphorDescriptor metaphor){
		TextContentAttacher 					attacher = new TextContentAttacher();
		
		// the top-level name
		NdNamedContent					namedContent = new NdNamedContent("name");
		// Content order is name, return type, execution mode, then one cell-group element per
		// group in array order.
		attacher.attachText(namedContent, new NdTextContent(metaphor.getName()));
		contentSection.addElement(namedContent);
		
		// the return type
		namedContent = new NdNamedContent("return-type");
		attacher.attachText(namedContent, new NdTextContent(metaphor.getReturnType()));
		contentSection.addElement(namedContent);
		
		// the execution mode
		namedContent = new NdNamedContent("execution-mode");
		attacher.attachText(namedContent, new NdTextContent(metaphor.getExecutionMode()));
		contentSection.addElement(namedContent);
		
		// the cell groups
		NdDecisionMetaphorCellGroupDescriptor						cellGroups[] = metaphor.getCellGroups();
		for (int i = 0; i < cellGroups.length; i ++){
			namedContent = new NdNamedContent("cell-group");
			addCellGroupAttributes(namedContent, cellGroups[i]);
			contentSection.addElement(namedContent);
		}
	}
	
	/**
	 * Add the attributes and binding references of the cell group to the specified
	 * {@link NdNamedContent}.
	 */
	private void addCellGroupAttributes(NdNamedContent namedContent, NdDecisionMetaphorCellGroupDescriptor cellGroup){
		// easy stuff first
		namedContent.addAttribute("name", cellGroup.getName());
		namedContent.addAttribute("label", cellGroup.getLabel());
		// Depth is written only when a depth value exists, and it is taken from getDepth as a
		// decimal string.
		if (cellGroup.getDepthValue() != null)
			namedContent.addAttribute("depth", new Integer(cellGroup.getDepth()).toString());
		if (cellGroup.isLabelLocalized())
			namedContent.addAttribute("label-localized", "true");
		
		// populate child elements for the bindings.
		addBindingReferences(namedContent, cellGroup.getBindings());
		
		// this has a limited set of values
		namedContent.addAttribute("role",
			cellGroup.getRole() == 1 ?
			"action" : "condition");
		
		// populate retrievable data for getters
		String			type = cellGroup.getType();
		String			variableId = cellGroup.getVariableId();
		String			increment = cellGroup.getIncrement();
		
		// Type, variableID and increment attributes are added only when they are non-null.
		if (type != null)
			namedContent.addAttribute("type", type);
		if (variableId != null)
			namedContent.addAttribute("variableID", variableId);
		if (increment != null)
			namedContent.addAttribute("increment", increment);
		return;
	}
	
	/**
	 * Add the bindings list to the specified named content.  Context should end up looking like:
	 *
	 * <content @name="cell-group">
	 *   <content @name="binding-reference" @ref="binding1"/>
	 *   <content @name="binding-reference" @ref="binding2"/>
	 *   ...
	 * </content>
	 *
	 * Just ignore the bindings section if it's null.
	 */
	private void addBindingReferences(NdNamedContent namedContent,
												NdDecisionMetaphorCellGroupBindingsDescriptor 	bindings){
		// A null bindings section or a null binding array adds no binding-reference children.
		if (bindings == null)
			return;
		
		NdDecisionMetaphorBindingDescriptor				existingBindings[] = bindings.getBindings();
		
		if (existingBindings == null)
			return;
		
		for (int i = 0; i < existingBindings.length; i ++){
			NdNamedContent	bindingReference = new NdNamedContent("binding-reference");
			
			bindingReference.addAttribute("ref", existingBindings[i].getRef());
			namedContent.addElement(bindingReference);
		}
	}
	
	/**
	 * Formatter that escapes '&', '>', '<' and apostrophes so the text can be embedded in
	 * generated XML.
	 */
	private class XmlEscapingFormatter implements TextFormatter {
		private String replaceAll(String source, char pattern, String replacement){
			StringBuffer						result = new StringBuffer();
			
			while (true){
				// Each pass consumes the source up to and including the matched character, so the
				// loop ends once no match remains.
				int pos = source.indexOf(pattern);
				if (pos < 0)
					break;
				result.append(source.substring(0, pos));
				result.append(replacement);
				source = source.substring(pos + 1);
			}
			result.append(source);
			return result.toString();
		}
		public String format(String text){
			// '&', '>', '<' and apostrophes are escaped, '&' first, while '"' passes through unchanged.
			// None of the replacements contains a later pattern character, so the passes do not
			// interfere. Example: "a<'b" becomes "a&lt;&apos;b".
			return replaceAll(replaceAll(replaceAll(replaceAll(text, '&', "&amp;"), '>', "&gt;"), '<', "&lt;"), '\'', "&apos;");
		}
	}
	
	/**
	 * The target prom project.
	 */
	private NdPromProject			project = null;
	
	/**
	 * Generator record keys and related values.
	 */
	private static final String	metaphorGuidKey = "metaphorGuid",
											templateNameKey = "templateName",
											templateDisplayNameKey = "templateDisplayName",
											naDisplayTextKey = "NADisplayText",
											isEnumerationKey = "isEnumeration",
											isImportingRequiredKey = "isImportingRequired",
											isEqualsLoopBindingKey = "isEqualsLoopBinding",
											isDecisionGraphKey = "isDecisionGraph",
											rangeToKey = "rangeTo",
											isQuantifiedExpressionKey = "isQuantifiedExpression",
											hasQuantifierKey = "hasQuantifier",
											qualifierKey = "qualifier",
											collectionTypeKey = "collectionType",
											propertyToCollectionKey = "propertyToCollection",
											propertyAfterCollectionKey = "propertyAfterCollection",
											membersKey = "members",
											memberSrlKey = "memberSrl",
											openBracketKey = "openBracket",
											closeBracketKey = "closeBracket",
											argSeparatorKey = "argSeparator",
											memberArgsKey = "memberArgs",
											argNameKey = "argName",
											argLabelKey = "argLabel",
											argTypeKey = "argType",
											argDelimiterKey = "argDelimiter",
											srlTypeKey = "SRLType",
											openDelimiterKey = "openDelimiter",
											hasNonEmptyOperator1Key = "hasNonEmptyOperator1",
											operator1Key = "operator1",
											operator2Key = "operator2",
											operator1DisplayKey = "operator1Display",
											closeDelimiterKey = "closeDelimiter",
											displayIntroLabelKey = "displayIntroLabel",
											rangeOperatorsDisplayKey = "rangeOperatorsDisplay",
											isActionKey = "isAction",
											isReturnActionKey = "isReturnAction",
											wizardTemplateDir = "templates/dectable/wizard",
											generatorPrefix = "ITG",
											isDecisionTableKey = "isDecisionTable",
											isDecisionTreeKey = "isDecisionTree",
											isDecisionJSTreeKey = "isDecisionJSTree",
											isDecisionGraphFlagKey = "isDecisionGraph",
											isScoreModelKey = "isScoreModel",
											metaphorGuidAttrKey = "metaphorGuid",
											metaphorNameKey = "metaphorName",
											isDynamicMetaphorEnabledKey = "isDynamicMetaphorEnabled",
											returnTypeKey = "returnType",
											executionModeKey = "executionMode",
											cellGroupsKey = "cellGroups",
											displayContentKey = "displayContent",
											groupNameKey = "groupName",
											groupIdKey = "groupId",
											groupRefKey = "groupRef",
											isStaticBindingsKey = "isStaticBindings",
											groupBindingsKey = "groupBindings",
											bindingRefKey = "bindingRef",
											extraContentKey = "extraContent",
											metaphorNameAttrKey = "metaphorName";
	
	/**
	 * The directory and file of the main metaphor template.
	 */
	private static final String	templateDirectory = "templates/dectable",
											mainTemplateFile = "MetaphorMainTemplate.xml";

	/**
	 * Keys and value for the empty and null action binding SRL.
	 */
	protected static final String	emptyBindingSrlKey = "emptyBindingSrl";
	private static final String	nullActionBindingSrlKey = "nullActionBindingSrl",
											trueValue = "true";
	
	/**
	 * The SRL comment used for actions whose format is not yet selected.
	 */
	private static final String	nullActionComment = "// " + NdStrings.lookup("ActionFormatNotYetSelected");
}
