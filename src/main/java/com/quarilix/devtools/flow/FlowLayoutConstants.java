/*
 * Twenty int constants, 0 through 19, with no meaning given here. Code that switches on layout
 * modes, action codes and pending command numbers uses them. MarkerLane implements this interface
 * so it can use them unqualified.
 */
package com.quarilix.devtools.flow;

public interface FlowLayoutConstants 
{
  static final int STATE_0 =  0;
  static final int STATE_1 =  1;
  static final int STATE_2 =  2;
  static final int STATE_3 =  3;
  static final int STATE_4 =  4;
  static final int STATE_5 =  5;
  static final int STATE_6 =  6;
  static final int STATE_7 =  7;
  static final int STATE_8 =  8;
  static final int STATE_9 =  9;
  static final int STATE_10 =  10;
  static final int STATE_11 =  11;
  static final int STATE_12 =    12;    
  static final int STATE_13 =    13;
  static final int STATE_14 =    14;
  static final int STATE_15 =    15;
  static final int STATE_16 =    16;
  static final int STATE_17 =    17;
  static final int STATE_18 =    18;
  static final int STATE_19 =    19;
}
