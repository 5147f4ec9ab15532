// Beside the stand-in for the rule engine's NdDefComClassProviderResource: names the COM import
// wizard as the customizer of a COM business object model.
package com.quarilix.engines.rules.com;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class NdDefComClassProviderResourceBeanInfo extends SimpleBeanInfo {
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(NdDefComClassProviderResource.class, com.quarilix.devtools.com.NdComClassProviderResourceWizard.class);
    }
}
