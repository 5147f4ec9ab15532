/*
 * Presents the output classes held by the PMML functional wizard edit context as an object model
 * source for rule exchange. Most methods assert that the edit context is initialized, then cast it
 * to the functional edit context and read its vector of output classes by index. Enumerations,
 * global variables, global patterns and global objects are always reported as a count of zero,
 * with null values and no-op setters. The casts require getEditContext to return a functional edit
 * context. The three flag getters test the context type first and return false when it does not
 * match.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalEnumeration;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.pmml.NdPmmlExternalClass;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

/**
 * Class NdMB4PAPMMLObjectModelSource
 *
 * PMML object model source.
 *
 */
public class NdMB4PAPMMLObjectModelSource extends NdMB4PAPMMLBaseSource implements NdRuleExchangerObjectModelSource
{
    /**
     * input class index.
     */
    public static final int INDEX_CLASS_INPUT = 0;
    
    /**
     * output class index.
     */
    public static final int INDEX_CLASS_OUTPUT = 1;
    
	/**
	 * Default index.
	 */
	private static final int defaultIndex = 0;
	
	/**
	 * Class constructor.
	 */
	public NdMB4PAPMMLObjectModelSource(NdMB4PAPMMLObjectModelSourceFactory factory)
	{
        super(factory);
	}
	
	/**
	 * Creates the wizard edit context of this source.
	 */
	protected NdMB4PAPMMLBaseWizardEditContext createEditContext()
	{
		// Builds a new object model edit context bound to this source; the other methods reach the
		// context through getEditContext rather than through this factory method.
		return new NdMB4PAPMMLObjectModelWizardEditContext(this);
	}

	/**
	 * @return Whether generation of the output class at the given index is allowed.
	 */
	public boolean isClassGenerationAllowed(int index) throws NdRuleExchangerException 
	{
		// Unlike the class accessors below, this skips the initialization assertion and passes the
		// index straight to the functional context, which decides whether generation is allowed.
		return ((NdMB4PAPMMLFunctionalWizardEditContext)getEditContext()).isClassOutGenerationAllowed(index);
	}
	
	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getClassesCount()
	 */
	public int getClassesCount() throws NdRuleExchangerException
	{
		// Asserts that the edit context is initialized before its output class vector is read.
		NdBaseObject.advAssert(getEditContext().isInitialized());
		
		// The count is the size of the output class vector, so an empty vector yields 0 and
		// callers iterate no classes.
		return ((NdMB4PAPMMLFunctionalWizardEditContext)getEditContext()).getClassesOut().size();
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getDesiredClassName(int)
	 */
	public String getDesiredClassName(int index) throws NdRuleExchangerException
	{
		NdBaseObject.advAssert(getEditContext().isInitialized());
		
		// The vector element is cast to the PMML external class and its current name is returned.
		// An index outside 0 to size minus one makes elementAt throw.
		return ((NdPmmlExternalClass)((NdMB4PAPMMLFunctionalWizardEditContext)getEditContext()).getClassesOut().elementAt(index)).getName();
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#setActualClassName(int, String)
	 */
	public void setActualClassName(int index, String actualName) throws NdRuleExchangerException 
	{
		NdBaseObject.advAssert(getEditContext().isInitialized());
		
		// Only an index below the vector size renames; for example, with 2 classes, index 2 is
		// silently ignored. A negative index passes this test and elementAt then throws. The
		// rename changes the class object stored in the vector, so a later getDesiredClassName for
		// the same index returns the actual name.
		if (((NdMB4PAPMMLFunctionalWizardEditContext)getEditContext()).getClassesOut().size() > index)
			((NdPmmlExternalClass)((NdMB4PAPMMLFunctionalWizardEditContext)getEditContext()).getClassesOut().elementAt(index)).setName(actualName);
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getClass(int)
	 */
	public NdExternalClass getClass(int index) throws NdRuleExchangerException
	{
		// Reads the same vector as getDesiredClassName but without the initialization assertion,
		// casting the element to the generic external class type.
		return (NdExternalClass)((NdMB4PAPMMLFunctionalWizardEditContext)getEditContext()).getClassesOut().elementAt(index);
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getEnumerationCount()
	 */
	public int getEnumerationCount() throws NdRuleExchangerException 
	{
		// The initialization is still asserted even though no enumerations are ever produced.
		NdBaseObject.advAssert(getEditContext().isInitialized());
		
		// A zero count means callers never need the per-index enumeration methods below.
		return 0;
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getDesiredEnumerationName(int)
	 */
	public String getDesiredEnumerationName(int index) throws NdRuleExchangerException 
	{
		NdBaseObject.advAssert(getEditContext().isInitialized());
		
		// Returns null for any index, which matches the count of zero.
		return null;
	}
	
	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#setActualEnumerationName(int, String)
	 */
	public void setActualEnumerationName(int index, String actualName) throws NdRuleExchangerException
	{
		// Renaming an enumeration is accepted and ignored, because none exist.
		NdBaseObject.advAssert(getEditContext().isInitialized());
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getEnumeration(int)
	 */
	public NdExternalEnumeration getEnumeration(int index) throws NdRuleExchangerException
	{
		NdBaseObject.advAssert(getEditContext().isInitialized());
		
		// Returns null for any index, because no enumeration is exposed.
		return null;
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getGlobalVariablesCount()
	 */
	public int getGlobalVariablesCount() throws NdRuleExchangerException 
	{
		// Global variables are never exposed, so their type, name and initial-value methods return
		// null and their rename does nothing.
		NdBaseObject.advAssert(getEditContext().isInitialized());
		
		return 0;
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getGlobalVariableType(int)
	 */
	public NdExternalTypeDescriptor getGlobalVariableType(int index) throws NdRuleExchangerException
	{
		NdBaseObject.advAssert(getEditContext().isInitialized());
		
		return null;
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getDesiredGlobalVariableName(int)
	 */
	public String getDesiredGlobalVariableName(int index) throws NdRuleExchangerException
	{
		NdBaseObject.advAssert(getEditContext().isInitialized());
		
		return null;
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#setActualGlobalVariableName(int, String)
	 */
	public void setActualGlobalVariableName(int index, String actualName) throws NdRuleExchangerException
	{
		NdBaseObject.advAssert(getEditContext().isInitialized());
	}

	/**
	 * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getGlobalVariableInitialValue(int)
	 */
	public Object getGlobalVariableInitialValue(int index) throws NdRuleExchangerException
	{
		NdBaseObject.advAssert(getEditContext().isInitialized());
		
		return null;
	}

    /**
     * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getGlobalPatternsCount()
     */
    public int getGlobalPatternsCount() throws NdRuleExchangerException 
    {
        // Global patterns are likewise never exposed, so their per-index methods return null or do
        // nothing.
        NdBaseObject.advAssert(getEditContext().isInitialized());
        
        return 0;
    }

    /**
     * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getGlobalPatternType(int)
     */
    public NdExternalTypeDescriptor getGlobalPatternType(int index) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(getEditContext().isInitialized());
        
        return null;
    }

    /**
     * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getDesiredGlobalPatternName(int)
     */
    public String getDesiredGlobalPatternName(int index) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(getEditContext().isInitialized());
        
        return null;
    }
    
    /**
     * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#setActualGlobalPatternName(int, String)
     */
    public void setActualGlobalPatternName(int index, String actualName) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(getEditContext().isInitialized());
    }
    
    /**
     * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getGlobalObjectsCount()
     */
    public int getGlobalObjectsCount() throws NdRuleExchangerException 
    {
        // A zero count of global objects means callers never need the object accessors below.
        NdBaseObject.advAssert(getEditContext().isInitialized());
        
        return 0;
    }

    /**
     * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getGlobalObjectType(int)
     */
    public NdExternalTypeDescriptor getGlobalObjectType(int index) throws NdRuleExchangerException
    {
        // The global object methods skip the initialization assertion and return null for every
        // index.
        return null;
    }

    /**
     * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getDesiredGlobalObjectName(int)
     */
    public String getDesiredGlobalObjectName(int index) throws NdRuleExchangerException
    {
        return null;
    }

    /**
     * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#setActualGlobalObjectName(int, String)
     */
    public void setActualGlobalObjectName(int index, String actualName) throws NdRuleExchangerException
    {
    }

    /**
     * @see com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource#getGlobalObjectPropertyInitialValue(int, String)
     */
    public Object getGlobalObjectPropertyInitialValue(int index, String propertyName) throws NdRuleExchangerException
    {
        // Returns null for any index and property name, because no global object is exposed.
        return null;
    }

    /**
     * @return Whether we allow overwrite of backend entities.
     */
    public boolean isOverwriteEntities()
    {
    	// The instanceof test keeps the cast from failing; any other context type, or a null
    	// context, gives false instead of throwing.
    	if (getEditContext() instanceof NdMB4PAPMMLFunctionalWizardEditContext)
    		return ((NdMB4PAPMMLFunctionalWizardEditContext)getEditContext()).isOverwriteEntities();
    	else
    		return false;
    }
    
    /**
     * @return Whether we allow generation of unique backend entity names.
     */
    public boolean isGenerateUniqueProjectEntityNames()
    {
    	// Uses the same type test as isOverwriteEntities, so a non-functional context reports
    	// false.
    	if (getEditContext() instanceof NdMB4PAPMMLFunctionalWizardEditContext)
    		return ((NdMB4PAPMMLFunctionalWizardEditContext)getEditContext()).isGenerateUniqueProjectEntityNames();
    	else
    		return false;
    }
    
	/**
	 * @return Whether we want a subfolder to be generated under target.
	 */
	public boolean isAddToSubFolder()
	{
		// Uses the same type test as the two flags above, so a non-functional context reports
		// false.
		if (getEditContext() instanceof NdMB4PAPMMLFunctionalWizardEditContext)
    		return ((NdMB4PAPMMLFunctionalWizardEditContext)getEditContext()).isAddToSubFolder();
    	else
    		return false;
	}

    /**
     * Get the classes information.
     *
     *
     * @return Vector with the classes information
     * @throws NdRuleExchangerException If an error occurs
     */
    public Vector getClassesInfo() throws NdRuleExchangerException
    {
        // Requires an initialized context; the vector comes straight from the functional context
        // and is returned without being copied here.
        NdBaseObject.advAssert(getEditContext().isInitialized());

        return ((NdMB4PAPMMLFunctionalWizardEditContext)getEditContext()).getClassesInfo();
    }    
}
