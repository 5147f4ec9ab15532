/*
 * Static helpers that turn menu-accelerator key presses into select-all and clipboard operations.
 * Both methods ignore events that are already consumed, that target a disabled component, that are
 * not KEY_PRESSED, or that lack the accelerator modifier. An event is consumed only when its
 * operation took effect, so unhandled keys keep propagating.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdSelectable;
import com.quarilix.ui.util.NdToolkit;
import com.quarilix.ui.util.NdTransferableContainer;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

public class NdTextUtil {

	public static void processSelectableKeyEvents(
		KeyEvent e, Component component, NdSelectable selectable)
	{
		if (e.isConsumed()) return;
		else if (!component.isEnabled()) return;
		else if (e.getID() != KeyEvent.KEY_PRESSED) return;
		else if (!NdToolkit.isMenuAcceleratorEvent(
			component.getToolkit(), e)) return;
		else switch (e.getKeyCode()) {
		// Select-all applies only when the target is selectable; otherwise the event stays
		// unconsumed.
		case KeyEvent.VK_A:
			if (selectable.isSelectable()) {
				selectable.selectAll();
				e.consume();
			}
			break;
		default: break;
		}
	}

	public static void processTransferableKeyEvents(
		KeyEvent e, Component component,
		NdTransferableContainer transferableContainer, Clipboard clipboard,
		ClipboardOwner clipboardOwner)
	{
		if (e.isConsumed()) return;
		else if (!component.isEnabled()) return;
		else if (e.getID() != KeyEvent.KEY_PRESSED) return;
		else if (!NdToolkit.isMenuAcceleratorEvent(
			component.getToolkit(), e)) return;
		else switch (e.getKeyCode()) {
		// The clipboard is read with the container as requestor, and the event is consumed only if
		// the container accepted the data.
		case KeyEvent.VK_V:
			Transferable pastedData = clipboard.getContents(
				transferableContainer);
			if (pastedData != null) {
				if (transferableContainer.pasteFromTransferable(pastedData))
					e.consume();
			}
			break;
		case KeyEvent.VK_X:
			// Cut and copy put the container's Transferable on the clipboard under clipboardOwner.
			// A null result leaves both the clipboard and the event untouched.
			Transferable cutData = transferableContainer.cutToTransferable();
			if (cutData != null) {
				clipboard.setContents(cutData, clipboardOwner);
				e.consume();
			}
			break;
		case KeyEvent.VK_C:
			Transferable copiedData =
				transferableContainer.copyToTransferable();
			if (copiedData != null) {
				clipboard.setContents(copiedData, clipboardOwner);
				e.consume();
			}
			break;
		default: break;
		}
	}

}
