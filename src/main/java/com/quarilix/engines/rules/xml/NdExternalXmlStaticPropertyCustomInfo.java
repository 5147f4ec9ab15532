package com.quarilix.engines.rules.xml;

/**
 * What the user changed about a property of an imported XML class: its name and whether it is
 * used.
 */
public class NdExternalXmlStaticPropertyCustomInfo {
    private final NdAdvisorExternalXmlProperty property;
    private String customName;
    private boolean enabled = true;

    public NdExternalXmlStaticPropertyCustomInfo(NdAdvisorExternalXmlProperty property) {
        this.property = property;
    }

    public NdAdvisorExternalXmlProperty getProperty() {
        return property;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /** Same as setCustomName. */
    public void setName(String name) {
        setCustomName(name);
    }

    /** Whether the property is mapped: the same as setEnabled. */
    public void setMapped(boolean mapped) {
        setEnabled(mapped);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
