/*
 * Base that defines the section codes HEADER 0, BODY 1 and FOOTER 2; typeToString prints any other
 * code as INVALID.
 */
package com.quarilix.ui.grids;

import java.io.Serializable;

public class NdGridCellType implements Serializable {
	public static final int HEADER = 0;
	public static final int BODY = 1;
	public static final int FOOTER = 2;
	
	public static String typeToString(int type) {
		String str = "INVALID";
		switch(type) {
		case HEADER: str = "HEADER"; break;
		case BODY: str = "BODY"; break;
		case FOOTER: str = "FOOTER"; break;
		}
		return str;
	}
}
