/*
 * Keeps an ordered list of child NdControls inside one control, painting them and routing input to
 * them itself rather than holding them as lasting AWT children. A ControlSlots object in the
 * inherited state field holds that list and three child references. firstControl is set when a
 * child takes focus. secondControl is set by a mouse or key press and carries the drag and release
 * that follow. thirdControl is copied from secondControl when an edit starts. Painting and each
 * dispatched event wrap the child in attachControl and detachControl. When isVirtual() is true,
 * repaints, edit start and end, and current-control events go up to the enclosing container.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class NdComposite extends NdControl implements NdVirtualContainer, NdControlEditable
{
    /**
     * Child last sent a synthesized MOUSE_ENTERED; it is sent MOUSE_EXITED before another child is
     * entered, and is cleared when removed.
     */
    private NdControl hoveredControl;
    
    public NdComposite()
    {
        super();

        // Replaces the inherited state with ControlSlots; every method below casts state to it, so
        // this must happen before any child is added.
        state = new ControlSlots();
    }
    
    /**
     * Adds a child at most once, keeping insertion order, which is the paint order (later children
     * cover earlier ones), hit-test priority (earlier children win on overlap) and Tab order. When
     * isVirtual() is true the child is also attached to this composite as its container.
     */
    public void add(NdControl ndControl)
    {
        synchronized(this) 
        {
            if (!((ControlSlots)state).controls.contains(ndControl))
                ((ControlSlots)state).controls.addElement(ndControl);
            if (isVirtual())
                ndControl.attachToContainer(this);
        }
    }

    /**
     * Clears every slot and the hover reference that point at the removed child, so later focus,
     * press, edit or hover handling cannot reach a control no longer in the list; removing an
     * absent child leaves the list unchanged.
     */
    public void remove(NdControl control)
    {
        synchronized(this)
        {
            ControlSlots slots = (ControlSlots)state;

            slots.controls.removeElement(control);
            if (slots.firstControl == control)
                slots.firstControl = null;
            if (slots.secondControl == control)
                slots.secondControl = null;
            if (slots.thirdControl == control)
                slots.thirdControl = null;
            if (hoveredControl == control)
                hoveredControl = null;
        }
    }
    
    /**
     * After the peer is created, children are attached only when isVirtual() is true;
     * getComponents here returns the child list, not AWT's own children.
     */
    public void addNotify()
    {
        super.addNotify();
        
        if (isVirtual()) 
        {
            Component components[] = getComponents();
            
            for(int i = 0; i < components.length; i++)
                if (components[i] instanceof com.quarilix.ui.controls.NdControl)
                    ((com.quarilix.ui.controls.NdControl)components[i]).attachToContainer(this);
        }
    }
    
    /**
     * Counts the ControlSlots list, not the real AWT children that super.add holds.
     */
    public int getComponentCount()
    {
        return ((ControlSlots)state).controls.size();
    }
    
    /**
     * The index must be in 0..getComponentCount()-1; Vector.elementAt throws
     * ArrayIndexOutOfBoundsException otherwise.
     */
    public Component getComponent(int i)
    {
        return (Component)((ControlSlots)state).controls.elementAt(i);
    }
    
    public NdControl getComponentAt(int index)
    {
        return (NdControl)getComponent(index);
    }
    
    /**
     * Copies the list into a new array while holding both this composite's lock and the lock on
     * state, so callers get a snapshot they can iterate while children change.
     */
    public synchronized Component[] getComponents()
    {
        Component[] result;
        
        synchronized(state) {
            result = new Component[((ControlSlots)state).controls.size()];
     
            ((ControlSlots)state).controls.copyInto(result);
        }
        
        return result;
    }
    
    /**
     * Non-NdControl components join the regular AWT container; NdControls only join the child list
     * and are not made real children here.
     */
    public Component add(Component component)
    {
        if (!(component instanceof com.quarilix.ui.controls.NdControl))
            return super.add(component);
        
        add((NdControl)component);
        
        return component;
    }
    
    public void remove(Component component)
    {
        if (!(component instanceof com.quarilix.ui.controls.NdControl))
            super.remove(component);
        else
            remove((NdControl)component);
    }
    
    /**
     * Each state switch is applied to this composite first and then to every child in list order;
     * the next two methods follow the same order.
     */
    public synchronized void useRealizedState()
    {
        super.useRealizedState();
        
        for(int i = 0; i < getComponentCount(); i++)
            getComponentAt(i).useRealizedState();
    }

    public synchronized void useVirtualState()
    {
        super.useVirtualState();
        
        for(int i = 0; i < getComponentCount(); i++)
            getComponentAt(i).useVirtualState();
    }

    public synchronized void resetRealizedState()
    {
        super.resetRealizedState();
        
        for(int i = 0; i < getComponentCount(); i++)
            getComponentAt(i).resetRealizedState();
    }
    
    /**
     * Gaining focus picks the first focusable child in list order unless a child is already
     * recorded as focused; losing focus only forgets that child without notifying it.
     */
    public synchronized void setSiteFocus(boolean siteFocus)
    {
        if (siteFocus) 
        {
            if (((ControlSlots)state).firstControl == null)
                focusFirstControl();
        }
        else
            ((ControlSlots)state).firstControl = null;
    }
    
    /**
     * Copies the pressed child into thirdControl so isControlInEdit and the edit methods act on
     * it; the parent is looked up under the lock but called after it is released.
     */
    public void startCurrentControlEdit()
    {
        NdVirtualContainer virtualContainer = null;

        synchronized(this) 
        {
            if (isVirtual())
                virtualContainer = getVirtualContainer();

            ((ControlSlots)state).thirdControl = ((ControlSlots)state).secondControl;
        }

        if (virtualContainer != null)
            virtualContainer.startCurrentControlEdit();
    }
    
    /**
     * Clears the edit child before notifying the parent, in the reverse order of
     * startCurrentControlEdit.
     */
    public void endCurrentControlEdit()
    {
        NdVirtualContainer virtualContainer = null;

        synchronized(this) 
        {
            ((ControlSlots)state).thirdControl = null;

            if (isVirtual())
                virtualContainer = getVirtualContainer();
        }
        
        if (virtualContainer != null)
            virtualContainer.endCurrentControlEdit();        
    }
    
    /**
     * A child counts as focused only when this composite is itself in focus and that child is
     * firstControl.
     */
    public synchronized boolean isControlInFocus(Component component)
    {
        boolean result = isControlInFocus();
        
        if (result)
            result = component == ((ControlSlots)state).firstControl;
        
        return result;
    }
    
    public synchronized boolean isControlInSelection(Component component)
    {
        return isControlInSelection();
    }
    
    /**
     * Likewise, a child counts as in edit only when this composite is in edit and the child is
     * thirdControl.
     */
    public synchronized boolean isControlInEdit(Component component)
    {
        boolean result = isControlInEdit();
        
        if (result)
            result = component == ((ControlSlots)state).thirdControl;
        
        return result;
    }
    
    /**
     * Returns false for events whose source is an NdControl reporting isReady(); any other event
     * is passed up only when isVirtual() is true.
     */
    private synchronized boolean shouldDelegateEvent(AWTEvent event)
    {
       Object eventSource = event.getSource();
       
       if ((eventSource instanceof NdControl) && ((NdControl)eventSource).isReady())
           return false;
       
       return isVirtual();
    }
    
    public void processCurrentControlEvent(AWTEvent event)
    {
        if (shouldDelegateEvent(event))
            getVirtualContainer().processCurrentControlEvent(event);
    }
    
    public void processCurrentControlUnusedEvent(AWTEvent event)
    {
        if (shouldDelegateEvent(event))
            getVirtualContainer().processCurrentControlUnusedEvent(event);
    }

    /**
     * Forwards to the edit child only if it implements NdControlEditable and does nothing when no
     * edit child is set; validateEdit and endEdit below follow the same rule.
     */
    public void startEdit()
    {
        NdControl thirdControl = ((ControlSlots)state).thirdControl;
        if (thirdControl == null)
            return;
        
        if (thirdControl instanceof NdControlEditable)
            ((NdControlEditable)thirdControl).startEdit();
    }
    
    public void validateEdit()
    {
        NdControl thirdControl = ((ControlSlots)state).thirdControl;
        if (thirdControl == null)
            return;
        
        if (thirdControl instanceof NdControlEditable)
            ((NdControlEditable)thirdControl).validateEdit();
    }
    
    public void endEdit()
    {
        NdControl thirdControl = ((ControlSlots)state).thirdControl;
        if (thirdControl == null)
            return;
        
        if (thirdControl instanceof NdControlEditable)
            ((NdControlEditable)thirdControl).endEdit();
    }
    
    private void setSecondControl(NdControl ndControl) 
    {
        ((ControlSlots)state).secondControl = ndControl;
    }
    
    private void releasePress() 
    {
    }
    
    // When this composite is realized, the child is temporarily added as a hidden real component
    private void attachControl(NdControl control) 
    {
        // When isVirtual() is true nothing is added, and the child is painted or dispatched to as
        // it stands.
        if (isVirtual())
            return;
        
        super.add(control);
        // The added child is hidden, so it is shown only through the composite's own draw.
        control.hide();
    }
    
    /**
     * Undoes attachControl; callers pair the two around each paint or dispatch.
     */
    private void detachControl(NdControl control) 
    {
        if (isVirtual())
            return;
        
        super.remove(control);
    }
  
    
    /**
     * When isVirtual() is true the area is shifted by this composite's location and repainted in
     * the container, so a request at (5,5) on a composite at (100,40) repaints (105,45) there.
     */
    public void repaint(long l, int i, int j, int k, int m)
    {
        if (isVirtual()) 
        {
            Point pt = getLocation();
            getContainer().repaint(l, i + pt.x, j + pt.y, k, m);
        } 
        else
            super.repaint(l, i, j, k, m);
    }
    
    /**
     * Paints this composite, then each visible child whose bounds meet the damaged rectangle, in
     * list order.
     */
    public void draw(Graphics g, Rectangle rectangle)
    {
        super.draw(g, rectangle);
        
        for(int i = 0; i < getComponentCount(); i++)
        {
            NdControl ndControl = getComponentAt(i);
            Rectangle r = ndControl.getBounds();

            if (ndControl.isVisible() && r.intersects(rectangle)) 
            {
                attachControl(ndControl);

                Graphics g1 = null;

                try 
                {
                    // Each child gets its own Graphics copy, clipped to its bounds and with its
                    // origin moved to its corner, so a child at (10,20) sized 30x15 draws from
                    // (0,0) within 30x15; finally disposes the copy even if paint throws.
                    g1 = NdUtil.cloneGraphics(g);
   
                    g1.clipRect(r.x, r.y, r.width, r.height);
                    g1.translate(r.x, r.y);
  
                    ndControl.paint(g1);              
                } 
                finally 
                {
                    if (g1 != null) 
                        g1.dispose();

                }
                
                detachControl(ndControl);
            }
        }
    }
    
    protected void dispatchControlEvent(NdControl control, MouseEvent mouseEvent)
    {
        attachControl(control);

        Rectangle bounds = control.getBounds();
        
        // Coordinates are made relative to the child, then shifted back because the same event
        // object goes on to the composite's listeners; a press at (50,30) on a child at (40,20)
        // reaches it as (10,10).
        mouseEvent.translatePoint(-bounds.x, -bounds.y);
        
        control.dispatchEvent(mouseEvent);
        
        mouseEvent.translatePoint(bounds.x, bounds.y);
        
        detachControl(control);
    }
    
    /**
     * Key events carry no coordinates, so they are dispatched unchanged.
     */
    protected void dispatchControlEvent(NdControl control, KeyEvent keyEvent)
    {
        attachControl(control);

        control.dispatchEvent(keyEvent);
        
        detachControl(control);
    }
    
    /**
     * Returns the first child in list order whose bounds, in this composite's coordinates, contain
     * the point, or null if none does.
     */
    private NdControl findControlAt(Point point)
    {
        NdControl result = null;
        NdControl current;

        for (int i = 0; i < getComponentCount(); i++)
        {
            current = getComponentAt(i);
            
            if (current.getBounds().contains(point))
            {
                result = current;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Each synthesized event copies time, modifiers, click count and popup flag from the
     * triggering event; the exit or enter is skipped when its child is null.
     */
    private void updateHoveredControl(NdControl newHoveredControl, MouseEvent event)
    {
        if (hoveredControl != null)
        {
            MouseEvent leaveEvent = new MouseEvent(hoveredControl, MouseEvent.MOUSE_EXITED, event.getWhen(), event.getModifiers(), 0, 0, event.getClickCount(), event.isPopupTrigger());
            
            dispatchControlEvent(hoveredControl, leaveEvent);
        }
        
        hoveredControl = newHoveredControl;
        
        if (hoveredControl != null)
        {
            MouseEvent enterEvent = new MouseEvent(hoveredControl, MouseEvent.MOUSE_ENTERED, event.getWhen(), event.getModifiers(), 0, 0, event.getClickCount(), event.isPopupTrigger());
            
            dispatchControlEvent(hoveredControl, enterEvent);
        }
    }
    
    /**
     * A press picks the child under the pointer, focuses it and records it; the release goes to
     * that recorded child even if the pointer has left it. Clicks and enters reach no child, and
     * an exit only ends hover.
     */
    public void processMouseEvent(MouseEvent mouseEvent)
    {
        NdControl controlToProcessEvent = null;
        
        synchronized(this)
        {
            switch(mouseEvent.getID())
            {
            case MouseEvent.MOUSE_CLICKED: break;
            
            case MouseEvent.MOUSE_ENTERED: break;
            
            case MouseEvent.MOUSE_EXITED: updateHoveredControl(null, mouseEvent); break;
            
            case MouseEvent.MOUSE_PRESSED: 
                controlToProcessEvent = findControlAt(mouseEvent.getPoint());

                if (controlToProcessEvent != null)
                {
                    transferFocus(controlToProcessEvent);
                    // A child that refuses focus is still recorded and still receives the press.
                    setSecondControl(controlToProcessEvent);
                }
                
                // Hover moves to the pressed child, or to none when the press lands on empty
                // space.
                if (hoveredControl != controlToProcessEvent)
                    updateHoveredControl(controlToProcessEvent, mouseEvent);
                
                break;
            
            case MouseEvent.MOUSE_RELEASED:
                controlToProcessEvent = ((ControlSlots)state).secondControl;
                
                if (hoveredControl != controlToProcessEvent)
                    updateHoveredControl(controlToProcessEvent, mouseEvent);
                
                break;
            }
        }
        
        // Dispatch runs outside the lock, so child handlers do not hold this composite's lock.
        if (controlToProcessEvent != null)
            dispatchControlEvent(controlToProcessEvent, mouseEvent);
        
        synchronized(this)
        {
            // The reset comes after dispatch, so the child handles the release before its realized
            // state is reset.
            if ((mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) && ((ControlSlots)state).secondControl != null)
            {
                ((ControlSlots)state).secondControl.resetRealizedState();
                setSecondControl(null);
            }    
        }
        
        // Listeners on the composite still receive the event, with its coordinates restored.
        super.processMouseEvent(mouseEvent);
    }
    
    /**
     * While a press is recorded, moves and drags go to the pressed child, so a drag keeps one
     * target; otherwise they go to the child under the pointer, or to none.
     */
    public void processMouseMotionEvent(MouseEvent mouseEvent)
    {
        NdControl controlToProcessEvent = null;
        
        synchronized(this)
        {
            if (((ControlSlots)state).secondControl != null)
                controlToProcessEvent = ((ControlSlots)state).secondControl;
            else
                controlToProcessEvent = findControlAt(mouseEvent.getPoint());
        }
        
        // Crossing from one child to another sends exit and enter events before the motion itself
        // is dispatched.
        if (hoveredControl != controlToProcessEvent)
            updateHoveredControl(controlToProcessEvent, mouseEvent);
        
        if (controlToProcessEvent != null)
            dispatchControlEvent(controlToProcessEvent, mouseEvent);
        
        super.processMouseMotionEvent(mouseEvent);
    }
    
    /**
     * Tries each child from index 0 and stops at the first that accepts focus; returns false for
     * an empty list or when no child accepts.
     */
    private boolean focusFirstControl() 
    {
        if (getComponentCount() == 0)
            return false;
        
        boolean result = false;
        
        for(int i = 0; i < getComponentCount(); i++)
        {
            result = transferFocus(getComponentAt(i));
            
            if (result)
                break;
        }
        
        return result;
    }
    
    /**
     * The search loop relies on firstControl being in the list, which remove keeps true by
     * clearing it.
     */
    private boolean focusPreviousControl() 
    {
        if (((ControlSlots)state).firstControl == null)
            return false;
        
        int i = getComponentCount() - 1;
        
        if (i < 0)
            return false;
        
        boolean result = false;
        NdControl ndControl;

        // Find the focused control, leaving i on the one before it
        do
        {
            ndControl = getComponentAt(i);

            if (i > 0) 
                i--;
            else
                i = getComponentCount() - 1;
        }
        while (ndControl != ((ControlSlots)state).firstControl);

        // With children A, B, C and B focused, the search stops at B with i at 0, so A is tried
        // first, then C after wrapping; coming back to B ends the walk with false.
        for(ndControl = getComponentAt(i); ndControl != ((ControlSlots)state).firstControl; ndControl = getComponentAt(i))
        {
            result = transferFocus(ndControl);
            
            if (result)
                break;
            
            if (i > 0)
               i--;
            else
               i = getComponentCount() - 1;
        }
        
        return result;
    }
    
    private boolean focusNextControl() 
    {
       if (((ControlSlots)state).firstControl == null)
           return false;
       if (getComponentCount() == 0)
           return false;

       boolean result = false;

       int i = 0;
       NdControl ndControl;
       
       // Find the focused control, leaving i on the one after it
       do
       {
           ndControl = getComponentAt(i);

           if (i < getComponentCount() - 1)
               i++;
           else
               i = 0;
       }
       while (ndControl != ((ControlSlots)state).firstControl);

       // With children A, B, C and C focused, the search wraps i to 0, so A is tried, then B;
       // reaching C again returns false.
       for(ndControl = getComponentAt(i); ndControl != ((ControlSlots)state).firstControl; ndControl = getComponentAt(i))
       {
           result = transferFocus(ndControl);
           if (result)
              break;
           
           if (i < getComponentCount() - 1)
              i++;
           else
              i = 0;
       }

       return result;
    }

    /**
     * Key events go only to the focused child; when none is recorded, Tab handling and the
     * composite's listeners still run.
     */
    public void processKeyEvent(KeyEvent keyEvent)
    {
        // An event that is already consumed is ignored entirely, including by this composite's own
        // listeners.
        if (keyEvent.isConsumed()) 
            return;
       
        NdControl firstControl = ((ControlSlots)state).firstControl;

        if (firstControl != null) 
        {
           // Key presses are recorded like mouse presses.
           if (keyEvent.getID() == KeyEvent.KEY_PRESSED) 
               setSecondControl(firstControl);

           dispatchControlEvent(firstControl, keyEvent);

           if (keyEvent.getID() == KeyEvent.KEY_RELEASED) 
               synchronized(this) 
               {
                   if (((ControlSlots)state).secondControl != null)
                       releasePress();
               }
        }

        // Tab / Shift+Tab moves focus between the child controls
        if (!keyEvent.isConsumed() && keyEvent.getID() == KeyEvent.KEY_PRESSED && keyEvent.getKeyCode() == KeyEvent.VK_TAB) 
        {
            boolean focused;
            
            // A child that consumes Tab keeps focus from moving, and only a successful move
            // consumes the event, so with one focusable child Tab reaches super.processKeyEvent
            // unconsumed.
            if (keyEvent.isShiftDown())
                focused = focusPreviousControl();
            else
                focused = focusNextControl();
            
              if (focused)
                  keyEvent.consume(); 
        }
      
       super.processKeyEvent(keyEvent);
    }
    
    /**
     * Records the child as focused before asking AWT to focus it, so key routing follows this
     * record.
     */
    protected void setFocusControl(NdControl control) 
    {
        ((ControlSlots)state).firstControl = control;
        control.requestFocus();
    }
    
    /**
     * Only focus-traversable children are accepted; the result lets the focus walks above move
     * past children that refuse.
     */
    protected boolean transferFocus(NdControl control) 
    {
        if (control.isFocusTraversable()) 
        {
            setFocusControl(control);
            
            return true;
        }
        
        return false;
    }
}
