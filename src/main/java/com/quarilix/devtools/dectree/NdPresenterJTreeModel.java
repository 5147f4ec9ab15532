/*
 * Adapts a decision tree view model to a tree graph that asks for content node by node. Each node
 * is drawn as a labelled box and each incoming link as a bent line with an optional label. The
 * graph walks the tree through first-child and next-sibling lookups, and every node is reported as
 * expanded. One NodeComponent and one LinkComponent are created lazily and reconfigured for each
 * node before being returned, so a returned component describes only the most recent node.
 * getNodeComponent also sets currentIsLink, which the node component reads when it updates and
 * sizes itself, while colours and fonts start as fixed defaults that applyOptions replaces.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.template.metaphor.dectree.DecTreeRenderingSource;
import com.quarilix.template.metaphor.dectree.NdDecTreeNodeRenderingInfo;
import com.quarilix.ui.controls.NdGraphLink;
import com.quarilix.ui.controls.NdGraphNode;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.graphs.NdTreeGraphContentProvider;
import com.quarilix.ui.graphs.NdTreeGraphLinkInfo;
import com.quarilix.ui.graphs.NdTreeGraphNodeInfo;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class NdPresenterJTreeModel extends NdAbstractDecTreeViewModel implements NdTreeGraphContentProvider, DecTreeRenderingSource
{
    private LinkComponent linkComponent;
    private NodeComponent nodeComponent;
    private Font nodeFont, linkFont;
    private Color linkColor;
    private Color linkLabelColor;
    private Color actionNodeColor;
    private Color actionNodeTextColor;
    private Color conditionNodeColor;
    private Color conditionNodeTextColor;
    /**
     * Whether the node passed to the latest getNodeComponent call is a link; shared with
     * NodeComponent.
     */
    private boolean currentIsLink = false;
    /**
     * Set by setUpdating; link nodes get an image only while this is true.
     */
    private boolean showLinkImages = false;

    public NdPresenterJTreeModel()
    {
        super();
        // Defaults used until applyOptions runs; the link font is the same object as the node
        // font.
        nodeFont = NdUtil.getFont("Arial", Font.PLAIN, 10);
        linkFont = nodeFont;
        linkColor = Color.black;
        linkLabelColor = Color.black;
        actionNodeColor = Color.cyan;
        actionNodeTextColor = Color.black;
        conditionNodeColor = Color.lightGray;
        conditionNodeTextColor = Color.black;
    }

    public void applyOptions(NdDevSimpleOptionsItem options)
    {
        // A null options item leaves the current fonts and colours in place.
        if (options == null)
            return;
        nodeFont = options.getFontOption("dectree.font.condition.node");
        linkFont = options.getFontOption("dectree.font.link");

        conditionNodeColor = options.getColorOption("dectree.color.condition.node");
        conditionNodeTextColor = options.getColorOption("dectree.color.condition.node.text");
        actionNodeColor = options.getColorOption("dectree.color.action.node");
        actionNodeTextColor = options.getColorOption("dectree.color.action.node.text");
        linkColor = options.getColorOption("dectree.color.link");
        // The line colour and the label text colour both come from the same link option.
        linkLabelColor = options.getColorOption("dectree.color.link");
    }

    /**
     * Creates the view node used by this model.
     */
    @Override
    public NdDecTreeViewNode createNode(NdDecTreeNodeRenderingInfo renderingInfo)
    {
        return new NdDefaultDecTreeViewNode(renderingInfo);
    }

    ///////////////////////////////////////
    // Methods required by NdTreeGraphContentProvider
    ///////////////////////////////////////
    @Override
    public Object getFirstRootNode()
    {
        return getTreeRootNode();
    }

    @Override
    public Object getFirstChildOfNode(Object parent)
    {
        // The first child is the child at index 0.
        return ( (NdDecTreeViewNode)parent).getChildNodeAt(0);
    }

    @Override
    public Object getNextSiblingOfNode(Object node)
    {
        NdDecTreeViewNode node1 = (NdDecTreeViewNode)node;
        NdDecTreeViewNode parentNode = node1.getParentNode();
        if (parentNode != null)
        {
            // A node's next sibling is the parent's child one index past its own, so a node at
            // index 1 yields the parent's child at index 2; the root has no parent and so no
            // sibling.
            return parentNode.getChildNodeAt(node1.getIndexInParentNode() + 1);
        } else
        {
            return null;
        }
    }


    @Override
    public boolean isNodeLeaf(Object node)
    {
        return ( (NdDecTreeViewNode)node).isLeaf();
    }

    @Override
    public boolean isNodeExpanded(Object node)
    {
        // Every node reports as expanded and setNodeExpanded ignores its arguments, so the graph
        // always shows the whole tree.
        return true;
    }

    @Override
    public void setNodeExpanded(Object node, boolean expand)
    {
    }

    @Override
    public Component getNodeComponent(Object node, NdTreeGraphNodeInfo nodeInfo)
    {
        // Must be set before updateFromNode, which reads it to decide on the link image.
        currentIsLink = ((NdDecTreeViewNode)node).getRenderingInfo().isLink();
        if (nodeComponent == null)
        {
            // The orientation passed here is kept for later nodes too, since the component is
            // built only once.
            nodeComponent = new NodeComponent(nodeInfo);
        }
        nodeComponent.updateFromNode( (NdDecTreeViewNode)node);
        return nodeComponent;
    }

    @Override
    public Component getLinkComponent(Object node, NdTreeGraphLinkInfo linkInfo)
    {
        if (linkComponent == null)
        {
            linkComponent = new LinkComponent();
        }
        // Link info is stored before the update because updateFromNode checks its overview flag.
        linkComponent.setLinkInfo(linkInfo);
        linkComponent.updateFromNode( (NdDecTreeViewNode)node);
        return linkComponent;
    }

    ///////////////////////////////////////
    // NodeComponent
    ///////////////////////////////////////
    private class NodeComponent extends NdGraphNode
    {
        NodeComponent(NdTreeGraphNodeInfo nodeInfo)
        {
            super();
            getLabel().setAlignment(NdLabel.ALIGN_TOP_LEFT);
            getLabel().setMargins(2, 2, 2, 2);
            getLabel().setEditable(false);
            setOrientation(nodeInfo.orientation);
        }

        @Override
        public boolean hasChildren()
        {
            return false;
        }

        public void updateFromNode(NdDecTreeViewNode node)
        {
            setExpanded(true);
            if (currentIsLink && showLinkImages)
            {
                getLabel().setImage(NdDevImage.getImage("rmalink"));
            } else
            {
                getLabel().setImage(null);
            }
            setText(node.getNodeLabel());
            // Leaves use the action colours and other nodes use the condition colours; both use
            // the node font.
            if (node.isLeaf())
            {
                getLabel().setBackground(actionNodeColor);
                getLabel().setForeground(actionNodeTextColor);
                getLabel().setFont(nodeFont);
            } else
            {
                getLabel().setBackground(conditionNodeColor);
                getLabel().setForeground(conditionNodeTextColor);
                getLabel().setFont(nodeFont);
            }
            // A node's own background colour, when present, overrides the action or condition
            // fill.
            Color color = node.getBackgroundColor();
            if (color != null)
            {
                getLabel().setBackground(color);
            }

            // In the overview, the component background takes the node colour, which may be null.
            if (isInOverview())
                setBackground(color);
        }

        @Override
        public Dimension getPreferredSize()
        {
            Dimension dim = getLabel().getPreferredSize();
            // The label's preferred size plus padding: 4 pixels wider, or 10 when a link image is
            // shown, and 2 taller. A label of 80 by 14 gives 84 by 16, or 90 by 16 with the image.
            int extra = 4;
            if (currentIsLink && showLinkImages)
                extra = 10;
            return new Dimension(dim.width+extra, dim.height+2);
        }


        @Override
        public void draw(Graphics g, Rectangle box)
        {

			// The size is copied before drawing so the border uses the component's own bounds.
			Dimension dim = new Dimension(getSize());

        	super.draw(g, box);
            if (!isInOverview())
            {
                // The border is drawn only in the full view, never in the overview.
                NdUtil.drawBorder(g, 0, 0, dim.width, dim.height, 1, 2, getBackground());
            }
        }
    }

    /////////////////////////////////////
    // LinkComponent class
    /////////////////////////////////////
    private class LinkComponent extends NdGraphLink
    {
        private String label;
        private NdTreeGraphLinkInfo linkInfo = null;
        private Color labelBackground;
        private Color lineColor;

        LinkComponent()
        {
            super();
        }

        public void setLinkInfo(NdTreeGraphLinkInfo linkInfo)
        {
            this.linkInfo = linkInfo;
        }

        public void updateFromNode(NdDecTreeViewNode node)
        {
            // In the overview the label is cleared, so draw shows only the line.
            if (linkInfo.inOverview)
            {
                label = null;
            } else
            {
                label = node.getIncomingLinkLabel();
            }

            // The label backdrop uses the node's foreground colour and the line uses its saturated
            // colour; either may be null, and draw and drawLabel fall back accordingly.
            labelBackground = node.getForegroundColor();
            lineColor = node.getSaturatedColor();
        }


        /////////////////////////////////////////////////////////////
        @Override
        public void draw(Graphics g, Rectangle box2)
        {
            // Nodes without a saturated colour are drawn in the configured link colour.
            Color color = (lineColor != null) ? lineColor : linkColor;

            // Draw the link as three segments that bend near the start anchor.

            Point start = getStartAnchor();
            Point end = getEndAnchor();
            // Without both anchors there is nothing to draw.
            if (start == null || end == null)
            {
                return;
            }

            int thickness = getThickness();
            // Scales the thickness but never rounds it down to zero when the unscaled thickness is
            // positive: thickness 1 at scale 0.5 gives (int)0.5 = 0, which is raised to 1.
            int thick = (int)(thickness * getThicknessScale());
            if (thick == 0 && thickness > 0)
                thick = 1;
            String linkLabel = null;
            if (label != null)
            {
                FontMetrics metrics = NdUtil.getFontMetrics(linkFont);
                // Room for the label is the box width less 23 pixels for orientation 0 and 12 for
                // orientation 2; orientations 1 and 3 use the full width.
                int availableWidth = box2.width;
                switch(getOrientation()) {
                    case 0:
                        availableWidth -= 23;
                        break;
                    case 2:
                        availableWidth -= 12;
                        break;
                }
                
                // Truncate the label and append "..." when it does not fit.
                if (availableWidth < metrics.stringWidth(label))
                {
                    // Builds the truncated text by inserting characters before the trailing "..."
                    // until the next one would reach the available width. With width 50, a 9-pixel
                    // "..." and 7-pixel characters, five characters fit (9 + 35 = 44); the sixth
                    // would make 51, so the result is five characters and "...".
                    StringBuffer buffer = new StringBuffer("...");
                    int totalWidth = metrics.stringWidth("...");
                    for (int i = 0; i < label.length(); i++)
                    {
                        char c = label.charAt(i);
                        int charWidth = metrics.charWidth(c);
                        if ((totalWidth + charWidth) >= availableWidth)
                            break;
                        buffer.insert(i, c);
                        totalWidth += charWidth;
                    }
                    linkLabel = buffer.toString();
                }
                else
                {
                    linkLabel = label;
                }
            }
            

            switch (getOrientation())
            {
                case 0:
                case 2:
                {
                    // Orientations 0 and 2 mirror each other: the line leaves the start anchor
                    // horizontally for 2 pixels, slants to 10 pixels from the start at the end
                    // anchor's height, then runs straight to the end anchor.
                    int startXOffset = (getOrientation() == 0) ? (start.x + 2) : (start.x - 2);
                    int endXOffset = (getOrientation() == 0) ? (start.x + 10) : (start.x - 10);

                    g.setColor(color);
                    for (int i = 0; i < thick; i++)
                    {
                        // Each pass draws one pixel row centred on the anchors; a thickness of 3
                        // draws rows at y - 1, y and y + 1.
                        g.drawLine(start.x, start.y - (thick / 2) + i, startXOffset, start.y - (thick / 2) + i);
                        g.drawLine(startXOffset, start.y - (thick / 2) + i, endXOffset, end.y - (thick / 2) + i);
                        g.drawLine(endXOffset, end.y - (thick / 2) + i, end.x, end.y - (thick / 2) + i);
                    }
                    if (linkLabel != null)
                    {
                        if (getOrientation() == 0)
                        {
                            // Draw to the right of the link.
                            drawLabel(g, linkLabel, endXOffset + 3, end.y - 4);
                        } else
                        {
                            // Draw label to the right of the node being pointed to.
                            drawLabel(g, linkLabel, end.x + 2, end.y - 4);
                        }
                    }
                    break;
                }
                case 1:
                {
                    // Orientations 1 and 3 are the vertical forms: the line moves 3 pixels from
                    // the start, slants to the end anchor's x at 10 pixels from the start, then
                    // goes straight to the end. Orientation 3 uses negative offsets, so it bends
                    // the other way.
                    int nDiff = 3;
                    int nDiff2 = 10;
                    g.setColor(color);
                    for (int i=0; i<thick; i++)
                    {
                        g.drawLine(start.x - (thick/2) + i, start.y,     start.x - (thick/2) + i, start.y + nDiff);
                        g.drawLine(start.x - (thick/2) + i, start.y + nDiff, end.x - (thick/2) + i, start.y + nDiff2);
                        g.drawLine(end.x - (thick/2) + i,   start.y + nDiff2, end.x - (thick/2) + i, end.y);
                    }
                    if (linkLabel != null)
                    {
                        int len = linkLabel.length();
                        // The label is roughly centred between the anchors, allowing about 6
                        // pixels per character: start 100, end 200 and 10 characters give x = 150
                        // - 30 = 120.
                        drawLabel(g, linkLabel, start.x + (end.x-start.x)/2 - (len*3), end.y - 1);
                    }
                    break;
                }
                case 3:
                {
                    int nDiff = -3;
                    int nDiff2 = -10;
                    g.setColor(color);
                    for (int i=0; i<thick; i++)
                    {
                        g.drawLine(start.x - (thick/2) + i, start.y,     start.x - (thick/2) + i, start.y + nDiff);
                        g.drawLine(start.x - (thick/2) + i, start.y + nDiff, end.x - (thick/2) + i, start.y + nDiff2);
                        g.drawLine(end.x - (thick/2) + i,   start.y + nDiff2, end.x - (thick/2) + i, end.y);
                    }
                    if (linkLabel != null)
                    {
                        int len = linkLabel.length();
                        // Here the label's baseline sits 10 pixels above the start anchor rather
                        // than at the end anchor.
                        drawLabel(g, linkLabel, start.x + (end.x-start.x)/2 - (len*3), start.y - 10);
                    }

                    break;
                }
            }
        }

        /**
         *
         * @param offsetY The text baseline.
         */
        private void drawLabel(Graphics g, String text, int xPos, int offsetY)
        {
            // A filled rectangle behind the text, padded by one pixel around the font's line box,
            // is drawn only when the node gives a backdrop colour.
            if (labelBackground != null)
            {
                FontMetrics metrics = NdUtil.getFontMetrics(linkFont);
                g.setColor(labelBackground);
                g.fillRect(xPos - 1, offsetY - metrics.getAscent() - 1,
                           metrics.stringWidth(text) + 2,
                           metrics.getHeight() + 2);
            }
            g.setFont(linkFont);
            // Label text always uses the configured link label colour, whatever the backdrop.
            g.setColor(linkLabelColor);
            g.drawString(text, xPos, offsetY);
        }

        @Override
        public Dimension getDefaultMinimumSize()
        {
            return new Dimension(100, 25);
        }
    }
    
    @Override
    public void setUpdating(boolean updating)
    {
        // Link node images are shown only while updating is on; the flag takes effect the next
        // time a node component is updated.
        showLinkImages = updating;
    }
}
