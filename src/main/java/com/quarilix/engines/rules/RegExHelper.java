/*
 * Caches compiled expressions in a map keyed by the options object's identity hash and the
 * expression text. A repeated call with the same options instance and text returns the stored
 * object rather than compiling again.
 */
package com.quarilix.engines.rules;

import com.quarilix.patterns.NdRegExOptions;
import com.quarilix.patterns.NdRegExSyntaxException;
import com.quarilix.patterns.NdRegularExpression;

import java.util.HashMap;
import java.util.Map;

/**
 * Compiles regular expressions, keeping each one compiled for later use with the same options.
 */
public class RegExHelper {
    private final Map<String, NdRegularExpression> compiled = new HashMap<String, NdRegularExpression>();

    public NdRegularExpression compile(String expression, NdRegExOptions options) throws NdRegExSyntaxException {
        // With options whose identity hash is 12345 and the text "a+b", the key is "12345:a+b". An
        // equal but separate options object usually gives a different key and so compiles again.
        String key = System.identityHashCode(options) + ":" + expression;
        NdRegularExpression result = compiled.get(key);
        if (result == null) {
            // If the constructor throws NdRegExSyntaxException, nothing is stored, so a later call
            // with the same text tries again.
            result = new NdRegularExpression(expression, options);
            compiled.put(key, result);
        }
        return result;
    }
}
