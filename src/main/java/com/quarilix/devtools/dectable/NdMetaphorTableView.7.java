package com.quarilix.devtools.dectable;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.NdTableBase;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.ui.util.NdPrintable;
import java.awt.Image;
import java.util.ArrayList;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public class NdMetaphorTableView extends NdTableBase implements NdMetaphorInstanceEditorView, DecTableCellSource, NdDecTableCommandNames, DevFocusListener, DecTableGraphicOptionsListener, NdPrintable {

	// ---- Constants ----

	private static final String appendRowLabel = NdStrings.get("AppendRow");
	private static final String appendColumnLabel = NdStrings.get("AppendColumn");

	private class CellGroup {
		String label;
		ArrayList cells = new ArrayList(2);
	}

	private class PendingSelection {
		String label;

		int start;
		int end;
	}
	
	private class StringListPanel extends ListSelectionPanel {
		
		private String[] items;
		
		public StringListPanel(String[] items) {
			super();
			this.items = items;
		}

		@Override
		protected void populateModel(DefaultListModel model) {
			// Items are added in array order, so a list position equals the array index that
			// ChoiceCommand uses to look up values2.
			for (int i = 0; i < items.length; i++) model.addElement(items[i]);
		}
		
	}

	// ---- Commands ----

	public abstract class MetaphorCommand extends NdMetaphorCommand {
		public MetaphorCommand(String name) {
			super(name);
			setNormalFont(normalFont);
			setBoldFont(boldFont);
		}
		@Override
		public abstract void updateEnabledState();
	}
	
	public class InsertNewColumnCaseCommand extends InsertCaseCommand {

		public InsertNewColumnCaseCommand(String name, String label,
				Image image, boolean insertAfter) {
			super(name, label, image, insertAfter);
		}

		protected int getSelectedIndex() {
			return getSelectedHeaderColumn();
		}

		protected int getSelectedExtent() {
			return getSelectedColumnCount();
		}

		protected boolean canInsertAt(int targetIndex) {
			return canEditMetaphor()
					&& getCommandSupport().canInsertColumn(targetIndex);
		}

		protected void insertNewCase(int targetIndex) {
			insertColumnCase(targetIndex);
			selectColumns(targetIndex, 1);
		}
		
	}
	
	public class InsertNewRowCaseCommand extends InsertCaseCommand {

		public InsertNewRowCaseCommand(String name, String label,
				Image image, boolean insertAfter) {
			super(name, label, image, insertAfter);
		}

		protected int getSelectedIndex() {
			return getSelectedHeaderRow();
		}

		protected int getSelectedExtent() {
			return getSelectedRowCount();
		}

		protected boolean canInsertAt(int targetIndex) {
			return canEditMetaphor()
					&& getCommandSupport().canInsertRow(targetIndex);
		}

		protected void insertNewCase(int targetIndex) {
			// For an insert after, the new row is anchored to the last selected row. For rows 3 to
			// 4 that is insertRowCaseAfter(4), and row 5 (the target index) is then selected.
			if (insertAfter) insertRowCaseAfter(getSelectedIndex() + getSelectedExtent() - 1);
			else insertRowCase(targetIndex);
			selectRows(targetIndex, 1);
		}
		

	}
	
	protected abstract class InsertCaseCommand extends MetaphorCommand {
		
		protected boolean insertAfter;

		public InsertCaseCommand(String name, String label, Image image, boolean insertAfter) {
			super(name);
			this.insertAfter = insertAfter;
			setLabel(label);
			setImage(image);
		}

		protected abstract int getSelectedIndex();

		protected abstract int getSelectedExtent();

		protected abstract boolean canInsertAt(int targetIndex);

		protected abstract void insertNewCase(int targetIndex);

		/**
		 * With insertAfter the index moves past the whole selection, so selected items 2 to 4
		 * (start 2, extent 3) give 5. With no selection, -1 is returned unchanged and callers
		 * treat it as "nothing to do".
		 */
		protected int getInsertionIndex() {
			int targetIndex = getSelectedIndex();
			if (insertAfter && targetIndex >= 0) {
				targetIndex += getSelectedExtent(); // insert after the last
				// selected item
			}
			return targetIndex;
		}

		public void updateEnabledState() {
			// This returns before getInsertionIndex is called. The append/insert subclasses
			// therefore do not refresh their label while the metaphor is read-only.
			if (!canEditMetaphor()) {
				setEnabled(false);
				return;
			}
			int targetIndex = getInsertionIndex();
			setEnabled(targetIndex >= 0 && canInsertAt(targetIndex));
		}

		public void execute() {
			NdDecTableModel model = getDecTableModel();
			// The index is recomputed from the current selection, and canInsertAt is not rechecked
			// here. A negative index or a missing model makes this a no-op.
			int targetIndex = getInsertionIndex();
			if (model != null && targetIndex >= 0) {
				insertNewCase(targetIndex);
			}
		}
	}

	public class AppendOrInsertNewColumnCaseCommand extends
			InsertCaseCommand {

		public AppendOrInsertNewColumnCaseCommand(String name, Image image) {
			// The command name is fixed. The constructor's name argument only becomes the label.
			super("AppendOrInsertNewColumnCase", name, image, true);
		}

		protected int getSelectedIndex() {
			return getSelectedHeaderColumn();
		}

		protected int getSelectedExtent() {
			return getSelectedColumnCount();
		}

		/**
		 * This also switches the label between insert and append on every call. With a selection,
		 * columns 1 to 2 give index 3. With no selection, the index equals the column count, which
		 * appends at the end. A missing model gives -1, which disables the command.
		 */
		protected int getInsertionIndex() {
			NdDecTableModel model = getDecTableModel();
			if (model == null) return -1;
			int targetIndex = getSelectedIndex();
			if (targetIndex >= 0) { // there is an active selection of columns,
									// so
									// we INSERT new column after the selected
									// columns
				setLabel(NdStrings.get("InsertColumnAfter"));
				return targetIndex + getSelectedExtent();
			}
			else { // there is no active selection of columns, so we APPEND new
					// column after target table
				setLabel(appendColumnLabel);
				targetIndex = getTableModel().getColumnCount();
			}
			return targetIndex;
		}

		protected boolean canInsertAt(int targetIndex) {
			return canEditMetaphor()
					&& getCommandSupport().canInsertColumn(targetIndex);
		}

		protected void insertNewCase(int targetIndex) {
			insertColumnCase(targetIndex);
			selectColumns(targetIndex, 1);
		}

	}

	public class AppendOrInsertNewRowCaseCommand extends InsertCaseCommand {

		public AppendOrInsertNewRowCaseCommand(String name, Image image) {
			super("AppendOrInsertNewRowCase", name, image, true);
		}

		protected int getSelectedIndex() {
			return getSelectedHeaderRow();
		}

		protected int getSelectedExtent() {
			return getSelectedRowCount();
		}

		protected int getInsertionIndex() {
			NdDecTableModel model = getDecTableModel();
			if (model == null) return -1;
			int targetIndex = getSelectedIndex();
			if (targetIndex >= 0) { // there is an active selection of rows, so
									// we INSERT new row after the selected rows
				setLabel(NdStrings.get("InsertRow"));
				// Because insertAfter is true, the superclass returns selection start plus row
				// count. For example, rows 2 to 4 give 5. The selection start is used only when
				// that result is negative.
				int insertionIndex = super.getInsertionIndex();
				return insertionIndex > -1 ? insertionIndex : targetIndex;
			}
			else { // there is no active selection of rows, so we APPEND new row
					// after target table
				setLabel(appendRowLabel);
				// Inserting at index == rowCount appends after the last row.
				targetIndex = getTableModel().getRowCount();
			}
			return targetIndex;
		}

		protected boolean canInsertAt(int targetIndex) {
			return canEditMetaphor()
					&& getCommandSupport().canInsertRow(targetIndex);
		}

		protected void insertNewCase(int targetIndex) {
			insertRowCase(targetIndex); // appending row = inserting at
										// index==rowCount
			selectRows(targetIndex, 1);
		}

		public void execute() {
			super.execute();
		}

	}

	// Delegates to the first command when rows are selected, otherwise to the
	// second command when columns are selected.
	private abstract class ChoiceCommand2 extends MetaphorCommand {

		/**
		 * When rows and columns are both selected, the row command wins because it is checked
		 * first.
		 */
		private MetaphorCommand firstCommand;
		private MetaphorCommand secondCommand;

		private String label;
		private Image image;

		public ChoiceCommand2(String name, MetaphorCommand firstCommand,
				MetaphorCommand secondCommand, String label, Image image) {
			super(name);
			this.firstCommand = firstCommand;
			this.secondCommand = secondCommand;
			this.label = label;
			this.image = image;
			setLabel(this.label);
			setImage(this.image);
		}

		protected abstract boolean isCommand1ToShow();

		protected abstract boolean isCommand2ToShow();

		/**
		 * The delegate is refreshed first so that its label, image and enabled flag are current
		 * before they are copied. With neither selection, the label and image passed to the
		 * constructor are restored.
		 */
		public void updateEnabledState() {
			if (isCommand1ToShow()) {
				firstCommand.updateEnabledState();
				setLabel(firstCommand.getLabel());
				setImage(firstCommand.getImage());
				setEnabled(firstCommand.isEnabled());
			}
			else if (isCommand2ToShow()) {
				secondCommand.updateEnabledState();
				setLabel(secondCommand.getLabel());
				setImage(secondCommand.getImage());
				setEnabled(secondCommand.isEnabled());
			} else {
				setLabel(label);
				setImage(image);				
				setEnabled(false);
			}
		}

		/**
		 * Selection is re-read here, so the delegate that runs may differ from the one shown at
		 * the last refresh. With no selection nothing runs.
		 */
		public void execute() {
			if (isCommand1ToShow()) {
				firstCommand.execute();
			}
			else if (isCommand2ToShow()) {
				secondCommand.execute();
			}
		}

	}

	public class MoveUpOrLeftCommand extends ChoiceCommand2 {

		public MoveUpOrLeftCommand(MoveRowsUpCommand rowCommand,
				MoveColumnsLeftCommand columnCommand) {
			super("MoveUpOrLeft", rowCommand, columnCommand, NdStrings
					.get("Move"), NdDevImage.getImage("MoveUpDown"));
		}

		protected boolean isCommand1ToShow() {
			return getSelectedHeaderRow() > -1;
		}

		protected boolean isCommand2ToShow() {
			return getSelectedHeaderColumn() > -1;
		}
	}

	public class MoveDownOrRightCommand extends ChoiceCommand2 {
		public MoveDownOrRightCommand(MoveRowsDownCommand rowCommand,
				MoveColumnsRightCommand columnCommand) {
			super("MoveDownOrRight", rowCommand, columnCommand, NdStrings
					.get("Move"), NdDevImage.getImage("MoveLeftRight"));
		}

		protected boolean isCommand1ToShow() {
			return getSelectedHeaderRow() > -1;
		}

		protected boolean isCommand2ToShow() {
			return getSelectedHeaderColumn() > -1;
		}
	}

	protected abstract class DeleteCommandBase extends MetaphorCommand {

		private String confirmationMessage = null; // message to ask for
													// confirmation from user
													// before delete

		private String singularLabel;
		private String pluralLabel;

		public DeleteCommandBase(String name, String singularLabel,
				String pluralLabel, Image image) {
			super(name);
			setLabel(singularLabel);
			setImage(image);
			this
					.singularLabel = singularLabel;
			this.pluralLabel = pluralLabel;
		}

		protected abstract int getSelectionStartIndex();

		protected abstract int getSelectionExtent();

		protected abstract boolean canDelete(int startIndex, int extent);

		protected abstract void delete(int startIndex, int extent);

		public void setConfirmationMessage(String confirmationMessage) {
			this
					.confirmationMessage = confirmationMessage;
		}

		public String getConfirmationMessage() {
			return confirmationMessage;
		}

		public void updateCommand() {
			super.updateCommand();
			// Plural only for two or more. A count of zero or one keeps the singular label.
			if (getSelectionExtent() > 1) {
				setLabel(pluralLabel);
			}
			else {
				setLabel(singularLabel);
			}
		}

		public void updateEnabledState() {
			NdDecTableModel model = getDecTableModel();
			// With no model the enabled state is left as it was.
			if (model != null) {
				int startIndex = getSelectionStartIndex();
				int extent = getSelectionExtent();
				setEnabled(canEditMetaphor() && startIndex >= 0
						&& canDelete(startIndex, extent));
			}
		}

		public void execute() {
			// Confirmation is asked before the model and selection are checked. Those checks are
			// repeated after it because the selection may differ from the last refresh.
			if (confirmAction(confirmationMessage)) {
				NdDecTableModel model = getDecTableModel();
				if (model != null) {
					int startIndex = getSelectionStartIndex();
					int extent = getSelectionExtent();
					if (startIndex >= 0 && canDelete(startIndex, extent)) {
						delete(startIndex, extent);
					}
				}
			}
		}
	}

	public class DeleteRowsCommand extends DeleteCommandBase {

		public DeleteRowsCommand(String singularLabel, String pluralLabel, Image image, String confirmationMessage) {
			super("DeleteRow", singularLabel, pluralLabel, image);
			setConfirmationMessage(confirmationMessage);
		}

		public DeleteRowsCommand(String singularLabel, String pluralLabel, Image image) {
			this(singularLabel, pluralLabel, image, null);
		}

		protected int getSelectionStartIndex() {
			return getSelectedHeaderRow();
		}

		protected int getSelectionExtent() {
			return getSelectedRowCount();
		}

		protected boolean canDelete(int startIndex, int extent) {
			return getCommandSupport().canDeleteRows(startIndex, extent);
		}

		protected void delete(int startIndex, int extent) {
			// Any open cell edit is ended before its rows are removed.
			if (isEditing()) {
				stopEditing();
			}

			// The count is taken before deletion. Only a deletion that starts at the old last row
			// moves the selection. For example, with 5 rows and start 4, row 3 is selected. If
			// start is 0, the selection is cleared.
			int rowCount = getRowCount();
			deleteRows(startIndex, extent);
			// if we deleted last row, then select previous row
			if (startIndex >= rowCount - 1) {
				if (startIndex > 0) {
					selectRows(startIndex - 1, 1);
				}
				else {
					clearSelection();
				}
			}
		}

	}

	public class DeleteColumnsCommand extends DeleteCommandBase {

		public DeleteColumnsCommand(String singularLabel, String pluralLabel, Image image, String confirmationMessage) {
			super("DeleteColumn", singularLabel, pluralLabel, image);
			setConfirmationMessage(confirmationMessage);
		}

		public DeleteColumnsCommand(String singularLabel, String pluralLabel, Image image) {
			this(singularLabel, pluralLabel, image, null);
		}

		protected int getSelectionStartIndex() {
			return getSelectedHeaderColumn();
		}

		protected int getSelectionExtent() {
			return getSelectedColumnCount();
		}

		protected boolean canDelete(int startIndex, int extent) {
			return getCommandSupport().canDeleteColumns(startIndex, extent);
		}

		protected void delete(int startIndex, int extent) {
			deleteColumns(startIndex, extent);
		}

	}

	public class MoveRowsUpCommand extends MoveCommandBase {

		public MoveRowsUpCommand(String name, Image image) {
			super("MoveRowUp", name, image);
		}

		protected int getSelectionIndex() {
			return getSelectedHeaderRow();
		}

		protected int getSelectionExtent() {
			return getSelectedRowCount();
		}

		protected boolean canMove(int targetIndex, int extent) {
			return canEditMetaphor()
					&& getCommandSupport().canMoveRowsUp(targetIndex, extent);
		}

		/**
		 * The decision-table model moves first, then the table model is told, then the selection
		 * shifts by one so the same block stays selected. For example, rows 3 to 4 moved up become
		 * selected rows 2 to 3.
		 */
		protected void move(int targetIndex, int extent) {
			getDecTableModel().moveRowsUp(targetIndex, extent);
			getTableModel().rowsMovedUp(targetIndex, extent);
			selectRows(targetIndex - 1, extent);
		}

	}

	public class MoveRowsDownCommand extends MoveCommandBase {

		public MoveRowsDownCommand(String name, Image image) {
			super("MoveRowDown", name, image);
		}

		protected int getSelectionIndex() {
			return getSelectedHeaderRow();
		}

		protected int getSelectionExtent() {
			return getSelectedRowCount();
		}

		protected boolean canMove(int targetIndex, int extent) {
			return canEditMetaphor()
					&& getCommandSupport().canMoveRowsDown(targetIndex, extent);
		}

		/**
		 * Same order as moving up. Rows 3 to 4 moved down become selected rows 4 to 5.
		 */
		protected void move(int targetIndex, int extent) {
			getDecTableModel().moveRowsDown(targetIndex, extent);
			getTableModel().rowsMovedDown(targetIndex, extent);
			selectRows(targetIndex + 1, extent);
		}

	}

	public class MoveColumnsLeftCommand extends MoveCommandBase {

		public MoveColumnsLeftCommand(String name, Image image) {
			super("MoveColumnLeft", name, image);
		}

		protected int getSelectionIndex() {
			return getSelectedHeaderColumn();
		}

		protected int getSelectionExtent() {
			return getSelectedColumnCount();
		}

		protected boolean canMove(int targetIndex, int extent) {
			return canEditMetaphor()
					&& getCommandSupport()
							.canMoveColumnsLeft(targetIndex, extent);
		}

		/**
		 * Columns 2 to 3 moved left become selected columns 1 to 2.
		 */
		protected void move(int targetIndex, int extent) {
			getDecTableModel().moveColumnsLeft(targetIndex, extent);
			getTableModel().columnsMovedLeft(targetIndex, extent);
			selectColumns(targetIndex - 1, extent);
		}

	}

	public class MoveColumnsRightCommand extends MoveCommandBase {

		public MoveColumnsRightCommand(String name, Image image) {
			super("MoveColumnRight", name, image);
		}

		protected int getSelectionIndex() {
			return getSelectedHeaderColumn();
		}

		protected int getSelectionExtent() {
			return getSelectedColumnCount();
		}

		protected boolean canMove(int targetIndex, int extent) {
			return canEditMetaphor()
					&& getCommandSupport().canMoveColumnsRight(targetIndex,
							extent);
		}

		/**
		 * Columns 2 to 3 moved right become selected columns 3 to 4.
		 */
		protected void move(int targetIndex, int extent) {
			getDecTableModel().moveColumnsRight(targetIndex, extent);
			getTableModel().columnsMovedRight(targetIndex, extent);
			selectColumns(targetIndex + 1, extent);
		}

	}

	private abstract class ListDialogCommand extends MetaphorCommand {
		
		private String dialogTitle;

		public ListDialogCommand(String label, String dialogTitle) {
			// These commands have a null name and stay enabled, since updateEnabledState does
			// nothing.
			super(null);
			setLabel(label);
			setEnabled(true);
			this.dialogTitle = dialogTitle;
		}
		
		public void updateEnabledState() {
			// always enabled
		}

		protected abstract ListSelectionPanel createPanel();
		protected abstract void applySelection();

		public void execute() {
			if (getDecTableModel() != null) {
				NdDialogFactory dialogFactory = getEditorContext().getDialogFactory();
				ListSelectionPanel panel = createPanel();
				// update items
				panel.reloadItems();
				// The selection is applied only on OK. Any other result leaves the table
				// unchanged.
				if (dialogFactory.showEditorDialog(getEditorContext().getParentFrame(), panel, dialogTitle, null) == JOptionPane.OK_OPTION) {
					applySelection();
				}
				
			}					
		}
	}
	
	private class ChoiceCommand extends ListDialogCommand {
		
		private String[] values2;
		private String[] items; 
		
		private int index;
		private int kind;
		private StringListPanel itemListPanel;
		
		/**
		 * values and items are parallel arrays. The displayed items[i] selects values[i]. The
		 * panel is built once here and reused by every execute.
		 */
		public ChoiceCommand(String[] values, String[] items, int kind, int index) {
			super(NdStrings.get("MoreCellGroups")+"...", NdStrings.get("SelectCellGroup"));
			this.values2 = values;
			this.items = items;
			this.index = index;
			this.kind = kind;
			this.itemListPanel = new StringListPanel(this.items);
		}		

		@Override
		protected ListSelectionPanel createPanel()
		{
			return itemListPanel;
		}

		@Override
		protected void applySelection() {
			String groupValue = values2[itemListPanel.getSelectedIndex2()];
			// Kinds 2 and 4 insert a row and kinds 3 and 5 insert a column, both at index. Any
			// other kind does nothing.
			switch (kind) {
			case 2: case 4:				
				insertOptionalRow(index, groupValue);
				break; 
			case 3: case 5:
				insertOptionalColumn(index, groupValue);
				break; 				
			}
		}
	}	
	
	
	
}
