/*
 * An NdArray whose equality is checked element by element, with each element treated as an
 * NdTextContent.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdArray;

public class TextContentArray extends NdArray {
	public TextContentArray() {
		super();
	}
	@Override
	public boolean equals(Object o) {
		if (o instanceof TextContentArray) {
			TextContentArray a = (TextContentArray)o;
			int count = a.count();
			// Arrays with different counts are unequal; with equal counts, every pair at the same
			// index must match.
			if (count() == count) {
				for (int i = 0; i < count; i++) {
					if (!((NdTextContent)get(i)).equals((NdTextContent)a.get(i)))
						return false;
				}
				return true;
			}
		}
		return false;
	}
}
