package com.quarilix.devtools.rmad;

import com.quarilix.devtools.rules.NdDevResourceField;

/**
 * Interface for any object that can provide 
 * a bunch of resource fields.
 *
 */
public interface ResourceFieldProvider
    {
    /**
     * Base name for help lookups on the supplied fields.
     */
    public String getHelpBaseName();
    public NdDevResourceField[] getFields();
    /**
     * The fields that DefaultConfigDialog edits, e.g. the appearance of an editor.
     */
    public NdDevResourceField[] getFields2();
    }
