/*
 * Presents an NdRMADLcmOptions object as a configuration resource. Ten public static fields, three
 * ConfigTextFields and seven DependentBooleanFields, each pair a property id with an NdStrings
 * label. lcmFields gathers them and getFields returns it. getLcmOptions and getId give the wrapped
 * options object and the fixed id.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADLcmOptions;

public class NdDevRMADLcmOptionsResource extends NdDevDefaultConfigDefinitionResource {

	public static final NdDevResourceField fileStorageLocation = new ConfigTextField("fileStorageLocation", NdStrings.getString("FileStorageLocation"));
	public static final NdDevResourceField authorizationManager = new ConfigTextField("authorizationManager", NdStrings.getString("AuthorizationManager"));
	public static final NdDevResourceField currentIDEUser = new ConfigTextField("currentIDEUser", NdStrings.getString("CurrentIDEUser"));
	public static final NdDevResourceField enableLCM = new DependentBooleanField("enableLCM", NdStrings.getString("EnableLCM"));
	public static final NdDevResourceField enableAuthorization = new DependentBooleanField("enableAuthorization", NdStrings.getString("EnableAuthorization"));
	public static final NdDevResourceField enableCurrentUserAsAdmin = new DependentBooleanField("enableCurrentUserAsAdmin", NdStrings.getString("AddCurrentUser"));
	public static final NdDevResourceField storePassword = new DependentBooleanField("storePassword", NdStrings.getString("UseRepositoryPassword"));
	public static final NdDevResourceField enableManageLcmStatePage = new DependentBooleanField("enableManageLcmStatePage", NdStrings.getString("EnableManageLcmStatePage"));
	public static final NdDevResourceField enableADB = new DependentBooleanField("enableADB", NdStrings.getString("EnableADB"));
	public static final NdDevResourceField enablePublish = new DependentBooleanField("enablePublish", NdStrings.getString("EnablePublish"));

	/**
	 * getFields hands the fields out in this order, not in declaration order: enableLCM and
	 * enableAuthorization come first. Each of the ten declared fields appears exactly once.
	 */
	public static final NdDevResourceField[] lcmFields = new NdDevResourceField[] {
		enableLCM, enableAuthorization, fileStorageLocation, authorizationManager, enableCurrentUserAsAdmin,
		storePassword, enableManageLcmStatePage, currentIDEUser, enableADB, enablePublish
	};

	public NdDevRMADLcmOptionsResource(NdDevResourceManager theResourceManager,
			NdRMADLcmOptions theLcmOptions) {
		super(theResourceManager, theLcmOptions);
	}

	public NdRMADLcmOptions getLcmOptions() {
		// The cast throws ClassCastException if the wrapped object is not an NdRMADLcmOptions; a
		// null passes through as null.
		return (NdRMADLcmOptions) getWrappedObject();
	}

	public NdDevResourceField[] getFields() {
		// Returns the shared static array itself, not a copy, so every instance sees one array.
		return lcmFields;
	}

	public String getId() {
		// A constant, so every instance reports "LcmOptions".
		return "LcmOptions";
	}

}
