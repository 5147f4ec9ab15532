package com.quarilix.devtools.dectree;

import com.quarilix.template.metaphor.dectree.NdDecTreeNodeRenderingInfo;
import com.fairisaac.planet.treebrowser.PlanetTree;
import com.fairisaac.planet.treebrowser.PlanetTreeNode;

/** Exposes a decision tree view model as a Planet tree.
 */
public class NdPlanetTreeModel extends NdAbstractDecTreeViewModel implements PlanetTree
{
   /**
    * This flag is copied into each node when it is created and defaults to false.
    */
   boolean iconsEnabled = false;

   /** Builds a decision tree viewer node with the given rendering information.
    * @param renderingInfo the rendering information for this type of node.
    * @return a decision tree viewer node with the given rendering information.
    */
   @Override
   public NdDecTreeViewNode createNode(NdDecTreeNodeRenderingInfo renderingInfo)
   {
      NdPlanetTreeNode result = new NdPlanetTreeNode(renderingInfo);
	  result.setIconsEnabled(iconsEnabled);
	  return result;
   }

   /** Returns the root node of the Planet tree.
    */
   public PlanetTreeNode getRoot()
   {
      return (PlanetTreeNode) getTreeRootNode();
   }

   @Override
   public void setUpdating(boolean updatingFlag)
   {
       // The updating flag enables link icons only for nodes created after this call; nodes
       // created earlier keep their setting.
       iconsEnabled = updatingFlag;
   }
}
