package com.quarilix.server.deploygen;

import com.quarilix.server.deploygen.generation.NdDeploymentCodeGenerator;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import java.util.Hashtable;
import java.util.Map;

public class NdDeploymentSession {
    private Object defaultsContext;
    private NdDeploymentCodeGenerator deploymentCodeGenerator;
    private Hashtable deploymentFileDescriptions;
    private String[] deploymentFilePaths;
    private Map deploymentFiles;

    public void generateDeployment() {
    }

    public Object getDefaultsContext() {
        return defaultsContext;
    }

    public NdDeploymentCodeGenerator getDeploymentCodeGenerator() {
        return deploymentCodeGenerator;
    }

    public Hashtable getDeploymentFileDescriptions() {
        return deploymentFileDescriptions;
    }

    public String[] getDeploymentFilePaths() {
        return deploymentFilePaths;
    }

    public Map getDeploymentFiles() {
        return deploymentFiles;
    }

    public void setContext(NdPromRulesProject arg0, NdRomSchemaSupport arg1) {
    }

    public void setFileSelected(String arg0, boolean arg1) {
    }

    public void validate() {
    }

    public void setDefaultsContext(Object value) {
        this.defaultsContext = value;
    }

    public void setDeploymentCodeGenerator(NdDeploymentCodeGenerator value) {
        this.deploymentCodeGenerator = value;
    }

    public void setDeploymentFileDescriptions(Hashtable value) {
        this.deploymentFileDescriptions = value;
    }

    public void setDeploymentFilePaths(String[] value) {
        this.deploymentFilePaths = value;
    }

    public void setDeploymentFiles(Map value) {
        this.deploymentFiles = value;
    }
}
