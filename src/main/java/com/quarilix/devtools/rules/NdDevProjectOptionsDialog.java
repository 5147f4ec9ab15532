/*
 * Builds the set of project option pages and runs the dialog for one project resource. The
 * constructor adds the pages in a fixed order and skips some of them. It skips classpath when .NET
 * support is enabled, IDE build unless IDE build is enabled, and compiled mode and auto update
 * when applets are licensed. It skips code generation target when either of those conditions
 * holds, and a skipped page's field stays null. applyResource hands the resource to each page,
 * runs the dialog through process, and returns true only if OK was pressed and some page was
 * changed.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.objects.dotnet.NdDotNETLib;

public class NdDevProjectOptionsDialog extends OptionsDialog {
    /**
     * Null when .NET support is enabled; applyResource and hasModifiedOptions test that same flag
     * before using it.
     */
    private NdDevProjectClasspathOptions classpathOptions;
    private NdDevProjectLocaleOptions localeOptions;
    private NdDevProjectCalendarOptions calendarOptions;
    /**
     * Null unless IDE build is enabled; it is guarded by that builder argument wherever it is
     * used.
     */
    private NdDevProjectIdeBuildOptions ideBuildOptions;
    private NdDevProjectCompileOptions compileOptions;
    private NdDevProjectOptimOptions optimOptions;
    private NdDevProjectGcOptions gcOptions;
    private NdDevProjectClockOptions clockOptions;
    private NdDevProjectSequentialModeOptions sequentialModeOptions;
    /**
     * Compiled mode, auto update and code generation target may be null and are null-checked
     * directly wherever they are used.
     */
    private NdDevProjectCompiledModeOptions compiledModeOptions;
    private NdDevProjectAutoUpdateOptions autoUpdateOptions;
    private NdDevProjectExecutionModeOptions executionModeOptions;
    private NdDevProjectSupportLibrariesOptions supportLibrariesOptions;
    private NdDevProjectRuleflowOptions ruleflowOptions;
    private NdDevProjectSetOperationOptions setOperationOptions;
    private NdDevProjectRuleAgentOptions ruleAgentOptions;
    private NdDevProjectBuiltInsOptions builtInsOptions;
    private NdDevProjectCodeGenTargetOptions codeGenTargetOptions;

    NdDevProjectOptionsDialog(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        setTitle(NdStrings.get("ProjectOptions"));
        if (!NdDotNETLib.isDotNETSupportEnabled()) {
            classpathOptions = new NdDevProjectClasspathOptions(builderContext);
            addOptions(classpathOptions);
        }
        addOptions(localeOptions = new NdDevProjectLocaleOptions(builderContext));
        addOptions(calendarOptions = new NdDevProjectCalendarOptions(builderContext));
        if (builderContext.getBuilderArgs().isIdeBuildEnabled())
            addOptions(ideBuildOptions = new NdDevProjectIdeBuildOptions(builderContext));
        addOptions(compileOptions = new NdDevProjectCompileOptions(builderContext));
        addOptions(optimOptions = new NdDevProjectOptimOptions(builderContext));
        addOptions(gcOptions = new NdDevProjectGcOptions(builderContext));
        addOptions(clockOptions = new NdDevProjectClockOptions(builderContext));
        addOptions(supportLibrariesOptions = new NdDevProjectSupportLibrariesOptions(builderContext));
        addOptions(ruleflowOptions = new NdDevProjectRuleflowOptions(builderContext));
        addOptions(sequentialModeOptions = new NdDevProjectSequentialModeOptions(builderContext));
        if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
            addOptions(compiledModeOptions = new NdDevProjectCompiledModeOptions(builderContext));
            addOptions(autoUpdateOptions = new NdDevProjectAutoUpdateOptions(builderContext));
        }
        addOptions(executionModeOptions = new NdDevProjectExecutionModeOptions(builderContext));
        addOptions(setOperationOptions = new NdDevProjectSetOperationOptions(builderContext));
        addOptions(ruleAgentOptions = new NdDevProjectRuleAgentOptions(builderContext));
        addOptions(builtInsOptions = new NdDevProjectBuiltInsOptions(builderContext));
        if (!NdAdvisorBuilderEnv.isAppletsLicensed() && !NdDotNETLib.isDotNETSupportEnabled())
            addOptions(codeGenTargetOptions = new NdDevProjectCodeGenTargetOptions(builderContext));
        localeOptions.setInitialized(true);
        NdDevFont.getFonts().getDefaultFont();
    }

    boolean applyResource(NdDevProjectResource projectResource, NdDevProperties projectProperties) {
        // This relies on the .NET flag giving the same answer as when the constructor ran, since
        // classpathOptions is only created when the flag was off.
        if (!NdDotNETLib.isDotNETSupportEnabled())
            classpathOptions.setResource(projectResource);
        localeOptions.setResource(projectResource);
        calendarOptions.setResource(projectResource);
        // The same rule holds for the IDE build flag and ideBuildOptions.
        if (getBuilderContext().getBuilderArgs().isIdeBuildEnabled())
            ideBuildOptions.setResource(projectResource);
        compileOptions.setResource(projectResource);
        optimOptions.setResource(projectResource);
        gcOptions.setResource(projectResource);
        clockOptions.setResource(projectResource);
        supportLibrariesOptions.setResource(projectResource);
        ruleflowOptions.setResource(projectResource);
        sequentialModeOptions.setResource(projectResource);
        if (compiledModeOptions != null)
            compiledModeOptions.setResource(projectResource);
        if (autoUpdateOptions != null)
            autoUpdateOptions.setResource(projectResource);
        executionModeOptions.setResource(projectResource);
        setOperationOptions.setResource(projectResource);
        ruleAgentOptions.setResource(projectResource);
        builtInsOptions.setResource(projectResource);
        if (codeGenTargetOptions != null)
            codeGenTargetOptions.setResource(projectResource);
        // For pages built on NdDevProjectOptions, the setResource calls above clear the validated
        // flag, so hasModifiedOptions later sees only changes made during this run of the dialog.
        process();
        // Any outcome other than OK returns false, even when pages were changed.
        if (isOkPressed())
            return hasModifiedOptions();
        else
            return false;
    }

    private boolean hasModifiedOptions() {
        // Each page that may be null is tested only behind its creation flag or a null check.
        if (getBuilderContext().getBuilderArgs().isIdeBuildEnabled() && ideBuildOptions.isValidated())
            return true;
        if (!NdDotNETLib.isDotNETSupportEnabled() && classpathOptions.isValidated())
            return true;
        // && binds tighter than ||, so each null check guards only the isValidated call paired
        // with it; with compiledModeOptions null, that pair is false and the scan moves on to
        // autoUpdateOptions.
        return (localeOptions.isValidated()
                || calendarOptions.isValidated()
                || compileOptions.isValidated()
                || optimOptions.isValidated()
                || gcOptions.isValidated()
                || clockOptions.isValidated()
                || supportLibrariesOptions.isValidated()
                || ruleflowOptions.isValidated()
                || sequentialModeOptions.isValidated()
                || compiledModeOptions != null
                && compiledModeOptions.isValidated()
                || autoUpdateOptions != null
                && autoUpdateOptions.isValidated()
                || executionModeOptions.isValidated()
                || setOperationOptions.isValidated()
                || ruleAgentOptions.isValidated()
                || builtInsOptions.isValidated()
                || codeGenTargetOptions != null
                && codeGenTargetOptions.isValidated());
    }
}
