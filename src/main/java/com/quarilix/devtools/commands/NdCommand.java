package com.quarilix.devtools.commands;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * NdCommand is an extension of Swing's Action interface for commands that are
 * executed on a target and report their state changes to property change listeners.
 * @see NdCommandTarget
 */
public interface NdCommand extends Action, Cloneable {

   /**
    * The target is the object the command is executed on; NdCommandTarget.executeCommand receives
    * the command itself.
    */
   public NdCommandTarget getTarget();
   public void setTarget(NdCommandTarget target);
   @Override
   public void addPropertyChangeListener(PropertyChangeListener listener);
   @Override
   public void removePropertyChangeListener(PropertyChangeListener listener);
   /**
    * Notifies the listeners added through addPropertyChangeListener; setters such as
    * AbstractChoiceCommand.setChoices pass the old and new values.
    */
   public void firePropertyChange(String prop, Object oldValue, Object newValue);

   @Override
   public boolean isEnabled();
   @Override
   public void setEnabled(boolean enable);

   /**
    * Executes the command.
    */
   public void execute();

   /**
    * Returns the context of the command execution, such as the component that
    * triggered it.
    */
   public Object getExecutionContext();

   /**
    * Sets the context of the command execution, such as the component that
    * triggered it.
    */
   public void setExecutionContext(Object context);
}
