/*
 * Connects one field-part component to the field that contains it. setField attaches a
 * KeyForwarder and a FocusForwarder to the component, and they pass each key and focus event to
 * the enclosing field's processFieldPart methods together with this part. The static helpers walk
 * up the chain of enclosing fields to pick the target for selection keys and for clipboard keys.
 * The proxy also keeps the system clipboard for clipboard keys and stores the part's ID.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdSelectable;
import com.quarilix.ui.util.NdToolkit;
import com.quarilix.ui.util.NdTransferableContainer;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class NdFieldPartProxy implements Serializable
{
  public static final String VERSION_ID = "$Revision$";

  /**
   * Enclosing field, set by setField; while it is null the forwarders drop every event.
   */
  NdField fField;

  private Component fComponent;
  NdFieldPart fFieldPart;
  private int fID;
  
  private KeyForwarder fKeyListener;
  private FocusForwarder fFocusListener;

  /**
   * Transient, so it is not serialized; readObject fetches it again after the other fields are
   * restored.
   */
  private transient Clipboard fClipboard;

//
// private functions
//
  
  private void initialize()
  {
    // The ID stays Integer.MIN_VALUE until setID assigns one.
    fID = Integer.MIN_VALUE;
    
    loadClipboard();
  }
  
  private void loadClipboard()
  {
    // Needs fComponent to be set, which is why the constructor assigns it before calling
    // initialize.
    fClipboard = NdToolkit.getSystemClipboard(fComponent.getToolkit());
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    loadClipboard();
  }
  
  /**
   * Walks outward from field while each level is selectable, and steps to the enclosing field only
   * through NdFieldPart instances. It returns the last selectable level reached, or null if field
   * is null or not selectable. Example: if A is a part of B, B is not a part, and both are
   * selectable, the result is B; if B is not selectable, the result is A.
   */
  private static NdField findOutermostSelectableField(NdField field)
  {
    NdField retVal = null;
    NdField field2 = field;
    while (field2 != null && field2.isSelectable())
    {
      retVal = field2;

      if (field2 instanceof NdFieldPart)
        field2 = ((NdFieldPart)field2).getField();
      else
        field2 = null;
    }
    return retVal;
  }
  
  private NdField getOutermostSelectableField()
  {
    return findOutermostSelectableField(fField);
  }
  
  /**
   * Returns null unless fieldPart is selected. Otherwise it climbs from the part's enclosing field
   * through fields that are both selectable and selected and returns the last one reached, or null
   * when the immediate enclosing field fails that test.
   */
  private static NdField findInnermostSelectedField(NdFieldPart fieldPart)
  {
    NdField retVal = null;
    if (fieldPart.isSelected() && fieldPart.isSelected())
    {
      NdField field = fieldPart.getField();
      while (field != null && field.isSelectable() && field.isSelected())
      {
        retVal = field;
        
        if (field instanceof NdFieldPart)
          field = ((NdFieldPart)field).getField();
        else
          field = null;
      }
    }
    return retVal;
  }

  private NdField getInnermostSelectedField()
  {
    return findInnermostSelectedField(fFieldPart);
  }
  
//
// inner classes
//
  
  class KeyForwarder implements KeyListener, Serializable
  {
    /**
     * Events already consumed by another listener are skipped, and with no enclosing field the
     * event is dropped.
     */
    private void dispatchKeyEvent(KeyEvent event)
    {
      if (!event.isConsumed())
      {
        NdField field = fField;
        if (field != null)
          field.processFieldPartKeyEvent(fFieldPart, event);
      }
    }

    //
    // KeyListener functions
    //
    
    public void keyTyped(KeyEvent event)
    {
      dispatchKeyEvent(event);
    }
    
    public void keyPressed(KeyEvent event)
    {
      dispatchKeyEvent(event);
    }
    
    public void keyReleased(KeyEvent event)
    {
      dispatchKeyEvent(event);
    }
  }
  
  class FocusForwarder implements FocusListener, Serializable
  {
    public void focusGained(FocusEvent event)
    {
      NdField field = fField;
      if (field != null)
        field.processFieldPartFocusEvent(fFieldPart, event);
    }

    public void focusLost(FocusEvent event)
    {
      NdField field = fField;
      if (field != null)
        field.processFieldPartFocusEvent(fFieldPart, event);
    }
  }

//
// friends
//
  
  static void dispatchSelectableKeyEvent(NdFieldPart fieldPart, KeyEvent event)
  {
    // The part handles the keys itself only when its enclosing field is null or not selectable;
    // otherwise the outermost selectable ancestor is the target.
    NdSelectable target = fieldPart;
    NdField selectableField = findOutermostSelectableField(fieldPart.getField());
    if (selectableField != null)
      target = selectableField;

    NdTextUtil.processSelectableKeyEvents(event, fieldPart.getUIImplementation(), target);
  }

  static void dispatchTransferableKeyEvent(NdFieldPart fieldPart, Clipboard clipboard, KeyEvent event)
  {
    // The part itself is the first clipboard target, but only when it is a transferable container.
    NdTransferableContainer container = null;
    if (fieldPart instanceof NdTransferableContainer)
      container = (NdTransferableContainer)fieldPart;

    // A selected ancestor replaces the part as target; if that ancestor is not a transferable
    // container, the container becomes null and the event is left unhandled.
    NdField field = findInnermostSelectedField(fieldPart);    
    if (field != null && field.isSelected())
    {
      if (field instanceof NdTransferableContainer)
        container = (NdTransferableContainer)field;
      else
        container = null;
    }
    
    if (container != null)
      NdTextUtil.processTransferableKeyEvents(event, fieldPart.getUIImplementation(), container, clipboard, null);
  }

//
// protected functions
//

  protected NdFieldPart getFieldPart()
  {
    return fFieldPart;
  }

//
// public functions
//
  
  public NdFieldPartProxy(Component component, NdFieldPart fieldPart)
  {
    super();

    fComponent = component;
    fFieldPart = fieldPart;
    
    initialize();
  }

  public NdField getField()
  {
    return fField;
  }
  
  /**
   * A non-null field registers each forwarder only once, so repeated calls or switching fields add
   * no duplicate listeners. Passing null unregisters both forwarders before the field is cleared.
   */
  public synchronized void setField(NdField field)
  {
    if (field != null)
    {
      fField = field;

      if (fKeyListener == null)
      {
        fKeyListener = new KeyForwarder();
        fComponent.addKeyListener(fKeyListener);
      }
      if (fFocusListener == null)
      {
        fFocusListener = new FocusForwarder();
        fComponent.addFocusListener(fFocusListener);
      }
    }
    else
    {
      if (fKeyListener != null)
      {
        fComponent.removeKeyListener(fKeyListener);
        fKeyListener = null;
      }
      if (fFocusListener != null)
      {
        fComponent.removeFocusListener(fFocusListener);
        fFocusListener = null;
      }
      fField = field;
    }
  }
  
  public Component getUIImplementation()
  {
    return fComponent;
  }

  public int getID()
  {
    return fID;
  }
  
  public synchronized void setID(int id)
  {
    fID = id;
  }                                                 

  public String formatFieldPartValue(NdFieldPartValue value)
  {
    // Uses the value's own toString, with no further formatting.
    return value.toString();                            
  }

  public void processSelectableKeyEvents(KeyEvent event)
  {
    dispatchSelectableKeyEvent(fFieldPart, event);
  }

  public void processTransferableKeyEvents(KeyEvent event)
  {
    // Passes the clipboard loaded at construction or after deserialization.
    dispatchTransferableKeyEvent(fFieldPart, fClipboard, event);
  }
}
