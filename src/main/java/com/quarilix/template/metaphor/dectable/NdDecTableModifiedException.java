package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.metaphor.NdMetaphorModifiedException;

/**
 * Tells, while a decision table loads, that the table had to be changed to fit its template. The
 * modification type says how: 2 marks a change that needs no notice.
 */
public class NdDecTableModifiedException extends NdMetaphorModifiedException {

    private static final long serialVersionUID = 1L;

    private final int modificationType;

    public NdDecTableModifiedException(String message) {
        this(message, 0);
    }

    public NdDecTableModifiedException(String message, int modificationType) {
        super(message);
        this.modificationType = modificationType;
    }

    public NdDecTableModifiedException(String message, Throwable cause) {
        super(message, cause);
        this.modificationType = 0;
    }

    public int getModificationType() {
        return modificationType;
    }
}
