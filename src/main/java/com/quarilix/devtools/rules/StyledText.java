package com.quarilix.devtools.rules;

import java.awt.Color;
import java.awt.Image;
import java.util.Date;

/**
 * A line of console or message text with its own colours and an optional icon. Null colours
 * leave the view's own colours in place.
 */
public class StyledText
{
    private String text;
    private Image icon;
    private Color foreground;
    private Color background;
    private String hint;
    private boolean dirty;
    private boolean active;
    private final Date creationDate = new Date();

    public StyledText(String text)
    {
        this.text = text;
    }

    public StyledText(String text, Color foreground)
    {
        this(text);
        this.foreground = foreground;
    }

    public StyledText(String text, Image icon, Color foreground, Color background)
    {
        this(text, foreground);
        this.icon = icon;
        this.background = background;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /** The text as shown: trailing line ends dropped. */
    public String getDisplayText()
    {
        if (text == null)
            return "";
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r'))
            end--;
        return text.substring(0, end);
    }

    public Image getIcon()
    {
        return icon;
    }

    public void setIcon(Image icon)
    {
        this.icon = icon;
    }

    public Color getForeground()
    {
        return foreground;
    }

    public void setForeground(Color foreground)
    {
        this.foreground = foreground;
    }

    public Color getBackground()
    {
        return background;
    }

    public void setBackground(Color background)
    {
        this.background = background;
    }

    /** Longer text shown on request, such as a stack trace; null when there is none. */
    public String getHint()
    {
        return hint;
    }

    public void setHint(String hint)
    {
        this.hint = hint;
    }

    /** Debug output, shown only while debug output is on. */
    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    /** A row that asks to be shown at once, even while a session runs. */
    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    /** When this text was made. */
    public Date getCreationDate()
    {
        return creationDate;
    }

    public String toString()
    {
        return text == null ? "" : text;
    }
}
