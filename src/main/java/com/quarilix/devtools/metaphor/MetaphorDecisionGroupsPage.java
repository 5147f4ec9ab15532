/*
 * Wizard page where the user picks resources from a project tree and collects them as
 * decision-group descriptors in an editable table for a metaphor template. The constructor builds
 * a split pane with the filtered resource tree on the left and, on the right, a vertical button
 * bar beside the descriptor table. An optional checkbox above them marks new rows optional. Tree
 * selection and table selection both lead to updateButtonStates, and the table's add, edit and
 * remove actions create, edit or drop NdDevDecisionGroupDescriptor rows held by the inner table
 * model. The host supplies the edited template resource, which decides which names the template
 * knows; the host and its helper page are also checked when labels are made unique.
 * Return-statement rows come from the tree's Return entry, setSelectedName and addDescriptor.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandButton;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.decgraph.DecGraphMetaphorHost;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.dectable.DecTableMetaphorBuilder;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevExternalMethodResource;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevMethodFilter;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPatternResource;
import com.quarilix.devtools.rules.NdDevPropertyFilter;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevProviderArgumentResource;
import com.quarilix.devtools.rules.NdDevRecursiveMemberFilter;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlResource;
import com.quarilix.devtools.rules.ResourceFolderTree;
import com.quarilix.devtools.ui.NdBooleanTableCellEditor;
import com.quarilix.devtools.ui.ActionTable;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.ObjectTableModel;
import com.quarilix.devtools.ui.ImageButton;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemModel;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.devtools.wizards.BodyWizardPage;
import com.quarilix.engines.rules.RulesConstants;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.repository.objects.bom.NdPromProperty;
import com.quarilix.template.repository.objects.rules.TypeRules;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MetaphorDecisionGroupsPage extends BodyWizardPage implements
		TreeSelectionListener, ActionListener {
	private static final boolean ENABLED_DEFAULT = true;

	/**
	 * Model column indexes shared by the table columns and the model; a column hidden by a show
	 * flag keeps its index, so getValueAt and setValueAt can always switch on these values.
	 */
	static final int COLUMN_DISPLAY_NAME = 0;

	static final int COLUMN_BINDING = 1;

	static final int COLUMN_TYPE = 2;

	static final int COLUMN_OPT = 3;

	static final int COLUMN_DEPTH = 4;

	NdAdvisorBuilderContext builderContext;

	DecisionGroupMetaphorHost host;

	ResourceFolderTree resourceTree;

	DecisionGroupTable decisionGroupTable;

	ImageButton addButton;

	ImageButton removeButton;

	ImageButton moveUpButton;

	ImageButton moveDownButton;

	ImageButton editButton;

	JCheckBox addOptionalCheckBox;

	/**
	 * Name of the result that the return-statement row binds to; set by setSelectedName and read
	 * when the tree offers its Return entry and when that entry is added.
	 */
	String selectedName;

	/**
	 * Fixed at construction; besides limiting edits, it is passed to the resource filters as their
	 * action mode, enables the Return entry in the tree and gates removeOptColumn and
	 * removeDepthColumn.
	 */
	boolean readOnly;

	boolean allowEdit;

	boolean allowRemove;

	/**
	 * Three filters built once in the constructor and wrapped in a recursive member filter on the
	 * tree.
	 */
	NdDevResourceFilter resourceFilters[];

	private String helpTopic;

	String title;

	String groupsLabel;

	private NdDevMetaphorOptions options;

	/**
	 * With readOnly also set, new rows are forced non-optional and the Opt cell cannot be edited;
	 * setLocked also clears the flag on existing rows.
	 */
	boolean locked;

	boolean showOptColumn;

	boolean showOptionalCheckBox;

	boolean showDisplayNameColumn;

	/**
	 * Raw depth mode passed to every created descriptor; BindingUtils decides from it whether the
	 * Depth column and the tree's global folder appear.
	 */
	private int depthMode;

	/**
	 * Shorthand that shows the Opt and display-name columns and disallows edit and remove.
	 */
	public MetaphorDecisionGroupsPage(NdAdvisorBuilderContext context,
			DecisionGroupMetaphorHost f, NdDevMetaphorOptions options,
			int depthMode, boolean locked, String pageTitle, String groupsLabel,
			String treeLabel, String helpTopic, String title, boolean readOnly,
			boolean showOptionalCheckBox) {
		this(context, f, options, depthMode, locked, pageTitle, groupsLabel,
				treeLabel, helpTopic, title, readOnly, true,
				showOptionalCheckBox, true, false);
	}

	/**
	 * Same as the full constructor with removal disallowed.
	 */
	public MetaphorDecisionGroupsPage(NdAdvisorBuilderContext context,
			DecisionGroupMetaphorHost f, NdDevMetaphorOptions options,
			int depthMode, boolean locked, String pageTitle, String groupsLabel,
			String treeLabel, String helpTopic, String title, boolean readOnly,
			boolean showOptColumn, boolean showOptionalCheckBox,
			boolean showDisplayNameColumn, boolean allowEdit) {
		this(context, f, options, depthMode, locked, pageTitle, groupsLabel,
				treeLabel, helpTopic, title, readOnly, showOptColumn,
				showOptionalCheckBox, showDisplayNameColumn, allowEdit,
				false);
	}

	/**
	 * Fields are assigned before any UI is built because createResourceTree, buildResourceFilters
	 * and the table constructor read them; these overridable methods run before a subclass's own
	 * field initialisers.
	 */
	public MetaphorDecisionGroupsPage(NdAdvisorBuilderContext builderContext,
			DecisionGroupMetaphorHost host, NdDevMetaphorOptions options,
			int depthMode, boolean locked, String pageTitle, String groupsLabel,
			String treeLabel, String helpTopic, String title, boolean readOnly,
			boolean showOptColumn, boolean showOptionalCheckBox,
			boolean showDisplayNameColumn, boolean allowEdit,
			boolean allowRemove) {
		super();
		setTitle(pageTitle);
		this.readOnly = readOnly;
		this.builderContext = builderContext;
		this.host = host;
		this.helpTopic = helpTopic;
		this.options = options;
		this.depthMode = depthMode;
		this.locked = locked;
		this.showOptColumn = showOptColumn;
		this.showOptionalCheckBox = showOptionalCheckBox;
		this.showDisplayNameColumn = showDisplayNameColumn;
		this.allowEdit = allowEdit;
		this.allowRemove = allowRemove;

		this.title = title;
		this.groupsLabel = groupsLabel;

		JPanel body = getBody();
		body.setLayout(new BorderLayout());

		JLabel treeCaption = new JLabel(treeLabel);
		treeCaption.setFont(NdDevFont.getFonts().getBoldFont());
		JLabel spaceLabel = new JLabel();
		JLabel groupsCaption = new JLabel(groupsLabel);
		groupsCaption.setFont(NdDevFont.getFonts().getBoldFont());

		this.resourceTree = createResourceTree(builderContext);
		// readOnly is passed as hideParameters, which createResourceFilters treats as its action
		// mode.
		resourceFilters = buildResourceFilters(builderContext, this.readOnly);
		resourceTree
				.addRequireFilter(new NdDevRecursiveMemberFilter(builderContext,
						resourceFilters));

		JScrollPane resourceScrollPane = new JScrollPane(resourceTree);
		// Every change of tree selection re-evaluates whether Add is allowed.
		resourceTree.addTreeSelectionListener(this);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel treePanel = new JPanel(gridbag);

		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		// gridwidth REMAINDER is set once and never reset, so every component added with this
		// constraints object, in all three grid panels, sits alone on its own row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.insets = new Insets(3, 3, 3, 3);
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(treeCaption, c);
		treePanel.add(treeCaption);

		// Only the tree's scroll pane takes extra space; the caption keeps its natural size.
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		gridbag.setConstraints(resourceScrollPane, c);
		treePanel.add(resourceScrollPane);

		GridBagLayout buttonBarGridbag = new GridBagLayout();
		JPanel buttonBarPanel = new JPanel(buttonBarGridbag);

		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		buttonBarGridbag.setConstraints(spaceLabel, c);
		buttonBarPanel.add(spaceLabel);

		// Each button starts disabled; updateButtonStates enables Add, and the table is handed the
		// other buttons.
		addButton = new ToolbarButton(NdStrings.getString("Add"), "Exclude");
		addButton.setName("_addButton");
		buttonBarGridbag.setConstraints(addButton, c);
		buttonBarPanel.add(addButton);

		moveUpButton = new ToolbarButton(NdStrings.getString("MoveUp"),
				"MoveUp");
		moveUpButton.setName("_moveUpButton");
		buttonBarGridbag.setConstraints(moveUpButton, c);
		buttonBarPanel.add(moveUpButton);

		moveDownButton = new ToolbarButton(NdStrings.getString("MoveDown"),
				"MoveDown");
		moveDownButton.setName("_moveDownButton");
		buttonBarGridbag.setConstraints(moveDownButton, c);
		buttonBarPanel.add(moveDownButton);

		removeButton = new ToolbarButton(NdStrings.getString("Remove"),
				"Delete13");
		removeButton.setName("_removeButton");
		buttonBarGridbag.setConstraints(removeButton, c);
		buttonBarPanel.add(removeButton);

		editButton = new ToolbarButton(NdStrings.getString("Edit"),
				"PropertiesSpecified");
		editButton.setName("_editButton");
		buttonBarGridbag.setConstraints(editButton, c);
		// A decision-graph host gets no visible Edit button, though the button object still exists
		// and is still passed to the table.
		if (!isDecisionGraph()) {
			buttonBarPanel.add(editButton);
		}

		buttonBarPanel.setBorder(new EmptyBorder(0, 5, 0, 5));

		NdUtil.applyAmpersandMnemonics(buttonBarPanel);

		// The page is passed as the table's owner and later serves as the parent of the properties
		// editor dialog.
		decisionGroupTable = new DecisionGroupTable(builderContext, this);
		decisionGroupTable.setModel(new DecisionGroupTableModel());

		JScrollPane decisionGroupScrollPane = new JScrollPane(decisionGroupTable);
		decisionGroupTable.setPreferredScrollableViewportSize(new Dimension(
				150, 250));
		decisionGroupTable.setAddButton(addButton);
		decisionGroupTable.setMoveUpButton(moveUpButton);
		decisionGroupTable.setMoveDownButton(moveDownButton);
		decisionGroupTable.setRemoveButton(removeButton);
		decisionGroupTable.setClearButton(editButton);

		GridBagLayout resultGridbag = new GridBagLayout();
		JPanel resultPanel = new JPanel(resultGridbag);

		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		resultGridbag.setConstraints(groupsCaption, c);
		resultPanel.add(groupsCaption);

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.weighty = 1;
		resultGridbag.setConstraints(decisionGroupScrollPane, c);
		resultPanel.add(decisionGroupScrollPane);

		JPanel decisionGropsAndButtonsPanel = new JPanel(new BorderLayout());

		decisionGropsAndButtonsPanel.add(buttonBarPanel, BorderLayout.WEST);
		decisionGropsAndButtonsPanel.add(resultPanel, BorderLayout.CENTER);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				treePanel, decisionGropsAndButtonsPanel);

		// The checkbox exists only with the applets licence and the show flag; otherwise
		// addOptionalCheckBox stays null, and every later use checks for that.
		if (NdAdvisorBuilderEnv.isAppletsLicensed()
				&& this.showOptionalCheckBox) {
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			addOptionalCheckBox = new JCheckBox(
					NdStrings.getString("AddPropertiesAsOptionalCheckBox"));
			addOptionalCheckBox.addActionListener(this);
			panel.add(addOptionalCheckBox, BorderLayout.NORTH);
			panel.add(splitPane, BorderLayout.CENTER);
			body.add(panel, BorderLayout.CENTER);
		} else {
			body.add(splitPane, BorderLayout.CENTER);
		}

	}

	/**
	 * Also decides whether the model reports a fifth column and whether the table adds a Depth
	 * column.
	 */
	public boolean isDepthEnabled() {
		return BindingUtils.isDepthModeEnabled(this.depthMode);
	}

	protected boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Called from the constructor; with depth enabled the tree also shows its global folder.
	 */
	protected ResourceFolderTree createResourceTree(NdAdvisorBuilderContext ctx) {
		ResourceTree p = new ResourceTree(ctx);
		if (isDepthEnabled()) {
			p.setGlobalFolderVisible(true);
		}
		return p;
	}

	/**
	 * Extra flags ORed into the property filter's flags; 0 here, for subclasses to extend.
	 */
	protected int getBaseFlags() {
		return 0;
	}

	private boolean isDecisionGraph() {
		return host instanceof DecGraphMetaphorHost;
	}

	private boolean isDecTable() {
		return host instanceof DecTableMetaphorBuilder;
	}

	private int getDepthMode() {
		return this.depthMode;
	}

	/**
	 * Asks the descriptor class whether name is known to the template being edited; the host's
	 * edited object must be a metaphor template resource.
	 */
	private boolean isAllowedInTemplate(String name) {
		NdDevMetaphorTemplateResource res = (NdDevMetaphorTemplateResource) host
				.getEditedObject();
		return NdDevDecisionGroupDescriptor.isKnownName(
				this.builderContext, res, name);
	}

	/**
	 * Key used for name checks: the SRL content text, or the external method's signature text; any
	 * other resource type gives null.
	 */
	static String getResourceKey(NdDevResource res) {
		String result = null;
		if (res instanceof NdDevSrlResource) {
			result = ((NdDevSrlResource) res).getContent().toString();
		} else if (res instanceof NdDevExternalMethodResource) {
			result = ((NdDevExternalMethodResource) res).getSignature()
					.getText();
		}
		return result;
	}

	protected NdDevResourceFilter[] buildResourceFilters(
			NdAdvisorBuilderContext context, boolean hideParameters) {
		return createResourceFilters(context,
				(NdDevMetaphorTemplateResource) host.getEditedObject(),
				getBaseFlags(), hideParameters);
	}

	/**
	 * Filter 0 decides on external methods, filter 1 on properties through the computed flags,
	 * filter 2 on parameters.
	 */
	public static NdDevResourceFilter[] createResourceFilters(
			final NdAdvisorBuilderContext context, final NdDevResource res,
			int baseFlags, final boolean isAction) {
		final NdDevResourceFilter[] filters = new NdDevResourceFilter[3];

		// Property filter flags start from a fixed set, then take the caller's base flags and, in
		// action mode, one more bit.
		int flags = 0x244;

		flags |= baseFlags;

		if (isAction) {
			flags |= 8;

			// In action mode external methods go through a method filter, with one extra bit added
			// when the context is not in debug mode.
			int extMethodFlags = 91648;

			if (!context.isDebugMode()) {
				extMethodFlags |= 0x800;
			}

			filters[0] = new NdDevMethodFilter(context, extMethodFlags);
		} else {
			// Outside action mode any external method is rejected and everything else passes.
			filters[0] = new NdDevResourceFilter() {
				public boolean isResourceAllowed(NdDevResource res) {
					boolean ok = true;
					if (res instanceof NdDevExternalMethodResource) {
						ok = false;
					}
					return ok;
				}
			};
		}
		filters[1] = new NdDevPropertyFilter(context, flags);
		filters[2] = new NdDevResourceFilter() {
			public boolean isResourceAllowed(NdDevResource res) {
				boolean ok = true;
				// In action mode, leave out parameters that are known names
				if (res instanceof NdDevParameterResource) {
					if (isAction) {
						ok = !NdDevDecisionGroupDescriptor.isKnownName(context,
								res, getResourceKey(res));
					}
				}
				return ok;
			}
		};
		return filters;
	}

	/**
	 * Only the Add button is handled here; the conditions are tried in order and the first match
	 * wins.
	 */
	private void updateButtonStates() {
		TreePath path = resourceTree.getSelectionPath();
		NdDevResource res = resourceTree.getSelectedResource();
		// && binds tighter than ||, so Add is disabled when a positive row limit has been reached
		// or nothing is selected in the tree; a limit of 0 or less means no limit. Example: a
		// limit of 3 with 3 rows disables Add.
		if (decisionGroupTable.getMaxRows() > 0
				&& decisionGroupTable.getRowCount() >= decisionGroupTable
						.getMaxRows()
				|| path == null
				|| (path != null && path.getPathCount() == 0)) {
			addButton.setEnabled(false);
		} else if (isDecisionGraph() && readOnly
				&& decisionGroupTable.getRowCount() >= 1) {
			addButton.setEnabled(false);
		} else if (isDecTable()) {
			// For a decision table the host's edited object must be a decision-table template; a
			// read-only double-axis table refuses a selection whose key the template does not
			// know.
			NdDevDecTableTemplateResource dtr = (NdDevDecTableTemplateResource) host
					.getEditedObject();
			if (dtr.isDoubleAxis() && !isAllowedInTemplate(getResourceKey(res))
					&& readOnly) {
				addButton.setEnabled(false);
			} else {
				addButton.setEnabled(true);
			}
		} else {
			addButton.setEnabled(true);
		}
	}

	/**
	 * Icon-only button fixed at 30 by 20 pixels; the label is kept as its caption while the text
	 * is hidden.
	 */
	private class ToolbarButton extends ImageButton {
		ToolbarButton(String label, String small) {
			super();
			setEnabled(false);
			setTextHidden(true);
			setCaption(label);
			if (small != null) {
				setImage2(NdDevImage.getImage(small));
			}

			setMinimumSize(new Dimension(30, 20));
			setPreferredSize(new Dimension(30, 20));
			setMaximumSize(new Dimension(30, 20));

			setHorizontalTextPosition(SwingConstants.LEFT);
		}
	}

	/**
	 * Tree entry standing for the return value; addItem recognises it by its type rather than by
	 * its content.
	 */
	private class ReturnResource extends NdDevResource {

		public ReturnResource(NdDevResourceManager manager, String text) {
			super(manager, text);
		}

		protected String getImageBaseName() {
			return "Return";
		}
	}

	/**
	 * Resource classes the tree lists; read while the tree is built inside the page constructor,
	 * so overrides must not depend on subclass fields.
	 */
	protected Class[] getSupportedResourceTypes() {
		return new Class[] { NdDevParameterResource.class,
				NdDevPatternResource.class };
	}

	public class ResourceTree extends ResourceFolderTree {
		private NdDevResource returnResource = null;

		public ResourceTree(NdAdvisorBuilderContext builderContext) {
			super(builderContext, builderContext.getProjectManager()
					.getProjectResource(), MetaphorDecisionGroupsPage.this
					.getSupportedResourceTypes());
		}

		protected boolean isFilterBypassed() {
			return true;
		}

		/**
		 * Appends the Return entry as the last child of the local folder only when the page is
		 * read-only, a selected name is set and the template knows that name; every other folder
		 * is returned unchanged.
		 */
		protected NdDevResource[] getChildResources(NdDevResource parent) {
			NdDevResource[] resources = super.getChildResources(parent);

			MetaphorDecisionGroupsPage re = MetaphorDecisionGroupsPage.this;

			if (!re.readOnly || parent != getLocalFolder()
					|| re.selectedName == null
					|| !isAllowedInTemplate(re.selectedName)) {
				return resources;
			}

			// Created once and reused, so the tree gets the same object each time the folder's
			// children are asked for.
			if (this.returnResource == null) {
				this.returnResource = new ReturnResource(
						re.builderContext.getResources(), NdStrings
								.getString("ReturnActionName"));
			}

			// Copies into an array one longer, so the array the superclass returned is left
			// untouched.
			NdDevResource[] tmp = new NdDevResource[resources.length + 1];
			System.arraycopy(resources, 0, tmp, 0, resources.length);
			tmp[resources.length] = this.returnResource;
			resources = tmp;
			return resources;
		}
	}

	/**
	 * Combo and cell item whose value is the depth string; -1 shows as the localized Any in angle
	 * brackets, and any other value shows itself. toString returns the display text so the combo
	 * shows it.
	 */
	private static DisplayItem createValueItem(String val) {
		DisplayItem item;
		if ("-1".equals(val)) {
			item = new DisplayItem(val, "<" + NdStrings.getString("Any") + ">") {
				public String toString() {
					return getItemDisplay().toString();
				}
			};
		} else {
			item = new DisplayItem(val, val) {

				public String toString() {
					return getItemDisplay().toString();
				}
			};
		}
		return item;
	}

	/**
	 * Table of descriptors; the add, edit, clear and remove actions it inherits from ActionTable
	 * are answered here with the page's tree and dialogs.
	 */
	private class DecisionGroupTable extends ActionTable {
		private NdAdvisorBuilderContext builderContext;

		private WizardPage owner;

		private DecisionGroupPanel propertiesEditor;

		DecisionGroupTable(NdAdvisorBuilderContext builderContext,
				WizardPage owner) {
			super();
			this.builderContext = builderContext;
			this.owner = owner;
			// A single editor panel is reused for every row edited.
			this.propertiesEditor = new DecisionGroupPanel();
			TableColumn col;

			// Columns are added with their model index, so hiding the display name leaves Binding
			// at view position 0 while it still reads model column 1.
			if (MetaphorDecisionGroupsPage.this.showDisplayNameColumn) {
				col = new TableColumn(COLUMN_DISPLAY_NAME, 50);
				col.setHeaderValue(NdStrings.getString("DisplayName"));
				addColumn(col);
			}

			col = new TableColumn(COLUMN_BINDING, 50);
			col.setHeaderValue(NdStrings.getString("Binding"));
			addColumn(col);

			col = new TableColumn(COLUMN_TYPE, 20);
			col.setHeaderValue(NdStrings.getString("Type"));
			addColumn(col);

			if (MetaphorDecisionGroupsPage.this.showOptColumn) {
				col = new TableColumn(COLUMN_OPT, 20);
				col.setHeaderValue(NdStrings.getString("Opt"));
				col.setCellEditor(new NdBooleanTableCellEditor());
				addColumn(col);
			}

			if (MetaphorDecisionGroupsPage.this.isDepthEnabled()) {
				col = new TableColumn(COLUMN_DEPTH, 20);
				col.setHeaderValue(NdStrings.getString("Depth"));
				col.setCellEditor(createDepthEditor());
				addColumn(col);
			}

			// Reordering is disabled; removeOptColumn and removeDepthColumn look columns up by
			// position.
			getTableHeader().setReorderingAllowed(false);
			if (NdDotNETLib.isDotNETSupportEnabled()) {
				setToolTipText(null);
			}

		}

		private DefaultCellEditor createDepthEditor() {
			EditableComboBox maxCombo = createDepthComboBox();

			return new DefaultCellEditor(maxCombo);
		}

		/**
		 * Keeps Add in step with the table after the selection or row count changes.
		 */
		public void onSelectionChanged() {
			super.onSelectionChanged();
			updateButtonStates();
		}

		/**
		 * Remove is allowed only when the selected row holds a descriptor.
		 */
		public boolean canRemoveRow() {
			int i = getSelectedRow();
			return ((DecisionGroupTableModel) getModel()).hasDescriptorAt(i);
		}

		/**
		 * The Edit button is registered as the table's clear button, so it opens the row editor.
		 */
		public void onClear() {
			editItem();
		}

		/**
		 * Adds either one return row for the Return entry or one row for each target path under
		 * the tree selection, then selects the last row.
		 */
		public void addItem() {
			MetaphorDecisionGroupsPage re = MetaphorDecisionGroupsPage.this;
			ResourceFolderTree p = re.resourceTree;
			if (p.isSelectionEmpty()) {
				return;
			}
			// The Return entry skips path expansion: it adds a result row for the selected name,
			// which addDescriptor drops when the template does not know that name.
			if (p.getSelectedResource() instanceof ReturnResource) {
				if (re.selectedName != null) {
					re.addDescriptor(re.selectedName);
				}

				int row = getRowCount() - 1;
				if (row >= 0) {
					setRowSelectionInterval(row, row);
				}

				updateButtonStates();
				return;
			}
			boolean isReadOnly = MetaphorDecisionGroupsPage.this.readOnly;
			boolean isAllowEdit = MetaphorDecisionGroupsPage.this.allowEdit;
			boolean isAllowRemove = MetaphorDecisionGroupsPage.this.allowRemove;

			TreePath path = p.getSelectionPath();
			if (path == null || path.getPathCount() == 0) {
				return;
			}

			// Children are loaded first so leafPaths can reach the leaves of a node that has not
			// been expanded yet.
			p.loadChildren(path);

			TreePath[] paths = getTargetPaths(p, path);

			DecisionGroupTableModel model = (DecisionGroupTableModel) getModel();

			// Each path is resolved to its chain of resources; the last one is the resource
			// actually bound.
			for (int i = 0; i < paths.length; i++) {
				NdDevResource[] resources = p.toResources(paths[i]);
				NdDevResource res = resources[resources.length - 1];

				String resourceKey = MetaphorDecisionGroupsPage
						.getResourceKey(res);
				// The reserved name is never added. With a single target path any other key is
				// accepted; with several, only keys the template knows are added, so expanding a
				// folder skips unknown members.
				if (!RulesConstants.RESERVED_NAME.equals(resourceKey)
						&& (paths.length <= 1 || isAllowedInTemplate(resourceKey))) {
					NdDevDecisionGroupDescriptor descriptor = createDescriptor(
							builderContext, resources, getDepthMode(),
							isReadOnly, false, isAllowEdit, isAllowRemove,
							re.selectedName, options);
					// reset is false, so a clash is resolved without a warning: adding a second
					// Amount yields Amount1.
					descriptor.setLabel(model.ensureUniqueName(resources[resources.length - 1]
							.getName(), false));
					model.appendDescriptor(descriptor);
				}
			}

			// The last row is selected even when the loop added nothing.
			int row = getRowCount() - 1;
			if (row >= 0) {
				setRowSelectionInterval(row, row);
			}
			updateButtonStates();
		}

		private TreePath[] getTargetPaths(ResourceFolderTree p,
				TreePath selectionPath) {
			TreePath[] targetPaths = null;
			// With depth enabled and no reference-typed property on the path,
			// take the selected path itself; otherwise take all its leaves
			if (!hasPromPropertyType(selectionPath)
					&& MetaphorDecisionGroupsPage.this.isDepthEnabled()) {
				targetPaths = new TreePath[] { selectionPath };
			} else {
				targetPaths = p.leafPaths(selectionPath);
			}
			return targetPaths;
		}

		/**
		 * Walks from the selected node toward the root and stops at the first node that is not a
		 * DefaultMutableTreeNode; returns true when any property on the way wraps a property whose
		 * type name BindingUtils treats as a reference.
		 */
		private boolean hasPromPropertyType(TreePath selectionPath) {
			TreePath path = selectionPath;

			for (; path != null
					&& path.getLastPathComponent() instanceof DefaultMutableTreeNode; path = path
					.getParentPath()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
						.getLastPathComponent();
				if (node.getUserObject() instanceof NdDevPropertyResource) {
					NdDevPropertyResource nres = (NdDevPropertyResource) node
							.getUserObject();
					if ((nres.getWrappedObject() instanceof NdPromProperty)
							&& BindingUtils
									.isReferenceType(((NdPromProperty) nres
											.getWrappedObject())
											.getPropertyTypeName())) {
						return true;
					}
				}
			}

			return false;
		}

		/**
		 * Rows with binding descriptors open the properties editor; the others open the filters
		 * dialog.
		 */
		public void editItem() {
			int i = getSelectedRow();
			if (i >= 0) {
				DecisionGroupTableModel model = (DecisionGroupTableModel) getModel();
				NdDevDecisionGroupDescriptor descriptor = model
						.getDescriptorAt(i);
				if (descriptor != null) {
					if (descriptor.getBindingDescriptors() != null) {
						editDescriptor(descriptor);
					} else {
						editFilters(descriptor);
					}
				}
				// A full data-changed event clears the JTable selection, so the edited row is
				// selected again afterwards.
				model.fireTableDataChanged();
				setRowSelectionInterval(i, i);
			}
		}

		/**
		 * saveBindings runs only when the dialog returns 0; any other result skips it.
		 */
		private void editDescriptor(NdDevDecisionGroupDescriptor descriptor) {
			propertiesEditor.setDecisionGroup(descriptor);
			String title = MetaphorDecisionGroupsPage.this.title + " - "
					+ descriptor.getLabel();
			int ret = builderContext.getDialogs().showEditorDialog(owner,
					propertiesEditor, title, null);
			if (ret == 0) {
				propertiesEditor.saveBindings();
			}
		}
	}

	/**
	 * Null keys are never references.
	 */
	private boolean isReferenceName(String key) {
		return (key != null) && TypeRules.isReference(key);
	}

	private class DecisionGroupTableModel extends ObjectTableModel {

		DecisionGroupTableModel() {
		}

		/**
		 * Reports 4 columns without depth, so the Depth index falls outside the guards in
		 * getValueAt and setValueAt, which then return null or change nothing.
		 */
		public int getColumnCount() {
			if (MetaphorDecisionGroupsPage.this.isDepthEnabled()) {
				return 5;
			} else {
				return 4;
			}
		}

		/**
		 * Optional-flag rules for new rows: read-only plus locked forces false; otherwise a ticked
		 * checkbox forces true; in every other case the descriptor keeps the value it was created
		 * with.
		 */
		public void appendDescriptor(NdDevDecisionGroupDescriptor descriptor) {
			if (readOnly && locked) {
				descriptor.setOptional(false);
			} else if (NdAdvisorBuilderEnv.isAppletsLicensed()
					&& addOptionalCheckBox != null) {
				if (addOptionalCheckBox.isSelected()) {
					descriptor.setOptional(true);
				}
			}
			addRow(descriptor);
		}

		public NdDevDecisionGroupDescriptor getDescriptorAt(int index) {
			return (NdDevDecisionGroupDescriptor) getRowObject(index);
		}

		public void setDescriptorAt(NdDevDecisionGroupDescriptor descriptor,
				int index) {
			setRowObject(descriptor, index);
		}

		public boolean hasDescriptorAt(int i) {
			return (getDescriptorAt(i) != null);
		}

		/**
		 * Returns a new typed copy of the rows, so callers such as setSelectedName can remove rows
		 * while they iterate.
		 */
		public NdDevDecisionGroupDescriptor[] getDescriptors() {
			Object[] list = getRows();
			NdDevDecisionGroupDescriptor[] result = new NdDevDecisionGroupDescriptor[list.length];
			System.arraycopy(list, 0, result, 0, list.length);
			return result;
		}

		/**
		 * Boolean for Opt lets JTable render and edit that column as a check box; every other
		 * column is text.
		 */
		public Class getColumnClass(int columnIndex) {
			Class result = String.class;
			if (columnIndex == COLUMN_OPT) {
				result = Boolean.class;
			}
			return result;
		}

		public Object getValueAt(int row, int col) {
			Object result = null;
			if (row >= 0 && row < getRowCount() && col < getColumnCount()) {
				NdDevDecisionGroupDescriptor descriptor = (NdDevDecisionGroupDescriptor) getRowObject(row);
				switch (col) {
				case COLUMN_DISPLAY_NAME:
					result = descriptor.getLabel();
					break;
				case COLUMN_BINDING:
					result = descriptor.getResourcePath();
					break;
				case COLUMN_TYPE:
					result = descriptor.getResolvedName();
					break;
				// Rows that isNotApplicable flags always show as optional.
				case COLUMN_OPT:
					boolean ignore = isNotApplicable(row);
					if (ignore) {
						result = Boolean.TRUE;
					} else {
						result = descriptor.isOptional() ? Boolean.TRUE
								: Boolean.FALSE;
					}
					break;
				// Rows for which isNotApplicable is false show the N/A item; the others show their
				// mode, with -1 displayed as Any.
				case COLUMN_DEPTH:
					boolean depthIgnore = !isNotApplicable(row);
					if (depthIgnore) {
						result = new DisplayItem("N/A",
								NdStrings.getString("NATemplateDisplayText")) {
							public String toString() {
								return getItemDisplay().toString();
							}
						};
					} else {
						result = createValueItem(String.valueOf(descriptor
								.getMode()));
					}
					break;
				}
			}
			return result;
		}

		/**
		 * Reads the Type column, which holds the resolved name. A name the template does not know
		 * counts as not applicable unless it is a reference name, and a null name counts as
		 * applicable. Example: an unknown non-reference name gives true.
		 */
		private boolean isNotApplicable(int row) {
			String key = (String) getValueAt(row, COLUMN_TYPE);
			boolean ignore = false;
			if (key != null) {
				ignore = !isAllowedInTemplate(key);
				if (ignore && isReferenceName(key)) {
					ignore = false;
				}
			}
			return ignore;
		}

		public void setValueAt(Object value, int row, int col) {
			if (row >= 0 && row < getRowCount() && col < getColumnCount()) {
				NdDevDecisionGroupDescriptor descriptor = (NdDevDecisionGroupDescriptor) getRowObject(row);
				switch (col) {
				case COLUMN_DISPLAY_NAME:
					// Only a changed label is renamed, so the row's own current label never counts
					// as a clash; reset is true, so a forced rename shows a warning.
					if (!getValueAt(row, col).equals(value)) {
						String str = (String) value;
						descriptor.setLabel(ensureUniqueName(str, true));
					}
					break;
				case COLUMN_OPT:
					// The Opt editor supplies a Boolean, unboxed here.
					descriptor.setOptional((Boolean) value);
					break;
				case COLUMN_DEPTH:
					// Depth values come from the combo items, whose value is the depth string; the
					// Any item becomes mode -1.
					ListItem lst = (ListItem) value;
					int mode = Integer.parseInt(lst.getItemValue().toString());
					descriptor.setMode(mode);
					break;
				}
			}
		}

		/**
		 * A name is unique when no descriptor of the host, and none of the host's helper page if
		 * it has one, already uses it as a label. A null name matches nothing and so counts as
		 * unique.
		 */
		private boolean isNameUnique(String proposedName) {
			NdDevDecisionGroupDescriptor[] descriptors = host
					.getDecisionGroupDescriptors();
			boolean isUnique = true;
			for (int i = 0; isUnique && i < descriptors.length; i++) {
				if (proposedName != null
						&& proposedName.equals(descriptors[i].getLabel())) {
					isUnique = false;
				}
			}
			MetaphorDecisionGroupsPage re = host.getHelper();
			if (isUnique && re != null) {
				descriptors = re.getDescriptors();
				for (int i = 0; isUnique && i < descriptors.length; i++) {
					if (proposedName != null
							&& proposedName.equals(descriptors[i].getLabel())) {
						isUnique = false;
					}
				}
			}
			return isUnique;
		}

		/**
		 * Example: if Total2 is taken, the base becomes Total and Total1, Total2 and so on are
		 * tried until one is free. A name made only of digits, such as 42, uses _ as its base, so
		 * _1 is tried first.
		 */
		private String makeUniqueName(String proposedName) {
			String uniqueName = proposedName;
			if (isNameUnique(uniqueName)) {
				return uniqueName;
			}
			// Strip trailing digits and append a counter starting at 1
			String baseName = uniqueName;
			while (baseName.length() > 0
					&& Character.isDigit(baseName.charAt(baseName.length() - 1))) {
				baseName = baseName.substring(0, baseName.length() - 1);
			}
			if (baseName.length() == 0) {
				baseName = "_";
			}

			int count = 0;
			while (!isNameUnique(uniqueName)) {
				count++;
				uniqueName = baseName + new Integer(count).toString();
			}
			return uniqueName;
		}

		/**
		 * Returns the proposed name when it is free, else a numbered variant; with reset true, the
		 * user is also warned with both names.
		 */
		public String ensureUniqueName(String proposedName, boolean reset) {
			String uniqueName = proposedName;
			if (!isNameUnique(uniqueName)) {
				uniqueName = makeUniqueName(proposedName);
				if (reset) {
					String message = getAlreadyDefinedMessage(proposedName,
							uniqueName);
					builderContext.getDialogs().showWarningDialog(
							MetaphorDecisionGroupsPage.this, message);
				}
			}
			return uniqueName;
		}

		/**
		 * Branches are tried in order, so read-only plus locked blocks Opt before anything else.
		 * Display name is always editable, Depth only for rows isNotApplicable flags, Opt only for
		 * the others, and Binding and Type never.
		 */
		public boolean isCellEditable(int row, int col) {
			boolean editable = false;
			if (readOnly && col == COLUMN_OPT && locked) {
				editable = false;
			} else if (col == COLUMN_DISPLAY_NAME && row >= 0
					&& row < getRowCount()) {
				editable = true;
			} else if (col == COLUMN_DEPTH && row >= 0 && row < getRowCount()) {
				boolean ignore = isNotApplicable(row);
				editable = ignore;
			} else if (col == COLUMN_OPT && row >= 0 && row < getRowCount()) {
				boolean ignore = isNotApplicable(row);
				editable = !ignore;
			}
			return editable;
		}
	}

	/**
	 * Offers depths 1 to 5 and Any (-1), with 2 preselected; typing is disabled, so only these
	 * values reach setValueAt.
	 */
	public static EditableComboBox createDepthComboBox() {
		ComboItemArray items = new ComboItemArray();
		DisplayItem selectedItem = createValueItem("2");
		items.add(createValueItem("1"));
		items.add(selectedItem);
		items.add(createValueItem("3"));
		items.add(createValueItem("4"));
		items.add(createValueItem("5"));
		items.add(createValueItem("-1"));

		EditableComboBox cb = new EditableComboBox();
		cb.setModel(new ComboItemModel(items, selectedItem));
		cb.setEditable(false);
		cb.setEnabled(true);
		return cb;
	}

	/**
	 * Warning text naming the clashing label and its replacement; protected so subclasses can
	 * change the wording.
	 */
	protected String getAlreadyDefinedMessage(String proposedName,
			String uniqueName) {
		return NdStrings.formatWithTwo("GroupIsAlreadyDefined", proposedName,
				uniqueName);
	}

	/**
	 * Edits the provider arguments of a descriptor that has no binding descriptors through an
	 * argument-overrides dialog, then stores the result back on the descriptor.
	 */
	private void editFilters(NdDevDecisionGroupDescriptor descriptor) {
		NdDevRulesetMetaphorTemplateResource res = (NdDevRulesetMetaphorTemplateResource) host
				.getEditedObject();

		NdStructuredTemplate owner = (NdStructuredTemplate) res
				.getWrappedObject();

		// The parameter points at a fixed repository item; the descriptor's existing provider
		// arguments are set as overrides so the dialog starts from them.
		NdRepositoryItemReference templateRef = owner.getManager()
				.getReferenceFactory()
				.createRepositoryItemReference("ZflwwyXLKEhzcbPIeMdeUOafcgR.Built-inClassPropertiesProvider");
		NdTemplateParameter parameter = new NdTemplateParameter(templateRef);
		if (descriptor.getProviderArgs() != null) {
			parameter.setOverrideArguments(descriptor.getProviderArgs());
		}

		String title = NdStrings.formatWithOne("FiltersFor", descriptor
				.getLabel());
		NdDevInnovatorParameterResource resource = new NdDevInnovatorParameterResource(
				builderContext.getResources(), parameter, res.getProject());

		NdDevEditorResourcePaneFactory.InnovatorParameterOverridesPane page = new NdDevEditorResourcePaneFactory.InnovatorParameterOverridesPane(
				builderContext);

		// The toolbar is registered before the pane adds its commands; comparing button counts
		// before and after shows whether the pane added any.
		CommandToolBar toolbar = new CommandToolBar("ArgumentOverridesToolbar",
				builderContext.getLayoutManager());
		builderContext.getCommandManager().addToolBar(toolbar);

		int oldCount = countCommands(toolbar);
		// Dynamic overrides are switched off on every provider argument while the dialog is open
		// and switched back on after it closes.
		setDynamicOverridesDisabled(resource, true);
		page.setEditedResource(resource);
		page.addTableCommands(toolbar);
		int newCount = countCommands(toolbar);

		// A toolbar the pane left without new buttons is not shown.
		if (oldCount == newCount) {
			toolbar = null;
		}

		builderContext.getCacheManager().register(page);
		// The pane is the active page for resource events only while the dialog is open; the
		// finally block hands that role back to the host even if the dialog throws.
		try {
			builderContext.getResourceEvents().setActivePage(page);
			builderContext.getTreeModel().showPageDialog(this, resource,
					page, title, toolbar);
		} finally {
			builderContext.getResourceEvents().setActivePage(this.host);
		}

		// Whatever overrides the parameter holds after the dialog closes replace the descriptor's
		// provider arguments.
		descriptor.setProviderArgs(parameter.getOverrideArguments());
		setDynamicOverridesDisabled(resource, false);

		// The temporary parameter resource is released after its arguments have been copied out.
		builderContext.getResources().releaseResource(resource);
	}

	private void setDynamicOverridesDisabled(
			NdDevInnovatorParameterResource resource, boolean disabled) {
		NdDevResource[] args = resource
				.getResources(NdDevProviderArgumentResource.class);
		if (args != null && args.length > 0) {
			for (int j = 0; j < args.length; j++) {
				((NdDevProviderArgumentResource) args[j]).getDesignArg()
						.setDynamicOverrideDisabled(disabled);
			}
		}
	}

	/**
	 * Counts only CommandButton children; a null toolbar counts as 0.
	 */
	private int countCommands(CommandToolBar toolbar) {
		int n = 0;
		if (toolbar == null) {
			return 0;
		}
		Component[] cmps = toolbar.getComponents();
		for (int i = 0; i < cmps.length; i++) {
			if (cmps[i] instanceof CommandButton) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Locking clears the optional flag on every existing row and disables the checkbox; unlocking
	 * leaves the rows as they are.
	 */
	public void setLocked(boolean set) {
		this.locked = set;
		if (locked) {
			DecisionGroupTableModel model = (DecisionGroupTableModel) decisionGroupTable
					.getModel();
			NdDevDecisionGroupDescriptor[] all = model.getDescriptors();
			for (int i = 0; i < all.length; i++) {
				all[i].setOptional(false);
			}
		}
		if (this.addOptionalCheckBox != null) {
			this.addOptionalCheckBox.setEnabled(!this.locked);
		}
	}

	public NdDevDecisionGroupDescriptor[] getDescriptors() {
		DecisionGroupTableModel model = (DecisionGroupTableModel) decisionGroupTable
				.getModel();
		return model.getDescriptors();
	}

	public NdDevMetaphorOptions getOptions() {
		return this.options;
	}

	/**
	 * Replaces the table model, dropping every row.
	 */
	public void resetModel() {
		decisionGroupTable.setModel(new DecisionGroupTableModel());
	}

	/**
	 * A count of 0 or less removes the limit that updateButtonStates checks.
	 */
	public void setMaxRowCount(int maxRowCount) {
		decisionGroupTable.setMaxRows(maxRowCount);
	}

	/**
	 * Acts only in read-only mode; the column is taken by its position in the column model, and
	 * nothing happens when there are too few columns.
	 */
	public void removeOptColumn() {
		if (readOnly) {
			TableColumnModel tableModel = decisionGroupTable.getColumnModel();
			if (tableModel.getColumnCount() > COLUMN_OPT) {
				TableColumn col = tableModel.getColumn(COLUMN_OPT);
				if (col != null) {
					decisionGroupTable.removeColumn(col);
				}
			}
		}
	}

	public void removeDepthColumn() {
		if (readOnly) {
			TableColumnModel tableModel = decisionGroupTable.getColumnModel();
			if (tableModel.getColumnCount() > COLUMN_DEPTH) {
				TableColumn col = tableModel.getColumn(COLUMN_DEPTH);
				if (col != null) {
					decisionGroupTable.removeColumn(col);
				}
			}
		}
	}

	/**
	 * Keeps one return row for the selected name: if a return row already computes to that name,
	 * the method stops at once, keeping any removals made so far; otherwise all return rows are
	 * removed and a new one is added for the name.
	 */
	public void setSelectedName(String name) {
		this.selectedName = name;
		DecisionGroupTableModel model = (DecisionGroupTableModel) decisionGroupTable
				.getModel();
		NdDevDecisionGroupDescriptor[] descriptors = model.getDescriptors();
		int removed = 0;
		for (int i = 0; i < descriptors.length; i++) {
			if (descriptors[i].isReturnStatement()) {
				if (descriptors[i].computeName().equals(selectedName)) {
					return;
				}
				// Each removal shifts later rows up, so the index is corrected by the number
				// already removed. Example: return rows at 1 and 3 are removed as row 1, then row
				// 2.
				model.removeRow(i - removed);
				removed++;
			}
		}
		addDescriptor(selectedName);
	}

	/**
	 * Hook run for every descriptor this page creates; empty here.
	 */
	protected void onDescriptorCreated(NdDevDecisionGroupDescriptor descriptor,
			boolean isNamedGroup, boolean isReturnStatement) {
	}

	private NdDevDecisionGroupDescriptor createDescriptor(
			NdAdvisorBuilderContext builderContext, NdDevResource[] resources,
			int depthMode, boolean isReadOnly, boolean isReturnStatement,
			boolean isAllowEdit, boolean isAllowRemove, String selectedName,
			NdDevMetaphorOptions options) {
		NdDevDecisionGroupDescriptor descriptor = new NdDevDecisionGroupDescriptor(
				builderContext, resources, depthMode, isReadOnly,
				isReturnStatement, isAllowEdit, isAllowRemove, selectedName,
				options);
		onDescriptorCreated(descriptor, isReadOnly, isReturnStatement);
		return descriptor;
	}

	/**
	 * Adds a return-statement row for name, labelled with the localized Result text, only when the
	 * template knows the name; the label is not made unique.
	 */
	public void addDescriptor(String name) {
		DecisionGroupTableModel model = (DecisionGroupTableModel) decisionGroupTable
				.getModel();
		boolean isAllowed = isAllowedInTemplate(name);
		if (isAllowed) {
			NdDevDecisionGroupDescriptor descriptor = createDescriptor(
					builderContext, null, getDepthMode(), true, true, false,
					allowRemove, name, options);
			descriptor.setLabel(NdStrings.getString("Result"));
			model.appendDescriptor(descriptor);
		}
	}

	/**
	 * Descriptors whose isSameName is false are rebuilt from their raw resources and raw name and
	 * keep their label; the others refresh their bindings in place.
	 */
	public void refreshDescriptors() {
		DecisionGroupTableModel model = (DecisionGroupTableModel) decisionGroupTable
				.getModel();
		NdDevDecisionGroupDescriptor[] descriptors = model.getDescriptors();
		for (int i = 0; i < descriptors.length; i++) {
			if (!descriptors[i].isSameName()) {
				NdDevResource[] rawResources = descriptors[i]
						.getResources2();
				NdDevDecisionGroupDescriptor descriptor = createDescriptor(
						builderContext, rawResources, getDepthMode(),
						readOnly, descriptors[i].isReturnStatement(),
						descriptors[i].isCascading(),
						descriptors[i].isInline(),
						descriptors[i].getRawName(), options);
				descriptor.setLabel(descriptors[i].getLabel());
				model.setDescriptorAt(descriptor, i);
			} else {
				descriptors[i].refreshBindings();
			}
		}
	}

	/**
	 * data must be a metaphor template resource, and null clears the tree root. The checkbox
	 * starts from the options' compact setting.
	 */
	public void initPage(Object data) {
		NdDevResource ndDevRes = (data == null) ? null
				: ((NdDevMetaphorTemplateResource) data).getSrlResource();
		resourceTree.setRootResource(ndDevRes);
		updateButtonStates();
		if (NdAdvisorBuilderEnv.isAppletsLicensed()
				&& addOptionalCheckBox != null) {
			addOptionalCheckBox
					.setSelected(this.options.isCompact());
		}
	}

	/**
	 * Stops any cell edit so the typed value reaches the model before the page is left; the page
	 * itself always validates.
	 */
	public boolean validatePage(Object data) {
		if (decisionGroupTable.isEditing()) {
			decisionGroupTable.getCellEditor().stopCellEditing();
		}
		return true;
	}

	public void showHelp() {
		builderContext.getHelpLauncher().showHelp(helpTopic);
	}

	public void valueChanged(TreeSelectionEvent e) {
		updateButtonStates();
	}

	/**
	 * Only the optional checkbox sends actions here; its state is copied to the options'
	 * skip-validation setting.
	 */
	public void actionPerformed(ActionEvent e) {
		NdBaseObject.advAssert(e.getSource() == addOptionalCheckBox);
		if (NdAdvisorBuilderEnv.isAppletsLicensed()
				&& addOptionalCheckBox != null) {
			options
					.setSkipValidation(addOptionalCheckBox.isSelected());
		}
	}
}
