package com.quarilix.engines.rules.java;

public class ExternalMemberCustomInfo {
    public void setMapped(boolean a0) {
    }
}
