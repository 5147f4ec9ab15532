/*
 * Tree-table row for one COM class, letting the user rename it and browse its superclass and
 * declared interfaces. Child folders for methods, inherited methods, fields, events and constants
 * are created lazily and reused. Renames go both to the class and to its ClassCustomization,
 * fetched or created through the class provider, so the new name is recorded as a customization.
 * With several declared interfaces, column 2 shows a choice field; confirming an entry selects
 * that interface's node in the surrounding class tree.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.AbstractTreeTableView;
import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.com.ClassCustomization;
import com.quarilix.engines.rules.com.ClassProvider;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
import com.quarilix.objects.base.NdDuplicateExternalClassException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdConfirmerImpl;
import com.quarilix.ui.fields.NdVirtualChoiceField;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;

class ComClassNode extends LazyChildNode {
  /**
   * Shared by every row; used for column 3 of rows of type 1, while columns beyond 3 use the
   * second span.
   */
  private static NdGridCellSpan spanFirstColumn = new NdGridCellSpan(false, true, false, false);
  private static NdGridCellSpan spanOtherColumns = new NdGridCellSpan(false, false, false, true);

  private ComMethodGroupNode methodsNode;
  private ComMethodGroupNode inheritedMethodsNode;
  private PropertiesNode fieldsNode;
  private StaticPropertiesNode eventsNode;
  private ValuePropertiesNode constantsNode;

  private ExternalClassTree classTree;
  private NdDefComClassProviderResource typeLib;
  private TextNode typeLibNode;
  /**
   * Cached on first access and not cleared by setExternalClass.
   */
  private NdExternalClass[] declaredInterfaces;
  /**
   * Parallel to declaredInterfaces: entry i is the name of interface i, kept in step by
   * refreshInterfaceNames.
   */
  private String[] interfaceNames;
  private InterfacesChoiceField interfacesChoice;

  private ClassCustomization getDescriptor() {
    return descriptorFor(getExternalClass());
  }

  /**
   * Get-or-create: when the provider has no customization for this type descriptor, a new one is
   * made and registered, so later calls for the same class return that same object.
   */
  static ClassCustomization descriptorFor(ComClass comClass) {
    ClassCustomization result;
    ClassProvider typeLib = comClass.getClassProvider();
    result = typeLib.getCustomization(comClass.getComTypeDescriptor());
    if (result == null) {
      result = new ClassCustomization(comClass);
      typeLib.addCustomization(result);
    }
    return result;
  }

  ComClass getExternalClass() {
    return (ComClass) get();
  }

  ComMethodGroupNode getMethodsFolder() {
    if (methodsNode == null) {
      methodsNode = new ComMethodGroupNode(getExternalClass(), false);
    }
    return methodsNode;
  }

  ComMethodGroupNode getInheritedMethodsFolder() {
    if (inheritedMethodsNode == null) {
      inheritedMethodsNode = new ComMethodGroupNode(getExternalClass(), true);
    }
    return inheritedMethodsNode;
  }

  PropertiesNode getFieldsFolder() {
    if (fieldsNode == null) {
      fieldsNode = new PropertiesNode(getExternalClass());
    }
    return fieldsNode;
  }

  StaticPropertiesNode getEventsFolder() {
    if (eventsNode == null) {
      eventsNode = new StaticPropertiesNode(getExternalClass());
    }
    return eventsNode;
  }

  ValuePropertiesNode getConstantsFolder() {
    if (constantsNode == null) {
      constantsNode = new ValuePropertiesNode(getExternalClass());
    }
    return constantsNode;
  }

  /**
   * Checks the five folders in a fixed order and stops at the first conflict, so later folders may
   * never be created by this call.
   */
  @Override
  boolean hasNameConflict() {
    if (getMethodsFolder().hasNameConflict()) {
      return true;
    }
    if (getInheritedMethodsFolder().hasNameConflict()) {
      return true;
    }
    if (getFieldsFolder().hasNameConflict()) {
      return true;
    }
    if (getEventsFolder().hasNameConflict()) {
      return true;
    }
    if (getConstantsFolder().hasNameConflict()) {
      return true;
    }
    return false;
  }

  @Override
  void loadChildren() {

    AbstractComNode componentsFolder = getMethodsFolder();
    if (componentsFolder.hasNameConflict()) {
      addChild(componentsFolder);
    }

    componentsFolder = getInheritedMethodsFolder();
    if (componentsFolder.hasNameConflict()) {
      addChild(componentsFolder);
    }

    componentsFolder = getFieldsFolder();
    if (componentsFolder.hasNameConflict()) {
      addChild(componentsFolder);
    }

    componentsFolder = getEventsFolder();
    if (componentsFolder.hasNameConflict()) {
      addChild(componentsFolder);
    }

    componentsFolder = getConstantsFolder();
    if (componentsFolder.hasNameConflict()) {
      addChild(componentsFolder);
    }
  }

  @Override
  NdGridCellSpan getCellSpan(AbstractTreeTableView treeTable, NdGridCellPos cell) {
    NdGridCellSpan result = null;
    if (cell.getRowType() == 1) {
      int colIndex = cell.getColIndex();
      if (colIndex == 3) {
        result = spanFirstColumn;
      }
      else
      if (colIndex > 3) {
        result = spanOtherColumns;
      }
    }
    if (result == null) {
      result = super.getCellSpan(treeTable, cell);
    }
    return result;
  }

  public ComClassNode(ExternalClassTree classTree, NdDefComClassProviderResource typeLib, TextNode typeLibNode, ComClass comClass) {
    super();
    this.classTree = classTree;
    this.typeLib = typeLib;
    this.typeLibNode = typeLibNode;
    setExternalClass(comClass);
  }

  public TextNode getTypeLibNode() {
    return typeLibNode;
  }

  /**
   * Children are dropped before the class is replaced so folders built for the previous class are
   * not left attached.
   */
  synchronized public void setExternalClass(ComClass comClass) {
    delAllChildren();
    set(comClass);
  }

  private boolean isClassExplicitlyImported(ComClass elemClass) {
    return typeLib.isExplicitlyImported(elemClass.getComTypeDescriptor());
  }

  public boolean isExplicitlyImported() {
    return isClassExplicitlyImported(getExternalClass());
  }

  @Override
  public Component createRowComponent(DialogControls p, NdTreeNodeInfo treeContext) {
    // Which chooser is used marks whether the class was imported explicitly. A class that cannot
    // be customized gets a disabled field, so it cannot be renamed from this row.
    VirtualTextField result = isExplicitlyImported() ? p.getFirstChooser() : p.getSecondChooser();
    ComClass comClass = getExternalClass();
    if (!comClass.isCustomizable()) {
      result.setEnabled(false);
      result.setDrawingStyle(4);
    }
    result.setTextValue(comClass.getName());
    Image img = getCommentIcon();
    if (img != null) {
      result.setItemImage(img);
      result.setImagePlacement(4);
    }
    return result;
  }

  private class ChoiceConfirmer extends NdConfirmerImpl {
    public NdVirtualChoiceField choiceField;
    public ChoiceConfirmer(NdVirtualChoiceField choiceField) {
      super();
      this.choiceField = choiceField;
    }
    /**
     * An index past the end of the interface list, or a missing list, leaves the normal font.
     * Otherwise an interface that was not explicitly imported is shown in italics, for example
     * index 1 of two interfaces where the second came in implicitly.
     */
    public void updateFontForIndex(int index) {
      NdExternalClass[] declaredInterfaces = getDeclaredInterfaces2();
      boolean fontNormal = true;
      if (declaredInterfaces != null && declaredInterfaces.length > index) {
        ComClass elemClass = (ComClass)declaredInterfaces[index];
        fontNormal = isClassExplicitlyImported(elemClass);
      }
      choiceField.setFont(fontNormal ? NdDevFont.getFonts().getDefaultFont() : NdDevFont.getFonts().getItalicFont());
    }

    @Override
    protected void update(boolean commit) {
      if (commit) {
        notifyTryConfirmEntry();
        // The choice value is cast to an int index into the same order as declaredInterfaces and
        // interfaceNames.
        int index = (int)choiceField.getChoiceValue();
        updateFontForIndex(index);
        //Select tree element for selected interface
        if (interfaceNames != null && interfaceNames.length > index) {
          // The lookup is by display name, so it finds nothing when no class node has that name,
          // and then the selection is left alone.
          ComClassNode selNode = classTree.findClassNode(interfaceNames[index]);
          if (selNode != null) {
            selNode.setSelected(true);
            classTree.selectNode(selNode);
            classTree.makeRowVisible(new NdGridRowPos(classTree.getSelectedRow()));
            classTree.bind();
          }
        }
      }
    }
  }

  private class InterfacesChoiceField extends NdVirtualChoiceField {
    public InterfacesChoiceField(String[] interfaceNames) {
      super(interfaceNames);
      setEditMode(1);
      ChoiceConfirmer confirmer = new ChoiceConfirmer(this);
      getFieldImplementation().setConfirmer(confirmer);
      // The field starts on the first entry, so its font is set for index 0 before any user
      // choice.
      confirmer.updateFontForIndex(0);
    }
  }

  public NdExternalClass[] getDeclaredInterfaces2() {
    if (declaredInterfaces == null) {
      declaredInterfaces = getExternalClass().getDeclaredInterfaces();
    }
    return declaredInterfaces;
  }

  /**
   * Returns true when the names changed. With an array of the same length, entries are updated in
   * place: names A and B with B renamed to C become A and C and the result is true. A different
   * length, or no array yet, allocates a new array and always returns true.
   */
  private boolean refreshInterfaceNames() {
    boolean result = false;
    NdExternalClass[] declaredInterfaces = getDeclaredInterfaces2();
    int count = declaredInterfaces.length;
    if (interfaceNames != null && interfaceNames.length == count) {
      for (int i=0; i<count; ++i) {
        String name = declaredInterfaces[i].getName();
        if (!interfaceNames[i].equals(name)) {
          interfaceNames[i] = name;
          result = true;
        }
      }
    }
    else {
      interfaceNames = new String[count];
      for (int i=0; i<count; ++i) {
        interfaceNames[i] = declaredInterfaces[i].getName();
      }
      result = true;
    }
    return result;
  }

  private InterfacesChoiceField getInterfacesChoice() {
    // The refresh must run first: with the null check first, a missing field would short-circuit
    // the refresh and could build the field from a null or stale name array. A new field is built
    // whenever any name changed.
    if (refreshInterfaceNames() || interfacesChoice == null) {
      interfacesChoice = new InterfacesChoiceField(interfaceNames);
    }
    return interfacesChoice;
  }

  @Override
  public Component createCellComponent(DialogControls p, int column, NdTreeNodeInfo treeContext) {
    Component result;
    // Column 1 shows the superclass. A COM superclass uses the description label when it was not
    // explicitly imported. A non-COM superclass always uses the name label, and no superclass at
    // all shows the literal text object.
    if (column == 1) {
      NdExternalClass superclass = getExternalClass().getSuperclass();
      NdLabel label;
      if (superclass != null) {
        if (superclass instanceof ComClass) {
          ComClass ancestorClass = (ComClass)superclass;
          label = isClassExplicitlyImported(ancestorClass) ? p.getNameLabel() : p.getDescriptionLabel();
        }
        else {
          label = p.getNameLabel();
        }
        label.setText(superclass.getName());
      }
      else {
        label = p.getDescriptionLabel();
        label.setText("object");
      }
      result = label;
    }
    else
    if (column == 2) {
      // Column 2 depends on the interface count: none shows a localized placeholder, exactly one
      // shows a label styled by import state, and two or more show the shared choice field.
      NdExternalClass[] interfaces = getDeclaredInterfaces2();
      if (interfaces != null && interfaces.length != 0) {
        if (interfaces.length == 1) {
          ComClass elemClass = (ComClass)interfaces[0];
          NdLabel label = isClassExplicitlyImported(elemClass) ? p.getNameLabel() : p.getDescriptionLabel();
          label.setText(elemClass.getName());
          result = label;
        }
        else {
          result = getInterfacesChoice();
        }
      }
      else {
        NdLabel label = p.getNameLabel();
        label.setText(NdStrings.get("ExternalInterfacesNone"));
        result = label;
      }
    }
    else
    if (column == 3) {
      // Column 3 shows the underlying type descriptor's name, which stays unchanged when the class
      // is renamed.
      NdLabel label = p.getNameLabel();
      label.setText(getExternalClass().getComTypeDescriptor().getName());
      result = label;
    }
    else {
      result = p.getErrorLabel();
    }
    return result;
  }

  @Override
  public String getSortKey() {
    return getExternalClass().getName();
  }

  @Override
  public String getTooltip() {
    return getExternalClass().getShortDescription();
  }

  @Override
  public void handleEvent(NdTree tree, int column, AWTEvent e) {
    if (e instanceof ActionEvent || e.getID() == ActionEvent.ACTION_PERFORMED) {
      Object source = e.getSource();
      if (source instanceof VirtualTextField) {
        VirtualTextField textField = (VirtualTextField)source;
        ComClass elemClass = getExternalClass();
        String name = textField.getTextValue();
        // A null or empty name is refused with a warning and nothing is renamed.
        if (name == null || name.length() < 1) {
          //Abort and show error
          warnNameClash(textField, ComClass.nameError(name));
        }
        else {
          // Re-entering the current name does nothing, so no customization is created for it.
          if (!name.equals(elemClass.getName())) {
            try {
              // The rename comes first; when it throws a duplicate-name exception, the
              // customization is not touched and the message is shown on the field instead.
              elemClass.rename(name);
              ClassCustomization descriptor = getDescriptor();
              descriptor.setName(name);
              tree.redrawAll();
            }
            catch (NdDuplicateExternalClassException e2) {
              warnNameClash(textField, e2.getMessage());
            }
          }
        }
      }
    }
  }
}
