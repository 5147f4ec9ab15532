package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.dectable.NdDevActionCellGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.DevFocusEvent;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevNewResourceCommand;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceInfo;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;

import java.util.Hashtable;

/**
 * Editor table for the cell groups of one class. It inserts a "new cell group" command and enables
 * commands by whether default and custom cell groups are allowed.
 */
public abstract class NdDevDecisionCellGroupResourceTable extends NdDevEditorResourceTable {
  private boolean defaultCommandsEnabled;
  private boolean customCommandsEnabled;
  private Hashtable resourceFlags;


  /**
   * Constructor for the NdDevDecisionCellGroupResourceTable object
   *
   * @param  context  the context in which the table is used.
   */

  public NdDevDecisionCellGroupResourceTable(NdAdvisorBuilderContext context) {
    super(context);
    setKeyByResource(true);
    resourceFlags = new Hashtable();
  }


  /**
   * Set the flag for the specified resource.
   *
   * @param resource  the resource in question
   * @param flag      true to set the flag, false to unset it.
   */
  public void setResourceFlag(NdDevResource resource, boolean flag) {
    if (flag) {
      // Hashtable rejects null keys, so a null resource throws NullPointerException.
      resourceFlags.put(resource, Boolean.TRUE);
    } else {
      resourceFlags.put(resource, Boolean.FALSE);
    }
  }


  /**
   * Get the flag for the specified resource.
   *
   * @param resource  the resource in question
   * @return          the value of the flag, false if none is set
   */
  public boolean getResourceFlag(NdDevResource resource) {
    Object flag = resourceFlags.get(resource);
    // A resource without a stored flag reads as false.
    if (flag instanceof Boolean) {
      return ((Boolean) flag).booleanValue();
    }
    return false;
  }


  /**
   * Update the enabled state of each command based on the resource info and whether default and/or custom cell groups
   * are allowed.
   *
   * @param dmcvc  the commands to enable/disable
   */
  private void updateCommandStates(CommandItem dmcvc[]) {
    if (dmcvc != null) {
      for (int i = 0; i < dmcvc.length; i++) {
        // Only new-resource commands are checked. The action cell group test uses
        // NdDevActionCellGroupResource, not getCellGroupClass.
        if (dmcvc[i] instanceof NdDevNewResourceCommand) {
          NdDevNewResourceCommand cmd = (NdDevNewResourceCommand) dmcvc[i];
          NdDevResourceInfo rinfo = cmd.getResourceInfo();
          if (rinfo.getResourceClass().equals(NdDevActionCellGroupResource.class)) {
            // If default type is not enabled, disable the default kinds of commands
            // If dynamic type is not enabled, disable the dynamic kind of command
            if (!defaultCommandsEnabled && !(dmcvc[i] instanceof NewCellGroupCommand)) {
              // This method only disables commands. Turning a flag back on does not re-enable one
              // here.
              dmcvc[i].setEnabled(false);
            } else if (!customCommandsEnabled && dmcvc[i] instanceof NewCellGroupCommand) {
              dmcvc[i].setEnabled(false);
            }
          } else if (rinfo.getResourceClass().equals(NdDevTemplateReferenceResource.class)) {
            // Template reference commands stay enabled only while this table is the cache
            // manager's current table.
            if (this != getBuilderContext5().getCacheManager().getCurrentTable()) {
              dmcvc[i].setEnabled(false);
            }
          }
        }
      }
    }
  }


  /**
   * Get the class pf the resources listed in the table.
   *
   * @return   The cellGroupClass value
   */
  protected abstract Class getCellGroupClass();


  /**
   * Updates the enabled state of the new item commands after a focus change.
   *
   * @param evt  the focus event.
   */
  public void onNdDevFocusEvent(DevFocusEvent evt) {
    super.onNdDevFocusEvent(evt);

    // Without any new item commands there is nothing to update.
    CommandItem cmds[] = getNewItemCommands();
    if (cmds == null) {
      return;
    }
    updateCommandStates(cmds);
  }


  /**
   * Gets the allowedResourceClass attribute of the NdDevDecisionCellGroupResourceTable object
   *
   * @return   The allowedResourceClass value
   */
  public Class[] getAllowedResourceClasses() {
    return new Class[]{getCellGroupClass()};
  }


  /**
   * Gets the newItemResourceClass attribute of the NdDevDecisionCellGroupResourceTable object
   *
   * @return   The newItemResourceClass value
   */
  public Class[] getNewItemResourceClasses() {
    // Template references can be created from this table, though getAllowedResourceClasses lists
    // only the cell group class.
    return new Class[]{getCellGroupClass(), NdDevTemplateReferenceResource.REFERENCE_CLASS};
  }


  /**
   * Return the localized string to be used as the command tool tip
   *
   * @return   localized tool tip
   */
  protected abstract String getCommandToolTip();


  /**
   * Gets the commandImageName attribute of the NdDevDecisionCellGroupResourceTable object
   *
   * @return   The commandImageName value
   */
  protected abstract String getCommandImageName();


  /**
   * Gets the new item commands, with the cell group command inserted after the first one.
   *
   * @return   The newItemResourceCommand value
   */
  public CommandItem[] getNewItemResourceCommands() {
    CommandItem[] dmcvc = super.getNewItemResourceCommands();
    Class cgclass = getCellGroupClass();

    NdDevResourceInfo rinfo = getBuilderContext5().getResourceChannel2().createResourceInfo(cgclass);
    // Without resource info the superclass commands are returned unchanged, and no cell group
    // command is added.
    if (rinfo == null) {
      System.err.println("No ResourceInfo class for " + cgclass);
      return dmcvc;
    }

    NdDevNewResourceCommand newCGCommand = new NewCellGroupCommand(getBuilderContext5(), rinfo);
    newCGCommand.setImage(NdDevImage.getImage(getCommandImageName()));
    newCGCommand.setToolTip(getCommandToolTip());
    // Table and enabled state are set only when the class is allowed. Otherwise the command keeps
    // its default state.
    if (isClassAllowed(cgclass)) {
      newCGCommand.setTable(this);
      newCGCommand.setEnabled(isEnabled() && getEditedResource2() != null &&
          !isResourceReadOnly3(getEditedResource2()));
    }

    // Places the new command right after the first existing one. For example, [A, B, C] becomes
    // [A, new, B, C].
    int dmcvcIndex = 0;
    CommandItem newDmcvc[] = new CommandItem[dmcvc.length + 1];

    for (int i = 0; i < dmcvc.length; i++) {
      newDmcvc[i + dmcvcIndex] = dmcvc[i];
      if (i == 0) {
        dmcvcIndex += 1;
        newDmcvc[i + dmcvcIndex] = newCGCommand;
      }
    }
    dmcvc = newDmcvc;

    // Applied after insertion so the new command also follows the default/custom flags.
    updateCommandStates(dmcvc);

    return dmcvc;
  }


  /**
   * Sets the defaultCommandsEnabled attribute of the NdDevDecisionCellGroupResourceTable object
   *
   * @param newValue  The new defaultCommandsEnabled value
   */
  public void setDefaultCommandsEnabled(boolean newValue) {
    defaultCommandsEnabled = newValue;
    // The flag is applied at once to the commands already shown. updateCommandStates accepts null.
    updateCommandStates(getNewItemCommands());
  }


  /**
   * Sets the customCommandsEnabled attribute of the NdDevDecisionCellGroupResourceTable object
   *
   * @param newValue  The new customCommandsEnabled value
   */
  public void setCustomCommandsEnabled(boolean newValue) {
    customCommandsEnabled = newValue;
    updateCommandStates(getNewItemCommands());
  }

  /**
   * Command that creates a cell group. A created decision group is made dynamic, and so is its entity resource.
   */
  private static class NewCellGroupCommand extends NdDevNewResourceCommand {

    /**
     * Constructor
     *
     * @param context  the local context in which the command will be executed
     * @param info     the resource info used to determine which command is to be created.
     */
    NewCellGroupCommand(NdAdvisorBuilderContext context, NdDevResourceInfo info) {
      super(context, info);
    }


    /**
     * Sets the name of the resource.
     *
     * @param child     the child to be named
     * @param info      the resource info for the resource to be named
     * @param previous  the preveious resource
     */
    protected void assignUniqueName(NdDevResource child, NdDevResourceInfo info, NdDevResource previous) {
      // The unique name is assigned first. Then a new decision group is made dynamic, along with
      // its entity resource when it has one.
      super.assignUniqueName(child, info, previous);
      if (child instanceof NdDevDecisionGroupResource) {
        NdDevDecisionGroupResource dginfo = (NdDevDecisionGroupResource) child;
        dginfo.makeDynamic();
        NdDevDecisionCellGroupEntityResource ere = dginfo.getEntityResource();
        if (ere != null) {
          ere.setCellGroupType("dynamic");
        }
      }
    }
  }
}
