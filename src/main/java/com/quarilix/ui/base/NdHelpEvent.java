package com.quarilix.ui.base;

/**
 *  A "help requested" event for context-sensitive help.
 */
public class NdHelpEvent
    extends NdAWTEvent
{
    public static final String VERSION_ID = "$Revision$";

    /**
     * HELP_FIRST and HELP_LAST bound a range that holds the single id HELP_DISPLAY.
     */
    public static final int HELP_FIRST = 2005;

    public static final int HELP_LAST = 2005;

    public static final int HELP_DISPLAY = 2005;

    private final String helpText;

    /**
     * The event id is always HELP_DISPLAY; the text is stored as given, including null.
     */
    public NdHelpEvent(Object source, String text)
    {
        super(source, HELP_DISPLAY);

        helpText = text;
    }

    /**
     *  Return the content to display in a help dialog.
     *
     *  @return  content
     */
    public String getHelpText()
    {
        return helpText;
    }
}
