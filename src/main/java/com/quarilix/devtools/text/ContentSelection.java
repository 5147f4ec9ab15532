/*
 * Clipboard transferable that carries an NdTextContent both as plain text and as the content
 * object itself. The constructor hands the content's text to StringSelection, so the usual string
 * flavors keep working. An extra custom flavor is listed first, and asking for it returns the
 * original content object.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.NdTextContent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ContentSelection extends StringSelection {
    private NdTextContent content;
    /**
     * Shared by all instances, so the flavor checks below compare with equals against this one
     * flavor built for the NdTextContent class.
     */
    private static DataFlavor advisorFlavor = new DataFlavor(NdTextContent.class, "AdvisorTextContent");

    public ContentSelection(NdTextContent content) {
        // The text is read once here, and the string flavors keep this String even if the content
        // changes later.
        super(content.getText());
        this.content = content;
    }
   
    public NdTextContent getContent() {
        return content;
    }

    @Override
    public synchronized DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] sFlavors = super.getTransferDataFlavors();
        int len = sFlavors.length;
        DataFlavor[] flavors = new DataFlavor[len + 1];
        // Copying at offset one frees slot 0, so the custom flavor comes first; two string flavors
        // become a three-element array.
        System.arraycopy(sFlavors, 0, flavors, 1, len);
        flavors[0] = advisorFlavor;
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if(flavor.equals(advisorFlavor)) {
            return true;
        }
        return super.isDataFlavorSupported(flavor);
    }

    @Override
    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if(flavor.equals(advisorFlavor)) {
            return content;
        }
        return super.getTransferData(flavor);
    }

}
