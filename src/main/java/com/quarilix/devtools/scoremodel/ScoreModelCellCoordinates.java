package com.quarilix.devtools.scoremodel;

import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.util.hmi.NdHmiSerializableType;
import com.quarilix.util.hmi.NdHmiSerializer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Class representing coordinates in the Score Model hypercube<br />
 * <br />
 *
 */
public class ScoreModelCellCoordinates implements NdHmiSerializableType, Externalizable {

	/**
	 * Matches any value in equals, but only for row and column.
	 */
	public static final int WILDCARD = -99;

	public int row;

	public int column;

	/**
	 * The sheet is written and read with the other fields, but equals ignores it.
	 */
	public int sheet;

	/**
	 * Joins the three tokens. For example, row 2, column 5, sheet 0 serializes as
	 * "2_NDCOORD_5_NDCOORD_0".
	 */
	private static final String SEPARATOR = "_NDCOORD_";

	/**
	 * Create object with specified row, column and sheet coordinates
	 * 
	 * @param aRow
	 *            int
	 * @param aCol
	 *            int
	 * @param aSheet
	 *            int
	 */
	public ScoreModelCellCoordinates(final int aRow, final int aCol, final int aSheet) {
		row = aRow;
		column = aCol;
		sheet = aSheet;
	}

	public ScoreModelCellCoordinates(final int aRow, final int aCol) {
		this(aRow, aCol, 0);
	}

	/**
	 * Create object with default row and column coordinates: (0,0)<br />
	 * <br />
	 */
	public ScoreModelCellCoordinates() {
		this(0, 0, 0);
	}

	/**
	 * Check if this object is equal to another ScoreModelCellCoordinates object<br />
	 * <br />
	 */
	@Override
	public boolean equals(final Object obj) {
		// A wildcard on either side matches any value, and the sheet is not compared. So (1,
		// WILDCARD) equals both (1, 2) and (1, 3), although those two are not equal to each other.
		if (obj instanceof ScoreModelCellCoordinates) {
			final ScoreModelCellCoordinates coord = (ScoreModelCellCoordinates) obj;
			return ((coord.row == row || coord.row == WILDCARD || row == WILDCARD)
					&& (coord.column == column || coord.column == WILDCARD || column == WILDCARD));
		}
		return false;
	}

	/**
	 * Return a hash code consistent with equals<br />
	 * <br />
	 */
	@Override
	public int hashCode() {
		// A wildcard in either row or column matches any value, so no field can take part in the
		// hash without breaking the contract with equals.
		return 0;
	}

	/**
	 * Construct a new object from a String
	 * 
	 * @param str
	 *            String
	 * @throws NdMetaphorModelException
	 */
	public ScoreModelCellCoordinates(final String str) throws NdMetaphorModelException {
		// Fields start at 0 and are then overwritten by parse.
		parse(str);
	}

	/**
	 * Parse the coordinates from a String
	 * 
	 * @param str
	 *            String
	 */
	private void parse(final String str) {
		// Expects tokens in row, column, sheet order. Only NumberFormatException is turned into
		// NdMetaphorModelException, which parse throws without declaring it.
		final NdHmiSerializer serializer = new NdHmiSerializer();
		try {
			final String values[] = serializer.tokenizeString(str, SEPARATOR);
			row = Integer.valueOf(values[0]).intValue();
			column = Integer.valueOf(values[1]).intValue();
			sheet = Integer.valueOf(values[2]).intValue();
		}
		catch (final NumberFormatException e) {
			throw new NdMetaphorModelException(
					"Can't deserialize NdScoreModelCellCoordinates object. Encountered NumberFormatException: "
							+ e.getMessage());
		}
	}

	/**
	 * Serialize to a String
	 * 
	 * @return String
	 */
	public String serializeValue() {
		// Inverse of parse. The row, column, sheet order must stay in step with it.
		final StringBuffer buf = new StringBuffer(20);
		buf.append(row);
		buf.append(SEPARATOR);
		buf.append(column);
		buf.append(SEPARATOR);
		buf.append(sheet);
		return buf.toString();
	}

	/**
	 * Initialize this object during deserialization
	 * 
	 * @param in
	 *            ObjectInput
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@Override
	public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
		// The stream holds the same string form as serializeValue, so both serialized forms share
		// one format.
		parse((String) in.readObject());
	}

	/**
	 * Serialize this object
	 * 
	 * @param out
	 *            ObjectOutput
	 * @throws IOException
	 */
	@Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		out.writeObject(serializeValue());
	}
}
