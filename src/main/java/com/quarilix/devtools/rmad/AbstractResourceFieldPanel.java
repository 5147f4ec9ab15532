/*
 * Lays out one editor component per field descriptor in a grid panel and binds every editor to the
 * configuration definition resource being edited. The field panel is built during construction
 * from getFields(), through a shared ResourceComponentFactory and one GridBagConstraints whose row
 * advances with each field. setEditedResource moves this panel's property-change listener onto the
 * new resource's definition and pushes the resource into every nested editor field. When a
 * property changes, propertyChanged reloads only the editors bound to that property, and
 * disposeEditor disposes the field panel's top-level editors and detaches the listener.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevConfigDefinitionResource;
import com.quarilix.devtools.rules.NdDevEditorField;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This is an abstract superclass for panels that edit NdDevResourceField values
 * of a configuration definition resource.
 */

public abstract class AbstractResourceFieldPanel extends NdDevJPanel
                   implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener{

  private NdAdvisorBuilderContext builderContext;
  private ResourceComponentFactory fieldFactory;
  /**
   * Shared by all addField calls and advanced one row per field, so after construction gridy
   * equals the number of fields added.
   */
  private final GridBagConstraints constraints;
  protected NdDevResource resource;
  private JPanel fieldPanel;

  public AbstractResourceFieldPanel(NdAdvisorBuilderContext ctx){
    this(ctx, createDefaultConstraints());
  }

  /**
   * getFields() is called from here through createFieldPanel, so a subclass implementation runs
   * before the subclass's own field initializers and must not depend on them.
   */
  public AbstractResourceFieldPanel(NdAdvisorBuilderContext ctx, GridBagConstraints constraints){
    super(ctx);
    // A 10-pixel horizontal gap; the field panel sits in WEST, so it keeps its preferred width
    // instead of stretching.
    setLayout(new BorderLayout(10, 0));
    this.constraints = constraints;
    this.builderContext = ctx;
    // Must run before createFieldPanel, because createPanel and addField use fieldFactory.
    fieldFactory = new ResourceComponentFactory(getContext());
    fieldPanel = createFieldPanel(constraints);
    add(fieldPanel, BorderLayout.WEST);
    setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
  }

  /**
   * Key of this section: its title in NdStrings and its name in the restore-defaults list.
   */
  public abstract String getSectionName();

  public String getTitle(){
    return getLocalizedTitle();
  }

  public void release() {
    disposeEditor();
  }

  public void disposeEditor() {
    // Only the field panel's direct children are visited, so editor fields inside nested panels
    // are not disposed here.
    Component components[] = fieldPanel.getComponents();
    for (int i=0; i< components.length; i++){
      if (components[i] instanceof NdDevEditorField) {
        ((NdDevEditorField) components[i]).dispose();
      }
    }
    // The listener is removed only while the resource has not been disposed.
    if (resource instanceof NdDevConfigDefinitionResource && !resource.isDisposed()){
      ((NdDevConfigDefinitionResource) resource).getConfigDefinition().removePropertyChangeListener(this);
    }
  }

  public NdDevResource getResource(){
    return resource;
  }

  @Override
  public void setEditedResource(NdDevResource resource){
    // The resource must be an NdDevConfigDefinitionResource. Another type throws
    // ClassCastException, and null throws NullPointerException, after the field has already been
    // assigned. The listener moves from the previous resource's definition to the new one.
    if (this.resource instanceof NdDevConfigDefinitionResource && !this.resource.isDisposed()){
      ((NdDevConfigDefinitionResource) this.resource).getConfigDefinition().removePropertyChangeListener(this);
    }
    // The new resource is stored before the cast on the next line.
    this.resource = resource;
    ((NdDevConfigDefinitionResource)this.resource).getConfigDefinition().addPropertyChangeListener(this);
    setResourceRecursive(fieldPanel, resource);
  }

  public void propertyAboutToChange(NdConfigPropertyChangedEvent event) { }

  public void propertyChanged(NdConfigPropertyChangedEvent event) {
    refreshFields(fieldPanel, event);
  }

  /**
   * Performs refresh on all fields bound to the property on the event.
   * @param fieldPanel panel containing fields
   * @param event event which tracks which property changed
   */

  private void refreshFields(JPanel fieldPanel, NdConfigPropertyChangedEvent event){
    // Each editor field is matched by comparing its resource field's getName3() with this property
    // name.
    String propName = event.getPropName();
    Component components[] = fieldPanel.getComponents();
    for (int i=0; i< components.length; i++){
      // A JPanel is checked first, so a component that is both a JPanel and an editor field is
      // searched into rather than refreshed.
      if (components[i] instanceof JPanel){
        refreshFields((JPanel) components[i], event);
      } else
      if (components[i] instanceof NdDevEditorField) {
        // Setting the same resource again makes the matching editor field reload its value after
        // the property change.
        if ((((NdDevEditorField)components[i]).getResourceField2().getName3()).equals(propName)){
          ((NdDevEditorField) components[i]).setEditedResource(resource);
        }
      }
    }


  }

  /**
   * Returns fields for a page panel.
   */

  protected abstract NdDevResourceField[] getFields();

  protected String getLocalizedTitle(){
    // The section name serves as the NdStrings key, so the title is the localized text for that
    // key.
    return NdStrings.getString(getSectionName());
  }

/**
 * Creates the panel for fields for this page panel. If you want to show different
 * field shapes, subclass this one.
 */
  protected JPanel createFieldPanel(GridBagConstraints constraints){
    return createPanel(constraints);
  }

  protected JPanel createPanel(GridBagConstraints constraints){
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    // Labels are enabled on the shared factory before any component is created, so every field
    // built here is created with labels enabled.
    fieldFactory.enableLabels();
    NdDevResourceField descriptors[] = getFields();
    for (int i=0; i<descriptors.length; i++) {
      addField(panel, descriptors[i], i, constraints);
    }
    return panel;
  }

  protected Component addField(JPanel panel, NdDevResourceField descriptor, int index, GridBagConstraints constraints) {
    // The factory chooses the component for the descriptor, and the panel's GridBagLayout stores
    // its own copy of the constraints, so moving gridy afterwards leaves earlier fields where they
    // are.
    Component component = fieldFactory.createComponent(descriptor);
    panel.add(component, constraints);
    // With three descriptors the fields go to rows 0, 1 and 2, and gridy ends at 3.
    constraints.gridy++;
    return component;
  }

  private void setResourceRecursive(JPanel panel, NdDevResource resource) {
    Component components[] = panel.getComponents();
    for (int i=0; i< components.length; i++){
      // An editor field is checked first here, so a component that is both an editor field and a
      // JPanel receives the resource and is not searched into.
      if (components[i] instanceof NdDevEditorField) {
        ((NdDevEditorField) components[i]).setEditedResource(resource);
      } else
      if (components[i] instanceof JPanel){
        setResourceRecursive((JPanel) components[i], resource);
      }
    }
   }

  private void disposeFieldsRecursive(JPanel panel) {
    Component components[] = panel.getComponents();
    for (int i=0; i< components.length; i++){
      // Descends through nested JPanels and disposes each editor field it finds at any depth.
      if (components[i] instanceof NdDevEditorField) {
        ((NdDevEditorField) components[i]).dispose();
      } else
      if (components[i] instanceof JPanel){
        disposeFieldsRecursive((JPanel) components[i]);
      }
    }
  }


  /**
   * A single column (gridx 0) that fills horizontally, anchors west, takes all extra width and has
   * 2-pixel insets on each side.
   */
  private static GridBagConstraints createDefaultConstraints(){
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.gridwidth = 1;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.insets = new Insets(2, 2, 2, 2);
    return gc;
  }

}
