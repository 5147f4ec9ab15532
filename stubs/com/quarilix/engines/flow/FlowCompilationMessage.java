// Stand-in for the rule engine's FlowCompilationMessage (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.flow;

public class FlowCompilationMessage extends com.quarilix.engines.rules.NdCompilationMessage {
}
