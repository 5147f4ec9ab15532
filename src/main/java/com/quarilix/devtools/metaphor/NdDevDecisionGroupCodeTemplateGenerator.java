package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.rules.ExistingIdentifierChecker;
import com.quarilix.devtools.rules.NdDevCodeTemplateResource;
import com.quarilix.devtools.rules.NdDevEnumerationResource;
import com.quarilix.devtools.rules.NdDevInnovatorTemplateGenerator;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.engines.rules.BasicTypeNames;
import com.quarilix.engines.rules.ValueTypes;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.metaphor.binding.BindingMemberSpec;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.util.NdLocalizedConstants;

import java.util.Hashtable;

/**
 * Generates code templates for decision group bindings.
 */
public class NdDevDecisionGroupCodeTemplateGenerator extends NdDevInnovatorTemplateGenerator implements ExistingIdentifierChecker
{
	/** Metaphor GUID property name. */
	private static final String METAPHOR_GUID_KEY = "metaphorGuid";
	/** Template name property name. */
	private static final String TEMPLATE_NAME = "templateName";
	/** Template display name property name. */
	private static final String TEMPLATE_DISPLAY_NAME = "templateDisplayName";
	/** N/A display text property name. */
	private static final String NA_DISPLAY_TEXT = "NADisplayText";
	/** Enumeration property name. */
	private static final String IS_ENUMERATION = "isEnumeration";
	/** Importing required property name. */
	private static final String IS_IMPORTING_REQUIRED = "isImportingRequired";
	/** Equals Loop binding property name. */
	private static final String IS_EQUALS_LOOP_BINDING = "isEqualsLoopBinding";
	/** Decision graph property name. */
	private static final String IS_DECISION_GRAPH = "isDecisionGraph";
	/** Range to property name. */
	private static final String RANGE_TO = "rangeTo";
	/** Quantified expression property name. */
	private static final String IS_QUANTIFIED_EXPRESSION = "isQuantifiedExpression";
	/** Has quantifier property name. */
	private static final String HAS_QUANTIFIER = "hasQuantifier";
	/** Quantifier property name. */
	private static final String QUALIFIER = "qualifier";
	/** Collection type property name. */
	private static final String COLLECTION_TYPE = "collectionType";
	/** Property to collection property name. */
	private static final String PROPERTY_TO_COLLECTION = "propertyToCollection";
	/** Property after collection property name. */
	private static final String PROPERTY_AFTER_COLLECTION = "propertyAfterCollection";
	/** Members property name. */
	private static final String MEMBERS = "members";
	/** Member SRL property name. */
	private static final String MEMBER_SRL = "memberSrl";
	/** Open bracket property name. */
	private static final String OPEN_BRACKET = "openBracket";
	/** Close bracket property name. */
	private static final String CLOSE_BRACKET = "closeBracket";
	/** Argument separator property name. */
	private static final String ARG_SEPARATOR = "argSeparator";
	/** Member args property name. */
	private static final String MEMBER_ARGS = "memberArgs";
	/** Arg name property name. */
	private static final String ARG_NAME = "argName";
	/** Arg label property name. */
	private static final String ARG_LABEL = "argLabel";
	/** Arg type property name. */
	private static final String ARG_TYPE = "argType";
	/** Arg delimiter property name. */
	private static final String ARG_DELIMITER = "argDelimiter";
	/** SRL type property name. */
	private static final String SRL_TYPE = "SRLType";
	/** OpenDelimiter property name. */
	private static final String OPEN_DELIMITER = "openDelimiter";
	/** Has non-empty operator1 property name. */
	private static final String HAS_NON_EMPTY_OPERATOR1 = "hasNonEmptyOperator1";
	/** Operator 1 property name. */
	private static final String OPERATOR1 = "operator1";
	/** Operator 2 property name. */
	private static final String OPERATOR2 = "operator2";
	/** Operator 1 display name. */
	private static final String OPERATOR1_DISPLAY = "operator1Display";
	/** Close delimiter property name. */
	private static final String CLOSE_DELIMITER = "closeDelimiter";
	/** Display intro label property name. */
	private static final String DISPLAY_INTRO_LABEL = "displayIntroLabel";
	/** Range operators display property name. */
	private static final String RANGE_OPERATORS_DISPLAY = "rangeOperatorsDisplay";
	/** Is Action property name. */
	private static final String IS_ACTION = "isAction";
	/** Is Return Action property name. */
	private static final String IS_RETURN_ACTION = "isReturnAction";
	
	/** Path to template files. */
	private static final String TEMPLATE_DIRECTORY = "templates/dectable/wizard";
	
	/**
	 * Used for duplicate-name checks; when null, a temporary resource stands in.
	 */
	private NdDevResource resource;
	
	/** Map of generated template texts by their names. */
	private Hashtable templatesByName = new Hashtable();
	
	/** Decision table generation options. */
	private NdDevMetaphorOptions options;
	
	public NdDevDecisionGroupCodeTemplateGenerator(NdAdvisorBuilderContext context, NdDevMetaphorOptions options)
	{
		super(context);
		this.options = options;
	}

	/**
	 * @return <code>true</code> if the auto save option is enabled.
	 */
	public boolean isOptionEnabled()
	{
		// Requires non-null options.
		return options.isAutoSave();
	}
	
	/**
	 * May return null when setResource was never called.
	 */
	public NdDevResource getResource2()
	{
		return resource;
	}
	
	/**
	 * Sets the metaphor resource model that will be used to check for duplicate names.
	 * @param resource NdDevResource metaphor resource model
	 */
	public void setResource(NdDevResource resource)
	{
		this.resource = resource;
	}
	
	/**
	 * Generates templates for this table given provided decision group descriptor.
	 * @param m NdDevMetaphorTemplateResource metaphor
	 * @param group NdDevDecisionGroupDescriptor decision group descriptor
	 * @throws NdDevInnovatorException
	 */
	public void generateTemplates(NdDevMetaphorTemplateResource m, NdDevDecisionGroupDescriptor group) throws NdDevInnovatorException
	{
		// Groups that need no binding check, or have no binding descriptors, produce no templates
		// at all.
		if (!group.needsBindingCheck() || group.getBindingDescriptors() == null)
			return;
		
		// The GUID is read once per metaphor and stamped on every template generated for this
		// group.
		String metaphorGuid = BindingUtils.readGuid(m.getTemplate());
		for (int i = 0; i < group.getBindingDescriptors().length; i++)
		{
			NdDevDecisionGroupBindingDescriptor bindingDescriptor = group.getBindingDescriptors()[i];
			if (bindingDescriptor.isGenerateCode())
			{
				GeneratorRecord template = buildBindingTemplate(bindingDescriptor, group);
				template.putString(METAPHOR_GUID_KEY, metaphorGuid);
				template.putBoolean(IS_DECISION_GRAPH, group.isInline());
				template.putString(RANGE_TO, NdStrings.getString("RangeTo"));
				// Throws for an unknown binding type, which stops the loop. Bindings earlier in
				// the loop keep their registered names and content.
				String generatedText = generateText(TEMPLATE_DIRECTORY, bindingDescriptor.getCodeTemplateFileName(), template);
				// This must be registered before the next binding is built: the unique-name search
				// consults this checker, so two bindings of the same type get distinct names. The
				// key is the XML-escaped name.
				templatesByName.put(template.getString(TEMPLATE_NAME), generatedText);
				bindingDescriptor.setTemplateName(template.getString(TEMPLATE_NAME)); 
				bindingDescriptor.setTemplateContent(generatedText);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.rules.ExistingIdentifierChecker#isExistingIdentifier(com.quarilix.ide.text.NdTextContent)
	 */
	@Override
	public boolean isExistingIdentifier(NdTextContent name)
	{
		// Checks the names of the templates generated so far.
		return this.templatesByName.get(name.toString()) != null;
	}
	
	/**
	 * Builds the member template type args.
	 * @param spec BindingMemberSpec binding member spec
	 * @return GeneratorRecord[] member arguments records
	 * @throws NdDevInnovatorException
	 */
	private GeneratorRecord[] buildMemberArgs(BindingMemberSpec spec) throws NdDevInnovatorException
	{
		// The three arrays are read as parallel arrays, indexed together.
		String[] argTypes = spec.getArgTypes();
		String[] argNames = spec.getArgNames();
		String[] argLabels = spec.getArgLabels();
		// A null argument-type list yields an empty array, never null, so every member record
		// holds an array.
		GeneratorRecord[] memberArgs = new GeneratorRecord[argTypes != null ? argTypes.length : 0];
		if (argTypes != null)
		{
			for (int i = 0; i < argNames.length; i++)
			{
				memberArgs[i] = new GeneratorRecord();
				memberArgs[i].putString(ARG_NAME, argNames[i]);
				memberArgs[i].putString(ARG_LABEL, argLabels[i]);
				memberArgs[i].putString(ARG_TYPE, argTypes[i]);
				memberArgs[i].putString(ARG_DELIMITER, NdDevDecisionGroupBindingDescriptor.getQuoteDelimiter(argTypes[i]));
				// An argument whose type is unknown aborts generation of the whole template.
				validateSrlType(argTypes[i], memberArgs[i]);
			}
		}
		return memberArgs;
	}

	/**
	 * Builds a template from the descriptor.
	 * @param bindingDescriptor NdDevDecisionGroupBindingDescriptor binding descriptor
	 * @param group NdDevDecisionGroupDescriptor decision group descriptor
	 * @return GeneratorRecord generated template record
	 * @throws NdDevInnovatorException
	 */
	private GeneratorRecord buildBindingTemplate(NdDevDecisionGroupBindingDescriptor bindingDescriptor, NdDevDecisionGroupDescriptor group)
			throws NdDevInnovatorException
	{
		GeneratorRecord template = new GeneratorRecord();
		template.putBoolean(IS_IMPORTING_REQUIRED, false);
		String srlType = bindingDescriptor.getSrlType();
		template.putString(SRL_TYPE, srlType);
		// The binding's own type is validated before any member, so an unknown type throws before
		// member records are built.
		validateSrlType(srlType, template);
		BindingMemberSpec[] members = bindingDescriptor.getGroup().getResolvedBindings();
		GeneratorRecord[] memberRecords = new GeneratorRecord[members.length];
		for (int i = 0; i < members.length; i++)
		{
			memberRecords[i] = new GeneratorRecord();
			memberRecords[i].putString(MEMBER_SRL, members[i].getMemberName());
			memberRecords[i].putString(OPEN_BRACKET, members[i].getOpenBracket());
			memberRecords[i].putString(CLOSE_BRACKET, members[i].getCloseBracket());
			memberRecords[i].putString(ARG_SEPARATOR, members[i].getArgSeparator());
			GeneratorRecord[] someArgs = buildMemberArgs(members[i]);
			memberRecords[i].putArray(MEMBER_ARGS, someArgs);
		}
		template.putArray(MEMBERS, memberRecords);
		boolean isQuantified = bindingDescriptor.isQuantified();
		template.putBoolean(IS_QUANTIFIED_EXPRESSION, isQuantified);
		if (isQuantified)
		{
			template.putBoolean(HAS_QUANTIFIER, bindingDescriptor.hasCount());
			template.putString(QUALIFIER, bindingDescriptor.getQualifier());
			template.putString(COLLECTION_TYPE, bindingDescriptor.getGroup().getSplitName());
			template.putString(PROPERTY_TO_COLLECTION, bindingDescriptor.getGroup().getLeftPath());
			template.putString(PROPERTY_AFTER_COLLECTION, bindingDescriptor.getGroup().getRightPath());
		}
		String delimiter = bindingDescriptor.getDelimiter();
		template.putString(OPEN_DELIMITER, delimiter);
		template.putString(CLOSE_DELIMITER, delimiter);
		String operator1 = bindingDescriptor.getOperator1();
		String operator2 = bindingDescriptor.getOperator2();
		// Absent operators leave the keys unset, so the code template can test whether they are
		// present.
		if (operator1 != null)
			template.putString(OPERATOR1, operator1);
		if (operator2 != null)
			template.putString(OPERATOR2, operator2);
		template.putBoolean(IS_EQUALS_LOOP_BINDING, bindingDescriptor.isEqualsOneOf());
		// The display flag is set only for types that have a first operator.
		if (operator1 != null)
		{
			String operator1Display = bindingDescriptor.getOperator1Display();
			template.putBoolean(HAS_NON_EMPTY_OPERATOR1, !operator1Display.equals(""));
			template.putString(OPERATOR1_DISPLAY, operator1Display);
		}
		template.putString(NA_DISPLAY_TEXT, NdStrings.getString("NATemplateDisplayText"));
		// Unlike the descriptor's display name, this label requires a qualified group as well as
		// cascading, and it ends with the localized colon instead of a space.
		if (group.isQualified() && group.isCascading()
				&& !BindingUtils.isNotApplicable(bindingDescriptor.getBindingType()))
			template.putString(DISPLAY_INTRO_LABEL, group.getLabel() + NdLocalizedConstants.getColon());
		else
			template.putString(DISPLAY_INTRO_LABEL, "");
		template.putBoolean(IS_ACTION, group.isQualified());
		template.putBoolean(IS_RETURN_ACTION, bindingDescriptor.isReturnAction());
		
		// For example, resource path "Rules" and type "Equal to" give "Rules_Equal to" before it
		// is made a valid, unique identifier. An empty path adds no prefix.
		StringBuffer nameBuf = new StringBuffer();
		String resourcePath = bindingDescriptor.getGroup().getResourcePath();
		if (resourcePath != null && resourcePath.length() > 0)
			nameBuf.append(resourcePath).append("_");
		nameBuf.append(bindingDescriptor.getBindingType());
		String templateName = nameBuf.toString();
		
		// The temporary resource exists only to feed the name manager and is disposed right after.
		NdDevCodeTemplateResource tempTemplate = new NdDevCodeTemplateResource(getBuilderContext().getResources());
		tempTemplate.setName(templateName);
		templateName = this.getBuilderContext().getNameManager().makeIdentifierValid(tempTemplate,
				new NdTextContent(templateName), 2).toString();
		// Passing this generator as checker makes names generated earlier in the same run count as
		// taken.
		templateName = this.getBuilderContext().getNameManager().generateUniqueName(
				new NdTextContent(templateName), this.getResource2() == null ? 
						tempTemplate : getResource2(), this).toString();
		tempTemplate.dispose();
		// Stored XML-escaped because the value is inserted into the XML template.
		template.putString(TEMPLATE_NAME, this.escapeXml(templateName));
		template.putString(TEMPLATE_DISPLAY_NAME, bindingDescriptor.getTemplateDisplayName());
		String rangeOperatorsDisplay = bindingDescriptor.getRangeOperatorsDisplay();
		if (rangeOperatorsDisplay != null)
			template.putString(RANGE_OPERATORS_DISPLAY, rangeOperatorsDisplay);
		return template;
	}
	
	/**
	 * Validates the provided SRL type and places "isEnumeration" property on the template.
	 * @param srlType String SRL type
	 * @param template GeneratorRecord metaphor wizard template
	 * @throws NdDevInnovatorException
	 */
	private void validateSrlType(String srlType, GeneratorRecord template) throws NdDevInnovatorException
	{
		// An enumeration, a registered type or ANY is accepted. Only an enumeration sets
		// isEnumeration to true.
		NdDevEnumerationResource enumeration = getProjectResource().findEnumeration(srlType);
		if (enumeration == null && !isRegisteredType(srlType)
				&& !ValueTypes.ANY.equals(srlType))
		{
			throw new NdDevInnovatorException(NdStrings.formatWithOne("UnknownSrlType", srlType));
		}
		template.putBoolean(IS_ENUMERATION, enumeration != null);
	}

	private static final String[] BASIC_TYPES = { BasicTypeNames.INTEGER, BasicTypeNames.STRING,
			BasicTypeNames.BOOLEAN, BasicTypeNames.DATE, BasicTypeNames.DURATION, BasicTypeNames.MONEY,
			BasicTypeNames.REAL, BasicTypeNames.TIME, BasicTypeNames.TIMESTAMP };

	/**
	 * A type is registered when it is a basic type of the rule language or a class or external
	 * class of the project.
	 */
	private boolean isRegisteredType(String srlType)
	{
		for (int i = 0; i < BASIC_TYPES.length; i++)
		{
			if (BASIC_TYPES[i].equals(srlType))
			{
				return true;
			}
		}
		return getProjectResource().findClassResource(srlType) != null
				|| getProjectResource().findExternalClassResource(srlType) != null;
	}
}
