package com.quarilix.engines.rules.xml;

public class NdAdvisorExternalXmlClass {
    public com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider getExternalClassProvider() {
        return null;
    }

    public static String getInvalidNameMessage(String a0) {
        return null;
    }

    public String getName() {
        return null;
    }

    public static String getNameErrorMessage(String a0) {
        return null;
    }

    public java.lang.String getPackageName() {
        return null;
    }

    public String getShortDescription() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass getSuperclass() {
        return null;
    }

    public int getXmlType() {
        return 0;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isIncluded() {
        return false;
    }

    public boolean isLocal() {
        return false;
    }

    public boolean isNameFixed() {
        return false;
    }

    public void renameTo(String a0) {
    }
}
