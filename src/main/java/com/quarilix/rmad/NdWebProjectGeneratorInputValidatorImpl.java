/*
 * Checks the inputs of a web-application generation. testProjectValidity returns the project's
 * problems as OR-ed flags, which getReasonsForInvalidProject turns back into messages.
 * validatePath ranks one problem of an output path, and the zip and image checks look at files on
 * disk. The rule-service check depends on isNoRuleServiceDefinitionAllowed, which
 * NdExportUploadRulesInputValidator turns off. setSelectedDeploymentDefinitions must be called
 * before testProjectValidity for a chosen set of definitions to be used instead of one computed
 * from the project.
 */
package com.quarilix.rmad;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.server.deploygen.dmp.NdDMPDeploymentDefinitionSupport;
import com.quarilix.server.deploygen.dmp.NdDMPDeploymentDefinitionSupport.NdDMPDeploymentDefinitionInfo;
import com.quarilix.server.base.NdServerException;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.component.NdRmaGenerationConfig;
import com.quarilix.template.repository.component.NdWebProjectGenerationException;
import com.quarilix.template.repository.component.NdWebProjectGeneratorInputValidator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Checks what the generation of a rule-maintenance web application is given: the project (a
 * rules project with items; its rule service definition may be missing), the paths and the
 * generation settings.
 */
public class NdWebProjectGeneratorInputValidatorImpl implements NdWebProjectGeneratorInputValidator {

    /**
     * Kept as Object; testProjectValidity uses it only when it is an
     * NdDMPDeploymentDefinitionInfo.
     */
    private Object selectedDeploymentDefinitions;

    /**
     * The three answers are all yes here; subclasses override them to make a missing definition an
     * error.
     */
    public boolean isNoRuleServiceDefinitionAllowed() {
        return true;
    }

    public boolean isNoDeploymentDefinitionAllowed() {
        return true;
    }

    public boolean isNoSystemDefinitionAllowed() {
        return true;
    }

    public void setSelectedDeploymentDefinitions(Object definitions) {
        this.selectedDeploymentDefinitions = definitions;
    }

    public Object getSelectedDeploymentDefinitions() {
        return selectedDeploymentDefinitions;
    }

    /** A sum of the reasons the project cannot be used (0 when it can). */
    public int testProjectValidity(NdPromProject project) {
        // A non-rules project returns at once, so no other flag is combined with
        // NOT_A_RULES_PROJECT.
        if (!(project instanceof NdPromRulesProject))
            return NOT_A_RULES_PROJECT;
        int result = 0;
        try {
            boolean items = false;
            // Uses |= rather than ||, so every directory is asked. For example, false then true
            // gives items true.
            for (NdPromDirectory dir : project.getAllNonSystemDirectories())
                items |= dir.hasEntries();
            if (!items)
                result |= NO_ITEMS;
            // Only checked when the definition may not be missing, as for an export.
            if (!isNoRuleServiceDefinitionAllowed()) {
                // A preselected info wins. Otherwise the supported definitions are read from the
                // project, which may throw NdServerException.
                NdDMPDeploymentDefinitionInfo info = selectedDeploymentDefinitions instanceof NdDMPDeploymentDefinitionInfo
                        ? (NdDMPDeploymentDefinitionInfo) selectedDeploymentDefinitions
                        : NdDMPDeploymentDefinitionSupport.getSupportedDeploymentDefinitions((NdPromRulesProject) project);
                // Both zero and two or more rule service definitions set the flag; only exactly
                // one passes.
                if (info.rsds.length != 1)
                    result |= NO_RULE_SERVICE_DEFINITION;
            }
        }
        catch (NdRomException ex) {
            // A repository error is reported as the project having no items.
            result |= NO_ITEMS;
        }
        catch (NdServerException ex) {
            // A server error while reading definitions counts as a missing rule service
            // definition.
            result |= NO_RULE_SERVICE_DEFINITION;
        }
        return result;
    }

    /**
     * Decodes each flag with a bitwise AND, adding messages in a fixed order. For example, 0 gives
     * an empty array.
     */
    public String[] getReasonsForInvalidProject(int validity) {
        List<String> reasons = new ArrayList<String>();
        if ((validity & NOT_A_RULES_PROJECT) != 0)
            reasons.add("The project is not a rules project.");
        if ((validity & NO_RULE_SERVICE_DEFINITION) != 0)
            reasons.add("The project needs exactly one rule service definition.");
        if ((validity & NO_ITEMS) != 0)
            reasons.add("The project has no items.");
        if ((validity & NO_DEPLOYMENT_DEFINITION) != 0)
            reasons.add("The project has no deployment definition.");
        return reasons.toArray(new String[reasons.size()]);
    }

    public boolean isStringEmpty(String s) {
        // Treats blanks as empty, so " " and null both give true.
        return s == null || s.trim().length() == 0;
    }

    /** Whether a file may be written at a path: one of the PATH_ answers. */
    public int validatePath(String path) {
        if (isStringEmpty(path))
            return PATH_EMPTY;
        File file = new File(path);
        // The absolute form gives a plain name like "out.zip" the working directory as its parent.
        File parent = file.getAbsoluteFile().getParentFile();
        // A root path has no parent and ends here, before the directory test.
        if (parent == null || !parent.isDirectory())
            return PATH_FOLDER_MISSING;
        // The order matters: an existing directory is reported as not a file, not as existing.
        if (file.isDirectory())
            return PATH_NOT_A_FILE;
        if (file.exists())
            return PATH_EXISTS;
        return PATH_VALID;
    }

    public boolean isValidZipFile(String path) {
        if (isStringEmpty(path) || !new File(path).isFile())
            return false;
        // Opening the file as a zip is the whole test. Try-with-resources closes it, and any
        // IOException, including a bad zip format, gives false.
        try (ZipFile zip = new ZipFile(path)) {
            return true;
        }
        catch (IOException ex) {
            return false;
        }
    }

    /** Whether a path names an existing GIF, PNG or JPEG file. */
    public boolean isImagePathValid(String path) {
        if (isStringEmpty(path))
            return false;
        // The extension is matched in lower case, so ".PNG" passes. The file's contents are not
        // inspected.
        String p = path.toLowerCase();
        return new File(path).isFile() && (p.endsWith(".gif") || p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg"));
    }

    /**
     * Stops at the first problem. Only a missing config and a blank web project name are rejected.
     */
    public void validateRmaGenerationConfig(NdRmaGenerationConfig config) throws NdWebProjectGenerationException {
        if (config == null)
            throw new NdWebProjectGenerationException("No generation settings are given");
        if (isStringEmpty(config.getWebProjectName()))
            throw new NdWebProjectGenerationException("The web project has no name");
    }

    /** The repository the project's connection reaches, which items can be uploaded from. */
    public NdRepositoryConnection getRepositoryConnectionIfSupportedForUpload(NdRomConnectionContext context) throws NdRomException {
        // A null context gives null; otherwise the context's own connection is returned unchanged.
        return context == null ? null : context.getRepositoryConnection();
    }
}
