/*
 * Configures a deployer wizard that collects COBOL generation settings from its intro page and
 * passes them to the builder. The constructor hides the next and back buttons and relabels finish,
 * and the service, advanced and environment page factories return null. finish reads the current
 * page and puts the entry point name, return type, parameter types and output options into a table
 * under fixed keys. It then calls the builder's build with that table while a wait cursor is
 * shown. Two private helpers work out the type strings from the entry point resource.
 */
package com.quarilix.devtools.qdeployer.cobol;

import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.qdeployer.NdQDeployerWizard;
import com.quarilix.devtools.qdeployer.NdQDeployerWizardPage;
import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.qdeployer.NdQDeployerDetails;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Hashtable;

public class NdQDeployerCobolWizard extends NdQDeployerWizard {
	
	private static final int PREFERRED_WIDTH= 600;
	private static final int PREFERRED_HEIGHT = 400;

public NdQDeployerCobolWizard(){
	super();
	getNextButton().hide();
	getBackButton().hide();
	getFinishButton().setLabel(NdStrings.get("OK"));
	setFinishOnlyAtEnd(false);
}


protected NdQDeployerWizardPage createIntroPage(){
	return new NdQDeployerCobolIntroPage(this);
}
protected NdQDeployerWizardPage createServiceConfigPage(){
	return null;
}
protected NdQDeployerWizardPage createAdvancedConfigPage(){
	return null;
}
protected NdQDeployerWizardPage createDeploymentEnvironmentPage(){
	return null;
}

public NdQDeployerDetails getDeployerDetailsFromIntermediateObject(Object intermediateObject){
	return null;
}

public void finish() {
	// The cast relies on the intro page being the only page these factory methods create; when
	// there is no current page, finish does nothing.
	NdQDeployerCobolIntroPage page = (NdQDeployerCobolIntroPage) getCurrentPage();
	if (page != null) {
		try {
			getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// At most 13 keys are put: 9 always, 3 more when splitting is on, and 1 at the end.
			// With capacity 15 and load factor 1.0, the table never rehashes. Hashtable rejects
			// null values, so every getter used below must return non-null or put throws
			// NullPointerException.
			Hashtable parms = new Hashtable(15, 1.0f);
			parms.put("entrypointname", page.getEntryPointResource().getName());
			parms.put("entrypointreturntype", getResourceReturnType(page.getEntryPointResource()));
			parms.put("entrypointparametertypes", getParameterTypes(page.getEntryPointResource()));
			parms.put("prefix", page.getCobolFilePrefix());
			parms.put("outputpath", page.getCobolOutputPath());
			parms.put("formatgeneratedcode", new Boolean(true));
			parms.put("maxstringlength", new Integer(page.getCobolMaxStringLength()));
			parms.put("usenestedprograms", new Boolean(page.isUseNestedPrograms()));
			parms.put("subprogramprefix", page.getSubprogramPrefix());
			//create copyfiles
			if (page.isSplitGeneratedCode()){
				// When splitting is off, these three keys are left out of the table rather than
				// set to false.
				parms.put("splitgeneratedcode", new Boolean(page.isSplitGeneratedCode()));
				parms.put("copyfileprefix", page.getCopyfilePrefix());
				parms.put("linelimit", new Integer(page.getLineLimit()));
			}
			parms.put("doNotReturnSourceCode", new Boolean(true));			//always create files
			getBuilderContext().getBuilder().build(parms);
		} finally {
			// The finally block restores the default cursor even when a getter or build throws.
			getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}


/**
 * Returns a fixed size of 600 by 400 whatever the content.
 */
public Dimension getPreferredSize() {
	return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
}

/**
* Returns the resource's return type as a string
* @param	resource the entry point resource
* @return the return type, or the void type text if the resource is not functional
*/
private String getResourceReturnType(NdDevResource resource) {
	String returnstring =  NdDevResource.voidTypeText.toString();
	if (resource instanceof NdDevFunctionalResource) {
		NdDevFunctionalResource fr = (NdDevFunctionalResource) resource;
		// For a functional resource, its content string is used as the return type text.
		returnstring  = fr.getContentString(); 
	}
	return returnstring;
}

/**
* Returns the resource's parameter types
* @param	resource the entry point resource
* @return the parameter types, empty if there are none
*/
private String[] getParameterTypes(NdDevResource resource) {
	String[] parms = new String[0];
	NdDevResource[] res;
	// Only functional resources and ruleflow blocks contribute parameters; any other resource gets
	// the empty array.
	if (resource instanceof NdDevFunctionalResource || resource instanceof NdDevRuleflowBlockResource) {
		res = resource.getResources(NdDevParameterResource.class);
		// A null or empty child list keeps the zero-length array, so the table never gets a null
		// here.
		if (res != null && res.length > 0) {
			parms = new String[res.length];
			for (int i = 0; i < res.length; i++) {
				// The array follows the order getResources returns. For example, two parameter
				// children give a two-element array of their content strings.
				parms[i] = ((NdDevParameterResource) res[i]).getContentString();
			}
		}
	}
	return parms;
}


}
