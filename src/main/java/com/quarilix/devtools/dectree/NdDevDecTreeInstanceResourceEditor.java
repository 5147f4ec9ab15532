/*
 * Hosts a decision tree editor view inside a resource editor. The constructor builds the view with
 * its own options object, adds a deprecation warning to the bottom panel, and hooks the view to
 * the focus channel, the options listeners and this editor's change callback. setEditedResource
 * builds a fresh tree model from the resource's instantiation element, carries over its read-only
 * state and any valid visual diff target, then hands the model to the view. Edits come back
 * through metaphorChanged as a field event, and view events with id 1 refresh the toolbar and
 * command states.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.BuilderCommands;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdDevMetaphorInstanceResourceEditorAdapter;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.dectree.NdDecTreeInstanceModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeModelFactory;
import com.quarilix.template.metaphor.dectree.NdDecTreeModelImpl;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * This editor resource object manages a DecisionTree Model instance.
 */
public class NdDevDecTreeInstanceResourceEditor extends
  NdDevMetaphorInstanceResourceEditorAdapter implements NdMetaphorChangeListener
{
  /**
   * Created in the constructor and set to null by dispose, so no method that uses it may run after
   * dispose.
   */
  private NdDecTreeInstanceEditorView editorView;

  /**
   * Stays null until a non-null resource is set, and is replaced by a new model on each such call;
   * getInstanceModel therefore needs a resource to have been set first.
   */
  private NdDecTreeModelImpl instanceModel;

  /**
   * Puts a jump-to-rule command at the top of the popup menu when the click lands on a tree node.
   * As an inner class it reads the enclosing editor's current instanceModel on each popup.
   */
  private class DecTreeEditorView extends NdDecTreeInstanceEditorView
  {
    private NdAdvisorBuilderContext builderContext;

    public DecTreeEditorView(NdAdvisorBuilderContext builderContext, NdEditorContext ctx,
      NdDevSimpleOptionsItem options)
    {
      super(ctx, options);
      this.builderContext = builderContext;
    }

    @Override
    public void addPopupCommands(CommandPopupMenu menu, Point p)
    {
      NdDecTreeView view = getTreeView();
      if (view == null) return;

      // With no node under the point, only the base class's commands are added.
      NdDecTreeViewNode node = view.getNodeAt2(p);
      if (node != null)
      {
        // The separator goes in at index 0 before the jump command also goes in at index 0, so the
        // result is jump, separator, then the earlier items.
        if (menu.getComponentCount() > 0)
          menu.insertSeparator(0);

        BuilderCommands.JumpToRuleCommand jump = builderContext.getCommandManager()
          .getSearchCommands().getJumpToRuleCommand();

        // The target side is copied onto the command only when the model carries diff target info,
        // so the command opens the matching side of a visual diff.
        if (instanceModel != null
          && instanceModel.getDiffQueryResultsTargetInfo() != null)
        {
          jump
            .setTargetSide(instanceModel.getDiffQueryResultsTargetInfo()
              .getTargetSide());
        }

        jump.setNode(node);
        menu.insertCommand(jump, 0);
      }
      // The base commands are added after the jump command has been inserted.
      super.addPopupCommands(menu, p);
    }
  }

  public NdDevDecTreeInstanceResourceEditor(NdAdvisorBuilderContext builderContext)
  {
    super(builderContext, NdStrings.getString("DecisionTree"));

    showNavigationCommands = false;

    // The dialog background color is set on this options object before it is handed to the view.
    NdDevDecTreeOptions options = new NdDevDecTreeOptions(builderContext);
    options.getProperties2().setColorProperty("dectree.color.dialog.background",
      RuleResourceBase.controlColor);

    editorView = new DecTreeEditorView(builderContext, this, options);
    JPanel bottomPanel = getBottomPanel();
    JPanel warningPanel = new JPanel(new BorderLayout(1, 0));
    warningPanel.add(createWarningLabel(NdStrings
      .getString("DecisionTreeDeprecation")), BorderLayout.CENTER);
    bottomPanel.add(warningPanel, BorderLayout.SOUTH);

    // In simple mode, four subtree commands get alternate images. They are looked up by name, so
    // the names must match the ones in the view's command map.
    if (getContext().getBuilderArgs().isSimpleMode())
    {
      editorView.getCommandMap().getCommand("CutSubtree").setImage(NdDevImage.getImage("Cut_eclipse"));
      editorView.getCommandMap().getCommand("CopySubtree").setImage(NdDevImage.getImage("Copy_eclipse"));
      editorView.getCommandMap().getCommand("PasteSubtree").setImage(NdDevImage.getImage("Paste_eclipse"));
      editorView.getCommandMap().getCommand("PopupDeleteSubtree").setImage(NdDevImage.getImage("Delete_eclipse"));
    }

    // The view is registered with the focus channel, the options listeners and this editor's
    // change callback. dispose removes the view from the focus events and options listeners and
    // detaches the change callback.
    getFocusEventChannel().register(editorView);
    getContext().getDecTreeEvents().addOptionsListener(editorView);
    editorView.addChangeListener(this);
    editorView.addViewListener(new NdDecTreeViewListener()
    {
      @Override
      public void onViewEvent(NdDecTreeViewEvent evt)
      {
        // Only event id 1 refreshes the toolbar and command states; the listener ignores every
        // other id.
        if (evt.getId() == 1)
          onTreeChanged();
      }
    });

    getContentPanel().add(editorView, BorderLayout.CENTER);
  }

  @Override
  public void dispose()
  {
    super.dispose();

    getContext().getFocusEvents().unregister(editorView);
    getContext().getDecTreeEvents().removeOptionsListener(editorView);

    editorView.removeChangeListener(this);
    editorView.releaseView();
    // A model exists only if a non-null resource was set at some point, so the null check avoids
    // disposing nothing.
    if (instanceModel != null)
      instanceModel.dispose();
    editorView = null;
    instanceModel = null;
  }

  /**
   * Returns the instance model manipulated by this editor.
   */
  public NdDecTreeInstanceModel getInstanceModel()
  {
    // Casts the model's underlying instance model to the decision tree type.
    return (NdDecTreeInstanceModel) instanceModel.getInstanceModel();
  }

  /**
   * Returns the instance editor view object.
   */
  public NdDecTreeInstanceEditorView getEditorView()
  {
    return editorView;
  }

  @Override
  public boolean isDirty()
  {
    // && binds before ||, so the editor is dirty when the edited resource exists and is modified,
    // or whenever the base class reports dirty.
    return getEditedResource() != null && getEditedResource().isModified() || super.isDirty();
  }

  @Override
  public void setEditedResource(NdDevResource res)
  {
    super.setEditedResource(res);

    // A null resource only clears the view's model; instanceModel keeps its previous value.
    if (res != null)
    {
      // Diff info is fetched only while the resource shows a visual diff, and is applied further
      // down only if it reports itself valid.
      NdPromDiffQueryResultsTargetInfo diff = null;
      if (res.isShowingVisualDiff())
        diff = res.getDiffQueryResultsTargetInfo();

      // The cast assumes every edited resource is an instance resource; any other type throws
      // ClassCastException here.
      NdDevInnovatorInstanceResource instanceRes = (NdDevInnovatorInstanceResource) res;
      NdInstantiationElement inst = instanceRes.getInstantiationElement();

      instanceModel = (NdDecTreeModelImpl) NdDecTreeModelFactory
        .createDecTreeModel();

      // Read-only is set before the instance is loaded into the model.
      instanceModel.setReadOnly(res.isReadOnly());

      try
      {
        // A warning exception does not stop loading: a message with text shows a warning dialog, a
        // blank or null one is skipped, and the model still goes to the view.
        NdDecTreeModelFactory.setDecTreeInstance(instanceModel, inst);
      }
      catch (NdMetaphorWarningException e)
      {
        String warning = e.getMessage();
        if (warning != null && warning.trim().length() > 0)
          getDialogFactory().showWarningDialog(this, warning);
      }
      if (diff != null && diff.isValid())
      {
        instanceModel.setDiffQueryResultsTargetInfo(diff);
      }

      editorView.setEditorModel(instanceModel);

      // Enables/disables editing functionality.
      // Edit box colors: text & background.
      if (instanceModel == null || instanceModel.isReadOnly())
      {
        // A read-only model gets the control-face background and a non-editable field; otherwise
        // the field is editable on the text background.
        getEditorField().setBackground(RuleResourceBase.controlFace);
        getEditorField().setEditable(false);
      }
      else
      {
        getEditorField().setBackground(RuleResourceBase.textBackground);
        getEditorField().setEditable(true);
      }
    }
    else
      editorView.setEditorModel(null);
  }

  @Override
  protected String getMetaphorTypeName()
  {
    return NdStrings.getString("EditTemplateInIWB");
  }

  /**
   * Adds metaphor-specific editing commands to a given toolbar.
   */
  @Override
  protected void addMetaphorCommands(CommandToolBar toolbar)
  {
    editorView.addToolbarCommands(toolbar);
  }

  // NdMetaphorChangeListener //

  /**
   * Tree changed.
   */
  @Override
  public void metaphorChanged()
  {
    NdDevResource res = getEditedResource();
    // Any tree edit is reported as a field event on the edited resource, with null for the three
    // extra arguments.
    getResourceEventChannel().fireFieldEvent(this, res, null, null,
      null);
  }

  @Override
  public Object createErrorMessage(String msg)
  {
    // Each message is wrapped in a DecTreeError tied to the edited object, which is cast to a
    // resource.
    return new DecTreeError(msg, (NdDevResource) getEditedObject());
  }

  @Override
  public void notifyErrorMessagesAvailable()
  {
    // The view is the event source, so listeners get the errors together with the view that
    // produced them.
    getEditEventChannel().fireErrorsAvailable(editorView,
      (NdDevResource) getEditedObject());
  }

  /**
   * Runs only for view event id 1, as wired in the constructor.
   */
  private void onTreeChanged()
  {
    refreshToolbar();
    getContext().getCommandManager().updateCommandStates();
  }
}
