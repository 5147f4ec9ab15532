package com.quarilix.engines.rules.parser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The reserved words of the rule language, each under a fixed number. A name that is a keyword
 * (in any case) cannot name a rule, variable or other item.
 */
public final class SrlKeywords {
    private static final Map<Integer, String> byId = new HashMap<Integer, String>();
    private static final Map<String, String> byText = new HashMap<String, String>();

    static {
        String[] words = {
            "if", "then", "else", "end", "and", "or", "not", "is", "in", "of", "to", "from",
            "true", "false", "null", "unknown", "new", "return", "for", "each", "every", "any",
            "while", "do", "break", "continue", "set", "this", "local", "initially", "abort",
            "exit", "print", "rule", "ruleset", "function", "parameters", "returns", "class",
            "enumeration", "event", "handler", "inherits", "between", "include", "exclude",
            "question", "select", "where", "with", "sequential", "default"
        };
        for (int i = 0; i < words.length; i++)
            add(i + 1, words[i]);
        add(125, "priority");
        add(127, "immediate");
        add(129, "everyday");
    }

    private static void add(int id, String word) {
        byId.put(id, word);
        byText.put(word, word);
    }

    private SrlKeywords() {
    }

    public static String getKeyword(int id) {
        return byId.get(id);
    }

    /**
     * The keyword text is, or null when text is no keyword.
     */
    public static String getKeyword(String text) {
        if (text == null)
            return null;
        return byText.get(text.trim().toLowerCase(Locale.ROOT));
    }
}
