/*
 * Builds a Swing form for editing a bean's String properties and keeps the bean updated as the
 * user types. setObject stores the bean and rebuilds the form from its BeanInfo. Each visible
 * String property gets a text row, ordered by the factory index when every index is valid. A
 * document listener on each field writes every edit straight back through the property's write
 * method. Directory and repository-name rows also get browse buttons; the repository picker reads
 * and refills both fields, which are shared as instance state.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.devtools.ui.TextRowPanel;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.java.NdBeanInfo;
import com.quarilix.repository.base.NdRepositoryPropertyDescriptorFactory;
import com.quarilix.repository.file.NdFileRepositoryBVSProperties;
import com.quarilix.repository.file.NdFileRepositoryProperties;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NdDevBeanDefaultCustomizer
    extends TextRowPanel
    implements Customizer {
  /**
   * Lower bound on preferred width; narrower layouts are widened to this.
   */
  private static final int MIN_WIDTH = 450;

  /**
   * Created in setObject with the bean as event source; null until then, so listeners can only be
   * added or removed after a bean is set.
   */
  private PropertyChangeSupport changeSupport;
  private Object bean;
  /**
   * Last directory-typed field built by rebuildForm, or null; read and refilled by the repository
   * browse action.
   */
  private JTextField directoryField;
  private JTextField repositoryNameField;
  private NdAdvisorBuilderContext context;

  public NdDevBeanDefaultCustomizer(NdAdvisorBuilderContext context) {
    super ();
    this.context = context;
    setLayout(new GridLayout(0, 1, 0, 8));
  }

  /**
   * Places each descriptor at the slot given by its factory index. Returns null if any index is
   * outside 0..length-1 or repeats. For example, indices 2,0,1 give the order 1,2,0. Indices 0,0,1
   * give null, and the caller keeps the BeanInfo order.
   */
  private PropertyDescriptor[] sortByIndex(PropertyDescriptor[] raw) {
    PropertyDescriptor[] result = new PropertyDescriptor[raw.length];
    for (int i = 0; i < raw.length; i++) {
      int index = NdRepositoryPropertyDescriptorFactory.getIndex(raw[i]);
      if (index >= raw.length || index < 0 || result[index] != null)
        return null;
      result[index] = raw[i];
    }
    return result;
  }

  private void rebuildForm()
      throws IllegalAccessException, IntrospectionException,
             InvocationTargetException {
    // Clears the old rows and field references so a new bean never inherits fields from the
    // previous one.
    removeAll();
    directoryField = null;
    repositoryNameField = null;
    PropertyDescriptor[] descriptors;
    BeanInfo beanInfo = NdBeanInfo.getBeanInfo(bean.getClass());
    descriptors = beanInfo.getPropertyDescriptors();
    PropertyDescriptor[] indexedDescriptors = sortByIndex(descriptors);
    if (indexedDescriptors != null)
      descriptors = indexedDescriptors;
    for (int i = 0; i < descriptors.length; i++) {
      // Only non-hidden properties of exact type String get a row; all others are skipped.
      if (descriptors[i].isHidden() ||
          !String.class.equals(descriptors[i].getPropertyType())) {
        continue;
      }
      JTextField field;
      if (NdRepositoryPropertyDescriptorFactory.isPassword(descriptors[i]))
        field = new JPasswordField();
      else
        field = new JTextField();
      Method readMethod =
          descriptors[i].getReadMethod();
      String value;
      // Getter is called with no arguments to seed the field.
      value = (String)NdDotNETLib.getJavaReflectionSupport().
          getMethodReflector(readMethod).
          invoke(bean, null);
      // Initial text is set before the sync listener is attached, so filling the form does not
      // write back to the bean.
      field.setText(value);
      field.getDocument().addDocumentListener(
          new PropertySyncListener(
          descriptors[i].getWriteMethod(), field));
      if (NdRepositoryPropertyDescriptorFactory.isDirectory(descriptors[i])) {
        // If several properties match, the last one wins.
        directoryField = field;
        JButton button =
            new JButton(NdStrings.getString("BrowseButtonLabel"));
        NdUtil.applyAmpersandMnemonic(button);
        button.setDefaultCapable(false);
        button.addActionListener(new FieldBrowseListener(field));
        JPanel panel = new JPanel(new BorderLayout(3, 3));
        panel.add(field, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        addTextRow(descriptors[i].getDisplayName(), panel);
      }
      else if (NdRepositoryPropertyDescriptorFactory.isFileRepositoryName(
          descriptors[i])) {
        repositoryNameField = field;
        JButton button =
            new JButton(NdStrings.getString("BrowseButtonLabel"));
        NdUtil.applyAmpersandMnemonic(button);
        button.setDefaultCapable(false);
        button.addActionListener(new RepositoryBrowseListener());
        JPanel panel = new JPanel(new BorderLayout(3, 3));
        panel.add(field, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        addTextRow(descriptors[i].getDisplayName(), panel);
      }
      else
        addTextRow(descriptors[i].getDisplayName(), field);
    }
    // Runs once, after every row exists, so all labels share a width.
    makeLabelsSameWidth();
  }

  private class PropertySyncListener
      implements DocumentListener {
    private Method writeMethod;
    private JTextField textField;

    public PropertySyncListener(Method writeMethod, JTextField textField) {
      super ();
      this.writeMethod = writeMethod;
      this.textField = textField;
    }

    /**
     * Pushes the whole current text, not just the change, to the write method. Checked reflection
     * failures are rethrown unchecked.
     */
    private void updateProperty() {
      Object[] args = new Object[] {
          textField.getText()
      };
      try {
        NdDotNETLib.getJavaReflectionSupport().
            getMethodReflector(writeMethod).
            invoke(bean, args);
      }
      catch (InvocationTargetException e) {
        throw new NdWrappedRuntimeException(e);
      }
      catch (IllegalAccessException e) {
        throw new NdWrappedRuntimeException(e);
      }
    }

    public void insertUpdate(DocumentEvent e) {
      updateProperty();
    }

    public void changedUpdate(DocumentEvent e) {
      updateProperty();
    }

    public void removeUpdate(DocumentEvent e) {
      updateProperty();
    }
  }

  private static class FieldBrowseListener implements ActionListener {
    private JTextField field;

    FieldBrowseListener(JTextField field) {
      super ();
      this.field = field;
    }

    /**
     * The chooser starts at the field's current text. A null or empty result leaves the field
     * unchanged. Otherwise setText fires the sync listener, which updates the bean.
     */
    public void actionPerformed(ActionEvent event) {
      String result =
          new DirectoryChooser(field.getText()).chooseDirectory(field);
      if (result != null && result.length() > 0)
        field.setText(result);
    }
  }

  private class RepositoryBrowseListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      StringBuffer req = new StringBuffer();
      if (directoryField != null)
        req.append(directoryField.getText());
      if (repositoryNameField != null)
        req.append(repositoryNameField.getText());
      NdRepositoryDirectoryPicker dir;
      // BVS repository properties get the file-repository customizer as their picker. Other beans
      // get a plain picker rooted at the resolved repository location.
      if (bean instanceof NdFileRepositoryBVSProperties) {
        dir = new NdDevFileRepositoryBeanCustomizer(context, true);
      }
      else {
        dir = new NdRepositoryDirectoryPicker(
            context,
            NdDevFileRepositoryBeanCustomizer.resolveRepositoryLocation(
            context, false),
            NdStrings.getString("SelectRepositoryFolder"),
            context.getBrandingProperties());
      }
      // The bean is cast unconditionally, so this action needs a file-repository properties bean.
      dir.chooseRepositoryLocation(repositoryNameField,
                                   (NdFileRepositoryProperties)bean);
      if (bean instanceof NdFileRepositoryProperties) {
        if (directoryField != null) {
          // Copying the picker's result into the fields fires their sync listeners, so the bean
          // sees the same values again.
          directoryField.setText(
              ( (NdFileRepositoryProperties) bean).getRepositoryLocation());
        }
        if (repositoryNameField != null) {
          repositoryNameField.setText(
              ( (NdFileRepositoryProperties) bean).getRepositoryName());
        }
      }
    }
  }

  public Dimension getPreferredSize() {
    Dimension result = super.getPreferredSize();
    // Only width is clamped; for example 300 becomes 450, while 600 and the height are unchanged.
    if (result.width < MIN_WIDTH)
      result.width = MIN_WIDTH;
    return result;
  }

  public void setObject(Object bean) {
    this.bean = bean;
    changeSupport = new PropertyChangeSupport(bean);
    try {
      // Checked introspection and reflection failures surface as an unchecked wrapped exception.
      rebuildForm();
    }
    catch (IllegalAccessException e) {
      throw new NdWrappedRuntimeException(e);
    }
    catch (IntrospectionException e) {
      throw new NdWrappedRuntimeException(e);
    }
    catch (InvocationTargetException e) {
      throw new NdWrappedRuntimeException(e);
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    changeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    changeSupport.removePropertyChangeListener(l);
  }
}
