package com.quarilix.devtools.java;

import com.quarilix.engines.rules.java.NdExternalJavaConstructorCustomInfo;
import com.quarilix.engines.rules.java.ClassMember;
import com.quarilix.engines.rules.java.ExternalClassCustomInfo;
import com.quarilix.engines.rules.java.CustomInfo;
import com.quarilix.engines.rules.java.JavaMemberElement;

/**
 * A node that represents a constructor of an external Java class.
 */
class ExternalConstructorNode extends ClassMemberNode
{

/**
 * Create a node for a constructor.
 * @param javaMemberElement The constructor.
 */
public ExternalConstructorNode( JavaMemberElement javaMemberElement )
{
	// The node wraps the given constructor element, and getJavaClass casts it back to
	// JavaMemberElement.
	super( javaMemberElement );
}

/**
 * Return the Java constructor represented by this node.
 * @return The java constructor represented by this node.
 */
JavaMemberElement getJavaClass()
{
	// This cast holds as long as the wrapped object is the JavaMemberElement passed to the
	// constructor.
	return (JavaMemberElement)get();
}

/**
 * Return the custom info object for the specified class member, creating and
 * registering it if there is none yet.
 * @param customInfos The store of custom info objects.
 * @param element The constructor element.
 * @return The custom info object of the constructor.
 */
@Override
CustomInfo createInfo(ExternalClassCustomInfo customInfos, ClassMember element)
{
	CustomInfo result = null;

	// Throws ClassCastException if the member is not a JavaMemberElement.
	JavaMemberElement jiElement = (JavaMemberElement)element;
	// An info already in the store is reused, so repeated calls return the same object and never
	// register a duplicate.
	NdExternalJavaConstructorCustomInfo constructorInfo = customInfos.getConstructorInfo( jiElement );
	if( constructorInfo == null )
	{
		constructorInfo = new NdExternalJavaConstructorCustomInfo( jiElement );
		customInfos.addConstructorInfo( constructorInfo );
	}

	result = constructorInfo;
	return result;
}

}
