/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. A DOM event of
 * the page (focus, blur, click, change, key and mouse events). The builder's listeners treat a key
 * event as a java.awt.event.KeyEvent and consume it, so every event is also a KeyEvent: key events
 * carry the key of the Swing event they come from, the others VK_UNDEFINED. Consuming the event
 * or preventing its default action consumes that Swing event too.
 */
package ice.pilots.html4;

import ice.storm.Viewport;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.w3c.dom.events.EventTarget;
import org.w3c.dom.views.AbstractView;

public class DOMUIEvent extends KeyEvent implements org.w3c.dom.events.MouseEvent
{
    /** The event source of events whose document is not shown. */
    private static Component detachedSource;

    private String type;
    private boolean bubbles;
    private boolean cancelable;
    private final long timeStamp = System.currentTimeMillis();
    private final InputEvent cause;
    private final Viewport viewport;
    private EventTarget relatedTarget;
    private int screenX, screenY, clientX, clientY;
    DNode target;
    DNode currentTarget;
    short phase;
    boolean stopped;
    boolean prevented;

    DOMUIEvent(String type, boolean bubbles, boolean cancelable, DNode target, InputEvent cause)
    {
        super(source(target), cause instanceof KeyEvent ? cause.getID() : KEY_PRESSED,
              System.currentTimeMillis(), cause == null ? 0 : cause.getModifiersEx(),
              cause instanceof KeyEvent ? ((KeyEvent)cause).getKeyCode() : VK_UNDEFINED,
              cause instanceof KeyEvent ? ((KeyEvent)cause).getKeyChar() : CHAR_UNDEFINED);
        this.type = type;
        this.bubbles = bubbles;
        this.cancelable = cancelable;
        this.target = target;
        this.cause = cause;
        DDocument doc = target.getDDocument();
        this.viewport = doc != null && doc.pilot != null ? doc.pilot.getViewport() : null;
        if (cause instanceof MouseEvent)
        {
            MouseEvent m = (MouseEvent)cause;
            screenX = m.getXOnScreen();
            screenY = m.getYOnScreen();
            clientX = m.getX();
            clientY = m.getY();
        }
    }

    private static Component source(DNode target)
    {
        DDocument doc = target.getDDocument();
        if (doc != null && doc.getDomView() != null)
            return doc.getDomView();
        synchronized (DOMUIEvent.class)
        {
            if (detachedSource == null)
                detachedSource = new JLabel();
            return detachedSource;
        }
    }

    DOMUIEvent withRelatedTarget(EventTarget related)
    {
        this.relatedTarget = related;
        return this;
    }

    /** The viewport that shows the event's document, or null. */
    public Viewport getViewport()
    {
        return viewport;
    }

    public void consume()
    {
        super.consume();
        if (cause != null)
            cause.consume();
    }

    // ---- org.w3c.dom.events

    public String getType() { return type; }
    public EventTarget getTarget() { return target; }
    public EventTarget getCurrentTarget() { return currentTarget; }
    public short getEventPhase() { return phase; }
    public boolean getBubbles() { return bubbles; }
    public boolean getCancelable() { return cancelable; }
    public long getTimeStamp() { return timeStamp; }
    public void stopPropagation() { stopped = true; }

    public void preventDefault()
    {
        if (cancelable)
        {
            prevented = true;
            consume();
        }
    }

    public void initEvent(String eventType, boolean canBubble, boolean canCancel)
    {
        type = eventType;
        bubbles = canBubble;
        cancelable = canCancel;
    }

    public AbstractView getView() { return null; }
    public int getDetail() { return 0; }

    public void initUIEvent(String t, boolean b, boolean c, AbstractView v, int detail)
    {
        initEvent(t, b, c);
    }

    public int getScreenX() { return screenX; }
    public int getScreenY() { return screenY; }
    public int getClientX() { return clientX; }
    public int getClientY() { return clientY; }
    public boolean getCtrlKey() { return isControlDown(); }
    public boolean getShiftKey() { return isShiftDown(); }
    public boolean getAltKey() { return isAltDown(); }
    public boolean getMetaKey() { return isMetaDown(); }

    public short getButton()
    {
        return cause instanceof MouseEvent ? (short)Math.max(0, ((MouseEvent)cause).getButton() - 1) : 0;
    }

    public EventTarget getRelatedTarget() { return relatedTarget; }

    public void initMouseEvent(String t, boolean b, boolean c, AbstractView v, int detail, int sx, int sy,
                               int cx, int cy, boolean ctrl, boolean alt, boolean shift, boolean meta,
                               short button, EventTarget related)
    {
        initEvent(t, b, c);
        screenX = sx;
        screenY = sy;
        clientX = cx;
        clientY = cy;
        relatedTarget = related;
    }
}
