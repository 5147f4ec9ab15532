/*
 * Extends DefaultCellEditor so that its delegate field can be read and replaced through
 * reflection. A subclass can then install a CellEditorDelegate that just stores the value it is
 * given. The Field is looked up once and cached in a static that every instance shares. Its name
 * depends on whether .NET support is enabled. setEditorValue sends a value to whichever delegate
 * is current.
 */
package com.quarilix.devtools.ui;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdWrappedRuntimeException;

import java.lang.reflect.Field;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DelegatingCellEditor extends DefaultCellEditor
{
	private static Field delegateField = null;

	private Field getDelegateField()
	{
		// A failed lookup leaves the cache null, so the next call tries again; any reflection
		// error is wrapped in NdWrappedRuntimeException.
		synchronized( getClass() )
		{
			if( delegateField == null )
			{
				try
				{
					String delegateFieldName;
					if (NdDotNETLib.isDotNETSupportEnabled()){
						delegateFieldName = "editorDelegate";
					} else {
						delegateFieldName = "delegate";
					}
					Class cellEditorClass = Class.forName("javax.swing.DefaultCellEditor");
					delegateField = cellEditorClass.getDeclaredField(delegateFieldName);
				}
				catch( Exception e )
				{
					throw new NdWrappedRuntimeException(e);
				}
			}
		}
		return delegateField;
	}

	protected DelegatingCellEditor.EditorDelegate getDelegate()
	{
		try
		{
			// The stored delegate may be the one the superclass constructor set or one passed to
			// setDelegate.
			return (DelegatingCellEditor.EditorDelegate) getDelegateField().get( this );
		}
		catch( Exception e )
		{
			throw new NdWrappedRuntimeException(e);
		}
	}

	protected void setDelegate( CellEditorDelegate newDelegate )
	{
		try
		{
			getDelegateField().set( this, newDelegate );
		}
		catch( Exception e )
		{
			throw new NdWrappedRuntimeException(e);
		}
	}




	public DelegatingCellEditor( JTextField textField )
	{
		super( textField );
	}

	public DelegatingCellEditor( JCheckBox checkBox )
	{
		super( checkBox );
	}

	public DelegatingCellEditor( JComboBox comboBox )
	{
		super( comboBox );
	}

	public void setEditorValue( Object value )
	{
		getDelegate().setValue( value );
	}



	/**
	 * Keeps the value in its own field and returns it as the cell editor value, without reading
	 * any component.
	 */
	public class CellEditorDelegate extends DefaultCellEditor.EditorDelegate
	{
		private Object editorValue;

		@Override
		public Object getCellEditorValue()
		{
			return editorValue;
		}

		@Override
		public void setValue( Object value )
		{
			this.editorValue = value;
		}
	}
}
