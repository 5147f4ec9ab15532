package com.quarilix.devtools.extensions.generation.xml;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;

/**
 * Factory for XML schema code generators. Every constructor only passes its arguments to
 * NdExtensionFactory. Each newXmlSchemaCodeGenerator call returns a new generator that receives
 * this factory but does not keep it.
 */
public class NdXmlSchemaCodeGeneratorFactory extends NdExtensionFactory {

    /**
     * Public no-args constructor.
     */
    public NdXmlSchemaCodeGeneratorFactory() {
        // invoke parent constructor with no args
        super();
    }

    /**
     * Public constructor with extension name.
     * @param extensionName the name for this factory
     */
    public NdXmlSchemaCodeGeneratorFactory(String extensionName) {
        // invoke parent constructor with the extension name
        super(extensionName);
    }

    /**
     * Public constructor with extension name and initialization params.
     * @param extensionName the name for this factory
     * @param initParams extension initialization property params
     */
    public NdXmlSchemaCodeGeneratorFactory(String extensionName, Object[] initParams) {
        // invoke parent constructor with the extension name and properties
        super(extensionName, initParams);
    }

    /**
     * Public copy constructor.
     * @param template the template factory to copy
     */
    public NdXmlSchemaCodeGeneratorFactory(NdXmlSchemaCodeGeneratorFactory template) {
        // invoke parent constructor with the extension factory
        super(template);
    }

    /**
     * Creates a new XML schema code generator bound to this factory.
     * @param builderContext the advisor builder context
     * @return a code generator instance
     */
    public NdXmlSchemaCodeGenerator newXmlSchemaCodeGenerator(NdAdvisorBuilderContext builderContext) {
        // return a new code generator object
        return new NdXmlSchemaCodeGenerator(builderContext, this);
    }
}
