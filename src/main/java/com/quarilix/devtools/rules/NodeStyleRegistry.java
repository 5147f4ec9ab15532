/*
 * Maps status names to label stylers that decorate resource tree nodes: each styler pairs an
 * isStyleApplicable test on a DevResourceNode with an applyStyle step that sets font, colours,
 * image or editability on an NdLabel. The constructor builds every styler once, all sharing the
 * same builder context, and getStyler or getStyle hands back those cached instances by status
 * name. The stylers read state from that context, such as the error registry, versioning manager,
 * filters and repository type registry. The version-aware stylers share one helper that returns
 * null whenever no version status should be checked, and they treat that null as not applicable.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContent;
import com.quarilix.ui.controls.NdLabel;

import java.awt.Color;

public class NodeStyleRegistry
{
	/**
	 * Status keys are matched by getStyler with String.equals, so lookups are case-sensitive:
	 * "Offline" finds the offline styler, but "offline" finds nothing.
	 */
	public static final String STATUS_PROTECTED = "Protected";
	public static final String STATUS_UNEDITABLE = "Uneditable";
	public static final String STATUS_EDITABLE_NOT_MODIFIED = "EditableNotModified";
	public static final String STATUS_MODIFIED_NOT_SAVED = "ModifiedNotSaved";
	public static final String STATUS_NEEDS_COMPILING = "NeedsCompiling";
	public static final String STATUS_REFERENCE = "Reference";
	public static final String STATUS_ERROR_IN_RESOURCE = "ErrorInResource";
	public static final String STATUS_INCOMPLETE_INSTANTIATION_ELEMENT = "IncompleteInstantiationElement"; //$NON-NLS-1$

	public static final String STATUS_LOCALLY_DELETED = "LocallyDeleted";
	public static final String STATUS_GLOBALLY_DELETED = "GloballyDeleted";
	public static final String STATUS_LOCALLY_CREATED_MODIFIED_BY_THIS_USER = "LocallyCreatedModifiedByThisUser";

	/**
	 * STATUS_TRANSPARENT, and STATUS_OVERLAY_SHORTCUT below, have no branch in getStyler, so
	 * looking either of them up returns null.
	 */
	public static final String STATUS_OFFLINE = "Offline";
	public static final String STATUS_TRANSPARENT = "Transparent";
	public static final String STATUS_DISABLED = "Disabled";
	public static final String STATUS_FILTERED_OUT = "FilteredOut";
	public static final String STATUS_NOT_AUTHORIZED = "NotAuthorized";

	public static final String STATUS_OVERLAY_SHORTCUT = "Overlay_Shortcut";

	/**
	 * Each styler field holds the single instance that getStyler returns for its status; the
	 * constructor sets it and nothing else here reassigns it.
	 */
	private LabelStyler2 protectedStyle;
	private LabelStyler2 uneditableStyle;
	private LabelStyler2 editableNotModifiedStyle;
	private LabelStyler2 modifiedNotSavedStyle;
	private LabelStyler2 needsCompilingStyle;
	private LabelStyler2 referenceStyle;
	private LabelStyler2 errorInResourceStyle;
	private LabelStyler2 incompleteInstantiationElementStyle;
	private LabelStyler2 locallyDeletedStyle;
	private LabelStyler2 globallyDeletedStyle;
	private LabelStyler2 locallyCreatedModifiedByThisUserStyle;
	private LabelStyler2 offlineStyle;
	private LabelStyler2 disabledStyle;
	private LabelStyler2 filteredOutStyle;
	private LabelStyler2 notAuthorizedStyle;

	/**
	 * The stylers are non-static inner classes, so each one is bound to this registry as its
	 * enclosing instance; DisableNodeStyle relies on that to reach isBomEnabled.
	 */
	public NodeStyleRegistry(NdAdvisorBuilderContext context)
	{
		//Style to indicate protection.
		protectedStyle = new ProtectedNodeStyle(context);

		uneditableStyle = new UneditableNodeStyle(context);
		editableNotModifiedStyle = new EditableNotModifiedNodeStyle(context);
		modifiedNotSavedStyle = new ModifiedNotSavedNodeStyle(context);
		needsCompilingStyle = new NeedsCompilingNodeStyle(context);
		referenceStyle = new ReferenceNodeStyle(context);
		errorInResourceStyle = new ErrorInResourceNodeStyle(context);
		incompleteInstantiationElementStyle = new IncompleteInstantiationElementNodeStyle(context);
		locallyDeletedStyle = new LocallyDeletedEntityNodeStyle(context);
		globallyDeletedStyle = new GloballyDeletedEntityNodeStyle(context);
		locallyCreatedModifiedByThisUserStyle = new LocallyCreatedModifiedByThisUserEntityNodeStyle(context);

		//Style for disconnection
		offlineStyle = new OfflineEntityNodeStyle(context);

		// Shows the disabled image and makes tree item non-editable
		disabledStyle = new DisableNodeStyle(context);

		// Greys out items outside the filtered project view
		filteredOutStyle = new FilteredOutNodeStyle(context);

		// Shows the disabled image and makes tree item non-editable
		notAuthorizedStyle = new NotAuthorizedListContentsNodeStyle(context);
	}

	/**
	 * Walks a chain of equals tests and returns the first matching cached styler. An unknown name
	 * returns null, so callers must check the result; a null name throws NullPointerException
	 * because equals is called on stylerName itself.
	 */
	public LabelStyler2 getStyler(String stylerName)
	{
		if (stylerName.equals(STATUS_PROTECTED)) return protectedStyle; 
		else if (stylerName.equals(STATUS_UNEDITABLE)) return uneditableStyle;
		else if (stylerName.equals(STATUS_EDITABLE_NOT_MODIFIED)) return editableNotModifiedStyle;
		else if (stylerName.equals(STATUS_MODIFIED_NOT_SAVED)) return modifiedNotSavedStyle;
		else if (stylerName.equals(STATUS_NEEDS_COMPILING)) return needsCompilingStyle;
		else if (stylerName.equals(STATUS_REFERENCE)) return referenceStyle;
		else if (stylerName.equals(STATUS_ERROR_IN_RESOURCE)) return errorInResourceStyle;
		else if (stylerName.equals(STATUS_INCOMPLETE_INSTANTIATION_ELEMENT)) return incompleteInstantiationElementStyle;
		else if (stylerName.equals(STATUS_LOCALLY_DELETED)) return locallyDeletedStyle;
		else if (stylerName.equals(STATUS_GLOBALLY_DELETED)) return globallyDeletedStyle;
		else if (stylerName.equals(STATUS_LOCALLY_CREATED_MODIFIED_BY_THIS_USER))
		{
			return locallyCreatedModifiedByThisUserStyle;
		}
		else if (stylerName.equals(STATUS_OFFLINE)) return offlineStyle;
		else if (stylerName.equals(STATUS_DISABLED)) return disabledStyle;
		else if (stylerName.equals(STATUS_FILTERED_OUT)) return filteredOutStyle;
		else if (stylerName.equals(STATUS_NOT_AUTHORIZED)) return notAuthorizedStyle;
		else return null;
	}

	/**
	 * Shared base that keeps the builder context each styler queries; getContext is final so
	 * subclasses all read the same stored context.
	 */
	private abstract class ContextNodeStyle implements LabelStyler2
	{
		private NdAdvisorBuilderContext context;

		public ContextNodeStyle(NdAdvisorBuilderContext context)
		{
			this.context = context;
		}

		protected final NdAdvisorBuilderContext getContext() { return context; }
	}

	public class UneditableNodeStyle extends  ContextNodeStyle
	{
		public UneditableNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}
		/**
		 * Applies only when the node has a resource, its parent node holds a class or external
		 * enumeration resource, and the resource is an inherited property or inherited external
		 * method; for example, an inherited property under a class node turns grey.
		 */
		public boolean isStyleApplicable(DevResourceNode node)
		{
			NdDevResource resource = node.getResource();

			if (resource == null)
			{
				return false;
			}


			// The parent is cast to DevResourceNode, so this test expects every parent in the tree
			// to be of that type.
			DevResourceNode parent = (DevResourceNode)node.getParent();

			boolean isUneditable = parent != null &&
				(parent.getResource() instanceof NdDevClassResource ||
				parent.getResource() instanceof NdDevExternalEnumerationResource);

			if (isUneditable)
			{
				// The parent test alone is not enough: of the children of a class, only inherited
				// members become uneditable, while locally declared ones keep the normal style.
				isUneditable = (resource instanceof NdDevPropertyResource &&
					((NdDevPropertyResource)resource).isInherited()) ||
					(resource instanceof NdDevExternalMethodResource &&
					((NdDevExternalMethodResource)resource).isInherited());
			}

			return isUneditable;
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setForeground(RuleResourceBase.neutralGray);
		}

	}//class UneditableNodeStyle

	public class EditableNotModifiedNodeStyle extends ContextNodeStyle
	{
		public EditableNotModifiedNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			// Unlike some stylers here, this one does not check for a null resource, so it expects
			// every node passed in to carry one.
			NdDevResource resource = node.getResource();

			return !resource.isReadOnly() && !resource.isModified();
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setFont(NdDevFont.getFonts().getDefaultFont());
		}

	}//class EditableNotModifiedNodeStyle

	public class ModifiedNotSavedNodeStyle extends ContextNodeStyle
	{
		public ModifiedNotSavedNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			NdDevResource resource = node.getResource();

			// Only storage containers count, so a modified child element does not get the bold
			// font through this styler.
			return resource.isStorageContainer() &&
				resource.isModified();
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setFont(NdDevFont.getFonts().getBoldFont());
		}
	}//class ModifiedNotSavedNodeStyle

	public class NeedsCompilingNodeStyle extends ContextNodeStyle
	{
		public NeedsCompilingNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			// Matches any modified resource, container or not, so a modified storage container
			// satisfies both this styler and ModifiedNotSavedNodeStyle.
			return node.getResource().isModified();
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setFont(NdDevFont.getFonts().getItalicFont());
		}
	}//class NeedsCompilingNodeStyle

	public class ReferenceNodeStyle extends  ContextNodeStyle
	{
		public ReferenceNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			// Depends only on the node's loaded flag, not on its resource; when it matches, the
			// label also takes the resource's uneditable image.
			return node.isLoaded();
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setForeground(RuleResourceBase.deepBlue);
			label.setImage(node.getResource().getUneditableImage());
		}
	}//class ReferenceNodeStyle

	public class ErrorInResourceNodeStyle extends  ContextNodeStyle
	{
		public ErrorInResourceNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		/**
		 * Checks run in order: an external instantiation element always counts as an error, a
		 * parameter resource counts when it has a bad reference, and any other resource counts
		 * when the context's error registry has errors for it or it has a bad reference.
		 */
		private boolean isResourceInError(NdDevResource resource)
		{
			if (resource instanceof NdDevInstantiationElementResource &&
				((NdDevInstantiationElementResource)resource).isExternal())
			{
				return true;
			}
			else if (resource instanceof NdDevInnovatorParameterResource &&
				resource.hasBadReference())
			{
				return true;
			}
			else
			{
				return getContext().getErrors().hasErrors(resource) || resource.hasBadReference();
			}
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			return isResourceInError(node.getResource());
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			// Selected rows are inverted: the red becomes the selection background and the
			// text-background colour becomes the selection foreground, so the error stays visible
			// while highlighted.
			label.setFont(NdDevFont.getFonts().getBoldFont());
			label.setForeground(RuleResourceBase.redColor);
			label.setSelectForeground(RuleResourceBase.textBackground);
			label.setSelectBackground(RuleResourceBase.redColor);
		}
	}//class ErrorInResourceNodeStyle

	public class IncompleteInstantiationElementNodeStyle extends ContextNodeStyle
	{
		public IncompleteInstantiationElementNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			NdDevResource resource = node.getResource();
			return (resource instanceof NdDevInstantiationElementResource) &&
				((NdDevInstantiationElementResource)resource).isIncomplete();
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setFont(NdDevFont.getFonts().getBoldFont());
			label.setForeground(RuleResourceBase.deepBlueColor);
			label.setSelectForeground(RuleResourceBase.textBackground);
			label.setSelectBackground(RuleResourceBase.deepBlueColor);
		}
	}//class IncompleteInstantiationElementNodeStyle

	public abstract class VersionedRepositoryEntityNodeStyle extends ContextNodeStyle
	{
		public VersionedRepositoryEntityNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		/**
		 * Returns null, meaning skip the version check, when the resource is null, is a repository
		 * folder, is not a storage container, is globally deleted, or versioning is not online;
		 * only otherwise does it ask the versioning manager for the status.
		 */
		protected final NdRepositoryVersionResultSet getVersionStatusResultSet(NdDevResource resource)
		{
			// The versioning manager is fetched before the null check on the resource, so the
			// context must supply one even when resource is null.
			NdDevVersioningManagerBase versioning = getContext().getVersioning();

			if (resource == null) return null;

			if (resource instanceof NdDevRepositoryFolderResource) return null;

			// Only preform the check for repository entities.
			if (!resource.isStorageContainer()) return null;

			// Globally deleted items get no version status.
			if (resource.isGloballyDeleted()) return null;

			if (!versioning.isOnline()) return null;

			return getContext().getVersioning().getVersionStatus(resource);
		}

	}//VersionedRepositoryEntityNodeStyle

	public class LocallyDeletedEntityNodeStyle extends VersionedRepositoryEntityNodeStyle
	{
		public LocallyDeletedEntityNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			NdDevResource resource = node.getResource();
			if (resource == null) return false;

			// The status looked up is that of the resource's storage container rather than of the
			// resource itself, so every node under that container gets the same result.
			NdRepositoryVersionResultSet result = getVersionStatusResultSet(resource.getStorageContainer());
			if (result == null) return false;

			return result.isLocallyDeleted();
		}//isStyleApplicable

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setFont(NdDevFont.getFonts().getItalicFont());
			label.setForeground(Color.gray);
			label.setImage(node.getResource().getUneditableImage());
		}

	}//class LocallyDeletedEntityNodeStyle

	public class GloballyDeletedEntityNodeStyle extends VersionedRepositoryEntityNodeStyle
	{
		public GloballyDeletedEntityNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			NdDevResource resource = node.getResource();
			if (resource == null) return false;

			NdRepositoryVersionResultSet result = getVersionStatusResultSet(resource.getStorageContainer());
			if (result == null) return false;

			// A container deleted globally but restored locally does not match, because
			// isLocallyRestored overrides the global deletion.
			return result.isGloballyDeleted() && !result.isLocallyRestored();
		}

		/**
		 * The body is empty, so even when this styler applies it leaves the label unchanged.
		 */
		public void applyStyle(DevResourceNode node, NdLabel label)
		{
		}

	}//class GloballyDeletedEntityNodeStyle

	public class LocallyCreatedModifiedByThisUserEntityNodeStyle extends
		VersionedRepositoryEntityNodeStyle
	{
		public LocallyCreatedModifiedByThisUserEntityNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			NdDevResource resource = node.getResource();

			// The resource itself is passed here, not its storage container; a null resource makes
			// the helper return null, so the isModified call below only runs when resource is
			// non-null.
			NdRepositoryVersionResultSet result = getVersionStatusResultSet(resource);
			if (result == null) return false;

			// Unsaved in-memory changes take precedence: a modified resource never gets this
			// italic style, even when it was created or modified locally by this user.
			return !resource.isModified() &&
				(NdRepositorySupport.isLocallyCreatedByThisUser(result) ||
				NdRepositorySupport.isLocallyModifiedByThisUser(result));
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setFont(NdDevFont.getFonts().getItalicFont());
		}

	}//class LocallyCreatedModifiedByThisUserEntityNodeStyle

	public class OfflineEntityNodeStyle extends ContextNodeStyle
	{
		public OfflineEntityNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			// Applies only when versioning is online but not connected; both conditions are
			// required, so a fully offline or a connected session returns false.
			NdDevVersioningManagerBase versioning = getContext().getVersioning();
			if (!versioning.isOnline()) return false;

			if (versioning.isConnected()) return false;

			// Repository folders and read-only resources are excluded, so only editable entities
			// show the disconnected italic style.
			NdDevResource resource = node.getResource();
			if (resource instanceof NdDevRepositoryFolderResource) return false;

			return !resource.isReadOnly();
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setFont(NdDevFont.getFonts().getItalicFont());
		}

	}//class OfflineEntityNodeStyle

	public class DisableNodeStyle extends ContextNodeStyle
	{
		public DisableNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			NdDevResource resource = node.getResource();
			if (resource == null) return false;

			NdPromItem item = resource.getPromItem();
			if (item == null) return false;

			// Only items whose registry type code equals 31 are considered; any other type returns
			// false before the BOM check runs.
			int itemType = getContext().getRepositories().getTypeRegistry().getType(item);
			if (itemType != 31)
			{
				return false;
			}

			// The node is disabled exactly when isBomEnabled reports false for its item.
			return !isBomEnabled(getContext(), item);
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setImage(node.getResource().getDisabledImage());
			label.setEditable(false);
		}

	}//class DisableNodeStyle

	/**
	 * Declared on the outer class so that the inner DisableNodeStyle can call it. The steps run in
	 * order: a project that is not a rules project gives false, an item without BOM support gives
	 * false, item content that is not a template gives true, and a template gives true unless its
	 * entity content is external BOM content that the BOM support rejects.
	 */
	boolean isBomEnabled(NdAdvisorBuilderContext context, NdPromItem resourceItem)
	{
		NdPromProject project = resourceItem.getProject();
		if (!(project instanceof NdPromRulesProject))
		{
			// Only items of rules projects can be enabled.
			return false;
		}

		NdPromBomSupport bomSupport =
			((NdPromRulesProject)project).getBomSupport();

		if (!bomSupport.isBomSupported(resourceItem))
		{
			// Not enabled when BOM processing is not supported for the item.
			return false;
		}

		// Declared outside the try block but only read inside it, where the entity content drives
		// the final decision.
		NdPromEntityContent entityContent = null;
		try
		{
			NdPromItemContent promItemContent =  resourceItem.getItemContent();

			if (!(promItemContent instanceof NdPromTemplate))
			{
				return true;
			}
			entityContent = ((NdPromTemplate)promItemContent).getEntityContent();

			// Entity content that fails the BOM path check must be ignored in BOM processing.
			//
			return !(entityContent instanceof NdPromExternalBomContent) ||
				bomSupport.isBomExternalContentSupported((NdPromExternalBomContent)entityContent);
		}
		catch (NdRomException romException)
		{
			return false;
		}
	}

	public class FilteredOutNodeStyle extends ContextNodeStyle
	{
		public FilteredOutNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			// When no filtered project view is active, nothing counts as filtered out.
			if (getContext().getFilters().getFilteredProjectView() == null) return false;

			NdDevResource resource = node.getResource();

			return !getContext().getFilters().isIncludedInFilteredProject(resource);
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setBackground(RuleResourceBase.paleGrayColor);
			label.setForeground(Color.gray);
		}

	}//class FilteredOutNodeStyle

	public class NotAuthorizedListContentsNodeStyle extends ContextNodeStyle
	{
		public NotAuthorizedListContentsNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public boolean isStyleApplicable(DevResourceNode node)
		{
			NdDevResource resource = node.getResource();
			// Only repository folders can match; other resources, including null, fail the
			// instanceof test and return false.
			if (!(resource instanceof NdDevRepositoryFolderResource)) return false;

			// Matches folders whose contents the user may not list, so they get the disabled image
			// and cannot be edited.
			return !((NdDevRepositoryFolderResource)resource).isListingAuthorized();
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setImage(node.getResource().getDisabledImage());
			label.setEditable(false);
		}

	}//class NotAuthorizedListContentsNodeStyle

	public class ProtectedNodeStyle extends ContextNodeStyle
	{
		public ProtectedNodeStyle(NdAdvisorBuilderContext context)
		{
			super(context);
		}
		public boolean isStyleApplicable(DevResourceNode node)
		{
			NdDevResource resource = node.getResource();
			if (resource != null)
			{
				// getRomEntry is called outside the try block; only isProtected sits inside it.
				NdRomEntry romEntry = resource.getRomEntry();

				try
				{
					if (romEntry == null) return false;
					return romEntry.isProtected();
				}
				catch (NdRomException e)
				{
				}
			}

			return false;
		}

		public void applyStyle(DevResourceNode node, NdLabel label)
		{
			label.setForeground(RuleResourceBase.mediumGreenColor);
		}
	}//class ProtectedNodeStyle

	/**
	 * Alias for getStyler with the same results: the cached styler, or null for an unknown name.
	 */
	public LabelStyler2 getStyle(String stylerName)
	{
		return getStyler(stylerName);
	}
}
