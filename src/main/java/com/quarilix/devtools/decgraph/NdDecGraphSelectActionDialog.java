/*
 * Panel for picking one action of the workspace's action key from a sortable four-column table
 * showing a color swatch, numeric id, display name and whether any node uses the action. A
 * list-selection listener copies the selected row's internal action name into selectedAction. A
 * double-click or Enter closes the surrounding dialog with OK, and showDialog returns true only
 * when the dialog factory returns 0. The table model reads the workspace in its constructor, and
 * the workspace is set only for an NdDevDecGraphViewModel.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.fairisaac.ruleviz.utils.TableSorter;
import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.exception.UnknownKeyException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DataDictionary;
import com.fairisaac.strategy.api.graph.DecisionResult;
import com.fairisaac.visualization.customprefuse.action.assignment.color.ColorUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class NdDecGraphSelectActionDialog
  extends JPanel
{
  /**
   * Title and header strings are looked up once, when the class loads.
   */
  static final String TITLE_KEY = NdStrings.lookup("SelectActionDialogTitle");
  static final String EMPTY = "";
  static final String ID_HEADER = NdStrings.lookup("ID");
  static final String NAME_HEADER = NdStrings.lookup("Name");
  static final String EMPTY_HEADER = NdStrings.lookup("IsEmpty");
  private NdDecGraphViewModel viewModel;
  private DecisionGraphWorkspace workspace;
  private NdEditorContext editorContext;
  String selectedAction;
  JTable table;
  ActionTableModel tableModel;
  private TableSorter sorter;
  
  public NdDecGraphSelectActionDialog(NdEditorContext editorCtx, NdDecGraphViewModel viewModel, String initialAction)
  {
    this.viewModel = viewModel;
    // For any other view model type, workspace stays null, and the ActionTableModel constructor in
    // buildTable dereferences it.
    if ((viewModel instanceof NdDevDecGraphViewModel)) {
      workspace = ((NdDevDecGraphViewModel)viewModel).getWorkspace();
    }
    // selectedAction must be set before buildTable, which looks up its row to preselect it.
    selectedAction = initialAction;
    editorContext = editorCtx;
    buildTable();
    layoutComponents();
  }
  
  public void buildTable()
  {
    tableModel = new ActionTableModel();
    table = new JTable();
    sorter = new TableSorter(tableModel, table.getTableHeader());
    table.setModel(sorter);
    // Both the ID and Name columns are marked ascending in the sorter.
    sorter.setSortingStatus(1, TableSorter.ASCENDING);
    sorter.setSortingStatus(2, TableSorter.ASCENDING);
    // At most one row is selected.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // The initial action's model row is mapped to its sorted view row. An unknown or null action
    // falls back to view row 0; for example, model row 3 that sorts first gives index 0.
    int index = tableModel.indexOfAction(selectedAction);
    if (index < 0) {
      index = 0;
    } else {
      index = sorter.viewIndex(index);
    }
    // The listener is added before preselection, so setRowSelectionInterval writes the selected
    // row's key back into selectedAction. When the passed action was not found, the action in the
    // first view row replaces it.
    table.getSelectionModel().addListSelectionListener(new ActionSelectionListener(this));
    // An empty table gets no selection, so selectedAction keeps the value that was passed in.
    if (table.getRowCount() > 0) {
      table.setRowSelectionInterval(index, index);
    }
    // Column 0 holds the color swatch and is capped at 24 pixels, and the ID column is capped at
    // 50.
    table.getColumnModel().getColumn(0).setPreferredWidth(24);
    table.getColumnModel().getColumn(0).setMaxWidth(24);
    table.getColumnModel().getColumn(1).setPreferredWidth(50);
    table.getColumnModel().getColumn(1).setMaxWidth(50);
    table.getColumnModel().getColumn(2).setPreferredWidth(130);
    table.getColumnModel().getColumn(3).setPreferredWidth(70);
    table.getColumnModel().getColumn(0).setCellRenderer(new ColorRenderer(true));
    
    table.addMouseListener(new DoubleClickListener(this));
    table.addKeyListener(new EnterKeyListener(this));
  }
  
  private void layoutComponents()
  {
    setLayout(new BorderLayout());
    add(new JScrollPane(table), "Center");
  }
  
  public void setSelectedAction(String action)
  {
    selectedAction = action;
  }
  
  public String getSelectedAction()
  {
    return selectedAction;
  }
  
  public boolean showDialog(Component parent)
  {
    int result = editorContext.getDialogFactory().showEditorDialog(parent, this, TITLE_KEY, null);
    
    // Only a result of 0 counts as confirmation, and any other code returns false.
    return result == 0;
  }
  
  public void release()
  {
    viewModel = null;
    editorContext = null;
    table = null;
    tableModel = null;
  }
  
  class ActionTableModel
    extends AbstractTableModel
  {
    static final int COLUMN_COLOR = 0;
    static final int COLUMN_ID = 1;
    static final int COLUMN_NAME = 2;
    static final int COLUMN_EMPTY = 3;
    /**
     * Header order follows the COLUMN_* indexes, and the swatch column has an empty header.
     */
    private final String[] columnNames = { "", NdDecGraphSelectActionDialog.ID_HEADER, NdDecGraphSelectActionDialog.NAME_HEADER, NdDecGraphSelectActionDialog.EMPTY_HEADER };
    private CategoricalDecisionKey actionKey;
    private int[] actionIds;
    private String[] actionNames;
    
    public ActionTableModel()
    {
      // Rows are the action key's unique categories under its true condition, and actionNames
      // keeps their internal names in that order.
      actionKey = workspace.getDataDefinition().getActionKey();
      List uniqueActions = actionKey.getUniqueCategories(actionKey.getTrueCondition());
      
      actionIds = new int[uniqueActions.size()];
      
      actionNames = ((String[])uniqueActions.toArray(new String[uniqueActions.size()]));
      // If any action lacks an Integer "Id" attribute, actionIds becomes null and every row shows
      // the NA string in the ID column.
      for (int i = 0; i < uniqueActions.size(); i++)
      {
        Object o = actionKey.getAttributeMap((String)uniqueActions.get(i)).getAttributeValue("Id");
        if ((o == null) || (!(o instanceof Integer)))
        {
          actionIds = null;
          break;
        }
        actionIds[i] = ((Integer)o).intValue();
      }
    }
    
    @Override
    public String getColumnName(int i)
    {
      return columnNames[i];
    }
    
    @Override
    public int getColumnCount()
    {
      return columnNames.length;
    }
    
    @Override
    public Class getColumnClass(int c)
    {
      switch (c)
      {
      case 0: 
        return Color.class;
      case 1: 
        return Integer.class;
      case 2: 
      case 3: 
        return String.class;
      }
      return super.getColumnClass(c);
    }
    
    @Override
    public int getRowCount()
    {
      return actionNames.length;
    }
    
    @Override
    public Object getValueAt(int row, int column)
    {
      if (column == 0)
      {
        // The swatch comes from the result key's "Scenario_Color" attribute, and a missing
        // attribute or a null fill color gives white.
        DataDictionary dictionary = workspace.getDataDefinition().getDataDictionary();
        String actionName = actionNames[row];
        Integer i = (Integer)dictionary.getResultKey().getAttributeMap(actionName).getAttributeValue("Scenario_Color");
        
        Color color = i == null ? Color.WHITE : ColorUtils.getFillColor(i.intValue());
        if (color == null) {
          return Color.white;
        }
        return color;
      }
      if (column == 1)
      {
        // A negative stored id is also shown as NA, so this column can return a String even though
        // its declared class is Integer.
        if ((actionIds == null) || (actionIds[row] < 0)) {
          return NdStrings.lookup("NA");
        }
        return Integer.valueOf(actionIds[row]);
      }
      if (column == 2) {
        // The Name column shows the key's category name for the entry, while actionNames keeps the
        // internal name.
        return actionKey.getCategoryName(actionNames[row]);
      }
      if (column == 3) {
        try
        {
          // If listing the used actions throws UnknownKeyException, the cell value becomes null.
          return isActionUsed(actionNames[row]) ? NdStrings.lookup("NodesPresent") : NdStrings.lookup("Empty");
        }
        catch (UnknownKeyException e)
        {
          return null;
        }
      }
      return null;
    }
    
    /**
     * Linear search by internal name that returns -1 when the name is absent, including a null
     * name, because equals(null) is false.
     */
    protected int indexOfAction(String selectedAction)
    {
      for (int i = 0; i < actionNames.length; i++) {
        if (actionNames[i].equals(selectedAction)) {
          return i;
        }
      }
      return -1;
    }
    
    protected String getSelectedActionKey()
    {
      if (table.getSelectedRow() < 0) {
        return null;
      }
      // The selected view row is converted back to a model row because the sorter reorders rows.
      return actionNames[sorter.modelIndex(table.getSelectedRow())];
    }
    
    private boolean isActionUsed(String choiceName)
      throws UnknownKeyException
    {
      // Each call fetches and scans the full used-action list and matches by internal name, so
      // this runs on every paint of a column-3 cell.
      List usedActions = workspace.getDataDefinition().getUsedActions();
      for (Iterator iter = usedActions.iterator(); iter.hasNext();)
      {
        DecisionResult da = (DecisionResult)iter.next();
        if (da.getName().equals(choiceName)) {
          return true;
        }
      }
      return false;
    }
  }
  
  public class ColorRenderer
    extends JLabel
    implements TableCellRenderer
  {
    /**
     * Borders are created on first use and then cached per renderer. A matte border in the
     * selection or table background color leaves a band around the swatch: 2 pixels on the top and
     * bottom and 5 pixels on the left and right.
     */
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean bordered = true;
    
    public ColorRenderer(boolean isBordered)
    {
      bordered = isBordered;
      setOpaque(true);
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // The value is cast to Color, which holds because column 0's getValueAt always returns a
      // non-null Color.
      Color newColor = (Color)color;
      setBackground(newColor);
      if (bordered) {
        if (isSelected)
        {
          if (selectedBorder == null) {
            selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
          }
          setBorder(selectedBorder);
        }
        else
        {
          if (unselectedBorder == null) {
            unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
          }
          setBorder(unselectedBorder);
        }
      }
      return this;
    }
  }
  
  static class ActionSelectionListener
    implements ListSelectionListener
  {
    final NdDecGraphSelectActionDialog dialog;
    
    ActionSelectionListener(NdDecGraphSelectActionDialog dialog)
    {
      this.dialog = dialog;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
      // Adjusting events are ignored, so selectedAction changes once per finished selection, and
      // an empty selection sets it to null.
      if (!e.getValueIsAdjusting()) {
        dialog.selectedAction = dialog.tableModel.getSelectedActionKey();
      }
    }
  }
  
  static class DoubleClickListener
    extends MouseAdapter
  {
    final NdDecGraphSelectActionDialog dialog;
    
    DoubleClickListener(NdDecGraphSelectActionDialog dialog)
    {
      this.dialog = dialog;
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
      // A double-click closes the dialog with OK, keeping whatever action the selection listener
      // last stored.
      if (e.getClickCount() == 2) {
        NdDialogFactory.closeDialog(dialog.table, NdDialogFactory.ND_OK_OPTION);
      }
    }
  }
  
  static class EnterKeyListener
    extends KeyAdapter
  {
    final NdDecGraphSelectActionDialog dialog;
    
    EnterKeyListener(NdDecGraphSelectActionDialog dialog)
    {
      this.dialog = dialog;
    }
    
    @Override
    public void keyPressed(KeyEvent e)
    {
      // Enter closes the dialog with OK for the current row.
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        // Consuming the key event keeps JTable's default Enter binding from moving the selection
        // to the next row before the dialog closes.
        e.consume();
        NdDialogFactory.closeDialog(dialog.table, NdDialogFactory.ND_OK_OPTION);
      }
    }
  }
}
