/*
 * Shows the operation enablers kept in the OperationEnablers table as a one-column Swing list and
 * lets the user add, edit, remove and reorder them. getOptionsComponent builds the panel and then
 * calls fillPage, which loads rows through the owning dialog's connection once login is confirmed.
 * Each button goes through EnablerActionListener to EnablerTable, which opens EnablerEditDialog
 * where needed and changes the array held by EnablerTableModel. Nothing reaches the database until
 * validation: save drops and recreates the table and inserts every row, and it does this only
 * after a load has succeeded. The button enable states follow the table selection.
 */
package com.quarilix.devtools.extensions.aac.jdbc;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdDevOptions;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.RuleOptionsPage;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

// options page for editing the operation enablers
// stored in the authorizations database
//
public class NdAACJdbcAuthorizationsManagerOptionsDialogEnablers
    extends NdDevOptions
    implements RuleOptionsPage
{
    /**
     * Created in createPanel. fillPage and validatePage cast its model, so createPanel must run
     * before either of them; getOptionsComponent keeps that order.
     */
    private EnablerTable enablerTable = null;
    private JScrollPane tableScrollPane = null;

    /**
     * Action codes, one per button, handed to EnablerActionListener. A code outside these five
     * reaches the listener's assert default.
     */
    final static int ACTION_MOVE_UP = 0;
    final static int ACTION_MOVE_DOWN = 1;
    final static int ACTION_ADD = 2;
    final static int ACTION_REMOVE = 3;
    final static int ACTION_EDIT = 4;

    /**
     * Kept as fields so EnablerTable.valueChanged can switch them on and off as the selection
     * changes.
     */
    private JButton addButton = null;
    private JButton moveUpButton = null;
    private JButton moveDownButton = null;
    private JButton removeButton = null;
    private JButton editButton = null;

    /**
     * Supplies the login state, the connections and the log used by fillPage, validatePage, load
     * and save.
     */
    private NdAACJdbcAuthorizationsManagerOptionsDialog optionsDialog = null;


    /**
     * Only stores the dialog; the panel and table are built later by createPanel.
     */
    NdAACJdbcAuthorizationsManagerOptionsDialogEnablers (NdAdvisorBuilderContext builderContext, NdAACJdbcAuthorizationsManagerOptionsDialog dialog)
    {
        super (builderContext);

        this.optionsDialog = dialog;
    }



    /**
     * Puts the table in a scroll pane at the centre and a vertical column of equal-width buttons
     * on the east. The single column is built by hand and linked to model index 0, which the model
     * answers with the enabler name.
     */
    JPanel createPanel() 
    {
      JPanel panel = new JPanel();
      panel.setLayout (new BorderLayout(1, 0));

      JPanel enablersPanel = new JPanel();
      enablersPanel.setLayout (new BorderLayout (1, 0));

      JPanel tablePanel = new JPanel();
      tablePanel.setLayout (new BorderLayout(1, 0));
      
      // The real model is set further down, after the hand-made column has been added.
      enablerTable = new EnablerTable (null);
      // With auto-create off, the setModel call below keeps the hand-made column instead of
      // rebuilding columns from the model.
      enablerTable.setAutoCreateColumnsFromModel (false);
      // Single selection matters because moving, editing and removing each act on the one index
      // returned by getSelectedRow.
      enablerTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        
      // create the single column
      TableColumn column = new TableColumn (0, 40);
      // TableColumn(0, 40) binds model column 0 with an initial width of 40, which the preferred
      // width of 100 then overrides.
      column.setHeaderValue (NdStrings.lookup("Enablers"));
      column.setPreferredWidth (100);
      enablerTable.addColumn(column);
     
      enablerTable.getTableHeader().setReorderingAllowed (false);
   
          // Set the model of the table
      enablerTable.setModel (new EnablerTableModel(this));
    
      tableScrollPane = new JScrollPane (enablerTable);
      tableScrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

      // Height of one row including its margin. For example, a row height of 16 and a margin of 1
      // give 17, so the viewport asks for 200 by 187 pixels.
      int rowHeight = enablerTable.getRowHeight() + enablerTable.getRowMargin();
      // make room for eleven rows in the table
      enablerTable.setPreferredScrollableViewportSize (new Dimension(200, rowHeight * 11));
   
      tablePanel.add (tableScrollPane, BorderLayout.CENTER);

      enablersPanel.add (tablePanel, BorderLayout.CENTER);

      JPanel enablersButtonPanel = new JPanel();
      // Stacks the buttons top to bottom; EqualWidthButton gives them all the width of the widest
      // label.
      enablersButtonPanel.setLayout (new BoxLayout(enablersButtonPanel,  BoxLayout.Y_AXIS));
      addButton = new EqualWidthButton (NdStrings.lookup("AddEnablerButtonLabel"));
      addButton.addActionListener (new EnablerActionListener(ACTION_ADD));
      enablersButtonPanel.add (addButton);
      moveUpButton = new EqualWidthButton (NdStrings.lookup("MoveEnablerUpButtonLabel"));
      moveUpButton.addActionListener (new EnablerActionListener(ACTION_MOVE_UP));
      // Move, edit and remove start disabled because nothing is selected yet; valueChanged enables
      // them later.
      moveUpButton.setEnabled (false);
      enablersButtonPanel.add (moveUpButton);
      moveDownButton = new EqualWidthButton (NdStrings.lookup("MoveEnablerDownButtonLabel"));
      moveDownButton.addActionListener (new EnablerActionListener(ACTION_MOVE_DOWN));
      moveDownButton.setEnabled (false);
      enablersButtonPanel.add (moveDownButton);
      editButton = new EqualWidthButton (NdStrings.lookup("EditEnablerButtonLabel"));
      editButton.addActionListener (new EnablerActionListener(ACTION_EDIT));
      editButton.setEnabled (false);
      enablersButtonPanel.add (editButton);
      removeButton = new EqualWidthButton (NdStrings.lookup("RemoveEnablerButtonLabel"));
      removeButton.addActionListener (new EnablerActionListener(ACTION_REMOVE));
      removeButton.setEnabled (false);
      enablersButtonPanel.add (removeButton);

      panel.add (enablersPanel, BorderLayout.CENTER);
      panel.add (enablersButtonPanel, BorderLayout.EAST);

      return panel;
    }
    

    /**
     * Builds a new panel and table on every call, then fills it. fillPage has to come after
     * createPanel because it reads the model of the table that createPanel creates.
     */
    public Component getOptionsComponent()
    {
        JPanel panel = createPanel();

        fillPage();

        return panel;
    }



    /**
     * The parent is ignored; the page keeps using the dialog passed to its constructor.
     */
    public void setOptionsDialog (JDialog parent)
    {
    }



    NdAACJdbcAuthorizationsManagerOptionsDialog getOptionsDialog ()
    {
        return optionsDialog;
    }




    /**
     * Loads only when the owning dialog reports a confirmed login. Otherwise the table keeps its
     * empty model and setValidated is not called here.
     */
    protected void
    fillPage()
    {
         EnablerTableModel model = (EnablerTableModel)enablerTable.getModel();

         if (optionsDialog.isLoginConfirmed())
         {
             model.load();

             setValidated(true);
         }
    }



    /**
     * Saves only when login is confirmed, and ignores props. save logs its own errors instead of
     * returning them, so this returns true in every case.
     */
    protected 
    boolean
    validatePage(NdDevProperties props)
    {
        EnablerTableModel model = (EnablerTableModel)enablerTable.getModel();

        if (optionsDialog.isLoginConfirmed())
            model.save();

        return true;
    }


    /**
     * Runs the same save path as validatePage, using the properties from getProperties2.
     */
    public
    boolean
    onOptionsDialogValidated()
    {
        return validatePage(getProperties2());
    }
    


    public
    String
    getPresentationName()
    {
        return NdStrings.lookup("EnablersOptionsNode");
    }



    public
    String
    getDescription()
    {
        return NdStrings.lookup("EnablersOptionsDesc");
    }



    public
    String
    getHelpBaseName()
    {
        // Fixed name rather than a looked-up string, unlike the name and description above.
        return "WorkspaceExtensionsOptions";
    }


    
    /**
     * Each instance is tied to one action code when its button is created and forwards clicks to
     * the matching EnablerTable method.
     */
    private
    class
    EnablerActionListener
        implements ActionListener
    {
        private int action;

        EnablerActionListener (int action)
        {
            this.action = action;
        }


        public void actionPerformed (ActionEvent event)
        {
            switch (action)
            {
            case ACTION_MOVE_UP:
                enablerTable.moveUp();
                break;

            case ACTION_MOVE_DOWN:
                enablerTable.moveDown();
                break;

            case ACTION_ADD:
                enablerTable.addEnabler();
                break;

            case ACTION_REMOVE:
                enablerTable.removeEnabler();
                break;

            case ACTION_EDIT:
                enablerTable.editEnabler();
                break;

            default:
                // Reached only for a code that none of the buttons was given.
                NdBaseObject.advAssert (false);
            }
        }
    }




    /**
     * Holds one row of OperationEnablers, all six columns as strings. The id stays text until save
     * parses it as an int. New enablers start with "*" for both management property fields and
     * empty strings elsewhere.
     */
    private 
    static
    class
    Enabler
    {
        private String id = "";
        private String name = "";
        private String managementPropertyName = "*";
        private String managementPropertyValue = "*";
        private String enabled = "";
        private String comments = "";



        Enabler()
        {
        }


        String
        getId()
        {
            return id;
        }


        void
        setId(String id)
        {
            this.id = id;
        }


        String
        getName()
        {
            return name;
        }


        void
        setName(String name)
        {
            this.name = name;
        }


        String
        getManagementPropertyName()
        {
            return managementPropertyName;
        }


        void
        setManagementPropertyName(String name)
        {
            this.managementPropertyName = name;
        }


        String
        getManagementPropertyValue()
        {
            return managementPropertyValue;
        }


        void
        setManagementPropertyValue(String value)
        {
            this.managementPropertyValue = value;
        }


        String
        getEnabled()
        {
            return enabled;
        }


        void
        setEnabled(String enabled)
        {
            this.enabled = enabled;
        }


        String
        getComments()
        {
            return comments;
        }


        void
        setComments(String comments)
        {
            this.comments = comments;
        }


        /**
         * Copies all six fields into the target. editEnabler uses it in both directions, so the
         * dialog works on a copy and a cancelled edit leaves the model's object untouched.
         */
        void
        copyTo (Enabler enabler)
        {
            enabler.id = this.id;
            enabler.name = this.name;
            enabler.managementPropertyName = this.managementPropertyName;
            enabler.managementPropertyValue = this.managementPropertyValue;
            enabler.enabled = this.enabled;
            enabler.comments = this.comments;
        }


    }


    /**
     * Turns button actions into model calls and keeps the selection on the affected row. It is an
     * inner class so it can reach the outer buttons and builder context.
     */
    private
    class
    EnablerTable
        extends JTable
    {
        private WorkspaceFileChooser fileChooser = null;

        EnablerTable (TableModel model)
        {
            super (model);
        }


        /**
         * With no rows it returns early and leaves the buttons as they were. Move up is disabled
         * only while row 0 is selected and move down only while the last row is. Edit and remove
         * need a selection, since getSelectedRow gives -1 when there is none. For example, with 3
         * rows and row 2 selected, up is enabled and down is disabled.
         */
        public
        void
        valueChanged (ListSelectionEvent e)
        {
            // The superclass call keeps JTable's own selection repaint.
            super.valueChanged (e);

            if (getRowCount() <= 0)
                return;

            boolean firstRowSelected = isRowSelected(0);
            boolean lastRowSelected = isRowSelected(getRowCount()-1);
            int row = getSelectedRow();

            moveUpButton.setEnabled (!firstRowSelected);
            moveDownButton.setEnabled (!lastRowSelected);
            editButton.setEnabled (row > -1);
            removeButton.setEnabled (row > -1);
        }
        



        /**
         * The model rejects row 0 and the -1 that means no selection. On success, the row is
         * selected again at its new index, because the model fires a whole-table change that
         * clears the JTable selection. For example, moving row 3 up selects row 2.
         */
        void
        moveUp()
        {
            int row = getSelectedRow();
            EnablerTableModel model = (EnablerTableModel)getModel();

            if (model.moveUp (row))
               setRowSelectionInterval (row-1, row-1);
        }



        /**
         * Mirrors moveUp. The model rejects the last row, and on success the selection moves to
         * row+1.
         */
        void
        moveDown()
        {
            int row = getSelectedRow();
            EnablerTableModel model = (EnablerTableModel)getModel();

            if (model.moveDown (row))
               setRowSelectionInterval (row+1, row+1);
        }



        /**
         * Proposes an id one past the current count; with 4 enablers the new one gets "5". The
         * dialog writes its fields into newEnabler only on OK, so on cancel the object is dropped
         * and the model is unchanged.
         */
        void
        addEnabler()
        {
            EnablerTableModel model = (EnablerTableModel)getModel();
            Enabler newEnabler = new Enabler();

            newEnabler.setId (""+(model.getEnablers().length+1));
            newEnabler.setName ("NewEnabler");

            EnablerEditDialog dialog =
                new EnablerEditDialog (NdAACJdbcAuthorizationsManagerOptionsDialogEnablers.this.getBuilderContext(),
                                       newEnabler);
            int result = dialog.showDialog2();

            if (result == EnablerEditDialog.OK_BUTTON)
            {
               model.addEnabler (newEnabler);

               // After the append, the length equals the new row's index plus one, so row-1
               // selects the added enabler.
               int row = model.getEnablers().length;
               setRowSelectionInterval (row-1, row-1);
            }
        }



        /**
         * Edits a copy so that cancelling changes nothing. On OK, the copy is written back into
         * the same object the model's array holds, then the table is told to redraw.
         */
        void
        editEnabler()
        {
            int row = getSelectedRow();
            EnablerTableModel model = (EnablerTableModel)getModel();
            Enabler enabler = model.getEnabler (row);

            // getEnabler returns null for -1 (no selection) or any out-of-range row, so the dialog
            // never opens in those cases.
            if (enabler == null)
                return;

            Enabler newEnabler = new Enabler();
            enabler.copyTo (newEnabler);

            EnablerEditDialog dialog =
                new EnablerEditDialog (NdAACJdbcAuthorizationsManagerOptionsDialogEnablers.this.getBuilderContext(),
                                       newEnabler);
            int result = dialog.showDialog2();

            if (result == EnablerEditDialog.OK_BUTTON)
            {
                newEnabler.copyTo (enabler);
                model.refreshRow (row);
            }
        }



        /**
         * After removal, the selection stays at the same index if a row is still there, otherwise
         * it moves to the new last row. For example, removing index 2 of 3 rows leaves 2 rows, so
         * row 1 is selected. Removing the only row leaves nothing to select.
         */
        void
        removeEnabler()
        {
            int row = getSelectedRow();
            EnablerTableModel model = (EnablerTableModel)getModel();

            if (model.removeEnabler (row))
            {
               int rowCount = model.getEnablers().length;

               if (rowCount > 0 && row < rowCount)
                  setRowSelectionInterval (row, row);
               else if (rowCount > 0)
                  setRowSelectionInterval (rowCount-1, rowCount-1);
            }
        }

    }




    /**
     * Backs the table with an Enabler array. Moves swap entries in place, while add and remove
     * replace the array. It is static, so it reaches the options dialog through the owner passed
     * to its constructor.
     */
    private
    static
    class
    EnablerTableModel
        extends AbstractTableModel
    {
        private NdAACJdbcAuthorizationsManagerOptionsDialogEnablers owner = null;
        /**
         * Set only after a load reads the whole table without an exception. save returns at once
         * while it is false, so a failed or skipped load can never lead to the stored table being
         * dropped and replaced with an empty list.
         */
        private boolean loaded = false;
        private Enabler enablers[] = null;

        EnablerTableModel (NdAACJdbcAuthorizationsManagerOptionsDialogEnablers owner)
        {
            this.owner = owner;
            this.enablers = new Enabler[0];
            loaded = false;
        }


        public
        int
        getColumnCount()
        {
            return 1;
        }


        public
        int
        getRowCount()
        {
            return enablers.length;
        }


        /**
         * Only column 0 has a value, the enabler name. Any other column, or a row outside the
         * array, gives null.
         */
        public
        Object
        getValueAt (int row, int column)
        {
            Object value = null;

            switch (column)
            {
                case 0:
                    if (row >= 0 && row < enablers.length)
                        value = enablers[row].getName();
                    break;
                default:
                    value = null;
            }

            return value;
        }



        /**
         * Turns a SQL NULL, which getString returns as null, into "". Other values are trimmed,
         * since the fixed-width char columns created by save can come back padded with spaces.
         */
        private
        String
        trimOrEmpty (String s)
        {
            return (s == null) ? "" : s.trim();
        }



        /**
         * Clears the list and the loaded flag first, so a null connection or a failed query leaves
         * an empty list that save will refuse to write. Rows are collected in a Vector and copied
         * into a new array. The connection is closed in every case, and the table is notified even
         * when nothing was read.
         */
        public
        synchronized
        void
        load()
        {
            this.enablers = new Enabler[0];
            loaded = false;

            Connection connection = owner.getOptionsDialog().connect();

            if (connection != null)
            {
                try
                {
                    // getString below reads by position, so columns 1 to 6 must stay in this
                    // order.
                    String sql = "select OperationEnablerId, OperationEnablerName, ManagementPropertyName, ManagementPropertyValue, Enabled, Comments from OperationEnablers";
        
                    Statement statement = connection.createStatement();
                    ResultSet res = statement.executeQuery (sql);

                    Vector enablers = new Vector();
        
                    while (res.next())
                    {
                        String id = trimOrEmpty (res.getString (1));
                        String name = trimOrEmpty (res.getString (2));
                        String managementPropName = trimOrEmpty (res.getString (3));
                        String managementPropValue = trimOrEmpty (res.getString (4));
                        String enabledVal = trimOrEmpty (res.getString (5));
                        String comments = trimOrEmpty (res.getString (6));
            
                        Enabler enabler = new Enabler();
                        enabler.setId (id);
                        enabler.setName (name);
                        enabler.setManagementPropertyName (managementPropName);
                        enabler.setManagementPropertyValue (managementPropValue);
                        enabler.setEnabled (enabledVal);
                        enabler.setComments (comments);
        
                        enablers.addElement (enabler);
                    }
        
                    res.close();
                    statement.close();

                    this.enablers = new Enabler[enablers.size()];
                    enablers.copyInto (this.enablers);

                    loaded = true;
                }
                catch (Exception e)
                {
                    owner.getOptionsDialog().
                        log (NdStrings.
                                formatOneArg ("EnablerInfoRetrievalFailed",e));
                }
                finally
                {
                    owner.getOptionsDialog().closeConnection (connection);
                }
            }

            // Fired on every path so that the table also shows the cleared list after a failure.
            fireTableDataChanged();
        }





        /**
         * Replaces the stored table as a whole: drop, create, then one insert per enabler in the
         * current array order. A log entry is written before and after each step, so the log shows
         * how far a failed save got. synchronized on the model, like load, so the two never run at
         * once on it.
         */
        public
        synchronized
        void
        save()
        {
            if (!loaded)
                return;

            Connection connection = owner.getOptionsDialog().connect();

            if (connection != null)
            {
               try
               {
                  // Every id is parsed before the drop, so a non-numeric id throws while the
                  // existing table is still in place.
                  int[] ids = new int[this.enablers.length];
                  // Each id is trimmed before parsing, so " 12 " becomes 12.
                  for (int i=0; i<this.enablers.length; i++)
                     ids[i] = Integer.parseInt (this.enablers[i].getId().trim());

                  Statement statement = connection.createStatement();
                  String subject = "OperationEnablers";

                  owner.getOptionsDialog().
                        log (NdStrings.formatOneArg ("DroppingTable",subject));
                  // This is the first statement run. If it throws, for example because the table
                  // does not exist, the catch logs the error and neither the create nor the
                  // inserts run.
                  statement.executeUpdate ("DROP TABLE OperationEnablers");
                  owner.getOptionsDialog().
                        log (NdStrings.formatOneArg ("DroppedTable",subject));

                  owner.getOptionsDialog().
                        log (NdStrings.formatOneArg ("CreatingTable",subject));
                  // The column order here must match both the positional insert below and the
                  // select in load.
                  statement.executeUpdate ("CREATE TABLE OperationEnablers(OperationEnablerId integer, OperationEnablerName char(50), ManagementPropertyName char(50), ManagementPropertyValue char(255), Enabled char(50), Comments char(255))");
                  owner.getOptionsDialog().
                        log (NdStrings.formatOneArg ("CreatedTable",subject));

                  owner.getOptionsDialog().
                        log (NdStrings.formatOneArg ("UpdatingTable",subject));
                  // bind the edited values as parameters so quotes in them cannot break the statement
                  PreparedStatement insert = connection.prepareStatement ("insert into OperationEnablers values (?,?,?,?,?,?)");
                  // Parameter positions 1 to 6 follow the column order of the CREATE statement.
                  // The id is bound from the array parsed before the drop, not parsed again.
                  for (int i=0; i<this.enablers.length; i++)
                  {
                     insert.setInt (1, ids[i]);
                     insert.setString (2, this.enablers[i].getName());
                     insert.setString (3, this.enablers[i].getManagementPropertyName());
                     insert.setString (4, this.enablers[i].getManagementPropertyValue());
                     insert.setString (5, this.enablers[i].getEnabled());
                     insert.setString (6, this.enablers[i].getComments());
                     insert.executeUpdate();
                  }
                  insert.close();
                  owner.getOptionsDialog().
                        log (NdStrings.formatOneArg ("UpdatedTable",subject));

                  statement.close();
               }
               catch (Exception e)
               {
                  owner.getOptionsDialog().
                      log (NdStrings.formatOneArg ("EnablerInfoUpdateFailed",e));
               }
               finally
               {
                  owner.getOptionsDialog().closeConnection (connection);
               }
            }

            // Notifies the table after every save attempt, including a failed one or one with no
            // connection.
            fireTableDataChanged();
        }
        
        
        
        
        /**
         * Returns the model's own array. Later swaps show through a held reference, but add and
         * remove replace the array, so callers should fetch it again; EnablerTable only reads its
         * length.
         */
        public
        Enabler[]
        getEnablers()
        {
            return enablers;
        }


        /**
         * Swaps the row with the one above it. For example, [A,B,C] with row 2 becomes [A,C,B].
         * Returns false without firing for row 0, for -1 or for any row past the end.
         */
        boolean
        moveUp (int row)
        {
            if (row <= 0 || row >= enablers.length)
                return false;

            Enabler oldEnabler = enablers[row];
            Enabler newEnabler = enablers[row-1];

            enablers[row-1] = oldEnabler;
            enablers[row] = newEnabler;

               // inform table that all cells have changed
               // as shifting positions requires a repaint of
               // the entire table so that everything displays
               // consistently - the new position of each
               // enabler
            fireTableDataChanged();

            return true;
        }


        boolean
        moveDown (int row)
        {
            // Rejects the last row. On an empty array the bound is -1, so every row is rejected.
            if (row < 0 || row >= enablers.length - 1)
                return false;

            Enabler oldEnabler = enablers[row];
            Enabler newEnabler = enablers[row+1];

            enablers[row+1] = oldEnabler;
            enablers[row] = newEnabler;

               // inform table that all cells have changed
               // as shifting positions requires a repaint of
               // the entire table so that everything displays
               // consistently - the new position of each
               // enabler
            fireTableDataChanged();

            return true;
        }


        /**
         * Grows the array by one and appends the enabler, so the new one always ends up last. It
         * never returns false.
         */
        boolean
        addEnabler (Enabler enabler)
        {
            Enabler newEnablers[] = enablers;
            enablers = new Enabler [newEnablers.length + 1];

            System.arraycopy (newEnablers, 0, enablers, 0, newEnablers.length);
            enablers[newEnablers.length] = enabler;

            fireTableDataChanged();

            return true;
        }


        /**
         * Returns the stored object itself, not a copy, which is what lets editEnabler update the
         * model by writing into it.
         */
        Enabler
        getEnabler (int row)
        {
            if (row < 0 || row >= enablers.length)
                return null;

            return enablers[row];
        }



        /**
         * Checks the range only. A valid row still fires a whole-table change, which also clears
         * the JTable selection.
         */
        void
        refreshRow (int row)
        {
            if (row < 0 || row >= enablers.length)
                return;

            fireTableDataChanged();
        }





        /**
         * Builds a new array one shorter, copying the entries before the row and shifting the rest
         * down by one. For example, [A,B,C,D] without row 1 becomes [A,C,D]: A stays at 0, and C
         * and D move to 1 and 2.
         */
        boolean
        removeEnabler (int row)
        {
            if (row < 0 || row >= enablers.length)
                return false;

            Enabler newEnablers[] = enablers;
            enablers = new Enabler [newEnablers.length - 1];

            for (int i=0; i<row; i++)
                enablers[i] = newEnablers[i];

            for (int i=row+1; i<newEnablers.length; i++)
                enablers[i-1] = newEnablers[i];

            fireTableDataChanged();

            return true;
        }
    }




    /**
     * Shows the six enabler fields for editing. The fields are filled from the enabler when the
     * dialog is built, and showDialog2 writes them back only on OK. The dialog is bound to the
     * object passed in, which is a fresh Enabler for add and a copy for edit.
     */
    private
    class
    EnablerEditDialog
        extends OkCancelDialog
    {
        private Enabler enabler = null;

        private TextField idField = null;
        private TextField nameField = null;
        private TextField managementPropertyNameField = null;
        private TextField managementPropertyValueField = null;
        private TextField enabledField = null;
        private TextArea commentsArea = null;


        EnablerEditDialog (NdAdvisorBuilderContext builderContext, Enabler enabler)
        {
            super (builderContext.getMainFrame(), NdStrings.lookup("ConfigureEnabler"));

            setTitle (NdStrings.lookup("ConfigureEnabler"));

            this.enabler = enabler;

            JPanel panel = new JPanel();
            panel.setLayout (new BorderLayout());

            JPanel propsPanel = new JPanel();
            // Five rows of two cells, filled row by row with the five label and field pairs below.
            // Comments get their own panel beneath them.
            propsPanel.setLayout (new GridLayout (5, 2));

            JLabel idLabel = new JLabel (NdStrings.lookup("EnablerIdLabel"));
            idField = new TextField();
            propsPanel.add (idLabel);
            propsPanel.add (idField);

            JLabel nameLabel = new JLabel (NdStrings.lookup("EnablerNameLabel"));
            nameField = new TextField();
            propsPanel.add (nameLabel);
            propsPanel.add (nameField);

            JLabel managementPropertyNameLabel = new JLabel (NdStrings.lookup("EnablerManagementPropertyNameLabel"));
            managementPropertyNameField = new TextField();
            propsPanel.add (managementPropertyNameLabel);
            propsPanel.add (managementPropertyNameField);

            JLabel managementPropertyValueLabel = new JLabel (NdStrings.lookup("EnablerManagementPropertyValueLabel"));
            managementPropertyValueField = new TextField();
            propsPanel.add (managementPropertyValueLabel);
            propsPanel.add (managementPropertyValueField);

            JLabel enabledLabel = new JLabel (NdStrings.lookup("EnablerEnabledLabel"));
            enabledField = new TextField();
            propsPanel.add (enabledLabel);
            propsPanel.add (enabledField);

            JPanel commentsPanel = new JPanel (new GridLayout (1, 2));

            JLabel commentsLabel = new JLabel (NdStrings.lookup("EnablerCommentsLabel"));
            // Five rows by one column; the scroll pane around it handles longer text.
            commentsArea = new TextArea (5, 1);
            JScrollPane scrollPane = new JScrollPane (commentsArea);

            commentsPanel.add (commentsLabel);
            commentsPanel.add (scrollPane);

            // For a new enabler these show the defaults set by addEnabler, such as the generated
            // id and "*" for both property fields.
            idField.setText (enabler.getId());
            nameField.setText (enabler.getName());
            managementPropertyNameField.setText (enabler.getManagementPropertyName());
            managementPropertyValueField.setText (enabler.getManagementPropertyValue());
            enabledField.setText (enabler.getEnabled());
            commentsArea.setText (enabler.getComments());

            panel.add (BorderLayout.CENTER, propsPanel);
            panel.add (BorderLayout.SOUTH, commentsPanel);

            addCenterComponent (panel);
        }
            

        public
        int
        showDialog2()
        {
            // The button code from OkCancelDialog is returned unchanged; callers compare it with
            // OK_BUTTON.
            int result = super.showDialog2();

            // Only on OK are the field texts copied into the enabler;
            // on any other result the enabler keeps its values.
            if (result == OK_BUTTON)
            {
                enabler.setId (idField.getText());
                enabler.setName (nameField.getText());
                enabler.setManagementPropertyName (managementPropertyNameField.getText());
                enabler.setManagementPropertyValue (managementPropertyValueField.getText());
                enabler.setEnabled (enabledField.getText());
                enabler.setComments (commentsArea.getText());
            }

            return result;
        }
    }



    /**
     * Reports the width of the widest EqualWidthButton in the same parent, so the stacked buttons
     * line up. Siblings are measured through the getBase accessors, which return the unadjusted
     * superclass sizes. If the overridden getters were called instead, each button would call back
     * into the others without end.
     */
    private
    static
    class
    EqualWidthButton
        extends JButton
    {
        EqualWidthButton (String label)
        {
            super (label);
        }


        private
        Dimension
        getBasePreferredSize()
        {
            return super.getPreferredSize();
        }


        private
        Dimension
        getBaseMinimumSize()
        {
            return super.getMinimumSize();
        }


        private
        Dimension
        getBaseMaximumSize()
        {
            return super.getMaximumSize();
        }


        /**
         * The height stays the button's own; only the width is raised. For example, buttons whose
         * base widths are 60, 85 and 70 each report a width of 85.
         */
        public
        Dimension
        getPreferredSize()
        {
            Dimension myPreferredSize = super.getPreferredSize();
            double prefWidth = myPreferredSize.width;

            JComponent parent = (JComponent)getParent();

            for (int i=0; i<parent.getComponentCount(); i++)
            {
                Component component1 = parent.getComponent (i);

                if (component1 != this &&
                    component1 instanceof EqualWidthButton)
                {
                    EqualWidthButton button1 = (EqualWidthButton)component1;
                    Dimension d = button1.getBasePreferredSize();

                    if (d.width > prefWidth)
                        prefWidth = d.width;
                }
            }

            return new Dimension ((int)prefWidth, myPreferredSize.height);
        }



        /**
         * Same rule as getPreferredSize, applied to the minimum width.
         */
        public
        Dimension
        getMinimumSize()
        {
            Dimension myMinimumSize = super.getMinimumSize();
            double minWidth = myMinimumSize.width;

            JComponent parent = (JComponent)getParent();

            for (int i=0; i<parent.getComponentCount(); i++)
            {
                Component component1 = parent.getComponent (i);

                if (component1 != this &&
                    component1 instanceof EqualWidthButton)
                {
                    EqualWidthButton button1 = (EqualWidthButton)component1;
                    Dimension d = button1.getBaseMinimumSize();

                    if (d.width > minWidth)
                        minWidth = d.width;
                }
            }

            return new Dimension ((int)minWidth, myMinimumSize.height);
        }



        /**
         * Same rule again for the maximum width, which BoxLayout uses when it sizes the stacked
         * buttons.
         */
        public
        Dimension
        getMaximumSize()
        {
            Dimension myMaximumSize = super.getMaximumSize();
            double maxWidth = myMaximumSize.width;

            JComponent parent = (JComponent)getParent();

            for (int i=0; i<parent.getComponentCount(); i++)
            {
                Component component1 = parent.getComponent (i);

                if (component1 != this &&
                    component1 instanceof EqualWidthButton)
                {
                    EqualWidthButton button1 = (EqualWidthButton)component1;
                    Dimension d = button1.getBaseMaximumSize();

                    if (d.width > maxWidth)
                        maxWidth = d.width;
                }
            }

            return new Dimension ((int)maxWidth, myMaximumSize.height);
        }

    }


}
