/*
 * Swing panel for picking an i-parameter reference for a text operator resource from a tree and
 * writing the choice back to that resource. bindResource stores the resource and its owner and
 * reference templates, picks the relative or absolute option in the combo, then calls refreshTree,
 * which rebuilds the tree root from those templates. Each combo change also calls refreshTree, so
 * the templates must be bound before the combo is used. Tree selections fill the description
 * field, selectedPath and selectedResource, and are passed on to registered listeners. validate2
 * then copies the path, description, relative flag and computed reference type into the resource's
 * attributes.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.mp.NdDevMPTemplateResource;
import com.quarilix.devtools.rules.AdvisorTextField;
import com.quarilix.devtools.rules.DevResourceNode2;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.rules.ResourceTreeNode;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.TemplateSelectionPanel;
import com.quarilix.devtools.ui.ValueListItem;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesManager;

import java.awt.BorderLayout;
import java.awt.Image;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * IParameters reference panel that supports dynamic filter changing.
 */
public class NdDevInnovatorParameterTreePanel extends NdDevJPanel 
implements NdDevValidatableField,TreeSelectionListener, NdDevInnovatorParameterSelector 
{

	/**
	 * Added as a require filter on every refresh and removed first, so the tree holds it once at
	 * most.
	 */
	private NdDevResourceFilter resourceFilter = new ParameterResourceFilter();

	//need this for globaltemplate
	private static final String globalPropertiesLabel = "Global Management Properties";

		//parameter selection types
	private ValueListItem relativeOption;
	private ValueListItem absoluteOption;
	private static final String RelativeIParamLabel = NdStrings.getString("RelativeIParamPath");
	private static final String AbsoluteIParamLabel = NdStrings.getString("AbsoluteIParamPath");
	private static final String RelativeIParamDescription = NdStrings.getString("RelativeIParamPathDescription");
	private static final String AbsoluteIParamDescription = NdStrings.getString("AbsoluteIParamPathDescription");
	/**
	 * Joins parameter segments in buildParameterPath, e.g. "A.B".
	 */
	private static final String pathSeparator = ".";

		//parameter tree
	private NdDevInnovatorParameterTree parameterTree;
	
		//i-param name/description
	private AdvisorTextField descriptionField;
	private TemplateSelectionPanel sourceCombo;

	private NdDevTextOperatorResource textResource;
	private NdDevTemplateResource ownerTemplate;
	private NdDevTemplateResource referenceTemplate;
	private NdDevTemplateResource entryTemplate;
	private NdDevTemplateResource globalTemplate;
	private boolean isRelative;

	/**
	 * Holds "3" for an entry-template parameter, "2" for a global-template parameter and "0"
	 * otherwise, as set by computeReferenceType and written to the "ref-type" attribute.
	 */
	private String refType = "0";
	private Boolean extraValue = null;

	private NdDevInnovatorParameterResource selectedResource;
	/**
	 * True only when the bound "ref" attribute is non-blank after trimming.
	 */
	private boolean hasReference = false;

	/**
	 * clear swaps in a new Vector, so listeners added before clear are no longer notified.
	 */
	private Vector selectionListeners = new Vector(4);

	/**
	 * Dot-joined getReference3 values of the selected path, stored as the "ref" attribute by
	 * validate2.
	 */
	private String selectedPath;

/**
 * Construct a new ParameterTreePanel.
 */
public NdDevInnovatorParameterTreePanel(NdAdvisorBuilderContext context) {
	super(context);

		//does layout and component creation
	setLayout(new BorderLayout(0, 10));
	
	// create everything
	JPanel treePanelSub = new JPanel(new BorderLayout(0, 10));
	this.parameterTree = new NdDevInnovatorParameterTree(getContext());
	this.parameterTree.setVisibleRowCount(10);
	// The panel listens to its own tree so valueChanged can update the description, path and
	// listeners.
	this.parameterTree.addTreeSelectionListener(this);
		
	// the description field
	this.descriptionField = new AdvisorTextField(getContext());
	// The content is filled by code on each selection rather than typed in.
	this.descriptionField.setEnabled(false);

	// make combo box for template selection  
	sourceCombo = new TemplateSelectionPanel();
	relativeOption = new ValueListItem(RelativeIParamLabel, RelativeIParamDescription);
	absoluteOption = new ValueListItem(AbsoluteIParamLabel, AbsoluteIParamDescription);

	// Any combo change rebuilds the tree, which also clears the description field.
	sourceCombo.addComboListener(
		new ComboBoxListener() {
			@Override
			public void onNdComboBoxEvent(ComboBoxEvent e) {
				refreshTree();
			}
	});
	
	// and put stuff together
	treePanelSub.add(sourceCombo, BorderLayout.NORTH);
	treePanelSub.add(new JScrollPane(this.parameterTree), BorderLayout.CENTER);
	treePanelSub.add(this.descriptionField, BorderLayout.SOUTH);
	add(treePanelSub, BorderLayout.CENTER);
	}

/**
 * Binds the text operator resource and the templates to select references in.
 * @param textResource the resource holding the reference
 * @param ownerTemplate the template that this resource lives in
 * @param referenceTemplate the template to select i-param references in
 */
public void bindResource(NdDevTextOperatorResource textResource, NdDevTemplateResource ownerTemplate, NdDevTemplateResource referenceTemplate) {
	this.ownerTemplate = ownerTemplate;
	this.referenceTemplate = referenceTemplate;
	this.textResource = textResource;
	boolean relative = this.textResource.getBooleanAttribute("relative");
	String ref = this.textResource.getAttributeString("ref");
	String textContent = this.textResource.getAttributeString(AttributeKeyed.CONTENT_KEY);

	// The absolute option is always offered; the relative one only when owner and reference
	// templates differ.
	sourceCombo.addItem(absoluteOption);	
	// Only operator type 13 carries a stored "ref-type"; for other types refType keeps its current
	// value.
	if( this.textResource.getOperatorType() == 13 ){
		refType = this.textResource.getAttributeString("ref-type");
	}
	if( refType == null )refType = "0";
	// With one template, absolute is the only option, so it is selected here.
	if( this.ownerTemplate == this.referenceTemplate ){
		sourceCombo.selectItemByName(AbsoluteIParamLabel);
	}
	else{
		sourceCombo.addItem(relativeOption);
		}
	//both global and entry refs in expressions need to be absolutely parsed
	if( this.textResource.getOperatorType() == 13 &&
		"3".equals(refType)
		){
		// A stored ref-type of "3" or "2" on operator type 13 forces absolute parsing regardless
		// of the "relative" flag.
		sourceCombo.selectItemByName(AbsoluteIParamLabel);	
	}
	else if( this.textResource.getOperatorType() == 13 &&
		"2".equals(refType)
		){
		sourceCombo.selectItemByName(AbsoluteIParamLabel);	
	}
	else if( relative || ( ref == null || ref.length() == 0) ){
		//keep the reference relative when the owner and reference templates differ
		if( this.ownerTemplate != this.referenceTemplate ){
			sourceCombo.selectItemByName(RelativeIParamLabel);
		}
	}
	else{
		sourceCombo.selectItemByName(AbsoluteIParamLabel);	
	}
	
	// refreshTree resets refType to "0", so the value read above only steers the combo choice;
	// validate2 recomputes it.
	refreshTree();

	// Runs after the rebuild so the stored path is looked up in the new root.
	parameterTree.selectPath(ref);

	this.hasReference = ref != null && ref.trim().length() > 0;
	// Set after refreshTree because refreshTree empties the description field.
	this.descriptionField.setContent(new NdTextContent(textContent));
	}


/**
 * Drops the bound resource and templates, but the cached entry and global templates, selectedPath
 * and refType are kept.
 */
public void clear() {
	parameterTree.resetFilterLists();
	this.textResource = null;
	this.ownerTemplate = null;
	this.referenceTemplate = null;
	this.selectedResource = null;
	this.selectionListeners = new Vector();
	}



public boolean hasReference() {
	return this.hasReference;
	}
	
 
public void addSelectionListener(TreeSelectionListener l) {
	selectionListeners.addElement(l);
	}


/**
 * True only when the description has no content or is empty.
 */
public boolean isInputValid() {
	NdTextContent content = descriptionField.getContent();
	return content == null || content.isEmpty();
}




/**
 * The include filter is installed as a hide filter on the tree.
 */
public void setIncludeFilter(NdDevResourceFilter filter) {
		parameterTree.addHideFilter(filter);
	}

/**
 * The exclude filter is installed as a constraint filter on the tree.
 */
public void setExcludeFilter(NdDevResourceFilter filter) {
		parameterTree.addConstraintFilter(filter);
	}
 
@Override
public void setFilter(NdDevResourceFilter filter) {
	parameterTree.setFilter(filter);
	}

@Override
public void setFilterEnabled(boolean flag) {
	parameterTree.setFilterEnabled(flag);
	}

/**
 * Refresh the reference tree. For absolute references the root combines
 * the reference template's parameters with the entry and global templates.
 */
private void refreshTree() {
	parameterTree.removeRequireFilter(this.resourceFilter);
	// The tree's renderer must be an _IParamTreeCellRenderer, or this cast throws.
	NdDevInnovatorParameterTree._IParamTreeCellRenderer renderer = (NdDevInnovatorParameterTree._IParamTreeCellRenderer) this.parameterTree.getCellRenderer();
	renderer.setOverrideLabel(false);

	this.isRelative = this.sourceCombo.getSelectedName().equals(RelativeIParamLabel);
	// Relative mode roots the tree at the owner template; absolute mode replaces the reference
	// template with a combined root below.
	NdDevResource resource = this.isRelative ? this.ownerTemplate : this.referenceTemplate;
	this.refType = "0";
		//don't allow the reference to proceed beyond root.
	this.parameterTree.setRootSelectable(false);	
	if( this.isRelative == false ){
			NdDevResource entryTemlate = getEntryTemplate();
			NdDevResource globalTemplate = getGlobalTemplate();
			Vector combinedVector = new Vector();
			// Children are gathered in order: reference-template parameters, then entry-template
			// children, then global-template children, each template skipped when null or the same
			// as the reference template. E.g. 2 parameters, 3 entry children and 1 global child
			// give a root with 6 children.
			NdDevInnovatorParameterResource[] globalarr = this.referenceTemplate.getParameterResources();
			for( int z = 0; z < globalarr.length; z++ ){
				combinedVector.addElement(globalarr[z]);
				}
			NdDevResource[] childArr;
			if( entryTemlate != null && this.referenceTemplate != entryTemlate ){
			childArr = entryTemlate.getResources();
			for( int z = 0; z < childArr.length; z++ ){
				combinedVector.addElement(childArr[z]);
				}
			}
			if( globalTemplate != null && this.referenceTemplate != globalTemplate ){
			childArr = globalTemplate.getResources();
			for( int z = 0; z < childArr.length; z++ ){
				combinedVector.addElement(childArr[z]);
				}
			}
			childArr = new NdDevResource[combinedVector.size()];
			combinedVector.copyInto(childArr);
			// The combined root shows the reference template's label and image but lists the
			// gathered children.
			resource = new CombinedResource(getContext().getResources(), this.referenceTemplate, childArr);
	}
	// The filter and the label override are restored before the new root is set, so the new tree
	// is filtered.
	this.parameterTree.addRequireFilter(this.resourceFilter);
	renderer.setOverrideLabel(true);
	// Only the relative branch can reach this with null, when no owner template is bound.
	if (resource == null) {
		resource = parameterTree.getEmptyResource();
	}
	this.parameterTree.setRootResource(resource);
	// The old selection is gone with the old root, so its description is cleared.
	descriptionField.setContent(new NdTextContent(""));
	}

  
/**
 * Looked up once by location from the project's management properties; on NdRomException the error
 * is shown, null is returned and the lookup is retried on the next call.
 */
private NdDevTemplateResource getGlobalTemplate() {
	if( this.globalTemplate == null ){
		NdDevProjectResource projectResource = getContext().getResources().getProjectResource();
		try{
			this.globalTemplate = (NdDevTemplateResource)projectResource.findResourceByLocation(projectResource.getPromProject()
					.getManagementPropertiesManager().getInnovatorEntityMPCTLocation(3));
		}
		catch(NdRomException rme){
			getContext().getErrors().showException(rme);
			}
		}
	return this.globalTemplate;
	}  


/**
 * Same lazy lookup as getGlobalTemplate, using the entry location; a failed lookup leaves the
 * field null.
 */
private NdDevTemplateResource getEntryTemplate() {
	if( this.entryTemplate == null ){
		NdDevProjectResource projectResource = getContext().getResources().getProjectResource();
		NdRomManagementPropertiesManager msr = projectResource.getPromProject().getManagementPropertiesManager();

		try{
			this.entryTemplate = (NdDevTemplateResource)projectResource.findResourceByLocation(msr.getEntryMPCTLocation());
		}
		catch(NdRomException rme){
			getContext().getErrors().showException(rme);
			}

		}
	return this.entryTemplate;
	}  

@Override
public void valueChanged(TreeSelectionEvent e) {
	TreePath path = e.getPath();

	// The description shows the parameter names, while the stored path uses reference values.
	descriptionField.setContent(new NdTextContent(buildParameterPath(path, true)));
	this.selectedPath = buildParameterPath(path, false);

	this.selectedResource = null;
	Object last = path.getLastPathComponent();
	if( last != null ){
		// Every tree node must be a DevResourceNode2; only parameter resources become
		// selectedResource, other nodes leave it null.
		NdDevResource resource = ((DevResourceNode2) (last)).getResource();
		if( resource != null && resource instanceof NdDevInnovatorParameterResource ){
			this.selectedResource = (NdDevInnovatorParameterResource)resource;
		}
		}
		// Listeners are told of every selection, including ones that set no parameter.
		notifySelectionListeners(e);
		}
	

@Override
public void validate2() {
	// The "ref" and content attributes are written in both modes, whatever the combo shows.
	String description = this.descriptionField.getContent().toString();
	this.textResource.setAttribute("ref", this.selectedPath);
	this.textResource.setTaggedAttribute(AttributeKeyed.CONTENT_KEY, description, AttributeKeyed.DEFAULT_TAG);

	//only recompute the refType when user has selected "absolute"
	if( this.sourceCombo.getSelectedName().equals(AbsoluteIParamLabel)){
		// A null result (no selected parameter, or no rule matching) is stored as is.
		this.refType = computeReferenceType();
		if( this.refType != null ){
			if( this.refType.equals("0") ){
				// An owner-template parameter ("0") is marked relative even though absolute was
				// chosen.
				this.isRelative = true;
			}
			else if( this.refType.equals(globalPropertiesLabel) ){
			// A parameter outside the known templates is saved as "0", but isRelative stays false.
			this.refType = "0";
			}
		}
	}
	this.textResource.setBooleanAttribute("relative",isRelative);
	this.textResource.setTaggedAttribute("ref-type", this.refType, AttributeKeyed.REF_TYPE_TAG);
	this.textResource.setTaggedAttribute(AttributeKeyed.EXTRA_KEY, this.extraValue, AttributeKeyed.DEFAULT_TAG);

	}

private void notifySelectionListeners(TreeSelectionEvent e) {
	// The size is read once, so listeners added during notification are not called in this pass.
	int l = selectionListeners.size();
	for (int i = 0; i < l; i++) {
		TreeSelectionListener listener = (TreeSelectionListener) selectionListeners.elementAt(i);
		listener.valueChanged(e);
	}
	}

public NdDevInnovatorParameterResource getSelectedResource() {
	return this.selectedResource;
	}


/**
 * Only parameter nodes add segments; root and template nodes are skipped. For root, template, A, B
 * it returns "A.B", using names when returnLabel is true and getReference3 values otherwise.
 */
private String buildParameterPath(TreePath path, boolean returnLabel) {
	StringBuffer s = new StringBuffer(100);
	Object[] nodes = path.getPath();
		for (int i = 0; i < nodes.length; i++) {
			NdDevResource resource = ((DevResourceNode2) nodes[i]).getResource();
			if (resource instanceof NdDevInnovatorParameterResource) {
				if (s.length() > 0)
					s.append(pathSeparator);
				if (returnLabel)
					s.append(resource.getNameContent().toString());
				else{
					s.append(((Object) ((NdDevInnovatorParameterResource) resource).getReference3()).toString());
				}
			}
		}
	return s.toString();
}

  /**
   * Checks run in order, first match wins: entry-template descendant gives "3", global-template
   * descendant "2", owner-template descendant "0", tree parent descended from the owner "0", else
   * globalPropertiesLabel when the templates differ, otherwise null. The entry and global fields
   * are those cached by an absolute refresh.
   */
  private String computeReferenceType() {
		String returnValue = null;
		if( this.selectedResource == null ){
			return returnValue;
		}
		TreePath selectedPath = this.parameterTree.findPath(this.selectedResource);
		ResourceTreeNode parent = null;
		if( selectedPath != null ){parent = (ResourceTreeNode) ((ResourceTreeNode)selectedPath.getLastPathComponent()).getParent();}
		if( this.selectedResource != null  && this.selectedResource.isDescendentOf(this.entryTemplate) == true ){
			returnValue = "3";
			}
		else if(this.selectedResource != null  && this.selectedResource.isDescendentOf(this.globalTemplate) == true){
			returnValue = "2";
		}
		else if(this.selectedResource != null && this.selectedResource.isDescendentOf(this.ownerTemplate)){
			returnValue = "0";
		}
		else if(this.selectedResource != null  && parent != null && parent.getResource().isDescendentOf(this.ownerTemplate) == true ){
			returnValue = "0";
			}
		else if(this.selectedResource != null  && this.referenceTemplate != this.ownerTemplate){
			returnValue = globalPropertiesLabel;
			}
			return returnValue;

		}

  /**
   * Used as the tree's require filter; it hides some parameter resources depending on the bound
   * templates and operator type.
   */
  private class ParameterResourceFilter implements NdDevResourceFilter{
    ParameterResourceFilter() {
		}

  @Override
  public boolean isResourceAllowed(NdDevResource resource) {
	// Null resources are never shown.
	if (resource == null ){
		return false;
	}
	// provider parameters of MP templates are shown only when their parent is both the owner and the reference template
	if( resource instanceof NdDevInnovatorParameterResource
		&& ((NdDevInnovatorParameterResource)resource).getReferencedResource() instanceof NdDevProviderResource
		&& resource.getParentResource() instanceof NdDevMPTemplateResource
		&& (resource.getParentResource() != NdDevInnovatorParameterTreePanel.this.ownerTemplate || 
			resource.getParentResource() != NdDevInnovatorParameterTreePanel.this.referenceTemplate) )
	{
		return false;
	}
	// For operator type 12 of the bound text resource, parameters that reference MP templates are
	// hidden.
	if( NdDevInnovatorParameterTreePanel.this.textResource.getOperatorType() == 12
		&& resource instanceof NdDevInnovatorParameterResource
		&& ((NdDevInnovatorParameterResource)resource).getReferencedResource() instanceof NdDevMPTemplateResource )
	{
		return false;
	}
	return true;
	}
}

/**
 * Tree root for absolute mode: it takes its label and images from the wrapped reference template
 * and serves a fixed array of gathered children.
 */
class CombinedResource extends NdDevResource{

  private NdDevResource wrappedResource;

  private NdDevResource[] children;


 public CombinedResource(NdDevResourceManager builderRes, NdDevResource resource, NdDevResource[] children)
  {
    super(builderRes);
    this.wrappedResource = resource;
	this.children = children;
  }


  @Override
  public Image getEnabledImage() {
    return this.wrappedResource.getEnabledImage();
  }
  
	/**
	 * Gives the wrapped template's disabled image.
	 */
	public Image getDisabledWrappedImage() {
	return wrappedResource.getDisabledImage();
	}

  @Override
  public String getLabel() {
		return this.wrappedResource.getLabel();
  	}
  

  /**
   * Returns the array given at construction, not a copy.
   */
  public NdDevResource[] getChildren() {
    return this.children;
  }

}
}
