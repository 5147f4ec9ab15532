/*
 * Drives the drawing canvas of a rule-flow editor: it turns flow model elements into graphic
 * views, keeps one FlowElementDrawing that holds the current element and its layout, and routes
 * selection, tools, zoom, tooltips and printing through that drawing. Selection changes from the
 * drawing reach the FlowEditable selection handler as attach, undo, redo and detach calls.
 * Keyboard navigation in the inner FlowCanvas walks the view tree through entry and exit
 * connectors and ends by attaching and committing the target the same way. The active tool is one
 * of the select, connect and arrange tools, tracked by mode, each with a popup sub-tool; the
 * override flags decide when resetIdleTool falls back to selection. The constructor must store the
 * editor, then build the canvas, drawing, view-port policy and selection handler, then the tools.
 * Printing has two phases: getPageCount stores the page grid and the zoom to restore, and
 * printPage relies on that state and restores the zoom after the last page.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.ElementProvider;
import com.quarilix.devtools.base.FlowEditable;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.InputEventQueueCanvas;
import com.quarilix.devtools.ui.jkit.GFBoundedPanningGrabTool;
import com.quarilix.devtools.ui.jkit.GFBoundsProvider;
import com.quarilix.devtools.ui.jkit.GFMedianWorldViewPortPolicy;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEventsetInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowLoopInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowSubprocessInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowTaskInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowContainer;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowEventset;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowLoop;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowSubprocess;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowTask;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorRuleflow;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModel;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.quarilix.ui.util.NdOverlayIcon;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.util.NdSystemProperties;
import com.objectshare.base.draw.OSIGraphicsDisplaySystem;
import com.objectshare.base.draw.OSIScrolledDisplaySystem;
import com.objectshare.gf.base.GF2DGO;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.objectshare.gf.base.GF2DWorldViewTransform;
import com.objectshare.gf.base.GFDrawingManager;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.go.event.GFGOEvent;
import com.objectshare.gf.go.event.GFGOMenuEvent;
import com.objectshare.gf.go.event.GFGOSelectingEvent;
import com.objectshare.gf.go.event.GFGOSelectionListener;
import com.objectshare.gf.tool.GFPopupMenuTool;
import com.objectshare.gf.tool.GFTool;
import com.objectshare.gf.tool.event.GFPopupMenuToolEvent;
import com.objectshare.gf.tool.event.GFPopupMenuToolListener;
import com.objectshare.java.osi.OSIToolkit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Acts as its own bounds provider, as the receiver of graphic-object selection callbacks, and as
 * the tooltip provider handed to the canvas tooltip in the constructor.
 */
public class FlowEditor extends GFDrawingManager implements NdPrintable,
                    GFBoundsProvider, GFGOSelectionListener,
                    NdTooltipProvider
{
                    /**
                     * Owning editor; it supplies commands, the editor context, the event
                     * dispatcher and the editable flag, and it is refreshed after each tool
                     * change.
                     */
                    private NdFlowEditor editor;

                    /**
                     * Drawing created in initCanvas and null until then; the current flow element,
                     * line style, orientation, drawing bounds and root view are all read from it.
                     */
                    private FlowElementDrawing flowDrawing;
                    /**
                     * View-port policy created with the drawing in initCanvas; applyViewPortPolicy
                     * and setZoom re-apply it.
                     */
                    private GFMedianWorldViewPortPolicy viewPortPolicy;
                    /**
                     * Receives selection changes: attach for single graphics, undo from
                     * fireSelectionChanged, redo from commitSelection and keyboard navigation,
                     * detach from unselectAll. The selection methods check it for null, so calls
                     * made before initCanvas reach no handler.
                     */
                    private FlowEditable selectionHandler;
                    /**
                     * Raw map from flow element to its Integer index, exposed live through
                     * getElementIndexes and read by getElementIndex; no method in this class
                     * writes to it.
                     */
                    private HashMap elementIndexes = new HashMap();

                    /**
                     * The root view is whatever the drawing reports as its element view; keyboard
                     * navigation casts it to RuleflowStartEndNode.
                     */
                    public FlowItemBase getRootObject()
                    {
                                        return flowDrawing.getElementView();
                    }

                    public NdMetaphorFlowElement getCurrentElement()
                    {
                                        return flowDrawing.getFlowElement();
                    }

                    /**
                     * The drawing owns the current-element state that getCurrentElement and
                     * getPrintName read back.
                     */
                    public void setCurrentElement(NdMetaphorFlowElement flowElement)
                    {
                                        flowDrawing.setFlowElement(flowElement);
                    }

                    /**
                     * Refreshing here means clearing the drawing's flow element, not redrawing it.
                     */
                    public void refresh()
                    {
                                        flowDrawing.clearFlowElement();
                    }

                    public NdFlowEditor getEditor()
                    {
                                        return editor;
                    }

                    /**
                     * Returns the editor's handler typed as a FlowLabelListener.
                     */
                    public FlowLabelListener getEditorPanel()
                    {
                                        return editor.getHandler();
                    }

                    public NdEditorContext getEditorContext()
                    {
                                        return editor.getEditorContext();
                    }

                    public NdDevEnvironmentProperties getEnvironmentProperties()
                    {
                                        return getEditorContext().getProperties();
                    }

                    /**
                     * Reads the editor's eventDispatcher field directly rather than through a
                     * getter.
                     */
                    public FlowEventDispatcher getEventDispatcher()
                    {
                                        return editor.eventDispatcher;
                    }

                    public boolean isFlowEditable()
                    {
                                        return editor.isEditable();
                    }

                    // Printing

                    public String getPrintName()
                    {
                                        // Only an NdMetaphorRuleflow yields a print name; any
                                        // other element, or none, gives the empty string.
                                        NdMetaphorFlowElement element = getCurrentElement();

                                        if (element instanceof NdMetaphorRuleflow)
                                        {
                                                            return element == null ? "" : ((NdMetaphorRuleflow) element).getName();
                                        }

                                        return "";
                    }

                    /**
                     * Printable area passed to getPageCount, reused by printPage for clipping and
                     * offsets.
                     */
                    private Rectangle pageArea;

                    /**
                     * Drawing bounds in view coordinates at the zoom used for printing; recomputed
                     * after a fit-to-page zoom.
                     */
                    private Rectangle drawingView;

                    /**
                     * Page grid set by getPageCount; printPage needs pageColumns to map a page
                     * number to a cell and the product to spot the last page.
                     */
                    private int pageRows, pageColumns;

                    /**
                     * World-port center saved before printing, the point restoreSavedZoom zooms
                     * back around.
                     */
                    private GF2DPoint savedCenter;

                    /**
                     * Zoom in effect before printing; restoreSavedZoom compares the current zoom
                     * against it.
                     */
                    private float savedZoom;

                    /**
                     * Must run before printPage: it stores the page area, the drawing's view
                     * rectangle and the page grid, and saves the zoom state. Returns the page
                     * count, 1 after a fit-to-page answer, or -1 when the dialog is cancelled or
                     * closed.
                     */
                    public int getPageCount(Rectangle pageArea)
                    {
                                        this.pageArea = pageArea;
                                        drawingView = getWorldViewTransform().world2View(getDrawingBounds());

                                        // Integer ceiling division for positive sizes: a
                                        // 1000-pixel-high view on 700-pixel pages gives 999 / 700
                                        // + 1 = 2 rows, while exactly 700 gives 699 / 700 + 1 = 1.
                                        pageRows = (drawingView.height - 1) / this.pageArea.height + 1;
                                        pageColumns = (drawingView.width - 1) / this.pageArea.width + 1;
                                        // Saved on each call, even when no dialog is shown, so
                                        // restoreSavedZoom has a center and zoom to compare with
                                        // after the last page.
                                        savedCenter = getWorldPort().center();
                                        savedZoom = zoom;

                                        int pageCount = pageRows * pageColumns;
                                        // A drawing that fits on one page prints without asking.
                                        if (pageCount > 1)
                                        {
                                                            // The question names the drawing, then the column
                                                            // count, then the row count.
                                                            String message = NdStrings.formatThree("PrintSizeQuestion",
                                                                                    getPrintName(), "" + pageColumns, "" + pageRows);

                                                            // Yes fits the drawing on one page, No keeps the
                                                            // multi-page grid, Cancel or closing aborts; any
                                                            // other result also keeps the grid.
                                                            switch (getEditorContext().getDialogFactory().showYesNoCancelDialog(
                                                                                    getCanvas(), message))
                                                            {
                                                            case JOptionPane.YES_OPTION:
                                                                                    // Scale that makes both dimensions fit: a view 1801
                                                                                    // wide and 901 high on a 600 x 800 page gives
                                                                                    // min(600 / 1800, 800 / 900) = min(0.333, 0.889) =
                                                                                    // 0.333.
                                                                                    float factor = Math.min((float) this.pageArea.width / (drawingView.width - 1),
                                                                                                            (float) this.pageArea.height / (drawingView.height - 1));

                                                                                    pageCount = 1;
                                                                                    pageRows = pageColumns = 1;
                                                                                    // Capped at 1 so fitting never zooms in past normal
                                                                                    // scale; at zoom 1.5 with factor 0.333 the new zoom
                                                                                    // is min(1, 0.5) = 0.5.
                                                                                    float newZoom = Math.min(1, factor * zoom);

                                                                                    // Zooms around the saved center with
                                                                                    // transform-changed notification suppressed, so the
                                                                                    // temporary print zoom does not trigger the base
                                                                                    // event.
                                                                                    applyZoomSilently(savedCenter, newZoom);

                                                                                    // Recomputed at the new zoom so printPage centers
                                                                                    // the smaller view on the single page.
                                                                                    drawingView = getWorldViewTransform().world2View(getDrawingBounds());
                                                                                    break;
                                                            case JOptionPane.NO_OPTION:
                                                                                    break;
                                                            case JOptionPane.CANCEL_OPTION:
                                                            case JOptionPane.CLOSED_OPTION:
                                                                                    // The negative count tells the caller to abort; the
                                                                                    // zoom is not changed on this path, so nothing needs
                                                                                    // restoring.
                                                                                    pageCount = -1;
                                                                                    break;
                                                            default:
                                                                                    break;
                                                            }
                                        }

                                        return pageCount;
                    }

                    /**
                     * Pages are numbered from 1 and laid out band by band across pageColumns; the
                     * method relies on the state getPageCount stored.
                     */
                    public void printPage(Graphics graphics, int page)
                    {
                                        // Clips to the page area so neighbouring parts of the
                                        // drawing do not spill onto this page.
                                        graphics.setClip(pageArea);

                                        // col is used as the vertical page index (it offsets by
                                        // page heights) and row as the horizontal one (it offsets
                                        // by page widths): with 3 columns, page 5 gives col = 4 /
                                        // 3 = 1 and row = 4 % 3 = 1, the middle page of the second
                                        // band.
                                        int col = (page - 1) / pageColumns, row = (page - 1) % pageColumns;
                                        // When the drawing fits in one column or one row it is
                                        // centered along that axis; a view 400 wide on a page 600
                                        // wide gives doffx = (600 - 400) / 2 = 100.
                                        int doffx = pageColumns > 1 ? 0 : (pageArea.width - drawingView.width) / 2, doffy = pageRows > 1 ? 0
                                                                : (pageArea.height - drawingView.height) / 2;
                                        // Shift that brings the chosen cell of the view rectangle
                                        // to the page origin. With pageArea at (36, 36) sized 600
                                        // x 800, a 400 x 300 view at (10, 20) and page 1: doffx
                                        // 100, doffy 250, dx = 36 + 100 - 10 = 126, dy = 36 + 250
                                        // - 20 = 266.
                                        int dx = pageArea.x + doffx - (drawingView.x + row * pageArea.width), dy = pageArea.y
                                                                + doffy - (drawingView.y + col * pageArea.height);

                                        // The translation is undone after display so the caller's
                                        // Graphics keeps its origin for the next page.
                                        graphics.translate(dx, dy);
                                        display(graphics);
                                        graphics.translate(-dx, -dy);

                                        // After the last page the pre-print zoom comes back; with
                                        // a single page this runs on page 1 and only changes
                                        // anything when a fit-to-page zoom was applied.
                                        if (page == pageRows * pageColumns)
                                                            restoreSavedZoom();
                    }

                    /**
                     * Zooms back only when printing changed the zoom, again without the
                     * transform-changed event.
                     */
                    private void restoreSavedZoom()
                    {
                                        if (zoom != savedZoom)
                                                            applyZoomSilently(savedCenter, savedZoom);
                    }

                    /**
                     * Sends selection-change notification to the owning editor, unlike
                     * fireSelectionChanged below, which goes to the selection handler.
                     */
                    public void updateEditor()
                    {
                                        editor.fireSelectionChanged();
                    }

                    /**
                     * Forwards one graphic's selection state to the handler; goSelected and
                     * goUnselected both end here.
                     */
                    public void setGoSelected(GFGO go, boolean flag)
                    {
                                        if (selectionHandler != null)
                                                            selectionHandler.attach(go, flag);
                    }

                    /**
                     * Overrides the base notification so a selection change calls the handler's
                     * undo instead; before the handler exists nothing happens.
                     */
                    protected void fireSelectionChanged()
                    {
                                        if (selectionHandler != null)
                                                            selectionHandler.undo();
                    }

                    /**
                     * Clears the selection, then detaches the handler unless it reports being
                     * modified, so a modified handler stays attached.
                     */
                    public void unselectAll()
                    {
                                        unselectAllQuietly();
                                        if (selectionHandler != null && !selectionHandler.isModified())
                                                            selectionHandler.detach();
                    }

                    /**
                     * Brackets the base unselectAll with setActive(true) and setActive(false), so
                     * the handler has the flag set for the whole base deselection; unlike
                     * unselectAll it never detaches the handler.
                     */
                    protected void unselectAllQuietly()
                    {
                                        if (selectionHandler != null)
                                                            selectionHandler.setActive(true);
                                        super.unselectAll();
                                        if (selectionHandler != null)
                                                            selectionHandler.setActive(false);
                    }

                    /**
                     * Commits through the handler's redo; scrollToGo does the same directly after
                     * attaching its target.
                     */
                    protected void commitSelection()
                    {
                                        if (selectionHandler != null)
                                                            selectionHandler.redo();
                    }

                    public FlowEditable getSelectionHandler()
                    {
                                        return selectionHandler;
                    }

                    /**
                     * Only node endpoints react to a double click, and they are activated at the
                     * select tool's recorded click point.
                     */
                    public void goDoubleClicked(GFGOEvent event)
                    {
                                        GFGO go = event.getGraphicObject();

                                        if (go instanceof FlowNodeEndpoint)
                                        {
                                                            FlowNodeEndpoint node = ((FlowNodeEndpoint) go);
                                                            node.onActivated(selectTool.getClickPoint());
                                        }
                    }

                    /**
                     * No per-object menu here; context menus come from FlowPopupTool, which reacts
                     * only where no graphic object lies under the mouse.
                     */
                    public void goNeedsMenu(GFGOMenuEvent event)
                    {
                    }

                    public void aboutToSelectGO(GFGOSelectingEvent event)
                    {
                    }

                    /**
                     * An AddBranchGO clicked while in MODE_NONE without a tool override acts as a
                     * button: it runs or offers the insert-branch commands and is never passed to
                     * the selection handler, even when there are no commands. Any other graphic,
                     * or an AddBranchGO in another mode or under an override, goes to the handler
                     * as selected.
                     */
                    public void goSelected(GFGOEvent event)
                    {
                                        GFGO go = event.getGraphicObject();

                                        if (mode == MODE_NONE && !isToolOverridden() && go instanceof AddBranchGO)
                                        {
                                                            AddBranchGO goel = (AddBranchGO) go;
                                                            // Commands are built by the editor for this branch
                                                            // graphic; a null or empty result leaves both the
                                                            // selection and the handler untouched.
                                                            CommandItem[] items = editor.getCommands().createInsertBranchInstanceCommands(goel);

                                                            if (items != null && items.length > 0)
                                                            {
                                                                                    unselectAll();
                                                                                    // A single command runs at once after the selection
                                                                                    // is cleared; several are offered in a popup at the
                                                                                    // graphic's view location.
                                                                                    if (items.length == 1)
                                                                                                        items[0].execute();
                                                                                    else
                                                                                                        showActionMenu(items, goel.getViewLocation());
                                                            }
                                        }
                                        else
                                        {
                                                            setGoSelected(event.getGraphicObject(), true);
                                        }
                    }

                    /**
                     * Same one-command-or-menu rule as goSelected, for placeholder slots.
                     */
                    private void activateOrShowMenu(FlowPlaceholderGO placeholder)
                    {
                                        CommandItem[] items = editor.getCommands().createInsertInstanceCommands(placeholder);
                                        // Nothing to insert means nothing happens, and the current
                                        // selection stays.
                                        if (items == null || items.length <= 0)
                                                            return;

                                        // The selection is cleared before the command runs or the
                                        // menu opens, as in goSelected.
                                        unselectAll();

                                        if (items.length == 1)
                                                            items[0].execute();
                                        else
                                                            showActionMenu(items, placeholder.getViewLocation());
                    }

                    /**
                     * Builds a popup with the commands in array order and shows it through the
                     * editor context's popup manager at the given point relative to the editor; a
                     * null array shows nothing.
                     */
                    private void showActionMenu(CommandItem[] items, Point point)
                    {
                                        if (items == null)
                                                            return;

                                        CommandPopupMenu menu = new CommandPopupMenu();
                                        for (int i = 0; i < items.length; i++)
                                                            menu.addCommand(items[i]);

                                        getEditorContext().getPopupManager().show(menu, editor, point);
                    }

                    public void aboutToUnselectGO(GFGOSelectingEvent event)
                    {
                    }

                    /**
                     * Counterpart of goSelected's fallback: the handler is told the graphic is no
                     * longer selected.
                     */
                    public void goUnselected(GFGOEvent event)
                    {
                                        setGoSelected(event.getGraphicObject(), false);
                    }

                    /**
                     * Returns the decision branch model a connection belongs to, or null when the
                     * link is null, not attached to a decision, has no style provider, or its
                     * container is not a decision branch.
                     */
                    public NdMetaphorFlowDecisionBranch findDecisionBranch(FlowConnectionGO link)
                    {
                                        // A link counts as a branch link when its source lane
                                        // holds a DecisionShape or its destination lane holds a
                                        // DecisionGO; a null lane only rules out its own side.
                                        boolean branch = link != null
                                                                && ((link.sourceLane != null && link.sourceLane
                                                                                        .getContent() instanceof DecisionShape) || (link.destinationLane != null && link.destinationLane
                                                                                        .getContent() instanceof DecisionGO));

                                        if (branch)
                                        {
                                                            ElementProvider provider = link.getPolylineStyle();
                                                            if (provider != null)
                                                            {
                                                                                    // The provider's element must be an NdMetaphorFlow,
                                                                                    // otherwise the cast throws ClassCastException; its
                                                                                    // flow container is the candidate branch.
                                                                                    NdMetaphorFlowContainer container = ((NdMetaphorFlow) provider
                                                                                                            .getElement()).getFlowContainer();

                                                                                    if (container instanceof NdMetaphorFlowDecisionBranch)
                                                                                                        return (NdMetaphorFlowDecisionBranch) container;
                                                            }
                                        }

                                        return null;
                    }

                    public void setCanvasBackground(Color color)
                    {
                                        getCanvas().setBackground(color);
                    }

                    /**
                     * Takes a java.awt.Cursor predefined type such as Cursor.HAND_CURSOR;
                     * Cursor.getPredefinedCursor throws IllegalArgumentException for values
                     * outside the predefined range.
                     */
                    public void setCanvasCursor(int cursortype)
                    {
                                        getCanvas().setCursor(Cursor.getPredefinedCursor(cursortype));
                    }

                    /**
                     * Line style and orientation are separate drawing settings: this returns the
                     * line style written by the three setLayoutMode methods below (0, 1 or 3),
                     * while getLayoutMode returns the orientation.
                     */
                    public int getLayoutOption()
                    {
                                        return flowDrawing.getLineStyle();
                    }

                    /**
                     * Each line-style setter writes its value and then asks the drawing to update
                     * if needed, even when the value is unchanged.
                     */
                    public void setLayoutModeNone()
                    {
                                        flowDrawing.setLineStyle(0);
                                        flowDrawing.updateIfNeeded();
                    }

                    public void setLayoutModeFirst()
                    {
                                        flowDrawing.setLineStyle(1);
                                        flowDrawing.updateIfNeeded();
                    }

                    public void setLayoutModeThird()
                    {
                                        flowDrawing.setLineStyle(3);
                                        flowDrawing.updateIfNeeded();
                    }

                    public int getLayoutMode()
                    {
                                        return flowDrawing.getOrientation();
                    }

                    /**
                     * Orientation also drives arrow-key navigation in FlowCanvas.moveSelection; an
                     * unchanged value returns before any update.
                     */
                    public void setLayoutMode(int mode)
                    {
                                        if (mode == getLayoutMode())
                                                            return;

                                        flowDrawing.setOrientation(mode);
                                        flowDrawing.updateIfNeeded();
                    }

                    public void repaintFlow()
                    {
                                        flowDrawing.updateIfNeeded();
                    }

                    /**
                     * The dirty state is read from the drawing's grid-enabled flag.
                     */
                    public boolean isFlowDirty()
                    {
                                        return flowDrawing.isGridEnabled();
                    }

                    /**
                     * Requests a fresh layout, then applies it through the same update call the
                     * setters use.
                     */
                    public void resetFlowLayout()
                    {
                                        flowDrawing.requestLayout();
                                        flowDrawing.updateIfNeeded();
                    }

                    /**
                     * While the pan tool is active a resize notification is ignored, so the base
                     * resize handling does not run during a pan.
                     */
                    public void displaySystemResized(Rectangle rect)
                    {
                                        if (panTool.isActive())
                                                            return;

                                        super.displaySystemResized(rect);
                    }

                    /**
                     * Re-applies the median view-port policy created in initCanvas; setZoom calls
                     * this after each zoom.
                     */
                    public void applyViewPortPolicy()
                    {
                                        viewPortPolicy.apply();
                    }

                    /**
                     * Reloads the arrange tool's insert defaults first, then has the drawing apply
                     * the editor options.
                     */
                    public void resetArrangeTool()
                    {
                                        arrangeTool.loadInsertDefaults();
                                        flowDrawing.applyEditorOptions();
                    }

                    /**
                     * Current zoom factor, 1.0 at start; applyZoom keeps the world-to-view setting
                     * at its reciprocal.
                     */
                    private float zoom = 1.0F;

                    public float getZoom()
                    {
                                        return zoom;
                    }

                    /**
                     * Zooms around the middle of the current world port and repaints once: redraw
                     * is disabled across the transform and view-port policy steps, then re-enabled
                     * and followed by a single redraw. An equal value returns at once.
                     */
                    public void setZoom(float value)
                    {
                                        if (value == zoom)
                                                            return;

                                        disableRedraw();

                                        GF2DPoint center = getWorldPort().center();

                                        applyZoom(center, value);

                                        // The policy runs after the transform change so it works
                                        // on the new scale.
                                        applyViewPortPolicy();

                                        enableRedraw();
                                        redraw();
                    }

                    // Sets the scale factor around the given center point.

                    private void applyZoom(GF2DPoint center, float value)
                    {
                                        // Passes the reciprocal on both axes, centered on the
                                        // given world point: zoom 2.0 passes 0.5 and zoom 0.5
                                        // passes 2.0. The field is updated after the transform is
                                        // set.
                                        setWorld2ViewCentered(center, 1 / value, 1 / value);
                                        zoom = value;
                    }

                    /**
                     * Used by printing so temporary zoom changes skip the transform-changed event;
                     * afterwards the flag is set back to true, not to whatever it held before.
                     */
                    private void applyZoomSilently(GF2DPoint center, float value)
                    {
                                        transformEventsEnabled = false; // Enable/disable around every zoom
                                        applyZoom(center, value);
                                        transformEventsEnabled = true;
                    }

                    /**
                     * While false, triggerTransformChangedEvent skips the base notification.
                     */
                    private boolean transformEventsEnabled = true;

                    /**
                     * Gate over the base notification; applyZoomSilently is the one place that
                     * turns it off.
                     */
                    protected void triggerTransformChangedEvent()
                    {
                                        if (transformEventsEnabled)
                                                            super.triggerTransformChangedEvent();
                    }

                    /**
                     * toolOverride marks that the current tool was chosen through an override
                     * call, and toolOverrideFlag carries the flag given with it; resetIdleTool
                     * reads both in MODE_NONE, and clearToolOverride resets both.
                     */
                    private boolean toolOverride;
                    private boolean toolOverrideFlag;

                    /**
                     * Tool modes: MODE_NONE for the select tool, MODE_FIRST for the connect tool,
                     * MODE_SECOND for the arrange tool. The activate methods set mode, and
                     * goSelected and resetIdleTool read it.
                     */
                    public static final int MODE_NONE = 0;
                    public static final int MODE_FIRST = 1;
                    public static final int MODE_SECOND = 2;

                    private int mode;

                    /**
                     * Built once by initTools; each carries a FlowPopupTool sub-tool, and the
                     * select tool's popup tool carries the pan tool.
                     */
                    private FlowSelectionTool selectTool;
                    private FlowRubberSelectionTool connectTool;
                    private InsertTool arrangeTool;
                    private GFBoundedPanningGrabTool panTool;

                    /**
                     * Drawing bounds in world coordinates; getPageCount converts them to view
                     * coordinates for the page grid.
                     */
                    public GF2DRectangle getDrawingBounds()
                    {
                                        return flowDrawing.getDrawingBounds();
                    }

                    public FlowElementDrawing getFlowDrawing()
                    {
                                        return flowDrawing;
                    }

                    public boolean isToolOverridden()
                    {
                                        return toolOverride;
                    }

                    public void clearToolOverride()
                    {
                                        toolOverride = false;
                                        toolOverrideFlag = false;
                    }

                    /**
                     * Marks the override and stores its flag; the mode itself is set by the
                     * activate call that follows in each caller.
                     */
                    public void setToolOverride(boolean flag)
                    {
                                        toolOverride = true;
                                        toolOverrideFlag = flag;
                    }

                    public int getMode()
                    {
                                        return mode;
                    }

                    protected InsertTool getArrangeTool()
                    {
                                        return arrangeTool;
                    }

                    /**
                     * After the base switch, repaints and refreshes the owning editor; the refresh
                     * is skipped while editor is null.
                     */
                    public void setTool(GFTool tool)
                    {
                                        super.setTool(tool);

                                        redraw();

                                        if (editor != null)
                                                            editor.refresh();
                    }

                    /**
                     * mode is set before setTool, so the editor refresh inside setTool already
                     * sees MODE_NONE.
                     */
                    private void activateSelectTool()
                    {
                                        mode = MODE_NONE;
                                        setTool(selectTool);
                    }

                    /**
                     * enable becomes the connect tool's selection-enabled flag; resetIdleTool
                     * later returns to the select tool when it is false.
                     */
                    private void activateConnectTool(boolean enable)
                    {
                                        mode = MODE_FIRST;
                                        connectTool.setSelectionEnabled(enable);
                                        setTool(connectTool);
                    }

                    /**
                     * Plain return to selection: override cleared, MODE_NONE, select tool.
                     */
                    public void resetToSelectTool()
                    {
                                        clearToolOverride();
                                        activateSelectTool();
                    }

                    public FlowSelectionTool getSelectTool()
                    {
                                        return selectTool;
                    }

                    /**
                     * Select tool under an override: with enable false, the next resetIdleTool
                     * treats the tool as idle and clears the override; with true it stays as it
                     * is.
                     */
                    public void activateSelectToolWithOverride(boolean enable)
                    {
                                        setToolOverride(enable);
                                        activateSelectTool();
                    }

                    public void switchToConnectTool(boolean enable)
                    {
                                        clearToolOverride();
                                        activateConnectTool(enable);
                    }

                    /**
                     * The same flag serves as override flag and as selection-enabled; in
                     * MODE_FIRST resetIdleTool consults only the latter.
                     */
                    public void overrideConnectTool(boolean enable)
                    {
                                        setToolOverride(enable);
                                        activateConnectTool(enable);
                    }

                    /**
                     * insertKind chooses what the arrange tool inserts; immediate sets it
                     * insert-active, and resetIdleTool returns to selection while that is false.
                     */
                    public void activateArrangeTool(int insertKind, boolean immediate)
                    {
                                        mode = MODE_SECOND;
                                        arrangeTool.setInsertKind(insertKind);
                                        arrangeTool.setInsertActive(immediate);

                                        setTool(arrangeTool);
                    }

                    public int getArrangeOption()
                    {
                                        return arrangeTool.getInsertKind();
                    }

                    /**
                     * Decides whether the current tool has become idle and, if so, returns to the
                     * plain select tool. For example overrideConnectTool(false) leaves selection
                     * disabled, so a reset follows, while activateArrangeTool(k, true) stays as
                     * long as the arrange tool reports insert-active.
                     */
                    protected void resetIdleTool()
                    {
                                        boolean reset = false;

                                        switch (getMode())
                                        {
                                        case MODE_NONE:
                                                            // In select mode only an override with a false flag
                                                            // counts as idle; a plain select tool is never
                                                            // reset.
                                                            reset = toolOverride && !toolOverrideFlag;
                                                            break;
                                        case MODE_FIRST:
                                                            // The connect tool is idle when its selection is
                                                            // disabled.
                                                            reset = !connectTool.isSelectionEnabled();
                                                            break;
                                        case MODE_SECOND:
                                                            // The arrange tool is idle when insert is not
                                                            // active.
                                                            reset = !arrangeTool.isInsertActive();
                                                            break;
                                        }

                                        if (reset)
                                                            resetToSelectTool();
                    }

                    /**
                     * Popup sub-tool that opens the canvas context menu for clicks on empty space;
                     * initTools gives each top-level tool its own instance.
                     */
                    private class FlowPopupTool extends GFPopupMenuTool implements
                                            GFPopupMenuToolListener
                    {
                                        /**
                                         * Set by the constructor; editor shadows the outer field
                                         * and receives the same value when initTools creates the
                                         * tool.
                                         */
                                        private NdFlowEditor editor;
                                        private FlowEditor manager;

                                        /**
                                         * Clicks on a graphic object get no menu here; for empty
                                         * space the menu is built later on the event thread, after
                                         * the current mouse handling has finished.
                                         */
                                        public void toolNeedsMenu(GFPopupMenuToolEvent event)
                                        {
                                                            GFDrawingMouseEvent mevent = event.getMouseEvent();

                                                            if (mevent.getGraphicObjectHandle() == null)
                                                                                    SwingUtilities
                                                                                                            .invokeLater(new PopupMenuRunnable(
                                                                                                                                    mevent));
                                        }

                                        /**
                                         * Holds the mouse event until the deferred run builds and
                                         * shows the menu.
                                         */
                                        private class PopupMenuRunnable implements Runnable
                                        {
                                                            private GFDrawingMouseEvent mevent;

                                                            PopupMenuRunnable(GFDrawingMouseEvent mevent)
                                                            {
                                                                                    this.mevent = mevent;
                                                            }

                                                            public void run()
                                                            {
                                                                                    // The same view location is used to fill the menu
                                                                                    // and to position it.
                                                                                    Point loc = mevent.getViewLocation();

                                                                                    CommandPopupMenu menu = new CommandPopupMenu();

                                                                                    // The editor's commands fill the empty menu for that
                                                                                    // location before it is shown.
                                                                                    editor.getCommands().showContextMenu(
                                                                                                            menu, loc);

                                                                                    getEditorContext().getPopupManager().show(menu,
                                                                                                            editor, loc);
                                                            }
                                        }

                                        public GFDrawingManager getManager()
                                        {
                                                            return manager;
                                        }

                                        /**
                                         * Registers itself as its own popup listener, so
                                         * toolNeedsMenu receives the menu requests.
                                         */
                                        public FlowPopupTool(NdFlowEditor editor, FlowEditor manager)
                                        {
                                                            this.editor = editor;
                                                            this.manager = manager;

                                                            addPopupMenuToolListener(this);
                                        }
                    }

                    /**
                     * Converts a view point to world coordinates with the drawing's transform and
                     * returns the graphic there.
                     */
                    public GFGO findGoAt(Point point)
                    {
                                        GF2DWorldViewTransform trans = flowDrawing.getWorldViewTransform();
                                        GF2DPoint pt = trans.view2World(point);

                                        return flowDrawing.graphicObjectContaining(pt);
                    }

                    /**
                     * Builds the sub-tool chains select, popup, pan; connect, popup; and arrange,
                     * popup. The pan tool hangs only under the select tool, and
                     * displaySystemResized checks that same instance.
                     */
                    private void initTools()
                    {
                                        this.selectTool = new FlowSelectionTool(this);
                                        GFTool tool;

                                        // tool keeps the popup tool so the pan tool can be hung
                                        // beneath it in the next statement.
                                        selectTool.setSubTool(tool = new FlowPopupTool(editor, this));
                                        tool.setSubTool(panTool = new GFBoundedPanningGrabTool(this));

                                        this.connectTool = new FlowRubberSelectionTool(this, this);
                                        connectTool.setSubTool(new FlowPopupTool(editor, this));

                                        this.arrangeTool = new InsertTool(this);
                                        arrangeTool.setSubTool(new FlowPopupTool(editor, this));
                    }

                    // NdTooltipProvider

                    public Object getTipText(Object id)
                    {
                                        // A String id is its own tip text; a provider id is asked
                                        // for its text with itself as the id; any other id,
                                        // including a graphic from getTipRegionId that is not a
                                        // provider, gives null and so no tip.
                                        if (id instanceof String)
                                                            return id.toString();
                                        else if (id instanceof NdTooltipProvider)
                                                            return ((NdTooltipProvider) id).getTipText(id);
                                        else
                                                            return null;
                    }

                    /**
                     * Finds the graphic under the view point in world coordinates; a provider
                     * graphic may narrow the region with its own id for the same point, otherwise
                     * the graphic itself is the region id.
                     */
                    public Object getTipRegionId(Point pos)
                    {
                                        GF2DPoint pt = getWorldViewTransform().view2World(pos);
                                        GFGO go = graphicObjectContaining(pt);

                                        if (go instanceof NdTooltipProvider)
                                                            return ((NdTooltipProvider) go).getTipRegionId(pos);
                                        else
                                                            return go;
                    }

                    /**
                     * Factory that maps a flow model element to its graphic view. The instanceof
                     * tests run in order and the first match wins; within each kind an
                     * instance-info element gets the instance view and a plain element the design
                     * view. Unmatched elements and tasks with other implementation types return
                     * null.
                     */
                    public FlowElementGO createElementView(NdMetaphorFlowElement el,
                                            FlowElementGO parent)
                    {
                                        // Flows become containers; parent must be a FlowContainer
                                        // or null, otherwise the cast throws ClassCastException.
                                        if (el instanceof NdMetaphorFlow)
                                                            return FlowContainer.createContainer(this, (NdMetaphorFlow) el,
                                                                                    (FlowContainer) parent);
                                        else if (el instanceof NdMetaphorFlowTask)
                                        {
                                                            // Types 1 and 2 share the TaskInstanceGO and
                                                            // TaskNodeFigure pair, type 3 uses FlowTaskGraphic
                                                            // and FlowTaskNodeView.
                                                            switch (((NdMetaphorFlowTask) el).getImplementationType())
                                                            {
                                                            case 1:
                                                            case 2:
                                                                                    if (el instanceof NdFlowTaskInstanceInfo)
                                                                                                        return new TaskInstanceGO(this,
                                                                                                                                (NdFlowTaskInstanceInfo) el);
                                                                                    else
                                                                                                        return new TaskNodeFigure(this,
                                                                                                                                (NdMetaphorFlowTask) el);
                                                            case 3:
                                                                                    if (el instanceof NdFlowTaskInstanceInfo)
                                                                                                        return new FlowTaskGraphic(this,
                                                                                                                                (NdFlowTaskInstanceInfo) el);
                                                                                    else
                                                                                                        return new FlowTaskNodeView(this,
                                                                                                                                (NdMetaphorFlowTask) el);
                                                            // Any other implementation type leaves the switch
                                                            // and reaches the null return at the end.
                                                            default:
                                                                                    break;
                                                            }
                                        }
                                        else if (el instanceof NdMetaphorFlowSubprocess)
                                        {
                                                            if (el instanceof NdFlowSubprocessInstanceInfo)
                                                                                    return new SubprocessInstanceGO(this,
                                                                                                            (NdFlowSubprocessInstanceInfo) el);
                                                            else
                                                                                    return new SubprocessGraphicObject(this,
                                                                                                            (NdMetaphorFlowSubprocess) el);
                                        }
                                        else if (el instanceof NdMetaphorFlowEventset)
                                        {
                                                            if (el instanceof NdFlowEventsetInstanceInfo)
                                                                                    return new EventsetInstanceGO(this,
                                                                                                            (NdFlowEventsetInstanceInfo) el);
                                                            else
                                                                                    return new EventsetGraphicObject(this,
                                                                                                            (NdMetaphorFlowEventset) el);
                                        }
                                        else if (el instanceof NdMetaphorFlowLoop)
                                        {
                                                            if (el instanceof NdFlowLoopInstanceInfo)
                                                                                    return new LoopInstanceGO(this,
                                                                                                            (NdFlowLoopInstanceInfo) el);
                                                            else
                                                                                    return new FlowLoopNode(this, (NdMetaphorFlowLoop) el);
                                        }
                                        else if (el instanceof NdMetaphorRuleflow)
                                        {
                                                            return new RuleflowStartEndNode(this, (NdMetaphorRuleflow) el);
                                        }
                                        else if (el instanceof NdMetaphorFlowDecision)
                                        {
                                                            // Instance decisions get a DecisionInstanceNode;
                                                            // design decisions go through createDecisionGo,
                                                            // which needs the parent as a DecisionFlowGO, with
                                                            // null passing the cast.
                                                            if (el instanceof NdFlowDecisionInstanceInfo)
                                                                                    return new DecisionInstanceNode(this,
                                                                                                            (NdFlowDecisionInstanceInfo) el);
                                                            else
                                                                                    return createDecisionGo((NdMetaphorFlowDecision) el,
                                                                                                            (DecisionFlowGO) parent);
                                        }
                                        else if (el instanceof NdMetaphorFlowDecisionBranch)
                                        {
                                                            return new DecisionBranchElement(this,
                                                                                    (NdMetaphorFlowDecisionBranch) el);
                                        }

                                        return null;
                    }

                    /**
                     * Builds a DecisionFlowGO for a decision model under the given parent decision
                     * view.
                     */
                    public FlowItemBase createDecisionGo(NdMetaphorFlowDecision decision,
                                            DecisionFlowGO parent)
                    {
                                        return new DecisionFlowGO(this, decision, parent);
                    }

                    /**
                     * Maps 1, 2 and 3 to the Ruleset, Function and Ruleflow images; any other
                     * value gives null.
                     */
                    public static Image getTypeIcon(int rmaType)
                    {
                                        switch (rmaType)
                                        {
                                        case 1:
                                                            return NdDevImage.getImage("Ruleset");
                                        case 2:
                                                            return NdDevImage.getImage("Function");
                                        case 3:
                                                            return NdDevImage.getImage("Ruleflow");
                                        default:
                                                            return null;
                                        }
                    }

                    /**
                     * Same mapping as getTypeIcon, using the link variants of the images.
                     */
                    public static Image getTypeLinkIcon(int rmaType)
                    {
                                        switch (rmaType)
                                        {
                                        case 1:
                                                            return NdDevImage.getImage("RulesetRmalink");
                                        case 2:
                                                            return NdDevImage.getImage("FunctionRmalink");
                                        case 3:
                                                            return NdDevImage.getImage("RuleflowRmalink");
                                        default:
                                                            return null;
                                        }
                    }

                    /**
                     * Same image getTypeIcon returns for 3.
                     */
                    public static Image getRuleflowIcon()
                    {
                                        return NdDevImage.getImage("Ruleflow");
                    }

                    // Returns a new image with the template overlay drawn on the block image.
                    public Image getBlockImage(int kind)
                    {
                                        // Kinds 1 to 6 pick a block image name; any other kind
                                        // leaves it null and the method returns null without
                                        // touching the image store.
                                        String imageName = null, overlayName = "TemplateOverlay";

                                        if (kind == 1)
                                                            imageName = "TaskBlock";
                                        else if (kind == 2)
                                                            imageName = "SubflowBlock";
                                        else if (kind == 3)
                                                            imageName = "LoopBlock";
                                        else if (kind == 4)
                                                            imageName = "Split";
                                        else if (kind == 5)
                                                            imageName = "Branch";
                                        else if (kind == 6)
                                                            imageName = "EventBlock";

                                        if (imageName != null)
                                        {
                                                            // scaled holds the overlay image and image the
                                                            // block; they are passed to createOverlaidImage in
                                                            // that order with the values 4 and 3.
                                                            Image image = NdDevImage.getImage(imageName), scaled = NdDevImage
                                                                                    .getImage(overlayName);
                                                            Image newImage = NdOverlayIcon.createOverlaidImage(scaled,
                                                                        image, 4, 3);

                                                            if (newImage != null)
                                                            {
                                                                                    // The combined image is cached under the two names
                                                                                    // joined, so kind 1 gives the key
                                                                                    // TaskBlockTemplateOverlay; each call still builds
                                                                                    // and caches a new image.
                                                                                    NdDevImage.cacheImage(imageName + overlayName, newImage);
                                                                                    return newImage;
                                                            }
                                        }

                                        return null;
                    }

                    /**
                     * A view with no parent; flow and decision elements then receive a null
                     * parent.
                     */
                    public FlowElementGO createDefaultElementView(NdMetaphorFlowElement element)
                    {
                                        return createElementView(element, null);
                    }

                    public NdMetaphorFlowElement getElementOf(FlowElementGO go)
                    {
                                        return go == null ? null : go.getElement();
                    }

                    /**
                     * Canvas for the flow drawing: it adds placeholder activation on click, popup
                     * routing, keyboard activation and navigation, and a choice of display
                     * systems, and drops events once its event thread is gone.
                     */
                    private class FlowCanvas extends InputEventQueueCanvas
                    {
                                        /**
                                         * Handles clicks on placeholders and routes popup triggers
                                         * straight to the drawing manager; all other events take
                                         * the base path.
                                         */
                                        protected void processMouseEvent(MouseEvent event)
                                        {
                                                            // A click with exactly one selected placeholder runs
                                                            // or offers its insert commands; the event then
                                                            // continues through the checks below.
                                                            if (event.getID() == MouseEvent.MOUSE_CLICKED
                                                                                    && getSelectedGo() instanceof FlowPlaceholderGO)
                                                                                    activateOrShowMenu((FlowPlaceholderGO) getSelectedGo());

                                                            // Popup triggers go to the manager in content
                                                            // coordinates and are consumed, so the base canvas
                                                            // handling never sees them; with no manager the
                                                            // event is still consumed.
                                                            if (event.isPopupTrigger())
                                                            {
                                                                                    GFDrawingManager mgr = getManager();

                                                                                    if (mgr != null)
                                                                                            mgr.processMouseEvent(canvasToContent(event));

                                                                                    event.consume();
                                                            }
                                                            else
                                                            {
                                                                                    super.processMouseEvent(event);
                                                            }
                                        }

                                        /**
                                         * Key presses are handled entirely here: Enter activates,
                                         * arrows and Home/End navigate, Delete asks the editor to
                                         * delete; other pressed keys are dropped. Typed and
                                         * released events go to the base class.
                                         */
                                        protected void processKeyEvent(KeyEvent e)
                                        {
                                                            if (e.getID() == KeyEvent.KEY_PRESSED)
                                                            {
                                                                                    switch (e.getKeyCode())
                                                                                    {
                                                                                    case KeyEvent.VK_ENTER:
                                                                                                        activateSelectedGo();
                                                                                                        break;
                                                                                    case KeyEvent.VK_RIGHT:
                                                                                    case KeyEvent.VK_DOWN:
                                                                                    case KeyEvent.VK_LEFT:
                                                                                    case KeyEvent.VK_UP:
                                                                                    case KeyEvent.VK_HOME:
                                                                                    case KeyEvent.VK_END:
                                                                                                        moveSelection(e);
                                                                                                        break;
                                                                                    case KeyEvent.VK_DELETE:

                                                                                                        FlowEditor.this.getEditor().delete();
                                                                                                        break;
                                                                                    }
                                                            }
                                                            else
                                                            {
                                                                                    super.processKeyEvent(e);
                                                            }
                                        }

                                        /**
                                         * Keyboard counterpart of a double click, acting on the
                                         * single selected graphic; with none or several selected
                                         * nothing happens.
                                         */
                                        private void activateSelectedGo()
                                        {
                                                            GF2DGO go = getSelectedGo();

                                                            if (go instanceof FlowConnectionOwner
                                                                                    || go instanceof FlowConnectionGO
                                                                                    || go instanceof EventsetGraphicObject)
                                                            {
                                                                                    // Start and end graphics are not activated, even
                                                                                    // when they match the first group.
                                                                                    if (go instanceof StartEndGraphic)
                                                                                                        return;

                                                                                    // Connections and connection owners are activated
                                                                                    // through their owner: the select tool's click point
                                                                                    // is set to the location of the graphic's view port,
                                                                                    // then the owner receives a synthesized double-click
                                                                                    // event.
                                                                                    FlowItemBase owner = getGoOwner(go);
                                                                                    GF2DPoint clickPoint = new GF2DPoint(go
                                                                                                            .getWorldViewTransform().getViewPort().getLocation());

                                                                                    getSelectTool().setClickPoint(clickPoint);

                                                                                    owner.goDoubleClicked(new GFGOEvent(go));
                                                            }
                                                            else if (go instanceof AbstractFlowNodeGO)
                                                            {
                                                                                    ((AbstractFlowNodeGO) go).onActivated(new GF2DPoint(
                                                                                                            ((AbstractFlowNodeGO) go).getLocation()));
                                                            }
                                                            else if (go instanceof FlowPlaceholderGO)
                                                            {
                                                                                    // Placeholders behave as when clicked.
                                                                                    activateOrShowMenu((FlowPlaceholderGO) go);
                                                            }
                                        }

                                        // Orientation values 0 to 3 decide which arrow keys walk along
                                        // the flow and which ones move between parallel branches.
                                        private void moveSelection(KeyEvent e)
                                        {
                                                            // Navigation needs a single selected graphic;
                                                            // otherwise the else branch starts from the root
                                                            // body's entry.
                                                            GF2DGO go = getSelectedGo();

                                                            if (go != null)
                                                            {
                                                                                    FlowItemBase owner = getGoOwner(go);
                                                                                    // Orientation decides the key mapping; findNextGo
                                                                                    // with true steps back toward the entry and with
                                                                                    // false on toward the exit. Orientation 0: Left
                                                                                    // back, Right on, Up and Down to siblings; 2 swaps
                                                                                    // Left and Right; 1: Up back, Down on, Left and
                                                                                    // Right to siblings; 3 swaps Up and Down.
                                                                                    int orientation = getFlowDrawing().getOrientation();
                                                                                    GF2DGO target = null;

                                                                                    switch (e.getKeyCode())
                                                                                    {
                                                                                    case KeyEvent.VK_LEFT:

                                                                                                        if (orientation == 0)
                                                                                                                                target = findNextGo(go, owner, true);
                                                                                                        else if (orientation == 2)
                                                                                                                                target = findNextGo(go, owner, false);
                                                                                                        else if (orientation == 3
                                                                                                                                || orientation == 1)
                                                                                                                                target = findSiblingGo(go, owner, true);

                                                                                                        break;
                                                                                    case KeyEvent.VK_UP:

                                                                                                        if (orientation == 0
                                                                                                                                || orientation == 2)
                                                                                                                                target = findSiblingGo(go, owner, true);
                                                                                                        else if (orientation == 3)
                                                                                                                                target = findNextGo(go, owner, false);
                                                                                                        else if (orientation == 1)
                                                                                                                                target = findNextGo(go, owner, true);

                                                                                                        break;
                                                                                    case KeyEvent.VK_RIGHT:

                                                                                                        if (orientation == 0)
                                                                                                                                target = findNextGo(go, owner, false);
                                                                                                        else if (orientation == 2)
                                                                                                                                target = findNextGo(go, owner, true);
                                                                                                        else if (orientation == 3
                                                                                                                                || orientation == 1)
                                                                                                                                target = findSiblingGo(go, owner, false);

                                                                                                        break;
                                                                                    case KeyEvent.VK_DOWN:

                                                                                                        if (orientation == 0
                                                                                                                                || orientation == 2)
                                                                                                                                target = findSiblingGo(go, owner, false);
                                                                                                        else if (orientation == 3)
                                                                                                                                target = findNextGo(go, owner, true);
                                                                                                        else if (orientation == 1)
                                                                                                                                target = findNextGo(go, owner, false);

                                                                                                        break;
                                                                                    case KeyEvent.VK_HOME:

                                                                                                        // Home goes to the root body's entry for
                                                                                                        // orientations 0 and 1 and to its exit for any other
                                                                                                        // value; End does the opposite.
                                                                                                        if (orientation == 0
                                                                                                                                || orientation == 1)
                                                                                                                                target = getFirstGo();
                                                                                                        else
                                                                                                                                target = getLastGo();

                                                                                                        break;
                                                                                    case KeyEvent.VK_END:

                                                                                                        if (orientation == 0
                                                                                                                                || orientation == 1)
                                                                                                                                target = getLastGo();
                                                                                                        else
                                                                                                                                target = getFirstGo();

                                                                                                        break;
                                                                                    }

                                                                                    // With no target, at the edge of the flow or under
                                                                                    // an unhandled owner, the selection stays; otherwise
                                                                                    // the old graphic is unselected and scrollToGo
                                                                                    // selects and reveals the target.
                                                                                    if (target != null)
                                                                                    {
                                                                                                        FlowEditor.this.unselect(go);
                                                                                                        scrollToGo(target);
                                                                                    }
                                                            }
                                                            else
                                                            {
                                                                                    // With nothing selected, or several graphics
                                                                                    // selected, any navigation key starts at the entry
                                                                                    // of the root body. This assumes the root object is
                                                                                    // a RuleflowStartEndNode whose body node is a FlowContainer.
                                                                                    scrollToGo(findEntryGo((FlowContainer) ((RuleflowStartEndNode) getRootObject()).getSlot().getContent()));
                                                            }
                                        }

                                        /**
                                         * Returns the only selected graphic, or null when none or
                                         * several are selected.
                                         */
                                        private GF2DGO getSelectedGo()
                                        {
                                                            GF2DGO selected = null;
                                                            GFDrawingManager mgr = getManager();

                                                            if (mgr.getSelectedGOs().size() == 1)
                                                                                    selected = (GF2DGO) mgr.getSelectedGOs().toArray()[0];

                                                            return selected;
                                        }

                                        /**
                                         * Owner used by navigation: an endpoint's attached link, a
                                         * connection owner's flow layer or a connection's flow
                                         * item, tested in that order; null for anything else.
                                         */
                                        private FlowItemBase getGoOwner(GF2DGO go)
                                        {
                                                            FlowItemBase owner = null;

                                                            if (go instanceof FlowNodeEndpoint)
                                                                                    owner = ((FlowNodeEndpoint) go).getAttachedLink();
                                                            else if (go instanceof FlowConnectionOwner)
                                                                                    owner = ((FlowConnectionOwner) go).getFlowLayer();
                                                            else if (go instanceof FlowConnectionGO)
                                                                                    owner = ((FlowConnectionGO) go).getFlowItem();

                                                            return owner;
                                        }

                                        /**
                                         * Entry of the root body; both this and getLastGo cast the
                                         * root to RuleflowStartEndNode and its slot content to
                                         * FlowContainer, so any other root throws
                                         * ClassCastException.
                                         */
                                        private GF2DGO getFirstGo()
                                        {
                                                            return findEntryGo((FlowContainer) ((RuleflowStartEndNode) getRootObject()).getSlot()
                                                                                    .getContent());
                                        }

                                        /**
                                         * Exit counterpart of getFirstGo.
                                         */
                                        private GF2DGO getLastGo()
                                        {
                                                            return findExitGo((FlowContainer) ((RuleflowStartEndNode) getRootObject()).getSlot()
                                                                                    .getContent());
                                        }

                                        /**
                                         * Moves across parallel branches of the nearest enclosing
                                         * decision; arrowUp picks the previous branch, otherwise
                                         * the next. Non-decision owners climb outward until a
                                         * decision is reached; unhandled owners give null.
                                         */
                                        private GF2DGO findSiblingGo(GF2DGO currentGo, FlowItemBase owner, boolean arrowUp)
                                        {
                                                            GF2DGO goToClear = null;

                                                            if (owner instanceof DecisionFlowGO)
                                                            {
                                                                                    DecisionFlowGO decision = (DecisionFlowGO) owner;

                                                                                    if (currentGo instanceof FlowContainer)
                                                                                    {
                                                                                                        FlowContainer container = (FlowContainer) currentGo;
                                                                                                        // Branches whose content is a FlowArrowLine are
                                                                                                        // passed over in the scans below.
                                                                                                        int arrowCount = decision.getBranchArrowCount(), arrowIndex = decision
                                                                                                                                .indexOfTarget(container);
                                                                                                        FlowContainer branch = null;

                                                                                                        if (arrowUp)
                                                                                                        {
                                                                                                                            // Scans outward from the neighbour. Example with
                                                                                                                            // branches [A, line, B] and current A at index 0
                                                                                                                            // going down: index 1 is an arrow line and is passed
                                                                                                                            // over, index 2 is B and ends the scan.
                                                                                                                            for (int i = arrowIndex - 1; i > -1; i--)
                                                                                                                            {
                                                                                                                                                    branch = (FlowContainer) decision
                                                                                                                                                                            .getBranchArrow(i).getContent();

                                                                                                                                                    if (!(branch instanceof FlowArrowLine))
                                                                                                                                                                            break;
                                                                                                                            }
                                                                                                        }
                                                                                                        else
                                                                                                        {
                                                                                                                            for (int i = arrowIndex + 1; i < arrowCount; i++)
                                                                                                                            {
                                                                                                                                                    branch = (FlowContainer) decision
                                                                                                                                                                            .getBranchArrow(i).getContent();

                                                                                                                                                    if (!(branch instanceof FlowArrowLine))
                                                                                                                                                                            break;
                                                                                                                            }
                                                                                                        }

                                                                                                        // No branch found, because the current one is at the
                                                                                                        // edge or only arrow lines lie beyond it, gives
                                                                                                        // null; otherwise navigation lands on the first
                                                                                                        // entry of the found branch.
                                                                                                        if (branch != null && !(branch instanceof FlowArrowLine))
                                                                                                                            goToClear = findNextGo(null, branch, false);
                                                                                    }
                                                                                    else if (currentGo instanceof FlowConnectionOwner)
                                                                                    {
                                                                                                        // From a connection owner under a decision, the
                                                                                                        // search restarts with the decision's attached
                                                                                                        // container as current and that container's parent
                                                                                                        // as owner.
                                                                                                        FlowContainer container = decision.getAttachedLink();
                                                                                                        goToClear = findSiblingGo(container,
                                                                                                                                (FlowItemBase) container.getParentElement(), arrowUp);
                                                                                    }
                                                                                    else if (currentGo instanceof FlowConnectionGO)
                                                                                    {
                                                                                                        // A connection stands for the container it is styled
                                                                                                        // by; siblings are sought from that container within
                                                                                                        // the same decision.
                                                                                                        FlowContainer instanceDecision = (FlowContainer) ((FlowConnectionGO) currentGo)
                                                                                                                                .getPolylineStyle();
                                                                                                        goToClear = findSiblingGo(instanceDecision, owner, arrowUp);
                                                                                    }
                                                            }
                                                            else if (owner instanceof EventsetGraphicObject)
                                                            {
                                                                                    // An eventset looks for siblings as a graphic inside
                                                                                    // its attached container.
                                                                                    goToClear = findSiblingGo(owner,
                                                                                                            ((EventsetGraphicObject) owner).getAttachedLink(), arrowUp);
                                                            }
                                                            else if (owner instanceof FlowLoopNode)
                                                            {
                                                                                    FlowLoopNode node = (FlowLoopNode) owner;

                                                                                    if (currentGo instanceof FlowConnectionOwner)
                                                                                    {
                                                                                                        // Only a connection owner inside a loop climbs out;
                                                                                                        // other graphics under a loop give null.
                                                                                                        FlowContainer container = node.getAttachedLink();
                                                                                                        goToClear = findSiblingGo(container,
                                                                                                                                (FlowItemBase) container.getParentElement(), arrowUp);
                                                                                    }
                                                            }
                                                            else if (owner instanceof FlowContainer)
                                                            {
                                                                                    // A plain container climbs to its parent, carrying
                                                                                    // itself as current, until a decision supplies
                                                                                    // siblings.
                                                                                    goToClear = findSiblingGo(owner, (FlowItemBase) ((FlowContainer) owner)
                                                                                                            .getParentElement(), arrowUp);
                                                            }

                                                            return goToClear;
                                        }

                                        /**
                                         * Steps one place along the flow from currentGo within
                                         * owner; arrowUp steps back toward the entry, false on
                                         * toward the exit, and a null currentGo means entering
                                         * owner from outside. Dispatches on the owner's kind;
                                         * AbstractFlowNode owners other than loops and the
                                         * start/end node give null.
                                         */
                                        private GF2DGO findNextGo(GF2DGO currentGo, FlowItemBase owner,
                                                                boolean arrowUp)
                                        {
                                                            GF2DGO goToClear = null;

                                                            if (owner instanceof DecisionFlowGO)
                                                            {
                                                                                    goToClear = findGoFromDecision(currentGo, owner, arrowUp);
                                                            }
                                                            else if (owner instanceof EventsetGraphicObject)
                                                            {
                                                                                    // An eventset is treated as an entry of its attached
                                                                                    // container, so the step goes to its neighbour
                                                                                    // there.
                                                                                    goToClear = findGoFromSequence(owner,
                                                                                                            ((EventsetGraphicObject) owner).getAttachedLink(),
                                                                                                            arrowUp);
                                                            }
                                                            else if (owner instanceof AbstractFlowNode)
                                                            {
                                                                                    if (owner instanceof FlowLoopNode)
                                                                                    {
                                                                                                        goToClear = findGoFromLoop(currentGo, owner, arrowUp);
                                                                                    }
                                                                                    else if (owner instanceof RuleflowStartEndNode)
                                                                                    {
                                                                                                        // The start/end node's slot holds the body container
                                                                                                        // the step descends into.
                                                                                                        FlowContainer instance = (FlowContainer) ((RuleflowStartEndNode) owner).getSlot()
                                                                                                                                .getContent();
                                                                                                        if (currentGo instanceof StartEndGraphic)
                                                                                                        {
                                                                                                                            // From a StartEndGraphic, a selectable one continues
                                                                                                                            // forward into the body's first entry and a
                                                                                                                            // non-selectable one backward into its last entry;
                                                                                                                            // the other two combinations return null.
                                                                                                                            if ((arrowUp && !((StartEndGraphic) currentGo).isSelectable())
                                                                                                                                                    || (!arrowUp && ((StartEndGraphic) currentGo)
                                                                                                                                                                            .isSelectable()))
                                                                                                                                                    goToClear = findNextGo(null, instance, arrowUp);
                                                                                                        }
                                                                                                        else
                                                                                                        {
                                                                                                                            // Any other graphic under the start/end node is
                                                                                                                            // stepped within the body.
                                                                                                                            goToClear = findNextGo(currentGo, instance, arrowUp);
                                                                                                        }
                                                                                    }
                                                            }
                                                            else if (owner instanceof FlowContainer)
                                                            {
                                                                                    // For a container, steps to the neighbouring entry
                                                                                    // or out through the container's entry or exit
                                                                                    // connector.
                                                                                    goToClear = findGoFromSequence(currentGo, owner, arrowUp);
                                                            }

                                                            return goToClear;
                                        }

                                        /**
                                         * Navigation at a decision. Entering it with go null lands
                                         * on its out-arrow when moving back and its in-arrow when
                                         * moving on. From the DecisionGO, moving back enters the
                                         * first real branch at its last entry and moving on leaves
                                         * the decision; the DecisionShape does the reverse.
                                         * Connections go through findGoFromSplit.
                                         */
                                        private GF2DGO findGoFromDecision(GF2DGO go, FlowItemBase owner,
                                                                boolean arrowUp)
                                        {
                                                            GF2DGO goToClear = null;
                                                            DecisionFlowGO decision = (DecisionFlowGO) owner;

                                                            if (go == null)
                                                            {
                                                                                    if (arrowUp)
                                                                                                        goToClear = decision.getOutArrow().getContent();
                                                                                    else
                                                                                                        goToClear = decision.getInArrow().getContent();
                                                            }
                                                            else if (go instanceof DecisionGO)
                                                            {
                                                                                    if (arrowUp)
                                                                                    {
                                                                                                        // When every branch is an arrow line,
                                                                                                        // findFirstRealGo returns the last of them and the
                                                                                                        // step goes to findEntryGo of that branch instead.
                                                                                                        FlowContainer branch = findFirstRealGo(decision);

                                                                                                        if (branch != null && !(branch instanceof FlowArrowLine))
                                                                                                                            goToClear = findNextGo(null, branch, arrowUp);
                                                                                                        else
                                                                                                                            goToClear = findEntryGo(branch);
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                                        // Leaves the decision: the decision itself becomes
                                                                                                        // the current graphic inside its attached container.
                                                                                                        goToClear = findNextGo(decision, decision.getAttachedLink(),
                                                                                                                                arrowUp);
                                                                                    }
                                                            }
                                                            else if (go instanceof DecisionShape)
                                                            {
                                                                                    if (arrowUp)
                                                                                                        goToClear = findNextGo(decision, decision.getAttachedLink(),
                                                                                                                                arrowUp);
                                                                                    else
                                                                                    {
                                                                                                        // Forward from the DecisionShape: into the first
                                                                                                        // real branch at its first entry, or to findExitGo
                                                                                                        // of the branch when every branch is an arrow line.
                                                                                                        FlowContainer branch = findFirstRealGo(decision);

                                                                                                        if (branch != null && !(branch instanceof FlowArrowLine))
                                                                                                                            goToClear = findNextGo(null, branch, arrowUp);
                                                                                                        else
                                                                                                                            goToClear = findExitGo(branch);
                                                                                    }
                                                            }
                                                            else if (go instanceof FlowConnectionGO)
                                                            {
                                                                                    goToClear = findGoFromSplit(go, arrowUp);
                                                            }

                                                            return goToClear;
                                        }

                                        /**
                                         * Navigation at a loop. Entering with go null lands on the
                                         * body's exit connector when moving back and its entry
                                         * connector when moving on. From a LoopNodeFigure, moving
                                         * back from the start or on from the end leaves the loop;
                                         * the other direction enters the body, unless the body is
                                         * null or an arrow line, which gives null.
                                         */
                                        private GF2DGO findGoFromLoop(GF2DGO go, FlowItemBase owner,
                                                                boolean arrowUp)
                                        {
                                                            GF2DGO goToClear = null;
                                                            FlowLoopNode node = (FlowLoopNode) owner;

                                                            if (go == null)
                                                            {
                                                                                    if (arrowUp)
                                                                                                        goToClear = findExitGo((FlowContainer) node.getSlot().getContent());
                                                                                    else
                                                                                                        goToClear = findEntryGo((FlowContainer) node.getSlot().getContent());
                                                            }
                                                            else if (go instanceof LoopNodeFigure)
                                                            {
                                                                                    boolean start = ((LoopNodeFigure) go).isStart();

                                                                                    if ((arrowUp && start) || (!arrowUp && !start))
                                                                                    {
                                                                                                        goToClear = findNextGo(node, node.getAttachedLink(), arrowUp);
                                                                                    }
                                                                                    else if ((!arrowUp && start) || (arrowUp && !start))
                                                                                    {
                                                                                                        FlowContainer instance = (FlowContainer) node.getSlot().getContent();
                                                                                                        if (instance != null && !(instance instanceof FlowArrowLine))
                                                                                                        {
                                                                                                                            goToClear = findNextGo(null, instance, arrowUp);
                                                                                                        }
                                                                                    }
                                                            }
                                                            else if (go instanceof FlowConnectionGO)
                                                            {
                                                                                    goToClear = findGoFromSplit(go, arrowUp);
                                                            }

                                                            return goToClear;
                                        }

                                        /**
                                         * Steps from a connection into the container it is styled
                                         * by, with pc the connection's point count and ec the
                                         * container's entry count. Moving back with pc > 0 lands
                                         * on the container's last entry, moving on with pc < ec on
                                         * its first; otherwise, or for an arrow-line container,
                                         * its entry or exit connector is used. Example: pc 0
                                         * moving back gives the entry connector, pc 2 with ec 2
                                         * moving on gives the exit connector.
                                         */
                                        private GF2DGO findGoFromSplit(GF2DGO go, boolean arrowUp)
                                        {
                                                            GF2DGO goToClear;
                                                            FlowConnectionGO link = (FlowConnectionGO) go;
                                                            FlowContainer decision = (FlowContainer) link.getPolylineStyle();
                                                            int pc = link.getPointCount(), ec = decision.getEntryCount();

                                                            if (arrowUp)
                                                            {
                                                                                    if (pc > 0 && !(decision instanceof FlowArrowLine))
                                                                                                        goToClear = findNextGo(null, decision, arrowUp);
                                                                                    else
                                                                                                        goToClear = findEntryGo(decision);
                                                            }
                                                            else
                                                            {
                                                                                    if (pc < ec && !(decision instanceof FlowArrowLine))
                                                                                                        goToClear = findNextGo(null, decision, arrowUp);
                                                                                    else
                                                                                                        goToClear = findExitGo(decision);
                                                            }
                                                            return goToClear;
                                        }

                                        /**
                                         * Steps within a sequence container. Entering with go null
                                         * picks the last entry when moving back and the first
                                         * otherwise; an endpoint moves to its neighbouring entry;
                                         * a connection uses its point count as a position. Past
                                         * either end, the container's entry or exit connector is
                                         * returned.
                                         */
                                        private GF2DGO findGoFromSequence(GF2DGO go,
                                                                FlowItemBase owner, boolean arrowUp)
                                        {
                                                            GF2DGO goToClear = null;
                                                            FlowContainer sequence = (FlowContainer) owner;

                                                            if (go == null)
                                                            {
                                                                                    int sc = 0;

                                                                                    if (arrowUp)
                                                                                                        sc = sequence.getEntryCount() - 1;

                                                                                    FlowLayoutNode node = sequence.getEntryAt(sc).getContent();
                                                                                    goToClear = findGoForElement(node, arrowUp);
                                                            }
                                                            else if (go instanceof FlowNodeEndpoint)
                                                            {
                                                                                    if (arrowUp)
                                                                                    {
                                                                                                        // Example with three entries: index 0 moving back
                                                                                                        // gives the entry connector and index 1 gives entry
                                                                                                        // 0; index 2 moving on fails 3 < 3 and gives the
                                                                                                        // exit connector.
                                                                                                        int ec = sequence.indexOfElement((FlowNodeEndpoint) go);

                                                                                                        if (ec > 0)
                                                                                                        {
                                                                                                                            FlowLayoutNode endPoint = sequence.getEntryAt(ec - 1).getContent();
                                                                                                                            goToClear = findGoForElement(endPoint, arrowUp);
                                                                                                        }
                                                                                                        else
                                                                                                        {
                                                                                                                            goToClear = findEntryGo(sequence);
                                                                                                        }
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                                        int ec = sequence.indexOfElement((FlowNodeEndpoint) go);

                                                                                                        if (ec + 1 < sequence.getEntryCount())
                                                                                                        {
                                                                                                                            FlowLayoutNode endPoint = sequence.getEntryAt(ec + 1).getContent();
                                                                                                                            goToClear = findGoForElement(endPoint, arrowUp);
                                                                                                        }
                                                                                                        else
                                                                                                                            goToClear = findExitGo(sequence);
                                                                                    }
                                                            }
                                                            else if (go instanceof FlowConnectionGO)
                                                            {
                                                                                    // pc serves as a position: moving back takes entry
                                                                                    // pc - 1 when pc > 0, moving on takes entry pc when
                                                                                    // pc < ec, where ec is counted on the connection's
                                                                                    // styled container while the entries are read from
                                                                                    // this sequence.
                                                                                    FlowConnectionGO link = (FlowConnectionGO) go;
                                                                                    int pc = link.getPointCount(), ec = ((FlowContainer) link
                                                                                                            .getPolylineStyle()).getEntryCount();
                                                                                    FlowLayoutNode layout = null;

                                                                                    if (arrowUp)
                                                                                    {
                                                                                                        if (pc > 0)
                                                                                                        {
                                                                                                                            layout = sequence.getEntryAt(pc - 1).getContent();
                                                                                                                            goToClear = findGoForElement(layout, arrowUp);
                                                                                                        }
                                                                                                        else
                                                                                                        {
                                                                                                                            goToClear = findEntryGo(sequence);
                                                                                                        }
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                                        if (pc < ec)
                                                                                                        {
                                                                                                                            layout = sequence.getEntryAt(pc).getContent();
                                                                                                                            goToClear = findGoForElement(layout, arrowUp);
                                                                                                        }
                                                                                                        else
                                                                                                                            goToClear = findExitGo(sequence);
                                                                                    }
                                                            }

                                                            return goToClear;
                                        }

                                        /**
                                         * Turns a sequence entry into the graphic to select. Node,
                                         * placeholder and eventset graphics are returned as they
                                         * are; a decision or loop is entered from outside in the
                                         * given direction, giving a decision's out- or in-arrow
                                         * and a loop's body exit or entry. Non-endpoints and other
                                         * endpoint kinds give null.
                                         */
                                        private GF2DGO findGoForElement(FlowLayoutNode node, boolean arrowUp)
                                        {
                                                            if (node instanceof FlowNodeEndpoint)
                                                            {
                                                                                    if (node instanceof AbstractFlowNodeGO
                                                                                                            || node instanceof FlowPlaceholderGO
                                                                                                            || node instanceof EventsetGraphicObject)
                                                                                                        return node;
                                                                                    else if (node instanceof DecisionFlowGO)
                                                                                                        return findGoFromDecision(null,
                                                                                                                                (DecisionFlowGO) node, arrowUp);
                                                                                    else if (node instanceof FlowLoopNode)
                                                                                                        return findGoFromLoop(null, (FlowLoopNode) node, arrowUp);
                                                            }

                                                            return null;
                                        }

                                        /**
                                         * Scans branch arrows from index 0 for the first whose
                                         * content is not a FlowArrowLine, so [line, A, B] returns
                                         * A; a decision with no branch arrows gives null.
                                         */
                                        private FlowContainer findFirstRealGo(DecisionFlowGO decision)
                                        {
                                                            int arrowCount = decision.getBranchArrowCount();

                                                            FlowContainer instance = null;

                                                            for (int i = 0; i < arrowCount; i++)
                                                            {
                                                                                    instance = (FlowContainer) decision.getBranchArrow(i).getContent();

                                                                                    // If every branch is an arrow line, the last one is returned.
                                                                                    if (!(instance instanceof FlowArrowLine))
                                                                                                        break;
                                                            }

                                                            return instance;
                                        }

                                        /**
                                         * Entry connector of a container, found through its
                                         * parent: a decision's in-arrow content, or the content of
                                         * getConnector(true) on a loop or the start/end node; null
                                         * for other parents.
                                         */
                                        private GF2DGO findEntryGo(FlowContainer container)
                                        {
                                                            FlowLayoutNode node = null;
                                                            FlowNodeEndpoint owner = container.getParentElement();

                                                            if (owner instanceof DecisionFlowGO)
                                                            {
                                                                                    node = ((DecisionFlowGO) owner).getInArrow().getContent();
                                                            }
                                                            else if (owner instanceof AbstractFlowNode)
                                                            {
                                                                                    if (owner instanceof FlowLoopNode)
                                                                                    {
                                                                                                        node = ((FlowLoopNode) owner).getConnector(true).getContent();
                                                                                    }
                                                                                    else if (owner instanceof RuleflowStartEndNode)
                                                                                    {
                                                                                                        node = ((RuleflowStartEndNode) owner).getConnector(true).getContent();
                                                                                    }
                                                            }

                                                            return node;
                                        }

                                        /**
                                         * Exit counterpart of findEntryGo: a decision's out-arrow
                                         * content, or getConnector(false) on a loop or the
                                         * start/end node.
                                         */
                                        private GF2DGO findExitGo(FlowContainer container)
                                        {
                                                            FlowLayoutNode node = null;
                                                            FlowNodeEndpoint owner = container.getParentElement();

                                                            if (owner instanceof DecisionFlowGO)
                                                            {
                                                                                    node = ((DecisionFlowGO) owner).getOutArrow().getContent();
                                                            }
                                                            else if (owner instanceof AbstractFlowNode)
                                                            {
                                                                                    if (owner instanceof FlowLoopNode)
                                                                                    {
                                                                                                        node = ((FlowLoopNode) owner).getConnector(false).getContent();
                                                                                    }
                                                                                    else if (owner instanceof RuleflowStartEndNode)
                                                                                    {
                                                                                                        node = ((RuleflowStartEndNode) owner).getConnector(false).getContent();
                                                                                    }
                                                            }

                                                            return node;
                                        }

                                        /**
                                         * Selects the target through the selection handler, attach
                                         * then redo to commit, and scrolls by the least amount
                                         * that brings its display box into view: a box starting
                                         * before the viewport has its left or top edge aligned,
                                         * one running past it its right or bottom edge.
                                         */
                                        private void scrollToGo(GF2DGO gf2dgo)
                                        {
                                                            FlowEditor.this.selectionHandler.attach(gf2dgo, true);
                                                            FlowEditor.this.selectionHandler.redo();

                                                            Rectangle vp = FlowEditor.this.getViewPort(), gr = FlowEditor.this.getWorldViewTransform().world2View(
                                                                                    gf2dgo.displayBox());
                                                            int dx, dy;

                                                            // Example: a viewport at x 0, 500 wide, and a box at
                                                            // x 480, 60 wide, give dx = 540 - 500 = 40; a box at
                                                            // x -30 gives dx = -30.
                                                            if (gr.x < vp.x)
                                                                                    dx = gr.x - vp.x;
                                                            else if (gr.x + gr.width > vp.x + vp.width)
                                                                                    dx = (gr.x + gr.width) - (vp.x + vp.width);
                                                            else
                                                                                    dx = 0;

                                                            if (gr.y < vp.y)
                                                                                    dy = gr.y - vp.y;
                                                            else if (gr.y + gr.height > vp.y + vp.height)
                                                                                    dy = (gr.y + gr.height) - (vp.y + vp.height);
                                                            else
                                                                                    dy = 0;

                                                            // The viewport is scrolled by the negated overshoot;
                                                            // no call is made when the box is already fully
                                                            // visible.
                                                            if (dx != 0 || dy != 0)
                                                                                    FlowEditor.this.scrollViewPort(-dx, -dy);
                                        }

                                        /**
                                         * eventThread comes from the base canvas; the test runs
                                         * for each event before any handler here sees it.
                                         */
                                        protected void processEvent(AWTEvent e)
                                        {
                                                            if (eventThread == null || !eventThread.isAlive())
                                                                                    return; // Disable Canvas event processing if disposed

                                                            super.processEvent(e);
                                        }

                                        /**
                                         * Lets the canvas take keyboard focus through traversal,
                                         * which the key handling in processKeyEvent depends on.
                                         */
                                        public boolean isFocusTraversable()
                                        {
                                                            return true;
                                        }

                                        /**
                                         * Chooses the display system by exact Java version string:
                                         * "1.2" and "1.2.1" get PlainScrollDisplay; any other
                                         * string falls through to the .NET check and then to the
                                         * base default.
                                         */
                                        protected OSIGraphicsDisplaySystem getDefaultDisplaySystem()
                                        {
                                                            String version = NdSystemProperties.getJavaVersion();

                                                            if (version.equals("1.2") || version.equals("1.2.1"))
                                                            {
                                                                                    return new PlainScrollDisplay();

                                                            }
                                                            else
                                                            {
                                                                                    if (NdDotNETLib.isDotNETSupportEnabled())
                                                                                                        return new DotNetScrollDisplay();
                                                                                    else
                                                                                                        return super.getDefaultDisplaySystem();
                                                            }
                                        }

                                        /**
                                         * Scrolled display that moves the existing buffer contents
                                         * and repaints only the strips the shift uncovers.
                                         */
                                        class PlainScrollDisplay extends OSIScrolledDisplaySystem
                                        {
                                                            protected void scrollContentBuffer(int dx, int dy)
                                                            {
                                                                                    // No buffer or a zero shift leaves everything as it
                                                                                    // is.
                                                                                    if (contentBuffer == null || (dx == 0 && dy == 0))
                                                                                                        return;

                                                                                    // Draws through OSI graphics wrapped around the
                                                                                    // buffer's own Graphics; both are disposed once the
                                                                                    // copy is done.
                                                                                    Graphics bufferGraphics = contentBuffer.getGraphics();
                                                                                    Graphics offscreenGraphics = OSIToolkit
                                                                                                            .createOSIGraphics(bufferGraphics);

                                                                                    // Only on JAVA_VENDOR_SUN with Java 1.2 and a positive
                                                                                    // shift is the buffer first copied to a separate
                                                                                    // image and drawn back shifted. The source and
                                                                                    // destination are then distinct images instead of
                                                                                    // overlapping areas of the same buffer.
                                                                                    if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_SUN
                                                                                                            && NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_12
                                                                                                            && (dx > 0 || dy > 0))
                                                                                    {
                                                                                                        Image contentBufferInMemory = contentBuffer;
                                                                                                        Image copyContentBuffer = createImage(contentBufferWidth,
                                                                                                                                contentBufferHeight);
                                                                                                        Graphics copyGraphics = copyContentBuffer.getGraphics();
                                                                                                        copyGraphics.drawImage(contentBufferInMemory, 0,
                                                                                                                                0, FlowCanvas.this);
                                                                                                        copyGraphics.dispose();

                                                                                                        offscreenGraphics.setClip(-dx, -dy, contentBufferWidth,
                                                                                                                                contentBufferHeight);
                                                                                                        offscreenGraphics.drawImage(copyContentBuffer, -dx, -dy,
                                                                                                                                FlowCanvas.this);
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                                        offscreenGraphics.clipRect(0, 0, contentBufferWidth,
                                                                                                                                contentBufferHeight);
                                                                                                        // copyArea moves the whole buffer by (-dx, -dy): a
                                                                                                        // positive dx shifts content left and uncovers a
                                                                                                        // strip on the right.
                                                                                                        offscreenGraphics.copyArea(0, 0, contentBufferWidth,
                                                                                                                                contentBufferHeight, -dx, -dy);
                                                                                    }
                                                                                    offscreenGraphics.dispose();
                                                                                    bufferGraphics.dispose();

                                                                                    // y and h limit the horizontal repair to the rows
                                                                                    // the vertical repair did not cover, so the corner
                                                                                    // is repainted once.
                                                                                    int y = 0, h = contentBufferHeight;

                                                                                    // Example with a 600 x 400 buffer, dx 10 and dy -20:
                                                                                    // the top strip (0, 0, 600, 20) is repaired, then y
                                                                                    // = 20 and h = 380, and the right strip (590, 20,
                                                                                    // 10, 380).
                                                                                    if (dy > 0)
                                                                                    {
                                                                                                        h = contentBufferHeight - dy;
                                                                                                        repairContentBuffer(0, contentBufferHeight - dy,
                                                                                                                                contentBufferWidth, dy);
                                                                                    }
                                                                                    else if (dy < 0)
                                                                                    {
                                                                                                        y = -dy;
                                                                                                        h = contentBufferHeight + dy;
                                                                                                        repairContentBuffer(0, 0, contentBufferWidth, -dy);
                                                                                    }

                                                                                    // A positive dx repairs a strip dx wide on the
                                                                                    // right, a negative one a strip -dx wide on the
                                                                                    // left.
                                                                                    if (dx > 0)
                                                                                    {
                                                                                                        repairContentBuffer(contentBufferWidth - dx, y, dx, h);
                                                                                    }
                                                                                    else if (dx < 0)
                                                                                    {
                                                                                                        repairContentBuffer(0, y, -dx, h);
                                                                                    }
                                                            }
                                        }

                                        /**
                                         * Display system that defers painting. Each awtPaint
                                         * starts a thread that waits for pending paint events to
                                         * drain and then paints on the event thread with a
                                         * copy of the Graphics it was given.
                                         */
                                        class DotNetScrollDisplay extends OSIScrolledDisplaySystem
                                        {
                                                            /**
                                                             * Paints at once through the base display system,
                                                             * bypassing the deferral in awtPaint.
                                                             */
                                                            private void paintNow(Graphics g)
                                                            {
                                                                                    super.awtPaint(g);
                                                            }

                                                            /**
                                                             * Polls the system event queue every 50 ms while a
                                                             * PAINT or UPDATE event is pending, for at most
                                                             * about 5000 ms; it returns early once none is
                                                             * pending or if a sleep or peek throws. It runs on
                                                             * the helper thread, so the sleeps do not stall the
                                                             * event thread.
                                                             */
                                                            private void waitForEventQueueIdle()
                                                            {
                                                                                    long limit, start;

                                                                                    limit = 5000;
                                                                                    start = System.currentTimeMillis();
                                                                                    EventQueue queue = Toolkit.getDefaultToolkit()
                                                                                                            .getSystemEventQueue();

                                                                                    // The limit is checked before each poll, so the
                                                                                    // total wait can pass 5000 ms by up to one 50 ms
                                                                                    // sleep.
                                                                                    while (start + limit > System.currentTimeMillis())
                                                                                    {
                                                                                                        try
                                                                                                        {
                                                                                                                            // Wait while paint events are still pending
                                                                                                                            if (queue.peekEvent(PaintEvent.PAINT) != null
                                                                                                                                                    || queue.peekEvent(PaintEvent.UPDATE) != null)
                                                                                                                            {
                                                                                                                                                    Thread.sleep(50);
                                                                                                                            }
                                                                                                                            else
                                                                                                                                                    break;
                                                                                                        }
                                                                                                        catch (Exception ex)
                                                                                                        {
                                                                                                                            break;
                                                                                                        }
                                                                                    }
                                                            }

                                                            /**
                                                             * Returns immediately; each call starts its own
                                                             * thread, so a burst of paint requests leads to one
                                                             * deferred paint per request, each after its own
                                                             * wait.
                                                             */
                                                            public void awtPaint(final Graphics g)
                                                            {
                                                                                    // Paint later on the event thread, once pending paint events are gone.
                                                                                    final Graphics pg = g.create();
                                                                                    // pg is a copy made from g before awtPaint returns;
                                                                                    // the copy is used afterwards and disposed by the
                                                                                    // runnable once painted.
                                                                                    Thread finish = new Thread()
                                                                                    {
                                                                                                        public void run()
                                                                                                        {
                                                                                                                            waitForEventQueueIdle();

                                                                                                                            // The paint itself happens on the event thread via
                                                                                                                            // invokeLater, after the wait has ended.
                                                                                                                            SwingUtilities.invokeLater(new Runnable()
                                                                                                                            {
                                                                                                                                                    public void run()
                                                                                                                                                    {
                                                                                                                                                                            paintNow(pg);
                                                                                                                                                                            pg.dispose();
                                                                                                                                                    }
                                                                                                                            });
                                                                                                        }
                                                                                    };
                                                                                    finish.start();
                                                            }
                                        }
                    }

                    /**
                     * Sets up canvas, drawing, view-port policy and selection handler in that
                     * order; flowDrawing and viewPortPolicy are assigned while the setter
                     * arguments are evaluated, so both fields are set before the setters run.
                     */
                    public void initCanvas()
                    {
                                        FlowCanvas canvas = new FlowCanvas();

                                        // Red background as created; setCanvasBackground can
                                        // change it.
                                        canvas.setBackground(Color.red);
                                        // Keeps the off-screen buffer when the canvas leaves the
                                        // screen; see releaseCanvas.
                                        canvas.setAutoRelease(false);
                                        setCanvas(canvas);

                                        setDrawing(flowDrawing = new FlowElementDrawing(this));
                                        setWorldViewPortPolicy(viewPortPolicy = new GFMedianWorldViewPortPolicy(this));

                                        // Created last, once flowDrawing exists; selection calls
                                        // before this point reach no handler.
                                        selectionHandler = new FlowSelectionPattern(this);
                    }

                    /**
                     * editor is stored first because initTools hands it to each FlowPopupTool; the
                     * tooltip is attached last, once getCanvas returns the canvas from initCanvas,
                     * with this manager as tip provider.
                     */
                    public FlowEditor(NdFlowEditor editor)
                    {
                                        this.editor = editor;
                                        initCanvas();
                                        initTools();

                                        new NdTooltip(getCanvas(), this);
                    }

                    /**
                     * Relayout here means removing the drawing's element view.
                     */
                    public void relayoutFlow()
                    {
                                        flowDrawing.removeElementView();
                    }

                    /**
                     * Returns the live map itself, so callers that fill it change what
                     * getElementIndex returns.
                     */
                    public HashMap getElementIndexes()
                    {
                                        return elementIndexes;
                    }

                    /**
                     * Returns -1 for an element with no entry; a value that is not an Integer
                     * would make the cast throw ClassCastException.
                     */
                    public int getElementIndex(NdMetaphorFlowElement child)
                    {
                                        Integer index = (Integer) elementIndexes.get(child);
                                        if (index != null)
                                                            return index.intValue();
                                        else
                                                            return -1;
                    }

                    /**
                     * True only when the model lists linked instances for the task's path and the
                     * first of them has a non-null, non-empty link path; a view without a ruleflow
                     * model gives false, and later entries are not consulted.
                     */
                    protected boolean isLinkedTask(NdFlowTaskInstanceInfo task,
                                            NdFlowInstanceEditorView editorView)
                    {
                                        boolean link = false;

                                        String instancePath = task.getPath();

                                        NdRuleflowModel model = editorView.getRuleflowModel();

                                        if (model != null)
                                        {
                                                            NdMetaphorInstanceLinkInfo[] infoArray = model
                                                                                    .getLinkedInstancePaths(instancePath);

                                                            if (infoArray != null && infoArray.length > 0)
                                                            {
                                                                                    String linkPath = infoArray[0].getLinkPath();

                                                                                    if (linkPath != null && !linkPath.equals(""))
                                                                                    {
                                                                                                        link = true;
                                                                                    }
                                                            }
                                        }
                                        return link;
                    }

                    /**
                     * The layout controller that the element views and commands use: it finds an
                     * element's view in the drawing, selects, highlights and scrolls to it.
                     */
                    public FlowEditor getEditorLayout()
                    {
                                        return this;
                    }

                    /**
                     * Null when there is no root view or no element; otherwise the root searches
                     * its view tree and the result is cast to GF2DGO.
                     */
                    private GF2DGO findElementView(NdMetaphorFlowElement element)
                    {
                                        FlowItemBase root = getRootObject();
                                        return (root == null || element == null) ? null : (GF2DGO) root.findElementView(element);
                    }

                    /**
                     * Selects the element's view and scrolls it into view; an element with no
                     * view is ignored.
                     */
                    public void scrollTo(NdMetaphorFlowElement element)
                    {
                                        GF2DGO go = findElementView(element);
                                        // Scrolling needs the FlowCanvas built in initCanvas; with
                                        // any other canvas the call does nothing.
                                        if (go != null && getCanvas() instanceof FlowCanvas)
                                                            ((FlowCanvas) getCanvas()).scrollToGo(go);
                    }

                    /**
                     * Makes the element's view the only selected one.
                     */
                    public void select(NdMetaphorFlowElement element)
                    {
                                        // Returns before touching the selection when the element
                                        // has no view, so an element without a view keeps the
                                        // current selection; scrollTo then selects the view
                                        // through the selection handler.
                                        if (findElementView(element) == null)
                                                            return;
                                        unselectAll();
                                        scrollTo(element);
                    }

                    /**
                     * Activation is the same as selection here.
                     */
                    public void activateElement(NdMetaphorFlowElement element)
                    {
                                        select(element);
                    }

                    /**
                     * Unselects only that element's view, leaving other selected graphics alone;
                     * an element with no view changes nothing.
                     */
                    public void deactivateElement(NdMetaphorFlowElement element)
                    {
                                        GF2DGO go = findElementView(element);
                                        if (go != null)
                                                            unselect(go);
                    }

                    public void highlightElement(NdMetaphorFlowElement element)
                    {
                                        setElementHighlighted(element, true);
                    }

                    public void clearHighlight(NdMetaphorFlowElement element)
                    {
                                        setElementHighlighted(element, false);
                    }

                    /**
                     * Only GFGOBase views can be highlighted; other views, or none, are ignored
                     * without a redraw.
                     */
                    private void setElementHighlighted(NdMetaphorFlowElement element, boolean flag)
                    {
                                        GF2DGO go = findElementView(element);
                                        if (go instanceof GFGOBase)
                                        {
                                                            ((GFGOBase) go).setHighlighted(flag);
                                                            redraw();
                                        }
                    }

                    /**
                     * Lets go of the canvas's off-screen buffer, which the canvas keeps when it
                     * leaves the screen (auto-release is off).
                     */
                    public void releaseCanvas()
                    {
                                        if (getCanvas() != null)
                                                            getCanvas().getDisplaySystem().release();
                    }
}
