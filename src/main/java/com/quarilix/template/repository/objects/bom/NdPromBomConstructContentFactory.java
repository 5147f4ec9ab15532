package com.quarilix.template.repository.objects.bom;

import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.engines.rules.cobol.NdCobolXmlClassProviderResource;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;

/**
 * Creates the empty contents of business object models and of their parts: BOMs (item type 31;
 * subtype 20 for a BOM written in the rule language), classes (18), enumerations (19) and their
 * members.
 */
public final class NdPromBomConstructContentFactory {
    private NdPromBomConstructContentFactory() {
    }

    /**
     * A BOM of the given subtype whose classes come from a class provider. The BOM argument, when
     * given, is the model that the new content shows (the project's own BOM for instance); else
     * the project is the one whose model the BOM's classes join.
     */
    public static NdPromExternalBomContent newExternalBomContent(Object project, Object bom, int subType) {
        NdPromExternalBomContentImpl content = new NdPromExternalBomContentImpl();
        content.setType(31);
        content.setSubType(subType);
        content.setClassProviderResource(newClassProviderResource(project, subType));
        if (bom instanceof NdPromBom) {
            content.setBom((NdPromBom) bom);
        } else if (project instanceof NdPromRulesProject) {
            content.setPromProject((NdPromRulesProject) project);
        }
        return content;
    }

    /**
     * The empty class provider of a BOM of the given subtype: Java (21, loading from the
     * project's class path), COM (23), XML (24) or COBOL (25); null for the others.
     */
    static NdClassProviderResource newClassProviderResource(Object project, int subType) {
        if (subType == 21) {
            NdDefJavaClassProviderResource provider = new NdDefJavaClassProviderResource();
            if (project instanceof NdPromRulesProject)
                provider.setAdditionalClasspathEntries(((NdPromRulesProject) project).getProjectAttributes().getAdditionalClasspathEntries());
            return provider;
        } else if (subType == 23) {
            return new NdDefComClassProviderResource();
        } else if (subType == 24) {
            return new NdDefXmlClassProviderResource();
        } else if (subType == 25) {
            return new NdCobolXmlClassProviderResource();
        }
        return null;
    }

    public static NdPromExternalBomContent newExternalBomContent(Object project, int subType) throws NdRomException {
        return newExternalBomContent(project, null, subType);
    }

    public static NdPromSrlBomContent newSrlBomContent() {
        NdPromSrlBomContent content = new NdPromSrlBomContent();
        content.setType(31);
        content.setSubType(20);
        return content;
    }

    public static NdPromSrlClassContent newSrlClassContent(Object namespace) {
        NdPromSrlClassContent content = new NdPromSrlClassContent();
        content.setType(18);
        return content;
    }

    public static NdPromSrlEnumerationContent newSrlEnumerationContent(Object namespace) {
        NdPromSrlEnumerationContent content = new NdPromSrlEnumerationContent();
        content.setType(19);
        return content;
    }

    public static NdPromSrlEnumerationItemContent newSrlEnumerationItemContent() {
        return new NdPromSrlEnumerationItemContent();
    }

    /** A property whose engine content holds its range (minValue, maxValue) or value list (valueListElement). */
    public static com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContent newSrlPropertyContent() {
        com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContent content = new com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContent();
        content.setContentContainer(new com.quarilix.template.engine.NdNamedContent("property"));
        return content;
    }

    /** The enumeration items of a section: a content whose container is the section. */
    public static NdPromSrlEnumerationItemsContent newSrlEnumerationItemsContent(NdContentSection section, Object context) {
        NdPromSrlEnumerationItemsContent content = new NdPromSrlEnumerationItemsContent();
        if ((Object) section instanceof NdContentContainer) {
            content.setContentContainer((NdContentContainer) (Object) section);
        }
        return content;
    }
}
