/*
 * Shows the child resources of one container resource as table rows and edits them in place
 * through panes built by a pane factory, which is loaded by class name and given this table. Panes
 * are cached in two hashtables, keyed by the factory's pane key or by the resource itself, and
 * re-pointed at a row's resource on every fetch. Per-resource expansion flags live in a hashtable
 * that the main table keeps for each container. Resource events from the builder context reload or
 * refresh rows, and focus events rebind the new-resource commands to whichever open table accepts
 * their class. setResourceContainer must run before rows show, since it rebuilds the row array,
 * the expansion map and the selection in that order.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionGroupResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.flow.NdDevPlaceholderBlockResource;
import com.quarilix.devtools.flow.NdDevPlaceholderBranchResource;
import com.quarilix.devtools.flow.NdDevPlaceholderFlowTaskArgumentResource;
import com.quarilix.devtools.flow.NdDevPlaceholderFlowVariableResource;
import com.quarilix.devtools.iwb.NdDevInnovatorEditManager;
import com.quarilix.devtools.text.EditorTextField;
import com.quarilix.devtools.ui.ItemTable;
import com.quarilix.devtools.ui.CellChangeEvent;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.ColumnSizing;
import com.quarilix.devtools.ui.ItemTable2;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Component for displaying and editing a table for resources contained
 * in some other resource.
 * <p>
 * The display and editing components of each row come from a resource
 * pane factory.
 */
public class NdDevEditorResourceTable extends ItemTable
	implements NdDevEditorField, ItemTable2, ItemSelectable,
		ResourceEventListener2, CommandMarker, DevFocusListener {
	/**
	 * Becomes the selected-cell border while the table is focus highlighted; setFocusHighlighted
	 * swaps it with the base class default.
	 */
	static private final Border matteBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray);
	/**
	 * A single border instance shared by every text field that styleComponent touches while field
	 * borders are enabled.
	 */
	static private final Border fieldBorder = new InputFieldBorder();
	/**
	 * Shared listener added to those same text fields, so a focus change repaints the field and
	 * its border.
	 */
	static private final FocusListener fieldFocusListener = new FieldFocusRepainter();
	/**
	 * Added to labels, panels, boxes and fillers inside panes, so a single press on them selects
	 * the row being edited.
	 */
	static private final MouseListener labelMouseListener = new ClickSelectListener();
	/**
	 * The resource whose children become rows; while it is null, getRowCount2 reports zero rows.
	 */
	private NdDevResource resourceContainer;
	/**
	 * Filtered snapshot of the container's children, where the row index equals the array index;
	 * rebuilt by updateResources and not by the container itself.
	 */
	private NdDevResource[] resources;
	/**
	 * Maps each resource to Boolean.TRUE or Boolean.FALSE; usually the same map object that the
	 * main table stores for this container, so expansion survives a container switch.
	 */
	private Hashtable expandedStates;
	/**
	 * Filled only on the table that findEditorResourceTable returns; maps each container resource
	 * to its expansion map.
	 */
	private Hashtable containerExpandedStates;
	private NdDevEditorResourcePaneFactoryBase resourcePaneFactory;
	/**
	 * Set only while getOrCreatePane configures a pane, so PaneExpandedListener can ignore the
	 * property changes that this setup itself causes.
	 */
	private NdDevEditorResourcePane settingPane;
	/**
	 * The pane that createCellRenderer fetched last; setReadOnly, editRowStart, editRowEnd and the
	 * arrow keys act on it.
	 */
	private NdDevEditorResourcePane currentEditorPane;
	/**
	 * View and edit panes are cached apart; getOrCreatePane tells a pane whether it is editing by
	 * which of these maps it is stored in.
	 */
	private Hashtable viewPanes = new Hashtable();
	private Hashtable editPanes = new Hashtable();
	private PropertyChangeListener paneChangeListener;
	private JComponent topFocusGuard;
	private JComponent bottomFocusGuard;
	private boolean fieldBorderEnabled = true;
	private boolean dropOnFocusEnabled = true;
	private boolean readOnly = false;
	private CommandItem[] newItemCommands;
	private NdAdvisorBuilderContext builderContext;
	private NdDevResourceField editedField;
	/**
	 * Reported as getColumnCount2; starts at 1.
	 */
	private int itemColumns;
	private boolean focusHighlighted;
	private boolean showNewCommandsText = false;
	/**
	 * When true, panes are cached per resource instance instead of under the factory's pane key.
	 */
	private boolean keyByResource = false;
	/**
	 * Head of an AWTEventMulticaster chain, or null when no item listener is registered.
	 */
	private transient ItemListener itemListener;

	/**
	 * An override of createResourcePaneFactory runs inside this constructor, before a subclass's
	 * own field initializers have run. The factory is created after setItemModel(this), and the
	 * focus guards are added last as child components of the table.
	 */
	public NdDevEditorResourceTable(NdAdvisorBuilderContext builderContext5) {
		this.builderContext = builderContext5;
		focusHighlighted = false;
		itemColumns = 1;
		setBackground(RuleResourceBase.textBackground);
		setItemModel(this);
		// Arrow keys expand and collapse rows, and focus changes keep the move commands in step.
		addKeyListener(new KeyNavigationAdapter());
		addFocusListener(new TableFocusListener());
		resourcePaneFactory = createResourcePaneFactory();
		paneChangeListener = new PaneExpandedListener();
		createFocusGuards();
	}
	protected NdAdvisorBuilderContext getBuilderContext5() {
		return builderContext;
	}

	/** The builder context, under the names the tables and panes use. */
	protected NdAdvisorBuilderContext getBuilderContext() {
		return builderContext;
	}

	protected NdAdvisorBuilderContext getAdvisorContext() {
		return builderContext;
	}

	protected NdAdvisorBuilderContext getContext() {
		return builderContext;
	}
	/**
	 * Shows the allowed resources of the given container.
	 */
	public void setResourceContainer(NdDevResource resourceContainer5) {
		// The order matters: rows are rebuilt first, then the expansion map for the new container
		// is chosen, then any editor is dropped and the selection cleared, and only then is the
		// structure change fired so the UI reads consistent state.
		this.resourceContainer = resourceContainer5;
		updateResources();
		refreshExpandedStates();
		resetSelection();
		fireStructureChanged();
		// Only a table wrapped by createPanel has this parent; it gets an etched border when it
		// shows at least one row and no border when it is empty or has no container.
		if (getParent() instanceof ContainerPanel) {
			((ContainerPanel)getParent()).setBorder(
				resourceContainer == null || resources.length <= 0 ? null : BorderFactory.createEtchedBorder());
		}
	}
	public int getColumnCount2() {
		return itemColumns;
	}
	/**
	 * Columns carry no header text.
	 */
	public String getColumnName(int col) {
		return "";
	}
	public void setItemColumns(int itemColumns5) {
		// Only stores the count; nothing here fires a structure change.
		this.itemColumns = itemColumns5;
	}
	/**
	 * Chooses the expansion map for the current container from the main table, creating and
	 * registering an empty one on first use. With a container but no main table found, the current
	 * map is kept as it is.
	 */
	private void refreshExpandedStates() {
		NdDevEditorResourceTable mainTable = NdDevEditorResourcePaneFactoryBase.findEditorResourceTable(this);
		if (resourceContainer != null && mainTable != null) {
			// The map of maps is created lazily on the main table, which may be this very table.
			if (mainTable.containerExpandedStates == null) {
				mainTable.containerExpandedStates = new Hashtable();
			}
			expandedStates =
				(Hashtable)mainTable.containerExpandedStates.get(resourceContainer);
			if (expandedStates == null) {
				expandedStates = new Hashtable();
				mainTable.containerExpandedStates.put(resourceContainer, expandedStates);
			}

		} else if (resourceContainer == null) {
			expandedStates = null;
		}
		// With no container, this table also forgets the expansion maps it kept for other
		// containers, which matters when it is the main table.
		if (resourceContainer == null) {
			containerExpandedStates = null;
		}
	}
	public boolean isExpanded3(NdDevResource resource) {
		if (expandedStates != null) {
			// An identity test is enough because setExpanded2 stores only the two shared Boolean
			// constants; a resource that has no entry counts as collapsed.
			return (Boolean)expandedStates.get(resource) == Boolean.TRUE;
		} else {
			return false;
		}
	}
	private void setExpanded2(NdDevResource resource, boolean expanded) {
		// A map created here is not registered in the main table, so it lasts only until the next
		// refreshExpandedStates.
		if (expandedStates == null) {
			expandedStates = new Hashtable();
		}
		expandedStates.put(resource, expanded ? Boolean.TRUE : Boolean.FALSE);
		// On expansion the current pane is given its resource again and each of its components is
		// revalidated, so content that was hidden gets built and laid out; each component is cast
		// to JComponent.
		if (expanded && currentEditorPane != null && currentEditorPane.getResource() != null) {
			currentEditorPane.setResource(currentEditorPane.getResource());
			Component[] components = currentEditorPane.getPaneComponents();
			for (int index = 0; index < components.length; index++) {
				((JComponent)components[index]).revalidate();
			}
		}
	}
	protected void resetSelection() {
		// The editor is removed before the selection is cleared, so no editor stays on a row that
		// may no longer exist; both anchors are then reset to 0.
		if (isEditing()) {
			removeEditor();
		}
		clearSelection();
		getSelectionModel().setAnchorSelectionIndex(0);
		columnModel.getSelectionModel().setAnchorSelectionIndex(0);
	}
	public void updateResources() {
		// Example: a container with children A, null and B, where B's class is not allowed, gives
		// one row, A. With no container the result is an empty array, not null.
		Vector resourceVector = new Vector();
		if (resourceContainer != null) {
			NdDevResource[] resources5 = getResourcesFromContainer(resourceContainer);
			for (int index = 0; index < resources5.length; index++) {
				if (isResourceAllowed(resources5[index])) {
					resourceVector.addElement(resources5[index]);
				}
			}
		}
		resources = new NdDevResource[resourceVector.size()];
		resourceVector.copyInto(resources);
	}
	/**
	 * Get resources for the table from the container. Subclasses may
	 * override to take them from elsewhere.
	 */
	protected NdDevResource[] getResourcesFromContainer(NdDevResource parentResource) {
		return parentResource.getResources();
	}
	public Class[] getAllowedResourceClasses() {
		// Returns null without a container, which makes isClassAllowed reject every class.
		if (resourceContainer != null) {
			return resourceContainer.getUserEditableResourceClasses();
		} else {
			return null;
		}
	}
	/**
	 * Replaces the shown resources with a copy of the given array.
	 */
	protected void setResources(NdDevResource[] resources5) {
		// Only the row array changes; no event is fired here and the container is left untouched.
		resources = new NdDevResource[resources5.length];
		if (resources5.length > 0) {
			System.arraycopy(resources5, 0, resources, 0, resources5.length);
		}
	}
	/**
	 * Returns a copy of the shown resources.
	 */
	protected NdDevResource[] copyResources() {
		// Callers get their own array, so changes to it do not affect the rows.
		NdDevResource[] resourceArray = new NdDevResource[resources.length];
		if (resourceArray.length > 0) {
			System.arraycopy(resources, 0, resourceArray, 0, resources.length);
		}
		return resourceArray;
	}
	protected boolean isClassAllowed(Class resourceClass) {
		Class[] allowClasses = getAllowedResourceClasses();
		if (allowClasses != null) {
			for (int index = 0; index < allowClasses.length; index++) {
				// Uses assignability, so subclasses of an allowed class pass too: if NdDevResource
				// itself were allowed, every resource class would pass.
				if (allowClasses[index].isAssignableFrom(resourceClass)) {
					return true;
				}
			}
		}
		return false;
	}
	protected boolean isInfoAllowed(NdDevResourceInfo resourceInfo) {
		return isClassAllowed(resourceInfo.getResourceClass());
	}
	protected boolean isResourceAllowed(NdDevResource resource) {
		// Null entries are rejected first; isResourceIncluded is the hook that subclasses use for
		// checks other than class.
		return resource != null && isClassAllowed(resource.getClass()) &&
			isResourceIncluded(resource);
	}
	protected boolean isResourceIncluded(NdDevResource resource) {
		return true;
	}
	public NdDevEditorResourcePaneFactoryBase getResourcePaneFactory() {
		return resourcePaneFactory;
	}
	/**
	 * Loads the named class, requires a public constructor that takes one
	 * NdDevEditorResourceTable, and passes this table to it. Every checked reflection failure is
	 * rethrown wrapped in NdWrappedRuntimeException, and an InvocationTargetException carries the
	 * constructor's own exception.
	 */
	private NdDevEditorResourcePaneFactoryBase createResourcePaneFactory2(String className) {
		Class resourcePaneFactoryClass;
		try {
			resourcePaneFactoryClass = Class.forName(className);
		} catch (ClassNotFoundException err) {
			throw new NdWrappedRuntimeException(err);
		}
		Constructor paneFactoryConstructor;
		try {
			paneFactoryConstructor = resourcePaneFactoryClass.getConstructor(
				new Class[] { NdDevEditorResourceTable.class });
		} catch (NoSuchMethodException error) {
			throw new NdWrappedRuntimeException(error);
		}
		try {
			return (NdDevEditorResourcePaneFactoryBase)paneFactoryConstructor.newInstance(
				new Object[] { this });
		} catch (InstantiationException exception) {
			throw new NdWrappedRuntimeException(exception);
		} catch (IllegalAccessException panic) {
			throw new NdWrappedRuntimeException(panic);
		} catch (InvocationTargetException panic) {
			throw new NdWrappedRuntimeException(panic);
		}
	}
	/**
	 * Subclasses can override to supply other than this default.
	 */
	protected NdDevEditorResourcePaneFactoryBase createResourcePaneFactory() {
		return createResourcePaneFactory2("com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory");
	}
	protected NdDevEditorResourcePane createPane(NdDevResource resource) {
		// Delegates to the factory; getOrCreatePane calls this only when it has no cached pane to
		// reuse.
		return resourcePaneFactory.createPane(resource);
	}
	/**
	 * Create a new panel holding this table in its center.
	 */
	public JPanel createPanel() {
		ContainerPanel panel = new ContainerPanel();
		// The ContainerPanel type is what setResourceContainer checks when it toggles the border.
		panel.add(this, BorderLayout.CENTER);
		return panel;
	}
	public Class[] getNewItemResourceClasses() {
		return getAllowedResourceClasses();
	}
	public CommandItem[] getNewItemResourceCommands() {
		// Builds one new-resource command for each listed class that is neither skipped nor
		// missing a resource info, in the order the classes come.
		Class[] resourceClasses = getNewItemResourceClasses();
		Vector commands = new Vector();
		for (int index = 0; index < resourceClasses.length; index++) {
			Class resourceClass = resourceClasses[index];
			// Because && binds tighter than ||, the entity placeholder class is skipped only when
			// a container exists and its storage container is not a template; every other class
			// named in this condition is skipped unconditionally.
			if (resourceContainer != null && !(resourceContainer.getStorageContainer() instanceof NdDevTemplateResource)
				&& resourceClass == NdDevEntityPlaceholderResource.class ||
				resourceClass == NdDevTemplateResource.class ||
				resourceClass == NdDevProviderResource.class ||
				resourceClass == NdDevPlaceholderBlockResource.class ||
				resourceClass == NdDevPlaceholderBranchResource.class ||
				resourceClass == NdDevPlaceholderFlowVariableResource.class ||
				resourceClass == NdDevPlaceholderFlowTaskArgumentResource.class ||
				resourceClass == NdDevPlaceholderParameterResource.class ||
				resourceClass == NdDevBomResource.class ||
				resourceClass == NdDevExternalEnumerationItemResource.class ||
				resourceClass == NdDevAAIQuestionGroupResource.class) {
				continue;
			}
			NdDevResourceInfo resourceInfo =
				getBuilderContext5().getResources().findResourceInfo(resourceClass);
			// A class without resource info is reported on standard error and yields no command.
			if (resourceInfo == null) {
				System.err.println("No ResourceInfo class for " + resourceClass);
			} else {
				NdDevNewResourceCommand command =
					resourceInfo.createNewCommand(getBuilderContext5().getResources());
				// Commands for allowed classes are bound to this table and enabled only while the
				// table is enabled and has a container that is not read-only; other commands are
				// added without a table and without their enabled state being set here.
				if (isClassAllowed(resourceClass)) {
					command.setTable(this);
					command.setEnabled(isEnabled() && getEditedResource2() != null &&
						!isResourceReadOnly3(getEditedResource2()));
				}
				commands.addElement(command);
			}
		}
		CommandItem[] newCommands = new CommandItem[commands.size()];
		commands.copyInto(newCommands);
		return newCommands;
	}
	public void refreshNewItemCommands() {
		// Caches the commands; onNdDevFocusEvent does nothing until this or setNewItemCommands has
		// supplied an array.
		newItemCommands = getNewItemResourceCommands();
	}
	public CommandItem[] getNewItemCommands() {
		return newItemCommands;
	}
	public void setNewItemCommands(CommandItem[] newCommands) {
		this.newItemCommands = newCommands;
	}
	public void setEmptyText(String text) {
		// An explicit empty text switches off the generated command list, so the given text is
		// shown.
		showNewCommandsText = false;
		super.setEmptyText(text);
	}
	/**
	 * When new command text is shown, lists the labels of the enabled
	 * new resource commands; otherwise returns the base class text.
	 */
	protected String getEmptyText() {
		if (!showNewCommandsText || resourceContainer == null) {
			return super.getEmptyText();
		}
		// Builds a fresh command list and keeps the resource infos of the enabled new-resource
		// commands only.
		CommandItem[] commands = getNewItemResourceCommands();
		Vector resourceInfos = new Vector();
		for (int index = 0; index < commands.length; index++) {
			if (commands[index].isEnabled() &&
					commands[index] instanceof NdDevNewResourceCommand) {
				resourceInfos.addElement(((NdDevNewResourceCommand)commands[index]).getResourceInfo());
			}
		}
		int length = resourceInfos.size();
		// Example: enabled labels A, B and C give "A, B" plus the last label "C" for the
		// EmptyResourceTableCommands format, one label alone uses EmptyResourceTableCommand, and
		// none gives null.
		if (length > 0) {
			StringBuffer firstCommands = new StringBuffer();
			String lastLabel = ((NdDevResourceInfo)resourceInfos.lastElement()).getNewLabel();
			if (length > 1) {
				for (int index = 0; index < length - 1; index++) {
					if (index > 0) {
						firstCommands.append(", ");
					}
					firstCommands.append(((NdDevResourceInfo)resourceInfos.elementAt(index)).getNewLabel());
				}
				return NdStrings.format("EmptyResourceTableCommands", firstCommands.toString(),
					lastLabel);
			} else {
				return NdStrings.format("EmptyResourceTableCommand", lastLabel);
			}
		} else {
			return null;
		}
	}
	/**
	 * Depth-first search that stops at the first table on each branch, so tables nested inside a
	 * found table are not collected.
	 */
	private void collectTables(Vector tables, Component container) {
		if (container instanceof NdDevEditorResourceTable) {
			tables.addElement(container);
		} else if (container instanceof Container) {
			Component[] components = ((Container)container).getComponents();
			for (int index = 0; index < components.length; index++) {
				collectTables(tables, components[index]);
			}
		}
	}
	/**
	 * The root comes first in the result, so it is the first table tried when commands are
	 * rebound.
	 */
	private NdDevEditorResourceTable[] findTables(NdDevEditorResourceTable root) {
		Vector tables = new Vector();
		tables.addElement(root);
		// While a row is being edited, its current pane is searched; otherwise the selected row's
		// edit pane is forced open and given its resource, so the tables nested inside it exist
		// before the search.
		if (root.getEditingRow() != -1) {
			Component[] components = root.getCurrentPane().getPaneComponents();
			for (int index = 0; index < components.length; index++) {
				collectTables(tables, components[index]);
			}
		} else if (root.getSelectedRow() != -1) {
			NdDevResource resource = (NdDevResource)root.getItem2(
				root.getSelectedRow());
			// Forces only the pane open; the expansion map of the root table is not changed.
			NdDevEditorResourcePane pane = root.getOrCreatePane(
				root.editPanes, resource, false);
			pane.setExpanded(true);
			pane.setResource(resource);
			Component[] components = pane.getPaneComponents();
			for (int index = 0; index < components.length; index++) {
				collectTables(tables, components[index]);
			}
		}
		NdDevEditorResourceTable[] openTables = new NdDevEditorResourceTable[tables.size()];
		tables.copyInto(openTables);
		return openTables;
	}
	private NdDevEditorResourcePane findPane(Component component) {
		// Walks up the parents and returns the nearest enclosing pane, or null when there is none.
		while (component != null) {
			if (component instanceof NdDevEditorResourcePane) {
				return (NdDevEditorResourcePane)component;
			}
			component = component.getParent();
		}
		return null;
	}
	public void onNdDevFocusEvent(DevFocusEvent focusEvent) {
		// Does nothing until the new-item commands have been supplied.
		if (newItemCommands == null) {
			return;
		}
		switch (focusEvent.getId()) {
			case DevFocusEvent.COMPONENT_CHANGED:
			case DevFocusEvent.ITEM_CHANGED:
				Component component = focusEvent.getComponent();
				// A focused resource table rebinds each new-resource command that is not already
				// bound to this table to the first open table, the root first, whose allowed
				// classes include the command's class. Commands bound to this table are left alone
				// in both branches.
				if (component instanceof NdDevEditorResourceTable) {
					NdDevEditorResourceTable[] activeTables = findTables((NdDevEditorResourceTable)component);
					for (int index = 0; index < newItemCommands.length; index++) {
						if (!(newItemCommands[index] instanceof NdDevNewResourceCommand)) {
							continue;
						}
						NdDevNewResourceCommand resourceCommand = (NdDevNewResourceCommand)newItemCommands[index];
						if (resourceCommand.getTable() == this) {
							continue;
						}
						boolean commandAccessible = false;
						NdDevResourceInfo resourceInfo = resourceCommand.getResourceInfo();
						for (int tableIndex = 0; tableIndex < activeTables.length; tableIndex++) {
							if (!activeTables[tableIndex].isInfoAllowed(resourceInfo)) {
								continue;
							}
							// A nested table without a container takes the resource of the pane
							// that encloses it, so the command has somewhere to insert.
							if (activeTables[tableIndex].getEditedResource2() == null) {
								NdDevEditorResourcePane activePane = findPane(activeTables[tableIndex]);
								if (activePane != null) {
									activeTables[tableIndex].setEditedResource(activePane.getResource());
								}
							}
							resourceCommand.setTable(activeTables[tableIndex]);
							resourceCommand.setEnabled(activeTables[tableIndex].isEnabled() &&
								!activeTables[tableIndex].isReadOnly());
							commandAccessible = true;
							break;
						}
						// A command that no open table accepts is unbound and disabled.
						if (!commandAccessible) {
							resourceCommand.setTable(null);
							resourceCommand.setEnabled(false);
						}
					}
				} else {
					// With focus on anything other than a resource table, every foreign-bound
					// command is unbound and disabled.
					for (int index = 0; index < newItemCommands.length; index++) {
						if (newItemCommands[index] instanceof NdDevNewResourceCommand) {
							NdDevNewResourceCommand resourceCommand = (NdDevNewResourceCommand)newItemCommands[index];
							if (resourceCommand.getTable() != this) {
								resourceCommand.setTable(null);
								resourceCommand.setEnabled(false);
							}
						}
					}
				}
				break;
			default:
		}
	}
	private void fireRowInserted(int index) {
		// The model is cast to AbstractTableModel, so the table must use one for these row events
		// to be fired.
		AbstractTableModel tableModel = (AbstractTableModel)getModel();
		tableModel.fireTableChanged(new CellChangeEvent(tableModel,
			index, index, -1, -1, TableModelEvent.INSERT));
	}
	private void fireRowDeleted(int index) {
		AbstractTableModel tableModel = (AbstractTableModel)getModel();
		tableModel.fireTableChanged(new CellChangeEvent(tableModel,
			index, index, -1, -1, TableModelEvent.DELETE));
	}
	private void fireRowUpdated2(int index) {
		AbstractTableModel tableModel = (AbstractTableModel)getModel();
		tableModel.fireTableChanged(new CellChangeEvent(tableModel,
			index, index, -1, -1, TableModelEvent.UPDATE));
	}
	public void moveSelectedResource(int offset) {
		// Only the active table may move resources, and the row read next is the selected row of
		// that table, which is this one.
		NdBaseObject.advAssert(this == getBuilderContext5().getCacheManager().getActiveTable());
		int firstIndex = getBuilderContext5().getCacheManager().getActiveTable().getSelectedRow();
		int secondIndex = firstIndex + offset;
		// Example: rows A, B, C with B selected and offset -1 give firstIndex 1 and secondIndex 0;
		// an offset that leaves the row range does nothing.
		if (firstIndex >= 0 && secondIndex >= 0 && secondIndex < resources.length) {
			// Move the selected resource in the container next to its neighbour.
			NdDevResource resource1 = resources[firstIndex];
			NdDevResource resource2 = resources[secondIndex];
			// Indexes are taken in the container and not in the rows, because the container may
			// hold children that the table filters out.
			int actualIndex = resourceContainer.indexOf(resource1);
			NdBaseObject.advAssert(actualIndex >= 0);
			resourceContainer.removeResource(resource1);
			getBuilderContext5().getResourceEvents().fireIndexedEvent(this, resource1, actualIndex);
			// Looked up again after the removal, since the removal shifts the neighbour's index.
			// Example: container A, X, B, C moving B up: remove B to get A, X, C; A is at 0, so B
			// goes to 0. Moving B down instead: C is at 2, plus 1 gives 3.
			actualIndex = resourceContainer.indexOf(resource2);
			NdBaseObject.advAssert(actualIndex >= 0);
			if (offset > 0) {
				actualIndex++;
			}
			resourceContainer.insertResourceAt(resource1, actualIndex);
			getBuilderContext5().getResourceEvents().fireFlagEvent(this, resource1, true);
			// Any editor is dropped before the selection moves to the target row.
			removeEditor();
			setRowSelectionInterval(secondIndex, secondIndex);
			requestFocus();
		}
	}
	/**
	 * A focused table enables the move commands according to its selected row and becomes the
	 * active table; a table that loses focus while active disables both commands and clears the
	 * active table.
	 */
	private void updateMoveCommands() {
		FontAwareCommand moveUpCommand = getBuilderContext5().getCommandManager().getMoveCommands().getMoveUpCommand();
		FontAwareCommand moveDownCommand = getBuilderContext5().getCommandManager().getMoveCommands().getMoveDownCommand();
		if (hasFocus()) {
			int selectedRow = getSelectedRow();
			if (moveUpCommand != null) {
				// The row test comes first, so no array read happens when nothing is selected.
				// Example: with 3 rows and row 2 selected, Up can be enabled but Down cannot,
				// since 2 < 2 fails.
				moveUpCommand.setEnabled(selectedRow > 0 &&
					canMoveItem(resources[selectedRow], selectedRow, selectedRow - 1));
			}
			if (moveDownCommand != null) {
				moveDownCommand.setEnabled(selectedRow >= 0 && selectedRow < getRowCount2() - 1 &&
					canMoveItem(resources[selectedRow], selectedRow, selectedRow + 1));
			}
			getBuilderContext5().getCacheManager().setActiveTable(this);
		} else if (getBuilderContext5().getCacheManager().getActiveTable() == this) {
			if (moveUpCommand != null) {
				moveUpCommand.setEnabled(false);
			}
			if (moveDownCommand != null) {
				moveDownCommand.setEnabled(false);
			}
			getBuilderContext5().getCacheManager().setActiveTable(null);
		}
	}
	class TableFocusListener implements FocusListener {
		public void focusGained(FocusEvent focusEvent) {
			updateMoveCommands();
		}
		public void focusLost(FocusEvent focusEvent) {
			// Losses that NdUtil reports as temporary are ignored, so the move commands stay as
			// they are.
			if (NdUtil.isFocusEventTemporary(focusEvent)) {
				return;
			}
			updateMoveCommands();
		}
	}
	/**
	 * Expands the row of the resource and either selects it (no field)
	 * or starts editing it, returning the component editing the field.
	 */
	public Component startEditing(NdDevResource resource, NdDevResourceField field) {
		// Rows are matched by identity; when no row holds the resource, or its cell cannot be
		// edited, the result is null.
		for (int row = 0; resources != null && row < resources.length; row++) {
			if (resources[row] == resource) {
				// The row is expanded and restructured first, so the cell rectangle and editor
				// reflect its full size before scrolling.
				if (!isExpanded3(resource)) {
					setExpanded2(resource, true);
					fireStructureChanged();
				}
				int column = getFieldColumn(resource, field);
				Rectangle rect = getCellRect(row, column, false);
				if (rect != null) {
					scrollRectToVisible(rect);
				}
				// Without a field the row is only selected and focused, and the table itself is
				// returned.
				if (field == null) {
					removeEditor();
					requestFocus();
					setRowSelectionInterval(row, row);
					repaint(getCellRect(row, column, false));
					return this;
				} else if (editCellAt(row, column)) {
					// The editor component is treated as a container and searched for the field's
					// editor.
					return findFieldComponent((Container)getEditorComponent(),
						resource, field);
				}
			}
		}
		return null;
	}
	/**
	 * Depth-first search for the editor field bound to this exact resource and field; each nested
	 * pane on the way is expanded, so fields in collapsed panes get built and can be found.
	 */
	private Component findFieldComponent(Container container, 
			NdDevResource resource, NdDevResourceField field) {
		Component[] components = container.getComponents();
		for (int index = 0; index < components.length; index++) {
			Component component = components[index];
			if (component instanceof NdDevEditorField) {
				NdDevEditorField editorField = (NdDevEditorField)component;
				if (editorField.getEditedResource2() == resource &&
						editorField.getResourceField2() == field) {
					return component;
				}
			}
			if (component instanceof NdDevEditorResourcePane) {
				((NdDevEditorResourcePane)component).setExpanded(true);
			}
			if (component instanceof Container) {
				Component editor = findFieldComponent((Container)component, resource, field);
				if (editor != null) {
					return editor;
				}
			}
		}
		return null;
	}
	/**
	 * Only complex panes spread fields over columns; any other pane, or a field that is not found,
	 * gives column 0.
	 */
	private int getFieldColumn(NdDevResource resource, NdDevResourceField field) {
		int column = 0;
		NdDevEditorResourcePane editPane =
			getOrCreatePane(editPanes, resource, false);
		if (editPane instanceof NdDevEditorComplexResourcePane) {
			int columnCount = getColumnCount();
			for (int aColumn = 0; aColumn < columnCount; aColumn++) {
				NdDevResourceField[] editFields =
					((NdDevEditorComplexResourcePane)editPane).getFields(resource, aColumn);
				for (int row = 0; row < editFields.length; row++) {
					if (editFields[row] == field) {
						return aColumn;
					}
				}
			}
		}
		return column;
	}
	private void selectRow(int row) {
		// Row -1 is ignored, and only transferable resources can be selected.
		if (row >= 0 && canSelectItem(resources[row], row)) {
			removeEditor();
			requestFocus();
			// With .NET support on, a synthetic focus-gained event is dispatched to this table, so
			// its focus listener runs updateMoveCommands and it becomes the active table.
			if (NdDotNETLib.isDotNETSupportEnabled() &&
					getBuilderContext5().getCacheManager().getActiveTable() != this) {
				dispatchEvent(new FocusEvent(this, FocusEvent.FOCUS_GAINED));
			}
			// Selects just this one row.
			setSelectedRow(row, 1);
			repaint(getRowRect(row));
		}
	}
	public void selectEditingRow() {
		selectRow(getEditingRow());
	}
	public void openEditingRow() {
		onRowClicked(getEditingRow());
	}
	protected void onRowClicked(int row) {
		// Any editor is removed before the resource is shown through the tree model.
		if (row >= 0) {
			removeEditor();
			openResource(row, (NdDevResource)getItem2(row));
		}
	}
	protected void openResource(int row, NdDevResource resource) {
		getBuilderContext5().getTreeModel().showResource(resource);
	}
	/**
	 * The default implementation only checks whether the resource itself
	 * is read-only.
	 */
	protected boolean isResourceReadOnly3(NdDevResource resource) {
		return resource.isReadOnly();
	}
	// Begin NdDevEditorField
	public void setEditedResource(NdDevResource editedResource) {
		// The edited resource becomes the container whose children are listed; null empties the
		// table but leaves the read-only flag as it was.
		setResourceContainer(editedResource);
		if (editedResource != null) {
			setReadOnly(isResourceReadOnly3(editedResource));
		}
	}
	public NdDevResource getEditedResource2() {
		return resourceContainer;
	}
	public NdDevResourceField getResourceField2() {
		return editedField;
	}
	public void setResourceField2(NdDevResourceField field) {
		this.editedField = field;
		// Example: a field whose getName3 gives "steps" names an unnamed table "stepsTable"; an
		// existing name is kept.
		if (getName() == null) {
			setName(field.getName3() + "Table");
		}
	}
	/**
	 * Disposes every editor field at any depth, and still descends into a field that is itself a
	 * container.
	 */
	private void disposeFields(Container container) {
		Component[] components = container.getComponents();
		for (int index = 0; index < components.length; index++) {
			Component component = components[index];
			if (component instanceof NdDevEditorField) {
				((NdDevEditorField)component).dispose();
			}
			if (component instanceof Container) {
				disposeFields((Container)component);
			}
		}
	}
	private void disposePane(NdDevEditorResourcePane pane) {
		// The resource is cleared before the fields are disposed; each pane component is cast to
		// Container.
		pane.setResource(null);
		Component[] components = pane.getPaneComponents();
		for (int index = 0; index < components.length; index++) {
			disposeFields((Container)components[index]);
		}
	}
	public void dispose() {
		// The base class is disposed first, then the container is cleared, which also drops the
		// expansion state, and finally every cached pane is disposed.
		super.dispose();
		setEditedResource(null);
		settingPane = null;
		currentEditorPane = null;
		resourcePaneFactory = null;
		newItemCommands = null;
		clearPanes();
		bottomFocusGuard = null;
		topFocusGuard = null;
		
	}
	public void setActive(boolean autoValidate) {
		// This field cannot change auto validation; the call always throws.
		throw NdBaseObject.internalError("Auto Validation not settable in " + getClass().getName());
	}
	public boolean isActive() {
		return false;
	}
	/**
	 * Commits what the focused field holds before editing stops; does nothing without a container
	 * or an enclosing window.
	 */
	public void validate2() {
		NdDevResource resource = getEditedResource2();
		if (resource == null) {
			return;
		}
		Window window = NdUtil.getWindow(this, false);
		if (window == null) {
			return;
		}
		Component focus = window.getFocusOwner();
		// For an editable combo whose text editor has focus, any text content item in its editor
		// is copied into the combo before the combo is validated.
		if (focus instanceof EditorTextField &&
				focus.getParent() instanceof NdDevEditorComboBox) {
			NdDevEditorComboBox combo = (NdDevEditorComboBox)focus.getParent();
			Object item = ((NdDevComboEditor)combo.getEditor()).getItem();
			if (item instanceof NdTextContent) {
				combo.setTextContent((NdTextContent)item);
			}
			combo.validate2();
		} else if (focus instanceof NdDevValidatableField && focus != this) {
			((NdDevValidatableField)focus).validate2();
		}
		if (resource instanceof NdDevTextOperatorResource) {
			NdDevTextOperatorResource operator = (NdDevTextOperatorResource)resource;
			// Operator type 9 is acted on only while localization commands are enabled.
			if (NdSystemProperties.isLocalizationCommandsEnabled() &&
					operator.getOperatorType() == 9) {
				NdDevInnovatorEditManager.storeLocalizedHeader((NdDevTextOperatorResource)resource, getEditedResource2());
			}
		}
	}
	// End NdDevEditorField
	public void setReadOnly(boolean readOnly) {
		// Only the current pane is updated at once; other cached panes receive the flag the next
		// time getOrCreatePane fetches them.
		this.readOnly = readOnly;
		if (currentEditorPane != null) {
			currentEditorPane.setReadOnly(readOnly);
		}
		// Making the table read-only disables every new-item command except the preserved command;
		// clearing the flag does not enable any command here.
		if (readOnly && newItemCommands != null) {
			for (int index = 0; index < newItemCommands.length; index++) {
				if (newItemCommands[index] != getBuilderContext5().getCommandManager().getStandardCommands().getPreservedCommand()) {
					newItemCommands[index].setEnabled(false);
				}
			}
		}
		resizeAndRepaint();
	}
	public boolean isReadOnly() {
		return readOnly;
	}
	// Begin ItemTable2
	public int getRowCount2() {
		// Zero whenever there is no container, even when the row array still holds entries.
		return resourceContainer != null && resources != null ? resources.length : 0;
	}
	public NdItem getItem2(int row) {
		// Rows past the end give null.
		if (row < resources.length) {
			return resources[row];
		}
		return null;
	}
	public void setItem(NdItem item, int row) {
		// Convert the table row into an index in the container
		if (row > 0 && getRowCount2() > 0) {
			NdDevResource resource = resources[row - 1];
			row = resourceContainer.indexOf(resource) + 1;
		}
		NdDevResource resource = (NdDevResource)item;
		// Provider argument resources keep their name; every other resource gets a name that is
		// unique within the container.
		if (!(resource instanceof NdDevProviderSingleArgumentResource) &&
			!(resource instanceof NdDevProviderMultipleArgumentResource)) {
			resource.setName(getBuilderContext5().getNameManager().generateUniqueName(
				resource.getNameContent(), resourceContainer));
		}
		resourceContainer.insertResourceAt(resource, row);
		// The resource is registered as a listener only after it is in the container, and the flag
		// event is fired last.
		resource.registerAsListener();
		getBuilderContext5().getResourceEvents().fireFlagEvent(this, resource, true);
	}
	public void removeItem(NdItem item) {
		// The selection and editor are reset before deletion, so nothing stays bound to the row
		// that goes away.
		resetSelection();
		NdDevResource resource = (NdDevResource)item;
		getBuilderContext5().getTreeModel().deleteResource(resource);
	}
	public boolean canSelectItem(NdItem item, int row) {
		// Only transferable resources are selectable, and canMoveItem relies on the same test.
		return item instanceof NdDevResource && ((NdDevResource)item).isTransferable();
	}
	// End ItemTable2
	public NdDevResource getSelectedResource() {
		NdItem item = getSelectedItem();
		if (item instanceof NdDevResource) {
			return (NdDevResource)item;
		}
		return null;
	}
	public void selectResource(NdDevResource resource) {
		if (resources != null) {
			for (int index = 0; index < resources.length; index++) {
				if (resources[index] == resource) {
					selectRow(index);
					break;
				}
			}
		}
	}
	public synchronized boolean canCopyToTransferable() {
		NdItem item = getSelectedItem();
		if (item instanceof NdDevResource) {
			return ((NdDevResource)item).canCopy();
		} else {
			return false;
		}
	}
	public boolean canDelete() {
		NdItem item = getSelectedItem();
		if (item instanceof NdDevResource) {
			return ((NdDevResource)item).canDelete();
		} else {
			return false;
		}
	}
	public boolean canCutItem(NdItem item, int row) {
		if (item instanceof NdDevResource) {
			return ((NdDevResource)item).canCut();
		} else {
			return false;
		}
	}
	public boolean canPasteItem(NdItem item, int row) {
		// Pasting needs a writable container plus a resource that can be pasted and is allowed in
		// this table.
		if (resourceContainer == null || isResourceReadOnly3(resourceContainer)) {
			return false;
		} else if (item instanceof NdDevResource) {
			NdDevResource resource = (NdDevResource)item;
			return resource.canPaste() && isResourceAllowed(resource);
		}
		return false;
	}
	public boolean canMoveItem(NdItem item, int row, int atRow) {
		// Moving also needs a writable container, plus a selectable item.
		if (resourceContainer == null || isResourceReadOnly3(resourceContainer)) {
			return false;
		} else {
			return canSelectItem(item, row);
		}
	}
	public Component createCellEditor(ItemTable table, NdItem item, int row,
			int column5, boolean selected) {
		// Fetched from the view pane cache; with focus highlighting on, the component is
		// recoloured on every fetch to match the current selection.
		Component editComponent =
			getOrCreatePane(viewPanes, (NdDevResource)item, selected).getPaneComponent(column5);
		if (focusHighlighted) {
			styleReadOnlyComponent(editComponent, selected && isFocusHighlighted());
		}
		return editComponent;
	}
	public Component createCellRenderer(ItemTable table, NdItem item, int row,
			int column5, boolean selected) {
		// Fetched from the edit pane cache and remembered, so every method that reads
		// currentEditorPane sees the pane of the last cell fetched here.
		currentEditorPane = getOrCreatePane(editPanes, (NdDevResource)item, selected);
		return currentEditorPane.getPaneComponent(column5);
	}
	protected NdDevEditorResourcePane getCurrentPane() {
		return currentEditorPane;
	}
	protected NdDevEditorResourcePane getPane(NdDevResource resource) {
		// Fetched with unselected styling, and it does not change currentEditorPane.
		return getOrCreatePane(editPanes, resource, false);
	}
	public void updateCurrentEditorPane() {
		if (currentEditorPane != null) {
			// Giving the pane its resource again rebuilds its content, and the table then
			// recomputes its structure and size.
			currentEditorPane.setResource(currentEditorPane.getResource());
			fireStructureChanged();
			resizeAndRepaint();
		}
	}
	private NdDevEditorResourcePane getOrCreatePane(Hashtable paneList,
			NdDevResource resource, boolean selected) {
		// Resources that map to one pane key share one cached pane, which is re-pointed at each
		// fetch. PLACEHOLDER_KEY is never looked up, so such resources get a new pane each time,
		// stored under that key.
		Object paneKey = keyByResource ? (Object)resource :
			resourcePaneFactory.createPaneKey(resource);
		NdDevEditorResourcePane pane = null;
		if (!paneKey.equals(NdDevEditorResourcePaneFactoryBase.PLACEHOLDER_KEY)) {
			pane = (NdDevEditorResourcePane)paneList.get(paneKey);
		}
		if (pane == null) {
			pane = createPane(resource);
			// A pane knows it is editing when it is cached in editPanes.
			pane.setEditing(paneList == editPanes);
			Component[] components = pane.getPaneComponents();
			for (int index = 0; index < components.length; index++) {
				// Styling runs only when a pane is created, so the selection colours fixed here
				// stay with the pane until a restyle such as styleReadOnlyComponent.
				styleComponent(components[index], selected && isFocusHighlighted());
			}
			pane.addPropertyChangeListener(paneChangeListener);
			paneList.put(paneKey, pane);
		}
		// Expansion, read-only state and resource are applied on every fetch, and settingPane
		// stops the expansion change from being handled as a user action.
		settingPane = pane;
		pane.setExpanded(isExpanded3(resource));
		pane.setReadOnly(readOnly);
		pane.setResource(resource);
		settingPane = null;
		return pane;
	}
	public boolean isFocusHighlighted() {
		return focusHighlighted;
	}
	/**
	 * A focus highlighted table draws a matte border around the selected
	 * cell and restyles the components of its cells.
	 */
	public void setFocusHighlighted(boolean focusHighlighted) {
		this.focusHighlighted = focusHighlighted;
		// defaultSelectedBorder comes from the ItemTable base class.
		if (focusHighlighted) {
			setSelectedCellBorder(matteBorder);
		} else {
			setSelectedCellBorder(defaultSelectedBorder);
		}
	}
	public boolean isFieldBorderEnabled() {
		return fieldBorderEnabled;
	}
	public void setFieldBorderEnabled(boolean enabled) {
		this.fieldBorderEnabled = enabled;
	}
	public boolean isDropOnFocusEnabled() {
		return dropOnFocusEnabled;
	}
	public void setDropOnFocusEnabled(boolean dropOnFocus) {
		this.dropOnFocusEnabled = dropOnFocus;
	}
	public boolean isKeyByResource() {
		return keyByResource;
	}
	public void setKeyByResource(boolean keyByResource) {
		this.keyByResource = keyByResource;
	}
	public void setShowNewCommandsText(boolean showNewCommandsText5) {
		this.showNewCommandsText = showNewCommandsText5;
	}
	protected void styleComponent(Component component, boolean selected) {
		// Applies colours, borders and listeners per component type, then recurses into every
		// child, including the children of combos and scroll panes.
		Color background;
		Color foreground;
		Color disabledForeground;
		if (selected) {
			background = RuleResourceBase.selectionBackground;
			foreground = RuleResourceBase.selectionForeground;
			disabledForeground = RuleResourceBase.grayColor;
		} else {
			background = getBackground();
			foreground = RuleResourceBase.textForeground;
			disabledForeground = RuleResourceBase.grayColor;
		}
		if (component instanceof JScrollPane) {
			JScrollPane scrollPane = (JScrollPane)component;
			scrollPane.setBackground(background);
			// A scroll pane that has a border gets it wrapped in a grey line border.
			if (scrollPane.getBorder() != null) {
				Border scrollBorder = BorderFactory.createLineBorder(disabledForeground);
				scrollPane.setBorder(BorderFactory.createCompoundBorder(
					scrollBorder, scrollPane.getBorder()));
			}
		} else if (component instanceof JTextField) {
			JTextComponent textField = (JTextComponent)component;
			// The versioning setting chooses whether disabled text uses the normal or the grey
			// foreground.
			if (getBuilderContext5().getVersioning().isDisabledTextEnabled()) {
				textField.setDisabledTextColor(foreground);
			} else {
				textField.setDisabledTextColor(disabledForeground);
			}
			if (isFieldBorderEnabled()) {
				textField.setBorder(fieldBorder);
				textField.addFocusListener(fieldFocusListener);
			}
		} else if (component instanceof EditableComboBox) {
			EditableComboBox combo = (EditableComboBox)component;
			// With drop on focus enabled, combos lose their border and open when focused.
			if (isDropOnFocusEnabled()) {
				combo.setBorder(null);
				combo.setDroppableOnFocus(true);
			}
		} else if (component instanceof JLabel) {
			JLabel label = (JLabel)component;
			// Only fonts that still come from the look and feel are replaced.
			if (label.getFont() instanceof FontUIResource) {
				label.setFont(NdDevFont.getFonts().getDefaultFont());
			}
			label.getParent().setBackground(background);
			// Only look-and-feel colours or the two standard text colours are replaced, so any
			// other custom foreground is kept.
			if (label.getForeground() instanceof ColorUIResource ||
					label.getForeground() == RuleResourceBase.selectionForeground ||
					label.getForeground() == RuleResourceBase.textForeground) {
				label.setForeground(foreground);
			}
			label.addMouseListener(labelMouseListener);
			Component labelComponent = label.getLabelFor();
			// A label for a combo is pointed at the combo's editor component, so activating the
			// label focuses its text editor.
			if (labelComponent != null &&
					labelComponent instanceof EditableComboBox) {
				label.setLabelFor(((EditableComboBox)labelComponent).getEditor().getEditorComponent());
			}
		} else if (component instanceof JPanel) {
			JPanel panel = (JPanel)component;
			panel.setBackground(background);
			panel.addMouseListener(labelMouseListener);
		} else if (component instanceof Box) {
			Box box = (Box)component;
			box.setBackground(background);
			box.addMouseListener(labelMouseListener);
		} else if (component instanceof Box.Filler) {
			component.addMouseListener(labelMouseListener);
		}
		if (component instanceof Container) {
			Component[] children = ((Container)component).getComponents();
			for (int index = 0; index < children.length; index++) {
				styleComponent(children[index], selected);
			}
		}
	}
	/**
	 * Recolours only: no borders or listeners are added, so calling it on every fetch changes
	 * colours alone. Unlike styleComponent, unselected disabled text uses the control face colour
	 * and labels are always recoloured.
	 */
	protected void styleReadOnlyComponent(Component component, boolean selected) {
		Color background;
		Color foreground;
		Color disabledForeground;
		if (selected) {
			background = RuleResourceBase.selectionBackground;
			foreground = RuleResourceBase.selectionForeground;
			disabledForeground = RuleResourceBase.grayColor;
		} else {
			background = getBackground();
			foreground = RuleResourceBase.textForeground;
			disabledForeground = RuleResourceBase.controlFace;
		}
		if (component instanceof JTextField) {
			JTextComponent textField = (JTextComponent)component;
			if (getBuilderContext5().getVersioning().isDisabledTextEnabled()) {
				textField.setDisabledTextColor(foreground);
			} else {
				textField.setDisabledTextColor(disabledForeground);
			}
		} else if (component instanceof JLabel) {
			JLabel label = (JLabel)component;
			label.getParent().setBackground(background);
			label.setForeground(foreground);
		} else {
			component.setBackground(background);
		}
		if (component instanceof Container) {
			Component[] children = ((Container)component).getComponents();
			for (int index = 0; index < children.length; index++) {
				styleReadOnlyComponent(children[index], selected);
			}
		}
	}
	public Object[] getSelectedObjects() {
		int selectedRow = getSelectedRow();
		// Holds the selected resource in a one-element array, or gives null when nothing valid is
		// selected.
		if (selectedRow != -1 && selectedRow < resources.length) {
			Object[] selectedObjects = new Object[1];
			selectedObjects[0] = resources[selectedRow];
			return selectedObjects;
		} else {
			return null;
		}
	}
	protected void fireItemEvent(ItemEvent itemEvent) {
		// Null means no listener is registered.
		if (itemListener != null) {
			itemListener.itemStateChanged(itemEvent);
		}
	}
	protected void fireItemSelected(Object item) {
		fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
			item, ItemEvent.SELECTED));
	}
	protected void fireItemDeselected(Object item) {
		fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
			item, ItemEvent.DESELECTED));
	}
	public synchronized void addItemListener(ItemListener itemListener2) {
		// The multicaster chains listeners, so several can be registered and each one removed on
		// its own.
		itemListener = AWTEventMulticaster.add(itemListener, itemListener2);
	}
	public synchronized void removeItemListener(ItemListener itemListener2) {
		itemListener = AWTEventMulticaster.remove(itemListener, itemListener2);
	}
	public void onNdDevResourceEvent(ResourceEvent resourceEvent) {
		NdDevResource resource = resourceEvent.getResource();
		// Events raised by this table's own child components, or about resources outside the
		// container or of disallowed classes, are dropped before any update.
		if (isEventFromSelf(resourceEvent)) {
			return;
		}
		if (!isRelevantEvent(resourceEvent)) {
			return;
		}
		switch (resourceEvent.getId()) {
			case ResourceEvent.CREATED: {
				// The rows are rebuilt before any index is looked up. With selection not
				// suppressed, a row insert is fired only when the selected row is the new last
				// index: with 4 rows after the creation, only a selected row 3 fires it.
				updateResources();
				int activeRow = getActiveRow();
				if (isSelectionSuppressed()) {
					// In suppressed mode, a selected row inside the new range fires an insert at
					// the new resource's row; otherwise the table is only resized and repainted.
					if (activeRow < resources.length) {
						fireRowInserted(indexOfResource(resource));
					} else {
						resizeAndRepaint();
					}
				} else {
					if (activeRow == resources.length - 1) {
						fireRowInserted(indexOfResource(resource));
					}
				} 
				break;
			}
			case ResourceEvent.DELETED: {
				// The selection is reset before the rows are rebuilt, and the delete event is
				// fired only when the selected row then equals the new row count plus one.
				resetSelection();
				refreshLayout();
				// Row of the resource before it leaves the list
				int index = indexOfResource(resource);
				updateResources();
				if (getActiveRow() == resources.length + 1) {
					fireRowDeleted(index);
				}
				break;
			}
			case ResourceEvent.MODIFIED:
				// The current pane shows the change at once if it displays this resource.
				if (currentEditorPane != null && currentEditorPane.getResource() == resource) {
					currentEditorPane.setResource(resource);
				}
				// Events whose source is this table itself skip the row update; isEventFromSelf
				// does not cover the table itself.
				if (resourceEvent.getSource() != this) {
					fireRowUpdated2(indexOfResource(resource));
					resizeAndRepaint();
				}
		}
		// Let enclosing resource tables recompute their structure.
		for (Component scanComponent = getParent(); scanComponent != null;
				scanComponent = scanComponent.getParent()) {
			if (scanComponent instanceof NdDevEditorResourceTable) {
				((NdDevEditorResourceTable)scanComponent).fireStructureChanged();
			}
		}
	}
	/**
	 * Handles a batch of events as one update. If the relevant events only
	 * update a single resource, that row is edited or refreshed; otherwise
	 * the whole container is reloaded.
	 */
	public void onNdDevResourceEventBatch(ResourceEvent[] events) {
		if (events == null || events.length == 0) {
			return;
		}
		// Only the first event's source is checked, for the whole batch.
		if (isEventFromSelf(events[0])) {
			return;
		}
		boolean refreshUI = false;
		NdDevResource selected = null;
		NdDevResourceField propertyField = null;
		// Example: two MODIFIED events on one resource R keep R, with the field of the last event;
		// a CREATED or DELETED event, or a change to a second resource, stops the scan and forces
		// a full reload. Irrelevant events are skipped.
		for (int index = 0; index < events.length; index++) {
			ResourceEvent resourceEvent = events[index];
			NdDevResource resource = resourceEvent.getResource();
			if (!isRelevantEvent(resourceEvent)) {
				continue;
			} else if (resourceEvent.getId() != ResourceEvent.MODIFIED) {
				refreshUI = true;
				break;
			} else if (selected != null && selected != resource) {
				refreshUI = true;
				break;
			} else {
				selected = resource;
				propertyField = resourceEvent.getField();
			}
		}
		if (refreshUI) {
			// A full reload reruns setResourceContainer with the same container.
			setResourceContainer(resourceContainer);
		} else if (selected != null) {
			int selectedRow = indexOfResource(selected);
			// A row that is not being edited is expanded and edited at the column that holds the
			// changed field; the row already being edited is only refreshed.
			if (selectedRow != -1 && selectedRow != getEditingRow()) {
				setExpanded2(selected, true);
				editCellAt(selectedRow, getFieldColumn(selected, propertyField));
				resizeAndRepaint();
			} else if (selectedRow != -1) {
				if (currentEditorPane != null && currentEditorPane.getResource() == selected) {
					currentEditorPane.setResource(selected);
				}
				fireRowUpdated2(selectedRow);
				resizeAndRepaint();
			}
		}
	}
	/**
	 * Subclasses may override to change how added resources update the rows.
	 */
	protected boolean isSelectionSuppressed() {
		return false;
	}
	protected boolean isRelevantEvent(ResourceEvent resourceEvent) {
		NdDevResource resource = resourceEvent.getResource();
		// Only direct children of the container matter; a resource without a parent is never
		// relevant.
		NdDevResource parentResource = resource.getParentResource();
		if (parentResource != null && parentResource == resourceContainer) {
			// Removals are handled whatever the class of the resource
			if (resourceEvent.getId() == ResourceEvent.DELETED) {
				return true;
			} else {
				return isResourceAllowed(resource);
			}
		} else {
			return false;
		}
	}
	protected boolean isEventFromSelf(ResourceEvent resourceEvent) {
		// Events raised by components inside this table are ignored.
		Object source = resourceEvent.getSource();
		// isAncestorOf is false for the table itself, so only child components count as "self"
		// here.
		if (source instanceof Component && isAncestorOf((Component)source)) {
			return true;
		} else {
			return false;
		}
	}
	private int indexOfResource(NdDevResource resource) {
		// Rows are matched by identity; -1 when the resource is not shown.
		for (int index = 0; index < resources.length; index++) {
			if (resources[index] == resource) {
				return index;
			}
		}
		return -1;
	}
	public void addNotify() {
		super.addNotify();
		// The table gets resource and focus events only while it is displayed; removeNotify undoes
		// both registrations.
		getBuilderContext5().getResourceEvents().registerTable(this);
		getBuilderContext5().getFocusEvents().addListener(this);
	}
	public void removeNotify() {
		super.removeNotify();
		getBuilderContext5().getResourceEvents().unregisterTable(this);
		getBuilderContext5().getFocusEvents().removeListener(this);
	}
	public void editingStopped(ChangeEvent changeEvent) {
		// The focused field is validated before the base class removes the editor, so its text is
		// committed first.
		validate2();
		super.editingStopped(changeEvent);
	}
	public void valueChanged(ListSelectionEvent event) {
		super.valueChanged(event);
		NdAdvisorBuilderContext builderContext = getBuilderContext5();
		// builderContext is still null if this runs while the superclass constructor executes,
		// before the field is assigned.
		if (builderContext != null && builderContext.getCacheManager().getActiveTable() == this) {
			updateMoveCommands();
		}
		// Item events are only fired while the table has the focus
		if (hasFocus()) {
			int selectedRow = getSelectedRow();
			if (selectedRow != -1 && selectedRow < resources.length) {
				fireItemSelected(resources[selectedRow]);
			} else {
				// When nothing valid is selected, the first index of the change is reported as the
				// deselected row, or null when that index is out of range.
				int deselectedRow = event.getFirstIndex();
				if (deselectedRow != -1 && deselectedRow < resources.length) {
					fireItemDeselected(resources[deselectedRow]);
				} else {
					fireItemDeselected(null);
				}
			}
		}
	}
	/**
	 * Two invisible focusable children: when asked to grab focus, the top guard starts editing the
	 * end of the previous row and the bottom guard the start of the next row.
	 */
	private void createFocusGuards() {
		topFocusGuard = new JComponent() {
			public boolean isFocusTraversable() {
				return true;
			}
			public void grabFocus() {
				editRowEnd(getEditingRow() - 1);
			}
		};
		add(topFocusGuard);
		bottomFocusGuard = new JComponent() {
			public boolean isFocusTraversable() {
				return true;
			}
			public void grabFocus() {
				editRowStart(getEditingRow() + 1);
			}
		};
		add(bottomFocusGuard);
	}
	/**
	 * Places the editor component between the focus guards.
	 */
	public Component prepareEditor(TableCellEditor editor, int row, int column) {
		Component c = super.prepareEditor(editor, row, column);
		// The focus chain becomes top guard, editor, bottom guard, so tabbing past the editor's
		// last field reaches the bottom guard and moves editing to the next row.
		if (c instanceof JComponent) {
		    topFocusGuard.setNextFocusableComponent((JComponent)c);
		    ((JComponent)c).setNextFocusableComponent(bottomFocusGuard);
		}
		return c;
	}
	/**
	 * Tab and Shift+Tab move editing into the next or previous row.
	 */
	protected void processKeyEvent(KeyEvent keyEvent) {
		// Ctrl+Tab and any key other than Tab go to the base class untouched.
		if (keyEvent.getID() == KeyEvent.KEY_PRESSED && !keyEvent.isControlDown()) {
			switch (keyEvent.getKeyCode()) {
				case KeyEvent.VK_TAB:
					if (keyEvent.isShiftDown()) {
						// Shift+Tab edits the end of the previous row and Tab the start of the
						// selected row. The key is consumed only when a focusable component was
						// found; for example, Shift+Tab on row 0 tries row -1, fails, and falls
						// through.
						if (editRowEnd(getSelectedRow() - 1)) {
							keyEvent.consume();
							return;
						}
					} else {
						if (editRowStart(getSelectedRow())) {
							keyEvent.consume();
							return;
						}
					}
					break;
			}
		}
		super.processKeyEvent(keyEvent);
	}
	final boolean editRowStart(int row) {
		// Edits column 0 of the row and focuses the first focusable component of the current
		// pane's first column; returns false when the row is out of range or nothing there can
		// take focus.
		if (row >= 0 && row < resources.length) {
			editCellAt(row, 0);
			Component first = findFirstFocusable((Container)
				currentEditorPane.getPaneComponent(0));
			if (first != null) {
				first.requestFocus();
				return true;
			}
		}
		return false;
	}
	final boolean editRowEnd(int row) {
		if (row >= 0 && row < resources.length) {
			// Same as editRowStart, but from the last column and the last focusable component.
			int lastColumn = getColumnCount() - 1;
			editCellAt(row, lastColumn);
			Component last = findLastFocusable((Container)
				currentEditorPane.getPaneComponent(lastColumn));
			if (last != null) {
				last.requestFocus();
				return true;
			}
		}
		return false;
	}
	protected ColumnSizing createTableUpdatePolicy() {
		return new TableUpdatePolicy();
	}
	/**
	 * Fixed sizing answers: no initial, row or column driven sizing, default width 75, minimum 5,
	 * no maximum, and a resizable table.
	 */
	static public class TableUpdatePolicy implements ColumnSizing {
		TableUpdatePolicy() {
		}
		public boolean areCellSizesCalculatedInitially(){
			return false;
		}
		public boolean areColumnsResizedOnRowUpdates() {
			return false;
		}
		public boolean areRowsResizedOnColumnUpdates() {
			return false;
		}
		public boolean areColumnWidthsCalculated() {
			return false;
		}
		public int getColumnDefaultWidth(int column) {
			return 75;
		}
		public int getColumnMinimumWidth(int column) {
			return 5;
		}
		public int getColumnMaximumWidth(int column) {
			return Integer.MAX_VALUE;
		}
		public int getTallestColumnInRow(int row) {
			return 0;
		}
		public int getWidestRowInColumn(int column) {
			return 0;
		}
		public boolean isTableResizable() {
			return true;
		}
	}
	private static Component findFirstFocusable(Container component) {
		// Pre-order depth-first search; a focusable container is returned itself, without looking
		// inside it.
		Component[] components = component.getComponents();
		for (int index = 0; index < components.length; index++) {
			Component child = components[index];
			if (isFocusable(child)) {
				return child;
			}
			if (child instanceof Container) {
				Component component2 = findFirstFocusable((Container)child);
				if (component2 != null) {
					return component2;
				}
			}
		}
		return null;
	}
	private static Component findLastFocusable(Container component) {
		Component[] components = component.getComponents();
		// Scans children from last to first, but still tests each container before its children,
		// so a focusable container wins over its own last child.
		for (int index = components.length - 1; index >= 0; index--) {
			Component child = components[index];
			if (isFocusable(child)) {
				return child;
			}
			if (child instanceof Container) {
				Component component2 = findLastFocusable((Container)child);
				if (component2 != null) {
					return component2;
				}
			}
		}
		return null;
	}
	private static boolean isFocusable(Component component) {
		// Enabled, visible and focus traversable together.
		return component.isEnabled() && component.isVisible() &&
			component.isFocusTraversable();
	}
	// Dispose the cached panes and reload the resources of the container.
	protected final void resetResources() {
		// Panes are disposed before the reload, so every row is rebuilt with fresh panes.
		clearPanes();
		setResourceContainer(resourceContainer);
	}
	// Dispose and forget all cached view and edit panes.
	public void clearPanes() {
		// Each pane is disposed before both maps are emptied.
		for (Enumeration panes = viewPanes.elements(); panes.hasMoreElements(); ) {
			disposePane((NdDevEditorResourcePane)panes.nextElement());
		} 
		for (Enumeration panes = editPanes.elements(); panes.hasMoreElements(); ) {
			disposePane((NdDevEditorResourcePane)panes.nextElement());
		} 
		viewPanes.clear();
		editPanes.clear();
	}
	private class KeyNavigationAdapter extends KeyAdapter {
		/**
		 * Right on a collapsed row or Left on an expanded row starts editing column 0 and toggles
		 * the current pane; PaneExpandedListener then records the new state. Other combinations do
		 * nothing.
		 */
		public void keyPressed(KeyEvent keyEvent) {
			switch (keyEvent.getKeyCode()) {
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
					int selectedRow = getSelectedRow();
					if (selectedRow != -1 && selectedRow < resources.length) {
						NdDevResource resource = resources[selectedRow];
						if (!isExpanded3(resource) && keyEvent.getKeyCode() == KeyEvent.VK_RIGHT ||
								isExpanded3(resource) && keyEvent.getKeyCode() == KeyEvent.VK_LEFT) {
							editCellAt(selectedRow, 0);
							if (currentEditorPane != null) {
								currentEditorPane.setExpanded(!currentEditorPane.isExpanded());
							}
						}
					}
					break;
			}
		}
	}
	private class PaneExpandedListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent changeEvent) {
			String propertyName = changeEvent.getPropertyName();
			// Changes that getOrCreatePane causes while it sets up a pane are not user toggles.
			if (changeEvent.getSource() == settingPane) {
				return;
			}
			int editingRow = getEditingRow();
			// Only the "expanded" property of the row being edited counts, and the state is read
			// from the current pane rather than from the event's source.
			if (editingRow != -1 && currentEditorPane != null && propertyName.equals("expanded")) {
				boolean expanded = currentEditorPane.isExpanded();
				NdDevResource resource = resources[editingRow];
				// The new state is stored, the row reselected and repainted, and the structure
				// recomputed so the row height follows.
				setExpanded2(resource, expanded);
				setRowSelectionInterval(editingRow, editingRow);
				repaint(getRowRect(editingRow));
				fireStructureChanged();
			}
		}
	}
	static private class InputFieldBorder extends BasicBorders.FieldBorder {
		InputFieldBorder() {
			super(null, null, null, null);
		}
		public Insets getBorderInsets(Component c) {
			// A fixed 2-pixel inset on every side, whatever is painted.
			return new Insets(2, 2, 2, 2);
		}
		public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
			// Focused fields get a black frame, plus a cyan inner frame for factory text fields
			// that ask for a localization border.
			if (((JComponent)component).hasFocus()) {
				Color saveColor = g.getColor();
				g.setColor(Color.black);
				g.drawRect(x, y, width - 1, height - 1);
				g.setColor(saveColor);
				if ((component instanceof NdDevEditorResourcePaneFactory.TextField) &&
						((NdDevEditorResourcePaneFactory.TextField)component).hasInnerBorderForLocalization()) {
					Color saved = g.getColor();
					g.setColor(ColorPalette.cyanColor);
					g.drawRect(x + 1, y + 1, width - 3, height - 3);
					g.setColor(saved);
				}
			} else if (component.isEnabled()) {
				// Unfocused factory text fields that have no inactive border draw nothing; other
				// enabled fields get a light grey frame, with the cyan inner frame only while
				// localization commands are enabled. Disabled unfocused fields draw nothing.
				if ((component instanceof NdDevEditorResourcePaneFactory.TextField) &&
						!((NdDevEditorResourcePaneFactory.TextField)component).hasInactiveBorder()) {
					return;
				}
				Color saveColor = g.getColor();
				g.setColor(Color.lightGray);
				g.drawRect(x, y, width - 1, height - 1);
				g.setColor(saveColor);
				if (NdSystemProperties.isLocalizationCommandsEnabled() && (component instanceof
						NdDevEditorResourcePaneFactory.TextField) &&
						((NdDevEditorResourcePaneFactory.TextField)component).hasInnerBorderForLocalization()) {
					Color saved = g.getColor();
					g.setColor(ColorPalette.cyanColor);
					g.drawRect(x + 1, y + 1, width - 3, height - 3);
					g.setColor(saved);
				}
			}
		}
	}
	static private class FieldFocusRepainter implements FocusListener {
		private void repaintFocused(Component component) {
			// A text field repaints itself so its border follows the focus; any other component
			// repaints its nearest enclosing scroll pane.
			if (component instanceof JTextField) {
				component.repaint();
			} else {
				for (Container container = component.getParent(); container != null;
						container = container.getParent()) {
						if (container instanceof JScrollPane) {
						container.repaint();
						break;
					}
				}
			}
		}
		public void focusGained(FocusEvent focusEvent) {
			repaintFocused(focusEvent.getComponent());
		}
		public void focusLost(FocusEvent focusEvent) {
			// Temporary losses leave the painted border as it was.
			if (NdUtil.isFocusEventTemporary(focusEvent)) {
				return;
			} else {
				repaintFocused(focusEvent.getComponent());
			}
		}
	}
	static private class ClickSelectListener extends MouseAdapter {
		public void mousePressed(MouseEvent event) {
			NdDevEditorResourceTable table = NdDevEditorResourcePaneFactoryBase.findEditorResourceTable((Component)event.getSource());
			if (table != null) {
				// Only a single press selects the editing row; presses with higher click counts do
				// nothing here.
				if (event.getClickCount() == 1) {
					table.selectEditingRow();
				}
			}
		}
	}
	/**
	 * The panel that createPanel makes, with the table in its center.
	 */
	private class ContainerPanel extends JPanel {
		ContainerPanel() {
			setLayout(new BorderLayout());
		}
	}

	/*
	 * The names below are the ones callers use for members held above or in ItemTable under
	 * another name.
	 */
	public int getItemCount() {
		return getRowCount2();
	}
	public int getActiveRow() {
		// The selected row, or -1 when none is selected.
		return getSelectedRow();
	}
	/** Selects count rows from row on. */
	public void setSelectedRow(int row, int count) {
		// Example: row 2 with count 3 selects rows 2 to 4.
		setRowSelectionInterval(row, row + count - 1);
	}
	/** The bounds of a whole row, across all its columns. */
	public Rectangle getRowRect(int row) {
		// Spacing is included, so the gaps between cells fall inside the rectangle.
		return getCellRect(row, 0, true).union(getCellRect(row, getColumnCount() - 1, true));
	}
	public void handlePaneClick() {
		// Same action as a single press on a pane's label or panel.
		selectEditingRow();
	}
	public void handlePaneDoubleClick() {
		// Opens the edited row's resource in the tree, like a row click.
		openEditingRow();
	}
}
