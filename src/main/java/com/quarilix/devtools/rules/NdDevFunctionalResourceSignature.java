/*
 * Holds a functional's name and its parameter contents so one functional can be selected by them.
 * The array is kept as given, not copied. sameSignature compares the name first, then the
 * parameter count, then each parameter in order.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;

/**
 * A NdDevFunctionalResourceSignature represents the information
 * that is necessary to select a NdDevFunctionalResource.
 */
public class NdDevFunctionalResourceSignature {
    protected NdTextContent name;
    protected NdTextContent[] contents;

    public NdDevFunctionalResourceSignature(NdTextContent name, NdTextContent[] contents) {
        this.name = name;
        this.contents = contents;
    }

    public NdTextContent getName() {
        return name;
    }

    public NdTextContent getNameContent() {
        return getName();
    }

    public NdTextContent[] getContents() {
        return contents;
    }

    /**
     * Returns false at the first difference. For example, f(int, String) against f(int, int) fails
     * at index 1. A null argument throws NullPointerException.
     */
    public boolean sameSignature(NdDevFunctionalResourceSignature signature) {
        if (!signature.getName().equals(name))
            return false;
        NdTextContent[] textContents = signature.getContents();
        if (textContents.length != contents.length)
            return false;
        for (int i = 0; i < contents.length; i++) {
            if (!textContents[i].equals(contents[i]))
                return false;
        }
        return true;
    }

    /**
     * Only the name is shown; parameter contents are left out of the text.
     */
    public String toString() {
        return name.toString();
    }
}
