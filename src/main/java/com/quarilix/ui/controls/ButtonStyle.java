/*
 * Holds a button's properties and serializes them, including its four state images. The images are
 * transient, so default serialization skips them. writeObject appends a key/image pair for each
 * serializable image and ends the list with null. readObject reads those pairs back until it
 * reaches the null and sets the field each key names.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.OptionCodes;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class ButtonStyle extends ComponentStyle implements OptionCodes
{
    private static final String NORMAL_KEY =
            "NdButtonStateI";
    private static final String DISABLED_KEY =
            "NdButtonStateDisabledI";
    private static final String PUSHED_KEY =
            "NdButtonStatePushedI";
    private static final String DISABLED_PUSHED_KEY =
            "NdButtonStateDisabledPushedI";

    int borderWidth3;
    int padding;
    int gap;
    int iconGap;
    boolean focusPainted;
    int state;
    String text;
    String iconKey;
    int alignment;
    transient Image normalImage;
    transient Image disabledImage;
    String pressedText;
    String disabledText;
    transient Image pushedImage;
    transient Image disabledPushedImage;

    NdButtonGroup group;

    int index;

    boolean selected;
    boolean hovered;
    boolean pressed;
    boolean useEllipses;

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        s.defaultReadObject();

        // handle the images
        Object key;
		// The stream holds key/image pairs ended by a null key, as writeObject writes them; each
		// pass reads one key and then its image.
		while (null != (key = s.readObject()))
        {
	    	// Interning lets the == tests below match, because the key constants are string
	    	// literals and so are already interned.
	    	String keyString = ((String)key).intern();

	    	if (NORMAL_KEY == keyString)
            {
                normalImage = (Image)s.readObject();
            }
            else if(PUSHED_KEY == keyString)
            {
                pushedImage = (Image)s.readObject();
            }
            else if (DISABLED_KEY == keyString)
            {
                disabledImage = (Image)s.readObject();
            }
            else if (DISABLED_PUSHED_KEY == keyString)
            {
                disabledPushedImage = (Image)s.readObject();
            }
            else // skip unrecognised key/value objects
            {
				// The value for an unknown key must still be read, so that the next read lands on
				// a key.
				s.readObject();
            }
	    }
    }

    private void writeObject(ObjectOutputStream s) throws IOException
    {
        s.defaultWriteObject();

        // handle the images
        writeImageState(s, NORMAL_KEY, normalImage);
        writeImageState(s, DISABLED_KEY, disabledImage);
        writeImageState(s, PUSHED_KEY, pushedImage);
        writeImageState(s, DISABLED_PUSHED_KEY, disabledPushedImage);

        // This null ends the key/image list that readObject's loop stops on.
        s.writeObject(null);
    }

    private void writeImageState(ObjectOutputStream s, String str, Image image) throws IOException
    {
        if (null == image)
        {
            // don't need to do anything if there is no image
            return;
        }
        // An image that isn't Serializable is not written at all, so after reading back its field
        // stays null.
        if (image instanceof Serializable)
        {
            s.writeObject(str);
            s.writeObject(image);
        }
    }

    /**
     * state and index both start at 1; fields not set here keep Java defaults, such as a gap of 0
     * and null images.
     */
    ButtonStyle()
    {
        borderWidth3 = 2;
        padding = 3;
        iconGap = 2;
        text = "";
        focusPainted = true;
        state = 1;

        index = 1;

        selected = false;
        hovered = false;
        pressed = false;
    }
}
