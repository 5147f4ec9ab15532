/*
 * Builds a decision-table template resource from selected parameters, optional dependent classes
 * and a return type. createDecTableTemplate makes the resource through the resource factory, sets
 * its axis, collapse and ruleset values, and adds the selected and substitute parameters to its
 * SRL resource. It then derives condition descriptors, one per selected parameter or one per
 * parameter/property pair when dependents are given, plus at most one return descriptor.
 * addAllGroups turns each descriptor into a condition or action group resource by one of two
 * creation paths chosen by usesDecisionGroups. updateTemplateText then writes the combined binding
 * XML into the storage template.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.metaphor.MetaphorManager;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorBuilder;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupBindingDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupCodeTemplateGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Vector;

public class DecTableTemplateBuilder extends DecisionGroupMetaphorBuilder {

	/**
	 * Descriptor that also carries a selected flag; addAllGroups reads it to decide whether a
	 * condition group may be skippable. The third super argument is always 1.
	 */
	private class MarkedGroupDescriptor extends NdDevDecisionGroupDescriptor {

		private boolean selected;

		public MarkedGroupDescriptor(NdAdvisorBuilderContext p_cBuilderContext, NdDevResource[] resources, boolean p_bOptional, boolean p_bGenerateCode,
				boolean p_bReadonly, String p_strValueCollection, NdDevMetaphorOptions console, boolean selected) {

			super(p_cBuilderContext, resources, 1, p_bOptional, p_bGenerateCode, p_bReadonly, p_strValueCollection, console);
			this.selected = selected;
		}

		public boolean isSelected() {

			return this.selected;
		}
	}

	public DecTableTemplateBuilder(NdAdvisorBuilderContext p_builderContext) {

		super(p_builderContext);
	}

	public NdDevDecTableTemplateResource createDecTableTemplate(String templateName, NdDevClassResource[] dependents, NdDevParameterResource[] selected,
			NdDevClassResource[] originals, NdDevParameterResource[] substitutes, boolean bRowAxis, boolean bCollapsed, String p_strRtnDescrip, String p_strExpression,
			Vector parameters) throws NdRuleExchangerException {

		// Options shared by the generator and every descriptor: no details, compact, auto-save on,
		// and setSkipValidation ignores its argument.
		NdDevMetaphorOptions console = new NdDevMetaphorOptions() {

			@Override
			public boolean isShowDetails() {

				return false;
			}

			@Override
			public boolean isCompact() {

				return true;
			}

			@Override
			public void setSkipValidation(boolean skipValidation) {

			}

			@Override
			public boolean isAutoSave() {

				return true;
			}
		};

		// make template resource
		NdDevDecTableTemplateResource decTabTemplate = null;
		try {
			// The factory result is cast to the decision-table template type. Both repository and
			// template failures are rewrapped as NdRuleExchangerException, the only checked
			// exception this method throws.
			decTabTemplate = (NdDevDecTableTemplateResource)getBuilderContext().getResources().getResourceFactory()
					.createResource(16, 11);
		}
		catch (NdRomException e) {
			throw new NdRuleExchangerException(e);
		}
		catch (NdTemplateException e) {
			throw new NdRuleExchangerException(e);
		}

		// These flags must be set before addAllGroups runs, because it reads isDoubleAxis and
		// isCollapsed to decide skippable groups. p_strExpression is also passed below as the
		// return data type, so the value "void" yields no action group.
		decTabTemplate.setDoubleAxis(bRowAxis);
		decTabTemplate.setCollapsed(bCollapsed);
		decTabTemplate.setRulesetText(p_strExpression);

		NdDevResource srlResource = decTabTemplate.getSrlResource();

		// Selected parameters are added first, then substitutes; neither array may be null.
		for (int k = 0; k < selected.length; ++k) {
			srlResource.addResource(selected[k]);
		}

		for (int j = 0; j < substitutes.length; ++j) {
			srlResource.addResource(substitutes[j]);
		}

		// get generator
		NdDevDecisionGroupCodeTemplateGenerator generator = new NdDevDecisionGroupCodeTemplateGenerator(getBuilderContext(), console);
		// The generator writes into the template's storage container, the same container
		// updateTemplateText writes to later.
		generator.setResource(getStorageTemplate(decTabTemplate));
		MarkedGroupDescriptor[] aCondDescrips = createMarkedDescriptors(dependents, selected, console, parameters);
		NdDevDecisionGroupDescriptor[] aActDescrips = createReturnDescriptors(p_strRtnDescrip, p_strExpression, console);

		// Groups are created before the template text is written, and the name is set only after
		// both steps.
		addAllGroups(decTabTemplate, generator, aCondDescrips, aActDescrips);
		updateTemplateText(decTabTemplate, aCondDescrips, aActDescrips);

		decTabTemplate.setName(templateName);

		return decTabTemplate;
	}

	/**
	 * With dependents, the count is the sum of their property counts: two dependents with 3 and 1
	 * properties give 4 descriptors. selected[j] is paired with dependents[j], so selected must be
	 * at least as long as dependents. parameters must be non-null; a descriptor is marked selected
	 * when parameters contains its parameter.
	 */
	private MarkedGroupDescriptor[] createMarkedDescriptors(NdDevClassResource[] dependents, NdDevParameterResource[] selected, NdDevMetaphorOptions console, Vector parameters) {

		int iDecisionGroups;

		// singles
		if (dependents == null)
			iDecisionGroups = selected.length;

		// resource pairs
		else {
			iDecisionGroups = 0;
			for (int j = 0; j < dependents.length; ++j)
				iDecisionGroups += dependents[j].getResources(NdDevPropertyResource.class).length;
		}

		// make marked descriptors
		MarkedGroupDescriptor[] aDescrips = new MarkedGroupDescriptor[iDecisionGroups];

		// pairs
		if (dependents != null) {
			NdDevResource[][] aResourcePairs = new NdDevResource[iDecisionGroups][2];
			// k runs across all dependents to fill the flat arrays, while j picks both the
			// dependent and its matching selected parameter.
			for (int j = 0, k = 0; j < dependents.length; ++j) {
				NdDevResource[] aProperties = dependents[j].getResources(NdDevPropertyResource.class);
				for (int i = 0; i < aProperties.length; ++i, ++k) {
					aResourcePairs[k][0] = selected[j];
					aResourcePairs[k][1] = aProperties[i];
					// Condition descriptors are not optional, do not generate code, are read-only
					// and have no value collection.
					aDescrips[k] = new MarkedGroupDescriptor(getBuilderContext(), aResourcePairs[k], false, false, true, null, console, parameters.contains(selected[j]));
					// The label is the property name alone, not the parameter name.
					aDescrips[k].setLabel(((NdDevPropertyResource)aResourcePairs[k][1]).getName());
				}
			}
		}

		// singles
		else {
			for (int j = 0; j < selected.length; ++j) {
				// A fresh one-element array is made for each descriptor.
				NdDevResource aResources[] = new NdDevResource[1];
				aResources[0] = selected[j];
				aDescrips[j] = new MarkedGroupDescriptor(getBuilderContext(), aResources, false, false, true, null, console, parameters.contains(selected[j]));
				aDescrips[j].setLabel(selected[j].getName());
			}
		}

		return aDescrips;
	}

	/**
	 * Same counting and pairing as createMarkedDescriptors, but builds plain descriptors that are
	 * optional, generate code and are not read-only. Each descriptor's value collection is its
	 * parameter's content string.
	 */
	private NdDevDecisionGroupDescriptor[] createPropertyDescriptors(NdDevClassResource[] dependents, NdDevParameterResource[] selected, NdDevMetaphorOptions console) {

		int iDecisionGroups;

		// singles
		if (dependents == null)
			iDecisionGroups = selected.length;

		// resource pairs
		else {
			iDecisionGroups = 0;
			for (int j = 0; j < dependents.length; ++j)
				iDecisionGroups += dependents[j].getResources(NdDevPropertyResource.class).length;
		}

		// make descriptors
		NdDevDecisionGroupDescriptor[] aDescrips = new NdDevDecisionGroupDescriptor[iDecisionGroups];

		// pairs
		if (dependents != null) {
			NdDevResource[][] aResourcePairs = new NdDevResource[iDecisionGroups][2];
			for (int j = 0, k = 0; j < dependents.length; ++j) {
				NdDevResource[] aProperties = dependents[j].getResources(NdDevPropertyResource.class);
				for (int i = 0; i < aProperties.length; ++i, ++k) {
					aResourcePairs[k][0] = selected[j];
					aResourcePairs[k][1] = aProperties[i];
					aDescrips[k] = new NdDevDecisionGroupDescriptor(getBuilderContext(), aResourcePairs[k], 1, true, true, false,
							selected[j].getContentString(), console);
					// Pair labels combine parameter and property names through
					// buildActionGroupLabel.
					aDescrips[k].setLabel(buildActionGroupLabel((NdDevParameterResource)aResourcePairs[k][0], (NdDevPropertyResource)aResourcePairs[k][1]));
				}
			}
		}

		// singles
		else {
			NdDevResource aResources[] = new NdDevResource[1];
			for (int j = 0; j < selected.length; ++j) {
				aResources[0] = selected[j];
				aDescrips[j] = new NdDevDecisionGroupDescriptor(getBuilderContext(), aResources, 1, true, true, false, selected[j]
						.getContentString(), console);
				aDescrips[j].setLabel(selected[j].getName());
			}
		}

		return aDescrips;
	}

	/**
	 * strRtnDatatype must be non-null. "void" gives an empty array, so no action group is made.
	 * Any other type gives one optional, code-generating descriptor with no resources, that type
	 * as its value collection, and strDescrip as its label.
	 */
	private NdDevDecisionGroupDescriptor[] createReturnDescriptors(String strDescrip, String strRtnDatatype, NdDevMetaphorOptions console) {

		// no return type
		if (strRtnDatatype.equals("void"))
			return new NdDevDecisionGroupDescriptor[0];

		NdDevDecisionGroupDescriptor[] aDescrips = new NdDevDecisionGroupDescriptor[1];
		aDescrips[0] = new NdDevDecisionGroupDescriptor(getBuilderContext(), null, 1, true, true, false, strRtnDatatype, console);
		aDescrips[0].setLabel(strDescrip);

		return aDescrips;
	}

	public String buildActionGroupLabel(NdDevParameterResource parameter, NdDevPropertyResource property) {

		return formatActionGroupLabel(parameter.getName(), property.getName());
	}

	/**
	 * Both label formats come from keyed NdStrings entries filled with the given names.
	 */
	public String formatActionGroupLabel(String strParameterLabel, String strPropertyName) {

		return NdStrings.formatTwo("GeneratedActionGroupLabel", strParameterLabel, strPropertyName);
	}

	public String formatCustomGroupLabel(NdDevParameterResource parameter) {

		return NdStrings.formatOne("GeneratedCustomGroupLabel", parameter.getName());
	}

	/**
	 * Returns null for descriptors that do not generate code, and callers skip null. Otherwise the
	 * new reference is also attached to the binding descriptor.
	 */
	private NdDevTemplateReferenceResource createTemplateReference(NdDevDecisionGroupBindingDescriptor descriptor) {

		// decision group does not include a template
		if (!descriptor.isGenerateCode())
			return null;

		// make template reference
		NdDevTemplateReferenceResource resourceReference = new NdDevTemplateReferenceResource(getBuilderContext().getResources());
		descriptor.setTemplateReference(resourceReference);

		return resourceReference;
	}

	/**
	 * Templates are generated before the group is built; NdDevInnovatorException is rethrown
	 * unchecked. Only condition groups take bSkippable. Without decision groups, the group gets
	 * one template reference per code-generating binding descriptor.
	 */
	private NdDevDecisionGroupResource createGroupResource(NdDevDecTableTemplateResource m_target, NdDevDecisionGroupCodeTemplateGenerator generator,
			NdDevDecisionGroupDescriptor descriptor, boolean bConditionGroup, boolean bSkippable) {

		NdDevDecisionGroupBindingDescriptor[] aDescrips = descriptor.getBindingDescriptors();

		// generate templates
		try {
			generator.generateTemplates(m_target, descriptor);
		}
		catch (NdDevInnovatorException e) {
			throw new NdWrappedRuntimeException(e);
		}

		// make condition or action resource
		NdDevDecisionGroupResource resourceGroup = null;
		if (bConditionGroup)
			resourceGroup = new NdDevConditionCellGroupResource(getBuilderContext().getResources(), bSkippable, descriptor.isOptional(), descriptor.getLabel(), descriptor.getMode());
		else
			resourceGroup = new NdDevActionCellGroupResource(getBuilderContext().getResources(), descriptor.isOptional(), descriptor.getLabel(), descriptor.getMode());

		// With decision groups, bindings and the entity are filled through the template's manager
		// instead of template references.
		if (m_target.usesDecisionGroups()) {
			NdTemplateManager manager = m_target.getTemplate().getManager();
			populateBindings(descriptor, resourceGroup, aDescrips, manager);
			populateEntity(descriptor, resourceGroup, manager);
		}
		else {

			// add template references to group
			for (int i = 0; i < aDescrips.length; ++i) {
				NdDevTemplateReferenceResource resourceReference = createTemplateReference(aDescrips[i]);
				if (resourceReference != null) resourceGroup.addResource(resourceReference);
			}
		}

		// The group is added to the target before it is named.
		m_target.addResource(resourceGroup);

		// make name
		if (bConditionGroup) {

			NdTextContent groupName = new NdTextContent(descriptor.getLabel());
			// Only condition groups are named. The label is made unique within the target, and if
			// checkField returns text, that text replaces the name.
			groupName = getBuilderContext().getNameManager().generateUniqueName(groupName, m_target);
			resourceGroup.setName(groupName);

			// error checking
			NdTextContent strError = getBuilderContext().getNameManager().checkField(null, resourceGroup, NdDevResource.FIELD_NAME, null, groupName);
			if (strError != null) resourceGroup.setName(strError);
		}

		return resourceGroup;
	}

	/**
	 * Used when the target uses decision groups. It generates no templates directly; it hands the
	 * generator, the AWT frame and the builder context to populateResource. Unlike
	 * createGroupResource, it names the group before adding it to the target.
	 */
	private NdDevDecisionGroupResource createGroupResourceAlt(NdDevDecTableTemplateResource m_target, NdDevDecisionGroupCodeTemplateGenerator generator,
			NdDevDecisionGroupDescriptor descriptor, boolean bConditionGroup, boolean bSkippable) {

		// make condition or action resource
		NdDevDecisionGroupResource resourceGroup = null;
		if (bConditionGroup)
			resourceGroup = new NdDevConditionCellGroupResource(getBuilderContext().getResources(), bSkippable, descriptor.isOptional(), descriptor.getLabel(), descriptor.getMode());
		else
			resourceGroup = new NdDevActionCellGroupResource(getBuilderContext().getResources(), descriptor.isOptional(), descriptor.getLabel(), descriptor.getMode());

		populateResource(descriptor, resourceGroup, m_target, generator, getBuilderContext().getAwtFrame(), getBuilderContext());

		// make name
		if (bConditionGroup) {

			NdTextContent groupName = new NdTextContent(descriptor.getLabel());
			groupName = getBuilderContext().getNameManager().generateUniqueName(groupName, m_target);
			resourceGroup.setName(groupName);

			// error checking
			NdTextContent strError = getBuilderContext().getNameManager().checkField(null, resourceGroup, NdDevResource.FIELD_NAME, null, groupName);
			if (strError != null) resourceGroup.setName(strError);
		}
		m_target.addResource(resourceGroup);

		return resourceGroup;
	}

	/**
	 * All condition groups are created before any action group, so they are added to the target in
	 * that order.
	 */
	private void addAllGroups(NdDevDecTableTemplateResource m_target, NdDevDecisionGroupCodeTemplateGenerator generator, MarkedGroupDescriptor[] aCondDescrips,
			NdDevDecisionGroupDescriptor[] aActDescrips) {

		// make condition resources
		for (int j = 0; j < aCondDescrips.length; ++j) {

			boolean bSkippable = false;
			// A condition group is skippable only when its descriptor is selected and the target
			// is double-axis or collapsed. For example, selected with collapsed true gives
			// skippable; unselected always gives false.
			if (aCondDescrips[j].isSelected()) bSkippable = m_target.isDoubleAxis() || m_target.isCollapsed();

			// new metaphor
			if (m_target.usesDecisionGroups())
				createGroupResourceAlt(m_target, generator, aCondDescrips[j], true, bSkippable);
			else createGroupResource(m_target, generator, aCondDescrips[j], true, bSkippable);
		}

		// make action resources
		for (int j = 0; j < aActDescrips.length; ++j) {

			// new metaphor
			if (m_target.usesDecisionGroups())
				createGroupResourceAlt(m_target, generator, aActDescrips[j], false, false);
			else createGroupResource(m_target, generator, aActDescrips[j], false, false);
		}
	}

	private NdDevTemplateResource getStorageTemplate(NdDevDecTableTemplateResource decTableTemplate) {

		// The storage container is assumed to be a template resource, so the cast fails otherwise.
		return (NdDevTemplateResource)decTableTemplate.getStorageContainer();
	}

	private void updateTemplateText(NdDevDecTableTemplateResource m_target, NdDevDecisionGroupDescriptor[] aCondDescrips, NdDevDecisionGroupDescriptor[] aActDescrips) {

		try {
			// get the metaphor manager
			MetaphorManager metaphorManager = getBuilderContext().getMetaphorManager();

			// get the template and build the reference string
			NdDevTemplateResource strStorage = ((NdDevTemplateResource)m_target.getStorageContainer());
			// Every binding descriptor gets template references built from this one reference
			// string.
			String strTemplateReference = strStorage.getTemplate().getReference().toString();

			// combine and write all binding templates
			StringBuffer buffer = new StringBuffer();
			// Condition bindings are appended before action bindings, and everything is written in
			// a single generateTemplates call.
			int j;
			for (j = 0; j < aCondDescrips.length; ++j) {
				metaphorManager.addTemplateReferences(aCondDescrips[j].getBindingDescriptors(), strTemplateReference);
				buffer.append(metaphorManager.concatenateBindingXml(aCondDescrips[j].getBindingDescriptors()));
			}
			for (j = 0; j < aActDescrips.length; ++j) {
				metaphorManager.addTemplateReferences(aActDescrips[j].getBindingDescriptors(), strTemplateReference);
				buffer.append(metaphorManager.concatenateBindingXml(aActDescrips[j].getBindingDescriptors()));
			}

			// write to template
			metaphorManager.generateTemplates(strStorage, buffer.toString());
		}
		catch (NdDevInnovatorException e) {
			// Checked failures from the metaphor manager are rethrown unchecked, so
			// createDecTableTemplate declares no extra exception.
			throw new NdWrappedRuntimeException(e);
		}
	}
}
