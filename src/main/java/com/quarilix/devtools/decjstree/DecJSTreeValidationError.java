package com.quarilix.devtools.decjstree;

import com.quarilix.devtools.metaphor.AbstractMetaphorMessage;
import com.quarilix.devtools.rules.NdDevResource;

/**
 *	Represents a message about a content section.
 */
public class DecJSTreeValidationError extends AbstractMetaphorMessage
{

  /**
   *	Constructs a new DecJSTreeValidationError.
   *  @param messageKey
   * @param resource
   */
  public DecJSTreeValidationError(String messageKey, NdDevResource resource)
  {
    // errorCategory is static and is localized once, when the class initializes, so every message
    // shares the same category text.
    super(errorCategory, messageKey, resource);
  }
  


  /* (non-Javadoc)
   * @see com.quarilix.devtools.metaphor.AbstractMetaphorMessage#computeText()
   */
  protected String computeText()
  {

    Object key = getMessageKey();
    // A null key is shown as the localized "NullNodePath" text instead of "null".
    String keyString = key == null ? NdStrings.get("NullNodePath") : key.toString();
    
    return NdStrings.formatTwo("DecJSTReeErrorMessage", keyString, getName());
  }
  
  /**
   *  Returns a label to be displayed for this message:
   *  the message key followed by the name.
   *  @return The label.
   */
  public String getTitle() {
 
    Object key = getMessageKey();
    
    // Unlike computeText, a null key prints here as "null", through string concatenation.
    return key + " : "+ getName();  
    
  }

  
  /**
   *	The category of these messages.
   */
  public static String errorCategory = NdStrings.get("DecJSTreeErrorMessageCategory");


  protected void applyUpdate(Object messageKeyValue, int handle)
  {
  	
  	// not editable
  	
  }

}
