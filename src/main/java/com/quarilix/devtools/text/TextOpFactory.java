/*
 * Builds NdTextEdit operations through one TextEditContext created in the constructor, and turns
 * edits back into tag runs whose views are chosen by edit type. Every creation path, the aliases
 * included, ends in registry.createEdit with an optional range array. createTag works in the
 * reverse direction and pairs an open view with a close view when the type has one.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.AttributeSetHolder;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.TextEditContext;
import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.template.metaphor.util.text.TextParams;
import com.quarilix.util.NdClassLoadingContextProvider;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdNotImplementedYetException;

public class TextOpFactory implements AttributeKeyed, NdInnovatorConstants {
	private final TextEditContext registry;
	public TextOpFactory(NdClassLoadingContextProvider cw) {
		registry = new TextEditContext(new PixelPaddingProvider(cw));
	}
	public NdTextEdit createOpWithArray(int type, TextParams p, int[] rngs) {
		return registry.createEdit(type, p, rngs);
	}
	/**
	 * Passes a null range array; createSimpleOp also passes null parameters.
	 */
	public NdTextEdit createOp(int type, TextParams p) {
		return createOpWithArray(type, p, null);
	}
	public NdTextEdit createOpWithValue(int type, TextParams p, int v) {
		return registry.createEdit(type, p, new int[] { v });    
	}
	public NdTextEdit createOpWithValues(int type, TextParams p, int v1, int v2) {
		return registry.createEdit(type, p, new int[] { v1, v2 });    
	}
	public NdTextEdit createOpByName(String name, TextParams p) {
		int type = TextEditContext.typeForName(name);
		return createOp(type, p);
	}
	public NdTextEdit createSimpleOp(int type) {
		return createOp(type, null);
	}
	/**
	 * Takes the run's relative starts for y, uses the run's getIndex value as the edit type, and
	 * copies the run's transformer onto the new edit.
	 */
	public NdTextEdit createTextOp(TagRun t, int y) {
		int[] rng = t.getRelativeStarts(y);
		NdTextEdit op = createSimpleOp(t.getIndex());
		op.setTransformer(t.getTransformer());
		op.setRelativeStarts(rng);
		return op;
	}
	// The callers name the factory methods in several ways; these map each name to the above.
	public NdTextEdit createOperator(int type) {
		return createSimpleOp(type);
	}
	public NdTextEdit getTextEdit(int type) {
		return createSimpleOp(type);
	}
	/** An edit of the type; callers read its display name. */
	public NdTextEdit getAttributeDescriptor(int type) {
		return createSimpleOp(type);
	}
	public NdTextEdit createEdit(int type, com.quarilix.ide.text.ParameterMap p) {
		return createOp(type, p);
	}
	/** An edit of the type at the offset v. */
	public NdTextEdit createEdit(int type, com.quarilix.ide.text.ParameterMap p, int v) {
		return createOpWithValue(type, p, v);
	}
	public NdTextEdit createTextEdit(int type, com.quarilix.ide.text.ParameterMap p) {
		return createOp(type, p);
	}
	public NdTextEdit createBlockEdit(int type, com.quarilix.ide.text.ParameterMap p) {
		return createOp(type, p);
	}
	public NdTextEdit createOperatorWithAttributes(int type, com.quarilix.ide.text.AttributeSetHolder attributes) {
		// The holder's attribute map serves as the edit's parameters.
		return createOp(type, attributes.getAttributeMap());
	}
	public NdTextEdit createEditForRun(TagRun t, int y) {
		return createTextOp(t, y);
	}
	public NdTextEdit createOperatorForToken(TagRun t, int y) {
		return createTextOp(t, y);
	}
	public NdTextEdit getTextEdit(TagRun t, int y) {
		return createTextOp(t, y);
	}
	/**
	 * Each view is placed at startOffset plus the edit's own offset for that view. With
	 * startOffset 100, open offset 0 and length 5, and close offset 20 and length 6, the views
	 * cover 100 to 104 and 120 to 125. Types without a close view get a run with one view.
	 */
	public TagRun createTag(NdTextEdit op, SyntaxDocument doc, int startOffset) {
		AttributeSetHolder set = op.getAttributes();
		TagRun tag = new TagRun(op.getType(), set, doc);
		TextTag b1 = createOpenView(op);
		b1.setRange(doc, startOffset + op.getOpenOffset(), op.getOpenLength());
		TextTag b2 = createCloseView(op);
		TextTag[] b;
		if (b2 == null)
			b = new TextTag[] { b1 };
		else {
			b2.setRange(doc, startOffset + op.getCloseOffset(), op.getCloseLength());
			b = new TextTag[] { b1, b2 };
		}
		tag.setTags(b);
		return tag;
	}
	/**
	 * Each type from 2 to 14 has an open view; 2 and 14 share PlainTagView, and 10 and 11 share
	 * RoundedBoxTag. Any other type throws NdNotImplementedYetException, whose message is the
	 * unsupported-type text, the getColon separator and the type.
	 */
	private static TextTag createOpenView(NdTextEdit op) {
		switch (op.getType()) {
			case 2:
				return new PlainTagView();
			case 3:
				return new BracketTagView();
			case 4:
				return new DecoratedTagView();
			case 5:
				return new ArrowOpenTagView();
			case 6:
				return new RectUnpairedTag();
			case 7:
				return new NoteTagPainter();
			case 8:
				return new TableOpenTagView();
			case 9:
				return new OpenTagPainter();
			case 10:
				return new RoundedBoxTag();
			case 11:
				return new RoundedBoxTag();
			case 12:
				return new RoundUnpairedTag();
			case 13:
				return new SpanTagView();
			case 14:
				return new PlainTagView();
			default:
				break;
		}
		throw new NdNotImplementedYetException(
			NdStrings.getString("UnsupportedTextOpType") + NdLocalizedConstants.getColon() + op.getType());
	}
	/**
	 * Only types 3, 4, 5, 8 and 9 have a closing view; null here makes createTag build a run with
	 * one view.
	 */
	private static TextTag createCloseView(NdTextEdit op) {
		switch (op.getType()) {
			case 3:
				return new ComboButtonPainter();
			case 4:
				return new ChevronCloseTag();
			case 5:
				return new CloseTagPainter();
			case 8:
				return new RightArrowCloseTag();
			case 9:
				return new ArrowCloseTag();
			default:
				break;
		}
		return null;
	}
}
