package com.quarilix.ui.containers;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.base.NdSeparator;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

/**
 * A toolbar, used to group tools and present them to the user for
 * quick interaction.  Action events of the tools it contains are
 * forwarded to the toolbar's action listeners.
 */
public class NdToolbar extends NdPanel
{

   public static final String VERSION_ID = "$Revision$";

   // Default padding around and spacing between tools
   private static final int DEFAULT_PADDING = 1;
   private static final int DEFAULT_SPACING = 1;
   public static final int ORIENT_VERTICAL = 0;
   public static final int ORIENT_HORIZONTAL = 1;
   /**
    * Holds the AWTEventMulticaster chain. It is null while no listeners are registered.
    */
   ActionListener actionListener = null;
   private boolean bordered = true;
   private Insets insets;
   private int gap = 4;
   private boolean hideWhenClipped = false;
   private int orientation = ORIENT_HORIZONTAL;
   /**
    * Created before the constructor runs and installed through super.setLayout, because this
    * class's setLayout ignores every manager.
    */
   private NdRowColumnLayout layout =
         new NdRowColumnLayout(0, 4, gap);

   /** 
    * Forwards the action events of the toolbar's tools to the
    * toolbar's action listeners.
    */
   private ActionListener actionForwarder = new ActionListener()
   {
      @Override
      public void actionPerformed(ActionEvent e)
      {
         // The field is read once into a local, so a listener removed between the null check and
         // the call cannot cause a null dereference.
         ActionListener a = actionListener;
         if (a != null)
            a.actionPerformed(e);
      }
   };

   /** 
    * Constructs an NdToolbar, an AWT panel.
    */
   public NdToolbar()
   {
      // The overridden setLayout is a no-op, so the layout has to be installed through the
      // superclass.
      super.setLayout(layout);
      // Set the initial insets
      int padding = bordered ? 5 : 4;
      insets = new Insets(padding, padding, padding, padding);
   }

   /** 
    * Ignored; the toolbar keeps its own layout.
    *
    * @param manager the layout for the container.
    */
   @Override
   public void setLayout(LayoutManager manager)
   {
   }

   /** 
    * Gets the Insets for the toolbar.
    *
    * @return the insets for the container
    */
   @Override
   public Insets getInsets()
   {
      // A copy is returned, so callers cannot change the toolbar's insets in place.
      return (Insets) insets.clone();
   }

   /**
    * Adds a component to the toolbar at the given constraint.
    *
    * @param component the component
    * @param constraint null for default
    */
   @Override
   protected void addImpl(Component component, Object constraint, int index)
   {
      // The component is added first, then its action events are routed through actionForwarder to
      // the toolbar's listeners.
      super.addImpl(component, constraint, index);
      // Is the component is a button or text field?
      if (component instanceof Button)
      {
         // Yes, forward its action events to the toolbar
         ((Button) component).addActionListener(actionForwarder);
      }
      else if (component instanceof TextField)
      {
         // No, check if its a text field.
         ((TextField) component).addActionListener(actionForwarder);
      }
      else if (component instanceof NdControl)
      {
         ((NdControl) component).addActionListener(actionForwarder);
      }
      else
      {
         // Any other component class with a public addActionListener(ActionListener) is hooked up
         // by reflection. Components without that method fail quietly and are simply not
         // forwarded.
         Class[] classes = new Class[1];
         classes[0] = ActionListener.class;

         try
         {
            // If a `component' has an event source for ActionListener events,
            // we will forward the events too.
            Method method = component.getClass().getMethod("addActionListener", classes);
            Object[] args = new Object[1];
            args[0] = actionForwarder;
            NdDotNETLib.getJavaReflectionSupport().getMethodReflector(method)
                                               .invoke(component, args);
         }
         catch (Exception e)
         {
         }
      }
   }

   /**
    * Sets the insets for the toolbar.
    *
    * @param insets the insets for the toolbar
    */
   public synchronized void setInsets(Insets insets)
   {
      // The argument is copied, then one pixel is added per side when bordered, so (4,4,4,4)
      // becomes (5,5,5,5). A later setBordered does not adjust the insets.
      this.insets = (Insets) insets.clone();

      if (bordered)
      {
         this.insets.top++;
         this.insets.left++;
         this.insets.right++;
         this.insets.bottom++;
      }

      invalidate();
   }

   /**
    * Sets the gap in pixels between items in the toolbar.
    *
    * @param gap the gap in pixels between items of the toolbar
    */
   public synchronized void setGap(int gap)
   {
      ((NdRowColumnLayout) getLayout()).setGap(gap);
      // Only marks the layout invalid. Tools move on the next validation.
      invalidate();
   }

   /**
    * Gets the gap of the toolbar.
    *
    * @return the gap of the toolbar
    */
   public int getGap()
   {
      return ((NdRowColumnLayout) getLayout()).getGap();
   }

   /**
    * Sets the toolbar alignment.
    *
    * @param alignment The alignment of the items in the toolbar
    */
   public synchronized void setAlignment(int alignment)
   {
      ((NdRowColumnLayout) getLayout()).setAlignment(alignment);
      invalidate();
   }

   /**
    * Gets the toolbar alignment.
    *
    * @return The alignment of the items in the toolbar
    */
   public int getAlignment()
   {
      return ((NdRowColumnLayout) getLayout()).getAlignment();
   }

   /**
    * Sets the toolbar to draw its borders or not.
    *
    * @param bordered
    */
   public synchronized void setBordered(boolean bordered)
   {
      this.bordered = bordered;
      invalidate();
   }

   /**
    * Determines if the toolbar draws its boder.
    *
    * @return True if the toolbar is drawing its borders, otherwise false.
    */
   public boolean isBordered()
   {
      return bordered;
   }

   /**
    * Sets the toolbar orientation.
    *
    * @param orientation Orientation: (HORIZONTAL/VERTICAL)
    */
   public synchronized void setOrientation(int orientation)
   {
      int style;

      // Horizontal maps to layout style 0 and vertical to style 1, the reverse of the constants'
      // own values. Unknown values throw before any state changes.
      switch (orientation)
      {
         case ORIENT_HORIZONTAL:
            style = 0;
            break;

         case ORIENT_VERTICAL:
            style = 1;
            break;

         default:
            throw new IllegalArgumentException(NdStrings.getString("InvalidOrientationSpecification"));
      }

      this.orientation = orientation;
      ((NdRowColumnLayout) getLayout()).setStyle(style);
      invalidate();
   }

   /**
    * Gets the toolbar's orientation.
    */
   public int getOrientation()
   {
      return orientation;
   }

   /**
    * Determines if the toolbar hides its clipped items.
    *
    * @param flag True to hide clipped items.
    */
   public synchronized void setHideWhenClipped(boolean flag)
   {
      hideWhenClipped = flag;

      // If the clip is turned off, set all items to visible.
      if(!flag)
      {
         // Turning clipping off shows every component, including any the caller had hidden.
         Component[] arr = getComponents();

         for (int i = 0; i < arr.length; i++) 
         {
            Component component = arr[i];

            component.setVisible(true);
         }
      }

      invalidate();
   }

   /**
    * Determines if the toolbar will hide its clipped items.
    *
    * @return True if the toolbars hides its clipped items.
    */
   public boolean getHideWhenClipped()
   {
      return hideWhenClipped;
   }

   /**
    * Used for adding a space to the toolbar.
    *
    * @param thickness The thickness of the space.
    */
   public NdSeparator addSpaceSeparator(int thickness)
   {
      NdSeparator separator = new NdSeparator();

      separator.setLineStyle(3);
      separator.setLineThickness(thickness);
      add(separator);
      return separator;
   }

   /**
    * Adds a line separator.
    */
   public NdSeparator addLineSeparator()
   {
      NdSeparator separator = new NdSeparator();

      add(separator);
      return separator;
   }

   /**
    * Adds a line break to the toolbar.
    */
   public NdSeparator addBreaker()
   {
      NdSeparator separator = new NdSeparator(true);
      add(separator);

      return separator;
   }

   /**
    * Adds a line separator.
    *
    * @param thickness the thickness of the separator
    * @param borderStyle the line style of the separator
    */
   public NdSeparator addLineSeparator(int thickness, int borderStyle)
   {
      NdSeparator separator = new NdSeparator();

      separator.setLineThickness(thickness);
      separator.setLineStyle(borderStyle);
      add(separator);

      return separator;
   }

   /**
    * Adds a listener for buttons and text field action events.
    *
    * @param listener An ActionListener.
    */
   public void addActionListener(ActionListener listener)
   {
      // AWTEventMulticaster.add returns the existing chain unchanged when the listener is null.
      actionListener = AWTEventMulticaster.add(actionListener, listener);
   }

   /**
    * Removes a listener for buttons and text field action events.
    *
    * @param listener An ActionListener.
    */
   public void removeActionListener(ActionListener listener)
   {
      actionListener = AWTEventMulticaster.remove(actionListener, listener);
   }

   /** 
    * Causes this Container to lay out its components. 
    */
   @Override
   public void layout()
   {
      // Components are positioned first, so visibility below is judged on their final bounds.
      super.layout();

      if (hideWhenClipped)
      {
         // Get the size of the client window.
         Rectangle rect = new Rectangle(getSize());

         // Remove the insets.
         synchronized (this)
         {
            // The insets are read under the same lock that setInsets uses to replace them.
            rect.x += insets.left;
            rect.y += insets.top;
            rect.width -= insets.left + insets.right;
            rect.height -= insets.top + insets.bottom;
         }

         // If the client window is valid.
         if ((rect.width > 0) && (rect.height > 0))
         {
            // These are the right and bottom edges of the client area. For example, size 100x30
            // with insets of 5 gives rect (5,5,90,20), so w=95 and h=25.
            int w = rect.x + rect.width;
            int h = rect.y + rect.height;

            // For each component.
            Component[] arr = getComponents();

            for (int i = 0; i < arr.length; i++)
            {
               Component component = arr[i];
               Rectangle bounds = component.getBounds();

               // A tool is shown only if it lies entirely inside the client area. Partly clipped
               // tools are hidden.
               boolean isVisible =
                  ((bounds.x >= rect.x) && (bounds.y >= rect.y) &&
                  (bounds.x + bounds.width <= w) &&
                  (bounds.y + bounds.height <= h));

               // When the client area is empty, the block above is skipped and visibility stays as
               // it was.
               component.setVisible(isVisible);
            }
         }
      }
   }

   /**
    * Draws the toolbar.
    *
    * @param g A Graphics object.
    * @param dirtyRect Not supported.
    */
   @Override
   public void draw(Graphics g, Rectangle dirtyRect)
   {
      // Get the size of the client window.
      Rectangle rect = new Rectangle(getSize());
      int xmargin, ymargin;
      boolean flag;

      // Get the drawing attributes.
      synchronized (this)
      {
         // The border margins are fixed at DEFAULT_PADDING whatever the insets. bordered is copied
         // under the lock and then used outside it.
         xmargin = DEFAULT_PADDING;
         ymargin = DEFAULT_PADDING;
         flag = bordered;
      }

      // Erase the background.
      g.setColor(getBackground());
      g.fillRect(rect.x, rect.y, rect.width, rect.height);

      // Determines whether or not to draw the rectangular border
      // around the panel.
      if (flag)
      {
         NdUtil.drawBorder(g, rect, ymargin, xmargin, SystemColor.control);
      }
   }
}
