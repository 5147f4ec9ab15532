package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdMetaphorCommandNames;

/**
 *  Interface containing unique name constants for NdDecGraph menu items and
 *  buttons.
 */

public interface NdDecGraphCommandNames extends NdMetaphorCommandNames
{
    /** Command name for the Add new node command.
     */
    public static final String ADD_NEW_NODE = "AddNewNode";

    /** Command name for the Delete node command.
     */
    public static final String DELETE_NODE = "DeleteNode";

    /** Command name for the Delete subtree command.
     */
    public static final String DELETE_SUBTREE = "DeleteSubtree";

    /** Command name for the InsertNew node command.
     */
    public static final String INSERT_NEW_NODE = "InsertNewNode";

    /** Command name for the Move node down command
     */
    public static final String MOVE_NODE_DOWN = "MoveNodeDown";

    /** Command name for the Move node up command
     */
    public static final String MOVE_NODE_UP = "MoveNodeUp";

    /** Command name for the Edit Node properties command
     */
    public static final String EDIT_NODE_PROPERTIES = "EditNodeProperties";

    /** Command name for the View Node error command
     */
    public static final String VIEW_NODE_ERROR = "ViewNodeError";

    /** Command name for the Cut subtree command
     */
    public static final String CUT_SUBTREE = "CutSubtree";

    /** Command name for the Paste subtree command
     */
    public static final String PASTE_SUBTREE = "PasteSubtree";
    
    /** Command name for the Copy subtree command
     */
    public static final String COPY_SUBTREE = "CopySubtree";

    /** Command name for the Add new node popup command.
     */
    public static final String POPUP_ADD_NEW_NODE = "PopupAddNewNode";

    /** Command name for the Delete node popup command.
     */
    public static final String POPUP_DELETE_NODE = "PopupDeleteNode";

    /** Command name for the Delete subtree popup command.
     */
    public static final String POPUP_DELETE_SUBTREE = "PopupDeleteSubtree";

    /** Command name for the InsertNew node popup command.
     */
    public static final String POPUP_INSERT_NEW_NODE = "PopupInsertNewNode";

    /** Command name for the Move node down popup command
     */
    public static final String POPUP_MOVE_NODE_DOWN = "PopupMoveNodeDown";

    /** Command name for the Move node up popup command
     */
    public static final String POPUP_MOVE_NODE_UP = "PopupMoveNodeUp";

    /** Command name for the Edit Node properties popup command
     */
    public static final String POPUP_EDIT_NODE_PROPERTIES = "PopupEditNodeProperties";

    /** Command name for the View Node error popup command
     */
    public static final String POPUP_VIEW_NODE_ERROR = "PopupViewNodeError";

    /** Command name for the Cut subtree popup command
     */
    public static final String POPUP_CUT_SUBTREE = "CutSubtree";

    /** Command name for the Paste subtree popup command
     */
    public static final String POPUP_PASTE_SUBTREE = "PasteSubtree";
    
    /** Command name for the Copy subtree popup command
     */
    public static final String POPUP_COPY_SUBTREE = "CopySubtree";
    
    /** Command name for the Follow Link popup command.
     */
    public static final String POPUP_FOLLOW_LINK = "NodeFollowLink";

    /** Command name for the Preview popup command.
     */
    public static final String POPUP_PREVIEW = "NodePreview";

    /** Memento for Show Leveled Decision Tree command
     */
    public static final String SHOW_LEVELED_TREE = "Tree";

    /** Memento for Show Strategy Graph command
     */
    public static final String SHOW_OODAG = "OODG";

    /** Memento for Show Expanded Decision Graph command
     */
    public static final String SHOW_EDAG = "EDAG";


    /** Memento for Show Action Graph command
     */
    public static final String SHOW_ACTION_GRAPH = "ActionGraph";

    /** Memento for Select Graph command
     */
    public static final String SELECT_GRAPH = "SelectGraph";

    /** Memento for Previous Graph command
     */
    public static final String PREVIOUS_GRAPH = "PreviousGraph";

    /** Memento for Next Graph command
     */
    public static final String NEXT_GRAPH = "NextGraph";

    /** Memento for Save Graph command
     */
    public static final String SAVE_GRAPH = "SaveGraph";

    /** Memento for Save Session As command
     */
    public static final String SAVE_SESSION_AS = "SaveSessionAs";

    /** Memento for Find/Replace command
     */
    public static final String FIND_REPLACE = "FindReplace";

    /** Memento for Graph Levels command
     */
    public static final String GRAPH_LEVELS = "Levels";

    /** Memento for Add Levels command
     */
    public static final String ADD_LEVELS = "AddLevels";

    /** Memento for Remove Levels command
     */
    public static final String REMOVE_LEVELS = "RemoveLevels";

    /** Memento for Reorder Levels command
     */
    public static final String REORDER_LEVELS = "ReorderLevels";

    /** Memento for SimplifyStrategy command
     */
    public static final String SIMPLIFY_STRATEGY = "SimplifyStrategy";

    /** Memento for Show Birds Eye View command
     */
    public static final String SHOW_BIRDS_EYE_VIEW = "ShowBirdsEyeView";

    /** Memento for Show Slice Bar command
     */
    public static final String SHOW_SLICE_BAR = "ShowSliceBar";

    /** Memento for Zoom In command
     */
    public static final String ZOOM_IN = "ZoomIn";

    /** Memento for Zoom Out command
     */
    public static final String ZOOM_OUT = "ZoomOut";

    /** Memento for Zoom To Fit command
     */
    public static final String ZOOM_TO_FIT = "ZoomToFit";

    /** Memento for Relayout command
     */
    public static final String RELAYOUT = "RecomputeLayout";

    /** Memento for Horizontal Layout command
     */
    public static final String HORIZONTAL_LAYOUT = "HorizontalLayout";

    /** Memento for Vertical Layout command
     */
    public static final String VERTICAL_LAYOUT = "VerticalLayout";

    /** Memento for Spline Layout command
     */
    public static final String SPLINE_LAYOUT = "SplineLayout";

    /** Memento for graph panel hand tool command
     */
    public static final String HAND_TOOL = "HandTool";

    /** Memento for graph panel select tool command
     */
    public static final String SELECT_TOOL = "SelectTool";

    /** Memento for graph panel quick edit command
     */
    public static final String QUICK_EDIT = "QuickEdit";

    /** Memento for graph panel highlight tool command
     */
    public static final String HIGHLIGHT_TOOL = "Highlight";

    /** Memento for View Datasources command
     */
    public static final String GRAPH_DATASOURCES = "Datasources";

    /** Memento for Attach Datasources command
     */
    public static final String ATTACH_DATASOURCES = "AttachDatasources";

    /** Memento for the Generate Labeled Dataset command
     */
    public static final String GENERATE_LABELED_DATASET = "GenerateLabeledDataset";

    /** Memento for the Generate Verification Dataset command
     */
    public static final String GENERATE_VERIFICATION_DATASET = "GenerateVerificationDataset";

    /** Memento for Profile Strategy... command
     */
    public static final String GRAPH_PROFILE = "GraphProfile";

    /** Memento for Print Strategy command
     */
    public static final String GRAPH_PRINT = "GraphPrint";

    /** Memento for the Graph Tools command
     */
    public static final String GRAPH_TOOLS = "GraphTools";

    /** Memento for Export Graph... command
     */
    public static final String EXPORT_GRAPH = "Export Graph";

    /** Memento for Import Graph... command
     */
    public static final String IMPORT_GRAPH = "Import Graph";

    /** Memento for Compare Strategy With... command
     */
    public static final String COMPARE_GRAPH_WITH = "Compare Strategy With...";

    /** Memento for Manage Variables... command
     */
    public static final String MANAGE_VARIABLES = "Manage Variables";

    /** Memento for Validate Strategy command
     */
    public static final String VALIDATE_GRAPH = "ValidateStrategy";

    /** Memento for Precompute Action Graphs command
     */
    public static final String PRECOMPUTE_ACTION_GRAPHS = "PrecomputeActionGraphs";

    /** Memento for Export To Image... command
     */
    public static final String EXPORT_TO_IMAGE = "ExportToImage";

    /** Memento for Export Action Graphs To Image... command
     */
    public static final String EXPORT_ACTION_GRAPHS_TO_IMAGE = "ExportActionGraphsToImage";

    /** Memento for Graph Info command
     */
    public static final String GRAPH_INFO = "GraphInfo";

    /** Memento for Take Snapshot command
     */
    public static final String TAKE_SNAPSHOT = "TakeSnapshot";

}
