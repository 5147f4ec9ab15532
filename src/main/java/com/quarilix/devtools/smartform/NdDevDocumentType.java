package com.quarilix.devtools.smartform;

/*-------------------------------------------------------------
* NdDevDocumentType
*-------------------------------------------------------------
*/
public class NdDevDocumentType {

    private String documentType = null;

    public NdDevDocumentType(String documentTypeName) {
        this.documentType = documentTypeName;
    }

    /**
    * Determine if the two objects are the same.
    *
    * @param obj the object to compare
    * @return true if the objects are the same
    */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // A null type never equals anything, not even itself or another instance with a null type.
        if (documentType != null && obj instanceof NdDevDocumentType) {
            result =
                documentType.equals(((NdDevDocumentType) obj).getDocumentType());
        }

        return result;
    }

    /**
    * Get the hash code.
    *
    * @return the hash code
    */
    @Override
    public int hashCode() {
        // Only documentType feeds the hash, matching equals. A null type hashes to the constant's
        // code alone.
        return "DocumentType".hashCode() +
               (documentType == null ? 0 : documentType.hashCode());
    }

    public String getDocumentType() {
        return documentType;
    }
}
