/*
 * Message type for decision graph errors: every instance is filed under one category whose text is
 * looked up once into a static field, and both the display text and the title pair the message key
 * with the message name.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.AbstractMetaphorMessage;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;

public class DecGraphError extends AbstractMetaphorMessage 
{
  public static String category2 = NdStrings.lookup("DecGraphErrorMessageCategory");
  
  public DecGraphError(String message, NdDevResource resource) {
    super(category2, message, resource);
  }
  
  @Override
  protected String computeText() {
    final Object key = getMessageKey();
    // A null key is shown as the looked-up NullNodePath text instead of failing.
    return NdStrings.formatTwo("DecGraphErrorMessage", key == null ? NdStrings.lookup( "NullNodePath" ) : key.toString(), getName());
  }

  @Override
  protected void applyUpdate(Object oldName, int action) {
    switch (action) {
      case 0: {
        if (oldName instanceof NdDAGNodeHandle){
          //nothing to do here
        }
      }
    }
    
  }


  @Override
  public String getTitle() {
    final Object key = getMessageKey();
    return key+" : "+getName();
  }

}
