package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.CollectionItem;
import com.quarilix.engines.rules.IndexedType;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdParameter;
import com.quarilix.engines.rules.NdPattern;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdSetOperationsProperty;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdType;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.engines.rules.expressions.NdExpression;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassBase;
import com.quarilix.objects.base.NdExternalConstructor;
import com.quarilix.objects.base.NdExternalEnumerationItem;
import com.quarilix.objects.base.NdExternalMember;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.base.NdInconsistentMethodSignatureException;
import com.quarilix.objects.base.NdInconsistentPropertySignatureException;
import com.quarilix.objects.java.NdCollection;
import com.quarilix.template.repository.objects.bom.NdPromEnumerationItem;
import com.quarilix.template.repository.objects.bom.NdPromIndexedProperty;
import com.quarilix.template.repository.objects.bom.NdPromProperty;
import com.quarilix.template.repository.objects.bom.NdPromValueProperty;
import com.quarilix.util.NdArray;

import java.util.Vector;

/**
 * Creates resources for advisor rule items and external class members.
 */
public class NdDevAdvisorResourceFactory extends NdDevResourceFactory 
{
	/* -----------------------------------------------------------------------------------------------------
	   Constructor and initialization
	   ----------------------------------------------------------------------------------------------------- */

	public NdDevAdvisorResourceFactory(NdAdvisorBuilderContext builderContext) 
	{
		super(builderContext);
	}

	/* -----------------------------------------------------------------------------------------------------
	   Controlled setters
	   ----------------------------------------------------------------------------------------------------- */

	private String displayName(String name) 
	{
		// Null in, null out. Callers then pass null to the setter instead of a display name.
		if (name != null) 
		{
			// collections can have alternate display names
			return NdCollection.getCollectionDisplayName(name);
		}
		
		return null;
	}
	
	private void fillResource(NdDevSrlResource resource, NdNamedItem item) 
	{
		// set name
		String name = item.toString();
		// Only CollectionItem names are mapped. Type names below are mapped for every item.
		if (name != null && item instanceof CollectionItem) 
		{
			// collections can have alternate display names
			name = NdCollection.getCollectionDisplayName(name);
		}
		resource.setName(name);
		
		// set content
		NdType type = item.getType();
		if (type != null) 
		{
			// collections can have alternate display names
			resource.setContentString(displayName(type.getName()));
		}

		// set comments
		resource.setComments(item.getComment());
		// Comments are made visible only when they are non-empty and the option is set. This never
		// hides comments that are already visible.
		if (!resource.getCommentsContent().isEmpty() && getResourceManager2().getRuleOptions().isCommentsVisibleByDefault()) 
		{
			resource.setCommentsVisible(true);
		}

		// set source position
		resource.setSourcePosition(item.getSourcePosition());
	}
	
	/**
	 * Pairs stripped expression text with the source position shifted to match it.
	 */
	private class ExpressionText 
	{
		private String text;
		private NdSourcePosition position;
		
		public ExpressionText(String text, NdSourcePosition position) 
		{
			this.text = text;
			this.position = position;
		}
		public String getText() 
		{
			return text;
		}
		public NdSourcePosition getPosition() 
		{
			return position;
		}
	}

	/**
	 * A null expression or a missing source position yields empty text with a null position.
	 * Otherwise one outer brace pair is stripped, then at most one newline on each side. Each char
	 * removed at the front raises begIndex by one, and each removed at the back lowers endIndex by
	 * one. Example: "{\nx = 1\n}" with begIndex 10, endIndex 18, line 3 gives "x = 1" with
	 * begIndex 12, endIndex 16, line 4.
	 */
	private ExpressionText extractExpressionText(NdExpression expression) 
	{
		if (expression == null) 
		{
			return new ExpressionText("", null);
		}
		else 
		{
			// get source position
			NdSourcePosition position = expression.getSourcePosition();
			// Without a position the parse string is not used at all, so the caller gets empty
			// text even if the expression has one.
			if (position == null) 
			{
				return new ExpressionText("", null);
			}
			else 
			{
				int begIndex = position.getBegIndex();
				int endIndex = position.getEndIndex();
				// Only a newline removed after the opening brace moves the line. Trailing removals
				// leave the start line unchanged.
				int line     = position.getLine();
				
				// get expression text
				String expressionText = expression.getParseString();
				
				// strip curly braces (scope) from expression text
				if (expressionText.startsWith("{") && expressionText.endsWith("}")) 
				{
					// This assumes the parse string starts and ends with braces. An unbraced
					// expression keeps its text, and adjust receives the original indexes.
					expressionText = expressionText.substring(1, expressionText.length() - 1);
					begIndex++;
					endIndex--;

					// strip new line after opening brace
					if(expressionText.startsWith("\n")) 
					{
						expressionText = expressionText.substring(1);
						begIndex++;
						line++;
					}
					
					// strip new line before closing brace
					if (expressionText.endsWith("\n")) 
					{
						expressionText = expressionText.substring(0, expressionText.length() - 1);
						endIndex--;
					}
				}
				
				// adjust position for changes
				position = position.adjust(begIndex, endIndex, line);
				
				// return result
				return new ExpressionText(expressionText, position);
			}
		}
	}
	
	/**
	 * Only the text is used, and the adjusted position is discarded. With no initializer, the
	 * resource text is left unchanged.
	 */
	private void setInitializer(NdDevStructuredResource resource, NdClass ndClass) 
	{
		// get initializer expression
		NdExpression expression = ndClass.getInitializer();
		if (expression == null) 
		{
			return;
		}
		
		// set initializer string
		resource.setTextFromString(extractExpressionText(expression).getText());
	}

	/**
	 * A class without a parent is shown as deriving from "object".
	 */
	private void setParentType(NdDevStructuredResource resource, NdClass ndClass) 
	{
		// set parent type, if any
		NdClass parent = ndClass.getParent();
		if (parent != null) 
		{
			resource.setContentString(displayName(parent.getName()));
		}
		else 
		{
			resource.setContentString("object");
		}
	}

	/**
	 * For an indexed type the element type name is shown. The collection nature is recorded
	 * separately through setIndexed. A null property shows "object". A non-null property must have
	 * a non-null type.
	 */
	private void setPropertyType(NdDevPropertyResource resource, NdProperty property) 
	{
		if (property != null) 
		{
			// determine whether property type is collection
			NdType type = property.getType();
			IndexedType collectionType = type.asNdIndexedType();
			if (collectionType != null) 
			{
				resource.setContentString(displayName(collectionType.getElementType().getName()));
			}
			else 
			{
				resource.setContentString(displayName(type.getName()));
			}
		}
		else 
		{
			// display default "object" type
			resource.setContentString("object");
		}
	}

	/* -----------------------------------------------------------------------------------------------------
	   Property resources
	   ----------------------------------------------------------------------------------------------------- */

	public NdDevAdvisorPropertyResource createAdvisorPropertyResource(NdProperty property) 
	{
		// create property resource
		NdDevAdvisorPropertyResource resource = new NdDevAdvisorPropertyResource(getResourceManager2(), property);

		// set resource properties
		resource.setOwnerName(property.getDeclaringClass().getName());
		fillResource(resource, property);
		setPropertyType(resource, property);
		// Advisor properties are never static, calculated or local. Read-only and value come from
		// the property itself.
		resource.setStatic       (false);
		resource.setReadOnlyFlag (property.isReadOnly());
		resource.setCalculated   (false);
		resource.setValueProperty(property.isValue());
		// Uses the same indexed check as setPropertyType, so the indexed flag and the element-type
		// display always agree.
		resource.setIndexed      (property.getType().asNdIndexedType() != null);
		resource.setLocal        (false);

		// return result
		return resource;
	}

	/* -----------------------------------------------------------------------------------------------------
	   External property resources
	   ----------------------------------------------------------------------------------------------------- */

	public NdDevExternalPropertyResource createExternalPropertyResource(NdDevProjectResource projectResource, NdExternalProperty property) 
	{
		// create property resource
		NdDevExternalPropertyResource resource = new NdDevExternalPropertyResource(getResourceManager2(), property);

		// set resource properties
		resource.setContentString(displayName(projectResource.getExternalTypeName(property.getPropertyType())));
		resource.setOwnerName(property.getDeclaringClass().getName());
		// Flags derive from the accessors. Getter only means read-only, and setter only means
		// calculated. A property with both accessors, or neither, gets neither flag.
		NdExternalMethod getter = property.getReadMethod();
		NdExternalMethod setter = property.getWriteMethod();
		resource.setStatic       (property.isStatic());
		resource.setReadOnlyFlag ((getter != null && setter == null));
		resource.setCalculated   ((getter == null && setter != null));
		resource.setValueProperty(property instanceof NdPromValueProperty);
		resource.setIndexed      (property instanceof NdPromIndexedProperty);
		// An expert property is marked local, and a property whose declaring class is expert is
		// hidden.
		resource.setLocal        (property.isExpert());
		resource.setHidden       (property.getDeclaringClass().isExpert());

		// return result
		return resource;
	}

	/**
	 * Returns all accessible properties of specified class.
	 * 
	 * @param externalClass external class to get properties from
	 * @return accessible properties of specified class.
	 */	
	private NdExternalProperty[] getAccessibleProperties(NdExternalClass externalClass) 
	{
		// init property vector
		Vector<NdExternalProperty> properties = new Vector<NdExternalProperty>();
		
		// Order is instance properties, then static, then the value property. If the exception is
		// thrown, whatever was collected before it is kept, so later groups may be missing.
		try {
			// add non-static properties
			NdExternalProperty[] instanceProps = NdExternalClassBase.getAllAccessibleProperties(externalClass);
			for (int p = 0; p < instanceProps.length; p++) 
			{
				// An instance property named "$value" is skipped. The value property is taken from
				// getAllAccessibleValueProperties instead.
				if (!instanceProps[p].isHidden() && !instanceProps[p].isSetOperationProperty() && !instanceProps[p].getName().equals("$value")) 
				{
					properties.addElement(instanceProps[p]);
				}
			}

			// add static properties
			NdExternalProperty[] staticProps = NdExternalClassBase.getAllAccessibleStaticProperties(externalClass);
			for (int p = 0; p < staticProps.length; p++) 
			{
				if (!staticProps[p].isHidden() && !staticProps[p].isSetOperationProperty()) 
				{
					properties.addElement(staticProps[p]);
				}
			}
			// add value property
			NdExternalProperty valueProperty = NdExternalClassBase.getAllAccessibleValueProperties(externalClass);
			if (valueProperty != null && !valueProperty.isHidden() && !valueProperty.isSetOperationProperty()) 
			{
				properties.addElement(valueProperty);
			}
		}
		catch(NdInconsistentPropertySignatureException e) 
		{ 
			// keep properties collected so far
		}

		// allocate resulting array
		NdExternalProperty result[] = new NdExternalProperty[properties.size()];
		properties.copyInto(result);
		return result;
	}

	/**
	 * Returns all accessible methods of specified class.
	 * 
	 * @param externalClass external class to get methods from
	 * @return accessible methods of specified class.
	 */		
	private NdExternalMethod[] getAccessibleMethods(NdExternalClass externalClass) 
	{
		// Any inconsistent method signature drops every method. Properties, by contrast, keep a
		// partial list.
		try {
			// add methods (including static)
			return NdExternalClassBase.getAllAccessibleMethods(externalClass);
		}
		catch(NdInconsistentMethodSignatureException e) 
		{ 
			// inconsistent method signatures yield no methods
			return new NdExternalMethod[0];
		}
	}
	
	/**
	 * Sorter of member resources.
	 */
	class ResourceSorter extends NdArray 
	{
		/**
		 * Compares two specified objects for order. Returns a negative, zero or positive
		 * value if object1 is less than, equal to or greater than object2 respectively.
		 * Method resources are listed after all other resources.
		 * 
		 * @param object1 an Object.
		 * @param object2 an Object.
		 * @return negative, zero or positive value based on order.
		 */	
		@Override
		public int compare(Object object1, Object object2) 
		{
			// Method resources sort after all other resources, and within each group the base
			// NdArray ordering applies. The result is a negative, zero or positive value, as
			// compare requires.
			if (object1 instanceof NdDevExternalMethodResource) 
			{
				if (object2 instanceof NdDevExternalMethodResource) 
				{
					return super.compare(object1, object2);
				}
				else 
				{
					return 1;
				}
			}
			else 
			{
				if (object2 instanceof NdDevExternalMethodResource) 
				{
					return -1;
				}
				else 
				{
					return super.compare(object1, object2);
				}
			}
		}
	
	}

	/**
	 * Creates property resources for specified external members.
	 * 
	 * @param projectResource project resource to use with new property resources
	 * @param externalClass external class owning creating properties 
	 * @param externalMembers external members to create resources for
	 * @return property resources created
	 */
	public NdDevResource[] createMemberResources(NdDevProjectResource projectResource, NdExternalClass externalClass, NdExternalMember[] externalMembers) 
	{
		// Includes every set-operation property and every method.
		return createFilteredMemberResources(projectResource, externalClass, externalMembers, false, false);
	}

	/**
	 * Creates property resources for specified external members.
	 * 
	 * @param projectResource project resource to use with new property resources
	 * @param externalClass external class owning creating properties 
	 * @param externalMembers external members to create resources for
	 * @param onlyUsedSetOperations whether to create resources only for used set operation properties 
	 * @param excludeMethods whether to skip method members
	 * @return property resources created
	 */
	public NdDevResource[] createFilteredMemberResources(NdDevProjectResource projectResource, NdExternalClass externalClass, NdExternalMember[] externalMembers, boolean onlyUsedSetOperations, boolean excludeMethods) 
	{
		// init property vector
		ResourceSorter resources = new ResourceSorter();

		// get implementation class of external class
		NdExternalTypeDescriptor implementationClass = externalClass.getImplementationClass();

		// process external members
		for (int i = 0; i < externalMembers.length; i++) 
		{
			// Hidden properties are always skipped. With onlyUsedSetOperations set, set-operation
			// properties that are not used are skipped too. Inherited means the declaring class
			// maps to a different implementation class, compared with equals.
			if (externalMembers[i] instanceof NdExternalProperty) 
			{
				// get property
				NdExternalProperty memberProperty = (NdExternalProperty)externalMembers[i];

				// don't create hidden resources or filter unused set operation properties
				if (!memberProperty.isHidden() && (!onlyUsedSetOperations || !(memberProperty instanceof NdSetOperationsProperty) || ((NdSetOperationsProperty)memberProperty).isUsed())) 
				{
					// set inherited flag according to class mapping
					boolean inherited = !memberProperty.getDeclaringClass().getImplementationClass().equals(implementationClass);
					
					// create property resource
					if (memberProperty instanceof NdPromProperty && ((NdPromProperty) memberProperty).isSrlProperty()) 
					{
						NdDevResource srlResource = null;
					
						// create SRL property resource
						NdPromProperty prom = (NdPromProperty)memberProperty;
						// Enumeration items are checked first because they are also PROM
						// properties. They get no inherited flag.
						if (prom instanceof NdPromEnumerationItem) 
						{
							srlResource = new NdDevSrlEnumerationItemResource(getResourceManager2(), (NdPromEnumerationItem) prom);
							((NdDevSrlEnumerationItemResource) srlResource).setReadOnly(true);
						}
						else 
						{
							srlResource = new NdDevSrlPropertyResource(getResourceManager2(), prom);
							((NdDevSrlPropertyResource) srlResource).setInherited(inherited);
							((NdDevSrlPropertyResource) srlResource).setReadOnly(true);
						}
						
						// add resource
						resources.addSorted(srlResource);
					}
					else if(memberProperty instanceof NdExternalEnumerationItem) 
					{
						// create enumeration item resource
						NdDevResource devResource = new NdDevExternalEnumerationItemResource(getResourceManager2(), (NdExternalEnumerationItem)memberProperty);
						((NdDevExternalEnumerationItemResource ) devResource).setReadOnly(true);
						
						// add resource
						resources.addSorted(devResource);
					}
					else 
					{
						// create external property resource
						NdDevPropertyResource resource = createExternalPropertyResource(projectResource, memberProperty);
						resource.setInherited(inherited);
							
						// add resource
						resources.addSorted(resource);
					}
				 }
			}
			else if(!excludeMethods && externalMembers[i] instanceof NdExternalMethod) 
			{
				// process method
				NdExternalMethod memberMethod = (NdExternalMethod)externalMembers[i];

				// don't create hidden resources or inherited constructors
				if (!memberMethod.isHidden()) 
				{
					// set inherited flag according to class mapping
					boolean inherited = !memberMethod.getDeclaringClass().getImplementationClass().equals(implementationClass);

					// Constructors of other implementation classes are skipped, while the class's
					// own constructors are kept.
					if (!(inherited && (memberMethod instanceof NdExternalConstructor))) 
					{
						// create method resource
						NdDevExternalMethodResource resource = new NdDevExternalMethodResource(getResourceManager2(), memberMethod, projectResource);
						resource.setInherited(inherited);
		
						// add resource
						resources.addSorted(resource);
					}
				}
			}
		}
		
		// allocate resulting array
		NdDevResource result[] = new NdDevResource[resources.count()];
		// The array follows the sorter's order, with non-method resources before methods, whatever
		// the input order.
		resources.copyInto(result);
		
		// return result
		return result;
	}

	/**
	 * Creates resources for the members the rule agent compiled for a class: its properties, and
	 * its methods too when they are to be shown as getters or setters.
	 */
	public NdDevResource[] createDynamicResources(NdDevProjectResource projectResource, NdExternalClass externalClass, NdExternalMember[] externalMembers, boolean includeAsGetters, boolean includeAsSetters) 
	{
		return createFilteredMemberResources(projectResource, externalClass, externalMembers, false, !(includeAsGetters || includeAsSetters));
	}

	/**
	 * Creates property resources for all external members of specified external class.
	 * 
	 * @param projectResource project resource to use with new property resources
	 * @param externalClass external class owning creating properties 
	 * @return property resources created
	 */
	public NdDevResource[] createAllMemberResources(NdDevProjectResource projectResource, NdExternalClass externalClass) 
	{
		// prepare members array
		NdExternalProperty externalProperties[] = getAccessibleProperties(externalClass);
		// Properties are placed before methods here, but the final order comes from
		// ResourceSorter.
		NdExternalMethod externalMethods[] = getAccessibleMethods(externalClass);
		NdExternalMember externalMembers[] = new NdExternalMember[externalProperties.length + externalMethods.length];
		System.arraycopy(externalProperties, 0, externalMembers, 0, externalProperties.length);
		System.arraycopy(externalMethods, 0, externalMembers, externalProperties.length, externalMethods.length);

		// create resources
		return createMemberResources(projectResource, externalClass, externalMembers);
	}

	/**
	 * The member resources of a class or enumeration (an enumeration's items are its members),
	 * under the names the class resources use.
	 */
	public NdDevResource[] createClassResources(NdDevProjectResource projectResource, NdExternalClass externalClass) 
	{
		return createAllMemberResources(projectResource, externalClass);
	}

	public NdDevResource[] createExternalClassResources(NdDevProjectResource projectResource, NdExternalClass externalClass) 
	{
		return createAllMemberResources(projectResource, externalClass);
	}

	/* -----------------------------------------------------------------------------------------------------
	   Object resources
	   ----------------------------------------------------------------------------------------------------- */

	/**
	 * Returns properties of given class, with its value property
	 * appended if not already present.
	 * 
	 * @param ndClass class to get properties for
	 * @return array of properties
	 */
	private NdProperty[] getPropertiesWithValue(NdClass ndClass) 
	{
		// add all available properties
		NdProperty[] properties = ndClass.getProperties();
		
		// add value property if not already present in list
		NdProperty valueProperty = ndClass.getValueProperty();
		// The membership test uses identity (==), so a distinct but equal instance still gets
		// appended. An appended value property always comes last.
		if(valueProperty != null) 
		{
			// check whether value property is in the list
			boolean found = false;
			for (int i = 0; i < properties.length; i++) 
			{
				if (properties[i] == valueProperty) 
				{
					found = true;
					break;
				}
			}
			
			// append value property to array if not already in it
			if (!found) 
			{
				NdProperty[] propertiesWithValue = new NdProperty[properties.length + 1];
				System.arraycopy(properties, 0, propertiesWithValue, 0, properties.length);
				propertiesWithValue[properties.length] = valueProperty;
				properties = propertiesWithValue;
			}
			
			return properties;
		}
		else 
		{
			return properties;
		}
	}
	
	/**
	 * Creates resources for all properties defined in given class.
	 *  
	 * @param ndClass class to create resources for
	 * @return resources created
	 */	
	private NdDevPropertyResource[] createPropertyResources(NdClass ndClass) 
	{
		// get properties to create resources for
		NdProperty[] properties = getPropertiesWithValue(ndClass);
		
		// create resources for all properties
		NdDevPropertyResource[] propertyResources = new NdDevPropertyResource[properties.length];
		for (int i = 0; i < properties.length; i++) 
		{
			propertyResources[i] = createAdvisorPropertyResource(properties[i]);
		}
		
		// return result
		return propertyResources;
	}
	
	/**
	 * Fills data of specified resource from specified class.
	 * 
	 * @param structuredResource resource to fill
	 * @param ndClass ndClass to get data from
	 */
	private void fillStructuredResource(NdDevStructuredResource structuredResource, NdClass ndClass) 
	{
		// fill basic data
		fillResource(structuredResource, ndClass);
		
		// set content (parent type) and initializer
		setParentType(structuredResource, ndClass);
		setInitializer(structuredResource, ndClass);
		
		// create resources for all properties defined in this class
		structuredResource.setProperties(createPropertyResources(ndClass));
	}
	
	/* -----------------------------------------------------------------------------------------------------
		Static object resources
	   ----------------------------------------------------------------------------------------------------- */
	   
	public NdDevStaticObjectResource createStaticObjectResource(NdStaticObjectClass nsoc) 
	{
		// create resource
		NdDevAdvisorStaticObjectResource resource = new NdDevAdvisorStaticObjectResource(getResourceManager2(), nsoc);
		
		// fill resource data
		fillStructuredResource(resource, nsoc);

		// return result
		return resource;
	}
	
	/* -----------------------------------------------------------------------------------------------------
	   Variable resources
	   ----------------------------------------------------------------------------------------------------- */

	public NdDevVariableResource createVariableResource(NdVariable variable) 
	{
		// create resource
		NdDevVariableResource resource = new NdDevAdvisorVariableResource(getResourceManager2(), variable);

		// fill resource data
		fillResource(resource, variable);
		// Sets the same display name that fillResource set from the type. Unlike fillResource,
		// this requires a non-null type.
		resource.setContentString(displayName(variable.getType().getName()));
		
		// get initializer expression
		NdExpression expression = variable.getInitializer();
		// Without an initializer the resource keeps its default initial value. Braces are stripped
		// by extractExpressionText.
		if (expression != null) 
		{
			// set initializer string
			resource.setInitialValueString(extractExpressionText(expression).getText());
		}

		// return result
		return resource;
	}
	
	public NdDevRuleflowVariableResource createRuleflowVariableResource(String name, String type, Object value) 
	{
		return new NdDevRuleflowVariableResource(getResourceManager2(), name, type, value);
	}

	/* -----------------------------------------------------------------------------------------------------
	   Pattern resources
	   ----------------------------------------------------------------------------------------------------- */

	public NdDevPatternResource createPatternResource(NdPattern pattern) 
	{
		// create resource
		NdDevPatternResource resource = new NdDevPatternResource(getResourceManager2());

		// fill resource data
		fillResource(resource, pattern);

		// set constraint text
		NdExpression expression = pattern.getConstraint();
		if (expression != null) 
		{
			// get constraint string
			String constraintText = expression.getParseString();
			// Removes one outer pair of parentheses, for example "(a > 1)" becomes "a > 1". No
			// source position is adjusted here.
			if (constraintText.startsWith("(") && constraintText.endsWith(")")) 
			{
				constraintText = constraintText.substring(1, constraintText.length() - 1);
			}
			
			// set constraint text
			resource.setConstraintText(constraintText);
		}
		
		// set collection text
		expression = pattern.getCollection();
		if (expression != null) 
		{
			// The collection text is kept exactly as parsed.
			resource.setCollectionText(expression.getParseString());
		}
		
		// return result
		return resource;
	}
	
	/* -----------------------------------------------------------------------------------------------------
	   Parameter resources
	   ----------------------------------------------------------------------------------------------------- */
	   
	public NdDevParameterResource createParameterResource(NdParameter parameter) 
	{
		// create resource
		NdDevParameterResource resource = new NdDevParameterResource(getResourceManager2());
		
		// fill resource data
		fillResource(resource, parameter);
		
		// return result
		return resource;
	}
}
