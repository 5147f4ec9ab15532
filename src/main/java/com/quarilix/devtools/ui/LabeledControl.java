package com.quarilix.devtools.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Combines a label with a nearby control. If the control is null, it is
 * simply a label and it is referred to as a "free label"
 */
public class LabeledControl
  extends JPanel {
  private JComponent control;
  private WrappedTextLabel label;
  private String text;
  private JPanel controlPanel;

  public LabeledControl(JCheckBox checkbox) {
    // The text moves to the wrapping label, so the control's own text is cleared.
    text = checkbox.getText();
    control = checkbox;
    checkbox.setText("");
    layoutControl(checkbox);
    applyFont(checkbox.getFont());
  }

  public LabeledControl(JRadioButton radioButton) {
    text = radioButton.getText();
    control = radioButton;
    radioButton.setText("");
    layoutControl(radioButton);
    applyFont(radioButton.getFont());
  }

  public LabeledControl(JLabel freeLabel) {
    text = freeLabel.getText();
    control = null;
    // No control: the label alone fills the panel.
    layoutControl(control);
    applyFont(freeLabel.getFont());
    // Gives a starting width; updateLayout does nothing while the width is 0.
    setSize(new Dimension(300, 22));
  }

  private void applyFont(Font font) {
    // label exists only once layoutControl has run, so this must come after it.
    label.setFont(font);
  }

  private void layoutControl(JComponent control) {
    controlPanel = new JPanel(new BorderLayout());
    controlPanel.setOpaque(false);
    if (this.control != null) {
      controlPanel.add(control, BorderLayout.NORTH);
    }

    label = new WrappedTextLabel(text);
    label.setOriginY(2);

    setOpaque(false);

    setLayout(new BorderLayout(0, 0));
    if (this.control != null) {
      add(controlPanel, BorderLayout.WEST);
    }
    add(label, BorderLayout.CENTER);
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        updateLayout();
      }
    });
  }

  final void updateLayout() {
    int w = getSize().width;
    int controlW = 0;
    if (control != null) {
      controlW = control.getSize().width;
    }
    if (w > 0) {
      // Calc the width we want the label
      int labelW = w - controlW;
      // Calc the natural width of the label
      FontMetrics labelFM = label.getFontMetrics(label.getFont());
      // Add a little extra space on the string, in case there is a proportional
      // font where it wouldn't otherwise fit
      int labelCW = labelFM.stringWidth(label.getText() + " ");
      // Panel 200 wide with a 20 wide control gives labelW 180. If the text plus one space
      // measures 250, the label wraps at 180 and the control moves to CENTER; otherwise one line
      // at natural width, control at NORTH.
      if (labelW < labelCW) {
        // Resize label, layout control in first free space to left
        label.setPreferredSize(new Dimension(labelW, label.calcWrappedHeight(labelW)));
        setMinimumSize(new Dimension(labelW, label.calcWrappedHeight(labelW)));
        if (control != null) {
          // Adding again moves the control to the new position in controlPanel.
          controlPanel.add(control, BorderLayout.CENTER);
        }
      }
      else {
        label.setPreferredSize(new Dimension(labelCW, label.getLineHeight()));
        setMinimumSize(new Dimension(labelCW, label.getLineHeight()));
        if (control != null) {
          controlPanel.add(control, BorderLayout.NORTH);
        }
      }
      label.repaint();
      controlPanel.revalidate();
      revalidate();
    }

  }

  public String getText() {
    return text;
  }

  public void setText(String s) {
    text = s;
    label.setText(s);
  }

}
