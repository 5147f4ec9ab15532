package com.quarilix.ide.text;

/**
 * The attributes of a substitution (a text edit whose text stands for something else), as edited
 * in the operator editor.
 */
public class NdSubstitutionAttributes extends ParameterMap {
    public NdSubstitutionAttributes() {
    }

    public NdSubstitutionAttributes(AttributeSetHolder holder) {
        super(holder);
    }

    public NdSubstitutionAttributes(ParameterMap map) {
        super(map);
    }
}
