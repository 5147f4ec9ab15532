package com.quarilix.template.metaphor.util.text;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class TextAttributeKey {

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public TextAttributeKey(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
    }

    public TextAttributeKey() {
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        return NdMetaphorInfoFormat.encode(values);
    }
}
