/*
 * Serves as the tree model for a repository explorer view. It builds the tree from the repository
 * root and, when versioning is enabled, adds a synthetic deleted-items node filled by scanning the
 * repository. It also copies, cuts and pastes repository items, folders and project content.
 * Copying starts in createTransferable, which wraps the selection in an NdItemSelection holding
 * either a project content item, a resource, or a project folder together with content items for
 * the projects beneath it. Pasting runs through canAcceptDrop, then importTransferable or
 * cloneResourceFromTransferable, then finishPaste, which saves the new resources and recreates any
 * projects carried with a folder. The pendingContainer field carries the destination folder found
 * while cloning into findParentResource and canPasteTransferable, and several checks differ
 * between the cache manager's online and offline modes.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractResourceTreeModel;
import com.quarilix.devtools.rules.DevOptionsEvent;
import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.LabelStyler;
import com.quarilix.devtools.rules.NdDevFolderResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevRepositoryItemSupport;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEventChannel;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTreeContentProvider;
import com.quarilix.devtools.rules.NodeStyleRegistry;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.SelectableView;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomOperationFactory;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdDevRepositoryLocator;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.datatransfer.Transferable;
import java.util.Vector;

/**
 * isEditable, createTransferable and canAcceptDrop synchronize on the model, while the paste
 * helpers that read and write pendingContainer do not.
 */
public class NdDevRepositoryExplorerModel extends AbstractResourceTreeModel
{
	/**
	 * A folder resource with no backing data, kept only so canPasteResource can ask which resource
	 * classes a project folder may contain.
	 */
	private static final NdDevProjectFolderResource projectFolderPrototype = new NdDevProjectFolderResource(null);

	/**
	 * Location looked up inside every scanned directory to find its globally deleted entries for
	 * the deleted-items node.
	 */
	private static final NdLocation globallyDeletedLocation = NdLocationFactory.createLocation("Globally Deleted Items");

	/**
	 * Left null by the constructor; the first clearSelection creates it, and later calls clear its
	 * actions instead of building a new provider.
	 */
	private ExplorerTreeContentProvider treeProvider = null;

	/**
	 * Cached repository root, filled by clearSelection or getRootResource; refreshView sets it to
	 * null so the next access reads it again from the repositories.
	 */
	private NdDevRepositoryRootResource rootResource;

	/**
	 * Destination folder chosen by the latest copyResourceInto or createResourceInFolder;
	 * findParentResource returns it so the pasted resource is attached there, and
	 * cloneResourceFromTransferable resets it before each paste.
	 */
	private NdDevResource pendingContainer;

	public NdDevRepositoryExplorerModel(NdAdvisorBuilderContext context, SelectableView selectableView)
	{
		super(context, selectableView, 2);

		// The provider installed here is not kept in treeProvider, so the first clearSelection
		// builds and installs another one in its place.
		setTreeContentProvider(new ExplorerTreeContentProvider(context));

		// Registers for resource and selection events; refreshView removes both registrations.
		context.getResourceEvents().addListener(this);
		context.getSelectionManager().addSelectionListener(this);
	}
	

	@Override
	public void refreshView()
	{
		getAdvisorContext().getResourceEvents().removeListener(this);
		getAdvisorContext().getSelectionManager().removeSelectionListener(this);

		// Drops the paste target and cached root before the superclass refresh, so neither
		// outlives the rebuilt view.
		pendingContainer = null;
		rootResource = null;
		super.refreshView();
	}
	
	
	//
	// NdItem representing a folder resource and projects below that folder.
	// Used to copy and paste a folder resource along with its content.
	//
	
	public static class RepositoryFolderItemWithProjects implements NdItem
	{
		/**
		 * Clipboard payload for a copied repository folder: the matching project folder plus one
		 * content item per project found beneath it, each holding its path relative to the copied
		 * folder so pasteProjectXmlContentItems can recreate it under the paste target.
		 */
		private NdDevProjectFolderResource projectFolderResource;
		private ProjectXmlContentItem[] projectsBelowFolder;

		public RepositoryFolderItemWithProjects(NdDevProjectFolderResource projectFolderResource, ProjectXmlContentItem[] projectsBelowFolder)
		{
			this.projectFolderResource = projectFolderResource;
			this.projectsBelowFolder = projectsBelowFolder;
		}

		public NdDevProjectFolderResource getProjectFolderResource()
		{
			return projectFolderResource;
		}
		
		public ProjectXmlContentItem[] getProjectsBelowFolder()
		{
			return projectsBelowFolder;
		}
		
		public String getItemName()
		{
			return projectFolderResource.getItemName();
		}
		
		@Override
		public Object clone()
		{
			// The folder resource is cloned, but the array copy is shallow, so the clone shares
			// the same ProjectXmlContentItem objects.
			NdDevProjectFolderResource projectFolderResourceClone = (NdDevProjectFolderResource) projectFolderResource.clone();
			ProjectXmlContentItem[] projectsBelowFolderClone = projectsBelowFolder.clone();
			return new RepositoryFolderItemWithProjects(projectFolderResourceClone, projectsBelowFolderClone);
		}
	}
	
	//
	// NdItem representing a project's XML content.
	// Used to copy and paste a project's XML content in the tree.
	//
	
	public class ProjectXmlContentItem implements NdItem
	{
		/**
		 * Name given to the new repository entry on paste unless the rename dialog supplies
		 * another.
		 */
		private String repositoryDisplayName;
		/**
		 * Entry attributes with the version and check-in attributes already removed by
		 * filterAttributes; a guid attribute is replaced with a fresh value when the entry is
		 * created again without the host IDE callback.
		 */
		private NdRepositoryEntryAttribute[] attributes;
		private String xmlContent;
		/**
		 * Absolute location of the copied folder when the item was collected during a folder copy,
		 * null for a single-item copy; rebaseXmlContent swaps this prefix in the XML for the paste
		 * target's location.
		 */
		private String copiedFolderLocation;
		/**
		 * The item's location with the copied folder's location cut off, for example "/B/p" for an
		 * item at "/A/B/p" under folder "/A"; null for a single-item copy.
		 */
		private String locationRelativeToCopiedFolder;
		/**
		 * Resource the content was read from; canAcceptDrop checks its repository, and
		 * importTransferable hands it to the rename dialog.
		 */
		private NdDevResource copiedResource;
		
		public ProjectXmlContentItem(String repositoryDisplayName, NdRepositoryEntryAttribute[] attributes, String xmlContent,
									 String copiedFolderLocation, String locationRelativeToCopiedFolder, NdDevResource copiedResource)
		{
			this.repositoryDisplayName = repositoryDisplayName;
			this.attributes = attributes;
			this.xmlContent = xmlContent;
			this.copiedFolderLocation = copiedFolderLocation;
			this.locationRelativeToCopiedFolder = locationRelativeToCopiedFolder;
			this.copiedResource = copiedResource;
		}

		public String getRepositoryDisplayName()
		{
			return repositoryDisplayName;
		}

		public NdRepositoryEntryAttribute[] getAttributes()
		{
			return attributes;
		}

		public String getXmlContent()
		{
			return xmlContent;
		}

		public void setXmlContent(String xmlContent)
		{
			this.xmlContent = xmlContent;
		}
		
		public String getCopiedFolderLocation()
		{
			return copiedFolderLocation;
		}
		
		public String getLocationRelativeToCopiedFolder()
		{
			return locationRelativeToCopiedFolder;
		}

		public String getItemName() 
		{
			// The name reported to NdItem callers is the XML content string itself, not the
			// display name.
			return xmlContent;
		}
		
		public NdDevResource getCopiedResource()
		{
			return copiedResource;
		}
		
		@Override
		public Object clone()
		{
			// Copies the attributes array but shares the other fields, so calling setXmlContent on
			// the clone, as rebaseXmlContent does, leaves the clipboard original unchanged.
			return new ProjectXmlContentItem(repositoryDisplayName, attributes.clone(),
											 xmlContent, copiedFolderLocation, locationRelativeToCopiedFolder, copiedResource);
		}
	}
	
	//
	// Definition of when an item is editable.
	// While online, a node directly below the deleted items node is not editable.
	//
	
	@Override
	public synchronized boolean isEditable()
	{
		// Only online mode adds checks: with no selected node nothing is editable, and a direct
		// child of the deleted-items node is refused, while deeper descendants fall through to the
		// superclass rule. Offline, the superclass alone decides.
		if (!getAdvisorContext().getCacheManager().isOffline())
		{
			DevResourceNode node = (DevResourceNode) getActionHandler().getSelectedNode();
			if (node == null)
			{
				return false;
			}
			
			if (node.getParent() == ((ExplorerTreeContentProvider) getTreeContentProvider()).getDeletedItemsNode())
			{
				return false;
			}
			
			return super.isEditable();
		}
		else
		{
			return super.isEditable();
		}
	}

	//
	// ProjectXmlContentItem helper methods
	//
	
	private ProjectXmlContentItem createProjectXmlContentItem(NdDevRepositoryItemResource itemResource, String copiedFolderLocation,
															  String locationRelativeToCopiedFolder)
	{
		try
		{
			// Returns null when the item has no content or a repository error occurs; in the error
			// case the exception is first shown to the user.
			String xmlContent = NdDevRepositoryItemSupport.getItemContent(itemResource);
			if (xmlContent != null)
			{
				// Versioning attributes are stripped so the pasted entry starts without the source
				// entry's check-in state.
				NdRepositoryEntryAttribute[] repositoryAttributes =
					filterAttributes(itemResource.getItem().getNonManagementPropertyEntryAttributes());
				return new ProjectXmlContentItem(itemResource.getNameContent().toString(),
												 repositoryAttributes,
												 xmlContent,
												 copiedFolderLocation,
												 locationRelativeToCopiedFolder,
												 itemResource);
			}
		}
		catch (NdRomException e)
		{
			getAdvisorContext().getResources().showException(e);
		}

		return null;
	}

	private NdRepositoryEntryAttribute[] filterAttributes(NdRepositoryEntryAttribute attributes[]) throws NdRomException
	{
		Vector filteredAttributes = new Vector();
		for (int ii = 0; ii < attributes.length; ii++)
		{
			NdRepositoryEntryAttribute attribute = attributes[ii];
			String attbId = attribute.getAttbId();
			// Drops the item version id, the local checked-out flag and the last check-in time and
			// user; every other attribute keeps its relative order.
			if (!("innovatorItemVersionId".equals(attbId) ||
				  "com.quarilix.repository.local.checkedOut".equals(attbId) ||
				  "entryLastCheckInTime".equals(attbId) ||
				  "entryLastCheckInUser".equals(attbId)))
			{
				filteredAttributes.addElement(attribute);
			}
		}
		
		// An empty input, or one whose attributes are all filtered out, yields a zero-length array
		// rather than null.
		NdRepositoryEntryAttribute[] attributesArray = new NdRepositoryEntryAttribute[0];
		if (filteredAttributes.size() > 0)
		{
			attributesArray = new NdRepositoryEntryAttribute[filteredAttributes.size()];
			filteredAttributes.copyInto(attributesArray);
		}
		return attributesArray;
	}
	
	//
	// Transferables created during copy operations.
	// Depending on the type of resource which is copied, these hold ProjectXmlContentItems,
	// copied resources, or a project folder resource along with the projects below that folder.
	//
	
	private Transferable createItemTransferable(NdDevRepositoryItemResource resource)
	{
		// A single project copy has no folder context, so both location fields are null and its
		// XML is never rebased.
		ProjectXmlContentItem xmlContentItem = createProjectXmlContentItem(resource, null, null);
		if (xmlContentItem != null)
		{
			NdItemSelection result = new NdItemSelection(xmlContentItem);
			// The source location travels with the selection so the paste side can relate the
			// target to where the content came from.
			result.setOriginalPath(resource.getAbsoluteLocation().toString());
			return result;
		}
		return null;
	}
	
	private Transferable createCopiedResourceTransferable(NdDevRepositoryItemResource itemResource)
	{
		// A non-project item is carried as a resource found by the factory rather than as XML
		// content, and is later cloned by copyResourceInto.
		NdDevResource newResource = getAdvisorContext().getResources().getResourceFactory().findRepositoryItemResource(itemResource, null);
		if (newResource != null)
		{
			NdItemSelection result = new NdItemSelection(newResource);
			result.setOriginalPath(itemResource.getAbsoluteLocation().toString());
			return result;
		}
		return null;
	}

	private ProjectXmlContentItem[] collectProjectXmlContentItems(NdDevRepositoryFolderResource folderResource)
	{
		String folderResourceLocation = folderResource.getAbsoluteLocation().toString();
		// The folder's location length is the cut point that turns each project's absolute
		// location into one relative to the folder.
		int shortLocationStartIndex = folderResourceLocation.length();

		// Searches the whole subtree for item resources and keeps only those the project manager
		// reports as project resources.
		NdDevResource[] allResources = NdDevResourceManager.findResourcesOfClass(folderResource, NdDevRepositoryItemResource.class);
		Vector projects = new Vector();
		for (int ii = 0; ii < allResources.length; ii++)
		{
			NdDevRepositoryItemResource resource = (NdDevRepositoryItemResource) allResources[ii];
			if (getAdvisorContext().getProjectManager().isProjectResource(resource))
			{
				String shortResourceLocation = resource.getItem().getLocation().toString().substring(shortLocationStartIndex);
				ProjectXmlContentItem xmlContentItem = createProjectXmlContentItem(resource, folderResourceLocation, shortResourceLocation);
				projects.addElement(xmlContentItem);
			}
		}
		
		// When no projects are found the result is a zero-length array, which makes
		// createFolderTransferable copy the bare project folder.
		ProjectXmlContentItem[] projectItems = new ProjectXmlContentItem[projects.size()];
		if (projects.size() > 0)
		{
			projects.copyInto(projectItems);
		}
		return projectItems;
	}
	
	private Transferable createFolderTransferable(NdDevRepositoryFolderResource resource)
	{
		ProjectXmlContentItem[] projects = collectProjectXmlContentItems(resource);
		
		NdDevProjectFolderResource projectFolderResource = null;
		try
		{
			// Resolves the project folder at the folder's storage location; a repository error
			// leaves it null, and then no transferable is produced.
			NdLocation folderLocation = resource.getStorageContainerAbsoluteLocation();
			projectFolderResource = getAdvisorContext().getResources().getResourceFactory().findProjectFolderOrDefault(folderLocation, null);
		}
		catch (NdRomException e)
		{
		}
		
		if (projectFolderResource == null)
		{
			return null;
		}			

		NdDevResourceManager.findResourcesOfClass(projectFolderResource, NdDevResource.class);
		
		// With projects, the payload also carries their content so finishPaste can recreate them;
		// without any, only the project folder resource is put on the clipboard.
		if (projects.length > 0)
		{
			NdItemSelection result = new NdItemSelection(new RepositoryFolderItemWithProjects(projectFolderResource, projects));
			result.setOriginalPath(resource.getAbsoluteLocation().toString());
			return result;
		}
		else
		{
			NdItemSelection result = new NdItemSelection(projectFolderResource);
			result.setOriginalPath(resource.getAbsoluteLocation().toString());
			return result;
		}
	}

	/**
	 * Chooses the clipboard payload by the kind of selection: project items become content items,
	 * other repository items a resource, plain repository folders a folder payload, and anything
	 * else is left to the superclass. No selection gives null.
	 */
	@Override
	public synchronized Transferable createTransferable()
	{
		NdDevResource selectedResource = getSelectedResource();
		if (selectedResource == null)
		{
			return null;
		}
		else if (selectedResource instanceof NdDevRepositoryItemResource)
		{
			NdDevRepositoryItemResource itemResource = (NdDevRepositoryItemResource) selectedResource;
			if (getAdvisorContext().getProjectManager().isProjectResource(itemResource))
			{
				return createItemTransferable(itemResource);
			}
			else
			{
				return createCopiedResourceTransferable(itemResource);
			}
		}
		else if (isRepositoryFolder(selectedResource))
		{
			NdDevRepositoryFolderResource folderResource = (NdDevRepositoryFolderResource) selectedResource;
			return createFolderTransferable(folderResource);
		}
		else
		{
			return super.createTransferable();
		}
	}

	//
	// Methods to determine if a paste can be done into the current tree location.
	//
	
	private boolean canPasteTransferable(Transferable transferable, boolean isProjectXmlContent)
	{
		// Online, nothing can be pasted without a selected node, or anywhere inside the
		// deleted-items subtree.
		if (!getAdvisorContext().getCacheManager().isOffline())
		{
			DevResourceNode node = (DevResourceNode) getActionHandler().getSelectedNode();
			if (node == null)
			{
				return false;
			}
			
			if (isUnderDeletedNode(node))
			{
				return false;
			}
		}
		
		NdDevResource resource = getCurrentResource();
		if (resource == null)
		{
			return false;
		}
		else
		{
			// Project resources never accept a paste. For project content, a target that is a
			// project folder is refused, but plain repository folders and non-folder resources
			// pass on.
			if (resource != null && getAdvisorContext().getProjectManager().isProjectResource(resource))
			{
				return false;
			}
			else if (isProjectXmlContent)
			{
				if (resource instanceof NdDevRepositoryFolderResource && !isRepositoryFolder(resource))
				{
					return false;
				}
			}
			
			// At the repository root only folder payloads, project folders and project content
			// items are accepted; any other resource is refused there.
			if (resource instanceof NdDevRepositoryRootResource)
			{
				if (transferable instanceof NdItemSelection)
				{
					NdItem item = ((NdItemSelection) transferable).getItem();
					if ((item instanceof NdDevProjectFolderResource) ||
						(item instanceof RepositoryFolderItemWithProjects) ||
						(item instanceof ProjectXmlContentItem))
					{
						return true;
					}
				}
				
				return false;	    
			}

			// A folder already chosen by an earlier clone step is enough; otherwise the target or
			// one of its ancestors must be a repository folder.
			if (pendingContainer != null)
			{
				return true;
			}

			NdDevRepositoryFolderResource targetFolder = findTargetRepositoryFolder(resource);
			if (targetFolder != null)
			{
				return true;
			}

			return false;
		}
	}
	
	private boolean isUnderDeletedNode(DevResourceNode node)
	{
		// Walks parent links upward and is true when the deleted-items node is the node itself or
		// any ancestor. Before that node exists the reference is null, and the result is false.
		DevResourceNode deletedNode = ((ExplorerTreeContentProvider) getTreeContentProvider()).getDeletedItemsNode();
		while (node != null)
		{
			if (node == deletedNode)
			{
				return true;
			}
			else
			{
				node = (DevResourceNode) node.getParent();
			}
		}
		
		return false;
	}

	private boolean canPasteResource(NdDevResource resource, Transferable transferable)
	{
		// Resources from a different repository are refused before any other check.
		if (!isSameRepository(resource))
		{
			return false;
		}
		
		if (!getAdvisorContext().getCacheManager().isOffline())
		{
			DevResourceNode selectedNode = (DevResourceNode) getActionHandler().getSelectedNode();
			// Online, a selected node that reports isLoaded refuses the paste.
			if (selectedNode != null && selectedNode.isLoaded())
			{
				return false;
			}
		}
		
		if (resource != null && resource.canPaste())
		{
			if (canPasteTransferable(transferable, false))
			{
				// Last, the copied resource's class must be one a project folder may contain,
				// asked of the prototype.
				return projectFolderPrototype.canContainResourceClass(resource.getClass());
			}
		}
		return false;
	}
	
	/**
	 * Folder payloads and resources go through canPasteResource. They are then refused when
	 * isWorkspaceLocationAncestor relates the source's original location to the drop target, which
	 * keeps a folder from being pasted inside itself. Project content only needs the same
	 * repository and canPasteTransferable, and every other transferable is refused.
	 */
	@Override
	public synchronized boolean canAcceptDrop(Transferable transferable)
	{
		boolean result = false;
		if (transferable instanceof NdItemSelection)
		{
			NdItem nonResourceItem = ((NdItemSelection) transferable).getItem();
			NdDevResource currentResource;

			if (nonResourceItem instanceof RepositoryFolderItemWithProjects)
			{
				result = canPasteResource(((RepositoryFolderItemWithProjects) nonResourceItem).getProjectFolderResource(), transferable);
				if (result)
				{
					currentResource = getCurrentResource();
					if (NdDevResourceManager.isWorkspaceLocationAncestor(getTransferableOriginalLocation(transferable), currentResource))
					{
						result = false;
					}
				}
			}
			else if (nonResourceItem instanceof NdDevResource)
			{
				NdDevResource resource = (NdDevResource) nonResourceItem;
				result = canPasteResource(resource, transferable);
				if (result)
				{
					currentResource = getCurrentResource();
					if (NdDevResourceManager.isWorkspaceLocationAncestor(getTransferableOriginalLocation(transferable), currentResource))
					{
						result = false;
					}
				}
			}
			else if (nonResourceItem instanceof ProjectXmlContentItem &&
					 isSameRepository(((ProjectXmlContentItem) nonResourceItem).getCopiedResource()))
			{
				result = canPasteTransferable(transferable, true);
			}
		}
		
		return result;
	}

	//
	// Handle content copied between different locations within a repository.
	//
	
	@Override
	public boolean importTransferable(Transferable transferable)
	{
		// Only project content payloads are handled here; all other transferables go to the
		// superclass.
		if (isProjectXmlContentTransferable(transferable))
		{
			if (canAcceptDrop(transferable))
			{
				ProjectXmlContentItem item = (ProjectXmlContentItem) ((NdItemSelection) transferable).getItem();
				NdDevResource currentResource = getCurrentResource();
				NdDevResource copiedResource = item.getCopiedResource();
				NdDevRepositoryFolderResource folderResource = findTargetRepositoryFolder(currentResource);

				String userEnteredName = item.getRepositoryDisplayName();
				NdTextContent originalName = new NdTextContent(userEnteredName);			

				// Inside a folder, a unique name is generated. If it differs from the stored name
				// and the folder has no signature-based name, the user is asked for a name, with
				// the dialog prefilled: a clash on "Orders" opens it with the generated
				// alternative.
				if (currentResource.isFolderResource())
				{
					NdTextContent possibleName = getAdvisorContext().getNameManager().generateUniqueName(originalName, folderResource);
					if (!getAdvisorContext().getNameManager().hasNameWithSignature(currentResource) && !possibleName.equals(originalName))
					{
						FolderRenameDialog renameDialog = new FolderRenameDialog(NdStrings.getFormattedString("EnterNewNameFor",
																											  originalName.toString()),
																				 possibleName.toString(),
																				 copiedResource,
																				 folderResource)
						{
							@Override
							protected boolean confirmClosing(int buttonId)
							{
								// Only button id 0 triggers the check; a name already present in
								// the target folder shows a message and keeps the dialog open.
								if (buttonId == 0)
								{
									NdTextContent newName = new NdTextContent(getEnteredName());
									if (getAdvisorContext().getNameManager().isExistingIdentifier(newName, null, folderResource))
									{
										getAdvisorContext().getDialogs().showInformationDialog(this,
																							   NdStrings.getFormattedString("ProjectNameInvalid", getEnteredName()));
										return false;
									}
								}
								return true;
							}
						};
						
						// Dismissing the dialog any other way abandons the whole paste and returns
						// false.
						if (renameDialog.showDialog() != FolderRenameDialog.OK_BUTTON)
						{
							return false;
						}
						else
						{
							userEnteredName = renameDialog.getEnteredName();
						}
					}
				}
				
				// Creates the repository entry under the chosen name first; the resource manager
				// then builds the pasted resource from it and finishPaste saves it.
				NdDevResource mockClonedResource = createResourceInFolder(item, currentResource, userEnteredName);
				mockClonedResource.setName(userEnteredName);
				
				NdDevResource pastedResource = getAdvisorContext().getResources().createPastedResource(mockClonedResource, currentResource, folderResource, userEnteredName);
				finishPaste(pastedResource, transferable);
				
				NdItemSelection selection = (NdItemSelection) transferable;
				// Once pasted, a cut selection is turned back into a copy.
				if (selection.getWasCut())
				{
					selection.setWasCut(false);
				}
				
				return true;
			}
			
			return false;
		}
		
		return super.importTransferable(transferable);
	}
	
	public boolean isProjectXmlContentTransferable(Transferable transferable)
	{
		return ((transferable instanceof NdItemSelection) &&
				(((NdItemSelection) transferable).getItem() instanceof ProjectXmlContentItem));
	}

	//
	// Helper methods dealing with repository folders.
	// If the current resource is a folder that becomes the target folder for paste.  Otherwise
	// it searches up the tree to find the resource's parent folder.
	//
	
	private NdDevRepositoryFolderResource findTargetRepositoryFolder(NdDevResource resource)
	{
		// With no current resource, online mode falls back to the selected tree node and casts its
		// resource, so that node must hold a repository folder; offline gives null.
		if (resource == null)
		{
			if (!getAdvisorContext().getCacheManager().isOffline())
			{
				DevResourceNode selectedNode = (DevResourceNode) getSelectedItem();
				return (NdDevRepositoryFolderResource) selectedNode.getResource();
			}
			else
			{
				return null;
			}
		}
		else if (resource instanceof NdDevRepositoryFolderResource)
		{
			return (NdDevRepositoryFolderResource) resource;
		}
		else
		{
			// Climbs parent resources until a repository folder, project folders included, is
			// found, or returns null at the top; an item inside folder F yields F.
			NdDevResource currentResource = resource;
			do
			{
				currentResource = currentResource.getParentResource();
				if (currentResource instanceof NdDevRepositoryFolderResource)
				{
					return (NdDevRepositoryFolderResource) currentResource;
				}
			}
			while (currentResource != null);
			
			return null;
		}
	}

	//
	// Helper methods to get prom items.
	//
	
	@Override
	protected NdPromItemContent getPromContent(NdDevProjectResource projectResource, NdDevResource resource)
	{
		// Uses the prom item cached on the resource, loading it and caching it on first use; if
		// loading fails the method returns null.
		NdPromItem promItem =resource.getPromItem();
		if (promItem == null)
		{
			promItem = loadPromItem(projectResource, resource);
			if (promItem == null)
			{
				return null;
			}
			resource.setPromItem(promItem);
		}				

		NdPromItemContent promContent = null;
		try
		{
			promContent = promItem.getItemContent();
		}
		catch (NdRomException e)
		{
			// A template that fails validation still yields its content from the exception, so it
			// can be shown; any other repository error is rethrown unchecked.
			Throwable throwable = e.getSourceThrowable();
			if (throwable instanceof NdInvalidTemplateException)
			{
				NdInvalidTemplateException invalidTemplateException = (NdInvalidTemplateException) throwable;
				promContent = (NdPromTemplate) invalidTemplateException.getTemplate();
			}
			else
			{
				throw new NdRomRuntimeException(e);
			}
		}
		return promContent;
	}
	
	private NdPromItem loadPromItem(NdDevProjectResource projectResource, NdDevResource resource)
	{
		NdDevResourceFactory resourceFactory = getAdvisorContext().getResources().getResourceFactory();
		NdPromItem promItem = null;
		try
		{
			// A repository error leaves the item null, which advAssert then reports; the caller
			// still receives null.
			promItem = resourceFactory.toPromItem(projectResource, resource);
		}
		catch (NdRomException e)
		{
		}
		NdBaseObject.advAssert(promItem != null);
		return promItem;
	}

	private NdRepositoryEntryAttribute[] replaceGuidAttributes(NdRepositoryEntryAttribute[] attributes)
	{
		Vector newAttributes = new Vector();
		for (int ii = 0; ii < attributes.length; ii++)
		{
			// Each guid attribute gets a newly generated locator string, so the created entry has
			// its own identity; all other attributes pass through in order.
			if (attributes[ii].getAttbId().equals("guid"))
			{
				NdRepositoryEntryAttribute newAttribute = new NdRepositoryEntryAttribute("guid", new NdDevRepositoryLocator().toString());
				newAttributes.addElement(newAttribute);
			}
			else
			{
				newAttributes.addElement(attributes[ii]);
			}
		}
		
		int size = newAttributes.size();
		NdRepositoryEntryAttribute[] result = new NdRepositoryEntryAttribute[size];
		if (size > 0)
		{
			newAttributes.copyInto(result);
		}
		return result;
	}

	//
	// Copy or cut a resource into the selected repository folder.
	//
	
	private NdDevResource copyResourceInto(NdDevResource resource, NdDevResource ancestor, boolean isCut)
	{
		NdDevProjectFolderResource targetFolderResource = null;
		NdDevProjectResource activeProject = getAdvisorContext().getProjectManager().getProjectResource();
		NdDevProjectResource resourceProject = resource.getProject();
		NdDevResourceFactory resourceFactory = getAdvisorContext().getResources().getResourceFactory();
		
		// The paste target is resolved to its nearest repository folder, whose storage location
		// picks the project folder below.
		NdDevRepositoryFolderResource folderResource = findTargetRepositoryFolder(ancestor);
		NdLocation folderLocation = folderResource.getStorageContainerAbsoluteLocation();

		try
		{
			// The target folder comes from the active project when it contains the location. A
			// copy, but not a cut, from a temporary project on the same repository connection uses
			// that project's folder. Otherwise the factory's folder or default is used, and none
			// found means no clone.
			if (activeProject != null && resourceFactory.projectContainsLocation(folderLocation, activeProject))
			{
				targetFolderResource = (NdDevProjectFolderResource) NdDevResourceManager.findResourceAtLocation(activeProject, folderLocation);
			}
			else if (resourceProject != null && ProjectManager.isTemporaryProjectResource(resourceProject) &&
					 resourceProject.getPromProject().getRomConnectionContext() == getAdvisorContext().getRepositories().getRomConnection() &&
					 !isCut)
			{
				targetFolderResource = resourceFactory.findProjectFolder(folderLocation, resourceProject);
			}
			else
			{
				targetFolderResource = resourceFactory.findProjectFolderOrDefault(folderLocation, null);
			}
			
			if (targetFolderResource == null)
			{
				return null;
			}

		}
		catch (NdRomException e)
		{
			throw new NdWrappedRuntimeException(e);
		}

		// The target folder's children are loaded before cloning so it is complete when the clone
		// is added.
		if (!targetFolderResource.areResourcesLoaded())
		{
			targetFolderResource.getResources();
		}
		
		NdDevResource resourceClone = (NdDevResource) resource.clone();
		NdDevProjectResource targetProject = targetFolderResource.getProject();
		

		// Project folders carry no prom item; any other clone gets one loaded against the target
		// project.
		if (!(resourceClone instanceof NdDevProjectFolderResource))
		{
			resourceClone.setPromItem(loadPromItem(targetProject, resourceClone));
		}

		if (isCopyAllowed(resourceClone, isCut))
		{
			instantiateItem(targetProject, resourceClone);
		}
		
		// Clones placed outside the active project are marked read only.
		if (targetFolderResource.getProject() != activeProject)
		{
			resourceClone.setReadOnly(true);
		}
		
		// Records the destination so findParentResource attaches the clone to this folder.
		pendingContainer = targetFolderResource;

		return resourceClone;
	}
	
	private NdDevResource createResourceFromItem(ProjectXmlContentItem item, NdDevResource resource)
	{
		// Passing null makes the item's stored display name the entry name.
		return createResourceInFolder(item, resource, null);
	}

	private NdDevResource createResourceInFolder(ProjectXmlContentItem item, NdDevResource resource, String userEnteredName)
	{
		NdDevRepositoryFolderResource currentRepositoryFolder = findTargetRepositoryFolder(resource);
		currentRepositoryFolder.getResources(); //force load

		// Without a user-entered name, the item's stored display name is used.
		if (userEnteredName == null)
		{
			userEnteredName = item.getRepositoryDisplayName();
		}
		
		try
		{
			NdRomVersioningDirectory destinationDirectory = currentRepositoryFolder.getDirectory();
			String xmlContent = item.getXmlContent();
			NdRepositoryEntryAttribute[] repositoryAttributes = item.getAttributes();
			NdRomItem romItem;
			// Without the host IDE callback, the entry is created directly with fresh guid
			// attributes and then looked up from the repository root. With it, the host IDE
			// creates the entry with the attributes unchanged and it is looked up in the
			// destination directory.
			if (!getAdvisorContext().getBuilderArgs().useHostIdeCallback())
			{
				NdRomItem newItem = destinationDirectory.createItem(userEnteredName, xmlContent, replaceGuidAttributes(repositoryAttributes), true);
				romItem = (NdRomItem) newItem.getRomRoot().lookupEntry(newItem.getLocation());
			}
			else
			{
				NdRomEntry newEntry = getAdvisorContext().getBuilderIntegration().getActionsCallback().createProjectEntryInHostIDE(destinationDirectory,
																															   userEnteredName,
																															   xmlContent,
																															   repositoryAttributes);
				romItem = (NdRomItem) destinationDirectory.lookupEntry(newEntry.getLocation());
			}
			
			// The destination is recorded only on success; a repository error is shown and null
			// returned.
			pendingContainer = currentRepositoryFolder;
			return new NdDevRepositoryItemResource(getAdvisorContext().getResources(), romItem);        
		}
		catch (NdRomException e)
		{
			getAdvisorContext().getQueryManager().showException(e);
			return null;
		}
	}
	
	@Override
	protected NdDevResource cloneResourceFromTransferable(Transferable transferable)
	{
		// Clears any destination left by an earlier paste before one of the branches below may set
		// it again.
		pendingContainer = null;
		
		if (transferable instanceof NdItemSelection)
		{
			NdItemSelection selection = (NdItemSelection) transferable;
			NdItem nonResourceItem = selection.getItem();
			NdDevResource targetResource = getCurrentResource();

			if (nonResourceItem instanceof RepositoryFolderItemWithProjects)
			{
				NdDevProjectFolderResource projectFolderResource = ((RepositoryFolderItemWithProjects) nonResourceItem).getProjectFolderResource();
				// Only the project folder is cloned here; the projects carried with it are
				// recreated afterwards by finishPaste.
				return copyResourceInto(projectFolderResource, targetResource, selection.getWasCut());
			}
			else if (nonResourceItem instanceof NdDevResource)
			{
				NdDevResource resource = (NdDevResource) nonResourceItem;
				return copyResourceInto(resource, targetResource, selection.getWasCut());
			}
			else if (nonResourceItem instanceof ProjectXmlContentItem)
			{
				ProjectXmlContentItem xmlContentItem = (ProjectXmlContentItem) nonResourceItem;
				return createResourceFromItem(xmlContentItem, targetResource);
			}
		}

		return null;
	}

	//
	// Overridden paste helpers
	//
	
	@Override
	protected NdTextContent generatePasteContent(NdDevResource resourceToCopy, NdDevResource targetResource)
	{
		NdDevRepositoryFolderResource folderResource = findTargetRepositoryFolder(getCurrentResource());
		// Inside project folders the superclass naming applies. In plain repository folders the
		// current name is kept when the name manager's validity check returns 0, otherwise a
		// unique one is generated.
		if (folderResource instanceof NdDevProjectFolderResource)
		{
			return super.generatePasteContent(resourceToCopy, targetResource);
		}
		else
		{
			NdTextContent currentName = resourceToCopy.getNameContent();
			if (getAdvisorContext().getNameManager().checkNameValidity(currentName, resourceToCopy, targetResource,
																	   resourceToCopy.isStorageContainer(), false) == 0)
			{
				return currentName;
			}
			else
			{
				return getAdvisorContext().getNameManager().generateUniqueName(currentName, targetResource, resourceToCopy);
			}
		}
	}

	@Override
	public NdDevResource findParentResource(NdDevResource parentResource)
	{
		NdDevResource currentResource = getCurrentResource();
		// Parent for a pasted resource: none under a project resource, the pending folder when
		// pasting onto an item or plain repository folder, otherwise the nearest repository
		// folder.
		if (currentResource != null && getAdvisorContext().getProjectManager().isProjectResource(currentResource))
		{
			return null;
		}
		else if (pendingContainer != null &&
				 (currentResource instanceof NdDevRepositoryItemResource || isRepositoryFolder(currentResource)))
		{
			return pendingContainer;
		}
		else
		{
			return findTargetRepositoryFolder(currentResource);
		}
	}

	@Override
	protected void showResourceDialog(NdDevResource resource)
	{
		super.showResourceDialog(resource);
		
		// Makes the resource's project active for the forced save and restores the previous active
		// project in finally, even when saving fails.
		ProjectManager projectManager = getAdvisorContext().getProjectManager();
		NdDevProjectResource currentProject = projectManager.getProjectResource();
		try
		{
			NdDevProjectResource copyProject = resource.getProject();
			projectManager.setActiveProject(copyProject);
			getAdvisorContext().getResources().saveResourceForced(resource, true);
		}
		catch (NdRomException e)
		{
			getAdvisorContext().getResources().showException(e);
		}
		finally
		{
			projectManager.setActiveProject(currentProject);
		}
	}

	private NdDevRepositoryFolderResource findFolderAtLocation(NdLocation location)
	{
		Class[] resourceClasses = new Class[] { NdDevRepositoryFolderResource.class };
		// Linear search over all repository folders under the root, comparing absolute locations;
		// null when none matches.
		NdDevResource[] resources = NdDevResourceManager.findResources(getRootResource(), NdDevRepositoryFolderResource.class, resourceClasses);

		for (int ii = 0; ii < resources.length; ii++)
		{
			NdDevResource folderResource = resources[ii];
			NdLocation folderResourceLocation = folderResource.getAbsoluteLocation();
			if (folderResourceLocation.equals(location))
			{
				return (NdDevRepositoryFolderResource) folderResource;
			}
		}
		
		return null;
	}

	private ProjectXmlContentItem rebaseXmlContent(ProjectXmlContentItem xmlContentItem, String baseLocation)
	{
		String oldCopiedFolderLocation = xmlContentItem.getCopiedFolderLocation();
		String oldXml = xmlContentItem.getXmlContent();
		int oldXmlLength = oldXml.length();

		// Replaces every "<value>" followed by the old folder location with "<value>" followed by
		// the new base. With old "/A" and base "/B", "<value>/A/x</value>" becomes
		// "<value>/B/x</value>", while text outside value elements is untouched.
		String tagStart = "<value>";
		String startTag = tagStart + oldCopiedFolderLocation;
		int startTagLength = startTag.length();
		String newStartTag = tagStart + baseLocation;

		int previousFinalIndex = 0;
		int startTagIndex = -1;
		String newXml = oldXml;
		while (previousFinalIndex < oldXmlLength)
		{
			startTagIndex = newXml.indexOf(startTag, previousFinalIndex);
			if (startTagIndex > -1)
			{
				String xmlBeforeTag = newXml.substring(0, startTagIndex);
				String xmlAfterTag = newXml.substring(startTagIndex + startTagLength);
				newXml = xmlBeforeTag + newStartTag + xmlAfterTag;
				// The next search starts past the replaced prefix, measured with the old prefix
				// length.
				previousFinalIndex = startTagIndex + startTagLength;
			}
			else
			{
				break;
			}
		}
	
		// Works on a clone so the clipboard item keeps its XML for later pastes.
		ProjectXmlContentItem newXmlContentItem = (ProjectXmlContentItem) xmlContentItem.clone();
		newXmlContentItem.setXmlContent(newXml);
		return newXmlContentItem;
	}
	
	private void pasteProjectXmlContentItems(ProjectXmlContentItem[] projects, NdDevProjectFolderResource rootProjectFolder)
	{
		NdDevResourceEventChannel resourceChannel = getAdvisorContext().getResourceEvents();
		// Resource events are held back during the loop and flushed in finally, so listeners see
		// the created projects as one batch even if the loop stops early.
		resourceChannel.defer();
		
		try
		{
			for (int ii = 0; ii < projects.length; ii++)
			{
				ProjectXmlContentItem xmlContentItem = projects[ii];
				String shortResourceLocation = xmlContentItem.getLocationRelativeToCopiedFolder();

				String rootLocation = rootProjectFolder.getAbsoluteLocation().toString();
				// Each project's new location is the pasted folder's location plus its relative
				// path: root "/C" with "/B/p" gives "/C/B/p" inside folder "/C/B". That folder
				// must already exist in the tree, otherwise the project is skipped.
				NdLocation resourceLocation = NdLocationFactory.createLocation(rootLocation + shortResourceLocation);
				NdLocation folderLocation = resourceLocation.removeLastExternalComponent();
				NdDevRepositoryFolderResource folderResource = findFolderAtLocation(folderLocation);

				if (folderResource != null)
				{
					ProjectXmlContentItem rebasedXmlContentItem = rebaseXmlContent(xmlContentItem, rootLocation);
					NdDevResource newResource = createResourceFromItem(rebasedXmlContentItem, folderResource);
					if (newResource != null)
					{
						folderResource.addResource(newResource);
						showResourceInfo(newResource);
						resourceChannel.fireFlagEvent(this, newResource, true);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			resourceChannel.flushDeferred();
		}
	}

	@Override
	protected void finishPaste(NdDevResource pastedResource, Transferable transferable)
	{
		if (pastedResource instanceof NdDevProjectFolderResource)
		{
			NdDevResource currentResource = getCurrentResource();
			NdDevRepositoryFolderResource folderResource = findTargetRepositoryFolder(currentResource);
			NdDevProjectFolderResource projectFolderResource = (NdDevProjectFolderResource) pastedResource;
			
			// The folder dialog also flags the folder and, without the host IDE callback, saves
			// everything beneath it.
			showFolderDialog(projectFolderResource);		
			// Pasted into a project folder, the new tree is flagged and unloaded. Under a plain
			// repository folder, the new folder is found again from the repository root and added
			// to the target only if that folder's children are already loaded.
			if (folderResource instanceof NdDevProjectFolderResource)
			{
				getAdvisorContext().getResourceEvents().fireFlagEvent(this, pastedResource, true);
				getAdvisorContext().getResources().unloadResourceTree(pastedResource, true);            
			}
			else
			{
				NdDevResourceFactory resourceFactory = getAdvisorContext().getResources().getResourceFactory();
				NdDevResource newFolderResource = resourceFactory.findResourceInRepositoryRoot(pastedResource);
				if (newFolderResource != null)
				{
					if (folderResource.areResourcesLoaded())
					{
						folderResource.addResource(newFolderResource);
					}
					getAdvisorContext().getResourceEvents().fireFlagEvent(this, newFolderResource, true);
				}
			}
			
			if (transferable instanceof NdItemSelection)
			{
				NdItemSelection selection = (NdItemSelection) transferable;
				NdItem nonResourceItem = selection.getItem();
				// A folder payload also recreates its carried projects under the new folder.
				if (nonResourceItem instanceof RepositoryFolderItemWithProjects)
				{
					ProjectXmlContentItem[] projects = ((RepositoryFolderItemWithProjects) nonResourceItem).getProjectsBelowFolder();
					pasteProjectXmlContentItems(projects, (NdDevProjectFolderResource) pastedResource);
				}
			}
		}
		else if (!getAdvisorContext().getProjectManager().isProjectResource(pastedResource))
		{
			// Non-project resources are saved through showResourceDialog, while project resources
			// are only flagged.
			showResourceDialog(pastedResource);
		}
		else
		{
			getAdvisorContext().getResourceEvents().fireFlagEvent(this, pastedResource, true);
		}
	}

	//
	// Overridden methods which facilitate saving the resource in the repository.
	//

	@Override
	protected void showFolderDialog(NdDevProjectFolderResource folderResource)
	{
		super.showFolderDialog(folderResource);
		getAdvisorContext().getResourceEvents().fireFlagEvent(this, folderResource, true);
		// With the host IDE callback nothing is committed here; otherwise the folder's project is
		// made active for the save and restored in finally.
		if (!getAdvisorContext().getBuilderArgs().useHostIdeCallback())
		{
			ProjectManager projectManager = getAdvisorContext().getProjectManager();
			NdDevProjectResource currentProject = projectManager.getProjectResource();
			try
			{
				NdDevProjectResource copyProject = folderResource.getProject();
				projectManager.setActiveProject(copyProject);
				commitFolderContents(folderResource);
			}
			catch (NdRomException e)
			{
				getAdvisorContext().getResources().showException(e);
			}
			finally
			{
				projectManager.setActiveProject(currentProject);
			}
		}
	}
	
	private void commitFolderContents(NdDevProjectFolderResource folderResource) throws NdRomException
	{
		// Depth-first: nested project folders recurse, and every other child is force-saved; the
		// first repository error propagates and stops the walk.
		NdDevResource[] children = folderResource.getResources(NdDevResource.class);
		for (int ii = 0; ii < children.length; ii++)
		{
			NdDevResource child = children[ii];
			if (child instanceof NdDevProjectFolderResource)
			{
				commitFolderContents((NdDevProjectFolderResource) child);
			}
			else
			{
				getAdvisorContext().getResources().saveResourceForced(child, true);
			}
		}
	}

	//
	// Adds a label styler with the "Disabled" node style.
	//
	
	@Override
	protected void createStyleSources()
	{
		super.createStyleSources();
		
		// Builds a styler with the registry's "Disabled" style and passes it to removeItem after
		// the superclass sources are created.
		NodeStyleRegistry nodeStyleRegistry = getAdvisorContext().getOutlineManager().getNodeStyleRegistry();
		LabelStyler unavailableLabelStyler = new LabelStyler();
		unavailableLabelStyler.addStyle(nodeStyleRegistry.getStyle("Disabled"));
		removeItem(unavailableLabelStyler);
	}
	
	//
	// Rebuilds the tree content provider with the repository root node
	//
	
	@Override
	public void clearSelection()
	{
		// Reuses the provider across calls, clearing its actions, which also resets the
		// deleted-items flag.
		if (treeProvider == null)
		{
			treeProvider = new ExplorerTreeContentProvider(getAdvisorContext());
		}
		else
		{
			treeProvider.clearActions();
		}
		
		// Reads the root again each time; if there is none, the provider gets no root node and the
		// tree is empty.
		rootResource = getAdvisorContext().getRepositories().getRepositoryRootResource();
		if (rootResource != null)
		{
			DevResourceNode rootResourceNode = new DevResourceNode(rootResource);
			rootResourceNode.setExpanded(true);
			treeProvider.addRootNode(rootResourceNode);
		}
		
		setTreeContentProvider(treeProvider);
	}

	private NdDevRepositoryRootResource getRootResource()
	{
		// Lazily reads the root, so callers work even before clearSelection has run.
		if (rootResource == null)
		{
			rootResource = getAdvisorContext().getRepositories().getRepositoryRootResource();
		}
		return rootResource;
	}
	
	/**
	 * Tree provider that adds the deleted-items node and decides which nodes show an expander.
	 */
	private class ExplorerTreeContentProvider extends NdDevTreeContentProvider
	{
		/**
		 * Null until ensureDeletedItemsNode runs; isEditable and isUnderDeletedNode compare nodes
		 * against it.
		 */
		private DevResourceNode deletedItemsNode;
		/**
		 * Prevents adding the deleted-items node twice; clearActions resets it so a rebuilt tree
		 * gets the node again.
		 */
		private boolean deletedItemsAdded;
		
		public ExplorerTreeContentProvider(NdAdvisorBuilderContext context)
		{
			super(context);
		}
		
		@Override
		public void clearActions()
		{
			super.clearActions();
			deletedItemsAdded = false;
		}
		
		@Override
		public void loadChildren(DevResourceNode resourceNode)
		{
			// With versioning, expanding the deleted-items node discards its children and rebuilds
			// them by scanning the whole repository from its root; every other node loads as
			// usual.
			if (getBuilderContext().getVersioning().isVersioningEnabled())
			{
				if (resourceNode == getDeletedItemsNode())
				{					
					getDeletedItemsNode().delAllChildren();
					NdRomDirectory roomDir = getBuilderContext().getRepositories().getRomConnection().getRoot();
					// Without a repository root the node stays empty and this call also skips
					// ensureDeletedItemsNode.
					if (roomDir == null)
					{
						return;
					}
					// System folders are scanned only when the workspace property is set; it
					// defaults to false.
					addDirectoryEntries(roomDir, 
							getBuilderContext().getProperties().getBooleanProperty(
									"workspace.showSystemBusinessTermsTemplate", 
									false));
				}
				else
				{
					super.loadChildren(resourceNode);
				}
			}
			else
			{
				super.loadChildren(resourceNode);
			}
			// After any load with versioning on, the deleted-items node is created if still
			// missing.
			if (getBuilderContext().getVersioning().isVersioningEnabled())
			{
				ensureDeletedItemsNode();
			}
		}

		@Override
		public boolean hasChildren(Object resourceNode)
		{
			// The deleted-items node never reports children.
			if (resourceNode == getDeletedItemsNode()) return false;
			NdDevResource resource = ((DevResourceNode)resourceNode).getResource();
			if (resource instanceof NdDevRepositoryFolderResource)
			{
				// For folders the repository is asked first; a project folder with no repository
				// children falls back to its loaded resource count, and the negation of the
				// combined answer is returned.
				boolean folderHasChildren = getBuilderContext().getRepositories().hasRepositoryChildren(
																			(NdDevRepositoryFolderResource)resource);
				if (!folderHasChildren && (resource instanceof NdDevProjectFolderResource))
				{
					NdDevProjectFolderResource projectFolderResource = (NdDevProjectFolderResource) resource;
					if (projectFolderResource.areResourcesLoaded())
					{
						folderHasChildren = projectFolderResource.getResourceCount() > 0;
					}
				}
				return !folderHasChildren;
			}
			
			// Project resources report false; any other non-folder resource reports true.
			if (getBuilderContext().getProjectManager().isProjectResource(resource))
			{
				return false;
			}
			
			if (resource instanceof NdDevProjectResource)
			{
				return false;
			}
			return true;
		}
		
		public void ensureDeletedItemsNode()
		{
			// Creates the node once per reset and attaches it under the current selection. With
			// nothing selected the flag stays false, so a later call creates a fresh node.
			if (!deletedItemsAdded)
			{
				final NdDevFolderResource folderResource =
					new DeletedItemsFolderResource(getBuilderContext().getResources(),
						NdStrings.getString("DeletedItems"));
				deletedItemsNode = new DevResourceNode(folderResource);
				
				DevResourceNode selectedNode = (DevResourceNode) getSelection();
				if (selectedNode != null)
				{
					selectedNode.addChild(deletedItemsNode);
					deletedItemsAdded = true;
				}
			}
		}
		
		/* *** DELETED ITEMS *** */
		
		private boolean canListDirectory(NdRomDirectory directory)
		{
			NdRomOperationFactory factory = getBuilderContext().getRepositories().
																getRomConnection().getRomOperationFactory();
			try
			{
	    			// Listing needs the repository operation to be allowed and, for prom
	    			// directories, an entries-list authorization as well; a repository error
	    			// counts as allowed.
	    			boolean isAllowed = factory.newRomOperation(7).
				    										isAllowed(directory);
	    			if (isAllowed && (directory instanceof NdPromDirectory))
	    			{
	    				//Rom operation is allowed, check for Prom operation.    	    		
	    				NdPromDirectory pd = (NdPromDirectory) directory;
	    				isAllowed = pd.isOperationAuthorized(
    						NdRomAuthorizationRequestFactory.newPromDirectoryEntriesListRequest(pd));
    				}
	    		return isAllowed;
			}
			catch (NdRomException e)
			{
				return true;
			}
		}
	
		private void addDirectoryEntries(NdRomDirectory dir, boolean showSystem)
		{
			// A directory that cannot be listed is skipped together with its whole subtree.
			if (!canListDirectory(dir)) return;
			try
			{
				// Every item in the directory's globally deleted subdirectory becomes a child of
				// the deleted-items node.
				NdRomDirectory gDeletedDir = 
					(NdRomDirectory)dir.lookupEntry(globallyDeletedLocation);
				NdDevResourceManager rm = getBuilderContext().getResources();
				if (gDeletedDir != null && canListDirectory(gDeletedDir))
				{
					NdRomEntry entries[] = gDeletedDir.getEntries();
					for (int i=0; i<entries.length; i++)
					{
						if (entries[i] instanceof NdRomItem)
						{ 
							NdRomItem item = (NdRomItem)(entries[i]);
							NdDevGloballyDeletedRepositoryItemResource repGDItem = new
								NdDevGloballyDeletedRepositoryItemResource(rm, item);
							deletedItemsNode.addResourceChild(repGDItem);
						}
					}
				}
				
				// Subdirectories are scanned recursively unless this is the hidden system folder;
				// its own deleted items were still added above.
				boolean suckIntoFolder = true;
				if (!showSystem) suckIntoFolder = !isSystemFolder(dir);
				if (suckIntoFolder)
				{
					NdRomEntry entries[] = dir.getEntries();
					for (int i=0; i<entries.length; i++)
					{
						if (entries[i] instanceof NdRomDirectory)
						{
							addDirectoryEntries((NdRomDirectory)(entries[i]), showSystem);
						}
					}
				}	
			}	
			catch (NdRomException re)
			{
				// Repository errors are rethrown unchecked and end the scan.
				throw new NdWrappedRuntimeException(re);
	        }
		}
		
		private boolean isSystemFolder(NdRomEntry entry)
		{    	
			// True only for a directory at the repository's system folder location.
			return ((entry instanceof NdRomDirectory) && 
				        (entry.getLocation().equals(NdRomConstants.SYSTEM_FOLDER_LOCATION)));
		}
		
		public DevResourceNode getDeletedItemsNode()
		{
			return deletedItemsNode;
		}
	}
	
	private boolean isRepositoryFolder(NdDevResource resource)
	{
		// True for repository folders that are not project folders.
		return (resource instanceof NdDevRepositoryFolderResource && !(resource instanceof NdDevProjectFolderResource));
	}
	
	@Override
	public void selectResource(NdDevResource resource)
	{
		super.selectResource(resource);
		
		// The last selected plain repository folder becomes the root's current folder.
		if (rootResource != null && isRepositoryFolder(resource))
		{
			rootResource.setCurrentFolder((NdDevRepositoryFolderResource) resource);
		}
	}
	
	@Override
	protected void handleResourceEvent(ResourceEvent event)
	{
		// Events are ignored while sessions are closing.
		if (getAdvisorContext().getSessions().isClosing())
		{
			return;
		}
		
		NdDevResource resource = event.getResource();
		switch (event.getId())
		{
		case ResourceEvent.CREATED:
			getTreeContentProvider().selectResource(resource);
			// Created resources are selected and opened, except those created by paste or by the
			// resource change handler.
			if (!event.isCreatedByPaste() && event.getSource() != getAdvisorContext().getResourceChangeHandler())
			{
				openResource(resource);
			}
			break;
		case ResourceEvent.DELETED:
			getTreeContentProvider().removeResource(resource);
			if (isRepositoryFolder(resource))
			{
				// Deleting the root's current folder makes the root itself current again.
				if (rootResource != null && rootResource.getCurrentFolder() == resource)
				{
					rootResource.setCurrentFolder(rootResource);
				}
			}
			break;
		case ResourceEvent.MODIFIED:
			getTreeContentProvider().addListener(event);
			break;
		}
		// The model is reported changed for every event, unknown ids included.
		fireModelChanged();
	}
	
	@Override
	public void handleOptionsEvent(DevOptionsEvent e)
	{
		// Only these option changes refill the tree.
		if (e.isPropertyChanged("expertmode") ||
			e.isPropertyChanged("showInherited") ||
			e.isPropertyChanged("showEntityPlaceholders") ||
			e.isPropertyChanged("workspace.showSystemBusinessTermsTemplate") ||
			e.isPropertyChanged("workspace.showSubProjects") ||
			e.isPropertyChanged("showItemCount")
		)
		{
			fireRefill();
		}    
	}
	
	/**
	 * Folder resource behind the deleted-items node; it refuses checkout, cancel checkout,
	 * check-in, update, delete, paste and restore, so none of these actions apply to the node
	 * itself.
	 */
	class DeletedItemsFolderResource extends NdDevFolderResource
	{
		public DeletedItemsFolderResource(NdDevResourceManager rm, String name)
		{
			super(rm, name);
		}
		
		@Override
		public boolean canCancelCheckout()
		{
			return false;
		}
		
		@Override
		public boolean canCheckOut()
		{
			return false;
		}
		
		@Override
		public boolean canCheckIn()
		{
			return false;
		}
	
		@Override
		public boolean canUpdateFromRepository()
		{
			return false;
		}
		
		@Override
		public boolean canDelete()
		{
			return false;
		}
	
		@Override
		public boolean canPaste()
			{
			return false;
			}
	
		@Override
		public boolean canRestore()
		{
			return false;
		}
	}	
	
}
