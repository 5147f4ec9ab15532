/*
 * Describes rule service definitions as a creatable XML-template resource type: its new-item label
 * and icon, the resource class it produces, and a minimum count of 43.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevXmlContentTemplateResourceInfo;

public class NdDevRuleServiceDefinitionResourceInfo extends NdDevXmlContentTemplateResourceInfo {

    public String getNewLabel() {
        return NdStrings.getString("NewRuleServiceDefinition");
    }

    protected String getNewIconBaseName() {
        return "RuleServiceDefinition";
    }

    public Class getResourceClass() {
        return NdDevRuleServiceDefinitionResource.class;
    }

    public int getMinCount() {
        return 0x2b; // 43
    }

}
