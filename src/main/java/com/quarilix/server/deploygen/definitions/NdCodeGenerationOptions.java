/*
 * Typed getters and setters over the string-keyed properties of a configuration definition, one
 * key per option, plus default rows for some options. Each getter and its setter must use the same
 * key literal. Most keys follow the method name, but getGenCOMWrapper uses "COMwrapper" and
 * getUseTrigraphs uses "trigraph", so renaming a method must leave the literal alone.
 */
package com.quarilix.server.deploygen.definitions;

public class NdCodeGenerationOptions extends NdConfigDefinition {
    public Boolean getAppStartedOnInit() {
        return getBooleanObject("appStartedOnInit");
    }

    public Integer getCharsPerLine() {
        return getInteger("charsPerLine");
    }

    public String getClassNamePrefix() {
        return getString("classNamePrefix");
    }

    public String getCobolCopybookPrefix() {
        return getString("cobolCopybookPrefix");
    }

    public Integer getCobolLineLimit() {
        return getInteger("cobolLineLimit");
    }

    public String getCobolProgramName() {
        return getString("cobolProgramName");
    }

    /**
     * A separate key from cobolProgramName, with its own lowercase default "rulesvc" against
     * "RULESVC".
     */
    public String getCProgramName() {
        return getString("cProgramName");
    }

    public String getCobolSubprogramPrefix() {
        return getString("cobolSubprogramPrefix");
    }

    public String getDllName() {
        return getString("dllName");
    }

    public Boolean getGenCOMWrapper() {
        return getBooleanObject("COMwrapper");
    }

    public Boolean getKeepGeneratedFiles() {
        return getBooleanObject("keepGeneratedFiles");
    }

    public Integer getMaxCobolStringLength() {
        return getInteger("maxCobolStringLength");
    }

    public Boolean getNestedCobol() {
        return getBooleanObject("nestedCobol");
    }

    public Boolean getObfuscate() {
        return getBooleanObject("obfuscate");
    }

    public String getServerConfigFileName() {
        return getString("serverConfigFileName");
    }

    public String getServerConfigURL() {
        return getString("serverConfigURL");
    }

    /**
     * sourcePackageName defaults to "deployment" and classNamePrefix to "Rules" through
     * getDefaultRows, not through these getters.
     */
    public String getSourcePackageName() {
        return getString("sourcePackageName");
    }

    /**
     * splitCobolCode and splitCobolCodeByProgram are stored under separate keys, and neither has a
     * default row.
     */
    public Boolean getSplitCobolCode() {
        return getBooleanObject("splitCobolCode");
    }

    public Boolean getSplitCobolCodeByProgram() {
        return getBooleanObject("splitCobolCodeByProgram");
    }

    public Boolean getUseTrigraphs() {
        return getBooleanObject("trigraph");
    }

    public Boolean getUsingDebugLogger() {
        return getBooleanObject("usingDebugLogger");
    }

    public void setAppStartedOnInit(Boolean value) {
        setProperty("appStartedOnInit", value);
    }

    public void setCProgramName(String value) {
        setProperty("cProgramName", value);
    }

    public void setCharsPerLine(Integer value) {
        setProperty("charsPerLine", value);
    }

    public void setClassNamePrefix(String value) {
        setProperty("classNamePrefix", value);
    }

    public void setCobolCopybookPrefix(String value) {
        setProperty("cobolCopybookPrefix", value);
    }

    public void setCobolLineLimit(Integer value) {
        setProperty("cobolLineLimit", value);
    }

    public void setCobolProgramName(String value) {
        setProperty("cobolProgramName", value);
    }

    public void setCobolSubprogramPrefix(String value) {
        setProperty("cobolSubprogramPrefix", value);
    }

    public void setDllName(String value) {
        setProperty("dllName", value);
    }

    public void setGenCOMWrapper(Boolean value) {
        setProperty("COMwrapper", value);
    }

    public void setKeepGeneratedFiles(Boolean value) {
        setProperty("keepGeneratedFiles", value);
    }

    public void setMaxCobolStringLength(Integer value) {
        setProperty("maxCobolStringLength", value);
    }

    public void setNestedCobol(Boolean value) {
        setProperty("nestedCobol", value);
    }

    public void setObfuscate(Boolean value) {
        setProperty("obfuscate", value);
    }

    public void setServerConfigFileName(String value) {
        setProperty("serverConfigFileName", value);
    }

    public void setServerConfigURL(String value) {
        setProperty("serverConfigURL", value);
    }

    public void setSourcePackageName(String value) {
        setProperty("sourcePackageName", value);
    }

    public void setSplitCobolCode(Boolean value) {
        setProperty("splitCobolCode", value);
    }

    public void setSplitCobolCodeByProgram(Boolean value) {
        setProperty("splitCobolCodeByProgram", value);
    }

    public void setUseTrigraphs(Boolean value) {
        setProperty("trigraph", value);
    }

    public void setUsingDebugLogger(Boolean value) {
        setProperty("usingDebugLogger", value);
    }

    /**
     * Each row starts with a property key followed by its default, given as a string even where
     * the getter returns an Integer or Boolean; for example, cobolLineLimit is "72" and
     * charsPerLine is "80". Only eleven of the twenty-one properties have a row, so keys such as
     * appStartedOnInit, dllName, serverConfigURL and usingDebugLogger get no default here. The
     * keepGeneratedFiles row is the only one with more than one value after its key.
     */
    protected String[][] getDefaultRows() {
        return new String[][] {
            { "keepGeneratedFiles", "false", "true", "false" },
            { "sourcePackageName", "deployment" },
            { "classNamePrefix", "Rules" },
            { "serverConfigFileName", "server.xml" },
            { "cobolLineLimit", "72" },
            { "charsPerLine", "80" },
            { "maxCobolStringLength", "256" },
            { "cobolProgramName", "RULESVC" },
            { "cobolSubprogramPrefix", "RS" },
            { "cobolCopybookPrefix", "RC" },
            { "cProgramName", "rulesvc" },
        };
    }
}
