/*
 * Picks a schema image serializer for the current platform and builds it by reflection.
 * getSchemaImageSerializer chooses the Java or the .NET implementation class name from
 * NdDotNETLib.isDotNETSupportEnabled(), then _instantiateImplementation loads that class and
 * creates it through its no-argument constructor.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdRomSchemaImageSerializerLib {

	public static SchemaElementReader getSchemaImageSerializer () {
		String classname;
		if (!NdDotNETLib.isDotNETSupportEnabled())
			classname = "com.quarilix.devtools.iwag.java.NdJavaRomSchemaImageSerializer";
		else
			classname = "com.quarilix.devtools.iwag.dotnet.NdDotNETRomSchemaImageSerializer";
		
		// A ClassCastException is thrown here if the loaded class does not implement
		// SchemaElementReader.
		return (SchemaElementReader)_instantiateImplementation (classname);
	}
	
	/**
	 * Checked reflection failures (class not found, abstract class, inaccessible constructor) are
	 * rethrown wrapped in NdWrappedRuntimeException, so callers need no throws clause.
	 */
	protected static synchronized Object _instantiateImplementation (String className) {
        Class clz;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NdWrappedRuntimeException(e);
        }

        try {
            return (clz.newInstance());
        } catch (InstantiationException e) {
            throw new NdWrappedRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new NdWrappedRuntimeException(e);
        }
    }

}
