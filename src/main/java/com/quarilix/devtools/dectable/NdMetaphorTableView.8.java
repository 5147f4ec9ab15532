package com.quarilix.devtools.dectable;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.metaphor.NdMetaphorSelectorCommand;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.ui.BaseDecTable;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.ui.util.NdPrintable;
import java.awt.Image;

public class NdMetaphorTableView extends BaseDecTable implements
    NdMetaphorInstanceEditorView, DecTableCellSource, NdDecTableCommandNames, DevFocusListener,
    DecTableGraphicOptionsListener, NdPrintable {

  public abstract class MetaphorCommand extends NdMetaphorCommand {
    /**
     * Takes the enclosing view's fonts as they are when the command is created.
     */
    public MetaphorCommand(String shortPrefsName) {
      super(shortPrefsName);
      setNormalFont(normalFont);
      setBoldFont(boldFont);
    }

    @Override
    public abstract void updateEnabledState();
  }

  public abstract class SelectorCommand extends NdMetaphorSelectorCommand {
    public SelectorCommand(String shortPrefsName) {
      super(shortPrefsName);
      setNormalFont(normalFont);
      setBoldFont(boldFont);
    }
  }

  public class MoveCommand extends ChoiceCommand2 {
    public MoveCommand(String category, MetaphorCommand command1, MetaphorCommand command2) {
      super(category, command1, command2, command1.getLabel(), command1.getImage());
    }

    @Override
    protected boolean isCommand1ToShow() {
      // The first command applies to a selected header row or column. The second applies only to a
      // row selected in the header table.
      return getSelectedHeaderRow() != -1 || getSelectedHeaderColumn() != -1;
    }

    @Override
    protected boolean isCommand2ToShow() {
      return getHeaderTable().getSelectedHeaderRow() != -1;
    }
  }

  public class ChangeCellFormatCommand extends SelectorCommand {
    public ChangeCellFormatCommand() {
      super("ChangeCellFormat");
      setLabel(NdStrings.get("ChangeCellFormat"));
    }

    /**
     * Steps forward through the cell's allowed formats and returns the one to show. With three
     * formats and the same cell, successive calls return the first, the first again, the second,
     * the third, then wrap to the first. Returns null when the cell's format cannot be changed.
     */
    public String getNextFormat(int row, int column) {
      if (canChangeFormat(row, column)) {
        // The cycling state lives in the enclosing view and is keyed only by cell coordinates, so
        // moving to another cell restarts the cycle. It relies on a cell's allowed formats keeping
        // their length between calls.
        if (row != hoverRow || column != hoverColumn) {
          hoverRow = row;
          hoverColumn = column;
          dragging = false;
          selectionAnchored = false;
          lastSelectedIndex = 0;
          lastResizedColumn = -1;
        }
        String[] allowedFormats = getAllowedFormats(row, column);
        String format = null;
        // The first step on a cell returns the first format without advancing the index, and marks
        // dragging so the next call knows the index still points at that format.
        if (lastResizedColumn == -1) {
          lastResizedColumn = 1;
          format = allowedFormats[lastSelectedIndex];
          dragging = true;
        } else {
          if (dragging) {
            if (lastResizedColumn != 0 && lastSelectedIndex != -1) {
              format = allowedFormats[lastSelectedIndex];
            } else {
              if (lastSelectedIndex == -1) {
                lastSelectedIndex++;
                format = allowedFormats[lastSelectedIndex];
              } else {
                format = allowedFormats[lastSelectedIndex];
              }
              lastResizedColumn = 1;
            }
            dragging = false;
          } else {
            // Index one past the end, or the last format was reached before: wrap to the first
            // format.
            if (selectionAnchored || lastSelectedIndex == allowedFormats.length) {
              lastSelectedIndex = 0;
              selectionAnchored = false;
              dragging = true;
              format = allowedFormats[lastSelectedIndex];
            } else {
              // The previous step went backwards and left the index one below the format it
              // returned. Undo that offset before stepping forward.
              if (lastResizedColumn == 0) {
                lastResizedColumn = 1;
                lastSelectedIndex++;

                // Stepping forward went past the end, so keep the index on the last format.
                if (lastSelectedIndex == allowedFormats.length) {
                  if (!selectionAnchored) {
                    lastSelectedIndex--;
                    format = allowedFormats[lastSelectedIndex];
                  } else {
                    lastSelectedIndex = 0;
                    dragging = true;
                    selectionAnchored = false;
                    format = allowedFormats[lastSelectedIndex];
                  }
                }
              } else if (lastSelectedIndex == allowedFormats.length - 1) {
                selectionAnchored = true;
              } else if (lastSelectedIndex == 0 && !dragging) {
                lastSelectedIndex++;
              }

              // Post-increment leaves the index one past the returned format, ready for the next
              // forward step.
              format = allowedFormats[lastSelectedIndex++];
            }
          }

        }
        return format;
      }
      return null;
    }

    /**
     * Mirror of getNextFormat, starting at the last format. With three formats, successive calls
     * return the third, the third again, the second, the first, then wrap to the third.
     */
    public String getPreviousFormat(int row, int column) {
      if (canChangeFormat(row, column)) {
        if (row != hoverRow || column != hoverColumn) {
          hoverRow = row;
          hoverColumn = column;
          dragging = false;
          selectionAnchored = false;
          lastSelectedIndex = 0;
          lastResizedColumn = -1;
        }
        String[] allowedFormats = getAllowedFormats(row, column);
        String format = null;
        // The first backward step on a cell returns the last format without moving the index, and
        // marks selectionAnchored so the next call knows the index still points at it.
        if (lastResizedColumn == -1) {
          lastResizedColumn = 0;
          lastSelectedIndex = allowedFormats.length - 1;
          format = allowedFormats[lastSelectedIndex];
          selectionAnchored = true;
        } else {
          if (selectionAnchored) {
            if (lastResizedColumn != 1 && lastSelectedIndex != allowedFormats.length) {
              format = allowedFormats[lastSelectedIndex];
            } else {
              if (lastSelectedIndex == allowedFormats.length) {
                lastSelectedIndex--;
                format = allowedFormats[lastSelectedIndex];
              } else {
                format = allowedFormats[lastSelectedIndex];
              }
              lastResizedColumn = 0;
            }
            selectionAnchored = false;
          } else {
            if (dragging || lastSelectedIndex == -1) {
              lastSelectedIndex = allowedFormats.length - 1;
              dragging = false;
              selectionAnchored = true;
              format = allowedFormats[lastSelectedIndex];
            } else {
              // The previous step went forward and left the index one past the format it returned.
              // Undo that offset before stepping back.
              if (lastResizedColumn == 1) {
                lastResizedColumn = 0;
                lastSelectedIndex--;
                if (lastSelectedIndex == -1) {
                  if (!dragging) {
                    lastSelectedIndex++;
                    format = allowedFormats[lastSelectedIndex];
                  } else {
                    lastSelectedIndex = allowedFormats.length - 1;
                    selectionAnchored = true;
                    dragging = false;
                    format = allowedFormats[lastSelectedIndex];
                  }
                }
              } else if (lastSelectedIndex == 0) {
                dragging = true;
              } else if (lastSelectedIndex == allowedFormats.length - 1 && !selectionAnchored) {
                lastSelectedIndex--;
              }

              // Post-decrement leaves the index one below the returned format and may take it to
              // -1, which the next call turns into a wrap.
              format = allowedFormats[lastSelectedIndex--];
            }
          }
        }
        return format;
      }
      return null;
    }

    @Override
    public String[] getAllowedValues() {
      return getAllowedFormats(selectedRow, selectedColumn);
    }

    @Override
    public void setSelectedValue(String value) {
      selectCellTemplate(selectedRow, selectedColumn, value);
    }

    @Override
    public String getSelectedValue() {
      return getCurrentFormat(selectedRow, selectedColumn);
    }

    @Override
    public void updateEnabledState() {
      NdDecTableCellCoordinates selectedCell = getSingleSelectedCell();

      if (!canEditMetaphor() || selectedCell == null) {
        setEnabled(false);
      } else {
        setEnabled(canChangeFormat(selectedCell.getRow(), selectedCell.getColumn()));
      }
    }

    @Override
    public void execute() {
      // The selection is captured here so getAllowedValues, setSelectedValue and getSelectedValue
      // act on the cell chosen when the command ran. With no selected cell (-1) nothing happens.
      selectedRow = getSelectedRow();
      selectedColumn = getSelectedColumn();
      if (selectedRow >= 0 && selectedColumn >= 0) {
        super.execute();
      }
    }

    /**
     * A cell qualifies only if it offers another format to switch to. No templates info, an empty
     * list, or a single format that is already current all give false. This keeps the array
     * indexing above off empty arrays.
     */
    private boolean canChangeFormat(int row, int column) {
      if (row < 0 || column < 0) {
        return false;
      }

      String[] allowedFormats = getAllowedFormats(row, column);
      if (allowedFormats == null || allowedFormats.length == 0) {
        return false;
      } else if (allowedFormats.length == 1) {
        String currentFormat = getCurrentFormat(row, column);
        // Calling equals on the allowed format lets a null current format simply compare unequal.
        if (allowedFormats[0] == null || allowedFormats[0].equals(currentFormat)) {
          return false;
        } else {
          return true;
        }
      } else {
        return true;
      }
    }

    private String[] getAllowedFormats(int row, int column) {
      NdRangeTableCellTemplatesInfo templatesInfo = getTableModel().getCellTemplatesInfo(row, column);
      if (templatesInfo != null) {
        return templatesInfo.getAllowedCellTemplateDisplayNames();
      } else {
        return null;
      }
    }

    private String getCurrentFormat(int row, int column) {
      NdRangeTableCellTemplatesInfo templatesInfo = getTableModel().getCellTemplatesInfo(row, column);
      if (templatesInfo != null) {
        return templatesInfo.getCurrentCellTemplateDisplayName();
      } else {
        return null;
      }
    }

    private int selectedRow = -1;
    private int selectedColumn = -1;
  }

  protected abstract class OptionalInsertCommand extends SelectorCommand {
    public OptionalInsertCommand(String category, String label, Image image, boolean after) {
      super(category);
      insertAfter = after;
      setLabel(label);
      setImage(image);
    }

    protected abstract int getSelectedIndex();

    protected abstract void insertOptional(int index, String optionName);

    protected abstract boolean canInsertOptionalAt(int index);

    protected abstract String[] getAllowedOptionalNames();

    protected abstract String[] getAllowedOptionalLabels();

    @Override
    public String[] getAllowedValues() {
      return getAllowedOptionalLabels();
    }

    @Override
    public void setSelectedValue(String name) {
      String[] optionalNames = getAllowedOptionalNames();
      String[] optionalLabels = getAllowedOptionalLabels();
      // Names and labels are read as parallel arrays: the label chosen by the user selects the
      // name at the same position. Each matching label triggers its own insert.
      for (int i = 0; i < optionalLabels.length; i++) {
        if (optionalLabels[i].equals(name)) {
          insertOptional(getInsertIndex(), optionalNames[i]);
        }
      }
    }

    /**
     * An insert has no current value to report.
     */
    @Override
    public String getSelectedValue() {
      return null;
    }

    /**
     * Turns the selected header index into an insert position. With header 2 selected, inserting
     * after gives 3. With no selection, -1 is returned unchanged so updateEnabledState disables
     * the command.
     */
    protected int getInsertIndex() {
      int index = getSelectedIndex();
      if (insertAfter && index >= 0) {
        index++;
      }
      return index;
    }

    @Override
    public void updateEnabledState() {
      if (!canEditMetaphor()) {
        setEnabled(false);
      } else {
        int index = getInsertIndex();
        setEnabled(index >= 0 && canInsertOptionalAt(index));
      }
    }

    private boolean insertAfter;
  }

  protected abstract class OptionalColumnInsertCommand extends OptionalInsertCommand {
    public OptionalColumnInsertCommand(String category, String label, Image image, boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected int getSelectedIndex() {
      return getSelectedHeaderColumn();
    }

    @Override
    protected void insertOptional(int index, String optionName) {
      insertOptionalColumn(index, optionName);
    }
  }

  protected abstract class OptionalRowInsertCommand extends OptionalInsertCommand {
    public OptionalRowInsertCommand(String category, String label, Image image, boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected int getSelectedIndex() {
      return getSelectedHeaderRow();
    }

    @Override
    protected void insertOptional(int index, String optionName) {
      insertOptionalRow(index, optionName);
    }
  }

  public class InsertNewConditionColumnCommand extends OptionalColumnInsertCommand {
    public InsertNewConditionColumnCommand(String category, String label, Image image,
                                           boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected boolean canInsertOptionalAt(int index) {
      return canEditMetaphor() && getCommandSupport().canInsertOptionalConditionColumn(index);
    }

    @Override
    protected String[] getAllowedOptionalNames() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalColumnNames();
    }

    @Override
    protected String[] getAllowedOptionalLabels() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalColumnLabels();
    }
  }

  public class InsertNewActionColumnCommand extends OptionalColumnInsertCommand {
    public InsertNewActionColumnCommand(String category, String label, Image image, boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected boolean canInsertOptionalAt(int index) {
      return canEditMetaphor() && getCommandSupport().canInsertOptionalActionColumn(index);
    }

    @Override
    protected String[] getAllowedOptionalNames() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalActionNames();
    }

    @Override
    protected String[] getAllowedOptionalLabels() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalActionLabels();
    }
  }

  public class InsertNewConditionRowCommand extends OptionalRowInsertCommand {
    public InsertNewConditionRowCommand(String category, String label, Image image, boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected boolean canInsertOptionalAt(int index) {
      return canEditMetaphor() && getCommandSupport().canInsertOptionalConditionRow(index);
    }

    @Override
    protected String[] getAllowedOptionalNames() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalRowNames();
    }

    @Override
    protected String[] getAllowedOptionalLabels() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalRowLabels();
    }
  }

  public class InsertNewActionRowCommand extends OptionalRowInsertCommand {
    public InsertNewActionRowCommand(String category, String label, Image image, boolean after) {
      super(category, label, image, after);
    }

    @Override
    protected boolean canInsertOptionalAt(int index) {
      return canEditMetaphor() && getCommandSupport().canInsertOptionalActionRow(index);
    }

    @Override
    protected String[] getAllowedOptionalNames() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalActionNames();
    }

    @Override
    protected String[] getAllowedOptionalLabels() {
      NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
      return commandSupport == null ? null : commandSupport.getOptionalActionLabels();
    }
  }

  protected abstract class MoveCommandBase extends MetaphorCommand {
    public MoveCommandBase(String shortPrefsName, String label, Image image) {
      super(shortPrefsName);
      setLabel(label);
      setImage(image);
    }

    protected abstract int getSelectionIndex();

    protected abstract int getSelectionExtent();

    protected abstract boolean canMove(int selectionIndex, int selectionExtent);

    protected abstract void move(int selectionIndex, int selectionExtent);

    @Override
    public void updateEnabledState() {
      // Without a model the enabled state is left as it was.
      if (getDecTableModel() == null) {
        return;
      }
      int index = getSelectionIndex();
      int extent = getSelectionExtent();
      setEnabled(canEditMetaphor() && index >= 0 && canMove(index, extent));
    }

    @Override
    public void execute() {
      if (getDecTableModel() == null) {
        return;
      }
      int index = getSelectionIndex();
      int extent = getSelectionExtent();
      // The move conditions are checked again here because the selection may have changed since
      // the enabled state was last computed.
      if (index >= 0 && canMove(index, extent)) {
        move(index, extent);
      }
    }
  }

  /**
   * Toggles table filtering on and off.
   */
  private class FilterToggleCommand extends MetaphorCommand {
    public FilterToggleCommand(String shortName) {
      super(shortName);
      setOnOff(true);
      setLabelPair(showFiltersLabel, clearFiltersLabel);
      setImage(autoFilterImage);
    }

    @Override
    public void updateEnabledState() {
    }

    @Override
    public void execute() {
      super.execute();
      // Filtering is applied after the base execute so it follows the selected state the base
      // command leaves.
      applyFilteringState(isSelected());
    }
  }

  // Cycling state of ChangeCellFormatCommand, reset whenever the target cell changes.
  private int hoverRow = -1;
  private int hoverColumn = -1;
  private boolean dragging = false;
  private boolean selectionAnchored = false;
  private int lastSelectedIndex = 0;
  /**
   * -1 means no step has been taken on the current cell yet. 1 means the last step was forward
   * (getNextFormat) and 0 that it was backward (getPreviousFormat).
   */
  private int lastResizedColumn = -1;

  private class CellFormatCommand extends MetaphorCommand {
    public CellFormatCommand(String optionalName, String label, int kind, int index, boolean after) {
      super(null);
      setLabel(label);
      this.optionalName = optionalName;
      this.kind = kind;
      this.index = index;
      this.after = after;
      // This command is enabled from creation, and its empty updateEnabledState never changes
      // that.
      setEnabled(true);
    }

    @Override
    public void updateEnabledState() {
    }

    @Override
    public void execute() {
      if (getDecTableModel() == null) {
        return;
      }

      // The kind codes select the insert: 0 inserts a row case and 1 a column case. Kinds 2 and 4
      // insert an optional row, 3 and 5 an optional column, and any other kind does nothing.
      // optionalName is used only by kinds 2 to 5.
      switch (kind) {
        case 0:
          if (after) {
            insertRowCaseAfter(index);
          } else {
            insertRowCase(index);
          }
          break;

        case 1:
          // A column inserted after the index goes one position to the right. For optional rows
          // and columns, after is ignored and index is used as given.
          int index2 = after ? index + 1 : index;
          insertColumnCase(index2);
          break;

        case 2:
        case 4:
          insertOptionalRow(index, optionalName);
          break;

        case 3:
        case 5:
          insertOptionalColumn(index, optionalName);
          break;

        default:
          break;
      }
    }

    private String optionalName;
    private boolean after;

    private int kind;
    private int index;
  }

  private static final String showFiltersLabel = NdStrings.get("ShowFilters");
  private static final String clearFiltersLabel = NdStrings.get("ClearFilters");
  private static final Image autoFilterImage = NdDevImage.getImage("AutoFilter");
}
