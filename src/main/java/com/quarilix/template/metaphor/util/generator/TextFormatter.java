package com.quarilix.template.metaphor.util.generator;

/**
 * Formats a value that a generator template inserts under a formatter name, e.g. "${name:xml}".
 */
public interface TextFormatter {

    String format(String text);
}
