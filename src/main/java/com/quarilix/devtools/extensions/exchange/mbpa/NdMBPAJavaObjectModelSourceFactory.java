package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerJavaObjectModelSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerJavaObjectModelSourceFactory;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Factory to create MBPA Java object model sources.
 *
 */
public class NdMBPAJavaObjectModelSourceFactory implements NdRuleExchangerJavaObjectModelSourceFactory
{
    /**
     * Loaded once, when the class initializes, and shared by every factory instance.
     */
    private final static Icon ICON = new ImageIcon(NdDevImage.getImage("FunctionalExtension"));

    /**
     * Constructs the Java object model source factory.
     */
    public NdMBPAJavaObjectModelSourceFactory(NdAdvisorBuilderContext builderContext, NdExtensionFactory extensionFactory)
    {
    }

    /**
     * Returns the factory name.
     */
    @Override
    public String getName()
    {
        return NdStrings.getString("MBPAJavaObjectModelSourceName");
    }

    /**
     * Returns the factory description.
     */
    @Override
    public String getDescription()
    {
        return NdStrings.getString("MBPAJavaObjectModelSourceDescription");
    }

    /**
     * Returns the factory icon.
     */
    @Override
    public Icon getIcon()
    {
        return ICON;
    }

    /**
     * Returns true if the specified class is the class to extend.
     */
    @Override
    public boolean isTarget(Class objClass)
    {
        // isAssignableFrom is called on objClass. It is true for
        // NdRuleExchangerJavaObjectModelSource itself and for its supertypes, such as Object, but
        // false for classes that implement it.
        if (objClass.isAssignableFrom(NdRuleExchangerJavaObjectModelSource.class))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Initializes the factory.
     */
    @Override
    public void initialize(NdAdvisorBuilderContext builderContext) throws NdExtensionsException
    {
    }

    /**
     * Terminates the factory.
     */
    @Override
    public void terminate(NdAdvisorBuilderContext builderContext) throws NdExtensionsException
    {
    }

    /**
     * Returns a new Java object model source.
     */
    @Override
    public NdRuleExchangerJavaObjectModelSource newRuleExchangerJavaObjectModelSource(NdAdvisorBuilderContext builderContext) throws NdRuleExchangerException
    {
        // builderContext is not used. Every call returns a new source tied to this factory.
        return newFunctionalsJavaObjectModelSource();
    }

    /**
     * Returns a new Java object model source.
     */
    public NdMBPAJavaObjectModelSource newFunctionalsJavaObjectModelSource()
    {
        // A new source on each call; no instance is cached or shared.
        return new NdMBPAJavaObjectModelSource(this);
    }
}
