/*
 * A reusable panel that lists the templates of one set in a single-selection table, with optional
 * groups of command buttons above and below on its east side. It remembers the selected row in
 * selectedTemplate and reports it to the organizer as the target of the set-edit commands.
 * Subclasses can narrow the rows through isTemplateAllowed and change what activating a row does
 * through handleActivated. In modal-selector mode, activating a row closes the enclosing dialog
 * with OK instead of opening the template editor.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ManagementPropertySelectionPanel extends NdDevJPanel implements ManagementPropertyCommands, ItemListener {
  private static final Insets insets = new Insets(10, 5, 10, 5);

  private NdDevOrganizedMPCategoryTemplateResource categoryTemplate;
  private final ManagementPropertyOrganizer editor;
  private ManagementPropertyTable table;
  private final String[] northCommands;
  private final String[] southCommands;
  /**
   * Set only by item events: a template on selection and null on deselection. Selecting a
   * non-template row leaves the previous value in place.
   */
  private NdDevOrganizedMPTemplateResource selectedTemplate;

  public ManagementPropertySelectionPanel(
      ManagementPropertyOrganizer inEditor, String[] inNorthCommands, String[] inSouthCommands,
      boolean inStackTableColumns, boolean inAllowSorting, boolean inModalSelector) {
    super(inEditor.getBuilderContext());

    editor = inEditor;
    southCommands = inSouthCommands;
    northCommands = inNorthCommands;
    setLayout(new BorderLayout(10, 10));

    final Font defaultFont = inEditor.getBuilderContext().getFont().getDefaultFont();
    final NdMetaphorCommandMap map = inEditor.getCommandMap();
    final JPanel commandPanel = new JPanel(new BorderLayout(0, 0));
    // A null command array leaves out that button group completely.
    if (inNorthCommands != null) {
      final JPanel buttonPanel = ManagementPropertyOrganizer.createButtonPanel(inNorthCommands, map, defaultFont);
      commandPanel.add(buttonPanel, BorderLayout.NORTH);
    }
    if (inSouthCommands != null) {
      final JPanel buttonPanel = ManagementPropertyOrganizer.createButtonPanel(inSouthCommands, map, defaultFont);
      commandPanel.add(buttonPanel, BorderLayout.SOUTH);
    }
    table = new ManagementPropertyTable(inEditor.getBuilderContext(), inStackTableColumns, inAllowSorting) {
      @Override
      protected boolean isResourceAllowed(NdDevResource res) {
        // A row is shown only if it passes the table's excluded-set check and then
        // isTemplateAllowed. The cast assumes every candidate row is a template resource.
        return super.isResourceAllowed(res) && isTemplateAllowed((NdDevOrganizedMPTemplateResource) res);
      }
      
      @Override
      protected void openResource(int row, NdDevResource res) {
        // The template editor opens only when handleActivated returns false, so a subclass or the
        // modal mode can take over activation.
        if (!handleActivated(row, res, inModalSelector)) {
          super.openResource(row, res);
        }
      }
    };
    table.addItemListener(this);
    // Single selection ensures that selectedTemplate and getSelectedResource always refer to one
    // row.
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(new JScrollPane(table), BorderLayout.CENTER);
    add(commandPanel, BorderLayout.EAST);
    // The panel starts with no command target and refreshes the map, so the buttons reflect an
    // empty selection.
    inEditor.updateCommands(null, SET_EDIT_COMMANDS);
    inEditor.getCommandMap().updateAll();
  }

  ManagementPropertyTable getTable() {
    return table;
  }

  public void setManagementPropertySet(NdDevOrganizedManagementPropertySet inSet) {
    table.setManagementPropertySet(inSet);
  }
  
  /** Lists the templates of the folder, leaving out those of the set shown so far. */
  public void setTemplateFolder(NdDevOrganizedMPTemplateFolderResource inFolder) {
    // Order matters here: the current set has to be recorded as excluded before the folder
    // replaces it, or getManagementPropertySet would already return the folder.
    table.setExcludedSet(table.getManagementPropertySet());
    table.setManagementPropertySet(inFolder);
  }

  public NdDevOrganizedManagementPropertySet getManagementPropertySet() {
    return table.getManagementPropertySet();
  }
  
  protected ManagementPropertyOrganizer getEditor() {
    return editor;
  }
  
  @Override
  public Insets getInsets() {
    return insets;
  }

  /**
   * The default allows every template; subclasses override this to filter rows.
   */
  protected boolean isTemplateAllowed(NdDevOrganizedMPTemplateResource inRes) {
    return true;
  }
  
  public void setExcludedSet(NdDevOrganizedManagementPropertySet inExcludeSet) {
    table.setExcludedSet(inExcludeSet);
  }

  public NdDevOrganizedMPTemplateResource getSelectedTemplate() {
    return selectedTemplate;
  }
  
  public void selectTemplate(NdDevOrganizedMPTemplateResource inTemplate) {
    table.selectResource(inTemplate);
  }
  
  @Override
  public void itemStateChanged(ItemEvent inEvent) {
    if (inEvent.getID() == ItemEvent.ITEM_STATE_CHANGED) {
      switch (inEvent.getStateChange()) {
      case ItemEvent.SELECTED :
        final NdDevResource res = (NdDevResource) inEvent.getItem();
        if (res instanceof NdDevOrganizedMPTemplateResource) {
          selectedTemplate = (NdDevOrganizedMPTemplateResource) res;
          editor.updateCommands(selectedTemplate, SET_EDIT_COMMANDS);
        }
        break;
      case ItemEvent.DESELECTED :
        selectedTemplate = null;
        editor.updateCommands(selectedTemplate, SET_EDIT_COMMANDS);
        break;
      }
    }
  }
  
  protected boolean handleActivated(int inRow, NdDevResource inRes, boolean inModalSelector) {
    if (inModalSelector) {
      // The panel is passed to closeDialog so the factory can close whichever dialog contains it,
      // with OK as the result.
      NdDialogFactory.closeDialog(this, NdDialogFactory.ND_OK_OPTION);
      return true;
    }
    return false;
  }
  
  /**
   * Rebuilds the set-edit commands from the table's current selection, which may be null, and
   * refreshes every command in the map.
   */
  public void acceptSelection() {
    final NdDevResource res = table.getSelectedResource();
    editor.updateCommands(res, SET_EDIT_COMMANDS);
    editor.getCommandMap().updateAll();
  }

  public void reselect(NdDevResource inRes) {
    // Setting the edited resource to itself reloads the rows. Unlike the category panel, the
    // reselection here runs at once and not through invokeLater.
    table.setEditedResource(table.getEditedResource2());
    if (isVisible()) {
      table.selectResource(inRes);
      table.resizeAndRepaint();
    }
  }
}
