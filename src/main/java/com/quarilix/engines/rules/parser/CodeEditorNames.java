package com.quarilix.engines.rules.parser;

public class CodeEditorNames {
    public static java.lang.String getNameAt(int a0) {
        return null;
    }
}
