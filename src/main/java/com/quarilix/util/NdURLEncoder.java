package com.quarilix.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes texts for URLs.
 */
public final class NdURLEncoder
{
    private NdURLEncoder()
    {
    }

    /**
     * @return the text encoded for a URL query (application/x-www-form-urlencoded) in UTF-8; null
     *         stays null.
     */
    public static String encodeForUTF8(String text)
    {
        return text == null ? null : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
