/*
 * Base command that holds the state a menu item or toolbar button reads: id, label, tooltip,
 * image, on/off and selected flags, accelerator, mnemonic, default flag and two fonts. The setters
 * other than the two font setters store the value and call the inherited firePropertyChange with a
 * fixed property name, so listening controls can resync. setLabel and setImage also push Name and
 * SmallIcon values through putValue. Running an on/off command flips its selected state before the
 * inherited execute runs.
 */
package com.quarilix.devtools.commands;

import com.quarilix.ui.util.NdUtil;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.InputEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractCommand extends BaseCommand implements CommandItem {

    private String id;
    /**
     * Replaces the id without the property change that setId fires, so no listener hears of it.
     */
    protected void assignId( String vid )	{id = vid;}
    private String label;
    private String toolTip;
    private Image image;
    private boolean onOff;
    private boolean selected;
    private KeyStroke accelerator;
    private int mnemonic;
    private boolean defaultItem;
    private Font normalFont;
    private Font boldFont;

    /**
     * Uses a placeholder id with no target, label or image; subclasses can replace it through
     * assignId or setId.
     */
    protected AbstractCommand() {
        this(null, "_UNSPECIFIED_COMMAND_ID", null, null);
    }

    public AbstractCommand (String vId, String vLabel, Image vImage) {
        this(null, vId, vLabel, vImage);
    }
    /**
     * @param vTarget		the command target
     * @param vId			the command id
     * @param vLabel		the command label
     * @param vImage		the command image
     */
    public AbstractCommand (NdCommandTarget vTarget, String vId, String vLabel, Image vImage) {
        this(vTarget, vId, vLabel, vImage, false);
    }

    /**
     * Fonts come from the NdUtil defaults, while selected, mnemonic, accelerator and the default
     * flag start at false, 0 or null; no property change is fired for these first values.
     */
    public AbstractCommand (NdCommandTarget vTarget, String vId, String vLabel, Image vImage, boolean vOnOff) {
    	super (vTarget);
        id = vId;
        label = vLabel;
        image = vImage;
        onOff = vOnOff;
        normalFont = NdUtil.getDefaultFont();
        boldFont = NdUtil.getDefaultBoldFont();
        toolTip = null;
    }

    public String getId() {
        return id;
    }
    /**
     * The check compares references, so the event is skipped only when the very same object, or
     * null twice, is passed; the other String setters work the same way.
     */
    public void setId(String vId) {
        String old = id;
        if (vId != old) {
            this.id = vId;
            firePropertyChange("id", old, vId);
        }
    }

    public String getLabel() {
        return label;
    }
    public void setLabel(String vLabel) {
        String old = label;
        if (vLabel != old) {
            label = vLabel;
            firePropertyChange("label", old, vLabel);
        }
        // Runs even when the label is unchanged, so the Name value is refreshed on every call.
        putValue ("Name", vLabel);
    }

    public String getToolTip() {
        return toolTip;
    }
    public void setToolTip(String vToolTip) {
        String old = toolTip;
        if (vToolTip != old) {
            toolTip = vToolTip;
            // The event name is the lowercase tooltip, which listeners must match.
            firePropertyChange("tooltip", old, vToolTip);
        }
    }

    public Image getImage() {
        return image;
    }
    public void setImage(Image vImage) {
        Image old = image;
        if (vImage != old) {
            image = vImage;
            firePropertyChange("image", old, image);
        }
        // Only a non-null image is wrapped in an ImageIcon and stored as SmallIcon; passing null
        // makes no putValue call.
        if (vImage != null)
            putValue ("SmallIcon", new ImageIcon(vImage));
    }

    public boolean isOnOff() {
        return onOff;
    }
    public void setOnOff(boolean vOnOff) {
        boolean old = onOff;
        if (vOnOff != old) {
            onOff = vOnOff;
            firePropertyChange( "onOff", new Boolean(old),
            		    new Boolean(vOnOff));
        }
    }

    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean vSelected) {
        boolean old = selected;
        if (vSelected != old) {
            selected = vSelected;
            firePropertyChange("selected",
            		    new Boolean(old),
            		    new Boolean(vSelected));
        }
    }

    public KeyStroke getAccelerator() {
        return accelerator;
    }
    public void setAccelerator(KeyStroke vAccelerator) {
        KeyStroke old = accelerator;
        if (vAccelerator != old) {
            accelerator = vAccelerator;
            firePropertyChange("accelerator", old, vAccelerator);
        }
    }

    //	Returns the keyboard shortcut.
    public int getShortcut() {
        // Reports only the key code, so modifiers of an accelerator given through setAccelerator
        // are dropped; 0 means there is no accelerator.
        KeyStroke accelerator = getAccelerator();
        return (accelerator != null ? accelerator.getKeyCode() : 0);
    }
    /**
     * Example: setShortcut(KeyEvent.VK_S) stores Ctrl+S and getShortcut then returns VK_S;
     * setShortcut(0) clears the accelerator and fires an accelerator change if one was set.
     */
    public void setShortcut(int key) {
        //  Compose a key accelerator with the key plus the
        //  ctrl key held
        setAccelerator(key != 0 ? KeyStroke.getKeyStroke(key, InputEvent.CTRL_MASK) : null);
    }

    public int getMnemonic() {
        return mnemonic;
    }
    public void setMnemonic(int vMnemonic) {
        int old = mnemonic;
        if (vMnemonic != old) {
            mnemonic = vMnemonic;
            firePropertyChange("mnemonic",
            		    new Integer(old),
            		    new Integer(vMnemonic));
        }
    }

    public boolean isDefaultItem() {
        return defaultItem;
    }
    public void setDefaultItem(boolean vDefaultItem) {
        boolean old = defaultItem;
        if (vDefaultItem != old) {
            defaultItem = vDefaultItem;
            firePropertyChange("defaultItem",
            		    new Boolean(old),
            		    new Boolean(vDefaultItem));
        }
    }

    public void setNormalFont(Font vFont) {
        normalFont = vFont;
    }
    public Font getNormalFont() {
        return normalFont;
    }

    public void setBoldFont(Font vFont) {
        boldFont = vFont;
    }
    public Font getBoldFont() {
        return boldFont;
    }
    
    /**
     * Flipping selected first means the selected property change reaches listeners before the
     * inherited execute runs, and code run by it sees the new value through isSelected.
     */
    public void execute() {
        //  Toggle the state for on/off commands
        if (onOff)
            setSelected(!selected);
        
        super.execute();
    }

    /**
     * Example: id save, label Save, on/off and not selected gives save, "Save", onoff; a null
     * label is appended as the text null.
     */
    protected String describeState() {
        return
            new StringBuffer(64) 
                .append(getId())
                .append(", \"")
                .append(getLabel())
                .append('"')
                .append(isOnOff() ? ", onoff" : "")
                .append(isSelected() ? ", selected" : "")
                .toString();
    }
    
    /**
     * Wraps describeState in the runtime class name and brackets, so a subclass that overrides
     * describeState changes this output too.
     */
    public String toString() {
        return
            new StringBuffer(48)
                .append(getClass().getName())
                .append('[')
                .append(describeState())
                .append(']')
                .toString();
    }	
}
