package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.AllPropertiesFolderResource;

import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * An extension to the {@link DevResourceTree} which groups the local
 * resources and the standalone global resources into folders to make
 * them easier to locate.
 */
public class ResourceFolderTree extends DevResourceTree
{
  private NdDevResource parentResource;
  private NdDevProjectResource projectResource;
  private Class[] resourceClasses;
  private NdDevFolderResource localFolder;
  private NdDevFolderResource globalFolder;
  private NdDevFolderResource rootFolder;
  private boolean globalFolderVisible;

/**
 * Initializes the folder aware resource tree to display parameter resources.
 */
  public ResourceFolderTree(NdAdvisorBuilderContext context, NdDevProjectResource pr)
  {
    this(context, pr, new Class[] {NdDevParameterResource.class});
  }

/**
 * Initializes the folder aware resource tree to display resources
 * of the indicated types.
 */
  public ResourceFolderTree(NdAdvisorBuilderContext context, NdDevProjectResource pr,
                            Class[] resourceClasses)
  {
    super(context);
    // Copies the caller's array, so later changes to it do not alter which resource types the
    // local folder lists.
    this.resourceClasses = new Class[resourceClasses.length];
    System.arraycopy(resourceClasses, 0, this.resourceClasses, 0, resourceClasses.length);
    projectResource = pr;
    setRootVisible(false);
    setShowsRootHandles(true);
  }

  /**
   * Overriden to clear all cached resource references.
   */
  @Override
  public void resetFilterLists()
  {
    super.resetFilterLists();
    // Clears the cached folders and the project, which setRootResource takes again from the
    // builder. Until it builds new folders, the identity checks against them in addChildNode,
    // toResources and getChildResources match nothing.
    parentResource = null;
    projectResource = null;
    localFolder = null;
    globalFolder = null;
    rootFolder = null;
  }

/**
 * Overriden to add folder resources other than the root folder as
 * children without filtering.
 */
  @Override
  public void addChildNode(ResourceTreeNode node, ResourceTreeNode childNode)
  {
    // Folder nodes other than the hidden root skip the superclass filtering, so the Local and
    // Global folders are added even when the filter would reject them.
    if (childNode.getResource() instanceof NdDevFolderResource &&
        childNode.getResource() != rootFolder)
    {
      node.add(childNode);
    }
    else
    {
      super.addChildNode(node, childNode);
    }
  }

/**
 * Specifies whether the folder node for the standalone global resources
 * should be included.
 */
  public void setGlobalFolderVisible(boolean v)
  {
    globalFolderVisible = v;
  }

/**
 * Overriden to not include the folder nodes.
 */
  @Override
  public NdDevResource[] toResources(TreePath selection)
  {
    NdDevResource[] resourceSelection = super.toResources(selection);
    Vector resourceVector = new Vector(resourceSelection.length);

    for (int i = 0; i < resourceSelection.length; i++)
    {
      // Compared by identity with the folder instances built in setRootResource. Only the three
      // folders held in fields are dropped from the selection.
      if (resourceSelection[i] != rootFolder &&
          resourceSelection[i] != globalFolder &&
          resourceSelection[i] != localFolder)
      {
        resourceVector.addElement(resourceSelection[i]);
      }
    }

    resourceSelection = new NdDevResource[resourceVector.size()];
    resourceVector.copyInto(resourceSelection);

    return resourceSelection;
  }

/**
 * Returns the local resources and the standalone global resources as
 * children of their folders, the properties and methods of the class
 * for property and SRL resources, and other child resources otherwise.
 */
  @Override
  protected NdDevResource[] getChildResources(NdDevResource resource)
  {
    NdDevResource[] folderResources;

    if (resource == localFolder)
    {
      // Concatenates the children of parentResource for each requested class, in resourceClasses
      // order. For example, 3 matches for the first class and 2 for the second give 5 entries,
      // with the first 3 coming from the first class.
      NdDevResource[][] resources = new NdDevResource[resourceClasses.length][];
      int totalSize = 0;
      for (int i = 0; i < resourceClasses.length; i++)
      {
        resources[i] = parentResource.getResources(resourceClasses[i]);
        totalSize += resources[i].length;
      }

      folderResources = new NdDevResource[totalSize];
      int copyOffset = 0;
      for (int i = 0; i < resources.length; i++)
      {
        System.arraycopy(resources[i], 0, folderResources, copyOffset, resources[i].length);
        copyOffset += resources[i].length;
      }
    }
    else if (resource == globalFolder)
    {
      // The Global folder lists static objects, then variables, then patterns. Each copy starts at
      // the running sum of the earlier lengths.
      NdDevStaticObjectResource[] staticObjs = projectResource.getStandaloneStaticObjectResources();
      NdDevVariableResource[] variables = projectResource.getStandaloneVariableResources();
      NdDevPatternResource[] patterns = projectResource.getStandalonePatternResources();
      folderResources = new NdDevResource[staticObjs.length + variables.length + patterns.length];
      System.arraycopy(staticObjs, 0, folderResources, 0, staticObjs.length);
      System.arraycopy(variables, 0, folderResources, staticObjs.length, variables.length);
      System.arraycopy(patterns, 0, folderResources, staticObjs.length + variables.length,
                       patterns.length);
    }
    else if (resource instanceof NdDevPropertyResource)
    {
      NdDevPropertyResource propertyResource = (NdDevPropertyResource) resource;
      // Value properties keep the default children. Any other property names a class whose
      // properties and external methods become its children.
      if (propertyResource.isValueProperty())
      {
        folderResources = super.getChildResources(resource);
      }
      else
      {
        // The content is resolved through the task manager to a fully qualified name first. An
        // unknown class yields an empty array, never null.
        String propertyClassName = propertyResource.getContent().toString();
        String fqcn = getBuilderContext3().getTaskManager().resolveClassName(propertyClassName);
        NdDevClassResource classResource = projectResource.findClassResource(fqcn);
        if (classResource != null)
        {
          NdDevResource[] properties = classResource.getResources(NdDevPropertyResource.class);
          NdDevResource[] methods = classResource.getResources(NdDevExternalMethodResource.class);
          folderResources = new NdDevResource[properties.length + methods.length];
          System.arraycopy(properties, 0, folderResources, 0, properties.length);
          System.arraycopy(methods, 0,
                           folderResources, properties.length, methods.length);
        }
        else
        {
          folderResources = new NdDevResource[0];
        }
      }
    }
    else if (resource instanceof NdDevSrlResource)
    {
      // For SRL resources the content is used directly as the fully qualified name, without
      // resolution.
      String fqcn = ((NdDevSrlResource) resource).getContent().toString();
      NdDevClassResource classResource = projectResource.findClassResource(fqcn);
      if (classResource != null)
      {
        NdDevResource[] properties = classResource.getResources(NdDevPropertyResource.class);
        NdDevResource[] methods = classResource.getResources(NdDevExternalMethodResource.class);
        folderResources = new NdDevResource[properties.length + methods.length];
        System.arraycopy(properties, 0, folderResources, 0, properties.length);
        System.arraycopy(methods, 0, folderResources, properties.length, methods.length);
      }
      else
      {
        folderResources = new NdDevResource[0];
      }
    }
    else
    {
      folderResources = super.getChildResources(resource);
    }

    return folderResources;
  }

/**
 * Overriden to add the local and global folders under a hidden root folder.
 */
  @Override
  public void setRootResource(NdDevResource rootResource)
  {
    // Must be set before getChildResources(localFolder) is called below, because the local folder
    // reads its children from parentResource.
    parentResource = rootResource;
    if (projectResource == null)
    {
      projectResource = getBuilderContext3().getProjectManager().getProjectResource();
    }
    NdDevResourceManager resourceManager = getBuilderContext3().getResources();
    localFolder = new NdDevFolderResource(resourceManager, NdStrings.get("Local"));
    // The flag is read only here, so setGlobalFolderVisible affects the tree only if it is called
    // before setRootResource.
    if (globalFolderVisible)
    {
      globalFolder = new NdDevFolderResource(resourceManager, NdStrings.get("Global"));
      // The empty-named root stays out of view because the constructor calls
      // setRootVisible(false).
      rootFolder = new NdDevFolderResource(resourceManager, "");

      // add the folder that contains all the properties
      AllPropertiesFolderResource allPropertiesFolder =
        new AllPropertiesFolderResource(
          getBuilderContext3().getResources(),
          AllPropertiesFolderResource.getAllPropertiesName());

      // Insertion order sets the order of the top-level rows under the hidden root.
      rootFolder.addResource(allPropertiesFolder);
      rootFolder.addResource(localFolder);
      rootFolder.addResource(globalFolder);
      super.setRootResource(rootFolder);

      // Row indices count only visible rows, because the root is hidden. Which row expands depends
      // on whether the local folder has any children.
      if (getChildResources(localFolder).length > 0)
      {
        expandRow(0);
      }
      else
      {
        expandRow(1);
      }
    }
    else
    {
      // Without a Global folder the Local folder itself is the hidden root, so local resources
      // appear at the top level.
      super.setRootResource(localFolder);
    }
  }

/**
 * Returns the local folder.
 */
  protected NdDevResource getLocalFolder()
  {
    return localFolder;
  }
}
