package com.quarilix.devtools.rules;

/**
 * Pairs a template term with whether its templates are enabled; both can still change after
 * construction.
 */
public class NdDevBusinessTermTemplateTypeInfo {
    private String term;
    private boolean enabled;

    /**
     * Creates a NdDevBusinessTermTemplateTypeInfo with the 
     * given template term and the given enabled setting.
     */
    public NdDevBusinessTermTemplateTypeInfo(String term, boolean enabled) {
        // Goes through the public setters, so a subclass override of either setter also takes
        // effect during construction. A null term is stored as given.
        this.setTerm(term);
        this.setEnabled(enabled);
    }

    /**
     * Returns the Template Term for this info object.
     */
    public String getTerm() {
        return term;
    }
    
    /**
     * Set the Template Term for this info object.
     */
    public void setTerm(String newTerm) {
        term = newTerm;
    }
    
    /**
     * Returns true or false indicating whether the 
     * templates for this term are enabled for use.
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Sets whether this info object is enabled for use.
     */
    public void setEnabled(boolean newEnableState) {
        enabled = newEnableState;
    }
}
