package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.pmml.NdPmmlExternalModel;
import com.quarilix.pmml.NdPmmlXMLFactory;
import com.quarilix.util.NdWrappedRuntimeException;

import java.io.InputStream;

/**
 * Instances of this class implement an edit context for the Extensible Functional import wizard.
 * The context loads the functional and configuration models and builds the external extensible
 * model from them.
 **/
public class NdPMMLExtensibleFunctionalWizardEditContext {

    /** The source. */
    private NdPMMLExtensibleBaseSource source;

    /** The Functional model. */
    private NdDynObjObject fsml;

    /** The configuration model. */
    private NdDynObjObject config;

    /** The external extensible model. */
    private NdPMMLExternalExtensibleModel externalModel;
    
    /**
     * Construct an edit context for the specified source.
     * 
     * @param source The source.
     */
    protected NdPMMLExtensibleFunctionalWizardEditContext(NdPMMLExtensibleFunctionalSource source) {
        // The source must be assigned before reset(), because reset() clears only the model fields
        // and never the source.
        this.source = source;
        reset();
    }

    /**
     * Get the title of this wizard.
     * 
     * @return The title.
     */
    protected String getWizardTitle() {
        return NdStrings.getMessage("PMMLExtensibleImportLabel"); //$NON-NLS-1$
    }

    /** Reset this context. */
    protected void reset() {
        fsml = null;
        config = null;
        externalModel = null;
    }

    /**
     * Determine if this context is initialized.
     * 
     * @return <code>true</code> if this context is initialized, <code>false</code> if not.
     */
    protected boolean isInitialized() {
        // Only fsml is checked. The config and external model are assigned in the same
        // processEntries call.
        return (fsml != null);
    }

    /**
     * Get the source loaded by this wizard.
     * 
     * @return The source loaded by this wizard.
     */
    protected NdPMMLExtensibleBaseSource getSource() {
        return source;
    }

    /**
     * Process the Extensible Functional and Extensible Config XML for the indicated source.
     * 
     * @param fsmlXml The Extensible Functional XML.
     * @param configXml The Extensible Config XML.
     * @return <code>true</code> once the models have been loaded.
     */
    protected boolean processEntries(String fsmlXml, String configXml) {
        // Both models must be loaded before the external model is built, because its constructor
        // takes them along with their raw XML. If either load throws, fsml, config and
        // externalModel all keep their earlier values.
        NdDynObjObject newFsml = loadModels(fsmlXml, null);
        NdDynObjObject newConfig = loadModels(configXml, null);
        NdPMMLExternalExtensibleModel newExternalModel = new NdPMMLExternalExtensibleModel(newConfig, configXml, newFsml, fsmlXml, source.getBuilderContext());
        fsml = newFsml;
        config = newConfig;
        externalModel = newExternalModel;
        // The result is always true. A load failure arrives as a runtime exception instead.
        return true;
    }
    
    /**
     * Load the model from either a string or an input stream.
     * 
     * @param xml The XML as a string. May be <code>null</code>.
     * @param stream The XML as a raw stream. May be <code>null</code>.
     * @return The model as a model.
     */
    protected NdDynObjObject loadModels(String xml, InputStream stream) {
        NdDynObjObject obj;
        try {
            XmlLoader loader = new XmlLoader();
            // When both arguments are given, the stream wins and xml is ignored.
            if (stream != null)
                obj = loader.loadXml(stream);
            else
                obj = loader.loadXml(xml);
        } catch (Exception e) {
            // Checked parser exceptions are rethrown unchecked, so callers need no throws clause.
            throw new NdWrappedRuntimeException(e);
        }
        return obj;
    }
    
    /**
     * This is null until processEntries succeeds or after reset().
     */
    protected NdDynObjObject getFsml() {
        return fsml;
    }
    
    protected NdDynObjObject getConfig() {
        return config;
    }

    /**
     * Get the Extensible Model.
     * 
     * @return The Extensible model, imported as a data object.
     */
    protected NdPmmlExternalModel getExternalModel() {
        return externalModel;
    }
    
    /**
     * This is an inner class for convenience. The loading methods are protected in the base
     * class, so this subclass provides access to them here.
     **/
    private class XmlLoader extends NdPmmlXMLFactory {

        /**
         * Load the XML for the indicated XML string.
         * 
         * @param xml The XML string.
         * @return The populated data object.
         */
        @Override
        protected NdDynObjObject loadXml(String xml) {
            // The body only delegates. Declaring the override in this nested class is what lets
            // the enclosing class call it.
            return super.loadXml(xml);
        }

        /**
         * Load the XML from the indicated input stream.
         * 
         * @param stream The input stream.
         * @return The populated data object.
         */
        @Override
        protected NdDynObjObject loadXml(InputStream stream) {
            return super.loadXml(stream);
        }

    }

}
