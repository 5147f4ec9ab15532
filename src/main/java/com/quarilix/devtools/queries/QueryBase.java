/*
 * Base for queries that keep the query registry and turn collected objects into a QueryResult.
 */
package com.quarilix.devtools.queries;

import java.util.Vector;

public abstract class QueryBase implements Query
{
   private RuleQueryRegistry services;

   protected QueryBase(RuleQueryRegistry services)
   {
      this.services = services;
   }

   protected RuleQueryRegistry getServices()
   {
      return services;
   }

   /**
    * Each element becomes a QueryKey sharing the same description, flag and source, in the
    * vector's order, and an empty vector gives a result with no items.
    */
   QueryExecution buildResult(TypeNameKey keyName, KeyedLabel label, Vector items, boolean flag, String description, Object source)
   {
      int size = items.size();
      QueryResultItem[] resultItems = new QueryResultItem[size];

      for (int i = 0; i < size; ++i)
      {
         Object element = items.elementAt(i);
         resultItems[i] = new QueryKey(description, flag, element, source);
      }

      return new QueryResult(keyName, label, resultItems);
   }

   /**
    * Works as buildResult does, but over an array, keeping index order.
    */
   QueryExecution buildResultFromArray(TypeNameKey keyName, KeyedLabel label, Object[] items, boolean flag, String description, Object source)
   {
      int length = items.length;
      QueryResultItem[] resultItems = new QueryResultItem[length];

      for (int i = 0; i < length; ++i)
      {
         Object element = items[i];
         resultItems[i] = new QueryKey(description, flag, element, source);
      }

      return new QueryResult(keyName, label, resultItems);
   }
}
