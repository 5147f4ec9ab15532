package com.quarilix.engines.rules.java;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/** Names the Java import wizard as the customizer of a Java business object model. */
public class NdDefJavaClassProviderResourceBeanInfo extends SimpleBeanInfo {
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(NdDefJavaClassProviderResource.class, com.quarilix.devtools.java.NdJavaClassProviderResourceWizard.class);
    }
}
