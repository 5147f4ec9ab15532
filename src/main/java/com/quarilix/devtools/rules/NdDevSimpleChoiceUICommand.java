/*
 * Builds choice commands that use the dev-tool default and bold fonts. The shorter public
 * constructors pass a null command target, and the key-only form also passes a null label and
 * icon.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.commands.AbstractChoiceCommand;

import java.awt.Image;

public class NdDevSimpleChoiceUICommand extends AbstractChoiceCommand {
    
    protected NdDevSimpleChoiceUICommand(){}
    
    public NdDevSimpleChoiceUICommand(NdCommandTarget owner ,
                                      String          key ,
                                      String          label ,
                                      Image           icon) {
        super(owner,key,label,icon);
        // Fonts are set after the super constructor, from the shared NdDevFont set. The protected
        // no-argument constructor skips this step, so it leaves the fonts at whatever the base
        // class sets.
        setNormalFont(NdDevFont.getFonts().getDefaultFont());
        setBoldFont(NdDevFont.getFonts().getBoldFont());
    }

    public NdDevSimpleChoiceUICommand(String key , String label , Image icon) {
        this((NdCommandTarget) null , key , label , icon );
    }

    public NdDevSimpleChoiceUICommand(String key) {
        this((NdCommandTarget) null , key , null , null  );
    }
}
