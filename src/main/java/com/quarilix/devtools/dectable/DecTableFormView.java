/*
 * Builds the Swing editors for HTML form elements in a dec table view, each bound to one value of
 * one table cell. The constructor decodes row, column and value index from the element's ID
 * attribute and wraps them in a CellModel, which reads displayed text and allowed options from the
 * NdDecTableViewModel and writes edits back through its dec table model. createComponent picks a
 * text field, password field or combo box by tag and input type, and returns null for every other
 * control. The editors hand Tab, Enter and arrow keys to the shared ValueListPane, and focus
 * listeners pass the active editor to that pane and uninstall a field when it loses focus.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.ui.BoundPasswordField;
import com.quarilix.devtools.ui.CoordinatesProvider;
import com.quarilix.devtools.ui.FieldBinding;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.KeyBindingHandler;
import com.quarilix.devtools.ui.ListComboBox;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.devtools.ui.NdLightTextField;
import com.quarilix.devtools.ui.ValueAccessor;
import com.quarilix.template.metaphor.MetaphorLabels;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.util.NdSystemProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Each view holds a single CellModel for its element, and every editor it creates shares that
 * model, the message sink and the navigator pane.
 */
public class DecTableFormView extends ComponentView {

  private MessageSink cellContext;
  private ValueListPane navigator;
  private CellModel cellModel;

  /**
   * The ID attribute must be present and carry row, column and index in the form MetaphorLabels
   * parses. When the table model is a FilteringTableModel, the cell model is built over its source
   * model, so the row and column from the ID are applied to the source model rather than to the
   * filtering wrapper.
   */
  public DecTableFormView(NdDecTableViewModel tableModel, MessageSink cellContext, ValueListPane navigator, Element elem) {
    super(elem);
    this.cellContext = cellContext;
    this.navigator = navigator;
    String value = elem.getAttributes().getAttribute(HTML.Attribute.ID).toString();
    int row = MetaphorLabels.parseRow(value);
    int col = MetaphorLabels.parseColumn(value);
    int index = MetaphorLabels.parseIndex(value);
    if (tableModel instanceof FilteringTableModel) {
        cellModel = new CellModel((NdDecTableViewModel)((FilteringTableModel) tableModel).getSourceModel(), row, col, index);
    } else {
        cellModel =  new CellModel(tableModel, row, col, index);
    }
  }

  /**
   * Lets the navigator move focus for Tab, then consumes the event so the field's own key handling
   * does not act on it as well.
   */
  private void handleTabKey(KeyEvent evt, KeyBindingHandler source) {
    navigator.handleTabKey(evt, source);
    evt.consume();
  }

  /**
   * Works like Tab handling but for vertical moves; up is true for Up and Shift+Enter and false
   * for Down and plain Enter.
   */
  private void handleArrowKey(KeyEvent evt, KeyBindingHandler source, boolean up) {
    navigator.handleArrowKey(evt, source, up);
    evt.consume();
  }

  /**
   * The navigator, not the Swing focus cycle, decides the neighbouring editor; callers treat a
   * null or a differently typed result as leaving this kind of editor.
   */
  private java.awt.Component getNextComponent(KeyBindingHandler source) {
    return navigator.getNextComponent(source);
  }

  private java.awt.Component getPreviousComponent(KeyBindingHandler source) {
    return navigator.getPreviousComponent(source);
  }

  /**
   * attr and data are not read; every select becomes the same non-editable combo box with a
   * one-pixel light gray border.
   */
  protected JComponent createSelectComponent(AttributeSet attr, Object data) {
    NavigableComboBox c = new NavigableComboBox(cellModel, cellContext);
    c.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
    return c;
  }

  /**
   * These controls have no cell editor, so createComponent ends with no component for them.
   */
  protected JComponent createTextAreaComponent(AttributeSet attr, Object data) {
    return null;
  }

  protected JComponent createSubmitComponent(AttributeSet attr, Object data) {
    return null;
  }

  protected JComponent createResetComponent(AttributeSet attr, Object data) {
    return null;
  }

  protected JComponent createImageComponent(AttributeSet attr, Object data) {
    return null;
  }

  protected JComponent createCheckboxComponent(AttributeSet attr, Object data) {
    return null;
  }

  protected JComponent createRadioComponent(AttributeSet attr, Object data) {
    return null;
  }

  /**
   * SIZE falls back to -1 when absent, which the fields treat as having no fixed column count. The
   * editable flag comes from the same ID the constructor decodes, and in the fields it only
   * decides the border.
   */
  protected JComponent createTextComponent(AttributeSet attr, Object data) {
    int size = HTML.getIntegerAttributeValue(attr, HTML.Attribute.SIZE, -1);
    boolean editable = MetaphorLabels.parseFlag(attr.getAttribute(HTML.Attribute.ID).toString());
    return new NavigableTextField(cellModel, cellContext, size, editable);
  }

  /**
   * Follows the same sizing and flag rules as text inputs, but the editor is the password-style
   * NavigableInputField.
   */
  protected JComponent createPasswordComponent(AttributeSet attr, Object data) {
    int size = HTML.getIntegerAttributeValue(attr, HTML.Attribute.SIZE, -1);
    boolean editable = MetaphorLabels.parseFlag(attr.getAttribute(HTML.Attribute.ID).toString());
    return new NavigableInputField(cellModel, cellContext, size, editable);
  }

  @Override
  protected Component createComponent() {

    // Dispatches on the element's tag and, for INPUT, on its TYPE attribute. For example, an INPUT
    // of TYPE "text" yields a NavigableTextField, a SELECT yields a NavigableComboBox, and a
    // checkbox or TEXTAREA yields null. data stays null for every factory call.
    AttributeSet attr = getElement().getAttributes();
    HTML.Tag controlType = (HTML.Tag) attr.getAttribute(StyleConstants.NameAttribute);
    JComponent c = null;
    Object data = null;
    if (controlType == HTML.Tag.INPUT) {
      String type = (String) attr.getAttribute(HTML.Attribute.TYPE);
      if (type.equals("submit")) {
        c = createSubmitComponent(attr, data);
      } else if (type.equals("reset")) {
        c = createResetComponent(attr, data);
      } else if (type.equals("image")) {
        c = createImageComponent(attr, data);
      } else if (type.equals("checkbox")) {
        c = createCheckboxComponent(attr, data);
      } else if (type.equals("radio")) {
        c = createRadioComponent(attr, data);
      } else if (type.equals("text")) {
        c = createTextComponent(attr, data);
      } else if (type.equals("password")) {
        c = createPasswordComponent(attr, data);
      }
    } else if (controlType == HTML.Tag.SELECT) {
      c = createSelectComponent(attr, data);
    } else if (controlType == HTML.Tag.TEXTAREA) {
      c = createTextAreaComponent(attr, data);
    }

    if (c != null) {
      // A Y alignment of 1.0 makes the view align the control by its bottom edge within the text
      // row.
      c.setAlignmentY(1.0f);
    }

    return c;
  }

  /**
   * Pairs a cell's coordinates with a value index.
   */
  private class IndexedCoordinates {

    IndexedCoordinates(NdDecTableCellCoordinates coords, int index) {
      this.coordinates = coords;
      this.index = index;
    }
    NdDecTableCellCoordinates coordinates;
    int index;
  }

  /**
   * Adapter that lets the generic editors read and write one indexed value of a table cell. index
   * selects both an entry of the cell's rendered values and one of its allowed-value arrays.
   * NO_INDEX (-1) marks a cell without an indexed value.
   */
  private class CellModel implements ValueAccessor, CoordinatesProvider {

    /**
     * coordinates is built once here and reused for every write. renderedValue is fixed at this
     * point. A null or too short value array gives the text NdStrings returns for
     * RenderingFormatError, NO_INDEX gives an empty string, and any other index gives
     * values[index]. For example, values {"a","b"} with index 1 give "b", and with index 2 give
     * the error text. With NO_INDEX and a null array the error text wins, because the null check
     * comes first.
     */
    CellModel(NdDecTableViewModel tableModel, int row, int column, int index) {
      this.tableModel = tableModel;
      this.row = row;
      this.column = column;
      this.index = index;
      this.coordinates = new NdDecTableCellCoordinates(row, column, 0);
      String[] values = tableModel.getCellRenderingInfo(row, column).getValues();
      if (values == null || values.length < index + 1) {
        renderedValue = NdStrings.get("RenderingFormatError");
      } else if (index == CellModel.NO_INDEX) {
        renderedValue = "";
      } else {
        renderedValue = values[index];
      }
    }

    /**
     * Returns the value read in the constructor; later changes to the model are not reread here.
     */
    @Override
    public String getValue(Object t) {
      return renderedValue;
    }

    /**
     * Unlike getValue, this rereads the rendering info on each call. It returns null when the
     * array is null, empty, or has no entry at index. NO_INDEX therefore yields an empty string
     * only when at least one value exists.
     */
    @Override
    public String getDescription(Object t) {
      String[] values = tableModel.getCellRenderingInfo(row, column).getValues();
      if (values == null || values.length == 0 || index > values.length - 1) {
        return null;
      } else if (index == CellModel.NO_INDEX) {
        return "";
      } else {
        return values[index];
      }
    }

    /**
     * Stores the text as given at the stored coordinates and index, then reports a change for the
     * same row and column to the view model; t is ignored.
     */
    @Override
    public void setValue(Object t, String text) {
      tableModel.getDecTableModel().setCellFieldValue(coordinates, index, text);
      tableModel.cellValueChanged(row, column);
    }

    /**
     * For a list cell that is not a selection, the first allowed-value array is used whatever the
     * index. A selection cell with NO_INDEX uses the last array, or an empty one if there are
     * none. Any other cell uses the array at index. With allowed values {{"x"},{"y","z"}}, a plain
     * list gives {"x"}, a selection with NO_INDEX gives {"y","z"}, and index 1 gives {"y","z"}.
     */
    @Override
    public String[] getOptions2(Object t) {
      NdRangeTableCellRenderingInfo rendInfo = tableModel.getCellRenderingInfo(row, column);
      if (rendInfo.isInstantiationList() && !rendInfo.isInstantiationSelection()) {
        return tableModel.getCellEditingInfo(row, column).getAllowedValues()[0];
      } else if (rendInfo.isInstantiationSelection() && index == CellModel.NO_INDEX) {
        String[][] all = tableModel.getCellEditingInfo(row, column).getAllowedValues();
        if (all.length == 0) {
          return new String[0];
        } else {
          return all[all.length - 1];
        }
      } else {
        return tableModel.getCellEditingInfo(row, column).getAllowedValues()[index];
      }
    }

    /**
     * The proposed text is not inspected; a value is accepted exactly when the cell's rendering
     * info carries no exception.
     */
    @Override
    public boolean acceptsValue(Object t, String text) {
      return tableModel.getCellRenderingInfo(row, column).getException() == null;
    }

    @Override
    public int getIndex() {
      return index;
    }

    @Override
    public NdDecTableCellCoordinates getCellCoordinates() {
      return coordinates;
    }
    private NdDecTableViewModel tableModel;
    private String renderedValue;
    private NdDecTableCellCoordinates coordinates;
    private int index;
    private int row;
    private int column;
    private static final int NO_INDEX = -1;
  }

  private class CellFieldBinding extends FieldBinding {

    public CellFieldBinding(KeyBindingHandler field, Object t, MessageSink context) {
      super(field, t, context);
    }
  }

  /**
   * Password-style cell editor whose sizing, border, key routing and focus moves are shared with
   * NavigableTextField.
   */
  class NavigableInputField extends BoundPasswordField {

    NavigableInputField(ValueAccessor cellModel, MessageSink cellContext, int size, boolean editable) {
      super(cellModel, null, cellContext);
      this.columnWidth = size;
      // Only a positive size sets a column count; otherwise getPreferredSize narrows the field to
      // 20 pixels.
      if (size > 0) {
        setColumns(size);
      }
      // Only editable cells get a visible border; read-only cells are drawn without one.
      if (editable) {
        setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
      } else {
        setBorder(null);
      }
      // Tracks whether a mouse button is held on the field, so the focus listener can tell whether
      // focus arrived by a click.
      this.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent t) {
          mousePressed = true;
        }
 
        @Override
        public void mouseReleased(MouseEvent t) {
          mousePressed = false;
        }
      });
      // On Java 14 and later, a focus gain counts as transient only while a mouse button is down.
      // On older versions it counts as transient whenever no key event is being processed. The
      // flag is passed to the navigator's setActiveEditor, and losing focus uninstalls the field.
      attachListener(new CellFocusLostListener(this, navigator) {

        @Override
        protected boolean isFocusTransient() {
          if (NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_14)) {
            return mousePressed;
          } else {
            return !keyInProgress;
          }
        }
      });
    }

    /**
     * With a SIZE, the maximum equals the preferred size, so layout cannot stretch the field past
     * its column count.
     */
    @Override
    public Dimension getMaximumSize() {
      if (columnWidth > 0) {
        return getPreferredSize();
      } else {
        return super.getMaximumSize();
      }
    }

    /**
     * Without a SIZE, the width is pinned to 20 pixels and the natural height is kept; a field
     * whose default preferred size is 150x18 reports 20x18.
     */
    @Override
    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      if (columnWidth > 0) {
        return d;
      } else {
        return new Dimension(20, d.height);
      }
    }

    @Override
    public Component getNextFocusableComponent() {
      return getNextComponent(this);
    }

    /**
     * Focus moves directly only to another NavigableInputField; any other neighbour, or none,
     * becomes a forward tab request to the navigator.
     */
    @Override
    public void transferFocus() {
      Component comp = getNextFocusableComponent();
      if (comp != null && comp instanceof NavigableInputField) {
        ((NavigableInputField) comp).requestFocus();
      } else {
        navigator.onTabRequested(false);
      }
    }

    /**
     * Mirrors transferFocus, using the previous editor and a backward tab request.
     */
    @Override
    public void transferFocusBackward() {
      Component comp = getPreviousComponent(this);
      if (comp != null && comp instanceof NavigableInputField) {
        ((NavigableInputField) comp).requestFocus();
      } else {
        navigator.onTabRequested(true);
      }
    }

    /**
     * Only KEY_PRESSED events are intercepted. Tab goes to tab handling, Enter or Down move down,
     * and Shift+Enter or Up move up. Everything else, including typed and released events, reaches
     * the normal field handling. keyInProgress brackets the whole call so revalidate and the focus
     * listener can see that a key is being handled.
     */
    @Override
    protected void processKeyEvent(KeyEvent evt) {
      keyInProgress = true;
      if ((evt.getKeyCode() == KeyEvent.VK_TAB || evt.getKeyChar() == '\t') && evt.getID() == KeyEvent.KEY_PRESSED) {
        DecTableFormView.this.handleTabKey(evt, this);
      } else if ((evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_DOWN) && evt.getID() == KeyEvent.KEY_PRESSED) {
        if (evt.isShiftDown() && evt.getKeyCode() == KeyEvent.VK_ENTER) {
          DecTableFormView.this.handleArrowKey(evt, this, true);
        } else {
          DecTableFormView.this.handleArrowKey(evt, this, false);
        }
      } else if (evt.getKeyCode() == KeyEvent.VK_UP && evt.getID() == KeyEvent.KEY_PRESSED) {
        DecTableFormView.this.handleArrowKey(evt, this, true);
      } else {
        super.processKeyEvent(evt);
      }
      keyInProgress = false;
    }

    /**
     * A revalidation requested while a key event is processed is dropped, so keystrokes do not
     * trigger a relayout of the document mid-event.
     */
    @Override
    public void revalidate() {
      if (keyInProgress) {
        return;
      }
      super.revalidate();
    }
    /**
     * Holds the SIZE value; zero or less means no fixed width.
     */
    private int columnWidth;
    private String hint;
    /**
     * True only while processKeyEvent runs.
     */
    boolean keyInProgress = false;
    boolean mousePressed = false;
  }

  /**
   * Plain-text counterpart of NavigableInputField, built on NdLightTextField, with the same
   * sizing, border, key and focus rules.
   */
  class NavigableTextField extends NdLightTextField {

    NavigableTextField(ValueAccessor cellModel, MessageSink cellContext, int size, boolean editable) {
      super(cellModel, null, cellContext);
      this.columnWidth = size;
      if (size > 0) {
        setColumns(size);
      }
      if (editable) {
        setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
      } else {
        setBorder(null);
      }
      this.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent t) {
          mousePressed = true;
        }
 
        @Override
        public void mouseReleased(MouseEvent t) {
          mousePressed = false;
        }
      });
      // Registered through registerListener, with the same Java-version rule for transient focus
      // as the password field.
      registerListener(new CellFocusLostListener(this, navigator) {

        @Override
        protected boolean isFocusTransient() {
          if (NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_14)) {
            return mousePressed;
          } else {
            return !keyInProgress;
          }
        }
      });
    }

    @Override
    public Dimension getMaximumSize() {
      if (columnWidth > 0) {
        return getPreferredSize();
      } else {
        return super.getMaximumSize();
      }
    }

    @Override
    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      if (columnWidth > 0) {
        return d;
      } else {
        return new Dimension(20, d.height);
      }
    }

    @Override
    public Component getNextFocusableComponent() {
      return getNextComponent(this);
    }

    /**
     * Direct moves go only to another NavigableTextField, so a tab from a text field into a
     * password field is passed to the navigator.
     */
    @Override
    public void transferFocus() {
      Component comp = getNextFocusableComponent();
      if (comp != null && comp instanceof NavigableTextField) {
        ((NavigableTextField) comp).requestFocus();
      } else {
        navigator.onTabRequested(false);
      }
    }

    @Override
    public void transferFocusBackward() {
      Component comp = getPreviousComponent(this);
      if (comp != null && comp instanceof NavigableTextField) {
        ((NavigableTextField) comp).requestFocus();
      } else {
        navigator.onTabRequested(true);
      }
    }

    /**
     * Intercepted keys are consumed by the navigation helpers, so the text field never inserts
     * them.
     */
    @Override
    protected void processKeyEvent(KeyEvent evt) {
      keyInProgress = true;
      if ((evt.getKeyCode() == KeyEvent.VK_TAB || evt.getKeyChar() == '\t') && evt.getID() == KeyEvent.KEY_PRESSED) {
        DecTableFormView.this.handleTabKey(evt, this);
      } else if ((evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_DOWN) && evt.getID() == KeyEvent.KEY_PRESSED) {
        if (evt.isShiftDown() && evt.getKeyCode() == KeyEvent.VK_ENTER) {
          DecTableFormView.this.handleArrowKey(evt, this, true);
        } else {
          DecTableFormView.this.handleArrowKey(evt, this, false);
        }
      } else if (evt.getKeyCode() == KeyEvent.VK_UP && evt.getID() == KeyEvent.KEY_PRESSED) {
        DecTableFormView.this.handleArrowKey(evt, this, true);
      } else {
        super.processKeyEvent(evt);
      }
      keyInProgress = false;
    }

    @Override
    public void revalidate() {
      if (keyInProgress) {
        return;
      }
      super.revalidate();
    }
    private int columnWidth;
    private String hint;
    boolean keyInProgress = false;
    boolean mousePressed = false;
  }

  /**
   * Non-editable combo box cell editor. One PopupFocusListener serves both as its field listener
   * and, through SizedComboBoxUI, as the popup menu listener. The listener is passed to the UI
   * before setUI installs it, because the popup is created during installation.
   */
  private class NavigableComboBox extends ListComboBox {

    NavigableComboBox(ValueAccessor cellModel, MessageSink cellContext) {
      super(cellModel, null, cellContext);
      setEditable(false);
      PopupFocusListener listener = new PopupFocusListener(this, navigator);
      addListener(listener);
      this.setUI(new SizedComboBoxUI(listener));
    }

    /**
     * Tab closes an open popup before the navigator moves on; arrows and Enter keep their usual
     * combo box behaviour.
     */
    @Override
    public void processKeyEvent(KeyEvent evt) {
      if ((evt.getKeyCode() == KeyEvent.VK_TAB || evt.getKeyChar() == '\t') && evt.getID() == KeyEvent.KEY_PRESSED) {
        hidePopup();
        DecTableFormView.this.handleTabKey(evt, this);

      } else {
        super.processKeyEvent(evt);
      }
    }
  }

  /**
   * Combo box UI that caps its minimum width at the enclosing ValueListPane and hooks a listener
   * onto the popup menu.
   */
  class SizedComboBoxUI extends BasicComboBoxUI {

    SizedComboBoxUI(PopupMenuListener popupListener) {
      super();
      this.popupListener = popupListener;
    }

    /**
     * Uses BasicComboBoxUI's cachedMinimumSize and isMinimumSizeDirty, and returns a copy so
     * callers cannot alter the cache. The cache fills only once a ValueListPane ancestor with a
     * nonzero size is found; before layout, or with no such ancestor, the display size is returned
     * uncached and recomputed next time. A display width of 300 inside a 200-wide pane gives 200,
     * and inside a 400-wide pane stays 300.
     */
    @Override
    public Dimension getMinimumSize(JComponent c) {
      if (!isMinimumSizeDirty) {
        return new Dimension(cachedMinimumSize);
      }
      Dimension size = null;

      Dimension returnSize = getDisplaySize();
      Container parent = c.getParent();

      if (parent != null) {
        // limit the width to the enclosing pane once it has been laid out
        while (parent != null) {
          size = parent.getSize();
          if (parent instanceof ValueListPane) {
            if (size.width == 0 || size.height == 0) {
              break;
            }
            if (size.width < returnSize.width) {
              returnSize.width = size.width;
            }
            cachedMinimumSize.setSize(returnSize.width, returnSize.height);
            isMinimumSizeDirty = false;
            break;
          }
          parent = parent.getParent();
        }
        return returnSize;
      } else {
        returnSize = super.getMinimumSize(c);
      }
      return returnSize;
    }

    /**
     * The cast relies on BasicComboBoxUI's default popup being a JPopupMenu; with a null listener
     * the popup is left as created.
     */
    @Override
    protected ComboPopup createPopup() {
      ComboPopup popup = super.createPopup();
      if (popupListener != null) {
        ((JPopupMenu) popup).addPopupMenuListener(popupListener);
      }
      return popup;
    }
    private final PopupMenuListener popupListener;
  }

  /**
   * Base listener: a focus gain passes the field and isFocusTransient() to
   * navigator.setActiveEditor, and a focus loss does nothing here. Subclasses change the flag,
   * react to the loss, or report when a popup closes.
   */
  private static class CellFocusListener implements FocusListener {

    CellFocusListener(KeyBindingHandler field, ValueListPane navigator) {
      this.field = field;
      this.navigator = navigator;
    }

    protected void notifyFocus(boolean b) {
      navigator.setActiveEditor(field, b);
    }

    /**
     * Only CellFocusLostListener calls this, on focus loss.
     */
    protected void clearField() {
      field.uninstall();
    }

    protected boolean isFocusTransient() {
      return false;
    }

    @Override
    public void focusGained(FocusEvent e) {
      notifyFocus(isFocusTransient());
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
    private KeyBindingHandler field;
    private ValueListPane navigator;
  }

  /**
   * Adds uninstalling the field on every focus loss; both text editors use it with their own
   * isFocusTransient.
   */
  static class CellFocusLostListener extends CellFocusListener {

    CellFocusLostListener(KeyBindingHandler field, ValueListPane navigator) {
      super(field, navigator);
    }

    @Override
    public void focusLost(FocusEvent e) {
      clearField();
    }
    private KeyBindingHandler lostField;
    private ValueListPane lostNavigator;
  }

  /**
   * Combo box listener that also reports to the navigator when the popup closes.
   */
  private static class PopupFocusListener extends CellFocusListener implements PopupMenuListener {

    PopupFocusListener(KeyBindingHandler field, ValueListPane navigator) {
      super(field, navigator);
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    /**
     * Passes false to setActiveEditor when the popup is about to close. handlingPopup drops a
     * nested close notification that arrives while the first is still running. Before Java 14 the
     * report is posted with invokeLater, so the flag is already cleared when it runs and guards
     * only the synchronous part. From Java 14 on, the report runs inline within the guard.
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      if (!handlingPopup) {
        try {
          handlingPopup = true;
          if (NdSystemProperties.isJavaVersionLessThan(NdSystemProperties.JAVA_VERSION_14)) {
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                notifyFocus(false);
              }
            });
           } else {
             notifyFocus(false);
           }
        } finally {
          handlingPopup = false;
        }
      }
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
    private KeyBindingHandler popupField;
    private ValueListPane popupNavigator;
    /**
     * True only while popupMenuWillBecomeInvisible runs; the finally block resets it even if the
     * report throws.
     */
    private boolean handlingPopup = false;
  }
}
