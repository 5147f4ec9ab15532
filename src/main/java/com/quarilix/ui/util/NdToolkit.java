package com.quarilix.ui.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

/**
 * This convenient class provides toolkit related functions that AWT Toolkit
 * doesn't have.
 *
 */
public class NdToolkit {

    /**
     * Constructor.
     * Note that we don't want anyone to create instances of this class hence
     * the private modifiers.
     */
    private NdToolkit() {
    }

    /**
     * Tells if the given input event is an accelerator event.
     * @param toolkit the toolkit this is for, usually Toolkit.getDefaultToolkit()
     * @param inputEvent the input event to be checked
     */
    public static boolean isMenuAcceleratorEvent(Toolkit toolkit, InputEvent inputEvent) {
        boolean result = false;

        // shift, meta, alt and button 1 are omitted from the test unless part of the accelerator mask
        if ((inputEvent.getModifiers() & ~InputEvent.SHIFT_MASK &
            ~((InputEvent.META_MASK | InputEvent.ALT_MASK | InputEvent.BUTTON1_MASK) & ~getMenuAcceleratorKeyMask(toolkit)))
            == getMenuAcceleratorKeyMask(toolkit)) {
            result = true;
        }

        return result;
    }

    /**
     * Returns the accelerator key mask in use, just like
     * getMenuShortcutKeyMask() in Toolkit class, the mask is cached per toolkit.
     * @param toolkit the toolkit this is for, usually Toolkit.getDefaultToolkit()
     * @return the key mask that is used by menu accelerators.
     */
    public static int getMenuAcceleratorKeyMask(Toolkit toolkit) {
        // Cached per toolkit instance; the first lookup stores the toolkit's shortcut mask, and
        // setMenuAcceleratorKeyMask replaces it. Hashtable rejects a null toolkit with
        // NullPointerException.
        Integer keyMask = (Integer) menuAcceleratorKeyMasks.get(toolkit);

        if (keyMask == null) {
            keyMask = new Integer(toolkit.getMenuShortcutKeyMask());

            menuAcceleratorKeyMasks.put(toolkit, keyMask);
        }

        return keyMask.intValue();
    }

    /**
     * Set the menu accelerator key mask for the given toolkit.
     * @param toolkit The toolkit this key mask is relevant to.
     * @param keyMask The key mask.
     */
    public static void setMenuAcceleratorKeyMask(Toolkit toolkit, int keyMask) {
        // replace the mask if there is already one for this toolkit
        if (menuAcceleratorKeyMasks.contains(toolkit)) {
            menuAcceleratorKeyMasks.remove(toolkit);
        }

        Integer mask = new Integer(keyMask);

        // put replaces any earlier mask for this toolkit.
        menuAcceleratorKeyMasks.put(toolkit, mask);
    }

    /**
     * Returns the system clipboard for the given toolkit, a cache is used
     * for the clipboards, so the same clipboard will always be returned
     * for one instance of Toolkit.
     * @param toolkit the toolkit this is for, usually Toolkit.getDefaultToolkit()
     * @return the system clipboard
     */
    public static Clipboard getSystemClipboard(Toolkit toolkit) {
        // One clipboard per toolkit, so repeated calls return the same object.
        Clipboard clipboard = (Clipboard) systemClipboards.get(toolkit);

        if (clipboard == null) {
            String clipboardName = NdStrings.formatOne("NDCachedSystemClipboard", toolkit.getClass()
                                                                                         .toString());

            Clipboard systemClipboard = null;

            try {
                // Access may be denied; the exception is swallowed and a local clipboard is used
                // instead.
                systemClipboard = toolkit.getSystemClipboard();
            } catch (SecurityException e) {
            }

            if (systemClipboard != null) {
                // wrap the system clipboard in a caching clipboard
                clipboard = new NdClipboardCache(clipboardName, systemClipboard);
            }

            // Falls back to a private Clipboard with the same name, so callers always get a
            // non-null clipboard.
            if (clipboard == null) {
                clipboard = new Clipboard(clipboardName);
            }

            systemClipboards.put(toolkit, clipboard);
        }

        return clipboard;
    }

    /**
     * Tells if the given keyboard event is a focus next keyboard event (CTRL+RIGHT,
     * shift is ignored).
     * @param toolkit the toolkit this is for, usually Toolkit.getDefaultToolkit()
     * @param keyboardEvent the keyboard to be checked
     */
    public static boolean isFocusNextKeyEvent(Toolkit toolkit, KeyEvent keyboardEvent) {
        boolean result = false;

        // Ctrl must be the only modifier apart from shift; Ctrl+Shift gives 3 & ~1 = 2 and
        // matches, Ctrl+Alt gives 10 and does not.
        if ((keyboardEvent.getID() == KeyEvent.KEY_PRESSED) &&
                (keyboardEvent.getKeyCode() == KeyEvent.VK_RIGHT) &&
                ((keyboardEvent.getModifiers() & ~InputEvent.SHIFT_MASK) == InputEvent.CTRL_MASK)) {
            result = true;
        }

        return result;
    }

    /**
     * Tells if the given keyboard event is a focus previous keyboard event (CTRL+LEFT,
     * shift is ignored).
     * @param toolkit  the toolkit this is for, usually Toolkit.getDefaultToolkit()
     * @param keyboardEvent the keyboard to be checked
     */
    public static boolean isFocusPreviousKeyEvent(Toolkit toolkit, KeyEvent keyboardEvent) {
        boolean result = false;

        // Same modifier rule as isFocusNextKeyEvent, for the left arrow.
        if ((keyboardEvent.getID() == KeyEvent.KEY_PRESSED) &&
                (keyboardEvent.getKeyCode() == KeyEvent.VK_LEFT) &&
                ((keyboardEvent.getModifiers() & ~InputEvent.SHIFT_MASK) == InputEvent.CTRL_MASK)) {
            result = true;
        }

        return result;
    }

    /**
     * This hashtable is a map between toolkit and the accelerator key mask.
     */
    private static Hashtable menuAcceleratorKeyMasks = new Hashtable();


    /**
     * This hashtable is a map between toolkits and the system clipboard.
     */
    private static Hashtable systemClipboards = new Hashtable();
}
