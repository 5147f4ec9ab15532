/*
 * Holds four Boolean switches for arrays and associations, calendar values, money values and
 * primitive values. Each is read and written under the accessor's name without its get or set
 * prefix, with a lower-case first letter. NdRuleServiceDefinition reaches it as its
 * valueMapperOptions child, and no default rows are given here.
 */
package com.quarilix.server.deploygen.definitions;

public class NdValueMapperOptions extends NdConfigDefinition {
    public Boolean getUsingNativeTypesForArrayAndAssociation() {
        return getBooleanObject("usingNativeTypesForArrayAndAssociation");
    }

    public Boolean getUsingNativeTypesForCalendarValues() {
        return getBooleanObject("usingNativeTypesForCalendarValues");
    }

    public Boolean getUsingNativeTypesForMoneyValues() {
        return getBooleanObject("usingNativeTypesForMoneyValues");
    }

    public Boolean getUsingNativeTypesForPrimitiveValues() {
        return getBooleanObject("usingNativeTypesForPrimitiveValues");
    }

    public void setUsingNativeTypesForArrayAndAssociation(Boolean value) {
        setProperty("usingNativeTypesForArrayAndAssociation", value);
    }

    public void setUsingNativeTypesForCalendarValues(Boolean value) {
        setProperty("usingNativeTypesForCalendarValues", value);
    }

    public void setUsingNativeTypesForMoneyValues(Boolean value) {
        setProperty("usingNativeTypesForMoneyValues", value);
    }

    public void setUsingNativeTypesForPrimitiveValues(Boolean value) {
        setProperty("usingNativeTypesForPrimitiveValues", value);
    }

}
