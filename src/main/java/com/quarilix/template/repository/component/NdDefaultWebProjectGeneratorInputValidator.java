/*
 * Checks the inputs of a generation. testProjectValidity ORs the problem bits of the interface
 * into one int, and getReasonsForInvalidProject turns that int back into messages. validatePath
 * sorts a file path into one result, and isValidZipFile and validateRmaGenerationConfig build on
 * it. The three flags are fixed at construction and decide whether a missing selection of
 * deployment definitions counts as a problem. The selection is the one mutable field, so it must
 * be set before testProjectValidity for the result to reflect it. The system-definition flag is
 * only stored and returned.
 */
package com.quarilix.template.repository.component;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.NdPromProjectUtil;

/**
 * Checks what a generation is given (see NdWebProjectGeneratorInputValidator).
 */
public class NdDefaultWebProjectGeneratorInputValidator implements NdWebProjectGeneratorInputValidator
{


    /**
     * Each is matched with a leading dot against the end of the lower-cased path.
     */
    private static final String[] IMAGE_EXTENSIONS = { "png", "gif", "jpg", "jpeg", "bmp" };

    private final boolean noRuleServiceDefinitionAllowed;
    private final boolean noDeploymentDefinitionAllowed;
    private final boolean noSystemDefinitionAllowed;
    /**
     * Null until set, and testProjectValidity only tests it for null, so any non-null object
     * counts as a selection.
     */
    private Object selectedDeploymentDefinitions;

    public NdDefaultWebProjectGeneratorInputValidator(boolean noRuleServiceDefinitionAllowed,
                                               boolean noDeploymentDefinitionAllowed, boolean noSystemDefinitionAllowed)
    {
        this.noRuleServiceDefinitionAllowed = noRuleServiceDefinitionAllowed;
        this.noDeploymentDefinitionAllowed = noDeploymentDefinitionAllowed;
        this.noSystemDefinitionAllowed = noSystemDefinitionAllowed;
    }

    public boolean isNoRuleServiceDefinitionAllowed()
    {
        return noRuleServiceDefinitionAllowed;
    }

    public boolean isNoDeploymentDefinitionAllowed()
    {
        return noDeploymentDefinitionAllowed;
    }

    public boolean isNoSystemDefinitionAllowed()
    {
        return noSystemDefinitionAllowed;
    }

    public void setSelectedDeploymentDefinitions(Object definitions)
    {
        this.selectedDeploymentDefinitions = definitions;
    }

    public Object getSelectedDeploymentDefinitions()
    {
        return selectedDeploymentDefinitions;
    }

    public int testProjectValidity(NdPromProject project)
    {
        int r = 0;
        // A null project is not an instance, so it gets this bit, and the item check below skips
        // it.
        if (!(project instanceof NdPromRulesProject))
            r |= NOT_A_RULES_PROJECT;
        // This check and the next read the same field. For a non-rules project with items, nothing
        // selected and both flags false, the result is 0x1 | 0x2 | 0x8 = 0xB.
        if (selectedDeploymentDefinitions == null && !noRuleServiceDefinitionAllowed)
            r |= NO_RULE_SERVICE_DEFINITION;
        if (selectedDeploymentDefinitions == null && !noDeploymentDefinitionAllowed)
            r |= NO_DEPLOYMENT_DEFINITION;
        if (project != null && !hasItems(project))
            r |= NO_ITEMS;
        return r;
    }

    /**
     * Stops at the first item found in the directories NdPromProjectUtil returns. A repository
     * read failure counts as no items, so it surfaces as NO_ITEMS and not as an exception.
     */
    private static boolean hasItems(NdPromProject project)
    {
        try
        {
            for (NdPromDirectory d : NdPromProjectUtil.getAllDirectories(project, true, false))
                for (NdPromEntry e : d.getEntries())
                    if (e instanceof NdPromItem)
                        return true;
        }
        catch (NdRomException e)
        {
            return false;
        }
        return false;
    }

    /**
     * Messages come in the order of these checks, not by bit value, so NO_ITEMS comes before
     * NO_DEPLOYMENT_DEFINITION. A validity of 0 gives an empty array, and bits above 0x8 are
     * ignored.
     */
    public String[] getReasonsForInvalidProject(int validity)
    {
        List<String> r = new ArrayList<String>();
        if ((validity & NOT_A_RULES_PROJECT) != 0)
            r.add("The project is not a rules project");
        if ((validity & NO_RULE_SERVICE_DEFINITION) != 0)
            r.add("No rule service definition is chosen");
        if ((validity & NO_ITEMS) != 0)
            r.add("The project holds no item");
        if ((validity & NO_DEPLOYMENT_DEFINITION) != 0)
            r.add("No deployment definition is chosen");
        return r.toArray(new String[0]);
    }

    /**
     * A string of only whitespace counts as empty.
     */
    public boolean isStringEmpty(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The checks run in order: empty, then parent folder, then directory, then existence. A path
     * to an existing folder therefore gives PATH_NOT_A_FILE and never PATH_EXISTS.
     */
    public int validatePath(String path)
    {
        if (isStringEmpty(path))
            return PATH_EMPTY;
        // A relative path is resolved against the working folder first, so a bare name such as
        // out.zip still has a parent folder.
        File f = new File(path).getAbsoluteFile();
        if (f.getParentFile() == null || !f.getParentFile().isDirectory())
            return PATH_FOLDER_MISSING;
        if (f.isDirectory())
            return PATH_NOT_A_FILE;
        return f.exists() ? PATH_EXISTS : PATH_VALID;
    }

    public boolean isValidZipFile(String path)
    {
        int r = validatePath(path);
        // An existing file and a new one in an existing folder both pass, and the extension test
        // ignores case, so A.ZIP passes. The path is not null here, because a null path gives
        // PATH_EMPTY.
        return (r == PATH_EXISTS || r == PATH_VALID) && path.toLowerCase().endsWith(".zip");
    }

    public boolean isImagePathValid(String path)
    {
        // Unlike validatePath, the file must already exist and must be a regular file.
        if (isStringEmpty(path) || !new File(path).isFile())
            return false;
        String p = path.toLowerCase();
        for (String e : IMAGE_EXTENSIONS)
            if (p.endsWith("." + e))
                return true;
        return false;
    }

    /** @throws NdWebProjectGenerationException when the settings miss the web project's name or the war location */
    public void validateRmaGenerationConfig(NdRmaGenerationConfig config) throws NdWebProjectGenerationException
    {
        // The name is checked first, then the location, then the path, so the first failing rule
        // is the one reported. The config itself must not be null.
        if (isStringEmpty(config.getWebProjectName()))
            throw new NdWebProjectGenerationException("The web project has no name");
        if (config.getWarLocation() == null)
            throw new NdWebProjectGenerationException("No war file is given");
        // The location's string form is resolved against the working folder before the path
        // checks.
        int r = validatePath(config.createAbsoluteFileName(config.getWarLocation()));
        if (r == PATH_EMPTY || r == PATH_FOLDER_MISSING || r == PATH_NOT_A_FILE)
            throw new NdWebProjectGenerationException("The war file " + config.getWarLocation() + " cannot be written");
        // An existing war is rejected only when overwriting is off. PATH_VALID always passes.
        if (r == PATH_EXISTS && !config.isOverwriteExistingWar())
            throw new NdWebProjectGenerationException("The war file " + config.getWarLocation() + " exists");
    }

    /** @return the project's repository connection when rules can be uploaded from it (file and JDBC repositories), else null. */
    public NdRepositoryConnection getRepositoryConnectionIfSupportedForUpload(NdRomConnectionContext context)
            throws NdRomException
    {
        NdRepositoryConnection c = context.getRepositoryConnection();
        // Any other connection type, and null, gives null.
        return c instanceof NdFileRepositoryConnection || c instanceof NdJdbcRepositoryConnection ? c : null;
    }
}
