// Stand-in for the rule engine (not rebuilt): a rule project as the engine reads it, the
// resources (rule bases and the rest) it is made of and the rule agent class it asks for.
package com.quarilix.engines.rules;

import java.util.ArrayList;
import java.util.List;

public class NdProjectResource extends NdResource {
    private final List<NdResource> resources = new ArrayList<NdResource>();
    private String ruleAgentClassName;
    private com.quarilix.util.NdClassLoadingContext classLoadingContext;

    public NdResource[] getResources() {
        return resources.toArray(new NdResource[resources.size()]);
    }

    public void addResource(NdResource resource) {
        resources.add(resource);
    }

    public void removeResource(NdResource resource) {
        resources.remove(resource);
    }

    public String getRuleAgentClassName() {
        return ruleAgentClassName;
    }

    public void setRuleAgentClassName(String ruleAgentClassName) {
        this.ruleAgentClassName = ruleAgentClassName;
    }

    public com.quarilix.util.NdClassLoadingContext getClassLoadingContext() {
        return classLoadingContext;
    }

    public void setClassLoadingContext(com.quarilix.util.NdClassLoadingContext classLoadingContext) {
        this.classLoadingContext = classLoadingContext;
    }

    /**
     * Writes the text of each rule base that is kept in a file back to it.
     */
    public void save() {
        for (NdResource resource : resources) {
            if (resource instanceof NdRuleBaseResource && resource.getLocation() != null
                    && ((NdRuleBaseResource) resource).getText() != null) {
                try {
                    java.nio.file.Files.write(new java.io.File(resource.getLocation()).toPath(),
                            ((NdRuleBaseResource) resource).getText().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                } catch (java.io.IOException e) {
                    throw new NdResourceException(e.getMessage());
                }
            }
        }
    }
}
