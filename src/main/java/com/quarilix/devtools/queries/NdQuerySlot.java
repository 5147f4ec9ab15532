package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdProperty;

/**
 * Combination of an item and a property.  A slot may not have
 * both a property and an item of null.
 */
public class NdQuerySlot {

	/**
	 * The class rule is not checked here: a slot with both fields null can be built, but its
	 * toString() then throws a NullPointerException.
	 */
	private NdNamedItem item;
	private NdProperty  property;

	/**
	 * Create a slot from the given item and property.  A <code>null</code>
	 * value for either of the item and the property is acceptable, but not
	 * both.
	 */
	public NdQuerySlot(NdNamedItem item, NdProperty property)
	{ this.item = item;  this.property = property;}


	/**
	 * Return the referenced item.
	 */
	public NdNamedItem getItem()
	{ return item; }


	/**
	 * Return the referenced property.
	 */
	public NdProperty getProperty()
	{ return property; }


	/**
	 * Return a suitable string representation.
	 */
	public String toString()
	{
		String returnValue = "";

		// A null property means the item alone names the slot, so the item must be non-null in
		// that case.
		if (property == null)
			returnValue = item.getName();
		else if (item == null)
			returnValue = property.getName();
		else
			returnValue = item.getName() + "." + property.getName();

		return returnValue;
	}


	/**
	 * Return a hash code combining the item and the property.
	 */
	public int hashCode()
	{
		int value = 0;

		// Each hash is halved before adding so the sum stays in int range. For example, item 10
		// and property 7 give 5 + 3 = 8.
		if (item != null)
			value += item.hashCode() / 2;
		if (property != null)
			value += property.hashCode() / 2;

		return value;
	}

    /**
     * Return whether another slot refers to the identical item and property.
     */
    public boolean equals(Object another)
    {
        // Fields are compared by reference, not with equals(), so two slots are equal only when
        // they share the same item and property objects.
        if (! (another instanceof NdQuerySlot))
            return false;
        else
            return item == ((NdQuerySlot)another).item && property == ((NdQuerySlot)another).property;
    }

}
