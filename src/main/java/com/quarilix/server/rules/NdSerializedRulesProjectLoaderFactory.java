package com.quarilix.server.rules;

/** A project loader that reads a rule project saved as a serialized file. */
public class NdSerializedRulesProjectLoaderFactory extends NdRulesProjectLoaderFactory {
}
