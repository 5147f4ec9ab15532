/*
 * Holds the wizard settings for importing a decision graph from an MB4DT model, using a
 * MetaphorFsmlSource for the strategy list, the strategy aliases and the file name. After
 * loadWizardInformation every strategy starts selected. Callers can then deselect strategies,
 * attach signatures, add external decision graphs and pick a template. createTemplateList walks
 * the project folders to gather templates, and validateTemplate keeps the chosen template only if
 * it passes the validator; otherwise it records the errors. reset clears only the strategy
 * selection, the signatures, the graphs, the limit-test flag and the replace-instance name.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.template.metaphor.decgraph.DecisionGraphTemplateValidator;
import com.quarilix.template.metaphor.decgraph.MetaphorFsmlSource;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NdMB4DTDecisionGraphWizardEditContext extends NdMB4DTObjectModelWizardEditContext {

	protected NdMB4DTDecisionGraphWizardEditContext(NdMB4DTObjectModelSource source) {
		super(source);
		// Strategy and alias methods below cast getFsmlSource() to MetaphorFsmlSource, so they
		// depend on the source installed here.
		setFsmlSource(new MetaphorFsmlSource());
	}

	protected NdMB4DTDecisionGraphWizardEditContext(NdMB4DTDecisionGraphSource source) {
		// The cast selects the object model constructor; without it the call would resolve to this
		// same constructor.
		this((NdMB4DTObjectModelSource) source);
	}

	@Override
	protected void reset() {
		super.reset();
		// Fresh tables on each reset, so selections and signatures from an earlier run do not
		// carry over.
		selectedStrategies = new Hashtable();
		strategySignatures = new Hashtable();
		decisionGraphs = new Vector();
		includeLimitTests = false;
		replaceInstanceName = null;
	}

	@Override
	protected String getWizardTitle() {
		return NdStrings.getString("MB4DTImportDecGraphLabel");
	}

	@Override
	protected NdDynObjObject loadModels(String fileName) {
		return super.loadModels(fileName);
	}

	
	//accessing the loaded properties
	protected String getFSMLFileName() {
		return getFsmlSource().getFileName();
	}

	@Override
	protected void loadWizardInformation() {
		// Each strategy is stored as both key and value, so isStrategySelected only has to test
		// for a non-null entry.
		super.loadWizardInformation();

		//gather the strategies in the fsml
		NdDynObjObject[] strategies = getAllStrategies();
		for(int i=0; i < strategies.length; i++) {
			selectedStrategies.put(strategies[i], strategies[i]);
		}
	}

	protected NdDynObjObject[] getAllStrategies() {
		return ((MetaphorFsmlSource)getFsmlSource()).getStrategies();
	}

	//strategy selection
	protected NdDynObjObject[] getSelectedStrategies() {
		// The array follows the Hashtable's key enumeration order, which need not match the order
		// returned by getAllStrategies.
		NdDynObjObject [] strategies = new NdDynObjObject[selectedStrategies.size()];
		Enumeration enumeration = selectedStrategies.keys();
		int i = 0;
		while(enumeration.hasMoreElements()) {
			strategies[i] = (NdDynObjObject)enumeration.nextElement();
			i++;
		}
		return strategies;
	}

	protected int getSelectedStrategyCount() {
		return selectedStrategies.size();
	}

	protected boolean isStrategySelected(NdDynObjObject fsml) {
		return selectedStrategies.get(fsml) != null;
	}

	protected void setStrategySelected(NdDynObjObject fsml, boolean selected) {
		if (selected) {
			selectedStrategies.put(fsml, fsml);
		} else {
			selectedStrategies.remove(fsml);
		}
	}

	//strategy aliases
	protected String getStrategyAlias(NdDynObjObject fsml) {
		// Aliases live in the FSML source rather than in this context, so they are not affected by
		// reset.
		return ((MetaphorFsmlSource)getFsmlSource()).getAlias(fsml);
	}

	protected void setStrategyAlias(NdDynObjObject fsml, String alias) {
		((MetaphorFsmlSource)getFsmlSource()).setAlias(fsml, alias);
	}

	//strategy - function signatures
	protected NdExtendedExternalMethodSignature getStrategySignature(NdDynObjObject fsm) {
		return (NdExtendedExternalMethodSignature) strategySignatures.get(fsm);
	}

	protected void setStrategySignature(NdDynObjObject fsm, NdExtendedExternalMethodSignature signature) {
		strategySignatures.put(fsm, signature);
	}

	//functional signature
	protected NdExtendedExternalMethodSignature getFunctionalSignature() {
		return functionalSignature;
	}

	protected void setFunctionalSignature(NdExtendedExternalMethodSignature signature) {
		this.functionalSignature = signature;
	}

	//fsm-decgraph bindings
	protected NdMB4DTExternalDecisionGraph[] getDecisionGraphs() {
		NdMB4DTExternalDecisionGraph[] graphs = new NdMB4DTExternalDecisionGraph[decisionGraphs.size()];
		// Callers receive a new array, so changing it leaves the stored list untouched.
		decisionGraphs.copyInto(graphs);
		return graphs;
	}

	protected void addDecisionGraph(NdMB4DTExternalDecisionGraph decGraph) {
		decisionGraphs.addElement(decGraph);
	}

	//advanced options
	protected boolean doesIncludeLimitTests() {
		return includeLimitTests;
	}

	protected void setIncludeLimitTests(boolean includeLimitTests) {
		this.includeLimitTests = includeLimitTests;
	}

	protected void deselectAllStrategies() {
		// Replaces the table rather than clearing it; strategies must then be selected again one
		// by one with setStrategySelected.
		selectedStrategies = new Hashtable();
	}


	@Override
	protected void setInputClassName(String inputClassName) {
		super.setInputClassName(shortenName(inputClassName));
	}

	@Override
	protected void setOutputClassName(String outputClassName) {
		super.setOutputClassName(shortenName(outputClassName));
	}

	/**
	 * Names of 40 characters or fewer are returned unchanged. Longer names are cut to the text
	 * after the last file separator, as long as that separator is neither the first nor the last
	 * character. For example, a 50-character path ending in a separator followed by "Input.xml"
	 * becomes "Input.xml", while a 45-character name with no separator stays whole. A null name
	 * throws NullPointerException.
	 */
	protected String shortenName(String name) {
		if(name.length() < 41) {
			return name;
		} else {
			int indx = name.lastIndexOf(File.separatorChar);
			if(indx > 0 && indx+1 < name.length()) {
				name = name.substring(indx+1);
			}
			return name;
		}
	}

	//template selection and validation
	protected boolean validateTemplate(NdDevDecGraphTemplateResource resource) {
		// A new validator is built on each call, so it always checks against the currently loaded
		// FSML source.
		DecisionGraphTemplateValidator validator = new DecisionGraphTemplateValidator((MetaphorFsmlSource)getFsmlSource());
		if (validator.isValid(resource.getTemplate())) {
			setTemplateResource(resource);
			return true;
		} else {
			// A failed check drops any template chosen earlier, so hasTemplateResource turns
			// false; the errors are kept for getValidationErrors. A successful check leaves the
			// previous errors in place.
			resetTemplateResource();
			validationErrors = validator.getErrors();
			return false;
		}
	}

	protected String[] getValidationErrors() {
		return validationErrors;
	}

	//create the list of all templates in the current project
	protected void createTemplateList() {
		// The list is rebuilt on every call. The search starts at the root's child folders, so
		// templates lying directly in the root folder are not collected.
		templates = new Vector();
		NdDevProjectFolderResource root_folder = getSource().getBuilderContext().getProjectManager().getRootFolder();
		NdDevProjectFolderResource[] folders = root_folder.getChildFolders();
		for(int i=0; i<folders.length; i++) {
			collectTemplates(folders[i]);
		}
	}

	private void collectTemplates(NdDevResource container) {
		// Depth-first: a folder's templates are added before those of its subfolders. This fixes
		// the order that getTemplateNames and getTemplateByPosition share.
		NdDevResource[] decGraphs = container.getResources(NdDevDecGraphTemplateResource.class);
		for(int i=0; i < decGraphs.length; i++) {
			templates.addElement(decGraphs[i]);
		}

		NdDevResource[] folders = container.getResources(NdDevProjectFolderResource.class);
		for (int i = 0; i < folders.length; i++) {
			collectTemplates(folders[i]);
		}
	}

	protected boolean hasTemplates() {
		return !templates.isEmpty();
	}

	protected String[] getTemplateNames() {
		String[] out = new String[templates.size()];
		for (int i = 0; i < templates.size(); i++) {
			// Index i here is the same position that getTemplateByPosition accepts, so a list
			// selection can be mapped straight back to its resource.
			out[i] = ((NdDevDecGraphTemplateResource) templates.elementAt(i)).getDisplayPath();
		}
		return out;
	}

	protected NdDevDecGraphTemplateResource getTemplateByPosition(int position) {
		// A position outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException from
		// Vector.elementAt.
		return (NdDevDecGraphTemplateResource) templates.elementAt(position);
	}

	protected void resetTemplateResource() {
		this.templateResource = null;
	}

	private void setTemplateResource(NdDevDecGraphTemplateResource resource) {
		this.templateResource = resource;
	}

	protected NdDevDecGraphTemplateResource getTemplateResource() {
		return templateResource;
	}

	protected boolean hasTemplateResource() {
		if (getTemplateResource() == null)
			return false;
		else
			return true;
	}

	protected String getTemplateResourceName() {
		// Throws NullPointerException when no template is chosen, so check hasTemplateResource
		// first.
		return getTemplateResource().getName();
	}

	protected void setReplaceInstanceName(String instanceName) {
		this.replaceInstanceName = instanceName;
	}

	protected String getReplaceInstanceName() {
		return replaceInstanceName;
	}

	protected boolean isReplaceInstance() {
		// Any non-null name, even an empty one, counts as replacing an instance.
		return replaceInstanceName != null;
	}

	//instance variables
	//wizard values
	private NdDevDecGraphTemplateResource templateResource = null;

	/**
	 * A strategy is selected exactly when it is present here, stored as both key and value.
	 */
	private Hashtable selectedStrategies;
	private Hashtable strategySignatures;
	private NdExtendedExternalMethodSignature functionalSignature;
	private Vector decisionGraphs;
	private boolean includeLimitTests;

	private Vector templates = new Vector();
	private String [] validationErrors = null;
	private String replaceInstanceName = null;

	//STATIC FIELDS
	public static String UNKNOWN = NdStrings.getString("UnknownName");
	/**
	 * Both constants are looked up once, when the class is loaded.
	 */
	public static String NO_DESCRIPTION = NdStrings.getString("NoDescription");

}
