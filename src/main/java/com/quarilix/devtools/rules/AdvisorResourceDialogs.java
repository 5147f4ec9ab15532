/*
 * Builds and shows modal Swing dialogs that let the user pick a resource from a tree rooted at
 * either the project resource or the repository root. It also provides a save-as dialog and a
 * new-instance dialog built on the same base. The factory methods create a ResourceSelectionDialog
 * and set its title, root, instructions, OK label and sub-node builder; callers then add tree
 * filters and call showDialog. showDialog runs the modal editor dialog and stores the chosen
 * resource, and an OkButton listens to tree selections to enable or disable itself. SaveAsDialog
 * does not save while it is open: it leaves a Runnable that saveAs runs after the dialog has
 * closed.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.ide.integration.NdIdeHostCallback;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.util.NdParameterUIUtil;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Each method reaches the builder context, managers and properties through the inherited
 * BuilderContextHelper accessors, so an instance is bound to one context for its lifetime.
 */
public class AdvisorResourceDialogs extends BuilderContextHelper
{
  public AdvisorResourceDialogs(NdAdvisorBuilderContext builderContext)
  {
    super(builderContext);
  }
  
  /**
   * Shows a dialog for selecting a folder from the project folders.
   * @param title Title of the dialog.
   * @param instructions Instructions for the dialog.
   * @param okLabel The label for the OK button.
   * @param basePanel An additional panel shown in the dialog.
   * @param newFolderButton If true a "New Folder" button will be enabled on the dialog.
   * @param restrict If true, resources other than project folders are hidden.
   * @return The folder selected by the user.
   */
  public NdDevProjectFolderResource showProjectFolderDialog(String title,
                                                            String instructions,
                                                            String okLabel,
                                                            JPanel basePanel,
                                                            boolean newFolderButton,
                                                            boolean restrict)
  {
    // The dialog is rooted at the project resource, so only project items are offered.
    ResourceSelectionDialog dialog =
      createFolderSelectionDialog(title, instructions, okLabel);
    dialog.setBasePanel(basePanel);
    dialog.setNewFolderButton(newFolderButton);
    DevResourceTree tree = dialog.getSelectionTree();
    // The same filter serves as a constraint and, when restrict is set, also as a hide filter, so
    // non-folders can still be listed but are filtered in both roles only when restricted.
    tree.addConstraintFilter(DevResourceTree.projectFolderOnlyFilter);
    if (restrict)
    {
      tree.addHideFilter(DevResourceTree.projectFolderOnlyFilter);
    }
    dialog.showDialog();
    // getSelectedResource is null when the user cancels, so callers must handle a null folder.
    return (NdDevProjectFolderResource)dialog.getSelectedResource();
  }
  
  /**
   * Shows a dialog for selecting a folder from the repository folders.
   * @param title Title of the dialog.
   * @param instructions Instructions for the dialog.
   * @param okLabel The label for the OK button.
   * @param basePanel An additional panel shown in the dialog.
   * @param newFolderButton If true a "New Folder" button will be enabled on the dialog.
   * @param restrict If true, resources other than repository folders are hidden.
   * @return The folder selected by the user.
   */
  public NdDevRepositoryFolderResource showRepositoryFolderDialog(String title,
                                                                  String instructions,
                                                                  String okLabel,
                                                                  JPanel basePanel,
                                                                  boolean newFolderButton,
                                                                  boolean restrict)
  {
    // The dialog is rooted at the repository root, unlike showProjectFolderDialog, which uses the
    // project resource.
    ResourceSelectionDialog dialog =
      createFilteredProjectDialog(title, instructions, okLabel);
    dialog.setBasePanel(basePanel);
    dialog.setNewFolderButton(newFolderButton);
    DevResourceTree tree = dialog.getSelectionTree();
    tree.addConstraintFilter(DevResourceTree.repositoryFolderFilter);
    if (restrict)
    {
      tree.addHideFilter(DevResourceTree.repositoryFolderFilter);
    }
    dialog.showDialog();
    return (NdDevRepositoryFolderResource)dialog.getSelectedResource();
  }

  /**
   * Shows a dialog for selecting a resource from the project manager.
   * @param title Title of the dialog.
   * @param instructions Instructions for the dialog.
   * @param okLabel The label for the OK button.
   * @param basePanel An additional panel shown in the dialog.
   * @param allowedClasses The classes of the resources that are shown.
   * @return The selected resource, or null.
   */
  public NdDevResource selectProjectResource(String title,
                                             String instructions,
                                             String okLabel,
                                             JPanel basePanel,
                                             Class[] allowedClasses)
  {
    ResourceSelectionDialog dialog =
      createFolderSelectionDialog(title, instructions, okLabel);
    dialog.setBasePanel(basePanel);
    DevResourceTree tree = dialog.getSelectionTree();
    // allowedClasses limits which resources stay visible, while the constraint filter on the next
    // line works separately from it.
    tree.addHideFilter(DevResourceTree.allowingClasses(allowedClasses, true));
    tree.addConstraintFilter(DevResourceTree.nonProjectFolderFilter);
    dialog.showDialog();
    return dialog.getSelectedResource();
  }
  
  /**
   * Shows a dialog for selecting a resource from the repository.
   * @param title Title of the dialog.
   * @param instructions Instructions for the dialog.
   * @param okLabel The label for the OK button.
   * @param basePanel An additional panel shown in the dialog.
   * @param allowedClasses The classes of the resources that are shown.
   * @return The selected resource, or null.
   */
  public NdDevResource selectRepositoryResource(String title,
                                                String instructions,
                                                String okLabel,
                                                JPanel basePanel,
                                                Class[] allowedClasses)
  {
    ResourceSelectionDialog dialog =
      createFilteredProjectDialog(title, instructions, okLabel);
    dialog.setBasePanel(basePanel);
    DevResourceTree tree = dialog.getSelectionTree();
    tree.addHideFilter(DevResourceTree.allowingClasses(allowedClasses, true));
    tree.addConstraintFilter(DevResourceTree.nonRepositoryFolderFilter);
    dialog.showDialog();
    return dialog.getSelectedResource();
  }
  
  /**
   * Shows a "Save As" dialog for a resource.
   * @param r The resource.
   * @return The destination folder selected by the user.
   */
  public NdDevProjectFolderResource showSaveAsFolderDialog(NdDevResource r)
  {
    // With no previous resource, name or folder, the dialog opens with an empty name and no preset
    // selection.
    return saveAs(r, null, null, null);
  }
  
  /**
   * The dialog must be shown on the AWT thread, but the save must run on the caller's thread after
   * the dialog has closed, so showing and saving are split into two steps. Returns the chosen
   * folder, or null if the user cancelled or the dialog failed.
   */
  public NdDevProjectFolderResource saveAs(NdDevResource r, NdDevResource oldr, String name,
                                           NdDevProjectFolderResource folder)
  {
    // The locals are final copies so the anonymous Runnable below can read them.
    final SaveAsDialog sad = createSaveAsDialog(r, oldr);
    final NdDevProjectFolderResource ffolder = folder;
    final String fname = name;
    // All configuration happens inside the Runnable so that it runs on the same thread that shows
    // the dialog.
    Runnable executer = 
    new Runnable()
    {
      public void run()
      {
        try
        {
          sad.getSelectionTree().addHideFilter(DevResourceTree.projectFolderOnlyFilter);
          if (ffolder != null)
          {
            sad.setInitialSelection(ffolder);
          }
          if (fname != null)
          {
            sad.setNameText(fname);
          }
          sad.showDialog();
        }
        catch (Exception e)
        {
          // Errors in setting up or showing the dialog are reported to the user instead of being
          // thrown; the save action then stays null and the method returns null.
          getErrorManager().showException(e);
        }
      }
    };
    
    // In a hosted IDE, a call from a non-AWT thread is routed through the host callback, which
    // blocks until the dialog closes. Outside a host, or when already on the event thread, the
    // dialog is shown directly.
    if (getBuilderArgs().isHosted() && !SwingUtilities.isEventDispatchThread())
    {
      NdIdeHostCallback callback = getBuilderArgs().getHost().getHostCallback();
      if (callback != null)
      {
        callback.invokeOnAWTEventThreadAndWait(executer);
      }
      else
      {
        // Without a host callback, the dialog runs on the current thread even though it is not the
        // event thread.
        executer.run();
      }
    }
    else
    {
      executer.run();
    }
    // The save action is only non-null after OK with a valid target (see SaveAsDialog.showDialog).
    // It runs here, on the caller's thread, and not on the AWT thread.
    Runnable saveAction = sad.getSaveAction();
    if (saveAction != null)
    {
      saveAction.run();
    }
    // The result is cast to a project folder even though SaveAsDialog builds its save action only
    // for repository folders.
    return (NdDevProjectFolderResource)sad.getSelectedResource();
  }
  
  /** A copied or pasted resource is saved through the save-as dialog, preset to its name and folder. */
  public NdDevProjectFolderResource addCopy(NdDevResource r, NdDevResource oldr, String name,
                                            NdDevProjectFolderResource folder)
  {
    return saveAs(r, oldr, name, folder);
  }

  /**
   * Same behaviour as addCopy: the pasted resource goes through the save-as dialog with its name
   * and folder preset.
   */
  public NdDevProjectFolderResource paste(NdDevResource r, NdDevResource oldr, String name,
                                          NdDevProjectFolderResource folder)
  {
    return saveAs(r, oldr, name, folder);
  }

  /**
   * Returns true as soon as one parameter's repeat type matches the single-argument constant; a
   * null parameter array counts as having none.
   */
  private static boolean hasSingleArgumentParameter(NdDevTemplateResource template)
  {
    NdDevResource[] parms =
      template.getResources(NdDevInnovatorParameterResource.class);
    if (parms == null)
    {
      return false;
    }
    
    // Each element is cast to NdDevInnovatorParameterResource, which relies on getResources
    // returning only that class. A null repeat type would throw on equals.
    for (int i = 0; i < parms.length; i++)
    {
      NdDevInnovatorParameterResource parm =
        (NdDevInnovatorParameterResource)parms[i];
      NdTextContent repeat = parm.getRepeatType();
      if (repeat.equals(NdParameterUIUtil.REPEAT_TYPE_SINGLE_ARGUMENT) ||
          repeat.equals(NdParameterUIUtil.REPEAT_TYPE_SINGLE_ARGUMENT))
      {
        return true;
      }
    }
    
    return false;
  }

  /**
   * The new resource is the one to be saved. oldr becomes the destination resource that
   * validateName passes to the name manager's checkField, and it may be null.
   */
  public SaveAsDialog createSaveAsDialog(NdDevResource r, NdDevResource oldr)
  {
    SaveAsDialog sad = new SaveAsDialog(getBuilderContext());
    sad.setResource(r);
    sad.setDestinationResource(oldr);
    return sad;
  }
  
  /**
   * Shows the dialog, then reads its state after it closes. On cancel the resource is null, but
   * the name, the tree parent and the OK-button state are still reported.
   */
  public NewInstanceInfo showNewInstanceDialog()
  {
    NewInstanceDialog niad = new NewInstanceDialog(getBuilderContext());
    niad.showDialog();
    NdDevResource instance = niad.getSelectedResource();
    NdTextContent newName = niad.getNameContent();
    Container parent = niad.getTreeParent();
    // Reports whether the OK button was enabled when the dialog closed, that is, whether the last
    // selection was an allowed template.
    boolean okvalid = niad.isOkButtonEnabled2();
    return new NewInstanceInfo(instance, newName, parent, okvalid);
  }
  
  /**
   * An immutable result holder for showNewInstanceDialog; its fields are set only through the
   * package-private constructor.
   */
  public static class NewInstanceInfo
  {
    private NdDevResource m_resource;
    private NdTextContent m_desiredName;
    private Container m_parent;
    private boolean m_okButtonEnabled;
    
    NewInstanceInfo(NdDevResource iresource, NdTextContent name, Container parent, 
                    boolean okButtonEnabled)
    {
      m_resource = iresource;
      m_desiredName = name;
      m_parent = parent;
      m_okButtonEnabled = okButtonEnabled;
    }
    
    public NdDevResource getNdDevResource()
    {
      return m_resource;
    }
    
    public NdTextContent getDesiredName()
    {
      return m_desiredName;
    }
    
    public Container getParent()
    {
      return m_parent;
    }
    
    public boolean isOkButtonEnabled()
    {
      return m_okButtonEnabled;
    }
  }

  /**
   * Creates a dialog rooted at the repository root.
   * @param title The dialog's title.
   * @param instructions The dialog's instructions.
   * @param okLabel The text of the OK button.
   * @return A ResourceSelectionDialog instance.  Restrictions can be configured
   * and the dialog shown using this object.
   */
  public ResourceSelectionDialog createFilteredProjectDialog(String title,
                                                             String instructions,
                                                             String okLabel)
  {
    // Rooted at the repository root, with the project-manager sub-node builder. Note that the
    // no-argument showDialog later replaces that builder with its own.
    ResourceSelectionDialog dialog = createConfiguredDialog(title,
                                                            getRepositoryManager().
                                                              getRepositoryRoot(),
                                                            instructions,
                                                            okLabel);
    DevResourceTree selectionTree = dialog.getSelectionTree();
    selectionTree.setSubNodeBuilder(selectionTree.createProjectManagerSubNodeBuilder());
    // The property defaults to false, so unless it is set, systemFolderFilter is added as a
    // require filter.
    boolean showSystem =
      getProperties2().getBooleanProperty("workspace.showSystemBusinessTermsTemplate",
                                         false);
    if (!showSystem)
    {
      selectionTree.addRequireFilter(DevResourceTree.systemFolderFilter);
    }
    return dialog;
  }
  
  /**
   * Creates a dialog rooted at the project resource.
   * @param title The dialog's title.
   * @param instructions Dialog instructions.
   * @param okLabel The text of the OK button.
   * @return A ResourceSelectionDialog rooted at the project resource.
   */
  public ResourceSelectionDialog createFolderSelectionDialog(String title,
                                                             String instructions,
                                                             String okLabel)
  {
    // Rooted at the project resource, with the project-items sub-node builder. The no-argument
    // showDialog later replaces the builder as well.
    ResourceSelectionDialog dialog = createConfiguredDialog(title,
                                                            getProjectManager2().getProjectResource(),
                                                            instructions,
                                                            okLabel);
    DevResourceTree selectionTree = dialog.getSelectionTree();
    selectionTree.setSubNodeBuilder(selectionTree.createProjectItemsSubNodeBuilder());
    return dialog;
  }

  /**
   * Configures an instance of ResourceSelectionDialog for use.
   * @param title The title of the dialog.
   * @param startingResource The root resource of the dialog's tree.
   * @param instructions Instructions on the dialog.
   * @param okLabel The text of the OK button.
   * @return The configured dialog.
   */
  public ResourceSelectionDialog createConfiguredDialog(String title,
                                                        NdDevResource startingResource,
                                                        String instructions,
                                                        String okLabel)
  {
    // A null okLabel keeps the default OK label, because setOkButtonLabel ignores null.
    ResourceSelectionDialog dialog = createDialog();
    dialog.setDialogTitle(title);
    dialog.setRoot(startingResource);
    dialog.setInstructions(instructions);
    dialog.setOkButtonLabel(okLabel);
    return dialog;
  }

  /**
   * Creates an instance of ResourceSelectionDialog configured with the given 
   * title and root resource.
   * @param title The title for the dialog.
   * @param startingResource The root resource of the dialog's tree.
   * @return A reference to the new dialog.
   */
  public ResourceSelectionDialog createDialogWithRoot(String title,
                                                      NdDevResource startingResource)
  {
    // Unlike createConfiguredDialog, this leaves the instructions empty and the OK label at its
    // default.
    ResourceSelectionDialog dialog = createDialog();
    dialog.setDialogTitle(title);
    dialog.setRoot(startingResource);
    return dialog;
  }

  /**
   * Creates an instance of ResourceSelectionDialog.
   * @return The new dialog instance.
   */
  public ResourceSelectionDialog createDialog()
  {
    return new ResourceSelectionDialog(getBuilderContext());
  }
  
  /**
   * Shows a dialog with a resource tree for selecting a resource.
   */
  public static class ResourceSelectionDialog
  {
    /**
     * The panel holds both the resource tree and any detail panel, and double-click and key
     * handlers close the dialog through it.
     */
    private FolderTreePanel     dialogPanel;
    private String              title;
    private String              okLabel;
    private NdDevResource       initialSelection;
    private NdDevResource       root;
    private NdDevResource       selectedResource;
    private NdAdvisorBuilderContext    builderContext;
    private OkButton            okButton;
    /**
     * Defaults to true. It is read at each showDialog call to decide whether the double-click
     * listener is attached.
     */
    private boolean             closeOnDoubleClick;
    /**
     * Created once per dialog and attached only while the dialog is showing, so repeated
     * showDialog calls do not stack listeners.
     */
    private MouseAdapter        doubleClickListener;
    /**
     * Read once at construction from the same workspace property as createFilteredProjectDialog.
     * Changing the property later does not affect an existing dialog.
     */
    private boolean showSystemTemplates;

    /**
     * Package-private, so instances come from createDialog or from the subclasses in this file.
     */
    ResourceSelectionDialog(NdAdvisorBuilderContext builderContext)
    {
      this.builderContext = builderContext;
      this.dialogPanel = new FolderTreePanel(builderContext);
      // Starts with the standard OK text; setOkButtonLabel can replace it with any non-null label.
      this.okLabel = NdDialogFactory.ND_OK_OPTION;
      this.closeOnDoubleClick = true;
      showSystemTemplates = this.builderContext.getProperties().
        getBooleanProperty("workspace.showSystemBusinessTermsTemplate", false);

      // On a double press, the selection and button state are checked later on the event queue,
      // after the tree has processed the same press and updated its selection. The dialog closes
      // as OK only when something is selected and the OK button is enabled.
      doubleClickListener =
      new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          int count = e.getClickCount();
          if (count == 2)
          {
            SwingUtilities.invokeLater(
              new Runnable()
              {
                public void run()
                {
                  NdDevResource selected = dialogPanel.getSelectedResource();
                  // okButton is read when the event runs. It is set in showDialog before this
                  // listener is attached, so it is not null here.
                  boolean okEnabled = okButton.isEnabled();
                  if (selected != null && okEnabled)
                  {
                    NdDialogFactory.closeDialog(dialogPanel, NdDialogFactory.ND_OK_OPTION);
                  }
                }
              });
          }
        }
      };
    }
    
    public void setRoot(NdDevResource root)
    {
      this.root = root;
    }
    
    public void setInitialSelection(NdDevResource selection)
    {
      this.initialSelection = selection;
    }

    public void setDialogTitle(String title)
    {
      this.title = title;
    }

    public void setInstructions(String instructions)
    {
      dialogPanel.setDescription(instructions);
    }

    /**
     * Null is ignored, keeping the earlier or default label. The label is only used when
     * showDialog has to create its own OkButton.
     */
    public void setOkButtonLabel(String okLabel)
    {
      if (okLabel != null)
      {
        this.okLabel = okLabel;
      }
    }
    
    public void setOkButton(OkButton okButton)
    {
      this.okButton = okButton;
    }
    
    public DevResourceTree getSelectionTree()
    {
      return dialogPanel.getResourceTree();
    }

    public void setBasePanel(JPanel basePanel)
    {
      dialogPanel.setDetailPanel(basePanel);
    }

    public void setNewFolderButton(boolean state)
    {
      dialogPanel.setNewFolderEnabled(state);
    }
    
    /**
     * Installs the builder below in place of any builder set earlier on the tree, then shows the
     * dialog. Under a project resource, only project folders are listed, and system directories
     * only when showSystemTemplates is set. For example, children [folderA, systemFolder, fileX]
     * with the property false give [folderA].
     */
    public int showDialog()
    {
      return showDialog(
            new NdDevResourceSubNodeBuilder() {
            public NdDevResource[] getResourceChildrenForSubNodes(NdDevResource parentResource)
            {
              // Project-level children are filtered to folders; anything that is not a project
              // folder, such as fileX in the example, is dropped.
              if (parentResource instanceof NdDevProjectResource)
              {
                Vector<NdDevResource> childList = new Vector<NdDevResource>();
                NdDevResource[] resources = parentResource.getResources();
                for (int i = 0; i < resources.length; ++i)
                {
                  if (resources[i] instanceof NdDevProjectFolderResource)
                  {
                    NdDevProjectFolderResource childFolder = (NdDevProjectFolderResource)resources[i];
                    if (!childFolder.isSystemDirectory())
                    {
                      childList.addElement(resources[i]);
                    }
                    else if (showSystemTemplates)
                    {
                      childList.addElement(resources[i]);
                    }
                  }
                }
                // An empty list yields a zero-length array, never null, so the tree gets no
                // children.
                NdDevResource[] childResources = new NdDevResource[childList.size()];
                if (childList.size() > 0)
                {
                  childList.copyInto(childResources);
                }
                return childResources;
              }
              else if (parentResource.getResourceManager().getProjectManager2().
                  isProjectManagerNode(parentResource))
              {
                // A project-manager node shows the children of its first child instead of its own,
                // which skips one level. With no children it returns an empty array.
                NdDevResource[] resources = parentResource.getResources();
                if (resources.length > 0)
                {
                  return getResourceChildrenForSubNodes(resources[0]);
                }
                else
                {
                  return new NdDevResource[0];
                }
              }
              else
              {
                // Any other resource shows all of its children unfiltered.
                return parentResource.getResources();
              }
            }
            // Parent lookup follows the resource's own parent link, matching the child lookup
            // above.
            public NdDevResource getResourceForParentNode(NdDevResource resource)
            {
              return resource.getParentResource();
            }
            });
    }
    /**
     * Rebuilds the tree from root and initialSelection on every call, so these must be set
     * beforehand. Returns the JOptionPane answer and sets selectedResource to the panel's
     * selection on OK, or to null otherwise.
     */
    public int showDialog(NdDevResourceSubNodeBuilder subNodeBuilder)
    {
      DevResourceTree tree = dialogPanel.getResourceTree();
      // The sub-node builder is set before the root, so the tree's children are computed with this
      // builder.
      tree.setSubNodeBuilder(subNodeBuilder);
      tree.setRootResource(root);
      tree.selectResource(initialSelection);
      tree.scrollPathToVisible(tree.getSelectionPath());

      // A button set earlier through setOkButton, such as the subclasses' validating buttons, is
      // kept; otherwise a plain OkButton with okLabel is created.
      if (okButton == null)
      {
        okButton = new OkButton(okLabel);
      }

      okButton.setSelectedResource(initialSelection);
      okButton.updateState();
      // The button's enabled state follows each later tree selection. It is first primed from
      // initialSelection, so a null or repository-root start leaves it disabled.
      tree.addResourceSelectionListener(okButton);
      Object[] options = { okButton, NdDialogFactory.ND_CANCEL_OPTION };
      boolean clickBehavior = isCloseOnDoubleClick();
      int answer;
      // The finally block removes the double-click listener even if showing the dialog throws, so
      // it never stays on the tree.
      try
      {
        if (clickBehavior)
        {
          tree.addMouseListener(doubleClickListener);
        }
        answer = builderContext.getDialogs().showEditorDialog(builderContext.getMainFrame(),
                                                      dialogPanel,
                                                      title,
                                                      null,
                                                      JOptionPane.OK_CANCEL_OPTION,
                                                      options,
                                                      okButton);
      }
      finally
      {
        if (clickBehavior)
        {
          tree.removeMouseListener(doubleClickListener);
        }
      }
      // Any answer other than OK, including closing the window, clears the selection to null.
      if (answer == JOptionPane.OK_OPTION)
      {
        selectedResource = dialogPanel.getSelectedResource();
        // An in-progress edit in the tree, such as naming a new folder, is committed after the
        // selection is read.
        if (dialogPanel.getResourceTree().isEditing())
        {
          dialogPanel.getResourceTree().stopEditing();
        }
      }
      else
      {
        selectedResource = null;
      }
      return answer;
    }
    
    public NdDevResource getSelectedResource()
    {
      return selectedResource;
    }
    
    FolderTreePanel getDialogPanel()
    {
      return dialogPanel;
    }

    public boolean isCloseOnDoubleClick()
    {
      return closeOnDoubleClick;
    }

    public void setCloseOnDoubleClick(boolean enabled)
    {
      closeOnDoubleClick = enabled;
    }
  }


  /**
   * Supplies tree children through the content provider's childrenFor, so the tree shows the same
   * children as the provider.
   */
  public static class SubNodeBuilderMatchingProjectExplorer extends NdDevTreeContentProvider
    implements NdDevResourceSubNodeBuilder
  {
    public SubNodeBuilderMatchingProjectExplorer(NdAdvisorBuilderContext builderContext)
    {
      super(builderContext);
    }

    /**
     * Converts child nodes to their resources. A null node leaves a null slot in the returned
     * array, and a null parent or a null child list gives NO_RESOURCES.
     */
    public NdDevResource[] getResourceChildrenForSubNodes(NdDevResource parentResource)
    {
      if (parentResource != null)
      {
        DevResourceNode[] children = childrenFor(parentResource, false, false);
        if (children != null)
        {
          NdDevResource[] resources = new NdDevResource[children.length];
          for (int i = 0; i < children.length; ++i)
          {
            if (children[i] != null)
            {
              resources[i] = children[i].getResource();
            }
          }
          return resources;
        }
      }
      return NdDevResource.NO_RESOURCES;
    }

    /**
     * The content provider's first root is the project resource of the builder context.
     */
    protected NdDevResource getFirstRootNodeResource()
    {
      return getBuilderContext().getProjectManager().getProjectResource();
    }
    
    public NdDevResource getResourceForParentNode(NdDevResource resource)
    {
      return resource.getParentResource();
    }
  }
  
  /**
   * Lets the user pick a container template and enter a name for a new instance. The chosen
   * template, name and OK state are read back by showNewInstanceDialog.
   */
  static class NewInstanceDialog extends ResourceSelectionDialog
  {
    private AdvisorTextField nameField;
    private OkButton okButton3;
    
    NewInstanceDialog(NdAdvisorBuilderContext builderContext)
    {
      super(builderContext);
      super.getSelectionTree().getParent();
      setDialogTitle(NdStrings.get("CreateNewInstance"));
      
      // The plain OkButton accepts any selection that is not null and not the repository root, so
      // allowing a template depends on the hide filter and the name listener.
      okButton3 = new OkButton();
      setOkButton(okButton3);
  
      // provide a nameField with a label
      JPanel namePanel = new JPanel(new BorderLayout(10, 0));
      JLabel nameLabel = new JLabel(NdStrings.get("Name"));
      nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
      
      nameField = new AdvisorTextField(builderContext);
      nameField.setName(NdStrings.get("Name"));
      namePanel.add(nameLabel, BorderLayout.WEST);
      namePanel.add(nameField, BorderLayout.CENTER);
      setBasePanel(namePanel);
      
      // The root and template builder set here are replaced when the base no-argument showDialog
      // runs, because this class does not override it.
      setRoot(builderContext.getProjectManager().getProjectResource());
      getSelectionTree().setSubNodeBuilder(getSelectionTree().createTemplateSubNodeBuilder());
      
      // Only template resources are selectable in the folder tree,
      // and only containerized templates can be instantiated
      getSelectionTree().addHideFilter(new NdDevResourceFilter() {
        // Only container templates without a single-argument parameter pass.
        public boolean isResourceAllowed(NdDevResource selectedResource)
        {
          // The filter is evaluated for every candidate resource: non-templates, non-container
          // templates and templates with a single-argument parameter are hidden.
          return selectedResource instanceof NdDevTemplateResource &&
                 ((NdDevTemplateResource)selectedResource).isContainerTemplate() &&
                 !hasSingleArgumentParameter((NdDevTemplateResource)selectedResource);
        }
      } ); // end  new NdDevResourceFilter

      // The name field follows the selection: a unique default name for an allowed template,
      // otherwise empty.
      getSelectionTree().addResourceSelectionListener(new NdDevResourceSelectionListener() {
        // Each selection change overwrites the name field, so anything the user typed is lost when
        // they pick another node.
        public void resourceSelected(ResourceEvent2 event)
        {
          NdDevResource selectedResource = event.getResource();
          if (selectedResource instanceof NdDevTemplateResource)
          {
            NdDevTemplateResource tRes = (NdDevTemplateResource)selectedResource;
            if (tRes.isContainerTemplate() &&
                !hasSingleArgumentParameter(tRes))
            {
              // the template is a container type without a single argument
              // parameter: propose a unique default name for the instance
              String instanceName = tRes.getName();
              // For example, a template named Report proposes Report Instance, which
              // generateUniqueName may adjust to avoid existing names in the project folder.
              instanceName += " Instance";
              NdDevProjectFolderResource destFolder = builderContext.getNameManager().
                                                      getProjectResource().getProjectFolderResource();
              String uniqueNewName = builderContext.getNameManager().generateUniqueName(new 
                                     NdTextContent(instanceName), 
                                     destFolder, null, false);
              nameField.setContent(new NdTextContent(uniqueNewName));
            }
            else
            {
              // Disallowed templates and any non-template selection empty the name field.
              nameField.setContent(new NdTextContent(""));
            }
          }
          else
          {
            nameField.setContent(new NdTextContent(""));
          }
        }
      } );
  
    }
    public void setNameText(String name)
    {
      nameField.setContent(new NdTextContent(name));
    }
    public NdTextContent getNameContent()
    {
      return nameField.getContent();
    }
    public Container getTreeParent()
    {
      return super.getSelectionTree().getParent();
    }
    public boolean isOkButtonEnabled2()
    {
      return okButton3.isEnabled();
    }
  }

  /**
   * Asks for a repository folder and a name for a resource that has no parent yet. The save is not
   * done here: showDialog leaves a Runnable that saveAs runs later.
   */
  static class SaveAsDialog extends ResourceSelectionDialog
  {
    private AdvisorTextField nameField;
    private final NdAdvisorBuilderContext builderContext12;
    private NdDevResource resource;
    private NdDevResource destinationResource;
    private OkButton okButton2;
    private Runnable saveAction;

    SaveAsDialog(NdAdvisorBuilderContext builderContext)
    {
      super(builderContext);

      this.builderContext12 = builderContext;

      setDialogTitle(NdStrings.get("SaveAs"));
      setInstructions(NdStrings.get("SaveAsInstructions"));
      // The button is enabled only when validateName passes without messages. validateEditor runs
      // the same check with error dialogs.
      okButton2 = new OkButton(NdStrings.get("Save"))
           {
             public boolean isDialogValid()
             {
               return validateName(false);
             }

             public boolean validateEditor()
             {
               return validateName(true);
             }
           };
      okButton2.setName("Save");
      setOkButton(okButton2);

      // provide a name field with a label
      JPanel namePanel = new JPanel(new BorderLayout(10, 0));
      JLabel nameLabel = new JLabel(NdStrings.get("Name") + NdLocalizedConstants.getColon());
      nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
      nameField = new AdvisorTextField(builderContext);
      nameField.setName("Name");
      // Enter validates with error dialogs and closes as OK only on success. Escape closes as
      // cancel. Any other key re-checks the OK button afterwards.
      nameField.addKeyListener(new KeyAdapter()
        {
          public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode() == KeyEvent.VK_ENTER)
            {
              // The Enter and Escape events are consumed so they do not reach the field's other
              // handlers.
              event.consume();
              if (validateName(true))
              {
                NdDialogFactory.closeDialog(getDialogPanel(), NdDialogFactory.ND_OK_OPTION);
              }
            }
            else if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
              event.consume();
              NdDialogFactory.closeDialog(getDialogPanel(), NdDialogFactory.ND_CANCEL_OPTION);
            }
            else
            {
              // update the state after the key event has been processed
              SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                    // Deferred so the field already holds the typed character when the name is
                    // checked.
                    okButton2.updateState();
                  }
                });
            }
          }
        });
      
      namePanel.add(nameLabel, BorderLayout.WEST);
      namePanel.add(nameField, BorderLayout.CENTER);
      setBasePanel(namePanel);
      
      // Both the root and the project-folder constraint are set here, before saveAs adds its hide
      // filter.
      setRoot(builderContext.getProjectManager().getProjectResource());
      setNewFolderButton(true);
      getSelectionTree().addConstraintFilter(DevResourceTree.projectFolderOnlyFilter);
    }

    void setNameText(String name)
    {
      nameField.setContent(new NdTextContent(name));
    }
    
	void setResource(NdDevResource resource)
    {
	  // The resource must not already have a parent, because the save action adds it to the chosen
	  // folder.
	  NdBaseObject.advAssert(resource.getParentResource() == null);
	  
      this.resource = resource;
    }
	
	/**
	 * The stored resource is passed to checkField as its destination argument when the name is
	 * validated.
	 */
	void setDestinationResource(NdDevResource oldResource)
	{
      this.destinationResource = oldResource;
	}

    /**
     * Wraps the base dialog and, on OK, prepares the deferred save. saveAction is reset first, so
     * after a cancel or an invalid target getSaveAction returns null.
     */
    public int showDialog()
    {
      saveAction = null;
      int button = super.showDialog();
      if (button == JOptionPane.OK_OPTION)
      {
        final NdDevResource folder = getSelectedResource();
        // A save action is built only when a resource was set and the selection is a repository
        // folder; otherwise OK leaves no action.
        if (resource != null &&
            folder != null &&
            folder instanceof NdDevRepositoryFolderResource)
        {
          // The action reads the name field when it runs, not when the dialog closes. It renames,
          // attaches to the folder, fires a resource event, then saves.
          saveAction = new Runnable()
                         {
                           public void run()
                           {
                             resource.setName(nameField.getContent());
                             folder.addResource(resource);
                             // The event is fired before saving, so listeners see the resource in
                             // its folder even if the save then fails.
                             builderContext12.getResourceEvents().
                               fireResourceEvent(this, resource, false);
                             try
                             {
                               builderContext12.getResources().
                                 saveResource(resource);
                             }
                             catch (NdRomException e)
                             {
                               // A repository failure while saving is shown to the user. The
                               // resource has already been renamed and added to the folder at this
                               // point.
                               builderContext12.getQueryManager().showException(e);
                             }
                           }
                         };
        }
      }
      return button;
    }
    
    public Runnable getSaveAction()
    {
      return saveAction;
    }

    /**
     * doErrorHandling controls only the empty-name dialog; the other failures return false
     * silently.
     */
    private boolean validateName(boolean doErrorHandling)
    {
      NdDevResource folder = getDialogPanel().getSelectedResource();

      // The check uses the live selection in the panel, not the stored selectedResource, which is
      // set only after the dialog closes.
      if (resource == null ||
          folder == null ||
          !(folder instanceof NdDevRepositoryFolderResource))
      {
        return false;
      }

      NdTextContent name = nameField.getContent();
      // Both a null name and an empty name count as empty.
      if (name == null || name.isEmpty())
      {
        if (doErrorHandling)
        {
          builderContext12.getDialogs().
            showErrorDialog(getDialogPanel(), NdStrings.get("EmptyName"));
        }
        return false;
      }
      // The name manager checks the new name against the resource's current name; any non-null
      // result rejects it.
      if (builderContext12.getNameManager().
            checkField(null,
                       resource,
                       destinationResource,
                       NdDevResource.FIELD_NAME,
                       resource.getNameContent(),
                       name) != null)
      {
        return false;
      }
      return true;
    }
  }
  
  /**
   * The OK button for a dialog.  It is enabled only when a selectable
   * resource is selected and the dialog is valid.
   */
  public static class OkButton extends NdDialogFactory.EditorOKButton implements NdDevResourceSelectionListener
  {
    /**
     * Set by setSelectedResource; starts false, so the button stays disabled until a usable
     * resource is selected.
     */
    boolean resourceSelectable = false;

    public OkButton()
    {
    }

    public OkButton(String label)
    {
      super(label);
    }

    /**
     * The base version accepts every state; subclasses override it to add validation, as
     * SaveAsDialog does.
     */
    protected boolean isDialogValid()
    {
      return true;
    }

    public void updateState()
    {
      // Both conditions must hold: a usable selection and, through the override, a valid dialog.
      setEnabled(resourceSelectable &&  isDialogValid());
    }

    public void setSelectedResource(NdDevResource resource)
    {
      // A null selection or the repository root is not selectable. For example, selecting the root
      // disables the button even if the dialog is otherwise valid.
      resourceSelectable = resource != null && !(resource instanceof NdDevRepositoryRootResource);
      updateState();
    }

    public void resourceSelected(ResourceEvent2 event)
    {
      setSelectedResource(event.getResource());
    }
  }

}
