/*
 * Drives one deployment generation from the definitions held by a defaults context. The code
 * generator and the file map are built lazily on first use and then kept, so later changes to the
 * context's target directory or environment do not reach them. setFileSelected acts only after
 * getDeploymentFiles has built the map, and generateDeployment relies on the generator that call
 * creates. A missing target directory makes the file and path methods throw, while
 * getDeploymentCodeGenerator returns null.
 */
package com.quarilix.server.deploygen;

import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContextImpl;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;
import com.quarilix.server.deploygen.generation.NdCobolDeploymentGenerator;
import com.quarilix.server.deploygen.generation.NdDeploymentCodeGenerator;
import com.quarilix.server.deploygen.generation.NdDeploymentGenerationException;
import com.quarilix.server.deploygen.validation.NdDeploymentValidationException;
import com.quarilix.server.deploygen.validation.NdDeploymentValidator;
import com.quarilix.server.qdeployer.NdDeploymentFileInfo;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One generation of a rule-service deployment: the rule service, deployment and system
 * definitions of its context are validated, the files to write are named in the target
 * directory of the context (or of the system definition), the user may leave some out, and
 * {@link #generateDeployment()} writes the rest.
 */
public class NdDeploymentSession {

    private final NdDeploymentEnvironmentMgr environmentMgr;
    private final NdConfigDefaultsContextImpl defaultsContext;
    private NdPromRulesProject project;
    private NdRomSchemaSupport schemaSupport;
    private NdDeploymentCodeGenerator generator;
    /**
     * Null until getDeploymentFiles first runs. The copied map holds the same NdDeploymentFileInfo
     * objects as the generator's map, so selection flags set here land on those objects.
     */
    private Map<String, NdDeploymentFileInfo> files;
    /**
     * Cleared at the start of each generateDeployment; if a write fails, it keeps the paths
     * written before the failure.
     */
    private final List<String> writtenFiles = new ArrayList<String>();

    public NdDeploymentSession(NdDeploymentEnvironmentMgr environmentMgr, NdConfigDefaultsContextImpl defaultsContext) {
        this.environmentMgr = environmentMgr;
        this.defaultsContext = defaultsContext;
    }

    public NdConfigDefaultsContextImpl getDefaultsContext() {
        return defaultsContext;
    }

    /**
     * Needs no project from setContext: only the environment manager, the defaults context and
     * that context's three definitions are passed.
     */
    public void validate() throws NdDeploymentValidationException {
        new NdDeploymentValidator(environmentMgr, defaultsContext).validate(defaultsContext.getRuleServiceDefinition(),
                defaultsContext.getDeploymentDefinition(), defaultsContext.getSystemDefinition());
    }

    /** The project the deployment is of, and how to read its schemas. */
    public void setContext(NdPromRulesProject project, NdRomSchemaSupport schemaSupport) {
        this.project = project;
        this.schemaSupport = schemaSupport;
    }

    public NdPromRulesProject getProject() {
        return project;
    }

    public NdRomSchemaSupport getSchemaSupport() {
        return schemaSupport;
    }

    private String getTargetDirectory() throws NdDeploymentGenerationException {
        // The context's own directory wins, and the system definition's targetDirectory is read
        // only when that is null. For example, a null context value with a system value of "/out"
        // gives "/out".
        String dir = defaultsContext.getTargetDirectory();
        NdSystemDefinition system = defaultsContext.getSystemDefinition();
        if (dir == null && system != null)
            dir = system.get("targetDirectory");
        if (dir == null)
            throw new NdDeploymentGenerationException("No target directory is set", NdDeploymentGenerationException.NO_TARGET_DIRECTORY);
        return dir;
    }

    /** The generator of the deployment's environment: COBOL or else Java. */
    public NdDeploymentCodeGenerator getDeploymentCodeGenerator() {
        // A null result caused by a missing directory is not cached, so a call made after the
        // directory is set builds the generator.
        if (generator == null) {
            NdRuleServiceDefinition ruleService = defaultsContext.getRuleServiceDefinition();
            NdDeploymentDefinition deployment = defaultsContext.getDeploymentDefinition();
            String dir;
            try {
                dir = getTargetDirectory();
            }
            catch (NdDeploymentGenerationException ex) {
                return null;
            }
            // The constant is the receiver, so a null environment picks the Java generator; the
            // deployment definition itself must not be null.
            if (NdDeploymentEnvironmentMgr.COBOL.equals(deployment.getDeploymentEnvironment()))
                generator = new NdCobolDeploymentGenerator(ruleService, deployment, dir, project);
            else
                generator = new NdDeploymentCodeGenerator(ruleService, deployment, dir);
        }
        return generator;
    }

    /** The files the deployment writes, by key; all are selected at first. */
    @SuppressWarnings("rawtypes")
    public Map getDeploymentFiles() throws NdDeploymentGenerationException {
        // Called for its exception: it fails early with NO_TARGET_DIRECTORY, which also means
        // getDeploymentCodeGenerator below cannot return null.
        getTargetDirectory();
        if (files == null)
            files = new LinkedHashMap<String, NdDeploymentFileInfo>(getDeploymentCodeGenerator().getFiles());
        return files;
    }

    /** What each file is, by key. */
    @SuppressWarnings("rawtypes")
    public Hashtable getDeploymentFileDescriptions() throws NdServerException {
        Hashtable<String, String> d = new Hashtable<String, String>();
        NdDeploymentCodeGenerator g = getDeploymentCodeGenerator();
        // Without a target directory there is no generator, and the table comes back empty instead
        // of the call failing.
        if (g != null)
            d.putAll(g.getFileDescriptions());
        return d;
    }

    /** Chooses whether the file of that key is written. */
    public void setFileSelected(String key, boolean selected) {
        // Before the map is built, or for an unknown key, the call does nothing.
        NdDeploymentFileInfo info = files == null ? null : files.get(key);
        if (info != null)
            info.setSelected(selected);
    }

    /** Writes the selected files. */
    public void generateDeployment() throws NdDeploymentGenerationException, NdServerException {
        writtenFiles.clear();
        @SuppressWarnings("unchecked")
        Map<String, NdDeploymentFileInfo> all = getDeploymentFiles();
        for (Map.Entry<String, NdDeploymentFileInfo> e : all.entrySet()) {
            NdDeploymentFileInfo info = e.getValue();
            if (!info.isSelected())
                continue;
            try {
                // Uses the field directly; getDeploymentFiles above has already set it.
                generator.generate(e.getKey(), info.getFileName());
            }
            catch (IOException ex) {
                // An IOException becomes a generation exception with the WRITE_FAILED code and
                // stops the loop at this file, so later files are not written.
                throw new NdDeploymentGenerationException("Cannot write " + info.getFileName() + ": " + ex.getMessage(),
                        NdDeploymentGenerationException.WRITE_FAILED, ex);
            }
            writtenFiles.add(new File(info.getFileName()).getPath());
        }
    }

    /** The files the last generation wrote. */
    public String[] getDeploymentFilePaths() throws NdDeploymentGenerationException {
        // Throws when no target directory is set, even if an earlier generation wrote files.
        getTargetDirectory();
        return writtenFiles.toArray(new String[writtenFiles.size()]);
    }
}
