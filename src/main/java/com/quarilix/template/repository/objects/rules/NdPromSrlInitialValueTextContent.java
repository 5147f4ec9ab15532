/*
 * Text content that holds a variable's initial value, with an empty constructor and one that
 * passes its text to the text content superclass.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The initial value of a variable. */
public class NdPromSrlInitialValueTextContent extends NdPromTextContent {
    public NdPromSrlInitialValueTextContent() {
    }

    public NdPromSrlInitialValueTextContent(String text) {
        super(text);
    }
}
