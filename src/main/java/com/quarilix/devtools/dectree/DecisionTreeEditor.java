/*
 * Hosts the two-page editor for a decision tree template: a condition groups page built in
 * addPanels, and an action groups page built as the helper. On save, condition descriptors become
 * condition node groups and action descriptors become action node groups. The kind is chosen by
 * the flag carried in NodeGroupCreationInfo. On finish the editor makes sure the tree holds an
 * action node group, and folds any extra ones into the first.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.metaphor.MetaphorDecisionGroupsPage;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;
import com.quarilix.devtools.metaphor.cellgroup.NdDevDecisionCellGroupTypeResource;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupBindingsDescriptor;
import com.quarilix.util.NdSystemProperties;

public class DecisionTreeEditor extends DecisionGroupMetaphorHost {
	/**
	 * Assigned only in addPanels, so resetHelper, refreshHelper, getDecisionGroupDescriptors and
	 * saveToProject rely on addPanels having run first.
	 */
	private MetaphorDecisionGroupsPage conditionGroupPanel;
/**
 * Carries the condition-or-action choice from saveToProject through createDecisionGroup to
 * newDecisionGroupResource.
 */
protected class NodeGroupCreationInfo extends DecisionGroupResourceCreationInfo {
	private boolean condition;
	public NodeGroupCreationInfo(boolean condition) {
		this.condition = condition;
	}
	public boolean isCondition() {
		return condition;
	}
	public void setCondition(boolean condition) {
		this.condition = condition;
	}
}
public DecisionTreeEditor(NdAdvisorBuilderContext ctx, NdDevMetaphorOptions mo, AbstractMetaphorTemplateBuilder ncw) {
	super(ctx, mo, ncw);
}
/**
 * Builds the condition page, choosing its help text by whether applets are licensed, and shows it
 * as the current page.
 */
@Override
protected void addPanels() {
	String helpText = "", helpTextId;
	if (NdAdvisorBuilderEnv.isAppletsLicensed()) helpTextId = NdStrings.getString("ConditionsHelpTextSE"); else helpTextId = NdStrings.getString("ConditionsHelpText"); 
	conditionGroupPanel = new MetaphorDecisionGroupsPage(getBuilderContext(), this, getMetaphorOptions(), 0, 
		true, helpTextId, NdStrings.getString("Conditions"),NdStrings.getString("AvailableConditions"), "DecisionTrees2", 
		NdStrings.getString("EditCellGroup"), false, false, false, true, true);
	setCurrentPage(conditionGroupPanel);
}
/**
 * Builds the action groups page, with action labels, action help text and getGroupLabel, and with
 * the first trailing boolean set to true.
 */
@Override
protected MetaphorDecisionGroupsPage createHelper() {
	String helpText = "", helpTextId;
	if (NdAdvisorBuilderEnv.isAppletsLicensed()) helpTextId = NdStrings.getString("ActionGroupsHelpTextSE"); else helpTextId = NdStrings.getString("ActionGroupsHelpText"); 
	return new MetaphorDecisionGroupsPage(getBuilderContext(), this, getMetaphorOptions(), 0, true, helpTextId, 
		NdStrings.getString("ActionCellGroups"),NdStrings.getString("AvailableActions"), getGroupLabel(), 
		NdStrings.getString("EditCellGroup"), true, false, false, true, true);
}
@Override
protected NdDevDecisionGroupResource newDecisionGroupResource(NdDevDecisionGroupDescriptor descriptor, DecisionGroupResourceCreationInfo info) {
	NdDevDecisionGroupResource r;
	// The cast requires every caller to pass a NodeGroupCreationInfo; saveToProject passes true
	// for conditions and false for actions.
	boolean isCondition = ((NodeGroupCreationInfo) info).isCondition();
	if (isCondition) 
		r = new NdDevConditionNodeGroupResource(getBuilderContext().getResources(), descriptor.isOptional(), descriptor.getLabel());
	else 
		r = new NdDevActionNodeGroupResource(getBuilderContext().getResources(), descriptor.isOptional(), descriptor.getLabel());
	return r;
}
/**
 * Updates the condition page's descriptors, then lets the base class handle the action page.
 */
@Override
protected void resetHelper() {
	conditionGroupPanel.refreshDescriptors();
	super.resetHelper();
}
/**
 * Resets the condition page's model, then lets the base class handle the action page.
 */
@Override
protected void refreshHelper() {
	conditionGroupPanel.resetModel();
	super.refreshHelper();
}
@Override
protected NdDevDecisionGroupDescriptor[] getDecisionGroupDescriptors() {
	return conditionGroupPanel.getDescriptors();
}
/**
 * Creates all condition groups first, then all action groups, each in its page's descriptor order;
 * one creation info object is shared per kind.
 */
@Override
protected void saveToProject(NdDevMetaphorTemplateResource template, NdDevNameManager nm, NdDevResource dummyResource) {
	NdDevDecTreeTemplateResource tree = (NdDevDecTreeTemplateResource) template;
	NdDevDecisionGroupDescriptor[] descriptors = conditionGroupPanel.getDescriptors();
	
	NodeGroupCreationInfo info = new NodeGroupCreationInfo(true);
	for (int i = 0; i < descriptors.length; i++) {
		createDecisionGroup(descriptors[i], info, dummyResource, nm, tree);
	}
	
	descriptors = getHelper().getDescriptors();
	NodeGroupCreationInfo actionInfo = new NodeGroupCreationInfo(false);
	for (int j = 0; j < descriptors.length; j++) {
		createDecisionGroup(descriptors[j], actionInfo, dummyResource, nm, tree);
	}
}
@Override
protected String getPanelName() {
	if (NdAdvisorBuilderEnv.isAppletsLicensed())
		return NdStrings.getString("DecisionTreeDefinitionSE");
	return NdStrings.getString("DecisionTreeDefinition");
}
@Override
protected String getPanelHelp() {
	return "DecisionTrees1";
}
@Override
protected String getGroupLabel() {
	return "DecisionTrees3";
}
/**
 * Example: if the tree holds groups A, B and C after super.finish and A is kept, C and then B are
 * emptied into A, removed from the tree and disposed.
 */
@Override
public void finish() {
	// Ensure Only One Action Node Group Resource
	NdDevDecTreeTemplateResource tree = (NdDevDecTreeTemplateResource) getEditedObject();
	NdDevResource[] anGroups = tree.getResources(NdDevActionNodeGroupResource.class);
	// Extra groups are only reported, and only in debug mode; the merge below folds them in
	// regardless.
	if (anGroups.length > 1 && NdSystemProperties.isDebugModeEnabled()) System.err.println("WARNING: More than one action node group found in a Decision Tree.");
	NdDevActionNodeGroupResource actionGroup, oldActionGroup;
	NdDevResource[] s, sCil;
	// A tree without an action group gets a statically bound one labelled with the ActionLabel
	// string, which becomes the merge target.
	if (anGroups.length == 0) {
		actionGroup = new NdDevActionNodeGroupResource(tree.getResourceManager(), false, NdStrings.getString("ActionLabel"));
		NdDecisionMetaphorCellGroupBindingsDescriptor bindings = new NdDecisionMetaphorCellGroupBindingsDescriptor();
		bindings.setBindingKind("static");
		actionGroup.applyBindingsDescriptor(bindings, tree.getTemplate().getManager());
		tree.addResource(actionGroup);
	} else {
		actionGroup = (NdDevActionNodeGroupResource) anGroups[0];
	}
	super.finish();	// At this point there will be at least one NodeActionGroup
	// Re-read after super.finish so that every group present then is merged.
	anGroups = tree.getResources(NdDevActionNodeGroupResource.class);
	// merge the content of any further action node groups into the first one
	for (int i = anGroups.length - 1; i >= 0; i--) {
		if (anGroups[i] != actionGroup) {
			oldActionGroup = (NdDevActionNodeGroupResource) anGroups[i];
			s = oldActionGroup.getResources(); 
			for (int j = s.length - 1; j >= 0; j--) {
				oldActionGroup.removeResource(s[j]);
				// A cell group type child is moved only if the kept group has no resource of the
				// same class; otherwise it ends up in neither group. Any other child is always
				// moved.
				if (s[j] instanceof NdDevDecisionCellGroupTypeResource) {
					sCil = actionGroup.getResources(s[j].getClass());
					if (sCil == null || sCil.length == 0) actionGroup.addResource(s[j]);
				} else {
					actionGroup.addResource(s[j]);
				}
			}
			tree.removeResource(oldActionGroup);
			oldActionGroup.dispose();
		}
	}
}
}
