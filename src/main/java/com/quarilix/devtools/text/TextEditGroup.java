/*
 * A compound undo edit tagged with one of the integer edit kinds, which decides its menu label and
 * whether it counts as significant. The labels come from localized strings loaded once when the
 * class initializes.
 */
package com.quarilix.devtools.text;

import javax.swing.undo.CompoundEdit;

public class TextEditGroup extends CompoundEdit {
  public static final int INSERT_TAG = 0;
  public static final int TYPING = 1;
  public static final int DELETE_CONTENT = 2;
  public static final int PASTE = 3;
  public static final int CUT = 4;
  public static final int TYPING_REPLACE = 5;
  public static final int EDIT_TAG = 6;

  public static final String INSERT_TAG_NAME =
          NdStrings.getString("InsertTag");
  public static final String TYPING_NAME =
          NdStrings.getString("Typing");
  public static final String DELETE_CONTENT_NAME =
          NdStrings.getString("DeleteContent");
  public static final String PASTE_NAME =
          NdStrings.getString("Paste");
  public static final String CUT_NAME =
          NdStrings.getString("Cut");
  public static final String EDIT_TAG_NAME =
          NdStrings.getString("EditTag");
  public static final String UNKNOWN_EDIT_NAME = "Unknown Edit";

  private int editType;
  private boolean significant;

  /**
   * editType is expected to be one of the constants above; any other value still works and falls
   * back to the unknown-edit label.
   */
  public TextEditGroup(int editType, boolean significant) {
    this.editType = editType;
    this.significant = significant;
  }

  public int getEditType() {
    return editType;
  }

  /**
   * A group built with significant false never reports as significant, whatever edits it holds;
   * otherwise CompoundEdit decides.
   */
  public boolean isSignificant() {
    if (significant) {
      return super.isSignificant();
    } else {
      return false;
    }
  }

  public String getPresentationName() {
    String presName = "";
    switch (editType) {
      case INSERT_TAG:
        presName = INSERT_TAG_NAME;
        break;
      // Replacing while typing shares the plain typing label, so both kinds appear as the same
      // undo entry name.
      case TYPING_REPLACE:
      case TYPING:
        presName = TYPING_NAME;
        break;
      case DELETE_CONTENT:
        presName = DELETE_CONTENT_NAME;
        break;
      case PASTE:
        presName = PASTE_NAME;
        break;
      case CUT:
        presName = CUT_NAME;
        break;
      case EDIT_TAG:
        presName = EDIT_TAG_NAME;
        break;
      default:
        presName = UNKNOWN_EDIT_NAME;
        break;
    }
    return presName;
  }
}
