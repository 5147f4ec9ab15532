/*
 * Represents one visible piece of a tag run in a SyntaxDocument: its range, held by two Swing
 * Positions so that it follows edits, and its painting. paint asks the text component for the
 * rectangles at both ends, then calls paintShape and paintDecoration, which subclasses override
 * along with the four color methods. setRange must run before any offset, length or paint call,
 * because the positions start unset.
 */
package com.quarilix.devtools.text;

import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * This object encapsulates the graphical state of the
 * tag; positional data, style data indicating which
 * tag this object represents in the Document, etc.<p>
 * The subclasses implement paintShape() and paintDecoration()
 * in order to provide a tag's unique graphical attributes.
 */
public abstract class TextTag implements NdComparable {
	public static final int LEFT_BIAS = 1;    // "(" bias
	public static final int RIGHT_BIAS = 0;   // ")" bias
	private SyntaxDocument container;
	private Position startPosition;
	private Position endPosition;
	private boolean empty;
	private TagRun tag;  // Tag run this view belongs to
	private boolean selected;
	private int length;
	/**
	 * Also clears the empty flag, so a reused view is measured afresh.
	 */
	public void setRange(SyntaxDocument document, int startOffset, int length) {
		empty = false;
		container = document;
		this.length = length;
		createPositions(startOffset, length);
	}
	/**
	 * Undoes the one-character inset from createPositions: a tag set at 10 with length 5 has
	 * positions 11 and 14, and reports start 10, end 15 and length 5.
	 */
	public int getStartOffset() {
		return startPosition.getOffset() - 1;
	}
	public int getEndOffset() {
		return endPosition.getOffset() + 1;
	}
	public int getLength() {
		return getEndOffset() - getStartOffset();
	}
	public void invalidate() {
		empty = true; // Mark this tag as empty
	}
	public boolean isEmpty() {
		// Once true, the flag stays set until setRange; otherwise the tag is empty when its two
		// positions have met, as when the text between them was deleted.
		if (!empty)
            empty = (endPosition.getOffset() == startPosition.getOffset());
		return empty;
	}
    protected void markDirty() {
	}
	public void setText(String text) {
		// The start is captured before replaceText removes the text the positions sit in.
		int start = getStartOffset();
		container.replaceText(start, getLength(), text);
		createPositions(start, text.length());
        // Tells subclasses that cache shapes to rebuild them on the next paint.
        markDirty();
	}
	void setTag(TagRun tag) {
		this.tag = tag;
	}
	public TagRun getTag() {
		return tag;
	}
    /**
     * For a tag spanning 10 to 15, offset 10 is inside only with RIGHT_BIAS, and 15 is outside
     * under either bias.
     */
    public boolean contains(int offset, int bias) {
        if (bias == LEFT_BIAS)
            return offset > getStartOffset() && offset < getEndOffset();
        return offset >= getStartOffset() && offset < getEndOffset();
    }
	@Override
	public int compareTo(NdComparable o) {
		if (o instanceof TextTag) {
			TextTag tag = (TextTag)o;
			if (tag.getStartOffset() < getStartOffset())
				return 1;
			if (tag.getStartOffset() > getStartOffset())
				return -1;
			if (tag.getEndOffset() < getEndOffset())
				return 1;
			if (tag.getEndOffset() > getEndOffset())
				return -1;
			return 0;
		}
		return -1;
	}
	protected int getRenderStart(boolean selected) {
		return getStartOffset();
	}
	protected int getRenderEnd(boolean selected) {
		return getEndOffset();
	}
	protected abstract Color getBackgroundColor();
	protected abstract Color getForegroundColor();
	protected abstract Color getBorderColor();
	protected abstract Color getHighlightColor();
	public Color getColor() {
		return getForegroundColor();
	}
	protected Color getSelectedColor() {
		return EditorColors.selectionDark;
	}
	public Color getAccentColor() {
		return getHighlightColor();
	}
	protected void paintDecoration(Graphics g, Rectangle r, boolean selected) {
	}
	protected void paintShape(Graphics g, Rectangle r, boolean selected) {
	}
	public void paint(Graphics g, JTextComponent textComp, boolean selected) {
		Rectangle r1;
		try {
			// The union of the rectangles at both ends is the area the shape is drawn in; the
			// shape is painted first so the decoration lands on top.
			r1 = textComp.modelToView(getStartOffset());
            Rectangle r2 = textComp.modelToView(getEndOffset());
			r1.add(r2);
		}
		catch(javax.swing.text.BadLocationException e) {
			throw NdBaseObject.internalError("Unexpected Bad Location encountered in NdDocument");
		}
        paintShape(g, r1, selected);
        paintDecoration(g, r1, selected);
	}
	private void createPositions(int startOffset, int length) {
		int docLength = container.getLength();
		// Positions sit one character inside the tag's bounds
		int p1 = startOffset + 1;
		int p2 = startOffset + length - 1;
		// An end position past the document is clamped to the document's length.
		if (p2 > docLength)
			p2 = docLength;
		try {
			startPosition = container.createPosition(p1);
			endPosition = container.createPosition(p2);
		}
		catch(javax.swing.text.BadLocationException e) {
			throw NdBaseObject.internalError("Unexpected Bad Location encountered in NdDocument");
		}
	}
	/**
	 * Placeholder for unclosed (open) tags.
	 */
	public interface OpenTag {
	}

	/**
	 * Placeholder for unopened (closing) tags.
	 */
	public interface CloseTag {
	}

	/**
	 * Placeholder for standalone tags.
	 */
	public interface UnPairedTag {
	}
}
