/*
 * Defines the command name strings for decision-tree editing, adding node, subtree and clipboard
 * commands to those inherited from NdMetaphorCommandNames. Each command has a menu constant and a
 * popup constant. The strings are identifiers only and carry no behaviour.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.metaphor.NdMetaphorCommandNames;

public interface NdDecTreeCommandNames extends NdMetaphorCommandNames {

  String ADD_NEW_NODE = "AddNewNode";

  String DELETE_NODE = "DeleteNode";

  String DELETE_SUBTREE = "DeleteSubtree";

  String INSERT_NEW_NODE = "InsertNewNode";

  String MOVE_NODE_DOWN = "MoveNodeDown";

  String MOVE_NODE_UP = "MoveNodeUp";

  String EDIT_NODE_PROPERTIES = "EditNodeProperties";

  String VIEW_NODE_ERROR = "ViewNodeError";

  String CUT_SUBTREE = "CutSubtree";

  String COPY_SUBTREE = "CopySubtree";

  String PASTE_SUBTREE = "PasteSubtree";

  // Popups

  String POPUP_ADD_NEW_NODE = "PopupAddNewNode";

  String POPUP_DELETE_NODE = "PopupDeleteNode";

  String POPUP_DELETE_SUBTREE = "PopupDeleteSubtree";

  String POPUP_INSERT_NEW_NODE = "PopupInsertNewNode";

  String POPUP_MOVE_NODE_DOWN = "PopupMoveNodeDown";

  String POPUP_MOVE_NODE_UP = "PopupMoveNodeUp";

  String POPUP_EDIT_NODE_PROPERTIES = "PopupEditNodeProperties";

  String POPUP_VIEW_NODE_ERROR = "PopupViewNodeError";

  String POPUP_CUT_SUBTREE = "CutSubtree";

  String POPUP_COPY_SUBTREE = "CopySubtree";

  String POPUP_PASTE_SUBTREE = "PasteSubtree";

  /**
   * Following a link and previewing exist only as popup commands and have no menu counterpart in
   * this interface.
   */
  String POPUP_FOLLOW_LINK = "NodeFollowLink";

  String POPUP_PREVIEW = "NodePreview";
}
