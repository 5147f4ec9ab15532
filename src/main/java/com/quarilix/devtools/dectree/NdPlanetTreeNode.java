package com.quarilix.devtools.dectree;

import com.quarilix.template.metaphor.dectree.NdDecTreeNodeRenderingInfo;
import com.fairisaac.planet.treebrowser.PlanetTreeNode;

import java.awt.Color;

/**
 * This class implements a Planet tree node.
 */
public class NdPlanetTreeNode extends NdDefaultDecTreeViewNode
	implements PlanetTreeNode
{
    /** true if link nodes show an icon */
    private boolean iconsEnabled = false;

	/** Creates a new tree node with a null rendering info.
	 */
	public NdPlanetTreeNode()
	{
		this(null);
	}

	/** Creates a new tree node with the given rendering info.
	 * @param renderingInfo the rendering information for this node.
	 */
	public NdPlanetTreeNode(NdDecTreeNodeRenderingInfo renderingInfo)
	{
		super(renderingInfo);
	}

	/** The label associated with the branch for this node or null.
	 * @return the label associated with the branch for this node or null.
	 */
	public String getBranchLabel()
	{
		return getIncomingLinkLabel();
	}

	/** The label for the under branch for this node or null.
	 * @return the label for the under branch for this node or null.
	 */
	public String getUnderbranchLabel()
	{
		return null;
	}
	
	/** The weight of this node, always 1.0.
	 */
	public double getWeight()
	{
		return 1.0;
	}

	/** Returns the children of this node as an array.
	 * @return the children of this node as an array.
	 */
	public PlanetTreeNode[] getChildren()
	{
		NdDecTreeViewNode[] children = getChildNodes();
		PlanetTreeNode[] planetNodes = new PlanetTreeNode[children.length];
		// arraycopy checks each element's type at run time, so every child must implement
		// PlanetTreeNode or an ArrayStoreException is thrown. No children give an empty array.
		System.arraycopy(children, 0, planetNodes, 0, children.length);
		return planetNodes;
	}

	/** Returns the tool tip text for this node or null to have no tool tip.
	 * @return the tool tip text for this node or null to have no tool tip.
	 */
	public String getToolTipText()
	{
		return null;
	}

	/** Returns the node fill color for this node or null to use the default.
	 * @return the node fill color for this node or null to use the default.
	 */
	public Color getNodeFillColor()
	{
		// An exception state wins over any background color. Otherwise the background color is
		// used, and null falls back to the default.
		if (hasException())
		{
			return Color.red;
		}
		if (getBackgroundColor() != null)
		{
			return getBackgroundColor();
		}
		return null;
	}

	/** Returns true if this node is shown as a leaf regardless of whether it has
	 * children.
	 * @return true if this node is shown as a leaf regardless of whether it has
	 * children.
	 */
	public boolean isShownAsLeaf()
	{
		return true;
	}

	/** Returns the branch label background color or null to use the default.
	 * @return the branch label background color or null to use the default.
	 *
	 */
	public Color getBranchLabelBackgroundColor()
	{
		// The branch label background reuses this node's foreground color, and branch lines use
		// its saturated color.
		return getForegroundColor();
	}

	/** Returns the branch line color or null to use the default.
	 * @return the branch line color or null to use the default.
	 */
	public Color getBranchLineColor()
	{
		return getSaturatedColor();
	}

	/** Returns the branch label color or null to use the default.
	 * @return the branch label color or null to use the default.
	 */
	public Color getBranchLabelColor()
	{
		return null;
	}

	/** Returns the node label color or null to use the default.
	 * @return the node label color or null to use the default.
	 */
	public Color getNodeLabelColor()
	{
		return null;
	}
	
	public boolean showIcon()
	{
		if (getRenderingInfo().isLink() && iconsEnabled)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * NdPlanetTreeModel.createNode sets this from the model's updating flag. Until it is
	 * called, icons stay off.
	 */
	public void setIconsEnabled(boolean updatingFlag)
	{
		this.iconsEnabled = updatingFlag;
	}

	
	/** Returns this node's rank as the weight of its branch.
	 */
	public Integer getBranchWeight()
	{
		return getRank();
	}

	/** Returns this node's priority as the weight of its under branch.
	 */
	public Integer getUnderbranchWeight()
	{
		return getPriority();
	}
}
