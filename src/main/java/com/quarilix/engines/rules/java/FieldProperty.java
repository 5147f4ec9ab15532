package com.quarilix.engines.rules.java;

public class FieldProperty extends com.quarilix.engines.rules.java.JavaProperty {
}
