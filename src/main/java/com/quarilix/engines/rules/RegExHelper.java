package com.quarilix.engines.rules;

public class RegExHelper {
    public Object compile(String a0, Object a1) {
        return null;
    }
}
