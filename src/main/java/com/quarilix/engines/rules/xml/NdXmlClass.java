/*
 * Has no state, and getAdvisorClassName returns null unless overridden.
 */
package com.quarilix.engines.rules.xml;

public class NdXmlClass {
    public String getAdvisorClassName() {
        return null;
    }
}
