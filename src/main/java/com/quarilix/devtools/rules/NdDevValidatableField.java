/*
 * Field contract whose default validateField simply delegates to validate2.
 */
package com.quarilix.devtools.rules;

public interface NdDevValidatableField {
    public void validate2();

    public default void validateField() {
        validate2();
    }
}
