package com.quarilix.ui.controls;

import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;
import java.util.Locale;

/**
 * This class provides a baseline implementation for all components
 * in the Virtual Control environment.
 *
 */
public abstract class NdControl extends NdComponent 
    implements NdVirtualControl
{
    public static final String VERSION_ID = "$Revision$";

    /*
    ** This structure holds all of the control state in a single object.
    **
    ** If the status of a component variable changes from the last save point,
    ** then a "state change" has occurred and the component will need to get
    ** redrawn (it is assumed that a new state implies visual differences).
    **
    ** The last save point is either virtualstate or realizedstate depending
    ** on if this control has been realized.
    */
    ComponentStyle state;
    private ComponentStyle virtualState;
    private ComponentStyle realizedState;

    /*
    ** This variable controls when the state of the component is considered
    ** valid.
    */
    private boolean ready;

    /*
    ** This variable keeps track of whether or not the component had the focus.
    */
    private boolean focused2;

    /*
    ** This is a reference to the listener that actually listens for
    ** action events.
    */
    private transient ActionListener actionListener;

    /*
    ** This is the bounding rectangle of the control.  These are the x,y
    ** are relative to its parents.
    */
    private Rectangle bounds;

    /*
    ** This string is the name that is posted when an event is created.
    */
    private String actionCommand;

    /*
    ** This variable is TRUE if the control is virtual.
    */
    private boolean virtual;

    /*
    ** The Virtual host is the parent container that this virtual control
    ** is attached to for rendering.
    */
    private Container virtualHost;

    /**
     * this method handles any and all initialization logic
     */
    private void initialize() 
    {
	state = new ComponentStyle();
	bounds = new Rectangle();
	focused2 = false;
	actionListener = null;
	virtual = false;
	virtualHost = null;
	initHook();
	// Events are enabled here so that processFocusEvent and the other process methods run even
	// when no listeners are registered.
	enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
		| AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	// A null layout means child positions come only from explicit reshape/setBounds calls.
	setLayout(null);
    }

    /**
     * initialization step run after construction and after deserialization;
     * currently empty
     */
    private void initHook()
    {
    }

    /**
     * this method reads in the component data and registers all listeners
     * for the components fields
     */
    private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException
    {
	Object tag;
	s.defaultReadObject();
	// The loop ends at the null that writeObject appends after the listener pairs. The
	// actionListener field is transient, so listeners are rebuilt here one pair at a time, in the
	// order they were written.
	while(null != (tag = s.readObject()))
	{
            // Keys are compared by identity after intern(), which matches because the literal
            // "actionL" is itself interned. Every value that follows a key is read, so unknown
            // keys are skipped without losing the stream position.
            if("actionL" == ((String) tag).intern())
		addActionListener((ActionListener) s.readObject());
	    else 
		s.readObject();
	}
	initHook();
    }

    /**
     * this method writes out the component data for persistance
     */
    private void writeObject(ObjectOutputStream s) 
	throws IOException
    {
	s.defaultWriteObject();
	// The listener chain is written as flat key/listener pairs. Listeners that are not
	// Serializable are left out, and a null listener writes no pairs at all.
	ActionListenerChain.writeListener(s, ACTION_LISTENER_KEY, actionListener);
	// This terminator is required: readObject keeps reading pairs until it meets a null.
	s.writeObject(null);
    }

    /**
     * Creates an NdControl object.
     */
    public NdControl() {
        initialize();
    }

    /**
     * returns the default font color for this control
     */
    protected Color getDefaultForeground() 
    {
	// The default text color follows the enabled flag, so enabling or disabling changes the
	// default foreground.
	if(isEnabled())
	    return SystemColor.controlText;
	else
	    return SystemColor.textInactiveText;
    }
    /**
     * returns the foreground color for this control type
     */
    public Color getForeground() 
    {
	Color fg;
	return (((fg = state.foreground) != null) ? fg : getDefaultForeground());
    }
    /**
     * sets the foreground color for this control type
     */
    public synchronized void setForeground(Color c) 
    {
	// Colors are compared by reference, so an equal but distinct Color object still counts as a
	// state change and triggers a redraw.
	if(state.foreground != c)
	{
	    state.foreground = c;
	    stateChanged();
	}
    }

    /**
     * returns the default background color for this control
     */
    protected Color getDefaultBackground() 
    {
	return SystemColor.control;
    }
    /**
     * returns the background color for this control type
     */
    public Color getBackground() 
    {
	Color bg;
	return (((bg = state.background) != null) ? bg : getDefaultBackground());
    }
    /**
     * sets the background color for this control type
     */
    public synchronized void setBackground(Color c) 
    {
	if(state.background != c)
	{
	    state.background = c;
	    stateChanged();
	}
    }

    /**
     * returns the default selection color for this control
     */
    protected Color getDefaultSelectBackground() 
    {
	Container c = getContainer();
	// Unfocused selection colors apply only inside a grid container that does not have the focus.
	// Every other host gets the focused colors.
	if(c instanceof NdVirtualGridContainer && !((NdComponent)c).hasFocus())
	    return getDefaultSelectUnfocusedBackground();
	return getDefaultSelectFocusedBackground();
    }
    /**
     * returns the sletction color for this control type
     */
    public Color getSelectBackground() 
    {
	Container c = getContainer();
	if(c instanceof NdVirtualGridContainer && !((NdComponent)c).hasFocus())
	    return getSelectUnfocusedBackground();
	return getSelectFocusedBackground();
    }
    /**
     * sets the sletction color for this control type
     */
    public synchronized void setSelectBackground(Color c) 
    {
	if(state.selectBackground != c)
	{
	    state.selectBackground = c;
	    stateChanged();
	}
    }

    /**
     * returns the default selection color for this control
     */
    protected Color getDefaultSelectForeground() 
    {
	Container c = getContainer();
	if(c instanceof NdVirtualGridContainer && !((NdComponent)c).hasFocus())
	    return getDefaultSelectUnfocusedForeground();
	return getDefaultSelectFocusedForeground();
    }
    /**
     * returns the sletction color for this control type
     */
    public Color getSelectForeground() 
    {
	Container c = getContainer();
	if(c instanceof NdVirtualGridContainer && !((NdComponent)c).hasFocus())
	    return getSelectUnfocusedForeground();
	return getSelectFocusedForeground();
    }
    /**
     * sets the sletction color for this control type
     */
    public synchronized void setSelectForeground(Color c) 
    {
	if(state.borderColor != c)
	{
	    state.borderColor = c;
	    stateChanged();
	}
    }

    /**
     * returns the default select mode for this control
     */
    public int getDefaultSelectUnfocusedMode() 
    {
	return SELECTION_GRAY;
    }
    /**
     * sets the unfocused selection mode for this control type
     */
    public synchronized void setSelectUnfocusedMode(int m) 
    {
	if(state.borderWidth != m)
	{
	    state.borderWidth = m;
	    stateChanged();
	}
    }
    /**
     * returns the select mode for this control type
     */
    public int getSelectUnfocusedMode() 
    {
	int m;
	// Mode values outside SELECTION_GRAY..SELECTION_HIDE (0..2), such as -1 or 5, fall back to the
	// default mode.
	return (((m = state.borderWidth) >= 0) && (m <= 2)) ? m : getDefaultSelectUnfocusedMode();
    }

    /**
     * returns the default focused selection color for this control
     */
    public Color getDefaultSelectFocusedBackground() 
    {
	return SystemColor.textHighlight;
    }
    /**
     * returns the default unfocused selection color for this control
     */
    public Color getDefaultSelectUnfocusedBackground() 
    {
       SystemColor bg = SystemColor.textHighlight;
       Color uc = null;
	
       // This switches on the stored value directly, so any value other than SHOW or HIDE,
       // including out-of-range ones, is treated as SELECTION_GRAY.
       switch(state.borderWidth)
       {
           case SELECTION_SHOW:
               uc = SystemColor.textHighlight;
               break;
           case SELECTION_HIDE:
               // HIDE uses the control's own background, so an unfocused selection cannot be seen.
               uc = getBackground();
               break;
           default:
               /*case SELECTION_GRAY*/
               uc = getDefaultBackground();
	    }
	    
	    return uc;
    }
    /**
     * returns the sletction color for this control type
     */
    public Color getSelectFocusedBackground() 
    {
	Color bg;
	return (((bg = state.selectBackground) != null) ? bg : getDefaultSelectBackground());
    }
    /**
     * returns the sletction color for this control type
     */
    public Color getSelectUnfocusedBackground() 
    {
	Color bg;
	return (((bg = state.selectionColor) != null) ? bg : getDefaultSelectUnfocusedBackground());
    }
    /**
     * sets the sletction color for this control type
     */
    public synchronized void setSelectUnfocusedBackground(Color c) 
    {
	if(state.selectionColor != c)
	{
	    state.selectionColor = c;
	    stateChanged();
	}
    }

    /**
     * returns the default focused selection color for this control
     */
    protected Color getDefaultSelectFocusedForeground() 
    {
	return SystemColor.textHighlightText;
    }
    /**
     * returns the default unfocused selection color for this control
     */
    protected Color getDefaultSelectUnfocusedForeground() 
    {
	 SystemColor bg = SystemColor.textHighlightText;
         Color uc = null;
         switch(state.borderWidth)
         {
             case SELECTION_SHOW:
                 uc = SystemColor.textHighlightText;
                 break;
             case SELECTION_HIDE:
                 uc = getForeground();
                 break;
             default:
                 /*case SELECTION_GRAY*/
                 uc = getDefaultForeground();
         }
         return uc;
    }
    /**
     * returns the sleected foreground color
     */
    public Color getSelectFocusedForeground() 
    {
	Color bg;
	return (((bg = state.borderColor) != null) ? bg : getDefaultSelectForeground());
    }
    /**
     * returns the sleected foreground color
     */
    public Color getSelectUnfocusedForeground() 
    {
	Color bg;
	return (((bg = state.selectUnfocusedForeground) != null) ? bg : getDefaultSelectUnfocusedForeground());
    }
    /**
     * sets the sletction color for this control type
     */
    public synchronized void setSelectUnfocusedForeground(Color c) 
    {
	if(state.selectUnfocusedForeground != c)
	{
	    state.selectUnfocusedForeground = c;
	    stateChanged();
	}
    }

    /**
     * returns the default font for this control type
     */
    protected Font getDefaultFont() 
    {
	return NdUtil.getDefaultFont();
    }
    /**
     * returns the font for this control type
     */
    public Font getFont() 
    {
	Font f;
	return (((f = state.font) != null) ? f : getDefaultFont());
    }
    /**
     * sets the font for this control type
     */
    public synchronized void setFont(Font c) 
    {
	if(state.font != c)
	{
	    state.font = c;
	    stateChanged();
	}
    }

    /**
     * returns the default locale for this control type
     */
    protected Locale getDefaultLocale()
    {
	return super.getLocale();
    }

    /**
     * sets the margins for this control type
     */
    public void setMargins(Insets i)
    {
	// A copy is stored, and getMargins returns a copy as well, so callers cannot change the state
	// through an Insets they hold. This always counts as a state change, even when the value is
	// the same.
	state.insets = (i != null) ? (Insets)(i.clone()) : null;
	stateChanged();
    }
    /**
     * returns the default margins value for this control
     */
    protected Insets getDefaultMargins()
    {
	return new Insets(0, 0, 0, 0);
    }
    /**
     * returns the margins for this control type
     */
    public Insets getMargins()
    {
	Insets i;
	return (((i = state.insets) != null) ? (Insets)(i.clone()) : getDefaultMargins());
    }
    /**
     * sets the margins for this control type
     */
    public synchronized void setMargins(int t, int l, int b, int r)
    {
	state.insets = new Insets(t, l, b, r);
	stateChanged();
    }

    /**
     * this method sets the components ready state to the provided value
     *
     * @param r value to which the components ready state should be set
     */
    void setReady(boolean r)
    {
	ready = r;
    }
    /**
     * this method returns true if the component is ready otherwise false 
     */
    boolean isReady()
    {
	return ready;
    }

    /**
     * Enables this component. 
     */
    public void enable() 
    {
	// The guard reads state.enabled rather than the AWT flag, so enabledStateChanged fires only
	// when the state flag actually flips.
	if(!isEnabled())
	{
	    super.enable();
	    state.enabled = true;
	    enabledStateChanged();
	}
    }
    /**
     * Disables this component.  
     */
    public void disable() 
    {
	if(isEnabled())
	{
	    super.disable();
	    state.enabled = false;
	    enabledStateChanged();
	}
    }
    /**
     * Determines whether this component is enabled.
     */
    public boolean isEnabled() 
    {
	// The answer comes from the current state object, so it can change when switching between the
	// virtual and realized state.
	return state.enabled;
    }

    /**
     * Shows the component
     */
    public void show()
    {
	if(!isVirtual())
	    super.show();
    }

    /**
     * Hides the component
     */
    public void hide()
    {
	if(!isVirtual())
	    super.hide();
    }

    /**
     * Returns true if this component is visible, otherwise false	
     */
    public boolean isVisible()
    {
        // Virtual controls always report that they are visible, and show/hide are ignored for
        // them.
        return (isVirtual()) ? true : super.isVisible();
    }

    /**
     * Notifies the component that the painted appearance as indicated by the
     * state has changed.  A non-virtual control that has a container is
     * redrawn.
     */
    protected void stateChanged() 
    {
	// Nothing is redrawn before the control has a host. Virtual controls are not redrawn here.
	if(getContainer() != null)
	{
	    if(!isVirtual())
		redraw();
	}
    }

    /**
     * Notifies the component that the enable status has changed
     */
    protected void enabledStateChanged() 
    {
	stateChanged();
    }

    /**
     * this method switches any drawing and interaction to the realized
     * state, creating it from the virtual state if it does not exist yet
     */
    public synchronized void useRealizedState() 
    {
	// On the first call the current state becomes the virtual save point and a clone becomes the
	// realized state. Changes made after this point do not reach the virtual copy. Later calls
	// reuse the existing realized state until resetRealizedState clears it.
	if(realizedState == null)
	{
	    if(virtualState == null)
	    {
		virtualState = state;
		realizedState = (ComponentStyle) state.clone();
	    }
	    else
		realizedState = (ComponentStyle) virtualState.clone();
	}
	state = realizedState;
    }

    /**
     * this method switches any drawing and interaction to the virtual
     * style provided a virtual style exists
     */
    public synchronized void useVirtualState() 
    {
	// This does nothing until useRealizedState has run once, because virtualState is only set
	// there.
	if(virtualState != null)
	    state = virtualState;
    }

    /**
     * this method discards the realized state so that it is recreated
     * on the next call to useRealizedState
     */
    public synchronized void resetRealizedState() 
    {
        realizedState = null;
    }

    /**
     * this method gives the site the focus
     *
     * @param f a true enables the focus otherwise the site looses it
     */
    public void setSiteFocus(boolean f)
    {
    }

    /**
     * this method returns a boolean indicating that this component
     * is virtual ie can be drawn and interacted with
     */
    public boolean isVirtual()
    {
	return virtual;
    }
    /**
     * this method attached the site to the specified Container
     *
     * @param container the container to which the site should be attached
     */
    synchronized void attachToContainer(Container container)
    {
	virtual = true;
	virtualHost = container;
    }
    /**
     * this method returns the virtual host of this component
     *
     * @return the virtual host of this component
     */
    protected Container getContainer()
    {
	// A virtual control's host is the container it was attached to, and a peer-backed control's
	// host is its AWT parent. Either may be null before addNotify.
	return (virtual) ? virtualHost : getParent();
    }
    /**
     * this method returns the virtual container of this component
     * a simple cast should be able to convert the returned virtual
     * container into a full container
     *
     * @return the virtual container of this component
     */
    protected NdVirtualContainer getVirtualContainer()
    {
	Container container = getContainer();
	return ((container == null) ||
		    !(container instanceof NdVirtualContainer)) ? null : (NdVirtualContainer)container;
    }
    /**
     * this method draws the site contents to the provided graphics using
     * the area specified as a cliping region
     *
     * @param g the Graphics to which the site should be drawn
     * @param clip an area specifying the clipping region for the draw
     * operation
     */
    public void draw(Graphics g, Rectangle clip)
    {
        // Drawing is done in the control's own coordinates with its origin at (0,0), whatever its
        // location inside the host.
        Rectangle bounds = new Rectangle(getSize());
	/*
	** Draw the BackGround
	*/
	if(getBackground() != null)
	{
	    g.setColor(getBackground());
	    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	}
    }

    /**
     * this method forces the component to be redrawn in its area of the screen
     *
     * @param rect region to be redrawn
     */
    public void redraw(Rectangle rect)
    {
	if(!isVirtual())
	{
	    // Only a control with its own peer repaints itself on reshape. A virtual control is
	    // painted by its host.
	    setRepaintOnReshape(true);
	    super.redraw(rect);
	}
	else
	{
	    setRepaintOnReshape(false);
	    // The rectangle is copied before translating so the caller's rectangle is not changed. It
	    // is moved from the control's own coordinates into the host's. For example, (0,0,10,5) on
	    // a control at (20,30) becomes (20,30,10,5).
	    rect = new Rectangle(rect);
	    Point p = getLocation();
	    rect.translate(p.x, p.y);
	    Container container = getContainer();
	    if(container instanceof NdComponent)
		((NdComponent)container).redraw(rect);
	    else
		container.repaint(rect.x, rect.y, rect.width, rect.height);
	}
    }

    static class ActionListenerChain
        implements ActionListener
    {

	private ActionListener first;
	private ActionListener second;

	private ActionListenerChain(ActionListener a, ActionListener b)
        {
            first = a;
            second = b;
        }
        
	/* automatically removes nulls ! 
	*/
        public static ActionListener combine(ActionListener a, ActionListener b)
        {
            // Null operands are dropped, so adding the first listener stores it directly rather
            // than a chain.
            if(a == null)
		return b;
            if(b == null)
		return a;
            return new ActionListenerChain(a, b);
        }
        
	protected static ActionListener removeFrom(ActionListener l, ActionListener oldl)
        {
            // Removing from an empty chain gives null. Removing a single listener that is not oldl
            // returns it unchanged.
            if(l == oldl || l == null)
            {
                return null;
            } 
            if(l instanceof ActionListenerChain)
            {
                return ((ActionListenerChain)l).withoutListener(oldl);
            } 
            return l;
        }
        
        public static ActionListener remove(ActionListener l, ActionListener ol)
        {
            return removeFrom(l, ol);
        }
        
        /**
         * Only one level is matched directly. If both first and second are oldl, the result is
         * second, so one copy stays registered. Deeper chains are searched recursively, and the
         * same instance is returned when nothing was removed.
         */
        private ActionListener withoutListener(ActionListener oldl)
        {
            if(oldl == first)
                return second;
            if(oldl == second)
                return first;
	    ActionListener a2 = removeFrom(first, oldl);
	    ActionListener b2 = removeFrom(second, oldl);
	    if(a2 == first && b2 == second)
		return this;
	    return combine(a2, b2);
        }
        
	public void actionPerformed(ActionEvent e)
        {
            // Listeners run in the order they were added, because addActionListener always passes
            // the existing chain as first.
            first.actionPerformed(e);
            second.actionPerformed(e);
        }
        
	protected void writeChain(ObjectOutputStream s, String k)
            throws IOException
        {
            // Nested chains are flattened depth first, so the written order matches the call order
            // in actionPerformed.
            if(first instanceof ActionListenerChain)
                ((ActionListenerChain)first).writeChain(s, k);
            else
                if(first instanceof Serializable)
                {
                    s.writeObject(k);
                    s.writeObject(first);
                }
            if(second instanceof ActionListenerChain)
                ((ActionListenerChain)second).writeChain(s, k);
            else
                if(second instanceof Serializable)
                {
                    s.writeObject(k);
                    s.writeObject(second);
                }
        }
        
        protected static void writeListener(ObjectOutputStream s, String k, EventListener la)
            throws IOException
        {
            if(la == null)
                return;
            if(la instanceof ActionListenerChain)
                ((ActionListenerChain)la).writeChain(s, k);
            else
                if(la instanceof Serializable)
                {
                    s.writeObject(k);
                    s.writeObject(la);
                }
        }
    }

    /**
     * this method returns the action command associated with this control
     *
     * @return action command associated with this control
     */
    public String getActionCommand()
    {
	return actionCommand;
    }
    /**
     * this method sets the action command to the one provided
     *
     * @param actionCommand
     */
    public void setActionCommand(String actionCommand) 
    {
	this.actionCommand = actionCommand;
    }
    /**
     * this method posts am action command event using the controls
     * action command as the command data
     */
    public void postActionEvent()
    {
	postActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
    }
    /**
     * this method posts action command using the param as the command data
     *
     * @param actionCommand
     */
    public void postActionEvent(String actionCommand)
    {
	// This also replaces the stored action command, so later calls to postActionEvent() reuse this
	// string.
	setActionCommand(actionCommand);
	postActionEvent();
    }
    /**
     * Processes the specified event and sends it to listeners that have
     * registered
     */
    public void postActionEvent(ActionEvent e) 
    {
	NdVirtualContainer container = null;
	// Only the container lookup is done under the lock. The container and the listeners are called
	// outside it, so a listener that calls back into synchronized methods of this control does not
	// hold the lock.
	synchronized(this) 
	{
	    if(isVirtual())
		container = getVirtualContainer();
	} 
	// The virtual container sees the event before any listener does.
	if(container != null)
	    container.processCurrentControlEvent(e);
	// A local copy is taken so that a concurrent removeActionListener cannot null the field
	// between the check and the call.
	ActionListener listener = actionListener;
	if(listener != null)
	    listener.actionPerformed(e);
    }
    /**
     * Adds the specified action listener to receive action events
     * from this component
     */
    public synchronized void addActionListener(ActionListener l) 
    {
	actionListener = ActionListenerChain.combine(actionListener, l);
    }
    /**
     * Removes the specified action listener so that it no longer
     * receives action events from this button 
     */
    public synchronized void removeActionListener(ActionListener l) 
    {
	actionListener = ActionListenerChain.remove(actionListener, l);
    }

    /**
     * this is a convenience methods which returns a boolean indicating if the
     * control is in focus
     */
    public boolean isControlInFocus()
    {
	// For a virtual control, the focus is decided by its virtual container. The local flag is only
	// kept up to date for peer-backed controls.
	if(isVirtual())
	    return getVirtualContainer().isControlInFocus(this);
	else
	    return focused2;
    }

    /**
     * this is a convenience methods which returns a boolean indicating if the
     * control is in the selection
     */
    public boolean isControlInSelection()
    {
	if(isVirtual())
	    return getVirtualContainer().isControlInSelection(this);
	else
	    return false;
    }

    /**
     * this is a convenience methods which returns a boolean indicating if the
     * control is in Edit Mode
     */
    public boolean isControlInEdit()
    {
	if(isVirtual())
	    return getVirtualContainer().isControlInEdit(this);
	else
	    return false;
    }
    /**
     * this is a convenience methods which tells the virtual container to
     * set Edit Mode.
     */
    protected void requestStartEdit()
    {
	if(isVirtual())
	    getVirtualContainer().startCurrentControlEdit();
    }
    /**
     * this is a convenience methods which tells the virtual container to
     * quit Edit Mode.
     */
    protected void requestEndEdit()
    {
	if(isVirtual())
	    getVirtualContainer().endCurrentControlEdit();
    }

    /**
     * this is a convenience methods which passes a KeyEvent to the current 
     * virtual container.  See InputEvent and KeyEvent.
     */
    protected void dispatchUnusedKeyEvent(KeyEvent e)
    {
	if(isVirtual())
	{
	    NdVirtualContainer container = getVirtualContainer();
	    // The event is rebuilt with the container as its source, keeping the id, time, modifiers,
	    // key code and key char, so the container handles it as its own key event.
	    container.processCurrentControlUnusedEvent(new KeyEvent((Container)container,
							    e.getID(),
							    e.getWhen(),
							    e.getModifiers(),
							    e.getKeyCode(),
							    e.getKeyChar()));
	}
    }

    /**
     * this is a convenience methods which processes an input event
     * @param e mouse event
     */
    protected void preProcessInputEvent(InputEvent e)
    {
	if((e instanceof MouseEvent) &&
           (((MouseEvent)e).getID() == MouseEvent.MOUSE_PRESSED))
        {
	    // Only a control that is not inside a virtual container takes the focus on a mouse press.
	    // requestFocus does nothing for virtual controls anyway.
	    if(getVirtualContainer() == null)
		requestFocus();
	}
    }

    /**
     * this is a convenience methods which processes a Focus Event.  It is generally used
     * to set the imager focus of a particular virtual control.
     * @param e focus event
     */
    protected void processFocusEvent(FocusEvent e)
    {
	switch(e.getID())
        {
            case FocusEvent.FOCUS_GAINED:
                // The flag is set before redraw so the repaint sees the new focus state. super
                // still runs afterwards so focus listeners are notified.
                focused2 = true;
                redraw();
                break;
            case FocusEvent.FOCUS_LOST:
                focused2 = false;
                redraw();
                break;
            default:
        }
        super.processFocusEvent(e); 
    }

    /**
     * Returns true if this control can use the focus Manager, which is the
     * case only for peer-backed controls.
     */
    public boolean isFocusTraversable()
    {
	// Only peer-backed controls report themselves as focus traversable.
	return !isVirtual();
    }

    /**
     * sets the preferred size of the control
     *
     * @param d size to which the preferred size should be set
     */
    public void setPreferredSize(Dimension d) 
    {
	state.minimumSize = (d != null) ? new Dimension(d) : null;
    }
    /**
     * returns the preferred size of the control
     *
     * @return the preferred size of the control
     */
    public Dimension preferredSize() 
    {
	Dimension d;
	return (((d = state.minimumSize) != null) ? new Dimension(d) : getDefaultPreferredSize());
    }
    /**
     * returns the default preferred size of the control
     *
     * @return the default preferred size of the control
     */
    protected Dimension getDefaultPreferredSize() 
    {
	return getDefaultMinimumSize();
    }

    /**
     * sets the minimum size of the control to the one provided
     *
     * @param d the size to which the minimum size should be set
     */
    public void setMinimumSize(Dimension d) 
    {
	state.preferredSize = (d != null) ? new Dimension(d) : null;
    }
    /**
     * returns the minimum size of the control 
     *
     * @return the minimum size of the control
     */
    public Dimension minimumSize() 
    {
	Dimension d;
	return (((d = state.preferredSize) != null) ? new Dimension(d) : getDefaultMinimumSize());
    }
    /**
     * returns the default minimum size of the control 
     *
     * @return the default minimum size of the control
     */
    protected Dimension getDefaultMinimumSize() 
    {
	return super.minimumSize();
    }

    /**
     * this method sets the location and size of the control to the ones provided
     *
     * @param x the location to which the X location should be set
     * @param y the location to which the Y location should be set
     * @param width the size to which the width should be set
     * @param height the size to which the height should be set
     */
    public void reshape(int x, int y, int width, int height)
    {
	// The geometry is kept in this field under the AWT tree lock because virtual controls have no
	// peer bounds. getBounds, getLocation and getSize all read this field instead of AWT's.
	synchronized(getTreeLock())
        {
	    bounds.x = x;
	    bounds.y = y;
	    bounds.width = width;
	    bounds.height = height;
        }
	// A virtual control never moves a peer. Its position only affects how the host draws it.
	if(!isVirtual())
	    super.reshape(x, y, width, height);
    }
    /**
     * this method sets the bounds of the component to the given location
     * and size
     *
     * @param x the X location
     * @param y the Y location
     * @param width the width
     * @param height the height
     */
    public void setBounds(int x, int y, int width, int height) 
    {
	reshape(x, y, width, height);
    }
    /**
     * this method returns a rectangle specifying the components bounds as were
     * specified by setBounds
     *
     * @return a rectangle specifying the components bounds
     */
    public Rectangle getBounds() 
    {
	return new Rectangle(bounds);
    }
    /**
     * this method returns a Point specifing the inital x,y location of the component
     *
     * @return the location of the compoit
     */
    public Point getLocation() 
    {
	return bounds.getLocation();
    }
    /**
     * this method returns a Dimension specifying the height and width of the component
     *
     * @return the size of the component
     */
    public Dimension getSize() 
    {
        return bounds.getSize();
    }

    /**
     * this method requests that the component take the input focus
     */
    public void requestFocus()
    {
	if(!isVirtual())
	    super.requestFocus();
    }

    /**
     * Attaches the control to a virtual container parent, otherwise
     * creates the peer of the component.
     */
    public void addNotify()
    {
	// A control placed in a virtual container gets no peer and is drawn by that container. Any
	// other parent gives a normal peer-backed component.
	if(getParent() instanceof NdVirtualContainer)
            attachToContainer(getParent());
	else
	{
	    virtual = false;
	    virtualHost = null;
	    super.addNotify();
	}
    }

    /**
     * this method destroys the peer
     */
    public void removeNotify()
    {
	// Only non-virtual controls created a peer in addNotify, so only they have one to destroy. The
	// virtual flags are cleared in both cases.
	if(!isVirtual())
	    super.removeNotify();
	virtual = false;
	virtualHost = null;
    }

    /*
    ** Tool types
    */
    /**
     * Draws a marquee
     *
     * @param g graphics state to use when rendering the marquee 
     * @param x x location of the parent control
     * @param y y location of the parent control
     * @param width width of the marquee 
     * @param height height of the marquee
     * @param color color to use when drawing the outside edge of the marquee 
     * @param insideColor color to use when drawing the inside edge of the marquee
     */
    protected void drawMarquee(Graphics g, int x, int y, int width, int height, Color color, Color insideColor)
    {
	NdUtil.drawMarquee(g, x, y, width, height, color, insideColor);
    }

    /**
     * Draws a border
     *
     * @param g graphics state to use when rendering the border 
     * @param bounds a rectangle specifying where to draw the border 
     * @param arcWidth horizontal diameter of the arc at each of the four corners
     * @param arcHeight vertical diameter of the arc at each of the four corners
     * @param color color to use when drawing the border
     */
    protected void drawBorder(Graphics g, Rectangle bounds, int arcWidth, int arcHeight, Color color)
    {
	NdUtil.drawBorder(g, bounds, arcWidth, arcHeight, color);
    }

    /*
    ** used to map serialization fields
    */
    static final String ACTION_LISTENER_KEY = "actionL";

    /**
     * unfocused selection is drawn with the default background/foreground
     */
    public static final int SELECTION_GRAY = 0;

    /**
     * unfocused selection keeps the highlight colors
     */
    public static final int SELECTION_SHOW = 1;

    /**
     * unfocused selection is drawn with the control's own colors
     */
    public static final int SELECTION_HIDE = 2;
}
