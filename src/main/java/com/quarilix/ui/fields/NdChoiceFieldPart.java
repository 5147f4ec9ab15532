/*
 * Shows one of a fixed list of choices as text and an optional image, and lets the user step
 * through them by keyboard. Each choice has an ascending limit value and may have a string and an
 * image. A double is mapped to an index by indexForChoice, and updateChoice shows the choice at
 * that index. setChoice then dispatches a choice event, which processEvent passes to the owning
 * field and to the registered listeners. The limits, strings and images arrays always have the
 * same length once assignChoices has run. Every getter and all key handling read limits, so a
 * choice list must be assigned first.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.util.NdToolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ChoiceFormat;

public class NdChoiceFieldPart 
  extends NdTextComponent
  implements NdFieldPart
{
  public static final String VERSION_ID
    = "$Revision$";
  /**
   * Index marker meaning no choice is shown yet; initialize sets it.
   */
  private static final int NO_CHOICE = -1;
  private double[] limits;
  private String[] strings;
  private Image[] images;
  private int choiceIndex;
  private boolean invalidKeyEventsEnabled;
  private boolean choiceEventsEnabled;
  /**
   * Transient, so readObject rebuilds it from the key and listener pairs that writeObject writes.
   */
  private transient NdChoiceFieldListener choiceListener;
  /**
   * While true, redraw(Rectangle) does nothing, so updateChoice can swap text and image before one
   * repaint.
   */
  private boolean updatingChoice;
  private NdFieldPartProxy proxy;
  private ChoiceFieldEditor editorControl;
  
  /**
   * When false, getFieldEditorControl returns null.
   */
  private boolean hasFieldEditorControl;


  private static void applyStyle(
    NdFieldEditorControl control,
    NdTextStyle style)
  {
    // A ChoiceGrid takes the whole style; any other component gets only its font, text color and
    // background color.
    Component uiComponent = control.getUIImplementation();
    if (uiComponent instanceof ChoiceGrid) {
      ((ChoiceGrid)uiComponent).applyTextStyle(style);
    }
    else {
      uiComponent.setFont(style.getFont());
      uiComponent.setForeground(style.getTextColor());
      uiComponent.setBackground(style.getTextBgColor());
    }
  }

  private void initialize()
  {
    choiceIndex = NO_CHOICE;
    setTraversable(true);
    hasFieldEditorControl = true;
    // The proxy handles field ownership, the id, the UI component and the selection and transfer
    // keys.
    proxy = new NdFieldPartProxy(this, this);
    finishInit();
  }

  private void finishInit()
  {
  }

  private void readObject(
    ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    stream.defaultReadObject();
    // The stream holds key and listener pairs ended by null; an unknown key still has its listener
    // object read and dropped, which keeps the stream aligned.
    Object listener = null;
    while (null
      != (listener = stream.readObject()))
    {
      if ("NdChoiceFieldL" == ((String) listener).intern()) {
        addNdChoiceFieldListener(

          (NdChoiceFieldListener) stream.readObject()
        );
      }
      else {
        stream.readObject();
      }
    }
    finishInit();
  }

  private void writeObject(
    ObjectOutputStream stream)
    throws IOException
  {
    stream.defaultWriteObject();
    MulticastChoiceListener.writeListener(stream, "NdChoiceFieldL",
      choiceListener);
    // The null ends the pair list that readObject loops over.
    stream.writeObject(null);
  }

  private boolean isAscending(
    double[] theLimits)
  {
    boolean rv = true;
    int last = theLimits.length;
    // Strictly ascending: equal neighbours fail too, so {0, 1, 1} is rejected. A single limit
    // always passes.
    for (int pos = 0; pos < last - 1; ++pos) {
      if (theLimits[pos + 1] <= theLimits[pos]) {
        rv = false;
        break;
      }
    }
    return rv;
  }

  private int indexForChoice(
    double choice)
  {
    int rv = -1;
    int numMap = limits.length;
    // Below the first limit maps to 0, and at or above the last limit maps to the last index.
    // Otherwise the result is the first index whose limit is at least the choice. With limits {0,
    // 1, 2}, 1.0 gives 1 and 1.5 gives 2.
    if (choice < limits[0]) {
      rv = 0;
    }
    else if (choice >= limits[numMap - 1]) {
      rv = numMap - 1;
    }
    else {
      int index = 0;
      // This stops before running off the end because the choice is below the last limit.
      while (choice > limits[index]) {
        ++index;
      }
      rv = index;
    }
    return rv;
  }

  private boolean matchesAt(
    String match,
    int pos)
  {
    boolean rv = false;
    // A case-insensitive prefix match; a null string never matches.
    if (strings[pos] != null
        && strings[pos].length() >= match.length())
    {
      int length = match.length();
      if (strings[pos].regionMatches(
            true, 0, match, 0, length))
      {
        rv = true;
      }
    }
    return rv;
  }

  private int searchRange(
    String match,
    int first,
    int last)
  {
    int rv = -1;
    // Searches in whichever direction runs from first to last. Both ends are included, because end
    // is one step past last.
    int incr = 1;
    if (first > last) {
      incr = -1;
    }
    int end = last + incr;
    for (int pos = first; pos != end; pos += incr) {
      if (matchesAt(match, pos)) {
        rv = pos;
        break;
      }
    }
    return rv;
  }

  /**
   * Searches the choices after the current one, then wraps to the start. The current index itself
   * is never checked. With 4 choices and choiceIndex 2 it checks 3, then 0 and 1.
   */
  private int searchForward(
    String match)
  {
    int rv = -1;
    int last = limits.length;
    if (choiceIndex < last - 1) {
      rv = searchRange(match,
                       choiceIndex + 1,
                       last - 1);
    }
    if (rv == -1 && choiceIndex > 0) {
      rv = searchRange(match,
                       0,
                       choiceIndex - 1);
    }
    return rv;
  }

  /**
   * The mirror of searchForward: it checks from the current index minus one down to 0, then from
   * the last index down to the current index plus one.
   */
  private int searchBackward(
    String match)
  {
    int rv = -1;
    int last = limits.length;
    if (choiceIndex > 0) {
      rv = searchRange(match,
                       choiceIndex - 1,
                       0);
    }
    if (rv == -1 && choiceIndex < last - 1) {
      rv = searchRange(match,
                       last - 1,
                       choiceIndex + 1);
    }
    return rv;
  }

  private synchronized boolean updateChoice(
    double choice)
  {
    boolean changed = false;
    // This local shadows the field until the field is assigned below.
    int choiceIndex = indexForChoice(choice);
    // Nothing changes, and false is returned, when the index stays the same. This is why setChoice
    // fires only on a real change.
    if (this.choiceIndex != choiceIndex) {
      this.choiceIndex = choiceIndex;
      updatingChoice = true;
      // The selection state is read before replaceText, so the new text can be selected again when
      // the part had the selection and focus.
      int selectState = 0;
      if (isSelected()) {
        selectState = 1;
      }
      if (strings[this.choiceIndex] != null) {
        replaceText(
          strings[this.choiceIndex]);
      }
      else {
        replaceText("");
      }
      if (selectState == 1 && isFocused()) {
        selectAll();
      }
      if (images[this.choiceIndex] != null) {
        setImageInternal(
          images[this.choiceIndex]);
      }
      else {
        setImageInternal(null);
      }
      updatingChoice = false;
      redraw();
      changed = true;
    }
    return changed;
  }

  /**
   * Returns the index to move to, or -1 for none. The proxy gets the selectable keys and then the
   * transfer keys first, and any event they consume ends the lookup.
   */
  private synchronized int indexForKey(
    KeyEvent event)
  {
    int rv = -1;
    if (event.isConsumed()) {
      return rv;
    }
    if (!isEnabled()) {
      return rv;
    }
    processSelectableKeys(event);
    if (event.isConsumed()) {
      return rv;
    }
    processTransferKeys(event);
    if (event.isConsumed()) {
      return rv;
    }
    switch (event.getID()) {
      case KeyEvent.KEY_TYPED:
        {
          char c = event.getKeyChar();
          // These control keys are left unconsumed for other handling.
          switch (getKeyCode(c)) {
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_TAB:
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_ESCAPE:
              {
              }
              break;

            default:
              {
                // Keys with the menu accelerator modifier are left for menus.
                if (NdToolkit.isMenuAcceleratorEvent(
                      getToolkit(), event))
                {
                  break;
                }
                if (Character.isISOControl(c)
                    || Character.isIdentifierIgnorable(c))
                {
                  break;
                }
                String match = new Character(c).toString();
                // Shift searches backward through the choices instead of forward.
                if ((event.getModifiers()
                    & InputEvent.SHIFT_MASK) != 0)
                {
                  rv = searchBackward(match);
                }
                else {
                  rv = searchForward(match);
                }
                // A typed character is consumed whether or not it matches any choice.
                event.consume();
                // The beep hook runs only when no other choice matches and the current choice does
                // not start with the character either.
                if (invalidKeyEventsEnabled
                    && rv == -1
                    && !matchesAt(match, choiceIndex))
                {
                  processInvalidKeyEvent(
                    event);
                }
              }
              break;
          }
        }
        break;

      case KeyEvent.KEY_PRESSED:
        {
          // Only plain or shifted key presses move the choice; any other modifier leaves the event
          // alone.
          if ((event.getModifiers()
              & ~InputEvent.SHIFT_MASK) == 0)
          {
            // With one choice or none, navigation keys do nothing and are not consumed.
            if (limits.length <= 1) {
            }
            else {
              switch (event.getKeyCode()) {
                case KeyEvent.VK_END:
                  {
                    rv = limits.length - 1;
                    event.consume();
                  }
                  break;
                case KeyEvent.VK_HOME:
                  {
                    rv = 0;
                    event.consume();
                  }
                  break;
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_UP:
                  {
                    // Up and Left wrap: from index 0 they go to the last choice.
                    rv = choiceIndex - 1;
                    if (rv < 0) {
                      rv = limits.length - 1;
                    }
                    event.consume();
                  }
                  break;
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                  {
                    // Down and Right wrap from the last choice back to 0.
                    rv = choiceIndex + 1;
                    if (rv >= limits.length) {
                      rv = 0;
                    }
                    event.consume();
                  }
                  break;
              } // switch (event.getKeyCode())
            }
          }
        }
        break;
    } // switch (event.getID())
    return rv;
  }

  private void fireChoiceEvent()
  {
    // The event goes through dispatchEvent, so it reaches processEvent below.
    dispatchEvent(
      new NdChoiceFieldEvent(this,
        2004));
  }

  void doLayoutNow()
  {
    NdField field = getField();
    // Inside a field, the field is told of the size change so it can lay out its parts. A part on
    // its own lays itself out.
    if (getField() != null) {
      invalidate();
      field.fieldPartSizeChanged(this);
      refreshLayout();
    }
    else {
      super.doLayoutNow();
    }
  }

  void handleDoubleClick(
    MouseEvent event)
  {
    // Without the menu accelerator modifier this is an ordinary double-click. With it, inside a
    // selectable field, the caret moves to the end and the whole field is selected.
    if (!NdToolkit.isMenuAcceleratorEvent(
          getToolkit(), event))
    {
      super.handleDoubleClick(event);
    }
    else {
      NdField field = getField();
      if (field != null) {
        if (field.isSelectable()) {
          if (isSelectable()) {
            setCaretPositionInternal(
              getRawText().length());
          }
          field.selectAll();
        }
        else {
          super.handleDoubleClick(event);
        }
      }
      else {
        super.handleDoubleClick(event);
      }
    }
  }

  /**
   * Passes selection changes on to the owning field, if there is one.
   */
  void onSelectionChanged()
  {
    NdField field = getField();
    if (field != null) {
      field.fieldPartSelectionChanged(this);
    }
  }

  void processSelectableKeys(
    KeyEvent event)
  {
    proxy.processSelectableKeyEvents(event);
  }

  void processTransferKeys(
    KeyEvent event)
  {
    proxy.processTransferableKeyEvents(event);
  }

  synchronized void assignChoices(
    double[] theLimits,
    String[] theStrings,
    Image[] theImages)
  {
    // An empty limits array is rejected. Strings or images may be null, but when given they must
    // be the same length as limits.
    if (theLimits.length < 1) {
      throw new IllegalArgumentException(
        NdStrings.getString("LimitsArrayMustHaveAtLeast1Entry"));
    }
    if (theStrings != null
        && theLimits.length != theStrings.length)
    {
      throw new IllegalArgumentException(
        NdStrings.getString("LimitsAndStringsArraysMustBeSame"));
    }
    if (theImages != null
        && theLimits.length != theImages.length)
    {
      throw new IllegalArgumentException(
        NdStrings.getString("LimitsAndImageRefsArraysMustBeSame"));
    }
    if (!isAscending(theLimits)) {
      throw new IllegalArgumentException(NdStrings.getString("LimitsArrayIsNotAscendingListOfHalf"));
    }
    int newSize = theLimits.length;
    // Copies of the caller's arrays are kept, so later changes to those arrays have no effect
    // here. Choices without a string or image get null entries.
    limits = new double[newSize];
    System.arraycopy(
      theLimits, 0, limits, 0, newSize);
    strings = new String[newSize];
    if (theStrings != null) {
      System.arraycopy(
        theStrings, 0, strings, 0, newSize);
    }
    images = new Image[newSize];
    if (theImages != null) {
      System.arraycopy(
        theImages, 0, images, 0, newSize);
    }
    // An editor that has already been created is bound again, so it sees the new choices.
    if (editorControl != null) {
      ((NdGrid)
        editorControl.getUIImplementation())
        .bind();
    }
    // Resetting the index to -1 makes the next updateChoice always see a change. The first choice
    // is then shown even if index 0 was shown before.
    choiceIndex = -1;
    updateChoice(theLimits[0]);
  }


  /**
   * Leaves limits unassigned; a subclass must call setChoices before the part is used.
   */
  protected NdChoiceFieldPart()
  {
    super(false);
    initialize();
  }

  protected void processEvent(
    AWTEvent event)
  {
    // Choice events stop here and never reach the superclass. They are handled only when events
    // are enabled or a listener exists.
    if (event instanceof NdChoiceFieldEvent) {
      if (choiceEventsEnabled
          || choiceListener != null)
      {
        processNdChoiceFieldEvent(
          (NdChoiceFieldEvent) event);
      }
      return;
    }
    super.processEvent(event);
  }

  protected void processKeyEvent(
    KeyEvent event)
  {
    int index = -1;
    if (!event.isConsumed()) {
      // The target index is worked out before the superclass sees the event. The choice is applied
      // only after that handling. limits[index] maps back to the same index because limits ascend.
      index = indexForKey(event);
    }
    processKeyEventSuper(event);
    if (index != -1) {
      setChoice(limits[index]);
    }
  }

  protected void processNdChoiceFieldEvent(
    NdChoiceFieldEvent event)
  {
    // The field is told first, and then the listener.
    NdField field = getField();
    if (field != null) {
      switch (event.getID()) {
        case NdChoiceFieldEvent.CHOICE_VALUE_CHANGED:
          {
            field.fieldPartValueChanged(this);
          }
          break;
      }
    }
    if (choiceListener != null) {
      switch (event.getID()) {
        case NdChoiceFieldEvent.CHOICE_VALUE_CHANGED:
          {
            choiceListener.choiceValueChanged(event);
          }
          break;
      }
    }
  }

  protected synchronized void enableNdChoiceFieldEvents()
  {
    choiceEventsEnabled = true;
  }

  protected synchronized void disableNdChoiceFieldEvents()
  {
    choiceEventsEnabled = false;
  }

  protected void processInvalidKeyEvent(
    KeyEvent event)
  {
    getToolkit().beep();
  }

  public NdChoiceFieldPart(
    double[] theLimits,
    String[] theStrings,
    Image[] theImages)
  {
    super(false);
    initialize();
    // assignChoices throws IllegalArgumentException on empty, mismatched or non-ascending input,
    // so construction fails the same way.
    setChoices(theLimits, theStrings, theImages);
  }

  public NdChoiceFieldPart(
    double[] theLimits,
    String[] theStrings)
  {
    this(theLimits, theStrings, null);
  }

  public NdChoiceFieldPart(
    double[] theLimits,
    Image[] theImages)
  {
    this(theLimits, null, theImages);
  }

  public NdChoiceFieldPart(
    String[] theStrings)
  {
    super(false);
    initialize();
    setChoices(theStrings);
  }

  public NdChoiceFieldPart(
    Image[] theImages)
  {
    super(false);
    initialize();
    setChoices(theImages);
  }

  public NdChoiceFieldPart(
    String[] theStrings,
    Image[] theImages)
  {
    super(false);
    initialize();
    setChoices(theStrings, theImages);
  }

  public NdChoiceFieldPart(
    ChoiceFormat choices)
  {
    super(false);
    initialize();
    setChoices(choices);
  }

  public int getNumChoices()
  {
    // Throws if no choices have been assigned, because limits is still null.
    return limits.length;
  }

  public synchronized double[] getLimits()
  {
    // All three getters return copies sized by limits.
    int size = limits.length;
    double[] theLimits = new double[size];
    System.arraycopy(
      limits, 0, theLimits, 0, size);
    return theLimits;
  }

  public synchronized String[] getStrings()
  {
    int size = limits.length;
    String[] theStrings = new String[size];
    System.arraycopy(
      strings, 0, theStrings, 0, size);
    return theStrings;
  }

  public synchronized String getStringAt(
    int index)
  {
    return strings[index];
  }

  public synchronized Image[] getImages()
  {
    int size = limits.length;
    Image[] theImages = new Image[size];
    System.arraycopy(
      images, 0, theImages, 0, size);
    return theImages;
  }

  public synchronized Image getImageAt(
    int index)
  {
    return images[index];
  }

  public void setChoices(
    double[] theLimits,
    String[] theStrings,
    Image[] theImages)
  {
    assignChoices(
      theLimits, theStrings, theImages);
    // Replacing the choices always fires an event, even when the shown choice stays the same.
    fireChoiceEvent();
  }

  public void setChoices(
    double[] theLimits,
    String[] theStrings)
  {
    setChoices(
      theLimits, theStrings, null);
  }

  public void setChoices(
    String[] theStrings)
  {
    // Limits become the positions 0 to n-1. For example, {"a", "b", "c"} gets the limits {0, 1,
    // 2}.
    int size = theStrings.length;
    double[] theLimits = new double[size];
    for (int c = 0; c < size; ++c) {
      theLimits[c] = c;
    }
    setChoices(theLimits, theStrings, null);
  }

  public void setChoices(
    double[] theLimits,
    Image[] theImages)
  {
    setChoices(theLimits, null, theImages);
  }

  public void setChoices(
    Image[] theImages)
  {
    int size = theImages.length;
    double[] theLimits = new double[size];
    for (int c = 0; c < size; ++c) {
      theLimits[c] = c;
    }
    setChoices(theLimits, null, theImages);
  }

  public void setChoices(
    String[] theStrings,
    Image[] theImages)
  {
    int size = theStrings.length;
    double[] theLimits = new double[size];
    for (int c = 0; c < size; ++c) {
      theLimits[c] = c;
    }
    setChoices(
      theLimits, theStrings, theImages);
  }

  public void setChoices(
    ChoiceFormat choices)
  {
    // Uses the format's own limits with its format objects taken as strings.
    String[] theStrings = 
      (String[]) choices.getFormats();
    setChoices(
      choices.getLimits(), theStrings, null);
  }

  public void setChoice(
    double choice)
  {
    if (updateChoice(choice)) {
      fireChoiceEvent();
    }
  }

  public void setChoiceNoNotify(
    double choice)
  {
    // Changes the choice without firing an event.
    updateChoice(choice);
  }

  public synchronized double getChoice()
  {
    // Valid once choices are assigned, since updateChoice then always sets an index within range.
    return limits[choiceIndex];
  }

  public synchronized int getChoiceIndex()
  {
    return choiceIndex;
  }

  public synchronized int findChoiceIndex(
    double value)
  {
    return indexForChoice(value);
  }

  public synchronized String getChoiceString()
  {
    return strings[choiceIndex];
  }

  public synchronized Image getChoiceImage()
  {
    return images[choiceIndex];
  }

  public synchronized void addNdChoiceFieldListener(
    NdChoiceFieldListener listener)
  {
    // Listeners are combined through MulticastChoiceListener into one reference.
    choiceListener
      = MulticastChoiceListener.of(
          choiceListener, listener);
  }

  public synchronized void removeNdChoiceFieldListener(
    NdChoiceFieldListener listener)
  {
    choiceListener
      = MulticastChoiceListener.remove(
          choiceListener, listener);
  }

  public synchronized void enableInvalidKeyEvents()
  {
    invalidKeyEventsEnabled = true;
  }

  public synchronized void disableInvalidKeyEvents()
  {
    invalidKeyEventsEnabled = false;
  }

  
  public void redraw(
    Rectangle bounds)
  {
    // Repaints requested during updateChoice are dropped.
    if (!updatingChoice) {
      super.redraw(bounds);
    }
  }

  
  public synchronized Dimension getMinimumSize()
  {
    // Inside a field, the minimum and maximum sizes are fixed at the preferred size.
    if (getField() == null) {
      return super.getMinimumSize();
    }
    return getPreferredSize();
  }

  
  public synchronized Dimension getMaximumSize()
  {
    if (getField() == null) {
      return super.getMaximumSize();
    }
    return getPreferredSize();
  }

  
  public synchronized void setTextStyle(
    NdTextStyle textStyle)
  {
    super.setTextStyle(textStyle);
    if (editorControl != null) {
      applyStyle(editorControl,
        textStyle);
    }
  }

  
  public synchronized NdField getField()
  {
    NdField field = null;
    if (proxy != null) {
      field = proxy.getField();
    }
    return field;
  }

  
  public synchronized void setField(
    NdField field)
  {
    // Joining a field turns on choice events so the field hears of value changes. Setting null
    // does not turn them off.
    if (field != null) {
      enableNdChoiceFieldEvents();
    }
    proxy.setField(field);
  }

  
  public synchronized Component getUIImplementation()
  {
    return proxy.getUIImplementation();
  }


  public boolean getHasFieldEditorControl()
  {
    return hasFieldEditorControl;
  }

  public synchronized void setHasFieldEditorControl(
    boolean newHasFieldEditorControl)
  {
    hasFieldEditorControl
      = newHasFieldEditorControl;
  }

  public synchronized NdFieldEditorControl
  getFieldEditorControl()
  {
    NdFieldEditorControl rv = null;
    if (hasFieldEditorControl){
      // The editor is created once, on first request, with the current text style. Later style
      // changes reach it through setTextStyle.
      if (editorControl == null) {
        editorControl =
          new ChoiceFieldEditor(this);
        applyStyle(editorControl,
          getTextStyle());
      }
      rv = editorControl;
    }
    return rv;
  }

  
  public synchronized NdFieldPartValue getFieldPartValue()
  {
    return new NdChoiceFieldPartValue(
      getChoice(), getChoiceString());
  }

  
  public synchronized void setFieldPartValue(
    NdFieldPartValue value)
  {
    // Sets the value without firing an event.
    setChoiceNoNotify(((NdChoiceFieldPartValue)
      value).getChoice());
  }

  
  public synchronized String formatFieldPartValue(
    NdFieldPartValue value)
  {
    // The value is mapped to the nearest choice by indexForChoice. The result is that choice's
    // string, which may be null.
    int choiceNum = indexForChoice(
      ((NdChoiceFieldPartValue) value).getChoice());
    return strings[choiceNum];
  }

  public synchronized int getID()
  {
    return proxy.getID();
  }

  public synchronized void setID(
    int id)
  {
    proxy.setID(id);
  }

  public synchronized boolean isEditable()
  {
    // Editable means the same as traversable here.
    return isTraversable();
  }

  public synchronized Transferable copyToTransferable()
  {
    CloneableSelection r = null;
    if (canCopyToTransferable()) {
      r = new CloneableSelection(
        new FieldValue(
          getFieldPartValue()));
    }
    return r;
  }

  public boolean canCutToTransferable()
  {
    return false;
  }

  /**
   * Cutting is not supported: it beeps and returns null, which matches canCutToTransferable
   * returning false.
   */
  public Transferable cutToTransferable()
  {
    Transferable r = null;
    getToolkit().beep();
    return r;
  }

  
  public synchronized boolean canPasteFromTransferable(
    Transferable transferable)
  {
    boolean rv = false;
    // Paste needs the part to be traversable and selected. The data must also hold exactly one
    // choice value; read failures just leave the answer false.
    if (isTraversable() && isSelected()) {
      if (transferable.isDataFlavorSupported(
            FieldValue.DATA_FLAVOR))
      {
        FieldValue fv = null;
        try {
          fv = (FieldValue)
            transferable.getTransferData(
              FieldValue.DATA_FLAVOR);
          NdFieldPartValue[] values = fv.getValues();
          if (values.length == 1
              && values[0] instanceof NdChoiceFieldPartValue)
          {
            rv = true;
          }
        }
        catch (UnsupportedFlavorException ex) {
        }
        catch (IOException ex) {
        }
      }
    }
    return rv;
  }

  
  public boolean pasteFromTransferable(
    Transferable transferable)
  {
    boolean r = false;
    boolean doBeep = true;
    double value = 0.0;
    // The transferable is read under the lock. setChoice runs after the block, so the change event
    // is dispatched without holding this part's lock.
    synchronized (this) {
      if (isTraversable() && isSelected()) {
        if (transferable.isDataFlavorSupported(
              FieldValue.DATA_FLAVOR))
        {
          FieldValue fv = null;
          try {
            fv = (FieldValue)
              transferable.getTransferData(
                FieldValue.DATA_FLAVOR);
            NdFieldPartValue[] values = fv.getValues();
            if (values.length == 1
                && values[0] instanceof NdChoiceFieldPartValue)
            {
              doBeep = false;
              value = ((NdChoiceFieldPartValue)
                values[0]).getChoice();
            }
          }
          catch (UnsupportedFlavorException ex) {
          }
          catch (IOException ex) {
          }
        }
        // Beeps only when the part could take a paste but the data was not usable. It stays silent
        // when the part is not selected or not traversable.
        if (doBeep) {
          getToolkit().beep();
        }
      }
    }
    if (!doBeep) {
      setChoice(value);
      r = true;
    }
    return r;
  }

  
  public synchronized NdTextStyle getStyle()
  {
    return getTextStyle();
  }

  public synchronized void setStyle(
    NdTextStyle newStyle)
  {
    setTextStyle(newStyle);
  }

}
