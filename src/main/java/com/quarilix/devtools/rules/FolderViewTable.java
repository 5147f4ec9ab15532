package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;

/**
 * A table for the folder view that provides extra columns.
 * The configured columns are based on repository properties.
 */
public class FolderViewTable extends NdDevEditorMultiColumnResourceTable
                             implements OptionsListener
{
  public FolderViewTable(NdAdvisorBuilderContext context)
  {
    // Starts with no columns. The real set is built once the superclass has the builder context.
    super(context, new NdDevEditorMultiColumnResourceTable.ColumnDescriptor[0], true, true);
    // This calls the overridable createExtraColumnDescriptors during construction, before any
    // subclass fields are initialized.
    setColumnDescriptors(getColumnDescriptors());
  }

/**
 * Builds the name column followed by the extra columns and the
 * configured folder view columns.
 */
  protected NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] buildColumnDescriptors()
  {
    ColumnDescriptor[] descriptors = getBuilderContext().getManagementProperties().
                                        createColumnDescriptors("folderViewColumnCount",
                                                                "folderViewColumn");
    ColumnDescriptor[] extraColumnDescriptors = createExtraColumnDescriptors();
    // The +1 is for the name column. For example, 2 configured columns and 1 extra column give 4
    // columns.
    int count = descriptors.length + extraColumnDescriptors.length + 1;
    ColumnDescriptor[] result = new ColumnDescriptor[count];
    // The name column gets -1 for this argument when it is the only column, and 600 otherwise.
    int width = -1;
    if (count > 1)
    {
      width = 600;
    }

    result[0] = new ColumnDescriptor(NdStrings.get("Name"), 200, 100,
                                     width, NdDevResource.FIELD_NAME);
    System.arraycopy(extraColumnDescriptors, 0, result, 1, extraColumnDescriptors.length);
    System.arraycopy(descriptors, 0,
                     result, 1 + extraColumnDescriptors.length, descriptors.length);

    return result;
  }

/**
 * Returns the derived class extra columns.
 */
  protected ColumnDescriptor[] createExtraColumnDescriptors()
  {
    return new ColumnDescriptor[0];
  }

/**
 * Registers the options listener.
 */
  @Override
  public void addNotify()
  {
    super.addNotify();
    // Paired with removeNotify, so the table receives option events only while it is displayed.
    getBuilderContext().getSelectionManager().addListener(this);
  }

/**
 * Removes the options listener.
 */
  @Override
  public void removeNotify()
  {
    super.removeNotify();
    getBuilderContext().getSelectionManager().removeListener(this);
  }

/**
 * The first column is always the name, followed by the extra
 * columns and the configured repository property columns.
 */
  public NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] getColumnDescriptors()
  {
    return buildColumnDescriptors();
  }

/**
 * Reloads the interesting columns to reflect the preferences on screen.
 * @param e The event indicating the options changes
 */
  @Override
  public void onNdDevOptionsEvent(DevOptionsEvent e)
  {
    ColumnDescriptor[] descriptors;
    // A change in the column count rebuilds all columns. Otherwise only the column properties up
    // to the new count are checked, and the first change triggers a single rebuild.
    if (e.isPropertyChanged("folderViewColumnCount"))
    {
      descriptors = getColumnDescriptors();
      setColumnDescriptors(descriptors);
    }
    else
    {
      // An absent count reads as 0, and then no column properties are checked.
      int columnCount = e.getNewProperties().
                              getIntProperty("folderViewColumnCount", 0);
      if (columnCount > 0)
      {
        for (int i = 0; i < columnCount; i++)
        {
          if (e.isPropertyChanged("folderViewColumn" + i))
          {
            descriptors = getColumnDescriptors();
            setColumnDescriptors(descriptors);
            break;
          }
        }
      }
    }
  }
/**
 * Overriden to append the default command action unless
 * {@link NdAdvisorBuilderEnv#isAppletsLicensed()} is true.
 */
  @Override
  public CommandItem[] getNewItemCommands()
  {
    // Without the applets license, the default command action is appended as the last new-item
    // command.
    if (!NdAdvisorBuilderEnv.isAppletsLicensed())
    {
      AbstractCommandAction noCodeAction = getBuilderContext().getCommandManager().getCommandActions().getDefaultCommandAction();
      CommandItem[] result = super.getNewItemCommands();
      CommandItem[] newResult = new CommandItem[result.length + 1];
      System.arraycopy(result, 0, newResult, 0, result.length);
      newResult[newResult.length - 1] = noCodeAction;
      return newResult;
    }
    return super.getNewItemCommands();
  }
}
