/*
 * Keeps a list of registered workspace tabs and shows or hides their components in the builder
 * frame's TabbedContextPane. addTab only records a title, icon and component. showComponent
 * inserts a registered component at the position that keeps registration order among the tabs
 * currently shown, adds any other component to the pane, then selects it. The add, show, remove
 * and task-pane methods at the end simply call addTab, showComponent and hideComponent.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.TaskPane;
import com.quarilix.objects.dotnet.NdDotNETLib;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;

public class NdDevToolManager extends DefaultRuleOptions {
	
	private class TabEntry {
		Component component;
		String title;
		Icon icon;
	}
	
	/**
	 * Holds TabEntry objects in addTab order; that order decides where showComponent inserts a
	 * tab.
	 */
	private Vector tabs;
	
	
	public NdDevToolManager( NdAdvisorBuilderContext context ) {
		super( context );
		tabs = new Vector();
	}
	
	
	public void addTab( String title,Icon icon ,Component component ) {
		
		TabEntry tab = new TabEntry();
		tab.title = title;
		tab.icon = icon;
		tab.component = component;
		tabs.addElement( tab );
	}
	
	
	public void showComponent( Component component ) {
		
		TabbedContextPane tc = getBuilderFrame().getWorkspace();
		// A component with no parent is not in the pane yet, so it is added; one already shown is
		// only selected.
		if ( component.getParent() == null ) {
			
			TabEntry tab = null;
			int index = 0;
			// index counts the registered tabs before this one that are currently shown. For
			// example, with A, B and C registered and A and C shown, showing B gives index 1, so B
			// lands between A and C.
			for ( int i=0; i<tabs.size();i++ ) {
				
				TabEntry t = ( TabEntry )tabs.elementAt( i );
				if( t.component == component ) {
					tab = t;
					break;
				}
				if ( tc.indexOfComponent( t.component ) != -1 )
					index++;
			}
			if ( tab != null ) {
				tc.insertTab( tab.title, tab.icon, tab.component, tab.title, index );
			} else
				tc.add( component );
		}
		
		tc.setSelectedComponent( component );
		// If the workspace is not attached to any container, the frame's restoreState is called
		// after selection.
		if ( tc.getParent() == null )
			getBuilderFrame().restoreState();
	}
	
	
	public void hideComponent( Component component ) {
		
		TabbedContextPane tc = getBuilderFrame().getWorkspace();
		// Only a component that has a parent is removed, so hiding a component that is not shown
		// does nothing to the pane.
		if ( component.getParent() != null ) {
			tc.remove( component );
			// With .NET support enabled and one tab left, the remaining selected component is made
			// visible.
			if ( NdDotNETLib.isDotNETSupportEnabled() && tc.getTabCount() == 1 ) {
				Component comp =  tc.getSelectedComponent();
				comp.setVisible( true );
			}
		}
		// This is checked even when nothing was removed, so an already empty workspace also
		// repacks the frame.
		if ( tc.getComponentCount() == 0 )
			getBuilderFrame().packFrame();
	}
	
	public Component getCurrentComponent() {
		return getBuilderFrame().getWorkspace().getSelectedComponent();		
	}

	// Other names that the consoles and the progress service use.
	public void addView( String title, Icon icon, Component component ) { addTab( title, icon, component ); }
	public void addTool( String title, Icon icon, Component component ) { addTab( title, icon, component ); }
	public void showTool( Component component ) { showComponent( component ); }
	public void removeView( Component component ) { hideComponent( component ); }
	/** A task pane is shown as a tool; the panes the builder makes are components (TaskScrollPane). */
	public void addTaskPane( TaskPane pane ) { showComponent( (Component) pane ); }
	public void removeTaskPane( TaskPane pane ) { hideComponent( (Component) pane ); }
	public Component getFocusedComponent() { return getCurrentComponent(); }

	/**
	 * Redraws a tool view after its content changed; a view that is not shown is left alone.
	 */
	public void refreshToolView( Component component ) {
		if ( component != null && component.getParent() != null ) {
			component.revalidate();
			component.repaint();
		}
	}
}
