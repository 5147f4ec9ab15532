// Stand-in for the rule engine's NdComModuleConstantDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComModuleConstantDescriptor {
}
