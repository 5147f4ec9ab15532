package com.quarilix.devtools.ui;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Used to create items displayed in list and tree components. An item is made
 * of an underlying value, an object to get the label from, and an icon to
 * display.
 */
public class IconItem
    extends DisplayItem
{
    /**
     * Constructs this object with the supplied components.
     *
     * @param value The underlying data value.
     * @param label The label of the item.
     * @param icon The image to display for the item.
     */
    public IconItem(Object value, String label, Icon icon)
    {
        super(value, label, icon);
    }

    /**
     * Constructs this object with the supplied components.
     *
     * @param value The underlying data value.
     * @param label The object to get the label from.
     * @param icon The image to display for the item.
     */
    public IconItem(Object value, Object label, Icon icon)
    {
        super(value, label, icon);
    }

    /**
     * Constructs this object with an image (or an icon) as its icon. The image is typed Object so
     * that a null icon still selects the Icon constructor.
     */
    public IconItem(Object value, String label, Object image)
    {
        this(value, label, image instanceof Image ? new ImageIcon((Image) image) : (Icon) image);
    }

    /**
     * Constructs this object with the supplied components and no icon.
     *
     * @param value The underlying data value.
     * @param label The object to get the label from.
     */
    public IconItem(Object value, Object label)
    {
        // The label is typed Object here, so this chains to the Object-label constructor.
        this(value, label, null);
    }

    /**
     * Constructs this object with the label and icon and no value.
     *
     * @param label The label of the item.
     * @param icon The icon to display for the item.
     */
    public IconItem(String label, Icon icon)
    {
        // A String label selects the String-label constructor, the more specific match.
        this(null, label, icon);
    }

    /**
     * Constructs this object with the label only, with no value and no icon.
     *
     * @param label The label of the item.
     */
    public IconItem(String label)
    {
        // The null icon still resolves to the String-label constructor, the more specific of the
        // two three-argument forms.
        this(null, label, null);
    }
}
