package com.quarilix.devtools.decgraph;

/**
 * Records which side of the ranges of split nodes was open.
 * A fixed set of four values. The codes are bit sets, and MIXED holds both open bits.
 */
public class OpenSide {

  private static final int UNKNOWN_CODE = 0;
  private static final int OPEN_LEFT_CODE = 1;
  private static final int OPEN_RIGHT_CODE = 2;
  private static final int MIXED_CODE = 3;

  public static final OpenSide UNKNOWN = new OpenSide(UNKNOWN_CODE, "UNKNOWN");
  public static final OpenSide OPEN_LEFT = new OpenSide(OPEN_LEFT_CODE, "OPEN LEFT");
  public static final OpenSide OPEN_RIGHT = new OpenSide(OPEN_RIGHT_CODE, "OPEN RIGHT");
  public static final OpenSide MIXED = new OpenSide(MIXED_CODE, "MIXED");
  
  /**
   * Indexed by code, so the order must match codes 0 to 3.
   */
  private static OpenSide[] ALL = {UNKNOWN, OPEN_LEFT, OPEN_RIGHT, MIXED};
  
  private final int code;
  private final String label;
  
  
  private OpenSide(int code, String label) {
    this.code = code;
    this.label = label;
  }
  
  

  public  OpenSide combine(OpenSide side) {
    // Bitwise OR of the codes. UNKNOWN leaves a side unchanged, OPEN_LEFT with OPEN_RIGHT gives
    // 1|2 = 3 (MIXED), and MIXED absorbs anything.
    return ALL[code | side.code];
  }

  @Override
  public String toString() {
    return label;
  }
  
}
