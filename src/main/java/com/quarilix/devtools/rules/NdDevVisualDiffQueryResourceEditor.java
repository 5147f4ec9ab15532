/*
 * Shows a read-only, side-by-side view of a visual diff query resource. The editors for the two
 * compared targets sit in a horizontal split pane, under a legend with added, deleted and modified
 * counts and, when the difference has child differences, a combo box for jumping between them.
 * setEditedResource drives everything: it replaces both child editors, rebuilds the combo box and
 * refreshes the counts. Picking a combo entry calls setEditedResource again with a resource
 * carrying the chosen difference. The resourceChanging and skipDiffRebuild flags keep that round
 * trip from re-firing or rebuilding the list, and dividerPending, cleared on resize, makes
 * doLayout center the divider once.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdMetaphorUtil;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryDifference;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdWrappedException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor for visual diff query resources.
 */
public class NdDevVisualDiffQueryResourceEditor  extends NdDevResourceEditorAdapter implements ActionListener {

	/**
	 * resourceChanging is true while setEditedResource repopulates the combo box, so the action
	 * events fired by removeAllItems and addItem are ignored. skipDiffRebuild is set by
	 * actionPerformed so the list and its selection survive the reload. dividerPending is true
	 * once the divider has been centered for the current size.
	 */
	private boolean   resourceChanging, skipDiffRebuild,
		dividerPending;
	/**
	 * Child editors for target 1 (left) and target 2 (right); this editor disposes them when they
	 * are replaced and in dispose.
	 */
	private NdDevResourceEditorAdapter 
		leftEditor, rightEditor;
	private JComboBox diffSelector;
	private javax.swing.JPanel navigatePanel,
		topPanel3, legendPanel;
	private javax.swing.JLabel addedCountLabel,
		deletedCountLabel, modifiedCountLabel,
		addedLegendLabel, deletedLegendLabel,
		modifiedLegendLabel;
	
	private javax.swing.JSplitPane splitPane = new javax.swing.JSplitPane(
			javax.swing.JSplitPane.HORIZONTAL_SPLIT);

	/**
	 * Combo box entry wrapping one difference; its display text is the name of the difference's
	 * TARGET1 element, indented by nesting depth.
	 */
	private static class DiffItem {
		private String displayText;
		private NdPromDiffQueryDifference difference;

		DiffItem(NdPromDiffQueryDifference diff, int indentLevel) {
			difference = diff;
			String diffQueryName =
				NdPromDiffQueryUtil.getDiffQueryTargetElementDisplayName(
					NdPromDiffQueryUtil.getTargetElementFromDifference(diff, "TARGET1"));
			// With an empty name displayText stays null and toString returns "", which callers use
			// to leave the item, and its subtree, out of the list.
			if (diffQueryName.length() > 0) {
				StringBuffer buf = new StringBuffer();			
				if (indentLevel > 0) {
					// Four spaces per level, so indentLevel 2 gives 8 leading spaces before the
					// name.
					int indentSpaces = indentLevel * 4;
					for (int ix = 0; ix < indentSpaces; ix++) {
						buf.append(" ");
					}					
				}
				buf.append(diffQueryName);
				displayText = buf.toString();
			}
		}
		
		/**
		 * @return Returns the difference.
		 */
		NdPromDiffQueryDifference getDifference() {
			return difference;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return displayText != null ? displayText : "";
		}

	}

	public NdDevVisualDiffQueryResourceEditor(NdAdvisorBuilderContext context) {
		super(context);
		
		
		// The count labels must exist before buildLegendPanel runs, because it adds them to the
		// legend and sets their bold font.
		this.topPanel3 = new javax.swing.JPanel(new java.awt.BorderLayout());
		this.addedCountLabel = new javax.swing.JLabel();
		this.deletedCountLabel = new javax.swing.JLabel();
		this.modifiedCountLabel = new javax.swing.JLabel();
		this.topPanel3.add(buildLegendPanel(context), java.awt.BorderLayout.WEST);

		
		diffSelector = new JComboBox();
		diffSelector.addActionListener(this);
		
		// A resize clears dividerPending so the next doLayout re-centers the divider for the new
		// width.
		addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent evt) {
				dividerPending = false;
			}
		});
		
		javax.swing.JPanel contentPanel = getContentPanel();
		contentPanel.add(this.topPanel3, BorderLayout.NORTH);
		contentPanel.add(splitPane, BorderLayout.CENTER);
				
	}

	/**
	 * @see java.awt.Container#doLayout()
	 */
	public void doLayout() {
		// Centers the divider only once per resize or difference switch, so a divider the user has
		// dragged is not reset by every layout pass; for example a width of 800 puts it at 400.
		if (!dividerPending) {
			int w = getWidth();
			if (w > 0) {
				splitPane.setDividerLocation(w/2);
			}
			// Set even when the width is still 0, so centering is not tried again until the next
			// resize or difference switch clears the flag.
			dividerPending = true;
		}
		
		super.doLayout();
	}

	/**
	 * @see NdDevResourceEditorAdapter#setEditedResource(NdDevResource)
	 */
	public void setEditedResource(NdDevResource resource) {
		resourceChanging = true;
		super.setEditedResource(resource);
		if (resource instanceof NdDevVisualDiffQueryResource) {
			NdDevResource priorResource = getEditedResource();
			NdDevVisualDiffQueryResource visualDiffResource = (NdDevVisualDiffQueryResource)resource;
			// Disposes the resource returned by getEditedResource when it differs from the
			// argument.
			if (priorResource != null && priorResource != resource) {
				priorResource.dispose();
			}
			// Each child editor is detached from the split pane before it is disposed, so the pane
			// never holds a disposed component.
			if (leftEditor != null) {
				splitPane.setLeftComponent(null);
				leftEditor.dispose();
			}
			if (rightEditor != null) {
				splitPane.setRightComponent(null);
				rightEditor.dispose();
			}
			NdDevResource leftResource = visualDiffResource.getTarget1Resource();
			NdDevResource rightResource = visualDiffResource.getTarget2Resource();
			NdDevResource actualLeftResource = leftResource, actualRightResource = rightResource;
			// When the target lives inside an instance file resource, the editor is opened on that
			// file and then focused on the target element.
			if (leftResource.getParentResource() instanceof NdDevInnovatorInstanceFileResource) {
				// Open the enclosing instance file resource instead
				actualLeftResource = leftResource.getParentResource();
			}
			if (rightResource.getParentResource() instanceof NdDevInnovatorInstanceFileResource) {
				actualRightResource = rightResource.getParentResource();
			}
			leftEditor = (NdDevResourceEditorAdapter)getContext().getTreeModel().getEditor(actualLeftResource, false);
			// Focus the target element within its parent resource's editor
			if (leftResource != actualLeftResource) {
				leftEditor.focusOnField(leftResource, null, -1, -1);
			}
			rightEditor = (NdDevResourceEditorAdapter)getContext().getTreeModel().getEditor(actualRightResource, false);
			if (rightResource != actualRightResource) {
				rightEditor.focusOnField(rightResource, null, -1, -1);
			}										  

			// When the change came from the combo box, the existing list and selection are kept;
			// otherwise the list is rebuilt from the new difference.
			if (!skipDiffRebuild) {
				diffSelector.removeAllItems();
				if (this.navigatePanel != null) {
					this.topPanel3.remove(navigatePanel);
				}				
				
				// Maps a difference to a Vector of its child differences that can show a visual
				// diff; the parent entry is added only when children exist and the parent has a
				// non-empty name.
				Hashtable diffs = NdPromDiffQueryUtil.findChildDiffsWhichCanShowVisualDiff(visualDiffResource.getDifference(), false);
				if (diffs.size() > 0) {
					DiffItem parentDifference = new DiffItem(visualDiffResource.getDifference(), 0);
					if (parentDifference.toString().length() > 0) {
						diffSelector.addItem(parentDifference);
						addDiffItems(diffSelector, diffs, visualDiffResource.getDifference(), 1);
					}
				}
			}
			// The navigate panel is shown only when at least one entry was added, so a difference
			// without children gets no combo box.
			if (diffSelector.getItemCount() > 0) {
				this.topPanel3.add(buildNavigatePanel(), BorderLayout.EAST);
			}
			updateDiffSummary(visualDiffResource);
			splitPane.setLeftComponent(leftEditor);
			splitPane.setRightComponent(rightEditor);

			// Reset only here, after both editors are in place, so later combo selections are
			// handled again.
			resourceChanging = false;
			skipDiffRebuild = false;
		}
	}
	
	/**
	 * @see NdDevResourceEditorAdapter#dispose()
	 */
	public void dispose() {
		if (leftEditor != null) {
			leftEditor.dispose();
		}
		if (rightEditor != null) {
			rightEditor.dispose();
		}
		super.dispose();		
	}
	
	public NdDevResourceEditor getLeftEditor() {
		return leftEditor;
	}
	
	public NdDevResourceEditor getRightEditor() {
		return rightEditor;
	}
		
	public NdDevResource getEditedResource() {
		return super.getEditedResource();
	}
	/* (non-Javadoc)
	 * @see NdDevResourceEditorAdapter#isReadOnlyMode()
	 */
	public boolean isReadOnlyMode() {
		return true;
	}

	/* (non-Javadoc)
	 * @see NdDevResourceEditorAdapter#isTopLevelEditor()
	 */
	public boolean isTopLevelEditor() {
		return false;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// Reacts only to user selections; events raised while setEditedResource fills the combo
		// box are skipped.
		if (evt.getSource() == this.diffSelector
			&& !resourceChanging) {
			DiffItem selectedDiff = (DiffItem)diffSelector.getSelectedItem();
			if (selectedDiff != null) {
				NdPromDiffQueryDifference newDiff = selectedDiff.getDifference();
				NdDevVisualDiffQueryResource visualDiffResource = (NdDevVisualDiffQueryResource)getEditedResource();
				// Reselecting the current difference does nothing.
				if (visualDiffResource.getDifference() != newDiff) {
					// The matching endUpdate sits in finally, so it runs even if loading the new
					// difference throws.
					getContext().getLogManager().beginUpdate();
					try {
						skipDiffRebuild = true;
						setEditedResource(visualDiffResource.withDifference(newDiff));
						// Clearing the flag before doLayout re-centers the divider between the
						// newly loaded editors.
						dividerPending = false;
						doLayout();
					}
					finally {
						getContext().getLogManager().endUpdate();
					}				
				}
			}
		}
		
	}

	protected void buildEditorComponents(NdDevResource resource) {
		super.buildEditorComponents(resource);
	}

	/**
	 * Must run after buildLegendPanel, since it writes to the labels and legend panel created
	 * there.
	 */
	private void updateDiffSummary(NdDevVisualDiffQueryResource visualDiffQueryResource) {
		NdPromDiffQueryDifference [] diffs = new NdPromDiffQueryDifference[] {
			visualDiffQueryResource.getDifference()
		};
		Vector hiddenElements = new Vector();
		Vector visibleElements = collectVisibleElements(visualDiffQueryResource, hiddenElements);
		
		int addCount = visualDiffQueryResource.getGenerator().getAdditionsCount(diffs, visibleElements, true);
		int delCount = visualDiffQueryResource.getGenerator().getDeletionsCount(diffs, visibleElements, true);
		// Hidden elements found on the TARGET1 side are counted as modifications; for example 3
		// modifications and 2 hidden elements show 5.
		int modCount =
			visualDiffQueryResource.getGenerator().getModificationsCount(diffs, visibleElements, true) +
			hiddenElements.size();
		
		addedCountLabel.setText(Integer.toString(addCount));
		deletedCountLabel.setText(Integer.toString(delCount));
		modifiedCountLabel.setText(Integer.toString(modCount));
		// The last entry removes the hidden elements again, giving diffSummary the generator's own
		// modification count (3 in the example above).
		int [] hiddenElementCounts = new int[] {addCount, delCount, modCount-hiddenElements.size()};
		String detailedCounts =
			visualDiffQueryResource.getGenerator().diffSummary(
				diffs,
				visualDiffQueryResource.getConfig().getComparisonTargetType(),
				null,
				hiddenElementCounts,
				true);
		String tooltipText = NdStrings.get("HiddenDifferences") + (" - " + detailedCounts);
		addedCountLabel.setToolTipText(tooltipText);
		deletedCountLabel.setToolTipText(tooltipText);
		modifiedCountLabel.setToolTipText(tooltipText);
		addedLegendLabel.setToolTipText(tooltipText);
		deletedLegendLabel.setToolTipText(tooltipText);
		modifiedLegendLabel.setToolTipText(tooltipText);
		legendPanel.setToolTipText(tooltipText);
		
	}

	/**
	 * Returns the visible elements of both targets, TARGET1 first, and fills hiddenElements from
	 * the TARGET1 side only. Returns null when either wrapped object is not an instantiation
	 * element or when the lookup throws NdWrappedException.
	 */
	private Vector collectVisibleElements(
		NdDevVisualDiffQueryResource visualDiffQueryResource, Vector hiddenElements) {
		Vector retVal = null;			
		if (visualDiffQueryResource.getTarget1Resource().getWrappedObject() instanceof NdInstantiationElement
			&& visualDiffQueryResource.getTarget2Resource().getWrappedObject() instanceof NdInstantiationElement) {
			NdInstantiationElement inst1 = (NdInstantiationElement)visualDiffQueryResource.getTarget1Resource().getWrappedObject();
			NdInstantiationElement inst2 = (NdInstantiationElement)visualDiffQueryResource.getTarget2Resource().getWrappedObject();
			retVal = new Vector();
			try {
				Vector visible1 = 
					NdPromDiffQueryUtil.getVisibleInstantiationElements(
						visualDiffQueryResource.getDifference(),
						"TARGET1",
						inst1,
						hiddenElements);
	
				Vector visible2 = 
					NdPromDiffQueryUtil.getVisibleInstantiationElements(
						visualDiffQueryResource.getDifference(),
						"TARGET2",
						inst2,
						null);
				
				for (int ix = 0, limit = visible1.size(); ix < limit; ix++) {
					retVal.addElement(visible1.elementAt(ix));
				}
				for (int ix = 0, limit = visible2.size(); ix < limit; ix++) {
					retVal.addElement(visible2.elementAt(ix));
				}
			}
			catch (NdWrappedException e) {
				retVal = null;
			}
		}		
		return retVal;
	}

	/**
	 * Builds the legend once and caches it in legendPanel. Each of the three groups (deleted,
	 * modified, added) has a colored sample label, a caption and its count label, with blank
	 * labels as spacers.
	 */
	private Component buildLegendPanel(NdAdvisorBuilderContext context) {
		if (this.legendPanel == null) {
			JPanel legend = new JPanel();
			java.awt.FlowLayout mgr = new java.awt.FlowLayout();
			mgr.setHgap(1);
			legend.setLayout(mgr);
			NdDevProperties prop = context.getProperties();
			// Add a leading blank
			legend.add(new JLabel(" "));
			
			NdLabel deletedLabel = new NdLabel( " " + NdStrings.get("deletionDisplayText") + " ");
			deletedLabel.setForeground(prop.getColorProperty("diffquery.color.delete.text", null));
			// The deleted sample's preferred size, 5 pixels shorter, is reused for the modified
			// and added samples so all three have the same size.
			java.awt.Dimension dim = deletedLabel.getPreferredSize();
			// Trim 5 pixels off the preferred height
			dim.height -= 5;
			deletedLabel.setPreferredSize(dim);
			
			deletedLabel.setBackground(prop.getColorProperty("diffquery.color.delete.background", null));
			legend.add(deletedLabel);
			// Add a prefix space
			this.deletedLegendLabel = new JLabel(" " + NdStrings.get("DiffColorsInfoDeleted"));
			mgr.setHgap(0);
			legend.add(this.deletedLegendLabel);
			legend.add(this.deletedCountLabel);
			legend.add(new JLabel("     "));
			
			NdLabel modifiedLabel = new NdLabel(" " + NdStrings.get("modificationDisplayText") + " ");
			modifiedLabel.setFont(NdMetaphorUtil.getVisualDiffFont(modifiedLabel.getFont(), 3));
			modifiedLabel.setPreferredSize(dim);
			modifiedLabel.setBackground(prop.getColorProperty("diffquery.color.change.background", null));
			modifiedLabel.setFont(NdUtil.getItalicFont(this.getFont()));
			legend.add(modifiedLabel);
			// Add a prefix space
			this.modifiedLegendLabel = new JLabel(" " + NdStrings.get("DiffColorsInfoModified"));
			mgr.setHgap(0);

			legend.add(this.modifiedLegendLabel);
			legend.add(this.modifiedCountLabel);
			legend.add(new JLabel("     "));
			
			NdLabel addedLabel = new NdLabel(" " + NdStrings.get("additionDisplayText") + " ");
			addedLabel.setFont(NdMetaphorUtil.getVisualDiffFont(addedLabel.getFont(), Font.PLAIN));
			addedLabel.setPreferredSize(dim);
			addedLabel.setBackground(prop.getColorProperty("diffquery.color.add.background", null));
			addedLabel.setFont(NdUtil.getBoldFont(this.getFont()));
			legend.add(addedLabel);
			// Add a prefix space
			this.addedLegendLabel = new JLabel(" " + NdStrings.get("DiffColorsInfoAdded"));
			mgr.setHgap(0);

			legend.add(this.addedLegendLabel);
			legend.add(this.addedCountLabel);

			// The three count labels share one bold font derived from the added count label's
			// font.
			java.awt.Font baseFont = this.addedCountLabel.getFont();
			java.awt.Font boldFont =
				new java.awt.Font(
					baseFont.getName(),
					java.awt.Font.BOLD,
					baseFont.getSize());
			
			this.addedCountLabel.setFont(boldFont);
			this.modifiedCountLabel.setFont(boldFont);
			this.deletedCountLabel.setFont(boldFont);
			this.legendPanel = legend;
		}
		return this.legendPanel;
	}

	/**
	 * Builds the right-aligned panel holding a caption and the shared diffSelector once, and
	 * caches it so setEditedResource can remove and re-add the same instance.
	 */
	private Component buildNavigatePanel() {
		if (this.navigatePanel == null) {
			JPanel newPanel = new javax.swing.JPanel();
			java.awt.FlowLayout navigateMgr = new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT);
			newPanel.setLayout(navigateMgr);
			newPanel.add(new javax.swing.JLabel(NdStrings.get("NavigateToVisualDiff")));
			newPanel.add(this.diffSelector);
			this.navigatePanel = newPanel;
		}
		return this.navigatePanel;
	}

	/**
	 * Adds the child differences of parent depth-first, each followed by its own children one
	 * level deeper. A child with an empty display name is skipped together with its descendants,
	 * and a parent with no entry in the map adds nothing.
	 */
	private void addDiffItems(JComboBox diffSelector, Hashtable diffs, NdPromDiffQueryDifference parent, int indentLevel) {
		Vector childDiffs = (Vector)diffs.get(parent);
		if (childDiffs != null && childDiffs.size() > 0) {
			for (int ix = 0; ix < childDiffs.size(); ix++) {
				NdPromDiffQueryDifference child = (NdPromDiffQueryDifference)childDiffs.elementAt(ix);
				DiffItem childDifference = new DiffItem(child, indentLevel);
				if (childDifference.toString().length() > 0) {
					diffSelector.addItem(childDifference);
					addDiffItems(diffSelector, diffs, child, indentLevel+1);
				}
			}
		}
	}

}
