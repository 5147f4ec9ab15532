// Stand-in for the rule engine's NdFileSrlInterfaceResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.interf;

public class NdFileSrlInterfaceResource {
}
