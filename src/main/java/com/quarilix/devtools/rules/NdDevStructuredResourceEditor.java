/*
 * Builds the Swing editor for a structured resource: a header with the name field and type combo
 * box, an optional execution-mode row, and stacked titled panels for properties and methods,
 * class-based business terms, the initializer text and comments. The constructor creates every
 * widget once; setEditedResource then relabels the header and rebinds each widget to the new
 * resource. The properties panel title depends on whether the resource has external methods and is
 * class-based.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevStructuredResourceEditor extends NdDevResourceEditorAdapter {

  /**
   * Four possible titles for the properties panel, chosen by updateEditorTitle.
   */
  private static final String titleProperties = NdStrings.get("Properties");
  private static final String titlePropertiesAndBusinessTerms = NdStrings.get("PropertiesAndBusinessTerms");
  private static final String titlePropertiesMethodsAndBusinessTerms = NdStrings.get("PropertiesMethodsAndBusinessTerms");
  private static final String titlePropertiesAndMethods = NdStrings.get("PropertiesAndMethods");
  
  /**
   * The resource currently shown; _BusinessTermTemplateTable reads it to filter its rows.
   */
  private NdDevStructuredResource editedStructuredResource;
  
  private NdDevEditorTextField nameField;
  private NdDevEditorTypeComboBox typeComboBox;
  private JLabel firstLabel, secondLabel;
  private NdDevEditorComboBox executionModeComboBox;
  private ResourceTextArea initializerArea;
  private ResourceTextArea commentsArea;
  private NdDevEditorResourceTable propertyTable;
  private NdDevResourceEditorAdapter.TitledPanel propertiesPanel;
  private NdDevEditorResourceTable businessTermTable;
  
  private JPanel classTermsPanel;

  /**
   * executionModePanel stays null when applets are licensed, and setEditedResource uses that to
   * skip the execution-mode row.
   */
  private JPanel businessTermPanel, executionModePanel, contentPanel5;
  
  public NdDevStructuredResourceEditor(NdAdvisorBuilderContext context) {
    super(context);
    JPanel headerPanel = getBottomPanel();
    
    JPanel typePanel = new JPanel(new BorderLayout(10, 0));
    firstLabel = new JLabel();
    firstLabel.setFont(NdDevFont.getFonts().getDefaultFont());
    nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
    typePanel.add(firstLabel, BorderLayout.WEST);
    typePanel.add(nameField, BorderLayout.CENTER);

    JPanel superPanel = new JPanel(new BorderLayout(10, 0));
    secondLabel = new JLabel();
    secondLabel.setFont(NdDevFont.getFonts().getDefaultFont());
    // After validating, the combo box updates the panel title; the refreshing flag stops nested
    // validate2 calls made during that update.
    typeComboBox = new EditorTypeComboBox(getContext()) {
      private boolean refreshing;
      public void validate2() {
        if (refreshing) {
          return;
        }
        refreshing = true;
        try {
          super.validate2();
          NdDevResource newResource = getEditedResource2();
          if (newResource instanceof NdDevStructuredResource) {
            updateEditorTitle((NdDevStructuredResource)newResource);
          }
        } finally {
          refreshing = false;
        }
      }
      public NdDevResource getOwnResource() {
        NdDevResource res = getEditedResource2();
        // Only a class resource counts as its own resource; objects yield null.
        return (res instanceof NdDevClassResource) ? (NdDevClassResource)res : null;
      }
    };
    superPanel.add(secondLabel, BorderLayout.WEST);
    superPanel.add(typeComboBox, BorderLayout.CENTER);
    
    if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
      // A grid with an open number of rows lets the execution-mode panel be added later beneath
      // the name and type; the licensed layout holds exactly one row.
      contentPanel5 = new JPanel(new GridLayout(0, 2, 20, 5));
      contentPanel5.add(typePanel);
      contentPanel5.add(superPanel);
      executionModePanel = new JPanel(new BorderLayout(10, 0));
      JLabel label = new JLabel(NdStrings.get("ExecutionMode") + NdLocalizedConstants.getColon());
      label.setFont(NdDevFont.getFonts().getDefaultFont());
      executionModePanel.add(label, BorderLayout.WEST);
      executionModeComboBox = new NdDevEditorComboBox(getContext());
      executionModeComboBox.setEditable(false);
      executionModePanel.add(executionModeComboBox, BorderLayout.CENTER);
    }
    else {
      contentPanel5 = new JPanel(new GridLayout(1, 2, 20, 5));
      contentPanel5.add(typePanel);
      contentPanel5.add(superPanel);
    }
    headerPanel.add(contentPanel5);

    businessTermPanel = getStackPanel();

    propertyTable = new PropertyMethodTable(getContext());
    propertiesPanel = createTitledPanel(titlePropertiesMethodsAndBusinessTerms, propertyTable);
    businessTermPanel.add(propertiesPanel);

    businessTermTable = new _BusinessTermTemplateTable(getContext());
    classTermsPanel = 
      createTitledPanel(
          NdStrings.get("ClassBasedBusinessTerms"), businessTermTable);
    businessTermPanel.add(classTermsPanel);

    initializerArea = new ResourceTextArea(getContext(), 
        NdDevStructuredResource.initializerField);
    businessTermPanel.add(createTitledPanel(
          NdStrings.get("Initially"),
          createTextAreaScrollPane(initializerArea)));
    initializerArea.updateArea();
    
    commentsArea = new EditorCommentsArea(getContext());

    businessTermPanel.add(createTitledPanel(
        NdStrings.get("Comments"),
        createTextAreaScrollPane(commentsArea)));
  }
  
  public void setEditedResource(NdDevResource editedResource) {
    super.setEditedResource(editedResource);
    
    // The cast means only structured resources may be edited here; any other type throws
    // ClassCastException.
    editedStructuredResource = (NdDevStructuredResource)editedResource;
    
    // Objects are labelled Object and Class, everything else Class and ParentClass.
    if (editedResource instanceof NdDevObjectResource) {
      firstLabel.setText(NdStrings.get("Object") + NdLocalizedConstants.getColon());
      secondLabel.setText(NdStrings.get("Class") + NdLocalizedConstants.getColon());
    } else {
      firstLabel.setText(NdStrings.get("Class") + NdLocalizedConstants.getColon());
      secondLabel.setText(NdStrings.get("ParentClass") + NdLocalizedConstants.getColon());
    }
    if (executionModePanel != null) {
      // The row is attached only for SRL classes and static objects, each bound to its own field,
      // and removed otherwise so a previous resource's row does not remain.
      if (editedResource instanceof NdDevSrlClassResource
        || editedResource instanceof NdDevStaticObjectResource) {
        if (editedResource instanceof NdDevSrlClassResource) {
          executionModeComboBox.setResourceField2(NdDevSrlClassResource.executionModeField);
        }
        else {
          executionModeComboBox.setResourceField2(NdDevStaticObjectResource.CLASS_EXECUTION_MODE_FIELD);
        }
        executionModeComboBox.setEditedResource(editedStructuredResource);
        contentPanel5.add(executionModePanel);
      }
      else {
        contentPanel5.remove(executionModePanel);
      }
    }

    updateEditorTitle(editedStructuredResource);
 
    typeComboBox.setEditedResource(editedStructuredResource);
    nameField.setEditedResource(editedStructuredResource);

    initializerArea.setEditedResource(editedStructuredResource);
 
    commentsArea.setEditedResource(editedStructuredResource);

    propertyTable.setEditedResource(editedStructuredResource);

    
    // The business-term table is bound to the project resource, not the edited one;
    // isResourceIncluded then restricts it to this resource's code templates.
    businessTermTable.setEditedResource(getContext().getProjectManager().getProjectResource());
  }


/**
 * Picks one of four titles: methods and class-based gives PropertiesMethodsAndBusinessTerms,
 * methods only gives PropertiesAndMethods, class-based only gives PropertiesAndBusinessTerms, and
 * neither gives Properties. A null resource leaves the title unchanged.
 */
public void updateEditorTitle(NdDevStructuredResource editedResource) {
	  if (editedResource == null) {
		  return;
	  }
	  NdDevExternalMethodResource[] methods
	        = editedResource.getExternalMethods();
		boolean hasExternalMethods = (methods.length > 0);

		boolean ownsVocabulary=getContext().getResourceLoader().isClassBased(editedResource);
		if (hasExternalMethods) {
			if (ownsVocabulary) {  
				propertiesPanel.setTitle(titlePropertiesMethodsAndBusinessTerms);
			}
			else {
			  propertiesPanel.setTitle(titlePropertiesAndMethods);
			}
		}
		else if (ownsVocabulary) {
			propertiesPanel.setTitle(titlePropertiesAndBusinessTerms);
		}	
		else {
			propertiesPanel.setTitle(titleProperties);
		}
	    
  }
  
  /**
   * Both tables are returned, property table first.
   */
  protected NdDevEditorResourceTable[] getEditorResourceTables() {
    return new NdDevEditorResourceTable[] { 
    		propertyTable, businessTermTable
    };
  }
  
  protected void addInsertTagCommands(CommandToolBar toolBar) {
    super.addInsertTagCommands(toolBar);
    getToolbar().addSeparator();
  }

  /**
   * Shows external properties and methods as allowed rows, while only placeholders and SRL
   * properties can be created as new items.
   */
  private static class PropertyMethodTable extends NdDevEditorResourceTable {
    PropertyMethodTable(NdAdvisorBuilderContext context) {
      super(context);
    }
    
    public Class[] getAllowedResourceClasses() {
      Vector list = getResourceClassList();
      list.addElement(NdDevExternalPropertyResource.class);
      list.addElement(NdDevExternalMethodResource.class);
      Class[] classes = new Class[list.size()];
      list.copyInto(classes);
      return classes;
    }
    
    public NdDevEditorResourcePane createPane(NdDevResource res) {
      // Placeholders get their own pane; every other row uses the default.
      if (res instanceof NdDevEntityPlaceholderResource) {
        return new NdDevEditorResourcePaneFactory.PlaceholderResourcePane(this);
      }
      return super.createPane(res);
    }
    
    public Class[] getNewItemResourceClasses() {
      Vector list = getResourceClassList();
      Class[] classes = new Class[list.size()];
      list.copyInto(classes);
      return classes;
    }
    
    /**
     * A new vector is returned each time because getAllowedResourceClasses appends to it.
     */
    public Vector getResourceClassList() {
      Vector list = new Vector();
      list.addElement(NdDevEntityPlaceholderResource.class);
      list.addElement(NdDevSrlPropertyResource.class);
      return list;
    }
    
  }
  
  /**
   * Limits the inherited business-term table to the code templates found for the edited resource.
   */
  public class _BusinessTermTemplateTable extends NdDevEditorResourcePaneFactory.BusinessTermTemplateTable {

    _BusinessTermTemplateTable(NdAdvisorBuilderContext context) {
      super(context);
    }

    protected boolean isResourceIncluded(NdDevResource r) {
      // A null row, or no edited resource, is never included; otherwise the row must equal one of
      // the found templates.
      if (r != null) {
        if (editedStructuredResource != null) {
          NdDevCodeTemplateResource[] codeTemplates = getBuilderContext5().getResourceLoader().findCodeTemplates(editedStructuredResource);
          if (codeTemplates != null && codeTemplates.length > 0) {
            for (int i = 0; i < codeTemplates.length; i += 1) {
              if (r.equals(codeTemplates[i])) {
                return true;
              }
            }
          }
        }
      }
      return false;
    }

  }

}
