/*
 * Reads a rules project's repository to find the SRL functionals and rule service definitions a
 * deployment can use. Every public lookup calls contents(), which walks the project's non-system
 * directories afresh, and its sub projects too when asked, gathering each item's content. Nothing
 * is cached, so each call repeats the walk. Repository failures during the walk surface as the
 * unchecked NdDeploymentRuntimeException rather than as the declared NdServerException.
 */
package com.quarilix.server.deploygen;

import com.quarilix.engines.rules.interf.NdSrlFunctional;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctional;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericType;

import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.persistence.NdConfigDefinitionLoader;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * What the deployment wizards take from a project: its SRL functionals (the entry points a rule
 * service may invoke) and its rule service definitions. The class-wrapping questions concern
 * imported classes, which this extractor finds none of.
 */
public class NdDeploymentEntityExtractor {

    private final NdPromRulesProject project;
    /**
     * Fixed at construction; the one-argument constructor leaves it false, so only the top project
     * is read.
     */
    private final boolean includeSubProjects;

    public NdDeploymentEntityExtractor(NdPromRulesProject project) {
        this(project, false);
    }

    public NdDeploymentEntityExtractor(NdPromRulesProject project, boolean includeSubProjects) {
        this.project = project;
        this.includeSubProjects = includeSubProjects;
    }

    private List<NdPromItemContent> contents() {
        List<NdPromItemContent> found = new ArrayList<NdPromItemContent>();
        try {
            // NdRomException is checked, so it is wrapped here, which leaves the public methods'
            // signatures unchanged.
            collect(project, found);
        }
        catch (NdRomException ex) {
            throw new NdDeploymentRuntimeException(ex);
        }
        return found;
    }

    private void collect(NdPromProject p, List<NdPromItemContent> found) throws NdRomException {
        // A null project yields nothing, which also covers a null project passed to the
        // constructor.
        if (p == null)
            return;
        // Only NdPromItem entries contribute; other entries are skipped. Contents are appended in
        // directory order and then entry order, with the top project's contents before those of
        // its sub projects.
        for (NdPromDirectory dir : p.getAllNonSystemDirectories())
            for (NdPromEntry entry : dir.getEntries())
                if (entry instanceof NdPromItem)
                    found.add(((NdPromItem) entry).getItemContent());
        // Sub projects are visited depth first, each through the same non-system directory filter.
        if (includeSubProjects)
            for (NdPromProject sub : p.getSubProjects())
                collect(sub, found);
    }

    /** The SRL functionals of the project. */
    public NdPromSrlFunctional[] getFunctionals(boolean useWrapping) throws NdServerException {
        List<NdPromSrlFunctional> functionals = new ArrayList<NdPromSrlFunctional>();
        // Keeps only the contents that are SRL functionals, in the order the walk found them.
        for (NdPromItemContent c : contents())
            if (c instanceof NdPromSrlFunctional)
                functionals.add((NdPromSrlFunctional) c);
        return functionals.toArray(new NdPromSrlFunctional[functionals.size()]);
    }

    /** The functional of the project an invocation functional names, or null. */
    public NdPromSrlFunctional getPromFunctional(NdSrlInvocationFunctional invocation) throws NdServerException {
        // Matches by exact name and returns the first hit, so a name defined twice resolves to
        // whichever the walk reached first. A null invocation name matches nothing.
        for (NdPromSrlFunctional f : getFunctionals(false))
            if (f.getName() != null && f.getName().equals(invocation.getSrlName()))
                return f;
        return null;
    }

    /** The rule service definitions of the project (XML items of sub type 43). */
    public NdRuleServiceDefinition[] getAllRuleServiceDefintions() throws NdServerException {
        List<NdRuleServiceDefinition> found = new ArrayList<NdRuleServiceDefinition>();
        NdConfigDefinitionLoader loader = new NdConfigDefinitionLoader();
        for (NdPromItemContent c : contents()) {
            // Only XML entities of this sub type are loaded; a loaded definition of another kind
            // is dropped rather than reported.
            if (c instanceof NdPromXmlEntity && ((NdPromXmlEntity) c).getSubType() == 43) {
                NdConfigDefinition d = loader.loadConfigDefinition((NdPromXmlEntity) c);
                if (d instanceof NdRuleServiceDefinition)
                    found.add((NdRuleServiceDefinition) d);
            }
        }
        return found.toArray(new NdRuleServiceDefinition[found.size()]);
    }

    /** The name of an SRL type as deployed code names it. */
    public String getExternalTypeName(NdPromBomSupport bomSupport, NdPromSrlGenericType type)
            throws com.quarilix.template.repository.NdRomException {
        // A null type gives null; otherwise the result is the type's own string form.
        return type == null ? null : type.toString();
    }

    public String[] getAllowableWrappingClassNames(NdPromSrlFunctional functional) throws NdServerException {
        return new String[0];
    }

    public String[] getAllowableClassWrappingClassNames() throws NdServerException {
        return new String[0];
    }

    public String[] getMappingClassNamesWithArrays() {
        return new String[0];
    }

    public NdExternalMethod[] getAllowableClassWrappingClassInitializers(String className) throws NdServerException {
        return new NdExternalMethod[0];
    }

    public NdExternalMethod[] getAllowableConstructorsOrInitializers(NdPromSrlFunctional functional, String className) throws NdServerException {
        return new NdExternalMethod[0];
    }

    public NdExternalMethod[] getAllowableResultExtractors(String className) throws NdServerException {
        return new NdExternalMethod[0];
    }

    public NdExternalMethod getExternalMethod(String className, NdSrlFunctional functional) throws NdServerException {
        return null;
    }

    public NdExternalMethod getExternalMethod(String className, NdSrlFunctional functional, String[] signature) throws NdServerException {
        return null;
    }

    public boolean isConstructor(NdExternalMethod method) {
        return false;
    }
}
