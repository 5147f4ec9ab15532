/*
 * Specialises the base deployment generator for COBOL. A COBOL program file replaces the client
 * class, programName and copybookPrefix are added to the template values, and templateOf sends
 * generate to Program.cbl for every non-config key. The server configuration is written exactly as
 * in the base class.
 */
package com.quarilix.server.deploygen.generation;

import com.quarilix.server.deploy.NdCompilationSupport;
import com.quarilix.server.deploygen.definitions.NdCodeGenerationOptions;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.qdeployer.NdDeploymentFileInfo;
import com.quarilix.template.repository.NdPromRulesProject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a COBOL deployment: the server configuration and the COBOL program that calls the rule
 * service (from the template "Program.cbl"), named by the code generation options. The project is
 * compiled for it through its compilation support.
 */
public class NdCobolDeploymentGenerator extends NdDeploymentCodeGenerator {

    private final NdCompilationSupport compilationSupport;

    public NdCobolDeploymentGenerator(NdRuleServiceDefinition ruleService, NdDeploymentDefinition deployment,
            String targetDirectory, NdPromRulesProject project) {
        super(ruleService, deployment, targetDirectory);
        // Created once in the constructor, so each call to getCompilationSupport returns the same
        // instance.
        this.compilationSupport = new NdCompilationSupport(project, true);
    }

    public NdCompilationSupport getCompilationSupport() {
        return compilationSupport;
    }

    private String getProgramName() {
        NdCodeGenerationOptions options = getDeployment().getCodeGenerationOptions();
        // Falls back to RULESVC when the options name no program. The same name gives both the
        // file name (RULESVC.cbl) and the programName placeholder, so the two always agree.
        return options.getCobolProgramName() != null ? options.getCobolProgramName() : "RULESVC";
    }

    public Map<String, NdDeploymentFileInfo> getFiles() {
        Map<String, NdDeploymentFileInfo> files = new LinkedHashMap<String, NdDeploymentFileInfo>();
        // A fresh map with the serverConfig and program keys and no client entry; generate is
        // called with these keys.
        files.put("serverConfig", new NdDeploymentFileInfo(inTarget(getServerConfigFileName())));
        files.put("program", new NdDeploymentFileInfo(inTarget(getProgramName() + ".cbl")));
        return files;
    }

    public Map<String, String> getFileDescriptions() {
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("serverConfig", "Server configuration of rule service " + getServiceName());
        d.put("program", "COBOL program calling rule service " + getServiceName());
        return d;
    }

    protected Map<String, String> getValues() {
        Map<String, String> values = super.getValues();
        NdCodeGenerationOptions options = getDeployment().getCodeGenerationOptions();
        values.put("programName", getProgramName());
        // The copybook prefix defaults to RC when unset. Unlike the program name, it only fills a
        // placeholder and never becomes part of a file name.
        values.put("copybookPrefix", options.getCobolCopybookPrefix() == null ? "RC" : options.getCobolCopybookPrefix());
        return values;
    }

    /**
     * Ignores the key. Generate handles serverConfig itself, so every other key fills Program.cbl.
     */
    protected String templateOf(String key) {
        return "Program.cbl";
    }
}
