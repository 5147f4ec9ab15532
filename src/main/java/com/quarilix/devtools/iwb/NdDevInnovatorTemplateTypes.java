/*
 * Shared constants for template and provider choosers: localized tab titles for each kind of
 * template and provider, looked up through NdStrings when the interface is initialized, and fully
 * qualified resource class names. The class names are kept as strings rather than Class literals,
 * so this interface has no compile-time dependency on those classes.
 */
package com.quarilix.devtools.iwb;

public interface NdDevInnovatorTemplateTypes {
	String DECISION_ELEMENT_TEMPLATES_TAB_TITLE =
		NdStrings.getString("NewDecisionElementTemplatesTabTitle");
	String DATA_ELEMENT_TEMPLATES_TAB_TITLE =
		NdStrings.getString("NewDataElementTemplatesTabTitle");
	String FLOW_ELEMENT_TEMPLATES_TAB_TITLE =
		NdStrings.getString("NewFlowElementTemplatesTabTitle");
	String RULE_MANAGEMENT_TEMPLATES_TAB_TITLE =
		NdStrings.getString("NewRuleManagementTemplatesTabTitle");
	String GROUP_TEMPLATES_TAB_TITLE =
		NdStrings.getString("NewGroupTemplatesTabTitle");
	String DATA_TYPE_PROVIDERS_TAB_TITLE =
		NdStrings.getString("NewDataTypeProvidersTabTitle");
	String SRL_PROVIDERS_TAB_TITLE =
		NdStrings.getString("NewSRLProvidersTabTitle");
	String UTILITY_PROVIDERS_TAB_TITLE =
		NdStrings.getString("NewUtilityProvidersTabTitle");

	String PROVIDER_RESOURCE_CLASS = "com.quarilix.devtools.rules.NdDevProviderResource";
	String SRL_TEMPLATE_RESOURCE_CLASS =
		"com.quarilix.devtools.rules.NdDevSrlTemplateResource";

	String BLOCK_TEMPLATE_RESOURCE_CLASS = "com.quarilix.devtools.flow.NdDevBlockTemplateResource";
	String BRANCH_TEMPLATE_RESOURCE_CLASS = "com.quarilix.devtools.flow.NdDevBranchTemplateResource";
}
