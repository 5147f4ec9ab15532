package com.quarilix.ui.util;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.java2.Java2Environment;
import com.quarilix.objects.java5.Java5Environment;
import com.quarilix.ui.base.NdGfxConstants;
import com.quarilix.ui.base.ChainedInputListener;
import com.quarilix.ui.base.InputEventListener;
import com.quarilix.ui.containers.NdPanel;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Collection of static graphics, layout and Swing utility methods.
 */
public class NdUtil implements NdGfxConstants
{
   /** Version identification string */
   public static final String VERSION_ID = "$Revision$";

   // Toolkit types returned by getToolkitType()
   public static final int GUI_TOOLKIT_WIN = 0;
   public static final int GUI_TOOLKIT_MOTIF = 1;
   public static final int GUI_TOOLKIT_OTHER = 2;
   public static final int GUI_TOOLKIT_WIN_MS = 3;

   // Cached toolkit type; -1 until determined
   static int toolkitType = -1;

   /**
    * Returns the type of the default AWT toolkit, determined from its class name.
    */
   public static int getToolkitType()
   {
      // The result is cached after the first call. Concurrent first calls all compute the same
      // value from the same class name.
      if (toolkitType == -1)
      {
         // Class.toString() yields "class " followed by the full name, and the tests are substring
         // matches in this order. A name containing "win" is therefore reported as GUI_TOOLKIT_WIN
         // even if it also contains "com.ms.". "otif" matches both "Motif" and "motif".
         String toolkitClass = Toolkit.getDefaultToolkit().getClass().toString();
         if (toolkitClass.indexOf("win") != -1)
         {
            toolkitType = GUI_TOOLKIT_WIN;
         }
         else if (toolkitClass.indexOf("com.ms.") != -1)
         {
            toolkitType = GUI_TOOLKIT_WIN_MS;
         }
         else if (toolkitClass.indexOf("otif") != -1)
         {
            toolkitType = GUI_TOOLKIT_MOTIF;
         }
         else
         {
            toolkitType = GUI_TOOLKIT_OTHER;
         }
      }
      return toolkitType;
   }

   /** This class shouldn't be instantiated; an error is thrown if it is */
   public NdUtil()
   {
      // Public only in form: any attempt to create an instance throws Error, so the class is used
      // through its static members.
      throw new Error(NdStrings.getString("ThisClassShouldnTBeInstantiated"));
   }

   // Default font and font cache
   private static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
   private static Font defaultBoldFont = new Font("Dialog", Font.BOLD, 12);
   private static Hashtable fontCache = new Hashtable();
   private static Hashtable fontMetricsCache = new Hashtable();  // NOTE: font used to key metrics

   /** Returns default font */
   public static Font getDefaultFont() { return defaultFont; }
   
   /** Sets default font */
   public static void setDefaultFont(Font defaultFont_)
   {
      defaultFont = defaultFont_;
   }
   
   /** Returns default bold font */
   public static Font getDefaultBoldFont() { return defaultBoldFont; }

   /** Sets default bold font */
   public static void setDefaultBoldFont(Font defaultBoldFont_)
   {
      defaultBoldFont = defaultBoldFont_;
   }

   
   /**
    * Resolves to whatever getDefaultFont returns when Swing first looks up the key, not when the
    * value is installed.
    */
   private static final class DefaultFontLazyValue implements UIDefaults.LazyValue
   {
      public Object createValue(UIDefaults table)
      {
         return NdUtil.getDefaultFont();
      }
   }
   
   private static final class DefaultBoldFontLazyValue implements UIDefaults.LazyValue
   {
      public Object createValue(UIDefaults table)
      {
         return NdUtil.getDefaultBoldFont();
      }
   }

   // Returns true for os major version > 5; returns false for non Windows or cannot determine major os version
   private static boolean isWindowsVistaOrLater()
   {
      boolean result = false;
      if (NdSystemProperties.isOSWindows())
      {
         String osVersion = NdSystemProperties.getSystemProperty("os.version");
         if (osVersion != null && osVersion.length() > 0)
         {
            StringTokenizer tokens = new StringTokenizer(osVersion);
            if (tokens.hasMoreTokens())
            {
               try
               {
                  // Only the first whitespace-separated token is parsed, and its integer part
                  // decides: "6.1" gives 6 and counts, "5.1" gives 5 and does not, "10.0" gives
                  // 10.
                  double versionNum = (new Double(tokens.nextToken())).doubleValue();
                  long majorVersion = Math.round(Math.floor(versionNum));
                  result = majorVersion > 5;
               }
               catch (NumberFormatException e)
               {
                  // version not numeric; treated as unknown
               }
            }
         }
      }
      return result;
   }

   
   // Track whether look and feel is initialized
   private static boolean lookAndFeelInitialized = false;

   
   /**
    * Initializes the Swing look and feel for the current platform.
    * Only the first call has an effect; nothing is done in headless mode.
    */
   public static synchronized void initializeSwingLookAndFeel()
   {
      // Skip initialization if running in headless mode.
      if (NdSystemProperties.isHeadlessModeEnabled())
      {
         return;
      }
      
      // The flag is set even when setup throws, so a failed attempt is not retried. Headless mode
      // returns before the flag is set, so every call made in headless mode checks again.
      if (!lookAndFeelInitialized)
      {
         try
         {
            // Code that also synchronizes on UIManager.class waits until the look and feel and its
            // defaults are fully replaced.
            synchronized (UIManager.class)
            {
               // Turn off XP styles for JAVA_VENDOR_IBM on Windows with Java 1.5;
               // this is set before UIManager.setLookAndFeel() is called.
               if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_IBM &&
                   NdSystemProperties.isOSWindows() &&
                   NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_15)
               {
                  Properties props = System.getProperties();
                  props.put("swing.noxp", "true");
                  System.setProperties(props);
               }
               // Suppress use of Windows DirectDraw for JAVA_VENDOR_SUN on 1.7 VMs
               else if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_SUN &&
                        NdSystemProperties.isOSWindows() &&
                        NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_17)
               {
                  Properties props = System.getProperties();
                  props.put("sun.java2d.noddraw", "true");
                  System.setProperties(props);
               }
               
               NdSystemProperties.setSunJava2dD3dOffIfNeeded();
               NdSystemProperties.setSunJava2dUIScaleOffIfNeeded();
               
               // Set look and feel for UIManager depending on platform that we're running on.
               boolean isWindows = NdSystemProperties.isOSWindows();

               String lookAndFeelClass;               
               if (isWindows)
               {
                  lookAndFeelClass = UIManager.getSystemLookAndFeelClassName();
               }
               else
               {
                  // Under Gnome, use the cross-platform look and feel.
                  String desktop = NdSystemProperties.getSystemProperty("sun.desktop");
                  if (desktop != null && desktop.equals("gnome"))
                  {
                     lookAndFeelClass = UIManager.getCrossPlatformLookAndFeelClassName();
                  }
                  else
                  {
                     lookAndFeelClass = UIManager.getSystemLookAndFeelClassName();
                  }
               }
               UIManager.setLookAndFeel(lookAndFeelClass);

               // Replace the look and feel's default plain and bold fonts
               // with lazily resolved default fonts of this class.
               UIDefaults uiDefaults = UIManager.getDefaults();
               uiDefaults.remove("MenuBar.windowBindings");  // get rid of ALT-<menu-letter> bindings
               Object plainFont   = uiDefaults.get("Button.font");
               Object boldFont    = uiDefaults.get("InternalFrame.titleFont");

               // An entry is swapped for a lazy value only when it holds the very same Font object
               // as Button.font or the title font. Identity, not equals, is compared, so a
               // separately created equal font keeps its own entry.
               Enumeration enum0 = uiDefaults.keys();
               while (enum0.hasMoreElements())
               {
                  Object key = enum0.nextElement();
                  Object value= uiDefaults.get(key);

                  if (value == plainFont)
                  {
                     // UIDefaults replaces a lazy value with its result on first lookup, so
                     // setDefaultFont changes only keys that have not been looked up yet.
                     uiDefaults.put(key, DEFAULT_FONT_LAZY_VALUE);
                  }
                  else if (value == boldFont)
                  {
                     uiDefaults.put(key, DEFAULT_BOLD_FONT_LAZY_VALUE);
                  }
               }

               // On Vista and later, use arrow style tree and expand button icons without tree lines.
               if (isWindowsVistaOrLater())
               {
                  // Both branches set the same NdTree and NdExpandButton keys, so readers find a
                  // value on every platform.
                  UIManager.put("NdTree.drawBranchesEnabled", Boolean.FALSE);
                  UIManager.put("NdTree.expandButtonStyle", new Integer(1));

                  ImageIcon expandIcon = new ImageIcon(NdImageLoader.loadImageSafely(NdUtil.class, "TreeExpanded_Vista.gif"));
                  ImageIcon collapseIcon = new ImageIcon(NdImageLoader.loadImageSafely(NdUtil.class, "TreeCollapsed_Vista.gif"));
                  UIManager.put("Tree.expandedIcon", expandIcon);
                  UIManager.put("Tree.collapsedIcon", collapseIcon);

                  UIManager.put("Tree.paintLines", Boolean.FALSE);

                  ImageIcon expandedIcon   = new ImageIcon(NdImageLoader.loadImageSafely(NdPanel.class, "ExpandedArrow.gif"));
                  ImageIcon collapsedIcon  = new ImageIcon(NdImageLoader.loadImageSafely(NdPanel.class, "CollapsedArrow.gif"));
                  UIManager.put("NdExpandButton.expandedIcon", expandedIcon);
                  UIManager.put("NdExpandButton.collapsedIcon", collapsedIcon);
               }
               else
               {
                  // Otherwise use +/- buttons with tree lines.
                  UIManager.put("NdTree.drawBranchesEnabled", Boolean.TRUE);
                  UIManager.put("NdTree.expandButtonStyle", new Integer(0));

                  ImageIcon expandedIcon   = new ImageIcon(NdImageLoader.loadImageSafely(NdPanel.class, "minus.gif"));
                  ImageIcon collapsedIcon  = new ImageIcon(NdImageLoader.loadImageSafely(NdPanel.class, "plus.gif"));
                  UIManager.put("NdExpandButton.expandedIcon", expandedIcon);
                  UIManager.put("NdExpandButton.collapsedIcon", collapsedIcon);
               }
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }

         lookAndFeelInitialized = true;
      }
   }

   /**
    * These are initialized during class initialization, before any static method can run, even
    * though they are declared after initializeSwingLookAndFeel.
    */
   private static final DefaultFontLazyValue DEFAULT_FONT_LAZY_VALUE = new DefaultFontLazyValue();
   private static final DefaultBoldFontLazyValue DEFAULT_BOLD_FONT_LAZY_VALUE = new DefaultBoldFontLazyValue();
   
   // Windows Xp look and feel
   private static Boolean xpLookAndFeelCache;

   /**
    * Returns true if xp look and feel is in use. 
    */
   public static boolean isXPLookAndFeel()
   {
      // The result is computed once and cached, so a theme switched later is not noticed. It stays
      // false under .NET support, for a system look and feel other than the Windows one, or when
      // the desktop property is missing, not Boolean, or cannot be read.
      if (xpLookAndFeelCache == null)
      {
         xpLookAndFeelCache = Boolean.FALSE;

         // Do not allow Xp look and feel when using .NET support
         if (!NdDotNETLib.isDotNETSupportEnabled())
         {
            String sysLAF = UIManager.getSystemLookAndFeelClassName();
            if (sysLAF.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
            {
               Toolkit tk = Toolkit.getDefaultToolkit();
               Boolean val = null;
               try
               {
                  Class[] paramTypes = {String.class};
                  Method method = Toolkit.class.getMethod("getDesktopProperty", paramTypes);
                  Object[] args = {"win.xpstyle.themeActive"};
                  val = (Boolean) NdDotNETLib.getJavaReflectionSupport().getMethodReflector(method)
                                             .invoke(tk, args);
               }
               catch (Exception e)
               {
                  // no-op.
               }
               if (val != null)
               {
                  xpLookAndFeelCache = val;
               }
            }
         }
      }
      
      return xpLookAndFeelCache.booleanValue();
   }

   /**
    * Forwards mouse, mouse motion and key events to the installed listener.
    */
   private static class NdInputForwarder implements MouseListener, MouseMotionListener, KeyListener, Serializable
   {
      /**
       * Sets listener to be used as forwarding target
       * @param listener Input listener
       */
      public void setListener(InputEventListener listener)
      {
         this.listener = listener;
      }

      /** Gets current listener */
      public InputEventListener getListener()
      {
         return listener;
      }

      public void mouseClicked(MouseEvent e)  { listener.handleInputEvent(e); }
      public void mousePressed(MouseEvent e)  { listener.handleInputEvent(e); }
      public void mouseReleased(MouseEvent e) { listener.handleInputEvent(e); }
      public void mouseEntered(MouseEvent e)  { listener.handleInputEvent(e); }
      public void mouseExited(MouseEvent e)   { listener.handleInputEvent(e); }
      public void mouseDragged(MouseEvent e)  { listener.handleInputEvent(e); }
      public void mouseMoved(MouseEvent e)    { listener.handleInputEvent(e); }
      
      public void keyTyped(KeyEvent e)    { listener.handleInputEvent(e); }
      public void keyPressed(KeyEvent e)  { listener.handleInputEvent(e); }
      public void keyReleased(KeyEvent e) { listener.handleInputEvent(e); }

      /**
       * Holds the chain of all listeners for one target and receives every event.
       * removeNdInputListener unregisters the forwarder before this could become null.
       */
      private InputEventListener listener;
   }

   /**
    * Maps each target component to its single forwarder, so a component is registered with AWT
    * only once however many listeners it has. The map holds the component until its last listener
    * is removed.
    */
   private static Hashtable inputListenerMap = new Hashtable();

   /**
    * Adds InputEventListener to a given target Component. The listener will be forwarded
    * any mouse and keyboard input.
    * Multiple listeners may be added.
    */
   public static synchronized void addNdInputListener(Component target, InputEventListener listener)
   {
         // Further listeners are chained onto the existing forwarder's listener instead of
         // registering again with AWT.
         NdInputForwarder forwarder = (NdInputForwarder) inputListenerMap.get(target);
         if (forwarder == null)
         {
            forwarder = new NdInputForwarder();
            forwarder.setListener(ChainedInputListener.combine(null, listener));
            target.addMouseListener(forwarder);
            target.addMouseMotionListener(forwarder);
            target.addKeyListener(forwarder);
            inputListenerMap.put(target, forwarder);
         }
         else
         {
            forwarder.setListener(ChainedInputListener.combine(forwarder.getListener(), listener));
         }
   }

   /**
    * Removes InputEventListener from a given target component.
    * Target component no longer receives input from the given listener.
    */
   public static synchronized void removeNdInputListener(Component target, InputEventListener listener)
   {
      NdInputForwarder forwarder = (NdInputForwarder) inputListenerMap.get(target);
      if (forwarder == null)
      {
         // Removing from a target that never had a listener does nothing.
         return;
      }

      InputEventListener newListener = ChainedInputListener.remove(forwarder.getListener(), listener);
      // When the chain becomes empty, the forwarder is detached and its map entry removed, which
      // also drops the map's reference to the target.
      if (newListener != null)
      {
         forwarder.setListener(newListener);
      }
      else
      {
         // No listeners left -- remove forwarder from map and target.
         target.removeMouseListener(forwarder);
         target.removeMouseMotionListener(forwarder);
         target.removeKeyListener(forwarder);
         inputListenerMap.remove(target);
      }
   }


   /** Gets a cached Font for a given font name, style and size. */
   public static Font getFont(String name, int style, int size)
   {
      // The key joins name, style and size as text: "Dialog", bold (1), size 12 gives "Dialog112".
      String key = name + style + size;
      Font f = (Font)fontCache.get(key);
      if (f == null)
      {
         f = new Font(name, style, size);
         fontCache.put(key, f);
      }
      return f;
   }
   /** Gets a new Font derived from a given Font, but with different style (bold or italic). */
   public static Font getDerivedFont(Font font, int style)
   {
      return getFont(font.getName(), style, font.getSize());
   }
   /** Gets a new Font derived from a given Font, but bolded. */
   public static Font getBoldFont(Font font)
   {
      // Example: an italic font (2) becomes bold italic (3).
      return getDerivedFont(font, font.getStyle() | Font.BOLD);
   }
   /** Gets a new Font derived from a given Font, but made italic. */
   public static Font getItalicFont(Font font)
   {
      // The style is replaced rather than combined, so a bold font yields a plain italic one.
      return getDerivedFont(font, Font.ITALIC);
   }

   /** Returns cached font metrics for a font; the default font is used for null. */
   public static FontMetrics getFontMetrics(Font font)
   {
      if (font == null)
      {
         font = getDefaultFont();
      }

      // Font.equals compares name, style, size and transform, so equal fonts created separately
      // share metrics. Entries are never removed.
      FontMetrics fontMetrics = (FontMetrics) fontMetricsCache.get(font);
      if (fontMetrics == null)
      {
         Toolkit toolkit = Toolkit.getDefaultToolkit();
         fontMetrics = toolkit.getFontMetrics(font);
         fontMetricsCache.put(font, fontMetrics);
      }
      return fontMetrics;
   }

   /**
    * Sets the component orientation on a JComponent.
    * Has no effect if no orientation manager is available.
    */
   public static void setComponentOrientation(JComponent comp)
   {
      final NdComponentOrientationManager manager = getComponentOrientationManager();
      if (manager != null)
      {
         manager.setComponentOrientation(comp);
      }
   }

   /**
    * Returns true if a JComponent is laid out right-to-left.
    * Always returns false if no orientation manager is available.
    */
   public static boolean isRightToLeft(JComponent comp)
   {
      final NdComponentOrientationManager manager = getComponentOrientationManager();
      if (manager != null)
      {
         return manager.isRightToLeft(comp);
      }
      return false;
   }

   /**
    * Returns true if the default Locale is right-to-left.
    * Always returns false if no orientation manager is available.
    */
   public static boolean isDefaultLocaleRightToLeft()
   {
      final NdComponentOrientationManager manager = getComponentOrientationManager();
      if (manager != null)
      {
         return manager.isDefaultLocaleRightToLeft();
      }
      return false;
   }
   
   private static NdComponentOrientationManager componentOrientationManager = null;

   /**
    * Lazily creates the Java 2 orientation manager.
    * Returns null if it is not available.
    */
   private static synchronized NdComponentOrientationManager getComponentOrientationManager()
   {
      // When the class cannot be loaded or created, the field stays null and loading is tried
      // again on every call.
      if (componentOrientationManager == null && Java2Environment.isAvailable())
      {
         try
         {
            componentOrientationManager = (NdComponentOrientationManager)
                                          Class.forName("com.quarilix.ui.util.NdJava2ComponentOrientationManager").newInstance();
         }
         catch (Exception ignored)
         {
            // It is harmless to continue without NdComponentOrientationManager instance.
         }
      }
      return componentOrientationManager;
   }

   /**
    * Performs word-wrapping layout.
    * @param g        the graphics pane; if <code>null</code>, no painting of text occurs.
    * @param font     text font (cannot be null).
    * @param text     the text to be shown (cannot be null).
    * @param y_offset vertical offset of the text.
    * @param dim      width and height of the text block.
    *
    * returns the vertical coordinate (y-axis) of the point just under the last text (y-axis increases downward).
    */
   private static int layoutWrappedText(Graphics g, Font font, String text, int y_offset, Dimension dim)
   {
      FontMetrics fm       = Toolkit.getDefaultToolkit().getFontMetrics(font);
      int lineHeight       = fm.getHeight();
      int spaceWidth       = fm.stringWidth(" ");
      int textLen          = text.length();
      int curr_x           = 0;
      int curr_y           = 0;
      int prev_wordendpos  = 0;

      // go through the words based on spaces, line feeds and end of text.
      //
      for (int i = 0; i <= textLen; i++)
      {
         char c = '\0';

         // The i == textLen test comes first, so charAt is never called past the end. At that
         // point c stays '\0', and the end of text is handled like a line feed below.
         if (i == textLen || (c = text.charAt(i)) == ' ' || c == '\n')
         {
            // got a word at hand, draw.
            //
            if (i - prev_wordendpos >= 1)
            {
               String strword = text.substring(prev_wordendpos, i);
               int strlen = fm.stringWidth(strword);

               // would this word go out of the area?
               //
               if (curr_x + strlen >= dim.width)
               {
                  curr_y += lineHeight;
                  curr_x = 0;
               }

               // Only lines whose top, after y_offset, lies in 0 to dim.height - 1 are drawn, so a
               // negative y_offset scrolls earlier lines out. The measuring call passes a null
               // Graphics, so nothing is drawn there.
               if (g != null && curr_y + y_offset >= 0 && curr_y + y_offset < dim.height)
               {
                  // The baseline sits one full line height below the line's top.
                  g.drawString(strword, curr_x, curr_y + lineHeight + y_offset);
               }
               
               curr_x += strlen;
            }

            // at end of the word. react on character.
            //
            if (c == '\n' || i == textLen)
            {
               curr_x  = 0;
               curr_y += lineHeight;
            }
            else if (c == ' ')
            {
               curr_x += spaceWidth;
            }

            prev_wordendpos = i + 1;
         }
      }

      // Example: two lines in a font with height 15 and max descent 4 give 30 + 4 = 34.
      curr_y += fm.getMaxDescent();
      
      return curr_y;
   }
   
   /**
    * Calculates height of wrapped text within a given width and a given font.
    * @param font    text font.
    * @param text    the text to be shown.
    * @param width   width of the text block
    *
    * returns the height of the text block; 0 if font or text is null or width is 0 or less
    */
   public static int calcWrapTextHeight(Font font, String text, int width)
   {
      int h = 0;
      
      if (font != null && text != null && width > 0)
      {
         // With no Graphics, only the width steers the layout, so height 0 is passed. The returned
         // y is the block height.
         h = layoutWrappedText(null, font, text, 0, new Dimension(width, 0));
      }

      return h;
   }

   /**
    * Performs word-wrapping painting of text into the area that <code>dim</code> defines.
    * @param g        the graphics pane.
    * @param font     text font.
    * @param text     the text to be shown.
    * @param y_offset vertical offset of the text.
    * @param dim      width and height of the text block.
    */
   public static void drawWrapText(Graphics g, Font font, String text, int y_offset, Dimension dim)
   {
      if (g == null || font == null || text == null || dim.width <= 0 || dim.height <= 0)
      {
         return;
      }
      
      layoutWrappedText (g, font, text, y_offset, dim);
   }

   /**
    * Clones a given Graphics object, retaining the clip rectangle from the original context.
    * @return  new graphics context configured w/ the same clip rectangle as the source context
    */
   public static Graphics cloneGraphics (Graphics context)
   {
      Graphics   gx = context.create();
      // A null clip means unclipped; the copy is then left as create() made it.
      Rectangle  cr = context.getClipBounds();
      if ((cr != null) && gx != null)
      {
         gx.setClip(cr.x, cr.y, cr.width, cr.height);
      }

      return gx;
   }

   /**
    * Fully loads a given image.
    */
   public static void fullyLoadImage(Image image, Component comp)
   {
      // waitForAll blocks the calling thread until this image finishes loading or fails. An
      // interruption or other exception ends the wait silently, so the image may still be
      // incomplete.
      MediaTracker imageTracker = new MediaTracker(comp);
      imageTracker.addImage(image, 0);
      try
      {
         imageTracker.waitForAll();
         if (imageTracker.isErrorAny())
         {
            // On error, drop the image from the tracker and pause briefly.
            imageTracker.removeImage(image);
            System.gc();
            Thread.sleep(100);
         }
      }
      catch (Exception e)
      {
         // no-op, continue...
      }
   }

   /**
    * Returns true if given point is within the bounds of a given rectangle.
    * @param x x-coordinate of point
    * @param y y-coordinate of point
    * @param r Rectangle to be checked for point inclusion; cannot be null.
    */
   public static boolean pointInRect(int x, int y, Rectangle r)
   {
      // Edges are half-open: x == r.x is inside, x == r.x + r.width is not.
      return (x >= r.x && x < r.x + r.width &&
              y >= r.y && y < r.y + r.height);
   }

   /**
    * Converts given local coordinate to screen coordinate.
    * Works up containment hierarchy until a Window or Applet is found.
    * @param localPt Local point.
    * @param c Component to which the local point is relative.
    * @return Point re-expressed in screen coordinates.
    */
   public static Point getScreenCoordinates(Point localPt, Component c)
   {
      // Each component's bounds are relative to its parent, so adding them up the chain gives
      // screen coordinates. The walk stops after adding a Window's or Applet's own screen
      // position. Example: point (5,5) in a button at (10,20) inside a window at (100,200) gives
      // (115,225). With neither ancestor, the top-most parent's bounds are still added.
      Point screenPt = new Point(localPt);
      int x, y;
      do
      {
         if (c instanceof Applet)
         {
            Point p = c.getLocationOnScreen();
            x = p.x;
            y = p.y;
         }
         else
         {
            Rectangle r = c.getBounds();
            x = r.x;
            y = r.y;
         }
         screenPt.x += x;
         screenPt.y += y;

         if (c instanceof Window || c instanceof Applet)
         {
            break;
         }

         c = c.getParent();

      } while (c != null);

      return screenPt;
   }

   // Values returned by rectIntersectType().
   public static final int RECT_OUTSIDE = 0;  // not intersecting
   public static final int RECT_INSIDE = 1;   // fully inside other rect
   public static final int RECT_PARTIAL = 2;  // partially intersecting

   /**
    * Classifies how two rectangles intersect.
    * Rectangles with a 0 width or height never intersect.
    * @param r1 - rectangle 1
    * @param r2 - rectangle 2
    * @return One of the values <code>RECT_INSIDE, RECT_PARTIAL, or RECT_OUTSIDE</code>,
    * depending on whether <code>r1</code> is inside, partially intersecting, or outside
    * of <code>r2</code>.
    */
   public static int rectIntersectType(Rectangle r1, Rectangle r2)
   {
      // if either rect has a 0 size, then no intersection
      if (r1.width == 0 || r1.height == 0 || r2.width == 0 || r2.height == 0)
      {
         return RECT_OUTSIDE;
      }

      // Check intersections with edges
      if (r1.x + r1.width - 1 >= r2.x &&   // right edge
          r1.x <= r2.x + r2.width - 1 &&   // left edge
          r1.y + r1.height - 1 >= r2.y &&  // bottom edge
          r1.y <= r2.y + r2.height - 1)    // top edge
      {
         // r1 must lie wholly within r2; the reverse case, r2 inside r1, is reported as partial.
         if (r1.x >= r2.x && r1.x + r1.width <= r2.x + r2.width &&
             r1.y >= r2.y && r1.y + r1.height <= r2.y + r2.height)
            return RECT_INSIDE;
         else
            return RECT_PARTIAL;
      }
      // Rectangles that only touch count as outside: (0,0,10,10) and (10,0,5,5) share no pixel,
      // while (9,0,5,5) overlaps one column and is partial.
      return RECT_OUTSIDE;
   }

   /**
    * Returns rectangle defined by intersection of two rectangles.
    * @param r1 - rectangle 1
    * @param r2 - rectangle 2
    * @return Rectangle or null if <code>r1</code> and <code>r2</code> do not intersect.
    */
   public static Rectangle rectIntersect (Rectangle r1, Rectangle r2)
   {
      if (rectIntersectType(r1, r2) == RECT_OUTSIDE)
      {
         return null;
      }

      // Example: (0,0,10,10) with (5,5,10,10) gives (5,5,5,5). Zero-size rectangles always return
      // null, because the type check counts them as outside.
      Rectangle inR = new Rectangle();

      inR.x = (r1.x < r2.x) ? r2.x : r1.x;
      inR.y = (r1.y < r2.y) ? r2.y : r1.y;

      inR.width = (r1.x + r1.width < r2.x + r2.width) ?
          r1.x + r1.width - inR.x : r2.x + r2.width - inR.x;

      inR.height = (r1.y + r1.height < r2.y + r2.height) ?
          r1.y + r1.height - inR.y : r2.y + r2.height - inR.y;

      return inR;
   }

   
   // Default margin for fitting rectangle in screen
   private static final int DEFAULT_MARGIN = 40;

   /**
    * Fits rectangle in screen. Margin of DEFAULT_MARGIN pixels from each edge of screen is defined.
    *
    * @param tk Toolkit that can be used to obtain screen size
    * @param rect Rectangle to fit screen
    */
   public static void fitRectangleInScreen(Toolkit tk, Rectangle rect)
   {
      fitRectangleInScreen(tk, rect, DEFAULT_MARGIN, false); 
   }

   /**
    * Fits rectangle in screen. Margin of DEFAULT_MARGIN pixels from each edge of screen is defined.
    * If {@code shrinkToFit} is {@code true} rectangle will be shrunk to fit inside screen.
    *
    * @param tk Toolkit that can be used to obtain screen size
    * @param rect Rectangle to fit screen
    * @param shrinkToFit Determines whether rectangle size will shrink to fit or not when there is not
    * enough space inside the screen.
    */
   public static void fitRectangleInScreen(Toolkit tk, Rectangle rect, boolean shrinkToFit)
   {
      fitRectangleInScreen(tk, rect, DEFAULT_MARGIN, shrinkToFit);
   }

   /**
    * Fits rectangle in screen. Margin of the given number of pixels from each edge of screen is defined.
    *
    * @param tk Toolkit that can be used to obtain screen size
    * @param rect Rectangle to fit screen
    * @param margin Screen margin in pixels
    */
   public static void fitRectangleInScreen(Toolkit tk, Rectangle rect, int margin)
   {
      fitRectangleInScreen(tk, rect, margin, false);
   }

   /**
    * Fits rectangle in screen. Margin of the given number of pixels from each edge of screen is defined.
    * If {@code shrinkToFit} is {@code true} rectangle will be shrunk to fit inside screen.
    *
    * @param tk Toolkit that can be used to obtain screen size
    * @param rect Rectangle to fit screen
    * @param margin Screen margin in pixels
    * @param shrinkToFit Determines whether rectangle size will shrink to fit or not when there is not
    * enough space inside the screen.
    */
   public static void fitRectangleInScreen(Toolkit tk, Rectangle rect, int margin, boolean shrinkToFit)
   {
      // The screen rectangle starts at (0,0), as built from getScreenSize. The margin applies only
      // to an edge that overflows, so a rectangle already on screen keeps its place. Example:
      // screen width 1024, margin 40, x = 900 and width 300 give x = 684. The left and top checks
      // run last, so a rectangle larger than the screen ends with its left or top edge at the
      // margin and still overflows on the other side.
      Rectangle r = new Rectangle(tk.getScreenSize());

      // Move rectangle into the screen
      if (rect.x + rect.width > r.x + r.width)
         rect.x = r.x + r.width - rect.width - margin;
      if (rect.y + rect.height > r.y + r.height)
         rect.y = r.y + r.height - rect.height - margin;

      if (rect.x < r.x)
         rect.x = r.x + margin;
      if (rect.y < r.y)
         rect.y = r.y + margin;

      // Shrink rectangle if it still does not fit
      if (shrinkToFit)
      {
         // Example: screen height 800 and y at margin 40 shrink the height to 800 - 40 - 40 = 720.
         if (rect.x + rect.width > r.x + r.width)
            rect.width = r.width - rect.x - margin;
         if (rect.y + rect.height > r.y + r.height)
            rect.height = r.height - rect.y - margin;
      }
   }

   /** Returns approximation of character dimensions for given font.
    * Returns 10x12 if the font or its metrics are null.
    *
    * @param font font for which dimensions should be approximated
    * @param useStringBounds if false, the maximum width of the first 256 characters is used;
    * if true, their average width plus one.
    */
    public static Dimension getFontDimensions(Font font, boolean useStringBounds)
    {
        if (font == null)
        {
            return new Dimension(10, 12);
        }
        Toolkit tk = Toolkit.getDefaultToolkit();
        FontMetrics fm = tk.getFontMetrics(font);
        if (fm == null)
        {
            return new Dimension(10, 12);
        }

        int w  = 0;
        int h  = fm.getHeight();

        // getWidths covers the first 256 characters. Example of the average: widths summing to
        // 1792 give 1792 / 256 + 1 = 8.
        int[] charWidths = fm.getWidths();

        // charWidths contains the character advance widths for the first 256 characters 
        //
        for (int n = 0; n < 256; n++)
        {
            if (!useStringBounds)
            {        
                if (charWidths[n] > w)
                {
                    w = charWidths[n];
                }
            }
            else
            {
                w += charWidths[n];
            }
        }
            
        // average width estimation
        if (useStringBounds)
        {
            w = (w / 256) + 1; 
        }

        return new Dimension(w, h);
    }

    /**
     * Safe for null equals() operator.
     * Use this instead of a.equals(b) for Objects that can be null.
     */
    public static boolean areObjsEqual(Object obj1, Object obj2)
    {
        // The same reference, including both null, counts as equal. Otherwise a single null is
        // unequal and equals decides.
        if (obj1 != obj2)
        {
            if (obj1 == null)
            {
                return false;
            }
            else if (obj2 == null)
            {
                return false;
            }
            else if (!obj1.equals(obj2))
            {
                return false;
            }
        }
        return true;
    }
   
    /**
     * Returns version number of this code.
     */
    public static int version()
    {
        return 100;
    }

    /**
     * Get the frame (up the containment hierarchy) for a given component.
     * For a <code>JPopupMenu</code>, the frame of its invoker is returned.
     * @param c - component
     * @param prepare - if true, the window is prepared by the window hook; otherwise finished.
     * @return Frame that contains <code>c</code>, or null.
     */
    public static Frame getFrame(Component c, boolean prepare)
    {
        // Check for case where c itself is a Frame.
        if (c instanceof Frame)
        {
           // Every returned window passes through WindowHook: prepareWindow when prepare is true,
           // finishWindow otherwise. The hook's result is what the caller gets.
           if (prepare)
           {
              return (Frame)WindowHook.getInstance().prepareWindow((Window)c);
           }
           else
           {
              return (Frame)WindowHook.getInstance().finishWindow((Window)c);
           }
        }
        else if (c instanceof JPopupMenu)
        {
           // For a popup menu, the search continues from its invoker, not from the popup's own
           // parents.
           return getFrame(((JPopupMenu)c).getInvoker(), prepare);
        }
        
        // Search up getParent() chain for Frame.
        while ((c = c.getParent()) != null)
        {
            if (c instanceof Frame)
            {
               if (prepare)
               {
                  return (Frame)WindowHook.getInstance().prepareWindow((Window)c);
               }
               else
               {
                  return (Frame)WindowHook.getInstance().finishWindow((Window)c);
               }
            }
            else if (c instanceof JPopupMenu)
            {
               return getFrame(((JPopupMenu)c).getInvoker(), prepare);
            }
        }
        return null;
    }
   /**
    * Get the frame (up the containment hierarchy) for a given component.
    * @param c - component
    * @return Frame that contains <code>c</code>, or null.
    */
   public static Frame getFrame(Component c)
   {
      return getFrame(c, false);
   }


    /**
     *  Get the Frame (up the containment hierarchy) for a given MenuComponent.
     * @param c - menu component
     * @return Frame that contains <code>c</code> or null.
     */
    public static Frame getFrame(MenuComponent c)
    {
        // Menu components are climbed through their parents until one is a Component. A parent
        // that is neither ends the search with null.
        MenuContainer contain = c.getParent();
        if ( contain instanceof Component )
        {
            Component comp = (Component) contain;
            return getFrame( comp);
        }
        else if ( contain instanceof MenuComponent )
        {
            MenuComponent comp = (MenuComponent) contain;
            return getFrame( comp);
        }
        else
        {
            return null;
        }
    }
    /**
     * Get frame or dialog for a given component.
     * @param prepare if true, the window is prepared by the window hook; otherwise finished.
     */
    public static Window getFrameOrDialog(Component c, boolean prepare)
    {
        // Check for case where c itself is a Frame or Dialog.
        if (c instanceof Frame || c instanceof Dialog)
        {
           if (prepare)
           {
              return WindowHook.getInstance().prepareWindow((Window)c);
           }
           else
           {
              return WindowHook.getInstance().finishWindow((Window)c);
           }
        }
        else if (c instanceof JPopupMenu)
        {
           return getFrameOrDialog(((JPopupMenu)c).getInvoker(), prepare);
        }
        // Search up getParent() chain for Frame and dialog
        while ((c = c.getParent()) != null)
        {
           if (c instanceof Frame || c instanceof Dialog)
           {
              if (prepare)
              {
                 return WindowHook.getInstance().prepareWindow((Window)c);
              }
              else
              {
                 return WindowHook.getInstance().finishWindow((Window)c);
              }
           }
           else if (c instanceof JPopupMenu)
           {
              return getFrameOrDialog(((JPopupMenu)c).getInvoker(), prepare);
           }
        }
        return null;
    }
    /**
     * Get frame or dialog for a given component.
     */
    public static Window getFrameOrDialog(Component c)
    {
       return getFrameOrDialog(c, false);
    }

    /**
     * Gets Window for a given <code>Component</code>.
     * @param prepare if true, the window is prepared by the window hook; otherwise finished.
     */
    public static Window getWindow(Component c, boolean prepare)
    {
       // Any Window counts here, and popup invokers are not followed.
       if (c instanceof Window)
       {
          if (prepare)
          {
             return WindowHook.getInstance().prepareWindow((Window)c);
          }
          else
          {
             return WindowHook.getInstance().finishWindow((Window)c);
          }
       }
       // Search up getParent() chain for Window
       while ((c = c.getParent()) != null)
       {
          if (c instanceof Window)
          {
             if (prepare)
             {
                return WindowHook.getInstance().prepareWindow((Window)c);
             }
             else
             {
                return WindowHook.getInstance().finishWindow((Window)c);
             }
          }
       }
       return null;
    }
    /**
     * Gets Window for a given <code>Component</code>.
     */
    public static Window getWindow(Component c)
    {
       return getWindow(c, false);
    }
    
    /**
     * Inserts space padding <code>n</code> characters on each side of label.
     */
    public static String padLabelWithSpaces(String str, int n)
    {
        // Example: "OK" with n = 2 gives "  OK  ".
        int len = str.length();
        char[] padded = new char[len + n*2];
        str.getChars(0, len, padded, n);
        for (int i = 0; i < n; i++)
        {
            padded[i] = padded[n + len + i] = ' ';
        }
        return new String(padded);
    }

    /**
     * @param label Input string label/label component.
     * @return Label string with colon appended.
     */
    public static String addColon(String label)
    {
        return (label + NdLocalizedConstants.getColon());
    }

   /**
    * @param label Input string label/label component.
    * @return Label string with ellipsis appended.
    */
   public static String addEllipsis(String label)
   {
      return (label + "...");
   }

   /**
    * Cause the given button to process an ampersand (&) in its label text so that the character following
    * the ampersand is set as the button's mnemonic character.
    */
   public static void applyAmpersandMnemonic(AbstractButton button)
   {
      NdMnemonicsUtil.applyAmpersandMnemonic(button);
   }
   
   /**
    * Convenience method for setting ampersand mnemonics throughout a given Container.
    */
   public static void applyAmpersandMnemonics(Container c)
   {
      NdMnemonicsUtil.applyAmpersandMnemonics(c);
   }

   public static void drawImage(Graphics g, Image img, Rectangle bounds, Component c)
   {
      if (bounds.width > 0 && bounds.height > 0)
      {
         // The image is drawn at its natural size at the rectangle's corner; the bounds only
         // decide whether it is drawn at all.
         g.drawImage(img, bounds.x, bounds.y, c);
      }
   }

   public static void drawLabel(Graphics g, String label, Rectangle bounds,
      Font font, int labelStyle)
   {
      if (bounds.width > 0 && bounds.height > 0)
      {
         g.setFont(font);

         int xLabel = bounds.x;
         // y is the baseline, so the top of the text sits at bounds.y.
         int yLabel = bounds.y + g.getFontMetrics(font).getAscent();
         // Bit 2 takes precedence over bit 4; any other style draws plain text. The shadow is one
         // pixel down-right, dark under white text and light otherwise.
         if ((labelStyle & 2) > 0)
         {
            // shadowed label in the current color
            Color oldColor = g.getColor();
            if (oldColor.equals(Color.white))
            {
               g.setColor(DARK_SHADOW_COLOR);
            }
            else
            {
               g.setColor(LIGHT_SHADOW_COLOR);
            }
            g.drawString(label, xLabel + 1, yLabel + 1);
            g.setColor(oldColor);
            g.drawString(label, xLabel, yLabel);
         }
         else if ((labelStyle & 4) > 0)
         {
            // gray label with white highlight
            g.setColor(Color.white);
            // The white copy one pixel down-right under gray text gives an engraved look. This
            // branch leaves the Graphics color set to gray.
            g.drawString(label, xLabel + 1, yLabel + 1);
            g.setColor(GRAY_COLOR);
            g.drawString(label, xLabel, yLabel);
         }
         else
         {
            g.drawString(label, xLabel, yLabel);
         }
      }
   }

   private static Dimension getImageDimension(Image img, Component c)
   {
      fullyLoadImage(img, c);
      int imgWidth = img.getWidth(c);
      int imgHeight = img.getHeight(c);
      // A width or height below zero means the size is still unknown, for example after a load
      // error. Both then count as zero, so the layout leaves no room for the image.
      if (imgWidth < 0 || imgHeight < 0)
      {
         imgWidth = imgHeight = 0;
      }
      return new Dimension(imgWidth, imgHeight);
   }

   /**
    * Aligns an area of the given size within bounds.
    * Alignment codes: 4, 1, 7 left; 5, 2, 8 centered; others right.
    * 5, 4, 6 top; 1, 2, 3 centered; others bottom.
    */
   private static Point calcAlignedPoint(int width, int height, int iconLocation, Rectangle bounds)
   {
      int ax = 0;
      int ay = 0;

      // The codes form a 3x3 grid: 4 5 6 on top, 1 2 3 in the middle, 7 8 and any others at the
      // bottom. In each row the first is left, the second centered and the rest right. Example:
      // width 30 centered in bounds at x = 10 with width 100 gives 10 + 35 = 45. An area wider
      // than bounds starts left of bounds.x when centered or right-aligned.
      if (iconLocation == 4 || iconLocation == 1 || iconLocation == 7)
      {
         ax = bounds.x;
      }
      else if (iconLocation == 5 || iconLocation == 2 || iconLocation == 8)
      {
         ax = bounds.x + (bounds.width - width)/2;
      }
      else
      {
         ax = bounds.x + bounds.width - width;
      }

      if (iconLocation == 5 || iconLocation == 4 || iconLocation == 6)
      {
         ay = bounds.y;
      }
      else if (iconLocation == 1 || iconLocation == 2 || iconLocation == 3)
      {
         ay = bounds.y + (bounds.height - height)/2;
      }
      else
      {
         ay = bounds.y + bounds.height - height;
      }
      return new Point(ax, ay);
   }

   /**
    * Calculates image, label and label box rectangles for an icon.
    * The label box is the label text surrounded by spacer and border thickness;
    * image and label box are separated by 4 pixels.
    *
    * @param imageRect Rectangle where icon image is to be placed - output
    * @param labelRect Rectangle where label text is to be placed - output
    * @param label Text label name for icon - input - may be null
    * @param img Reference image - input - may be null
    * @param f Font of text label - input -  may be null
    * @param alignment Alignment code of the whole icon within iconBounds
    * @param labelPosition 1: label below image, 2: label above image, 3: label right of image, else left of image
    * @param labelStyle Label style - not used here
    * @param borderRect Label box rectangle - output
    * @param borderStyle Border style of the label box
    * @param borderThickness Border thickness (pixels)
    * @param spacerThickness Padding (pixels) between label text and label box border
    * @param iconBounds Bounds of icon area - input
    * @param c Component to use for image tracking
    */
   public static void calcIconRects(Rectangle imageRect, Rectangle labelRect, String label, Image img,
                                    Font f, int alignment, int labelPosition, int labelStyle,
                                    Rectangle borderRect, int borderStyle, int borderThickness,
                                    int spacerThickness, Rectangle iconBounds, Component c)
   {
      // Nothing is set when either of these output rectangles is null.
      if (imageRect == null || labelRect == null)
      {
         return;
      }

      int imgWidth = 0;
      int imgHeight = 0;
      if (img != null)
      {
         Dimension d = getImageDimension(img, c);
         imgWidth = d.width;
         imgHeight = d.height;
      }

      int labelWidth = 0;
      int labelHeight = 0;
      if (label != null && f != null)
      {
         FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
         labelHeight = fm.getHeight();
         labelWidth = fm.stringWidth(label);
      }

      Point labelPt = new Point(spacerThickness, spacerThickness);
      int extraHeight = 2*spacerThickness;
      int extraWidth = 2*spacerThickness;

      // Add the border thickness around the label text
      if (borderThickness > 0)
      {
         // Border thickness is found by growing a text-sized rectangle with
         // getOuterBorderRectangle. With thickness 2 and spacer 3, the text sits at (5,5) inside
         // the box and each box dimension grows by 10.
         Rectangle tmpR = new Rectangle(0, 0, labelWidth, labelHeight);
         Rectangle evmRect = NdUtil.getOuterBorderRectangle(tmpR, borderStyle, borderThickness);
         labelPt.x += tmpR.x - evmRect.x;
         labelPt.y += tmpR.y - evmRect.y;
         extraHeight += evmRect.height - tmpR.height;
         extraWidth += evmRect.width - tmpR.width;
      }

      // Without a label or font the box still has the spacer and border size, so drawIcon can draw
      // an empty border box.
      int boxHeight = labelHeight + extraHeight;
      int boxWidth = labelWidth + extraWidth;

      int ix, iy;      // image offset
      int lx, ly;      // label box offset
      int totalWidth, totalHeight;
      switch (labelPosition)
      {
         // Example: image 16x16 and box 44x16 put the label at y = 20, make the whole icon 44 by
         // 36, and center the image at x = 14.
         case 1:
            // label below image
            iy = 0;
            // The 4-pixel gap is added only when both parts have size; an absent image or empty
            // box leaves no gap.
            ly = imgHeight > 0 ? imgHeight + 4 : 0;
            totalHeight = imgHeight + boxHeight;
            if (imgHeight > 0 && boxHeight > 0)
               totalHeight += 4;
            if (imgWidth > boxWidth)
            {
               totalWidth = imgWidth;
               ix = 0;
               lx = (totalWidth - boxWidth)/2;
            }
            else
            {
               totalWidth = boxWidth;
               lx = 0;
               ix = (totalWidth - imgWidth)/2;
            }
            break;
         case 2:
            // label above image
            ly = 0;
            iy = boxHeight > 0 ? boxHeight + 4 : 0;
            totalHeight = imgHeight + boxHeight;
            if (imgHeight > 0 && boxHeight > 0)
               totalHeight += 4;
            if (boxWidth > imgWidth)
            {
               totalWidth = boxWidth;
               lx = 0;
               ix = (totalWidth - imgWidth)/2;
            }
            else
            {
               totalWidth = imgWidth;
               ix = 0;
               lx = (totalWidth - boxWidth)/2;
            }
            break;
         case 3:
            // label right of image
            ix = 0;
            lx = imgWidth > 0 ? imgWidth + 4 : 0;
            totalWidth = imgWidth + boxWidth;
            if (imgWidth > 0 && boxWidth > 0)
               totalWidth += 4;
            if (imgHeight > boxHeight)
            {
               totalHeight = imgHeight;
               iy = 0;
               ly = (totalHeight - boxHeight)/2;
            }
            else
            {
               totalHeight = boxHeight;
               ly = 0;
               iy = (totalHeight - imgHeight)/2;
            }
            break;
         default:
            // label left of image
            lx = 0;
            ix = boxWidth > 0 ? boxWidth + 4 : 0;
            totalWidth = imgWidth + boxWidth;
            if (imgWidth > 0 && boxWidth > 0)
               totalWidth += 4;
            if (boxHeight > imgHeight)
            {
               totalHeight = boxHeight;
               ly = 0;
               iy = (totalHeight - imgHeight)/2;
            }
            else
            {
               totalHeight = imgHeight;
               iy = 0;
               ly = (totalHeight - boxHeight)/2;
            }
            break;
      }


      // Compute icon and label rectangle, offset by area's bounds
      Point p = calcAlignedPoint(totalWidth, totalHeight, alignment, iconBounds);
      // The offsets computed above are relative to the icon's top-left corner; the aligned point
      // moves them into iconBounds.
      ix += p.x;
      iy += p.y;
      imageRect.x = ix;
      imageRect.y = iy;
      imageRect.width = imgWidth;
      imageRect.height = imgHeight;

      lx += p.x;
      ly += p.y;
      borderRect.x = lx;
      borderRect.y = ly;
      borderRect.width = boxWidth;
      borderRect.height = boxHeight;

      labelRect.x = lx + labelPt.x;
      labelRect.y = ly + labelPt.y;
      // These equal the text width and height measured above, placed inside the border and spacer.
      labelRect.width = boxWidth - extraWidth;
      labelRect.height = boxHeight - extraHeight;
   }

   /**
    * Overloaded version of calcIconRects() with border style, border thickness and spacer thickness 0.
    *
    * @param imageRect Rectangle where icon image is to be placed - output
    * @param labelRect Rectangle where label is to be placed - output
    * @param label Text label name for icon - input
    * @param img Reference image - input - may be null
    * @param f Font of text label - input -  may be null
    * @param alignment Alignment code of the whole icon within iconBounds
    * @param labelPosition Location of label relative to image
    * @param labelStyle Label style
    * @param iconBounds Bounds of icon area - input
    * @param c Component to use for image tracking
    */
   public static void calcIconRects(Rectangle imageRect, Rectangle labelRect, String label, Image img,
                                    Font f, int alignment, int labelPosition, int labelStyle,
                                    Rectangle iconBounds, Component c)
   {
      calcIconRects( imageRect, labelRect, label, img, f, alignment, labelPosition, labelStyle,
                     new Rectangle(), 0, 0, 0, iconBounds, c );
   }


   /**
    * Draws image, label and label border of an icon.
    *
    * @param g Graphics - input
    * @param img Reference image - input - may be null
    * @param label Text label name for icon - input
    * @param bounds Bounds of icon area - input
    * @param f Font of text label - input -  may be null
    * @param alignment Alignment code of the whole icon within bounds
    * @param labelPosition Location of label relative to image
    * @param labelStyle Label style
    * @param borderStyle Border style of the label box
    * @param borderThickness Border thickness (pixels)
    * @param borderHiliteColor Border color
    * @param spacerThickness Padding (pixels) between label text and label box border
    * @param c Component to use for image tracking
    */
   public static void drawIcon(Graphics g, Image img, String label, Rectangle bounds,  Font f,
                               int alignment, int labelPosition, int labelStyle,
                               int borderStyle, int borderThickness, Color borderHiliteColor,
                               int spacerThickness, Component c)
   {

      Rectangle imgBounds = new Rectangle();
      Rectangle labelBounds = new Rectangle();
      Rectangle borderBounds = new Rectangle();

      // Calculate bounding rectangles for image and icon label
      calcIconRects(imgBounds, labelBounds, label, img,
                    f, alignment, labelPosition, labelStyle,
                    borderBounds, borderStyle, borderThickness,
                    spacerThickness, bounds, c);

      drawImage(g, img, imgBounds, c);
      drawLabel(g, label, labelBounds, f, labelStyle);
      drawBorder(g, borderBounds, borderStyle, borderThickness, borderHiliteColor);
   }

   /**
    * Draws image and label of an icon without a label border.
    *
    * @param g Graphics - input
    * @param img Reference image - input - may be null
    * @param label Text label name for icon - input
    * @param bounds Bounds of icon area - input
    * @param f Font of text label - input -  may be null
    * @param alignment Alignment code of the whole icon within bounds
    * @param labelPosition Location of label relative to image
    * @param labelStyle Label style
    * @param c Component to use for image tracking
    */
    public static void drawIcon(Graphics g, Image img, String label, Rectangle bounds,  Font f,
                                int alignment, int labelPosition, int labelStyle,
                                Component c)
    {
        Rectangle imgBounds = new Rectangle();
        Rectangle labelBounds = new Rectangle();

        // Calculate bounding rectangles for image and icon label
        calcIconRects(imgBounds, labelBounds, label, img,
                      f, alignment, labelPosition, labelStyle,
                      bounds, c);

        drawImage(g, img, imgBounds, c);
        drawLabel(g, label, labelBounds, f, labelStyle);
    }

    /**
     * Draws an image without a label.
     */
    public static void drawImage(Graphics g, Image img, Rectangle bounds, int alignment, int labelStyle, Component c)
    {
        // With a null label and no border or spacer, the label box is empty, so drawLabel skips it
        // and no gap is added.
        drawIcon(g, img, null, bounds, null, alignment, 3, labelStyle, c);
    }

    /**
     * Draws just a text label w/o an image.
     */
    public static void drawLabel(Graphics g, String label, Rectangle bounds,  Font f, int alignment, int labelStyle, Component c)
    {
        // With a null image the image size is zero, so the label box alone is aligned.
        drawIcon(g, null, label, bounds,  f, alignment, 3, labelStyle, c);
    }

   /**
    * Draws dotted line border.
    * The dot pattern depends only on pixel coordinates, so it does not shift when the rectangle moves.
    */
   public static void drawMarquee(Graphics g, int x, int y, int width, int height, Color dotColor, Color gapColor)
   {
      // The corner pixels are drawn by both a horizontal and a vertical line. The shared parity
      // rule gives them the same color either way.
      int x2 = (x + width) - 1;
      int y2 = (y + height) - 1;
      drawHorizDashedLine(g, x, y, width, dotColor, gapColor);
      drawVertDashedLine(g, x, y, height, dotColor, gapColor);
      drawHorizDashedLine(g, x, y2, width, dotColor, gapColor);
      drawVertDashedLine(g, x2, y, height, dotColor, gapColor);
   }

   public static void drawRectangle(Graphics g, int x, int y, int width, int height, int borderWidth)
   {
      // Draws borderWidth nested outlines, each one pixel further in. drawRect covers width + 1
      // pixels, hence the - 1: width 10 and border 2 give outlines 9 and 7 wide, spanning pixels x
      // to x + 9.
      for (int i = 0; i < borderWidth; i++)
      {
         g.drawRect(x + i, y + i, width - i - i - 1, height - i - i - 1);
      }
   }

   public static void drawRectangle(Graphics g, Rectangle bounds, int borderWidth)
   {
      drawRectangle(g, bounds.x, bounds.y, bounds.width, bounds.height, borderWidth);
   }

   public static void drawHorizDashedLine(Graphics g, int x, int y, int width, Color dotColor, Color gapColor)
   {
      // Draw a 1-pixel dotted line, always positioned at the same location (regardless of its origin)
      int x2 = (x + width) - 1;
      // Dots land on pixels whose x + y is even. This checkerboard is fixed to the device grid, so
      // a moved marquee keeps the same pattern and the horizontal edges meet the vertical ones
      // without a break. With x = 3 and y = 4 the sum is odd, so dots start at x = 4 and gaps at x
      // = 3.
      boolean evenDot_evenX = ((x & 1) > 0) != ((y & 1) > 0);
      int i, i_step;
      if (evenDot_evenX)
      {
         i = x + 1; i_step = x;
      }
      else
      {
         i = x; i_step = x + 1;
      }
      g.setColor(dotColor);
      for (; i <= x2; i += 2)
         g.drawLine(i, y, i, y);

      g.setColor(gapColor);
      for (; i_step <= x2; i_step += 2)
         g.drawLine(i_step, y, i_step, y);
   }

   public static void drawVertDashedLine(Graphics g, int x, int y, int height, Color dotColor, Color gapColor)
   {
      // Draw a 1-pixel dotted line, always positioned at the same location (regardless of its origin)
      int y2 = (y + height) - 1;
      // This uses the same checkerboard rule as the horizontal line: dots fall on pixels whose x +
      // y is even. The test compares evenness where the horizontal version compares oddness, which
      // gives the same result.
      boolean evenDot_evenX = ((x & 1) == 0) != ((y & 1) == 0);
      int i, i_step;
      if (evenDot_evenX)
      {
         i = y + 1; i_step = y;
      }
      else
      {
         i = y; i_step = y + 1;
      }
      g.setColor(dotColor);
      for (; i <= y2; i += 2)
         g.drawLine(x, i, x, i);
      g.setColor(gapColor);
      for (; i_step <= y2; i_step += 2)
         g.drawLine(x, i_step, x, i_step);
   }

   // Default border colors
   private static final Color LIGHT_GRAY_180 = new Color(180, 180, 180);
   private static final Color SHADE_GRAY_140 = new Color(140, 140, 140);
   private static final Color DARK_SHADOW_COLOR = new Color(40, 40, 40);
   private static final Color GRAY_COLOR = new Color(128, 128, 128);
   private static final Color LIGHT_SHADOW_COLOR = new Color(220, 220, 220);

   // Simplistic color brightening/darkening functions
   // Used hash tables to prevent creation of multiple identical-valued Color objects
   private static Hashtable brighterColorCache = new Hashtable();
   private static Hashtable darkerColorCache = new Hashtable();

   private static final int MAX_SHADE_STEPS = 4;

   /**
    * Returns a brighter color. Black, gray and light gray step to the next standard
    * gray (up to white); other colors use Color.brighter(). Results are cached.
    */
   public static Color getBrighterColor(Color c)
   {
      // Colors are cached by equals, which compares the ARGB value, and entries are never removed.
      // The gray steps compare getRGB including alpha, so a translucent black goes through
      // brighter() instead.
      Color brighter = (Color) brighterColorCache.get(c);
      if (brighter == null)
      {
          int rgb = c.getRGB();
          if (rgb == Color.black.getRGB())
             brighter = Color.gray;
          else if (rgb == Color.gray.getRGB())
             brighter = Color.lightGray;
          else if (rgb == Color.lightGray.getRGB())
             brighter = Color.white;
          else
             brighter = c.brighter();
          brighterColorCache.put(c, brighter);
      }
      return brighter;
   }

   /**
    * Returns a darker color. White, light gray and gray step to the next standard
    * gray (down to black); other colors are darkened twice with Color.darker(). Results are cached.
    */
   public static Color getDarkerColor(Color c)
   {
      Color darker = (Color) darkerColorCache.get(c);
      if (darker == null)
      {
          int rgb = c.getRGB();
          if (rgb == Color.white.getRGB())
             darker = Color.lightGray;
          else if (rgb == Color.lightGray.getRGB())
             darker = Color.gray;
          else if (rgb == Color.gray.getRGB())
             darker = Color.black;
          else
             darker = c.darker().darker();
          darkerColorCache.put(c, darker);
      }
      return darker;
   }

   /**
    * Returns color fully saturated that has the same hue and brightness as the given color.
    */
   public static Color getFullySaturatedColor(Color c)
   {
      if (c != null)
      {
         float[] col_hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
         if (col_hsb[1] > 0.0f)  // saturation is 0.0 for black, white and gray
         {
            int rgb = Color.HSBtoRGB(col_hsb[0], 1.0f, col_hsb[2]);
            // HSBtoRGB returns an opaque value, so the input's alpha is dropped.
            c = new Color(rgb);
         }
      }
      return c;
   }

   /**
    * Returns a new color, which is simply a mix of two given colors.
    */
   public static Color getMixedColor(Color a, Color b)
   {
      // Averages round down and alpha is dropped: pure red and pure blue mix to (127,0,127).
      int r = (a.getRed() + b.getRed())/2;
      int g = (a.getGreen() + b.getGreen())/2;
      int b_ = (a.getBlue() + b.getBlue())/2;
      return new Color(r, g, b_);
   }

   /**
    * Low-level drawBorder function.
    * Style 1 draws a raised bevel; any other style a lowered one.
    */
   private static void drawBevelBorder(Graphics g, int x, int y, int width, int height,
                                       int style, int borderWidth, Color borderCol)
   {
      Color c1, c2;

      // Determine if we're going for an "in" or "out" look
      // and pick the color scheme accordingly
      if (style == 1)
      {
         c1 = getBrighterColor(borderCol);
         c2 = getDarkerColor(borderCol);
      }
      else
      {
         c1 = getDarkerColor(borderCol);
         c2 = getBrighterColor(borderCol);
      }

      // Draw outer rect
      g.setColor(c2);
      // The outline is drawn in c2 first. The top and left lines then overdraw it in c1, stopping
      // one pixel short of the right and bottom edges, which keep c2. Style 1 gives a bright
      // top-left, any other style a dark one.
      drawRectangle(g, x, y, width, height, borderWidth);

      // Draw top and left bevel lines
      g.setColor(c1);
      for (int bw = 0; bw < borderWidth; bw++)
      {
         // Top inner line
         g.drawLine(x + bw, y + bw, x + width - 1 - 1 - bw, y + bw);
         // Left inner line
         g.drawLine(x + bw, y + bw, x + bw, y +  height - 1 - 1 - bw);
      }


   }

   /**
    * Low-level drawBorder function.
    * Style 7 uses the brighter color for the outer rectangle; any other style swaps the colors.
    */
   private static void drawEtchedBorder(Graphics g, int x, int y, int width, int height,
                                        int style, int borderWidth, Color borderCol)
   {
      Color c1, c2;

      // Determine style and pick an appropriate color scheme
      if (style == 7)
      {
         c1 = getBrighterColor(borderCol);
         c2 = getDarkerColor(borderCol);
      }
      else
      {
         c1 = getDarkerColor(borderCol);
         c2 = getBrighterColor(borderCol);
      }

      // Draw outer rectangle
      g.setColor(c1);
      drawRectangle(g, x, y, width, height, borderWidth);

      // Draw etch lines
      g.setColor(c2);
      {
         // Etch thickness is 1/2 border width or 1 pixel minimum
         int etchThickness = (int)Math.floor((borderWidth/2));
         // Example: border width 4 gives etch thickness 2 and inset 3. Width 1 still gives one
         // etch line, which overdraws part of the single outline.
         if (etchThickness < 1)
         {
            etchThickness = 1;
         }
         int inset = borderWidth - 1;
         for (int bw = 0; bw < etchThickness; bw++)
         {
            // Top outer line
            g.drawLine(x + bw, y + bw, (x + width - 1 - bw) - 1, y + bw);
            // Left outer line
            g.drawLine(x + bw, y + bw, x + bw, (y +  height - 1 - bw) - 1);
            int xLeft = x + inset - bw;
            int yBottom = y + height - 1 - inset + bw;
            int xRight = x + width - 1 - inset + bw;
            // Bottom inner line
            g.drawLine(xLeft, yBottom, xRight, yBottom);
            // Right inner line
            g.drawLine(xRight, y + inset - bw, xRight, yBottom);
         }
      }
   }

   /**
    * Low-level drawBorder function.
    * Draws a bevel border (styles 3 to 6) with additional edges in the border color and in black.
    */
   private static void drawBeveledCornerBorder(Graphics g, int x, int y, int width, int height, int style, int borderWidth, Color borderCol)
   {
      // With border width 1 the extra edges are skipped, leaving the plain bevel; styles other
      // than 3 to 6 draw nothing here.
      switch(style)
      {
         case 3:
            drawBevelBorder(g, x, y, width, height, 1, borderWidth, borderCol);
            if (borderWidth > 1)
            {
               g.setColor(borderCol);  // NW inner edges
               g.drawLine(x + borderWidth - 1, y + borderWidth - 1, x + width - borderWidth - 1, y + borderWidth - 1);
               g.drawLine(x + borderWidth - 1, y + borderWidth - 1, x + borderWidth - 1, y + height - borderWidth - 1);

               g.setColor(Color.black);  // SE outer edges
               g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
               g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
            }
            break;

         case 4:
            drawBevelBorder(g, x, y, width, height, 2, borderWidth, borderCol);
            if (borderWidth > 1)
            {
               g.setColor(borderCol);  // SE inner edges

               int x4    = x + width - 1 - (borderWidth - 1);
               int y4    = y + height - 1-(borderWidth - 1);
               g.drawLine(x + borderWidth - 1, y4, x4, y4);
               g.drawLine(x4, y + borderWidth-1, x4, y4);

               g.setColor(Color.black);   // NW outer edges
               g.drawLine(x, y, x + width - 1 - 1, y);
               g.drawLine(x, y, x, y + height - 1 - 1);
            }
            break;

         case 5:
            drawBevelBorder(g, x, y, width, height, 1, borderWidth, borderCol);
            if (borderWidth > 1)
            {
               g.setColor(borderCol);  // NW outer edges
               g.drawLine(x, y, x + width - 1 - 1, y);
               g.drawLine(x, y, x, y + height - 1 - 1);

               g.setColor(Color.black);  // SE outer edges
               g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
               g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
            }
            break;

         case 6:
            drawBevelBorder(g, x, y, width, height, 2, borderWidth, borderCol);
            if (borderWidth > 1)
            {
               g.setColor(borderCol);  // SE inner edges

               int x4    = x + width - 1 - (borderWidth - 1);
               int y4    = y + height - 1 - (borderWidth - 1);
               g.drawLine(x + borderWidth - 1, y4, x4, y4);
               g.drawLine(x4, y + borderWidth - 1, x4, y4);

               g.setColor(Color.black);  // NW inner edges
               int x3    = x + borderWidth - 1;
               int y3    = y + borderWidth - 1;
               g.drawLine(x3, y3, x3, y + height - 1 - (borderWidth - 1) - 1);
               g.drawLine(x3, y3, x + width - 1 - (borderWidth - 1) - 1, y3);
            }
            break;

         default:
            break;
      }
   }


   /**
    * Low-level drawBorder function.
    * Styles: 1, 2 bevel; 3 to 6 bevel with corner edges; 7, 8 etched; any other a plain line border.
    */
   public static void drawBorder(Graphics g, int x, int y, int width, int height, int style,
                        int borderWidth, Color borderCol)
   {
      // Zero or negative width draws nothing, whatever the style.
      if (borderWidth <= 0)
      {
         return;
      }

      switch (style)
      {
         case 1:
         case 2:
            drawBevelBorder(g, x, y, width, height, style, borderWidth, borderCol);
            break;

         case 3:
         case 4:
         case 5:
         case 6:
            drawBeveledCornerBorder(g, x, y, width, height, style, borderWidth, borderCol);
            break;

         case 7:
         case 8:
            drawEtchedBorder(g, x, y, width, height, style, borderWidth, borderCol);
            break;

         default:
            g.setColor(borderCol);
            drawRectangle(g, x, y, width, height, borderWidth);
            break;
      }
   }

   /**
    * Outlines bounding box of a rectangle with a given border style.
    */
   public static void drawBorder(Graphics g, int x, int y, int width, int height, int style)
   {
      int bw;
      if (style == 0)
      {
         bw = 1;
      }
      else
      {
         bw = 2;
      }
      drawBorder(g, x, y, width, height, style, bw, Color.lightGray);
   }

   /**
    * Outlines rectangle with a given border style, color and thickness.
    */
   public static void drawBorder(Graphics g, Rectangle bounds, int style, int borderWidth, Color c)
   {
      drawBorder(g, bounds.x, bounds.y, bounds.width, bounds.height, style, borderWidth, c);
   }

   /**
    * Outlines rectangle with a given border style and default thickness.
    * For style 0, border is 1 pixel thick; all others are 2 pixels.
    */
   public static void drawBorder(Graphics g, Rectangle bounds, int style)
   {
      int bw = getStyleDefaultThickness(style);
      drawBorder(g, bounds.x, bounds.y, bounds.width, bounds.height, style, bw, Color.lightGray);
   }
   /**
    * Get style default thickness: 1 for style 0, 2 otherwise.
    */
   public static int getStyleDefaultThickness(int style)
   {
       int bw;
       if (style == 0)
       {
          bw = 1;
       }
       else
       {
          bw = 2;
       }
       return bw;
   }
   /**
    * Returns the rectangle inside a border of the given width.
    *
    * @param src_r Outer rectangle for drawn border
    * @param borderStyle Border style
    * @param borderWidth width of border in pixels
    */
   public static Rectangle getInnerBorderRectangle(Rectangle src_r, int borderStyle, int borderWidth)
   {
      // The border style is not used; only the width counts. Example: (10,10,100,50) with width 2
      // gives (12,12,96,46), and getOuterBorderRectangle turns it back. A width larger than half a
      // dimension gives a negative size.
      return new Rectangle( src_r.x + borderWidth, src_r.y + borderWidth, src_r.width - 2*borderWidth, src_r.height - 2*borderWidth);
   }
   public static Rectangle getInnerBorderRectangle(Rectangle src_r, int borderStyle)
   {
      return getInnerBorderRectangle(src_r, borderStyle, getStyleDefaultThickness(borderStyle));
   }

   /**
    * Returns the outer rectangle for a given inner border rectangle,
    * with a given border thickness parameter.
    * @param src_r Inner rectangle for drawn border
    * @param borderStyle Border style
    * @param borderWidth Width of border in pixels.
    */
   public static Rectangle getOuterBorderRectangle(Rectangle src_r, int borderStyle, int borderWidth)
   {
      return new Rectangle(src_r.x - borderWidth, src_r.y - borderWidth, src_r.width + 2*borderWidth, src_r.height + 2*borderWidth);
   }
   public static Rectangle getOuterBorderRectangle(Rectangle src_r, int borderStyle)
   {
      return getOuterBorderRectangle(src_r, borderStyle, getStyleDefaultThickness(borderStyle));
   }

   private static String rectToString(Rectangle r)
   {
      return "[" + r.x + "," + r.y + "," + r.width + "," + r.height + "]";
   }

   private static String dimensionToString(Dimension d)
   {
      return "[" + d.width + "x" + d.height + "]";
   }

   // Prints the component tree below a container, indented by depth
   private static void dumpComponentTree(Container container, int depth, int maxDepth)
   {
      Component[] comps = container.getComponents();
      for (int i = 0; i < comps.length; i++)
      {
         Component comp = comps[i];
         StringBuffer sb = new StringBuffer();
         for (int n = 0; n < depth; n++)
         {
            sb.append("  ");
         }
         sb.append(comp.getClass().getName());
         sb.append(rectToString(comps[i].getBounds()));
         sb.append(" prefSize=" + dimensionToString(comps[i].getPreferredSize()));
         if (!comps[i].isValid())
         {
            sb.append(" invalid");
         }
         // Components at depth maxDepth + 1 are printed with " ..." and not descended further.
         if (depth > maxDepth)
         {
            sb.append(" ...");
         }
         System.out.println(sb.toString());
         if (depth <= maxDepth && comps[i] instanceof Container)
         {
            dumpComponentTree((Container) comps[i], depth + 1, maxDepth);
         }
      }
      // Blank lines follow only the top-level call.
      if (depth == 0)
      {
         System.out.print("\n\n");
      }
   }

   /**
    * Prints the components of a container down to a given depth.
    */
   public static void dumpComponents(Container container, int maxDepth)
   {
      dumpComponentTree(container, 0, maxDepth);
   }

   /**
    * Prints all components of a container.
    */
   public static void dumpComponents(Container container)
   {
      // With Integer.MAX_VALUE the depth never exceeds maxDepth, so the whole tree is printed.
      dumpComponentTree(container, 0, Integer.MAX_VALUE);
   }

   /**
    * Sets the preferred width of all given components to the largest preferred width.
    */
   public static void makeComponentsSameWidth(Component[] comps)
   {
      Dimension[] sizes = new Dimension[comps.length];
      int maxWidth = 0;
      for (int i = 0; i < comps.length; i++)
      {
         sizes[i] = comps[i].getPreferredSize();
         maxWidth = Math.max(sizes[i].width, maxWidth);
      }
      // Components other than JComponent and NdControl still count toward the maximum but are not
      // resized. The preferred size is fixed from here on, so later content changes no longer
      // alter it.
      for (int i = 0; i < comps.length; i++)
      {
         sizes[i].width = maxWidth;
         if (comps[i] instanceof JComponent)
         {
            ((JComponent) comps[i]).setPreferredSize(sizes[i]);
         }
         else if (comps[i] instanceof NdControl)
         {
            ((NdControl) comps[i]).setPreferredSize(sizes[i]);
         }
      }
   }

   public static void makeComponentsSameWidth(Vector comps)
   {
      Component[] array = new Component[comps.size()];
      comps.copyInto(array);
      makeComponentsSameWidth(array);
   }

   /**
    * Sets the preferred width of all given components to the widest button or label text.
    */
   public static void makeButtonsOrLabelsSameWidth(JComponent[] comps)
   {
      // Widths come from the text alone in the default font, not each component's font, and insets
      // are not added. Only JButton and JLabel text counts, but every component is resized. A
      // maximum of zero leaves all sizes unchanged.
      int maxWidth = getMaxTextWidth(comps);
      if (maxWidth > 0)
      {
         Dimension[] sizes = new Dimension[comps.length];
         for (int i = 0; i < comps.length; i++)
         {
            sizes[i] = comps[i].getPreferredSize();
            sizes[i].width = maxWidth;
            comps[i].setPreferredSize(sizes[i]);
         }
      }
   }

   // Widest text of the given buttons and labels in the default font
   private static int getMaxTextWidth(JComponent[] comps)
   {
      int width = 0;
      int maxWidth = 0;
      FontMetrics fm = getFontMetrics(null);
      for (int i = 0; i < comps.length; i++)
      {
         if (comps[i] instanceof JButton)
         {
            // For other component types, width keeps its previous value, which cannot raise the
            // maximum.
            width = fm.stringWidth(((JButton) comps[i]).getText());
         }
         else if (comps[i] instanceof JLabel)
         {
            width = fm.stringWidth(((JLabel) comps[i]).getText());
         }
         if (width > maxWidth)
         {
            maxWidth = width;
         }
      }
      return maxWidth;
   }

   /**
    * Truncates text that is wider than the given width and appends an ellipsis.
    */
   public static String truncateTextAtWidth(String text, FontMetrics fm, int maxWidth)
   {
      if (fm.stringWidth(text) > maxWidth)
      {
         StringBuffer sb = new StringBuffer("...");
         int width = fm.stringWidth("...");
         for (int i = 0; i < text.length(); i++)
         {
            char ch = text.charAt(i);
            int charWidth = fm.charWidth(ch);
            if (width + charWidth >= maxWidth)
            {
               break;
            }
            // Each character is inserted before the ellipsis, which keeps "..." at the end.
            // Example: maxWidth 50, ellipsis 9 wide, characters 7 wide: five characters fit for a
            // total of 44, and a sixth would reach 51. Text no wider than maxWidth comes back
            // unchanged.
            sb.insert(i, ch);
            width += charWidth;
         }
         text = sb.toString();
         return text;
      }
      return text;
   }

   /**
    * Returns the text up to the first line feed.
    */
   public static String firstLineOf(String text)
   {
      int pos = text.indexOf('\n');
      return pos >= 0 ? text.substring(0, pos) : text;
   }

   /**
    * Puts a button into a panel; if its label has several lines, the button keeps the first line
    * and the rest is shown in a text area below it.
    */
   public static JPanel splitMultilineButton(AbstractButton button)
   {
      JPanel panel = new JPanel(new BorderLayout(0, 0));
      panel.add(button, BorderLayout.NORTH);
      String label = button.getLabel();
      // Only the first line feed splits the label; any further ones stay in the text area. A label
      // without one leaves the button unchanged in the North slot.
      int pos = label.indexOf('\n');
      if (pos >= 0)
      {
         button.setLabel(label.substring(0, pos));
         Insets margin = button.getMargin();
         // With a zero bottom margin nothing separates the button text from the text area below.
         margin.bottom = 0;
         button.setMargin(margin);
         String rest = label.substring(pos + 1);
         JTextArea textArea = new JTextArea(rest);
         textArea.setFont(getDefaultFont());
         textArea.setLineWrap(true);
         textArea.setEditable(false);
         textArea.setWrapStyleWord(true);
         textArea.setBackground(SystemColor.control);
         textArea.setMargin(new Insets(0, 16, 0, 0));
         panel.add(textArea, BorderLayout.CENTER);
      }
      return panel;
   }

   /**
    * Sets the font of a container and all its descendants; the default font is used for null.
    */
   public static void setFontOfChildren(Container container, Font font)
   {
      Component[] comps = container.getComponents();
      for (int i = 0; i < container.getComponentCount(); i++)
      {
         // A container is recursed into and sets its own font at the end of that call; other
         // components are set directly. A null font means defaultFont at every level.
         if (comps[i] instanceof Container)
         {
            setFontOfChildren((Container) comps[i], font);
         }
         else
         {
            comps[i].setFont(font == null ? defaultFont : font);
         }
      }
      container.setFont(font == null ? defaultFont : font);
   }

   /**
    * Finds the visible component at a location, checking heavyweight children before lightweight ones.
    * Returns the container itself if no child matches, or null if the location is outside it.
    */
   public static Component findComponentAt(Container container, int x, int y)
   {
      if (container.contains(x, y) && container.isVisible())
      {
         Component[] comps = container.getComponents();
         int count = comps.length;
         // Heavyweight children are searched first because they paint above lightweight siblings.
         // Coordinates move into the child's space by subtracting its location.
         for (int i = 0; i < count; i++)
         {
            Component comp = comps[i];
            if (comp != null && !JComponent.isLightweightComponent(comp))
            {
               Point loc = comp.getLocation();
               Component found;
               if (comp instanceof Container)
               {
                  found = findComponentAt((Container) comp, x - loc.x, y - loc.y);
               }
               else
               {
                  found = comp.locate(x - loc.x, y - loc.y);
               }
               // A child container that does not contain the point returns null, and invisible
               // results are skipped.
               if (found != null && found.isVisible())
               {
                  return found;
               }
            }
         }
         for (int i = 0; i < count; i++)
         {
            Component comp = comps[i];
            if (comp != null && JComponent.isLightweightComponent(comp))
            {
               Point loc = comp.getLocation();
               Component found;
               if (comp instanceof Container)
               {
                  found = findComponentAt((Container) comp, x - loc.x, y - loc.y);
               }
               else
               {
                  found = comp.locate(x - loc.x, y - loc.y);
               }
               if (found != null && found.isVisible())
               {
                  return found;
               }
            }
         }
         // No child claims the point, so the container itself is the hit.
         return container;
      }
      return null;
   }

   private static JPopupMenu releasePopup;

   /**
    * On Java 1.3, briefly shows and hides an off-screen popup menu.
    */
   public static void releaseComponents(Container container)
   {
      // Has effect on Java 1.3 only. The popup is created once, with a never-shown Frame as
      // invoker, and placed at (-1000,-1000) to keep it out of view.
      if (NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_13)
      {
         if (releasePopup == null)
         {
            releasePopup = new JPopupMenu();
            releasePopup.setInvoker(new Frame());
            releasePopup.setLocation(-1000, -1000);
         }
         releasePopup.setVisible(true);
         releasePopup.setVisible(false);
      }
   }

   // Component that loses focus to a menu being opened
   private static Component menuFocusComponent;

   public static void setMenuGainingFocus(MenuElement element)
   {
      // The remembered component stays until clearMenuGainingFocus, and meanwhile every focus
      // event on it counts as temporary. For a JMenu the frame's current focus owner is
      // remembered; other elements leave the previous value.
      if (element instanceof JPopupMenu)
      {
         menuFocusComponent = ((JPopupMenu) element).getInvoker();
      }
      else if (element instanceof JMenu)
      {
         Frame frame = getFrame((Component) element);
         menuFocusComponent = frame != null ? frame.getFocusOwner() : null;
      }
   }

   /**
    * Returns true if the focus event is temporary or concerns the component that lost focus to a menu.
    */
   public static boolean isFocusEventTemporary(FocusEvent e)
   {
      return e.isTemporary() || e.getComponent() == menuFocusComponent;
   }

   public static void clearMenuGainingFocus()
   {
      menuFocusComponent = null;
   }

   private static DefaultKeyHandler defaultKeyHandler = new DefaultKeyHandler();

   /**
    * Enter clicks the default button of the dialog (outside text areas, unless Ctrl is down);
    * Escape posts a window closing event.
    */
   private static class DefaultKeyHandler extends KeyAdapter
   {
      public void keyPressed(KeyEvent e)
      {
         switch (e.getKeyCode())
         {
            case KeyEvent.VK_ENTER:
            {
               Component comp = e.getComponent();
               // && binds tighter than ||, so Enter acts in any component except text areas, and
               // in text areas only with Ctrl. Plain Enter in a text area is left to insert a line
               // break.
               if (!(comp instanceof JTextArea) && !(comp instanceof TextArea) || e.isControlDown())
               {
                  Window window = NdUtil.getWindow(comp);
                  if (window instanceof JDialog)
                  {
                     JButton defaultButton = ((JDialog) window).getRootPane().getDefaultButton();
                     if (defaultButton != null)
                     {
                        // The button shows as pressed for 20 ms. Consuming the event keeps the
                        // component from also processing the key. Only a JDialog's default button
                        // is clicked; other windows ignore Enter.
                        defaultButton.doClick(20);
                        e.consume();
                     }
                  }
               }
               break;
            }
            case KeyEvent.VK_ESCAPE:
            {
               Window window = NdUtil.getWindow(e.getComponent());
               // Escape asks any window type to close, not only dialogs. The request goes through
               // the event queue, so the window's own listeners decide what happens.
               WindowEvent closing = new WindowEvent(window, WindowEvent.WINDOW_CLOSING);
               Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(closing);
               break;
            }
            default:
               break;
         }
      }
   }

   // Installs the default key handler on a component and all its descendants
   private static void installDefaultKeyHandler(Component comp)
   {
      comp.addKeyListener(defaultKeyHandler);
      if (comp instanceof Container)
      {
         Component[] children = ((Container) comp).getComponents();
         for (int i = 0; i < children.length; i++)
         {
            installDefaultKeyHandler(children[i]);
         }
      }
   }

   /**
    * Installs Enter and Escape key bindings on all components of the dialog when it is opened.
    */
   public static void addDefaultKeyBindings(JDialog dialog)
   {
      dialog.addWindowListener(new WindowAdapter()
      {
         public void windowOpened(WindowEvent e)
         {
            // This runs when the dialog opens, so components added afterwards do not get the
            // handler. One stateless handler instance is shared by all dialogs.
            NdUtil.installDefaultKeyHandler(e.getWindow());
         }
      });
   }

  private static NdJava2UISupport java2UISupport = null;
  
  /**
   * Fallback implementation of Java 2 GUI-related interfaces that runs the given Runnable directly.
   */
  private static final class DirectJava2UISupport implements NdJava2UISupport
  {
     /**
      * Runs on the caller's thread, with no extra event processing.
      */
     public void invokeWithAWTEventProcessing(Runnable r)
     {
        // Simply execute given Runnable
        r.run();
     }
  }
  
  /**
   * Gets Java2UISupport implementation suitable for the current VM environment.
   */
  public static NdJava2UISupport getJava2UISupport()
  {
     // The field is read once into a local, and an instance is cached only after it loads. A load
     // failure therefore throws on each call and is retried on the next. .NET support takes
     // precedence over the Java 2 environment.
     NdJava2UISupport support = java2UISupport;
     if (support == null)
     {
        // Implementation choices:
        //   a) If .NET support is enabled, use the .NET implementation.
        //   b) If the Java 2 environment is available, use the Java 2 implementation.
        //   c) Otherwise, use a simple implementation, which just runs things inline.
        if (NdDotNETLib.isDotNETSupportEnabled() || Java2Environment.isAvailable())
        {
           String className =
           NdDotNETLib.isDotNETSupportEnabled() ? "com.quarilix.ui.util.NdJava2UISupportForDotNET"
                                                : "com.quarilix.ui.util.NdJava2UISupportForJava2";
           Class cls;
           try
           {
              cls = Class.forName(className);
           }
           catch (ClassNotFoundException cnfe)
           {
              throw new NdWrappedRuntimeException(NdStrings.formatOne("ErrorLoadingJava2UISupportClass", className), cnfe);
           }
           try
           {
              support = (NdJava2UISupport) cls.newInstance();
           }
           catch (InstantiationException ie)
           {
              throw new NdWrappedRuntimeException(NdStrings.formatOne("ErrorInstantiatingJava2UISupportClass", className), ie);
           }
           catch (IllegalAccessException iae)
           {
              throw new NdWrappedRuntimeException(NdStrings.formatOne("ErrorInstantiatingJava2UISupportClass", className), iae);
           }
        }
        else
        {
           support = new DirectJava2UISupport();
        }

        java2UISupport = support;
     }
     
     return support;
  }
  
   
  /**
   * No-op implementation of Java 5 GUI-related interfaces.
   */
  private static final class NoOpJava5UISupport implements NdJava5UISupport
  {
     public boolean isRollover(JToolBar toolBar)
     {
        return false;
     }

     public void setRollover(JToolBar toolBar, boolean flag)
     {
        // No action.
     }

     public void addMouseWheelListenerDispatchingToParent(Component comp)
     {
        // No action.
     }

     public void requestFocus(JComponent component)
     {
        // Without Java 5, rollover reports false and the other calls do nothing; focus falls back
        // to the plain request.
        component.requestFocus();
     }
  }
    
  private static NdJava5UISupport java5UISupport = null;

  /**
   * Gets Java5UISupport implementation suitable for the current VM environment.
   */
  public static NdJava5UISupport getJava5UISupport()
  {
     NdJava5UISupport support = java5UISupport;
     if (support == null)
     {
        // As with the Java 2 support, nothing is cached on failure, so the next call tries again.
        if (Java5Environment.isAvailable())
        {
           String className = "com.quarilix.ui.util.NdJava5UISupportImpl";
           Class cls;
           try
           {
              cls = Class.forName(className);
           }
           catch (ClassNotFoundException cnfe)
           {
              throw new NdWrappedRuntimeException(NdStrings.formatOne("ErrorLoadingJava5UISupportClass", className), cnfe);
           }
           try
           {
              support = (NdJava5UISupport) cls.newInstance();
           }
           catch (InstantiationException ie)
           {
              throw new NdWrappedRuntimeException(NdStrings.formatOne("ErrorInstantiatingJava5UISupportClass", className), ie);
           }
           catch (IllegalAccessException iae)
           {
              throw new NdWrappedRuntimeException(NdStrings.formatOne("ErrorInstantiatingJava5UISupportClass", className), iae);
           }
        }
        else
        {
           support = new NoOpJava5UISupport();
        }

        java5UISupport = support;
     }

     return support;
  }
}
