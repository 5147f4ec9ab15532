package com.quarilix.devtools.rules;

/**
 * A set of smaller static methods for manipulating strings.
 */
public abstract class TextUtils
{
/**
 * For rendering multi-line string values in something like a table, it
 * is easier to ensure the string is rendered in one line, and truncated
 * as necessary.
 * @param s The string to collapse and truncate
 * @param maxLen The length after which to truncate, or 0
 *               to ignore any maximum length
 * @return The collapsed string
 */
  public static String collapseWhitespace(String s, int maxLen)
  {
    // A null input gives an empty string rather than null.
    if (s == null)
    {
      return "";
    }

    // Truncation counts raw input characters before collapsing. For example, "a\n\nbcdef" with
    // maxLen 5 gives "a bc...".
    int nextLen = s.length();
    boolean needsTrunc = false;
    if (maxLen > 0 && maxLen < nextLen)
    {
      nextLen = maxLen;
      needsTrunc = true;
    }

    boolean lastWasWhitespace = false;

    // The buffer is created only when a tab, CR or LF is found. Otherwise the input, or a prefix
    // of it, is returned unchanged.
    StringBuffer b = null;

    for (int i = 0; i < nextLen; i++)
    {
      char ch = s.charAt(i);
      // Only tab, CR and LF are replaced. Ordinary spaces are kept, so "a \n b" becomes "a   b"
      // with three spaces.
      if (ch == '\t' || ch == '\r' || ch == '\n')
      {
        if (b == null)
        {
          b = new StringBuffer(nextLen + 1);
          if (i > 0)
          {
            b.append(s.substring(0, i));
          }
        }

        if (!lastWasWhitespace)
        {
          b.append(' ');
          lastWasWhitespace = true;
        }
      }
      else if (b != null)
      {
        b.append(ch);
        lastWasWhitespace = false;
      }
    }

    String result;

    if (needsTrunc)
    {
      if (b != null)
      {
        b.append("...");
        result = b.toString();
      }
      else
      {
        result = s.substring(0, nextLen) + "...";
      }
    }
    else if (b != null)
    {
      result = b.toString();
    }
    else
    {
      result = s;
    }

    return result;
  }

/**
 * Returns a new string representing the input string with any tab,
 * carriage return and newline characters converted to regular
 * spaces.
 * @param s The string from which to remove control characters
 * @return The string without control characters (white space will be
 *         collapsed to a single space)
 */
  public static String collapseWhitespace(String s)
  {
    return collapseWhitespace(s, 0);
  }

/**
 * Replaces each tab by the spaces up to the next tab stop (every 8 columns, as in a text area),
 * so that counting characters counts columns.
 * @param s The string to expand, or null
 * @return The expanded string; "" for null
 */
  public static String expandTabs(String s)
  {
    if (s == null)
    {
      return "";
    }
    StringBuffer result = new StringBuffer(s.length());
    int column = 0;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '\t')
      {
        do
        {
          result.append(' ');
          column++;
        }
        while (column % 8 != 0);
      }
      else
      {
        result.append(c);
        column = (c == '\n') ? 0 : column + 1;
      }
    }
    return result.toString();
  }

  /** The text on one line, its whitespace runs collapsed. */
  public static String toLineComment(String s)
  {
    return collapseWhitespace(s);
  }
}
