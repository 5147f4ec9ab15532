// Stand-in for the rule engine (not rebuilt): a compilation message about a place in a rule base, with an optional second message and place.
package com.quarilix.engines.rules;

public class NdRulebaseCompilationMessage extends NdCompilationMessage {
    private final NdSourcePosition sourcePosition;
    private String secondMessage;
    private NdSourcePosition secondSourcePosition;
    private boolean ruleBaseInfoHidden;

    public NdRulebaseCompilationMessage(int severity, String text, NdSourcePosition sourcePosition) {
        super(severity, 1, text);
        this.sourcePosition = sourcePosition;
    }

    public NdSourcePosition getSourcePosition() {
        return sourcePosition;
    }

    public String getSecondMessage() {
        return secondMessage;
    }

    public NdSourcePosition getSecondSourcePosition() {
        return secondSourcePosition;
    }

    public void setSecond(String message, NdSourcePosition position) {
        this.secondMessage = message;
        this.secondSourcePosition = position;
    }

    public boolean isRuleBaseInfoHidden() {
        return ruleBaseInfoHidden;
    }

    public void setRuleBaseInfoHidden(boolean hidden) {
        this.ruleBaseInfoHidden = hidden;
    }

    @Override
    public String getText() {
        if (ruleBaseInfoHidden || sourcePosition == null)
            return super.getText();
        return sourcePosition.getRuleBaseName() + "(" + sourcePosition.getLine() + "): " + super.getText();
    }
}
