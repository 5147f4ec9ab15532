// Stand-in for the rule engine's NdComClassProviderResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComClassProviderResource extends com.quarilix.engines.rules.NdDefClassProviderResource {
}
