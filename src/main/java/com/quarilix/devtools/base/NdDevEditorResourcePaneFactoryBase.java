/*
 * An abstract factory for editor resource panes. Subclasses build single, multi-column, per-column
 * and per-field panes and a key for each resource's pane, and the concrete create methods are
 * other names that forward to those builders. findEditorResourceTable walks a component's AWT
 * parent chain to find the table that owns it. The walk stops at a table or at a default pane that
 * can name its table. ResourceColors exposes a few palette entries under the names the panes use.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevEditorMultiColumnResourceTable;
import com.quarilix.devtools.text.EditorColors;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;

import java.awt.Color;
import java.awt.Component;

public abstract class NdDevEditorResourcePaneFactoryBase
{
   /**
    * The colors of the resource panes: the shared palette, with the names the panes use for a
    * few of its entries.
    */
   public static class ResourceColors extends ColorPalette
   {
      /**
       * These constants take the values the palette entries hold when this class is initialised. A
       * later reassignment of the palette fields does not reach them.
       */
      public static final Color TEXT_BACKGROUND = textBackground;

      public static final Color RED_COLOR = redColor;

      public static final Color disabledText = EditorColors.disabledText;

      /**
       * The constructor is protected, so only this package and subclasses can create the palette.
       * Other code reads it through its static fields.
       */
      protected ResourceColors()
      {
      }
   }

   /**
    * A pane that can name its table, so the parent walk can stop at it instead of climbing
    * further.
    */
   public interface NdIDefaultResourcePane extends NdDevEditorResourcePane
   {
      NdDevEditorResourceTable getEditorResourceTable();
   }

   public abstract NdDevEditorResourcePane createPane(NdDevResource resource);

   public abstract NdDevEditorResourcePane createMultiColumnPane(NdDevResource resource, NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] columnDescriptors);

   /** The multi-column pane, under the name the multi-column table uses. */
   public NdDevEditorResourcePane createPane(NdDevResource resource, NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] columnDescriptors)
   {
      return createMultiColumnPane(resource, columnDescriptors);
   }

   public abstract NdDevEditorResourcePane createColumnPane(NdDevEditorMultiColumnResourceTable table, NdDevResource resource, int index, NdDevResourceField[] resourceFields);

   public NdDevEditorResourcePane createPaneForColumn(NdDevEditorMultiColumnResourceTable table, NdDevResource resource, int index, NdDevResourceField[] resourceFields)
   {
      return createColumnPane(table, resource, index, resourceFields);
   }

   public abstract NdDevEditorResourcePane createFieldPane(NdDevEditorMultiColumnResourceTable table, NdDevResource resource, int index, NdDevResourceField resourceField);

   public NdDevEditorResourcePane createPaneForField(NdDevEditorMultiColumnResourceTable table, NdDevResource resource, int index, NdDevResourceField resourceField)
   {
      return createFieldPane(table, resource, index, resourceField);
   }

   public abstract Object createPaneKey(NdDevResource resource);

   /**
    * The search starts at the component's parent, so a table passed in directly is not returned,
    * and component must not be null. The nearest ancestor that is either a table or a default pane
    * wins. A pane's getEditorResourceTable result is returned as it is, even if null. Null is also
    * returned when the top of the hierarchy is reached.
    */
   public static NdDevEditorResourceTable findEditorResourceTable(Component component)
   {
      for (Component parent = component.getParent(); parent != null; parent = parent.getParent()) {
         if (parent instanceof NdDevEditorResourceTable)
            return (NdDevEditorResourceTable)parent;
         else if (parent instanceof NdIDefaultResourcePane)
            return ((NdIDefaultResourcePane)parent).getEditorResourceTable();
      }
      return null;
   }

   /**
    * A shared sentinel compared by identity. As a bare Object it equals only itself.
    */
   public static final Object PLACEHOLDER_KEY = new Object();

}
