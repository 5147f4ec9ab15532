package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdRemoteDebuggingOptions;

/**
 * NdDevRemoteDebuggingOptionsResource represents the RemoteDebuggingOptions resource
 */
public class NdDevRemoteDebuggingOptionsResource extends NdDevDefaultConfigDefinitionResource
{
    /**
     * Enabled field.
     */
    public static final NdDevBooleanResourceField enabledField = new EnabledField();

    /**
     * Connection Name field.
     */
    public static final NdDevTextResourceField connectionNameField = new ConnectionNameField();

    /**
     * Failed Connection Policy field.
     */
    public static final NdDevSelectableResourceField failedConnectionPolicyField =
            new FailedConnectionPolicyField();

    /**
     * Performance Data Included field.
     */
    public static final NdDevBooleanResourceField performanceDataIncludedField =
            new PerformanceDataIncludedField();

    /**
     * Using Mapped Properties field.
     */
    public static final NdDevBooleanResourceField usingMappedPropertiesField =
            new UsingMappedPropertiesField();

    /**
     * Using Session Filter field.
     */
    public static final NdDevBooleanResourceField usingSessionFilterField =
            new UsingSessionFilterField();

    /**
     * Filter class field.
     */
    public static final NdDevTextResourceField filterClassField = new FilterClassField();

    /**
     * Filter context ID field.
     */
    public static final NdDevTextResourceField filterContextIdField = new FilterContextIdField();

    /**
     * Filter entry point ID field.
     */
    public static final NdDevTextResourceField filterEntryPointIdField =
            new FilterEntryPointIdField();

    /**
     * Constructs a new NdDevRemoteDebuggingOptionsResource object.
     * @param nativeManager The resource manager.
     * @param options The RemoteDebuggingOptions to wrap.
     */
    public NdDevRemoteDebuggingOptionsResource(NdDevResourceManager nativeManager,
            NdRemoteDebuggingOptions options)
    {
        // options becomes the wrapped object that every accessor below reads and writes.
        super(nativeManager, options);
    }

    // ----------------------------------------------------------------------------------------
    // Debugging Options
    // ----------------------------------------------------------------------------------------
    private NdRemoteDebuggingOptions getOptions()
    {
        // All accessors go through the protected getDebuggingOptions, so a subclass that overrides
        // it changes the object they all use.
        return getDebuggingOptions();
    }

    protected NdRemoteDebuggingOptions getDebuggingOptions()
    {
        // Relies on the wrapped object being an NdRemoteDebuggingOptions, as the constructor
        // supplies. Any other wrapped object throws ClassCastException here.
        return (NdRemoteDebuggingOptions)getWrappedObject();
    }

    /**
     * Gets the value of the "@enabled" metadata in the wrapped remote debugging options.
     * @return The value of the "@enabled" metadata in the wrapped remoteDebuggingOptions or {@code null}
     *         if no value is defined.
     */
    public Boolean getEnabledValue()
    {
        // Returns the raw Boolean. Null means the metadata is absent, which EnabledField shows as
        // false.
        return getOptions().getEnabled();
    }

    /**
     * Sets the value of the "@enabled" metadata in the wrapped remote debugging options.
     * @param value New enabled value or {@code null} to remove the "@enabled" metadata.
     */
    public void setEnabledValue(Boolean value)
    {
        // A null value removes the metadata. EnabledField never passes null:
        // Boolean.valueOf(String.valueOf(value)) turns true into "true" and then Boolean.TRUE, and
        // false into Boolean.FALSE. Editing through the field therefore always writes the
        // metadata, even when the box is unchecked.
        getOptions().setEnabled(value);
    }

    /**
     * Gets the Connection Name from the wrapped remote debugging options.
     * @return The Connection Name.
     */
    public NdTextContent getConnectionNameText()
    {
        return new NdTextContent(getOptions().getConnectionName(), true);
    }

    /**
     * Sets the Connection Name in the wrapped remote debugging options.
     * @param value New Connection Name, or empty content to remove it.
     */
    public void setConnectionNameText(NdTextContent value)
    {
        // value must be non-null. Empty content stores null, so the connection name is removed
        // instead of being kept as empty text.
        getOptions().setConnectionName(value.isEmpty() ? null : value.toString());
    }

    /**
     * Gets the Failed Connection Policy from the wrapped remote debugging options.
     * @return The Failed Connection Policy value.
     */
    public final NdTextContent getFailedConnectionPolicyText()
    {
        // Built without the extra true argument that the optional text getters pass.
        return new NdTextContent(getOptions().getFailedConnectionPolicy());
    }

    /**
     * Sets the value of the Failed Connection Policy in the wrapped RemoteDebuggingOptions.
     * @param value New Failed Connection Policy value.
     */
    public final void setFailedConnectionPolicyText(NdTextContent value)
    {
        // Unlike the optional text setters, this does not map empty content to null. The policy is
        // always set to value.toString(), and value must be non-null.
        getOptions().setFailedConnectionPolicy(value.toString());
    }

    /**
     * Gets the value of the "@performanceDataIncluded" metadata in the wrapped remote debugging
     * options.
     * @return The value of the "@performanceDataIncluded" metadata in the wrapped remote debugging
     *         options or {@code null} if no value is defined.
     */
    public Boolean getPerformanceDataIncludedValue()
    {
        // Null means the metadata is absent. PerformanceDataIncludedField reads that as false.
        return getOptions().getPerformanceDataIncluded();
    }

    /**
     * Sets the value of the "@performanceDataIncluded" metadata in the wrapped remote debugging
     * options.
     * @param value New Performance Data Included value or {@code null} to remove the
     *            "@performanceDataIncluded" metadata.
     */
    public void setPerformanceDataIncludedValue(Boolean value)
    {
        // Null removes the metadata, but PerformanceDataIncludedField always passes Boolean.TRUE
        // or Boolean.FALSE, so widget edits never remove it.
        getOptions().setPerformanceDataIncluded(value);
    }

    /**
     * Gets the value of the "@usingMappedProperties" metadata in the wrapped remote debugging
     * options.
     */
    public Boolean getUsingMappedPropertiesValue()
    {
        // Null means the metadata is absent. UsingMappedPropertiesField reads that as false.
        return getOptions().getUsingMappedProperties();
    }

    /**
     * Sets the value of the "@usingMappedProperties" metadata in the wrapped remote debugging
     * options.
     * @param value New "@usingMappedProperties" value or {@code null} to remove the
     *            "@usingMappedProperties" metadata.
     */
    public void setUsingMappedPropertiesValue(Boolean value)
    {
        // Null removes the metadata, but UsingMappedPropertiesField always passes Boolean.TRUE or
        // Boolean.FALSE, so widget edits never remove it.
        getOptions().setUsingMappedProperties(value);
    }

    /**
     * Gets the value of the "@usingSessionFilter" metadata in the wrapped remote debugging
     * options.
     */
    public Boolean getUsingSessionFilterValue()
    {
        // Null means the metadata is absent. UsingSessionFilterField reads that as false.
        return getOptions().getUsingSessionFilter();
    }

    /**
     * Sets the value of the "@usingSessionFilter" metadata in the wrapped remote debugging
     * options.
     * @param value New "@usingSessionFilter" value or {@code null} to remove the
     *            "@usingSessionFilter" metadata.
     */
    public void setUsingSessionFilterValue(Boolean value)
    {
        // Null removes the metadata, but UsingSessionFilterField always passes Boolean.TRUE or
        // Boolean.FALSE, so widget edits never remove it.
        getOptions().setUsingSessionFilter(value);
    }

    /**
     * Gets the value of the filter class from the wrapped remote debugging options.
     * @return The value of the filter class.
     */
    public NdTextContent getFilterClassText()
    {
        return new NdTextContent(getOptions().getFilterClass(), true);
    }

    /**
     * Sets the filter class in the wrapped remote debugging options.
     * @param value New filter class, or empty content to remove it.
     */
    public void setFilterClassText(NdTextContent value)
    {
        // value must be non-null. Empty content removes the filter class instead of storing empty
        // text.
        getOptions().setFilterClass(value.isEmpty() ? null : value.toString());
    }

    /**
     * Gets the value of the filter context ID from the wrapped remote debugging options.
     * @return The value of the filter context ID.
     */
    public NdTextContent getFilterContextIDText()
    {
        return new NdTextContent(getOptions().getFilterContextID(), true);
    }

    /**
     * Sets the filter context ID in the wrapped remote debugging options.
     * @param value New filter context ID, or empty content to remove it.
     */
    public void setFilterContextIDText(NdTextContent value)
    {
        // value must be non-null. Empty content removes the filter context ID.
        getOptions().setFilterContextID(value.isEmpty() ? null : value.toString());
    }

    /**
     * Gets the value of the filter entry point ID from the wrapped remote debugging options.
     * @return The value of the filter entry point ID.
     */
    public NdTextContent getFilterEntryPointIDText()
    {
        return new NdTextContent(getOptions().getFilterEntryPointID(), true);
    }

    /**
     * Sets the filter entry point ID in the wrapped remote debugging options.
     * @param value New filter entry point ID, or empty content to remove it.
     */
    public void setFilterEntryPointIDText(NdTextContent value)
    {
        // value must be non-null. Empty content removes the filter entry point ID.
        getOptions().setFilterEntryPointID(value.isEmpty() ? null : value.toString());
    }

    // ----------------------------------------------------------------------------------------
    // NdDevResourceField classes
    // ----------------------------------------------------------------------------------------
    /**
     * Provides access to the "@enabled" metdata value that is in some way
     * related to the source or target resource for this widget.
     */
    protected static class EnabledField extends NdDevBooleanResourceField
    {
        /**
         * Gets the value of the "@enabled" metdata value that is in some way
         * related to the source or target resource for this field widget or "false" if the
         * "@enabled" metadata has no value.
         * @param resource The source or target resource for this field widget.
         * @return The Enabled Metadata value or "false".
         */
        @Override
        public boolean getFieldValue(NdDevResource resource)
        {
            // The field works on the deployment definition it is given, not on this resource
            // directly. resource must be an NdDevDeploymentDefinitionResource, and its remote
            // debugging options resource must be non-null.
            Boolean value =
                    ((NdDevDeploymentDefinitionResource)resource)
                            .getRemoteDebuggingOptionsResource().getEnabledValue();
            // Absent metadata and an explicit false both read as false, so the widget cannot tell
            // them apart.
            return (value != null && value.booleanValue());
        }

        /**
         * Sets the value of the "@enabled" metadata value that is in some way
         * related to the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @param value New Enabled metadata value.
         */
        @Override
        public void setFieldValue(NdDevResource resource, boolean value)
        {
            ((NdDevDeploymentDefinitionResource)resource).getRemoteDebuggingOptionsResource()
                    .setEnabledValue(Boolean.valueOf(String.valueOf(value)));
        }
    }

    /**
     * Connection Name field.
     */
    protected static class ConnectionNameField extends NdDevTextResourceField
    {
        /**
         * Gets the value of the Connection Name that is in some way related to
         * the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @return The current Connection Name.
         */
        @Override
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            // Same preconditions as EnabledField: resource must be a deployment definition that
            // has remote debugging options. Empty content passed to the setter removes the
            // connection name.
            return ((NdDevDeploymentDefinitionResource)resource)
                    .getRemoteDebuggingOptionsResource().getConnectionNameText();
        }

        /**
         * Sets the value of the Connection Name that is in some way related to
         * the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @param value New Connection Name value, or empty content to remove the connection name.
         */
        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevDeploymentDefinitionResource)resource).getRemoteDebuggingOptionsResource()
                    .setConnectionNameText(value);
        }
    }

    /**
     * Field that provides access to the failedConnectionPolicy metadata.
     */
    protected static class FailedConnectionPolicyField extends NdDevSelectableResourceField
    {
        /**
         * Gets the value of the failedConnectionPolicy metadata contained in the source or target
         * resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @return The value of the failedConnectionPolicy metadata.
         */
        @Override
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            // The setter passes the text through unchanged, so empty content is stored rather than
            // removed.
            return ((NdDevDeploymentDefinitionResource)resource)
                    .getRemoteDebuggingOptionsResource().getFailedConnectionPolicyText();
        }

        /**
         * Sets the value of the failedConnectionPolicy metadata contained in the source or target
         * resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @param value New value of the failedConnectionPolicy metadata.
         */
        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevDeploymentDefinitionResource)resource).getRemoteDebuggingOptionsResource()
                    .setFailedConnectionPolicyText(value);
        }
    }

    /**
     * Provides access to the "@performanceDataIncluded" metdata value that is in some way
     * related to the source or target resource for this widget.
     */
    protected static class PerformanceDataIncludedField extends NdDevBooleanResourceField
    {
        /**
         * Gets the value of the "@performanceDataIncluded" metdata value that is in some way
         * related to the source or target resource for this field widget or "false" if the
         * "@performanceDataIncluded" metadata has no value.
         * @param resource The source or target resource for this field widget.
         * @return The "@performanceDataIncluded" metdata value or "false".
         */
        @Override
        public boolean getFieldValue(NdDevResource resource)
        {
            // resource must be a deployment definition with non-null remote debugging options.
            Boolean value =
                    ((NdDevDeploymentDefinitionResource)resource)
                            .getRemoteDebuggingOptionsResource().getPerformanceDataIncludedValue();
            // Absent metadata reads as false, the same as an explicit false.
            return (value != null && value.booleanValue());
        }

        /**
         * Sets the value of the "@performanceDataIncluded" metdata value that is in some way
         * related to the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @param value New "@performanceDataIncluded" metdata value.
         */
        @Override
        public void setFieldValue(NdDevResource resource, boolean value)
        {
            ((NdDevDeploymentDefinitionResource)resource).getRemoteDebuggingOptionsResource()
                    .setPerformanceDataIncludedValue(Boolean.valueOf(String.valueOf(value)));
        }
    }

    /**
     * Provides access to the "@usingMappedProperties" metadata value that is in some way
     * related to the source or target resource for this widget.
     */
    protected static class UsingMappedPropertiesField extends NdDevBooleanResourceField
    {
        /**
         * Gets the value of the "@usingMappedProperties" metadata value that is in some way
         * related to the source or target resource for this field widget, or "false" if the
         * "@usingMappedProperties" metadata has no value.
         * @param resource The source or target resource for this field widget.
         * @return The "@usingMappedProperties" metdata value or "false".
         */
        @Override
        public boolean getFieldValue(NdDevResource resource)
        {
            // resource must be a deployment definition with non-null remote debugging options.
            Boolean value =
                    ((NdDevDeploymentDefinitionResource)resource)
                            .getRemoteDebuggingOptionsResource().getUsingMappedPropertiesValue();
            // Absent metadata reads as false, the same as an explicit false.
            return (value != null && value.booleanValue());
        }

        /**
         * Sets the value of the "@usingMappedProperties" metadata value that is in some way
         * related to the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @param value New "@usingMappedProperties" metdata value.
         */
        @Override
        public void setFieldValue(NdDevResource resource, boolean value)
        {
            ((NdDevDeploymentDefinitionResource)resource).getRemoteDebuggingOptionsResource()
                    .setUsingMappedPropertiesValue(Boolean.valueOf(String.valueOf(value)));
        }
    }

    /**
     * Provides access to the "@usingSessionFilter" metadata value that is in some way
     * related to the source or target resource for this widget.
     */
    protected static class UsingSessionFilterField extends NdDevBooleanResourceField
    {
        /**
         * Gets the value of the "@usingSessionFilter" metadata value that is in some way
         * related to the source or target resource for this field widget, or "false" if the
         * "@usingSessionFilter" metadata has no value.
         * @param resource The source or target resource for this field widget.
         * @return The "@usingSessionFilter" metdata value or "false".
         */
        @Override
        public boolean getFieldValue(NdDevResource resource)
        {
            // resource must be a deployment definition with non-null remote debugging options.
            Boolean value =
                    ((NdDevDeploymentDefinitionResource)resource)
                            .getRemoteDebuggingOptionsResource().getUsingSessionFilterValue();
            // Absent metadata reads as false, the same as an explicit false.
            return (value != null && value.booleanValue());
        }

        /**
         * Sets the value of the "@usingSessionFilter" metadata value that is in some way
         * related to the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @param value New "@usingSessionFilter" metdata value.
         */
        @Override
        public void setFieldValue(NdDevResource resource, boolean value)
        {
            ((NdDevDeploymentDefinitionResource)resource).getRemoteDebuggingOptionsResource()
                    .setUsingSessionFilterValue(Boolean.valueOf(String.valueOf(value)));
        }
    }

    /**
     * Provides access to the filter class metadata value that is in some way related to the source
     * or target resource for this field widget.
     */
    protected static class FilterClassField extends NdDevTextResourceField
    {
        /**
         * Gets the value of the filter class that is in some way related to
         * the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @return The filter class metdata value.
         */
        @Override
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            // resource must be a deployment definition with remote debugging options. Empty
            // content passed to the setter removes the filter class.
            return ((NdDevDeploymentDefinitionResource)resource)
                    .getRemoteDebuggingOptionsResource().getFilterClassText();
        }

        /**
         * Sets the value of the filter class that is in some way related to
         * the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @param value New filter class metdata value.
         */
        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevDeploymentDefinitionResource)resource).getRemoteDebuggingOptionsResource()
                    .setFilterClassText(value);
        }
    }

    /**
     * Provides access to the filter context ID metadata value that is in some way related to the
     * source or target resource for this field widget.
     */
    protected static class FilterContextIdField extends NdDevTextResourceField
    {
        /**
         * Gets the value of the filter context ID that is in some way related to
         * the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @return The filter context ID metdata value.
         */
        @Override
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            // resource must be a deployment definition with remote debugging options. Empty
            // content passed to the setter removes the filter context ID.
            return ((NdDevDeploymentDefinitionResource)resource)
                    .getRemoteDebuggingOptionsResource().getFilterContextIDText();
        }

        /**
         * Sets the value of the filter context ID that is in some way related to
         * the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @param value New filter context ID metdata value.
         */
        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevDeploymentDefinitionResource)resource).getRemoteDebuggingOptionsResource()
                    .setFilterContextIDText(value);
        }
    }

    /**
     * Provides access to the filter entry point ID metadata value that is in some way related to
     * the source or target resource for this field widget.
     */
    protected static class FilterEntryPointIdField extends NdDevTextResourceField
    {
        /**
         * Gets the value of the filter entry point ID that is in some way related to
         * the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @return The filter entry point ID metdata value.
         */
        @Override
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            // resource must be a deployment definition with remote debugging options. Empty
            // content passed to the setter removes the filter entry point ID.
            return ((NdDevDeploymentDefinitionResource)resource)
                    .getRemoteDebuggingOptionsResource().getFilterEntryPointIDText();
        }

        /**
         * Sets the value of the filter entry point ID that is in some way related to
         * the source or target resource for this field widget.
         * @param resource The source or target resource for this field widget.
         * @param value New filter entry point ID metdata value.
         */
        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevDeploymentDefinitionResource)resource).getRemoteDebuggingOptionsResource()
                    .setFilterEntryPointIDText(value);
        }
    }

    /**
     * Gets the entity type string for this resource type.
     * @return The entity type string.
     */
    @Override
    public String getEntityType()
    {
        // The same name is also used as the image base name and as the key for the localized
        // entity type.
        return "RemoteDebuggingOptions";
    }

    /**
     * Gets the localized entity type.
     * @return The localized entity type.
     */
    @Override
    public String getLocalizedEntityType()
    {
        return NdStrings.getString("RemoteDebuggingOptions");
    }

    /**
     * Gets the base name of the image to use for this resource type.
     * @return The base name of the image to use for this resource type.
     */
    @Override
    protected String getImageBaseName()
    {
        return "RemoteDebuggingOptions";
    }
}
