package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

/**
 *
 * This class encapsulates the attributes from the PMML file of a PMML model.
 * For use in collecting and sorting models within a PMML file so that they
 * can be displayed in Importer pages.
 *
 */

public class NdMB4PAPMMLModelSourceFile {

    private String modelFileName;

    private String modelFilePath;

    private String sourceApplication;

    private String sourceApplicationVersion;

    private String sourceTimestamp;

    public void setModelFileName(String name) {
        modelFileName = name;
    }

    /**
     * File name and path have no placeholder and return null until they are set.
     */
    public String getModelFileName() {
        return modelFileName;
    }

    public void setModelFilePath(String path) {
        modelFilePath = path;
    }

    public String getModelFilePath() {
        return modelFilePath;
    }

    public void setSourceApplication(String name) {
        sourceApplication = name;
    }

    public String getSourceApplication() {
        // An unset (null) source attribute reads back as the localized PMMLModelFileUnknown text
        // instead of null. Setting null again restores that text, and the same holds for the
        // version and timestamp getters.
        if(sourceApplication == null) {
            return NdStrings.getString("PMMLModelFileUnknown");
        }
        else {
            return sourceApplication;
        }
    }

    public void setSourceApplicationVersion(String version) {
        sourceApplicationVersion = version;
    }

    public String getSourceApplicationVersion() {
        if(sourceApplicationVersion == null) {
            return NdStrings.getString("PMMLModelFileUnknown");
        }
        else {
            return sourceApplicationVersion;
        }
    }

    public void setSourceTimestamp(String timestamp) {
        sourceTimestamp = timestamp;
    }

    public String getSourceTimestamp() {
        if(sourceTimestamp == null) {
            return NdStrings.getString("PMMLModelFileUnknown");
        }
        else {
            return sourceTimestamp;
        }
    }

}
