package com.quarilix.server.deploy.rules;

import com.quarilix.objects.base.NdDeploymentValueMapperConfig;
import com.quarilix.server.config.NdConfigItem;

/** The value mapper of a rule service's agents (by its Java name) and how it maps values. */
public class NdServiceAgentValueMapperFactory extends NdConfigItem {

    private NdDeploymentValueMapperConfig deploymentValueMapperConfig;

    public NdServiceAgentValueMapperFactory() {
    }

    public NdServiceAgentValueMapperFactory(String javaName) {
        super(javaName);
    }

    public NdDeploymentValueMapperConfig getDeploymentValueMapperConfig() {
        return deploymentValueMapperConfig;
    }

    public void setDeploymentValueMapperConfig(NdDeploymentValueMapperConfig config) {
        this.deploymentValueMapperConfig = config;
    }

    /** A mapper factory equals the Java name of its mapper class too. */
    public boolean equals(Object o) {
        if (o instanceof String)
            return o.equals(getJavaName());
        return o instanceof NdServiceAgentValueMapperFactory && String.valueOf(getJavaName()).equals(String.valueOf(((NdServiceAgentValueMapperFactory) o).getJavaName()));
    }

    public int hashCode() {
        return String.valueOf(getJavaName()).hashCode();
    }
}
