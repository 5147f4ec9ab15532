/*
 * Base for grid behaviours, each of which links to one grid, reports a rank and holds five
 * delegates: content, separator and span providers, and column and row resize handlers. Each
 * delegate has a Direct getter and setter that touch only this object's field. Each also has a
 * Final setter that recurses into the field when it is itself an NdGridBehavior, so behaviours can
 * stack with the real delegate innermost; content alone also has a Final getter. Every accessor is
 * synchronized on its own behaviour, so a recursive call locks the behaviours from outer to inner.
 */
package com.quarilix.ui.grids;

public abstract class NdGridBehavior {

	protected static final int HEADER = 0;
	protected static final int BODY = 1;
	protected static final int FOOTER = 2;

	protected static final int ADAPTER_COLLAPSER = 0;
	protected static final int ADAPTER_SIZER = 1;
	protected static final int ADAPTER_COUNT = 2;

	/**
	 * A static table shared by all behaviours and indexed by the ADAPTER_ constants, with
	 * ADAPTER_COUNT as its size; collapser is 8 and sizer is 16.
	 */
	protected static int[] ranks = new int[ADAPTER_COUNT];

	static {
		ranks[ADAPTER_COLLAPSER] = 8;
		ranks[ADAPTER_SIZER] = 16;
	}

	public abstract int getRank();

	protected NdGrid grid = null;
	/**
	 * A behaviour links to a grid once; any second call, even with the same grid, throws an Error
	 * whose message NdStrings looks up by key.
	 */
	synchronized void linkToGrid(NdGrid grid) {
		if(this.grid == null) {
			this.grid = grid;
		}
		else { // assume (this.grid != null)
			throw new Error(NdStrings.get("ThisAdapterIsAlreadyLinkedToGrid"));
		}
	}

	// ____________________________________________________ CONTENT PROVIDER

	protected NdGridContentProvider contentProvider = null;
	protected NdGridSepProvider sepProvider = null;
	protected NdGridCellSpanProvider spanProvider = null;
	
	protected NdGridColResizeHandler colResizeHandler = null;
	protected NdGridRowResizeHandler rowResizeHandler = null;
	
	public synchronized NdGridContentProvider
		getDirectContentProvider() {	
		return contentProvider;	
	}
	
	public synchronized void
		setDirectContentProvider(NdGridContentProvider contentProvider) {
		this.contentProvider = contentProvider; 
	}
	
	public synchronized void
		setFinalContentProvider(NdGridContentProvider contentProvider) {
		// With A wrapping behaviour B, which wraps provider P, A.setFinalContentProvider(Q)
		// replaces P inside B and keeps A and B chained, whereas setDirectContentProvider on A
		// would drop B.
		if(this.contentProvider instanceof NdGridBehavior) {
			((NdGridBehavior) this.contentProvider).
			setFinalContentProvider(contentProvider);
		}
		else {
			this.contentProvider = contentProvider;
		}
	}
	
	public synchronized NdGridContentProvider
		getFinalContentProvider() {
		// Follows the chain to the first provider that is not a behaviour, and returns null if the
		// chain ends in null.
		if(contentProvider instanceof NdGridBehavior) {
			return
				((NdGridBehavior) contentProvider).
				getFinalContentProvider();
		}
		else {
			return contentProvider;
		}
	}	
		
	public synchronized NdGridCellSpanProvider
		getDirectCellSpanProvider() {
		return spanProvider;
	}

	public synchronized void
	setDirectCellSpanProvider(NdGridCellSpanProvider spanProvider) { 
		this.spanProvider = spanProvider;
	}	
	
	public synchronized void
		setFinalCellSpanProvider(NdGridCellSpanProvider spanProvider) {
		// The span, separator, column-resize and row-resize Final setters below delegate the same
		// way as setFinalContentProvider.
		if(this.spanProvider instanceof NdGridBehavior) {
			((NdGridBehavior) this.spanProvider).
			setFinalCellSpanProvider(spanProvider);
		}
		else {
			this.spanProvider = spanProvider;
		}
	}
	
	
	public synchronized NdGridSepProvider getDirectSepProvider() {
		return sepProvider;
	}

	public synchronized void setDirectSepProvider(NdGridSepProvider sepProvider) {
		this.sepProvider = sepProvider;
	}

	public synchronized void setFinalSepProvider(NdGridSepProvider sepProvider) {
		if(this.sepProvider instanceof NdGridBehavior) {
			((NdGridBehavior) this.sepProvider).
			setFinalSepProvider(sepProvider);
		}
		else {
			this.sepProvider = sepProvider;
		}
	}
	
	public synchronized NdGridColResizeHandler getDirectColResizeHandler() {
		return colResizeHandler;
	}

	public synchronized void setDirectColResizeHandler(NdGridColResizeHandler colResizeHandler) {
		this.colResizeHandler = colResizeHandler;
	}

	public synchronized void setFinalColResizeHandler(NdGridColResizeHandler colResizeHandler) {
		if(this.colResizeHandler instanceof NdGridBehavior) {
			((NdGridBehavior) this.colResizeHandler).
			setFinalColResizeHandler(colResizeHandler);
		}
		else {
			this.colResizeHandler = colResizeHandler;
		}
	}
	
	public synchronized NdGridRowResizeHandler getDirectRowResizeHandler() {
		return rowResizeHandler;
	}

	public synchronized void setDirectRowResizeHandler(NdGridRowResizeHandler rowResizeHandler) {
		this.rowResizeHandler = rowResizeHandler;
	}

	public synchronized void setFinalRowResizeHandler(NdGridRowResizeHandler rowResizeHandler) {
		if(this.rowResizeHandler instanceof NdGridBehavior) {
			((NdGridBehavior) this.rowResizeHandler).
			setFinalRowResizeHandler(rowResizeHandler);
		}
		else {
			this.rowResizeHandler = rowResizeHandler;
		}
	}
	

}
