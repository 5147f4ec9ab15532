package com.quarilix.patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A compiled regular expression, in the syntax of java.util.regex.
 */
public class NdRegularExpression
{
    private final Pattern pattern;

    /**
     * @param options how to match, or null for the default options
     * @throws NdRegExSyntaxException when the expression has a syntax error
     */
    public NdRegularExpression(String expression, NdRegExOptions options) throws NdRegExSyntaxException
    {
        try
        {
            pattern = Pattern.compile(expression, (options != null ? options : new NdRegExOptions()).getFlags());
        }
        catch (PatternSyntaxException e)
        {
            throw new NdRegExSyntaxException(e.getMessage(), e);
        }
    }

    /**
     * @return true when the whole text matches the expression.
     */
    public boolean exactMatch(String text)
    {
        return pattern.matcher(text).matches();
    }

    /**
     * @return the first match of the expression in the text.
     */
    public NdRegExMatch match(String text)
    {
        Matcher m = pattern.matcher(text);
        if (!m.find())
            return new NdRegExMatch(null, new String[0]);
        String[] groups = new String[m.groupCount()];
        for (int i = 0; i < groups.length; i++)
            groups[i] = m.group(i + 1);
        return new NdRegExMatch(m.group(), groups);
    }

    /**
     * @return the text with every match replaced; $1, $2... in the replacement stand for the
     *         groups.
     */
    public String substitute(String text, String replacement)
    {
        return pattern.matcher(text).replaceAll(replacement);
    }
}
