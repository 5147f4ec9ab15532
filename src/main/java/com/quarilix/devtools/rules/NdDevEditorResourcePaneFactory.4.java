package com.quarilix.devtools.rules;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.EllipsisButton;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Factory for the editor panes and the nested panels they use to edit rules resources, such as
 * comments, parameter paths and event handlers.
 */
public class NdDevEditorResourcePaneFactory
    extends NdDevEditorResourcePaneFactoryBase {
  
  /**
   * Shows the comments field of the edited resource in a borderless scroll pane. setEditedResource
   * only passes the resource on to the text area.
   */
  public static class CommentsPanel
      extends NdDevJPanel
      implements DevResourceEditorBase.ResourceEditorPanel
  {
    private EditorTextArea commentsArea;
    
    public CommentsPanel(NdAdvisorBuilderContext builderContext) {
      super(builderContext);
      setLayout(new BorderLayout());
      
      commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
      JScrollPane scrollPane = createScrollPane(commentsArea);
      scrollPane.setBorder(null);
      add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
      commentsArea.setEditedResource(resource);
    }
      
  }
  
  /**
   * Italic gray label that shows the group label in parentheses, and only while the field group
   * reports an error for the edited resource. Otherwise it is empty.
   */
  public static class FieldGroupLabel
      extends JLabel
      implements NdDevResourceEventListener
  {
    NdAdvisorBuilderContext builderContext;
    NdDevResourceFieldGroup fieldGroup;
    NdDevResource editedResource;
    
    public FieldGroupLabel(NdAdvisorBuilderContext builderContext, NdDevResourceFieldGroup fieldGroup) {
      this.builderContext = builderContext;
      this.fieldGroup = fieldGroup;
      setFont(NdDevFont.getFonts().getItalicFont());
      setForeground(ResourceColors.grayColor);
    }
    
    public NdAdvisorBuilderContext getBuilderContext() {
      return builderContext;
    }
    
    public void setEditedResource(NdDevResource resource) {
      this.editedResource = resource;
      // A null resource also blanks the label, so clearing the edited resource never leaves a
      // stale error visible.
      if (resource != null && fieldGroup.hasError(resource)) {
        setText("( " + fieldGroup.getGroupLabel(resource) + " ) ");
      }
      else {
        setText("");
      }
    }

    @Override
    public void addNotify() {
      super.addNotify();
      // The listener is registered only while the label is displayable, so a label that has left
      // the hierarchy gets no resource events.
      getBuilderContext().getResourceEvents().addResourceListener(this);
    }
    
    @Override
    public void removeNotify() {
      // Unregisters before super.removeNotify(), mirroring addNotify in reverse order.
      getBuilderContext().getResourceEvents().removeResourceListener(this);
      super.removeNotify();
    }

    @Override
    public void onNdDevResourceEvent(ResourceEvent e) {
      // Identity check: only events for this exact resource instance refresh the label.
      // Re-applying the same resource recomputes the error text.
      if (e.getResource() == editedResource) {
        setEditedResource(editedResource);
      }
    }
  }
  
  /**
   * The button edits the resource last delivered by onWatchedResourceChanged, so toggling requires
   * that a resource has been watched.
   */
  static class CommentsToggleButton extends ResourceActionButton {

    NdDevResource resource;
    
    CommentsToggleButton(NdAdvisorBuilderContext builderContext) {
      super(builderContext);
      addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // All pending edits are saved before the comments field is shown or hidden and the
          // editor pane is refreshed.
          getContext().getTreeModel().saveAll();
          toggleComments();
        }
      });
    }
    
    @Override
    public NdDevResource getResource() {
      return resource;
    }
    
    @Override
    public void onWatchedResourceChanged(NdDevResource resource) {
      this.resource = resource;
    }
    
    public void toggleComments() {
      NdDevResource resource = getResource();
      DefaultResourcePane resourcePane = NdDevEditorResourcePaneFactory.findResourcePane(
          this);
      // Comments are hidden only when the pane is expanded and they are already visible. Every
      // other state shows them. The tooltip then names what the next click will do.
      if (resourcePane.isExpanded() && resource.isCommentsFieldVisible()) {
        resource.setCommentsVisible(false);
        setToolTipText(NdStrings.get("ShowComments"));
      }
      else {
        resource.setCommentsVisible(true);
        setToolTipText(NdStrings.get("HideComments"));
        // A collapsed pane would keep the comments out of sight even when they are marked visible,
        // so the pane is expanded as well.
        if (!resourcePane.isExpanded()) {
          resourcePane.toggleExpand();
        }
      }
      NdDevEditorResourceTable editorTable = NdDevEditorResourcePaneFactoryBase.findEditorResourceTable(
          this);
      // No refresh happens when the button is not inside an editor resource table.
      if (editorTable != null) {
        editorTable.updateCurrentEditorPane();
      }
    }
  }
  
  /**
   * Read-only text field showing the default value of a template parameter reference. The ellipsis
   * button picks a new value, and two jump buttons open the value holder or the template.
   */
  public static class ParameterPathEditorField
      extends NdDevJPanel
      implements DevResourceEditorBase.ResourceEditorPanel
  {
    private NdDevEditorTextField selectionField;
    private EllipsisButton ellipsisButton;
    private NdDevActiveButton editTemplateButton;
    private NdDevActiveButton editParameterButton;
    private NdDevTemplateParameterReference parameterReference;
    private boolean parameterListAllowed = true;
    private NdDevResourceField resourceField;
    private JPanel buttonPanel;
    
    ParameterPathEditorField(NdAdvisorBuilderContext builderContext) {
      super(builderContext);
      
      // build the path editor field
      selectionField = new NdDevEditorTextField(builderContext);
      // The path cannot be typed. It changes only through the ellipsis selection.
      selectionField.setEditable(false);
      selectionField.addMouseListener(new DoubleClickListener());
      
      // build the button that edits the parameter reference
      ellipsisButton = new EllipsisButton();
      ellipsisButton.setIcon(new ImageIcon(NdDevImage.getImage("Ellipsis")));
      ellipsisButton.setFlat(true);
      ellipsisButton.setBorderless(true);
      ellipsisButton.setPressedColor(ResourceColors.textBackground);
      ellipsisButton.setRolloverColor(ResourceColors.textBackground);
      ellipsisButton.setBackground(ResourceColors.textBackground);
      ellipsisButton.setToolTipText(NdStrings.get("EditEntityPlaceholder"));
      
      // Button to jump to the value holder
      editParameterButton = new NdDevActiveButton(builderContext);
      editParameterButton.setIcon(new ImageIcon(NdDevImage.getImage("JumpToSingleInstanceValueHolder")));
      editParameterButton.setFlat(true);
      editParameterButton.setBorderless(true);
      editParameterButton.setPressedColor(ResourceColors.textBackground);
      editParameterButton.setRolloverColor(ResourceColors.textBackground);
      editParameterButton.setBackground(ResourceColors.textBackground);
      editParameterButton.setToolTipText(NdStrings.get("JumpToTheValueHolder"));
      
      // Button to jump to the template editor
      editTemplateButton = new NdDevActiveButton(builderContext);
      editTemplateButton.setIcon(new ImageIcon(NdDevImage.getImage("edit")));
      editTemplateButton.setFlat(true);
      editTemplateButton.setBorderless(true);
      editTemplateButton.setPressedColor(ResourceColors.textBackground);
      editTemplateButton.setRolloverColor(ResourceColors.textBackground);
      editTemplateButton.setBackground(ResourceColors.textBackground);
      editTemplateButton.setToolTipText(NdStrings.get("JumpToTheTemplateEditor"));
      
      // register actions
      ellipsisButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          ParameterPathEditorField.this.editParameterReference();
          // The selection may have changed the shown path, so the jump buttons are re-evaluated.
          resetJumpButtons();
        }
      });

      editParameterButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          editParameterResource();
        }
      });

      editTemplateButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          NdDevResource entityTemplate = lookupParameterTemplateResource();
          if (entityTemplate != null)
            getContext().getEditEvents().showResource(getEditTemplateButton(), entityTemplate, null, null, false);
        }
      });
      
      // layout fields
      setLayout(new BorderLayout());
      buttonPanel = new JPanel(new BorderLayout(0, 0));
      buttonPanel.add(ellipsisButton, BorderLayout.WEST);
      buttonPanel.add(editParameterButton, BorderLayout.CENTER);
      buttonPanel.add(editTemplateButton, BorderLayout.EAST);
      
      add(selectionField, BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.EAST);
    }
    
    @Override
    public Insets getInsets() {
      // 2-pixel left inset, no other padding.
      return new Insets(0, 2, 0, 0);
    }
    
    class DoubleClickListener extends MouseAdapter {
      @Override
      public void mousePressed(MouseEvent e) {
        // Double clicks are ignored outside an editor resource table. Only a click count of
        // exactly 2 jumps, so a third rapid click does not jump again.
        if (findEditorResourceTable((Component)e.getSource()) == null)
          return;
        if (e.getClickCount() == 2) {
          ParameterPathEditorField.this.editParameterResource();
        }
      }
    }
    
    public void setParameterListAllowed(boolean allowed) {
      this.parameterListAllowed = allowed;
    }
    
    /**
     * Does nothing without a parameter reference. The change event and the field update happen
     * only when the selection returns true.
     */
    public void editParameterReference() {
      if (parameterReference == null)
        return;
      // Captured before the selection so the change notification carries both the old and the new
      // value.
      NdTextContent oldValue = parameterReference.getValue();
      NdDevResource parent = getEditedResource().getParentResource();
      if (getContext().getEditManager().selectParameterValue(parameterReference, parent, parameterListAllowed, this)) {
        NdTextContent newValue = parameterReference.getValue();
        // The event carries the current resourceField, which may be null if setResourceField was
        // never called.
        getContext().getResourceEvents().notifyValueChanged(this,
            (NdDevResource)parameterReference, resourceField, oldValue, newValue);
        selectionField.setContent(newValue);
        NdDevEditorResourceTable editorTable = findEditorResourceTable(this);
        if (editorTable != null) {
          editorTable.updateCurrentEditorPane();
          editorTable.selectEditingRow();
        }
      }
    }
    
    public NdDevEditorTextField getSelectionField() {
      return selectionField;
    }
    
    public NdDevActiveButton getEditParameterButton() {
      return editParameterButton;
    }

    public NdDevActiveButton getEditTemplateButton() {
      return editTemplateButton;
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
      // A null resource clears the field. A resource that is not a parameter reference fails this
      // cast.
      parameterReference = (NdDevTemplateParameterReference)resource;
      NdTextContent defaultValue = null;
      if (parameterReference != null) {
        try {
          defaultValue = parameterReference.getDefaultValue();
        }
        catch (Exception ex) {
          // Any failure while reading the default value shows the localized invalidReference text
          // inside angle brackets instead of the value.
          defaultValue = new NdTextContent("<" + NdStrings.get("invalidReference") + ">");
        }
      }
      selectionField.setContent(defaultValue);
      // With a null resource the previous read-only state stays as it was.
      if (resource != null)
        setReadOnly(resource.isReadOnly());
      resetJumpButtons();
    }
    
    public NdDevResource getEditedResource() {
      return (NdDevResource)parameterReference;
    }
    
    public NdDevResourceField getResourceField() {
      return resourceField;
    }
    
    public void setResourceField(NdDevResourceField field) {
      this.resourceField = field;
    }
    
    public void dispose() {
      selectionField.dispose();
    }

    /**
     * The jump-to-value-holder button is not touched here. Its enabled state comes only from
     * resetJumpButtons.
     */
    public void setReadOnly(boolean readOnly) {
      selectionField.setEnabled(!readOnly);
      ellipsisButton.setEnabled(!readOnly);
      editTemplateButton.setEnabled(!readOnly);
    }
    
    public boolean isReadOnly() {
      // Read-only is inferred solely from the text field's enabled state.
      return !selectionField.isEnabled();
    }

    public void editParameterResource() {
      // Requires a parameter reference. An empty or missing value means there is nothing to jump
      // to.
      NdTextContent paramName = parameterReference.getValue();
      if (paramName == null || paramName.isEmpty())
        return;
      NdDevProjectResource project = getContext().getProjectManager().getProjectResource();
      // Without an open project, the project is taken from the reference's parent resource.
      if (project == null)
        project = ((NdDevResource)parameterReference).getParentResource().getProject();
      NdDevInnovatorParameterResource[] parameters = project.lookupParametersForParameterReference(parameterReference);
      if (parameters.length > 0) {
        // The last match is treated as the effective one. For example, with three matches the one
        // at index 2 is shown.
        NdDevInnovatorParameterResource effectiveParameter = parameters[parameters.length - 1];
        getContext().getEditEvents().showResource(getEditParameterButton(), effectiveParameter, null, null, true);
      }
    }
    
    public NdDevResource lookupParameterTemplateResource() {
      NdDevProjectResource project = getContext().getProjectManager().getProjectResource();
      // Returns null when there is no project or no reference.
      if (project != null && parameterReference != null)
        return project.lookupResourceForParameterReference(parameterReference);
      else
        return null;
    }
    
    public void resetJumpButtons() {
      NdTextContent pathText = selectionField.getContent();
      // Both jump buttons require non-empty shown text. The template button also requires that the
      // template can be resolved.
      if (pathText != null && !pathText.isEmpty()) {
        editParameterButton.setEnabled(true);
        NdDevResource entityTemplate = lookupParameterTemplateResource();
        if (entityTemplate != null)
          editTemplateButton.setEnabled(true);
        else
          editTemplateButton.setEnabled(false);
      } else {
        editTemplateButton.setEnabled(false);
        editParameterButton.setEnabled(false);
      }
    }
  }
  
  /**
   * One row reading "Whenever a" class, ".", property, then "Type:" with the event type. Each
   * combo box is bound to one field of the event handler.
   */
  static class EventHandlerPanel
      extends NdDevJPanel
  {
    private NdDevEventHandlerResource eventHandlerResource;
    private NdDevEditorTypeComboBox eventComboBox;
    private NdDevEditorComboBox propertyComboBox;
    private NdDevEditorComboBox dataTypeComboBox;
    private JPanel propertyPanel;
    
    EventHandlerPanel(NdAdvisorBuilderContext builderContext) {
      super(builderContext);
      
      setLayout(new NdBoxLayout(this, javax.swing.BoxLayout.X_AXIS));
      JPanel panel;
      JLabel label;
      
      panel = new JPanel(new BorderLayout(2, 2));
      label = new JLabel(NdStrings.get("WheneverA") + " ");
      label.setFont(NdDevFont.getFonts().getDefaultFont());
      panel.add(label, BorderLayout.WEST);
      eventComboBox = new NdDevEditorTypeComboBox(getContext()) {

        private NdDevEventHandlerResource getEventHandler() {
          return (NdDevEventHandlerResource)getBoundResource();
        }
        
        @Override
        public void storeValue(Object value) {
          NdDevEventHandlerResource eventHandler = getEventHandler();
          eventHandler.setClassNameText((NdTextContent)value);
          // Choosing another class clears the property name, because it belonged to the old class.
          // The popup is rebuilt before showing the cleared name.
          eventHandler.setNameText(new NdTextContent());
          propertyComboBox.refreshPopup();
          propertyComboBox.setTextContent(eventHandler.getNameText());
        }

        @Override
        public Object loadValue() {
          NdDevEventHandlerResource eventHandler = getEventHandler();
          return eventHandler.getClassNameText();
        }
        
      };
      eventComboBox.setBoundField(NdDevEventHandlerResource.CLASS_NAME_FIELD);
      label.setLabelFor(eventComboBox);
      panel.add(eventComboBox, BorderLayout.CENTER);
      add(panel);
      
      propertyPanel = new NdDevJPanel(getContext());
      propertyPanel.setLayout(new BorderLayout(2, 2));
      label = new JLabel(".");
      label.setFont(NdDevFont.getFonts().getDefaultFont());
      propertyPanel.add(label, BorderLayout.WEST);
      propertyComboBox = new NdDevEditorComboBox(getContext());
      propertyComboBox.setBoundField(NdDevEventHandlerResource.NAME_FIELD);
      propertyComboBox.setComboItemSource(new ComboItemProvider() {
        @Override
        public ComboItemArray getComboItemArray() {
          // Yields no list when there is no handler, the event type uses no property name, there
          // is no class name or project, or the class cannot be found.
          if (eventHandlerResource == null)
            return null;
          if (!eventHandlerResource.usesPropertyName())
            return null;
          NdTextContent classNameText = eventHandlerResource.getClassNameText();
          if (classNameText == null)
            return null;
          String className = classNameText.toString();
          NdDevProjectResource project = getContext().getProjectManager().getProjectResource();
          if (project == null)
            return null;
          NdDevClassResource clazz = project.findClassResource(className);
          if (clazz == null)
            return null;
          ComboItemArray propertyList = new ComboItemArray();
          NdDevPropertyResource[] allProperties = clazz.getAllProperties();
          for (int i = 0; i < allProperties.length; i++) {
            propertyList.add(allProperties[i]);
          }
          return propertyList;
        }
      });
      label.setLabelFor(propertyComboBox);
      propertyPanel.add(propertyComboBox, BorderLayout.CENTER);
      add(propertyPanel);
      
      panel = new JPanel(new BorderLayout(2, 2));
      label = new JLabel(NdStrings.get("Type") + NdLocalizedConstants.getColon());
      label.setFont(NdDevFont.getFonts().getDefaultFont());
      dataTypeComboBox = new NdDevEditorComboBox(getContext()) {
        private NdDevEventHandlerResource getEventHandler() {
          return (NdDevEventHandlerResource)getBoundResource();
        }
        
        // the property chooser is shown only for event types that use a property name
        private void updateVisibility(NdDevEventHandlerResource eventHandler) {
          // A hidden property chooser also has its text cleared, so no stale property remains
          // shown.
          if (eventHandler.usesPropertyName()) {
            propertyPanel.setVisible(true);
          } else {
            propertyPanel.setVisible(false);
            propertyComboBox.setTextContent(new NdTextContent());
          }
          propertyComboBox.refreshPopup();
        }
        
        @Override
        public void storeValue(Object value) {
          NdDevEventHandlerResource eventHandler = getEventHandler();
          eventHandler.setEventTypeFromText((NdTextContent)value);
          updateVisibility(eventHandler);
        }

        @Override
        public Object loadValue() {
          NdDevEventHandlerResource eventHandler = getEventHandler();
          // Loading also updates visibility, so the property chooser follows the loaded event type
          // and not only user changes.
          updateVisibility(eventHandler);
          return eventHandler.getEventTypeText();
        }
        
      };
      dataTypeComboBox.setBoundField(NdDevEventHandlerResource.EVENT_TYPE_FIELD);
      dataTypeComboBox.setComboItemSource(new ComboItemProvider() {
        @Override
        public ComboItemArray getComboItemArray() {
          ComboItemArray eventTypeList = new ComboItemArray();
          String[] eventTypeNames = NdDevEventHandlerResource.getEventTypeNames();
          for (int i = 0; i < eventTypeNames.length; i++) {
            eventTypeList.add(new NdTextContent(eventTypeNames[i]));
          }
          return eventTypeList;
        }
      });
      // Event types can only be picked from the fixed list of event type names.
      dataTypeComboBox.setEditable(false);
      label.setLabelFor(dataTypeComboBox);
      panel.add(dataTypeComboBox, BorderLayout.CENTER);
      add(Box.createHorizontalStrut(2));
      add(panel);
      
      // The three combo boxes share one width so they line up.
      NdUtil.makeComponentsSameWidth(new Component[] {eventComboBox, propertyComboBox, dataTypeComboBox });
    }
    
    public void setEventHandlerResource(NdDevResource resource) {
      // Must be set before the combo boxes load, because the property list provider reads this
      // field.
      eventHandlerResource = (NdDevEventHandlerResource)resource;
      eventComboBox.setEditedResource(resource);
      propertyComboBox.setEditedResource(resource);
      dataTypeComboBox.setEditedResource(resource);
    }
    
    /**
     * Both editing and enabling are turned off, so neither typing nor picking from the list is
     * possible.
     */
    public void disableEditing() {
      eventComboBox.setEditable(false);
      eventComboBox.setEnabled(false);
      propertyComboBox.setEditable(false);
      propertyComboBox.setEnabled(false);
      dataTypeComboBox.setEditable(false);
      dataTypeComboBox.setEnabled(false);
    } 
    
  }

  /**
   * Pane for an event handler: the handler row, then the body editor, then the collapsible
   * comments and management property groups.
   */
  static class EventHandlerPane extends NamedResourcePane {
    private EventHandlerPanel eventHandlerPanel;
    BodyPanel bodyPanel;
    NdDevEditorFieldGroupsPanel fieldGroupsPanel;
    
    EventHandlerPane(NdDevEditorResourceTable editorTable) {
      super(editorTable);
      JPanel contentPanel = new JPanel();
      contentPanel.setLayout(new NdBoxLayout(contentPanel, javax.swing.BoxLayout.Y_AXIS));
      NdAdvisorBuilderContext builderContext = editorTable.getAdvisorContext();
      bodyPanel = new BodyPanel(builderContext);
      contentPanel.add(bodyPanel);
      fieldGroupsPanel = new NdDevEditorFieldGroupsPanel(editorTable.getAdvisorContext());

      fieldGroupsPanel.addFieldGroup(NdDevEventHandlerResource.FIELD_COMMENTS_GROUP,
          new CommentsPanel(builderContext));
      fieldGroupsPanel.addFieldGroup(NdDevEventHandlerResource.MANAGEMENT_PROPERTIES_GROUP,
          new ManagementPropertiesPanel(builderContext));
      contentPanel.add(fieldGroupsPanel);
      // The group check boxes are placed in the pane's top area.
      addTopComponent(fieldGroupsPanel.getCheckBoxPanel());
      
      fieldGroupsPanel.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          String propertyName = evt.getPropertyName();
          // Expanding any field group (a property whose name starts with "expanded" turning TRUE)
          // also expands the whole pane, so the group becomes visible.
          if (propertyName.startsWith("expanded") && evt.getNewValue().equals(Boolean.TRUE)) {
            EventHandlerPane.this.setExpanded(true);
          }
        }
      });

      eventHandlerPanel = new EventHandlerPanel(editorTable.getAdvisorContext());
      
      JPanel panel = new JPanel();
      panel.setLayout(new NdBoxLayout(panel, javax.swing.BoxLayout.Y_AXIS));
      panel.add(eventHandlerPanel);
      panel.add(contentPanel);
      
      setContentComponent(panel);
      
    }
    
    @Override
    public void setResource(NdDevResource resource) {
      super.setResource(resource);
      // Field groups always get the resource. The body and the handler row are loaded only while
      // the pane is expanded.
      fieldGroupsPanel.applyEditedResource(resource);
      if (isExpanded()) {
        bodyPanel.setEditedResource(resource);
        eventHandlerPanel.setEventHandlerResource(resource);
        // Inside a placeholder table the placeholder handling runs, which also makes the handler
        // row read-only.
        if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
          updateEntityPHComponents();
        }
      }
    }

    @Override
    public void updateEntityPHComponents() {
      super.updateEntityPHComponents();
      // Runs after the base placeholder update, then locks the three event handler combo boxes.
      eventHandlerPanel.disableEditing();
    }

    public static class BodyPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel {

      private EditorTextArea textArea;
      
      public BodyPanel(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        setLayout(new NdBoxLayout(this, javax.swing.BoxLayout.X_AXIS));
        textArea = new EditorTextArea(getContext(), NdDevEventHandlerResource.BODY_FIELD);
        // The body text area gets a breakpoint border.
        textArea.installBreakpointBorder();
        add(createScrollPane(textArea));
      }

      @Override
      public void setEditedResource(NdDevResource resource) {
        textArea.setEditedResource(resource);
      }
    }
    
  }

}
