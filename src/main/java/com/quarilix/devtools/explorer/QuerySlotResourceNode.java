/*
 * Explorer node for a query slot, which pairs an item with one of its properties. It finds related
 * resources by first replacing an external class item with its external class and then asking the
 * session object manager for that item's resource, but only when a project resource exists.
 * getEditResource prefers the property's own resource, then the item's resource, then this node.
 * getParentName and getMemberName build the displayed text from the item name and from the
 * property name and type.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.queries.NdQuerySlot;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdProperty;

/*
 * Represents Query slots in the explorers.
 */
public class QuerySlotResourceNode extends PropertyDevResource
{
	private NdQuerySlot querySlot;
	
	public QuerySlotResourceNode(NdDevResourceManager manager, NdQuerySlot querySlot)
	{
		// The slot's toString text becomes the resource name passed to the parent class.
		super(manager, querySlot.toString());
		this.querySlot = querySlot;
	}
	
	@Override
	public Object getTarget()
	{
		return querySlot;
	}
	
	@Override
	protected NdDevResource getDeclaringResource()
	{
		// Stays null when the slot has no item or no project resource is loaded.
		NdDevResource declaringResource       = null;
		Object targetItem                     = querySlot.getItem();
		if (targetItem != null)
		{
			if ((targetItem instanceof NdClass) &&
				((NdClass)targetItem).isExternalClass())
			{
				targetItem = ((NdClass)targetItem).getExternalClass();
			}

			if (getResourceManager().getProjectResource() != null)
			{
				declaringResource =
						getResourceManager().getSessionObjectManager().findResourceFor(targetItem);
			}
		}
		return declaringResource;
	}


	@Override
	public NdDevResource getEditResource()
	{
		Object targetItem   	 			= querySlot.getItem();
		NdProperty    property				= querySlot.getProperty();
		if (targetItem != null)
		{
			NdDevResource    declaringResource = null;
			if ((targetItem instanceof NdClass) &&
				((NdClass)targetItem).isExternalClass())
			{
				targetItem = ((NdClass)targetItem).getExternalClass();
			}

			// Without a project there is nothing to look up, so the node edits itself.
			if (getResourceManager().getProjectResource() == null)	
			{
				return this;
			}
			
			declaringResource      =
					getResourceManager().getSessionObjectManager().findResourceFor(targetItem);
			if (declaringResource != null)
			{
				// find and return specific property resource first
				NdDevResource toReturn = declaringResource.getNamedResource(property.getName(), NdDevPropertyResource.class);
				if (toReturn != null)
				{
					return toReturn;
				}

				// else return the declaring resource
				return declaringResource;
			}
		}

		return this;
	}

	@Override
	protected String getParentName()
	{
		// Empty rather than null when the slot has no item.
		String parentName = "";
		NdNamedItem parent = querySlot.getItem();
		if(parent != null)
		{
			parentName = parent.getName();
		}
		
		return parentName;
	}
	
	@Override
	protected String getMemberName()
	{
		String memberName      = null;
		NdProperty property = querySlot.getProperty();

		// Value properties show a localized label instead of their own name. The text reads name,
		// " : ", type name, and for indexed properties the element types from arrayFormat between
		// "[" and "]"; a non-indexed property "count" whose type name is "int" gives "count :
		// int".
		if (property.isValue())
		{
			memberName = NdStrings.get("ValueProperty");
		}
		else 
		{
			memberName     = property.getName();
		}

		StringBuffer buffer = new StringBuffer(memberName);
		buffer.append(" : ");
		buffer.append(property.getTypeName());
		if (property.isIndexed())
		{
			buffer.append(arrayFormat(property.getType().asNdIndexedType().getElementTypes(), "[", ", ", "]"));
		}
		return buffer.toString();
	}	
}
