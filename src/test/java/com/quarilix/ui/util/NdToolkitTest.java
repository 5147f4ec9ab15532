/*
 * Sets the menu accelerator mask that NdToolkit reports for the toolkit to the meta key. It then
 * checks that pressing C with the meta modifier counts as a menu accelerator event, and restores
 * the earlier mask afterwards.
 */
package com.quarilix.ui.util;

import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class NdToolkitTest
{
    /** Where menu shortcuts use the meta key, Meta+C is an accelerator event. */
    @Test
    public void aMetaShortcutIsAnAccelerator()
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The old mask is saved so the finally block can restore it; the default toolkit is shared
        // by the whole JVM.
        int mask = NdToolkit.getMenuAcceleratorKeyMask(toolkit);
        NdToolkit.setMenuAcceleratorKeyMask(toolkit, InputEvent.META_MASK);
        try {
            // The Button only serves as the event's source; the event is a key press of VK_C with
            // META_MASK as its modifiers.
            assertTrue(NdToolkit.isMenuAcceleratorEvent(toolkit, new KeyEvent(new Button(),
                KeyEvent.KEY_PRESSED, 0, InputEvent.META_MASK, KeyEvent.VK_C, 'c')));
        } finally {
            NdToolkit.setMenuAcceleratorKeyMask(toolkit, mask);
        }
    }
}
