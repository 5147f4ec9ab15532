/*
 * An extension that turns a template instantiation into XML schema text and shows it to the user.
 * The instance's manager seeds an NdDeploymentXmlSchemaGenerator, whose output is shown in an
 * OkDialog over the context's main frame and also written to standard error. Name and description
 * come from this package's NdStrings, and the icon is one shared image; initialize and terminate
 * do nothing.
 */
package com.quarilix.devtools.extensions.generation.xml;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.template.engine.NdDeployment;
import com.quarilix.template.engine.NdDeploymentXmlSchemaGenerator;
import com.quarilix.template.engine.NdInstantiation;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdXmlSchemaCodeGenerator implements NdExtension {

    /**
     * Kept from the constructor and used only to find the main frame that owns the dialog.
     */
    private NdAdvisorBuilderContext context;

    private static final Icon icon = new ImageIcon(NdDevImage.getImage("FunctionalExtension"));

    public NdXmlSchemaCodeGenerator(NdAdvisorBuilderContext context, NdExtensionFactory extensionFactory) {
        this.context = context;
    }

    // a NdExtension have to implement these abstract methods:
    @Override
    public void initialize(NdAdvisorBuilderContext context) throws NdExtensionsException {
    }

    @Override
    public void terminate(NdAdvisorBuilderContext context) throws NdExtensionsException {
    }

    public void generateXmlSchema(NdDeployment deployment) {

    }

    public void generateXmlSchema(
            NdInstantiation instance) {
        // Any exception, including one from the generator or the dialog, is caught and its stack
        // trace printed, so callers never see a failure.
        try {
            NdDeploymentXmlSchemaGenerator nameSpaceGenerator = new NdDeploymentXmlSchemaGenerator(instance.getManager());

            String xmlSchema = nameSpaceGenerator.generateXmlSchemaForInstance(
                    instance);

            OkDialog dlg = new OkDialog(context.getMainFrame(), xmlSchema);

            dlg.showDialog();
            System.err.println(xmlSchema);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return NdStrings.getText("CodeGeneratorName");
    }

    @Override
    public String getDescription() {
        return NdStrings.getText("CodeGeneratorDesc");
    }

    @Override
    public Icon getIcon() {
        return icon;
    }
}
