/*
 * Wires components into AWT drag and drop and later unwires them. initializeDragListener wraps the
 * component in an NdJava2DragImplementation and registers it with the default drag source through
 * a gesture recognizer for copy or move. The recognizer is stored under that listener.
 * removeDragListener uses the listener to find the recognizer, detaches it, then tries to remove
 * the listener from the drag source by reflection.
 */
package com.quarilix.devtools.dnd.java;

import com.quarilix.devtools.dnd.NdDragListener;
import com.quarilix.devtools.dnd.NdDragNDropSupportBase;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Java 2 implementation of drag and drop support
 */
public class NdJavaDragNDropSupport implements NdDragNDropSupportBase {
   
   /**
    * Keys are compared by identity, so removal finds a recognizer only when given the exact
    * instance that initializeDragListener returned.
    */
   private final Map<NdDragListener, DragGestureRecognizer> recognizers =
         new IdentityHashMap<NdDragListener, DragGestureRecognizer>();
   
   /**
    * Constructor of the Java 2 DragNDropSupportBase class
    */
   public NdJavaDragNDropSupport() {
   }
   
   /**
    * @see NdDragNDropSupportBase
    */
   @Override
   public NdDragListener initializeDragListener(Component dragComponent) {
      DragSource dragSource = DragSource.getDefaultDragSource();
      NdJava2DragImplementation dragListener = new NdJava2DragImplementation(dragComponent);
      
      // Both copy and move gestures are recognized, although the listener only ever shows copy
      // cursors. The recognizer is kept so removeDragListener can detach it from the component.
      DragGestureRecognizer recognizer = dragSource.createDefaultDragGestureRecognizer(dragComponent,
            DnDConstants.ACTION_COPY_OR_MOVE, dragListener);
      // The recognizer may be null. The listener is still returned, but removeDragListener will
      // have nothing to detach for it.
      if(recognizer != null)
         recognizers.put(dragListener, recognizer);
      return dragListener;
   }
   
   /**
    * @see NdDragNDropSupportBase
    */
   @Override
   public void removeDragListener(NdDragListener dragListener) {
      DragSource dragSource = DragSource.getDefaultDragSource();
      
      DragGestureRecognizer recognizer = recognizers.remove(dragListener);
      // A null component unhooks the recognizer, so gestures on the old component no longer reach
      // the listener.
      if(recognizer != null)
         recognizer.setComponent(null);
      
      // This runs even when no recognizer was stored for this listener.
      removeSourceListener(dragSource, dragListener);
   }
   
   private void removeSourceListener(DragSource dragSource, NdDragListener dragListener) {
      try {
         // The method is looked up by name at runtime. If it is missing or the call fails, the
         // exception is swallowed and nothing is removed.
         Method m = dragSource.getClass().getMethod("removeDragSourceListener",  //$NON-NLS-1$
               new Class[] { DragSourceListener.class });
         if(m != null)
            m.invoke(dragSource, new Object[] { dragListener });
      }
      catch (SecurityException e) {
      }
      catch (NoSuchMethodException e) {
      }
      catch (IllegalArgumentException e) {
      }
      catch (IllegalAccessException e) {
      }
      catch (InvocationTargetException e) {
      }
   }
}
