/*
 * Declares what a content provider may do to the document behind it: read a range or all of the
 * content, replace or insert text, check whether a range may be edited, and report status.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.NdTextContent;

/**
 * Provides wrapper document methods to the content provider.
 */
public interface TextEditingTarget {
	public NdTextContent getContentRange(int offset, int length);
	public NdTextContent getContent();
	public void replaceContent(int offset, int length, NdTextContent contents, int cursorPosition);
	public void insertText(String text, int offset);
	public boolean isRangeEditable(int offset, int length);
	public void setStatus(String message);
	public void setTag(Object tag);
	public NdTextEditorKit getEditorKit2();
	public boolean isNavigable();
}
