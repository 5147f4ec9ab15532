/*
 * Implements a push button whose settings all live in a ButtonStyle object held in the inherited
 * state field. Each setter writes one ButtonStyle field and calls stateChanged only when the value
 * differs. Space, enter and mouse press, release and drag events change the style's selected flag,
 * and updatePushState turns that flag plus the enabled flag into one of four push states before
 * redrawing. draw picks the label and image for the current push state, falling back to other
 * states' values or to generated disabled images, lays them out through a TextImageLabel and adds
 * the border. A button with a group reports each release inside it to the group, which raises the
 * previously pushed member.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.TextImageLabel;
import com.quarilix.ui.util.NdImageMaker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/**
 * A simple button control.  Renders a button with a label and/or
 * image on its face.  Can display one image or label and a different
 * image or label when the button is pushed in.  Also can display
 * yet another image/label combination when the button is disabled.
 */
public class NdButton extends NdControl {

    public static final String VERSION_ID = "$Revision$";

    /**
     * Push state values 1 to 4, kept in ButtonStyle.index; isPushed treats PUSHED and
     * DISABLED_PUSHED as pushed in.
     */
    public final static int RAISED = 0x01;
    public final static int PUSHED = 0x02;
    public final static int DISABLED_RAISED = 0x03;
    public final static int DISABLED_PUSHED = 0x04;
    /**
     * Press style values, kept in ButtonStyle.state; only STYLE_STICKY is tested, and any other
     * value makes the button pop back up on release.
     */
    public final static int STYLE_PUSHPOP = 1;
    public final static int STYLE_STICKY = 2;

    /**
     * Set on each key or mouse press and read on the release to decide a sticky button's new
     * selection; transient and reset to false on deserialization.
     */
    private transient boolean pushedBeforePress = false;

    /**
     * Transient, so readObject must rebuild it and reapply the truncate and shrink flags, or
     * painting and sizing would fail after deserialization.
     */
    private transient TextImageLabel layout;
    /**
     * Maps each source image to its generated disabled version so each conversion is done once;
     * entries are never removed.
     */
    private Hashtable disabledImageCache;
    /**
     * Lazily computed from the background the first time an active pushed face is drawn, then
     * reused even if the background later changes.
     */
    private transient Color pushedShade;

    public NdButton() {
        state = new ButtonStyle();
        layout = new TextImageLabel(this);
        layout.setTruncateText(getUseEllipses());
    }

    public NdButton(String label) {
        this();
        setLabel(label);
    }

    public NdButton(Image img) {
        this();
        // The image is handed to the layout directly as well as stored in the style as the normal
        // image.
        layout.setImage(img);
        setImage(img);
    }

    // This is called after the component is rehydrated:
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // After the non-transient fields load, the transient helpers are rebuilt from the restored
        // style, and press tracking is reset so the first press after loading is accepted.
        s.defaultReadObject();  // Let Java default serialization read in the data, then...
        layout = new TextImageLabel(this);
        layout.setTruncateText(getUseEllipses());
        layout.setShrinkToFit(getShrinkFont());
        pushedBeforePress = false;
        pressAccepted = true;
    }

    public boolean isPushed() {
        int pushState = ((ButtonStyle)state).index;
        return ((pushState == PUSHED) || (pushState == DISABLED_PUSHED));
    }

    public boolean getShrinkFont() {
        // Reads the style's hovered field, which is what setShrinkFont writes and readObject
        // passes to the layout's shrink-to-fit setting.
        return ((ButtonStyle)state).hovered;
    }

    public void setShrinkFont(boolean val) {
        if (((ButtonStyle)state).hovered != val) {
            ((ButtonStyle)state).hovered = val;
            layout.setShrinkToFit(val);
            stateChanged();
        }
    }

    public boolean getUseEllipses() {
        return ((ButtonStyle)state).useEllipses;
    }

    public void setUseEllipses(boolean val) {
        if (((ButtonStyle)state).useEllipses != val) {
            ((ButtonStyle)state).useEllipses = val;
            layout.setTruncateText(val);
            stateChanged();
        }
    }

    public int getAlignment() {
        // Stored in the style's borderWidth3 field and passed to layout.configure as the alignment
        // argument.
        return ((ButtonStyle)state).borderWidth3;
    }

    public synchronized void setAlignment(int alignment) {
        if (((ButtonStyle)state).borderWidth3 != alignment) {
            ((ButtonStyle)state).borderWidth3 = alignment;
            stateChanged();
        }
    }

    public int getImagePlacement() {
        // Stored in the style's padding field and passed to layout.configure as the image
        // placement.
        return ((ButtonStyle)state).padding;
    }

    public synchronized void setImagePlacement(int preference) {
        if (((ButtonStyle)state).padding != preference) {
            ((ButtonStyle)state).padding = preference;
            stateChanged();
        }
    }

    public int getInternalGap() {
        return ((ButtonStyle)state).gap;
    }

    public void setInternalGap(int gap) {
        if (((ButtonStyle)state).gap != gap) {
            ((ButtonStyle)state).gap = gap;
            stateChanged();
        }
    }

    public int getBorderThickness() {
        // Stored in the style's iconGap field; draw, redrawInset and getDefaultMinimumSize all use
        // it as the border width on each side.
        return ((ButtonStyle)state).iconGap;
    }

    /**
     * Records that a caller chose a thickness, so setActive does not override it with 1; it stays
     * false if the value passed equaled the current one.
     */
    private boolean borderThicknessSet = false;
    public synchronized void setBorderThickness(int thickness) {
        if (((ButtonStyle)state).iconGap != thickness) {
            ((ButtonStyle)state).iconGap = thickness;
            borderThicknessSet = true;
            stateChanged();
        }
    }

    public boolean getShowFocusMarquee() {
        return ((ButtonStyle)state).focusPainted;
    }

    public synchronized void setShowFocusMarquee(boolean show) {
        if (((ButtonStyle)state).focusPainted != show) {
            ((ButtonStyle)state).focusPainted = show;
            stateChanged();
        }
    }

    public int getPressStyle() {
        // Read from the style's state field; compare with STYLE_STICKY or STYLE_PUSHPOP.
        return ((ButtonStyle)state).state;
    }

    public synchronized void setPressStyle(int style) {
        if (((ButtonStyle)state).state != style) {
            ((ButtonStyle)state).state = style;
            stateChanged();
        }
    }

    public String getLabel() {
        return ((ButtonStyle)state).text;
    }

    public synchronized void setLabel(String label) {
        // Compares references, so an equal but distinct String still counts as a change and
        // triggers stateChanged.
        if (((ButtonStyle)state).text != label) {
            ((ButtonStyle)state).text = label;
            stateChanged();
        }
    }

    public String getDisabledLabel() {
        // Held in the style's iconKey field and used by draw for a raised, disabled button,
        // falling back to the normal label when null.
        return ((ButtonStyle)state).iconKey;
    }

    public synchronized void setDisabledLabel(String label) {
        if (((ButtonStyle)state).iconKey != label) {
            ((ButtonStyle)state).iconKey = label;
            stateChanged();
        }
    }

    public String getDisabledPushedLabel() {
        return ((ButtonStyle)state).disabledText;
    }

    public synchronized void setDisabledPushedLabel(String label) {
        if (((ButtonStyle)state).disabledText != label) {
            ((ButtonStyle)state).disabledText = label;
            stateChanged();
        }
    }

    public int getDrawingStyle() {
        // Stored in the style's alignment field and passed to layout.configure as the last
        // argument.
        return ((ButtonStyle)state).alignment;
    }

    public synchronized void setDrawingStyle(int drawing_style) {
        if (((ButtonStyle)state).alignment != drawing_style) {
            ((ButtonStyle)state).alignment = drawing_style;
            stateChanged();
        }
    }

    /**
     * An active button is drawn flat unless pushed or hovered, tracks hover for redraws, shows no
     * focus marquee and cannot take focus.
     */
    private boolean active = false;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean a) {
        active = a;
        // Activating a button whose thickness was never set gives it a 1-pixel border;
        // deactivating leaves the thickness as it is.
        if (active && !borderThicknessSet) {
            setBorderThickness(1);
        }
        if (isVisible()) redraw();
    }

    public Image getImage() {
        return ((ButtonStyle)state).normalImage;
    }

    public synchronized void setImage(Image img) {
        if (((ButtonStyle)state).normalImage != img) {
            ((ButtonStyle)state).normalImage = img;
            stateChanged();
        }
    }

    public Image getDisabledImage() {
        return ((ButtonStyle)state).disabledImage;
    }

    public synchronized void setDisabledImage(Image img) {
        if (((ButtonStyle)state).disabledImage != img) {
            ((ButtonStyle)state).disabledImage = img;
            stateChanged();
        }
    }

    public String getPushedLabel() {
        // A null pushed label falls back to the normal label, so this returns null only when both
        // are null.
        String label = ((ButtonStyle)state).pressedText;
        if (label == null) label = ((ButtonStyle)state).text;
        return label;
    }

    public synchronized void setPushedLabel(String label) {
        if (((ButtonStyle)state).pressedText != label) {
            ((ButtonStyle)state).pressedText = label;
            stateChanged();
        }
    }

    public Image getPushedImage() {
        Image img = ((ButtonStyle)state).pushedImage;
        // A null pushed image falls back to the normal image.
        if (img == null) img = ((ButtonStyle)state).normalImage;
        return img;
    }

    public synchronized void setPushedImage(Image img) {
        if (((ButtonStyle)state).pushedImage != img) {
            ((ButtonStyle)state).pushedImage = img;
            stateChanged();
        }
    }

    public Image getDisabledPushedImage() {
        return ((ButtonStyle)state).disabledPushedImage;
    }

    public synchronized void setDisabledPushedImage(Image img) {
        if (((ButtonStyle)state).disabledPushedImage != img) {
            ((ButtonStyle)state).disabledPushedImage = img;
            stateChanged();
        }
    }

    public NdButtonGroup getGroup() {
        return ((ButtonStyle)state).group;
    }

    public synchronized void setGroup(NdButtonGroup group) {
        if (((ButtonStyle)state).group != group) {
            ((ButtonStyle)state).group = group;
            stateChanged();
        }
    }

    /**
     * Holds the click count of the last mouse release inside the button, or 0 after a keyboard
     * activation.
     */
    private int clickCount;
    public int getClickCount() {
        return clickCount;
    }

    public synchronized void setPushState(int state) {
        ButtonStyle s = ((ButtonStyle)this.state);
        // Setting the same state again does nothing, not even a stateChanged call.
        if (s.index == state) return;
        s.index = state;
        // Keeps the selected flag in step with the new index so later events start from the shown
        // state.
        s.selected = isPushed();
        // The disabled states also disable the component, but setting RAISED or PUSHED does not
        // re-enable it.
        if ((state == DISABLED_RAISED) || (state == DISABLED_PUSHED))
            setEnabled(false);
        stateChanged();
    }

    public int getPushState() {
        return ((ButtonStyle)state).index;
    }

    // Sets the image shown for the given push state.
    // The index parameter should have one of the following values:
    // NdButton.RAISED
    // NdButton.DISABLED_RAISED
    // NdButton.PUSHED
    // NdButton.DISABLED_PUSHED
    public synchronized void setImage(Image img, int index) {
        // Any index other than the four push states throws a RuntimeException with a localized
        // message.
        if (index == NdButton.RAISED) setImage(img);
        else if (index == NdButton.PUSHED) setPushedImage(img);
        else if (index == NdButton.DISABLED_RAISED) setDisabledImage(img);
        else if (index == NdButton.DISABLED_PUSHED) setDisabledPushedImage(img);
        else throw new RuntimeException(NdStrings.getString("SetImageInvalidButtonPushState"));
    }

    // Gets the image shown for the given push state.
    // The index parameter should have one of the following values:
    // NdButton.RAISED
    // NdButton.DISABLED_RAISED
    // NdButton.PUSHED
    // NdButton.DISABLED_PUSHED
    public Image getImage(int index) {
        // The PUSHED case returns the normal image when no pushed image is set, through
        // getPushedImage.
        if (index == NdButton.RAISED) return getImage();
        else if (index == NdButton.PUSHED) return getPushedImage();
        else if (index == NdButton.DISABLED_RAISED) return getDisabledImage();
        else if (index == NdButton.DISABLED_PUSHED) return getDisabledPushedImage();
        else throw new RuntimeException(NdStrings.getString("GetImageInvalidButtonPushState"));
    }

    // Sets the label shown for the given push state.
    // The index parameter should have one of the following values:
    // NdButton.RAISED
    // NdButton.DISABLED_RAISED
    // NdButton.PUSHED
    // NdButton.DISABLED_PUSHED
    public synchronized void setLabel(String label, int index) {
        // Any other index throws, as in setImage; a null label is accepted and stored.
        if (index == NdButton.RAISED) setLabel(label);
        else if (index == NdButton.PUSHED) setPushedLabel(label);
        else if (index == NdButton.DISABLED_RAISED) setDisabledLabel(label);
        else if (index == NdButton.DISABLED_PUSHED) setDisabledPushedLabel(label);
        else throw new RuntimeException(NdStrings.getString("SetLabelInvalidButtonPushState"));
    }

    // Gets the label shown for the given push state.
    // The index parameter should have one of the following values:
    // NdButton.RAISED
    // NdButton.DISABLED_RAISED
    // NdButton.PUSHED
    // NdButton.DISABLED_PUSHED
    public String getLabel(int index) {
        // The PUSHED case falls back to the normal label when no pushed label is set.
        if (index == NdButton.RAISED) return getLabel();
        else if (index == NdButton.PUSHED) return getPushedLabel();
        else if (index == NdButton.DISABLED_RAISED) return getDisabledLabel();
        else if (index == NdButton.DISABLED_PUSHED) return getDisabledPushedLabel();
        else throw new RuntimeException(NdStrings.getString("GetLabelInvalidButtonPushState"));
    }

    // Derives the push state from the appearance parameters
    // and sets it.
    private void updatePushState() {

        // Two passes: the selected flag first moves between raised and pushed, then the enabled
        // flag moves between the normal and disabled variants.
        ButtonStyle s = (ButtonStyle)state;

        if (s.selected) {
            // Selecting a button in DISABLED_RAISED throws rather than changing its state, so
            // event handlers must not select a disabled raised button.
            if (s.index == RAISED)
                s.index = PUSHED;
            else if (s.index == DISABLED_RAISED)
                throw new RuntimeException(NdStrings.getString("IllegalStateChange"));
        }
        else {
            // Likewise, deselecting a button in DISABLED_PUSHED throws.
            if (s.index == PUSHED)
                s.index = RAISED;
            else if (s.index == DISABLED_PUSHED)
                throw new RuntimeException(NdStrings.getString("IllegalStateChange"));
        }

        // For example, an enabled button at DISABLED_PUSHED with selected true stays pushed in the
        // first pass and becomes PUSHED here.
        if (isEnabled()) {
            if (s.index == DISABLED_RAISED)
                s.index = RAISED;
            else if (s.index == DISABLED_PUSHED)
                s.index = PUSHED;
        }
        else {
            if (s.index == RAISED)
                s.index = DISABLED_RAISED;
            else if (s.index == PUSHED)
                s.index = DISABLED_PUSHED;
        }

        // Always redraws, even when neither pass changed the index.
        redraw();
    }

    private boolean isInside(int x, int y) {
        // Only width and height are used, so x and y are relative to the button; for a 100x30
        // button, x 99 is inside and x 100 is not.
        Rectangle bounds = getBounds();
        return ((x >= 0) && (x < bounds.width) && (y >= 0) && (y < bounds.height));
    }

    /**
     * Set by a space or enter press and cleared when the matching release posts the action, so a
     * release with no press seen here posts nothing.
     */
    private boolean keyPressPending;

    public void processKeyEvent(KeyEvent evt) {
        int id = evt.getID();
        int keyCode = evt.getKeyCode();
        ButtonStyle s = (ButtonStyle)state;

        if ((id == KeyEvent.KEY_PRESSED) && ((keyCode == KeyEvent.VK_SPACE) || (keyCode == KeyEvent.VK_ENTER))) {
            // Records whether the button was pushed before this press so a sticky button can
            // toggle on release.
            pushedBeforePress = isPushed();
            s.selected = true;
            updatePushState();
            keyPressPending = true;
        }
        else if ((id == KeyEvent.KEY_RELEASED) && ((keyCode == KeyEvent.VK_SPACE) || (keyCode == KeyEvent.VK_ENTER))) {
            // A sticky button ends opposite to its state before the press: pushed before gives
            // raised, raised before gives pushed; other styles always pop up.
            if (s.state == STYLE_STICKY)
                s.selected = (!pushedBeforePress);
            else
                s.selected = false;
            updatePushState();
            clickCount = 0;

            if (keyPressPending) {
                postActionEvent(); // this will fire if the keyCode is VK_SPACE or VK_ENTER
                keyPressPending = false;
            }
        }
        // Every key event, handled here or not, is passed on to the superclass.
        super.processKeyEvent(evt);
    }

    /**
     * Cleared on press and set again on release, so repeated presses before a release are ignored.
     */
    private transient boolean pressAccepted = true;
    /**
     * True while the pointer is over an active button; the unhover branch in draw and the raised
     * border depend on it.
     */
    private boolean hovered = false;

    public void disable() {
        super.disable();
        // Clears hover so a disabled button does not keep its hover border.
        hovered = false;
    }

    protected void processMouseEvent(MouseEvent evt) {
        int id = evt.getID();
        ButtonStyle s = (ButtonStyle)state;
        NdButtonGroup group = s.group;

        switch(id) {

            case MouseEvent.MOUSE_PRESSED:
                // A second press arriving before a release returns early without reaching the
                // superclass handler.
                if (!pressAccepted) return;
                // Holds whether the button was not selected at press time; this is the inverse of
                // the keyboard handler's meaning.
                pushedBeforePress = !s.selected;
                s.selected = true;
                updatePushState();
                pressAccepted = false;
                break;

            case MouseEvent.MOUSE_RELEASED:
                {
                    boolean inside = isInside(evt.getX(), evt.getY());
                    if (!inside) hovered = false;
                    pressAccepted = true;
                    // Sticky traces: a raised button released inside becomes pushed; a pushed
                    // button with no group released inside becomes raised; a grouped pushed button
                    // stays pushed, because the inside case leaves selected true from the press;
                    // released outside, the button returns to its earlier state.
                    if (s.state == STYLE_STICKY) {
                        if (pushedBeforePress)
                            s.selected = inside;
                        else if (group == null)
                            s.selected = (!inside);
                        else if ((group != null) && (!inside))
                            s.selected = true;
                    }
                    else
                        s.selected = false;
                    updatePushState();

                    // The action and the group update happen only for a release inside the bounds;
                    // a release outside leaves the group unchanged.
                    if (inside) {
                        clickCount = evt.getClickCount();
                        // fire only when the mouse is released inside the button.
                        postActionEvent();
                        // The group raises its previous pushed member and, for sticky buttons,
                        // records this one; calling it for the button already recorded changes
                        // nothing.
                        if (group != null) group.setPushedButton(this);
                    }

                    break;
                }

            case MouseEvent.MOUSE_ENTERED:
                // Hover redraws happen only for active buttons; inactive ones ignore enter and
                // exit for drawing.
                if (active && !hovered) {
                    hovered = true;
                    redraw();
                }
                break;

            case MouseEvent.MOUSE_EXITED:
                if (active && hovered) {
                    hovered = false;
                    redraw();
                }
                // Resyncs selected with the shown push state without redrawing, so a drag outside
                // does not leave the flag out of step.
                s.selected = isPushed();
                break;
        }

        super.processMouseEvent(evt);
    }

    protected void processMouseMotionEvent(MouseEvent evt) {
        ButtonStyle s = (ButtonStyle)state;
        if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
            // While dragging, the face is pushed when the pointer is inside and pops out when it
            // leaves; the update runs only on a crossing.
            boolean inside = isInside(evt.getX(), evt.getY());
            if (s.selected != inside) {
                s.selected = inside;
                updatePushState();
            }
        }
        super.processMouseMotionEvent(evt);
    }

    public boolean isFocusTraversable() {
        // Disabled and active buttons are skipped during focus traversal.
        return isEnabled() && !active;
    }

    protected Insets getDefaultMargins() {
        // Top 2, left 5, bottom 2, right 5 pixels.
        return new Insets(2, 5, 2, 5);
    }

    protected Dimension getDefaultMinimumSize() {
        Dimension d;
        // Keep the measured state consistent with the synchronized setters.
        synchronized(this) {
            String text;
            Image img;
            if (isPushed()) {
                text = getPushedLabel(); img = getPushedImage();
            }
            else {
                text = getLabel(); img = getImage();
            }
            layout.configure(text, getFont(), img, getAlignment(), getImagePlacement(),
                                                                getInternalGap(), getDrawingStyle());

            d = layout.getPreferredSize();
        }
        Insets insets = getMargins();
        // Example: layout preferred size 40x16, thickness 2 and margins 2,5,2,5 give 40+4+10 = 54
        // wide and 16+4+4 = 24 high.
        int r = 2 * getBorderThickness();
        d.width += r + insets.left + insets.right;
        d.height += r + insets.top + insets.bottom;
        return d;
    }

    protected void enabledStateChanged() {
        // Repaints only when attached to a container and not virtual, and then only the area
        // inside the border.
        if ((!(getContainer() == null)) && (!(isVirtual())))
            redrawInset();
    }

    private void redrawInset() {
        Rectangle r = new Rectangle(getSize());
        int t = getBorderThickness();
        r.translate(t, t);
        // translate moves the rectangle by t, and setSize then narrows it by 2t, so only the area
        // inside the border is covered. A 100x30 button with t=2 repaints x=y=2, 96x26.
        r.setSize(r.width - 2 * t, r.height - 2 * t);
        redraw(r);
    }

    private Image disabledImageOf(Image img) {
        // Created on first use; for example, drawing the same disabled image twice converts it
        // only once.
        if (disabledImageCache == null) disabledImageCache = new Hashtable();
        Image disabled = (Image)disabledImageCache.get(img);
        if (disabled == null) {
            disabled = NdImageMaker.createDisabledImage(img, this);
            disabledImageCache.put(img, disabled);
        }
        return disabled;
    }

    public void draw(Graphics g, Rectangle bounds) {
        // Example: a 100x30 button with thickness 2 and margins 2,5,2,5 gets a face of x 7, y 4,
        // 86x22; pushed, it becomes x 9, y 6, 84x20, so the content shifts down and right while
        // its right and bottom edges stay put.
        Rectangle r = new Rectangle(getSize());
        int t = getBorderThickness();
        Rectangle faceRect = new Rectangle(r.x + t, r.y + t, r.width - 2 * t, r.height - 2 * t);
        // Copies the face before margins and shift are applied; only the focus marquee uses it.
        Rectangle labelRect = new Rectangle(faceRect.x, faceRect.y, faceRect.width, faceRect.height);
        int shift = 0;

        g.setColor(getBackground());
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(getForeground());

        Insets insets = getMargins();
        faceRect.x += insets.left;
        faceRect.y += insets.top;
        faceRect.width -= insets.left + insets.right;
        faceRect.height -= insets.top + insets.bottom;
        Image image = null;
        String label = null;
        shift = (isEnabled()) ? 0 : 4;
        // The pushed-in offset used below is always 2 pixels.
        shift = 2;

        if (isPushed()) {
            faceRect.x += shift;
            faceRect.y += shift;
            faceRect.width -= shift;
            faceRect.height -= shift;
        }


        // Labels are chosen only when a normal label exists; with a null normal label nothing is
        // drawn, even if other labels are set.
        if (getLabel() != null) {
            if (!isPushed() && isEnabled())
                // Button is raised and enabled
                label = getLabel();
            else if (!isPushed() && !isEnabled()) {
                // Button is raised and disabled
                label = getDisabledLabel();
                // A raised disabled button with no disabled label shows the normal label.
                if (label == null) label = getLabel();
            }
            else if (isPushed() && isEnabled()) {
                // Button is pushed in and enabled
                if (getPushedLabel() != null)
                    label = getPushedLabel();
                else
                    label = getLabel();
            }
            else if (isPushed() && !isEnabled()) {
                // Button is pushed in and disabled
                label = getDisabledPushedLabel();
                // Fallback order when pushed and disabled: disabled pushed label, then the pushed
                // label, which itself falls back to the normal label.
                if (label == null) {
                    if (getPushedLabel() == null)
                        label = getLabel();
                    else
                        label = getPushedLabel();
                }
            }
            else {
                throw new RuntimeException(NdStrings.getString("InvalidState"));
            }
        }


        // As with labels, any image is drawn only when a normal image is set.
        if (getImage() != null) {
            if (!isPushed() && isEnabled())
                // Button is raised and enabled
                image = getImage();
            else if (!isPushed() && !isEnabled()) {
                // Button is raised and disabled
                image = getDisabledImage();
                // With no disabled image set, one is generated from the normal image and cached.
                if (image == null) image = disabledImageOf(getImage());
            }
            else if (isPushed() && isEnabled()) {
                // Button is pushed in and enabled
                if (getPushedImage() != null)
                    image = getPushedImage();
                else
                    image = getImage();
            }
            else if (isPushed() && !isEnabled()) {
                // Button is pushed in and disabled
                image = getDisabledPushedImage();
                // With no disabled pushed image, the disabled version of the pushed image is used;
                // getPushedImage falls back to the normal image, so it is never null here.
                if (image == null) {
                    if (getPushedImage() == null)
                        image = disabledImageOf(getImage());
                    else
                        image = disabledImageOf(getPushedImage());
                }
            }
            else {
                throw new RuntimeException(NdStrings.getString("InvalidState"));
            }
        }

        // An active pushed button that is not hovered gets a lighter face, filled over the whole
        // area, behind the label and image.
        if (active && isPushed() && !hovered) {
            if (pushedShade == null) {
                // Each channel is scaled by 1.15 and capped at 255; for example, a background of
                // 0, 240, 250 becomes 0, 255, 255.
                Color c = getBackground();
                // Lighten the background by 15% for the pushed face.
                pushedShade = new Color(
                    Math.min((int)(c.getRed() * 1.15), 255),
                    Math.min((int)(c.getGreen() * 1.15), 255),
                    Math.min((int)(c.getBlue() * 1.15), 255));
            }
            g.setColor(pushedShade);
            g.fillRect(r.x, r.y, r.width, r.height);
        }

        // The layout is reconfigured on each paint, so any setter's change appears on the next
        // draw.
        layout.configure(label, getFont(), image, getAlignment(), getImagePlacement(), getInternalGap(), getDrawingStyle());
        layout.setBounds(faceRect);
        layout.paint(g);

        // The marquee is drawn 1 pixel inside the face, within the border but outside the margins.
        if (!active && isControlInFocus() && getShowFocusMarquee()) {
            drawMarquee(g, labelRect.x + 1, labelRect.y + 1, labelRect.width - 2, labelRect.height - 2, getForeground(), getBackground());
        }

        // Pushed buttons always get style 4; raised ones get style 3 unless active, and an active
        // raised button gets it only while hovered and enabled, otherwise it has no border.
        if (isPushed())
            drawBorder(g, r, 4, t, getBackground());
        else if (!active || (hovered && isEnabled()))
            drawBorder(g, r, 3, t, getBackground());
    }
}
