package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectFolderInstanceFileSelectionTree;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.ResourceListCellRenderer;
import com.quarilix.devtools.ui.ParentColorTextArea;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.rma.NdRMAContentPreferences;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.template.repository.query.NdPromDefaultQueryContext;
import com.quarilix.template.repository.query.NdRomQueryException;
import com.quarilix.template.repository.query.NdRomQueryManager;
import com.quarilix.ui.util.GridBagItem;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * A panel that enables the user to select files to exclude. Consists of a
 * folder tree viewer and an 'excluded' list viewer.
 */
public class NdDevFileSelectionPanel extends NdDevJPanel implements NdGenerationConstants, NdRMAOptionNames  {

  private ExcludableFileTree  resourceTree;
  private NdAdvisorBuilderContext builderContext;
  private JButton                 excludeButton;
  private DefaultListModel        listModel;
  private JList                   list;
  private JButton                 unexcludeButton;
  private NdRMAContentPreferences preferences;

  // Keeps track of whether exclusion list changes should be stored
  private boolean persistChanges;

  // The tree's own selection model, held while the panel is disabled
  private TreeSelectionModel savedSelectionModel;

  public NdDevFileSelectionPanel(NdAdvisorBuilderContext context) {
    this(context, false);
  }

  /**
   * Creates the panel for the given context; when z_persistChanges is true,
   * changes to the exclusion list are written to the preferences right away.
   */
  public NdDevFileSelectionPanel(NdAdvisorBuilderContext z_context,
      boolean z_persistChanges)
  {
    builderContext = z_context;
    persistChanges = z_persistChanges;

    // Introductory text at the top of the panel
    ParentColorTextArea textArea = new ParentColorTextArea(NdStrings
        .getString("FilesPageIntro"));

    // May be null when no project is open. The tree root is then left unset, at the end of the
    // constructor.
    NdDevProjectResource projectResource = getContext().getProjectManager().getProjectResource();

    resourceTree = new ExcludableFileTree(getContext());

    excludeButton = new JButton(new ImageIcon(NdDevImage.getImage("Exclude")));
    excludeButton.setMargin(new Insets(0, 0, 0, 0));
    excludeButton.setToolTipText(NdStrings
        .getString("ExcludeButtonToolTip"));

    unexcludeButton = new JButton(new ImageIcon(NdDevImage
        .getImage("Unexclude")));
    unexcludeButton.setMargin(new Insets(0, 0, 0, 0));
    unexcludeButton.setToolTipText(NdStrings
        .getString("UnexcludeButtonToolTip"));

    listModel = new DefaultListModel();
    list = new JList();
    list.setModel(listModel);
    ResourceListCellRenderer crenderer = new ResourceCellRenderer(getContext());
    crenderer.setDisplayMode(3);
    list.setCellRenderer(crenderer);

    // layout our components
    Insets upperLeftInsets = new Insets(5, 5, 0, 0);
    Insets upperRightInsets = new Insets(5, 5, 0, 5);
    Insets half10 = new Insets(5, 5, 5, 5);

    // Three columns: the tree in column 0, the buttons in column 1 and the excluded list in column
    // 2. The tree and list each span rows 2 to 5 and take all extra space.
    GridBagItem.layoutComponents(this, new GridBagItem[] {
    // left panel
    new GridBagItem(
        textArea,
        0, 0, 3, 1,
        1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        upperRightInsets,
        0, 0),

    new GridBagItem(
        new JLabel(NdStrings.getString("IncludedSectionLabel")),
        0, 1, 1, 1,
        1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        upperLeftInsets,
        0, 0),

    new GridBagItem(
        new JLabel(NdStrings.getString("ExcludedSectionLabel")),
        2, 1, 1, 1,
        1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        upperRightInsets,
        0, 0),

    new GridBagItem(new JScrollPane(resourceTree),
        0, 2, 1, 4,
        1.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH,
        upperLeftInsets,
        0, 0),

    // blank panel that acts as a spacer above the buttons
    new GridBagItem(
        new JPanel(),
        1, 2, 1, 1,
        0.0, 1.0,
        GridBagConstraints.SOUTH, GridBagConstraints.VERTICAL,
        upperLeftInsets,
        0, 0),

    new GridBagItem(
        excludeButton,
        1, 3, 1, 1,
        0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.NONE,
        upperLeftInsets,
        0, 0),

    new GridBagItem(
        unexcludeButton,
        1, 4, 1, 1,
        0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.NONE,
        upperLeftInsets,
        0, 0),

    new GridBagItem(
        new JPanel(),
        1, 5, 1, 1,
        0.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
        upperLeftInsets,
        0, 0),

    // right panel
    new GridBagItem(new JScrollPane(list),
        2, 2, 1, 4,
        1.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH,
        upperRightInsets,
        0, 0)
  });

  // The exclude button is enabled only while something is selected in the tree.
  resourceTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        updateExcludeButton();
      }
    });

    list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          updateUnexcludeButton();
        }
      });

    /* Button actions object.  */
    excludeButton.addActionListener(new ActionListener() {
        // The list must be updated before syncExcludedPaths runs, because the sync reads the list
        // to decide what to store.
        public void actionPerformed(ActionEvent e) {
          includeSelectedResource();
          if (persistChanges)
            syncExcludedPaths();
        }
      });

    unexcludeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          int[] indices = list.getSelectedIndices();

          // Removing from the highest index down keeps the lower indices valid. For selected
          // indices {1, 3}, removing 1 first would shift the old entry 3 to 2.
          for (int i = indices.length - 1; i >= 0; i --) {
            Object removedElement = listModel.remove(indices[i]);

            // If the removed element is a resource, let the resource tree know
            // that the resource's exclusion status has changed.
            if (removedElement instanceof NdDevResource) {
              // Plain path entries have no resource, so only resource entries are handed back to
              // the tree.
              resourceTree.unexcludeResource((NdDevResource)removedElement);
            }
          }

          // Disable the 'unexclude' button unless an entry after the first is still selected.
          if (list.getSelectedIndex() <= 0)
            unexcludeButton.setEnabled(false);

          // If persistence is enabled, sync the excluded list paths
          if (persistChanges)
            syncExcludedPaths();
        }
      });


    if (projectResource != null)
      resourceTree.setRootResource(projectResource);
  }

  /**
   * Returns the {@link NdAdvisorBuilderContext} for this Panel.
   * @return the {@link NdAdvisorBuilderContext} for this Panel.
   */
  @Override
  public NdAdvisorBuilderContext getContext() {
    return builderContext;
  }

  /**
   * Sets the preferences object and loads its excluded paths.
   */
  public void setPreferences(Object o) {
    // Must be called before any persisting action or clearExcludedPaths, since both use the
    // preferences object. Throws ClassCastException for any other type.
    preferences = (NdRMAContentPreferences)o;
    loadExcludedPaths(preferences);
    refreshButtonStates();
  }

  /**
   * After the stored paths are removed, the sync adds back every entry still shown in the list.
   * The stored set ends up matching the list. Always returns true.
   */
  public boolean clearExcludedPaths() {
    preferences.removeAllExcludedPaths();
    syncExcludedPaths();
    return true;
  }

  public void setEnabled(boolean z_enabled) {
    super.setEnabled(z_enabled);
    // When disabled, the tree's selection model is removed so no tree item can be selected.
    // It is put back when the panel is enabled again.
    if ( ! z_enabled) {
      if (savedSelectionModel == null)
        savedSelectionModel = resourceTree.getSelectionModel();
      resourceTree.setSelectionModel(null);
    } else if (savedSelectionModel != null) {
      resourceTree.setSelectionModel(savedSelectionModel);
      savedSelectionModel = null;
    }
    excludeButton.setEnabled(z_enabled);
    list.setEnabled(z_enabled);
    unexcludeButton.setEnabled(z_enabled);
  }

  /**
   * Synchronizes the preferences object with an updated exclusion list. Paths
   * no longer in the list are removed and newly listed ones are added.
   */
  private void syncExcludedPaths() {
    // Entries are compared as absolute location strings. For example, if the list shows A and B
    // and the preferences hold B and C, then C is removed and A is added.
    Vector newExclusions = new Vector();
    Vector incomingNewExclusions = new Vector();

    Vector excludedPaths = preferences.getExcludedPaths();

    // Loop through all the elements in the list. If an element is a string,
    // it's an excluded path with no matching resource
    for (int i = 0; i < listModel.getSize(); i ++) {
      Object listElement = listModel.getElementAt(i);
      String absLocation = null;
      if (listElement instanceof NdDevResource)
        absLocation = ((NdDevResource)listModel.getElementAt(i)).
          getStorageContainerAbsoluteLocation().toString();
      else
        absLocation = listElement.toString();

      // Paths already stored are skipped, so they are not added a second time.
      if (!excludedPaths.contains(absLocation))
        newExclusions.addElement(absLocation);

      // Keep a list of every listed exclusion
      incomingNewExclusions.addElement(absLocation);
    }

    // If a path is no longer in the exclusion list, remove it from the exclude
    // paths in the preferences object
    for (int i = 0; i < excludedPaths.size(); i++) {
      // A stored path is dropped only when no list entry has the same string.
      String path = (String)excludedPaths.elementAt(i);
      if (!incomingNewExclusions.contains(path))
        preferences.removeExcludedPath(path);
    }

    // Add all the new exclusions to the preferences object
    for (int i = 0; i < newExclusions.size(); i ++)
      preferences.addExcludedPath((String)newExclusions.elementAt(i));
  }

  /**
   * The resource is hidden in the tree only if it was newly added to the list. Selecting an
   * already excluded resource changes nothing.
   */
  private void includeSelectedResource() {
    NdDevResource selectedResource = resourceTree.getSelectedResource();
    if (selectedResource != null) {
      if (addResource(selectedResource))
        resourceTree.excludeResource(selectedResource);
    }
  }

  /**
   * Adds the specified NdDevResource to the excluded list unless it is null or
   * already there. Returns whether it was added.
   */
  protected boolean addResource (NdDevResource z_r) {
    // The contains check uses equals, so an equal resource is not listed twice.
    if (z_r != null && ! listModel.contains(z_r)) {
      listModel.addElement(z_r);
      return true;
    }

    return false;
  }

  /**
   * Unlike addResource, the path is added without a duplicate check.
   */
  protected void addPath (String z_p) {
    listModel.addElement(z_p);
  }

  private void refreshButtonStates() {
    updateExcludeButton();
    updateUnexcludeButton();
  }

  /**
   * Paths that resolve to a resource are listed as resources, and the rest as plain strings. The
   * list follows HashMap iteration order, not the stored order.
   */
  private void loadExcludedPaths(NdRMAContentPreferences z_preferences) {
    Vector excludedPaths = z_preferences.getExcludedPaths();
    resourceTree.setExcludedPaths(excludedPaths);
    Map excludedResourceMap = resourceTree.getExcludedResourceMap();

    Set paths = excludedResourceMap.keySet();
    Iterator itr = paths.iterator();
    String path;
    NdDevResource resource;

    while (itr.hasNext()) {
      path = (String) itr.next();
      resource = (NdDevResource) excludedResourceMap.get(path);

      if (resource != null)
        addResource(resource);
      else
        addPath(path);
    }
  }

  private void updateExcludeButton() {
    excludeButton.setEnabled(resourceTree.getSelectionCount() > 0);
  }

  private void updateUnexcludeButton() {
    // getSelectedIndex returns -1 when nothing is selected.
    unexcludeButton.setEnabled(list.getSelectedIndex() != -1);
  }

  /**
   * Returns the resource of the folder two levels above the first query
   * location containing "Builder Queries", or null if there is none.
   */
  public NdDevResource getQueryFolderResource() {
    NdDevResource folderResource = null;
    NdDevProjectResource projectResource = getContext().getProjectManager().getProjectResource();
    if (projectResource == null)
      return null;
    NdRomQueryManager queryManager = getContext().getRepositoryContext().getRepository().getQueryManager();
    NdLocation location = null;
    try {
      // On a query or repository error the error is shown and null is returned.
      NdLocation[] locations = queryManager.getQueryAbsoluteLocations(new NdPromDefaultQueryContext(queryManager,
          null, projectResource.getProject()), 2, 2);
      for (int i = 0; i < locations.length; i++) {
        // This matches the text anywhere in the location's string form.
        if (locations[i].toString().indexOf("Builder Queries") != -1) {
          // Two trailing components are dropped. A location with components p/q/r yields p.
          location = locations[i].removeLastExternalComponent();
          location = location.removeLastExternalComponent();
          break;
        }
      }
    } catch (NdRomQueryException e) {
      getContext().getExceptionHandler().showException(e);
    } catch (NdRepositoryException e) {
      getContext().getExceptionHandler().showException(e);
    }
    // The result is null when no matching location was found.
    if (location != null)
      folderResource = projectResource.getResourceAt(location);
    return folderResource;
  }

  /**
   * Tree enables us to pick which items to exclude/unexclude.
   */
  private class ExcludableFileTree extends  NdDevProjectFolderInstanceFileSelectionTree {
    /**
     * Maps an absolute location string to its resource. The value is null when setExcludedPaths
     * could not resolve the path.
     */
    private HashMap excludedResources = new HashMap();

    protected ExcludableFileTree(NdAdvisorBuilderContext z_builderContext) {
      super(z_builderContext);
    }

    /**
     * The root is set again after each change so the tree reflects the updated exclusions.
     */
    protected void excludeResource (NdDevResource z_r) {
      excludedResources.put(z_r.getStorageContainerAbsoluteLocation().toString(), z_r);
      setRootResource(NdDevFileSelectionPanel.this.getContext().getProjectManager().getProjectResource());
    }

    protected void unexcludeResource (NdDevResource z_r) {
      excludedResources.remove(z_r.getStorageContainerAbsoluteLocation().toString());
      setRootResource(NdDevFileSelectionPanel.this.getContext().getProjectManager().getProjectResource());
    }

    @Override
    protected NdDevResource[] getChildResources (NdDevResource z_r) {
      NdDevResource[] children = super.getChildResources(z_r);

      // A null result from the superclass is passed on as null. Otherwise the result is a filtered
      // array, which may be empty.
      if (children == null)
        return null;

      Vector keepers = new Vector();
      for (int i = 0; i < children.length; i ++) {
        String absLocation = children[i].getStorageContainerAbsoluteLocation().toString();
        // Children are matched by exact location string against the exclusion keys.
        if ( ! excludedResources.containsKey(absLocation))
          keepers.addElement(children[i]);
      }

      NdDevResource keep[] = new NdDevResource[keepers.size()];
      keepers.copyInto(keep);
      return keep;
    }

    /**
     * This replaces the previous exclusion map entirely.
     */
    void setExcludedPaths(Vector z_paths) {
      NdDevProjectResource prRoot = NdDevFileSelectionPanel.this.getContext().getProjectManager().getProjectResource();
      excludedResources = new HashMap();
      Enumeration e = z_paths.elements();

      while (e.hasMoreElements()) {
        String path = (String)e.nextElement();
        NdLocation absLocation = NdLocationFactory.createLocation(path);

        // Without a project no lookup is made. Every path then maps to null and is listed as a
        // plain string.
        NdDevResource excludedResource = null;
        if (prRoot != null)
          excludedResource = NdDevResourceManager.findResourceAtLocation(prRoot,absLocation);

        // If we could not find the resource, add it to the list anyway
        excludedResources.put(path, excludedResource);
      }

      // update the tree and paint things
      if (prRoot != null)
        setRootResource(prRoot);
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect the tree's filtering.
     */
    Map getExcludedResourceMap() {
      return excludedResources;
    }
  }

  /**
   * Stores a check box's state as a boolean preference.
   */
  private class PreferenceCheckBoxListener implements ActionListener {
    private String preferenceName;

    public PreferenceCheckBoxListener(String name) {
      preferenceName = name;
    }

    /**
     * The preferences must have been set before the box is clicked.
     */
    public void actionPerformed(ActionEvent e) {
      JCheckBox checkBox = (JCheckBox)e.getSource();
      preferences.setBooleanPreference(preferenceName, checkBox.isSelected());
    }
  }

  /**
   * Renders resources with the resource renderer and any other list entry,
   * such as a plain path, with a default renderer.
   */
  private class ResourceCellRenderer extends ResourceListCellRenderer {

    private DefaultListCellRenderer defaultRenderer = null;

    ResourceCellRenderer(NdAdvisorBuilderContext builderContext) {
      super(builderContext);
      defaultRenderer = new DefaultListCellRenderer();
    }

    public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {

      // Plain path strings, which come from unresolved exclusions, fall back to the default
      // renderer.
      if (value instanceof NdDevResource) {
        return super.getListCellRendererComponent(list,
                                                  value,
                                                  index,
                                                  isSelected,
                                                  cellHasFocus);
      }
      else {
        return defaultRenderer.getListCellRendererComponent(list,
                                                            value,
                                                            index,
                                                            isSelected,
                                                            cellHasFocus);
      }
    }
  }
}
