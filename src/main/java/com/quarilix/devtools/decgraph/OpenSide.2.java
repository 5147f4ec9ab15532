package com.quarilix.devtools.decgraph;

/**
 * Records which side of the ranges of split nodes was open.
 */
public enum OpenSide
{
   UNKNOWN,
   OPEN_LEFT,
   OPEN_RIGHT,
   MIXED;

   /**
    * Combines this observation with another one.
    * @param other another observation
    * @return the combined result
    */
   public OpenSide combine(OpenSide other)
   {
      // UNKNOWN is neutral and MIXED absorbs everything. Two different open sides give MIXED:
      // OPEN_LEFT combined with OPEN_RIGHT is MIXED.
      if (this == other)
        return this;
      if (this == UNKNOWN)
        return other;
      if (other == UNKNOWN)
        return this;
      return MIXED;
   }
}
