package com.quarilix.template.repository.objects.bom;

import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClassProvider;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What a rules project knows of its business object model: the project's whole BOM, built from
 * the BOMs of its items, the class providers behind them, and the type names rules use.
 */
public class NdPromBomSupport {
    private final NdPromRulesProject project;
    private final ProjectBom projectBom = new ProjectBom();
    private final List<NdPromExternalBomContent> externalBoms = new ArrayList<>();
    private final Set<Integer> unsupportedSubTypes = new HashSet<>();
    private NdPromClass builtInsClass;
    private boolean builtInsLookedUp;

    public NdPromBomSupport(NdPromRulesProject project) {
        this.project = project;
    }

    public NdPromRulesProject getProject() {
        return project;
    }

    /** The project's whole model. */
    public ProjectBom getProjectBom() {
        return projectBom;
    }

    /**
     * Adds a BOM item's content: its classes join the project's model, which is prepared again. A
     * Java class whose name another class of that model has (not one of the same Java class) gets
     * the name the model holds that Java class by, else a free name there (Customer1), which the
     * item stores.
     */
    public void addExternalBomContent(NdPromExternalBomContent content) {
        if (!externalBoms.contains(content)) {
            externalBoms.add(content);
            try {
                if (content.getClassProviderResource() instanceof NdDefJavaClassProviderResource)
                    nameApart((NdDefJavaClassProviderResource) content.getClassProviderResource());
                projectBom.addPart(content.getProjectPart());
            } catch (NdRomException e) {
                // a model that can't be read brings no classes
            }
            projectBom.prepareBom();
        }
    }

    private void nameApart(NdDefJavaClassProviderResource java) {
        NdAdvisorExternalJavaClassProvider classes = (NdAdvisorExternalJavaClassProvider) java.getClassProvider();
        for (Object o : Collections.list(classes.getExternalClasses())) {
            NdAdvisorExternalJavaClass c = (NdAdvisorExternalJavaClass) o;
            NdPromClass other = projectBom.findClass(c.getName());
            if (other != null && !String.valueOf(other.getImplementationClass()).equals(c.getJavaClass().getName())) {
                int n = 1;
                while (projectBom.findClass(c.getName() + n) != null || classes.findExternalClass(c.getName() + n) != null)
                    n++;
                String name = c.getName() + n;
                for (NdPromClass held : projectBom.getClasses())
                    if (String.valueOf(held.getImplementationClass()).equals(c.getJavaClass().getName()))
                        name = held.getName();
                java.addJavaClassNameCustomization(c.getJavaClass().getName(), name);
            }
        }
    }

    public void removeExternalBomContent(NdPromExternalBomContent content) {
        if (externalBoms.remove(content)) {
            try {
                projectBom.removePart(content.getProjectPart());
            } catch (NdRomException e) {
                // a model that can't be read was never added
            }
        }
    }

    /** Marks the BOMs of a subtype as (not) supported here, for instance when a provider is missing. */
    public void setSubTypeSupported(int subType, boolean supported) {
        if (supported) {
            unsupportedSubTypes.remove(subType);
        } else {
            unsupportedSubTypes.add(subType);
        }
    }

    /** The class providers of the project's BOMs, in the order the BOMs were added. */
    public NdClassProviderResource[] getClassProviderResources() {
        List<NdClassProviderResource> result = new ArrayList<>();
        for (NdPromExternalBomContent content : externalBoms) {
            try {
                if (content.getClassProviderResource() != null) {
                    result.add(content.getClassProviderResource());
                }
            } catch (NdRomException e) {
                // a BOM whose provider can't be read has none
            }
        }
        return result.toArray(new NdClassProviderResource[0]);
    }

    public boolean isBomExternalContentSupported(NdPromExternalBomContent content) {
        return !unsupportedSubTypes.contains(content.getSubType());
    }

    /**
     * Whether the BOM item can be loaded here: a BOM whose provider kind is not supported is not.
     * An item whose content cannot be read is not supported either.
     */
    public boolean isBomSupported(NdPromItem item) {
        try {
            NdPromItemContent content = item.getItemContent();
            if (content instanceof NdPromTemplate) {
                Object entity = ((NdPromTemplate) content).getEntityContent();
                if (entity instanceof NdPromExternalBomContent) {
                    return isBomExternalContentSupported((NdPromExternalBomContent) entity);
                }
            } else if (content instanceof NdPromExternalBomContent) {
                return isBomExternalContentSupported((NdPromExternalBomContent) content);
            }
            return true;
        } catch (Exception e) {
            // an item whose content cannot be read is not loaded
            return false;
        }
    }

    /**
     * The built-in interface whose methods rules can call, or null when the model has none. It is
     * looked up once, until {@link #resetBuiltInsClass()}.
     */
    public NdPromClass getCallableBuiltInsInterface() {
        if (!builtInsLookedUp) {
            builtInsClass = null;
            for (NdPromClass c : projectBom.getClasses()) {
                if (projectBom.isBuiltinClass(c) && c.isInterface()) {
                    builtInsClass = c;
                    break;
                }
            }
            builtInsLookedUp = true;
        }
        return builtInsClass;
    }

    /** Forgets the built-ins interface, so that the next request looks it up again. */
    public void resetBuiltInsClass() {
        builtInsLookedUp = false;
        builtInsClass = null;
    }

    /** The model class of that name, or null when the model has none. */
    public NdPromClass getBomClass(String className) {
        return projectBom.findClass(className);
    }

    /** The implementation type of the model class of that name. */
    public NdExternalTypeDescriptor getTypeDescriptor(String typeName) throws NdRomException {
        NdExternalClass c = projectBom.findExternalClass(typeName);
        if (c == null || c.getImplementationClass() == null) {
            throw new NdRomException("The business object model has no type " + typeName);
        }
        return c.getImplementationClass();
    }

    /** The name rules use for an implementation type: the model class that it implements. */
    public String getTypeName(NdExternalTypeDescriptor descriptor) throws NdRomException {
        for (NdPromClass c : projectBom.getClasses()) {
            if (descriptor.equals(c.getImplementationClass())) {
                return c.getName();
            }
        }
        for (NdPromEnumeration e : projectBom.getEnumerations()) {
            if (descriptor.equals(e.getImplementationClass())) {
                return e.getName();
            }
        }
        return descriptor.getName();
    }

    /** The name of an implementation type outside the rules (the Java class name, for instance). */
    public String getExternalTypeName(NdExternalTypeDescriptor descriptor) throws NdRomException {
        return descriptor.getName();
    }
}
