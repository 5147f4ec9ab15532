/*
 * Connects a SyntaxDocument to the text cache of an advisor builder context, converting tag runs
 * to edits and back, and collects the runs of rectangle unpaired tags lying between a run's two
 * tags. setContext must be called before either conversion, because both go through the stored
 * context.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

/**
 * Document that converts between tags and text operations
 * through the advisor builder context.
 */
public class AdvisorTagLookup extends SyntaxDocument {
	private NdAdvisorBuilderContext context;

	public void setContext(NdAdvisorBuilderContext context) {
		this.context = context;
	}

	@Override
	public NdTextEdit convertTag(TagRun run, int offset) {
		return context.getTextCache().createTextOp(run, offset);
	}
	@Override
	public TagRun createTag(NdTextEdit op, SyntaxDocument doc, int offset) {
		return context.getTextCache().createTag(op, doc, offset);
	}
	/**
	 * Scans the tag sequence strictly between the parent's first and last tags and skips whatever
	 * an arrow tag encloses. It returns null, not an empty array, when no child is found.
	 */
	TagRun[] getChildTags(TagRun parent) {
		NdBaseObject.advAssert(parent.hasTwoTags());
		TagList tagSequence = getTagSequence();
		int startIdx = tagSequence.lookup(parent.getFirstTag());
        int endIdx = tagSequence.lookup(parent.getLastTag());
		// The pre-increment both sizes the vector and moves the loop start just past the parent's
		// opening tag.
		Vector v = new Vector(endIdx - ++startIdx);
		for (int i = startIdx; i < endIdx; i++) {
			TextTag tag = tagSequence.getTag2(i);
			if (tag instanceof RectUnpairedTag) {
				v.addElement(tag.getTag());
				continue;
			}
            // Skip everything nested inside an arrow tag
            if (tag instanceof ArrowOpenTagView) {
                i = tagSequence.lookup(tag.getTag().getLastTag());
            }
		}
		TagRun[] children = null;
		if (!v.isEmpty()) {
			children = new TagRun[v.size()];
			v.copyInto(children);
		}
		return children;
	}
}
