/*
 * Modal dialog that edits a clone of a default configuration definition, so changes reach the
 * original only when OK is pressed. The constructor builds a label and editor pair for each field
 * descriptor of the clone, binds the editors to the clone and adds itself as a property listener
 * on it. propertyChanged marks the clone as changed; on OK, actionPerformed copies the clone into
 * the original and fires a field event only if something changed since showAt. Callers construct
 * the dialog, call showAt (which blocks until the dialog is hidden and then disposes it) and read
 * isOkPressed afterwards.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.dialogs.DialogHelper;
import com.quarilix.devtools.dialogs.SizedDialog;
import com.quarilix.devtools.rules.NdDevEditorField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Represents the dialog which enables the user to edit a default configuration definition.
 * The edited {@link com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource}
 * has to implement {@link ResourceFieldProvider}.
 */

public class DefaultConfigDialog extends SizedDialog implements ActionListener, NdConfigPropertyChangeListener {

  /**
   * Set by the OK branch of actionPerformed and read through isOkPressed once showAt has returned.
   */
  private boolean okPressed;
  /**
   * Reset at the start of showAt and set by propertyChanged, so it reflects only edits made while
   * the dialog is showing.
   */
  private boolean configChanged = false;

  private NdAdvisorBuilderContext builderContext;
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  private JPanel contentPanel;
  private static final int DEFAULT_GAP = 2;

  private NdDevDefaultConfigDefinitionResource definition;
  /**
   * Every editor is bound to this copy, so Cancel leaves the original untouched.
   */
  private NdDevDefaultConfigDefinitionResource editedDefinition;
  /**
   * Button-row size returned by computeSize.
   */
  private Dimension contentSize;

  static {
    // Runs once, when the class is loaded, before any dialog is built.
    NdUtil.initializeSwingLookAndFeel();
  }

  public DefaultConfigDialog(Frame parent, NdAdvisorBuilderContext context,
                   NdDevDefaultConfigDefinitionResource definition, String title) {
    // Modal, so show() in showAt blocks until actionPerformed hides the dialog.
    super(parent, title, true);
    this.builderContext = context;
    this.definition = definition;
    // The definition must also implement ResourceFieldProvider, because it is cast to that type
    // for the help name and the field list.
    this.editedDefinition = (NdDevDefaultConfigDefinitionResource) this.definition.clone();
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    setBackground(RuleResourceBase.controlColor);
    setFont(NdDevFont.getFonts().getDefaultFont());

    okButton = new JButton(NdStrings.getString("OK"));
    okButton.setDefaultCapable(true);
    okButton.addActionListener(this);

    cancelButton = new JButton(NdStrings.getString("Cancel"));
    cancelButton.addActionListener(this);
    String helpBaseName = ((ResourceFieldProvider)this.definition).getHelpBaseName();
    DialogHelper.NdDialogHelpButtonContainer container = null;
    // With no help base name, container and helpButton stay null and the help button is left out
    // of the button row.
    if (helpBaseName != null) {
      container = DialogHelper.createHelpButton();
      helpButton = container.getHelpButton();
      helpButton.addActionListener(this);
    }

    getContentPane().setLayout(new BorderLayout());

    // Needs editedDefinition, so it must come after the clone.
    contentPanel = buildFieldPanel();

    JPanel contentsPanel = new JPanel();
    contentsPanel.setBorder(BorderFactory.createEmptyBorder (
      DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP));
    contentsPanel.setLayout(new BorderLayout(0,DEFAULT_GAP));
    contentsPanel.add(contentPanel, BorderLayout.NORTH);

    //buttons
    cancelButton.setFont(NdDevFont.getFonts().getDefaultFont());
    // Both buttons get the wider preferred size; with Cancel 80 and OK 60 pixels wide, both become
    // 80. Cancel's font is set first so that its measured width reflects that font.
    Dimension buttonSize = cancelButton.getPreferredSize();
    if (buttonSize.width < okButton.getPreferredSize().width) {
      buttonSize = okButton.getPreferredSize();
    }
    okButton.setPreferredSize(buttonSize);
    cancelButton.setPreferredSize(buttonSize);
    JPanel tempPanel = new JPanel(new BorderLayout(DEFAULT_GAP,0));
    tempPanel.add(BorderLayout.WEST, okButton);
    tempPanel.add(BorderLayout.EAST, cancelButton);
    JPanel panel2 = new JPanel(new BorderLayout());
    panel2.add(tempPanel, BorderLayout.EAST);
    JPanel chooserSouth = new JPanel(new BorderLayout());
    if (helpButton != null) {
      chooserSouth.add(container, BorderLayout.WEST);
      Dimension helpSize = helpButton.getPreferredSize();
      // With a 30-pixel help button and 80-pixel buttons, contentSize is 190 wide and as tall as
      // the help button.
      contentSize = new Dimension(helpSize.width + 2 * buttonSize.width, helpSize.height);
    } else {
      contentSize = new Dimension(2 * buttonSize.width, buttonSize.height);
    }
    chooserSouth.add(panel2, BorderLayout.EAST);
    contentsPanel.add(chooserSouth, BorderLayout.SOUTH);
    NdUtil.applyAmpersandMnemonics(chooserSouth);

    // Width is at least 400 and height at most 600; a 300 by 700 preferred size gives 400 by 600,
    // and the scroll pane shows the rest.
    setSize(Math.max(400, contentsPanel.getPreferredSize().width+30),
      Math.min(600, contentsPanel.getPreferredSize().height+50));

    JScrollPane scroll = new JScrollPane(contentsPanel);
    getContentPane().add(scroll, BorderLayout.CENTER);
    setResizable(false);
    getRootPane().setDefaultButton(okButton);
    NdUtil.addDefaultKeyBindings(this);
    // Added last, once the field components have been created and bound to the clone.
    this.editedDefinition.getConfigDefinition().addPropertyChangeListener(this);
  }

   @Override
   protected Dimension computeSize() {
      return contentSize;
   }

  public void showAt(Point location) {
    // Clears changes recorded before this showing, so OK fires an event only for edits made now.
    configChanged = false;
    Frame parent = (Frame)this.getParent();
    Dimension size = getSize();
    Rectangle rectangle = getBounds();
    rectangle.x = location.x;
    rectangle.width = size.width;
    rectangle.y = location.y;
    rectangle.height = size.height;

    // The rectangle built from the requested location and the current size is passed to
    // NdUtil.fitRectangleInScreen, and the dialog is placed at the resulting x and y.
    NdUtil.fitRectangleInScreen( getToolkit(), rectangle, false );
    setLocation( rectangle.x, rectangle.y );
    // Blocks because the dialog is modal; the following lines run after OK or Cancel hides it.
    show();
    parent.toFront();
	  dispose();
  }

  @Override
  public void setEnabled(boolean enable) {
    // Only the direct children of the field panel, labels and editors, are changed;
    // super.setEnabled is not called, so the dialog itself keeps its state.
    Component components[] = contentPanel.getComponents();
    for (int i=0; i<components.length; i++) {
      components[i].setEnabled(enable);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Component button = (Component)event.getSource();
    // OK copies the edited copy into the original and fires resourceChanged only if a property
    // changed since showAt. If the copy fails, the error is printed and the dialog stays open.
    // okPressed is set whenever OK is clicked, unless the copy fails.
    if (button == okButton) {
      // When canApply returns false, nothing is copied and the dialog stays open, but okPressed is
      // still set.
      if (canApply()) {
        try {
          definition.getConfigDefinition().copyFrom(editedDefinition.getConfigDefinition());
          if (configChanged){
            getBuilderContext().getResourceEvents().fireFieldEvent(this, definition, null, null, null);
          }
        } catch (NdConfigurationException e) {
          e.printStackTrace();
          return;
        }
        this.hide();
      }
      okPressed = true;
    } else if (button == helpButton) {
      // updateSize is inherited from SizedDialog.
      updateSize();
      showHelp();
    } else {
      // Cancel, or any other source, hides the dialog without copying, so the clone's edits are
      // dropped.
      this.hide();
   }
  }

  @Override
  public void toFront() {
    // toolkit type 1 does not get brought to front
    if (NdUtil.getToolkitType() != 1) {
      super.toFront();
    }
  }

  public JButton getOkButton() {
    return okButton;
  }

  public boolean isOkPressed() {
    return okPressed;
  }

  public void showHelp() {
    openHelpContents();
  }

  public void propertyAboutToChange(NdConfigPropertyChangedEvent event) { }

  public void propertyChanged(NdConfigPropertyChangedEvent event) {
    configChanged = true;
  }

  protected NdAdvisorBuilderContext getBuilderContext() {
    return builderContext;
  }

  protected void openHelpContents() {
    String helpBaseName = ((ResourceFieldProvider)definition).getHelpBaseName();
    // The help base name is passed together with a string property key to the context's help
    // launcher.
    getBuilderContext().getHelpLauncher().showHelpTopic(helpBaseName,
      "oembranding.builderHelpContentsURL");     //NLS-STRING-oembranding.builderHelpContentsURL
  }

  private JPanel buildFieldPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
    // Two columns, label at gridx 0 and editor at gridx 1, with one row per descriptor; two
    // descriptors fill rows 0 and 1.
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.gridwidth = 1;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.insets = new Insets(5, 5, 5, 5);
    ResourceComponentFactory fieldFactory = new ResourceComponentFactory(getBuilderContext());
    NdDevResourceField descriptors[] = ((ResourceFieldProvider)editedDefinition).getFields2();
    for (int i=0; i<descriptors.length; i++) {
      gc.gridx = 0;
      // Passed null because the label does not depend on a resource, as in
      // ConfigTextField.getDisplayValue2.
      String fieldLabel = descriptors[i].getDisplayValue2(null);
      panel.add(new JLabel(fieldLabel), gc);
      gc.gridx = 1;
      Component component = fieldFactory.createComponent(descriptors[i]);
      // Only editor fields are bound, and they are bound to the clone, so user edits change
      // editedDefinition and trigger propertyChanged.
      if (component instanceof NdDevEditorField) {
        ((NdDevEditorField)component).setEditedResource(editedDefinition);
      }
      panel.add(component, gc);
      gc.gridy += 1;
    }
    return panel;
  }


  /**
   * Consulted by the OK branch of actionPerformed before the copy.
   */
  private boolean canApply() {
    return true;
  }
}
