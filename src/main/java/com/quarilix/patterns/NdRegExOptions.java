package com.quarilix.patterns;

import java.util.regex.Pattern;

/**
 * How a regular expression matches: with or without regard to case, and whether '.' also matches
 * line ends.
 */
public class NdRegExOptions
{
    private final boolean caseSensitive;
    private final boolean dotMatchesAll;

    /**
     * Case sensitive, '.' not matching line ends.
     */
    public NdRegExOptions()
    {
        this(true, false);
    }

    public NdRegExOptions(boolean caseSensitive, boolean dotMatchesAll)
    {
        this.caseSensitive = caseSensitive;
        this.dotMatchesAll = dotMatchesAll;
    }

    int getFlags()
    {
        return (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
               | (dotMatchesAll ? Pattern.DOTALL : 0);
    }
}
