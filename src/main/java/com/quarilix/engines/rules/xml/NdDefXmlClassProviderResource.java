package com.quarilix.engines.rules.xml;

public class NdDefXmlClassProviderResource {
    private java.lang.String[] valueMappers;

    private String xPath;

    public void addXmlSchema(String a0, boolean a1) {
    }

    public com.quarilix.objects.base.NdExternalClassProvider getClassProvider() {
        return null;
    }

    public Object getImportedAssemblyList() {
        return null;
    }

    public java.lang.String getRelativePath(String a0) {
        return null;
    }

    public java.lang.String[] getValueMappers() {
        return valueMappers;
    }

    public String getXPath() {
        return xPath;
    }

    public java.lang.String[] getXmlSchemas() {
        return null;
    }

    public void merge(com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource a0) {
    }

    public void removeXmlSchema(String a0) {
    }

    public void setValueMappers(Object a0) {
        this.valueMappers = (java.lang.String[]) a0;
    }

    public void setXPath(String a0) {
        this.xPath = a0;
    }
}
