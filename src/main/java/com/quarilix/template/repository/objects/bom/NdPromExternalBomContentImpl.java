package com.quarilix.template.repository.objects.bom;

import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClassProvider;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalEnumeration;
import com.quarilix.template.repository.NdPromRulesProject;

import java.util.Collections;
import java.util.Enumeration;

/**
 * The content of a BOM item whose classes come from a class provider. A stored item keeps what
 * makes its provider again, the Java class names (with the name in rules where it is not the
 * simple name) or the XML schemas; the provider is made again
 * when the item joins its project.
 */
public class NdPromExternalBomContentImpl extends NdPromExternalBomContent {
    private transient NdClassProviderResource classProviderResource;
    private transient NdPromBom bom;
    private transient NdPromBom projectPart;
    private transient NdPromRulesProject promProject;
    private String[] providerEntries;

    /** The model of the provider's classes that the BOM item shows, made from them on first use. */
    public NdPromBom getBom() {
        if (bom == null) {
            bom = providerModel();
        }
        return bom;
    }

    /** A model of its own of the same classes, which the project's model takes in. */
    public NdPromBom getProjectPart() {
        if (projectPart == null) {
            projectPart = providerModel();
        }
        return projectPart;
    }

    private ProjectBom providerModel() {
        ProjectBom model = new ProjectBom();
        for (Object c : Collections.list(providerClasses())) {
            model.addClass(c instanceof NdExternalEnumeration ? new NdPromExternalEnumeration((NdExternalClass) c, model)
                    : new NdPromExternalClass((NdExternalClass) c, model), 0);
        }
        return model;
    }

    private Enumeration providerClasses() {
        if (classProviderResource instanceof NdDefJavaClassProviderResource)
            return ((NdAdvisorExternalJavaClassProvider) ((NdDefJavaClassProviderResource) classProviderResource).getClassProvider()).getExternalClasses();
        if (classProviderResource instanceof NdDefXmlClassProviderResource)
            return ((NdDefXmlClassProviderResource) classProviderResource).getClassProvider().getExternalClasses();
        return Collections.emptyEnumeration();
    }

    public void setBom(NdPromBom bom) {
        this.bom = bom;
    }

    public NdClassProviderResource getClassProviderResource() {
        return classProviderResource;
    }

    /**
     * Setting a class provider, the same one again too, gives new models filled from it, which
     * take the old ones' place in the project's model. A content without a provider (the
     * project's own BOM) keeps the model it was given.
     */
    public void setClassProviderResource(NdClassProviderResource resource) {
        if (resource == null && classProviderResource == null)
            return;
        if (promProject != null)
            promProject.getBomSupport().removeExternalBomContent(this);
        this.classProviderResource = resource;
        this.bom = null;
        this.projectPart = null;
        if (promProject != null)
            promProject.getBomSupport().addExternalBomContent(this);
    }

    public NdPromRulesProject getPromProject() {
        return promProject;
    }

    /**
     * The project whose model the BOM's classes join when its provider is set. A stored BOM makes
     * its provider again here, with the project's class path; a Java class that no longer loads
     * is left out.
     */
    public void setPromProject(NdPromRulesProject promProject) {
        this.promProject = promProject;
        if (classProviderResource == null && providerEntries != null) {
            NdClassProviderResource provider = NdPromBomConstructContentFactory.newClassProviderResource(promProject, getSubType());
            for (String entry : providerEntries) {
                try {
                    if (provider instanceof NdDefJavaClassProviderResource) {
                        String[] named = entry.split("=", 2);
                        if (named.length == 2)
                            ((NdDefJavaClassProviderResource) provider).addJavaClassNameCustomization(named[0], named[1]);
                        ((NdDefJavaClassProviderResource) provider).addJavaClass(named[0]);
                    } else if (provider instanceof NdDefXmlClassProviderResource)
                        ((NdDefXmlClassProviderResource) provider).addXmlSchema(entry, false);
                } catch (NdResourceException e) {
                    // the class or schema can no longer be read, or the class's name is taken: the
                    // model goes without it
                }
            }
            setClassProviderResource(provider);
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        if (classProviderResource instanceof NdDefJavaClassProviderResource) {
            NdDefJavaClassProviderResource java = (NdDefJavaClassProviderResource) classProviderResource;
            providerEntries = java.getJavaClassNames();
            // a class named otherwise than its simple name (a second Date is Date1) keeps that
            // name: java.sql.Date=Date1
            for (int i = 0; i < providerEntries.length; i++) {
                NdAdvisorExternalJavaClass c = (NdAdvisorExternalJavaClass) ((NdAdvisorExternalJavaClassProvider) java.getClassProvider()).findExternalClass(providerEntries[i]);
                if (c != null && !c.getName().equals(c.getJavaClass().getSimpleName()))
                    providerEntries[i] += "=" + c.getName();
            }
        } else if (classProviderResource instanceof NdDefXmlClassProviderResource)
            providerEntries = ((NdDefXmlClassProviderResource) classProviderResource).getXmlSchemas();
        out.defaultWriteObject();
    }
}
