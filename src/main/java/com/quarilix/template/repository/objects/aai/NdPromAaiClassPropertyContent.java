/*
 * Holds the class name and the property name as two text contents, each reached through a plain
 * getter and setter; both start null until a setter stores one, so readers must allow for null.
 */
package com.quarilix.template.repository.objects.aai;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;

/** The class and property of the model that a question asks for a value of. */
public class NdPromAaiClassPropertyContent extends NdPromEntityContent {
    /**
     * Null until set: the question creates this holder on first request, but leaves its texts
     * unset.
     */
    private NdPromTextContent classNameContent;
    private NdPromTextContent propertyNameContent;

    public NdPromTextContent getClassNameContent() {
        return classNameContent;
    }

    public void setClassNameContent(NdPromTextContent classNameContent) {
        this.classNameContent = classNameContent;
    }

    public NdPromTextContent getPropertyNameContent() {
        return propertyNameContent;
    }

    public void setPropertyNameContent(NdPromTextContent propertyNameContent) {
        this.propertyNameContent = propertyNameContent;
    }
}
