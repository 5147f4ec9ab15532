/*
 * Item listener for the highlight-target menu. It matches the changed item's label, checks that
 * menu item, and stores the matching preference string on the editor. It then applies that string
 * to the graph through a HighlightWhatAction.
 */
package com.quarilix.devtools.decgraph;

import com.fairisaac.ruleviz.demo.ui.menu.action.HighlightWhatAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class NdDecGraphInstanceEditorView$HighlightCommand$1
  implements ItemListener
{
  final NdDecGraphInstanceEditorView.HighlightCommand this$1;
  
  NdDecGraphInstanceEditorView$HighlightCommand$1(NdDecGraphInstanceEditorView.HighlightCommand paramHighlightCommand)
  {
    this$1 = paramHighlightCommand;
  }
  
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // prepareWhat runs before the null check, so it is called even for an event that carries no
    // item.
    this$1.prepareWhat();
    // The event item is compared with equals against each menu item's label text, in the order of
    // this chain, and the first match wins.
    Object source = e.getItem();
    if (source != null)
    {
      // A new action is built for each event, bound to the graph that the editor's view holds at
      // that moment.
      HighlightWhatAction action = new HighlightWhatAction(this$1.editor.view.getGraph());
      if (source.equals(this$1.selectionItem.getLabel()))
      {
        this$1.selectionItem.setState(true);
        action.setPreference("Selection");
        // highlightWhat gets the same string passed to setPreference; for example, choosing the
        // selection item stores "Selection" in both places.
        this$1.editor.highlightWhat = "Selection";
      }
      else if (source.equals(this$1.throughSelectionItem.getLabel()))
      {
        this$1.throughSelectionItem.setState(true);
        action.setPreference("ThroughSelection");
        this$1.editor.highlightWhat = "ThroughSelection";
      }
      else if (source.equals(this$1.belowSelectionItem.getLabel()))
      {
        this$1.belowSelectionItem.setState(true);
        action.setPreference("BelowSelection");
        this$1.editor.highlightWhat = "BelowSelection";
      }
      else if (source.equals(this$1.aboveSelectionItem.getLabel()))
      {
        this$1.aboveSelectionItem.setState(true);
        action.setPreference("AboveSelection");
        this$1.editor.highlightWhat = "AboveSelection";
      }
      else if (source.equals(this$1.parentsItem.getLabel()))
      {
        this$1.parentsItem.setState(true);
        action.setPreference("Parents");
        this$1.editor.highlightWhat = "Parents";
      }
      else if (source.equals(this$1.childrenItem.getLabel()))
      {
        this$1.childrenItem.setState(true);
        action.setPreference("Children");
        this$1.editor.highlightWhat = "Children";
      }
      else if (source.equals(this$1.siblingsItem.getLabel()))
      {
        this$1.siblingsItem.setState(true);
        action.setPreference("Siblings");
        this$1.editor.highlightWhat = "Siblings";
      }
      else if (source.equals(this$1.sameVariableItem.getLabel()))
      {
        this$1.sameVariableItem.setState(true);
        action.setPreference("SameVariable");
        this$1.editor.highlightWhat = "SameVariable";
      }
      else if (source.equals(this$1.executionFrequencyItem.getLabel()))
      {
        this$1.executionFrequencyItem.setState(true);
        action.setPreference("ExecutionFrequency");
        this$1.editor.highlightWhat = "ExecutionFrequency";
      }
      // The action runs once, with a null event, for every non-null item, even when no label
      // matched and no preference was set above.
      action.actionPerformed(null);
    }
  }
}
