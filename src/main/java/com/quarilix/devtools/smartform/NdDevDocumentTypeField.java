/*
 * Adds a document type field to the selectable resource field framework. Reading it always yields
 * null and writing leaves the resource unchanged, so the field holds no text of its own.
 */
package com.quarilix.devtools.smartform;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.ide.text.NdTextContent;

/*-------------------------------------------------------------
* NdDevDocumentTypeField
*-------------------------------------------------------------
*/
public class NdDevDocumentTypeField extends NdDevSelectableResourceField {

    public NdDevDocumentTypeField() {
    }

    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
        return null;
    }

    @Override
    public void setFieldValue(NdDevResource resource,
                                 NdTextContent value) {
        ;
    }
}
