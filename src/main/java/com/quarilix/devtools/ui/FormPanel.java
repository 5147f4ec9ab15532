package com.quarilix.devtools.ui;

import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class for laying out labeled components in form-style alignment.
 *
 */

public class FormPanel extends JPanel
{
  /** list containing all components added with labels */
  Vector labeledComponents;

  public FormPanel()
  {
    super();
    setLayout(new NdBoxLayout(this,BoxLayout.Y_AXIS));

    // Holds only the labels added as aligned; makeLabelsSameWidth uses this list.
    labeledComponents = new Vector();
  }

  public void setSpacing(int s)
  {

  }

  /**
   * Add a row consisting of a label component (left side) and
   * a non-label component (right side).
   *
   * @param label The label component.
   * @param component The non-label component.
   */
  public void addLabelRow(JLabel label,Component component)
  {
    addRow(label,component,true);
  }

  /**
   * Add a row consisting of a component (left side) and
   * a second component (right side).
   *
   * @param label The first component.
   * @param component The second component.
   * @param aligned If true, then label will be added to labeledComponents.
   */
  public void addRow(JComponent label,Component component,boolean aligned)
  {
    addRowFull(label,component,aligned,false);
  }

  public void addTextRow(String text, Component component)
  {
    addRow(new JLabel(text), component, true);
  }

  public void addSingleComponent(Component component)
  {
    addRow(null, component, false);
  }


  /**
   * Create a row containing [label text][component].
   */

  public JLabel createLabeledRow(String label,Component comp,boolean addToaligned)
  {
    return createLabeledRowWithOptions(label,comp,addToaligned,false);
  }

  /**
   * Create a row containing [label text][component], or [component][label text]
   *  if the reversedOrder argument is true.
   */

  public JLabel createLabeledRowWithOptions(String label,Component comp,boolean addToAligned,boolean reversedOrder)
  {
    JLabel l = new JLabel(label);
    addRowFull(l,comp,addToAligned,reversedOrder);

    return l;
  }

  public void addRowFull(JComponent label, Component component,boolean aligned,boolean reversedOrder)
  {
    // The label may be null, as addSingleComponent passes.
    if (label != null)
    {
      // Any font already set on the label is replaced by the default font.
      label.setFont(NdUtil.getDefaultFont());
      if (aligned)
        labeledComponents.addElement(label);
    }

    JPanel panel = new JPanel();
    // 4-pixel horizontal gap between the label and the component.
    panel.setLayout(new BorderLayout(4,0));

    if (label != null)
    {
      // When reversed, the component keeps its preferred width on the left and the label takes the
      // remaining width.
      if (reversedOrder)
        panel.add(label,BorderLayout.CENTER);
      else
        panel.add(label,BorderLayout.WEST);
    }
    if (reversedOrder)
      panel.add(component,BorderLayout.WEST);
    else
      panel.add(component,BorderLayout.CENTER);
    // A 4-pixel strut under each row spaces the rows apart.
    panel.add(Box.createVerticalStrut(4),BorderLayout.SOUTH);

    add(panel);
  }

  /**
   * Make all aligned labels the same width.
   */
  public void makeLabelsSameWidth()
  {
    // Only labels added before this call are resized; call it after the last row.
    NdUtil.makeComponentsSameWidth(labeledComponents);
  }
}
