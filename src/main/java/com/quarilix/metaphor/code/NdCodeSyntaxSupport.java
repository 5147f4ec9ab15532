package com.quarilix.metaphor.code;

/**
 * Checks and completes code text for the code editor: the syntax elements to highlight, the
 * syntax errors, the completions and hints at an offset, and the texts that, typed, open the
 * completion or hint popup.
 */
public interface NdCodeSyntaxSupport {

	NdCodeSyntaxElement[] getSyntaxElements(String text);

	NdCodeSyntaxError[] getSyntaxErrors(String text);

	NdCodeSyntaxCompletion[] getSyntaxCompletions(String text, int offset);

	NdCodeSyntaxHint[] getSyntaxHints(String text, int offset);

	String[] getAutomaticSyntaxCompletionTriggers();

	String[] getAutomaticSyntaxHintTriggers();
}
