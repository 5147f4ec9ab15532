package com.quarilix.objects.rules;

/**
 * A reference to an entity of a rule project, such as the type of an expression.
 */
public interface EntityRef {

   /** The object that identifies the entity (its name, or the item it stands for). */
   Object getObject() throws InvalidSlotException;
}
