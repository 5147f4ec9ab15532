/*
 * Builds a Swing form for editing a metaphor template resource. The form has a name field (shown
 * only when applets are not licensed), a return-type combo box, an execution-mode button, and a
 * toolbar above a table of parameter and pattern resources. setEditedResource is the hub: it hands
 * the template to each control, gives the table the template's SRL resource instead, and rebuilds
 * the toolbar so the table's new-item commands match. Inner classes choose the table's resource
 * panes, set the execution-mode icon and tooltip, and decide which editable container receives
 * clipboard commands.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevCommandSetBase;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevEditCommands;
import com.quarilix.devtools.rules.NdDevEditorActiveButton;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEditorTypeComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPatternResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * A <code>WizardPage</code> that provides a base implementation for editing a metaphor template.
 */
public class MetaphorTemplateEditorPage
    extends WizardPage
    implements DevResourceEditorBase.ResourceEditorPanel {

  /**
   * Shared by the constructor, the toolbar build, the execution-mode editor, help and the cache
   * and command resets; it is also passed to every control created here.
   */
  private NdAdvisorBuilderContext context;
  /**
   * Read only by validatePage, which calls updateLocation on it.
   */
  private DecisionGroupMetaphorHost validator;

  private NdDevEditorTextField nameField;
  private NdDevEditorTypeComboBox typeComboBox;
  private ExecutionModeButton executionModeButton;
  /**
   * Created through the overridable createResourceTable hook and always read through
   * getResourceTable, so a subclass can supply its own table.
   */
  private NdDevEditorResourceTable resourceTable;

  private String helpTopic;
  /**
   * Stays null until setEditedResource runs; the name check and ExecutionModeButton read it back
   * through getEditedResource.
   */
  private NdDevResource editedResource;
  /**
   * Together with PREFERRED_HEIGHT, fixes the toolbar-and-table panel at 550 by 225 pixels,
   * whatever its contents.
   */
  private static final int PREFERRED_WIDTH = 550;
  private static final int PREFERRED_HEIGHT = 225;
  private CommandToolBar toolbar;

  /**
   * Creates a new instance of MetaphorTemplateEditorPage.
   *
   * @param context     The system console context
   * @param validator   A class instance that implements the metaphor host interface
   * @param title       Name to display in title bar
   * @param helpTopic   Help topic
   *
   */
  public MetaphorTemplateEditorPage ( NdAdvisorBuilderContext context,
                                      DecisionGroupMetaphorHost validator,
                                      String title, String helpTopic ) {
    // createTypeComboBox and createResourceTable are called from this constructor, so a subclass
    // override runs before that subclass's own fields are assigned and must not depend on them.
    super();

    this.setTitle( title );
    this.context = context;
    this.validator = validator;
    this.helpTopic = helpTopic;

    JLabel nameLabel = new JLabel( NdStrings.getString( "Name" ) );

    nameLabel.setFont( NdDevFont.getFonts().getDefaultFont() );

    nameField = new NdDevEditorTextField( context,
        NdDevMetaphorTemplateResource.NAME_FIELD ) {
      // Sends the page's current edited resource, the raw text and the current content to the name
      // manager. If the manager returns replacement content, that content is written back into the
      // field. The method returns true either way, so the value is never rejected here.
      public boolean checkFieldValue() {
        NdDevTextResourceField fieldResource = ( NdDevTextResourceField ) getResourceField();
        NdTextContent checkedContent = getBuilderContext().getNameManager().
            checkField( this, MetaphorTemplateEditorPage.this.getEditedResource(), fieldResource, readContent(), getContent() );
        if ( checkedContent != null ) {
          setContent( checkedContent );
          return true;
        }

        return true;
      }
    };

    JLabel typeLabel = new JLabel(NdStrings.getString("ReturnType") +
                                  NdLocalizedConstants.getColon());

    typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());

    typeComboBox = createTypeComboBox();
    typeComboBox.setResourceField(NdDevRulesetMetaphorTemplateResource.FIELD_TEXT);

    executionModeButton = new ExecutionModeButton( context );

    resourceTable = createResourceTable();
    // The table is shown without column headers.
    getResourceTable().setTableHeader( null );
    toolbar = new CommandToolBar( "MetaphorTemplateDefinitionPageToolbar",
        this.context.getLayoutManager() );

    // The table exists by this point, which rebuildToolbar needs. At this point it has no edited
    // resource; the toolbar is rebuilt on every setEditedResource.
    rebuildToolbar( toolbar );

    JPanel buttonPanel = new JPanel( new BorderLayout( 3, 3 ) ) {
      public Dimension getPreferredSize() {
        return new Dimension( PREFERRED_WIDTH, PREFERRED_HEIGHT );
      }
    };

    buttonPanel.add( toolbar, BorderLayout.NORTH );
    buttonPanel.add( new JScrollPane( getResourceTable() ),
                     BorderLayout.CENTER );

    JPanel parametersPanel = createParametersPanel();

    parametersPanel.add( buttonPanel, BorderLayout.CENTER );

    JPanel body = getBody();

    // GridBagLayout.setConstraints keeps its own copy of the constraints, so one shared object can
    // be changed between components and each change affects only the components added after it.
    GridBagLayout gbLayout = new GridBagLayout();
    GridBagConstraints gbConstraints = new GridBagConstraints();

    body.setLayout( gbLayout );
    gbConstraints.insets = new Insets( 0, 0, 3, 3 );
    gbConstraints.gridwidth = 1;
    gbConstraints.fill = GridBagConstraints.HORIZONTAL;

    // Traced for the unlicensed case: name label weight 0, name field 1, type label 0, combo 0,
    // button 0, so the name field takes the extra width. In the licensed case the name row is left
    // out and the combo box gets weight 1 instead.
    if ( !NdAdvisorBuilderEnv.isAppletsLicensed() ) {
      gbConstraints.weightx = 0;
      gbLayout.setConstraints( nameLabel, gbConstraints );
      body.add( nameLabel );

      gbConstraints.weightx = 1;
      gbLayout.setConstraints( nameField, gbConstraints );
      body.add( nameField );
    }

    gbConstraints.weightx = 0;
    gbLayout.setConstraints( typeLabel, gbConstraints );
    body.add( typeLabel );

    if ( NdAdvisorBuilderEnv.isAppletsLicensed() ) {
      gbConstraints.weightx = 1;
    }
    gbLayout.setConstraints( typeComboBox, gbConstraints );
    body.add( typeComboBox );

    if ( NdAdvisorBuilderEnv.isAppletsLicensed() ) {
      gbConstraints.weightx = 0;
    }
    // REMAINDER ends the first row at the button. The parameters panel keeps REMAINDER, so it
    // fills its own row, and weighty 1 with fill BOTH lets it take all the vertical space.
    gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gbLayout.setConstraints( executionModeButton, gbConstraints );
    body.add( executionModeButton );

    gbConstraints.weightx = 1;
    gbConstraints.weighty = 1;
    gbConstraints.fill = GridBagConstraints.BOTH;
    gbLayout.setConstraints( parametersPanel, gbConstraints );
    body.add( parametersPanel );

  }

  /**
   * removeAll comes first so that repeated calls replace the buttons instead of adding them again.
   * Order: rename, delete, copy and paste from a fresh MetaphorEditCommands, then a separator and
   * whatever the command manager adds, then the table's new-item commands behind a separator, but
   * only when there is at least one.
   */
  private void rebuildToolbar( CommandToolBar toolbar ) {
    toolbar.removeAll();
    DevCommandSetBase commandSet = new MetaphorEditCommands( getContext() );
    toolbar.addCommand( commandSet.getRenameCommand() );
    toolbar.addCommand( commandSet.getDeleteCommand() );
    toolbar.addCommand( commandSet.getCopyCommand() );
    toolbar.addCommand( commandSet.getPasteCommand() );

    toolbar.addSeparator();
    context.getCommandManager().populateToolBar( toolbar );

    CommandItem[] commands = getResourceTable().getNewItemResourceCommands();
    if ( commands != null && commands.length > 0 ) {
      toolbar.addSeparator();
      for ( int i = 0; i < commands.length; i++ ) {
        toolbar.addCommand( commands[ i ] );
      }
    }
  }

  /**
   * Reset the system after an edit change to a Metaphor template:
   *  - clear resource cache
   *  - refresh console commands
   *
   */
  public void resetEditState() {

    // Same pair of calls that initPage makes after setting a resource.
    context.getCacheManager().clearCache( null );
    context.getCommandManager().refreshCommands();
  }

  /**
   * Runs when the execution-mode button is clicked. It asks the tree model to show the edited
   * template's optimization field.
   */
  public void openExecutionModeEditor() {
    getContext().getTreeModel().showSelectableField( this,
        getEditedResource(), NdDevMetaphorTemplateResource.OPTIMIZATION_FIELD );
  }

  /**
   * With false, the table offers only parameter and pattern resources; a subclass that returns
   * true also gets variable resources and their panes.
   */
  protected boolean supportsVariables() {
    return false;
  }

  protected NdDevEditorTypeComboBox createTypeComboBox() {
    return new MetaphorTypeComboBox( context );
  }

  /**
   * Only the titled border is set here; the constructor later places the toolbar-and-table panel
   * at this panel's CENTER.
   */
  protected JPanel createParametersPanel() {
    JPanel parametersPanel = new JPanel( new BorderLayout( 0, 0 ) );
    TitledBorder border = BorderFactory.createTitledBorder( getPanelTitle() );

    border.setTitleFont( NdDevFont.getFonts().getDefaultFont() );
    parametersPanel.setBorder( border );
    return parametersPanel;
  }

  protected String getPanelTitle() {
    return NdStrings.getString( "ParametersAndPatterns" );
  }

  protected NdAdvisorBuilderContext getContext() {
    return context;
  }

  protected NdDevEditorResourceTable getResourceTable() {
    return resourceTable;
  }

  protected NdDevEditorResourceTable createResourceTable() {
    return new MetaphorResourceTable( context );
  }


  /**
   * Passes the table and mode unchanged to the factory pane. Its only change is to use
   * AlwaysVisibleTypeComboBox for the type selector.
   */
  public static NdDevEditorResourcePaneFactory.TypedResourcePane createParameterPane(
          NdDevEditorResourceTable table, int mode) {
    return new NdDevEditorResourcePaneFactory.TypedResourcePane( table, mode ) {
      protected NdDevEditorTypeComboBox createTypeComboBox() {
        return new AlwaysVisibleTypeComboBox( getBuilderContext() );
      }
    };
  }

  /**
   * Same type-combo swap as createParameterPane, but built on a VariableResourcePane.
   */
  private static NdDevEditorResourcePaneFactory.TypedResourcePane createVariablePane(
          NdDevEditorResourceTable table, int mode) {
    return new NdDevEditorResourcePaneFactory.VariableResourcePane( table, mode) {
      protected NdDevEditorTypeComboBox createTypeComboBox() {
        return new AlwaysVisibleTypeComboBox( getBuilderContext() );
      }
    };
  }


  /**
   * A non-static inner class, so the allowed classes follow the page's supportsVariables on each
   * call.
   */
  private class MetaphorResourceTable extends NdDevEditorResourceTable {
    public MetaphorResourceTable(NdAdvisorBuilderContext context) {
      super(context);
    }

    /**
     * This implementation returns parameter and pattern resources, plus variable
     * resources when variables are supported.
     *
     * @return List of allowed resource types
     */
    public Class[] getAllowedResourceClasses() {
      if ( supportsVariables() ) {
        return new Class[] {NdDevMetaphorWizardParameterResource.class,
                            NdDevPatternResource.class,
                            NdDevMetaphorWizardVariableResource.class };
      } else {
        return new Class[] {NdDevMetaphorWizardParameterResource.class,
                            NdDevPatternResource.class};
      }
    }

    /**
     * The checks run in order and the first match wins. Any resource that matches none of them
     * gets the superclass's default pane.
     */
    protected NdDevEditorResourcePane createPane(NdDevResource resource) {
      if (resource instanceof NdDevParameterResource) {
        return createParameterPane( this, 3 );
      } else if (resource instanceof NdDevPatternResource) {
        // Pattern resources reuse the parameter pane with a different mode, and the type label is
        // renamed to the "IsAny" string.
        NdDevEditorResourcePaneFactory.TypedResourcePane pane = createParameterPane(this,
                                      66);

        pane.getTypeLabel().setText( NdStrings.getString( "IsAny" ) );
        return pane;
      } else if (resource instanceof NdDevMetaphorWizardVariableResource) {
        return createVariablePane(this, 3 );
      }

      return super.createPane( resource );
    }
  }



  public NdDevResource getEditedResource() {
    return editedResource;
  }

  /**
   * A non-null resource must be an NdDevMetaphorTemplateResource, or the cast below throws
   * ClassCastException. A null resource is passed to every control, and the table also gets null.
   */
  public void setEditedResource(NdDevResource resource) {
    editedResource = resource;
    NdDevResource tableResource = resource;
    if (tableResource != null) {
      // The table edits the template's SRL resource, not the template itself.
      tableResource = ( ( NdDevMetaphorTemplateResource ) tableResource ).getSrlResource();
    }

    typeComboBox.setEditedResource(resource);
    executionModeButton.refreshResource(resource);
    nameField.setEditedResource(resource);
    getResourceTable().setEditedResource(tableResource);
    // Runs after the table has its new resource, so the new-item commands reflect that resource.
    rebuildToolbar( toolbar );
  }

  /**
   * Casts immediately, so any object other than a metaphor template (null aside) throws
   * ClassCastException before the cache is cleared.
   */
  public void initPage(Object resource) {
    setEditedResource((NdDevMetaphorTemplateResource)resource);
    context.getCacheManager().clearCache(null);
    context.getCommandManager().refreshCommands();
  }

  /**
   * Ignores its argument; it always returns true after the validator updates its location.
   */
  public boolean validatePage(Object resource) {
    validator.updateLocation();
    return true;
  }

  public void showHelp() {
    context.getHelpLauncher().showTopic(helpTopic);
  }

  /**
   * Shows the generic "ExecutionMode" icon until refreshResource first sets a resource-specific
   * icon.
   */
  class ExecutionModeButton extends NdDevEditorActiveButton {
    /**
     * Creates a new instance of ExecutionModeButton.
     */
    ExecutionModeButton(NdAdvisorBuilderContext context) {
      super(context);

      setIcon(new ImageIcon(NdDevImage.getImage("ExecutionMode")));

      addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            openExecutionModeEditor();
          }
      });
    }

    public NdDevResource getEditedResource() {
      return MetaphorTemplateEditorPage.this.getEditedResource();
    }

    /**
     * A null resource leaves the icon, tooltip and enabled state as they were. Otherwise the
     * default icon and tooltip are set first. A set value other than MODE_DEFAULT is then matched
     * against NONE, SIMPLE, FULL and FAST. For example, MODE_SIMPLE gives the Imperative icon and
     * a tooltip of the ExecutionMode label, a colon and MODE_SIMPLE. A set value matching none of
     * these keeps the default look, and so does null content.
     */
    public void refreshResource(NdDevResource resource) {
      NdDevMetaphorTemplateResource hostResource =
            (NdDevMetaphorTemplateResource)resource;

      if (hostResource != null) {
        NdTextContent executionContent
                                  = hostResource.getOptimizationMode();

        setIcon(new ImageIcon(NdDevImage.getImage("ExecutionModeDefault")));

        setToolTipText(NdStrings.getString("ExecutionMode") +
                       NdLocalizedConstants.getColon() +
                       NdDevMetaphorTemplateResource.MODE_DEFAULT.toString());

       if (executionContent != null) {
         if ( executionContent.isSet()) {
           if (!executionContent.equals(NdDevMetaphorTemplateResource.MODE_DEFAULT)) {
             if (executionContent.
                    equals(NdDevMetaphorTemplateResource.MODE_NONE)) {
               setIcon(new ImageIcon(NdDevImage.getImage("ExecutionModeRETE")));
               setToolTipText(NdStrings.getString("ExecutionMode") +
                              NdLocalizedConstants.getColon() +
                              NdDevMetaphorTemplateResource.MODE_NONE.toString());
              } else if (executionContent.
                            equals(NdDevMetaphorTemplateResource.MODE_SIMPLE)) {
                setIcon(new ImageIcon(NdDevImage.
                                      getImage("ExecutionModeImperative")));
                setToolTipText(NdStrings.getString("ExecutionMode") +
                               NdLocalizedConstants.getColon() +
                               NdDevMetaphorTemplateResource.MODE_SIMPLE.
                               toString());
             } else if (executionContent.
                        equals(NdDevMetaphorTemplateResource.MODE_FULL)) {
               setIcon(new ImageIcon(NdDevImage.getImage("ExecutionModeNative")));
               setToolTipText(NdStrings.getString("ExecutionMode") +
                              NdLocalizedConstants.getColon() +
                              NdDevMetaphorTemplateResource.MODE_FULL.toString());
             } else if (executionContent.
                        equals(NdDevMetaphorTemplateResource.MODE_FAST)) {
               setIcon(new ImageIcon(NdDevImage.
                                     getImage("ExecutionModeOptimizedInference")));
               setToolTipText(NdStrings.getString("ExecutionMode") +
                              NdLocalizedConstants.getColon() +
                              NdDevMetaphorTemplateResource.MODE_FAST.toString());
             }
           }
         } else  {
           // Content that exists but is not set gets its own icon and no tooltip.
           setIcon(new ImageIcon(NdDevImage.getImage("ExecutionModeInnovated")));
           setToolTipText( null );
         }
       }

        // The button shows only its icon.
        setLabel( null );

        // Read-only templates leave the button visible but disabled.
        setEnabled(!resource.isReadOnly());
      }
    }
  }

  class MetaphorEditCommands extends NdDevEditCommands {
    public MetaphorEditCommands( NdAdvisorBuilderContext context ) {
      super( context );
    }

    /**
     * Override here for ruleset metaphor template, we don't allow cut, copy, paste in or out of text fields
     */
    public NdEditableContainer findEditableContainer() {
      // When the table is missing or has no rows, the result is always null, so the clipboard
      // commands have no target. When it has rows, the name field, the type combo box and the
      // combo's editor component are turned into null, and any other container passes through
      // unchanged.
      NdEditableContainer container = super.findEditableContainer();

      if ( resourceTable != null && resourceTable.getRowCount() > 0 ) {
        if ( container == nameField
            || container == typeComboBox
            || ( typeComboBox != null && container == typeComboBox.getEditor().getEditorComponent() ) ) {
          container = null;
        }
      } else {
        container = null;
      }
      return container;
    }

  }


  /**
   * The two setters ignore their arguments, so the box is always droppable and never droppable on
   * focus. getMinimumSize returns the preferred size, which keeps the grid bag layout from
   * shrinking the box below it.
   */
  public static class MetaphorTypeComboBox extends NdDevResourceEditorAdapter.EditorTypeComboBox {
    public MetaphorTypeComboBox (NdAdvisorBuilderContext context) {
      super(context);
      setTypeFlags(5);
    }

    public void setDroppable(boolean droppable) {
      super.setDroppable(true);
    }

    public void setDroppableOnFocus(boolean enabled) {
      super.setDroppableOnFocus(false);
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }
  }


  /**
   * Forces the same drop settings as MetaphorTypeComboBox, but sets no type flags and keeps the
   * inherited minimum size.
   */
  public static class AlwaysVisibleTypeComboBox
          extends NdDevResourceEditorAdapter.EditorTypeComboBox {

    public AlwaysVisibleTypeComboBox (NdAdvisorBuilderContext context) {
      super(context);
    }

    public void setDroppable(boolean droppable) {
      super.setDroppable(true);
    }

    public void setDroppableOnFocus(boolean enabled) {
      super.setDroppableOnFocus(false);
    }
  }

}
