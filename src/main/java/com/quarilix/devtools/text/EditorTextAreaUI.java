/*
 * Plugs the tag editor into a Swing text area: the given kit is returned for every component, each
 * element is rendered by a HighlightPlainView built with that kit, and new carets are TagCarets.
 */
package com.quarilix.devtools.text;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Caret;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * Text area UI that always uses the given editor kit and
 * supplies tag-aware views and caret.
 */
public class EditorTextAreaUI extends BasicTextAreaUI {
	private NdTextEditorKit editorKit;

	public EditorTextAreaUI(NdTextEditorKit editorKit) {
		this.editorKit = editorKit;
	}

	@Override
	public EditorKit getEditorKit(JTextComponent t) {
		return editorKit;
	}

	@Override
	public View create(Element elem) {
		return new HighlightPlainView(elem, editorKit);
	}

	@Override
	public Caret createCaret() {
		return new TagCaret();
	}

	/**
	 * Reads the blink rate from the look-and-feel defaults under this UI's property prefix,
	 * falling back to 0 when the entry is missing or is not an Integer.
	 */
	public int getCaretBlinkRate() {
		Object blinkRate = UIManager.get(getPropertyPrefix() + ".caretBlinkRate");
		if (blinkRate instanceof Integer)
			return ((Integer) blinkRate).intValue();
		return 0;
	}
}
