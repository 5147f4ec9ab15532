/*
 * Shows one ruleflow element as a single view object plus a title label inside a drawing owned by
 * a FlowEditor, and keeps that view in step with edits and editor options. Drawing settings live
 * in a GFStyle keyed by string names. propertyChange, for events whose source is this drawing,
 * turns a setting change into a shadow update or into the titleDirty and layoutDirty flags, which
 * updateIfNeeded later consumes by laying out the view or only re-centring the title.
 * setFlowElement builds a view class chosen by the element's type, and metaphor events are
 * forwarded to the view as numbered actions while the triggering event is exposed through
 * getPendingChange. A counting move lock vetoes moving, reshaping and rotating the view and title
 * unless code brackets its own placement with allowMoves and disallowMoves, and an optional grid
 * layer with a snapping constraint can be toggled on.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.metaphor.NdMetaphorEvent;
import com.quarilix.devtools.metaphor.NdMetaphorEventListener;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.jkit.GFBoundsProvider;
import com.quarilix.devtools.ui.jkit.GFLabelGO;
import com.quarilix.devtools.ui.jkit.GFStickerGO;
import com.quarilix.devtools.ui.jkit.GFStyle;
import com.quarilix.template.metaphor.ruleflow.NdFlowEditorOptionNames;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowLoop;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorRuleflow;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.GFDrawing;
import com.objectshare.gf.base.GFDrawingLayer;
import com.objectshare.gf.base.GFGOArray;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.GFUnsortedGOArray;
import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFLocator;
import com.objectshare.gf.go.GFGridGO;
import com.objectshare.gf.go.adapter.GF2DGridConstraint;
import com.objectshare.gf.go.event.GF2DGOLocationAdapter;
import com.objectshare.gf.go.event.GF2DGOReshapingEvent;
import com.objectshare.gf.go.event.GF2DGORotatingEvent;
import com.objectshare.gf.go.event.GF2DGOTranslatingEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.PrintGraphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

//--------------------------------------------------------------------------------
/**
 * The FlowElementDrawing class allows a single "element" 
 * (a view of a ruleflow metaphor) to be displayed in a drawing.
 */

public class
	FlowElementDrawing
extends
	GFDrawing
implements
	PropertyChangeListener,
	NdMetaphorEventListener,
	GFBoundsProvider,
	FlowLayoutConstants,
	NdFlowEditorOptionNames
{

	/**
	 * The editor that hosts the view and title graphics; every add, remove, selection and viewport
	 * call is routed through it.
	 */
	private FlowEditor	editor;
	/**
	 * Null when no element is shown; most methods check this before touching the view.
	 */
	private FlowItemBase	elementView;
	/**
	 * Created once in the constructor and reused for every element, so it exists before
	 * applyEditorOptions first sets its background.
	 */
	private GFLabelGO		titleLabel;
	/**
	 * Holds all drawing and title settings by key; the getters below pass the default to use when
	 * a key is unset.
	 */
	private GFStyle		style;

	/**
	 * Non-null only while handleAdd, handleRemove, handleUpdate or handleRename runs, so the view
	 * can read the triggering event through getPendingChange during its action.
	 */
	private FlowEditEvent	pendingChange;

	/**
	 * Key prefix shared by every title setting; propertyChange tests startsWith on it, so a change
	 * to any key under it marks only the title dirty, not the whole layout.
	 */
	public static final String
	TITLE_PROPERTY = "title";

	public static final String
	TITLE_TEXT_PROPERTY = TITLE_PROPERTY + ".text";

	public static final String
	TITLE_SIZE_PROPERTY = TITLE_PROPERTY + ".size";

	public static final String
	TITLE_BOLD_PROPERTY = TITLE_PROPERTY + ".isbold";

	public static final String
	TITLE_SEPARATION_PROPERTY = TITLE_PROPERTY + ".separation";

	/**
	 * Written into the style by initTitleStyle, which applyEditorOptions calls, so these defaults
	 * replace any earlier title size, boldness and separation each time editor options are
	 * applied.
	 */
	public static final int
	DEFAULT_TITLE_SIZE = 18;

	public static final boolean
	DEFAULT_TITLE_BOLD = true;

	public static final int
	DEFAULT_TITLE_SEPARATION = 40;

	//--------------------------------------------------------------------------------
	private NumberedElementRef
	pendingCommand;

//--------------------------------------------------------------------------------
// Style management methods
//--------------------------------------------------------------------------------

	public int
	getLineStyle()
	{
		// Each getter reads one style key and returns the given default when the key is unset; the
		// colour getters pass no default and return what the style holds.
		return(style.getAsInt("ruleflow.graphics.general.drawing.linestyle",3));
	}

	public int
	getOrientation()
	{
		return(style.getAsInt("ruleflow.graphics.general.drawing.orientation",0));
	}

	public float
	getHorizontalMargin()
	{
		return(style.getAsFloat("ruleflow.graphics.general.drawing.hormargin",25.0f));
	}

	public float
	getVerticalMargin()
	{
		return(style.getAsFloat("ruleflow.graphics.general.drawing.vertmargin",25.0f));
	}

	public float
	getHorizontalGridSeparation()
	{
		return(style.getAsFloat("ruleflow.graphics.general.drawing.horgridsep",25.0f));
	}

	public float
	getVerticalGridSeparation()
	{
		return(style.getAsFloat("ruleflow.graphics.general.drawing.vertgridsep",25.0f));
	}

	public Color
	getBackgroundColor()
	{
		return((Color)style.get("ruleflow.graphics.general.color.background"));
	}

	public Color
	getHighlightColor()
	{
		return((Color)style.get("ruleflow.graphics.general.color.highlight"));
	}

	public float
	getHorizontalSeparation()
	{
		return(style.getAsFloat("ruleflow.graphics.general.graph.horsep",0.0f));
	}

	public float
	getVerticalSeparation()
	{
		return(style.getAsFloat("ruleflow.graphics.general.graph.vertsep",0.0f));
	}

	public Color
	getShadowColor()
	{
		return((Color)style.get("ruleflow.graphics.general.color.shadow"));
	}

	public float
	getShadowDepth()
	{
		return(style.getAsFloat("ruleflow.graphics.general.color.shadowdepth",0.0f));
	}

	public boolean
	isAbbreviated()
	{
		return(style.getAsBoolean("ruleflow.graphics.general.nodes.abbreviated",false));
	}

	public int
	getAbbrevLength()
	{
		return(style.getAsInt("ruleflow.graphics.nodes.nodes.abbrevlength",0));
	}

	public int
	getConditionAbbrevLength()
	{
		return(style.getAsInt("ruleflow.graphics.nodes.nodes.conditionabbrevlength",0));
	}

	public boolean
	isDisplayCondition()
	{
		return(style.getAsBoolean("ruleflow.graphics.nodes.nodes.displaycondition",false));
	}

	public boolean
	isShowInputType()
	{
		return(style.getAsBoolean("ruleflow.graphics.general.show.input.type",true));
	}

	//--------------------------------------------------------------------------------
	public void
	setLineStyle(
		int		newStyle)
	{
		// Each setter writes only the style; if the style reports the change to propertyChange,
		// any key other than shadow depth or a title key marks the layout dirty, which takes
		// effect on the next updateIfNeeded.
		style.set("ruleflow.graphics.general.drawing.linestyle",newStyle);
	}

	public void
	setOrientation(
		int		newOrientation)
	{
		style.set("ruleflow.graphics.general.drawing.orientation",newOrientation);
	}

	public void
	setHorizontalMargin(
		float		horizontalMargin)
	{
		style.set("ruleflow.graphics.general.drawing.hormargin",horizontalMargin);
	}

	public void
	setVerticalMargin(
		float		verticalMargin)
	{
		style.set("ruleflow.graphics.general.drawing.vertmargin",verticalMargin);
	}

	public void
	setHorizontalGridSeparation(
		float		horizontalSeparation)
	{
		style.set("ruleflow.graphics.general.drawing.horgridsep",horizontalSeparation);
	}

	public void
	setVerticalGridSeparation(
		float		verticalSeparation)
	{
		style.set("ruleflow.graphics.general.drawing.vertgridsep",verticalSeparation);
	}

	public void
	setBackgroundColor(
		Color		newColor)
	{
		style.set("ruleflow.graphics.general.color.background",newColor);

		// Besides storing the colour, pushes it straight to the editor canvas and the title label
		// so both match the drawing background at once.
		editor.setCanvasBackground(newColor);
		titleLabel.setBackground(newColor);
	}

	public void
	setHighlightColor(
		Color		newColor)
	{
		style.set("ruleflow.graphics.general.color.highlight",newColor);
	}

	public void
	setHorSep(
		float		newSep)
	{
		style.set("ruleflow.graphics.general.graph.horsep",newSep);
	}

	public void
	setVertSep(
		float		newSep)
	{
		style.set("ruleflow.graphics.general.graph.vertsep",newSep);
	}

	public void
	setShadowColor(
		Color		newColor)
	{
		style.set("ruleflow.graphics.general.color.shadow",newColor);
	}

	public void
	setShadowDepth(
		float		newDepth)
	{
		style.set("ruleflow.graphics.general.color.shadowdepth",newDepth);
	}

	public void
	setAbbreviated(
		boolean		abbreviated)
	{
		style.set("ruleflow.graphics.general.nodes.abbreviated",abbreviated);
	}

	public void
	setDisplayCondition(
		boolean		display)
	{
		style.set("ruleflow.graphics.nodes.nodes.displaycondition",display);
	}

	public void
	setShowInputType(
		boolean		newShow)
	{
		style.set("ruleflow.graphics.general.show.input.type",newShow);
	}

	//--------------------------------------------------------------------------------
	/**
	 * Applies the editor options.
	 */

	protected void
	applyEditorOptions()
	{
		NdDevEnvironmentProperties
		envProps;

		// Reads each option from the editor's environment properties and stores it in the style;
		// the title settings are then reset to their defaults.
		envProps = editor.getEnvironmentProperties();

		setBackgroundColor(NdFlowEditorOptionsUtil.getBackgroundColor(envProps));
		setHighlightColor(NdFlowEditorOptionsUtil.getHighlightColor(envProps));
		setHorSep(NdFlowEditorOptionsUtil.getHorizontalSeparation(envProps));
		setVertSep(NdFlowEditorOptionsUtil.getVerticalSeparation(envProps));
		setShadowColor(NdFlowEditorOptionsUtil.getShadowColor(envProps));
		setDisplayCondition(NdFlowEditorOptionsUtil.isDisplayCondition(envProps));

		initTitleStyle();

		// Resets the view's state so it reflects the new options; skipped when no element is
		// shown, as in the constructor.
		if (elementView != null)
		{
			elementView.resetAllState();
		}

		// Shadow depth is written after resetAllState; propertyChange reacts to this key alone by
		// calling notifyPhaseSix on the view instead of marking the layout dirty.
		setShadowDepth(NdFlowEditorOptionsUtil.getShadowDepth(envProps));
	}

	//--------------------------------------------------------------------------------
	public void
	executeRefresh()
	{
		if (elementView != null)
		{
			// Runs action code 19 on the view before redrawing; with no view only the redraw
			// happens.
			elementView.execute(19);
		}
		redraw();
	}

	//--------------------------------------------------------------------------------
	public String
	getTitleText()
	{
		return((String)style.get(TITLE_TEXT_PROPERTY));
	}

	public int
	getTitleSize()
	{
		// Returns 0, not DEFAULT_TITLE_SIZE, when unset; initTitleStyle normally sets it when the
		// title label is created.
		return(style.getAsInt(TITLE_SIZE_PROPERTY,0));
	}

	public boolean
	isTitleBold()
	{
		return(style.getAsBoolean(TITLE_BOLD_PROPERTY,false));
	}

	public float
	getTitleSeparation()
	{
		return(style.getAsFloat(TITLE_SEPARATION_PROPERTY,0.0f));
	}

	public void
	setTitleText(
		String		newTitle)
	{
		style.set(TITLE_TEXT_PROPERTY,newTitle);
		// Updates the label text at once but does not move it; callers such as handleRename set
		// titleDirty so updateIfNeeded re-centres the label over the view.
		titleLabel.setText(newTitle);
	}

	public void
	setTitleSize(
		int		newSize)
	{
		style.set(TITLE_SIZE_PROPERTY,newSize);
	}

	public void
	setTitleBold(
		boolean		newIsBold)
	{
		style.set(TITLE_BOLD_PROPERTY,newIsBold);
	}

	public void
	setTitleSeparation(
		float		separation)
	{
		style.set(TITLE_SEPARATION_PROPERTY,separation);
	}

	//--------------------------------------------------------------------------------
	protected void
	initTitleStyle()
	{
		getEditor().getEnvironmentProperties();

		// Overwrites the three title size, boldness and separation keys with the class defaults;
		// the title text is left as is.
		setTitleSize(DEFAULT_TITLE_SIZE);
		setTitleBold(DEFAULT_TITLE_BOLD);
		setTitleSeparation(DEFAULT_TITLE_SEPARATION);
	}

	//--------------------------------------------------------------------------------

	public void
	propertyChange(
		PropertyChangeEvent		event)
	{
		String
		propertyName;

		// Only events whose source is this drawing are handled, so events from other sources leave
		// the flags alone.
		if (event.getSource() != this)	return;

		propertyName = event.getPropertyName();

		// Shadow depth needs no relayout: the view is notified directly, and nothing happens when
		// no view exists.
		if (propertyName.equals("ruleflow.graphics.general.color.shadowdepth"))
		{
			if (elementView != null)
			{
				elementView.notifyPhaseSix();
			}
		}
		else
		if (propertyName.startsWith(TITLE_PROPERTY))
		{
			titleDirty = true;
		}
		else
		{
			// Every other key, including colours and margins, forces a full layout on the next
			// updateIfNeeded.
			layoutDirty = true;
		}
	}

//--------------------------------------------------------------------------------
// FlowElement management methods
//--------------------------------------------------------------------------------

	public NdMetaphorFlowElement
	getFlowElement()
	{
		// The editor maps the view back to its element; this drawing does not store the element
		// itself.
		return(editor.getElementOf(elementView));
	}

	protected FlowItemBase
	getElementView()
	{
		return(elementView);
	}

	public synchronized void
	setFlowElement(
		NdMetaphorFlowElement		flowElement)
	{
		// Redraw stays disabled while the old view is replaced and the new one laid out, and is
		// re-enabled before the single redraw at the end.
		getEditor().disableRedraw();

		// Raises the lock count so the attached move lock lets the new view and title be placed;
		// disallowMoves must follow to restore the veto.
		allowMoves();

		rebuildElementView(flowElement);

		disallowMoves();

		editor.applyViewPortPolicy();

		getEditor().enableRedraw();
		redraw();
	}

	//--------------------------------------------------------------------------------
	public void
	clearFlowElement()
	{
		// Passing null removes the current view and title from the editor and leaves elementView
		// null.
		setFlowElement(null);
	}

	//--------------------------------------------------------------------------------
	private void
	rebuildElementView(
		NdMetaphorFlowElement		flowElement)
	{
		// Listeners come off before the view leaves the editor, and the selection is cleared so no
		// removed graphic stays selected.
		if (elementView != null)
		{
			removeElementListeners();

			editor.unselectAll();

			editor.remove(elementView);
			editor.remove(titleLabel);
		}
		elementView = null;
		if (flowElement != null)
		{
			// The first matching type wins, so a type tested earlier takes priority if an element
			// matches several; an element of none of these types leaves elementView null.
			if (flowElement instanceof NdMetaphorRuleflow)
			{
				elementView =
					new RuleflowStartEndNode(editor,(NdMetaphorRuleflow)flowElement);
			}
			else
			if (flowElement instanceof NdMetaphorFlowLoop)
			{
				elementView =
					new FlowLoopNode(editor,(NdMetaphorFlowLoop)flowElement);
			}
			else
			if (flowElement instanceof NdMetaphorFlowDecisionBranch)
			{
				elementView =
					new DecisionBranchElement(editor,(NdMetaphorFlowDecisionBranch)flowElement);
			}
			else
			if (flowElement instanceof NdMetaphorFlowDecision)
			{
				elementView =
					editor.createDecisionGo((NdMetaphorFlowDecision)flowElement,null);
			}

			// Options and a refresh are applied before the view is added to the editor, so it is
			// first shown with current colours and state.
			applyEditorOptions();

			executeRefresh();

			// Only ruleflows set the title text; other element types keep whatever title the label
			// already had.
			if (flowElement instanceof NdMetaphorRuleflow)
			{
				setTitleText(((NdMetaphorRuleflow)flowElement).getName());
			}

			editor.add(elementView);
			editor.add(titleLabel);

			// Listeners are added after the view is in the editor, matching the current grid and
			// move-lock flags.
			addElementListeners();

			// Lays out at once rather than waiting for updateIfNeeded; when reached from
			// setFlowElement it runs inside the allowMoves bracket, so the move lock does not veto
			// the placement.
			layoutElementView();
		}
	}

	//--------------------------------------------------------------------------------
	private void
	addElementListeners()
	{
		// Attaches only the listeners whose feature is on, so removeElementListeners must see the
		// same flags to detach exactly these.
		if (gridEnabled)		elementView.addLocationListener(gridConstraint);
		if (moveLockAttached)	elementView.addLocationListener(moveLock);

		elementView.addSelectionListener(editor);
	}

	//--------------------------------------------------------------------------------
	private void
	removeElementListeners()
	{
		if (gridEnabled)		elementView.removeLocationListener(gridConstraint);
		if (moveLockAttached)	elementView.removeLocationListener(moveLock);

		elementView.removeSelectionListener(editor);
	}

	//--------------------------------------------------------------------------------
	/**
	 * Answers a flag indicating whether there is a flow element
	 * view in this drawing.
	 */

	public boolean
	hasElementView()
	{
		return(elementView != null);
	}

	//--------------------------------------------------------------------------------
	/**
	 * Executes the default action on the enclosed element view,
	 * if it exists.
	 */

	public void
	executeDefaultAction()
	{
		if (!hasElementView())
		{
			return;
		}

		// Runs action code 9 on the view; selectAll sends the same code through executeAction.
		elementView.execute(9);
		redraw();
	}

//--------------------------------------------------------------------------------
// Methods to handle NdMetaphorEventListener interface
//--------------------------------------------------------------------------------

	public FlowEditEvent
	getPendingChange()
	{
		return(pendingChange);
	}

	//--------------------------------------------------------------------------------
	public void
	metaphorChanged(
		NdMetaphorEvent		genericEvent)
	{
		FlowEditEvent
		editEvent;

		// Metaphor events of any other class are ignored.
		if (!(genericEvent instanceof FlowEditEvent))
		{
			return;
		}

		editEvent = (FlowEditEvent)genericEvent;

		// Ids 1 and 2 both add, 4 to 6 all update, 7 renames, and any other id is ignored.
		// Example: an event with id 5 goes to handleUpdate, which runs action 16 on the view.
		switch (editEvent.getId())
		{
		case 1:
		case 2:
			handleAdd(editEvent);
			break;
		case 3:
			handleRemove(editEvent);
			break;
		case 4:
		case 5:
		case 6:
			handleUpdate(editEvent);
			break;
		case 7:
			handleRename(editEvent);
			break;
		default:
			break;
		}
	}

	//--------------------------------------------------------------------------------
	private void
	handleRename(
		FlowEditEvent		editEvent)
	{
		NdMetaphorRuleflow
		rf;

		rf = editEvent.getRuleflow();

		// Needs both a ruleflow in the event and a shown view; otherwise the title is left
		// unchanged and no pending change is set.
		if (rf == null)
		{
			return;
		}

		if (elementView == null)
		{
			return;
		}
		setPendingChange(editEvent);
		setTitleText(rf.getName());
		// Marks the title dirty so the updateIfNeeded inside clearPendingChange re-centres the
		// label for the new name, without a full relayout unless the layout is also dirty.
		titleDirty = true;
		clearPendingChange();
	}

	//--------------------------------------------------------------------------------
	public void
	handleRemove(
		FlowEditEvent		editEvent)
	{
		// Each handler brackets one view action with setting and clearing the pending change: the
		// view can read the event during the action, then clearPendingChange applies any pending
		// layout and commits the selection. This one runs action 14.
		setPendingChange(editEvent);
		executeAction(14);
		clearPendingChange();
	}

	//--------------------------------------------------------------------------------
	public void
	handleAdd(
		FlowEditEvent		editEvent)
	{
		// Same bracket as handleRemove, with action code 15.
		setPendingChange(editEvent);
		executeAction(15);
		clearPendingChange();
	}

	//--------------------------------------------------------------------------------
	public void
	handleUpdate(
		FlowEditEvent		editEvent)
	{
		// Same bracket as handleRemove, with action code 16.
		setPendingChange(editEvent);
		executeAction(16);
		clearPendingChange();
	}

	//--------------------------------------------------------------------------------
	/**
	 * Sets the current pending change and resets the editor's arrange tool.
	 */

	private void
	setPendingChange(
		FlowEditEvent		change)
	{
		pendingChange = change;

		editor.resetArrangeTool();
	}

	//--------------------------------------------------------------------------------
	/**
	 * Executes a "request layout" operation only if the
	 * flag is set.
	 */

	protected void
	requestLayoutIf(
		boolean		flag)
	{
		if (flag)
		{
			// Only sets layoutDirty; the layout itself happens on the next updateIfNeeded.
			requestLayout();
		}
	}

	//--------------------------------------------------------------------------------
	private void
	clearPendingChange()
	{
		// Cleared first, so getPendingChange already returns null while updateIfNeeded lays out
		// and the selection is committed.
		pendingChange = null;

		updateIfNeeded();

		editor.commitSelection();
	}

	//--------------------------------------------------------------------------------
	protected void
	executeAction(
		int		action)
	{
		if (elementView != null)
		{
			// Does nothing when no view is shown.
			elementView.execute(action);
		}
	}

	//--------------------------------------------------------------------------------
	/**
	 * Answers whether there is an element view whose graphics may be selected.
	 */

	public boolean
	canSelectAll()
	{
		return(elementView != null);
	}

	//--------------------------------------------------------------------------------
	/**
	 * Selects every graphic of the element view.
	 */

	public void
	selectAll()
	{
		// Runs action code 9, the same code executeDefaultAction sends, but does not redraw.
		executeAction(9);
	}

	//--------------------------------------------------------------------------------
	/**
	 * Answers the pending command.
	 */

	public NumberedElementRef
	getPendingCommand()
	{
		return(pendingCommand);
	}

	//--------------------------------------------------------------------------------
	/**
	 * Applies a command to the view.
	 */

	public void
	applyCommand(
		NumberedElementRef		command)
	{
		// The command is visible through getPendingCommand only during the view's action 17 and
		// the redraw that follows.
		pendingCommand = command;

		executeChangeAction();

		redraw();

		pendingCommand = null;
	}

	//--------------------------------------------------------------------------------
	public void
	executeChangeAction()
	{
		if (elementView != null)
		{
			// Runs action code 17; applyCommand sets pendingCommand before calling this.
			elementView.execute(17);
		}
	}

	//--------------------------------------------------------------------------------
	/**
	 * Refreshes the view.
	 */

	public void
	refresh()
	{
		executeRefresh();
	}

	//--------------------------------------------------------------------------------
	/**
	 * Updates the element view due to a change in the editor
	 * state.
	 */

	public void
	updateFromEditor()
	{
		// Forces a full relayout even if nothing was marked dirty; with no view updateIfNeeded
		// returns early and layoutDirty stays set until a view is built.
		editor.resetArrangeTool();
		requestLayout();
		updateIfNeeded();
	}

	//--------------------------------------------------------------------------------
	public synchronized void
	updateIfNeeded()
	{
		// Returns early with no view or when neither flag is set; otherwise the work is bracketed,
		// as in setFlowElement, by disabled redraw and allowMoves.
		if (elementView == null ||
			(  !layoutDirty
			&& !titleDirty))
		{
			return;
		}

		getEditor().disableRedraw();

		allowMoves();

		// A layout also repositions the title, so the title-only branch runs only when the layout
		// is clean.
		if (layoutDirty)
		{
			layoutElementView();
		}
		else
		if (titleDirty)
		{
			positionTitle();
		}

		disallowMoves();

		editor.applyViewPortPolicy();

		getEditor().enableRedraw();
		redraw();
	}

	//--------------------------------------------------------------------------------
	/**
	 * Lays out the element view contents.
	 */

	private void
	layoutElementView()
	{
		// The wait cursor stays up for the view's layout and title placement and is reset to the
		// default afterwards.
		editor.setCanvasCursor(Cursor.WAIT_CURSOR);

		// Requires a non-null elementView, which every caller checks; the title is placed after
		// layout because it is positioned from the view's new display box.
		elementView.layout();
		elementView.notifyPhaseTwo();

		positionTitle();

		// layoutDirty is cleared only here; titleDirty was already cleared by positionTitle.
		layoutDirty = false;

		editor.setCanvasCursor(Cursor.DEFAULT_CURSOR);
		redraw();
	}

	//--------------------------------------------------------------------------------
	/**
	 * Positions the title relative to the element view.
	 */

	private void
	positionTitle()
	{
		Font
		prevFont;
		float
		groupHeight;
		int
		fontStyle;
		GF2DPoint
		point;

		// Keeps the family of TaskNodeFigure's default font but applies this drawing's title size
		// and boldness, so changes to either take effect on the next call.
		fontStyle = isTitleBold() ? Font.BOLD : 0;

		prevFont = TaskNodeFigure.getDefaultFont();
		titleLabel.setFont(
			NdUtil.getFont(
				prevFont.getName(),
				fontStyle,
				getTitleSize()));
		// The label is resized to its text before its height is read below.
		titleLabel.sizeToFit();

		groupHeight = titleLabel.displayBox().height;

		// The label centre sits half the label height plus the separation above the view's
		// top-centre, leaving the separation as the gap under the label. Example: separation 40
		// and label height 24 put the centre 52 less in y than that point, and the label bottom 40
		// less.
		point =
			elementView
			.displayBox()
			.topCenter()
			.subtract(
				0.0f,
				getTitleSeparation() + groupHeight / 2.0f);

		titleLabel.translateCenter(point);

		titleDirty = false;
	}

	/**
	 * Both flags start true; propertyChange, requestLayout and handleRename set them, and only
	 * layoutElementView and positionTitle clear them.
	 */
	private boolean
	titleDirty = true;

	private boolean
	layoutDirty = true;

	//--------------------------------------------------------------------------------
	/**
	 * Sticker for the title that is not drawn when printing.
	 */

	private class
	TitleSticker
	extends
		GFStickerGO
	{

		public GFGOArray
		defaultReshapeHandles()
		{
			// An empty array, so the title shows no reshape handles when selected.
			return(new GFUnsortedGOArray());
		}

		public GFLocator
		getAttachmentLocator()
		{
			return(null);
		}

		/**
		 * Empty: the sticker does no layout of its own; positionTitle alone places it.
		 */
		public void
		layout()
		{
		}

		public void
		display(
			GFGraphics		g)
		{
			// Printing skips the title; screen rendering draws it normally.
			if (g.getGraphics() instanceof PrintGraphics)
			{
				return;
			}

			super.display(g);
		}

	}
	//--------------------------------------------------------------------------------
	private void
	createTitleLabel()
	{
		// initTitleStyle writes the default title settings into the style, which the constructor
		// creates before calling this.
		titleLabel = new TitleSticker();

		initTitleStyle();

		// Selecting the title is reported to the editor in the same way as selecting the view.
		titleLabel.addSelectionListener(editor);
	}

	//--------------------------------------------------------------------------------

	public GF2DRectangle
	getDrawingBounds()
	{
		// With no view the bounds are an empty rectangle without margins; otherwise the title's
		// box is joined in so the margins surround both.
		if (elementView == null)
		{
			return(new GF2DRectangle());
		}
		else
		{
			return(
				expandWithMargins(
					elementView.displayBox().union(titleLabel.displayBox())));
		}
	}

	//--------------------------------------------------------------------------------
	public GF2DRectangle
	expandWithMargins(
		GF2DRectangle		contentBounds)
	{
		// Grows the rectangle by the horizontal and vertical margin styles, 25 each by default.
		return(contentBounds.expandBy(getHorizontalMargin(),getVerticalMargin()));
	}

	/**
	 * gridLayer holds gridGO, and gridConstraint snaps located graphics; gridEnabled starts false,
	 * so the grid is off until enableGrid.
	 */
	private GFDrawingLayer
	gridLayer;
	private GFGridGO
	gridGO;
	private GF2DGridConstraint
	gridConstraint;
	private boolean
	gridEnabled;

//--------------------------------------------------------------------------------
// Drawing layout members
//--------------------------------------------------------------------------------

	protected void
	requestLayout()
	{
		layoutDirty = true;
	}

//--------------------------------------------------------------------------------
// Grid management methods
//--------------------------------------------------------------------------------
	public boolean
	isGridEnabled()
	{
		return(gridEnabled);
	}

	//--------------------------------------------------------------------------------
	public void
	setGridSpacing(
		float		horSep,
		float		vertSep)
	{
		GF2DDimension
		newSep;

		newSep = new GF2DDimension(horSep,vertSep);

		// Constraint and visible grid get the same spacing so snapping matches the drawn lines;
		// the style's grid separation keys are not changed.
		gridConstraint.setGridSpacing(newSep);
		gridGO.setGridSpacing(newSep);

		redraw();
	}

	//--------------------------------------------------------------------------------
	public void
	enableGrid()
	{
		// Returns early when already on, so the constraint is never added twice; the flag is set
		// only after the layer is added.
		if (gridEnabled)				return;
		if (elementView != null)
		{
			elementView.addLocationListener(gridConstraint);
		}
		// The title snaps to the grid as well as the view.
		titleLabel.addLocationListener(gridConstraint);
		// addFirst puts the grid layer at the front of the drawing's layer list.
		addFirst(gridLayer);
		redraw();
		gridEnabled = true;
	}

	//--------------------------------------------------------------------------------
	public void
	disableGrid()
	{
		if (!gridEnabled)			return;
		// Mirrors enableGrid, removing the constraint and the layer it added.
		if (elementView != null)	elementView.removeLocationListener(gridConstraint);
		titleLabel.removeLocationListener(gridConstraint);
		remove(gridLayer);
		redraw();
		gridEnabled = false;
	}

	//--------------------------------------------------------------------------------
	public void
	toggleGrid()
	{
		if (gridEnabled)
		{
			disableGrid();
		}
		else
		{
			enableGrid();
		}
	}

	//--------------------------------------------------------------------------------
	private void
	createGrid()
	{
		float
		horSep,
		vertSep;
		GF2DDimension
		sep;

		// Spacing is read from the style when the drawing is built, 25 by 25 by default; one
		// GF2DDimension is shared by the constraint and the grid graphic.
		horSep = getHorizontalGridSeparation();
		vertSep = getVerticalGridSeparation();

		sep = new GF2DDimension(horSep,vertSep);
		gridConstraint = new GF2DGridConstraint(sep);
		gridGO = new GFGridGO(sep);
		gridGO.setVerticalColor(Color.lightGray);
		gridGO.setHorizontalColor(Color.lightGray);

		gridLayer = new GFDrawingLayer();
		gridLayer.add(gridGO);
	}

//--------------------------------------------------------------------------------
// Move locking methods
// If a move lock ever fires an event, it is because someone
// tried to move a GF item it was attached to.
//--------------------------------------------------------------------------------

	private class
	MoveLock
	extends
		GF2DGOLocationAdapter
	{
		/**
		 * Count of open allowMoves calls; at zero or below, every reshape, translate and rotate of
		 * a graphic carrying this listener is vetoed. Example: after one allowMoves the count is 1
		 * and moves pass; disallowMoves brings it back to 0.
		 */
		private int
		lockCount = 0;

		public int
		getLockCount()
		{
			return(lockCount);
		}

		public void
		release()
		{
			// acquire and release must be paired, or the count drifts and moves stay open or stay
			// blocked.
			lockCount--;
		}

		public void
		acquire()
		{
			lockCount++;
		}

		public void
		aboutToReshapeGO(
			GF2DGOReshapingEvent		event)
		{
			if (lockCount <= 0)
			{
				event.veto();
			}
		}

		public void
		aboutToTranslateGO(
			GF2DGOTranslatingEvent		event)
		{
			if (lockCount <= 0)
			{
				event.veto();
			}
		}

		public void
		aboutToRotateGO(
			GF2DGORotatingEvent		event)
		{
			if (lockCount <= 0)
			{
				event.veto();
			}
		}
	}

	private MoveLock
	moveLock;

	private boolean
	moveLockAttached;

	//--------------------------------------------------------------------------------
	/**
	 * Answers a flag indicating whether movement of GF items
	 * is currently vetoed by the move lock.
	 */

	protected boolean
	isMovable()
	{
		return(moveLock.getLockCount() <= 0);
	}

	//--------------------------------------------------------------------------------
	protected void
	disallowMoves()
	{
		// Pairs with an earlier allowMoves to restore the veto.
		moveLock.release();
	}

	//--------------------------------------------------------------------------------
	protected void
	allowMoves()
	{
		moveLock.acquire();
	}

	//--------------------------------------------------------------------------------
	public void
	attachMoveLock()
	{
		// Returns early when already attached, so the listener is never added twice.
		if (moveLockAttached)
		{
			return;
		}

		if (elementView != null)
		{
			// With a view, lays it out first through updateIfNeeded, which brackets its work with
			// allowMoves, and then attaches the lock to it.
			requestLayout();
			updateIfNeeded();
			elementView.addLocationListener(moveLock);
		}
		// The title is locked even when no view exists.
		titleLabel.addLocationListener(moveLock);
		moveLockAttached = true;
	}

	//--------------------------------------------------------------------------------
	/**
	 * Detaches the move lock from the elements in the drawing.
	 */

	public void
	detachMoveLock()
	{
		if (!moveLockAttached)
		{
			return;
		}

		if (elementView != null)
		{
			elementView.removeLocationListener(moveLock);
		}
		titleLabel.removeLocationListener(moveLock);
		moveLockAttached = false;
	}

//--------------------------------------------------------------------------------
	public
	FlowElementDrawing(
		FlowEditor 	editor)
	{
		// Order matters: moveLock and style exist before createTitleLabel writes title settings,
		// the title label exists before applyEditorOptions sets its background, and createGrid
		// reads grid spacing from the style. The drawing starts with no view, the grid off and the
		// move lock on the title.
		super();

		moveLock = new MoveLock();

		this.editor = editor;
		style = new GFStyle(this,this);

		createTitleLabel();
		createGrid();

		applyEditorOptions();

		attachMoveLock();
	}

	protected FlowEditor
	getEditor()
	{
		return(editor);
	}

	//--------------------------------------------------------------------------------
	/**
	 * Removes the currently displayed element view from the drawing.
	 */

	public void
	removeElementView()
	{
		// Unlike rebuildElementView, the title label stays in the editor, the selection is not
		// cleared, and the grid and move-lock flags are untouched.
		if (elementView != null)
		{
			removeElementListeners();

			editor.remove(elementView);
		}
		elementView = null;
	}
}
//--------------------------------------------------------------------------------
