// Stand-in for the rule engine's NdPrintListener (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public interface NdPrintListener {
}
