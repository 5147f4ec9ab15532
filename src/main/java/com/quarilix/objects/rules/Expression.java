package com.quarilix.objects.rules;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node of a compiled rule project: an expression type code, child expressions and named slots
 * holding its parts. Each kind of node has its own slots; reading a slot that the node does not
 * have raises InvalidSlotException, while a slot that it has may hold null.
 * <p>
 * Visitors are matched by parameter type: accept calls the public one-argument method of the
 * visitor whose parameter type is the most specific class of this node; when the visitor has none,
 * the node's children accept the visitor instead.
 */
public class Expression {
   private static final Map METHODS = new HashMap();
   private static final Method NONE;

   static {
      try {
         NONE = Object.class.getMethod("toString", new Class[0]);
      } catch (NoSuchMethodException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   private final int expressionType;
   private Expression[] children = new Expression[0];
   private final Map slots = new LinkedHashMap();

   public Expression(int expressionType) {
      this.expressionType = expressionType;
   }

   public int getExpressionType() {
      return expressionType;
   }

   public Expression[] getChildren() {
      return children;
   }

   public void setChildren(Expression[] children) {
      this.children = children == null ? new Expression[0] : children;
   }

   /**
    * The child at an index, or null past the last child.
    */
   public Expression getChild(int index) {
      return index < children.length ? children[index] : null;
   }

   /** Gives the node a slot and its value. */
   public Expression setSlot(String name, Object value) {
      slots.put(name, value);
      return this;
   }

   public boolean hasSlot(String name) {
      return slots.containsKey(name);
   }

   /** The value of a slot of this node; InvalidSlotException if the node has no such slot. */
   protected Object slot(String name) throws InvalidSlotException {
      if (!slots.containsKey(name)) {
         throw new InvalidSlotException(getClass().getName() + " has no slot " + name);
      }
      return slots.get(name);
   }

   /** The value of a slot, or null when the node has no such slot. */
   protected Object slotValue(String name) {
      return slots.get(name);
   }

   /** The array in a slot, as an array of the given type (empty for null). */
   protected Object[] array(String name, Class arrayType) throws InvalidSlotException {
      Object[] v = (Object[]) slot(name);
      if (v == null) {
         return (Object[]) java.lang.reflect.Array.newInstance(arrayType.getComponentType(), 0);
      }
      return java.util.Arrays.copyOf(v, v.length, arrayType);
   }

   /** The entity this node's type refers to, or null. */
   public EntityRef getType() throws InvalidSlotException {
      return (EntityRef) slot("type");
   }

   public void accept(ExpressionVisitor visitor) throws InvalidSlotException {
      Method m = visitMethod(visitor.getClass(), getClass());
      if (m == NONE) {
         for (int i = 0; i < children.length; i++) {
            if (children[i] != null) {
               children[i].accept(visitor);
            }
         }
         return;
      }
      try {
         m.invoke(visitor, new Object[] { this });
      } catch (InvocationTargetException e) {
         Throwable t = e.getTargetException();
         if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
         }
         if (t instanceof Error) {
            throw (Error) t;
         }
         throw new UndeclaredThrowableException(t);
      } catch (IllegalAccessException e) {
         throw new InvalidSlotException(e);
      }
   }

   /** The visit method of the visitor class for the node class, or NONE. */
   private static Method visitMethod(Class visitorClass, Class nodeClass) {
      synchronized (METHODS) {
         Map byNode = (Map) METHODS.get(visitorClass);
         if (byNode == null) {
            byNode = new HashMap();
            METHODS.put(visitorClass, byNode);
         }
         Method m = (Method) byNode.get(nodeClass);
         if (m == null) {
            m = NONE;
            int best = Integer.MAX_VALUE;
            Method[] all = visitorClass.getMethods();
            for (int i = 0; i < all.length; i++) {
               Class[] p = all[i].getParameterTypes();
               if (p.length == 1 && all[i].getReturnType() == Void.TYPE
                     && Expression.class.isAssignableFrom(p[0]) && p[0].isAssignableFrom(nodeClass)) {
                  int distance = 0;
                  for (Class c = nodeClass; c != p[0] && c != null; c = c.getSuperclass()) {
                     distance++;
                  }
                  if (distance < best) {
                     best = distance;
                     m = all[i];
                  }
               }
            }
            if (m != NONE) {
               m.setAccessible(true);
            }
            byNode.put(nodeClass, m);
         }
         return m;
      }
   }
}
