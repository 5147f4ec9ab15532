// Stand-in for the rule engine's NdCobolXmlClassProviderResource (not rebuilt): a COBOL business
// object model, whose copybooks the COBOL import wizard turns into XML schemas.
package com.quarilix.engines.rules.cobol;

public class NdCobolXmlClassProviderResource extends com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource {
}
