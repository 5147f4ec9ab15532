package com.quarilix.web;

import com.quarilix.util.NdIOUtil;

/**
 * Helpers for the pages that a web application serves.
 */
public final class NdBaseHttpServerUtility
{
    private NdBaseHttpServerUtility()
    {
    }

    /**
     * @return the text with &amp;, &lt;, &gt;, " and ' written as HTML entities.
     */
    public static String encodeHtmlString(String text)
    {
        return NdIOUtil.encodeHtmlString(text);
    }
}
