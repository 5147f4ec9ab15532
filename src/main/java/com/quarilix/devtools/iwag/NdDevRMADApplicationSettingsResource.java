/*
 * Wraps an NdRMADApplicationSettings object as a config definition resource and publishes four
 * shared field descriptors for the application title, in-memory indexing, index storage location
 * and native debugging. The constructor passes the wrapped object to the base class, and
 * getSettings casts it back for typed access.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADApplicationSettings;

/**
 *  Defines an RMAD application settings resource object.
 *
 */

public class NdDevRMADApplicationSettingsResource extends NdDevDefaultConfigDefinitionResource {
    /**
     * Text fields use ConfigTextField and on/off settings use DependentBooleanField, each keyed by
     * its setting name.
     */
    public static final NdDevResourceField applicationTitleField = new ConfigTextField("applicationTitle", NdStrings.getString("ApplicationTitle"));
    public static final NdDevResourceField enableInMemoryIndexingField = new DependentBooleanField("enableInMemoryIndexing", NdStrings.getString("EnableInMemoryIndexing"));
    public static final NdDevResourceField indexStorageLocationField = new ConfigTextField("indexStorageLocation", NdStrings.getString("IndexStorageLocation"));
    public static final NdDevResourceField nativeDebugEnabledField = new DependentBooleanField("nativeDebugEnabled", NdStrings.getString("EnableNativeDebugging"));

    public NdDevRMADApplicationSettingsResource(NdDevResourceManager z_resourceManager, NdRMADApplicationSettings z_wrappedObject) {
        super(z_resourceManager, z_wrappedObject);
    }

    /**
     * The cast relies on the wrapped object being the NdRMADApplicationSettings given to the
     * constructor.
     */
    protected NdRMADApplicationSettings getSettings() {
        return ((NdRMADApplicationSettings)getWrappedObject());
    }
    /**
     * Every instance reports the same fixed id.
     */
    public String getId() { return "ApplicationSettings"; }
}
