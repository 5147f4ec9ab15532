// Stand-in for the rule engine's RuleEngineEvent (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class RuleEngineEvent {
    public int getEventCode() {
        return 0;
    }
}
