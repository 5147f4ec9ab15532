/*
 * Creates commands that use the dev-tool default and bold fonts. Each constructor chains to the
 * five-argument one, which supplies a null target and a not-hidden flag as the defaults.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.commands.AbstractCommand;

import java.awt.Image;

public class NdDevSimpleUICommand extends AbstractCommand {

    public NdDevSimpleUICommand(String key , String label , Image icon) {
        this((NdCommandTarget) null , key , label , icon );
    }

    public NdDevSimpleUICommand(NdCommandTarget owner , String key , String label , Image icon ) {
        this(owner , key , label , icon , false );
    }

    public NdDevSimpleUICommand(NdCommandTarget owner , String key , String label , Image icon, boolean hidden ) {
        super(owner,key,label,icon,hidden);
        // The fonts come from the shared NdDevFont set and are applied after the super constructor
        // has run.
        setNormalFont(NdDevFont.getFonts().getDefaultFont());
        setBoldFont(NdDevFont.getFonts().getBoldFont());
    }
}
