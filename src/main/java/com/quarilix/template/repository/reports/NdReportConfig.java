package com.quarilix.template.repository.reports;

import java.util.Vector;
public class NdReportConfig {
    public void setProperty(String a0, String a1) {
        // TODO
    }

    public void setProperty(String a0, boolean a1) {
        // TODO
    }

    public void setProperty(String a0, Vector<String> a1) {
        // TODO
    }

    public void addCompoundProperty(String a0, String a1) {
        // TODO
    }

    public void setCompoundProperty(String a0, String a1, Vector<Object> a2) {
        // TODO
    }

    public void setCompoundProperty(String a0, String a1, String a2) {
        // TODO
    }

    public boolean getStringProperty(String value) {
        // TODO
        return false;
    }
}
