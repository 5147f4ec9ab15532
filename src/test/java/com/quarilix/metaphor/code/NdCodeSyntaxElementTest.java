/*
 * Checks the pipe-separated string form of syntax elements. An error written by toString reads
 * back unchanged even when its message holds a pipe or a backslash. A completion string splits
 * into text, label and annotation, and an element's offsets move together.
 */
package com.quarilix.metaphor.code;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NdCodeSyntaxElementTest {

	@Test
	public void serializedFormKeepsEscapedSeparators() {
		NdCodeSyntaxError error = new NdCodeSyntaxError(4, 9, "expected | or \\");
		NdCodeSyntaxError read = new NdCodeSyntaxError(error.toString());
		assertEquals(4, read.getStartOffset());
		assertEquals(9, read.getEndOffset());
		assertEquals("expected | or \\", read.getMessage());

		// An empty trailing field reads back as a null annotation.
		NdCodeSyntaxCompletion completion = new NdCodeSyntaxCompletion("customer|name|property||");
		assertEquals("customer", completion.getText());
		assertEquals("name", completion.getLabel());
		assertEquals(null, completion.getAnnotation());
	}

	@Test
	public void offsetsMoveWhenTextBeforeThemChanges() {
		NdCodeSyntaxElement element = new NdCodeSyntaxElement("10|15|keyword");
		// With these arguments both offsets move by 3: 10 becomes 13 and 15 becomes 18.
		element.offsetIndexes(3, 3);
		assertEquals(13, element.getStartOffset());
		assertEquals(18, element.getEndOffset());
		assertEquals("keyword", element.getCategory());
	}
}
