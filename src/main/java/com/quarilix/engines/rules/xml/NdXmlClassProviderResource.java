package com.quarilix.engines.rules.xml;

/** A class provider resource whose classes are read from XML schemas. */
public class NdXmlClassProviderResource extends com.quarilix.engines.rules.NdDefClassProviderResource {
}
