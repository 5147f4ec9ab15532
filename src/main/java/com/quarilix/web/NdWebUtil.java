package com.quarilix.web;

/**
 * Helpers for URLs.
 */
public final class NdWebUtil
{
    private NdWebUtil()
    {
    }

    /**
     * @return the URL with '\' turned into '/' and spaces into "%20", so a file path written into
     *         a URL reads as one.
     */
    public static String sanitizeURL(String url)
    {
        return url == null ? null : url.replace('\\', '/').replace(" ", "%20");
    }
}
