// Beside the stand-in for the rule engine's NdCobolXmlClassProviderResource: names the COBOL import
// wizard as the customizer of a COBOL business object model.
package com.quarilix.engines.rules.cobol;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class NdCobolXmlClassProviderResourceBeanInfo extends SimpleBeanInfo {
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(NdCobolXmlClassProviderResource.class, com.quarilix.devtools.cobol.NdCobolXmlClassProviderResourceWizard.class);
    }
}
