/*
 * Builds a wizard page that edits the repository user name, password and local folder parameters
 * of an instance file resource. initPage scans the resource's instantiation elements for three
 * fixed keys, wraps each matching element in a FieldPanel and lays the panels out in a grid with
 * their labels, ending with an advanced-parameters button. Each FieldPanel keeps its text field
 * and element in step: typing writes the text into the element, and refreshText writes the
 * element's value back into the field. setFileResource must be called before initPage or before
 * the advanced button is pressed, since both read fileResource.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.ui.util.NdMnemonicsUtil;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NdDevConnectionInstanceEditorWizardPage extends WizardPage
{
  private final NdDevRepositoryAbstractWizard wizard;
  private final NdAdvisorBuilderContext context;
  private JLabel noParametersLabel;
  private JLabel userLabel;
  private FieldPanel userField;
  private JLabel passwordLabel;
  private FieldPanel passwordField;
  private JLabel folderLabel;
  private FieldPanel folderField;
  /**
   * Created on the first Browse click and kept across initPage rebuilds, so the start path from
   * that first click is the one the picker keeps.
   */
  private NdRepositoryDirectoryPicker directoryPicker;
  private JButton advancedButton;
  private NdDevInnovatorInstanceFileResource fileResource;

  /**
   * Labels and the advanced button are built once here; initPage clears the body and adds these
   * same components again on every call.
   */
  public NdDevConnectionInstanceEditorWizardPage(final NdDevRepositoryAbstractWizard wizard, final NdAdvisorBuilderContext context)
  {
    super(context.getBuilderArgs().getTitle());
    this.wizard = wizard;
    this.context = context;
    getBody().setBorder(BorderFactory.createLoweredBevelBorder());

    Font defaultFont = NdDevFont.getFonts().getDefaultFont();

    userLabel = new JLabel(NdStrings.getString("User"));
    userLabel.setFont(defaultFont);
    passwordLabel = new JLabel(NdStrings.getString("Password"));
    passwordLabel.setFont(defaultFont);
    folderLabel = new JLabel(NdStrings.getString("LocalFolder"));
    folderLabel.setFont(defaultFont);
    noParametersLabel = new JLabel(NdStrings.getString("ParametersNotRequired"));
    noParametersLabel.setFont(defaultFont);

    // Only the button caption differs when running inside Eclipse; the listener and font are the
    // same.
    if (NdSystemProperties.isRunningInEclipse())
    {
      advancedButton = new JButton(NdStrings.getString("AdvancedParametersButtonLabelForEclipse"));
    }
    else
    {
      advancedButton = new JButton(NdStrings.getString("AdvancedParametersButtonLabel"));
    }

    NdMnemonicsUtil.applyAmpersandMnemonic(userLabel);
    NdMnemonicsUtil.applyAmpersandMnemonic(passwordLabel);
    NdMnemonicsUtil.applyAmpersandMnemonic(advancedButton);

    advancedButton.addActionListener(new AdvancedParametersListener());

    advancedButton.setFont(defaultFont);
  }

  /**
   * Copies the whole field text into the element on every insert, remove or attribute change, so
   * the element always holds what the field currently shows.
   */
  private class ValueSyncListener implements DocumentListener
  {
    private NdValuedInstance value;
    private JTextField textField;

    public ValueSyncListener(NdValuedInstance value, JTextField textField)
    {
      this.value = value;
      this.textField = textField;
    }

    @Override
    public void insertUpdate(DocumentEvent event)
    {
      value.setValue(textField.getText());
    }

    @Override
    public void changedUpdate(DocumentEvent event)
    {
      value.setValue(textField.getText());
    }

    @Override
    public void removeUpdate(DocumentEvent event)
    {
      value.setValue(textField.getText());
    }
  }

  /**
   * Opens a directory chooser for the folder field and stores the chosen path in both the element
   * and the text field.
   */
  private class BrowseActionListener implements ActionListener
  {
    private final FieldPanel field;

    public BrowseActionListener(FieldPanel field)
    {
      this.field = field;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
      if (directoryPicker == null)
      {
        // Environment references in the typed path are expanded before the picker is built; if
        // expansion throws IOException the raw text is used as the start path.
        String path = field.getText();
        try
        {
          path = NdSystemProperties.replaceAllEnv(path);
        }
        catch (IOException ignoredException)
        {
          ;
        }
        directoryPicker =
          new NdRepositoryDirectoryPicker(getContext(), path, NdStrings.getString("SelectRepositoryFolder"), getContext().getBrandingProperties());
      }

      // A null result leaves the field and element unchanged.
      String path = directoryPicker.chooseDirectory(field);
      if (path != null)
      {
        field.setValue(path);
      }
    }
  }

  /**
   * Pairs a text field with the element it edits; the constructor attaches a ValueSyncListener so
   * later typing updates the element without an explicit save.
   */
  private class FieldPanel extends JPanel
  {
    private final JTextField textField;
    private final NdValuedInstance instance;

    public FieldPanel(NdValuedInstance instance, JTextField textField)
    {
      this.instance = instance;
      this.textField = textField;
      this.textField.getDocument().addDocumentListener(new ValueSyncListener(this.instance, this.textField));

      setLayout(new BorderLayout());
      add(this.textField, BorderLayout.CENTER);
    }

    public void refreshText()
    {
      // setText fires remove and insert events, so the ValueSyncListener writes the same string
      // back into the element; the element ends holding its own value.
      textField.setText(instance.getValue());
    }

    public void saveText()
    {
      instance.setValue(textField.getText());
    }

    /**
     * The element is updated first and refreshText then copies it into the field, so both sides
     * match.
     */
    public void setValue(String value)
    {
      instance.setValue(value);
      refreshText();
    }

    public String getText()
    {
      return textField.getText();
    }
  }

  /**
   * Opens the full parameter editor dialog for the resource and then brings the user and password
   * fields and their elements into agreement.
   */
  private class AdvancedParametersListener implements ActionListener
  {
    @Override
    public void actionPerformed(ActionEvent event)
    {
      NdLocation storageContainerAbsoluteLocation = fileResource.getStorageContainerAbsoluteLocation();
      try
      {
        if (new NdDevInstanceEditorDialog(context, fileResource, storageContainerAbsoluteLocation.toString(),
          NdUtil.getFrame(advancedButton), NdStrings.getString("EditRepositoryConnectionParameters"),
          NdStrings.getString("EditRepositoryConnectionDialogTitle")).showDialog())
        {
          // When the dialog returns true the fields are reloaded from their elements; otherwise
          // the current field text is written back into the elements.
          if (userField != null)
          {
            userField.refreshText();
          }
          if (passwordField != null)
          {
            passwordField.refreshText();
          }
        }
        else
        {
          if (userField != null)
          {
            userField.saveText();
          }
          if (passwordField != null)
          {
            passwordField.saveText();
          }
        }
      }
      catch (NdWebApplicationContainerException exception)
      {
        context.getQueryManager().showException(exception);
      }
      catch (NdWebApplicationSessionException exception)
      {
        context.getQueryManager().showException(exception);
      }
      catch (NdRomException exception)
      {
        context.getQueryManager().showException(exception);
      }
    }
  }

  @Override
  public void initPage(Object data)
  {
    JPanel panel = getBody();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();

    Insets insets = new Insets(5, 5, 5, 5);
    constraints.insets = insets;

    panel.setLayout(layout);
    panel.removeAll();

    // Cleared so that a rebuild with a different resource leaves no panel tied to an element of
    // the previous one.
    userField = null;
    passwordField = null;
    folderField = null;

    try
    {
      NdInstantiationElement[] elements = fileResource.getInstantiation().getElements();
      String usernameKey = "com_quarilix_repository_username";
      String passwordKey = "com_quarilix_repository_password";
      String folderKey = "com_quarilix_repository_workspacefolder";
      // An element counts as a match when either its IDE name or its reference string equals the
      // key; if several elements match one key the last one wins. A matching element must be an
      // NdValuedInstance for the casts to succeed.
      for (int i = 0; i < elements.length; i++)
      {
        NdInstantiationElement element = elements[i];
        if (usernameKey.equals(element.getParameter().getIdeName()) ||
            usernameKey.equals(element.getParameter().getReference().toString()))
        {
          String value = ((NdValuedInstance)element).getValue();
          userField = new FieldPanel((NdValuedInstance)element, new JTextField(value));
        }

        if (passwordKey.equals(element.getParameter().getIdeName()) ||
            passwordKey.equals(element.getParameter().getReference().toString()))
        {
          String value = ((NdValuedInstance)element).getValue();
          passwordField = new FieldPanel((NdValuedInstance)element, new JPasswordField(value));
        }

        if (folderKey.equals(element.getParameter().getIdeName()) ||
            folderKey.equals(element.getParameter().getReference().toString()))
        {
          String value = ((NdValuedInstance)element).getValue();
          folderField = new FieldPanel((NdValuedInstance)element, new JTextField(value));
        }
      }
    }
    catch (NdTemplateException exception)
    {
      // Panels built before the exception stay set, and the layout below still runs with whatever
      // was found.
      context.getQueryManager().showException(exception);
    }

    // With neither user nor password present only the notice label is shown; the folder row sits
    // in the else branch, so a folder element found on its own is not displayed.
    if (userField == null && passwordField == null)
    {
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;
      layout.setConstraints(noParametersLabel, constraints);
      panel.add(noParametersLabel);
    }
    else
    {
      if (userField != null)
      {
        // Each row is label with weight 0, field with weight 1 so it takes the spare width, then a
        // glue with REMAINDER that closes the row.
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = insets;
        constraints.weightx = 0;
        layout.setConstraints(userLabel, constraints);
        panel.add(userLabel);

        constraints.weightx = 1;
        layout.setConstraints(userField, constraints);
        panel.add(userField);

        // The folder row below ends with the Browse button instead of glue.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 0;
        Component glue = Box.createHorizontalGlue();
        layout.setConstraints(glue, constraints);
        panel.add(glue);
      }

      if (passwordField != null)
      {
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = insets;
        constraints.weightx = 0;
        layout.setConstraints(passwordLabel, constraints);
        panel.add(passwordLabel);

        constraints.weightx = 1;
        layout.setConstraints(passwordField, constraints);
        panel.add(passwordField);

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 0;
        Component glue = Box.createHorizontalGlue();
        layout.setConstraints(glue, constraints);
        panel.add(glue);
      }

      if (folderField != null)
      {
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = insets;
        constraints.weightx = 0;
        layout.setConstraints(folderLabel, constraints);
        panel.add(folderLabel);

        constraints.weightx = 1;
        layout.setConstraints(folderField, constraints);
        panel.add(folderField);

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 0;

        JButton button = new JButton(NdStrings.getString("BrowseButtonLabel"));

        NdUtil.applyAmpersandMnemonic(button);
        button.addActionListener(new BrowseActionListener(folderField));

        layout.setConstraints(button, constraints);
        panel.add(button);
      }
    }

    // The advanced button takes the last row; weighty 1 with NORTHWEST anchor gives it all
    // leftover height, which keeps the field rows packed at the top.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = insets;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.anchor = GridBagConstraints.NORTHWEST;

    layout.setConstraints(advancedButton, constraints);
    panel.add(advancedButton);
  }

  @Override
  public boolean validatePage(Object data)
  {
    // The wizard decides whether this page may be left.
    return wizard.accept(this);
  }

  @Override
  public Dimension getPreferredSize()
  {
    // 800 × 0.725 = 580.0, which the cast turns into a width of 580 against a height of 400.
    return new Dimension((int)((float)800 * (float)0.725), 400);
  }

  public void setFileResource(NdDevInnovatorInstanceFileResource fileResource)
  {
    this.fileResource = fileResource;
  }

  public NdDevInnovatorInstanceFileResource getFileResource()
  {
    return fileResource;
  }

  public NdAdvisorBuilderContext getContext()
  {
    return context;
  }
}
