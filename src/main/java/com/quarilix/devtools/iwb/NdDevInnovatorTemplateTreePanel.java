/*
 * Combines a scope choice box, the template tree and a path field so the user can pick the
 * template or provider that a parameter resource refers to. setParameterResource stores the
 * parameter and its context resource, chooses the starting scope from the existing reference and
 * selects the referenced resource in the tree. Changing the choice re-roots the tree through
 * refreshScope and clears the path field. Selecting a tree node writes that node's reference into
 * the parameter and shows the display path of the resolved resource. Local or global scope and any
 * tree selection need setParameterResource to have been called first, because they read the stored
 * context and parameter.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.DevResourceNode2;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.TemplateSelectionPanel;
import com.quarilix.devtools.ui.ValueListItem;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdRepositoryItemReference;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class NdDevInnovatorTemplateTreePanel
	extends NdDevJPanel
	implements NdDevValidatableField, TreeSelectionListener,
		NdDevInnovatorTemplateSelector {

	/**
	 * Display names of the choices; refreshScope and setParameterResource match on these strings,
	 * so the three must differ.
	 */
	private static final String builtinChoice =
		NdStrings.getString("BuiltinTemplateChoice");
	private static final String localChoice =
		NdStrings.getString("LocalTemplateChoice");
	private static final String globalChoice =
		NdStrings.getString("GlobalTemplateChoice");

	private static final String builtinChoiceMsg =
		NdStrings.getString("BuiltinTemplateChoiceMsg");
	private static final String localChoiceMsg =
		NdStrings.getString("LocalTemplateChoiceMsg");
	private static final String globalChoiceMsg =
		NdStrings.getString("GlobalTemplateChoiceMsg");

	private NdDevInnovatorTemplateTree innovatorTree;
	private NdDevEditorTextField pathField;

	private TemplateSelectionPanel choiceBox;

	private NdDevInnovatorParameterResource parameterResource;
	private NdDevResource contextResource;

	/**
	 * When false, the builtin choice is never added and local becomes the default.
	 */
	private boolean builtinAllowed;

	public NdDevInnovatorTemplateTreePanel(
		NdAdvisorBuilderContext context,
		boolean builtinTemplatesAllowed) {
		super(context);
		builtinAllowed = builtinTemplatesAllowed;
		setLayout(new java.awt.BorderLayout(0, 5));

		JPanel p = new JPanel();
		p.setLayout(new NdBoxLayout(p, BoxLayout.Y_AXIS));

		innovatorTree = new NdDevInnovatorTemplateTree(getContext());
		innovatorTree.setVisibleRowCount(10);
		innovatorTree.addTreeSelectionListener(this);

		choiceBox = new TemplateSelectionPanel();
		if (builtinTemplatesAllowed == true)
			choiceBox.addItem(new ValueListItem(builtinChoice, builtinChoiceMsg));
		choiceBox.addItem(new ValueListItem(localChoice, localChoiceMsg));
		choiceBox.addItem(new ValueListItem(globalChoice, globalChoiceMsg));
		choiceBox.selectItemByName(
			builtinTemplatesAllowed ? builtinChoice : localChoice);

		// On every scope change the tree is re-rooted and the old path is cleared, since it may
		// belong to the previous scope.
		choiceBox.addComboListener(new ComboBoxListener() {
			public void onNdComboBoxEvent(ComboBoxEvent event) {
				refreshScope();
				pathField.setContent(new NdTextContent(""));
			}
		});

		pathField = new NdDevEditorTextField(getContext());
		pathField.setEnabledIgnoringFlags(false, true);

		p.add(Box.createVerticalStrut(5));
		p.add(choiceBox);

		add(p, BorderLayout.NORTH);
		add(new JScrollPane(innovatorTree), BorderLayout.CENTER);
		add(pathField, BorderLayout.SOUTH);
	}

	public void setParameterResource(
		NdDevInnovatorParameterResource resource,
		NdDevResource contextResource) {
		NdDevResource r;

		this.contextResource = contextResource;
		parameterResource = resource;

		NdRepositoryItemReference ref =
			parameterResource.getTemplateReference2();
		// With no existing reference the default stays: builtin when allowed, otherwise local.
		String choice = (builtinAllowed ? builtinChoice : localChoice);
		if (ref == null) {
		} else {
			// A reference found by the project's provider lookup counts as builtin.
			if (contextResource
				.getProject()
				.getProviderLookup()
				.containsReference(ref)) {
				choice = builtinChoice;
			} else {
				// Otherwise the reference is resolved in the project: unresolved or outside the
				// context resource gives global, inside it gives local.
				r =
					contextResource.getProject().lookupResourceByReference(
						ref);
				if (r == null || !r.isDescendentOf(contextResource))
					choice = globalChoice;
				else
					choice = localChoice;
			}
		}

		// The tree is re-rooted for the chosen scope before the referenced resource is selected,
		// so the resource can be found under the new root.
		choiceBox.selectItemByName(choice);
		refreshScope();

		if (parameterResource != null) {
			r = parameterResource.getReferencedResource();
			if (r != null)
				innovatorTree.selectResource(r);
		}
	}

	public void validate2() {}
	/**
	 * Empty when the path field holds no content or empty content, for example before any node is
	 * selected.
	 */
	public boolean isValueEmpty() {
		NdTextContent c = pathField.getContent();

		return c == null || c.isEmpty();
	}

	public void setTemplateFilter(NdDevResourceFilter filter) {
		innovatorTree.setTemplateFilter(filter);
	}

	/**
	 * Maps the chosen name to a root and scope: the tree's synthetic root for builtin, the context
	 * resource for local and its project for global; any other name leaves the tree unchanged.
	 */
	private void refreshScope() {
		String choice = choiceBox.getSelectedName();
		if (choice.equals(builtinChoice))
			innovatorTree.setSelectedScope(
				innovatorTree.getRootResource(),
				NdDevInnovatorTemplateTree.SCOPE_BUILTIN);
		else if (choice.equals(localChoice))
			innovatorTree.setSelectedScope(
				contextResource,
				NdDevInnovatorTemplateTree.SCOPE_LOCAL);
		else if (choice.equals(globalChoice))
			innovatorTree.setSelectedScope(
				contextResource.getProject(),
				NdDevInnovatorTemplateTree.SCOPE_GLOBAL);
	}

	public void valueChanged(TreeSelectionEvent e) {
		// Assumes every tree node is a DevResourceNode2.
		NdDevResource r =
			((DevResourceNode2) e.getPath().getLastPathComponent()).getResource();

		NdRepositoryItemReference reference = null;
		// Templates give a template reference and providers a provider reference; any other node,
		// such as a folder, gives null, which is then stored as the parameter's reference.
		if (r instanceof NdDevTemplateResource)
			reference = ((NdDevTemplateResource) r).getTemplateReference();
		else if (r instanceof NdDevProviderResource)
			reference = ((NdDevProviderResource) r).getProviderReference();

		parameterResource.setTemplateReference2(reference);

		// The path shown comes from re-resolving the stored reference, so a reference that does
		// not resolve shows a null path.
		r = parameterResource.getReferencedResource();
		String path = (r == null ? null : r.getDisplayPath());
		pathField.setContent(new NdTextContent(path));
	}

}
