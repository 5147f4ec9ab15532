package com.quarilix.engines.rules.xml;

public class NdXmlClassProviderResource {
}
