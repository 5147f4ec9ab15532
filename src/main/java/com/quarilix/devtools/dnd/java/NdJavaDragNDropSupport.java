package com.quarilix.devtools.dnd.java;

import com.quarilix.devtools.dnd.NdDragListener;
import com.quarilix.devtools.dnd.NdDragNDropSupportBase;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Java 2 implementation of drag and drop support
 */
public class NdJavaDragNDropSupport implements NdDragNDropSupportBase {
   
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
      // The default DragSource is shared across the whole JVM.
      DragSource dragSource = DragSource.getDefaultDragSource();
      NdJava2DragImplementation dragListener = new NdJava2DragImplementation(dragComponent);
      
      // Both copy and move gestures are recognized, although the listener only ever shows copy
      // cursors. The recognizer is not kept, so it stays attached to the component.
      dragSource.createDefaultDragGestureRecognizer(dragComponent,
            DnDConstants.ACTION_COPY_OR_MOVE, dragListener);
      // The caller keeps this listener to hand to removeDragListener later.
      return dragListener;
   }
   
   /**
    * @see NdDragNDropSupportBase
    */
   @Override
   public void removeDragListener(NdDragListener dragListener) {
      DragSource dragSource = DragSource.getDefaultDragSource();
      
      removeSourceListener(dragSource, dragListener);
   }
   
   private void removeSourceListener(DragSource dragSource, NdDragListener dragListener) {
      try {
         // If dragListener is not a DragSourceListener, invoke throws IllegalArgumentException.
         // Every reflective failure is swallowed and nothing is removed.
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
