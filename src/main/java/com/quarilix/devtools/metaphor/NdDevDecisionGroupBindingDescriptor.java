package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.engines.rules.ValueTypes;
import com.quarilix.template.metaphor.binding.BindingMemberSpec;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.metaphor.binding.NdMetaphorBindingUtil;
import com.quarilix.util.NdMessageFormat;

/**
 * Provides information about a single binding of a decision group.
 */
public class NdDevDecisionGroupBindingDescriptor
{
	/** Not applicable generated code template. */
	public static final String NA_CODE_TEMPLATE = "NACodeTemplate.xml";
	/** Return statement generated code template. */
	public static final String RETURN_CODE_TEMPLATE = "ReturnCodeTemplate.xml";
	/** Range generated code template. */
	public static final String RANGE_CODE_TEMPLATE = "RangeCodeTemplate.xml";
	/** Single operand generated code template. */
	public static final String SINGLE_OPERAND_TEMPLATE = "SingleOperandTemplate.xml";
	/** Assignment generated code template. */
	public static final String ASSIGNMENT_ACTION_TEMPLATE = "AssignmentActionTemplate.xml";
	/** Action method call generated code template. */
	public static final String ACTION_METHOD_CALL_TEMPLATE = "ActionMethodCallTemplate.xml";
	/** Srl generated code template. */
	public static final String RAW_SRL_CODE_TEMPLATE = "RawSrlCodeTemplate.xml";
	/** Is Unknown generated code template. */
	public static final String IS_MISSING_CODE_TEMPLATE = "IsMissingCodeTemplate.xml";
	/** Is Not Unknown generated code template. */
	public static final String IS_NOT_MISSING_CODE_TEMPLATE = "IsNotMissingCodeTemplate.xml";
	/** Scorecard array values generated code template. */
	public static final String SCORECARD_ARRAY_VALUES_CODE_TEMPLATE = "ScorecardArrayValuesCodeTemplate.xml";
	
	/** Indicates whether template generation is needed. */
	private boolean generateCode;
	/** SRL type. */
	private String srlType;
	/** Defines the type of this binding. */
	private String bindingType;
	/** Defines kind of quantifier linking expressions. */
	private int quantifier;
	/** Description for this binding. */
	private String description;
	/** Name of the generated template. */
	private String templateName;
	/** Generated template xml content. */
	private String templateContent;
	/** Resource model of the generated template. */
	private NdDevTemplateReferenceResource templateReference;
	/** Handle to the entire decision group descriptor. */
	private NdDevDecisionGroupDescriptor group;
	
	/**
	 * Starts with no cached description; getDescription builds it on first call and keeps it.
	 */
	public NdDevDecisionGroupBindingDescriptor(NdDevDecisionGroupDescriptor group, String srlType, boolean generateCode, String bindingType,
			int quantifier)
	{
		this.group = group;
		this.generateCode = generateCode;
		this.srlType = srlType; 
		this.bindingType = bindingType;
		this.quantifier = quantifier;
		this.description = null;
	}
	
	/**
	 * Returns the decision group descriptor.
	 * @return decision group descriptor
	 */
	public NdDevDecisionGroupDescriptor getGroup()
	{
		return group;
	}
	
	/**
	 * @return <code>true</code> if template should be generated for this binding
	 */
	public boolean isGenerateCode()
	{
		return generateCode;
	}
	
	/**
	 * Sets the flag that determines if this binding will generate a template.
	 * @param generateCode should the template be generated for this binding
	 */
	public void setGenerateCode(boolean generateCode)
	{
		this.generateCode = generateCode;
	}
	
	/** @return binding type */
	public String getBindingType()
	{
		return bindingType;
	}
	
	/** @return SRL type */
	public String getSrlType()
	{
		return srlType;
	}
	
	/** @return quantifier */
	public int getQuantifier()
	{
		return quantifier;
	}
	
	/**
	 * @return <code>true</code> if expression is quantified
	 */
	public boolean isQuantified()
	{
		// Any non-zero code counts as quantified, including codes outside 1..4, for which
		// getQualifier and addQuantifierPrefix yield nothing.
		if (quantifier == 0)
			return false;
		return true;
	}
	
	/**
	 * @return the human readable qualifier of the quantified expression.
	 * This method should only be called if quantified expression.
	 * Possible values are: every, at least, at most, exactly.
	 */
	public String getQualifier()
	{
		// Quantifier codes: 0 none, 1 every, 2 at least, 3 at most, 4 exactly. Any other code
		// reads as no qualifier.
		switch (this.quantifier)
		{
			case 0:
				return "";
			case 1:
				return "every";
			case 2:
				return "at least";
			case 3:
				return "at most";
			case 4:
				return "exactly";
			default:
				return "";
		}
			
	}
	
	/**
	 * @return <code>true</code> if quantifier should have numeric count
	 */
	public boolean hasCount()
	{
		// Only the counting quantifiers (2, 3 and 4) take an {n} count; "every" does not.
		switch (this.quantifier)
		{
			case 0:
				return false;
			case 1:
				return false;
			case 2:
				return true;
			case 3:
				return true;
			case 4:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * @return <code>true</code> if the group is a return statement or binding type is method return.
	 */
	public boolean isReturnAction()
	{
		// Requires a non-null group, as do the other methods that call getGroup().
		return getGroup().isReturnStatement() || "MethodReturn".equals(getBindingType());
	}
	
	/**
	 * @return <code>true</code> if binding type is method action or method return.
	 */
	public boolean isMethodCall()
	{
		String type = getBindingType();
		return "MethodAction".equals(type) || "MethodReturn".equals(type);
	}
	
	/**
	 * @return <code>true</code> if binding type is "equals one of".
	 */
	public boolean isEqualsOneOf()
	{
		return "Equals one of".equals(getBindingType());
	}
	
	/**
	 * Sets the generated template name.
	 * @param templateName generated template name
	 */
	public void setTemplateName(String templateName)
	{
		this.templateName = templateName;
	}
	
	/**
	 * Returns the generated template name.
	 * @return String the generated template name
	 */
	public String getTemplateName()
	{
		return this.templateName;
	}
	
	/**
	 * Sets the generated template content.
	 * @param templateContent String generated template content
	 */
	public void setTemplateContent(String templateContent)
	{
		this.templateContent = templateContent;
	}
	
	/**
	 * Returns the generated xml template content.
	 * @return String generated template content
	 */
	public String getTemplateContent()
	{
		return this.templateContent;
	}
	
	/**
	 * Sets the resource model of this binding's template.
	 * @param templateReference NdDevTemplateReferenceResource template reference
	 */
	public void setTemplateReference(NdDevTemplateReferenceResource templateReference)
	{
		this.templateReference = templateReference;
	}
	
	/**
	 * Returns the resource model of this binding's template.
	 * @return NdDevTemplateReferenceResource template reference
	 */
	public NdDevTemplateReferenceResource getTemplateReference()
	{
		return this.templateReference;
	}
	
	/**
	 * Returns the user friendly display name of this binding. The display name is different from description.
	 * Display name does not contain left and right operands, but only the operator/method name.
	 * @return String display name
	 */
	public String getDisplayName()
	{
		return getTemplateDisplayName();
	}

	/**
	 * @return user friendly description of this binding
	 */
	public String getDescription()
	{
		// The text is built once and cached. The early returns below bypass the cache and are
		// recomputed on every call, and any quantified prefix already put in buf is not part of
		// them.
		if (description == null)
		{
			// This placeholder name goes inside the braces, e.g. {placeholder}, or {placeholder1}
			// and {placeholder2} for ranges.
			String placeholder = BindingUtils.getPlaceholderName(getSrlType());
			StringBuffer buf = new StringBuffer(100);
			String leftPath = null;
			// For example, "at least" with split "Item", left path "order.items" and right path
			// "price" gives "at least {n} Item in order.items satisfies ", followed by the
			// comparison on "price".
			if (isQuantified())
			{
				// If quantification is used then create quantified expression:
				// <quantifier> [n] <collection> in <propertyLeft> satisfies <propertyRight>
				buf.append(getQualifier());
				buf.append(" ");
				if (hasCount())
					buf.append("{n} ");
				buf.append(group.getSplitName());
				buf.append(" ");
				buf.append("in");
				buf.append(" ");
				buf.append(group.getLeftPath());
				buf.append(" ");
				buf.append("satisfies");
				buf.append(" ");
				// Inside a quantified expression the operand is the path after the collection, not
				// the full binding path.
				leftPath = group.getRightPath();
			}
			else
			{
				leftPath = group.getBindingPath();
			}
			
			String type = getBindingType();
			// Unlike getOperator1, this result is used without a null check, so the binding type
			// must be one BindingUtils knows.
			NdMetaphorBindingUtil.BindingTypeProperties typeProperties = BindingUtils.getBindingTypeProperties(type);
			String operator1 = typeProperties.getOperator1();
			String operator2 = typeProperties.getOperator2();
			// With one operator this gives "<path> <op> {p}". With two it gives a range, "<path>
			// <op1> {p1} and <path> <op2> {p2}", repeating the path on both sides.
			if (operator1 != null)
			{
				buf.append(leftPath);
				buf.append(" ");
				buf.append(operator1);
				buf.append(" ");
				buf.append("{");
				buf.append(placeholder);
				if (operator2 == null)
				{
					buf.append("}");
				}
				else
				{
					buf.append("1}");
					buf.append(" ");
					buf.append("and");
					buf.append(" ");
					buf.append(leftPath);
					buf.append(" ");
					buf.append(operator2);
					buf.append(" ");
					buf.append("{");
					buf.append(placeholder);
					buf.append("2}");
				}
			}
			else
			{
				if (BindingUtils.isNotApplicable(type))
				{
					// A qualified group is the action side: a not-applicable action sets or
					// returns unknown, while a not-applicable condition always holds.
					if (getGroup().isQualified())
					{
						if (getGroup().isReturnStatement())
							return "return unknown";
						else
							return leftPath + " = unknown";
					}
					else
						return "true";
				}
				else if ("Return".equals(type))
					return "return {" + placeholder + "}";
				else if ("MethodAction".equals(type))
					return leftPath;
				else if ("MethodReturn".equals(type))
					return "return " + leftPath;
				else if ("Srl".equals(type))
				{
					// The text is localized and differs for actions and conditions.
					if (getGroup().isQualified())
						return NdStrings.getString("RawSrlActionBinding");
					else
						return NdStrings.getString("RawSrlConditionBinding");
				}
				else if ("Is unknown".equals(type))
					return leftPath + " = unknown";
				else if ("Is not unknown".equals(type))
					return leftPath + " <> unknown";
				else if ("Is in".equals(type))
					return leftPath + " = ";
			}
			// When no named type matches, the cached text is only the quantified prefix, or the
			// empty string when not quantified.
			description = buf.toString();
		}
		return description;
	}
	
	/**
	 * @return string delimiter type required by the expression
	 */
	public String getDelimiter()
	{
		return getQuoteDelimiter(getSrlType());
	}
	
	/**
	 * Can be <code>null</code>
	 * @return first operator
	 */
	public String getOperator1()
	{
		// Null for unknown binding types as well as for types without a first operator.
		NdMetaphorBindingUtil.BindingTypeProperties typeProperties = 
				BindingUtils.getBindingTypeProperties(this.getBindingType());
		if (typeProperties != null)
			return typeProperties.getOperator1();
		return null;
	}
	
	/**
	 * Returns a human readable version of the operator.
	 * @return String first operator display
	 */
	public String getOperator1Display()
	{
		NdMetaphorBindingUtil.BindingTypeProperties typeProperties = 
				BindingUtils.getBindingTypeProperties(this.getBindingType());
		String operator = typeProperties.getOperator1();
		// Equality, assignment and "equals one of" show no operator word, and the generator reads
		// this empty string as having no displayable operator. Any other type shows its first
		// operator unchanged.
		if (operator == null || "Equal to".equals(this.getBindingType())
				|| "Assignment".equals(this.getBindingType())
				|| "Equals one of".equals(this.getBindingType()))
			return "";
		return operator;
	}
	
	/**
	 * Can be <code>null</code>
	 * @return second operator
	 */
	public String getOperator2()
	{
		NdMetaphorBindingUtil.BindingTypeProperties typeProperties = BindingUtils.getBindingTypeProperties(this.getBindingType());
		if (typeProperties != null)
			return typeProperties.getOperator2();
		return null;
	}
	
	/**
	 * Returns the display name for both operators in range. Can be <code>null</code>.
	 * @return String range operators display name
	 */
	public String getRangeOperatorsDisplay()
	{
		NdMetaphorBindingUtil.BindingTypeProperties typeProperties = 
				BindingUtils.getBindingTypeProperties(this.getBindingType());
		if (typeProperties != null)
			return typeProperties.getRangeOperatorsDisplay();
		return null;
	}
	
	/**
	 * Returns the user friendly template name. The name does not contain expression's operands or operators.
	 * @return String user friendly template name
	 */
	public String getTemplateDisplayName()
	{
		// An unknown binding type has an empty display name.
		NdMetaphorBindingUtil.BindingTypeProperties typeProperties = BindingUtils.getBindingTypeProperties(this.getBindingType());
		if (typeProperties == null)
			return "";
		String name = typeProperties.getTemplateDisplayName();
		String placeholder = BindingUtils.getPlaceholderName(this.getSrlType());
		// Formatted names take one parameter {0}. It is the last resolved member's name when that
		// member's kind is 4; otherwise it is the type placeholder.
		if (typeProperties.isTemplateDisplayNameFormatted())
		{
			String[] params = new String[1];
			BindingMemberSpec[] members = getGroup().getResolvedBindings();
			if (members.length > 0 && members[members.length - 1].getKind() == 4)
			{
				params[0] = members[members.length - 1].getMemberName();
			}
			else
			{
				params[0] = placeholder;
			}
			name = NdMessageFormat.format(name, params);
		}
		// The quantifier goes outermost, e.g. "at least {n} <label> <name>".
		return addQuantifierPrefix(prependIntroLabel(name));
	}

	/**
	 * Prepends introduction label to the provided text. This is applied to cascading decision groups
	 * unless the binding is not applicable.
	 * @param text String text to prepend the label to
	 * @return String text with prepended label
	 */
	private String prependIntroLabel(String text)
	{
		String label = "";
		// Not-applicable bindings never carry the cascading label.
		if (getGroup().isCascading() && !BindingUtils.isNotApplicable(getBindingType()))
			label = getGroup().getLabel() + " ";
		return label + text;
	}

	/**
	 * Adds quantifier prefix to the provided template text. This is applied to quantified expressions such as "at least".
	 * @param text String template text to add prefix to
	 * @return String template text with prefix
	 */
	private String addQuantifierPrefix(String text)
	{
		String prefix = "";
		// Same codes as getQualifier. Counting quantifiers add the {n} marker, and 0 or unknown
		// codes add nothing.
		switch(getQuantifier())
		{
			case 1:
				prefix = "every ";
				break;
			case 2:
				prefix = "at least {n} ";
				break;
			case 3:
				prefix = "at most {n} ";
				break;
			case 4:
				prefix = "exactly {n} ";
				break;
			default:
				break;
		}
		return prefix + text;
	}
	
	/**
	 * Returns the template body file for this binding.
	 * @return String template body file
	 * @throws NdDevInnovatorException
	 */
	public String getCodeTemplateFileName() throws NdDevInnovatorException
	{
		// Check order matters. Named types are matched before the operator-based fallbacks,
		// "Assignment" gets the assignment template only in a qualified group and otherwise falls
		// through to the single-operand template, and "Is in" is reached only when the type has no
		// operators. Anything left over throws.
		NdMetaphorBindingUtil.BindingTypeProperties typeProperties = 
				BindingUtils.getBindingTypeProperties(this.getBindingType());
		String operator1 = typeProperties.getOperator1();
		String operator2 = typeProperties.getOperator2();
		
		if (BindingUtils.isNotApplicable(this.getBindingType()))
			return NdDevDecisionGroupBindingDescriptor.NA_CODE_TEMPLATE;
		else if (getGroup().isQualified() && "Assignment".equals(this.getBindingType()))
			return NdDevDecisionGroupBindingDescriptor.ASSIGNMENT_ACTION_TEMPLATE;
		else if ("Return".equals(this.getBindingType()))
			return NdDevDecisionGroupBindingDescriptor.RETURN_CODE_TEMPLATE;
		else if ("Srl".equals(this.getBindingType()))
			return NdDevDecisionGroupBindingDescriptor.RAW_SRL_CODE_TEMPLATE;
		else if ("MethodAction".equals(this.getBindingType()) || "MethodReturn".equals(this.getBindingType()))
			return NdDevDecisionGroupBindingDescriptor.ACTION_METHOD_CALL_TEMPLATE;
		else if ("Is unknown".equals(this.getBindingType()))
			return NdDevDecisionGroupBindingDescriptor.IS_MISSING_CODE_TEMPLATE;
		else if ("Is not unknown".equals(this.getBindingType()))
			return NdDevDecisionGroupBindingDescriptor.IS_NOT_MISSING_CODE_TEMPLATE;
		else if (operator1 != null && operator2 == null)
			return NdDevDecisionGroupBindingDescriptor.SINGLE_OPERAND_TEMPLATE;
		else if (operator1 != null && operator2 != null)
			return NdDevDecisionGroupBindingDescriptor.RANGE_CODE_TEMPLATE;
		else if ("Is in".equals(this.getBindingType()))
			return NdDevDecisionGroupBindingDescriptor.SCORECARD_ARRAY_VALUES_CODE_TEMPLATE;
		else
			throw new NdDevInnovatorException(NdStrings.getString("UnknownBindingType"));
	}
	
	/**
	 * Builds binding expression templates for the specified member binding.
	 * @param srlType SRL type
	 * @param isBound boolean <code>true</code> if template is bound
	 * @param isReturn boolean <code>true</code> if return action
	 * @param bindingType String binding type
	 * @param members BindingMemberSpec[] binding members
	 * @param isQuantified boolean <code>true</code> if quantified expression
	 * @param isEqualsOneOfBinding boolean <code>true</code> if equals one of binding
	 * @param forceQuantifier boolean <code>true</code> if quantifier is forced
	 * @return String[] binding expression templates
	 */
	public static String[] buildTemplate(String srlType, boolean isBound, boolean isReturn, String bindingType, BindingMemberSpec[] members,
			boolean isQuantified, boolean isEqualsOneOfBinding, boolean forceQuantifier)
	{
		// The last member decides the kind; -1 means there are no members.
		int memberType = -1;
		if (members != null && members.length > 0)
			memberType = members[members.length - 1].getKind();
		return BindingUtils.buildTemplateText(srlType, isBound, isReturn, bindingType, memberType, isQuantified,
				isEqualsOneOfBinding, forceQuantifier);
	}
	
	/**
	 * Determines whether to surround string with ' or "
	 * @param srlType String SRL type
	 * @return String character delimiter for SRL
	 */
	public static String getQuoteDelimiter(String srlType)
	{
		// Character values are wrapped in double quotes, string-like values in single quotes, and
		// every other type uses no delimiter.
		if (ValueTypes.CHARACTER.equals(srlType))
			return "\"";
		else if (ValueTypes.STRING.equals(srlType) ||  ValueTypes.TEXT.equals(srlType) || ValueTypes.MEMO.equals(srlType))
			return "'";
		return "";
	}
}
