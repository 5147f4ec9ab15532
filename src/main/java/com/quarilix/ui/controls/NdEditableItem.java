/*
 * Paints a control's value as text and an image through a TextImageLabel. While an edit is open,
 * it shows an editor component that a subclass supplies, inside a null-layout Panel placed over
 * the text area. Every property is kept in the inherited state object cast to ComboStyle,
 * including the value, label, echo character, borders, shadow and edit mode, and most setters push
 * the change to the renderer and call stateChanged. Key and mouse presses decide when to call
 * requestStartEdit. startEdit loads the editor from the control value and shows it, commitEdit
 * copies the editor value back and posts an action event, and endEdit hides the panel. Layout,
 * start and end behave differently when the control is virtual, and attachToContainer moves the
 * panel from this control into its container.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.TextImageLabel;
import com.quarilix.ui.fields.NdTextStyle;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Abstract superclass for controls that have editors associated with them as popups and
 * on-site combo boxes, numeric fields and date fields.
 */

public abstract class NdEditableItem extends
    NdControl implements NdControlEditable
{
    public static final String VERSION_ID = "$Revision$";

    /**
     * True from the end of startEdit until endEdit. It gates commitEdit, the Escape, Tab and Enter
     * handling in processKeyEvent, setSiteFocus and setVisible, and it decides whether setItemText
     * calls stateChanged.
     */
    private boolean editing;

    //
    // The container for holding the editor component.
    //
    private Panel editorPanel;

    //
    // The editor component.
    //
    private Component editorComponent;

    //
    // The text renderer for performing all drawing.
    //
    private TextImageLabel textRenderer;

    TextImageLabel getTextRenderer()
    {
        return(textRenderer);
    }    

    /**
     * Listens on the editor component itself and is registered in the constructor. Escape asks to
     * end the edit. Up, Down, Enter and Tab are handed to dispatchUnusedKeyEvent. Every other key
     * goes to KeyAdapter's empty keyPressed, so this handler leaves it alone.
     */
    class KeyHandler extends KeyAdapter implements Serializable {
        public void keyPressed(KeyEvent event){
            int keyCode = event.getKeyCode();
            switch (keyCode){
                case KeyEvent.VK_ESCAPE:
                    requestEndEdit();
                    break;
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_ENTER:
                    dispatchUnusedKeyEvent(event);
                    break;
                case KeyEvent.VK_TAB:
                    dispatchUnusedKeyEvent(event);
                    // Only a plain Tab or Shift+Tab is consumed, because the modifier mask must
                    // match exactly. Shift+Ctrl+Tab gives SHIFT_MASK|CTRL_MASK, fails both tests
                    // and stays unconsumed.
                    int mods = event.getModifiers();
                    if ((mods == 0)|| (mods == KeyEvent.SHIFT_MASK))
                        event.consume();
                    break;
                default:
                    super.keyPressed(event);
                    break;
            }
        }
    }

    /**
     * A permanent focus loss on the editor ends the edit through setSiteFocus(false), which acts
     * only while editing. Temporary losses return early, so the edit stays open through them.
     */
    class FocusHandler extends FocusAdapter implements Serializable{
        public void focusLost(FocusEvent e)
        {
            if (e.isTemporary())
                return;
            setSiteFocus(false);
        }
    }

    //
    // Various flags.
    //
    private static final int STATE_IDLE = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_ACTIVE = 2;


    /**
     * drawBorders draws only LINE and DASH sides, and insetForBorders reserves one pixel only for
     * those two types. layout reserves a pixel for any value other than BORDER_NONE.
     */
    public static final int BORDER_NONE = 0;
    public static final int BORDER_LINE = 1;
    public static final int BORDER_DASH = 2;

    //
    // These modes indicate how editing will be started for the embedded control.
    //
    public static final int EDIT_EXCEL = 0;
    /**
     * EDIT_STANDARD starts an edit on a mouse press in preProcessInputEvent. EDIT_EXCEL starts
     * only from F2 or a typing key. EDIT_IN_TREE starts only from F2, and it consumes a single
     * click on the content of an item that was already painted focused.
     */
    public static final int EDIT_STANDARD = 1;
    public static final int EDIT_IN_TREE = 2;

    //
    // Various time offsets.
    //
    private static final int SHORT_DELAY_MS = 300;
    private static final int LONG_DELAY_MS = 1000;

    /**
     * Does nothing unless editing. Otherwise it stores the editor's value as the control value
     * (setControlValue keeps a clone) and then posts an action event, so listeners see the new
     * value. processKeyEvent calls it on Tab or Enter, and validateEdit calls it when focus is
     * lost.
     */
    private void commitEdit()
    {
        if (editing)
        {
            // Set control value
            setControlValue(getEditorValue());
            // Fire an event
            postActionEvent();
        }
    }

    /**
     * Draws each side on the outermost pixel row or column of bounds, because right and bottom are
     * x+width-1 and y+height-1. For bounds (0,0,50,20), the right line runs at x 49 from y 0 to
     * 19. Sides are drawn right, bottom, top, left, so at the corners the pixels of the later
     * sides win.
     */
    private void drawBorders(Graphics gc, Rectangle bounds)
    {
        int right = bounds.x  +  bounds.width - 1;
        int left = bounds.x;
        int bottom = bounds.y  +  bounds.height - 1;
        int top = bounds.y;

        Container canvas = getContainer();

        // DASH sides alternate the border color with this body color, which is the container's
        // background when attached and otherwise this control's own background.
        Color bodyColor = (canvas != null ?  canvas.getBackground(): getBackground());

        if (getRightBorderType() == BORDER_LINE)
        {
            gc.setColor(getRightBorderColor());
            gc.drawLine(right, top, right, bottom);
        }
        else 
            if (getRightBorderType() == BORDER_DASH)
        {
            NdUtil.drawVertDashedLine(gc, right, top, bounds.height, getRightBorderColor(), bodyColor);
        }
        if (getBottomBorderType() == BORDER_LINE)
        {
            gc.setColor(getBottomBorderColor());
            gc.drawLine(left, bottom, right, bottom);
        }
        else 
            if (getBottomBorderType() == BORDER_DASH)
        {
            NdUtil.drawHorizDashedLine(gc, left, bottom, bounds.width, getBottomBorderColor(), bodyColor);
        }
        
        if (getTopBorderType() == BORDER_LINE)
        {
            gc.setColor(getTopBorderColor());
            gc.drawLine(left, top, right, top);
        }
        else 
            if (getTopBorderType() == BORDER_DASH)
        {
            NdUtil.drawHorizDashedLine(gc, left, top, bounds.width, getTopBorderColor(), bodyColor);
        }
        if (getLeftBorderType() == BORDER_LINE)
        {
            gc.setColor(getLeftBorderColor());
            gc.drawLine(left, top, left, bottom);
        }
        else 
            if (getLeftBorderType() == BORDER_DASH)
        {
            NdUtil.drawVertDashedLine(gc, left, top, bounds.height, getLeftBorderColor(), bodyColor);
        }
    }

    /**
     * Shrinks bounds in place by one pixel on each LINE or DASH side, leaving room for what
     * drawBorders paints. For example, LINE on the left and top turns (0,0,50,20) into
     * (1,1,49,19). updateTextBounds uses this only when no shadow is shown.
     */
    private void insetForBorders(Rectangle bounds)
    {
        switch (getLeftBorderType())
        {
            case BORDER_LINE:
            case BORDER_DASH:    
                bounds.x++;
                bounds.width--;
                break;
            case BORDER_NONE:
            default:
            break;
        }
        switch (getRightBorderType())
        {
            case BORDER_LINE:
            case BORDER_DASH:    
                bounds.width--;
                break;
            case BORDER_NONE:
            default:
            break;
        }
        switch (getTopBorderType())
        {
            case BORDER_LINE:
            case BORDER_DASH:    
                bounds.y++;
                bounds.height--;
                break;
            case BORDER_NONE:
            default:
            break;
        }
        switch (getBottomBorderType())
        {
            case BORDER_LINE:
            case BORDER_DASH:    
                bounds.height--;
                break;
            case BORDER_NONE:
            default:
            break;
        }
    }

    /**
     * Returns false for modifier, navigation, function, lock, editing and some input-method keys,
     * and also for Space, back quote and quote. Every other code returns true, including letters,
     * digits and unlisted punctuation. So VK_A can start an edit in processKeyEvent, but Space
     * alone never does.
     */
    private boolean isTypingKey(int keyCode)
    {
        switch (keyCode)
        {
            case KeyEvent.VK_CANCEL:
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_TAB:
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_CLEAR:
            case KeyEvent.VK_SHIFT:
            case KeyEvent.VK_CONTROL:
            case KeyEvent.VK_ALT:
            case KeyEvent.VK_PAUSE:
            case KeyEvent.VK_CAPS_LOCK:
            case KeyEvent.VK_KANA:
            case KeyEvent.VK_FINAL:
            case KeyEvent.VK_KANJI:
            case KeyEvent.VK_ESCAPE:
            case KeyEvent.VK_CONVERT:
            case KeyEvent.VK_NONCONVERT:
            case KeyEvent.VK_ACCEPT:
            case KeyEvent.VK_MODECHANGE:
            case KeyEvent.VK_SPACE:
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_END:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_F1:
            case KeyEvent.VK_F2:
            case KeyEvent.VK_F3:
            case KeyEvent.VK_F4:
            case KeyEvent.VK_F5:
            case KeyEvent.VK_F6:
            case KeyEvent.VK_F7:
            case KeyEvent.VK_F8:
            case KeyEvent.VK_F9:
            case KeyEvent.VK_F10:
            case KeyEvent.VK_F11:
            case KeyEvent.VK_F12:
            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_NUM_LOCK:
            case KeyEvent.VK_SCROLL_LOCK:
            case KeyEvent.VK_PRINTSCREEN:
            case KeyEvent.VK_INSERT:
            case KeyEvent.VK_HELP:
            case KeyEvent.VK_META:
            case KeyEvent.VK_BACK_QUOTE:
            case KeyEvent.VK_QUOTE:
                return (false);
            default:
                return (true);
        }
    }

    /**
     * Builds the renderer and a null-layout panel around the given editor, which must be non-null.
     * It hooks the key and focus handlers onto the editor and copies the editor's font and colors
     * to this control. It also seeds the control value from getEditorValue, which must return
     * non-null because setControlValue clones it. That abstract call runs inside this constructor,
     * so a subclass override executes before the subclass's own field initializers.
     */
    protected NdEditableItem(Component editorComponent){
    
        // state must become a ComboStyle before anything else runs, because every accessor below
        // casts it.
        state = new ComboStyle();
        textRenderer = new TextImageLabel(this);

        editing = false;

        editorPanel = new Panel();
        editorPanel.setLayout(null);

        this.editorComponent = editorComponent;

        //
        // Add key and focus handlers to the editor component.
        //
        this.editorComponent.addKeyListener(new KeyHandler());
        this.editorComponent.addFocusListener(new FocusHandler());

        //
        // Add the editor component to the panel.
        //
        editorPanel.add(this.editorComponent);

        //
        // Take font and colors from the editor component.
        //
        setFont(this.editorComponent.getFont());
        setForeground(this.editorComponent.getForeground());
        setBackground(this.editorComponent.getBackground());

        //
        // Set the display value until edit starts
        //
        setControlValue(this.getEditorValue());

        //
        // Add this component to container
        //
        add(editorPanel);
        // A non-editable item starts with its panel hidden. setEditable later shows or hides the
        // panel when the control is not virtual.
        if (!isEditable()) editorPanel.setVisible(false);

        //
        // Configure the renderer and set ellipses as well.
        //
        textRenderer.configure(getDisplayText(), getFont(), getItemImage(), getAlignment(), getImagePlacement(), getInternalGap(), 
            getDrawingStyle());
        // Truncation follows getUseEllipses. The constructor, useRealizedState and useVirtualState
        // all apply the same configure-then-truncate pair.
        textRenderer.setTruncateText(getUseEllipses());

        //
        // Enable mouse and key events
        //
        enableEvents (AWTEvent.MOUSE_EVENT_MASK |
                      AWTEvent.KEY_EVENT_MASK);
    }

    protected boolean isInEditMode()
    {
        return (editing);
    }

    /**
     * Subclass hooks. getEditorValue reads the editor's current value. setEditorValue loads a
     * value before an edit opens. processEditorEvent receives the keys processKeyEvent marks for
     * forwarding and the mouse press that starts an EDIT_STANDARD edit.
     */
    protected abstract ControlValue getEditorValue();

    protected abstract void setEditorValue(ControlValue newValue);

    protected abstract void processEditorEvent(AWTEvent event);

    /**
     * By default this gives the editor keyboard focus. startEdit calls it after the editor has its
     * value and the panel has been laid out and shown.
     */
    protected void activateEditor()
    {
        editorComponent.requestFocus();
    }

    /**
     * Acts on key presses only when getVirtualContainer is non-null and the item is editable. F2,
     * and an unmodified typing key outside EDIT_IN_TREE, call requestStartEdit and are forwarded.
     * Delete and Backspace are forwarded without starting an edit. Escape ends an open edit, and
     * Tab or Enter commit and then end it. The start request comes before forwarding, and a key
     * that started an edit is consumed before superclass processing.
     */
    protected void processKeyEvent (KeyEvent event)
    {
        boolean startEdit = false;
        boolean forwardEvent = false;

        if ((getVirtualContainer() != null) && (isEditable()))
        {
            if (event.getID() == KeyEvent.KEY_PRESSED)
            {
                switch (event.getKeyCode())
                {

                    // F2 starts an edit in every edit mode, EDIT_IN_TREE included.
                    case KeyEvent.VK_F2:
                        startEdit = true;
                        forwardEvent = true;
                        break;

                    case KeyEvent.VK_ESCAPE:
                    {
                        // If we're editing, this is what cancels the edit.
                        if (editing)
                        {
                            requestEndEdit();
                        }

                        break;
                    }
                    //
                    // Pass on these keys so that the editor can rebuild a list if necessary.
                    //
                    case KeyEvent.VK_DELETE:
                    case KeyEvent.VK_BACK_SPACE:
                    {
                        forwardEvent = true;
                        break;
                    }
                    // Outside an edit, Tab and Enter do nothing here and go on to superclass
                    // processing unconsumed.
                    case KeyEvent.VK_TAB:
                        // Fall through
                    case KeyEvent.VK_ENTER:
                    {
                        if (editing)
                        {
                            commitEdit();
                            requestEndEdit();
                        }
                        break;
                    }
                    default:
                        //
                        // If we aren't hung up into Tree mode and are a "typing" key,
                        // then start edit.
                        //
                        if (isTypingKey(event.getKeyCode()) && (!event.isAltDown()) && (!event.isControlDown()) && (event.getKeyCode() != KeyEvent.VK_ESCAPE))
                        {
                            // Typing 'a' with no Alt or Ctrl held starts an edit and forwards the
                            // key in EDIT_EXCEL and EDIT_STANDARD. In EDIT_IN_TREE the same key is
                            // ignored.
                            if (getEditMode() != EDIT_IN_TREE)
                            {
                                startEdit = true;
                                forwardEvent = true;
                            }
                        }
                        break;
                }
            }
            if (startEdit)
            {
                requestStartEdit();
            }
        }

        //
        // Send the key event to the editor component.
        //
        if (forwardEvent)
            processEditorEvent(event);

        if (startEdit)
            event.consume();
        super.processKeyEvent(event);
    }

    /**
     * Looks only at mouse presses on a virtual, editable item that has a virtual container.
     * EDIT_STANDARD calls requestStartEdit, forwards the press to the editor and consumes it.
     * EDIT_IN_TREE consumes a single click inside the renderer's content rect, but only when the
     * current bounds equal lastFocusBounds, and it starts no edit. Presses in EDIT_EXCEL pass
     * through untouched.
     */
    protected void preProcessInputEvent(InputEvent event)
    {
        boolean actOnEvent = false;

        if ( event instanceof MouseEvent )
        {
            MouseEvent mouseEvent = (MouseEvent)event;

            if ( mouseEvent.getID() == MouseEvent.MOUSE_PRESSED )
            {
                // The mode, state and lastFocusBounds checks run under this control's lock.
                // requestStartEdit and processEditorEvent run after the lock is released.
                synchronized(this)
                {
                    if ((isVirtual()) && (getVirtualContainer() != null) && isEditable())
                    {
                        if ( getEditMode() == EDIT_STANDARD )
                        {
                            actOnEvent = true;
                        }
                        else if ( getEditMode() == EDIT_IN_TREE )
                        {
                            //
                            // Make sure this event occurs in the content rect.
                            //
                            if ( ( mouseEvent.getClickCount() == 1 ) && (textRenderer.getContentRect().contains(mouseEvent.getX(), mouseEvent.getY())))
                            {
                                Rectangle sizeRect = getBounds();
                                // draw sets lastFocusBounds whenever it paints the item focused.
                                // The click is consumed only if the item was painted focused at
                                // exactly its current bounds, so a click on an item that has
                                // moved, or was never painted focused, passes on.
                                if ((lastFocusBounds != null) && (lastFocusBounds.equals(sizeRect)))
                                {
                                    actOnEvent = true;
                                }
                            }
                        }
                    }
                } // end synchronized

                if ( actOnEvent )
                {
                    // In EDIT_IN_TREE the click is consumed without starting an edit.
                    if ( getEditMode() != EDIT_IN_TREE )
                    {
                        requestStartEdit();
                        processEditorEvent(mouseEvent);
                    }
                    event.consume();
                }

            } // end if ( mouseEvent.getID() == MouseEvent.MOUSE_PRESSED )
        }
    }

    /**
     * Takes the renderer's preferred size in the current font, then adds the margins and 2 pixels
     * each way for the frame. A 60x14 text with margins of 2 on every side gives 66x20.
     */
    protected synchronized Dimension getDefaultMinimumSize()
    {
        textRenderer.setFont(getFont());

        Dimension textSize = textRenderer.getPreferredSize();

        //
        // Add some pixels for margins
        //
        Insets margins = getMargins();
        textSize.width += (margins.left + margins.right);
        textSize.height += (margins.top + margins.bottom);
        //
        // Extra pixels for frame
        //
        textSize.width += 2;
        textSize.height += 2;
        return(textSize);
    }

    /**
     * Editable items use the NdTextStyle text background. Read-only items take the parent's
     * background, or SystemColor.text when there is no parent.
     */
    protected Color getDefaultBackground(){
        if (isEditable())
            return(NdTextStyle.getDefaultTextBgColor());
        else
            if (getParent() != null)
                return(getParent().getBackground());
            else
                return(SystemColor.text);
    }
    
    /**
     * Editable picks NdTextStyle colors and read-only picks the system text colors. In each case
     * the inactive variant is used when the control is disabled.
     */
    protected Color getDefaultForeground(){
        if (isEditable())
        {
            if (isEnabled()) 
                return(NdTextStyle.getDefaultTextColor());
            else
                return (NdTextStyle.getDefaultInactiveTextColor());
        }
        else
            if (isEnabled()) 
                return (SystemColor.textText);
            else
                return (SystemColor.textInactiveText);
    }

    /**
     * With an echo character set, replaces every character of the label, so 'abc' with echo '*'
     * shows as '***'. A null label or a zero echo character returns the label unchanged.
     */
    private String getDisplayText()
    {
        String text = ((ComboStyle) state).label;
        char mnemonic = ((ComboStyle) state).mnemonic;

        if ((text != null) && (mnemonic != 0))
        {
            StringBuffer buf = new StringBuffer();
            int length = text.length();

            // setLength pads the buffer to the label's length so that setCharAt can overwrite
            // every index.
            buf.setLength(length);
            for(int i=0;i<length;i++)
                buf.setCharAt(i, mnemonic);
            return(buf.toString());
        }
        else
            return(text);
    }

    /**
     * The echo character lives in ComboStyle.mnemonic, and stateChanged fires only on a real
     * change. The masked text reaches the renderer the next time setItemText, useRealizedState or
     * useVirtualState hands it getDisplayText.
     */
    protected void setEchoChar(char newchar)
    {
        if (((ComboStyle) state).mnemonic != newchar)
        {
            ((ComboStyle) state).mnemonic = newchar;
            stateChanged();
        }
    }

    protected char getEchoChar()
    {
        return(((ComboStyle) state).mnemonic);
    }

    /**
     * Adds the shadow thickness on all four sides when the shadow is shown, so thickness 3 turns
     * 80x20 into 86x26.
     */
    public Dimension preferredSize(){
        Dimension size = super.preferredSize();
        if (getShowShadow())
        {
            int shadowSize = getShadowBorderThickness();
            size.width += (shadowSize *2);
            size.height += (shadowSize * 2);
        }
        return(size);
    }

    /**
     * Stores newValue.clone() rather than newValue, so newValue must be non-null. It neither calls
     * stateChanged nor touches the renderer.
     */
    public synchronized void setControlValue(ControlValue newValue){
        ((ComboStyle) state).model = (ControlValue) (newValue.clone());
    }

    /**
     * Returns a clone of the stored value. One always exists after construction, because the
     * constructor seeds it from the editor.
     */
    public ControlValue getControlValue(){
        return((ControlValue) ((ComboStyle) state).model.clone());
    }

    public Component getEditorComponent()
    {
        return (editorComponent   );
    }

    public Image getItemImage(){
        return(((ComboStyle) state).backgroundImage);
    }

    /**
     * Returns early when NdUtil.areObjsEqual finds the image unchanged. Otherwise it updates state
     * and the renderer and calls stateChanged.
     */
    public synchronized void setItemImage(Image image){
        if (NdUtil.areObjsEqual(((ComboStyle) state).backgroundImage, image))
            return;
        ((ComboStyle) state).backgroundImage = image;
        textRenderer.setImage(image);
        stateChanged();
    }

    public String getItemText(){
        return(((ComboStyle) state).label);
    }

    /**
     * The renderer gets the display text, which is masked when an echo character is set, even
     * while editing. stateChanged is called only when no edit is open.
     */
    public synchronized void setItemText(String text){
        if (NdUtil.areObjsEqual(((ComboStyle) state).label, text))
            return;
        ((ComboStyle) state).label = text;
        textRenderer.setMultilineText(getDisplayText());
        if (!editing)
        {
            stateChanged();
        }
    }

    /**
     * Each property below is kept in a ComboStyle field with a different name, such as alignment
     * in depth. These accessors are the only mapping, so any new accessor must reuse the same
     * field.
     */
    public int getAlignment(){
        return(((ComboStyle) state).depth);
    }

    /**
     * Unlike setItemText and setItemImage, this calls stateChanged even when the value is
     * unchanged, as do the remaining setters.
     */
    public synchronized void setAlignment(int align){
        ((ComboStyle) state).depth = align;
        textRenderer.setAlignment(align);
        stateChanged();
    }

    public boolean getUseEllipses(){
        return(((ComboStyle) state).editable);
    }

    public void setUseEllipses(boolean useEllipses){
        ((ComboStyle) state).editable = useEllipses;
        textRenderer.setTruncateText(useEllipses);
        stateChanged();
    }

    public boolean getShrinkFont(){
        return(((ComboStyle) state).opaque);
    }

    public void setShrinkFont(boolean shrinkFont){
        ((ComboStyle) state).opaque = shrinkFont;
        textRenderer.setShrinkToFit(shrinkFont);
        stateChanged();
    }

    /**
     * Editability is the ComboStyle popupVisible flag. It gates edit start, the default colors,
     * focus traversal when not virtual, and the non-virtual panel layout.
     */
    public boolean isEditable(){
        return(((ComboStyle) state).popupVisible);
    }
    
    /**
     * The flag change and stateChanged run under the lock. The panel's visibility changes
     * afterwards, outside the lock, and only if the flag really changed and the control is not
     * virtual.
     */
    public void setEditable(boolean editable){
        boolean makeVisible = false;
        synchronized(this){
            if (((ComboStyle) state).popupVisible != editable){
                ((ComboStyle) state).popupVisible = editable;
                stateChanged();
                makeVisible = !isVirtual();
            }
        }
        if (makeVisible)
            editorPanel.setVisible(editable);
    }

    public int getDrawingStyle(){
        return(((ComboStyle) state).scrollStep);
    }

    public synchronized void setDrawingStyle(int newStyle){
        ((ComboStyle) state).scrollStep = newStyle;
        textRenderer.setTextStyle(newStyle);
        stateChanged();
    }

    public boolean getShowShadow(){
        return(((ComboStyle) state).dropShadow);
    }

    /**
     * With the shadow on, draw uses drawBorder instead of the four side borders, and
     * updateTextBounds and preferredSize inset by the thickness instead of by the borders.
     */
    public synchronized void setShowShadow(boolean show){
        ((ComboStyle) state).dropShadow = show;
        stateChanged();
    }

    /**
     * With style 0, draw darkens a shadow color inherited from a background. Other styles use that
     * background as it is.
     */
    public synchronized void setShadowBorderStyle(int newStyle){
        ((ComboStyle) state).cornerRadius = newStyle;
        stateChanged();
    }

    public int getShadowBorderStyle(){
        return(((ComboStyle) state).cornerRadius);
    }

    public synchronized void setShadowBorderColor(Color newColor){
        ((ComboStyle) state).shadowColor = newColor;
        stateChanged();
    }

    public Color getShadowBorderColor(){
        return(((ComboStyle) state).shadowColor);
    }

    /**
     * Zero is accepted. A negative value throws IllegalArgumentException with a message from
     * NdStrings and leaves state unchanged.
     */
    public synchronized void setShadowBorderThickness(int shadowSize)
    {
        if (shadowSize >= 0)
        {
            ((ComboStyle) state).shadowSize = shadowSize;
            stateChanged();
        }
        else
            throw new IllegalArgumentException(NdStrings.getString("ShadowBorderThicknessMustBe0"));
    }

    public int getShadowBorderThickness(){
        return(((ComboStyle) state).shadowSize);
    }

    public int getTopBorderType(){
        return(((ComboStyle) state).itemGap);
    }

    public synchronized void setTopBorderType(int newStyle){
        ((ComboStyle) state).itemGap = newStyle;
        stateChanged();
    }

    public int getLeftBorderType(){
        return(((ComboStyle) state).columns);
    }

    public synchronized void setLeftBorderType(int newStyle){
        ((ComboStyle) state).columns = newStyle;
        stateChanged();
    }

    public int getBottomBorderType(){
        return(((ComboStyle) state).borderWidth2);
    }

    public synchronized void setBottomBorderType(int newStyle){
        ((ComboStyle) state).borderWidth2 = newStyle;
        stateChanged();
    }

    public int getRightBorderType(){
        return (((ComboStyle) state).arrowSize);
    }

    public synchronized void setRightBorderType(int newStyle){
        ((ComboStyle) state).arrowSize = newStyle;
        stateChanged();
    }

    public int getImagePlacement(){
        return (((ComboStyle) state).iconSize);
    }

    public synchronized void setImagePlacement(int newStyle){
        ((ComboStyle) state).iconSize = newStyle;
        textRenderer.setImagePosition(newStyle);
        stateChanged();
    }

    public int getInternalGap(){
        return (((ComboStyle) state).iconGap);
    }

    public synchronized void setInternalGap(int gap){
        ((ComboStyle) state).iconGap = gap;
        textRenderer.setGap(gap);
        stateChanged();
    }

    public boolean getUseBackgroundUnderImage(){
        return (((ComboStyle) state).filled);
    }

    public synchronized void setUseBackgroundUnderImage(boolean newBool){
        ((ComboStyle) state).filled = newBool;
        stateChanged();
    }

    // BORDER COLORS ARE HERE

    public Color getTopBorderColor()
    {
        // With no color set, top and left default to the background darkened and bottom and right
        // to it brightened, so the top-left edges come out darker.
        if (((ComboStyle) state).highlightColor != null)
           return(((ComboStyle) state).highlightColor);
        else
            return(getBackground().darker());
    }
   
    public synchronized void setTopBorderColor(Color newColor)
    {
        ((ComboStyle) state).highlightColor = newColor;
        stateChanged();
    }

    public Color getLeftBorderColor()
    {
        if (((ComboStyle) state).textColor != null)
           return(((ComboStyle) state).textColor);
        else
            return(getBackground().darker());
    }
   
    public synchronized void setLeftBorderColor(Color newColor)
    {
        ((ComboStyle) state).textColor = newColor;
        stateChanged();
    }

    public Color getBottomBorderColor()
    {
        if (((ComboStyle) state).borderColor2 != null)
           return(((ComboStyle) state).borderColor2);
        else
            return(getBackground().brighter());
    }
   
    public synchronized void setBottomBorderColor(Color newColor)
    {
        ((ComboStyle) state).borderColor2 = newColor;
        stateChanged();
    }

    public Color getRightBorderColor()
    {
        if (((ComboStyle) state).arrowColor != null)
           return(((ComboStyle) state).arrowColor);
        else
            return(getBackground().brighter());
    }
   
    public synchronized void setRightBorderColor(Color newColor)
    {
        ((ComboStyle) state).arrowColor = newColor;
        stateChanged();
    }

    /**
     * Holds one of EDIT_EXCEL, EDIT_STANDARD or EDIT_IN_TREE in ComboStyle.selectedIndex.
     */
    public int getEditMode()
    {
        return(((ComboStyle) state).selectedIndex);
    }

    /**
     * Not validated and no stateChanged. The new mode takes effect at the next key, mouse press or
     * layout.
     */
    public synchronized void setEditMode(int newMode)
    {
        ((ComboStyle) state).selectedIndex = newMode;
    }

    /**
     * Set by draw on every paint while focused, and compared with the current bounds by
     * preProcessInputEvent in EDIT_IN_TREE. Null until the first focused paint, which makes that
     * comparison fail.
     */
    private Rectangle lastFocusBounds;

    /**
     * Only a loss of focus during an edit matters. validateEdit commits the editor value, then an
     * end is requested. Gaining focus does nothing.
     */
    public void setSiteFocus(boolean isFocus)
    {
        if (editing)
        {
            if (!isFocus)
            {
                this.validateEdit();
                this.requestEndEdit();
            }
        }
    }

    /**
     * After the superclass switch, rebuilds the renderer's text, font, image, alignment,
     * placement, gap, style and truncation from the current properties. useVirtualState does the
     * same.
     */
    public synchronized void useRealizedState(){
        super.useRealizedState();
        textRenderer.configure(getDisplayText(), getFont(), getItemImage(), getAlignment(), getImagePlacement(), getInternalGap(), 
            getDrawingStyle());
        textRenderer.setTruncateText(getUseEllipses());
    }
                        
    public synchronized void useVirtualState(){
        super.useVirtualState();
        textRenderer.configure(getDisplayText(), getFont(), getItemImage(), getAlignment(), getImagePlacement(), getInternalGap(), 
            getDrawingStyle());
        textRenderer.setTruncateText(getUseEllipses());
    }

    /**
     * Does nothing when not virtual. The editor is loaded from the control value, laid out, shown
     * and activated, and only then does editing become true.
     */
    public synchronized void startEdit()
    {
        // We don't support this at runtime. 
        if (!isVirtual())
            return;

        //
        // Make sure contained editor panel is visible.
        //
        editorPanel.setVisible(true);

        //
        // Set the editor value.
        //
        setEditorValue(getControlValue());

        // layout places the panel and editor over the text area before activateEditor runs.
        layout();
        editorPanel.setVisible(true);
    
        //
        // Query the derived class to get it to activate the editor.
        //
        activateEditor();

        //
        // Make internal component visible
        //
        editorComponent.setVisible(true);
        
        //
        // We are now editing
        //
        editing = true;
    }

    /**
     * Re-entry guard: if commitEdit's action event leads back into validateEdit, the inner call
     * returns without committing.
     */
    private boolean validating = false;

    /**
     * Commits only when virtual and not already validating. commitEdit itself does nothing unless
     * an edit is open.
     */
    public void validateEdit()
    {
        if ((!validating) && isVirtual())
        {
            validating = true;
            commitEdit();
            validating = false;
        }
    }

    /**
     * Hides the panel and clears editing without reading the editor, so editor changes are dropped
     * unless commitEdit ran first, as it does on Tab, Enter or focus loss. Does nothing when not
     * virtual.
     */
    public synchronized void endEdit()
    {
        // We don't support this at runtime. 
        if (!isVirtual())
            return;

        editorPanel.setVisible(false);

        editing = false;
    }

    /**
     * While editing, the panel follows this control's visibility, and it is laid out again before
     * being shown so that it matches the current bounds.
     */
    public synchronized void setVisible(boolean visible)
    {
        if (editing)
        {
            if (visible)
                layout();
            editorPanel.setVisible(visible);
        }

        super.setVisible(visible);
    }

    /**
     * Refreshes the renderer bounds, then places the panel and editor. When virtual, the panel
     * starts from getBounds, is inset by the renderer's content x and several ComboStyle sizes
     * plus one pixel per bordered side, and the editor inside it depends on the toolkit type, edit
     * mode and Java vendor. When not virtual, it uses the branch at the end.
     */
    public synchronized void layout(){
        updateTextBounds();

        if (isVirtual())
        {
            Rectangle myBounds = getBounds();
            ComboStyle style = (ComboStyle) state;
            int sideBuffer = textRenderer.getContentX();

            // The left edge moves by the content x and the top by maxVisible. The width shrinks by
            // rows+itemHeight and the height by maxVisible+padding. Bounds (10,10,100,20) with
            // content x 4, maxVisible 2, rows 3, itemHeight 1 and padding 2 give (14,12,96,16).
            myBounds.x += sideBuffer;
            myBounds.y += style.maxVisible;

            myBounds.width -= (style.rows + style.itemHeight);

            myBounds.height -= (style.maxVisible + style.padding);

            // Any side type other than BORDER_NONE costs one pixel here. Left and top borders turn
            // (14,12,96,16) into (15,13,95,15).
            if (getLeftBorderType() != BORDER_NONE)
            {
                myBounds.x++;
                myBounds.width--;
            }
            if (getRightBorderType() != BORDER_NONE)
            {
                myBounds.width--;
            }
            if (getTopBorderType() != BORDER_NONE)
            {
                myBounds.y++;
                myBounds.height--;
            }
            if (getBottomBorderType() != BORDER_NONE)
            {
                myBounds.height--;
            }
            editorPanel.setBounds(myBounds.x, myBounds.y, myBounds.width, myBounds.height);

            // When getToolkitType returns 1, an editor taller than the panel is extended equally
            // above and below and 3 pixels past each side. A panel height of 16 with a preferred
            // height of 22 gives a difference of 3 and editor bounds (-3,-3,w+6,22). An odd
            // difference loses a pixel to integer division.
            if (NdUtil.getToolkitType() == 1)
            {
                //
                // Pass the bounds of this panel over to the editor component.
                //
                Dimension prefSize = editorComponent.preferredSize();
                if (prefSize.height > myBounds.height)
                {
                    int diffInSizes = (prefSize.height - myBounds.height)/2;
                    editorComponent.setBounds(-3, -diffInSizes, myBounds.width + 6, myBounds.height + 2*diffInSizes);
                }
                else
                {
                    editorComponent.setBounds(0, 0, myBounds.width, myBounds.height);
                }
            }
            else
            {
                // EDIT_EXCEL and EDIT_IN_TREE get the same oversized editor bounds, and
                // EDIT_STANDARD takes the branch below.
                if (getEditMode() == EDIT_EXCEL)
                {
                    //
                    // Make the control slightly bigger than the containing panel so that its borders are hidden.
                    //
                    editorComponent.setBounds(-2, -2, myBounds.width + 4, myBounds.height + 4);
                }
                else if ( getEditMode() == EDIT_IN_TREE )
                {
                    editorComponent.setBounds(-2, -2, myBounds.width + 4, myBounds.height + 4);
                }
                else
                {
                    // With Apple's Java, the editor keeps its preferred height and widens to its
                    // preferred width when that is larger. The panel is positioned from
                    // getLocation rather than the adjusted myBounds, raised by half the height
                    // difference: a panel height of 16 with a preferred height of 22 moves it up
                    // 3.
                    if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE)
                    {
                        Point editorPanelLocation = getLocation();

                        Dimension prefSize = editorComponent.preferredSize();
                        int diffInSizes = (prefSize.height - myBounds.height)/2;
                        if (prefSize.width > myBounds.width)
                        {
                            // show the whole field
                            myBounds.width = prefSize.width;
                        }
                        editorComponent.setBounds(0, 0, myBounds.width, prefSize.height);
                        editorPanel.setBounds(editorPanelLocation.x, editorPanelLocation.y - diffInSizes, myBounds.width, prefSize.height);
                    }
                    else
                    {
                        editorComponent.setBounds(0, 0, myBounds.width, myBounds.height);
                    }
                }
            }
        }
        else
        {
            // When not virtual, the panel is a child of this control and, when editable, spans
            // the control from the content x to its right edge.
            Rectangle rect = getBounds();

            if (isEditable())
            {
                // Panel and editor start at the renderer's content x and fill the remaining width
                // and the full height in this control's coordinates.
                int contentX = textRenderer.getContentX();
                editorPanel.setBounds(contentX, 0, rect.width - contentX, rect.height);
                editorComponent.setBounds(0, 0, rect.width - contentX, rect.height);
            }
            else
            {
                editorPanel.setBounds(rect.x, rect.y, rect.width, rect.height);
                //
                // Make the control slightly bigger than the containing panel so that its borders are hidden.
                //
                editorComponent.setBounds(-2, -2, rect.width + 4, rect.height + 4);
            }
        }
        editorPanel.validate();
    }

    public boolean isFocusTraversable()
    {
        if (isVirtual())
            return(true);
        else
            return(isEditable());
    }

    /**
     * Computes the renderer area in this control's own coordinates. The size minus the margins is
     * reduced further by the shadow thickness on every side, or by one pixel per LINE or DASH
     * border. A 100x20 control with margins of 2 and shadow 3 gives (5,5,90,10). layout and draw
     * both call this first.
     */
    private void updateTextBounds(){
        Rectangle bounds = new Rectangle(getSize());
        Insets margins = getMargins();
        Rectangle newBounds = new Rectangle(bounds.x + margins.left, bounds.y + margins.top, bounds.width - margins.left - margins.right, bounds.height - margins.top - margins.bottom);

        if (getShowShadow())
        {
            int shadowSize = getShadowBorderThickness();
            newBounds.x += shadowSize;
            newBounds.width -= (2*shadowSize);
            newBounds.y += shadowSize;
            newBounds.height -= (2*shadowSize);
        }
        else
            insetForBorders(newBounds);
        textRenderer.setFont(getFont());
        textRenderer.setBounds(newBounds);
    }

    /**
     * Paints in order: background, then shadow or side borders, then text and image, then the
     * focus marquee, all from this control's local size. While the control is in a selection, the
     * select colors replace the normal ones.
     */
    public synchronized void draw(Graphics gc, Rectangle clipRect){
        Rectangle bounds = new Rectangle(getSize());
        updateTextBounds();

        Color useBackColor, useForeColor;

        if (isControlInSelection())
        {
            useBackColor = getSelectBackground();
            useForeColor = getSelectForeground();
        }
        else
        {
            useBackColor = getBackground();
            useForeColor = getForeground();
        }

        // When false, only the renderer's content rectangle is filled. When true, the whole
        // control is filled.
        if (!getUseBackgroundUnderImage())
        {
            gc.setColor(useBackColor);
            gc.fillRect(textRenderer.getContentX(), textRenderer.getContentY(), textRenderer.getTextWidth(), textRenderer.getTextHeight());
        }
        else
        {
            gc.setColor(useBackColor);
            gc.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        //
        // Shadow border; without a set color, an ancestor's background is used.
        //
        if (getShowShadow()){
            int shadowStyle = getShadowBorderStyle();
            Color shadowColor = getShadowBorderColor();
            // With no shadow color set, walks up from this control to the first non-null
            // background and darkens it when the style is 0. A color set explicitly is used as it
            // is.
            Container parent = this;

            while (shadowColor == null){
                shadowColor = parent.getBackground();
                parent = parent.getParent();
                if ((shadowColor != null) && (shadowStyle == 0))
                    shadowColor = shadowColor.darker();
            }
            drawBorder(gc, bounds, shadowStyle, getShadowBorderThickness(), shadowColor);
        }
        else
            drawBorders(gc, bounds);
        
        //
        // Draw the text onto the control
        //
        gc.setColor(useForeColor);
        textRenderer.paint(gc);
        // 0: no marquee, 1: around the content, 2: around the whole control
        int marquee = 0;
        // Each focused paint records the bounds that preProcessInputEvent later checks. The
        // marquee hugs the content only when both text and image are set.
        if (isControlInFocus()){
            marquee = ((getItemText() != null) && getItemImage() != null) ? 1 : 2;
            lastFocusBounds = getBounds();
        }
        if (marquee == 1)
        {
            drawMarquee(gc, textRenderer.getContentX(), textRenderer.getContentY(), textRenderer.getTextWidth(), textRenderer.getTextHeight(), useForeColor, useBackColor);
        }
        else 
            if (marquee != 0)
            {
                drawMarquee(gc, bounds.x, bounds.y, bounds.width, bounds.height, useForeColor, useBackColor);
            }
    }

    /**
     * Moves the editor panel out of this control into the container from getContainer and hides it
     * until startEdit shows it. The virtual branch of layout then places it from this control's
     * getBounds.
     */
    synchronized void attachToContainer(Container container)
    {
        super.attachToContainer(container);
        remove(editorPanel);
        this.getContainer().add(editorPanel);
        editorPanel.setVisible(false);
    }
}
