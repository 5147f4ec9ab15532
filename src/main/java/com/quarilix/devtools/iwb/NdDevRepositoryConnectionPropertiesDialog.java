package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.java.NdBeanInfo;
import com.quarilix.repository.base.NdRepositoryConnection;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * A dialog for viewing the server connection properties.
 * <p>
 * 
 */
public class NdDevRepositoryConnectionPropertiesDialog extends JDialog implements ActionListener
{
	/**
	 * Context to provide IDE access.
	 */
	private NdAdvisorBuilderContext advisorContext;

	/**
	 * Connection whose properties are listed.
	 */
	private NdRepositoryConnection connection;

	private JTable propertiesTable;
	private JScrollPane tableScrollPane;
	private JButton closeButton;
	String[] columnNames; // Table column names
	ArrayList properties; // Used as a data source for the properties table.

	/**
	 * Initializes a new instance of the
	 * {@link NdDevRepositoryConnectionPropertiesDialog} class. Creates a modal
	 * dialog box that shows a list of connection properties and values.
	 * <p>
	 * 
	 * @param context
	 *            Context providing the parent frame for this dialog.
	 * @param connection
	 *            Connection whose properties are listed.
	 */
	public NdDevRepositoryConnectionPropertiesDialog(NdAdvisorBuilderContext context, NdRepositoryConnection connection)
	{
		super(context.getMainFrame(), NdStrings.getString("ConnectionPropertiesDialogTitle"), true);

		propertiesTable = new JTable();
		tableScrollPane = new JScrollPane(propertiesTable);
		closeButton = new JButton(NdStrings.getString("CloseButtonLabel"));
		columnNames = new String[] { NdStrings.getString("PropertyColumnLabel"), NdStrings.getString("ValueColumnLabel") };
		properties = new ArrayList();

		// Must be set before loadProperties, which reflects on it.
		this.connection = connection;
		// Load connection properties
		loadProperties();

		initialize();
		// Packed before centring so that getSize returns the final size. For example, a parent at
		// x=100 with width 800 and a 400-wide dialog gives x = 100 + (800 - 400) / 2 = 300.
		pack();

		// Center the dialog on the parent frame
		Dimension dialogSize = getSize();
		Rectangle parentBounds = getParent().getBounds();
		setLocation(parentBounds.x + ((parentBounds.width - dialogSize.width) / 2), parentBounds.y + ((parentBounds.height - dialogSize.height) / 2));
	}

	/**
	 * Call this to partly initailize dialog
	 * <p>
	 * 
	 */
	private void initialize()
	{
		layoutContent();
		registerListeners();
		setupTable();
	}

	/**
	 * Layout dialog content
	 * <p>
	 * 
	 */
	private void layoutContent()
	{
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout(10, 10));

		int labelButtonGap = 5;

		// Layout button panel
		JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(closeButton);
		buttonPanel.add(Box.createHorizontalGlue());

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(buttonPanel, BorderLayout.CENTER);
		bottomPanel.add(Box.createVerticalStrut(labelButtonGap), BorderLayout.SOUTH);

		contentPane.add(Box.createVerticalStrut(labelButtonGap), BorderLayout.NORTH);
		contentPane.add(Box.createHorizontalStrut(labelButtonGap), BorderLayout.WEST);
		contentPane.add(Box.createHorizontalStrut(labelButtonGap), BorderLayout.EAST);

		contentPane.add(tableScrollPane, BorderLayout.CENTER);
		contentPane.add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * Register listeners.
	 * <p>
	 * 
	 */
	private void registerListeners()
	{
		closeButton.addActionListener(this);
	}

	/**
	 * Handles action events on dialog buttons.
	 * <p>
	 * 
	 * @param e
	 *            {@link ActionEvent} object.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == closeButton)
		{
			setVisible(false);
		}
	}

	/**
	 * Formats the properties table
	 * <p>
	 * 
	 */
	private void setupTable()
	{
		propertiesTable.setRowHeight(18);
		// The model must be set first, because sizeColumns reads the column count and names from
		// it.
		setTableModel();

		// Adjust properties table to width
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int tableWidth = 100;
		int tableHeight = 100;

		if (screenSize != null)
		{
			// Integer division runs before the Double wrap. A 1920x1080 screen gives 640x216. The
			// 100x100 defaults apply only when no screen size is available.
			tableWidth = new Double(screenSize.width / 3).intValue();
			tableHeight = new Double(screenSize.height / 5).intValue();

			Dimension tableSize = new Dimension(tableWidth, tableHeight);
			tableScrollPane.setPreferredSize(tableSize);
			tableScrollPane.setSize(tableSize);
		}

		sizeColumns(tableWidth);
	}

	/**
	 * Sets up the properties table model.
	 * <p>
	 * 
	 */
	private void setTableModel()
	{
		propertiesTable.setModel(new AbstractTableModel()
		{
			public int getColumnCount()
			{
				return columnNames.length;
			}

			public int getRowCount()
			{
				return properties.size();
			}

			public Object getValueAt(int rowIndex, int columnIndex)
			{
				if (rowIndex < 0 || rowIndex >= properties.size())
				{
					return null;
				}

				Object obj = properties.get(rowIndex);
				if (obj != null && obj instanceof ConnectionProperty)
				{
					ConnectionProperty property = (ConnectionProperty) obj;
					if (columnIndex == 0)
					{
						return property.getName();
					}
					else if (columnIndex == 1)
					{
						// Compute what to display
						String valStr = property.getDisplayValue();
						// Masks with one '*' per character, so "secret" shows as "******" and the
						// length stays visible.
						if (property.isPassword())
						{
							// Generate a literal of length equal to the value
							// string.
							int len = valStr.length();
							char[] pwdChars = new char[len];
							for (int i = 0; i < len; i++)
							{
								pwdChars[i] = '*';
							}

							valStr = new String(pwdChars);
						}
						return valStr;
					}
				}

				// Invalid row or column
				return null;
			}

			public String getColumnName(int column)
			{
				if (column < 0 || column >= columnNames.length)
				{
					return ""; //$NON-NLS-1$
				}
				return columnNames[column];
			}

			// Cells are never editable and setValueAt ignores input, which keeps the table
			// read-only.
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex)
			{
				// Do nothing
			}

		});
	}

	/**
	 * Sets column sizes relative to the table width passed, with the second
	 * and last columns double the size of the others
	 * <p>
	 * 
	 * @param tableWidth
	 *            Used for computing column sizes.
	 */
	private void sizeColumns(int tableWidth)
	{
		if (tableWidth < 50)
		{
			tableWidth = 50;
		}

		int numColumns = propertiesTable.getColumnCount();
		// The column at index 1 and the last column get a double share. With the two columns here,
		// column 1 is both, so 640 / 3 = 213 gives widths of 213 and 426.
		int columnWidth = tableWidth / (numColumns + 1);
		for (int i = 0; i < numColumns; i++)
		{
			String colName = propertiesTable.getColumnName(i);
			if (colName == null)
			{
				continue; // Check sanity
			}
			// getColumn looks a column up by its identifier, which defaults to the header name, so
			// two columns with the same name would resolve to the same column.
			TableColumn column = propertiesTable.getColumn(colName);
			if (column == null)
			{
				continue; // Check sanity
			}
			// Do not allow a column to be smaller than 20 pixels
			column.setMinWidth(20);

			if (i == 1 || i == (numColumns - 1))
			{
				column.setPreferredWidth(columnWidth * 2);
			}
			else
			{
				column.setPreferredWidth(columnWidth);
			}
		}

		// Configure JTable Header
		JTableHeader header = propertiesTable.getTableHeader();
		if (header != null)
		{ // Set some sensible values
			header.setReorderingAllowed(false);
			header.setResizingAllowed(true);
		}
	}

	/**
	 * Loads the properties of the connection being edited.
	 * <p>
	 * 
	 */
	private void loadProperties()
	{
		// First clear out the list
		properties.clear();

		// Get connection methods
		Method[] methods = connection.getClass().getMethods();
		if (methods == null)
		{
			// Unable to get methods - the table will not list any properties
			return;
		}

		StringBuffer buffer = null;
		Object value = null;

		for (int i = 0; i < methods.length; i++)
		{
			// A property method must start with get followed by an uppercase
			// letter then have no arguments
			// and have a setter also

			String methName = methods[i].getName();
			// A bare "get" is rejected here, so charAt(0) below always has a character to read.
			if (methName == null || !methName.startsWith("get") || methName.length() <= 3) //$NON-NLS-1$
			{
				// not a getter method
				continue;
			}

			String propName = methName.substring(3);

			if (propName.charAt(0) < 'A' || propName.charAt(0) > 'Z')
			{
				// not a property method
				continue;
			}

			Class[] methArgs = methods[i].getParameterTypes();
			if (methArgs == null || methArgs.length != 0)
			{
				// not a property method
				continue;
			}

			// Only show properties whose type is from java.lang
			if (!isStringType(methods[i]))
			{
				// not a java.lang type
				continue;
			}

			// Check if it the property has a setter too
			if (!hasSetter(propName, methods))
			{
				// not a property method
				continue;
			}

			// Split the method name by case
			int propLen = propName.length();
			char ch1 = propName.charAt(0);
			buffer = new StringBuffer();
			buffer.append(ch1);
			for (int j = 1; j < propLen; j++)
			{
				char ch2 = propName.charAt(j);

				// Add a space only if the preceding char is not uppercase
				if (ch2 >= 'A' && ch2 <= 'Z' && (ch1 < 'A' || ch1 > 'Z'))
				{
					buffer.append(' ');
				}

				buffer.append(ch2);
				ch1 = ch2;
			}

			// Method qualifies as property method. Now get value and add to
			// properties list.
			try
			{
				// A getter that throws leaves the value null, which shows as an empty cell.
				value = NdDotNETLib.getJavaReflectionSupport().getMethodReflector(methods[i]).invoke(connection, new Object[] {});
			}
			catch (IllegalArgumentException e)
			{
				value = null;
			}
			catch (IllegalAccessException e)
			{
				value = null;
			}
			catch (InvocationTargetException e)
			{
				value = null;
			}

			String name = buffer.toString();
			// Strip the current repository prefix from the name value
			if ("Name".equals(name) && value != null && value instanceof String) //$NON-NLS-1$
			{
				String serverName = (String) value;
				String repoStr = "<current repository>"; //$NON-NLS-1$
				// A Name equal to the prefix alone becomes "".
				if (serverName.startsWith(repoStr))
				{
					if (serverName.length() > repoStr.length())
					{
						value = serverName.substring(repoStr.length());
					}
					else
					{
						value = ""; //$NON-NLS-1$
					}
				}
			}
			// Use the localized property name if there is one, otherwise the
			// name split by case

			String quotedName = NdStrings.getString(propName);
			// A result equal to the key is taken to mean there is no localized entry.
			if (quotedName.equals(propName))
			{
				properties.add(new ConnectionProperty(name, value));
			}
			else
			{
				properties.add(new ConnectionProperty(quotedName, value, propName));
			}
		}
	}

	/**
	 * Method to check if the return type of <code>method</code> belongs to a
	 * <code>java.lang</code> package, since it would be impractical to show the
	 * value of parameters of other types.
	 * <p>
	 * 
	 * @param method
	 *            Method whose return type has to be checked.
	 * @return <code>true</code> if the <code>method</code> return type is in a
	 *         package starting with <code>java.lang</code>.
	 */
	private boolean isStringType(Method method)
	{
		// Check sanity
		if (method == null)
		{
			return false;
		}

		Class rettype = method.getReturnType();

		if (rettype == null)
		{
			return false;
		}

		String typStr = NdBeanInfo.getPackageName(rettype);

		if (typStr != null && typStr.startsWith("java.lang")) //$NON-NLS-1$
		{
			return true;
		}

		return false;
	}

	/**
	 * Checks if <code>methods</code> array has a setter for the <code>propName</code>
	 * <p>
	 * 
	 * @param propName
	 *            Name of property.
	 * @param methods
	 *            Array of methods.
	 * @return <code>true</code> if the array has the appropriate sette.
	 */
	private boolean hasSetter(String propName, Method[] methods)
	{
		// Check sanity
		if (propName == null || methods == null)
		{
			return false;
		}

		String searchFor = "set" + propName; //$NON-NLS-1$
		for (int i = 0; i < methods.length; i++)
		{
			if (searchFor.equals(methods[i].getName()))
			{
				return true;
			}

		}
		// Setter not found
		return false;
	}

	/**
	 * Stores available connection properties.
	 */
	static class ConnectionProperty
	{
		private String name; // Property name
		private Object value; // Property value
		private String key; // Unlocalized property name

		/**
		 * Creates a new {@link ConnectionProperty} object, using
		 * <code>name</code> and <code>value</code>.
		 * <p>
		 * 
		 * @param name
		 *            Property name.
		 * @param value
		 *            Property value.
		 */
		public ConnectionProperty(String name, Object value)
		{
			this.name = name;
			this.value = value;
			this.key = name;
		}

		/**
		 * Creates a new {@link ConnectionProperty} object with a display name
		 * that differs from its unlocalized property name.
		 * 
		 * @param name
		 *            Property display name.
		 * @param value
		 *            Property value.
		 * @param key
		 *            Unlocalized property name.
		 */
		public ConnectionProperty(String name, Object value, String key)
		{
			this(name, value);
			this.key = key;
		}

		/**
		 * Returns the property name.
		 * <p>
		 * 
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * Returns the property value.
		 * <p>
		 * 
		 */
		public Object getValue()
		{
			return value;
		}

		/**
		 * Returns the display value of this property. This just calls
		 * <code>toString</code> method on value object, unless it is
		 * <code>null</code> where an empty string is returned.
		 * 
		 * @return The display value of this property.
		 */
		public String getDisplayValue()
		{
			if (value == null)
			{
				return ""; //$NON-NLS-1$
			}
			return value.toString();
		}

		/**
		 * Notifies whether this property represents a password.
		 * 
		 * @return <code>true</code> if this property is a password.
		 */
		public boolean isPassword()
		{
			// Determine based on property name

			if (key != null && key.indexOf("Password") >= 0) //$NON-NLS-1$
			{
				return true;
			}

			return false;
		}
	}

}
