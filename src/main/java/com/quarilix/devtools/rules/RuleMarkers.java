/*
 * Supplies the markers drawn beside rule resources in trees and editors. Each marker answers
 * getMarkerState for one resource: 0 means no marker and 1 means shown, and the two debug markers
 * also use 2 for a breakpoint that is disabled or skipped. States come from the builder context's
 * breakpoint managers, diagram manager, versioning manager or resource loader. The constructor
 * builds one instance of each marker over the same context, and the getters hand out fixed
 * groupings of those instances.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.smartform.NdDevPropertyHierarchyResource;
import com.quarilix.ide.MarkerProvider;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.ui.util.NdImageMaker;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Markers for rule resource trees.
 */
public class RuleMarkers implements MarkerProvider {
	private BreakpointMarker breakpointMarker;
	private TraceMarker traceMarker;
	private WatchMarker watchMarker;
	private PerfMarker perfMarker;
	private CommentMarker commentMarker;
	private LockedByMeMarker lockedByMeMarker;
	private LockedByOtherMarker lockedByOtherMarker;
	private BTConditionMarker btConditionMarker;
	private BTActionMarker btActionMarker;
	private BTExpressionMarker btExpressionMarker;
	
	/**
	 * Gives every marker access to the shared builder context; the icon name is passed on to
	 * ResourceMarker.
	 */
	private abstract class ContextMarker extends ResourceMarker {
		private NdAdvisorBuilderContext context;

		protected ContextMarker(NdAdvisorBuilderContext context, String icon) {
			super(icon);
			this.context = context;
		}
		
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}
	}

	private abstract class DebugMarkerBase extends ContextMarker {
		/**
		 * Overlay icon built on first need and then reused while skip-all stays on.
		 */
		private Icon disabledIcon2;
		
		protected DebugMarkerBase(NdAdvisorBuilderContext context, String name) {
			super(context, name);
		}

		protected abstract NdDevBreakpointManager getBreakpointManager();
		
		@Override
		public Icon getDisabledIcon() {
			// While the manager skips all breakpoints, the disabled icon is the marker image with
			// the skipped overlay drawn at offset 0,0, built once. Otherwise the inherited
			// disabled icon is used.
			Icon result;
			if (getBreakpointManager().isSkipAllBreakpoints()) {
				result = disabledIcon2;
				if (result == null) {
					result = new ImageIcon(
						NdImageMaker.createOverlayImage(
							loadImage(),
							NdDevImage.getImage("SkippedMarkerOverlay"),
							0, 0
						)
					);
					disabledIcon2 = result;
				}
			}
			else
				result = super.getDisabledIcon();
			return result;
		}
	}
	
	public class BreakpointMarker extends DebugMarkerBase {
		public BreakpointMarker(NdAdvisorBuilderContext context) {
			super(context, "BreakpointMarker");
		}

		@Override
		protected NdDevBreakpointManager getBreakpointManager() {
			// Breakpoints come from getBreakpoints, while TraceMarker reads getBreakpointRegistry;
			// the state logic of the two is otherwise identical.
			return getContext().getBreakpoints();
		}
		
		@Override
		protected int getMarkerState(NdDevResource resource) {
			NdDevBreakpointManager m = getBreakpointManager();
			BreakpointBase marker = m.findBreakpoint(resource);
			// With no breakpoint the state is 0. An enabled breakpoint with skip-all off gives 1.
			// A disabled breakpoint, or any breakpoint while skip-all is on, gives 2.
			if (marker == null)
				return 0;
			return !m.isSkipAllBreakpoints() && marker.isEnabled() ?
				1 : 2;
		}
	}
	
	public class TraceMarker extends DebugMarkerBase {
		public TraceMarker(NdAdvisorBuilderContext context) {
			super(context, "TraceMarker");
		}

		@Override
		protected NdDevBreakpointManager getBreakpointManager() {
			return getContext().getBreakpointRegistry();
		}
		
		@Override
		protected int getMarkerState(NdDevResource resource) {
			NdDevBreakpointManager m = getBreakpointManager();
			BreakpointBase marker = m.findBreakpoint(resource);
			// Same mapping as the breakpoint marker: 0 with no trace, 1 when enabled and not
			// skipped, and 2 otherwise.
			if (marker == null)
				return 0;
			return !m.isSkipAllBreakpoints() && marker.isEnabled() ?
				1 : 2;
		}
	}

	public class WatchMarker extends ContextMarker {
		public WatchMarker(NdAdvisorBuilderContext context) {
			super(context, "WatchMarker");
		}
		
		@Override
		protected int getMarkerState(NdDevResource resource) {
			// The watch and perf markers look up the same diagram item and split on its type, so a
			// resource shows at most one of the two.
			ResourceAdvisorHolder holder = getContext().getDiagramManager().findItem(resource); 
			// Watch and perf markers split holders: any holder that is not the project's performance
			// holder (ProjectResourceAdvisorHolder) counts as a watch.
			return holder != null && !(holder instanceof ProjectResourceAdvisorHolder) ? 1 : 0;
		}
	}

	public class PerfMarker extends ContextMarker {
		public PerfMarker(NdAdvisorBuilderContext context) {
			super(context, "PerfMarker");
		}
		
		@Override
		protected int getMarkerState(NdDevResource resource) {
			ResourceAdvisorHolder holder = getContext().getDiagramManager().findItem(resource); 
			return holder != null && holder instanceof ProjectResourceAdvisorHolder ? 1 : 0;
		}
	}

	public class CommentMarker extends ContextMarker {
		public CommentMarker(NdAdvisorBuilderContext context) {
			super(context, "CommentTag");
		}

		@Override
		protected int getMarkerState(NdDevResource resource) {
			NdDevResource parent = resource.getParentResource();
			// No marker for a resource without a parent, nor for object, pattern and variable
			// resources whose parent is a ruleset or a ruleset items template.
			if (parent == null ||
				(parent instanceof NdDevRulesetResource ||
				parent instanceof NdDevRulesetItemsTemplateResource) &&
				(resource instanceof NdDevObjectResource ||
				resource instanceof NdDevPatternResource ||
				resource instanceof NdDevVariableResource)) 
				return 0;
			// Property hierarchy resources never get the comment marker.
			if (resource instanceof NdDevPropertyHierarchyResource) {
				if (resource instanceof NdDevPropertyHierarchyResource) return 0;
			}
			// The marker is shown only for comment content that is non-null and non-empty; the
			// tooltip returns the raw comment text.
			NdTextContent c = resource.getCommentsContent();
			return c != null && !c.isEmpty() ? 1 : 0;
		}
		
		@Override
		public String getToolTipText(NdDevResource resource) {
			return resource.getComments();
		}
	}
	
	public class LockedByMeMarker extends ContextMarker {
		public LockedByMeMarker(NdAdvisorBuilderContext context) {
			super(context, "LockedByMe");
		}
		
		@Override
		protected int getMarkerState(NdDevResource resource) {
			// Globally deleted resources get no lock marker.
			if (resource.isGloballyDeleted()) return 0;
			// Lock info is checked only while versioning is online, and only for storage
			// containers that are not repository folders. The state is 1 when this user has the
			// entry checked out.
			if (getContext().getVersioning().isOnline() &&
				((resource != null && resource.isStorageContainer()) &&
				!(resource instanceof NdDevRepositoryFolderResource))) {
				NdRepositoryEntryLockInfo l = getContext().getVersioning().getLockInfo(resource);
				if (l != null && NdRepositorySupport.isCheckedOutByThisUser(l)) return 1;
			}
			return 0;
		}
	}

	public class LockedByOtherMarker extends ContextMarker {
		public LockedByOtherMarker(NdAdvisorBuilderContext context) {
			super(context, "LockedByOther");
		}
		
		@Override
		protected int getMarkerState(NdDevResource resource) {
			if (resource.isGloballyDeleted()) return 0;
			// Repository folders are excluded, but unlike the locked-by-me marker there is no
			// storage-container test here.
			if (getContext().getVersioning().isOnline() &&
				!(resource instanceof NdDevRepositoryFolderResource)) {
					NdDevVersioningManagerBase v = getContext().getVersioning();
					NdRepositoryVersionResultSet vrs = v.getVersionResultSet(resource);
					NdRepositoryEntryLockInfo lockInfo = v.getLockInfo(resource);
					// Shown only when version info exists and this user does not hold the
					// checkout, and the entry was created locally by another user or is checked
					// out by another user or by this user in another workspace. Because
					// isCheckedOutByThisUser must be false here, any resource that gets 1 from
					// this marker gets 0 from the locked-by-me marker for the same lock info.
					if (vrs != null && !NdRepositorySupport.isCheckedOutByThisUser(lockInfo) && 
						(NdRepositorySupport.isLocallyCreatedByAnotherUser(vrs) || 
						(NdRepositorySupport.isCheckedOutByAnotherUser(lockInfo)) ||
						(NdRepositorySupport.isCheckedOutByThisUserInAnotherWorkspace(lockInfo))))
						return 1;
			}
			return 0;
		}		
	}

	/**
	 * Marks business term resources that are condition templates.
	 */
	public class BTConditionMarker extends ContextMarker {
		BTConditionMarker(NdAdvisorBuilderContext context) {
			super(context, "BusinessTermConditionTemplate");
		}
		
		@Override
		protected int getMarkerState(NdDevResource resource) {
			// The instanceof test runs first, so the resource loader is only asked about business
			// term resources.
			return 
				resource instanceof BusinessTermResource &&
				getContext().getResourceLoader().isConditionTemplate(resource, true) ?
				1 : 0;
		}
		
		@Override
		public String getToolTipText(NdDevResource resource) {
			return NdStrings.get("ConditionTemplate");
		}
	}

	/**
	 * Marks business term resources that are action templates.
	 */
	public class BTActionMarker extends ContextMarker {
		BTActionMarker(NdAdvisorBuilderContext context) {
			super(context, "BusinessTermActionTemplate");
		}
		
		@Override
		protected int getMarkerState(NdDevResource resource) {
			// Same guard as the condition marker, asking isActionTemplate instead.
			return 
				resource instanceof BusinessTermResource &&
				getContext().getResourceLoader().isActionTemplate(resource, true) ?
				1 : 0;
		}
		
		@Override
		public String getToolTipText(NdDevResource resource) {
			return NdStrings.get("ActionTemplate");
		}
	}

	/**
	 * Marks business term resources that are expression templates.
	 */
	public class BTExpressionMarker extends ContextMarker {
		BTExpressionMarker(NdAdvisorBuilderContext context) {
			super(context, "BusinessTermExpressionTemplate");
		}
		
		@Override
		protected int getMarkerState(NdDevResource resource) {
			// Same guard again, asking isExpressionTemplate.
			return 
				resource instanceof BusinessTermResource &&
				getContext().getResourceLoader().isExpressionTemplate(resource, true) ?
				1 : 0;
		}
		
		@Override
		public String getToolTipText(NdDevResource resource) {
			return NdStrings.get("ExpressionTemplate");
		}
	}

	public RuleMarkers(NdAdvisorBuilderContext context) {
		// Each marker is created once here and shared by every array the getters return.
		breakpointMarker = new BreakpointMarker(context);
		traceMarker = new TraceMarker(context);
		watchMarker = new WatchMarker(context);
		perfMarker = new PerfMarker(context);
		commentMarker = new CommentMarker(context);
		lockedByMeMarker = new LockedByMeMarker(context);
		lockedByOtherMarker = new LockedByOtherMarker(context);
		btConditionMarker = new BTConditionMarker(context);
		btActionMarker = new BTActionMarker(context);
		btExpressionMarker = new BTExpressionMarker(context);
	}
	
	/**
	 * Builds a new array holding all ten markers on each call, so changing the returned array does
	 * not change the fields.
	 */
	public ResourceMarker[] getAllMarkers() {
		return new ResourceMarker[]{
			breakpointMarker, traceMarker, watchMarker, perfMarker,
			commentMarker, lockedByMeMarker, lockedByOtherMarker,
			btConditionMarker, btActionMarker, btExpressionMarker
		};
	}

	/**
	 * Editor set: every marker except the two lock markers.
	 */
	public ResourceMarker[] getEditorMarkers() {
		return new ResourceMarker[]{
			breakpointMarker, traceMarker, watchMarker, perfMarker,
			commentMarker, btConditionMarker, btActionMarker, btExpressionMarker
		};
	}
	
	/**
	 * Only the two lock markers.
	 */
	public ResourceMarker[] getLockMarkers() {
		return new ResourceMarker[]{lockedByMeMarker, lockedByOtherMarker};
	}

	/**
	 * The full and short sets are the all and editor sets under other names.
	 */
	public ResourceMarker[] getFullMarkers() {
		return getAllMarkers();
	}

	public ResourceMarker[] getShortMarkers() {
		return getEditorMarkers();
	}
}
