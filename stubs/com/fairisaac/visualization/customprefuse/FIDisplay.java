/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.customprefuse;

import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphTraversal;
import com.fairisaac.strategy.api.graph.DecisionNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Draws a decision graph as an indented list: each node on its own line, below its first parent,
 * in breadth-first order of the parents; zoom and pan scale and move the drawing.
 */
public class FIDisplay extends JComponent
{
    private static final int LINE_HEIGHT = 18;
    private static final int INDENT = 24;

    private DecisionGraph graph;
    private double scale = 1.0;
    private int panX;
    private int panY;

    public FIDisplay()
    {
        setBackground(Color.WHITE);
        setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
        setOpaque(true);
    }

    public DecisionGraph getGraph()
    {
        return graph;
    }

    public void setGraph(DecisionGraph graph)
    {
        this.graph = graph;
        revalidate();
        repaint();
    }

    /** Each node once with its depth, depth first from the root along first parents. */
    public List<Object[]> getLines()
    {
        List<Object[]> lines = new ArrayList<Object[]>();
        if (graph != null)
        {
            DecisionGraphTraversal traversal = graph.getDecisionGraphTraversor();
            Map<DecisionNode,Boolean> seen = new HashMap<DecisionNode,Boolean>();
            addLines(traversal, traversal.getRootNode(), 0, seen, lines);
        }
        return lines;
    }

    private static void addLines(DecisionGraphTraversal traversal, DecisionNode node, int depth,
                                 Map<DecisionNode,Boolean> seen, List<Object[]> lines)
    {
        if (seen.put(node, Boolean.TRUE) != null)
        {
            return;
        }
        lines.add(new Object[] {node, Integer.valueOf(depth)});
        for (Iterator<DecisionNode> it = traversal.getChildren(node); it.hasNext();)
        {
            addLines(traversal, it.next(), depth + 1, seen, lines);
        }
    }

    /** The size of the drawing at zoom 1. */
    public Rectangle2D getGraphBounds()
    {
        int width = 0;
        FontMetrics metrics = getFontMetrics(getFont());
        List<Object[]> lines = getLines();
        for (Object[] line : lines)
        {
            width = Math.max(width, ((Integer)line[1]).intValue() * INDENT + metrics.stringWidth(String.valueOf(line[0])));
        }
        return new Rectangle2D.Double(0, 0, width + 2 * INDENT, (lines.size() + 1) * LINE_HEIGHT);
    }

    public double getScale()
    {
        return scale;
    }

    public void zoom(double factor)
    {
        scale = scale * factor;
        revalidate();
        repaint();
    }

    public void setScale(double scale)
    {
        this.scale = scale;
        revalidate();
        repaint();
    }

    public void pan(int dx, int dy)
    {
        panX += dx;
        panY += dy;
        repaint();
    }

    @Override
    public Dimension getPreferredSize()
    {
        Rectangle2D bounds = getGraphBounds();
        return new Dimension((int)(bounds.getWidth() * scale), (int)(bounds.getHeight() * scale));
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.translate(panX, panY);
        g2.scale(scale, scale);
        g2.setColor(Color.BLACK);
        int y = LINE_HEIGHT;
        for (Object[] line : getLines())
        {
            g2.drawString(String.valueOf(line[0]), INDENT + ((Integer)line[1]).intValue() * INDENT, y);
            y += LINE_HEIGHT;
        }
        g2.dispose();
    }
}
