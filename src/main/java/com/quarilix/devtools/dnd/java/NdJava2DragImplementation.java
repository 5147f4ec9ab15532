package com.quarilix.devtools.dnd.java;

import com.quarilix.devtools.dnd.NdDevDragContainer;
import com.quarilix.devtools.dnd.NdDevDropContainer;
import com.quarilix.devtools.dnd.NdDragAdaptor;
import com.quarilix.devtools.dnd.NdDragNotSupportedException;
import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTree;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class implements the Java 2 native Drag and drop support
 */
public class NdJava2DragImplementation extends NdDragAdaptor implements DragGestureListener, DragSourceListener {
   
   /* ------------ instance variables ------------ */
   
   /* Component that will be the source of dragging/drop */
   private Component sourceComponent = null;
   
   /* ------------ constructor ------------ */
   
   /**
    * Constructor of a NdJava2DragImplementation object
    * @param component component that will be the source of
    * the drag/drop operations.
    */
   public NdJava2DragImplementation(Component component) {
      // The source component is kept for the drag cursor choice and the started flag. Methods that
      // use it for those cast it to NdDevDragContainer.
      super();
      sourceComponent = component;
   }
   
   /* ------------ DragGestureListener implementation ------------------ */
   
   /**
    * @see DragGestureListener
    */
   @Override
   public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
      // Only a gesture on an NdDevTree whose selected node is a DevResourceNode starts a drag. Any
      // other gesture is ignored without feedback.
      Component element = dragGestureEvent.getComponent();
      
      if(element instanceof NdDevTree) {
         Object node = ((NdDevTree) element).getSelectedNode();
         if(node instanceof DevResourceNode) {
            NdDevResource resource = ((DevResourceNode) node).getResource();
            
            // The resource itself becomes the transfer data, so it must be Transferable. The
            // source must be an NdDevDragContainer because it supplies the drop target and holds
            // the started flag.
            if((resource instanceof Transferable) &&
                  (sourceComponent instanceof NdDevDragContainer)) {
               
               // attempt to begin dragging
               try {
                  // The copy-drop cursor is shown when an allowed drop target exists, otherwise
                  // the no-drop cursor. Passing this listener makes it receive the
                  // DragSourceListener callbacks, including dragDropEnd.
                  dragGestureEvent.startDrag(((NdDevDragContainer) sourceComponent).
                        getAllowedDropTraget() != null
                        ? DragSource.DefaultCopyDrop : DragSource.DefaultCopyNoDrop,
                        (Transferable) resource, this);
                  // Reached only when startDrag returns normally. If it throws, for example
                  // because a drag is already in progress, the flag keeps its previous value.
                  setDragStarted2(true);
                  
               } catch (Throwable throwable) {
               }
            }
         }
      }
   }
   
   /* ---------------- DragSourceListener implementation ------------ */
   
   /**
    * @see DragSourceListener
    */
   @Override
   public void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
   }
   
   /**
    * @see DragSourceListener
    */
   @Override
   public void dragOver(DragSourceDragEvent dragSourceDragEvent) {
   }
   
   /**
    * @see DragSourceListener
    */
   @Override
   public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
   }
   
   /**
    * @see DragSourceListener
    */
   @Override
   public void dragExit(DragSourceEvent dragSourceEvent) {
   }
   
   /**
    * @see DragSourceListener
    */
   @Override
   public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
      // Assumes sourceComponent is an NdDevDragContainer, which is what isDragSupported reports.
      NdDevDropContainer dropTarget = ((NdDevDragContainer) sourceComponent).
            getAllowedDropTraget();
      
      // The transferable is the resource handed to startDrag, so it casts back to NdDevResource.
      // Without a drop target the started flag stays as dragGestureRecognized set it.
      if(dropTarget != null) {
         // set the selected resource for drag
         dropTarget.setSelectedResourceForDrag((NdDevResource)
               dragSourceDropEvent.getDragSourceContext().getTransferable());
         
         // determine whether drag succeeded
         Point location = getEventLocation(dragSourceDropEvent);
         // When no location is known, the drag counts as successful and the flag stays true.
         if(location != null) {
            // location is null when the event does not provide one
            if(!dropTarget.containsLocation(location)) {
               // A drop outside the target's area clears the started flag. The selected resource
               // above is still set either way.
               setDragStarted2(false);
            }
         }
      }
   }
   
   /**
    * Looks up getLocation by reflection. Any reflective failure leaves null, and the event may
    * itself report no location, so callers must accept null.
    */
   private Point getEventLocation(DragSourceDropEvent evt) {
      Point location = null;
      try {
         Method m = evt.getClass().getMethod("getLocation");  //$NON-NLS-1$
         if(m == null)
            return null;
         location = (Point) m.invoke(evt);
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
      return location;
   }
   
   /* ------------- NdDragAdaptor implementation ------------- */
   
   /**
    * @see NdDragAdaptor
    */
   @Override
   public boolean isDragSupported() throws NdDragNotSupportedException {
      // True only for an NdDevDragContainer. dragDropEnd, isDragStarted and setDragStarted2 cast
      // without checking.
      return (sourceComponent instanceof NdDevDragContainer);
   }
   
   /**
    * Returns whether the source container reports a started drag.
    */
   public boolean isDragStarted() {
      // The flag lives on the container, not in this listener.
      return ((NdDevDragContainer) sourceComponent).hasDragStarted();
   }
   
   /**
    * Sets the drag-started flag of the source container.
    */
   public void setDragStarted2(boolean flag) {
      ((NdDevDragContainer) sourceComponent).setDragStarted(flag);
   }
   
}
