// Stand-in for the rule engine (not rebuilt): the outcome of a compilation that found something to report: its messages and the errors of generated code.
package com.quarilix.engines.rules;

import java.util.ArrayList;
import java.util.List;

public class NdCompilationException extends RuntimeException {
    private final List<NdCompilationMessage> messages = new ArrayList<NdCompilationMessage>();
    private final List<NdCompilerException> compilerExceptions = new ArrayList<NdCompilerException>();

    public NdCompilationException() {
    }

    public NdCompilationException(String message) {
        super(message);
    }

    public void addMessage(NdCompilationMessage message) {
        messages.add(message);
    }

    public void addCompilerException(NdCompilerException exception) {
        compilerExceptions.add(exception);
    }

    public NdCompilationMessage[] getMessages() {
        return messages.toArray(new NdCompilationMessage[messages.size()]);
    }

    public NdCompilerException[] getCompilerExceptions() {
        return compilerExceptions.toArray(new NdCompilerException[compilerExceptions.size()]);
    }

    public int getErrorCount() {
        int count = compilerExceptions.size();
        for (NdCompilationMessage message : messages) {
            if (message.getSeverity() == NdCompilationMessage.ERROR)
                count++;
        }
        return count;
    }

    public int getWarningCount() {
        int count = 0;
        for (NdCompilationMessage message : messages) {
            if (message.getSeverity() == NdCompilationMessage.WARNING)
                count++;
        }
        return count;
    }

    /**
     * Puts the messages about places in rule bases in the order of their lines; the others keep
     * their place before them.
     */
    public void sortMessagesByLine() {
        messages.sort(java.util.Comparator.comparingInt(NdCompilationException::lineOf));
    }

    private static int lineOf(NdCompilationMessage message) {
        if (message instanceof NdRulebaseCompilationMessage
                && ((NdRulebaseCompilationMessage) message).getSourcePosition() != null)
            return ((NdRulebaseCompilationMessage) message).getSourcePosition().getLine();
        return 0;
    }

    public String fullMessage() {
        StringBuilder text = new StringBuilder(toString());
        for (NdCompilationMessage message : messages)
            text.append('\n').append(message.getText());
        for (NdCompilerException exception : compilerExceptions)
            text.append('\n').append(exception.getMessage());
        return text.toString();
    }

    @Override
    public String toString() {
        return messages.size() + " message(s), " + getErrorCount() + " error(s)";
    }
}
