/*
 * Builds the root of the tree view for a COM class provider resource. rebuildNodes makes one
 * library node for each type library in the resource and fills it from the wizard's cached
 * type-library info with folders of coclasses, dispatch interfaces, enums and modules. The root
 * also keeps a key-indexed table of the resource's type-info descriptors, which nodes can query
 * and change through containsClass, addClass and removeClass. initialize stores the info provider
 * before setting the resource, because setResource rebuilds the nodes at once and each created
 * class node is given this root.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
import com.quarilix.objects.com.NdComTypeDescriptor;
import com.quarilix.util.NdArray;

import java.util.Hashtable;

class ComResourceRootNode extends ComTreeBase {
  /**
   * Widths are in character units, which ComTreeBase multiplies by a measured character width. The
   * four entries set the column count, but only two names are given, so the other columns get
   * empty headers.
   */
  private int[] defaultColumnWidths =
  {20, 20, 25, 25};
  private String[] columnNames = 
      {NdStrings.get("TypeLibrary"), NdStrings.get("Description")};

  private NdComTypeInfoDescriptorProvider infoProvider;
  /**
   * Recreated on every rebuild and refilled from the resource's current descriptors, so entries
   * added through addClass last only until the next rebuild.
   */
  private Hashtable comClassesByName;
  private NdComClassProviderResourceWizard resourceWizard;

  public ComResourceRootNode(NdComClassProviderResourceWizard owner) {
    resourceWizard = owner;
  }

  @Override
  protected int[] getDefaultColumnWidths() {
    return defaultColumnWidths;
  }

  @Override
  protected String[] getColumnNames() {
    return columnNames;
  }

  public synchronized void initialize(
  NdDefComClassProviderResource resource,
  NdComTypeInfoDescriptorProvider infoProvider) {
    this.infoProvider = infoProvider;
    setResource(resource);
  }

  private TypeLibraryWrapper findTypeLibraryInfo(NdComTypeLibraryDescriptor typeLibDesc) {
    // Returns the cached type library info for the descriptor, if any.
    TypeLibraryWrapper typeLibraryInfo = null;
    // Any cached value that is not a TypeLibraryWrapper, including null, is treated as having no
    // info.
    Object handle = resourceWizard.getCachedTypeLibrary(
        typeLibDesc.getKey());
    if (handle instanceof TypeLibraryWrapper) 
      typeLibraryInfo = (TypeLibraryWrapper) handle;
    return typeLibraryInfo;
  }

  private LibraryNode createTypeLibraryNode(NdComTypeLibraryDescriptor typeLibDesc) {
    TypeLibraryWrapper typeLibraryInfo = 
        findTypeLibraryInfo(typeLibDesc);
    // Without cached info, the library node is returned with no children.
    LibraryNode libNode = new LibraryNode(typeLibDesc);
    NdDefComClassProviderResource resource = getResource();
    libNode.setSelected(true);

    if (typeLibraryInfo != null) {
      // CoClasses ...
      CoClassItem[] coClasses = typeLibraryInfo.getCoClasses();
      int len = coClasses.length;
      if (len > 0) {
        NdArray nodes = new NdArray();

        for (int i = 0; i < len; i++) {
          // Only entries whose isPublic returns false get nodes, and the same filter applies to
          // all four kinds.
          if (!coClasses[i].isPublic()) {
            nodes.add(new ComClassInfoNode(resourceWizard, 
                resource, coClasses[i], this));
          }
        }

        int nodeCount = nodes.count();
        if (nodeCount > 0) {
          // The nodes are sorted before they are attached, so children appear in sort order. A
          // folder is added only when at least one entry passed the filter.
          nodes.sortQuick();

          // The coclass folder is the only folder marked selected, along with the library node
          // itself.
          CoClassesFolderNode classesNode = new CoClassesFolderNode();
          libNode.addChild(classesNode);
          classesNode.setSelected(true);

          for (int i = 0; i < nodeCount; i++) {
            classesNode.addChild((AbstractViewNode) nodes.get(i));
          }
        }
      }

      // Interfaces
      ComInterfaceItem[] interfaces = typeLibraryInfo.getDispatchInterfaces();
      len = interfaces.length;
      if (len > 0) {
        NdArray nodes = new NdArray();

        for (int i = 0; i < len; i++) {
          if (!interfaces[i].isPublic()) {
            nodes.add(new ComClassCheckNode(resourceWizard, 
                resource, interfaces[i], this));
          }
        }

        int nodeCount = nodes.count();
        if (nodeCount > 0) {
          nodes.sortQuick();

          InterfacesNode interfacesNode = new InterfacesNode();
          libNode.addChild(interfacesNode);

          for (int i = 0; i < nodeCount; i++) {
            interfacesNode.addChild(
                (AbstractViewNode) nodes.get(i));
          }
        }
      }

      // Enums
      ComEnumItem[] enums = typeLibraryInfo.getEnums();
      len = enums.length;
      if (len > 0) {
        NdArray nodes = new NdArray();

        for (int i = 0; i < len; i++) {
          if (!enums[i].isPublic()) {
            nodes.add(new ComClassCheckNode(resourceWizard, 
                resource, enums[i], this));
          }
        }

        int nodeCount = nodes.count();
        if (nodeCount > 0) {
          nodes.sortQuick();

          EnumsNode enumsNode = new EnumsNode();
          libNode.addChild(enumsNode);

          for (int i = 0; i < nodeCount; i++) {
            enumsNode.addChild((AbstractViewNode) nodes.get(i));
          }
        }
      }

      // Modules
      ComModuleItem[] modules = typeLibraryInfo.getModules();
      len = modules.length;
      if (len > 0) {
        NdArray nodes = new NdArray();

        for (int i = 0; i < len; i++) {
          if (!modules[i].isPublic()) {
            nodes.add(new ComClassCheckNode(resourceWizard, 
                resource, modules[i], this));
          }
        }

        int nodeCount = nodes.count();
        if (nodeCount > 0) {
          nodes.sortQuick();

          ModulesNode modulesNode = new ModulesNode();
          libNode.addChild(modulesNode);

          for (int i = 0; i < nodeCount; i++) {
            modulesNode.addChild((AbstractViewNode) nodes.get(i));
          }
        }
      }
    }

    return libNode;
  }

  @Override
  protected void rebuildNodes() {
    comClassesByName = new Hashtable();
    NdArray topNodes = new NdArray();

    NdDefComClassProviderResource resource = getResource();
    if (resource != null) {
      NdComTypeLibraryDescriptor typeLibDesc[] =
          resource.getTypeLibraries();
      for (int i = 0; i < typeLibDesc.length; i++)
        topNodes.add(createTypeLibraryNode(typeLibDesc[i]));

      // Index the existing ComClass descriptors by key...
      NdComTypeDescriptor items[] = resource.getComClasses();
      for (int i = 0; i < items.length; i++) {
        NdComTypeDescriptor item = items[i];
        // Only NdComTypeInfoDescriptor entries are indexed by key; other descriptor kinds in the
        // resource are skipped.
        if (item instanceof NdComTypeInfoDescriptor) {
          NdComTypeInfoDescriptor typeInfoDesc = (NdComTypeInfoDescriptor) item;
          comClassesByName.put(typeInfoDesc.getKey(), typeInfoDesc);
        }
      }
    }

    // Sorts the library nodes across all type libraries before they are linked.
    topNodes.sortQuick();
    int nodeCount = topNodes.count();
    AbstractViewNode root = null;

    // With a null resource or no type libraries, root stays null and setRootNode(null) leaves the
    // tree empty.
    if (nodeCount > 0) {
      // Link the remaining top-level nodes as siblings of the first
      root = (AbstractViewNode) topNodes.get(0);
      for (int i = nodeCount - 1; i >= 1; i--) {
        root.addSibling((AbstractViewNode) topNodes
            .get(i));
      }
    }

    setRootNode(root);
  }

  /**
   * Lookup is by key, so two type-info objects with the same key count as the same class, and
   * addClass with an existing key replaces the entry.
   */
  boolean containsClass(AbstractComTypeInfo typeInfo) {
    return comClassesByName.containsKey(typeInfo.getKey());
  }

  void addClass(AbstractComTypeInfo typeInfo) {
    comClassesByName.put(typeInfo.getKey(), typeInfo);
  }

  void removeClass(AbstractComTypeInfo typeInfo) {
    comClassesByName.remove(typeInfo.getKey());
  }

  NdComTypeInfoDescriptorProvider getInfoProvider() {
    return infoProvider;
  }

  /**
   * Reads the wizard's flag on every call rather than caching it.
   */
  boolean isDebugMode() {
    return resourceWizard.isDebugModeEnabled();
  }
}
