package com.quarilix.ide.template;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * The built-in templates of a project.
 */
public class NdIdeTemplateSupport {
    /** The built-in templates shown: the static placeholders (text and localized text). */
    public static final int[] BASIC_BUILTINS = {
        NdTemplateManager.BUILTIN_PLACEHOLDER, NdTemplateManager.BUILTIN_LOCALIZED_PLACEHOLDER };

    /** The project whose built-in templates are shown. */
    protected NdDevProjectResource project;

    /** The project's built-in template of the id, or null when the project has none such. */
    public NdPromTemplate getBuiltinTemplate(NdPromProject promProject, int id) {
        Object template = promProject.getTemplateManager().getBuiltinTemplate(id);
        return template instanceof NdPromTemplate ? (NdPromTemplate) template : null;
    }
}
