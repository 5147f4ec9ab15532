/*
 * Holds a piece of text and an optional icon to show together, and offers shared icons loaded from
 * image resources next to this class. The icons load during class initialization and are used by
 * every caller. Instances are plain mutable pairs: the setters store whatever they are given
 * without any checks.
 */
package com.quarilix.devtools.ui;

import com.quarilix.util.NdIOUtil;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdIconAndLabel
{
    //=================================================================================================================
    // System Icons
    public static final Icon classpathIcon = new ImageIcon(NdIOUtil.getResource(NdIconAndLabel.class, "images/classpath.gif", "NdAdvisorBuilder"));
    /**
     * Every static icon is built once during class initialization, so all users share the same
     * Icon objects.
     */
    public static final Icon directoryIcon = new ImageIcon(NdIOUtil.getResource(NdIconAndLabel.class, "images/directory.gif", "NdAdvisorBuilder"));
    public static final Icon classIcon     = new ImageIcon(NdIOUtil.getResource(NdIconAndLabel.class, "images/class.gif",     "NdAdvisorBuilder"));
    public static final Icon packageIcon   = new ImageIcon(NdIOUtil.getResource(NdIconAndLabel.class, "images/package.gif",   "NdAdvisorBuilder"));
    public static final Icon zipjarIcon    = new ImageIcon(NdIOUtil.getResource(NdIconAndLabel.class, "images/zipjar.gif",    "NdAdvisorBuilder"));

    //=================================================================================================================
    // Class Members
    private String text;
    private Icon   icon;

    //=================================================================================================================
    // Constructors
    public NdIconAndLabel(String text)
    {
        // Delegates with a null icon, so this label carries text only until setIcon is called.
        this(text, null);
    }

    public NdIconAndLabel(String text, Icon icon)
    {
        // Goes through the setters, so a subclass that overrides them also sees the constructor's
        // values.
        setText(text);
        setIcon(icon);
    }

    //=================================================================================================================
    // Public API
    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
    }
}
