package com.quarilix.devtools.rules;

import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.LicenseException;

/**
 * A runtime exception that wraps a license exception.
 * @invisible
 */
class NdDevLicenseRuntimeException extends NdWrappedRuntimeException {

	/** @invisible */
	NdDevLicenseRuntimeException(){
		super();
	}

	/** @invisible */
	NdDevLicenseRuntimeException(LicenseException lex){
		// Wraps the checked LicenseException so it can propagate through methods that do not
		// declare it.
		super(lex);
	}
	
	/** @invisible */
	NdDevLicenseRuntimeException(String message, LicenseException lex){
		super(message, lex);
	}
}
