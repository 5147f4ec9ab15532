/*
 * An abstract AWT Panel that subclasses render by overriding draw(Graphics, Rectangle), with
 * painting routed one of three ways. The routes are a persistent backing-store image with a queue
 * of dirty rectangles, an off-screen buffer refilled on each paint, or direct drawing, and
 * printing in paintContent always draws directly. redraw and invalidateRegion queue dirty
 * rectangles, which paintBackingStore or flushInvalidRegions later redraw into the image before it
 * is copied to screen, and bitBlit scrolls pixels inside that image. Focus events drive a focused
 * flag, and input events pass through pre/post hooks, with unconsumed key events forwarded to the
 * enclosing JFrame. backingStoreLock guards the backing image and its Graphics, while
 * invalidRegions is synchronized on itself.
 */
package com.quarilix.ui.base;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.dotnet.Invokable;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.MsFocusSupport;
import com.quarilix.ui.util.ValidationQueue;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.LicenseException;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

    public abstract class NdComponent extends Panel implements NdGfxConstants
    {
        public final static String VERSION_ID = "$Revision$";

        // The following applies to the implementation of buffering on a per component basis:

        private transient Image bufferImage; // Buffered image
        private transient int bufferWidth;   // Width of bufferedImage
        private transient int bufferHeight;  // Height of bufferedImage
        private transient Graphics bufferGraphics; // Graphics for buffered image

        // The following applies to the implementation of focus tracking:
        private transient boolean focused;

        /**
         * Non-null only when .NET support and debug mode were both on at construction. paint and
         * processEvent still recheck debug mode on every call.
         */
        private PaintHandler debugPaintHandler;
        private EventHandler debugEventHandler;


        public NdComponent()
            {
            if (NdDotNETLib.isDotNETSupportEnabled() && NdSystemProperties.isDebugModeEnabled())
                {
                debugPaintHandler = new PaintHandler();
                debugEventHandler = new EventHandler();
                }
            // Enables focus and mouse events so processFocusEvent and processEvent receive them
            // even when no listeners are registered.
            enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
            }


        /**
         * Starts null, so the first reshape always counts as a size change, because
         * Dimension.equals(null) is false.
         */
        private transient Dimension lastSize = null;

        private boolean repaintOnReshape = true;

        protected boolean getRepaintOnReshape()
            {
            return repaintOnReshape;
            }

        protected void setRepaintOnReshape(boolean value)
            {
            repaintOnReshape = value;
            }

        /**
         * setBounds reaches this deprecated method, so every move or resize lands here. A full
         * redraw is queued only when the size actually changes; pure moves are skipped.
         */
        public void reshape(int x, int y, int width, int height)
            {
            super.reshape(x, y, width, height);
            if (repaintOnReshape && !getSize().equals(lastSize))
                redraw();
            // Updated even when repaintOnReshape is off, so turning it back on compares against
            // the current size, not a stale one.
            lastSize = getSize();
            }

        /**
         * Without a parent there is nothing to validate upward, so the component is only
         * invalidated. Off the event dispatch thread, the call re-posts itself so the queue work
         * always happens on that thread.
         */
        public void revalidate()
            {
            if (getParent() == null)
                {
                invalidate();
                }
            else if (SwingUtilities.isEventDispatchThread())
                {
                invalidate();
                ValidationQueue.queueRevalidation(this);
                }
            else
                {
                SwingUtilities.invokeLater(
                    new Runnable()
                        {
                        public void run()
                            {
                            revalidate();
                            }
                        });
                }
            }

        /**
         * Calls paint directly instead of clearing the background first as Component.update does,
         * so buffered output is not erased before it is copied.
         */
        public void update(Graphics g)
            {
            paint(g);
            }

        /**
         * Wraps paintContent as an Invokable so the debug exception converter can run it.
         */
        private final class PaintHandler implements Invokable, Serializable
            {
            public Object invoke(Object graphics)
                {
                paintContent((Graphics)graphics);
                return null;
                }
            }

        /**
         * The route is chosen in order: printer, then backing store, then buffer, then direct.
         * Afterwards Container.paint runs so lightweight children are painted over the content.
         */
        private void paintContent(Graphics graphics)
            {
            // We don't use a backing store when printing.
            //
            if (graphics instanceof PrintGraphics)
                {
                draw(graphics);
                }
            else if (useBackingStore)
                {
                paintBackingStore(graphics);
                }
            else if (buffered)
                {
                paintBuffered(graphics);
                }
            else
                {
                draw(graphics);
                }
            super.paint(graphics);
            }

        public void paint(Graphics graphics)
            {
            if (debugPaintHandler == null || !NdSystemProperties.isDebugModeEnabled())
                {
                paintContent(graphics);
                }
            else
                {
                // Debug path: a runtime exception is printed and then rethrown unchanged.
                try
                    {
                    NdDotNETLib.getExceptionConverter().invokeWrapped(debugPaintHandler, graphics);
                    }
                catch (RuntimeException ex)
                    {
                    ex.printStackTrace();
                    throw ex;
                    }
                }
            }

        /**
         * getClipBounds returns null when the Graphics has no clip, and that value is passed on as
         * is.
         */
        protected void draw(Graphics graphics)
           {
           draw(graphics, graphics.getClipBounds());
           }

        /**
         * Draws nothing by default; subclasses override this to render the given bounds.
         */
        protected void draw(Graphics graphics, Rectangle bounds)
            {
            }

        public void redraw()
            {
            Dimension extent = getSize();
            Rectangle region = new Rectangle(0, 0, extent.width, extent.height);
            redraw(region);
            }

        /**
         * With a backing store, the region is first queued so the next paint redraws it into the
         * image. repaint then asks for an update within 30 ms.
         */
        public void redraw(Rectangle region)
            {
            if (useBackingStore)
                {
                synchronized (invalidRegions)
                    {
                    invalidateRegion(region);
                    }
                }
            repaint(30, region.x, region.y, region.width, region.height);
            }

        // The following applies to the implementation of drawing to a backing store:

        private transient Object backingStoreLock = new Object();

        public Object getBackingStoreLock()
            {
            return backingStoreLock;
            }

        private boolean useBackingStore = false;

        /**
         * Creates or resizes the image at once if the component is visible; otherwise that waits
         * for the next paint.
         */
        public void setUseBackingStore(boolean value)
            {
            useBackingStore = value;
            updateBackingStore();
            }

        public boolean getUseBackingStore()
            {
            return useBackingStore;
            }

        private transient Image backStoreImage = null;

        public Image getBackStoreImage()
            {
            return backStoreImage;
            }

        private transient Graphics backingStoreGraphics = null;

        public Graphics getBackingStoreGraphics()
            {
            return backingStoreGraphics;
            }

        private Vector invalidRegions = new Vector();

        /**
         * Drains the queue under its own lock. More than six rectangles collapse to one bounding
         * box, so seven queued regions give a one-element array, while three give a copy of all
         * three.
         */
        private Rectangle[] takeInvalidRegions()
            {
            Rectangle[] list;
            synchronized (invalidRegions)
                {
                if (invalidRegions.size() > 6)
                    {
                    // If more than 6 regions, replace with union.
                    //
                    list = new Rectangle[1];
                    list[0] = unionRegions(invalidRegions);
                    }
                else
                    {
                    list = new Rectangle[invalidRegions.size()];
                    invalidRegions.copyInto(list);
                    }
                invalidRegions.removeAllElements();
                }
            return list;
            }

        /**
         * Redraws each pending rectangle into the image through a clipped child Graphics, then
         * copies the whole image to screen. If the image could not be created, it falls back to
         * drawing directly.
         */
        private void paintBackingStore(Graphics graphics)
            {
            updateBackingStore();
            if (backStoreImage != null)
                {
                synchronized (backingStoreLock)
                    {
                    if (invalidRegions.size() > 0)
                        {
                        Rectangle[] list = takeInvalidRegions();
                        for (int i = 0; i < list.length; i++)
                            {
                            Graphics tg = backingStoreGraphics.create();
                            tg.setClip(list[i]);
                            draw(tg);
                            tg.dispose();
                            }
                        }
                    graphics.drawImage(backStoreImage, 0, 0, this);
                    }
                }
            else
                {
                draw(graphics);
                }
            }

        /**
         * Draws the bounds immediately, outside the paint cycle. When getGraphics returns null, as
         * for an undisplayable component, it queues a redraw instead.
         */
        public void draw(Rectangle bounds)
            {
            synchronized (backingStoreLock)
                {
                Graphics g = getGraphics();
                if (g == null)
                    {
                    redraw(bounds);
                    return;
                    }
                Graphics cg = g.create();
                cg.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                if (backingStoreGraphics != null)
                    {
                    Graphics bsg = backingStoreGraphics.create();
                    bsg.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                    // Draws into the image first, then copies the image through the clipped screen
                    // Graphics so only the bounds change on screen.
                    draw(bsg, bounds);
                    bsg.dispose();
                    cg.drawImage(backStoreImage, 0, 0, this);
                    }
                else
                    {
                    draw(cg, bounds);
                    }
                cg.dispose();
                g.dispose();
                }
            }

        /**
         * The image is discarded when its size no longer matches the component or the size is
         * zero. A replacement is created and its whole area queued, so the first paint fills it.
         * Example: a resize from 100x50 to 120x50 disposes the old image, creates a 120x50 one and
         * queues (0,0,120,50).
         */
        private void updateBackingStore()
            {
            if (!useBackingStore || !isVisible())
                return;
            synchronized (backingStoreLock)
                {
                Dimension size = getSize();
                if (backStoreImage != null)
                    {
                    if (size.width != backStoreImage.getWidth(this) ||
                        size.height != backStoreImage.getHeight(this) ||
                        size.width == 0 || size.height == 0)
                        {
                        // Failures while releasing the old image are ignored, but finally always
                        // clears both fields so a new pair is built.
                        try
                            {
                            backingStoreGraphics.dispose();
                            backStoreImage.flush();
                            }
                        catch (Exception ex)
                            {
                            // ignore
                            }
                        finally
                            {
                            backingStoreGraphics = null;
                            backStoreImage = null;
                            }
                        }
                    }
                if (backStoreImage == null && size.width > 0 && size.height > 0)
                    {
                    try
                        {
                        // createImage returns null when the component is not displayable. The
                        // store then stays unset and painting falls back to direct drawing.
                        backStoreImage = createImage(size.width, size.height);
                        if (backStoreImage != null)
                            invalidateRegion(new Rectangle(0, 0, size.width, size.height));
                        }
                    catch (Throwable t)
                        {
                        // Ignore; leave the backing store unset.
                        //
                        backStoreImage = null;
                        }
                    }
                if (backingStoreGraphics == null && backStoreImage != null)
                    backingStoreGraphics = backStoreImage.getGraphics();
                }
            }

        /**
         * Returns the bounding box of all rectangles, or an empty rectangle for an empty list.
         * Example: (0,0,10,10) and (20,5,10,10) give left 0, top 0, right 30, bottom 15, so
         * (0,0,30,15).
         */
        private Rectangle unionRegions(Vector regions)
            {
            int count = regions.size();
            if (count == 0)
                return new Rectangle(0, 0, 0, 0);

            Rectangle first = (Rectangle)regions.elementAt(0);
            int left = first.x;
            int top = first.y;
            int right = first.x + first.width;
            int bottom = first.y + first.height;

            for (int i = 1; i < count; i++)
                {
                Rectangle lm = (Rectangle)regions.elementAt(i);
                if (lm.x < left)
                    left = lm.x;
                if ((lm.x + lm.width) > right)
                    right = lm.x + lm.width;
                if (lm.y < top)
                    top = lm.y;
                if ((lm.y + lm.height) > bottom)
                    bottom = lm.y + lm.height;
                }
            return new Rectangle(left, top, right - left, bottom - top);
            }

        /**
         * Redraws pending regions into the backing image only, without touching the screen. Both
         * early checks run before the lock is taken.
         */
        public void flushInvalidRegions()
            {
            if (getInvalidateRegionsCount() == 0)
                return;
            if (backingStoreGraphics == null)
                return;
            synchronized (backingStoreLock)
                {
                Rectangle[] list = takeInvalidRegions();
                for (int i = 0; i < list.length; i++)
                    {
                    Graphics tg = backingStoreGraphics.create();
                    tg.setClip(list[i]);
                    draw(tg, list[i]);
                    tg.dispose();
                    }
                }
            }

        /**
         * Flushes pending regions into the image, then copies the image to screen immediately
         * instead of waiting for a repaint.
         */
        public void flushDrawing()
            {
            if (getInvalidateRegionsCount() == 0)
                return;
            synchronized (backingStoreLock)
                {
                if (backingStoreGraphics == null)
                    return;
                flushInvalidRegions();

                Graphics graphics = getGraphics();
                if (graphics == null)
                    return;
                graphics.drawImage(backStoreImage, 0, 0, this);
                graphics.dispose();
                }
            }

        /**
         * Skips empty rectangles and exact duplicates. Overlapping rectangles are still queued
         * separately. A copy is stored, so callers may reuse their Rectangle.
         */
        protected void invalidateRegion(Rectangle region)
            {
            // Sanity check
            if ((region.width <= 0) || (region.height <= 0))
                return;
            synchronized (invalidRegions)
                {
                int count = invalidRegions.size();
                for (int i = 0; i < count; i++)
                    {
                    if (region.equals(invalidRegions.elementAt(i)))
                        {
                        return;
                        }
                    }
                invalidRegions.addElement(new Rectangle(region));
                }
            }

        protected int getInvalidateRegionsCount()
            {
            int size;
            synchronized (invalidRegions)
                {
                size = invalidRegions.size();
                }
            return size;
            }

        /**
         * Scrolls the backing image by translate, redraws the strip that was exposed, then
         * repaints sourceRegion. It returns false when there is no backing-store Graphics.
         * Example: source (0,0,100,200) and translate (0,-20) give a scrollRegion of
         * (0,20,100,180) copied up by 20, and an exposed strip y = 20+180-20 = 180, height =
         * 200-180 = 20, so (0,180,100,20).
         */
        protected boolean bitBlit(Rectangle sourceRegion, Point translate)
            {
            Graphics graphics = null;

            // Blitting is only done on the backing store.
            //
            if (getUseBackingStore())
                graphics = getBackingStoreGraphics();

            // If no graphics...
            //
            if (graphics == null)
                return false;

            // Make a copy of the specified region that can be modified.
            //
            Rectangle scrollRegion = new Rectangle(sourceRegion);

            // Takes the scrollRegion "outside" the area to be blitted. We will leave
            // scrollRegion holding the region that would be blitted.
            //
            if (translate.y < 0)
                {
                scrollRegion.y += (-translate.y);
                scrollRegion.height += translate.y;
                }
            else if (translate.y > 0)
                {
                // For a positive shift, the source keeps its origin and loses translate pixels at
                // its far edge, so they do not move past the region.
                scrollRegion.height += (-translate.y);
                }
            else if (translate.x < 0)
                {
                scrollRegion.x += (-translate.x);
                scrollRegion.width += translate.x;
                }
            else if (translate.x > 0)
                {
                scrollRegion.width += (-translate.x);
                }

            // Now calculate what area we will have to invalidate.
            //
            Rectangle invalidateRegion = new Rectangle(sourceRegion);
            if (translate.x < 0)
                {
                invalidateRegion.x = scrollRegion.x + scrollRegion.width + translate.x;
                invalidateRegion.width = sourceRegion.x + sourceRegion.width - invalidateRegion.x;
                }
            else if (translate.x > 0)
                {
                // For a positive shift, the exposed strip is the first translate pixels at the
                // origin of the source region.
                invalidateRegion.width = translate.x;
                }
            else if (translate.y < 0)
                {
                invalidateRegion.y = scrollRegion.y + scrollRegion.height + translate.y;
                invalidateRegion.height = sourceRegion.y + sourceRegion.height - invalidateRegion.y;
                }
            else if (translate.y > 0)
                {
                invalidateRegion.height = translate.y;
                }

            // Blit and redraw the exposed area while holding the backingStoreLock,
            // then repaint the source region outside the lock.
            //
            synchronized (backingStoreLock)
                {
                Graphics tg = graphics.create();
                // The clip keeps copyArea's destination inside sourceRegion.
                tg.setClip(sourceRegion);
                tg.copyArea(scrollRegion.x, scrollRegion.y, scrollRegion.width, scrollRegion.height, translate.x, translate.y);
                tg.setClip(invalidateRegion.x, invalidateRegion.y, invalidateRegion.width, invalidateRegion.height);
                draw(tg, invalidateRegion);
                tg.dispose();
                }
            // Runs outside the lock. The resulting paint copies the updated image to screen.
            repaint(sourceRegion.x, sourceRegion.y, sourceRegion.width, sourceRegion.height);
            return true;
            }

        private boolean buffered = false;

        /**
         * Calls LicenseException.verify() once, when the class is initialized, before any instance
         * exists.
         */
        static
            {
            LicenseException.verify();
            }



        public boolean isBuffered()
            {
            return buffered;
            }

        public void setBuffered(boolean value)
            {
            buffered = value;
            }

        /**
         * Unlike the backing store, this redraws the clipped area into the buffer on every paint,
         * then copies the whole buffer.
         */
        private void paintBuffered(Graphics graphics)
            {
            // Ensure buffer is of the correct size.
            //
            updateBuffer();

            if (bufferImage != null)
                {
                Rectangle bounds = graphics.getClipBounds();
                bufferGraphics.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                draw(bufferGraphics);
                graphics.drawImage(bufferImage, 0, 0, this);
                }
            else
                {
                draw(graphics);
                }
            }

        /** Updates the image buffer to make sure it is the correct size. */
        private void updateBuffer()
            {
            // Sizes are clamped to at least 1x1 because images cannot be zero sized. A new buffer
            // is made only when the size changes. If createImage returns null, bufferImage becomes
            // null and paintBuffered draws directly.
            Dimension size = getSize();

            // Safety check. Can't have images that are zero sized...
            if (size.width < 1)
                size.width = 1;
            if (size.height < 1)
                size.height = 1;

            if ((bufferImage == null) || (bufferWidth != size.width) || (bufferHeight != size.height))
                {
                bufferImage = createImage(size.width, size.height);
                if (bufferImage != null)
                    {
                    bufferWidth = size.width;
                    bufferHeight = size.height;
                    if (bufferGraphics != null)
                        bufferGraphics.dispose();
                    bufferGraphics = bufferImage.getGraphics();
                    }
                }
            }

        /**
         * Accepts a Cursor type constant such as Cursor.HAND_CURSOR.
         */
        public void setCursor(int cursor)
            {
            setCursor(Cursor.getPredefinedCursor(cursor));
            }

        /**
         * Calls super only on a real change. A different type always counts, and a different
         * custom-cursor instance counts too. Example: requesting HAND while HAND is set does
         * nothing. A null current cursor is treated as the default cursor.
         */
        public void setCursor(Cursor cursor)
            {
            Cursor cur = getCursor();
            if (cur == null)
                cur = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            if (cur.getType() != cursor.getType() ||
                (cursor.getType() == Cursor.CUSTOM_CURSOR && cur != cursor))
                super.setCursor(cursor);
            }

        /**
         * When MsFocusSupport handles the event, the method returns early. The focused flag is
         * then left unchanged and focus listeners are not notified.
         */
        protected void processFocusEvent(FocusEvent event)
            {
            if (MsFocusSupport.handleFocusEvent(this, event))
                return;

            switch (event.getID())
                {
                case FocusEvent.FOCUS_GAINED:
                    {
                    focused = true;
                    break;
                    }

                case FocusEvent.FOCUS_LOST:
                    {
                    focused = false;
                    break;
                    }
                }
            super.processFocusEvent(event);
            }

        /**
         * Reports the flag tracked in processFocusEvent, not Component's own focus state.
         */
        public boolean hasFocus()
            {
            return focused;
            }

        /**
         * Hook run before an enabled component processes an input event; empty by default.
         */
        protected void preProcessInputEvent(InputEvent event)
            {
            }

        /**
         * Hook run after super.processEvent for the same input event; empty by default.
         */
        protected void postProcessInputEvent(InputEvent event)
            {
            }

        // This implements the controlled processing of input events. Key events
        // that are left unconsumed are passed on to the enclosing JFrame.

        private final class EventHandler implements Invokable, Serializable
            {
            public Object invoke(Object event)
                {
                dispatchComponentEvent((AWTEvent)event);
                return null;
                }
            }

        /**
         * Input events reach listeners only when the component is enabled, and key events already
         * consumed are skipped. A key event still unconsumed afterwards, even on a disabled
         * component, is re-dispatched to the enclosing window if that window is a JFrame. All
         * other events go straight to super.processEvent.
         */
        private void dispatchComponentEvent(AWTEvent event)
            {
            if (event instanceof InputEvent)
                {
                InputEvent inputEvent = (InputEvent)event;

                // Only enabled components process input events; key events that
                // were already consumed are not processed again.
                //
                if (isEnabled())
                    {
                    if (!(event instanceof KeyEvent) || !inputEvent.isConsumed())
                        {
                        preProcessInputEvent(inputEvent);
                        super.processEvent(event);
                        postProcessInputEvent(inputEvent);
                        }
                    }
                if (!inputEvent.isConsumed() && event instanceof KeyEvent)
                    {
                    KeyEvent keyEvent = (KeyEvent) event;
                    Window window = NdUtil.getWindow(this);
                    if (window instanceof JFrame)
                        {
                        window.dispatchEvent(keyEvent);
                        }
                    }
                }
            else
                {
                super.processEvent(event);
                }
            }

        /**
         * Mirrors paint: normally it dispatches directly. In debug mode it runs through the
         * exception converter, printing and rethrowing runtime exceptions.
         */
        protected void processEvent(AWTEvent event)
            {
            if (debugEventHandler == null || !NdSystemProperties.isDebugModeEnabled())
                {
                dispatchComponentEvent(event);
                }
            else
                {
                try
                    {
                    NdDotNETLib.getExceptionConverter().invokeWrapped(debugEventHandler, event);
                    }
                catch (RuntimeException ex)
                    {
                    ex.printStackTrace();
                    throw ex;
                    }
                }
            }
    }
