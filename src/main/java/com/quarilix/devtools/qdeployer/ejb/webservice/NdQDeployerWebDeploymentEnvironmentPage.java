/*
 * Provides the web-service version of the deployment environment wizard page. Field definitions
 * are read from a deploy.config file kept in a folder for each vendor. The container combo is
 * seeded from the vendor saved in the web sub-config. On validation the dynamic field values are
 * copied into a new NdWebDeploymentEnvironmentDetails, which is attached to the wizard's
 * NdQDeployerWebDetails. The saved sub-config is then updated from those details.
 */
package com.quarilix.devtools.qdeployer.ejb.webservice;

import com.quarilix.devtools.qdeployer.ejb.NdQDeployerEJBDeploymentEnvironmentPage;
import com.quarilix.server.qdeployer.NdDeploymentEnvironmentDetails;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.NdQDeployerWebDetails;
import com.quarilix.server.qdeployer.NdWebDeploymentEnvironmentDetails;
import com.quarilix.server.qdeployer.subconfig.NdQDeployerSubConfig;
import com.quarilix.server.qdeployer.subconfig.NdWebQDeployerSubConfig;

import java.util.Hashtable;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class NdQDeployerWebDeploymentEnvironmentPage
   extends NdQDeployerEJBDeploymentEnvironmentPage
{
    public static final String APPSERVER = "WebSphere";

    public NdQDeployerWebDeploymentEnvironmentPage(NdQDeployerWebWizard w)
    {
        super(w,NdStrings.getMessage("WebDeploymentEnvironmentMessage"));
       
        // Only this constructor builds the master component; the labelled constructor below leaves
        // that step out.
        constructMasterComponent();
    }

   public NdQDeployerWebDeploymentEnvironmentPage(NdQDeployerWebWizard w, String display_Label)
    {
        super(w,display_Label);
    }

    protected void setFieldsForVendor(String vendor)
    {
        // The normalized vendor name becomes one directory segment under path, so the file read is
        // path + vendor + "/deploy.config".
        vendor = normalizeSpaceToUnderscore(vendor);
        String filename = path + vendor + "/" + "deploy.config";
        constructDynamicComponents(filename);
    }
    
    protected NdQDeployerSubConfig initializeCommonFieldswithSubConfig(NdQDeployerSubConfig websubconfig)
    {
    	// When the container combo is hidden, the sub-config is returned untouched and vendorName
    	// is not changed.
    	if (ejbContainerComboBox.isVisible())
		{
			// A null or empty saved vendor falls back to the CONTAINER entry of the combo's second
			// item array.
			if (((NdWebQDeployerSubConfig)websubconfig).getVendor() == null || ((NdWebQDeployerSubConfig)websubconfig).getVendor().length()<=0 )
			{
				ejbContainerComboBox.setItemValue(ejbContainerComboBox.getComboItemArray2().getItem(CONTAINER));
				vendorName = ejbContainerComboBox.getComboItemArray2().getItem(CONTAINER).toString();
			}else
			{
				ejbContainerComboBox.setItemValue(new EJBVendorComboItem(((NdWebQDeployerSubConfig)websubconfig).getVendor()));
                vendorName = new EJBVendorComboItem(((NdWebQDeployerSubConfig)websubconfig).getVendor()).toString();
			}
		}
		// Returns the same object it was given; only the combo and vendorName are changed.
		return websubconfig;
    }

    protected void initializeFieldswithSubConfig(NdQDeployerWebDetails webDetails)
    {
         NdWebQDeployerSubConfig subconfig = (NdWebQDeployerSubConfig) webDetails.getSubConfig();
         subconfig = (NdWebQDeployerSubConfig)initializeCommonFieldswithSubConfig(subconfig);
    }
    
	

    /**
     * env must be an NdWebDeploymentEnvironmentDetails or the cast throws ClassCastException; the
     * vendor comes from the combo's current second value.
     */
    protected NdDeploymentEnvironmentDetails setEnvironmentDetails(NdDeploymentEnvironmentDetails env)
    {
        ((NdWebDeploymentEnvironmentDetails)env).setVendor((String)ejbContainerComboBox.getItemValue2());
        return env;
    }

    public void initPage(Object details)
    {
        initializeEnvPageConstruction(details, APPSERVER);
    }

    /**
     * Returns the field's text, or defaultValue when that text is null or empty. Password fields
     * are read through getPassword instead of getText.
     */
    public String extractEnteredValue(JTextField txt, String defaultValue)
    {
        String enteredValue = defaultValue;
        String filledValue = null;
        if (txt instanceof JPasswordField)
            filledValue = new String(((JPasswordField)txt).getPassword());
        else
            filledValue = txt.getText();
        if ( (filledValue != null) && (filledValue.length() > 0))
            enteredValue = filledValue;
        return enteredValue;
    }

    public String extractEnteredValue(JTextField txt)
    {
        // With a null default, an empty field yields null.
        return extractEnteredValue(txt, null);
    }    

    public boolean validatePage(Object iObj)
    {
        // The checks run in order, and each later step runs only if every earlier step passed.
        boolean valid=validateDynamicComponent();

	    if (valid)
		valid = warnOfDeprecation((NdQDeployerDetails) iObj);

        if (valid)
        {
        	// A new table is built on each validation pass, so tags from an earlier pass are not
        	// kept.
        	tagList = new Hashtable();
		// fields and dynTextFields are paired by index for the first fieldLength entries.
		for(int i=0;i<fieldLength;i++)
	   	{
			tagList.put(normalizeSpaceToUnderscore(fields[i].getTagName()), dynTextFields[i].getText());
   		}
		 NdWebDeploymentEnvironmentDetails details = new NdWebDeploymentEnvironmentDetails();
         details.setTagList(tagList);
        	NdWebDeploymentEnvironmentDetails environmentDetails = (NdWebDeploymentEnvironmentDetails)setEnvironmentDetails(
				                         details);
        ((NdQDeployerWebDetails)iObj).setDeploymentEnvironment(environmentDetails);
        // The sub-config is updated only after the new environment has been attached to the
        // details.
        updateSubConfigFromDetails(((NdQDeployerWebDetails) iObj));
        }

	// The package check only shows a confirm dialog; its answer is ignored, so valid stays true.
	if(valid && depEnv.isRequiresPackage()) 
	{
	        String pkg = ((NdQDeployerDetails) iObj).getDeploymentCode().getPackage();	
	        if(pkg == null || pkg.length() == 0) 
			{
	   		 	this.showConfirmDialog(NdStrings.formatOne("AppServerExpectsPackage",
		                    makeDirectoryDisplayName((String) ejbContainerComboBox.getItemValue2())));
		   }
	}

		return valid;
        
        }

    /**
    * Displays the help for this step of the NdQDeployer.  When called,
    * attempts to show the help for a NdQDeployer.
    */
    public void showHelp()
    {
    		  // Opens the help topic for this page through the builder context's help system.
    		  getWizard().getBuilderContext().getHelpSystem().showTopic("qd.web.deploymentEnvironmentPage");
    }    
    

}
