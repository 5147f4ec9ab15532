/*
 * Runs a three-page Swing wizard: the user picks a template from a tree, an instance resource is
 * created for it in the repository, and the text generated for each item type of the template
 * context is shown for review. One WizardState object is handed to every page through setObject,
 * so each page reads what earlier pages stored. The template page writes the chosen template, the
 * instance page owns the instance resource and fills the section values, and the summary page
 * reads those values plus every exception recorded on the way. Picking a different template clears
 * the later state, so an old instance or old sections are not carried over.
 */
package com.quarilix.devtools.srltemplates;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.base.NdSrlTemplateManagerBase;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.iwb.NdDevProjectExplorer;
import com.quarilix.devtools.rules.CardContainerPanel;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.ResourceTabPanel;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.repository.base.NdRepositoryDirectory;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.util.NdNotImplementedYetException;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Holds the contexts, the manager and the shared state; getSectionValues and getPromInstance
 * expose that state's results to other code in this package.
 */
public class NdSrlTemplateManagerWizard extends ReplaceableWizard
{
	/**
	 * Only read back through getBuilderContext.
	 */
	private NdAdvisorBuilderContext builderContext15;

	/**
	 * Supplies the name, the info texts and the item types that drive every page.
	 */
	private NdSrlTemplateManagerContext templateContext;
	/**
	 * Gathers the templates and gives access to the repository manager and the advisor builder
	 * context.
	 */
	private NdSrlTemplateManagerBase templateManager;
	/**
	 * Created once in the constructor and shared by all pages as the wizard object.
	 */
	private WizardState wizardState;

//--------------------------------------------------
// WizardState class
//--------------------------------------------------

	/**
	* The WizardState class holds the state of the wizard and is passed along
	* through the wizard pages so they may retrieve the information provided
	* by other wizard pages.
	*/
	class WizardState
	{
		//
		// Wizard information
		//
		private NdSrlTemplateManagerBase templateManager;

		/**
		 * Null until TemplatePage.validatePage stores a selection.
		 */
		private NdTemplate template;
		/**
		 * Maps each item type to its generated text; null means not generated yet or reset by a
		 * template change.
		 */
		private Hashtable sectionValues;
		/**
		 * Replace it only through setInstanceResource, which detaches the previous resource from
		 * the repository.
		 */
		private NdDevInnovatorInstanceFileResource instanceResource;
		/**
		 * Collects failures from all pages; nothing in this class clears it, so the summary lists
		 * every failure of the session.
		 */
		private Vector exceptions;

		//
		// Template page state
		//
		private Object rootNode;
		/**
		 * Kept as Object so the template tree is built once and reused, with its selection, when
		 * the user returns to the first page.
		 */
		private Object selectedNode;

		//
		// Constructor
		//

		WizardState(NdSrlTemplateManagerBase templateManager)
		{
			this.templateManager = templateManager;
			this.template = null;
			this.sectionValues = null;
			this.instanceResource = null;
			// Starts empty rather than null so addException and getExceptions need no null checks.
			this.exceptions = new Vector();
		}

		//
		// Interface
		//

		NdTemplate getTemplate()
		{
			return this.template;
		}

		void setTemplate(NdTemplate template)
		{
			this.template = template;
		}

		Hashtable getSectionValues()
		{
			return this.sectionValues;
		}

		void setSectionValues(Hashtable sectionValues)
		{
			this.sectionValues = sectionValues;
		}

		NdDevInnovatorInstanceFileResource getInstanceResource()
		{
			return this.instanceResource;
		}

		/**
		 * Detaches any previous resource before attaching the new one, so at most one instance
		 * resource hangs under the project at a time; passing null only detaches. A failure while
		 * detaching is recorded and the new value is still stored.
		 */
		void setInstanceResource(NdDevInnovatorInstanceFileResource instanceResource)
		{
			NdDevRepositoryManagerBase repositoryManager = this.templateManager.getRepositoryManager2();

			//
			// Remove the old one (if needed) and notify
			//
			if (this.instanceResource != null)
			{
				try
				{
					this.instanceResource.getParentResource().removeResource(this.instanceResource);
					// Skipped when removeResource throws, so the event fires only after a
					// successful removal.
					repositoryManager.getResourceChannel().fireResourceEvent(this, this.instanceResource);
				}
				catch (Exception e)
				{
					addException(e);
				}
			}

			//
			// Set the resource as ready
			//
			this.instanceResource = instanceResource;
			if (this.instanceResource != null)
			{
				// Marked ready before it is added to the project resource and its tab is shown.
				this.instanceResource.setReady(true);

				//
				// Insert as child of project resource
				//
				repositoryManager.getProjectResource().addResource(this.instanceResource);

				//
				// Make tab visible
				//
				repositoryManager.getResourceTabPanel().showResource(this.instanceResource);
			}
		}

		void addException(Exception e)
		{
			this.exceptions.addElement(e);
		}
		
		/**
		 * Copies into a fresh array, so the returned snapshot does not change when later
		 * exceptions are added.
		 */
		Exception[] getExceptions()
		{
			Exception[] exceptions = new Exception[this.exceptions.size()];
			
			this.exceptions.copyInto(exceptions);
			
			return exceptions;
		}
		
		Object getRootNode()
		{
			return this.rootNode;
		}
		
		void setRootNode(Object rootNode)
		{
			this.rootNode = rootNode;
		}
		
		Object getSelectedNode()
		{
			return this.selectedNode;
		}
		
		void setSelectedNode(Object selectedNode)
		{
			this.selectedNode = selectedNode;
		}
	}

//--------------------------------------------------
// Pages (non-static inner classes)
//--------------------------------------------------

	/**
	* ContentPage is the base page holding a fixed-size content panel.
	*/
	private class ContentPage extends WizardPage
	{
		/**
		 * Named subclass only; the anonymous subclass below supplies the fixed size.
		 */
		private class SizedPanel extends JPanel
		{
		}

		private JPanel panel;

		ContentPage()
		{
			this.panel = new SizedPanel()
			{
				@Override
				public Dimension getPreferredSize()
				{
					// Every page asks for the same 550 by 400 body, so the dialog keeps one size
					// while paging.
					return new Dimension(550,400);
				}
			};
			this.panel.setLayout(new BorderLayout());

			getBody().add(this.panel);
		}

		/**
		 * No-op by default; each page overrides it to rebuild its content.
		 */
		@Override
		public void initPage(Object object)
		{
		}

		@Override
		public boolean validatePage(Object object)
		{
			return true;
		}

		protected JPanel getPanel()
		{
			return this.panel;
		}

		protected void setInfoText(String text)
		{
			setDescriptionText(text);
		}
	}

	/**
	* TemplatePage is responsible for selecting the template to be instantiated
	* and placing it into the WizardState as part of the pages validation.
	*/
	private class TemplatePage extends ContentPage
	{
		/**
		 * Sets the split divider on the first layout after initPage, when the real height is
		 * known, and then leaves it alone so a divider the user dragged is not reset on later
		 * layouts.
		 */
		private class SplitLayoutPanel extends JPanel
		{
			@Override
			public void doLayout()
			{
				if (TemplatePage.this.splitPane != null && TemplatePage.this.dividerSet == false)
				{
					int height = getHeight();
					// Gives two thirds to the tree; a height of 600 puts the divider at 400.
					TemplatePage.this.splitPane.setDividerLocation(height*2/3);
					TemplatePage.this.dividerSet = true;
				}
				super.doLayout();
			}
		}

		/**
		 * Directory nodes carry only a name and allow children; template nodes are leaves holding
		 * their NdTemplate, so a null template marks a directory.
		 */
		private class TemplateNode extends DefaultMutableTreeNode
		{
			private String name;
			private NdTemplate template;

			TemplateNode(String name)
			{
				super();
				this.name = name;
				this.template = null;
				setAllowsChildren(true);
			}

			TemplateNode(String name, NdTemplate template)
			{
				super();
				this.name = name;
				this.template = template;
				setAllowsChildren(false);
			}

			String getName()
			{
				return this.name;
			}

			NdTemplate getTemplate()
			{
				return this.template;
			}
		}

		/**
		 * Listens to its own selection so each click updates the page's chosen template and
		 * comment.
		 */
		private class TemplateTree extends JTree implements TreeSelectionListener
		{
			TemplateTree()
			{
				super();
				setShowsRootHandles(true);
				setCellRenderer(new TemplateCellRenderer());
				addTreeSelectionListener(this);
			}

			/**
			 * Receives gatherTemplates callbacks in enter, add and exit order; the stack holds the
			 * open directories, and the first directory entered becomes the root.
			 */
			private class TemplateTreeBuilder implements NdSrlTemplateManagerTemplatesGatherer
			{
				private TemplateNode rootNode;
				private TemplateNode selectedNode;
				private Stack nodeStack;

				TemplateTreeBuilder()
				{
					this.rootNode = null;
					this.selectedNode = null;
					this.nodeStack = new Stack();
				}

				@Override
				public void enterDirectory(String name, NdRepositoryDirectory directory)
				{
					TemplateNode node = new TemplateNode(name);
					if (this.rootNode != null)
					{
						this.rootNode.add(node);
					}
					else
					{
						this.rootNode = node;
					}
					this.nodeStack.push(node);
				}

				@Override
				public void addTemplate(String name, NdTemplate template)
				{
					TemplateNode node = new TemplateNode(name, template);
					// Templates go into the innermost open directory, so enterDirectory must come
					// first; an empty stack makes peek throw.
					TemplateNode parent = (TemplateNode)(this.nodeStack.peek());

					// Marks the node matching the template chosen on an earlier visit so it can be
					// selected again; if several match, the last one wins.
					if (template.equals(TemplatePage.this.selectedTemplate))
					{
						this.selectedNode = node;
					}

					parent.add(node);
				}

				@Override
				public void exitDirectory()
				{
					this.nodeStack.pop();
				}

				TemplateNode getRootNode()
				{
					return this.rootNode;
				}

				TemplateNode getSelectedNode()
				{
					return this.selectedNode;
				}
			}

			private class TemplateCellRenderer extends DefaultTreeCellRenderer
			{
				TemplateCellRenderer()
				{
					super();
				}

				@Override
				public Component getTreeCellRendererComponent(JTree tree, Object object, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
				{
					// The default renderer still supplies the icons and selection colours; the
					// text is replaced with the node's name because these nodes hold no user
					// object.
					JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, object, sel, expanded, leaf, row, hasFocus);
					TemplateNode node = (TemplateNode)object;

					label.setText(node.getName());
					label.setFont(getFont());

					return label;
				}
			}

			/**
			 * On the first visit it builds the tree through the manager and caches the root and
			 * selected nodes in the state; later visits reuse the cached nodes. A gathering
			 * failure is rethrown unchecked and handled by initPage.
			 */
			void loadModel(WizardState wizardState)
			{
				TemplateNode rootNode = (TemplateNode)(wizardState.getRootNode());
				if (rootNode == null)
				{
					//
					// Build a whole new model
					//
					TemplateTreeBuilder treeBuilder = new TemplateTreeBuilder();
					try
					{
						templateManager.gatherTemplates(templateContext.getName(),treeBuilder);
					}
					catch (Exception e)
					{
						throw new NdWrappedRuntimeException(e);
					}

					TemplateNode selectedNode = treeBuilder.getSelectedNode();
					rootNode = treeBuilder.getRootNode();

					// The model must be set before the selection path, which has to belong to it.
					// Selecting fires valueChanged, which writes to commentArea, so initPage
					// creates that area before calling this.
					setModel(new DefaultTreeModel(rootNode));
					if (selectedNode != null)
					{
						setSelectionPath(new TreePath(selectedNode.getPath()));
					}
					else
					{
						// With no remembered template the root is selected, and valueChanged then
						// clears the page's template.
						setSelectionPath(new TreePath(rootNode.getPath()));
					}

					wizardState.setRootNode(rootNode);
					// Overwrites what the selection event stored with the builder's match, which
					// is null when nothing matched.
					wizardState.setSelectedNode(selectedNode);
				}
				else
				{
					setModel(new DefaultTreeModel(rootNode));
					// Restores the node saved by onTemplateSelected the last time the page was
					// shown.
					TemplateNode selectedNode = (TemplateNode)(wizardState.getSelectedNode());
					if (selectedNode != null)
					{
						setSelectionPath(new TreePath(selectedNode.getPath()));
					}
					else
					{
						setSelectionPath(new TreePath(rootNode.getPath()));
					}
				}
			}

			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				// Directory nodes pass null, which clears the choice and disables Next.
				TemplateNode node = (TemplateNode)(e.getPath().getLastPathComponent());
				NdTemplate template = node.getTemplate();
				if (template != null)
				{
					onTemplateSelected(node);
				}
				else
				{
					onTemplateSelected(null);
				}
			}
		}

		private JTextArea commentArea;
		/**
		 * Stays attached to the page body; initPage empties and refills it on each visit.
		 */
		private JPanel treePanel = new SplitLayoutPanel();
		private JSplitPane splitPane;
		private boolean dividerSet;
		/**
		 * The current tree choice; it reaches the state only in validatePage.
		 */
		private NdTemplate selectedTemplate;
		/**
		 * Captured in initPage so the selection callbacks can record the selected node.
		 */
		private WizardState state;

		TemplatePage()
		{
			treePanel.setLayout(new BorderLayout());
			getPanel().add(treePanel, BorderLayout.CENTER);

			// Built once, since it depends only on the template context.
			setInfoText(NdStrings.formatThree("SelectTemplateInfo",templateContext.getGeneralInfo(),templateContext.getSelectionInfo(),NdStrings.formatOne("SelectTemplateSpecificInfo",templateContext.getName())));
		}

		@Override
		public void initPage(Object object)
		{
			treePanel.removeAll();
			// Reset so the rebuilt split pane gets its divider placed again on the next layout.
			this.dividerSet = false;

			this.state = (WizardState)object;

			try
			{
				//
				// Create, load tree
				//
				this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

				// This local shadows the treePanel field inside the try block; the field is
				// reached through this.treePanel and loadModel runs on the local tree.
				TemplateTree treePanel = new TemplateTree();
				JScrollPane sp = new JScrollPane(treePanel);

				JLabel title1 = new JLabel();
				title1.setText(NdStrings.getString("TemplatesTreeLabel"));
				JPanel jp = new JPanel();
				jp.setLayout(new BorderLayout());
				jp.add(title1,BorderLayout.NORTH);
				jp.add(sp,BorderLayout.CENTER);
				this.splitPane.setTopComponent(jp);

				this.commentArea = new JTextArea();
				// Disabled so the comment is shown read-only.
				this.commentArea.setEnabled(false);
				this.commentArea.setBorder(new EmptyBorder(5,4,1,1));

				sp = new JScrollPane(this.commentArea);

				title1 = new JLabel();
				title1.setText(NdStrings.getString("TemplatesComment"));
				jp = new JPanel();
				jp.setLayout(new BorderLayout());
				jp.add(title1,BorderLayout.NORTH);
				jp.add(sp,BorderLayout.CENTER);
				this.splitPane.setBottomComponent(jp);

				this.treePanel.add(this.splitPane,BorderLayout.CENTER);

				//
				// Reset the state
				//
				this.selectedTemplate = state.getTemplate();
				// With no template chosen yet, any instance and sections are cleared;
				// setInstanceResource(null) also detaches an existing instance resource.
				if (this.selectedTemplate == null)
				{
					state.setTemplate(null);
					state.setInstanceResource(null);
					state.setSectionValues(null);
				}

				treePanel.loadModel(state);
			}
			catch (Exception e)
			{
				// Replaces the tree with the stack traces, clears the wizard state and records the
				// exception for the summary.
				this.treePanel.removeAll();
				this.dividerSet = false;
				JTextArea errorTextArea = new JTextArea();
				errorTextArea.setEnabled(false);
				errorTextArea.setBorder(new EmptyBorder(5,4,1,1));
	            errorTextArea.setText(NdWrappedExceptionSupport.getAllStackTraces(e));
	            JScrollPane sp = new JScrollPane(errorTextArea);
	            this.treePanel.add(sp,BorderLayout.CENTER);
	            state.setTemplate(null);
	            state.setInstanceResource(null);
	            state.setSectionValues(null);
	            state.addException(e);
			}
		}

		void onTemplateSelected(TemplateNode node)
		{
			NdTemplate template;
			if (node != null)
			{
				template = node.getTemplate();
			}
			else
			{
				template = null;
			}

			if (template != null)
			{
				this.selectedTemplate = template;

				String comment = template.getComment();
				// A template without a comment shows an empty area.
				if (comment == null)
				{
					comment = "";
				}
				this.commentArea.setText(comment);
			}
			else
			{
				this.selectedTemplate = null;

				this.commentArea.setText("");
			}

			//
			// Save the selected node so we can restore visually
			//
			state.setSelectedNode(node);
		}

		@Override
		public boolean validatePage(Object object)
		{
			// Leaves the state unchanged when no template is selected; isNextEnabled keeps Next
			// off in that case.
			if (this.selectedTemplate != null)
			{
				WizardState state = (WizardState)object;
				// Compares by identity, so confirming the same template again keeps its instance
				// and sections, and any other choice discards them.
				if (this.selectedTemplate != state.getTemplate())
				{
					state.setTemplate(this.selectedTemplate);

					//
					// Reset the state
					//
					state.setInstanceResource(null);
					state.setSectionValues(null);
				}
			}

			return true;
		}

		@Override
		protected boolean isNextEnabled(Object object,boolean standardEnabled)
		{
			// standardEnabled is ignored: only a selected leaf template enables Next.
			if (this.selectedTemplate != null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		@Override
		protected boolean isFinishEnabled(Object object,boolean standardEnabled)
		{
			// Finish is never offered on the first page.
			return false;
		}
	}

	/**
	* InstancePage is responsible for creating the instance model and generating
	* the sections from it.
	*/
	private class InstancePage extends ContentPage
	{
		private class InstanceLayoutPanel extends JPanel
		{
			@Override
			public void doLayout()
			{
				if (InstancePage.this.splitPane != null && InstancePage.this.dividerSet == false)
				{
					int width = getWidth();
					// Gives two fifths of the width to the left side; a width of 550 puts the
					// divider at 220.
					InstancePage.this.splitPane.setDividerLocation(width*2/5);
					InstancePage.this.dividerSet = true;
				}
				super.doLayout();
			}
		}

		/**
		 * Holds this page's content and is emptied on each visit.
		 */
		private JPanel panel3 = new InstanceLayoutPanel();
		private JSplitPane splitPane;
		private boolean dividerSet;
		/**
		 * Borrowed from the builder context's card container and removed from it while this page
		 * uses it; releaseInstance puts it back.
		 */
		private ResourceTabPanel explorerPanel;
		/**
		 * Created on first use and disposed in releaseInstance.
		 */
		private NdDevProjectExplorer projectExplorer;

		InstancePage()
		{
			panel3.setLayout(new BorderLayout());
			getPanel().add(panel3, BorderLayout.CENTER);
		}

		@Override
		public void initPage(Object object)
		{
			this.panel3.removeAll();
			this.dividerSet = false;

			WizardState state = (WizardState)object;
			// Cleared on entry so the sections are regenerated from the current instance.
			state.setSectionValues(null);
			try
			{
				// Created only when none exists; TemplatePage.validatePage nulls it when the
				// template changes, so one template keeps one instance across visits.
				if (state.getInstanceResource() == null)
				{
					String fileName = "tmp";
					state.setInstanceResource(templateManager.getRepositoryManager2().createResource(state.getTemplate(),fileName,true));
				}

				//
				// Set the description
				//
				setInfoText(NdStrings.formatThree("EditInstanceInfo",templateContext.getGeneralInfo(),templateContext.getConfigurationInfo(),NdStrings.formatOne("EditInstanceSpecificInfo",state.getTemplate().getFullName())));

				CardContainerPanel cardPanel = templateManager.getAdvisorBuilderContext().getTreeModel().getCardContainer();
				if (this.explorerPanel == null)
				{
					// Taken only once; later visits reuse the panel already held.
					this.explorerPanel = cardPanel.getCardPanel();
					cardPanel.remove(this.explorerPanel);
				}

				this.explorerPanel.removeAll();

				if (this.projectExplorer == null)
				{
                    this.projectExplorer = new NdDevProjectExplorer(templateManager.getAdvisorBuilderContext());
				}

				throw new NdNotImplementedYetException();
			}
			catch (Exception e)
			{
	            this.panel3.removeAll();
	            this.dividerSet = false;
	            JTextArea errorTextArea = new JTextArea();
				errorTextArea.setEnabled(false);
				errorTextArea.setBorder(new EmptyBorder(5,4,1,1));
	            errorTextArea.setText(NdWrappedExceptionSupport.getAllStackTraces(e));
	            JScrollPane sp = new JScrollPane(errorTextArea);
	            this.panel3.add(sp,BorderLayout.CENTER);
	            return;
			}
		}

		/**
		 * Called from pageLeft. It returns the borrowed panel to the card container, disposes the
		 * explorer and detaches the instance resource through setInstanceResource(null). The
		 * fields are then nulled so the next visit borrows and creates them again.
		 */
		private void releaseInstance(WizardState state)
		{
			if (this.explorerPanel != null)
			{
				this.panel3.remove(this.explorerPanel);
				CardContainerPanel cardPanel = templateManager.getAdvisorBuilderContext().getTreeModel().getCardContainer();
				cardPanel.add(this.explorerPanel);
			}

			if (this.projectExplorer != null)
			{
				this.projectExplorer.dispose();
			}

			//
			// Delete the resource and notify
			//
			if (state.getInstanceResource() != null)
			{
				state.setInstanceResource(null);
			}

			this.explorerPanel = null;
			this.projectExplorer = null;
		}

		/**
		 * For each item type of the context it resolves a section from the instance's
		 * instantiation and stores the generated text; with item types A and B, where only A
		 * resolves, the map becomes A to its text and B to an empty string.
		 */
		private void generateSections(WizardState state)
		{
			Hashtable sectionValues = new Hashtable();
			try
			{
				NdInstantiation instantiation = state.getInstanceResource().getInstantiation();
				for (int i=0;i<templateContext.getItemTypes().length;i++)
				{
					Object value = null;
					NdContentSection section = instantiation.resolveSection(templateContext.getItemTypes()[i]);
					String instanceValue;
					if (section != null)
					{
						instanceValue = section.generate();
					}
					else
					{
						instanceValue = "";
					}
					sectionValues.put(templateContext.getItemTypes()[i],instanceValue);
				}
			}
			catch (Exception e)
			{
				// Any failure stops the loop; the types handled before it keep their values.
				state.addException(e);
			}
			// Stored even after a failure, so the summary gets a non-null map that may be partial.
			state.setSectionValues(sectionValues);
		}

		@Override
		public boolean validatePage(Object object)
		{
			generateSections((WizardState)object);
			return true;
		}

		@Override
		public void pageLeft(Object object)
		{
			releaseInstance((WizardState)object);
		}

		@Override
		protected boolean isNextEnabled(Object object,boolean standardEnabled)
		{
			// Next and Finish are always enabled on this page.
			return true;
		}

		@Override
		protected boolean isFinishEnabled(Object object,boolean standardEnabled)
		{
			return true;
		}
	}

	/**
	* SummaryPage shows the generated sections and any exceptions collected
	* while running the wizard.
	*/
	private class SummaryPage extends ContentPage
	{
		/**
		 * Rebuilt with fresh tabs on each visit.
		 */
		private JPanel panel4 = new JPanel();

		SummaryPage()
		{
			panel4.setLayout(new BorderLayout());
			getPanel().add(panel4,BorderLayout.CENTER);
		}

		@Override
		public void initPage(Object object)
		{
			this.panel4.removeAll();
			WizardState state = (WizardState)object;

			//
			// Set the instruction
			//
			setInfoText(NdStrings.formatOne("SummarySpecificInfo",state.getTemplate().getFullName()));

			//
			// Show the contents of the sections and exceptions
			//
			JTabbedPane tabbedPane = new JTabbedPane();
			// Read through the outer wizard, which holds the same WizardState passed in here.
			Hashtable sectionValues = getSectionValues();
			for (int i=0;i<templateContext.getItemTypes().length;i++)
			{
				String value = (String)sectionValues.get(templateContext.getItemTypes()[i]);
				// Types without a stored value get no tab; an empty string from an unresolved
				// section still gets one.
				if (value != null)
				{
					JTextArea textArea = new JTextArea();
					textArea.setEnabled(false);
					textArea.setBorder(new EmptyBorder(5,4,1,1));
					textArea.setText(value);
					JScrollPane sp = new JScrollPane(textArea);
					tabbedPane.addTab(templateContext.getItemTypes()[i],sp);
				}
			}

			Exception[] exceptions = state.getExceptions();
			// The exceptions tab comes after the section tabs and appears only when something was
			// recorded; entries are numbered from 0.
			if (exceptions.length > 0)
			{
				JTextArea textArea = new JTextArea();
				textArea.setEnabled(false);
				textArea.setBorder(new EmptyBorder(5,4,1,1));
				StringBuffer buffer = new StringBuffer();
				for (int j=0;j<exceptions.length;j++)
				{
					buffer.append("Exception #" + j);
					buffer.append(NdWrappedExceptionSupport.getAllStackTraces(exceptions[j]));
					buffer.append("\n");
				}
				textArea.setText(buffer.toString());
				tabbedPane.addTab("Exceptions",new JScrollPane(textArea));
			}

			this.panel4.add(tabbedPane,BorderLayout.CENTER);
		}

		@Override
		public boolean validatePage(Object object)
		{
			return true;
		}
	}

//--------------------------------------------------
// Wizard navigation
//--------------------------------------------------
	@Override
	public void finish()
	{
	}

//--------------------------------------------------
// Generation
//--------------------------------------------------
	Hashtable getSectionValues()
	{
		// Null until the instance page has generated the sections.
		return this.wizardState.getSectionValues();
	}

	NdPromInstance getPromInstance()
	{
		// Requires an instance resource to be set; its wrapped object is cast to NdPromInstance.
		return (NdPromInstance)(this.wizardState.getInstanceResource().getWrappedObject());
	}

//--------------------------------------------------
// Construction
//--------------------------------------------------

	public NdSrlTemplateManagerWizard(NdAdvisorBuilderContext builderContext15,NdSrlTemplateManagerBase templateManager,NdSrlTemplateManagerContext templateContext)
	{
		this.builderContext15 = builderContext15;
		this.templateManager = templateManager;
		// Must be assigned before the pages are built, since the TemplatePage constructor reads
		// it.
		this.templateContext = templateContext;
		this.wizardState = new WizardState(templateManager);
		// Makes the shared state the object passed to each page's initPage and validatePage.
		setObject(this.wizardState);
		setTrackComponents(true);
		// Called once per page, in the order template, instance, summary.
		setCurrentPage(new TemplatePage());
		setCurrentPage(new InstancePage());
		setCurrentPage(new SummaryPage());
		// Together with the pages' isFinishEnabled overrides, this controls when Finish can be
		// pressed.
		setFinishOnlyAtEnd(true);
	}

	@Override
	public NdAdvisorBuilderContext getBuilderContext()
	{
		return this.builderContext15;
	}
}
