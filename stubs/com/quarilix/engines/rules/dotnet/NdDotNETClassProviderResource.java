// Stand-in for the rule engine's NdDotNETClassProviderResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.dotnet;

public class NdDotNETClassProviderResource extends com.quarilix.engines.rules.NdClassProviderResource {
}
