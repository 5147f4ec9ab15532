package com.quarilix.ui.fields;

import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.util.NdClipboardCache;
import com.quarilix.ui.util.NdSelectable;
import com.quarilix.ui.util.NdToolkit;
import com.quarilix.ui.util.NdTransferableContainer;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Base class for components that show selectable and/or editable
 * text, with an optional image and text border.
 */
public abstract class NdTextComponent extends NdComponent
                     implements NdSelectable, NdTransferableContainer
{
  public static final String VERSION_ID = "$Revision$";

  private static final char BACKSPACE_CHAR = 8;
  private static final char DELETE_CHAR = 127;
  private static final char TAB_CHAR = 9;
  private static final char CARRIAGE_RETURN_CHAR = 13;
  private static final char NEWLINE_CHAR = 10;
  private static final char ESCAPE_CHAR = 27;
  private static final char SUBSTITUTE_CHAR = 26;

  private static final int DEFAULT_COLUMN_GAP = 2;
  private static final char SPACE_CHAR = ' ';

  private static final boolean USE_NATIVE_CARET = true;

  private String text;

  private Image image;
  private boolean usesEchoChar;
  private char echoChar;

  private IconTextLayout layout;
  private int cachedWidth = -1;
  private int cachedHeight = -1;

  private boolean sizedOnAdd;

  private int contentsAlignment;
  private int imagePlacement;
  private int spareIndex;

  private Color selectionBackground;
  private Color selectionForeground;
  private Color inactiveTextColor;

  private Cursor idleCursor;
  private Cursor focusedCursor;

  private boolean focusBorderEnabled;
  private boolean noFocusBorderEnabled;
  private boolean borderDrawn;
  private NdTextBorderStyle borderStyle;

  private boolean selectable;
  private boolean hasSelection;
  private boolean selected;

  private boolean editable;
  private boolean traversable;

  private boolean focused;
  private boolean focusRequested;

  private boolean dragging;
  private int dragStart;
  private boolean extendingSelection;
  private int shiftAnchor;

  private long lastMouseTime;
  private long lastKeyTime;
  /**
   * Minimum spacing in milliseconds between text-change notifications from typing.
   */
  private static final long KEY_THROTTLE_MS = 5L;

  private boolean mousePressed;
  private static boolean toolkitFocusFix;
  /**
   * Shared by all instances: a count of pending reshape focus locks and their single owner.
   */
  static long focusLockCount;
  static NdTextComponent focusLockOwner;
  static boolean reshapeFocusFix = false;
  static boolean checkSizeChange;

  private int selectionStart;
  private int selectionEnd;
  private int caretPosition;
  private int caretWidth;
  private Color caretColor;
  private boolean caretVisible;
  private transient CaretBlinker caretBlinker;
  private transient boolean blinkSuspended;
  private boolean supportsCaret;

  private char fillChar;
  private int fixedLength;
  private int maxLength;

  private boolean forwardTextEvents;
  private transient NdTextListener textListener;

  private static final int NO_LIMIT = -1;

  private Dimension preferredSize;
  private int columns;

  private Dimension minimumSize;
  private int minimumColumns;

  // Text Clipboard does not need to be serialized and deserialized
  private transient Clipboard clipboard;

  /**
   * -1 means the width comes from the text and image, not from a column count.
   */
  public static final int AUTOSIZE_COLUMNS = -1;
  public static final int NUMCHARS_UNSPECIFIED = -1;

  /**
   * These flags are static and shared by all instances. Both focus workarounds turn on only for
   * toolkit type 1.
   */
  static
  {
    reshapeFocusFix = false;
    toolkitFocusFix = false;
    if (NdUtil.getToolkitType() == 1)
    {
      reshapeFocusFix = true;
      toolkitFocusFix = true;
    }
    // Older 1.0/1.1 runtimes do not report size changes reliably.
    checkSizeChange = true;
    // checkSizeChange is off on 1.0, on exactly "1.1", and on any version starting "1.1.1". For
    // example, "1.1.15" matches but "1.1.8" does not.
    if (NdSystemProperties.isJavaVersionEqual(NdSystemProperties.JAVA_VERSION_10))
      checkSizeChange = false;
    else if (NdSystemProperties.isJavaVersionEqual(NdSystemProperties.JAVA_VERSION_11))
    {
      String javaVersion = NdSystemProperties.getJavaVersion();
      if (javaVersion.equals("1.1"))
        checkSizeChange = false;
      else if (javaVersion.startsWith("1.1.1"))
        checkSizeChange = false;
    }
  }

  /**
   * setTextStyle creates the first layout through setFont, so the fields it reads (text, fillChar,
   * columns, limits) are set before it. maxLength of Integer.MAX_VALUE leaves free text
   * effectively unbounded.
   */
  private void initState()
  {
    text = new String();
    caretWidth = 2;
    caretColor = NdTextStyle.getDefaultTextColor();
    fillChar = SPACE_CHAR;
    columns = AUTOSIZE_COLUMNS;
    fixedLength = NO_LIMIT;
    maxLength = Integer.MAX_VALUE;
    initClipboard();
    updateCursor();
    setTextStyle(createDefaultTextStyle());
    updateEventMask();
    if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE)
    {
      // Vendor-specific: always receive focus events.
      enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    }
  }

  private void initClipboard()
  {
    clipboard = NdToolkit.getSystemClipboard(getToolkit());
    // The blink is suspended first. The caret restarts only when a restored traversable state and
    // shouldShowCaret allow it.
    blinkSuspended = true;
    if (traversable)
    {
      if (supportsCaret)
        startCaret();
      if (shouldShowCaret())
      {
        showCaretNow();
        resumeCaretBlink();
      }
    }
  }

  private void readObject(ObjectInputStream s)
               throws IOException, ClassNotFoundException
  {
    s.defaultReadObject();
    Object key;
    // After the default fields, the stream holds key/value pairs ended by null. Interning lets the
    // key be compared with == against the literal. An unknown key's value is still read, so the
    // following pairs stay aligned.
    while (null != (key = s.readObject()))
    {
      String k = (String) key;
      k = k.intern();
      if (k == "NdTextL")
        addTextListener((NdTextListener) s.readObject());
      else // skip value for unrecognized key
        s.readObject();
    }
    // Clipboard and blinker are transient and are rebuilt after reading.
    initClipboard();
  }

  private void writeObject(ObjectOutputStream s)
               throws IOException
  {
    s.defaultWriteObject();
    MulticastTextListener.writeListener(s, "NdTextL", textListener);
    // The null ends the pairs that readObject loops over, so this order must match it.
    s.writeObject(null);
  }

  /**
   * enableEvents only adds to the mask, so events enabled here stay enabled after selectable or
   * editable is turned off.
   */
  private void updateEventMask()
  {
    long mask = 0;
    if (selectable)
    {
      // Need key events for shift-selects while non-editable.
      mask |= AWTEvent.MOUSE_EVENT_MASK |
              AWTEvent.FOCUS_EVENT_MASK |
              AWTEvent.KEY_EVENT_MASK;
    }
    if (editable)
    {
      mask |= AWTEvent.MOUSE_MOTION_EVENT_MASK;
    }
    enableEvents(mask);
  }

  private void updateCursor()
  {
    if (!isEnabled())
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    else if (selectable)
    {
      if (focused)
        setCursor(getFocusedCursor());
      else
        setCursor(getIdleCursor());
    }
    else
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  private int getDrawFlags()
  {
    int drawFlags = 0;
    if (!isEnabled())
    {
      // Inactive drawing.
      drawFlags = 4;
    }
    return drawFlags;
  }

  private boolean isBorderVisible()
  {
    boolean borderVisible = false;
    // Once borderDrawn is set, this reports false until updateBorder clears the flag.
    if (!borderDrawn)
    {
      if (focusBorderEnabled && focused)
        borderVisible = true;
      if (noFocusBorderEnabled && !focused)
        borderVisible = true;
    }
    return borderVisible;
  }

  private Rectangle drawSegment(Graphics g, Point pos,
           boolean highlighted, String t)
  {
    Rectangle textRect = layout.getTextRect();
    textRect.setLocation(pos);
    // With an echo character, widths are measured on the masked text, so highlights match the
    // drawn glyphs.
    if (usesEchoChar)
      textRect.width = layout.stringWidth(layout.maskText(t));
    else
      textRect.width = layout.stringWidth(t);
    drawText(g, textRect, highlighted, t);
    return textRect;
  }

  private void drawText(Graphics g, Rectangle textRect, boolean highlighted,
           String t)
  {
    Color bgColor;
    if (highlighted)
      bgColor = selectionBackground;
    else
      bgColor = getBackground();
    g.setColor(bgColor);
    g.fillRect(textRect.x, textRect.y, textRect.width, textRect.height);

    Color fgColor;
    if (highlighted)
      fgColor = selectionForeground;
    else
      fgColor = getForeground();
    g.setColor(fgColor);
    if (usesEchoChar)
      drawLabelText(g, layout.maskText(t), textRect, getFont(),
                    getDrawFlags());
    else
      drawLabelText(g, t, textRect, getFont(), getDrawFlags());
  }

  private void showBorder()
  {
    if (isBorderVisible())
    {
      borderDrawn = true;
      redrawBorderEdges();
    }
  }

  private void updateBorder()
  {
    if (focusBorderEnabled || noFocusBorderEnabled)
    {
      if (!isBorderVisible())
      {
        borderDrawn = false;
        if (isBorderVisible())
          redrawBorderEdges();
      }
    }
  }

  private void drawBorder(Graphics g, Rectangle borderRect,
                   NdTextBorderStyle borderStyle)
  {
    int style = borderStyle.getStyle();
    int thickness = borderStyle.getThickness();
    Color color = borderStyle.getColor();
    NdUtil.drawBorder(g, borderRect, style, thickness, color);
  }

  private void redrawBorderEdges()
  {
    Rectangle bounds = layout.getBorderRect();
    Rectangle tr = layout.getTextRect();

    // Left edge.
    redraw(new Rectangle(bounds.x, bounds.y,
                          tr.x - bounds.x, bounds.height));

    // Top edge.
    redraw(new Rectangle(bounds.x, bounds.y,
                          bounds.width, tr.y - bounds.y));

    // Right edge.
    redraw(new Rectangle((tr.x + tr.width), bounds.y,
                          (bounds.x + bounds.width) - (tr.x + tr.width),
                          bounds.height));

    // Bottom edge.
    redraw(new Rectangle(bounds.x, tr.y + tr.height,
                          bounds.width,
                          (bounds.y + bounds.height) - (tr.y + tr.height)));
  }

  private void paintContents(Graphics g, Dimension size,
                 Rectangle textRect, Rectangle borderRect,
                 Rectangle iconRect)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, size.width, size.height);

    if (image != null)
      NdUtil.drawImage(g, image, iconRect, this);

    // A non-editable field highlights all or nothing. Empty text is never highlighted.
    if (!editable)
    {
      boolean h = hasSelection;
      if (text.length() < 1)
        h = false;
      drawText(g, textRect, h, text);
    }
    else
    {
      // Check if nothing is selected.
      if (selectionEnd-selectionStart < 1)
        drawText(g, textRect, false, text);
      else
      {
        // Draw the text.
        Point textLoc = new Point(textRect.x, textRect.y);
        // Up to three segments are drawn, each placed where the previous one ended. For "abcdef"
        // with 2..4: "ab" plain, "cd" highlighted, "ef" plain.
        if (selectionStart > 0)
        {
          Rectangle r = drawSegment(g, textLoc, false,
                        text.substring(0, selectionStart));
          textLoc.x += r.width;
        }
        Rectangle r = drawSegment(g, textLoc, true, getSelectedTextInternal());
        textLoc.x += r.width;
        if (selectionEnd < text.length())
          drawSegment(g, textLoc, false,
                      text.substring(selectionEnd, text.length()));
      }
    }

    // The border is painted last so it covers the text.
    if (isBorderVisible())
      drawBorder(g, borderRect, borderStyle);
  }

  private Rectangle getCaretBounds(Rectangle textRect)
  {
    // Caret x is the pixel width of the text before the caret. This needs caretPosition <=
    // text.length().
    String s = text.substring(0, caretPosition);
    int caretX = layout.stringWidth(s) + textRect.x;
    return new Rectangle(caretX, textRect.y, caretWidth, textRect.height);
  }

  private void drawCaret(Graphics g, Rectangle textRect)
  {
    Rectangle caretRect = getCaretBounds(textRect);
    g.setColor(caretColor);
    g.fillRect(caretRect.x, caretRect.y, caretRect.width, caretRect.height);
  }

  private void redrawCaret()
  {
    Rectangle textRect = layout.getTextRect();
    Rectangle caretRect = getCaretBounds(textRect);
    redraw(caretRect);
  }

  private void startCaret()
  {
    if (caretBlinker == null)
    {
      // Create the caret utility.
      caretBlinker = new CaretBlinker(this);

      // The blinker is created once and attached right away. stopCaret hides the caret before
      // disposing of it.
      caretBlinker.flush();

      startCaretBlink();
    }
  }

  private void stopCaret()
  {
    if (caretBlinker != null)
    {
      hideCaret();
      caretBlinker.dispose();
      caretBlinker = null;
    }
  }

  private boolean isCaretRunning()
  {
    boolean running = false;
    if ((caretBlinker != null) && (!caretBlinker.isDetached()))
      running = true;
    return running;
  }

  // Start the caret to flash while in-focus.
  private void startCaretBlink()
  {
    if (caretBlinker != null)
      caretBlinker.attach();
  }
  // Pause the caret's flashing while in-focus.
  private void pauseCaretBlink()
  {
    if (caretBlinker != null)
      caretBlinker.detach();
  }
  private void restartCaret()
  {
    startCaretBlink();
    resumeCaretBlink();
  }
  private void hideCaret()
  {
    suspendCaretBlink();
    pauseCaretBlink();
  }

  private boolean isCaretUnblocked()
  {
    boolean unblocked = true;
    if ((caretBlinker != null) && (blinkSuspended))
      unblocked = false;
    return unblocked;
  }
  private void suspendCaretBlink()
  {
    blinkSuspended = true;
  }
  private void resumeCaretBlink()
  {
    blinkSuspended = false;
  }

  private boolean shouldShowCaret()
  {
    boolean shouldShow = false;
    if ((supportsCaret) && (traversable) && (focused) && isEnabled())
      shouldShow = true;
    return shouldShow;
  }

  private void showCaretNow()
  {
    if (!caretVisible)
    {
      caretVisible = true;
      redrawCaret();
    }
  }

  private void hideCaretNow()
  {
    if (caretVisible)
    {
      caretVisible = false;
      redrawCaret();
    }
  }

  /**
   * Maps a pixel x to a character index in [0, text.length()]. x at or left of the text start
   * gives 0, and x at or past its right edge gives the length. When the text rectangle has zero
   * width, one of those two branches always matches, so the division below never divides by zero.
   */
  private int getCharIndexAt(int x)
  {
    int charIndex = 0;
    Rectangle textRect = layout.getTextRect();
    int len = text.length();
    if (x <= textRect.x)
      charIndex = 0;
    else if (x >= textRect.x + textRect.width)
      charIndex = len;
    else if (len > 0)
    {
      charIndex = 0;
      double columnWidth
             = ((double) textRect.width) / ((double) len);
      // First guess assumes equal-width characters. For example, width 100, 10 characters and x 37
      // pixels into the text gives index 3.
      int i = (int) Math.floor((x - textRect.x) / columnWidth);
      charIndex = i;
      String t;
      int step = 0;
      // Adjust to actual pixel range of character or space.
      while ((i >= 0) && (i < len))
      {
        t = text.substring(0, i + 1);
        if (x < textRect.x + layout.stringWidth(t))
        {
          charIndex = i;
          if (step == 0)
            step = -1;
          else if (step == 1)
            return charIndex;
        }
        else
        {
          charIndex = i + 1;
          if (step == 0)
            step = 1;
          else if (step == -1)
            return charIndex;
        }
        i += step;
      }
    }
    return charIndex;
  }

  private void repaintSelectionChange(int oldStart, int oldEnd)
  {
    int start = 0;
    int end = 0;
    // If one end is unchanged, only the slice between the old and new positions of the other end
    // is repainted. For example, 2..5 to 2..8 repaints 5..8. Otherwise the outer bounds of both
    // ranges are repainted.
    if ((oldStart == selectionStart) || (oldEnd == selectionEnd))
    {
      if (oldStart != selectionStart)
      {
        start = oldStart;
        end = selectionStart;
      }
      else if (oldEnd != selectionEnd)
      {
        start = selectionEnd;
        end = oldEnd;
      }
    }
    else // pick outer bounds
    {
      start = oldStart;
      if (selectionStart < start)
        start = selectionStart;
      end = oldEnd;
      if (selectionEnd > end)
        end = selectionEnd;
    }
    // Character indices become pixels through prefix widths. The slice 5..8 spans from
    // width("first 5 chars") to width("first 8 chars").
    if (start != end)
    {
      if (end < start)
      {
        int tmp = start;
        start = end;
        end = tmp;
      }

      String t;

      t = text.substring(0, start);
      int x1 = layout.stringWidth(t);

      t = text.substring(0, end);
      int x2 = layout.stringWidth(t);

      Rectangle textRect = layout.getTextRect();
      textRect.x += x1;
      textRect.width = x2 - x1;
      redraw(textRect);
    }
  }

  // Blindly set the text without causing a redraw.
  // Applies text length limitations.
  private void setRawText(String t)
  {
    text = truncateToLimits(t);
  }

  /**
   * Without Shift, extension stops, and a plain move drops any selection. With Shift, an editable
   * field selects from the anchor to the new caret, while a non-editable one can only select all.
   */
  private void moveCaret(int pos, int modifiers)
  {
    // Check for shift-select.
    if ((modifiers & InputEvent.SHIFT_MASK) == 0)
      extendingSelection = false;

    // A caret move forces the sel to clear.
    if ((!extendingSelection) && (hasSelection))// not extending sel
      clearSelection();

    setCaretPositionInternal(pos);
    if (extendingSelection)
    {
      if (editable)
        selectRange(shiftAnchor, caretPosition);
      else
        selectAll();
    }
  }

  private boolean handleKeyPress(KeyEvent ev)
  {
    boolean textChanged = false;

    if (ev.isConsumed())
      return textChanged;

    if (!isEnabled())
      return textChanged;

    // Selection shortcuts run first, then clipboard shortcuts. Whichever consumes the event ends
    // the handling here.
    processSelectableKeys(ev);
    if (ev.isConsumed())
      return textChanged;

    processTransferKeys(ev);
    if (ev.isConsumed())
      return textChanged;

    switch (ev.getID())
    {
      // KEY_PRESSED
      case KeyEvent.KEY_PRESSED:
        // With any modifier other than Shift, the press is left for other handlers, so Ctrl/Alt
        // combinations never move the caret here.
        if ((ev.getModifiers() & ~InputEvent.SHIFT_MASK) != 0)
          return textChanged;
        int keyCode = ev.getKeyCode();

        if (traversable)
        {
          switch (keyCode)
          {
            // VK_BACK_SPACE
            case KeyEvent.VK_BACK_SPACE:
              textChanged = deleteBeforeCaret();
              ev.consume();
              break;

            // VK_DELETE
            case KeyEvent.VK_DELETE:
              textChanged = deleteAfterCaret();
              ev.consume();
              break;

            default:
              break;
          }
        }
        if (selectable)
        {
          switch (keyCode)
          {
            // VK_END
            case KeyEvent.VK_END:
              if (caretPosition < text.length())
                moveCaret(text.length(), ev.getModifiers());
              // Prevent default handler from causing a scroll.
              ev.consume();
              break;
            // VK_HOME
            case KeyEvent.VK_HOME:
              if (caretPosition > 0)
                moveCaret(0, ev.getModifiers());
              // Prevent default handler from causing a scroll.
              ev.consume();
              break;
            // VK_LEFT
            case KeyEvent.VK_LEFT:
            // VK_UP
            case KeyEvent.VK_UP:
              if (caretPosition > 0)
                moveCaret(caretPosition - 1, ev.getModifiers());
              // Prevent default handler from causing a scroll.
              ev.consume();
              break;
            // VK_RIGHT
            case KeyEvent.VK_RIGHT:
            // VK_DOWN
            case KeyEvent.VK_DOWN:
              if (caretPosition < text.length())
                moveCaret(caretPosition + 1, ev.getModifiers());
              // Prevent default handler from causing a scroll.
              ev.consume();
              break;
            // VK_SHIFT
            case KeyEvent.VK_SHIFT:
              // The anchor is set once per Shift hold. With a selection present it is dragStart,
              // otherwise the caret. Any unlisted key ends the extension.
              if (!extendingSelection)
              {
                extendingSelection = true;
                if (hasSelection)
                  shiftAnchor = dragStart;
                else
                  shiftAnchor = caretPosition;
              }
              break;
            default:
              // Disable shift-anchor.
              extendingSelection = false;
              break;
          }
        }
        break;

      // KEY_TYPED
      case KeyEvent.KEY_TYPED:
        char keyChar = ev.getKeyChar();
        switch (getKeyCode(keyChar))
        {
          case KeyEvent.VK_BACK_SPACE:
            // A plain backspace was already handled on KEY_PRESSED. Here only the Ctrl variant
            // edits, but the typed backspace is always consumed.
            if ((ev.getModifiers() & InputEvent.CTRL_MASK) != 0)
              textChanged = deleteBeforeCaret();
            ev.consume();
            break;
          // Pass these characters up the system.
          case KeyEvent.VK_ENTER:
          case KeyEvent.VK_ESCAPE:
          case KeyEvent.VK_TAB:
            break;
          default:
            if (traversable)
            {
              // Menu accelerators are not inserted. Control and ignorable characters beep and stay
              // unconsumed.
              if (!NdToolkit.isMenuAcceleratorEvent(getToolkit(), ev))
              {
                if (isIgnorableChar(keyChar))
                  rejectChar(keyChar);
                else
                {
                  textChanged = insertChar(keyChar);
                  ev.consume();
                }
              }
            }
            break;
        }
        break;
      default:
        break;
    }
    return textChanged;
  }

  private void handleMousePress(MouseEvent ev)
  {
    if (!isEnabled())
      return;
    switch (ev.getID())
    {
      // Double Click
      case MouseEvent.MOUSE_CLICKED:
        if (ev.getClickCount() > 1)
          handleDoubleClick(ev);
        break;

      // Press
      case MouseEvent.MOUSE_PRESSED:
        // Ignore multiple press events.
        if (mousePressed)
        {
          // do nothing
        }
        else
        {
          // Further presses are ignored until a release clears mousePressed.
          mousePressed = true;

          // Start drag by setting the drag start char index.
          if (selectable)
          {
            extendingSelection = false;

            if (!focused)
            {
              // requestFocusDeferred sets focusRequested, so the focus gain keeps the click
              // position instead of selecting all.
              if (editable)
                requestFocusDeferred();
              else
                requestFocus();
            }

            // In a non-editable field, any press selects all text with the caret at the end.
            if (!editable)
            {
              setCaretPositionInternal(text.length());
              selectAll();
            }
            else
            {
              if (hasSelection)
                clearSelection();

              // dragStart stays the fixed anchor for the drag, so dragging back past it reverses
              // the selection.
              dragging = true;
              dragStart = this.getCharIndexAt(ev.getX());
              setCaretPositionInternal(dragStart);
            }
          }
        }
        break;

      // Release
      case MouseEvent.MOUSE_RELEASED:
        mousePressed = false;

        // Stop drag.
        if (selectable)
          dragging = false;

      default:
        break;
    }
  }

  private void handleMouseDrag(MouseEvent ev)
  {
    if (!isEnabled())
      return;

    switch (ev.getID())
    {
      // Drag
      case MouseEvent.MOUSE_DRAGGED:

        // Ignore stale mouse events.
        if (isStaleMouseEvent(ev))
          break;

        // Only proceed if explicitly dragging.
        if (!dragging)
          break;

        // Get index of first and last drag chars.
        int start = dragStart;
        // The caret follows the pointer, while the selection is normalised to start <= end.
        int index = this.getCharIndexAt(ev.getX());
        int end = index;

        // Modify the selection accordingly if necessary.
        if (end < start) // do natural swap
        {
          int tmp = start;
          start = end;
          end = tmp;
        }

        // Caret follows the mouse.
        setCaretPositionInternal(index);

        selectRange(start, end);
        break;
      default:
        break;
    }
  }

  private void handleFocusChange(FocusEvent ev)
  {
    switch (ev.getID())
    {
      case FocusEvent.FOCUS_GAINED:
        // Three exclusive paths. First, with the toolkit fix on and no lock held, a
        // non-traversable component passes the focus on. Second, a gain caused by the reshape lock
        // only counts the lock down. Third, everything else is a real focus gain.
        if ((toolkitFocusFix) && (focusLockOwner == null) &&
            !isFocusTraversable())
          transferFocus();
        else if ((focusLockOwner == this) && (focusLockCount > 0))
        {
          focusLockCount--;
          if (focusLockCount == 0)
            focusLockOwner = null;
        }
        else
        {
          focused = true;

          if (selectable)
          {
            // If we are not focusing-on due to a press-to-focus,
            // then select all.
            if (!focusRequested)
            {
              // Focus that arrives other than by a press on this component (for example by
              // traversal) selects all text with the caret at the end. requestFocusDeferred sets
              // focusRequested to suppress this.
              setCaretPositionInternal(text.length());
              selectAll();
            }

            // Show blinking caret.
            if (shouldShowCaret())
            {
              showCaretNow();
              resumeCaretBlink();
            }

            // Redraw the cursor properties.
            updateCursor();
          }
          focusRequested = false;
          // The border's visibility depends on focus only when exactly one of the two border flags
          // is on, so only then do the edges need repainting.
          if (focusBorderEnabled != noFocusBorderEnabled)
            redrawBorderEdges();
        }
        break;

      case FocusEvent.FOCUS_LOST:
        // While this component holds the reshape lock, a loss is treated as temporary. Focus is
        // requested back, and the selection, caret and flags are kept.
        if ((focusLockOwner == this) && (focusLockCount > 0))
        {
          // Defer to focus fix.
          requestFocus();
        }
        else
        {
          if (caretBlinker != null)
          {
            suspendCaretBlink();
            hideCaretNow();
          }
          if (hasSelection)
            clearSelection();

          extendingSelection = false;

          focused = false;

          if (selectable)
          {
            // Redraw the cursor properties.
            updateCursor();
          }

          if (focusBorderEnabled != noFocusBorderEnabled)
            redrawBorderEdges();
        }
        break;

      default:
        break;
    }
  }

  private void relayoutQuietly()
  {
    // The repaint-on-reshape setting is turned off during the layout pass and restored afterwards.
    boolean redraw = getRepaintOnReshape();
    setRepaintOnReshape(false);
    doLayoutNow();
    setRepaintOnReshape(redraw);
  }

  private void relayoutAndRedraw()
  {
    // With checkSizeChange off, the component always redraws. Otherwise it redraws only when the
    // relayout left the size unchanged.
    if (!checkSizeChange)
    {
      relayoutQuietly();
      redraw();
    }
    else
    {
      Dimension oldSize = getSize();
      relayoutQuietly();
      if (oldSize.equals(getSize()))
        redraw();
    }
  }

  private void createLayout(Rectangle rect)
  {
    // Right-aligned caret text gets one pixel less width.
    if ((supportsCaret) && (selectable) &&
        ((contentsAlignment == 6) ||
         (contentsAlignment == 3) ||
         (contentsAlignment == 9)))
      --rect.width;

    // One of four layouts: with or without an echo character, and with or without a border. The
    // border style is passed only when either border flag is on.
    if (usesEchoChar)
    {
      if (!(noFocusBorderEnabled || focusBorderEnabled))
        layout = new IconTextLayout(this, text, image,
              echoChar, getFont(), contentsAlignment, imagePlacement,
              getDrawFlags(), rect);
      else
        layout = new IconTextLayout(this, text, image,
              echoChar, getFont(), contentsAlignment, imagePlacement,
              getDrawFlags(), borderStyle, rect);
    }
    else
    {
      if (!(noFocusBorderEnabled || focusBorderEnabled))
        layout = new IconTextLayout(this, text, image,
              getFont(), contentsAlignment, imagePlacement,
              getDrawFlags(), rect);
      else
        layout = new IconTextLayout(this, text, image,
              getFont(), contentsAlignment, imagePlacement,
              getDrawFlags(), borderStyle, rect);
    }
  }

  private void redrawImageArea(Rectangle oldIconRect)
  {
    if (image != null)
    {
      if ((imagePlacement == 1) || (imagePlacement == 2)
          || (contentsAlignment == 2)
          || ((imagePlacement == 3) &&
              ((contentsAlignment == 6) ||
               (contentsAlignment == 3) ||
               (contentsAlignment == 9)))
          || ((imagePlacement == 4) &&
              ((contentsAlignment == 4) ||
               (contentsAlignment == 1) ||
               (contentsAlignment == 7))))
      {
        // The union of the old and new icon rectangles is repainted, so both the vacated area and
        // the new area are refreshed.
        Rectangle redrawRect = layout.getIconRect().union(oldIconRect);
        redraw(redrawRect);
      }
    }
  }

  // bogus ints allowed
  private void setSelectionRange(int start, int end, boolean normalized)
  {
    // Clamps any ints to a valid range. normalized=false means the caller (selectAll or
    // clearSelection) has already set hasSelection and selected itself. The repaint and the hook
    // run only when the range actually changes.
    if (!selectable)
      return;

    // For: Selection changes for non-editable cases
    // 1) Cannot invert
    // 2) Cannot select only partial of all
    // 3) Can set any range to 0: It is already non selectable.
    if (!editable)
    {
      // A non-editable field accepts only (0,0) or (0,length): nothing or everything. This check
      // runs before the swap, so a reversed (length,0) is refused.
      if ((start != 0)
          || ((end != 0)
              && (end != text.length())))
        return;
    }

    // Do natural swap.
    if (end < start)
    {
      int tmp = end;
      end = start;
      start = tmp;
    }

    // Constrain boundaries (Make Bogus ints better).
    if (start > end)
    {
      int tmp = start;
      start = end;
      end = tmp;
    }
    // Clamping example: (-3, 99) on "abc" becomes 0..3.
    if (start < 0)
      start = 0;
    if (end > text.length())
      end = text.length();

    if ((this.selectionStart != start)
        || (this.selectionEnd != end))
    {
      int oldStart = this.selectionStart;
      this.selectionStart = start;

      int oldEnd = this.selectionEnd;
      this.selectionEnd = end;

      if (normalized)
      {
        if (this.selectionEnd-this.selectionStart > 0)
          hasSelection = true;
        else
          hasSelection = false;

        // selected means the whole non-empty text is selected. An empty text never counts as
        // selected here.
        if ((text.length() > 0) && (this.selectionStart == 0) &&
            (this.selectionEnd == text.length()))
          selected = true;
        else
          selected = false;
      }

      repaintSelectionChange(oldStart, oldEnd);
      onSelectionChanged();
    }
  }

  /**
   * Method to get the default text style used by this class.
   *
   * @see NdTextComponent
   * @see NdTextStyle
   */
  static NdTextStyle createDefaultTextStyle()
  {
    return new NdTextStyle();
  }

  /**
   * Returns virtual key code corresponding to
   * default typable character.
   *
   * @param keyChar char to receive key code (virtual code for non-typable
   *        characters).
   */
  static int getKeyCodeForChar(char keyChar, Locale userLocale)
  {
    // Maps both 8 and 127 to VK_BACK_SPACE, and both 10 and 13 to VK_ENTER. An unmapped character
    // gives 0, which no case in handleKeyPress matches, so it falls to the default branch.
    int keyCode = 0;
    switch (keyChar)
    {
      case BACKSPACE_CHAR:
      case DELETE_CHAR:
        keyCode = KeyEvent.VK_BACK_SPACE;
        break;
      case TAB_CHAR:
        keyCode = KeyEvent.VK_TAB;
        break;
      case NEWLINE_CHAR:
      case CARRIAGE_RETURN_CHAR:
        keyCode = KeyEvent.VK_ENTER;
        break;
      case ESCAPE_CHAR:
        keyCode = KeyEvent.VK_ESCAPE;
        break;
      case SUBSTITUTE_CHAR:
        keyCode = KeyEvent.VK_Z;
        break;
      default:
        break;
    }
    return keyCode;
  }

  // Constructors/Initializers.

  NdTextComponent(boolean supportsCaret)
  {
    this.supportsCaret = supportsCaret;
    initState();
  }

  NdTextComponent(String label, boolean supportsCaret)
  {
    this(supportsCaret);
    setRawText(label);
    refreshLayout();
  }

  // All text sets are naturally subject to
  // length limitations.
  String truncateToLimits(String newText)
  {
    String result = null;
    // fixedLength takes precedence over maxLength. Fixed fields are padded with fillChar or cut.
    // For example, with fixedLength 5 and a space fill, "ab" becomes "ab   " and "abcdefg" becomes
    // "abcde". With maxLength only, text is cut but never padded.
    if (fixedLength != NO_LIMIT)
    {
      int max = fixedLength;
      int len = newText.length();
      if (len == max)
        result = newText;
      else if (len > max)
        result = newText.substring(0, max);
      else // (len < max)
      {
        // Pad string.
        StringBuffer textBuf = new StringBuffer(newText);
        padBuffer(textBuf, max);
        result = textBuf.toString();
      }
    }
    else // maxLength is the limiter
    {
      int max = maxLength;
      int len = newText.length();
      if (len > max)
        result = newText.substring(0, max);
      else
        result = newText;
    }
    return result;
  }

  boolean isFocused()
  {
    return focused;
  }

  boolean isCaretSupported()
  {
    return supportsCaret;
  }

  int getKeyCode(char ch)
  {
    // Uses the component's locale.
    return getKeyCodeForChar(ch, getLocale());
  }

  void refreshLayout()
  {
    Dimension size = getSize();
    Rectangle bounds = new Rectangle(0, 0, size.width, size.height);
    createLayout(bounds);
  }

  void doLayoutNow()
  {
    // Without a parent, the component is only invalidated and the layout is not rebuilt.
    invalidate();
    Container parent = getParent();
    if (parent != null)
    {
      parent.doLayout();
      refreshLayout();
    }
  }

  void handleDoubleClick(MouseEvent ev)
  {
    if (selectable)
    {
      setCaretPositionInternal(text.length());
      selectAll();
    }
  }

  void processSelectableKeys(KeyEvent e)
  {
    NdTextUtil.processSelectableKeyEvents(e, this, this);
  }

  void processTransferKeys(KeyEvent e)
  {
    NdTextUtil.processTransferableKeyEvents(e, this, this, clipboard, null);
  }

  boolean isIgnorableChar(char ch)
  {
    boolean ignorable = false;
    if (Character.isISOControl(ch))
      ignorable = true;
    else if (Character.isIdentifierIgnorable(ch))
      ignorable = true;
    return ignorable;
  }

  void rejectChar(char ch)
  {
    Toolkit toolkit = getToolkit();
    toolkit.beep();
  }

  /**
   * The event is dispatched synchronously and reaches listeners through processEvent.
   */
  void fireTextValueChanged()
  {
    dispatchEvent(
      new NdTextEvent(this, NdTextEvent.TEXT_VALUE_CHANGED));
  }

  // RETURNS: true = something changed
  boolean insertChar(char newChar)
  {
    boolean charInserted = false;
    if (hasSelection)
      charInserted = deleteSelection();

    // Place character.
    if (fixedLength == NO_LIMIT)
    {
      // At maxLength the typed character is silently dropped. Only a selection that was deleted
      // first reports a change.
      if (text.length() < maxLength)
      {
        StringBuffer textBuf = new StringBuffer(text);
        textBuf.insert(caretPosition, newChar);
        int caretPos = caretPosition + 1;
        charInserted |= applyEdit(textBuf.toString(), caretPos, true);
        // The caret is set after applyEdit because applyEdit moves it to 0. For example, inserting
        // at caret 3 leaves it at 4.
        setCaretPositionInternal(caretPos);
      }
    }
    else // fixed length: overwrite
    {
      // Fixed-length text is always exactly fixedLength characters long, so typing overwrites the
      // character at the caret. At caret == fixedLength the character is dropped.
      if (caretPosition < fixedLength)
      {
        StringBuffer textBuf = new StringBuffer(text);
        textBuf.setCharAt(caretPosition, newChar);
        int caretPos = caretPosition + 1;
        charInserted |= applyEdit(textBuf.toString(), caretPos, true);
        setCaretPositionInternal(caretPos);
      }
    }
    return charInserted;
  }

  // RETURNS: true = something changed
  boolean insertText(String newTxt)
  {
    boolean textInserted = false;
    if (hasSelection)
      textInserted = deleteSelection();
    int newTxtLen = newTxt.length();
    int allowableLength = 0;
    if (fixedLength == NO_LIMIT)
    {
      if (text.length() < maxLength)
        allowableLength = maxLength-text.length();
    }
    else
    {
      if (caretPosition < fixedLength)
        allowableLength = fixedLength-caretPosition;
    }
    // Input is cut to the room left. For example, with maxLength 10, 7 characters and a paste of
    // "hello", only "hel" goes in. A fixed field counts room from the caret.
    if (allowableLength > 0)
    {
      if (newTxtLen > allowableLength)
      {
        newTxt = newTxt.substring(0, allowableLength);
        newTxtLen = allowableLength;
      }
      if (newTxtLen > 0)
      {
        // In a fixed field, the paste inserts rather than overwrites, and truncateToLimits then
        // cuts the tail back. For example, with fixedLength 6, text "ab" plus 4 spaces, caret 2
        // and a paste of "xyz", the result is "abxyz " with one trailing space.
        StringBuffer textBuf = new StringBuffer(text);
        textBuf.insert(caretPosition, newTxt);
        int caretPos = caretPosition + newTxtLen;
        textInserted |= applyEdit(textBuf.toString(), caretPos, true);
        setCaretPositionInternal(caretPos);
      }
    }
    return textInserted;
  }

  // RETURNS: true = something changed
  boolean deleteBeforeCaret()
  {
    boolean charRemoved = false;
    String newTxt = null;
    int caretPos = 0;

    if (hasSelection)
      charRemoved = deleteSelection();
    else
    {
      // Remove the char at (caretPosition - 1) if it exists.
      if (caretPosition > 0)
      {
        if (fixedLength == NO_LIMIT)
        {
          newTxt = text.substring(0, caretPosition-1);
          // Concatenate remainder if caret not at end of text.
          if (caretPosition < text.length())
            newTxt += text.substring(caretPosition, text.length());
        }
        else
        {
          StringBuffer textBuf = new StringBuffer(text);
          // A fixed field keeps its length, so the deleted character becomes fillChar and the
          // caret moves left by one.
          textBuf.setCharAt(caretPosition-1, fillChar);
          newTxt = textBuf.toString();
        }

        caretPos = caretPosition -1;
        charRemoved |= applyEdit(newTxt, caretPos, false);
        setCaretPositionInternal(caretPos);
      }
    }
    return charRemoved;
  }

  // RETURNS: true = something changed
  boolean deleteAfterCaret()
  {
    boolean charRemoved = false;
    String newTxt = null;
    int caretPos = caretPosition;

    if (hasSelection)
      charRemoved = deleteSelection();
    else
    {
      // Remove the char at (caretPosition) if it exists.
      if (caretPosition < text.length())
      {
        newTxt = new String();
        if (fixedLength == NO_LIMIT)
        {
          if (caretPosition > 0)
            newTxt = text.substring(0, caretPosition);
          // Concatenate remainder if caret not at end of text.
          if (caretPosition < text.length()-1)
            newTxt += text.substring(
                             caretPosition+1, text.length());
        }
        else
        {
          StringBuffer textBuf = new StringBuffer(text);
          // In a fixed field the character under the caret becomes fillChar and the caret advances
          // by one. A free field removes the character and the caret stays.
          textBuf.setCharAt(caretPosition, fillChar);
          newTxt = textBuf.toString();
          // Increment cursor.
          caretPos = caretPosition + 1;
        }

        charRemoved |= applyEdit(newTxt, caretPosition + 1, false);
        setCaretPositionInternal(caretPos);
      }
    }
    return charRemoved;
  }

  // RETURNS: true = something changed
  boolean deleteSelection()
  {
    boolean charRemoved = false;
    if (hasSelection)
    {
      // Empty text can still carry hasSelection, because selectAll sets it with a 0..0 range. This
      // branch resets it without editing.
      if (text.length() > 0)
      {
        String newTxt = null;
        if (fixedLength == NO_LIMIT)
        {
          newTxt = text.substring(0, selectionStart)
                 + text.substring(selectionEnd, text.length());
        }
        else
        {
          StringBuffer screenText = new StringBuffer(text);
          for (int i = selectionStart; i < selectionEnd; i++)
            screenText.setCharAt(i, fillChar);
          newTxt = screenText.toString();
        }

        // Guess caret position from alignment.
        int start = selectionStart;
        // For alignment 6, 3 or 9, the redraw hint passed to applyEdit is the index where the old
        // selection end lands in the new text. Free fields give selectionStart. Fixed fields give
        // selectionEnd (for "abcdef" with 1..3, the hint is 3). The caret itself always goes to
        // the start.
        int caretPos = start;
        if ((contentsAlignment == 6) ||
            (contentsAlignment == 3) ||
            (contentsAlignment == 9))
          caretPos = newTxt.length() - (text.length() - selectionEnd);

        // The returned change flag comes from applyEdit, and the caret is set afterwards because
        // applyEdit resets it to 0.
        charRemoved = applyEdit(newTxt, caretPos, false);
        setCaretPositionInternal(start);
      }
      else // clear selection and do no fill
        clearSelection();
    }
    return charRemoved;
  }

  synchronized void updateCaretForShowing()
  {
    // Runs on each blink event. While hidden, the blinker is detached so it stops ticking. While
    // showing and not suspended, caretVisible toggles, which produces the blink.
    if (!isShowing())
    {
      if (isCaretRunning())
        pauseCaretBlink();
    }
    else if ((!blinkSuspended) && (shouldShowCaret()))
    {
      if (caretVisible)
        hideCaretNow();
      else
        showCaretNow();
    }
  }

  boolean isStaleMouseEvent(MouseEvent ev)
  {
    boolean stale = false;
    long when = ev.getWhen();
    // Events timestamped before the latest accepted one are stale. Equal timestamps are accepted.
    if (when < lastMouseTime)
      stale = true;
    else
      lastMouseTime = when;
    return stale;
  }

  void padBuffer(StringBuffer buf, int max)
  {
    for (int i = buf.length(); i < max; i++)
      buf.append(fillChar);
  }

  String getRawText()
  {
    return text;
  }

  void setTextAndNotify(String t)
  {
    if (replaceText(t))
      fireTextValueChanged();
  }

  boolean applyEdit(String newText, int newCaretPos, boolean charInserted)
  {
    boolean successfulEdit = false;
    String oldText = this.text;
    // The old text and icon rectangles are taken before refreshLayout replaces the layout. The
    // text rectangle is grown one pixel upward.
    Rectangle effectiveTextRect = layout.getTextRect();
    effectiveTextRect.y -= 1;
    effectiveTextRect.height += 1;
    Rectangle oldIconRect = layout.getIconRect();

    clearSelection();
    // The selection and caret are reset before the text is replaced, because the new text may be
    // shorter. Caret drawing and getSelectedTextInternal take substrings at those indices, so they
    // must never point past the end of the text.
    setCaretPositionInternal(0);
    showBorder();

    setRawText(newText);

    Rectangle oldBounds = getBounds();
    refreshLayout();
    relayoutQuietly();
    // If the component bounds did not change, only the edited part is repainted. Otherwise the
    // whole component is redrawn.
    if (getBounds().equals(oldBounds))
    {
      if (image != null)
        redrawImageArea(oldIconRect);

      Rectangle redrawRect = layout.getTextRect();

      // Adjust redraw rect start.
      if ((contentsAlignment == 4) ||
          (contentsAlignment == 1) ||
          (contentsAlignment == 7))
      {
        if (fixedLength != NO_LIMIT)
        {
          // Merge old and new text rects.
          redrawRect = redrawRect.union(effectiveTextRect);
        }
        else
        {
          if (charInserted)
            redrawRect = redrawRect;
          else// character deleted
            redrawRect = effectiveTextRect;
        }
        int redrawIndex = newCaretPos;

        // The repaint starts one character before the given index, plus a 10-pixel margin on the
        // right.
        if (redrawIndex > 0)
        {
          int redrawStartX = layout.stringWidth(
                                 text.substring(0, redrawIndex-1));
          redrawRect.x += redrawStartX;
          redrawRect.width -= redrawStartX;
        }

        // Adjust redraw rect end.
        redrawRect.width += 10;
      }
      else if ((contentsAlignment == 6) ||
               (contentsAlignment == 3) ||
               (contentsAlignment == 9))
      {
        if (fixedLength != NO_LIMIT)
        {
          // Merge old and new text rects.
          redrawRect = redrawRect.union(effectiveTextRect);
        }
        else
        {
          if (charInserted)
            redrawRect = redrawRect;
          else// character deleted
            redrawRect = effectiveTextRect;
        }
        int redrawIndex = newCaretPos;

        // Text from the given index to the end is left out of the repaint width, and a 10-pixel
        // margin is added on the left and right.
        if (redrawIndex < text.length())
        {
          // Specifies range to not overwrite.
          int shift = layout.stringWidth(
                          text.substring(redrawIndex, text.length()));
          redrawRect.width -= shift;
        }

        // Adjust redraw rect start.
        redrawRect.x -= 10;
        // Adjust redraw rect end.
        redrawRect.width += 10;
      }
      else // other alignments
      {
        redrawRect = redrawRect.union(effectiveTextRect);
      }
      redraw(redrawRect);
      // Update border after redraw.
      updateBorder();
    }
    else
    {
      // Update border before redraw.
      updateBorder();
      redraw();
    }
    // Reports true only if the string really differs. For example, filling an already blank
    // fixed-field selection with fillChar returns false.
    successfulEdit = text.equals(oldText) ? false : true;

    return successfulEdit;
  }

  // RETURNS: true = something changed
  synchronized boolean replaceText(String t)
  {
    boolean successful = false;
    String oldText = this.text;
    Rectangle oldTextRect = layout.getTextRect();
    Rectangle oldIconRect = layout.getIconRect();

    clearSelection();
    // Same order as in applyEdit: the selection is cleared and the caret is moved to 0 before
    // setRawText, so no index can outrun a shorter text.
    setCaretPositionInternal(0);
    showBorder();

    setRawText(t);

    Rectangle oldBounds = getBounds();
    refreshLayout();
    relayoutQuietly();
    if (getBounds().equals(oldBounds))
    {
      // Redraw the icon if we have one since the text is repainted.
      if (image != null)
        redrawImageArea(oldIconRect);
      Rectangle redrawRect = layout.getTextRect().union(oldTextRect);
      // Update border before redraw.
      updateBorder();
      redraw(redrawRect);
    }
    else
    {
      // Update border before redraw.
      updateBorder();
      redraw();
    }
    successful = text.equals(oldText) ? false : true;
    return successful;
  }

  Image getImageInternal()
  {
    return image;
  }

  void setImageInternal(Image img)
  {
    this.image = img;
    refreshLayout();
    relayoutAndRedraw();
  }

  void setSelectableInternal(boolean newEnabled)
  {
    // Turning selectable off also forces editable off and, through setTraversable, stops the
    // caret. Turning it on enables mouse, focus and key events.
    if (selectable == newEnabled)
      return;

    selectable = newEnabled;

    // Non-selectable implies non-editable and non-traversable.
    if (!selectable)
    {
      if (hasSelection)
        clearSelection();
      editable = false;
      if (traversable)
      {
        // This call cascades updates.
        setTraversable(false);
      }
      else
      {
        relayoutAndRedraw();
        updateCursor();
      }
    }
    else
    {
      updateEventMask();
      relayoutAndRedraw();
      updateCursor();
    }
  }

  boolean isEditableInternal()
  {
    return editable;
  }

  void setEditableInternal(boolean newEnabled)
  {
    if (editable == newEnabled)
      return;

    editable = newEnabled;

    // Editable implies selectable.
    if (editable)
    {
      // Editable implies selectable, which is set directly here. updateEventMask then enables the
      // events of both.
      if (!selectable)
      {
        relayoutQuietly();
        selectable = true;
      }
      updateEventMask();
    }
    updateCursor();
    redraw();
  }

  boolean isTraversable()
  {
    return traversable;
  }

  void setTraversable(boolean newEnabled)
  {
    if (traversable == newEnabled)
      return;

    traversable = newEnabled;

    // Traversable implies selectable. Turning it off disposes of the blinker, so a later enable
    // creates a new one.
    relayoutQuietly();
    if (traversable)
    {
      // Traversable implies selectable.
      setSelectableInternal(true);

      // Start caret.
      if (supportsCaret)
        startCaret();

      // Show caret if applicable.
      if (shouldShowCaret())
      {
        showCaretNow();
        resumeCaretBlink();
      }
    }
    else
    {
      // Deactivate Caret.
      stopCaret();
      hideCaretNow();
      updateCursor();

      redraw();

    }
  }

  String getSelectedTextInternal()
  {
    return text.substring(getSelectionStartInternal(), getSelectionEndInternal());
  }

  int getSelectionStartInternal()
  {
    return selectionStart;
  }

  void setSelectionStartInternal(int ssi)
  {
    selectRange(ssi, getSelectionEndInternal());
  }

  int getSelectionEndInternal()
  {
    return selectionEnd;
  }

  void setSelectionEndInternal(int sei)
  {
    selectRange(getSelectionStartInternal(), sei);
  }

  void selectRange(int start, int end)
  {
    setSelectionRange(start, end, true);
  }

  /**
   * Empty hook, called after every actual selection range change.
   */
  void onSelectionChanged()
  {
  }

  void setCaretPositionInternal(int cpi)
  {
    // Negative positions throw, and positions past the end are clamped to text.length(). For
    // example, 99 on "abc" becomes 3.
    if (cpi == caretPosition)
      return;
    else if (cpi < 0)
      throw new IllegalArgumentException(
        NdStrings.getString("PositionLessThanZero"));

    int max = text.length();
    if (cpi > max)
      cpi = max;

    // The caret is hidden at its old index before caretPosition changes. redrawCaret repaints the
    // rectangle at the current index, so hiding it afterwards would leave the old caret pixels on
    // screen.
    boolean shown = caretVisible;
    if (shouldShowCaret())
    {
      suspendCaretBlink();
      hideCaretNow();
    }
    else if (shown)
      hideCaretNow();

    caretPosition = cpi;

    // When the caret should show, the blinker is resumed and paints it at the new place on its
    // next tick. Otherwise a caret that was visible is shown again at the new index right away.
    if (shouldShowCaret())
      resumeCaretBlink();
    else if (shown)
      showCaretNow();
  }

  int getCaretPositionInternal()
  {
    return caretPosition;
  }

  char getEchoCharInternal()
  {
    return echoChar;
  }

  void setEchoCharInternal(char echoChar)
  {
    this.echoChar = echoChar;
    // usesEchoChar is never cleared in this class.
    usesEchoChar = true;
    refreshLayout();
    relayoutAndRedraw();
  }

  boolean isUsingEchoChar()
  {
    return usesEchoChar;
  }

  int getFixedLength()
  {
    return fixedLength;
  }

  void setFixedLength(int len)
  {
    // Allow unsetting of fixed length.
    if ((len < 0) && (len != NO_LIMIT))
      throw new IllegalArgumentException(
        NdStrings.formatWithArg("BadRequiredNumberChars", "" + len));

    // -1 (NO_LIMIT) unsets the fixed length, and 0 is allowed. The current text is re-padded or
    // cut at once, and listeners are notified if it changed.
    if (fixedLength != len)
    {
      fixedLength = len;

      // Re-set the text to truncate or pad trailing ends.
      setTextAndNotify(text);
    }
  }

  char getFillChar()
  {
    return fillChar;
  }

  void setFillChar(char ch)
  {
    // Existing padding keeps the old fill character. The new one applies only to later padding and
    // deletions.
    fillChar = ch;
  }

  int getMaxLength()
  {
    return maxLength;
  }

  void setMaxLength(int ml)
  {
    // 0 is allowed. The existing text is cut and listeners are notified if it changed. While
    // fixedLength is set, this limit is not used.
    if (ml < 0)
      throw new IllegalArgumentException(
        NdStrings.formatWithArg("BadMaximumNumberChars", "" + ml));

    if (maxLength != ml)
    {
      maxLength = ml;

      // Re-set the text to truncate tail.
      setTextAndNotify(text);
    }
  }

  Cursor getFocusedCursor()
  {
    // Without an explicit cursor, editable fields use the text cursor and others the default
    // cursor.
    Cursor cursor = focusedCursor;
    if (cursor == null)
    {
      if (editable)
        cursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
      else
        cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    }
    return cursor;
  }

  void setFocusedCursor(Cursor cursor)
  {
    focusedCursor = cursor;
    updateCursor();
  }

  Cursor getIdleCursor()
  {
    Cursor cursor = idleCursor;
    if (cursor == null)
    {
      if (editable)
        cursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
      else
        cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    }
    return cursor;
  }

  void setIdleCursor(Cursor cursor)
  {
    idleCursor = cursor;
    updateCursor();
  }

  void addTextListener(NdTextListener l)
  {
    textListener = MulticastTextListener.of(textListener, l);
  }

  void removeTextListener(NdTextListener l)
  {
    textListener = MulticastTextListener.remove(textListener, l);
  }

  void enableTextForwarding()
  {
    forwardTextEvents = true;
  }

  void disableTextForwarding()
  {
    forwardTextEvents = false;
  }

  final void processKeyEventSuper(KeyEvent ev)
  {
    super.processKeyEvent(ev);
  }

  synchronized void requestFocusDeferred()
  {
    focusRequested = true;
    requestFocus();
  }

  // BEGIN QUEUE PROCESSING METHODS

  /**
   * Default event processor for all events.
   * Processes CaretBlinkEvent, NdTextEvent, or default events.
   */
  @Override
  protected void processEvent(AWTEvent e)
  {
    // Text events are consumed here and never reach super. They are dispatched only when
    // forwarding is on or a listener exists.
    if (e instanceof CaretBlinkEvent) // Show caret.
    {
      // Update the state of the caret, then process as normal event.
      updateCaretForShowing();
      super.processEvent(e);
    }
    else if (e instanceof NdTextEvent)
    {
      // Forward specialized text events.
      if (forwardTextEvents || textListener != null)
        processNdTextEvent((NdTextEvent) e);
    }
    else
    {
      // Just process all other events normally.
      super.processEvent(e);
    }
    // After any event, the blinker is re-attached when it exists but is detached and suspended,
    // the caret should show, and the component is showing. updateCaretForShowing detaches it while
    // the component is hidden.
    if ((!isCaretRunning()) &&
        (!isCaretUnblocked()) && (shouldShowCaret()) &&
        (isShowing()))
      startCaretBlink();
  }

  /**
   * Processes NdTextEvent filtered specifically
   * for this component.
   *
   * @param e the filtered text event.
   *
   * @see NdTextListener
   * @see #addTextListener
   */
  protected void processNdTextEvent(NdTextEvent e)
  {
    if (textListener != null)
    {
      switch (e.getID())
      {
        case NdTextEvent.TEXT_VALUE_CHANGED:
          textListener.textValueChanged(e);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Processes focus events occurring on this component to support
   * selection and caret-based editing.
   *
   * @param e the focus event.
   */
  @Override
  protected synchronized void processFocusEvent(FocusEvent e)
  {
    handleFocusChange(e);
    super.processFocusEvent(e);
  }

  /**
   * Processes mouse events occurring on this component to support
   * selection and editing.
   *
   * @param e the mouse event.
   */
  @Override
  protected void processMouseEvent(MouseEvent e)
  {
    if (!e.isConsumed())
    {
      synchronized (this)
      {
        handleMousePress(e);
      }
    }
    super.processMouseEvent(e);
  }

  /**
   * Supports selection when the mouse is dragged over this component.
   *
   * @param e the mouse event.
   *
   * @see #processMouseEvent
   */
  @Override
  protected void processMouseMotionEvent(MouseEvent e)
  {
    if (!e.isConsumed())
    {
      synchronized (this)
      {
        handleMouseDrag(e);
      }
    }
    super.processMouseMotionEvent(e);
  }

  /**
   * Processes key events occurring on this component to support
   * selection and editing, and notifies text listeners after a change.
   *
   * @param e the key event.
   */
  @Override
  protected void processKeyEvent(KeyEvent e)
  {
    boolean textChanged = false;
    if (!e.isConsumed())
    {
      synchronized (this)
      {
        textChanged = handleKeyPress(e);
      }
    }

    super.processKeyEvent(e);

    if (textChanged)
    {
      // Sleep if keys arrive faster than the throttle interval.
      long when = e.getWhen();
      long sleepLen;
      // Spaces text-change notifications at least KEY_THROTTLE_MS apart. For example, an edit at
      // 1000 followed by one at 1002 sleeps 3 ms. lastKeyTime moves only on edits, and the sleep
      // runs on the thread delivering the event.
      sleepLen = KEY_THROTTLE_MS - (when - lastKeyTime);
      lastKeyTime = when;
      if (sleepLen > 0)
      {
        try
        {
          Thread.sleep(sleepLen);
        }
        catch (InterruptedException ie)
        {
          // do nothing
        }
      }
      // Listeners are notified after the lock is released and after the event went up the chain.
      fireTextValueChanged();
    }
  }

  // END QUEUE PROCESSING METHODS

  // BEGIN DRAWING METHODS

  @Override
  protected void draw(Graphics g, Rectangle clipRect)
  {
    synchronized (this)
    {
      Rectangle textRect = layout.getTextRect();
      Rectangle borderRect = layout.getBorderRect();
      Rectangle iconRect = layout.getIconRect();

      paintContents(g, layout.getBounds().getSize(),
                    textRect, borderRect, iconRect);

      // The caret is painted after the contents so it sits on top of the text.
      if (caretVisible)
        drawCaret(g, textRect);
    }
  }

  /**
   * Draws a string of text within the given rectangle.
   *
   * @param g the graphics context.
   * @param text the text to draw.
   * @param rect the rectangle in which to draw.
   * @param font the font in which to draw.
   * @param drawFlags draw options; 4 means inactive
   */
  private void drawLabelText(Graphics g, String text, Rectangle rect,
          Font font, int drawFlags)
  {
    // A disabled field draws the plain string in inactiveTextColor at the font ascent below the
    // rectangle top. An empty rectangle draws nothing.
    if( (drawFlags & 4) > 0 )
    {
      if(rect.width > 0 && rect.height > 0)
      {
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics(font);
        int x = rect.x;
        int y = rect.y + fm.getAscent();
        g.setColor(inactiveTextColor);
        g.drawString(text,x,y);
      }
    }
    else
      // Use Static utility method.
      NdUtil.drawLabel(g, text, rect, font, drawFlags);
  }

  // END DRAWING METHODS

  /**
   * Constructs an <CODE>NdTextComponent</CODE> with blank text
   * and caret support.
   */
  public NdTextComponent()
  {
    this(true);
  }

  /**
   * Constructs an <CODE>NdTextComponent</CODE> with the specified text.
   *
   * @param text text displayed in the <CODE>NdTextComponent</CODE>.
   */
  public NdTextComponent(String text)
  {
    this(text, true);
  }

  /**
   * Sizes the component to its preferred size the first time it is
   * added with a zero size.
   */
  @Override
  public void addNotify()
  {
    super.addNotify();

    // The component takes its preferred size only if it was added at 0x0. sizedOnAdd is set only
    // when a parent exists, so an add without one is retried later.
    if (sizedOnAdd == false)
    {
      if (getParent() != null)
      {
        // Check for zero-size
        if (getSize().equals(new Dimension(0, 0)))
          setSize(getPreferredSize());
        sizedOnAdd = true;
      }
    }
  }

  /**
   * Updates the calculated layout.
   *
   * @param x	the new <I>x</I> component of the bounding rectangle
   * @param y	the new <I>y</I> component of the bounding rectangle
   * @param width	the new <I>width</I> of the bounding rectangle
   * @param height	the new <I>height</I> of the bounding rectangle
   */
  @Override
  public void reshape(int x, int y, int width, int height)
  {
    // The layout is rebuilt only when the width or height differs from the last reshape. The
    // cached -1 values make the first reshape always build it.
    if ((width != cachedWidth) || (height != cachedHeight))
    {
      cachedWidth = width;
      cachedHeight = height;
      createLayout(new Rectangle(0, 0, width, height));
    }

    // Reshape fix for AWT focus bug.
    if (reshapeFocusFix)
    {
      // Focus lock: a focused component takes the shared static lock before the peer reshape. If
      // the size is unchanged the lock is released at once. Otherwise focus is requested again,
      // and the lock is released when FOCUS_GAINED arrives in handleFocusChange. While the lock is
      // held, FOCUS_LOST re-requests focus instead of clearing state.
      synchronized (this)
      {
        if ((focused) &&
            ((focusLockOwner == null) || (focusLockOwner == this)))
        {
          Dimension d = getSize();

          // Take the focus lock.
          focusLockCount++;
          focusLockOwner = this;

          super.reshape(x, y, width, height);

          if (getSize().equals(d))
          {
            // Release the focus lock.
            focusLockCount--;
            if (focusLockCount == 0)
              focusLockOwner = null;
          }
          else
          {
            // Re-acquire focus; the lock is released on focus gain.
            requestFocus();
          }
        }
        else
        {
          super.reshape(x, y, width, height);
        }
      }
    }
    else
      super.reshape(x, y, width, height);
  }

  /**
   * Returns whether this GUI component can be tab-traversed.
   *
   * @return true - This GUI component is tab-traversable
   * @return false - This GUI component is not tab-traversable
   *
   * @see java.awt.Component
   */
  @Override
  public synchronized boolean isFocusTraversable()
  {
    boolean focusTraversable = false;
    // Disabled or non-traversable components are skipped by tab traversal.
    if ((isEnabled()) && (traversable))
      focusTraversable = true;
    return focusTraversable;
  }

  /**
   * Sets the background color of this component.
   *
   * @param newColor the color the component should be set to
   *
   * @see java.awt.Component
   */
  @Override
  public void setBackground(Color newColor)
  {
    super.setBackground(newColor);
    redraw();
  }

  /**
   * Sets the foreground color of this text component.
   *
   * @param newColor the new foreground color of this text component.
   *
   * @see java.awt.Component
   */
  @Override
  public void setForeground(Color newColor)
  {
    super.setForeground(newColor);
    redraw();
  }

  /**
   * Sets the preferred <I>width</I> and <I>height</I> in pixels of the
   * <CODE>NdTextComponent</CODE> to the specified values.
   * Any values of <CODE>-1</CODE> use the default size for that dimension.
   *
   * @param pref the preferred size, or <CODE>null</CODE> for the default.
   *
   * @see #setPreferredWidth
   * @see #setPreferredHeight
   * @see #setMinimumSize
   * @see #getPreferredSize
   * @see #getDefaultPreferredSize
   */
  @Override
  public synchronized void setPreferredSize(Dimension pref)
  {
    // The dimension is copied, so later changes to the caller's object have no effect. A -1 in
    // either dimension falls back to the default for that dimension.
    if (pref != null)
      preferredSize = new Dimension(pref);
    else
      preferredSize = pref;

    relayoutAndRedraw();
  }

  /**
   * Sets the preferred width in pixels of the
   * <CODE>NdTextComponent</CODE> to a new value.
   * @see #setPreferredSize
   */
  public synchronized void setPreferredWidth(int w)
  {
    if (preferredSize != null)
      preferredSize.width = w;
    else
      preferredSize = new Dimension(w, -1);

    relayoutAndRedraw();
  }

  /**
   * Sets the preferred height in pixels of the
   * <CODE>NdTextComponent</CODE> to a new value.
   * @see #setPreferredSize
   */
  public synchronized void setPreferredHeight(int h)
  {
    if (preferredSize != null)
      preferredSize.height = h;
    else
      preferredSize = new Dimension(-1, h);

    relayoutAndRedraw();
  }

  /**
   * Sets the minimum <I>width</I> and <I>height</I> in pixels of the
   * <CODE>NdTextComponent</CODE> to the specified values.
   * Any values of <CODE>-1</CODE> use the default size for that dimension.
   *
   * @param min the minimum size, or <CODE>null</CODE> for the default.
   *
   * @see #setMinimumWidth
   * @see #setMinimumHeight
   * @see #setPreferredSize
   * @see #getMinimumSize
   * @see #getDefaultMinimumSize
   */
  @Override
  public synchronized void setMinimumSize(Dimension min)
  {
    if (min != null)
      minimumSize = new Dimension(min);
    else
      minimumSize = min;

    relayoutAndRedraw();
  }

  /**
   * Sets the minimum width in pixels of the
   * <CODE>NdTextComponent</CODE> to a new value.
   * @see #setMinimumSize
   */
  public synchronized void setMinimumWidth(int w)
  {
    if (minimumSize != null)
      minimumSize.width = w;
    else
      minimumSize = new Dimension(w, -1);

    relayoutAndRedraw();
  }

  /**
   * Sets the minimum height in pixels of the
   * <CODE>NdTextComponent</CODE> to a new value.
   * @see #setMinimumSize
   */
  public synchronized void setMinimumHeight(int h)
  {
    if (minimumSize != null)
      minimumSize.height = h;
    else
      minimumSize = new Dimension(-1, h);

    relayoutAndRedraw();
  }

  /**
   * Returns the number of columns that the
   * <CODE>NdTextComponent</CODE> is set to display
   * across in width.
   *
   * @return number of columns, or <CODE>AUTOSIZE_COLUMNS</CODE>.
   *
   * @see #getPreferredSize
   * @see #getMinimumColumns
   */
  public synchronized int getColumns()
  {
    return columns;
  }

  /**
   * Sets the preferred width to the width of the specified
   * number of columns.
   *
   * @param columns the preferred number of columns wide to allow.
   *
   * @see #getMinimumSize
   * @see #setPreferredSize
   */
  public synchronized void setColumns(int columns)
  {
    if ((columns < 0) && (columns != AUTOSIZE_COLUMNS))
      throw new IllegalArgumentException(
        NdStrings.formatWithArg("BadNumberColumns", "" + columns));

    if (this.columns != columns)
    {
      this.columns = columns;

      relayoutAndRedraw();
    }
  }

  /**
   * Returns the minimum number of columns that the
   * <CODE>NdTextComponent</CODE> is set to display
   * across in width.
   *
   * @return minimum number of columns.
   *
   * @see #getMinimumSize
   * @see #getColumns
   */
  public synchronized int getMinimumColumns()
  {
    return minimumColumns;
  }

  /**
   * Sets the minimum preferred width to the width of the specified
   * number of columns.
   *
   * @param minColumns the minimum number of columns wide.
   *
   * @see #getMinimumSize
   * @see #setColumns
   */
  public synchronized void setMinimumColumns(int minColumns)
  {
    if (minColumns < 0)
      throw new IllegalArgumentException(
               NdStrings.formatWithArg("BadMinimumNumberColumns", "" + minColumns));

    if (this.minimumColumns != minColumns)
    {
      this.minimumColumns = minColumns;

      relayoutAndRedraw();
    }
  }

  /**
   * Returns the preferred dimensions of the <CODE>NdTextComponent</CODE>,
   * using the default preferred size for unset dimensions and never
   * falling below a set minimum size.
   *
   * @see #setPreferredSize
   * @see #getDefaultPreferredSize
   * @see #getMinimumSize
   */
  @Override
  public synchronized Dimension getPreferredSize()
  {
    Dimension desiredSize = null;
    Dimension defaultSize = null;

    if (preferredSize != null)
    {
      desiredSize = new Dimension(preferredSize);

      // Corrects for specific preferred
      // dimensions that were set to auto.
      if ((preferredSize.width == -1) || (preferredSize.height == -1))
      {
        defaultSize = getDefaultPreferredSize();
        if (preferredSize.width == -1)
          desiredSize.width = defaultSize.width;
        if (preferredSize.height == -1)
          desiredSize.height = defaultSize.height;
      }
    }
    else
      desiredSize = getDefaultPreferredSize();

    // A set minimum raises a smaller preferred size. For example, preferred (-1,30), default
    // (80,20) and minimum (100,-1) give (100,30).
    if (minimumSize != null)
    {
      // The minimum size overrides a smaller preferred size.
      if ((minimumSize.width != -1) &&
          (minimumSize.width > desiredSize.width))
        desiredSize.width = minimumSize.width;
      if ((minimumSize.height != -1) &&
          (minimumSize.height > desiredSize.height))
        desiredSize.height = minimumSize.height;
    }
    return desiredSize;
  }

  /**
   * Returns the minimum dimensions of the <CODE>NdTextComponent</CODE>.
   * Uses the set minimum size, else the set preferred size, with
   * unset dimensions taken from the default minimum size.
   *
   * @return the minimum size for this <CODE>NdTextComponent</CODE>
   *
   * @see #getDefaultMinimumSize
   * @see #getPreferredSize
   */
  @Override
  public synchronized Dimension getMinimumSize()
  {
    Dimension minSize = null;

    // A set minimum wins, then a set preferred size. Any -1 dimension is taken from
    // getDefaultMinimumSize, not from the preferred default.
    if (minimumSize != null)
    {
      minSize = new Dimension(minimumSize);

      // Corrects for a specific minimum
      // dimension that has been set to auto.
      if ((minimumSize.width == -1) || (minimumSize.height == -1))
      {
        Dimension defaultSize = null;
        defaultSize = getDefaultMinimumSize();
        if (minimumSize.width == -1)
          minSize.width = defaultSize.width;
        if (minimumSize.height == -1)
          minSize.height = defaultSize.height;
      }
    }
    else if (preferredSize != null)
    {
      minSize = new Dimension(preferredSize);

      // Corrects for a specific preferred
      // dimension that has been set to auto.
      if ((preferredSize.width == -1) || (preferredSize.height == -1))
      {
        Dimension defaultSize = null;
        defaultSize = getDefaultMinimumSize();
        if (preferredSize.width == -1)
          minSize.width = defaultSize.width;
        if (preferredSize.height == -1)
          minSize.height = defaultSize.height;
      }
    }
    else
      minSize = getDefaultMinimumSize();

    return minSize;
  }

  /**
   * Returns the default preferred size of the
   * <CODE>NdTextComponent</CODE>, based on its text, font, image
   * and column settings.
   *
   * @return the default preferred size for this <CODE>NdTextComponent</CODE>
   *
   * @see #getMinimumSize
   * @see #getPreferredSize
   */
  public synchronized Dimension getDefaultPreferredSize()
  {
    Rectangle borderRect = layout.getBorderRect();
    FontMetrics fontMetrics = layout.getFontMetrics();

    Dimension size = new Dimension(borderRect.width,borderRect.height);

    // Height comes from the font (max ascent + max descent + leading), not from the border
    // rectangle.
    size.height = fontMetrics.getMaxAscent()
                + fontMetrics.getMaxDescent() + fontMetrics.getLeading();

    boolean hasOwnWidth = true;

    // Discriminate by local properties.
    if (image != null)
    {
      // An image may widen the size, but then the extra caret pixel is skipped unless columns take
      // over the width.
      Rectangle imageRect = borderRect.union(layout.getIconRect());
      if (imageRect.height > size.height)
        size.height = imageRect.height;
      if (imageRect.width > size.width)
      {
        size.width = imageRect.width;
        hasOwnWidth = false;
      }
    }

    // Discriminate by explicit properties.
    if (columns != AUTOSIZE_COLUMNS)
    {
      // A set column count replaces the width. For example, 10 columns gives charsToWidth(10),
      // plus 1 pixel when the caret applies.
      size.width = layout.charsToWidth(columns);
      hasOwnWidth = true;
    }

    // Increment by extra pixel for caret's sake.
    if ((supportsCaret) &&
        (selectable) && (hasOwnWidth))
      ++size.width;

    // Discriminate by auto-size properties.
    if (minimumColumns > 0)
    {
      int minWidth = layout.charsToWidth(minimumColumns);
      if (minWidth > size.width)
        size.width = minWidth;
    }
    return size;
  }

  /**
   * Returns the default minimum size of the
   * <CODE>NdTextComponent</CODE>, based on its text, font
   * and column settings.
   *
   * @return the default minimum size for this <CODE>NdTextComponent</CODE>
   *
   * @see #getMinimumSize
   * @see #getPreferredSize
   */
  public synchronized Dimension getDefaultMinimumSize()
  {
    Rectangle textRect = layout.getTextRect();
    FontMetrics fontMetrics = layout.getFontMetrics();

    Dimension size = new Dimension(textRect.width,textRect.height);

    // Unlike the preferred size, there is no leading, columns use widthOfChars, and the caret
    // pixel is always added when it applies.
    size.height = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();

    // Discriminate by explicit properties.
    if (columns != AUTOSIZE_COLUMNS)
      size.width = layout.widthOfChars(columns);

    // Increment by extra pixel for caret's sake.
    if ((supportsCaret) && (selectable))
      ++size.width;

    // Discriminate by auto-size properties.
    if (minimumColumns > 0)
    {
      int minWidth = layout.charsToWidth(minimumColumns);
      if (minWidth > size.width)
        size.width = minWidth;
    }

    return size;
  }

  /**
   * Selects all the text to the end of the full text.
   *
   * @see #clearSelection
   */
  @Override
  public synchronized void selectAll()
  {
    int start = 0;
    int end = text.length();
    // The flags are set before the range call because normalized=false leaves them untouched. On
    // empty text this leaves hasSelection true with a 0..0 range.
    selected = true;
    hasSelection = true;
    setSelectionRange(start, end, false);
  }

  /**
   * Clears all selected text highlighting.
   *
   * @see #selectAll
   */
  @Override
  public synchronized void clearSelection()
  {
    int start = 0;
    int end = 0;
    selected = false;
    hasSelection = false;
    setSelectionRange(start, end, false);
  }

  /**
   * Returns whether all of the text is selected.
   *
   * @return true - The text is selected.
   * @return false - The text is not entirely selected.
   *
   * @see #selectAll
   */
  @Override
  public boolean isSelected()
  {
    return selected;
  }

  /**
   * Returns whether text on the
   * <CODE>NdTextComponent</CODE>
   * is selectable (highlightable and copyable to the clipboard).
   *
   * @return true - The text is selectable and highlightable.
   * @return false - The text cannot be highlighted.
   */
  @Override
  public boolean isSelectable()
  {
    return selectable;
  }

  /**
   * Determines whether this GUI component can copy data to a
   * <CODE>Transferable</CODE> instance.
   *
   * @return true If this GUI component has something to copy
   * to the <CODE>Transferable</CODE> object.
   * @return false If this GUI component has nothing to copy
   * to the <CODE>Transferable</CODE> object.
   *
   * @see #copyToTransferable
   */
  @Override
  public synchronized boolean canCopyToTransferable()
  {
    boolean canCopy = hasSelection;
    // Nothing is copied or cut while an echo character is in use.
    if (usesEchoChar)
      canCopy = false;
    return canCopy;
  }

  /**
   * Copies data to a <CODE>Transferable</CODE> instance over which
   * a drag-and-drop or Paste operation can be made.
   *
   * @return A <CODE>Transferable</CODE> object that can be used
   * to drag-and-drop or Paste the data from this GUI component
   *
   * @see #canCopyToTransferable
   * @see #cutToTransferable
   */
  @Override
  public synchronized Transferable copyToTransferable()
  {
    Transferable transferable = null;
    if (canCopyToTransferable())
      transferable = new StringSelection(getSelectedTextInternal());

    return transferable;
  }

  /**
   * Determines whether this GUI component can transfer data through
   * a <CODE>Transferable</CODE> instance and remove the data
   * in this GUI component.
   *
   * @return true If this GUI component can transfer and remove data
   * @return false If this GUI component cannot transfer and remove data
   *
   * @see #cutToTransferable
   */
  @Override
  public synchronized boolean canCutToTransferable()
  {
    boolean canCut = traversable;
    if (canCut)
      canCut = hasSelection;
    if (usesEchoChar)
      canCut = false;
    return canCut;
  }

  /**
   * Transfers data through a <CODE>Transferable</CODE> instance over
   * which a drag-and-drop or Paste operation can be made and then
   * removes the data from this GUI component.
   *
   * @return a <CODE>Transferable</CODE> object that can be used
   * to drag-and-drop or Paste the transferred data from this
   * GUI component
   *
   * @see #canCopyToTransferable
   * @see #copyToTransferable
   */
  @Override
  public Transferable cutToTransferable()
  {
    // The text event is fired after the lock is released.
    Transferable transferable = null;
    boolean textChanged = false;

    synchronized (this)
    {
      if (canCutToTransferable())
      {
        transferable = new StringSelection(getSelectedTextInternal());
        textChanged = deleteSelection();
      }
    }
    if (textChanged)
      fireTextValueChanged();
    return transferable;
  }

  /**
   * Determines whether this GUI component can receive data
   * from a <CODE>Transferable</CODE> instance and add that
   * data to this GUI component.
   *
   * @return true If this GUI component can receive data
   * @return false If this GUI component cannot receive data
   *
   * @see #pasteFromTransferable
   */
  @Override
  public synchronized boolean canPasteFromTransferable(
    Transferable transferable)
  {
    boolean canPaste = false;
    if (isTraversable())
      canPaste = NdClipboardCache.canConvertTransferableToString(
                     transferable);
    return canPaste;
  }

  /**
  * Pastes the data from a <CODE>Transferable</CODE> instance
  * to this GUI component.
  *
  * @param transferable the <CODE>Transferable</CODE> instance
  * containing the data to add to this GUI component
  *
  * @return true - The data could be converted to text.
  * @return false - The component is not traversable or the data
  * from the <CODE>Transferable</CODE> instance cannot be converted.
  *
  * @see #canPasteFromTransferable
  */
  @Override
  public boolean pasteFromTransferable(Transferable transferable)
  {
    boolean pasted = false;
    boolean textChanged = false;

    synchronized (this)
    {
      if (isTraversable())
      {
        // This local shadows the field. insertText still edits the field.
        String text = NdClipboardCache.transferableToString(transferable);
        if (text != null)
        {
          textChanged = insertText(text);
          // Reports true once the data converted to text, even if no character fit.
          pasted = true;
        }
        else
          getToolkit().beep();
      }
    }
    if (textChanged)
    {
      redraw();
      fireTextValueChanged();
    }
    return pasted;
  }

  /**
   * Returns whether the text border is enabled both with and
   * without focus.
   *
   * @return true - The text border is painted with and without focus
   * @return false - Otherwise
   *
   * @see #getTextBorderStyle
   * @see #setTextBorderStyle
   */
  public synchronized boolean isTextBorderEnabled()
  {
    return ((focusBorderEnabled) && (noFocusBorderEnabled));
  }

  /**
   * Enables and disables the text border both with and without focus.
   *
   * @param enable Turns the text border on or off
   *   <UL>
   *     <LI>true - Paint the text border
   *     <LI>false - Do not paint the text border
   *   </UL>
   *
   * @see #isTextBorderEnabled
   * @see #setTextBorderStyle
   * @see #getTextBorderStyle
   */
  public synchronized void setTextBorderEnabled(boolean enable)
  {
    // Both flags are set together, and isTextBorderEnabled is true only when both are on.
    if ((focusBorderEnabled != enable) ||
         (noFocusBorderEnabled != enable))
    {
      focusBorderEnabled = enable;
      noFocusBorderEnabled = enable;

      refreshLayout();

      relayoutAndRedraw();
    }
  }

  /**
   * Returns whether the text border is enabled while the component
   * has focus.
   *
   * @return true - The text border is painted while focused
   * @return false - The text border is not painted while focused
   *
   * @see #getTextBorderStyle
   * @see #setTextBorderStyle
   */
  public synchronized boolean isFocusTextBorderEnabled()
  {
    return focusBorderEnabled;
  }

  /**
   * Enables and disables the text border while the component has focus.
   *
   * @param enable Turns the focused text border on or off
   *   <UL>
   *     <LI>true - Paint the text border while the user focuses
   * on the component
   *     <LI>false - Do not paint the text border while the
   * user focuses on the component
   *   </UL>
   *
   * @see #isFocusTextBorderEnabled
   * @see #setTextBorderStyle
   * @see #getTextBorderStyle
   */
  public synchronized void setFocusTextBorderEnabled(boolean enable)
  {
    if (focusBorderEnabled != enable)
    {
      focusBorderEnabled = enable;

      if (focused)
      {
        // Focus is gained so paint the set borders.
        refreshLayout();

        relayoutAndRedraw();
      }
    }
  }

  /**
   * Returns whether the text border is enabled while the component
   * does not have focus.
   *
   * @return true - The text border is painted while not focused
   * @return false - The text border is not painted while not focused
   *
   * @see #getTextBorderStyle
   * @see #setTextBorderStyle
   */
  public synchronized boolean isNoFocusTextBorderEnabled()
  {
    return noFocusBorderEnabled;
  }

  /**
   * Enables and disables the text border while the component
   * does not have focus.
   *
   * @param enable Turns the unfocused text border on or off
   *   <UL>
   *     <LI>true - Paint the text border while the user does not
   * focus on the component
   *     <LI>false - Do not paint the text border while the
   * user does not focus on the component
   *   </UL>
   *
   * @see #isNoFocusTextBorderEnabled
   * @see #setTextBorderStyle
   * @see #getTextBorderStyle
   */
  public synchronized void setNoFocusTextBorderEnabled(boolean enable)
  {
    if (noFocusBorderEnabled != enable)
    {
      noFocusBorderEnabled = enable;

      if (!focused)
      {
        // Focus is lost so paint the set borders.
        refreshLayout();

        relayoutAndRedraw();
      }
    }
  }

  /**
   * Returns a copy of the current <CODE>NdTextBorderStyle</CODE> used
   * for the text border.
   *
   * @return A copied <CODE>NdTextBorderStyle</CODE> object that
   * describes the paint style, paint thickness, and color
   * of the text border
   *
   * @see #setTextBorderStyle
   * @see #isTextBorderEnabled
   * @see #setTextBorderEnabled
   * @see #isFocusTextBorderEnabled
   * @see #setFocusTextBorderEnabled
   * @see #isNoFocusTextBorderEnabled
   * @see #setNoFocusTextBorderEnabled
   */
  public synchronized NdTextBorderStyle getTextBorderStyle()
  {
    return (NdTextBorderStyle) borderStyle.clone();
  }

  /**
   * Sets the <CODE>NdTextBorderStyle</CODE> to be used for the
   * text border.  A copy of the style is kept.
   *
   * @param style A <CODE>NdTextBorderStyle</CODE> object
   * that describes the paint style, paint thickness, and color
   * of the text border
   *
   * @see #getTextBorderStyle
   * @see #isTextBorderEnabled
   * @see #setTextBorderEnabled
   * @see #isFocusTextBorderEnabled
   * @see #setFocusTextBorderEnabled
   * @see #isNoFocusTextBorderEnabled
   * @see #setNoFocusTextBorderEnabled
   */
  public synchronized void setTextBorderStyle(NdTextBorderStyle style)
  {
    this.borderStyle = (NdTextBorderStyle) style.clone();
    if (isBorderVisible())
    {
      refreshLayout();
      relayoutAndRedraw();
    }
  }

  /**
   * Returns the current <CODE>NdTextStyle</CODE>.
   *
   * @return A new <CODE>NdTextStyle</CODE> object that
   * describes the color and alignment specifications used for the
   * text within the <CODE>NdTextComponent</CODE>
   *
   * @see #setTextStyle
   * @see NdTextStyle
   */
  public synchronized NdTextStyle getTextStyle()
  {
    NdTextStyle style = new NdTextStyle(
      getFont(),
      getForeground(),
      getBackground(),
      selectionForeground,
      selectionBackground,
      contentsAlignment,
      imagePlacement,
      borderStyle);
    style.setInactiveTextColor(inactiveTextColor);
    return style;
  }

  /**
   * Sets the <CODE>NdTextStyle</CODE> for the
   * <CODE>NdTextComponent</CODE>.
   *
   * @param style A <CODE>NdTextStyle</CODE> object
   * that describes the color and alignment specifications
   * used for the text of this GUI component
   *
   * @see #getTextStyle
   * @see NdTextStyle
   */
  public synchronized void setTextStyle(NdTextStyle style)
  {
    // The style fields are set before setFont, because setFont rebuilds the layout from the
    // alignment, placement and border style.
    selectionForeground = style.getTextHighlightColor();
    selectionBackground = style.getTextHighlightBgColor();
    inactiveTextColor = style.getInactiveTextColor();
    contentsAlignment = style.getContentsAlignment();
    imagePlacement = style.getImagePlacement();
    borderStyle = style.getBorderStyle();
    setFont(style.getFont());
    setForeground(style.getTextColor());
    setBackground(style.getTextBgColor());
    refreshLayout();
    relayoutAndRedraw();
  }

  /**
   * Sets the font of the <CODE>NdTextComponent</CODE> and updates
   * its layout.
   *
   * @param font The new font.
   *
   * @see java.awt.Font
   * @see #getFont
   */
  @Override
  public synchronized void setFont(Font font)
  {
    super.setFont(font);
    refreshLayout();
    relayoutAndRedraw();
  }

  /**
   * Returns the contents alignment for the text inserted into the
   * <CODE>NdTextComponent</CODE>.
   *
   * @return The contents alignment.
   *
   * @see #setContentsAlignment
   * @see NdTextStyle
   */
  public synchronized int getContentsAlignment()
  {
    return contentsAlignment;
  }

  /**
   * Sets the alignment of the contents of the
   * <CODE>NdTextComponent</CODE>.
   *
   * @param align the contents alignment
   *
   * @see #getContentsAlignment
   * @see NdTextStyle
   */
  public synchronized void setContentsAlignment(int align)
  {
    if (contentsAlignment == align)
      return;

    contentsAlignment = align;
    refreshLayout();
    redraw();
  }

  /**
   * Returns the image placement for the <CODE>NdTextComponent</CODE>.
   *
   * @return The image placement.
   *
   * @see #setImagePlacement(int)
   * @see NdTextComponent#setContentsAlignment(int)
   */
  public synchronized int getImagePlacement()
  {
    return imagePlacement;
  }

  /**
   * Sets the placement of the image of the <CODE>NdTextComponent</CODE>
   * relative to the text.
   *
   * @param placement the image placement
   *
   * @see #getImagePlacement()
   * @see NdTextComponent#setContentsAlignment(int)
   */
  public synchronized void setImagePlacement(int placement)
  {
    if (imagePlacement == placement)
      return;

    imagePlacement = placement;
    refreshLayout();
    relayoutAndRedraw();
  }

  /**
   * Enables and disables the <CODE>NdTextComponent</CODE>.
   * <P>If activation status of this
   * <CODE>NdTextComponent</CODE> changes, then the state of the
   * blinking caret must change.</P>
   *
   * @param enable Enables the <CODE>NdTextComponent</CODE>
   *   <UL>
   *     <LI>true - Enables the component.
   *     <LI>false - Disables the component.
   *   </UL>
   *
   * @see #isEnabled()
   */
  @Override
  public synchronized void setEnabled(boolean enable)
  {
    if (isEnabled() == enable)
      return;

    // Stop caret.
    if (!enable)
    {
      // The caret, selection and focus are torn down while the component still reports itself
      // enabled. Only then is super.setEnabled called.
      if (caretBlinker != null)
      {
        suspendCaretBlink();

        hideCaretNow();
      }
      if (hasSelection)
        clearSelection();
      extendingSelection = false;

      // Give-up focus if this component has it.
      if (focused)
        transferFocus();
    }
    else
    {
      // Start caret.
      if (traversable)
      {
        if (shouldShowCaret())
        {
          showCaretNow();
          resumeCaretBlink();
        }
      }
    }
    super.setEnabled(enable);
    updateCursor();
    redraw();
  }

  boolean isCaretEnabled()
  {
    return isCaretSupported();
  }

  boolean canBeSelected()
  {
    return isSelectable();
  }

  void setSelectableState(boolean enable)
  {
    setSelectableInternal(enable);
  }

  boolean isEditableState()
  {
    return isEditableInternal();
  }

  void setEditableState(boolean enable)
  {
    setEditableInternal(enable);
  }

  boolean isTraversableState()
  {
    return isTraversable();
  }

  void setTraversableState(boolean enable)
  {
    setTraversable(enable);
  }

  public boolean getIsTextBorderEnabled()
  {
    return isTextBorderEnabled();
  }

  public void setIsTextBorderEnabled(boolean enable)
  {
    setTextBorderEnabled(enable);
  }

  public boolean getIsFocusTextBorderEnabled()
  {
    return isFocusTextBorderEnabled();
  }

  public void setIsFocusTextBorderEnabled(boolean enable)
  {
    setFocusTextBorderEnabled(enable);
  }

  public boolean getIsNoFocusTextBorderEnabled()
  {
    return isNoFocusTextBorderEnabled();
  }

  public void setIsNoFocusTextBorderEnabled(boolean enable)
  {
    setNoFocusTextBorderEnabled(enable);
  }
}
