/*
 * Item listener for the highlight-style menu. It maps the chosen label to a style string, checks
 * that item, and sets the command's selected state. It then applies the style to the graph with a
 * HighlightHowAction.
 */
package com.quarilix.devtools.decgraph;

import com.fairisaac.ruleviz.demo.ui.menu.action.HighlightHowAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class NdDecGraphInstanceEditorView$HighlightCommand$2
  implements ItemListener
{
  final NdDecGraphInstanceEditorView.HighlightCommand this$1;
  
  NdDecGraphInstanceEditorView$HighlightCommand$2(NdDecGraphInstanceEditorView.HighlightCommand paramHighlightCommand)
  {
    this$1 = paramHighlightCommand;
  }
  
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    this$1.prepareHow();
    Object source = e.getItem();
    if (source != null)
    {
      HighlightHowAction action = new HighlightHowAction(this$1.editor.view.getGraph());
      if (source.equals(this$1.colorItem.getLabel()))
      {
        this$1.colorItem.setState(true);
        action.setPreference("Color");
        this$1.setSelected(true);
        this$1.editor.highlightHow = "Color";
      }
      else if (source.equals(this$1.fadeAwayItem.getLabel()))
      {
        this$1.fadeAwayItem.setState(true);
        action.setPreference("Fade Away");
        this$1.setSelected(true);
        this$1.editor.highlightHow = "Fade Away";
      }
      else if (source.equals(this$1.invisibleItem.getLabel()))
      {
        this$1.invisibleItem.setState(true);
        action.setPreference("Invisible");
        this$1.setSelected(true);
        this$1.editor.highlightHow = "Invisible";
      }
      else if (source.equals(this$1.noneItem.getLabel()))
      {
        // Choosing None unselects the command and leaves editor.highlightHow at its earlier value,
        // unlike the three other styles.
        this$1.noneItem.setState(true);
        action.setPreference("None");
        this$1.setSelected(false);
      }
      // finishChange runs after the menu state has been updated and before the action is
      // performed.
      this$1.finishChange();
      action.actionPerformed(null);
    }
  }
}
