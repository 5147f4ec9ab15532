/*
 * A Swing text-field UI for tag editing that routes every document element to a HighlightFieldView
 * and takes its editor kit from the constructor. It installs a caret that scrolls the field itself
 * by changing the field's horizontal visibility model, not the usual scrollRectToVisible path.
 */
package com.quarilix.devtools.text;

import java.awt.Rectangle;

import javax.swing.BoundedRangeModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.Caret;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public class TagTextFieldUI extends BasicTextFieldUI {

  private NdTextEditorKit editorKit;

  public TagTextFieldUI(NdTextEditorKit editorKit) {
    this.editorKit = editorKit;
  }

  public EditorKit getEditorKit(JTextComponent component) {
    return editorKit;
  }

  public View create(Element element) {
    return new HighlightFieldView(element, editorKit);
  }

  protected Caret createCaret() {
    return new ScrollingCaret();
  }

  /**
   * Looks up the look-and-feel key built from the property prefix plus ".caretBlinkRate"; a
   * missing or non-Integer value yields 0.
   */
  public int getCaretBlinkRate() {
    Object o = UIManager.get(getPropertyPrefix() + ".caretBlinkRate");
    if ((o != null) && (o instanceof Integer))
      return ((Integer) o).intValue();
    return 0;
  }

  private class ScrollingCaret extends TagCaret implements UIResource {
    public ScrollingCaret() {
    }

    /**
     * The scroll runs later on the event thread, so it uses the caret rectangle captured now.
     */
    protected void adjustVisibility(Rectangle rectangle) {
      if (isVisibilityAdjustEnabled()) {
        SwingUtilities.invokeLater(new ScrollToVisibleTask(
                (EditorTextField) getComponent(), rectangle));
      }
    }

    private class ScrollToVisibleTask implements Runnable {

      EditorTextField component;
      Rectangle bounds;

      ScrollToVisibleTask(EditorTextField component, Rectangle bounds) {
        this.component = component;
        this.bounds = bounds;
      }

      public void run() {
        BoundedRangeModel horizontalVisibility =
                component.getHorizontalVisibility();
        // With value 100 and extent 200, step is 50: bounds.x -10 gives target 90, so value
        // becomes 40; bounds.x 250 gives target 350, so value becomes 200.
        int target = bounds.x + horizontalVisibility.getValue();
        int step = horizontalVisibility.getExtent() / 4;
        if (target < horizontalVisibility.getValue()) {
          horizontalVisibility.setValue(target - step);
        } else
        if (target > horizontalVisibility.getValue() +
                horizontalVisibility.getExtent()) {
          horizontalVisibility.setValue(target - 3 * step);
        }
      }
    }
  }
}
