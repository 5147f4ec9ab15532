/*
 * A value key that pairs a class with a name, both asserted to be non-null. Equality compares both
 * fields.
 */
package com.quarilix.devtools.queries;

import com.quarilix.util.NdBaseObject;

public class TypeNameKey
{
	private Class type;
	private String name;

	public TypeNameKey( Class type, String name )
	{
		this.type = type;
		this.name = name;
		NdBaseObject.advAssert( this.type != null );
		NdBaseObject.advAssert( this.name != null );
	}

	public Class getType()			{ return type; }
	public String getName()			{ return name; }

	@Override
	public int hashCode()
	{
		// Each hash is halved before the sum, so the sum stays within int range. Equal keys give
		// equal hashes.
		return type.hashCode() / 2 + name.hashCode() / 2;
	}

	@Override
	public boolean equals( Object object )
	{
		if ( !(object instanceof TypeNameKey) )
			return false;
		return type.equals( ((TypeNameKey) object).type ) && name.equals( ((TypeNameKey) object).name );
	}
}
