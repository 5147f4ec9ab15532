// Stand-in for the rule engine's RuleAgentAnalyzerFactory (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public interface RuleAgentAnalyzerFactory {
}
