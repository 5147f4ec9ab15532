package com.quarilix.ui.containers;

/**
 * A chain of tab-set listeners, used to add to the delegation chain.
 */
class TabSetListenerChain implements NdTabSetListener
{

   public static final String VERSION_ID = "$Revision$";
   private NdTabSetListener first;
   private NdTabSetListener second;

   /**
    * Constructs a TabSetListenerChain.
    *
    * @param first A tab-set listener.
    * @param second A tab-set listener.
    */
   private TabSetListenerChain(NdTabSetListener first, NdTabSetListener second)
   {
      this.first = first;
      this.second = second;
   }

   /**
    * Adds tab-set listeners to the event delegation chain.
    *
    * @param currentListener A current listener.
    * @param addListener A listener to be added.
    * @return A tab-set listener.
    */
   public static NdTabSetListener add(NdTabSetListener currentListener, NdTabSetListener addListener)
   {
      // A null on either side returns the other listener, so a single listener is never wrapped.
      // Chains nest as a binary tree, with first added before second.
      if (currentListener == null)
      {
         return addListener;
      }
      else
      {
         if (addListener == null)
         {
            return currentListener;
         }
         else
         {
            return new TabSetListenerChain(currentListener, addListener);
         }
      }
   }

   /**
    * Removes a tab-set listener from the event delegation chain.
    *
    * @param currentListener A current listener or listener chain.
    * @param oldListener A listener to be removed.
    * @return A tab-set listener.
    */
   protected static NdTabSetListener remove(NdTabSetListener currentListener, NdTabSetListener oldListener)
   {
      // Comparison is by identity. Removing the whole current listener, or removing from null,
      // yields null.
      if ((currentListener == oldListener) || (currentListener == null))
      {
         return null;
      }

      if (currentListener instanceof TabSetListenerChain)
      {
         TabSetListenerChain chain = (TabSetListenerChain) currentListener;

         return chain.removeFromChain(oldListener);
      }
      else
      {
         // A plain listener that is not the one being removed stays as it is.
         return currentListener;
      }
   }

   /**
    * Removes a tab-set listener from the event delegation chain.
    *
    * @param currentListener A current listener or listener chain.
    * @param oldListener A listener to be removed.
    * @return A tab-set listener.
    */
   public static NdTabSetListener removeListener(NdTabSetListener currentListener, NdTabSetListener oldListener)
   {
      return remove(currentListener, oldListener);
   }

   /**
    * Removes a listener from the chain.
    *
    * @param listener A listener to be removed.
    * @return A tab-set listener.
    */
   private NdTabSetListener removeFromChain(NdTabSetListener listener)
   {
      // A direct child match collapses this node into the other child. Only the match at this
      // level is removed.
      if (listener == first)
         return second;

      if (listener == second)
         return first;

      // Otherwise removal recurses into both branches. When nothing changes, the same chain object
      // is returned.
      NdTabSetListener first2 = remove(first, listener);
      NdTabSetListener second2 = remove(second, listener);

      if ((first2 == first) && (second2 == second))
      {
         return this;
      }
      else
      {
         return add(first2, second2);
      }
   }

   /**
    * Handles an NdTabSetEvent.
    *
    * @param event The tab-set event.
    */
   @Override
   public void onTabSetEvent(NdTabSetEvent event)
   {
      // Listeners are called in the order they were added: first, then second.
      first.onTabSetEvent(event);
      second.onTabSetEvent(event);
   }
}
