package com.quarilix.devtools.ui;

import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for mapping index values through leading and/or trailing
 * offset lists.
 */
public class IndexMapper {

  /**
   * Indicates that this mapper will be used as a "leading mapper"
   */
  public static final int TYPE_START = 0;

  /**
   * Indicates that this mapper will be used as a "trailing mapper"
   */
  public static final int TYPE_END = 1;

  /**
   * Indicates that this mapper contains both a "leading" and a "trailing mapper"
   */
  public static final int TYPE_BOTH = 2;


  // Offset values of the leading region, used for index-remapping operations.
  private List leadingOffsets = null;
 
  // Offset values of the trailing region, used for index-remapping operations.
  private List trailingOffsets = null;
  
  // Fallback mapped index of the leading region when its offset list is empty.
  private int leadingStart = -1;
  
  private int leadingEnd = -1;

  // Fallback mapped index of the trailing region when its offset list is empty.
  private int trailingStart = -1;
  
  private int trailingEnd = -1;
  
  // Type of mapper
  private int type;
  
  /**
   * Builds a mapper for a single region. TYPE_BOTH and unknown types are rejected here. The unused
   * region keeps its -1 bounds and null list.
   */
  public IndexMapper(int start, int end, List offsets, int type) {
    switch (type) {
      case TYPE_START:
        leadingStart = start;
        leadingEnd = end;
        leadingOffsets = offsets;
        break;
      case TYPE_END:
        trailingStart = start;
        trailingEnd = end;
        trailingOffsets = offsets;
        break;
      default:
        throw new IllegalArgumentException("Composite type not supported in this constructor");
    }
    this.type = type;
  }

  /**
   * Builds a mapper with both regions; checkType accepts both kinds of query.
   */
  public IndexMapper(int startLeadingStart, int startLeadingEnd, int startTrailingStart,
                     int endTrailingEnd, List startLeadingOffsets, List startTrailingOffsets) {
    this.leadingStart = startLeadingStart;
    this.leadingEnd = startLeadingEnd;
    this.trailingStart = startTrailingStart;
    this.trailingEnd = endTrailingEnd;
    this.leadingOffsets = startLeadingOffsets;
    this.trailingOffsets = startTrailingOffsets;
    type = TYPE_BOTH;
  }
  
  
  /**
   * Negative targets pass through unchanged, and a null list maps each index to itself. A target
   * inside the list returns the stored value, and an empty list returns start, or 0 when start is
   * -1. Past the end, the result is always the last value + 1. With offsets [3,5,9], 1 maps to 5
   * and 7 maps to 10.
   */
  private int mapIndex(List offsetStorage, int targetOffset, int start) {
    if (targetOffset < 0) {
      return targetOffset;
    }
    int mappedOffset = targetOffset;
    if (offsetStorage != null) {
      if (offsetStorage.size() > targetOffset) {
        mappedOffset = ((Integer)offsetStorage.get(targetOffset)).intValue();
      }
      else if (offsetStorage.isEmpty()) {
        mappedOffset = (start == -1) ? 0 : start;
      }
      else {
        // Beyond the stored offsets: mapped offset = last stored value + 1
        mappedOffset = ((Integer)offsetStorage.get(offsetStorage.size() - 1)).intValue() + 1;
      }
    }
    return mappedOffset;
  }
  
  /**
   * Collections.binarySearch requires the list to hold Integers in ascending order. It returns
   * -(insertion point) - 1 when the target is absent.
   */
  private int binarySearchIndex(List offsetStorage, int targetOffset) {
    if ((targetOffset < 0) ||
        (offsetStorage == null)) {
      return targetOffset;
    }
    else {
      return Collections.binarySearch(offsetStorage, new Integer(targetOffset));
    }
  }
  
  /**
   * Returns the mapped offset in the leading region
   * @param targetOffset  the target offset
   */
  public int getLeadingOffset(int targetOffset) {
    checkType(TYPE_START);    
    return mapIndex(leadingOffsets, targetOffset, leadingStart);
  }

/**
 * Returns the mapped offset in the trailing region
 * @param targetOffset  the target offset
 */
  public int getTrailingOffset(int targetOffset) {
    checkType(TYPE_END);    
    return mapIndex(trailingOffsets, targetOffset, trailingStart);
  }

  public int trailingIndexOf(int targetOffset) {
    checkType(TYPE_END);    
    return binarySearchIndex(trailingOffsets, targetOffset);
  }

  /**
   * Length is the mapped end minus the mapped start. With offsets [3,5,9], offset 0 and length 2
   * give 9 - 3 = 6. With a null list, the length is returned unchanged.
   */
  public int getTrailingLength(int targetOffset, int targetLength) {
    checkType(TYPE_END);    
    int mappedLength = targetLength;
    if (trailingOffsets != null) {
      int mappedStart = getTrailingOffset(targetOffset);
      int mappedEnd = getTrailingOffset(targetOffset + targetLength);
      mappedLength = mappedEnd - mappedStart;
    }
    return mappedLength;    
  }

  public int getLeadingLength(int targetOffset, int targetLength) {
    checkType(TYPE_START);    
    int mappedLength = targetLength;
    if (leadingOffsets != null ) {
      int mappedStart = getLeadingOffset(targetOffset);
      int mappedEnd = getLeadingOffset(targetOffset + targetLength);
      mappedLength = mappedEnd - mappedStart;
    }
    return mappedLength;
  }
  
  public int leadingIndexOf(int targetOffset) {
    checkType(TYPE_START);    
    return binarySearchIndex(leadingOffsets, targetOffset);
  }
  
  /**
   * TYPE_BOTH satisfies both checks. Any argument other than TYPE_START or TYPE_END passes without
   * a check.
   */
  // Rows are the leading region and columns the trailing one; a view index maps to the model
  // index stored at that position, and a model index back to its position.

  public int toModelRow(int viewRow) {
    return getLeadingOffset(viewRow);
  }

  public int toViewRow(int modelRow) {
    return leadingIndexOf(modelRow);
  }

  public int toModelRowSpan(int viewRow, int rowCount) {
    return getLeadingLength(viewRow, rowCount);
  }

  public int toModelColumn(int viewColumn) {
    return getTrailingOffset(viewColumn);
  }

  public int toViewColumn(int modelColumn) {
    return trailingIndexOf(modelColumn);
  }

  public int toModelColumnSpan(int viewColumn, int columnCount) {
    return getTrailingLength(viewColumn, columnCount);
  }

  /** The source (model) index of a view index of this mapper's own region. */
  public int toSourceIndex(int viewIndex) {
    return convertToModel(viewIndex);
  }

  /** Maps a view index of this mapper's own region (rows for a row mapper, else columns). */
  public int convertToModel(int viewIndex) {
    return (type == TYPE_START) ? toModelRow(viewIndex) : toModelColumn(viewIndex);
  }

  public int convertToView(int modelIndex) {
    return (type == TYPE_START) ? toViewRow(modelIndex) : toViewColumn(modelIndex);
  }

  private void checkType(int searchingIndex) {
    switch (searchingIndex) {
      case TYPE_START:
      if ((type != TYPE_START) &&
          (type != TYPE_BOTH)) {
        throw new IllegalStateException("Error invoking the Index Conversion with an incompatible index type");
      }
      break;
      case TYPE_END:
      if ((type != TYPE_END) &&
          (type != TYPE_BOTH)) {
        throw new IllegalStateException("Error invoking the Index Conversion with an incompatible index type");
      }
      break;
  }
  }
  
}
