package com.quarilix.devtools.base;

import java.util.Hashtable;

//! Stores user-defined property values.
public class NdDevUserProperties 

{
	/**
	 * Hashtable rejects null keys and values.
	 */
	private Hashtable properties = new Hashtable();

	public Object getPropertyValue(
		Object key 
	) {

		return properties.get(key);
	}

	//! Sets the value of the specified property
	public void setPropertyValue(
		Object key, 
		Object value 
	) {
	    
	    // A null key or value throws NullPointerException. An existing key's value is replaced.
	    properties.put(key,value);
	}

	//! Clears the hashtable
	public void clear() {

		properties.clear();
	}
}
