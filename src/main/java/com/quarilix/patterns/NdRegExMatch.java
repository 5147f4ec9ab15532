package com.quarilix.patterns;

/**
 * The result of matching a regular expression against a text.
 */
public class NdRegExMatch
{
    private final String match;
    private final String[] submatches;

    NdRegExMatch(String match, String[] submatches)
    {
        this.match = match;
        this.submatches = submatches;
    }

    /**
     * @return the text matched, or null when the expression didn't match.
     */
    public String getMatch()
    {
        return match;
    }

    /**
     * @return the texts of the groups of the expression, the first group at index 0; a group that
     *         took no part in the match is null. Empty when the expression didn't match.
     */
    public String[] getSubmatch()
    {
        return submatches.clone();
    }

    /**
     * @return the text of the group at the index (0 for the first group).
     */
    public String getSubmatch(int index)
    {
        return submatches[index];
    }
}
