/*
 * Edits the rule agent class and the improved XML value mapping switch of a rules project.
 * layoutPanel builds the controls, loadFromResource fills them from the project attributes, and
 * saveToResource writes them back. Before saving, a non-empty class name is loaded through the
 * project's class-loading context and must be an NdRuleAgent subtype; if that check fails, nothing
 * is written. getRuleAgentTypeReference builds the type reference that both saveToResource and
 * saveToProperties store, so the two always write the same string. Every edit, the revert button
 * and the checkbox all call setValidated(true).
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.NdClassNameTextField;
import com.quarilix.devtools.ui.AssemblyTypeEditorPanel;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.dotnet.NdDotNETTypeReference;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.ui.fields.NdTextEvent;
import com.quarilix.ui.fields.NdTextListener;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Options node for a rules project that deals with class and assembly names.
 */
public class NdDevProjectRuleAgentOptions extends NdDevProjectOptions {
  /**
   * Holds the type name, the main assembly and the dependent assemblies that
   * getRuleAgentTypeReference reads; it has package access, unlike the other fields.
   */
  AssemblyTypeEditorPanel ruleAgentClassSelector;
  private JPanel optionsPanel;
  private JCheckBox improvedXmlMappingCheckBox;

  NdDevProjectRuleAgentOptions(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
  }

  @Override
  void layoutPanel(JPanel panel) {
    // The field keeps the outer panel, which saveToResource uses as the parent of its warning
    // dialogs; the grid below is built in a separate local panel that is added to the outer one
    // last.
    optionsPanel = panel;

    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    JPanel optionsPanel = new JPanel();
    optionsPanel.setLayout(new GridBagLayout());
    // One constraints object serves all three rows: gridy is incremented before each later add, so
    // the selector, the revert row and the checkbox stack in column 0, stretched horizontally.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(1, 0, 1, 0);

    ruleAgentClassSelector = new RuleAgentClassSelector(getBuilderContext(),
        NdStrings.get("RuleAgentClass"),
        NdStrings.get("SelectClassButtonLabel"),
        NdStrings.get("SelectRuleAgentAssemblyAndClass")
    );

    ruleAgentClassSelector.addSelectionListener(new SelectClassListener());
    optionsPanel.add(ruleAgentClassSelector, c);

    JButton revertButton = new JButton();
    revertButton.setText(NdStrings.get("ResetToDefaultRuleAgent"));
    revertButton.setFont(NdDevFont.getFonts().getDefaultFont());
    revertButton.setDefaultCapable(false);
    revertButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // Clearing the type name and both assembly fields leaves an empty type name, so the next
        // saveToResource skips the class check and stores the cleared reference.
        ruleAgentClassSelector.setTypeName("");
        ruleAgentClassSelector.setAssemblyInfo(null);
        ruleAgentClassSelector.setAssemblyInfos(null);
        setValidated(true);
      }
    });
    JPanel revertPanel = new JPanel();
    revertPanel.setBorder(new EmptyBorder(4, 0, 4, 0));
    revertPanel.setLayout(new BorderLayout());
    revertPanel.add(revertButton, BorderLayout.WEST);

    c.gridy++;
    optionsPanel.add(revertPanel, c);

    improvedXmlMappingCheckBox = new JCheckBox(NdStrings.get("ImprovedXmlValueMapping"));
    improvedXmlMappingCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        setValidated(true);
      }
    });
    c.gridy++;
    optionsPanel.add(improvedXmlMappingCheckBox, c);

    panel.add(optionsPanel);
  }

  @Override
  void loadFromResource(NdDevProjectResource res) {
    NdProjectAttributes attr = res.getProjectAttributes2();

    String className = attr.getRuleAgentClassName();
    if (className != null && className.length() > 0) {
      // The stored string is parsed into the type name, the main assembly and the dependent
      // assemblies.
      NdDotNETTypeReference ref = NdDotNETTypeReference.parse(className);
      ruleAgentClassSelector.setTypeName(ref.typeName);
      // The assembly parts are applied only when .NET support is enabled; otherwise only the type
      // name is updated.
      if (NdDotNETLib.isDotNETSupportEnabled()) {
        ruleAgentClassSelector.setAssemblyInfo(ref.assemblyInfo);
        ruleAgentClassSelector.setAssemblyInfos(ref.dependentAssemblyInfos);
      }
    } else {
      // A null or empty stored name clears the selector, with null shown as an empty field.
      ruleAgentClassSelector.setTypeName(className != null ? className : "");
      ruleAgentClassSelector.setAssemblyInfo(null);
      ruleAgentClassSelector.setAssemblyInfos(null);
    }

    improvedXmlMappingCheckBox.setSelected(attr.getImprovedXmlValueMapping());
  }

  @Override
  boolean saveToResource(NdDevProjectResource res) {
    boolean ok = true;
    NdDotNETTypeReference rr = getRuleAgentTypeReference();
    // An empty type name skips class loading entirely, and ok stays true.
    if (rr.typeName != null && rr.typeName.length() > 0) {
      try {
        // The class is resolved through the project's own class-loading context, so classes that
        // only the project provides can be found.
        NdClassLoadingContext ctx = getResource4().getPromProject().
            getTemplateManager().getProviderContext().getClassLoadingContext();
        Class cls = NdDefaultClassLoadingContext.classForTypeReference(ctx, rr);
        // A class that loads but is not an NdRuleAgent subtype triggers a warning naming both
        // classes and blocks the save.
        if (!NdBaseObject.isAssignableFrom(ctx, NdRuleAgent.class, cls)) {
          getBuilderContext().getDialogs().showWarningDialog(optionsPanel, NdStrings.format("InvalidRuleAgentClass", cls.getName(), NdRuleAgent.class.getName()));
          ok = false;
        }
      } catch (ClassNotFoundException e) {
        getBuilderContext().getDialogs().showWarningDialog(optionsPanel, NdWrappedExceptionSupport.getMessage(e));
        ok = false;
      }
    }

    // Attributes are written only after the check passes, so a failed save leaves both stored
    // values unchanged.
    if (ok) {
      NdProjectAttributes attr = res.getProjectAttributes2();
      attr.setRuleAgentClassName(rr.getResourcePropertyValue());
      attr.setImprovedXmlValueMapping(improvedXmlMappingCheckBox.isSelected());
    }

    return ok;
  }

  public NdDotNETTypeReference getRuleAgentTypeReference() {
    // The reference is built fresh from the selector on each call and then passed through
    // stripAdvisorCORLIBAndGACDependentAssemblies before being returned.
    return new NdDotNETTypeReference(
        ruleAgentClassSelector.getTypeName(),
        ruleAgentClassSelector.getAssemblyInfo2(),
        ruleAgentClassSelector.getAssemblyInfos()
    ).stripAdvisorCORLIBAndGACDependentAssemblies();
  }

  @Override
  void saveToProperties(NdDevProjectResource res, NdDevProperties props) {
    props.setProperty("ruleAgentClassName", getRuleAgentTypeReference().getResourcePropertyValue());
    // Both String.valueOf on a Boolean and the ternary yield the literal text "true" or "false".
    props.setProperty("improvedXmlValueMapping", String.valueOf(improvedXmlMappingCheckBox.isSelected() ? Boolean.TRUE : Boolean.FALSE));
  }

  @Override
  public String getPresentationName() {
    return NdStrings.get("ProjectRuleAgentOptionsNode");
  }

  @Override
  public String getDescription() {
    return NdStrings.get("ProjectRuleAgentOptionsDesc");
  }

  /**
   * Registered with the selector so that choosing a class through its dialog also calls
   * setValidated(true).
   */
  private final class SelectClassListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      setValidated(true);
    }
  }

  private final class RuleAgentClassSelector extends AssemblyTypeEditorPanel {

    RuleAgentClassSelector(NdAdvisorBuilderContext builderContext, String label, String util, String title) {
      super(builderContext, label, util, title);

      // Only NdRuleAgent is passed as the class filter. The cast below requires the editor
      // component to be an NdClassNameTextField, and each text change then calls
      // setValidated(true) on the enclosing options object.
      setClassFilter(new Class[]{NdRuleAgent.class});

      // add validation
      ((NdClassNameTextField) getEditorComponent()).addNdTextListener(new NdTextListener() {
        public void textValueChanged(NdTextEvent e) {
          NdDevProjectRuleAgentOptions.this.setValidated(true);
        }
      });
    }
  }

  @Override
  public String getHelpBaseName() {
    return "ProjectRuleAgentOptions";
  }

}
