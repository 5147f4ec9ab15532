package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.metaphor.NdMetaphorModifiedException;

public class NdDecTableModifiedException extends NdMetaphorModifiedException {

    private static final long serialVersionUID = 1L;

    public NdDecTableModifiedException(String message) {
        super(message);
    }

    public NdDecTableModifiedException(String message, Throwable cause) {
        super(message, cause);
    }

    private int modificationType;

    public int getModificationType() {
        return modificationType;
    }
}
