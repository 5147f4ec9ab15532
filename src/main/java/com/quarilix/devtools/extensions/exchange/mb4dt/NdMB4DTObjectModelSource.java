package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalEnumeration;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdValueException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *
 * Implements the object model source concrete class for MB4DT data source.
 *
 * <p>The MB4DT variables selected by the user are imported into an input class and an output class,
 * together with two global objects that hold the minimum and maximum bounds of the input properties.</p>
 */

public class NdMB4DTObjectModelSource extends NdMB4DTBaseSource
	implements NdRuleExchangerObjectModelSource
	{
	private static final int ACTIONS_PROPERTY_INDEX = 2;
	/**
	 * _getDefaultInitialValue compares bound indexes against INPUT_CLASS_INDEX and
	 * OUTPUT_CLASS_INDEX. MIN_BOUND_INDEX and MAX_BOUND_INDEX must therefore keep the values 0 and
	 * 1. ACTIONS_PROPERTY_INDEX and VALUE_LIST_INDEX share the value 2; the actions-name check
	 * decides between them.
	 */
	private static final int MIN_BOUND_INDEX = 0;
	private static final int MAX_BOUND_INDEX = 1;
	private static final int VALUE_LIST_INDEX = 2;
	private static final int INPUT_CLASS_INDEX = 0;
	private static final int OUTPUT_CLASS_INDEX = 1;
	private static final int CLASS_COUNT = 2;
	protected ObjectModelPage _objectModelPage;

	public NdMB4DTObjectModelSource(NdMB4DTObjectModelSourceFactory builderService)
		{
			super(builderService);
		}

	protected NdMB4DTBaseWizardEditContext createEditContext()
		{
			return new NdMB4DTObjectModelWizardEditContext(this);
		}

	protected void addInitialPages(WizardPanel wizard) throws NdRuleExchangerException
		{
			_objectModelPage = new ObjectModelPage(this);
			wizard.addPage(_objectModelPage);
		}

	protected void addEndPages(WizardPanel wizard) throws NdRuleExchangerException
		{
			wizard.addPage(new SummaryPage(this));
		}

	/**
	 * Returns the number of classes: always two, the input class and the output class.
	 *
	 * @exception NdRuleExchangerException Overall control exception.
	 */
	public int getClassesCount() throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			return CLASS_COUNT;
		}

	/**
	 * Only indexes 0 and 1 are valid. Any other index asserts and returns null.
	 */
	public String getDesiredClassName(int classIndex) throws NdRuleExchangerException
		{
			String ret = null;
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			if (classIndex == INPUT_CLASS_INDEX)
				ret = ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getInputClassName();
			else
				if (classIndex == OUTPUT_CLASS_INDEX)
					ret = ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getOutputClassName();
				else
					NdBaseObject.advAssert(false);	// unreachable
			return ret;
		}

	public void setActualClassName(int classIndex, String newName) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			if (classIndex == INPUT_CLASS_INDEX)
				((NdMB4DTObjectModelWizardEditContext) getEditContext()).setInputClassName(newName);
			else
				if (classIndex == OUTPUT_CLASS_INDEX)
					((NdMB4DTObjectModelWizardEditContext) getEditContext()).setOutputClassName(newName);
				else
					NdBaseObject.advAssert(false);	// unreachable
		}

	public NdExternalClass getClass(int index) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			if (index == INPUT_CLASS_INDEX)
				return ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getInputClass();
			else
				if (index == OUTPUT_CLASS_INDEX)
					return ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getOutputClass();
			NdBaseObject.advAssert(false);	// unreachable
			return null;	// dummy
		}

	public int getEnumerationCount() throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			// This source supplies no enumerations, global variables or global patterns. The
			// index-based getters below return null and the setters do nothing.
			return 0;
		}

	public String getDesiredEnumerationName(int index) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			return null;	// dummy
		}

	public void setActualEnumerationName(int index, String newName) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
		}

	public NdExternalEnumeration getEnumeration(int index) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			return null;	// dummy
		}

	public int getGlobalVariablesCount() throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			return 0;
		}

	public NdExternalTypeDescriptor getGlobalVariableType(int index) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			return null;	// dummy
		}

	public String getDesiredGlobalVariableName(int index) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			return null;	// dummy
		}

	public void setActualGlobalVariableName(int index, String newName) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
		}

	public Object getGlobalVariableInitialValue(int index) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			return null;	// dummy
		}

	public int getGlobalPatternsCount() throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			return 0;
		}

	public NdExternalTypeDescriptor getGlobalPatternType(int index) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			return null;	// dummy
		}

	public String getDesiredGlobalPatternName(int index) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			return null;	// dummy
		}

	public void setActualGlobalPatternName(int index, String newName) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
		}

	public int getGlobalObjectsCount() throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			// The count of 2 matches MIN_BOUND_INDEX and MAX_BOUND_INDEX.
			return 2;	// the min and max global objects
		}

	public NdExternalTypeDescriptor getGlobalObjectType(int index) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			// Both the minimum and maximum global objects share the input class type, whatever the
			// index.
			return ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getInputClass().getImplementationClass();	// both global objects are instances of the input class
		}

	public String getDesiredGlobalObjectName(int index) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			// Only indexes 0 and 1 name global objects. Any other index asserts and returns null.
			if (index == MIN_BOUND_INDEX)
				return ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getInputMinObjectName();
			else
				if (index == MAX_BOUND_INDEX)
					return ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getInputMaxObjectName();
				else
					NdBaseObject.advAssert(false);	// unreachable
			return null;	// dummy
		}

	public void setActualGlobalObjectName(int index, String newName) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			if (index == MIN_BOUND_INDEX)
				((NdMB4DTObjectModelWizardEditContext) getEditContext()).setInputMinObjectName(newName);
			else
				if (index == MAX_BOUND_INDEX)
					((NdMB4DTObjectModelWizardEditContext) getEditContext()).setInputMaxObjectName(newName);
				else
					NdBaseObject.advAssert(false);	// unreachable
		}

	/**
	 * Returns the initial value of a global object property: the action values or a variable's value list
	 * for index 2, otherwise the minimum (index 0) or maximum (index 1) bound read from the variable,
	 * falling back to a default bound.
	 */
	public Object getGlobalObjectPropertyInitialValue(int index, String propertyName) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			Object ret = null;
			// The actions property is checked before the variable lookup. The actions property
			// name is not expected to have a matching variable, so looking it up first would trip
			// the assert.
			if (index == ACTIONS_PROPERTY_INDEX && propertyName.equalsIgnoreCase(((NdMB4DTObjectModelWizardEditContext) getEditContext()).getActionsPropertyName()))
				return ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getActionValues();	// action value list
			else
				{
					NdDynObjObject variable = ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getVariableFromName(propertyName);
					NdBaseObject.advAssert(variable != null);	// there should be a correspondence in the model
					if (index == VALUE_LIST_INDEX)
						ret = ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getValueList(variable);	// value list of the variable
					else
						{
							// Objects of class VARIABLE carry MinValue and MaxValue directly. Any
							// other class is treated as a key whose bounds sit in a range
							// sub-object.
							if (!variable.getDynObjClass().getName().equals("VARIABLE"))
								{
									// key variables: read the bounds from their range
									try
										{
											if (!variable.getDynObjClass().getName().equals("NumericKey"))
												{
													NdDynObjObject alphaNumRange = getSubObject(variable, "AlphaNumRange");
													if (index == MIN_BOUND_INDEX)
														ret = getOptionalProperty(alphaNumRange, "LowValue"); // minimum value specified here
													else
														// get maximum value, or low value if it doesn't exist (fake range case)
														{
															// When HighValue is absent the range has only one
															// end, so LowValue is used as both minimum and
															// maximum, as in 1..1.
															ret = getOptionalProperty(alphaNumRange, "HighValue"); // maximum value specified here
															if (ret == null)
																// if not there, take min as max (fake range 1..1)
																ret = getOptionalProperty(alphaNumRange, "LowValue");
														}
												}
											else
												{
													NdDynObjObject numRange = getSubObject(variable, "NumericRange");
													if (index == MIN_BOUND_INDEX)
														{
															ret = getOptionalProperty(numRange, "minValue"); // minimum value specified here
															// A NumericKey minValue equal to Integer.MIN_VALUE
															// means no bound is set. Returning null here skips
															// the default fallback below, so the caller gets
															// null rather than a default. A missing or
															// non-numeric value makes parseInt throw, and the
															// catch below supplies the default instead.
															if (Integer.parseInt((String) ret) == Integer.MIN_VALUE)
																// no bound set
																return null;
														}
													else
														{
															ret = getOptionalProperty(numRange, "maxValue"); // maximum value specified here
															// Integer.MAX_VALUE is the "no bound" marker for
															// maxValue, with the same null result and the same
															// parse-failure fallback as the minimum.
															if (Integer.parseInt((String) ret) == Integer.MAX_VALUE)
																// no bound set
																return null;
														}
												}
										} catch (Exception e)
											{
												// Any failure while reading a key's range, including
												// a missing sub-object or a bad number, falls back
												// to the type's default bound.
												ret = _getDefaultInitialValue(index, propertyName);
											}
								}
							else
								{
									// plain variables: read MinValue and MaxValue unless the type is string
									if (!((NdMB4DTObjectModelWizardEditContext) getEditContext()).getVariableType(variable).equalsIgnoreCase("string")) // strings do not have min and max fields
										{
											if (index == MIN_BOUND_INDEX)
												ret = getOptionalProperty(variable, "MinValue");
											else
												if (index == MAX_BOUND_INDEX)
													ret = getOptionalProperty(variable, "MaxValue");
										}
								}
							// A missing or unreadable MinValue or MaxValue also falls back to the
							// default, so bound indexes 0 and 1 never return null except through
							// the NumericKey "no bound" markers.
							if (ret == null)
								ret = _getDefaultInitialValue(index, propertyName);
						}
				}
			return ret;
		}

	private NdDynObjObject getSubObject(NdDynObjObject parent, String propertyName) throws NdValueException
		{
			NdDynObjObject ret = null;
			Object value = parent.getPropertyValue(propertyName);
			// The range property holds either a single object or a Vector, and only the first
			// element of a Vector is used. An empty Vector throws, which the caller's catch turns
			// into the default bound.
			if (value instanceof NdDynObjObject)
				ret = (NdDynObjObject) value;
			else
				ret = (NdDynObjObject) ((Vector) value).elementAt(0);
			return ret;
		}

	/**
	 * Returns property value, or null if not found or not readable.
	 */
	private Object getOptionalProperty(NdDynObjObject variable, String propertyName)
		{
			Object ret = null;
			// Checking hasPropertyValue first avoids a read of an absent property. Read errors
			// become null so callers can substitute a default.
			if (variable.hasPropertyValue(propertyName))
				try
					{
						ret = variable.getPropertyValue(propertyName);
					} catch (Exception ex)
						{
							ret = null;
						}
			return ret;
		}

	protected Object _getDefaultInitialValue(int index, String propertyName) throws NdRuleExchangerException
		{
			NdBaseObject.advAssert(getEditContext().isInitialized());	// precondition
			String ret = null;
			// Index 0 yields the lowest value of the property's type as a string, and index
			// 1 the MAX_VALUE constant. For an integer property, index 0 gives "-2147483648" and
			// index 1 gives "2147483647". Strings become the quoted literals "\"MIN\"" and
			// "\"MAX\"". Any other type, or any other index, asserts and returns null.
			if (index == INPUT_CLASS_INDEX)
				{
					NdExternalProperty property = ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getInputClass().lookupProperty(propertyName);
					NdBaseObject.advAssert(property != null);
					NdExternalTypeDescriptor propertyType = property.getPropertyType();
					if (propertyType.equals(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_REAL))
						ret = (new Float(-Float.MAX_VALUE)).toString();
					else
						if (propertyType.equals(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_INTEGER))
							ret = (new Integer(Integer.MIN_VALUE)).toString();
						else
							if (propertyType.equals(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_STRING))
								ret = "\"MIN\"";	// string min
							else
								NdBaseObject.advAssert(false);	// unreachable
				}
			else
				if (index == OUTPUT_CLASS_INDEX)
					{
						// The property is looked up in the input class for the maximum too,
						// because both global objects are instances of the input class.
						NdExternalProperty property = ((NdMB4DTObjectModelWizardEditContext) getEditContext()).getInputClass().lookupProperty(propertyName);
						NdBaseObject.advAssert(property != null);
						NdExternalTypeDescriptor propertyType = property.getPropertyType();
						if (propertyType.equals(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_REAL))
							ret = (new Float(Float.MAX_VALUE)).toString();
						else
							if (propertyType.equals(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_INTEGER))
								ret = (new Integer(Integer.MAX_VALUE)).toString();
							else
								if (propertyType.equals(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_STRING))
									ret = "\"MAX\"";	// string max
								else
									NdBaseObject.advAssert(false);	// unreachable
					}
				else
					NdBaseObject.advAssert(false);	// unreachable
			return ret;
		}

	protected void _setObjectClasses()
		{
			NdMB4DTExternalClass inputClass = new NdMB4DTExternalClass(this, INPUT_CLASS_INDEX);
			NdMB4DTExternalClass outputClass = new NdMB4DTExternalClass(this, OUTPUT_CLASS_INDEX);
			((NdMB4DTObjectModelWizardEditContext) getEditContext()).setInputClass(inputClass);
			((NdMB4DTObjectModelWizardEditContext) getEditContext()).setOutputClass(outputClass);
		}

	/**
	 * Represents the object model page for the source wizard. The user selects which MB4DT variables are
	 * inputs or outputs in a table, and edits the class names and variable aliases in a tree.
	 */
	private static class ObjectModelPage extends SourceWizardPageBase
		{
		private VariablesTable variablesTable;
		private ObjectModelTree objectModelTree;
		private JLabel headerLabel;
		private JLabel footerLabel;
		private JLabel hintLabel;
		private boolean layoutDone;
		private JSplitPane splitPane;
		private boolean finishEnabled;
		private StrategyInfoPanel statusPanel;

		/**
		 * Constructs the object model page of the source wizard.
		 */
			protected ObjectModelPage(NdMB4DTObjectModelSource source)
				{
					super(source, NdStrings.getString("MB4DTImportObjectModelLabel"));
					JPanel contentPane = new JPanel();	// holds the status panel
					contentPane.setLayout(new BorderLayout());
					statusPanel = new StrategyInfoPanel(getSource());
					contentPane.add(BorderLayout.SOUTH, statusPanel);
					splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);	// in it goes the variables list at the top, and the object model tree at the bottom
					JPanel topPane = new JPanel();
					topPane.setLayout(new BorderLayout());
					variablesTable = new VariablesTable(source, this);
					variablesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					JScrollPane scrollPane = new JScrollPane(variablesTable);
					TitledBorder variablesBorder = BorderFactory.createTitledBorder(NdStrings.getString("VariablesPanelLabel"));
					variablesBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
					scrollPane.setBorder(variablesBorder);
					topPane.add(BorderLayout.CENTER, scrollPane);
					JPanel bottomPane = new JPanel();
					bottomPane.setLayout(new BorderLayout());
					objectModelTree = new ObjectModelTree(source);
					scrollPane = new JScrollPane(objectModelTree);
					TitledBorder modelBorder = BorderFactory.createTitledBorder(NdStrings.getString("ObjectModelPanelLabel"));
					modelBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
					scrollPane.setBorder(modelBorder);
					bottomPane.add(BorderLayout.CENTER, scrollPane);
					bottomPane.add(BorderLayout.NORTH, new NdLabel(NdStrings.getString("MB4DTImportObjectModelEditText")));
					splitPane.setTopComponent(topPane);
					splitPane.setBottomComponent(bottomPane);
					JPanel mainPane = new JPanel();
					mainPane.setLayout(new BorderLayout());
					mainPane.add(BorderLayout.NORTH, contentPane);
					mainPane.add(BorderLayout.CENTER, splitPane);
					add(mainPane);
					layoutDone = false;
				}

		public void doLayout()
			{
				// The divider is placed only once per page initialization, after the page has a
				// real size. Setting it on every layout pass would undo the user's drags.
				if (!layoutDone)
					{
						// init layout if needed
						int totalHeight = getSize().height;
						// This places the divider at half the height; for example, a height of 400
						// gives 200.
						int topHeight = (1 * totalHeight) / (1 + 1);
						splitPane.setDividerLocation(topHeight);
						if (NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_13))
							try
								{
									// setResizeWeight is reached by reflection so this class still
									// loads on runtimes older than 1.3, which lack that method.
									// Any failure leaves the default resize behaviour.
									Method method = splitPane.getClass().getMethod("setResizeWeight", new Class[] {double.class});
									// A weight of 0.65 gives the variables table 65% of any extra
									// height when the split pane grows.
									method.invoke(splitPane, new Object[] {new Double(0.65)});
								} catch (Exception ex)
									{
										// ignore
									}
						layoutDone = true;
					}
				super.doLayout();
			}

		public void initPage(Object callData)
			{
				// Finish stays disabled on each visit until validatePage succeeds again.
				finishEnabled = false;
				statusPanel.updateProjectLabel();
				variablesTable.reloadRows();
				objectModelTree.rebuildModel();
				// Clearing the flag before layout() makes doLayout re-place the divider for the
				// newly loaded rows.
				layoutDone = false;	// will need to re-init layout
				layout();
			}

		public void showHelp()
			{
				getSource().getBuilderContext().getHelpSystem().showTopic("MB4DT2");
			}

		/**
		 * Rebuilds the Object Model tree from scratch when the variables table changes.
		 */
			protected void refreshTree()
				{
					objectModelTree.rebuildModel();
				}

		interface VariableColumns
			{
			static final int COLUMN_COUNT = 6;
			static final int INPUT_COLUMN = 0;
			static final int OUTPUT_COLUMN = 1;
			static final int NAME_COLUMN = 2;
			static final int TYPE_COLUMN = 3;
			static final int ENUM_COLUMN = 4;
			static final int DESCRIPTION_COLUMN = 5;
			}

		/**
		 * Implements a multi-column table of variables.
		 * Columns are In, Out, Name, Type, Categories and Description.
		 */
			private class VariablesTable extends JTable implements VariableColumns
				{
				private static final int INPUT_FLAG_COLUMN_WIDTH = 50;
				private static final int OUTPUT_FLAG_COLUMN_WIDTH = 50;
				private static final int FLAG_COLUMN_PREFERRED_WIDTH = INPUT_FLAG_COLUMN_WIDTH;
				private static final int FLAG_COLUMN_MIN_WIDTH = INPUT_FLAG_COLUMN_WIDTH;
				private static final int NAME_COLUMN_MIN_WIDTH = 60;
				private static final int NAME_COLUMN_PREFERRED_WIDTH = 100;
				private static final int TYPE_COLUMN_MIN_WIDTH = 40;
				private static final int TYPE_COLUMN_PREFERRED_WIDTH = 70;
				private static final int ENUM_COLUMN_MIN_WIDTH = 40;
				private static final int ENUM_COLUMN_PREFERRED_WIDTH = 70;
				private static final int DESCRIPTION_COLUMN_MIN_WIDTH = 70;
				private static final int DESCRIPTION_COLUMN_PREFERRED_WIDTH = 100;
				private static final int DESCRIPTION_COLUMN_MAX_WIDTH = 100;
				private NdMB4DTObjectModelSource source;
				private ObjectModelPage page;
				private DefaultTableModel tableModel;

				protected VariablesTable(NdMB4DTObjectModelSource s, ObjectModelPage p)
					{
						source = s;
						page = p;
						Object columnHeaders[] = new Object[COLUMN_COUNT];
						columnHeaders[INPUT_COLUMN] = NdStrings.getString("VariablesTableIn");
						columnHeaders[OUTPUT_COLUMN] = NdStrings.getString("VariablesTableOut");
						columnHeaders[NAME_COLUMN] = NdStrings.getString("VariablesTableName");
						columnHeaders[TYPE_COLUMN] = NdStrings.getString("VariablesTableType");
						columnHeaders[ENUM_COLUMN] = NdStrings.getString("VariablesTableEnum");
						columnHeaders[DESCRIPTION_COLUMN] = NdStrings.getString("VariablesTableDescription");
						tableModel = new DefaultTableModel(columnHeaders, 0);
						// Column reordering is disabled because the renderer, listener and
						// sizeColumn compare view column indexes directly against the
						// VariableColumns constants.
						getTableHeader().setReorderingAllowed(false);	// disable re-ordering of columns - the table column model should know the index of the column of interest
						setDefaultRenderer(Object.class, new VariableCellRenderer(s, this));
						setModel(tableModel);
						// This is set after setModel, so the columns are created once from the
						// headers and later row reloads do not rebuild them and lose their widths.
						setAutoCreateColumnsFromModel(false);
						reloadRows();
						addMouseListener(new VariableTableMouseListener(getSource(), this));
					}

				protected NdMB4DTObjectModelSource getSource()
					{
						return source;
					}

				protected String getCellText(NdDynObjObject variable, int column)
					{
						String text = "";
						switch (column)
							{
							case INPUT_COLUMN:
							case OUTPUT_COLUMN:
								// no text for input or output
								break;
							case NAME_COLUMN:
								text = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getVariableName(variable);
								break;
							case ENUM_COLUMN:
								// retrieve categories from a variable
								{
									text = "";
									if (variable.hasPropertyValue("CATEGORY"))
										try
											{
												int categoryCount = variable.getPropertyCount("CATEGORY");
												for (int i = 0; i < categoryCount; i++)
													{
														// Category values are joined with ", ", so
														// categories A and B show as "A, B". A read error
														// appends the exception text to the cell instead of
														// failing the render.
														text += i > 0 ? (", " + ((NdDynObjObject) variable.getPropertyValue("CATEGORY", i)).getPropertyValueAsString("Value"))
														 : ((NdDynObjObject) variable.getPropertyValue("CATEGORY", i)).getPropertyValueAsString("Value");
													}
											} catch (Exception e)
												{
													text += "" + e;
												}
								}
								break;
							case DESCRIPTION_COLUMN:
								// not all variables have an associated description
								if (variable.hasPropertyValue("DESCRIPTION"))
									try
										{
											// The description text is read from the "$value"
											// property of the DESCRIPTION sub-object. A read error
											// is shown as the cell text.
											text = ((NdDynObjObject) variable.getPropertyValue("DESCRIPTION")).getPropertyValueAsString("$value");
										} catch (Exception e)
											{
												text = "" + e;
											}
								break;
							case TYPE_COLUMN:
								text = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getVariableType(variable);
								break;
							default:
								NdBaseObject.advAssert(false); // unreachable
							}
						return text;
					}

				/**
				 * Flag columns keep the given widths. Other columns widen to the widest text among
				 * the variables; for example, a preferred width of 100 with a widest name of 140
				 * pixels becomes 140. Measurement is skipped for 100 or more variables, and the
				 * given preferred width is used then.
				 */
				protected void sizeColumn(int columnIndex, int wantedPreferredWidth, int wantedMinimumWidth)
					{
						TableColumn column = getColumnModel().getColumn(columnIndex);
						int wantedWidth = wantedPreferredWidth;
						int minimalWidth = wantedMinimumWidth;
						if (columnIndex != INPUT_COLUMN && columnIndex != OUTPUT_COLUMN)
							{
								int actualWidth = minimalWidth;
								NdDynObjObject variables[] = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getAllVariables();
								if (variables.length < 100) // text widths are only measured for fewer than 100 variables
									for (int i = 0; i < variables.length; i++)
										{
											NdDynObjObject current = variables[i];
											JLabel newLabel = new JLabel();
											newLabel.setFont(getFont());
											newLabel.setText(getCellText(current, columnIndex));
											Dimension newSize = newLabel.getPreferredSize();
											if (newSize.width > actualWidth)
												actualWidth = newSize.width;
										}
								if (actualWidth > wantedWidth)
									wantedWidth = actualWidth;
							}
						column.setMinWidth(minimalWidth);
						column.setPreferredWidth(wantedWidth);
					}

				public boolean isCellEditable(int row, int column)
					{
						// No cell starts an editor. The flag columns are toggled by
						// VariableTableMouseListener instead.
						return false; // All cells are non-editable, but input and output flag columns can be changed by clicking.
					}

				protected void reloadRows()
					{
						tableModel.setNumRows(0);
						NdDynObjObject variables[] = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getAllVariables();
						for (int i = 0; i < variables.length; i++)
							{
								NdDynObjObject current = variables[i];
								// Every cell in a row holds the variable object itself. The
								// renderer and getCellText derive each column's text from it, and
								// the mouse listener reads the variable back from any cell.
								Object rowCells[] = new Object[COLUMN_COUNT];
								for (int column = 0; column < COLUMN_COUNT; column++)
									rowCells[column] = current;
								tableModel.addRow(rowCells);
							}
						sizeColumn(INPUT_COLUMN, FLAG_COLUMN_PREFERRED_WIDTH, FLAG_COLUMN_MIN_WIDTH);
						sizeColumn(OUTPUT_COLUMN, FLAG_COLUMN_PREFERRED_WIDTH, FLAG_COLUMN_MIN_WIDTH);
						sizeColumn(NAME_COLUMN, NAME_COLUMN_PREFERRED_WIDTH, NAME_COLUMN_MIN_WIDTH);
						sizeColumn(TYPE_COLUMN, TYPE_COLUMN_PREFERRED_WIDTH, TYPE_COLUMN_MIN_WIDTH);
						sizeColumn(ENUM_COLUMN, ENUM_COLUMN_PREFERRED_WIDTH, ENUM_COLUMN_MIN_WIDTH);
						sizeColumn(DESCRIPTION_COLUMN, DESCRIPTION_COLUMN_PREFERRED_WIDTH, DESCRIPTION_COLUMN_MIN_WIDTH);
					}

				protected void notifyRefreshTree()
					{
						page.refreshTree();
					}
				}

		/**
		 * Implements the custom cell renderer for the variables table.
		 * Needs access to the source (to query cell text dynamically), and table (to display cell text).
		 */
			private static class VariableCellRenderer extends DefaultTableCellRenderer implements VariableColumns
				{
				private NdMB4DTObjectModelSource source;
				private VariablesTable table;
				private JCheckBox checkBox;

				protected VariableCellRenderer(NdMB4DTObjectModelSource s, VariablesTable t)
					{
						source = s;
						table = t;
						checkBox = new JCheckBox();
					}

				protected NdMB4DTObjectModelSource getSource()
					{
						return source;
					}

				protected VariablesTable getTable()
					{
						return table;
					}

				public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex)
					{
						NdDynObjObject object = (NdDynObjObject) value;
						String text = "";
						boolean flag = false;
						boolean cell_disabled = false;
						switch (columnIndex)
							{
							case INPUT_COLUMN:
								// get input flag from source wizard edit context
								flag = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableInput(object);
								String name = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getVariableName(object);
								// The input check box is disabled for a variable reported as used,
								// matching the listener, which refuses to toggle it. The output
								// flag has no such restriction.
								cell_disabled = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableUsed(name);
								break;
							case OUTPUT_COLUMN:
								// get output flag from source wizard edit context
								flag = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableOutput(object);
								break;
							case NAME_COLUMN:
								text = getTable().getCellText(object, NAME_COLUMN);
								break;
							case TYPE_COLUMN:
								text = getTable().getCellText(object, TYPE_COLUMN);
								break;
							case ENUM_COLUMN:
								text = getTable().getCellText(object, ENUM_COLUMN);
								break;
							case DESCRIPTION_COLUMN:
								text = getTable().getCellText(object, DESCRIPTION_COLUMN);
								break;
							default:
								NdBaseObject.advAssert(false);
							}
						JComponent component = null; // result component
						switch (columnIndex)
							{
							case INPUT_COLUMN:
							case OUTPUT_COLUMN:
								// use a check box with no text for the input or output flags
								checkBox.setText(text);
								checkBox.setIcon(null); // clear icon
								checkBox.setFont(jtable.getFont());
								checkBox.setBackground(jtable.getBackground());
								checkBox.setSelected(flag); // selected or not
								checkBox.setEnabled(!cell_disabled); // disable the cell if the variable is in use
								component = checkBox;
								break;
							case NAME_COLUMN:
							case TYPE_COLUMN:
							case ENUM_COLUMN:
							case DESCRIPTION_COLUMN:
								// use label for other columns
								JLabel label = (JLabel) super.getTableCellRendererComponent(jtable, value, isSelected, hasFocus, rowIndex, columnIndex);
								label.setText(text);
								label.setIcon(null);
								label.setFont(jtable.getFont());
								component = label;
								break;
							default:
								NdBaseObject.advAssert(false);
							}
						return component;
					}
				}

		/**
		 * Implements the mouse listener that reacts to mouse button presses in the table.
		 * This toggles the input/output flags of the variables.
		 */
			private static class VariableTableMouseListener extends MouseAdapter implements VariableColumns
				{
				private NdMB4DTObjectModelSource source;
				private VariablesTable table;

				VariableTableMouseListener(NdMB4DTObjectModelSource s, VariablesTable t)
					{
						source = s;
						table = t;
					}

				protected NdMB4DTObjectModelSource getSource()
					{
						return source;
					}

				protected VariablesTable getTable()
					{
						return table;
					}

				/**
				 * Toggles the input or output flag of the variable under the mouse.
				 */
					public void mousePressed(MouseEvent evt)
						{
							int row = getTable().rowAtPoint(evt.getPoint());
							int column = getTable().columnAtPoint(evt.getPoint());
							// rowAtPoint returns -1 below the last row, so clicks on empty space
							// are ignored.
							if (row >= 0 && (column == INPUT_COLUMN || column == OUTPUT_COLUMN))
								{
									// change value when clicking
									NdDynObjObject value = (NdDynObjObject) getTable().getValueAt(row, column);
									if (column == INPUT_COLUMN)
										{
											String name = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getVariableName(value);
											// A used variable keeps its input flag; the click is
											// dropped without refreshing the table or the tree.
											if (((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableUsed(name))
												return; // do not change value
											{
												boolean flag = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableInput(value);
												((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).setVariableInput(value, !flag);
											}
										}
									else
										if (column == OUTPUT_COLUMN)
											{
												boolean flag = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableOutput(value);
												((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).setVariableOutput(value, !flag);
											}
									// Only the clicked cell is reported as changed, which repaints
									// the check box at once.
									TableModelEvent updateEvent = new TableModelEvent(getTable().getModel(), row, row, column);
									getTable().tableChanged(updateEvent); // force table to be refreshed immediately
									evt.consume(); // ignore event from now on
									// The tree is rebuilt from scratch after every toggle, so the
									// class nodes always list exactly the variables currently
									// flagged.
									getTable().notifyRefreshTree(); // changes in table must be reflected into the tree
								}
						}
				}

		/**
		 * Implements the object model in a tree view: a root node, the input and output class nodes, and
		 * under each class the variables selected as input or output. Class names and variable aliases
		 * can be edited in the tree.
		 */
			private static class ObjectModelTree extends JTree
				{
				private NdMB4DTObjectModelSource source;

				// Constructs empty object model tree. Needs to be rebuilt from scratch whenever the model changes.
				ObjectModelTree(NdMB4DTObjectModelSource s)
					{
						source = s;
						setShowsRootHandles(true);
						ObjectModelTreeRenderer renderer = new ObjectModelTreeRenderer(source, this);
						setCellRenderer(renderer);
						setCellEditor(new ObjectModelTreeEditor(source, this, renderer));
						setFont(NdDevFont.getFonts().getDefaultFont());
						setEditable(true);
					}

				protected NdMB4DTObjectModelSource getSource()
					{
						return source;
					}

				/**
				 * Inserts preselected input variables into specified node, preserving order.
				 */
					private void addInputVariables(ClassTreeNode treeNode)
						{
							NdDynObjObject variables[] = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getAllVariables();
							int nextInIndex = 0;
							// Nodes are appended in getAllVariables order, so the tree lists the
							// inputs in the same order as the table.
							for (int i = 0; i < variables.length; i++)
								if (((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableInput(variables[i]))
									treeNode.insert(new VariableTreeNode(getSource(), variables[i]), nextInIndex++);
						}

				/**
				 * Inserts preselected output variables into specified node, preserving order.
				 */
					private void addOutputVariables(ClassTreeNode treeNode)
						{
							NdDynObjObject variables[] = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getAllVariables();
							int nextOutIndex = 0;
							for (int i = 0; i < variables.length; i++)
								if (((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableOutput(variables[i]))
									treeNode.insert(new VariableTreeNode(getSource(), variables[i]), nextOutIndex++);
						}

				/**
				 * Builds a new tree model and sets it into the component.
				 */
					void rebuildModel()
						{
							BaseTreeNode rootNode = new RootTreeNode(getSource());
							ClassTreeNode inputClassNode = new ClassTreeNode(getSource(), INPUT_CLASS_INDEX);
							ClassTreeNode outputClassNode = new ClassTreeNode(getSource(), OUTPUT_CLASS_INDEX);
							addInputVariables(inputClassNode);
							addOutputVariables(outputClassNode);
							// Insert the input node at index 0 before the output node at index 1.
							// DefaultMutableTreeNode.insert rejects an index larger than the
							// current child count, so the reverse order would throw on the empty
							// root.
							rootNode.insert(inputClassNode, INPUT_CLASS_INDEX);
							rootNode.insert(outputClassNode, OUTPUT_CLASS_INDEX);
							setModel(new DefaultTreeModel(rootNode));
							// The root is selected so the tree starts with a defined selection
							// after each rebuild.
							setSelectionPath(new TreePath(rootNode));
						}
				}

		/**
		 * Implements the common base class for all object model tree node.
		 */
			private abstract static class BaseTreeNode extends DefaultMutableTreeNode
				{
				private NdMB4DTObjectModelSource source;

				BaseTreeNode(NdMB4DTObjectModelSource s, Object userObject)
					{
						super(userObject);
						source = s;
					}

				/**
				 * Keeps NdDynObjObject user objects; text edited in the tree is passed on to applyEditedText.
				 */
					public void setUserObject(Object userObject)
						{
							// A String arrives here when a tree edit is committed. It is passed to
							// applyEditedText and never stored, so the node keeps its Integer or
							// variable user object. Storing the String would break the casts in
							// getIndex and getVariable. Values of any other type are ignored.
							if (userObject instanceof NdDynObjObject)
								super.setUserObject(userObject);
							else if (userObject instanceof String)
								{
										applyEditedText((String) userObject);
								}
						}

				protected NdMB4DTObjectModelSource getSource()
					{
						return source;
					}

				/**
				 * Applies text recently edited in the tree.
				 */
					protected abstract void applyEditedText(String editText);
				}

		private static class RootTreeNode extends BaseTreeNode
			{
			RootTreeNode(NdMB4DTObjectModelSource s)
				{
					super(s, null);
				}

			protected void applyEditedText(String editText)
				{
					// there is no text editable on this node
				}
			}

		private static class ClassTreeNode extends BaseTreeNode
			{
			private int classIndex;

			ClassTreeNode(NdMB4DTObjectModelSource s, int index)
				{
					// The user object is the class index, and getIndex reads it back from the end
					// of the user object path.
					super(s, new Integer(index));
					classIndex = index;
				}

			int getIndex()
				{
					Object path[] = getUserObjectPath();
					return ((Integer) path[path.length - 1]).intValue();
				}

			protected String getClassName()
				{
					String className = null;
					if (classIndex == INPUT_CLASS_INDEX)
						className = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getInputClassName();
					else
						if (classIndex == OUTPUT_CLASS_INDEX)
							className = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getOutputClassName();
						else
							NdBaseObject.advAssert(false);
					return className;
				}

			protected void applyEditedText(String editText)
				{
					// apply edited text to class name
					if (classIndex == INPUT_CLASS_INDEX)
						((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).setInputClassName(editText);
					else
						if (classIndex == OUTPUT_CLASS_INDEX)
							((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).setOutputClassName(editText);
						else
							NdBaseObject.advAssert(false);
				}
			}

		private static class VariableTreeNode extends BaseTreeNode
			{
			VariableTreeNode(NdMB4DTObjectModelSource s, Object userObject)
				{
					super(s, userObject);
				}

			NdDynObjObject getVariable()
				{
					Object path[] = getUserObjectPath();
					return (NdDynObjObject) path[path.length - 1];
				}

			protected void applyEditedText(String editText)
				{
					NdDynObjObject variable = getVariable();	// edit alias name for variable
					((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).setVariableAlias(variable, editText);
				}
			}

		private static class ObjectModelTreeRenderer extends DefaultTreeCellRenderer
			{
			private NdMB4DTObjectModelSource source;
			private ObjectModelTree tree;

			ObjectModelTreeRenderer(NdMB4DTObjectModelSource s, ObjectModelTree t)
				{
					source = s;
					tree = t;
				}

			protected NdMB4DTObjectModelSource getSource()
				{
					return source;
				}

			public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean isHilite, boolean isExpanded, boolean isLeaf, int row, boolean focused)
				{
					// Let super-class initialized generic font, colors, etc.
					JLabel label = (JLabel) super.getTreeCellRendererComponent(jtree, value, isHilite, isExpanded, isLeaf, row, focused);
					// Modify icon and label text
					if (value instanceof ClassTreeNode)
						{
							ClassTreeNode classNode = (ClassTreeNode) value;
							// The name is read from the edit context on each paint, so a rename
							// appears without rebuilding the tree.
							label.setText(classNode.getClassName()); // shows the class name
							label.setIcon(new ImageIcon(NdDevImage.getImage("com/quarilix/devtools/rules/Class")));
						}
					else
						if (value instanceof VariableTreeNode)
							{
								// shows the variable alias
								NdDynObjObject variable = ((VariableTreeNode) value).getVariable();
								// The alias is read from the edit context on each paint, so alias
								// edits show immediately.
								label.setText(((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getVariableAlias(variable));
								label.setIcon(new ImageIcon(NdDevImage.getImage("com/quarilix/devtools/rules/ExternalProperty")));
							}
						else
							if (value instanceof RootTreeNode)
								{
									// shows generic root name
									label.setText(NdStrings.getString("TreeRootLabel"));
									label.setIcon(null);
								}
							else
								{
									label.setText("");
									label.setIcon(null);
								}
					label.setFont(jtree.getFont());
					return label;
				}
			}

		private static class ObjectModelTreeEditor extends DefaultTreeCellEditor
			{
			private NdMB4DTObjectModelSource source;
			private ObjectModelTree tree;

			ObjectModelTreeEditor(NdMB4DTObjectModelSource s, ObjectModelTree t, ObjectModelTreeRenderer r)
					{
						super(t, r);
						source = s;
						tree = t;
				}

			protected NdMB4DTObjectModelSource getSource()
					{
						return source;
					}

			/**
			 * Returns component used to edit node value.
			 */
				public Component getTreeCellEditorComponent(JTree jtree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, int row)
					{
						// Fill editing component with node value.
						Component component = super.getTreeCellEditorComponent(jtree, value, isSelected, isExpanded, isLeaf, row);
						// editingComponent is the text field of the DefaultTreeCellEditor. Its
						// text is replaced with the live class name or alias, so the editor starts
						// from the current value rather than the node's user object.
						JTextField editingField = (JTextField) editingComponent;
						// Modify edited text
						if (value instanceof ClassTreeNode)
							{
								ClassTreeNode classNode = (ClassTreeNode) value;
								editingField.setText(classNode.getClassName()); // edits the class name
							}
						else
							if (value instanceof VariableTreeNode)
								{
									// edits the variable alias
									NdDynObjObject variable = ((VariableTreeNode) value).getVariable();
									editingField.setText(((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getVariableAlias(variable));
								}
							else
								if (value instanceof RootTreeNode)
									{
										// edition of root node is not allowed, so display text in editing mode without a text field
										return jtree.getCellRenderer().getTreeCellRendererComponent(jtree, value, isSelected, isExpanded, isLeaf, row, true); // return non-editable root node cell display
									}
								else
									editingField.setText("");
						editingField.setFont(jtree.getFont());
						return component;
					}
			}

		/**
		 * Allows moving on to the next page only if at least one input variable is selected.
		 */
		public boolean validatePage(Object userData)
			{
				// inform user and don't move past here unless a variable has been selected
				if (((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).areAnyInputsSelected())
					{
						((NdMB4DTObjectModelSource) getSource())._setObjectClasses();
						// Finish is enabled only after this page validates with at least one
						// input. _setObjectClasses runs just before, so the input and output
						// classes used by getClass and getGlobalObjectType exist only from this
						// point on.
						finishEnabled = true;
						return true;
					}
				else
					{
						// Without a selected input the wizard stays on this page and shows a
						// warning.
						getSource().getBuilderContext().getDialogService().showWarningDialog(getSource().getBuilderContext().getDialogParent(), NdStrings.getString("SelectAtLeastOneVariable"));
						return false;
					}
			}

		protected boolean isFinishEnabled(Object userData, boolean isLastPage)
			{
				return finishEnabled;
			}
		}

	private static class SummaryPage extends SourceWizardPageBase
		{
		private JEditorPane reportPane;

		SummaryPage(NdMB4DTObjectModelSource source)
			{
				super(source, NdStrings.getString("MB4DTImportSummaryLabel"));
				JPanel blankPanel = new JPanel();
				blankPanel.setLayout(new BorderLayout());
				JPanel contentPane = new JPanel();
				contentPane.setLayout(new BorderLayout());
				NdLabel introLabel = new NdLabel(NdStrings.getString("MB4DTImportSummaryText"));
				reportPane = new JEditorPane();
				reportPane.setEditable(false);
				JScrollPane summaryScrollPane = new JScrollPane(reportPane);
				contentPane.add(BorderLayout.NORTH, introLabel);
				contentPane.add(BorderLayout.CENTER, summaryScrollPane);
				add(contentPane);
			}

		private void buildReport()
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append("<HTML>\n");
				buffer.append("<HEAD>\n");
				buffer.append("<TITLE>untitled</TITLE>\n");
				buffer.append("</HEAD>\n");
				buffer.append("<B>");
				buffer.append(NdStrings.getString("ClassesImportReportTitle"));
				buffer.append("</B>");
				buffer.append("<UL>");
				// input class
				buffer.append("<LI>");
				// The report lists the input class and then the output class. Each class shows its
				// flagged variables by type and alias, in getAllVariables order.
				buffer.append(NdStrings.formatOne("ClassesImportClassReport", ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getInputClassName()));
					buffer.append("<UL>");
				NdDynObjObject variables[] = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getAllVariables();
					for (int i = 0; i < variables.length; i++)
					{
						NdDynObjObject variable = variables[i];
							if (!((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableInput(variable))
								continue; // not an input variable, so ignore
						String varTypeName = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getVariableType(variable);
						buffer.append("<LI>");
							buffer.append(NdSrlGenStrings.formatWithTwoArgs("mb4dt", "ClassesImportVariableReport", varTypeName, ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getVariableAlias(variable)));
					}
					buffer.append("</UL>");
					// output class
					buffer.append("<LI>");
					buffer.append(NdStrings.formatOne("ClassesImportClassReport", ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getOutputClassName()));
					buffer.append("<UL>");
					for (int i=0;i<variables.length;i++) {
						NdDynObjObject variable=variables[i];
						if (!((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableOutput(variable)) continue; // not an output variable, so ignore
						String varTypeName = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getVariableType(variable);
						buffer.append("<LI>");
					buffer.append(NdSrlGenStrings.formatWithTwoArgs("mb4dt", "ClassesImportVariableReport", varTypeName, ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getVariableAlias(variable)));
					}
					buffer.append("</UL>");
				buffer.append("<P>");
				buffer.append("</HTML>");
				reportPane.setContentType("text/html");
				reportPane.setText(buffer.toString());
				// Scrolling is deferred to the event dispatch thread so it runs after the new HTML
				// has been laid out, leaving the report showing from the top.
				SwingUtilities.invokeLater(new ScrollToTopTask(reportPane));
			}

		/**
		 * Scrolls edit pane to the top after the text has been set.
		 * The task is run later on the event dispatch thread.
		 */
			private static class ScrollToTopTask implements Runnable
				{
				private JEditorPane editorPane;

				ScrollToTopTask(JEditorPane pane)
					{
						editorPane = pane;
					}

				public void run()
					{
						editorPane.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
					}
				}

		/**
		 * Initializes summary page GUI contents.
		 */
		public void initPage(Object callData)
			{
				buildReport();
			}

		/**
		 * Always allows moving on.
		 */
		public boolean validatePage(Object userData)
			{
				return true;
			}

		public void showHelp()
			{
				getSource().getBuilderContext().getHelpSystem().showTopic("MB4DT4");
			}

		protected boolean isFinishEnabled(Object userData, boolean isLastPage)
			{
				return true;
			}
		}
	}
