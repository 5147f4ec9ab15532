// Stand-in for the rule engine (not rebuilt): a rule base of an agent: its source text, named after the file it comes from.
package com.quarilix.engines.rules;

public class NdRuleBase {
    private final NdRuleAgent agent;
    private final NdRuleBaseResource resource;
    private String sourceText;

    public NdRuleBase(NdRuleAgent agent, NdRuleBaseResource resource) {
        this.agent = agent;
        this.resource = resource;
        this.sourceText = resource.getText();
    }

    public NdRuleAgent getRuleAgent() {
        return agent;
    }

    /**
     * The file name of the resource without its extension, as in "temp" for "dir/temp.rb".
     */
    public String getName() {
        String location = resource.getLocation();
        if (location == null)
            return null;
        String name = location.substring(Math.max(location.lastIndexOf('/'), location.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public NdResource[] getResources() {
        return new NdResource[] { resource };
    }

    /**
     * Whether the rule base may not be changed; a rule base read from a file that cannot be
     * written is locked.
     */
    public boolean isLocked() {
        String location = resource.getLocation();
        java.io.File file = location == null ? null : new java.io.File(location);
        return file != null && file.exists() && !file.canWrite();
    }

    public boolean isHidden() {
        return false;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }
}
