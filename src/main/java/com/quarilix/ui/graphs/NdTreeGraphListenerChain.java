package com.quarilix.ui.graphs;

//
//	Combine multiple listeners into a single listener chain.
//

public class NdTreeGraphListenerChain implements NdTreeGraphListener {

		//
		//	Constants section
		//

	public static final String VERSION_ID = "$Revision$";

		//
		//	Attributes section
		//

	private NdTreeGraphListener first;
	/**
	 * Never null: combine creates a chain only when both listeners are non-null.
	 */
	private NdTreeGraphListener second;

		//
		//	Methods section
		//

		//
		//	Constructor
		//
		//		Construct a new chained listener object.
		//
		//	Parameters
		//
		//		initFirst - initial first listener
		//		initSecond - initial second listener
		//

		private NdTreeGraphListenerChain(NdTreeGraphListener initFirst, NdTreeGraphListener initSecond) {
			first = initFirst;
			second = initSecond;
		}

		//
		//	Combine listeners.
		//
		//		Create a new chained listener, returning it as a listener object.
		//		Either one of the two listeners may be null.  If so, the other
		//		listener is returned without creating a chained listener.
		//
		//	Parameters
		//
		//		a - first listener
		//		b - second listener
		//

	public static NdTreeGraphListener
		combine(NdTreeGraphListener a, NdTreeGraphListener b) {

			if (a == null) return b;
			if (b == null) return a;

			// Chains nest, e.g. combining a, b, then c gives chain(chain(a, b), c).
			return new NdTreeGraphListenerChain(a, b);

	}

		//
		//	Remove a listener from a listener chain.
		//
		//		Handles null references, so it is used in preference to the
		//		instance method "removeFromChain()".
		//

	protected static NdTreeGraphListener
		removeListener(NdTreeGraphListener a, NdTreeGraphListener b) {

			// Matches by identity. Removing a listener from itself yields null.
			if (a == b || a == null) {
				return null;
			}

			else {

				if (a instanceof NdTreeGraphListenerChain) {
					// Only a chain can contain b. Any other listener not identical to b is kept.
					return (((NdTreeGraphListenerChain)a).removeFromChain(b));
				}

				else {
					return a;
				}

			}

	}

		//
		//	Remove a listener from a listener chain (public static form).
		//

	public static NdTreeGraphListener
		remove(NdTreeGraphListener a, NdTreeGraphListener b) {
			return removeListener(a, b);
	}
	
		//
		//	Remove a listener from this listener chain.
		//
		//	Note: if 'listener' is 'first' or 'second', then the other one
		//		is returned.  Otherwise the listener is removed from both
		//		'first' and 'second' and the results are combined.
		//

	private NdTreeGraphListener removeFromChain(NdTreeGraphListener listener) {

		// Only this level's match is removed. E.g. removing x from chain(x, chain(y, x)) returns
		// chain(y, x).
		if (listener == first)
			return second;
		else if (listener == second)
			return first;
		else {
			NdTreeGraphListener a = removeListener(first, listener);
			NdTreeGraphListener b = removeListener(second, listener);
			if (a == first && b == second) {
				// Returning this keeps the chain's identity when nothing matched.
				return this;// special case of no change so no need for new combination
			}
			return combine(a, b);
		}

	}

		//
		//	Handle tree graph events.
		//
		//		The event is forwarded to the first and then the second
		//		listener.
		//
		//	Parameters
		//
		//		event - Any NdTreeGraphEvent event.
		//

		@Override
		public void onTreeGraphEvent(NdTreeGraphEvent event) {
			// First always runs before second. An exception from first stops second being called.
			first.onTreeGraphEvent(event);
			second.onTreeGraphEvent(event);
		}

}
