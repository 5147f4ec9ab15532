package com.quarilix.server.deploygen.definitions.defaults;

/** What defaults may depend on: the definitions being generated together and their environment. */
public interface NdConfigDefaultsContext {

    /** A setting of the context (a generation property), or null. */
    String getProperty(String name);
}
