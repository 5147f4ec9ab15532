/*
 * Options page for an ordered list of extension descriptor paths. getOptionsComponent builds the
 * panel and then loadExtensions fills the one-column table model from the "extensionsDescriptor"
 * array property. The buttons on the right dispatch through ButtonActionListener to
 * ExtensionsTable methods, which change the model and restore the selection.
 * onOptionsDialogValidated writes the model's paths back to the properties. The model keeps every
 * path with forward slashes, and directories end in a slash.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class NdDevExtensionsOptions extends NdDevOptions implements RuleOptionsPage
{
   /**
    * Created in buildOptionsPanel, so loadExtensions and saveExtensions work only after
    * getOptionsComponent has run.
    */
   private ExtensionsTable extensionsTable;
   private JScrollPane tableScrollPane;

   /**
    * Action codes given to ButtonActionListener. Its switch maps each code to a table method, and
    * any code it has no case for reaches the assertion in the default branch.
    */
   static final int ACTION_MOVE_UP = 0;
   static final int ACTION_MOVE_DOWN = 1;
   static final int ACTION_ADD = 2;
   static final int ACTION_REMOVE = 3;
   static final int ACTION_UNUSED = 4;

   /**
    * Move up, move down and remove start disabled. ExtensionsTable.valueChanged enables them once
    * a selection exists.
    */
   private JButton addButton;
   private JButton moveUpButton;
   private JButton moveDownButton;
   private JButton removeButton;
   private JButton spareButton;

   NdDevExtensionsOptions(NdAdvisorBuilderContext nd)
   {
      super(nd);
   }

   JPanel buildOptionsPanel()
   {
      JPanel p = new JPanel();
      p.setLayout(new BorderLayout(5, 0));

      JPanel root = new JPanel();
      root.setLayout(new BorderLayout(1, 0));
      JPanel tableHolder = new JPanel();
      tableHolder.setLayout(new BorderLayout(1, 0));

      // Starts with a null model, for which JTable installs a default one, and gets the real model
      // once the column exists. With auto-creation off, setModel keeps the hand-built column
      // instead of rebuilding the columns from the model.
      extensionsTable = new ExtensionsTable(null);
      extensionsTable.setAutoCreateColumnsFromModel(false);
      extensionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      // Column bound to model index 0 with an initial width of 40, then given a preferred width of
      // 100.
      TableColumn column = new TableColumn(0, 40);
      column.setHeaderValue(NdStrings.get("AdvisorBuilderExtensions"));
      column.setPreferredWidth(100);
      extensionsTable.addColumn(column);
      extensionsTable.getTableHeader().setReorderingAllowed(false);

      extensionsTable.setModel(new ExtensionsTableModel());

      tableScrollPane =
         new JScrollPane(extensionsTable);
      tableScrollPane.setVerticalScrollBarPolicy(
         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

      // Viewport sized to eleven rows. For example, a row height of 16 plus a margin of 1 gives
      // 17, so the viewport is 187 pixels tall and 200 wide.
      int y = extensionsTable.getRowHeight() + extensionsTable.getRowMargin();
      extensionsTable.setPreferredScrollableViewportSize(new Dimension(200, y * 11));

      tableHolder.add(tableScrollPane, BorderLayout.CENTER);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

      // All the buttons are SameWidthButton, so the vertical column lines up at the width of the
      // widest label.
      addButton = new SameWidthButton(NdStrings.get("ExtensionsAddButtonLabel"));
      addButton.addActionListener(new ButtonActionListener(ACTION_ADD));
      buttonPanel.add(addButton);
      buttonPanel.add(Box.createVerticalStrut(5));

      moveUpButton = new SameWidthButton(NdStrings.get("ExtensionsMoveUpButtonLabel"));
      moveUpButton.addActionListener(new ButtonActionListener(ACTION_MOVE_UP));
      moveUpButton.setEnabled(false);
      buttonPanel.add(moveUpButton);
      buttonPanel.add(Box.createVerticalStrut(5));

      moveDownButton = new SameWidthButton(NdStrings.get("ExtensionsMoveDownButtonLabel"));
      moveDownButton.addActionListener(new ButtonActionListener(ACTION_MOVE_DOWN));
      moveDownButton.setEnabled(false);
      buttonPanel.add(moveDownButton);
      buttonPanel.add(Box.createVerticalStrut(5));

      removeButton = new SameWidthButton(NdStrings.get("ExtensionsRemoveButtonLabel"));
      removeButton.addActionListener(new ButtonActionListener(ACTION_REMOVE));
      removeButton.setEnabled(false);
      buttonPanel.add(removeButton);

      root.add(tableHolder, BorderLayout.CENTER);

      JLabel label = new JLabel(NdStrings.get("ExtensionsOptionsWarning"));
      LabeledControl comp = new LabeledControl(label);

      p.setBorder(new EmptyBorder(5, 10, 5, 10));
      p.add(root, BorderLayout.CENTER);
      p.add(buttonPanel, BorderLayout.EAST);
      p.add(comp, BorderLayout.SOUTH);
     

      return p;
   }

   @Override
   public Component getOptionsComponent()
   {
      JPanel result = buildOptionsPanel();
      // The panel must be built first, because loading reads extensionsTable's model.
      loadExtensions();
      return result;
   }

   @Override
   public void setOptionsDialog(JDialog d)
   {
   }

   protected void loadExtensions()
   {
      ExtensionsTableModel model =
         (ExtensionsTableModel) extensionsTable.getModel();
      String[] paths =
         getBuilderContext().getProperties().getArrayProperty(
            "extensionsDescriptor");
      // A missing property becomes an empty array, so setPaths never receives null.
      if (paths == null)
         paths = new String[0];
      model.setPaths(paths);
      setValidated(true);
   }

   protected boolean saveExtensions(NdDevProperties props)
   {
      boolean result = true;
      // Hands over the model's own array. The method always returns true.
      props.setArrayProperty("extensionsDescriptor",
         ((ExtensionsTableModel) extensionsTable.getModel()).getPaths());
      return result;
   }

   @Override
   public boolean onOptionsDialogValidated()
   {
      return saveExtensions(getProperties2());
   }

   @Override
   public String getPresentationName()
   {
      return NdStrings.get("ExtensionsOptionsNode");
   }

   @Override
   public String getDescription()
   {
      return NdStrings.get("ExtensionsOptionsDesc");
   }

   @Override
   public String getHelpBaseName()
   {
      return "WorkspaceExtensionsOptions";
   }

   /**
    * Table that owns the selection handling and the button enabling for the list, and calls the
    * model for each edit.
    */
   private class ExtensionsTable extends JTable
   {
      private WorkspaceFileChooser fileChooser = null;

      ExtensionsTable(TableModel dm)
      {
         super(dm);
      }

      @Override
      public void valueChanged(ListSelectionEvent e)
      {
         super.valueChanged(e);

         // With no rows the method returns early, and the buttons keep their previous state.
         if (getRowCount() <= 0)
            return;
         // Disable move up or move down buttons as appropriate
         boolean isTopRowSelected = isRowSelected(0);
         boolean isBottomRowSelected = isRowSelected(getRowCount() - 1);
         int selectedRow = getSelectedRow();

         // For example, with three rows and row 0 selected: move up is disabled, move down is
         // enabled and remove is enabled.
         moveUpButton.setEnabled(!isTopRowSelected);
         moveDownButton.setEnabled(!isBottomRowSelected);
         removeButton.setEnabled(selectedRow > -1);
      }

      void moveSelectionUp()
      {
         // getSelectedRow gives -1 when nothing is selected, and moveUp rejects that because it
         // needs row > 0.
         int row = getSelectedRow();
         boolean moved =
            ((ExtensionsTableModel) getModel())
               .moveUp(row);
         // A full data change clears JTable's selection, so the moved row is selected again at its
         // new index. For example, row 2 moved up selects row 1.
         if (moved)
            setRowSelectionInterval(row - 1, row - 1);
      }

      void moveSelectionDown()
      {
         int row = getSelectedRow();
         boolean moved =
            ((ExtensionsTableModel) getModel()).moveDown(
               row);
         if (moved)
            setRowSelectionInterval(row + 1, row + 1);
      }

      /**
       * Created lazily and reused. The first dialog opens in the default directory kept in the
       * builder properties.
       */
      private WorkspaceFileChooser getFileChooser()
      {
         if (fileChooser == null)
         {
            fileChooser = new WorkspaceFileChooser();
            fileChooser.setCurrentDirectory(new File(fileChooser.getDefaultDirectory(
            getBuilderContext().getProperties())));
            fileChooser.setDialogTitle(NdStrings.get(
               "SelectExtensionsFile"));
         }
         return fileChooser;
      }

      void addExtensionFromChooser()
      {
         String result = null;
         WorkspaceFileChooser chooser = getFileChooser();
         int opt = chooser.showOpenDialog(getParent());
         if (opt == JFileChooser.APPROVE_OPTION)
         {
            File newFile = chooser.getSelectedFile();
            // Stores the chosen file's absolute path as the default directory for the next
            // chooser.
            chooser.setDefaultDirectory(newFile.getAbsolutePath(), getBuilderContext().getProperties());
            String newSelFile = chooser.getSelectedFile().getPath();
            // convert to forward slashes
            newSelFile = newSelFile.replace('\\', '/');
            if (newFile.isDirectory()
               && !newSelFile.endsWith("/"))
               newSelFile = newSelFile + '/';
            ExtensionsTableModel dm =
               (ExtensionsTableModel) getModel();
            // Returns false for a path already in the list. On success the new path is last, so
            // with three paths before the add, length 4 selects row 3.
            if (dm.addPath(newSelFile))
            {
               int row = dm.getPaths().length;
               setRowSelectionInterval(row - 1, row - 1);
            }
         }
      }

      void removeSelectedExtension()
      {
         int row = getSelectedRow();
         ExtensionsTableModel dm =
            (ExtensionsTableModel) getModel();
         // After a removal the same index stays selected if it is still valid, otherwise the last
         // row is. For example, removing row 2 of 3 selects row 1, and removing the only row
         // leaves no selection.
         if (dm.removePath(row))
         {
            int count = dm.getPaths().length;
            if (count > 0 && row < count)
               setRowSelectionInterval(row, row);
            else if (count > 0)
               setRowSelectionInterval(count - 1, count - 1);
         }
      }

      void setPaths(String[] paths)
      {
         ((ExtensionsTableModel) getModel()).
            setPaths(paths);
      }
   }

   /**
    * Holds the paths in an array. Add and remove replace the array, moves swap entries in place,
    * and every change fires a full data change.
    */
   private static class ExtensionsTableModel extends AbstractTableModel
   {

      private String[] paths;

      ExtensionsTableModel()
      {
         paths = new String[0];
      }

      @Override
      public int getColumnCount()
      {
         return 1;
      }

      @Override
      public int getRowCount()
      {
         return paths.length;
      }

      @Override
      public Object getValueAt(int row, int col)
      {
         Object result = null;
         // Any other column, or a row out of range, yields null.
         if (col == 0 && row >= 0 && row < paths.length)
            result = paths[row];
         return result;
      }

      /**
       * Checks the file system, so a path that does not exist is treated as a file and gets no
       * trailing slash.
       */
      private String normalizePath(String path)
      {
         String result = path.replace('\\', '/');
         if (new File(result).isDirectory() && !result.endsWith("/"))
            result = result + "/";
         return result;
      }

      public String[] getPaths()
      {
         return paths;
      }

      public void setPaths(String[] newPaths)
      {
         // Copies the caller's array before normalizing, so the caller's entries are not changed.
         paths = new String[newPaths.length];
         System.arraycopy(newPaths, 0, paths, 0, newPaths.length);
         for (int i = 0; i < paths.length; i++)
            paths[i] = normalizePath(paths[i]);
         fireTableDataChanged();
      }

      boolean moveUp(int row)
      {
         boolean result = false;
         // Rejects row 0 and -1, which have no row above them.
         if (row > 0 && row < paths.length)
         {
            String bottomPath = paths[row];
            String topPath = paths[row - 1];
            paths[row - 1] = bottomPath;
            paths[row] = topPath;
            result = true;
            fireTableDataChanged();
         }
         return result;
      }

      boolean moveDown(int row)
      {
         boolean result = false;
         // Rejects the last row. For example, with length 3, row 2 fails because 2 < 2 is false.
         if (row >= 0 && row < paths.length - 1)
         {
            String topPath = paths[row];
            String bottomPath = paths[row + 1];
            paths[row + 1] = topPath;
            paths[row] = bottomPath;
            result = true;
            fireTableDataChanged();
         }
         return result;
      }

      boolean addPath(String path)
      {
         boolean result = true;
         path = normalizePath(path);
         // Duplicates are found by exact, case-sensitive equals on the normalized form.
         for (int i = 0; i < this.paths.length; i++)
         {
            if (paths[i].equals(path))
            {
               result = false;
               break;
            }
         }
         if (result)
         {
            String[] oldPaths = paths;
            paths = new String[paths.length + 1];
            System.arraycopy(oldPaths, 0, paths, 0, oldPaths.length);
            paths[paths.length - 1] = path;
            fireTableDataChanged();
         }
         return result;
      }

      boolean removePath(int row)
      {
         boolean result = false;
         if (row >= 0 && row < paths.length)
         {
            result = true;
            String[] oldPaths = paths;
            // New array one shorter: entries before row keep their index and entries after it
            // shift down by one.
            paths = new String[paths.length - 1];
            int i = 0;
            for (; i < row; i++)
               paths[i] = oldPaths[i];
            for (i = row + 1; i < oldPaths.length; i++)
               paths[i - 1] = oldPaths[i];
            fireTableDataChanged();
         }
         return result;
      }

   }

   /**
    * Button whose preferred, minimum and maximum widths are raised to the widest sibling
    * SameWidthButton in the same parent, with its own height kept. It casts getParent to
    * JComponent, so it works only once added to such a parent.
    */
   private static class SameWidthButton extends JButton
   {

      SameWidthButton(String label)
      {
         super(label);
      }

      /**
       * Give the plain JButton sizes. Siblings are asked through these rather than the overrides,
       * so the sibling queries do not call back into each other.
       */
      private Dimension getBasePreferredSize()
      {
         return super.getPreferredSize();
      }

      private Dimension getBaseMinimumSize()
      {
         return super.getMinimumSize();
      }

      private Dimension getBaseMaximumSize()
      {

         return super.getMaximumSize();
      }

      @Override
      public Dimension getPreferredSize()
      {
         Dimension result = super.getPreferredSize();

         double width = result.width;

         JComponent parent = (JComponent) getParent();

         // For example, an own width of 60 with siblings at 80 and 70 gives 80.
         for (int i = 0; i < parent.getComponentCount(); i++)
         {
            Component child = parent.getComponent(i);
            if (child != this && child instanceof SameWidthButton)
            {
               Dimension childSize =
                  ((SameWidthButton) child).getBasePreferredSize();
               if (childSize.width > width)
                  width = childSize.width;
            }
         }
         return new Dimension((int) width, result.height);
      }

      @Override
      public Dimension getMinimumSize()
      {
         Dimension result = super.getMinimumSize();

         double width = result.width;

         JComponent parent = (JComponent) getParent();

         for (int i = 0; i < parent.getComponentCount(); i++)
         {
            Component child = parent.getComponent(i);
            if (child != this && child instanceof SameWidthButton)
            {
               Dimension childSize =
                  ((SameWidthButton) child).getBaseMinimumSize();
               if (childSize.width > width)
                  width = childSize.width;
            }
         }
         return new Dimension((int) width, result.height);
      }

      @Override
      public Dimension getMaximumSize()
      {
         Dimension result = super.getMaximumSize();

         double width = result.width;

         JComponent parent = (JComponent) getParent();

         for (int i = 0; i < parent.getComponentCount(); i++)
         {
            Component child = parent.getComponent(i);
            if (child != this && child instanceof SameWidthButton)
            {
               Dimension childSize =
                  ((SameWidthButton) child).getBaseMaximumSize();
               if (childSize.width > width)
                  width = childSize.width;
            }
         }
         return new Dimension((int) width, result.height);
      }

   }

   /**
    * Bound to one action code at construction and forwards each click to the matching
    * ExtensionsTable method.
    */
   private class ButtonActionListener implements ActionListener
   {

      private int action;

      ButtonActionListener(int act)
      {
         action = act;
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         switch (action)
         {
            case ACTION_MOVE_UP :
            {
               extensionsTable.moveSelectionUp();
               break;
            }
            case ACTION_MOVE_DOWN :
            {
               extensionsTable.moveSelectionDown();
               break;
            }
            case ACTION_ADD :
            {
               extensionsTable.addExtensionFromChooser();
               break;
            }
            case ACTION_REMOVE :
            {
               extensionsTable.removeSelectedExtension();
               break;
            }
            default :
            {
               // Reached only for a code that has no case above.
               NdBaseObject.advAssert(false);
            }
         }
      }

   }

}
