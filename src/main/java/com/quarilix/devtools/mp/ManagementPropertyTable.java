/*
 * A read-only table of the templates in one management-property set. The edited resource must be a
 * set, and its getTemplates supply the rows. The stack flag picks four columns, including
 * applies-to, or a compact three. An optional excluded set hides any template it also contains,
 * and opening a row passes the template to its own organizer's editTemplate.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorMultiColumnResourceTable;
import com.quarilix.devtools.rules.NdDevResource;

public class ManagementPropertyTable extends NdDevEditorMultiColumnResourceTable {
  /**
   * Column descriptors are static, so every table shares the same header objects. The compact set
   * is the full set without the applies-to column.
   */
  private static final Class[] ALLOWED_CLASSES =
      new Class[] { NdDevOrganizedMPTemplateResource.class };
  private static NdDevEditorMultiColumnResourceTable.ColumnDescriptor nameColumn =
      new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.getString("ManagementProperty"), 240, 60, -1, 
          NdDevOrganizedMPTemplateResource.nameLabelField);  
  private static NdDevEditorMultiColumnResourceTable.ColumnDescriptor typeColumn =
      new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.getString("Type"), 180, 60, -1, 
          NdDevOrganizedMPTemplateResource.referenceLabelField);
  private static NdDevEditorMultiColumnResourceTable.ColumnDescriptor descriptionColumn =
      new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.getString("Description"), 300, 5, -1, 
          NdDevOrganizedMPTemplateResource.commentsLabelField);
  private static NdDevEditorMultiColumnResourceTable.ColumnDescriptor appliesToColumn =
    new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.getString("AppliesTo"), 300, 5, -1, 
      NdDevOrganizedMPTemplateResource.propertySetLabelField);
  private static NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] allColumns = new NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] { 
      nameColumn, typeColumn, descriptionColumn, appliesToColumn
  };
  private static NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] compactColumns = new NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] { 
      nameColumn, typeColumn, descriptionColumn
  };
  /**
   * Null means nothing is excluded and every row that reaches isResourceAllowed passes.
   */
  private NdDevOrganizedManagementPropertySet excludedSet = null;
  
  public ManagementPropertyTable(NdAdvisorBuilderContext inContext, boolean inStackColumnStyle,
      boolean inAllowSorting) {
    super(inContext, inStackColumnStyle ? allColumns : compactColumns, true, inAllowSorting); 
    setEditable2(false);
    setFocusHighlighted(true);
    // A general default empty text; CategoryManagementPropertyPanel replaces it with a
    // category-specific one.
    setEmptyText(NdStrings.getString("NoManagementPropertiesAvailable"));
  }
  
  @Override
  public Class[] getAllowedResourceClasses() {
    return ALLOWED_CLASSES;
  }
  
  public void setManagementPropertySet(NdDevOrganizedManagementPropertySet inSet) {
    // The set is stored as the edited resource, so it must also be an NdDevResource for the cast
    // to succeed.
    setEditedResource((NdDevResource) inSet);
  }
  
  public NdDevOrganizedManagementPropertySet getManagementPropertySet() {
    return (NdDevOrganizedManagementPropertySet) getEditedResource2();
  }
  
  @Override
  protected NdDevResource[] getResourcesFromContainer(NdDevResource inRes) {
    // The container passed in is the edited set, so it is cast back to read its templates.
    return ((NdDevOrganizedManagementPropertySet) inRes).getTemplates();
  }
  
  public void setExcludedSet(NdDevOrganizedManagementPropertySet inExcludeSet) {
    excludedSet = inExcludeSet;
  }
  
  @Override
  protected boolean isResourceAllowed(NdDevResource inRes) {
    // Scans the excluded set's templates by equals. For example, if the excluded set holds A and
    // B, candidate B returns false and C returns true. A null template array excludes nothing.
    if (excludedSet != null) {
      final NdDevOrganizedMPTemplateResource[] templates = excludedSet.getTemplates();
      if (templates != null) {
        for (int t = 0; t < templates.length; t++) {
          if (templates[t].equals(inRes)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  @Override
  protected void openResource(int inRow, NdDevResource inRes) {
    // Rows that are not templates are ignored, and each template opens in the editor of its own
    // organizer.
    if (inRes instanceof NdDevOrganizedMPTemplateResource) {
      final NdDevOrganizedMPTemplateResource mpt = (NdDevOrganizedMPTemplateResource) inRes;
      mpt.getOrganizer().editTemplate(mpt, this);
    }
  }
}
