// Stand-in for the rule engine (not rebuilt): the parser of rule source. It does not know the
// grammar; it reports what it can see in the text: empty source, brackets that do not pair up,
// and unterminated strings (a backslash escapes the character after it), each at its place in the
// rule base.
package com.quarilix.engines.rules.parser;

import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdCompilationMessage;
import com.quarilix.engines.rules.NdRuleBase;
import com.quarilix.engines.rules.NdRulebaseCompilationMessage;
import com.quarilix.engines.rules.NdSourcePosition;

import java.util.ArrayDeque;
import java.util.Deque;

public class RuleParser {
    private final NdRuleBase ruleBase;

    public RuleParser(NdRuleBase ruleBase) {
        this.ruleBase = ruleBase;
    }

    public void parseRule() {
        check();
    }

    public void parseRuleSet() {
        check();
    }

    public void parseFunction() {
        check();
    }

    public void parseQuery() {
        check();
    }

    public void parseImport() {
        check();
    }

    public void parseDeclaration() {
        check();
    }

    /**
     * Throws a compilation exception holding every problem found in the source.
     */
    public void check() {
        NdCompilationException problems = new NdCompilationException();
        String text = ruleBase.getSourceText();
        if (text == null || text.trim().length() == 0) {
            problems.addMessage(message("Nothing to compile", 1, 0, 0));
        } else {
            findProblems(text, problems);
        }
        if (problems.getMessages().length > 0)
            throw problems;
    }

    private void findProblems(String text, NdCompilationException problems) {
        Deque<int[]> open = new ArrayDeque<int[]>();
        int line = 1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                line++;
            } else if (c == '"' || c == '\'') {
                int end = i + 1;
                while (end < text.length() && text.charAt(end) != c && text.charAt(end) != '\n')
                    end += text.charAt(end) == '\\' && end + 1 < text.length() ? 2 : 1;
                if (end >= text.length() || text.charAt(end) != c) {
                    problems.addMessage(message("Unterminated string", line, i, end));
                }
                i = end < text.length() && text.charAt(end) == '\n' ? end - 1 : end;
            } else if (c == '(' || c == '[' || c == '{') {
                open.push(new int[] { c, line, i });
            } else if (c == ')' || c == ']' || c == '}') {
                char expected = c == ')' ? '(' : c == ']' ? '[' : '{';
                if (open.isEmpty() || open.peek()[0] != expected) {
                    problems.addMessage(message("Unexpected '" + c + "'", line, i, i + 1));
                } else {
                    open.pop();
                }
            }
        }
        while (!open.isEmpty()) {
            int[] o = open.pop();
            problems.addMessage(message("'" + (char) o[0] + "' is not closed", o[1], o[2], o[2] + 1));
        }
    }

    private NdRulebaseCompilationMessage message(String text, int line, int begin, int end) {
        return new NdRulebaseCompilationMessage(NdCompilationMessage.ERROR, text,
                new NdSourcePosition(ruleBase, line, begin, end));
    }
}
