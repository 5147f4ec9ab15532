/*
 * Connects a Swing text component to a syntax service for four jobs: colouring, error marking, a
 * completion popup and a hint popup. Each insert or remove right away re-colours the touched lines
 * and shifts the current error ranges. The event is then queued, and a restartable one-second
 * timer drains the queue into processEvents. processEvents re-parses the whole text for errors,
 * then checks whether the text before the caret ends with a completion or hint trigger. Both
 * popups show their rows in a JWindow and attach a key handler to the editor while open. The
 * document must be a SyntaxDocument, and most features stay off until options are set.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.CornerScrollPane;
import com.quarilix.devtools.ui.MenuItemStyler;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.metaphor.code.NdCodeElement;
import com.quarilix.metaphor.code.NdCodeSyntaxCompletion;
import com.quarilix.metaphor.code.NdCodeSyntaxElement;
import com.quarilix.metaphor.code.NdCodeSyntaxError;
import com.quarilix.metaphor.code.NdCodeSyntaxHint;
import com.quarilix.metaphor.code.NdCodeSyntaxSupport;
import com.quarilix.template.metaphor.code.NdCodeEditorModel;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.dotnet.NdJavaConstructorReflector;
import com.quarilix.template.metaphor.code.NdTextEditorOptionNames;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.RepeatingTimer;
import com.quarilix.ui.util.TimerEvent;
import com.quarilix.ui.util.TimerListener;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdSystemProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class SyntaxCompletionHandler implements TextLayoutConstants, NdTextEditorOptionNames {
  /**
   * Height cap in pixels for both popups. Above it, getPreferredSize adds the vertical scrollbar's
   * width and trims the height to whole rows.
   */
  private static final int POPUP_MAX_HEIGHT = 200;

  /**
   * Width cap in pixels. Above it, getPreferredSize adds the horizontal scrollbar's height.
   */
  private static final int POPUP_MAX_WIDTH = 500;

  private JTextComponent editor;

  /**
   * The open completion popup, or null. CompletionMenu.hidePopup resets it. processEvents opens
   * popups by trigger only while this and hintMenu are both null.
   */
  private CompletionMenu completionPopup;

  /**
   * The open hint popup, or null. HintMenu.hidePopup resets it.
   */
  private HintMenu hintMenu;

  private NdCodeSyntaxSupport syntaxSupport;

  /**
   * Read from the syntax support only when a non-null support is set. processEvents matches these
   * as suffixes of the text before the caret.
   */
  private String[] autoCompletionTriggers;

  /**
   * Hint triggers, also read when a non-null support is set. HintMenu compares only their first
   * characters.
   */
  private String[] syntaxHintTriggers;

  /**
   * Created on first use by scheduleProcessing. Each restart pushes the flush back, so a burst of
   * typing leads to one processEvents call.
   */
  private RepeatingTimer delayTimer;

  /**
   * Document events waiting for the timer. flushEvents copies and clears them.
   */
  private Vector pendingEvents = new Vector();

  private DocumentChangeListener documentListener;

  private TextDocumentOptions options;

  /**
   * The whole-text insert built when the editor gains an ancestor. While set, the next
   * processEvents skips popup triggers and then clears it.
   */
  private DocumentEvent initialEvent;

  /**
   * Cached reflector for the JWindow(Window) constructor, shared by every popup and built on the
   * first show.
   */
  private NdJavaConstructorReflector constructorReflector;

  /**
   * Create a handler for the specified <code>JTextComponent</code>.
   *
   * @param editor
   *          the component that will receive syntax completion.
   */
  public SyntaxCompletionHandler(JTextComponent editor) {
    this.editor = editor;
    // Ctrl+Space on keyPressed opens completions explicitly. keyTyped also consumes the space
    // typed with Ctrl, so no blank lands in the text. Both are gated on codeCompletion.enabled,
    // which is false while options are null.
    editor.addKeyListener(
      new KeyAdapter() {
        public void keyPressed(KeyEvent event) {
          if (isOptionEnabled("codeCompletion.enabled")) {
            onCompletionKey(event);
          }
        }

        public void keyTyped(KeyEvent event) {
          if (isOptionEnabled("codeCompletion.enabled")) {
            if (event.isControlDown() && event.getKeyChar() == ' ') {
              event.consume();
            }
          }
        }
      });
    editor.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent event) {
        // On Java versions older than JAVA_VERSION_16, temporary focus loss leaves the popups
        // open. Any other focus loss closes both popups and stops the pending timer.
        if (NdSystemProperties.isJavaVersionLessThan(NdSystemProperties.JAVA_VERSION_16)) {
          if (NdUtil.isFocusEventTemporary(event)) {
            return;
          }
        }
        hideCompletions();
        hideHints();
        cancelProcessing();
      }
    });
    editor.addAncestorListener(new AncestorListener() {
      public void ancestorAdded(AncestorEvent event) {
        // Without a syntax support there is nothing to analyse.
        if (editor == null || syntaxSupport == null) {
          return;
        }
        if (!isOptionEnabled("errorHighlighting.enabled")) {
          return;
        }
        SyntaxDocument doc = (SyntaxDocument) getDocument();
        if (doc != null) {
          // Fakes an insert of the whole text, at offset 0 with the document's length, so the
          // first flush computes errors for content that was already there. initialEvent marks it
          // so that this flush opens no popup.
          initialEvent = doc.new DefaultDocumentEvent(0, doc.getLength(), DocumentEvent.EventType.INSERT);
          queueEvent(initialEvent);
          scheduleProcessing();
        }
      }

      public void ancestorRemoved(AncestorEvent event) {
        hideCompletions();
        hideHints();
        cancelProcessing();
      }

      public void ancestorMoved(AncestorEvent event) {
      }
    });
    // A mouse press may move the caret away from a popup's start offset, so both popups close.
    editor.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent event) {
        hideCompletions();
        hideHints();
      }
    });
  }

  /**
   * Return the component that is receiving syntax hinting
   *
   * @return a <code>JTextComponent</code>.
   */
  private TextManager textManager;

  /** The text manager whose colours paint the syntax elements. */
  public void setTextManager(TextManager textManager) {
    this.textManager = textManager;
  }

  /**
   * The colours of the syntax categories: the text manager's, else those of the options'
   * properties; null with neither.
   */
  public TextManager getColorScheme() {
    // Built once from the options' properties. Later option changes keep this instance, because
    // the field is then non-null.
    if (textManager == null && options != null) {
      textManager = new SyntaxColorManager(options.getProperties());
    }
    return textManager;
  }

  public void setCodeSyntaxSupport(NdCodeSyntaxSupport syntaxSupport) {
    setSyntaxSupport(syntaxSupport);
  }

  /** The model of a code editor supplies the syntax of its text. */
  public void setModel(final NdCodeEditorModel model) {
    // A fresh adapter delegates each call to the model, and a null model clears the support.
    // Because every call makes a new adapter, setSyntaxSupport's identity check never skips a
    // repeated setModel with the same model.
    setSyntaxSupport(model == null ? null : new NdCodeSyntaxSupport() {
      public NdCodeSyntaxElement[] getSyntaxElements(String text) {
        return model.getSyntaxElements(text);
      }

      public NdCodeSyntaxError[] getSyntaxErrors(String text) {
        return model.getSyntaxErrors(text);
      }

      public NdCodeSyntaxCompletion[] getSyntaxCompletions(String text, int offset) {
        return model.getSyntaxCompletions(text, offset);
      }

      public NdCodeSyntaxHint[] getSyntaxHints(String text, int offset) {
        return model.getSyntaxHints(text, offset);
      }

      public String[] getAutomaticSyntaxCompletionTriggers() {
        return model.getAutomaticSyntaxCompletionTriggers();
      }

      public String[] getAutomaticSyntaxHintTriggers() {
        return model.getAutomaticSyntaxHintTriggers();
      }
    });
  }

  public void refresh() {
    refreshSyntaxHighlighting();
  }

  /** Reads the options again (tab size, highlighting) and repaints. */
  public void reloadSettings() {
    // Handing the current options back to setOptions refreshes highlighting and reapplies the tab
    // size.
    setOptions(getOptions());
  }

  /** Stops working on the text component: popups close, pending work is dropped. */
  public void detach(JTextComponent component) {
    // Removing the syntax support also detaches the document listener and switches parsing off
    // through refreshSyntaxHighlighting.
    hideCompletions();
    hideHints();
    cancelProcessing();
    setSyntaxSupport(null);
  }

  public JTextComponent getTextComponent() {
    return editor;
  }

  /**
   * Return the document that is the model of the <code>JTextComponent</code>
   *
   * @return a <code>Document</code> object.
   */
  public Document getDocument() {
    return editor.getDocument();
  }

  /**
   * Set the syntax support object that provides syntax completion and hinting and the document listener to the real
   * model.
   *
   * @param syntaxSupport
   *          an instance of the <code>SyntaxSupport</code> interface.
   */
  public void setSyntaxSupport(NdCodeSyntaxSupport syntaxSupport) {
    // The same instance again is skipped, so listeners and parsing stay as they are.
    if (syntaxSupport == this.syntaxSupport) {
      return;
    }
    this.syntaxSupport = syntaxSupport;
    if (syntaxSupport != null) {
      // Triggers are read once here. Later changes inside the support go unseen until another
      // support is set.
      autoCompletionTriggers = this.syntaxSupport.getAutomaticSyntaxCompletionTriggers();
      syntaxHintTriggers = this.syntaxSupport.getAutomaticSyntaxHintTriggers();
    }
    Document doc = getDocument();
    if (syntaxSupport != null) {
      if (documentListener == null) {
        documentListener = new DocumentChangeListener();
      }
      // Removing before adding keeps exactly one registration of the listener when one non-null
      // support replaces another.
      doc.removeDocumentListener(documentListener);
      doc.addDocumentListener(documentListener);
    } else {
      doc.removeDocumentListener(documentListener);
    }
    // Turns parsing on or off to match the new support.
    refreshSyntaxHighlighting();
  }

  /**
   * Get the syntax suport set with <code>setSyntaxSupport</code>;
   *
   * @return the current <code>SyntaxSupport</code> object.
   */
  public NdCodeSyntaxSupport getSyntaxSupport() {
    return syntaxSupport;
  }

  /**
   * Return the auto-completion triggers provided by the syntax support.
   *
   * @return an array a strings, each string being a trigger or null if none available.
   */
  public String[] getAutoCompletionTriggers() {
    return autoCompletionTriggers;
  }

  /**
   * Return the options used to customize syntax highlighting.
   *
   * @return an <code>TextDocumentOptions</code> object.
   */
  public TextDocumentOptions getOptions() {
    return options;
  }

  /**
   * Set the options used to customize syntax highlighting.
   *
   * @param options
   *          the <code>TextDocumentOptions</code> object.
   */
  public void setOptions(TextDocumentOptions options) {
    this.options = options;
    refreshSyntaxHighlighting();
    if (this.options != null && editor instanceof JTextArea) {
      // The tab size comes from the tabSize property, with 4 as the default. It is applied only to
      // a JTextArea, which has setTabSize.
      int tabSize = this.options.getProperties().getIntProperty("tabSize", 4);
      ((JTextArea) editor).setTabSize(tabSize);
    }
  }

  private boolean isOptionEnabled(String name) {
    // With no options every option reads false. With options, a missing property reads true.
    return options != null && options.getProperties().getBooleanProperty(name, true);
  }

  /**
   * Cause the highlighting colors to changes if the options have changed. Updating applies only when the syntax
   * parser is enabled or disabled.
   */
  public void refreshSyntaxHighlighting() {
    SyntaxDocument doc = (SyntaxDocument) getDocument();
    // Parsing runs only when the editor is enabled, a support and options are set, and
    // highlighting is on.
    boolean enable = editor.isEnabled() && syntaxSupport != null && options != null
        && options.isSyntaxHighlightingEnabled();
    // Work happens only when the state flips. Turning on parses the whole text in one call and
    // turning off clears all elements. Between flips, onDocumentChanged keeps the touched lines
    // current.
    if (doc.isParsing() != enable) {
      doc.setParsing(enable);
      if (enable) {
        String text = doc.getTextRange(0, doc.getLength());
        doc.applySyntaxElements(getSyntaxSupport().getSyntaxElements(text));
      } else {
        doc.applySyntaxElements(null);
      }
    }
  }

  /**
   * Returning true lets a line created at a removed line's start offset first take that line's old
   * elements, before it is re-highlighted.
   */
  protected boolean isReuseLineSyntax() {
    return false;
  }

  private void onDocumentChanged(DocumentEvent event) {
    SyntaxDocument doc = (SyntaxDocument) editor.getDocument();
    // Error ranges follow the edit at once, so marks stay on their text until the next full error
    // pass replaces them.
    shiftElements((NdCodeElement[]) doc.getSyntaxErrors(), event);
    if (options != null && options.isSyntaxHighlightingEnabled()) {
      // The root's change record is non-null only when lines were added or removed, for example
      // when Enter splits a line.
      DocumentEvent.ElementChange change = event.getChange(doc.getDefaultRootElement());
      Element[] added = change != null ? change.getChildrenAdded() : null;
      if (added != null && added.length > 0) {
        if (isReuseLineSyntax()) {
          Element[] removed = change.getChildrenRemoved();
          if (removed != null && removed.length > 0) {
            // A copy is made only when the first added and first removed lines start at the same
            // offset.
            if (added[0].getStartOffset() == removed[0].getStartOffset()) {
              doc.setSyntaxElements(added[0], doc.getSyntaxElements(removed[0]));
            }
          }
        }
        // Every new line is parsed on its own, so a paste of many lines costs one parse per line.
        for (int i = 0; i < added.length; i++) {
          highlightElement(added[i]);
        }
      } else {
        // No line was added or removed, so only the line holding the edit offset is parsed again.
        Element paragraph = doc.getParagraphElement(event.getOffset());
        highlightElement(paragraph);
      }
    }
    // The error pass and trigger checks wait for the timer, so fast typing does not re-parse the
    // whole text on every key.
    queueEvent(event);
    scheduleProcessing();
  }

  protected void highlightElement(Element element) {
    // Only the line's own text goes to the parser. The parse runs on the calling thread, while
    // storing the result always happens on the event dispatch thread.
    final SyntaxDocument doc = (SyntaxDocument) editor.getDocument();
    int start = element.getStartOffset();
    String text = doc.getTextRange(start, element.getEndOffset() - start);
    final Element el = element;
    final NdCodeSyntaxElement[] elements = syntaxSupport.getSyntaxElements(text);
    if (SwingUtilities.isEventDispatchThread()) {
      doc.setSyntaxElements(el, elements);
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          doc.setSyntaxElements(el, elements);
        }
      });
    }
  }

  protected void shiftElements(NdCodeElement[] elements, DocumentEvent event) {
    if (elements == null) {
      return;
    }
    int offset = event.getOffset();
    int length = event.getLength();
    // Example of inserting 3 characters at offset 10. An element at 12..20 becomes 15..23. One at
    // 5..15, which holds offset 10, grows to 5..18. One ending at 10 or earlier stays as it is. A
    // removal of 3 subtracts instead.
    int shift = event.getType() == DocumentEvent.EventType.INSERT ? length : -length;
    for (int i = 0; i < elements.length; i++) {
      NdCodeElement element = elements[i];
      if (offset < element.getStartOffset()) {
        element.offsetIndexes(shift, shift);
      } else if (offset < element.getEndOffset()) {
        element.offsetIndexes(0, shift);
      }
    }
  }

  protected void processEvents(DocumentEvent[] events) {
    if (syntaxSupport == null) {
      return;
    }
    SyntaxDocument doc = (SyntaxDocument) editor.getDocument();
    int length = doc.getLength();
    // The full error pass runs only when the text is not empty, hasNoTags is true and error
    // highlighting is on. Otherwise all error marks are cleared.
    if (length > 0 && doc.hasNoTags() && isOptionEnabled("errorHighlighting.enabled")) {
      String text = doc.getTextRange(0, length);
      doc.setSyntaxErrors(syntaxSupport.getSyntaxErrors(text));
    } else {
      doc.setSyntaxErrors(null);
    }
    editor.repaint();
    // Ignore completion if initial load.
    // The AncestorListener.ancestorAdded() handler simulates
    // text inserted at (0,length)
    if (initialEvent != null) {
      // Only the first flush after attachment is skipped. Edits queued in the same second still
      // get errors but open no popup.
      initialEvent = null;
      return;
    }
    // Triggers are checked only while no popup is open. Example: with trigger "." and text before
    // the caret "obj.", completions open without being explicit. The completion and hint checks
    // run independently, so one text can open both popups.
    if (completionPopup == null && hintMenu == null) {
      String text = doc.getTextRange(0, editor.getCaretPosition());
      if (isOptionEnabled("codeCompletion.enabled") && autoCompletionTriggers != null) {
        for (int i = 0; i < autoCompletionTriggers.length; i++) {
          String autoTrigger = autoCompletionTriggers[i];
          if (text.endsWith(autoTrigger)) {
            showCompletions(false);
            break;
          }
        }
      }
      if (isOptionEnabled("syntaxHints.enabled") && syntaxHintTriggers != null) {
        for (int i = 0; i < syntaxHintTriggers.length; i++) {
          String autoTrigger = syntaxHintTriggers[i];
          if (text.endsWith(autoTrigger)) {
            showSyntaxHints();
            break;
          }
        }
      }
    }
  }

  private void queueEvent(DocumentEvent event) {
    pendingEvents.addElement(event);
  }

  private void scheduleProcessing() {
    // The listener stops the timer before draining the queue. The timer has a 1000 ms period.
    if (delayTimer == null) {
      delayTimer = new RepeatingTimer(1000L);
      delayTimer.addTimerListener(new TimerListener() {
        public void timerFired(TimerEvent event) {
          cancelProcessing();
          flushEvents();
        }
      });
    }
    // Restarting on every edit delays the flush until a second passes with no further change.
    delayTimer.restart();
  }

  final void cancelProcessing() {
    if (delayTimer == null) {
      return;
    }
    delayTimer.stop();
  }

  final void flushEvents() {
    // The queue is copied and cleared before processing, so events queued during processing wait
    // for the next flush.
    int count = pendingEvents.size();
    if (count > 0) {
      DocumentEvent[] events = new DocumentEvent[count];
      pendingEvents.copyInto(events);
      pendingEvents.removeAllElements();
      processEvents(events);
    }
  }

  private class DocumentChangeListener implements DocumentListener {
    public void insertUpdate(DocumentEvent event) {
      onDocumentChanged(event);
    }

    public void removeUpdate(DocumentEvent event) {
      onDocumentChanged(event);
    }

    /**
     * Attribute-only changes trigger neither re-highlighting nor an error pass.
     */
    public void changedUpdate(DocumentEvent event) {
    }
  }

  private void onCompletionKey(KeyEvent event) {
    // Ctrl+Space is an explicit request, which permits inserting a single match directly.
    if (event.isControlDown() && event.getKeyCode() == KeyEvent.VK_SPACE) {
      showCompletions(true);
      event.consume();
    }
  }

  private void showCompletions(boolean explicit) {
    // Any open completion popup closes first, so at most one exists.
    hideCompletions();
    if (!editor.isEditable()) {
      return;
    }
    SyntaxDocument doc = (SyntaxDocument) editor.getDocument();
    String text = editor.getText();
    int offset = editor.getSelectionStart();
    int start = offset;
    NdCodeSyntaxCompletion[] completions;
    // Example: in "foo.ba" with the caret at 6, the prefix is "ba" and start is 4. The support is
    // asked for completions at 4, not at the caret.
    String prefix = getIdentifierPrefix(text, offset);
    if (prefix != null) {
      start -= prefix.length();
    }
    // Treat any failure of the syntax support as no completions.
    try {
      completions = getSyntaxSupport().getSyntaxCompletions(text, start);
      if (completions == null || completions.length == 0) {
        return;
      }
    } catch (Exception e) {
      return;
    }
    // The popup receives the unfiltered list and filters its items itself.
    NdCodeSyntaxCompletion[] allCompletions = completions;
    // Example: prefix "ba" keeps "bar" and "Base", because the match ignores case. If nothing is
    // left, neither branch below runs and no popup opens.
    if (completions != null && prefix != null) {
      completions = filterCompletions(completions, prefix);
    }
    boolean autoComplete = isOptionEnabled("codeCompletion.autoComplete");
    // Only an explicit request with auto-complete on and exactly one match replaces the prefix
    // directly, without a popup.
    if (autoComplete && explicit && completions.length == 1) {
      // Auto-complete if only one item.
      text = completions[0].getText();
      if (prefix != null) {
        try {
          doc.remove(start, prefix.length());
        } catch (BadLocationException e) {
          return;
        }
      }
      doc.insertText(start, text);
    } else if (completions.length >= 1) {
      // Extends the typed prefix with the characters all matches share. Example: prefix "ge" with
      // "getName" and "getNumber" inserts "tN" at the caret, then stops at 'a' against 'u'. A
      // character also counts only if every other match's label has it at that index.
      if (prefix != null && completions.length > 0 && autoComplete) {
        int completionsLength = completions[0].getText().length();
        for (int i = prefix.length(); i < completionsLength; i++) {
          char ch = completions[0].getText().charAt(i);
          boolean same = true;
          for (int j = 1; j < completions.length; j++) {
            String text2 = completions[j].getText();
            if (i < text2.length() && text2.charAt(i) == ch) {
              String label2 = completions[j].getLabel();
              if (i >= label2.length() || label2.charAt(i) != ch) {
                same = false;
                break;
              }
            } else {
              same = false;
              break;
            }
          }
          if (!same) {
            break;
          }
          doc.insertText(editor.getCaretPosition(), "" + ch);
        }
      }
      // The popup gets the unfiltered list and the start offset. Its filterItems rebuilds the
      // filter from start up to the caret, so any characters just inserted are included.
      completionPopup = new CompletionMenu(start, allCompletions);
      try {
        Rectangle r = editor.modelToView(start);
        Point p = r.getLocation();
        // Places the popup below the line that holds the start offset, shifted 30 pixels left.
        p.x -= 30;
        p.y += r.height;
        new PopupMenuShower().showPopup(completionPopup, editor, p);
      } catch (BadLocationException e) {
        hideCompletions();
      }
    }
  }

  private String getIdentifierPrefix(String text, int offset) {
    int start = offset;
    // Scans left over Java identifier characters. It returns null when the character before the
    // offset is not one, or when the offset is 0.
    for (int i = offset - 1; i >= 0; i--) {
      char ch = text.charAt(i);
      if (Character.isJavaIdentifierPart(ch)) {
        start = i;
      } else {
        break;
      }
    }
    if (start < offset) {
      return text.substring(start, offset);
    }
    return null;
  }

  private NdCodeSyntaxCompletion[] filterCompletions(NdCodeSyntaxCompletion[] completions, String filter) {
    Vector filtered = new Vector();
    for (int i = 0; i < completions.length; i++) {
      NdCodeSyntaxCompletion completion = completions[i];
      String text = completion.getText();
      // A case-insensitive match against the start of the text. Here the filter is never empty,
      // because prefixes have at least one character.
      if (text.regionMatches(true, 0, filter, 0, filter.length())) {
        filtered.addElement(completion);
      }
    }
    completions = new NdCodeSyntaxCompletion[filtered.size()];
    filtered.copyInto(completions);
    return completions;
  }

  private void hideCompletions() {
    if (completionPopup != null) {
      // CompletionMenu.hidePopup also sets completionPopup to null.
      completionPopup.hidePopup();
    }
  }

  private void hideHints() {
    if (hintMenu != null) {
      hintMenu.hidePopup();
    }
  }

  /**
   * A menu that displays completion items.
   */
  private class CompletionPopup extends JPopupMenu {
    /**
     * Rows live in this one-column panel, not in the menu. The count and get overrides below route
     * to it, so every index refers to panel rows.
     */
    private JPanel menuPanel = new JPanel();

    private int visibleRows;

    private JScrollPane scrollPane;

    /**
     * show places the scroll pane in this window instead of displaying the menu itself. The window
     * is null while the popup is hidden.
     */
    private JWindow window;

    /**
     * Gives single selection. The selected row is the one Enter picks and the arrow keys move
     * from.
     */
    private ButtonGroup buttonGroup;

    /**
     * Attached to the invoker while shown, so keystrokes typed in the editor steer the popup
     * without taking focus.
     */
    private KeyListener keyHandler;

    private int startOffset;

    /**
     * Create an empty popup whose items are held in a scrollable panel.
     */
    CompletionPopup() {
      menuPanel.setLayout(new GridLayout(0, 1));
      menuPanel.setBackground(UIManager.getColor("MenuItem.background"));
      menuPanel.setBorder(null);
      this.scrollPane = new CornerScrollPane(menuPanel);
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      buttonGroup = new ButtonGroup();
    }

    /**
     * Define a key listener that is automatically removed when the popup is hidden.
     * 
     * @param handler
     *          an instance of the <code>KeyListener</code> interface.
     */
    public void setKeyHandler(KeyListener handler) {
      this.keyHandler = handler;
    }

    /**
     * Disposing the window and removing the key handler stops the editor's keys from reaching a
     * closed popup. Subclasses also clear their handler's field.
     */
    protected void hidePopup() {
      if (window != null) {
        window.dispose();
        window = null;
      }
      Component invoker = getInvoker();
      if (invoker != null && keyHandler != null) {
        invoker.removeKeyListener(keyHandler);
      }
    }

    public int getComponentCount() {
      return menuPanel.getComponentCount();
    }

    public Component getComponent(int n) {
      return menuPanel.getComponent(n);
    }

    public Component[] getComponents() {
      return menuPanel.getComponents();
    }

    public JMenuItem add(JMenuItem menuItem) {
      menuPanel.add(menuItem);
      buttonGroup.add(menuItem);
      return menuItem;
    }

    public void removeItem(JMenuItem menuItem) {
      menuPanel.remove(menuItem);
      buttonGroup.remove(menuItem);
    }

    public void removeAll() {
      menuPanel.removeAll();
      // ButtonGroup has no clear method, so buttons are removed one at a time by taking the first
      // element each round.
      while (buttonGroup.getButtonCount() > 0) {
        Enumeration it = buttonGroup.getElements();
        JMenuItem item = (JMenuItem) it.nextElement();
        buttonGroup.remove(item);
      }
    }

    /**
     * Return the appropriate amount of space to show the popup.
     */
    public Dimension getPreferredSize() {
      // Example: a panel of 300 by 480 with 20-pixel rows, a 15-pixel scrollbar and 2-pixel
      // insets. The height is over 200, so the width becomes 315 and the height 200, giving 10
      // rows. With insets the result is 319 by 204. Row height is taken from the first row, so at
      // least one row is needed.
      Dimension size = menuPanel.getPreferredSize();
      if (size.height > POPUP_MAX_HEIGHT) {
        size.width += scrollPane.getVerticalScrollBar().getPreferredSize().width;
        size.height = POPUP_MAX_HEIGHT;
      }
      if (size.width > POPUP_MAX_WIDTH) {
        size.width = POPUP_MAX_WIDTH;
        size.height += scrollPane.getHorizontalScrollBar().getPreferredSize().height;
      }
      int rowHeight = getComponent(0).getPreferredSize().height;
      visibleRows = size.height / rowHeight;
      size.height = visibleRows * rowHeight;
      Insets insets = scrollPane.getInsets();
      size.width += insets.left + insets.right;
      size.height += insets.top + insets.bottom;
      return size;
    }

    /**
     * The JWindow(Window) constructor is used through the reflector so the window is owned by the
     * frame or dialog. If that fails, a JWindow owned by the frame is made instead. x and y are
     * relative to the invoker and are converted to screen coordinates.
     */
    public void show(Component invoker, int x, int y) {
      setInvoker(invoker);
      Window owner = NdUtil.getFrameOrDialog(invoker);
      try {
        if (constructorReflector == null) {
          Class c = Class.forName("javax.swing.JWindow");
          Class types[] = { Window.class };
          constructorReflector = NdDotNETLib.getJavaReflectionSupport().getConstructorReflector(c, types);
        }
        Object params[] = { owner };
        window = (JWindow) constructorReflector.newInstance(params);
      } catch (Exception ex) {
        window = new JWindow(NdUtil.getFrame(invoker));
      }
      window.getContentPane().add(this.scrollPane);
      this.window.getRootPane().setPreferredSize(getPreferredSize());
      this.window.pack();
      Point screenLoc = invoker.getLocationOnScreen();
      window.setLocation(screenLoc.x + x, screenLoc.y + y);
      if (keyHandler != null) {
        invoker.addKeyListener(keyHandler);
      }
      this.window.show();
    }

    /**
     * Return the number of completion items that may be visible without scrolling.
     * 
     * @return an integer value.
     */
    public int getVisibleRows() {
      return visibleRows;
    }

    /**
     * Resize the window to reflect a change in size due to added/removed items. If there are no items, hide the menu.
     */
    protected void updateSize() {
      // Runs only while shown. When filtering leaves no rows, the popup closes instead of
      // shrinking.
      if (window != null) {
        if (this.getComponentCount() > 0) {
          window.getRootPane().setPreferredSize(getPreferredSize());
          window.pack();
        } else {
          hidePopup();
        }
      }
    }

    /**
     * Move the selection up or down a specified number of items.
     * 
     * @param index
     *          the new index in the range 0 to <code>getComponentCount()-1</code>.
     */
    protected void selectIndex(int index) {
      // Clamps the index. With 12 rows, 15 becomes 11 and -3 becomes 0. The old row is disarmed,
      // and the new one is selected, armed and scrolled into view in the scroll pane.
      if (index < 0) {
        index = 0;
      }
      if (index >= this.getComponentCount()) {
        index = getComponentCount() - 1;
      }
      // Deselect current selection
      int current = getSelectedIndex();
      if (current >= 0) {
        ((JMenuItem) getComponent(current)).getModel().setArmed(false);
      }
      // Select and scroll into view.
      JMenuItem item = (JMenuItem) getComponent(index);
      buttonGroup.setSelected(item.getModel(), true);
      item.getModel().setArmed(true);
      item.scrollRectToVisible(new Rectangle(0, 0, item.getWidth(), item.getHeight()));
    }

    /**
     * Return the index of the selected component or -1 if selection is turned off.
     * 
     * @return an integer in the range 0 to <code>getComponentCount()-1</code> or -1.
     */
    protected int getSelectedIndex() {
      // Finds the panel row whose model is the group's selection. The result is -1 until the
      // keyboard first selects a row.
      ButtonModel model = buttonGroup.getSelection();
      Component components[] = menuPanel.getComponents();
      for (int i = 0; i < components.length; i++) {
        Component component = components[i];
        if (component instanceof JMenuItem && ((JMenuItem) component).getModel() == model) {
          return i;
        }
      }
      return -1;
    }

    /**
     * Define the offset in the document where the popup's items begin.
     * 
     * @param offset
     *          a character offset in the document.
     */
    public void setStartOffset(int offset) {
      this.startOffset = offset;
    }

    /**
     * Return the character offset in the document set with <code>setStartOffset</code>.
     * 
     * @return an integer offset.
     */
    public int getStartOffset() {
      return startOffset;
    }
  }

  private class CompletionMenu extends CompletionPopup {
    private CompletionItem[] items;

    /**
     * Each completion becomes one row, with bold text for type "keyword". All rows share one
     * selection listener. filterItems then keeps only rows that match the text between start and
     * the caret.
     */
    CompletionMenu(int start, NdCodeSyntaxCompletion[] completions) {
      super();
      setStartOffset(start);
      setKeyHandler(new CompletionKeyHandler());
      CompletionSelectionListener selectionListener = new CompletionSelectionListener();
      Font plainFont = NdUtil.getDefaultFont();
      Font boldFont = NdUtil.getBoldFont(plainFont);
      items = new CompletionItem[completions.length];
      for (int i = 0; i < completions.length; i++) {
        NdCodeSyntaxCompletion completion = completions[i];
        CompletionItem item = new CompletionItem(completion);
        String type = completion.getType();
        MenuItemStyler.installMenuItemUI(item);
        item.setMargin(new Insets(0, 0, 0, 0));
        Font font = plainFont;
        if (type != null && type.equals("keyword")) {
          font = boldFont;
        }
        item.setFont(font);
        item.addActionListener(selectionListener);
        items[i] = item;
        add(item);
      }
      filterItems();
    }

    protected void hidePopup() {
      super.hidePopup();
      // Clearing the handler's field allows a trigger to open a new completion popup.
      completionPopup = null;
    }

    private void filterItems() {
      JTextComponent edit = getTextComponent();
      // Example: start 4 with the caret at 7 in "foo.bar" gives "bar". The caret must not be
      // before the start offset, which the key handler checks before calling.
      String filter = edit.getText().substring(getStartOffset(), edit.getSelectionStart());
      removeAll();
      for (int i = 0; i < items.length; i++) {
        CompletionItem item = items[i];
        String text = item.getCompletion().getText();
        if (text.regionMatches(true, 0, filter, 0, filter.length())) {
          add(item);
        }
      }
      // Hides the popup when no row matches.
      updateSize();
    }

    public void onEvent(ActionEvent event) {
      hidePopup();
    }

    private class CompletionSelectionListener implements ActionListener {
      public void actionPerformed(ActionEvent event) {
        NdCodeSyntaxCompletion completion = ((CompletionItem) event.getSource()).getCompletion();
        String text = completion.getText();
        int start = getStartOffset();
        // Replaces the range from the start offset to the selection end, so a selection made after
        // start is overwritten. A BadLocationException on the remove-and-insert path leaves the
        // text unchanged silently.
        int end = editor.getSelectionEnd();
        if (editor instanceof JTextArea) {
          ((JTextArea) editor).replaceRange(text, start, end);
        } else {
          Document doc = editor.getDocument();
          try {
            doc.remove(start, end - start);
            doc.insertString(start, text, null);
          } catch (BadLocationException ex) {
          }
        }
        hideCompletions();
        NdCodeSyntaxElement element = findInsertedElement(completion);
        if (element != null) {
          // The inserted text begins at the caret minus its length. Element offsets are relative
          // to that text. Example: "foo(arg)" inserted at 40, with "arg" at 4..7, selects 44..47.
          int offset = editor.getCaretPosition() - text.length();
          editor.select(offset + element.getStartOffset(), offset + element.getEndOffset());
        }
      }

      // If the item inserts user code, select the identifier for modifying.
      private NdCodeSyntaxElement findInsertedElement(NdCodeSyntaxCompletion completion) {
        String kind = completion.getType();
        // Only these completion types are searched. The loop starts at index 1, so the first
        // syntax element is never chosen, only a later identifier or type.
        if (kind.equals("body") || kind.equals("method") || kind.equals("keyword") || kind.equals("staticMethod")
            || kind.equals("function")) {
          String text = completion.getText();
          NdCodeSyntaxElement[] elements = getSyntaxSupport().getSyntaxElements(text);
          for (int i = 1; i < elements.length; i++) {
            NdCodeSyntaxElement element = elements[i];
            String category = element.getCategory();
            if (category.equals("identifier") || category.equals("type")) {
              return element;
            }
          }
        }
        return null;
      }
    }

    private class CompletionKeyHandler extends KeyAdapter {
      /**
       * Consumed keys never reach the editor. Unconsumed ones, such as Left and Right, still move
       * the caret.
       */
      public void keyPressed(KeyEvent event) {
        switch (event.getKeyCode()) {
          case KeyEvent.VK_ESCAPE:
            hideCompletions();
            event.consume();
            break;
          case KeyEvent.VK_ENTER:
            int selected = getSelectedIndex();
            int components = getComponentCount();
            // With no rows, Enter passes through to the editor.
            if (components == 0) {
              return;
            }
            // A lone row is chosen even when it is not selected. With several rows and none
            // selected, the popup closes and Enter still reaches the editor.
            if (components == 1) {
              selected = 0;
            }
            if (selected >= 0) {
              // Closes the menu and implements selection.
              ((JMenuItem) getComponent(selected)).doClick();
              event.consume();
            } else {
              hideCompletions();
            }
            break;
          case KeyEvent.VK_UP:
            // From no selection (-1), Up clamps to the first row.
            selected = getSelectedIndex();
            selectIndex(selected - 1);
            event.consume();
            break;
          case KeyEvent.VK_DOWN:
            selected = getSelectedIndex();
            selectIndex(selected + 1);
            event.consume();
            break;
          case KeyEvent.VK_RIGHT:
          case KeyEvent.VK_LEFT:
            hideCompletions();
            break;
          case KeyEvent.VK_PAGE_UP:
            selected = getSelectedIndex();
            // Pages by the row count that fits, as computed in getPreferredSize.
            selectIndex(selected - getVisibleRows());
            event.consume();
            break;
          case KeyEvent.VK_PAGE_DOWN:
            selected = getSelectedIndex();
            selectIndex(selected + getVisibleRows());
            event.consume();
            break;
          case KeyEvent.VK_HOME:
            selectIndex(0);
            event.consume();
            break;
          case KeyEvent.VK_END:
            selectIndex(getComponentCount() - 1);
            event.consume();
            break;
          default:
            // Filtering waits until the editor has applied the key, so the new character or
            // deletion is included. If the caret then sits before the start offset, the popup
            // closes.
            if (event.getKeyCode() == KeyEvent.VK_DELETE || Character.isJavaIdentifierPart(event.getKeyChar())) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  if (getStartOffset() <= getTextComponent().getCaretPosition()) {
                    filterItems();
                  } else {
                    hideCompletions();
                  }
                }
              });
              break;
            }
            break;
        }
      }
    }
  }

  private class CompletionItem extends JMenuItem {
    private NdCodeSyntaxCompletion completion;

    CompletionItem(NdCodeSyntaxCompletion completion) {
      this.completion = completion;
      // Popup colours come from the options' properties, with null as the default.
      NdDevEnvironmentProperties properties = options.getProperties();
      setBackground(properties.getColorProperty("codeCompletion.popupBgColor", null));
      setForeground(properties.getColorProperty("codeCompletion.popupTextColor", null));
      String type = completion.getType();
      // Picks the icon by capitalized type. For example "method" gives "Method", while "keyword"
      // maps to "Blank".
      String id = Character.toUpperCase(type.charAt(0)) + type.substring(1);
      if (id.equals("Keyword")) {
        id = "Blank";
      }
      Image image = NdDevImage.getImage(id);
      this.setIcon(image != null ? new ImageIcon(image) : null);
      String label = completion.getLabel();
      String annotation = completion.getAnnotation();
      if (annotation != null) {
        // The annotation follows the label after a localized colon.
        label += NdLocalizedConstants.getColon() + annotation;
      }
      if (!NdSystemProperties.isHideLocalizedOperatorsInSyntaxCompletions()) {
        String synonym = completion.getLocalizedText();
        if (synonym != null && synonym.trim().length() > 0) {
          // A localized synonym is shown in grey italics through HTML. This is skipped when the
          // system property hides it, when the synonym equals the label ignoring case, or when it
          // ends with "(ignoring case)".
          if (!synonym.equalsIgnoreCase(completion.getLabel()) && !synonym.endsWith("(ignoring case)")) {
            label = "<html>" + label + "<font color=#808080><i> - " + synonym + "</i></font></html>";
          }
        }
      }
      setText(label);
    }

    public NdCodeSyntaxCompletion getCompletion() {
      return completion;
    }

    public void setFont(Font font) {
      super.setFont(font);
    }
  }

  private class HintMenu extends CompletionPopup {
    HintMenu() {
      super();
      // Hint rows are not selectable by keys. Their key handler only closes the popup or refreshes
      // it.
      this.setBorder(null);
      setKeyHandler(new HintKeyHandler());
    }

    protected void hidePopup() {
      super.hidePopup();
      // Clearing the handler's field allows a trigger to open a new hint popup.
      hintMenu = null;
    }

    public void setHints(NdCodeSyntaxHint[] hints) {
      removeAll();
      for (int i = 0; i < hints.length; i++) {
        NdCodeSyntaxHint hint = hints[i];
        JMenuItem item = new JMenuItem(hint.getText());
        MenuItemStyler.installMenuItemUI(item);
        // Negative margins pull the text into the space kept for icons and the menu's trailing
        // gap.
        item.setMargin(new Insets(0, -28, 0, -8));
        // Rows use the editor's font and background, so hints read like code.
        item.setFont(editor.getFont());
        item.setBackground(editor.getBackground());
        // Hint items never show as armed.
        item.setModel(new DefaultButtonModel() {
          public boolean isArmed() {
            return false;
          }
        });
        add(item);
      }
    }

    private class HintKeyHandler extends KeyAdapter {
      public void keyPressed(KeyEvent event) {
        switch (event.getKeyCode()) {
          case KeyEvent.VK_ESCAPE:
            hideHints();
            event.consume();
            break;
          case KeyEvent.VK_UP:
          // Vertical navigation closes the hints but is not consumed, so the caret still moves.
          case KeyEvent.VK_DOWN:
          case KeyEvent.VK_PAGE_UP:
          case KeyEvent.VK_PAGE_DOWN:
            hideHints();
            break;
          case KeyEvent.VK_RIGHT:
          case KeyEvent.VK_LEFT:
          case KeyEvent.VK_DELETE:
            // After the editor applies the key, a caret that lands before the hint's start closes
            // the popup. If a trigger character lies between the old and new caret positions, the
            // hints are recomputed.
            final int prevCaretPosition = getTextComponent().getCaretPosition();
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                int pos = getTextComponent().getCaretPosition();
                if (getStartOffset() > pos) {
                  hideHints();
                  return;
                }
                if (hasTriggerBetween(prevCaretPosition, pos)) {
                  refreshHints();
                }
              }
            });
            break;
          default:
            // Typing the first character of any trigger recomputes the hints once the character is
            // in the text.
            if (isTriggerChar(event.getKeyChar())) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  refreshHints();
                }
              });
            }
        }
      }
    }

    private boolean hasTriggerBetween(int n1, int n2) {
      // Both ends are inclusive and bounded by the text length. A move from 10 to 11 checks
      // characters 10 and 11.
      int start = Math.min(n1, n2);
      int end = Math.max(n1, n2);
      String text = getTextComponent().getText();
      for (int i = start; i <= end && i < text.length(); i++) {
        char ch = text.charAt(i);
        if (isTriggerChar(ch)) {
          return true;
        }
      }
      return false;
    }

    private boolean isTriggerChar(char ch) {
      // Only the first character of each trigger is compared. Triggers are non-null here, because
      // hints open only when hint triggers exist.
      for (int i = 0; i < syntaxHintTriggers.length; i++) {
        String trigger = syntaxHintTriggers[i];
        if (trigger.charAt(0) == ch) {
          return true;
        }
      }
      return false;
    }

    private void refreshHints() {
      String text = editor.getText();
      int offset = editor.getSelectionStart();
      // Hints are computed for the selection start, so a popup already showing follows the caret
      // to new arguments.
      NdCodeSyntaxHint[] hints = syntaxSupport.getSyntaxHints(text, offset);
      if (hints != null && hints.length != 0) {
        setHints(hints);
        updateSize();
      } else {
        // An empty or null result closes the popup.
        hideHints();
      }
    }
  }

  private void showSyntaxHints() {
    String text = editor.getText();
    int offset = editor.getSelectionStart();
    // The text is not trimmed to the caret. The support receives the whole text and the offset.
    NdCodeSyntaxHint[] hints = syntaxSupport.getSyntaxHints(text, offset);
    if (hints == null || hints.length == 0) {
      return;
    }
    hintMenu = new HintMenu();
    // The caret offset becomes the start offset. Moving before it closes the popup.
    hintMenu.setStartOffset(offset);
    hintMenu.setHints(hints);
    try {
      // The popup is anchored to the first hint's start, 5 pixels left of it. Its bottom edge sits
      // 5 pixels above that line, using the preferred height before it is shown.
      offset = hints[0].getStartOffset();
      Rectangle r = editor.modelToView(offset);
      Point p = r.getLocation();
      p.x -= 5;
      p.y -= hintMenu.getPreferredSize().height + 5;
      new PopupMenuShower().showPopup(hintMenu, editor, p);
    } catch (BadLocationException e) {
    }
  }
}
