/*
 * When the user picks an option in a column's filter combo box, the listener opens a custom filter
 * dialog for that column and stores the result. It looks up the column's data type, label and cell
 * role from the table's source model, reuses or creates an NdCustomTableFilterDialogModel held as
 * the option's value, and works out the builder context and project. It then shows the dialog and
 * either resets the combo to its initial value or keeps the edited model. It relies on the
 * inherited fields editorContext, parentComponent, tableEditor, filterModel and initialValue.
 */
package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dectable.NdDevDecTableInstanceResourceEditor;
import com.quarilix.devtools.dectable.DecTableViewAdapter;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.rules.NdAdvisorBuilderFrame;
import com.quarilix.devtools.rules.DockManager;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterDialogModel;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterHelper;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.ui.util.NdUtil;

import java.awt.Component;
import java.awt.Window;

import javax.swing.table.TableModel;

public class NdDevTableFilterActionListener extends AbstractTableFilterListener {
   public NdDevTableFilterActionListener(Component parentComponent, NdEditorContext editorContext, FilteringTableModel tableEditor, Integer columnIndex, TableModel oldTableModel, Object oldValue) {
      super(parentComponent, editorContext, tableEditor, columnIndex, oldTableModel, oldValue);
   }

   @Override
   public void selectionChanged(FilterComboBox comboBox) {
      filterModel = null;
      FilterOption selection = (FilterOption) comboBox.getSelectedItem();
      TableFilterComboModel model = (TableFilterComboModel) comboBox.getModel();
      DecTableViewAdapter outerModel = (DecTableViewAdapter) tableEditor.getSourceModel();
      int columnIndex2 = model.getColumnIndex();
      int actionType;

      // With table layout 0, the column index is passed as the first argument and 0 as the second.
      // Other layouts read the last header row instead: for example, a header row count of 3 reads
      // row 2 at this column.
      if (outerModel.getTableLayout() == 0) {
         actionType = outerModel.getCellRenderingInfo(columnIndex2, 0).getRole();
      }
      else {
         actionType = outerModel.getCellRenderingInfo(outerModel.getTableInfo().getHeaderRowCount() - 1, columnIndex2).getRole();
      }

      String dataType = getColumnDatatype((DecTableViewAdapter) tableEditor.getSourceModel(), columnIndex2);
      DecTableViewAdapter tableViewAdapter = (DecTableViewAdapter) tableEditor.getSourceModel();
      NdCustomTableFilterDialogModel model2;

      // A non-empty value is cast to the dialog model, so it must be the model stored by an
      // earlier selection. Otherwise the cast throws ClassCastException.
      if (selection.getValue() != null && !selection.getValue().equals("")) {
         model2 = (NdCustomTableFilterDialogModel) selection.getValue();
         filterModel = model2;
      }
      else {
         // A new model is written back into the option so that the next selection of this option
         // reuses it.
         model2 = new NdCustomTableFilterDialogModel();
         filterModel = model2;
         selection.setValue(model2);
      }

      filterModel.setOperandName(getCellLabel(tableViewAdapter, columnIndex2));
      filterModel.setDataType(dataType);

      NdCustomTableFilterHelper helper;
      String masterName = tableViewAdapter.getDecTableModel().getInstanceReference();
      NdAdvisorBuilderContext editorContext2 = null;
      NdPromProject promProject = null;

      // If the window is neither an NdAdvisorBuilderFrame nor a DockFrame, both editorContext2 and
      // promProject stay null and are passed to the helper and the dialog as null.
      if (editorContext instanceof NdDevDecTableInstanceResourceEditor) {
         editorContext2 = ((NdDevDecTableInstanceResourceEditor) editorContext).getContext();
         NdDecTableInstanceModel tableModel = (NdDecTableInstanceModel) tableViewAdapter.getDecTableModel();
         promProject = tableModel.getMetaphorInstance().getProviderContext().getTemplateManager().getProject();
      }
      else {
         Window w = NdUtil.getWindow(parentComponent, true);

         if (w instanceof NdAdvisorBuilderFrame) {
            editorContext2 = ((NdAdvisorBuilderFrame) w).getBuilderContext();
         }
         else if (w instanceof DockManager.DockFrame) {
            editorContext2 = ((DockManager.DockFrame) w).getContents().getDock().getContext();
         }

         if (editorContext2 != null) {
            promProject = editorContext2.getProjectManager().getTemplateManager().getProject();
         }
      }

      helper = new NdCustomTableFilterHelper(filterModel, masterName, promProject, this.getColumnName2(tableViewAdapter, columnIndex2), actionType);

      CustomFilterDialog dialog = new CustomFilterDialog(editorContext2, helper);

      comboBox.hidePopup();
      // The check below reads filterModel as it stands once show returns, so any edits made in the
      // dialog must already be in the model by then.
      dialog.show();

      // If the dialog leaves no filtering required, the combo goes back to its initial value.
      // Otherwise the option keeps the edited model as its value.
      if (!filterModel.isFilteringReq()) {
         comboBox.getModel().setSelectedItem(initialValue);
      }
      else {
         selection.setValue(filterModel);
      }
   }
}
