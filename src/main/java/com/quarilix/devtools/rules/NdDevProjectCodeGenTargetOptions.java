/*
 * Lets the user choose a project's code-generation target and stores it as a code generator
 * factory class name in the project attributes. layoutPanel builds the combo box and must run
 * before the other methods. loadFromResource and saveToProperties read the current target from the
 * project support object rather than from the resource or the combo box. saveToResource maps the
 * selected caption to a factory name and resets the built-ins resource when that name changes.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevProjectCodeGenTargetOptions extends NdDevProjectOptions {

    private JComboBox   targetComboBox;

    NdDevProjectCodeGenTargetOptions(NdAdvisorBuilderContext context) {
        super(context);
    }

    @Override
    void layoutPanel(JPanel panel) {
        JLabel targetLabel = new JLabel(NdStrings.get("CodeGenerationTarget"));

        panel.setLayout(new GridLayout(0, 1,0,10));
        JPanel codeGenPanel = new JPanel(new BorderLayout(10,0));
        // None is always the first entry; Cobol and C follow, in that order, only when the builder
        // arguments enable them.
        String[] comboBoxItems = {NdStrings.get("None")};
        targetComboBox = new JComboBox<>(comboBoxItems);
        if (getBuilderArgs().isCobolEnabled()) {
            targetComboBox.addItem(NdStrings.get("Cobol"));
        }
        if (getBuilderArgs().isCEnabled()) {
            targetComboBox.addItem(NdStrings.get("C"));
        }

        codeGenPanel.add(targetLabel, BorderLayout.WEST);
        codeGenPanel.add(targetComboBox, BorderLayout.CENTER);

        panel.add(codeGenPanel);
        NdUtil.setFontOfChildren(codeGenPanel, null);

        targetComboBox.addActionListener(this);
    }

    @Override
    void loadFromResource(NdDevProjectResource resource) {
        // Cobol is tested first, so it wins if both targets are reported. A caption that
        // layoutPanel did not add leaves the selection unchanged, because the combo box is not
        // editable.
        if (getBuilderContext().getProjectSupport().isCobolTarget()) {
            targetComboBox.setSelectedItem(NdStrings.get("Cobol"));
        } else if (getBuilderContext().getProjectSupport().isCTarget()) {
            targetComboBox.setSelectedItem(NdStrings.get("C"));
        } else {
            targetComboBox.setSelectedItem(NdStrings.get("None"));
        }
        setValidated(false);
    }

    @Override
    boolean saveToResource(NdDevProjectResource resource) {
        NdProjectAttributes aProjectAtt = resource.getProjectAttributes2();
        String oldCodeGenFactoryName =  aProjectAtt.getCodeGenFactoryClass();

        // Stays null for None, so a switch from the Cobol or C factory to None compares a non-null
        // old name with null.
        String newCodeGenFactoryName = null;
        // Captions are matched case-insensitively against the same localized strings that
        // layoutPanel added.
        if (((String)targetComboBox.getSelectedItem()).equalsIgnoreCase(NdStrings.get("None"))) {
            aProjectAtt.setCodeGenFactoryClass(null);
        } else if (((String)targetComboBox.getSelectedItem()).equalsIgnoreCase(NdStrings.get("Cobol"))) {
            newCodeGenFactoryName = "com.quarilix.engines.rules.expressions."+ "NdSRLExpressionTreeToCobolCodeGeneratorFactory";
            aProjectAtt.setCodeGenFactoryClass(newCodeGenFactoryName);
        } else if (((String)targetComboBox.getSelectedItem()).equalsIgnoreCase(NdStrings.get("C"))) {
            newCodeGenFactoryName = "com.quarilix.engines.rules.expressions."+ "NdSRLExpressionTreeToCCodeGeneratorFactory";
            aProjectAtt.setCodeGenFactoryClass(newCodeGenFactoryName);
        } else {
            // A caption matching none of the three leaves the attribute untouched and keeps the
            // old name, so no reset follows.
            newCodeGenFactoryName = oldCodeGenFactoryName;
        }

        //if the target changed, reset built-in object list
        if (!NdBaseObject.areIdentical(oldCodeGenFactoryName, newCodeGenFactoryName)){
            // Example: switching from Cobol to C passes two different class names here, so the
            // built-ins list is reset.
            resource.resetBuiltInsResource();
        }

        return true;
    }

    @Override
    void saveToProperties(NdDevProjectResource resource, NdDevProperties props) {
        // The combo box is not read here, so a selection not yet saved to the resource is not
        // written. Neither target writes an empty string rather than omitting the property.
        if (getBuilderContext().getProjectSupport().isCobolTarget()) {
            props.setProperty("CodeGenFactoryClass", "com.quarilix.engines.rules.expressions."+
                "NdSRLExpressionTreeToCobolCodeGeneratorFactory");
        }
        else if (getBuilderContext().getProjectSupport().isCTarget()) {
            props.setProperty("CodeGenFactoryClass", "com.quarilix.engines.rules.expressions."+
                "NdSRLExpressionTreeToCCodeGeneratorFactory");
        }
        else {
            props.setProperty("CodeGenFactoryClass", "");
        }
    }


    @Override
    public String getPresentationName() {
        return NdStrings.get("CodeGenerationNode");
    }
    @Override
    public String getDescription() {
        return NdStrings.get("CodeGenerationTargetOptionsDesc");
    }
    @Override
    public String getHelpBaseName() {
        return "ProjectCodeGenTargetOptions";
    }
}
