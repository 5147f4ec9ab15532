package com.quarilix.engines.rules.xml;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/** Names the XML import wizard as the customizer of an XML business object model. */
public class NdDefXmlClassProviderResourceBeanInfo extends SimpleBeanInfo {
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(NdDefXmlClassProviderResource.class, com.quarilix.devtools.xml.NdXmlClassProviderResourceWizard.class);
    }
}
