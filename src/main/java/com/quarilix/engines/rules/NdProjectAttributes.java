/*
 * Holds a rule project's settings as a mutable bean of strings, int and long values, and booleans,
 * each read and written through its accessor with no validation or range check. Only the extra
 * classpath entries are copied on the way in and out. The nested execution mode options object is
 * created once and returned by reference, so callers edit it in place. Several string settings
 * have a second setter that takes Object and casts it, for callers that hold the value untyped.
 */
package com.quarilix.engines.rules;

public class NdProjectAttributes {
    /**
     * Starts as an empty array, not null, so the getter can clone it even before any setter runs.
     */
    private String[] additionalClasspathEntries = new String[0];

    private boolean allowDuplicatesInCollectionPatterns;

    /**
     * Numeric settings default to 0 and booleans to false, the Java field defaults, until a setter
     * runs.
     */
    private int autoUpdateLevel;

    private String builtInsFactoryClassName;

    private int calendarType;

    private boolean catchEvaluationExceptionDisabled;

    /**
     * clockHeartbeat and clockUpdateLevel are longs while most other levels are ints; neither is
     * checked or converted here.
     */
    private long clockHeartbeat;

    private long clockUpdateLevel;

    private String codeGenFactoryClass;

    /**
     * The ...EnabledRequest settings are plain ints, and this class fixes no set of allowed values
     * for them.
     */
    private int comEnabledRequest;

    private String comment;

    private int corbaEnabledRequest;

    private String countryName;

    private int ejbEnabledRequest;

    /**
     * The long option fields are stored and returned whole; this class never inspects their
     * contents.
     */
    private long engineOptimizations;

    private long flowOptions;

    private int garbageCollectionLevel;

    private int ideBuildOption;

    private boolean improvedXmlValueMapping;

    private int java2EnabledRequest;

    private String languageName;

    private String localeVariantName;

    private String mappingCurrencyName;

    private int maxInlineDepth;

    private int maxInlineNativeStatementsPerBlock;

    private int maxInlineNativeStatementsPerPremiseEvaluator;

    private int maxNativeCodeMBPerEvaluatorClass;

    private int maxNativeStatementsPerClass;

    private long nativeImperativeOptions;

    private int nativePatternCacheOption;

    private boolean onlyExpandInfixInInnermostLoop;

    private boolean resourceCompressionEnabled;

    private String ruleAgentClassName;

    private boolean setOperationSpecialValueChecking;

    private boolean setOperationUseCompiledMode;

    private boolean usesLocalizedNumbers;

    private long warningOptions;

    private int xmlEnabledRequest;

    /**
     * Returns a clone, so writing into the returned array leaves the stored entries as they were.
     */
    public String[] getAdditionalClasspathEntries() {
        return additionalClasspathEntries.clone();
    }

    /**
     * Reads no field: each call builds and returns a new empty array, whatever entries have been
     * set.
     */
    public String[] getAdditionalExternalClasspathEntries() {
        return new String[0];
    }

    public boolean getAllowDuplicatesInCollectionPatterns() {
        return allowDuplicatesInCollectionPatterns;
    }

    public int getAutoUpdateLevel() {
        return autoUpdateLevel;
    }

    public String getBuiltInsFactoryClassName() {
        return builtInsFactoryClassName;
    }

    public int getCalendarType() {
        return calendarType;
    }

    public long getClockHeartbeat() {
        return clockHeartbeat;
    }

    public long getClockUpdateLevel() {
        return clockUpdateLevel;
    }

    public String getCodeGenFactoryClass() {
        return codeGenFactoryClass;
    }

    public int getComEnabledRequest() {
        return comEnabledRequest;
    }

    public String getComment() {
        return comment;
    }

    public int getCorbaEnabledRequest() {
        return corbaEnabledRequest;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getEjbEnabledRequest() {
        return ejbEnabledRequest;
    }

    public long getEngineOptimizations() {
        return engineOptimizations;
    }

    /**
     * Final and built with the attributes, so getExecutionModeOptions never returns null and gives
     * the same instance on every call; there is no setter to replace it.
     */
    private final com.quarilix.engines.rules.NdExecutionModeOptions executionModeOptions = new com.quarilix.engines.rules.NdExecutionModeOptions();

    /**
     * Returns the live object, not a copy, so calling a setter on the result changes these
     * attributes' options.
     */
    public com.quarilix.engines.rules.NdExecutionModeOptions getExecutionModeOptions() {
        return executionModeOptions;
    }

    public long getFlowOptions() {
        return flowOptions;
    }

    public int getGarbageCollectionLevel() {
        return garbageCollectionLevel;
    }

    public int getIdeBuildOption() {
        return ideBuildOption;
    }

    public boolean getImprovedXmlValueMapping() {
        return improvedXmlValueMapping;
    }

    public int getJava2EnabledRequest() {
        return java2EnabledRequest;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLocaleVariantName() {
        return localeVariantName;
    }

    public String getMappingCurrencyName() {
        return mappingCurrencyName;
    }

    public int getMaxInlineDepth() {
        return maxInlineDepth;
    }

    public int getMaxInlineNativeStatementsPerBlock() {
        return maxInlineNativeStatementsPerBlock;
    }

    public int getMaxInlineNativeStatementsPerPremiseEvaluator() {
        return maxInlineNativeStatementsPerPremiseEvaluator;
    }

    public int getMaxNativeCodeMBPerEvaluatorClass() {
        return maxNativeCodeMBPerEvaluatorClass;
    }

    public int getMaxNativeStatementsPerClass() {
        return maxNativeStatementsPerClass;
    }

    public long getNativeImperativeOptions() {
        return nativeImperativeOptions;
    }

    public int getNativePatternCacheOption() {
        return nativePatternCacheOption;
    }

    public String getRuleAgentClassName() {
        return ruleAgentClassName;
    }

    public boolean getSetOperationSpecialValueChecking() {
        return setOperationSpecialValueChecking;
    }

    public boolean getSetOperationUseCompiledMode() {
        return setOperationUseCompiledMode;
    }

    public boolean getUsesLocalizedNumbers() {
        return usesLocalizedNumbers;
    }

    public long getWarningOptions() {
        return warningOptions;
    }

    public int getXmlEnabledRequest() {
        return xmlEnabledRequest;
    }

    /**
     * Uses the is prefix while the other boolean getters use get; JavaBeans introspection accepts
     * both for a boolean.
     */
    public boolean isResourceCompressionEnabled() {
        return resourceCompressionEnabled;
    }

    /**
     * Takes Object but requires a String array: another type throws ClassCastException, and null
     * throws NullPointerException at the clone. Because of the clone, later writes to the caller's
     * array, such as replacing element 0 of {"a.jar"}, do not reach the stored entries.
     */
    public void setAdditionalClasspathEntries(Object additionalClasspathEntries) {
        this.additionalClasspathEntries = ((String[]) additionalClasspathEntries).clone();
    }

    public void setAllowDuplicatesInCollectionPatterns(boolean allowDuplicatesInCollectionPatterns) {
        this.allowDuplicatesInCollectionPatterns = allowDuplicatesInCollectionPatterns;
    }

    public void setAutoUpdateLevel(int autoUpdateLevel) {
        this.autoUpdateLevel = autoUpdateLevel;
    }

    public void setBuiltInsFactoryClassName(String builtInsFactoryClassName) {
        this.builtInsFactoryClassName = builtInsFactoryClassName;
    }

    public void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }

    public void setCatchEvaluationExceptionDisabled(boolean catchEvaluationExceptionDisabled) {
        this.catchEvaluationExceptionDisabled = catchEvaluationExceptionDisabled;
    }

    public void setClockHeartbeat(long clockHeartbeat) {
        this.clockHeartbeat = clockHeartbeat;
    }

    public void setClockUpdateLevel(long clockUpdateLevel) {
        this.clockUpdateLevel = clockUpdateLevel;
    }

    /**
     * Casts to String, so a non-String argument throws ClassCastException while null passes the
     * cast and clears the setting. Java picks this overload only when the argument's static type
     * is not String; a String-typed argument or a literal null goes to the String overload, the
     * more specific one.
     */
    public void setCodeGenFactoryClass(Object codeGenFactoryClass) {
        this.codeGenFactoryClass = (String) codeGenFactoryClass;
    }

    /**
     * Stores the value as given, matching the Object overload for any String.
     */
    public void setCodeGenFactoryClass(String codeGenFactoryClass) {
        this.codeGenFactoryClass = codeGenFactoryClass;
    }

    public void setComEnabledRequest(int comEnabledRequest) {
        this.comEnabledRequest = comEnabledRequest;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCorbaEnabledRequest(int corbaEnabledRequest) {
        this.corbaEnabledRequest = corbaEnabledRequest;
    }

    /**
     * Same cast rule as setCodeGenFactoryClass(Object): a non-String value throws
     * ClassCastException.
     */
    public void setCountryName(Object countryName) {
        this.countryName = (String) countryName;
    }

    /**
     * Chosen for String-typed arguments and for a literal null, which it stores, clearing the
     * country.
     */
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setEjbEnabledRequest(int ejbEnabledRequest) {
        this.ejbEnabledRequest = ejbEnabledRequest;
    }

    public void setEngineOptimizations(long engineOptimizations) {
        this.engineOptimizations = engineOptimizations;
    }

    public void setFlowOptions(long flowOptions) {
        this.flowOptions = flowOptions;
    }

    public void setGarbageCollectionLevel(int garbageCollectionLevel) {
        this.garbageCollectionLevel = garbageCollectionLevel;
    }

    public void setIdeBuildOption(int ideBuildOption) {
        this.ideBuildOption = ideBuildOption;
    }

    public void setImprovedXmlValueMapping(boolean improvedXmlValueMapping) {
        this.improvedXmlValueMapping = improvedXmlValueMapping;
    }

    public void setJava2EnabledRequest(int java2EnabledRequest) {
        this.java2EnabledRequest = java2EnabledRequest;
    }

    /**
     * Same cast rule again: a String is stored, null clears the name, and anything else throws
     * ClassCastException.
     */
    public void setLanguageName(Object languageName) {
        this.languageName = (String) languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setLocaleVariantName(Object localeVariantName) {
        this.localeVariantName = (String) localeVariantName;
    }

    public void setLocaleVariantName(String localeVariantName) {
        this.localeVariantName = localeVariantName;
    }

    /**
     * Same cast rule: a String value is stored, null clears the setting, and anything else throws
     * ClassCastException.
     */
    public void setMappingCurrencyName(Object mappingCurrencyName) {
        this.mappingCurrencyName = (String) mappingCurrencyName;
    }

    public void setMappingCurrencyName(String mappingCurrencyName) {
        this.mappingCurrencyName = mappingCurrencyName;
    }

    /**
     * Limits such as this one are stored as given; zero or negative values are not rejected here.
     */
    public void setMaxInlineDepth(int maxInlineDepth) {
        this.maxInlineDepth = maxInlineDepth;
    }

    public void setMaxInlineNativeStatementsPerBlock(int maxInlineNativeStatementsPerBlock) {
        this.maxInlineNativeStatementsPerBlock = maxInlineNativeStatementsPerBlock;
    }

    public void setMaxInlineNativeStatementsPerPremiseEvaluator(int maxInlineNativeStatementsPerPremiseEvaluator) {
        this.maxInlineNativeStatementsPerPremiseEvaluator = maxInlineNativeStatementsPerPremiseEvaluator;
    }

    public void setMaxNativeCodeMBPerEvaluatorClass(int maxNativeCodeMBPerEvaluatorClass) {
        this.maxNativeCodeMBPerEvaluatorClass = maxNativeCodeMBPerEvaluatorClass;
    }

    public void setMaxNativeStatementsPerClass(int maxNativeStatementsPerClass) {
        this.maxNativeStatementsPerClass = maxNativeStatementsPerClass;
    }

    public void setNativeImperativeOptions(long nativeImperativeOptions) {
        this.nativeImperativeOptions = nativeImperativeOptions;
    }

    public void setNativePatternCacheOption(int nativePatternCacheOption) {
        this.nativePatternCacheOption = nativePatternCacheOption;
    }

    public void setOnlyExpandInfixInInnermostLoop(boolean onlyExpandInfixInInnermostLoop) {
        this.onlyExpandInfixInInnermostLoop = onlyExpandInfixInInnermostLoop;
    }

    public void setResourceCompressionEnabled(boolean resourceCompressionEnabled) {
        this.resourceCompressionEnabled = resourceCompressionEnabled;
    }

    /**
     * Takes only a String; this setting has no Object overload, so a caller holding an
     * Object-typed value must cast it first.
     */
    public void setRuleAgentClassName(String ruleAgentClassName) {
        this.ruleAgentClassName = ruleAgentClassName;
    }

    public void setSetOperationSpecialValueChecking(boolean setOperationSpecialValueChecking) {
        this.setOperationSpecialValueChecking = setOperationSpecialValueChecking;
    }

    public void setSetOperationUseCompiledMode(boolean setOperationUseCompiledMode) {
        this.setOperationUseCompiledMode = setOperationUseCompiledMode;
    }

    public void setUsesLocalizedNumbers(boolean usesLocalizedNumbers) {
        this.usesLocalizedNumbers = usesLocalizedNumbers;
    }

    public void setWarningOptions(long warningOptions) {
        this.warningOptions = warningOptions;
    }

    public void setXmlEnabledRequest(int xmlEnabledRequest) {
        this.xmlEnabledRequest = xmlEnabledRequest;
    }
}
