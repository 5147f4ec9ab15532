/*
 * Empty base type for class-level info, extended by ExternalJavaClassCustomInfo.
 */
package com.quarilix.engines.rules.java;

public class JavaClassInfo {
}
