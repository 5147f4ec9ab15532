/*
 * Groups the visible static properties of one external XML class under a single tree row.
 * hasChildren and addChildren both skip hidden properties, so they agree on whether the row
 * expands. Children are sorted once added, and the row itself sorts by a localized heading.
 */
package com.quarilix.devtools.xml;

import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlProperty;
import com.quarilix.objects.base.NdExternalProperty;

class StaticPropertiesNode extends ClassChildrenNodeBase
{
	@Override
	boolean hasChildren()
	{
		// Stops at the first visible property without creating any nodes.
		NdExternalProperty[] children = getExternalClass().getStaticProperties();
		for (int i = 0; i < children.length; i++)
			if (!children[i].isHidden())
				return true;
		return false;
	}

	@Override
	void addChildren()
	{
		NdExternalProperty[] children = getExternalClass().getStaticProperties();
		for (int i = 0; i < children.length; i++)
			if (!children[i].isHidden())
				addChild(new XmlPropertyNode((NdAdvisorExternalXmlProperty) children[i]));
		sortAllChildren();
	}

	public StaticPropertiesNode(ExternalClassTree tree,
			NdAdvisorExternalXmlClass aRuleseXmlClass)
	{
		super(tree, aRuleseXmlClass);
	}

	public synchronized void setExternalClass(
			NdAdvisorExternalXmlClass aRuleseXmlClass)
	{
		super.setExternalClass(aRuleseXmlClass);
	}

	public String getSortKey()
	{
		return NdStrings.getString("StaticProperties");
	}
}
