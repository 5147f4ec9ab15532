package com.quarilix.devtools.rules;

import com.quarilix.engines.flow.FlowMessage;

/**
 * Styled text for a flow message, colored by its severity.
 */
class FlowMessageText extends StyledText {

private String fileName;

/** Creates a styled text object displaying the specified message. */
FlowMessageText(FlowMessage message) {
	super(message.toString());
	// The file name is captured once here, so the message needs a source file at construction.
	this.fileName = message.getSourceFile().getName();

	// Severity 2 and 1 get their own colours; any other value falls through to blue.
	if (message.getSeverity() == 2) {
		setForeground(RuleResourceBase.darkRedColor);
	} else if (message.getSeverity() == 1) {
		setForeground(RuleResourceBase.deepBlue);
	} else {
		setForeground(RuleResourceBase.blueColor);
	}
}

/** Returns the name of the file. */
String getFileName() {
	return this.fileName;
}

}
