package com.quarilix.devtools.ui;

import com.quarilix.ui.fields.NdVirtualRestrictedTextField;

/**
 * A virtual restricted text field backed by a rule text field.
 *
 */
public class VirtualTextField extends NdVirtualRestrictedTextField 
{
    public VirtualTextField()
    {
        // Each field gets its own RuleTextField.
        super(new RuleTextField());
    }
}
