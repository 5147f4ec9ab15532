/*
 * Builds a decision-graph template resource from paired class and parameter resources, one
 * condition group per condition property and one action group per action property. The public
 * generator method first makes descriptors, creates the template through the resource factory and
 * registers the parameter resources. It then generates groups and code templates, writes their
 * binding XML to the storage template and keeps only the first action group. Finally it attaches
 * value-list or range providers to the groups' template parameters. The fields carry state between
 * these steps: valueListCache and valueListNames are filled by hasValueList, and primaryGroupName
 * is set when action groups are pruned, so the call order in generateDecGraphTemplateResource
 * matters.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupBindingDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupCodeTemplateGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorBuilder;
import com.quarilix.devtools.metaphor.MetaphorManager;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevCodeTemplateResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.engines.rules.SrlTypes;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.util.NdParameterUIUtil;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdProviderStaticMultiArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class NdDecGraphGenerator extends DecisionGroupMetaphorBuilder
{
	/**
	 * Maps each property resource to a Boolean recording whether it had a "valueListElement" child
	 * the first time it was checked. Entries persist for the life of this generator.
	 */
	private Hashtable valueListCache = new Hashtable();
	/**
	 * Names of properties found to carry a value list, appended once per property object on its
	 * first check; two properties with the same name add the name twice.
	 */
	private Vector valueListNames = new Vector();
	/**
	 * Stays empty until pruneExtraActionGroups stores the kept action group's name;
	 * isPrimaryGroupName compares property names against it.
	 */
	private String primaryGroupName = "";

	public NdDecGraphGenerator(NdAdvisorBuilderContext context)
	{
		super(context);
	}

	/**
	 * classResources and parameterResources are parallel arrays, and so are the two action arrays.
	 * groupIDs maps a condition label (the property name) to a HashMap whose "ID" and "Increment"
	 * String values go to the condition group. valueListEntries maps value-list entry text to the
	 * info text paired with it. Resource creation failures come out as NdRuleExchangerException.
	 */
	public NdDevDecGraphTemplateResource generateDecGraphTemplateResource(String name, NdDevClassResource[] classResources, NdDevParameterResource[] parameterResources, NdDevClassResource[] actionClassResources, NdDevParameterResource[] actionParameterResources, HashMap groupIDs, HashMap valueListEntries) throws NdRuleExchangerException
	{
		// Fixed options shared by the descriptors and the code template generator: no details,
		// compact, auto-save on, and calls to setSkipValidation have no effect.
		NdDevMetaphorOptions options = new NdDevMetaphorOptions()
		{
			public boolean isShowDetails()
			{
				return false;
			}
			public boolean isCompact()
			{
				return true;
			}
			public void setSkipValidation(boolean skipValidation)
			{
				// ignore
			}
			public boolean isAutoSave()
			{
				return true;
			}
			};
		// Descriptors are built from the input resources before the template exists; they do not
		// depend on it.
		ConditionDescriptor[] conditionDescriptors = createConditionDescriptors(classResources, parameterResources, options, groupIDs);
		NdDevDecisionGroupDescriptor[] actionDescriptors = createActionDescriptors(actionClassResources, actionParameterResources, options);
		NdDevDecGraphTemplateResource newDecGraphTemplate = null;
		try
		{
			// The numeric arguments select what the factory creates and are passed as they stand;
			// the result is cast to the decision-graph template type.
			newDecGraphTemplate = (NdDevDecGraphTemplateResource) getBuilderContext().getResources().getResourceFactory().createResource(16, 14);
		}
		catch (NdRomException ex)
		{
			throw new NdRuleExchangerException(ex);
		}
		catch (NdTemplateException e)
		{
			throw new NdRuleExchangerException(e);
		}
		// Condition parameters are registered first, then action parameters, on the template's SRL
		// resource before any group is generated.
		NdDevResource srlResource = newDecGraphTemplate.getSrlResource();
		for (int i = 0; i < parameterResources.length; i++)
		{
			srlResource.addResource(parameterResources[i]);
		}
		for (int i = 0; i < actionParameterResources.length; i++)
		{
			srlResource.addResource(actionParameterResources[i]);
		}
		// The generator writes its code templates into the storage container of the new template.
		NdDevDecisionGroupCodeTemplateGenerator generator = new NdDevDecisionGroupCodeTemplateGenerator(getBuilderContext(), options);
		generator.setResource(getStorageTemplate(newDecGraphTemplate));
		// Record which properties carry a value list.
		warmValueListCache(classResources);
		// Create groups and templates for all conditions and all actions.
		createAllDecisionGroups(newDecGraphTemplate, generator, conditionDescriptors, actionDescriptors);
		// Write the binding expressions of all groups to the storage template.
		writeDecisionGroupsToStorage(newDecGraphTemplate, conditionDescriptors, actionDescriptors);
		// Remove all but the first action group.
		pruneExtraActionGroups(newDecGraphTemplate);
		// The name is set only after the groups are generated and pruned.
		newDecGraphTemplate.setName(name);
		// Attach providers for value lists and ranges.
		applyReferenceProviders(newDecGraphTemplate, classResources, false);
		// Only the first property of each action class gets a mapped value-list provider;
		// valueListEntries supplies the info text for each entry.
		applyValueListProviders(newDecGraphTemplate, actionClassResources, true, valueListEntries);
		return newDecGraphTemplate;
	}


	/**
	 * Flattens all properties of all classes into one descriptor array. For example, classes with
	 * 3 and 1 properties give 4 descriptors: indices 0 to 2 pair with parameterResources[0] and
	 * index 3 with parameterResources[1]. parameterResources therefore needs at least as many
	 * entries as classResources.
	 */
	private ConditionDescriptor[] createConditionDescriptors(NdDevClassResource[] classResources, NdDevParameterResource[] parameterResources, NdDevMetaphorOptions options, HashMap groupIDs)
	{
		int total = 0;
		for (int i = 0; i < classResources.length; i++)
		{
			total += classResources[i].getResources(NdDevPropertyResource.class).length;
		}
		ConditionDescriptor[] conditionDescriptors = new ConditionDescriptor[total];
		NdDevResource[][] resourceSets = new NdDevResource[total][2];
		int index = 0;
		for (int i = 0; i < classResources.length; i++)
		{
			NdDevResource[] propertyResources = classResources[i].getResources(NdDevPropertyResource.class);
			for (int j = 0; j < propertyResources.length; j++)
			{
				resourceSets[index][0] = parameterResources[i];
				resourceSets[index][1] = propertyResources[j];
				String conditionLabel = getDecisionGroupDescriptorLabel((NdDevParameterResource) resourceSets[index][0], (NdDevPropertyResource) resourceSets[index][1]);
				// A missing entry or one that is not a HashMap leaves both groupID and
				// groupIncrement null. Values present under "ID" or "Increment" must be Strings or
				// the cast fails.
				Object groupIDObject = groupIDs.get(conditionLabel);
				String groupID = null;
				String groupIncrement = null;
				if (groupIDObject instanceof HashMap)
				{
					Object idObject = ((HashMap) groupIDObject).get("ID");
					if (idObject != null)
					{
						groupID = (String) idObject;
					}
					Object incrementObject = ((HashMap) groupIDObject).get("Increment");
					if (incrementObject != null)
					{
						groupIncrement = (String) incrementObject;
					}
				}
				// Condition groups are not optional, not multiple and not exclusive, generate code
				// from the group, and have no SRL type; ConditionDescriptor supplies the numeric
				// kind to its superclass.
				conditionDescriptors[index] = new ConditionDescriptor(getBuilderContext(), resourceSets[index], false,false,false, true, null, options, groupID, groupIncrement);
				conditionDescriptors[index].setLabel(conditionLabel);
				index++;
			}
		}
		return conditionDescriptors;
	}

	/**
	 * Uses the same flattening and parallel-array rule as the condition descriptors. It builds
	 * plain descriptors with the same numeric kind, but marks them optional.
	 */
	private NdDevDecisionGroupDescriptor[] createActionDescriptors(NdDevClassResource[] classResources, NdDevParameterResource[] parameterResources, NdDevMetaphorOptions options)
	{
		int total = 0;
		for (int i = 0; i < classResources.length; i++)
		{
			total += classResources[i].getResources(NdDevPropertyResource.class).length;
		}
		NdDevDecisionGroupDescriptor[] actionDescriptors = new NdDevDecisionGroupDescriptor[total];
		NdDevResource[][] resourceSets = new NdDevResource[total][2];
		int index = 0;
		for (int i = 0; i < classResources.length; i++)
		{
			NdDevResource[] propertyResources = classResources[i].getResources(NdDevPropertyResource.class);
			for (int j = 0; j < propertyResources.length; j++)
			{
				resourceSets[index][0] = parameterResources[i];
				resourceSets[index][1] = propertyResources[j];
				actionDescriptors[index] = new NdDevDecisionGroupDescriptor(getBuilderContext(), resourceSets[index], 5, true, false, false, true, null, options);
				actionDescriptors[index].setLabel(getDecisionGroupDescriptorLabel((NdDevParameterResource) resourceSets[index][0], (NdDevPropertyResource) resourceSets[index][1]));
				index++;
			}
		}
		return actionDescriptors;
	}

	/**
	 * For each property, a non-null reference from resolveReference is attached, together with its
	 * bound arguments, to the matching group's code templates.
	 */
	private void applyReferenceProviders(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevClassResource[] classResources, boolean onlyFirst)
	{
		for (int i = 0; i < classResources.length; i++)
		{
			NdDevPropertyResource[] resources = (NdDevPropertyResource[]) classResources[i].getResources(NdDevPropertyResource.class);
			// With onlyFirst true the loop stops after index 0; with false it visits every
			// property.
			for(int j = 0; j < resources.length && (!onlyFirst || j <= 0); j++)
			{
				NdRepositoryItemReference ref = resolveReference(newDecGraphTemplate, resources[j]);
				if(ref != null)
				{ 
					NdProviderStaticSingleArg[] boundArgs = buildBoundArgs(resources[j]);
					attachReferenceToGroups(newDecGraphTemplate, resources[j], ref, boundArgs);
				}
			}
		}
	}

	/**
	 * Only resources[0] of each class is processed here, whatever onlyFirst says; classes with no
	 * properties are skipped.
	 */
	private void applyValueListProviders(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevClassResource[] classResources, boolean onlyFirst, HashMap valueListInfo)
	{
		for (int i = 0; i < classResources.length; i++)
		{
			NdDevPropertyResource[] resources = (NdDevPropertyResource[]) classResources[i].getResources(NdDevPropertyResource.class);
			if (resources.length > 0)
			{
				NdRepositoryItemReference ref = createValueListReference(newDecGraphTemplate, resources[0], valueListInfo);
				if (ref != null)
				{
					// Value-list providers carry their values themselves, so the parameters
					// receive an empty override-argument array.
					NdProviderStaticSingleArg[] boundArgs = new NdProviderStaticSingleArg[0];
					attachReferenceToGroups(newDecGraphTemplate, resources[0], ref, boundArgs);
				}
			}
		}
	}

	/**
	 * A value-list property gets a provider reference unless it names the primary group, in which
	 * case the result is null. A property without a value list gets the built-in template for its
	 * data type only when it has a min or max bound; otherwise the result is null. The value-list
	 * test comes first, so bounds on a value-list property are ignored.
	 */
	private NdRepositoryItemReference resolveReference(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevPropertyResource property)
	{
		NdRepositoryItemReference result = null;
		if(hasValueList(property))
		{
			if (!isPrimaryGroupName(property.getName()))
			{
				result = getOrCreateProviderReference(newDecGraphTemplate, property);
			}
		}
		else
		{
			if(hasRange(property))
			{
				result = builtinReference(newDecGraphTemplate, property);
			}
		}
		return result;
	}

	/**
	 * Reuses an attached provider whose name matches. Otherwise it builds a mapped values-list
	 * provider with one "entry" argument per list element. For example, element "Gold" with
	 * valueListInfo {"Gold" -> " premium "} gives keyValue "Gold" and infoValue "premium"; an
	 * element with no info gets "". When the property has no list element, a provider with no
	 * arguments is still created and attached.
	 */
	private NdRepositoryItemReference createValueListReference(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevPropertyResource property, HashMap valueListInfo)
	{
		NdDevProviderResource provider = null;
		String providerName = valueListProviderName(property);
		// if a provider with this name is already attached, return its reference.
		NdDevProviderResource[] providers = (NdDevProviderResource[]) newDecGraphTemplate.getResources(NdDevProviderResource.class);
		for (int i = 0; i < providers.length; i++)
		{
			if (providers[i].getName().equals(providerName))
			{
				return providers[i].getItemReference();
			}
		}
		// Build a mapped value list provider and remove the value list element
		NdTemplateManager manager = newDecGraphTemplate.getTemplate().getManager();
		NdPromProvider pProvider = new NdPromProvider(144, manager.getProject());
		pProvider.setProviderName("com.quarilix.template.engine.provider.NdMappedValuesListProvider");
		ArrayList importArgs = new ArrayList();
		NdContentContainer parameterContainer = ((ContentBearingObject) property.getWrappedObject()).getContentContainer();
		NdNamedContent arrayContent = parameterContainer.getChildByName("valueListElement");
		if (arrayContent != null)
		{
			for (int j = 0; j < arrayContent.getElementCount(); j++)
			{
				String entry = arrayContent.getElementAt(j).toString();
				Object value = valueListInfo.get(entry);
				String info = "";
				if (value != null)
				{
					info = ((String) value).trim();
				}
				NdProviderStaticSingleArg[] pvArgs = new NdProviderStaticSingleArg[2];
				pvArgs[0] = new NdProviderStaticSingleArg("keyValue", entry);
				pvArgs[1] = new NdProviderStaticSingleArg("infoValue", info);
				importArgs.add(new NdProviderStaticMultiArg("entry", pvArgs));
			}
			for (int j = 0; j < importArgs.size(); j++)
			{
				pProvider.addArgument((NdProviderStaticMultiArg) importArgs.get(j));
			}
			// The list element is taken out of the property's content once it has been copied into
			// the provider. hasValueList keeps answering true for this property from its cache.
			parameterContainer.removeChild(arrayContent);
		}
		NdDevResourceManager newResources = getBuilderContext().getResources();
		provider = new NdDevProviderResource(newResources, pProvider);
		provider.setName(providerName);
		// attach the provider to the decision template.
		newDecGraphTemplate.addResource(provider);
		return provider.getItemReference();
	}

	/**
	 * Provider names come from the property name, so properties with the same name share one
	 * provider resource on the template.
	 */
	private NdRepositoryItemReference getOrCreateProviderReference(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevPropertyResource property)
	{
		NdDevProviderResource provider = null;
		NdDevProviderResource[] providers = (NdDevProviderResource[]) newDecGraphTemplate.getResources(NdDevProviderResource.class);
		for(int i = 0; i < providers.length; i++)
		{
			if (providers[i].getName().equals(valueListProviderName(property)))
			{
				return providers[i].getItemReference();
			}
		}
		provider = createProviderResource(newDecGraphTemplate, property);
		newDecGraphTemplate.addResource(provider);
		return provider.getItemReference();
	}

	/**
	 * Returns an unattached provider; getOrCreateProviderReference adds it to the template.
	 */
	private NdDevProviderResource createProviderResource(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevPropertyResource property)
	{
		NdDevProviderResource result = null;
		NdTemplateManager manager = newDecGraphTemplate.getTemplate().getManager();
		NdPromProvider pProvider = new NdPromProvider(147, manager.getProject());
		// Remove the value list element
		NdProviderStaticSingleArg[] arguments = buildValueListArgs(property);
		for (int i = 0; i < arguments.length; i++)
		{
			pProvider.addArgument(arguments[i]);
		}
		NdDevResourceManager newResources = getBuilderContext().getResources();
		result = new NdDevProviderResource(newResources, pProvider);
		result.setName(valueListProviderName(property));
		return result;
	}

	/**
	 * The result starts with type=string, followed by one "element" argument per list entry in
	 * list order. Entries A and B give [type=string, element=A, element=B]. Without a list element
	 * the result holds only the type argument. The list element is removed from the property after
	 * copying.
	 */
	private NdProviderStaticSingleArg[] buildValueListArgs(NdDevPropertyResource property)
	{
		Vector v = new Vector();
		v.addElement(new NdProviderStaticSingleArg("type", "string"));
		NdContentContainer parameterContainer = ((ContentBearingObject) property.getWrappedObject()).getContentContainer();
		NdNamedContent arrayContent = parameterContainer.getChildByName("valueListElement");
		if (arrayContent != null)
		{
			for (int j = 0; j < arrayContent.getElementCount(); j++)
			{
				v.addElement(new NdProviderStaticSingleArg("element", arrayContent.getElementAt(j).toString()));
			}
			parameterContainer.removeChild(arrayContent);
		}
		NdProviderStaticSingleArg[] result = new NdProviderStaticSingleArg[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * Provider lookups compare against this exact string: the property name plus the localized
	 * "ValueList" text.
	 */
	private String valueListProviderName(NdDevPropertyResource property)
	{
		return property.getName() + NdStrings.lookup("ValueList");
	}

	/**
	 * Looks up the manager's built-in template by the property's data type code; an unrecognized
	 * type passes 0.
	 */
	private NdRepositoryItemReference builtinReference(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevPropertyResource property)
	{
		NdRepositoryItemReference result = null;
		NdValuedTemplate template = newDecGraphTemplate.getTemplate().getManager().getBuiltinTemplate(getDataTypeCode(property));
		result = template.getReferenceFromTemplate(template);
		return result;
	}

	/**
	 * Value-list properties get no override arguments because their values live in the provider;
	 * other properties get their range bounds.
	 */
	private NdProviderStaticSingleArg[] buildBoundArgs(NdDevPropertyResource property)
	{
		NdProviderStaticSingleArg[] result = null;
		if(hasValueList(property))
		{
			result = new NdProviderStaticSingleArg[0];
		}
		else
		{
			result = buildRangeArgs(property);
		}
		return result;
	}

	/**
	 * Reads element 0 of "minValue" and "maxValue" and removes each child it finds. Min 1 and max
	 * 10 give [lower-bound=1, upper-bound=10]; only a max gives [upper-bound=...]; neither gives
	 * an empty array. After this call hasRange would return false, which is why resolveReference
	 * checks it first.
	 */
	private NdProviderStaticSingleArg[] buildRangeArgs(NdDevPropertyResource property)
	{
		NdProviderStaticSingleArg[] result = null;
		Vector v = new Vector();
		NdContentContainer ndContentContainer = ((ContentBearingObject) property.getWrappedObject()).getContentContainer();
		NdNamedContent namedContent = ndContentContainer.getChildByName("minValue");
		if (namedContent != null)
		{
			v.addElement(new NdProviderStaticSingleArg("lower-bound", namedContent.getElementAt(0).toString()));
			ndContentContainer.removeChild(namedContent);
		}
		namedContent = ndContentContainer.getChildByName("maxValue");
		if (namedContent != null)
		{
			v.addElement(new NdProviderStaticSingleArg("upper-bound", namedContent.getElementAt(0).toString()));
			ndContentContainer.removeChild(namedContent);
		}
		result = new NdProviderStaticSingleArg[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * The primary property name selects the first remaining action group; any other name selects
	 * the condition group whose name equals the property name. If no group is found, nothing
	 * changes. Each template reference in the group leads to a code template whose parameters
	 * receive the reference.
	 */
	private void attachReferenceToGroups(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevPropertyResource property, NdRepositoryItemReference ref, NdProviderStaticSingleArg[] boundArgs)
	{
		NdDevDecisionGroupResource selectedGroup = null;
		if(isPrimaryGroupName(property.getName()))
		{
			selectedGroup = (NdDevDecisionGroupResource) newDecGraphTemplate.getResources(NdDevActionNodeGroupResource.class)[0];
		}
		else
		{
			selectedGroup = (NdDevDecisionGroupResource) newDecGraphTemplate.lookupResourceByName(property.getName(), NdDevConditionNodeGroupResource.class);
		}
		if (selectedGroup == null)
		{
			return;
		}
		NdDevTemplateReferenceResource[] templateReferences = (NdDevTemplateReferenceResource[]) selectedGroup.getResources(NdDevTemplateReferenceResource.class);
		for(int i = 0; i < templateReferences.length; i++)
		{
			NdDevResource codeTemplateResource = findCodeTemplate(newDecGraphTemplate, templateReferences[i]);
			// The repeat type is widened only for value-list properties that are not the primary
			// group.
			applyReferenceToParameters( codeTemplateResource, ref, boundArgs, hasValueList(property) && !isPrimaryGroupName(property.getName()));
		}
	}

	/**
	 * Every instantiable parameter of the code template gets the reference and the override
	 * arguments. With force set, a parameter whose repeat type can change from exactly-one to
	 * one-or-more is replaced by the updated copy at its original position, so parameter order is
	 * kept.
	 */
	private void applyReferenceToParameters(NdDevResource codeTemplateResource, NdRepositoryItemReference ref, NdProviderStaticSingleArg[] boundArgs, boolean force)
	{
		NdTemplateParameter[] instantiableParameters = ((NdDevCodeTemplateResource) codeTemplateResource).getTemplate().getInstantiableParameters();
		for(int i = 0; i < instantiableParameters.length; i++)
		{
			instantiableParameters[i].setTemplateReference(ref);
			instantiableParameters[i].setOverrideArguments(boundArgs);
			if(force)
			{
				NdAbstractParameter updated = NdParameterUIUtil.getUpdatedRepeatType(instantiableParameters[i], NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE, NdParameterUIUtil.REPEAT_TYPE_ONE_OR_MORE, false);
				if(updated != null)
				{
					NdPromTemplate template = ((NdDevCodeTemplateResource) codeTemplateResource).getTemplate();
					// The index must be taken before removal; afterwards indexOf would no longer
					// find the parameter.
					int index = Arrays.asList(template.getParameters()).indexOf(instantiableParameters[i]);
					template.removeParameter(instantiableParameters[i]);
					template.insertParameterAt(updated, index);
				}
			}
		}
	}

	private void setPrimaryGroupName(String primaryGroupName)
	{
		this.primaryGroupName = primaryGroupName;
	}

	/**
	 * Returns false for every non-empty name until pruning has stored the primary name.
	 */
	private boolean isPrimaryGroupName(String propertyName)
	{
		boolean result = false;
		result = primaryGroupName.equals(propertyName);
		return result;
	}

	/**
	 * Checks every condition property once before groups are built. This fills valueListNames for
	 * applyConditionNegation and fixes each answer before providers remove the list elements.
	 */
	private void warmValueListCache(NdDevClassResource[] classResources)
	{
		for (int i = 0; i < classResources.length; i++)
		{
			NdDevPropertyResource[] resources = (NdDevPropertyResource[]) classResources[i].getResources(NdDevPropertyResource.class);
			for(int j = 0; j < resources.length; j++)
			{
				hasValueList(resources[j]);
			}
		}
	}

	/**
	 * Matches with String.equals against the recorded property names.
	 */
	private boolean isValueListName(String name)
	{
		return valueListNames.contains(name);
	}

	/**
	 * Memoized per property object: the first call reads the content and records the result, and
	 * later calls return the recorded answer even after the list element has been removed.
	 */
	private boolean hasValueList(NdDevPropertyResource property)
	{
		if(! valueListCache.containsKey(property))
		{
			NdContentContainer parameterContainer = ((ContentBearingObject) property.getWrappedObject()).getContentContainer();
			NdNamedContent arrayContent = parameterContainer.getChildByName("valueListElement");
			if (arrayContent != null)
			{
				valueListCache.put(property, new Boolean(true));
				valueListNames.addElement(property.getName());
			}
			else
			{
				valueListCache.put(property, new Boolean(false));
			}
		}
		return ((Boolean) valueListCache.get(property)).booleanValue();
	}

	/**
	 * True when either bound is present; a property with only a max still counts as a range.
	 */
	private boolean hasRange(NdDevPropertyResource property)
	{
		boolean result = false;
		NdContentContainer ndContentContainer = ((ContentBearingObject) property.getWrappedObject()).getContentContainer();
		if (ndContentContainer.getChildByName("minValue") != null)
		{
			result = true;
		}
		if (ndContentContainer.getChildByName("maxValue") != null)
		{
			result = true;
		}
		return result;
	}

	/**
	 * "integer" maps to 2, "real" to 4 and "string" to 39; any other data type leaves 0.
	 */
	private int getDataTypeCode(NdDevPropertyResource property)
	{
		int result = 0;
		if (property.getContent().getDataType().equals("integer"))
		{
			result = 2;
		}
		else if (property.getContent().getDataType().equals("real"))
		{
			result = 4;
		}
		else if (property.getContent().getDataType().equals("string"))
		{
			result = 39;
		}
		return result;
	}

	/**
	 * Finds the code template resource whose name is the reference's internal location string.
	 */
	private NdDevResource findCodeTemplate(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevTemplateReferenceResource templateReference)
	{
		return newDecGraphTemplate.lookupResourceByName(templateReference.getReference().getInternalLocation().toString(), NdDevCodeTemplateResource.class);
	}

	public String getDecisionGroupDescriptorLabel(NdDevParameterResource parameterResource, NdDevPropertyResource propertyResource)
	{
		return getDecisionGroupDescriptorLabel(parameterResource.getName(), propertyResource.getName());
	}

	/**
	 * The label is just the property name; the parameter name is ignored. Same-named properties of
	 * different classes therefore share a label and a groupIDs entry.
	 */
	public String getDecisionGroupDescriptorLabel(String parameterResourceName, String propertyResourceName)
	{
		return propertyResourceName;
	}

	/**
	 * Formats the localized "GeneratedCustomGroupLabel" text with the parameter's name.
	 */
	public String getCustomDecisionGroupDescriptorLabel(NdDevParameterResource parameterResource)
	{
		return NdStrings.formatOne("GeneratedCustomGroupLabel", parameterResource.getName());
	}

	/**
	 * For a binding that generates code, creates a new reference resource and records it on the
	 * binding descriptor.
	 */
	private NdDevTemplateReferenceResource createTemplateReference(NdDevDecisionGroupBindingDescriptor bindingDescriptor)
	{
		// if the template won't be generated, don't create a place to put one.
		if(!bindingDescriptor.isGenerateCode())
		{
			return null;
		}
		NdDevTemplateReferenceResource result = null;
		result = new NdDevTemplateReferenceResource(getBuilderContext().getResources());
		bindingDescriptor.setTemplateReference(result);
		return result;
	}

	/**
	 * Generate-code flags are set on the bindings before templates are generated, so the generator
	 * sees them. It then creates a condition or action group. In decision-group mode it fills the
	 * group's bindings and entity; otherwise it adds one template reference for each
	 * code-generating binding. Generator failures are rethrown unchecked.
	 */
	private NdDevDecisionGroupResource createDecisionGroup(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevDecisionGroupCodeTemplateGenerator generator, NdDevDecisionGroupDescriptor descriptor, boolean isCondition)
	{
		NdDevDecisionGroupBindingDescriptor[] bindingDescriptors = descriptor.getBindingDescriptors();
		if (isCondition)
		{
			applyConditionNegation(bindingDescriptors);
		}
		else
		{
			applyActionFlags(bindingDescriptors);
		}
		try
		{
			generator.generateTemplates(newDecGraphTemplate, descriptor);
		}
		catch (NdDevInnovatorException ex)
		{
			throw new NdWrappedRuntimeException(ex);
		}
		NdDevDecisionGroupResource newGroup = null;
		if (isCondition)
		{
			// The condition group also carries the "ID" and "Increment" values taken from
			// groupIDs.
			newGroup = new NdDevConditionNodeGroupResource(getBuilderContext().getResources(), ((ConditionDescriptor) descriptor).isOptional(), ((ConditionDescriptor) descriptor).getLabel(), ((ConditionDescriptor) descriptor).computeName(), ((ConditionDescriptor) descriptor).getLabelId(), ((ConditionDescriptor) descriptor).getIncrement());
		}
		else
		{
			newGroup = new NdDevActionNodeGroupResource(getBuilderContext().getResources(), descriptor.isOptional(), descriptor.getLabel());
		}
		if (newDecGraphTemplate.usesDecisionGroups())
		{
			NdTemplateManager manager = newDecGraphTemplate.getTemplate().getManager();
			populateBindings(descriptor, newGroup, bindingDescriptors, manager);
			populateEntity(descriptor, newGroup, manager);
		}
		else
		{
			for (int j = 0; j < bindingDescriptors.length; j++)
			{
				NdDevTemplateReferenceResource reference = createTemplateReference(bindingDescriptors[j]);
				if (reference != null)
				{
					newGroup.addResource(reference);
				}
			}
		}
		if (isCondition)
		{
			NdTextContent proposedName = new NdTextContent(descriptor.getLabel());
			// The label is proposed as the group name, and the name manager returns a name that is
			// unique within the template.
			NdTextContent actualName = getBuilderContext().getNameManager().generateUniqueName(proposedName, newDecGraphTemplate);
			newGroup.setName(actualName);
			// Let the name manager correct the generated name if it is not valid.
			NdTextContent wrongName = actualName;
			// checkField returns a corrected name or null; null keeps the unique name already set.
			actualName = getBuilderContext().getNameManager().checkField(null, newGroup, NdDevResource.FIELD_NAME, null, wrongName);
			if (actualName != null)
			{
				newGroup.setName(actualName);
			}
		}
		// register it as a new resource on the decision template
		newDecGraphTemplate.addResource(newGroup);
		return newGroup;
	}

	/**
	 * Range bindings generate code only for the six comparison and mixed-range types listed. List
	 * bindings on a value-list property generate code only for "Equals one of"; list bindings on
	 * other properties always do. Any other SRL type never generates. For example, a list binding
	 * "Not one of" on a value-list property is turned off.
	 */
	private void applyConditionNegation(NdDevDecisionGroupBindingDescriptor[] bindingDescriptors)
	{
		for (int i = 0; i < bindingDescriptors.length; i++)
		{
			String srlType = bindingDescriptors[i].getSrlType();
			if((SrlTypes.RANGE.equals(srlType) || SrlTypes.RANGE_EXCLUSIVE.equals(srlType)))
			{
				String bindingType = bindingDescriptors[i].getBindingType();
				if("Greater than or equal to".equals(bindingType) || "Less than".equals(bindingType) || "Include exclude range".equals(bindingType) || "Greater than".equals(bindingType) || "Less than or equal to".equals(bindingType) || "Exclude include range".equals(bindingType) )
				{ 
					bindingDescriptors[i].setGenerateCode(true);
				}
				else
				{
					bindingDescriptors[i].setGenerateCode(false);
				}
			}
			else if(SrlTypes.LIST.equals(srlType))
			{
				String bindingType = bindingDescriptors[i].getBindingType();
				// Depends on warmValueListCache having run and on group labels being property
				// names.
				if(isValueListName(bindingDescriptors[i].getGroup().getLabel()))
				{
					if("Equals one of".equals(bindingType))
					{
						bindingDescriptors[i].setGenerateCode(true);
					}
					else
					{
						bindingDescriptors[i].setGenerateCode(false);
					}
				}
				else
				{
					bindingDescriptors[i].setGenerateCode(true);
				}
			}
			else
			{
				bindingDescriptors[i].setGenerateCode(false);
			}
		}
	}

	/**
	 * For action bindings, only "Assignment" generates code.
	 */
	private void applyActionFlags(NdDevDecisionGroupBindingDescriptor[] bindingDescriptors)
	{
		for (int i = 0; i < bindingDescriptors.length; i++)
		{
			if("Assignment".equals(bindingDescriptors[i].getBindingType()))
			{
				bindingDescriptors[i].setGenerateCode(true);
			}
			else
			{
				bindingDescriptors[i].setGenerateCode(false);
			}
		}
	}

	/**
	 * Every condition group is created and added before any action group.
	 */
	private void createAllDecisionGroups(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevDecisionGroupCodeTemplateGenerator generator, ConditionDescriptor[] conditionDescriptors, NdDevDecisionGroupDescriptor[] actionDescriptors)
	{
		for (int i = 0; i < conditionDescriptors.length; i++)
		{
			createDecisionGroup(newDecGraphTemplate, generator, conditionDescriptors[i], true);
		}
		for (int i = 0; i < actionDescriptors.length; i++)
		{
			createDecisionGroup(newDecGraphTemplate, generator, actionDescriptors[i], false);
		}
	}

	private NdDevTemplateResource getStorageTemplate(NdDevDecGraphTemplateResource newDecGraphTemplate)
	{
		return (NdDevTemplateResource) newDecGraphTemplate.getStorageContainer();
	}

	/**
	 * For each descriptor, conditions first and then actions, it adds template references tied to
	 * the storage entity's ID and appends the descriptor's binding XML to one buffer. The whole
	 * buffer is passed to a single generateTemplates call. Failures are rethrown unchecked.
	 */
	private void writeDecisionGroupsToStorage(NdDevDecGraphTemplateResource newDecGraphTemplate, NdDevDecisionGroupDescriptor[] conditionDescriptors, NdDevDecisionGroupDescriptor[] actionDescriptors)
	{
		try
		{
			MetaphorManager conditionWriter = getBuilderContext().getMetaphorManager();
			NdDevTemplateResource entity = (NdDevTemplateResource) newDecGraphTemplate.getStorageContainer();
			String entityID = entity.getTemplate().getReference().toString();
			// create a buffer for the binding expressions
			StringBuffer buffer = new StringBuffer();
			String bindingExpression = null;
			for (int i = 0; i < conditionDescriptors.length; i++)
			{
				conditionWriter.addTemplateReferences(conditionDescriptors[i].getBindingDescriptors(), entityID);
				bindingExpression = conditionWriter.concatenateBindingXml(conditionDescriptors[i].getBindingDescriptors());
				buffer.append(bindingExpression);
			}
			for (int i = 0; i < actionDescriptors.length; i++)
			{
				conditionWriter.addTemplateReferences(actionDescriptors[i].getBindingDescriptors(), entityID);
				bindingExpression = conditionWriter.concatenateBindingXml(actionDescriptors[i].getBindingDescriptors());
				buffer.append(bindingExpression);
			}
			conditionWriter.generateTemplates(entity, buffer.toString());
		}
		catch (NdDevInnovatorException ex)
		{
			throw new NdWrappedRuntimeException(ex);
		}
	}

	/**
	 * Asserts at least one action group exists, so the action classes must supply at least one
	 * property in total. It keeps the first group returned, removes and disposes all others from
	 * last to first, and records the kept group's name as the primary group name.
	 */
	private void pruneExtraActionGroups(NdDevDecGraphTemplateResource newDecGraphTemplate)
	{
		NdDevResource[] originalResources = newDecGraphTemplate.getResources(NdDevActionNodeGroupResource.class);
		NdBaseObject.advAssert(originalResources.length > 0);
		NdDevActionNodeGroupResource selectedResource = (NdDevActionNodeGroupResource) originalResources[0];
		// Erase all but the first of the action groups.
		NdDevResource[] checkList = newDecGraphTemplate.getResources(NdDevActionNodeGroupResource.class);
		for (int i = checkList.length - 1; i >= 0; i--)
		{
			if (checkList[i] != selectedResource)
			{
				newDecGraphTemplate.removeResource(checkList[i]);
				checkList[i].dispose();
			}
		}
		// From here on, properties whose name matches this text are routed to the action group by
		// attachReferenceToGroups.
		setPrimaryGroupName(selectedResource.getLocalizedContent().toString());
	}

	public void setNodeCondition(NdDecGraphModel model, NdDAGNodeHandle handle, String comboSelection, NdDevParameterResource parameterResource, NdDevPropertyResource propertyResource, NdDevDecisionGroupDescriptor[] conditionDescriptors)
	{
        // Get the condition from the combo box value and the relevant group descriptor.
        NdDevDecisionGroupDescriptor relevantDescriptor = findDescriptorByLabel(parameterResource.getName() + "." + propertyResource.getName(), conditionDescriptors);
        String menuSelection = findBindingValue(comboSelection, relevantDescriptor);
        throw new RuntimeException("InternalError:setNodeCondition");
	}

	/**
	 * Matches the label against each descriptor's resource path and returns the first match, or
	 * null if none matches.
	 */
	private NdDevDecisionGroupDescriptor findDescriptorByLabel(String label, NdDevDecisionGroupDescriptor[] descriptors)
	{
		NdDevDecisionGroupDescriptor result = null;
		for (int i = 0; i < descriptors.length; i++)
		{
			if (label.equals(descriptors[i].getResourcePath()))
			{
				return descriptors[i];
			}
		}
		return result;
	}

	/**
	 * Returns the template display name of the first binding whose type equals bindingType; a null
	 * bindingType never matches, so the result is null.
	 */
	private String findBindingValue(String bindingType, NdDevDecisionGroupDescriptor groupDescriptor)
	{
		String result = null;
		NdDevDecisionGroupBindingDescriptor[] bindingDescriptors = groupDescriptor.getBindingDescriptors();
		for(int i = 0; i < bindingDescriptors.length; i++)
		{
			if(labelEquals(bindingType, bindingDescriptors[i].getBindingType()))
			{
				return bindingDescriptors[i].getTemplateDisplayName();
			}
		}
		return result;
	}

	/**
	 * Null-tolerant on lhs only: a null lhs gives false, and a null rhs compared with a non-null
	 * lhs gives false through equals.
	 */
	private boolean labelEquals(String lhs, String rhs)
	{
		boolean result = false;
		if (lhs != null)
		{
			result = lhs.equals(rhs);
		}
		return result;
	}

	/**
	 * Condition descriptor that also carries the group ID and increment read from groupIDs, both
	 * possibly null. It passes the same numeric kind as action descriptors to the superclass. As a
	 * non-static inner class, each instance holds a reference to its generator.
	 */
	private class ConditionDescriptor extends NdDevDecisionGroupDescriptor
	{
		private String labelId;
		private String increment;

		public ConditionDescriptor(NdAdvisorBuilderContext context, NdDevResource[] parameterResourceRoles, boolean optional, boolean multipleOccurrences, boolean exclusiveToOneBinding, boolean generateCodeFromGroup, String srlType, NdDevMetaphorOptions options, String labelId, String increment)
		{
			super(context, parameterResourceRoles, 5, optional, multipleOccurrences, exclusiveToOneBinding, generateCodeFromGroup, srlType, options);
			this.labelId = labelId;
			this.increment = increment;
		}

		public String getLabelId()
		{
			return labelId;
		}

		public String getIncrement()
		{
			return increment;
		}
	}

}
