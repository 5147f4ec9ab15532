/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.utils;

import com.fairisaac.visualization.impl.ViewPanel;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Saves what a view shows as an image file. */
public final class ImageCaptureUtils
{
    private ImageCaptureUtils()
    {
    }

    /** Draws the whole graph of the view into the file; the format follows its extension, JPEG otherwise. */
    public static void captureImage(ViewPanel view, String filename) throws IOException
    {
        Rectangle2D bounds = view.getGraphBounds();
        int width = Math.max(1, (int)Math.ceil(bounds.getWidth()));
        int height = Math.max(1, (int)Math.ceil(bounds.getHeight()));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        view.getDisplay().setSize(width, height);
        view.getDisplay().paint(g);
        g.dispose();
        String format = filename.toLowerCase().endsWith(".png") ? "png" : "jpg";
        if (!ImageIO.write(image, format, new File(filename)))
        {
            throw new IOException("No writer for " + format + " images");
        }
    }
}
