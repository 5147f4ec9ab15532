/*
 * Holds two ordered lists, of class contents and of enumeration contents, for a BOM written in the
 * rule language; both lists only grow by appending, and the constructor stamps the subtype.
 */
package com.quarilix.template.repository.objects.bom;

import java.util.ArrayList;
import java.util.List;

/** A BOM written in the rule language (subtype 20): the classes and enumerations it defines. */
public class NdPromSrlBomContent extends NdPromBomContent {
    private List<NdPromSrlClassContent> classContents = new ArrayList<>();
    private List<NdPromSrlEnumerationContent> enumerationContents = new ArrayList<>();

    public NdPromSrlBomContent() {
        setSubType(20);
    }

    /**
     * Returns a fresh array on each call, so changing it leaves the list alone.
     */
    public NdPromSrlClassContent[] getClassContents() {
        return classContents.toArray(new NdPromSrlClassContent[0]);
    }

    public void addClassContent(NdPromSrlClassContent content) {
        classContents.add(content);
    }

    public NdPromSrlEnumerationContent[] getEnumerationContents() {
        return enumerationContents.toArray(new NdPromSrlEnumerationContent[0]);
    }

    public void addEnumerationContent(NdPromSrlEnumerationContent content) {
        enumerationContents.add(content);
    }
}
