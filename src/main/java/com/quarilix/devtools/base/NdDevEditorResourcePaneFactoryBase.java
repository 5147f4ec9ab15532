package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevEditorMultiColumnResourceTable;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;

import java.awt.Component;

public abstract class NdDevEditorResourcePaneFactoryBase
{
   /**
    * A pane that wraps an editor resource table exposes it here, so findEditorResourceTable can
    * reach the table from a component nested inside the pane.
    */
   public interface NdIDefaultResourcePane extends NdDevEditorResourcePane
   {
      NdDevEditorResourceTable getEditorResourceTable();
   }

   public abstract NdDevEditorResourcePane createPane(NdDevResource resource);

   public abstract NdDevEditorResourcePane createPaneWithColumns(NdDevResource resource, NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] columnDescriptors);

   public abstract NdDevEditorResourcePane createTablePane(NdDevEditorMultiColumnResourceTable table, NdDevResource resource, int index, NdDevResourceField[] resourceFields);

   public abstract NdDevEditorResourcePane createTableFieldPane(NdDevEditorMultiColumnResourceTable table, NdDevResource resource, int index, NdDevResourceField resourceField);

   public abstract Object createPaneKey(NdDevResource resource);

   /**
    * Starts at the component's parent, not the component itself, and stops at the nearest match:
    * either a table or a default resource pane's table. Returns null when no ancestor matches; a
    * null component throws NullPointerException.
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
    * Sentinel key. A plain Object equals only itself, so it cannot collide with a key made by
    * createPaneKey.
    */
   public static final Object PLACEHOLDER_KEY = new Object();

}
