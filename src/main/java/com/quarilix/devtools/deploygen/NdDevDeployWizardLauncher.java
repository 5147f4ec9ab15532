package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.IdeConfigurable;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.util.NdWrappedRuntimeException;

import java.beans.Customizer;
import java.beans.Introspector;

/**
 * Opens the wizard of an edited object inside the builder: the wizard is the customizer that the
 * object's BeanInfo names (as NdQDeployerJavaEditedObjectBeanInfo names NdQDeployerJavaWizard).
 * The deployment and quick deployer commands use it.
 */
public class NdDevDeployWizardLauncher {

    private NdDevDeployWizardLauncher() {
    }

    /**
     * Shows the wizard of the edited object modally over the builder's main frame.
     *
     * @return true when the wizard was finished, false when it was cancelled
     */
    public static boolean openWizard(NdAdvisorBuilderContext context, String title, Object editedObject) {
        Customizer wizard;
        try {
            Class wizardClass = Introspector.getBeanInfo(editedObject.getClass()).getBeanDescriptor().getCustomizerClass();
            if (wizardClass == null)
                throw new IllegalArgumentException(editedObject.getClass().getName() + " has no wizard");
            wizard = (Customizer) wizardClass.getDeclaredConstructor().newInstance();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new NdWrappedRuntimeException(e);
        }
        if (wizard instanceof IdeConfigurable) {
            IdeConfigurable configurable = (IdeConfigurable) wizard;
            configurable.setIdeContext(context);
            configurable.setProperties(context.getProperties());
            configurable.setDebugModeEnabled(context.isDebugMode());
        }
        wizard.setObject(editedObject);
        return ((WizardPanel) wizard).showModal(context.getMainFrame(), title);
    }
}
