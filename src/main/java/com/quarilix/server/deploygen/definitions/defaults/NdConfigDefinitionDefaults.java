package com.quarilix.server.deploygen.definitions.defaults;

/** The default values, valid values and use of the properties of one kind of definition. */
public interface NdConfigDefinitionDefaults {

    /** Defaults that know no property. */
    NdConfigDefinitionDefaults NONE = new NdConfigDefaultsTable(new String[0][]);

    /** The names of the properties these defaults know. */
    String[] getPropertyNames(NdConfigDefaultsContext context);

    /** The default text of a property, or null. */
    String getDefaultValue(String propertyName, NdConfigDefaultsContext context);

    /** The values a property may take, or null when it takes any value. */
    String[] getValidValues(String propertyName, NdConfigDefaultsContext context);

    /** Whether the property is used by the configuration. */
    boolean uses(String propertyName, NdConfigDefaultsContext context);
}
