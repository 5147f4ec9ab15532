/*
 * Lists the rulesets, functions and ruleflow functionals of a rules project as choice strings. The
 * first call to any getter walks the project's non-system directories and caches all three arrays,
 * and every later call reuses them. The entry-point checks reduce choices to bare names with
 * names() so they can be compared with the name an entry point invokes. validateEntryPoints
 * collects the entry points whose functional is missing or unknown, and pruneInvalidEntryPoints
 * removes exactly those. Decision tables, trees, score models, external classes and class methods
 * always come back empty.
 */
package com.quarilix.server.qdeployer.filegen;

import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionalContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleflowFunctional;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a quick deployer can deploy of a project: its rulesets, functions and ruleflow functionals
 * (the decision tables, trees and score models a project holds are metaphor instances, which
 * deploy through the functionals generated from them), found by walking the project's directories
 * once. Each is offered as the pages read a choice: "name(argument types):return type", the return
 * type left out when there is none.
 */
public class NdQDeployerExtractor {

    /**
     * May be null, in which case the scan finds nothing and every list is empty.
     */
    private final NdPromRulesProject project;
    private final NdRomSchemaSupport schemaSupport;
    /**
     * Defaults to "java"; only its accessors use it, and the scan ignores it.
     */
    private String targetLanguage = "java";
    /**
     * Null until a scan completes. scan() assigns all three arrays together, so a non-null value
     * here means all of them are filled.
     */
    private String[] rulesets;
    private String[] functions;
    private String[] ruleflowFunctionals;

    public NdQDeployerExtractor(NdPromRulesProject project, NdRomSchemaSupport schemaSupport) {
        this.project = project;
        this.schemaSupport = schemaSupport;
    }

    public NdRomSchemaSupport getSchemaSupport() {
        return schemaSupport;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    /**
     * Fills the cache on the first call and returns at once on later ones.
     */
    private void scan() {
        if (rulesets != null)
            return;
        // Each list keeps directory order, and entry order within a directory.
        List<String> r = new ArrayList<String>(), f = new ArrayList<String>(), rf = new ArrayList<String>();
        try {
            if (project != null)
                for (NdPromDirectory dir : project.getAllNonSystemDirectories())
                    for (NdPromEntry entry : dir.getEntries()) {
                        // Only items have content; other directory entries are skipped.
                        if (!(entry instanceof NdPromItem))
                            continue;
                        NdPromItemContent content = ((NdPromItem) entry).getItemContent();
                        // Only functional content is deployable. Functional content of any subtype
                        // other than the three below is formatted but then dropped.
                        if (!(content instanceof NdPromSrlFunctionalContent))
                            continue;
                        String name = choice((NdPromSrlFunctionalContent) content);
                        if (content instanceof NdPromSrlRulesetContent)
                            r.add(name);
                        else if (content instanceof NdPromSrlFunctionContent)
                            f.add(name);
                        else if (content instanceof NdPromSrlRuleflowFunctional)
                            rf.add(name);
                    }
        }
        catch (NdRomException ex) {
            // The arrays are assigned only after the loop, so a failed scan leaves rulesets null
            // and the next getter scans again.
            throw new NdWrappedRuntimeException(ex);
        }
        rulesets = r.toArray(new String[r.size()]);
        functions = f.toArray(new String[f.size()]);
        ruleflowFunctionals = rf.toArray(new String[rf.size()]);
    }

    /**
     * Example: a function "score" with parameters typed "int" and "String" returning "double"
     * gives "score(int, String):double"; with no parameters and no return type it gives "score()".
     */
    private static String choice(NdPromSrlFunctionalContent functional) {
        StringBuilder s = new StringBuilder(functional.getName()).append('(');
        // Only NdPromSrlParameterContent parameters add a type. A comma goes before every type but
        // the first, which is detected by the builder still ending in '('.
        for (NdPromSrlGenericParameterContent parameter : functional.getSrlGenericParameterContents())
            if (parameter instanceof NdPromSrlParameterContent)
                s.append(s.charAt(s.length() - 1) == '(' ? "" : ", ").append(text(((NdPromSrlParameterContent) parameter).getSrlGenericTypeContent()));
        // A missing or empty return type leaves out the colon, so the choice ends at ')'.
        String type = text(functional.getSrlGenericTypeContent());
        return s.append(')').append(type.length() == 0 ? "" : ":" + type).toString();
    }

    /**
     * Null content reads as an empty string, which choice treats as no type.
     */
    private static String text(NdPromTextContent content) {
        return content == null ? "" : content.getPlainText();
    }

    /** The names of those choices, as an entry point's functional names what it invokes. */
    private static List<String> names(String[] choices) {
        List<String> names = new ArrayList<String>();
        // choice always puts '(' right after the name, so "score(int):double" becomes "score".
        for (String choice : choices)
            names.add(choice.substring(0, choice.indexOf('(')));
        return names;
    }

    /**
     * Returns the cached array itself, so a change a caller makes to it is seen by every later
     * call.
     */
    public String[] getRulesetsForProject() {
        scan();
        return rulesets;
    }

    public String[] getFunctionsForProject() {
        scan();
        return functions;
    }

    public String[] getRuleflowFunctionalsForProject() {
        scan();
        return ruleflowFunctionals;
    }

    /**
     * Always empty. Per the class comment, these items deploy through their generated functionals,
     * which appear in the other lists.
     */
    public String[] getDecTablesForProject() {
        return new String[0];
    }

    public String[] getDecTreesForProject() {
        return new String[0];
    }

    public String[] getScoreModelsForProject() {
        return new String[0];
    }

    /** Every functional an entry point may invoke. */
    public String[] getAllFunctionalsForProject() {
        // Order is rulesets, then functions, then ruleflow functionals. Each call builds a new
        // array.
        List<String> all = new ArrayList<String>();
        all.addAll(Arrays.asList(getRulesetsForProject()));
        all.addAll(Arrays.asList(getFunctionsForProject()));
        all.addAll(Arrays.asList(getRuleflowFunctionalsForProject()));
        return all.toArray(new String[all.size()]);
    }

    /** The functionals that take their arguments wrapped in an object: those with arguments. */
    public String[] getAllArgWrapFunctionalsForProject() {
        return getAllFunctionalsForProject();
    }

    /**
     * Each arg-wrap getter returns exactly what its plain counterpart returns.
     */
    public String[] getArgWrapRulesetsForProject() {
        return getRulesetsForProject();
    }

    public String[] getArgWrapFunctionsForProject() {
        return getFunctionsForProject();
    }

    public String[] getArgWrapRuleflowFunctionalsForProject() {
        return getRuleflowFunctionalsForProject();
    }

    public String[] getArgWrapDecTablesForProject() {
        return getDecTablesForProject();
    }

    public String[] getArgWrapDecTreesForProject() {
        return getDecTreesForProject();
    }

    public String[] getArgWrapScoreModelsForProject() {
        return getScoreModelsForProject();
    }

    /** The imported classes of the project; the quick deployer maps none of its own. */
    public String[] getExternalClasses() {
        // Always empty, so the two variants below are empty as well, whatever class name is
        // passed.
        return new String[0];
    }

    public String[] getExternalClassesWithArrays() {
        return getExternalClasses();
    }

    public String[] getAllExternalClasses(String className) {
        return getExternalClasses();
    }

    /**
     * Empty for any class name, including null.
     */
    public String[] getConstructorMethodsForClass(String className) {
        return new String[0];
    }

    public String[] getInitMethodsForClass(String className) {
        return new String[0];
    }

    public String[] getResultExtractorMethodsForClass(String className) {
        return new String[0];
    }

    /**
     * Runs the scan if none has run yet.
     */
    public boolean projectHasRuleFlows() {
        return getRuleflowFunctionalsForProject().length > 0;
    }

    /**
     * True as soon as one entry point of the service's client context factory invokes a name among
     * the choices. Entry points without a functional are passed over, and an empty choice list
     * always gives false.
     */
    private boolean invokesAny(NdDeployRulesServiceConfig service, String[] names) {
        List<String> list = names(names);
        for (NdDeployRulesServiceEntryPointConfig e : service.getDeployRulesServiceClientContextFactory().getDeployRulesServiceEntryPointConfig()) {
            NdSrlInvocationFunctional f = e.getSrlInvocationFunctional();
            if (f != null && list.contains(f.getSrlName()))
                return true;
        }
        return false;
    }

    public boolean doesServiceInvokeRuleSets(NdDeployRulesServiceConfig service) {
        return invokesAny(service, getRulesetsForProject());
    }

    public boolean doesServiceInvokeDecTables(NdDeployRulesServiceConfig service) {
        return invokesAny(service, getDecTablesForProject());
    }

    public boolean doesServiceInvokeDecTrees(NdDeployRulesServiceConfig service) {
        return invokesAny(service, getDecTreesForProject());
    }

    public boolean doesServiceInvokeScoreModels(NdDeployRulesServiceConfig service) {
        return invokesAny(service, getScoreModelsForProject());
    }

    public boolean doesServiceInvokeRuleflowFunctionals(NdDeployRulesServiceConfig service) {
        return invokesAny(service, getRuleflowFunctionalsForProject());
    }

    /** The entry points of the server's services whose functional the project no longer has. */
    public NdDeployRulesServiceEntryPointConfig[] validateEntryPoints(NdDeployRulesServerConfig serverConfig) {
        // Matching is by name only. An entry point invoking "score" counts as known when any
        // choice begins "score(", whatever its argument types; one invoking "old" is invalid if no
        // such choice exists.
        List<String> known = names(getAllFunctionalsForProject());
        List<NdDeployRulesServiceEntryPointConfig> invalid = new ArrayList<NdDeployRulesServiceEntryPointConfig>();
        for (NdDeployRulesServiceConfig s : serverConfig.getDeployRulesServiceConfig())
            for (NdDeployRulesServiceEntryPointConfig e : s.getDeployRulesServiceClientContextFactory().getDeployRulesServiceEntryPointConfig()) {
                NdSrlInvocationFunctional f = e.getSrlInvocationFunctional();
                // An entry point without a functional is invalid here, although invokesAny only
                // skips it.
                if (f == null || !known.contains(f.getSrlName()))
                    invalid.add(e);
            }
        return invalid.toArray(new NdDeployRulesServiceEntryPointConfig[invalid.size()]);
    }

    /** Removes those entry points from the server's services. */
    public void pruneInvalidEntryPoints(NdDeployRulesServerConfig serverConfig, NdDeployRulesServiceEntryPointConfig[] invalid) {
        // contains compares with equals. Passing the array validateEntryPoints returned for the
        // same server config makes every listed entry match one of that config's own entries.
        List<NdDeployRulesServiceEntryPointConfig> drop = Arrays.asList(invalid);
        for (NdDeployRulesServiceConfig s : serverConfig.getDeployRulesServiceConfig()) {
            List<NdDeployRulesServiceEntryPointConfig> keep = new ArrayList<NdDeployRulesServiceEntryPointConfig>();
            // Kept entry points stay in their original order.
            for (NdDeployRulesServiceEntryPointConfig e : s.getDeployRulesServiceClientContextFactory().getDeployRulesServiceEntryPointConfig())
                if (!drop.contains(e))
                    keep.add(e);
            // Each service's entry-point array is replaced, even when nothing was dropped from it.
            s.getDeployRulesServiceClientContextFactory().setDeployRulesServiceEntryPointConfig(
                    keep.toArray(new NdDeployRulesServiceEntryPointConfig[keep.size()]));
        }
    }
}
