package com.quarilix.template.engine;

/** Marks a provider whose values are rule code, which the code editor checks and completes. */
public interface NdCodeSyntaxSupportProvider {
}
