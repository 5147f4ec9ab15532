// Stand-in for the rule engine's NdComInterfaceDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComInterfaceDescriptor extends com.quarilix.engines.rules.com.NdComTypeInfoDescriptor {
}
