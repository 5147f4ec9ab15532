package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSourceFactory;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class NdMB4PAPMMLObjectModelSourceFactory
 *
 * PMML object model source factory.
 *
 */
public class NdMB4PAPMMLObjectModelSourceFactory extends NdMB4PAPMMLBaseSourceFactory implements NdRuleExchangerObjectModelSourceFactory
{
	/**
	 * Functional extension icon.
	 */
	private static final Icon functionalExtensionIcon =  new ImageIcon(NdDevImage.getImage("FunctionalExtension"));	

	/**
	 * Class constructor.
	 *
	 *@param builderContext Builder context
	 *@param extensionsFactory Factory.
	 */
	public NdMB4PAPMMLObjectModelSourceFactory(NdAdvisorBuilderContext builderContext,
                                               NdExtensionFactory extensionsFactory)
	{
	}
	
    /**
     * @return The name of this source.
     */
    public String getName()
    {
        // The display name comes from the resource strings under this key.
        return NdStrings.getString("PMMLObjectModelSourceName");
    }
    
    /**
	 * @return The description of this source.
	 */
	public String getDescription()
	{
		return NdStrings.getString("PMMLObjectModelSourceDescription");
	}
	
	/**
	 * @return The icon of this source.
	 */
	public Icon getIcon()
	{
		// A single icon instance is loaded when the class is initialized and shared by all
		// factories.
		return functionalExtensionIcon;
	}
    
    /**
     * @return Whether the given class can be assigned from an object model source.
     */
    public boolean isTarget(Class cls)
    {
        // The test runs from cls toward the interface, so it is true for the interface itself or
        // any of its supertypes. For example, Object.class gives true, while
        // NdMB4PAPMMLObjectModelSource.class gives false because it is a subtype.
        if (cls.isAssignableFrom(NdRuleExchangerObjectModelSource.class)) 
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Initializes the extension.
     */
    public void initialize(NdAdvisorBuilderContext context)  throws NdExtensionsException
    {
    }
    
    /**
     * Terminates the extension.
     */
    public void terminate(NdAdvisorBuilderContext context) throws NdExtensionsException
    {
    }
    
	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSourceFactory#newRuleExchangerObjectModelSource(com.quarilix.devtools.base.NdAdvisorBuilderContext)
	 */
	public NdRuleExchangerObjectModelSource newRuleExchangerObjectModelSource(NdAdvisorBuilderContext context) throws NdRuleExchangerException
	{
		// The builder context is not used, and each call returns a new, separate source.
		return newNdMB4PAPMMLObjectModelSource();
	}
	
	/**
	 * Create a new NdMB4PAPMMLObjectModelSource object.
	 *
	 * @return The object.
	 */
	public NdMB4PAPMMLObjectModelSource newNdMB4PAPMMLObjectModelSource()
	{
		// The new source keeps this factory as its creator.
		return new NdMB4PAPMMLObjectModelSource(this);
	}
}
