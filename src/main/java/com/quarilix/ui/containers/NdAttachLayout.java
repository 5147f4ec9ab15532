package com.quarilix.ui.containers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
* Layout manager defines component sizing when their own resizing is not
* permitted or adequate for the desired result.  The container's contents
* do not float within the container but are attached to different borders
* and get resized as a result ...
*
* @version $Revision$
*/
public class NdAttachLayout implements LayoutManager
{
	public static final String VERSION_ID = "$Revision$";

	// Component constraint locators
	private Hashtable constraints = new Hashtable();
	/**
	 * Holds bounds whose width or height went negative. Later layouts resume from these values
	 * instead of the bounds the component reports.
	 */
	private Hashtable overflowBounds = new Hashtable();

	/**
	 * Stays null until the first layout pass. That pass only records the container size.
	 */
	private Dimension lastSize;

	// Bit flags used to track constraint settings on components
	private static final int ANCHOR_RIGHT		= 0x02;  // Right edge rides with container's right edge
	private static final int ANCHOR_BOTTOM		= 0x04;  // Bottom edge rides with container's bottom edge
	private static final int STRETCH_VERTICAL	= 0x08;  // Top and bottom edge resize with container's height
	private static final int STRETCH_HORIZONTAL	= 0x10;  // Right and left edge resize with container's width
	private static final int FILL_WIDTH		= 0x20;
	private static final int FILL_HEIGHT		= 0x40;

	/**
	* Return the set of mask indicators about how to manage a
	* component in case of a resize action for the container.
	*
	* @param	component	Component to query
	* @return				Set of flags indicating container handling, 0 if none
	*/
	private synchronized int getConstraintFlags(Component component)
	{
		int flags = 0;
		// Components without an entry return 0 and are left at their current bounds.
		if (constraints.containsKey(component))
		{
			flags = ((Integer)constraints.get(component)).intValue();
		}

		return flags;
	}

	/**
	* Adds the specified component with the specified name to the layout.  The supplied name string must have a
	* character signifying which side to "attach" through use of one of the characters {LRTB} or one of the combination
	* values {LR} or {TB} to denote a stretching behavior in respect to the container.  A single character specification
	* will result in that edge being locked to that side of the container while the opposite edge will leave the component
	* resize with its own logic on container grow/shrink actions.  If both edges are specified [LR or TB], then the
	* component will resize as the container changes while holding the positioning relative to sides not specified.
	* The characters W and H make the component fill the container up to its right or bottom edge.
	* <p>
	* Examples:<br>
	* 	"LR"   left and right edges resize with resizing container;<br>
	* 	"RB"   right and bottom edge locked to those container edges.
	* <p>
	* Note, that only one characteristic per direction [H/V] will be noted, combinations [i.e. LTRB] will simply resize
	* with the container for both directions.
	*
	* @param	name	String specifying edge handling instructions
	* @param	comp	Component to be managed according to the specified behavior
	*/
	public synchronized void addLayoutComponent(String name, Component comp)
	{
		int flags = 0;

		// Lowercased, so "LR" and "lr" mean the same. "w" wins over "lr", which wins over "r", and
		// "l" alone sets nothing. The same order applies to "h", "tb" and "b".
		name = name.toLowerCase();

		if (name.indexOf("w") != -1)
		{
			flags |= FILL_WIDTH;
		}
		else if ((name.indexOf("l") != -1) && (name.indexOf("r") != -1))
		{
			flags |= STRETCH_HORIZONTAL;
		}
		else if (name.indexOf("r") != -1)
		{
			flags |= ANCHOR_RIGHT;
		}

		if (name.indexOf("h") != -1)
		{
			flags |= FILL_HEIGHT;
		}
		else if ((name.indexOf("t") != -1) && (name.indexOf("b") != -1))
		{
			flags |= STRETCH_VERTICAL;
		}
		else if (name.indexOf("b") != -1)
		{
			flags |= ANCHOR_BOTTOM;
		}

		// A name such as "L" or "T" yields no flags and stores no entry, so the component is never
		// moved by this layout.
		if (flags != 0)
		{
			constraints.put(comp, new Integer(flags));
		}
	}

	/**
	* Removes the specified component from this layout.  Constraints associated with the component are removed from this
	* manager resulting in the component reverting to its original [creation] behavior.
	*
	* @param	comp	Component to be removed to the layout manager
	*/
	public synchronized void removeLayoutComponent(Component comp)
	{
		/* It seems wierd to remove layout's constraint data but
		 * this constraint-based layout is being detached from the
		 * component hence the data is now obsolete and should go
		 * away
		 */
		if (constraints.containsKey(comp))
		{
			constraints.remove(comp);
		}

		if (overflowBounds.containsKey(comp))
		{
			overflowBounds.remove(comp);
		}
	}

	/**
	* Calculates the preferred size dimensions for the specified container, given the components it contains.
	*
	* @param	parent	Container to be laid out according to constraint setup
	* @return			Container size with respect to the current layout
	*/
	public Dimension preferredLayoutSize(Container parent)
	{
		// Result is the right and bottom extent of the visible components, measured from the
		// origin. Container insets are not added.
		Dimension ret = new Dimension(0,0);

		Component[] comps = parent.getComponents();
		Component target;
		for (int i=0; i<comps.length; i++)
		{
			target = comps[i];
			if (target.isVisible())
			{
				Rectangle bounds = target.getBounds();
				if (ret.width < (bounds.x + bounds.width))
				{
					ret.width = bounds.x + bounds.width;
				}
				if (ret.height < (bounds.y + bounds.height))
				{
					ret.height = bounds.y + bounds.height;
				}
			}
		}

		return ret;
	}

	/**
	* Calculates the minimum size dimensions for the specified container, given the components it contains.
	*
	* @param	parent	Container to be laid out according to constraint setup
	* @return			Container size with respect to the current layout
	*/
	public Dimension minimumLayoutSize(Container parent)
	{
		// Fixed minimum size regardless of the contained components
		return new Dimension(10,10);
	}

	/**
	* Lays out the specified container using this layout.  This method reshapes components to meet the constraints
	* established by the addLayoutComponent method.
	*
	* @param	parent	Container to be laid out according to constraint setup
	*/
	public void layoutContainer(Container parent)
	{
		// Prepare state tracking for attachment methods
		int validLen = 0;
		boolean[] validComponents = null;
		Rectangle[] orgComponentBounds = null;
		Component[] parentComponents = null;

		// Determine the current size of the container
		Dimension currentSize = parent.getSize();
		int moveDeltaH = 0;
		int moveDeltaV = 0;

		// The snapshot is taken only after the first pass. On the first pass the arrays stay null
		// and the method returns before they are used.
		if (lastSize != null)
		{
			// Save original bounds of the components and working structure
			parentComponents = parent.getComponents();
			validLen = parent.getComponentCount();
			validComponents = new boolean[validLen];

			orgComponentBounds = new Rectangle[validLen];
			for (int i=0; i<validLen; i++)
			{
				validComponents[i] = parentComponents[i].isVisible();
				orgComponentBounds[i] = parentComponents[i].getBounds();
			}
		}

		synchronized (this)
		{
			if (lastSize == null)
			{
				// Initial pass has no prior data to operate from
				lastSize = currentSize;
				return;
			}

			// Calculate movement deltas, if any
			moveDeltaH = (currentSize.width) - lastSize.width;
			moveDeltaV = (currentSize.height) - lastSize.height;
	
			// Update last known container size
			lastSize = currentSize;

			for (int i=0; i<validLen; i++)
			{
				if (validComponents[i])
				{
					int constraintFlags = getConstraintFlags(parentComponents[i]);

					// Calculate any adjustments required
					if (constraintFlags != 0)
					{
						// Restore the bounds saved while the component was collapsed
						if (overflowBounds.containsKey(parentComponents[i]))
						{
							// Resuming from the saved negative size keeps shrink-then-grow
							// symmetric. For example, width 50 shrunk by 80 is stored as -30, and
							// growing by 80 restores 50.
							orgComponentBounds[i] = (Rectangle)overflowBounds.get(parentComponents[i]);
							overflowBounds.remove(parentComponents[i]);
						}

						if ((constraintFlags & FILL_WIDTH) > 0)
						{
							// Fill ignores the delta. For example, container width 500 with x 120
							// gives width 380.
							orgComponentBounds[i].width = currentSize.width - orgComponentBounds[i].x;
						}
						else if ((constraintFlags & ANCHOR_RIGHT) > 0)
						{
							orgComponentBounds[i].x += moveDeltaH;
						}
						else if ((constraintFlags & STRETCH_HORIZONTAL) > 0)
						{
							orgComponentBounds[i].width += moveDeltaH;
						}

						if ((constraintFlags & FILL_HEIGHT) > 0)
						{
							orgComponentBounds[i].height = currentSize.height - orgComponentBounds[i].y;
						}
						else if ((constraintFlags & ANCHOR_BOTTOM) > 0)
						{
							orgComponentBounds[i].y += moveDeltaV;
						}
						else if ((constraintFlags & STRETCH_VERTICAL) > 0)
						{
							orgComponentBounds[i].height += moveDeltaV;
						}

						// Determine if a buried position should be saved for possible restoration
						if ((orgComponentBounds[i].width < 0) || (orgComponentBounds[i].height < 0))
						{
							overflowBounds.put(parentComponents[i], orgComponentBounds[i]);
						}
							
						// Finally make over to the new coordinates...
						parentComponents[i].setBounds(orgComponentBounds[i].x, orgComponentBounds[i].y,
									orgComponentBounds[i].width, orgComponentBounds[i].height);
					}
				}
			}
		}

		// Assign the calculated movements
		for (int i=0; i<validLen; i++)
		{
			parentComponents[i].setBounds(orgComponentBounds[i].x, orgComponentBounds[i].y,
							orgComponentBounds[i].width, orgComponentBounds[i].height);
		}
	}

}  // NdAttachLayout class
