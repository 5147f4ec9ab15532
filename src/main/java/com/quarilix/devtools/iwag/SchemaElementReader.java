package com.quarilix.devtools.iwag;

import com.quarilix.template.repository.NdRomSchemaElement;

import java.io.IOException;
import java.util.Vector;

/**
 * Reads schema elements and returns them in a <code>Vector</code>.
 */
public interface SchemaElementReader {

	/**
	 * Read the schema elements and return the result as a Vector.
	 *
	 * @param elementType the element type
	 * @param ids the schema elements identifying the items to read.
	 * @return Vector the vector that will hold the list of items.
	 * 
	 * @exception java.io.IOException if a problem is encountered while reading.
	 */
	public Vector readSchemaElements(String elementType, NdRomSchemaElement[] ids) throws IOException;

}
