package com.quarilix.engines.rules;

public class NdProjectAttributes {
    private String[] additionalClasspathEntries = new String[0];

    private boolean allowDuplicatesInCollectionPatterns;

    private int autoUpdateLevel;

    private String builtInsFactoryClassName;

    private int calendarType;

    private boolean catchEvaluationExceptionDisabled;

    private long clockHeartbeat;

    private long clockUpdateLevel;

    private String codeGenFactoryClass;

    private int comEnabledRequest;

    private String comment;

    private int corbaEnabledRequest;

    private String countryName;

    private int ejbEnabledRequest;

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

    public String[] getAdditionalClasspathEntries() {
        return additionalClasspathEntries.clone();
    }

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

    private final com.quarilix.engines.rules.NdExecutionModeOptions executionModeOptions = new com.quarilix.engines.rules.NdExecutionModeOptions();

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

    public boolean isResourceCompressionEnabled() {
        return resourceCompressionEnabled;
    }

    public void setAdditionalClasspathEntries(Object a0) {
        this.additionalClasspathEntries = ((String[]) a0).clone();
    }

    public void setAllowDuplicatesInCollectionPatterns(boolean a0) {
        this.allowDuplicatesInCollectionPatterns = a0;
    }

    public void setAutoUpdateLevel(int a0) {
        this.autoUpdateLevel = a0;
    }

    public void setBuiltInsFactoryClassName(String a0) {
        this.builtInsFactoryClassName = a0;
    }

    public void setCalendarType(int a0) {
        this.calendarType = a0;
    }

    public void setCatchEvaluationExceptionDisabled(boolean a0) {
        this.catchEvaluationExceptionDisabled = a0;
    }

    public void setClockHeartbeat(long a0) {
        this.clockHeartbeat = a0;
    }

    public void setClockUpdateLevel(long a0) {
        this.clockUpdateLevel = a0;
    }

    public void setCodeGenFactoryClass(Object a0) {
        this.codeGenFactoryClass = (String) a0;
    }

    public void setCodeGenFactoryClass(String a0) {
        this.codeGenFactoryClass = a0;
    }

    public void setComEnabledRequest(int a0) {
        this.comEnabledRequest = a0;
    }

    public void setComment(String a0) {
        this.comment = a0;
    }

    public void setCorbaEnabledRequest(int a0) {
        this.corbaEnabledRequest = a0;
    }

    public void setCountryName(Object a0) {
        this.countryName = (String) a0;
    }

    public void setCountryName(String a0) {
        this.countryName = a0;
    }

    public void setEjbEnabledRequest(int a0) {
        this.ejbEnabledRequest = a0;
    }

    public void setEngineOptimizations(long a0) {
        this.engineOptimizations = a0;
    }

    public void setFlowOptions(long a0) {
        this.flowOptions = a0;
    }

    public void setGarbageCollectionLevel(int a0) {
        this.garbageCollectionLevel = a0;
    }

    public void setIdeBuildOption(int a0) {
        this.ideBuildOption = a0;
    }

    public void setImprovedXmlValueMapping(boolean a0) {
        this.improvedXmlValueMapping = a0;
    }

    public void setJava2EnabledRequest(int a0) {
        this.java2EnabledRequest = a0;
    }

    public void setLanguageName(Object a0) {
        this.languageName = (String) a0;
    }

    public void setLanguageName(String a0) {
        this.languageName = a0;
    }

    public void setLocaleVariantName(Object a0) {
        this.localeVariantName = (String) a0;
    }

    public void setLocaleVariantName(String a0) {
        this.localeVariantName = a0;
    }

    public void setMappingCurrencyName(Object a0) {
        this.mappingCurrencyName = (String) a0;
    }

    public void setMappingCurrencyName(String a0) {
        this.mappingCurrencyName = a0;
    }

    public void setMaxInlineDepth(int a0) {
        this.maxInlineDepth = a0;
    }

    public void setMaxInlineNativeStatementsPerBlock(int a0) {
        this.maxInlineNativeStatementsPerBlock = a0;
    }

    public void setMaxInlineNativeStatementsPerPremiseEvaluator(int a0) {
        this.maxInlineNativeStatementsPerPremiseEvaluator = a0;
    }

    public void setMaxNativeCodeMBPerEvaluatorClass(int a0) {
        this.maxNativeCodeMBPerEvaluatorClass = a0;
    }

    public void setMaxNativeStatementsPerClass(int a0) {
        this.maxNativeStatementsPerClass = a0;
    }

    public void setNativeImperativeOptions(long a0) {
        this.nativeImperativeOptions = a0;
    }

    public void setNativePatternCacheOption(int a0) {
        this.nativePatternCacheOption = a0;
    }

    public void setOnlyExpandInfixInInnermostLoop(boolean a0) {
        this.onlyExpandInfixInInnermostLoop = a0;
    }

    public void setResourceCompressionEnabled(boolean a0) {
        this.resourceCompressionEnabled = a0;
    }

    public void setRuleAgentClassName(String a0) {
        this.ruleAgentClassName = a0;
    }

    public void setSetOperationSpecialValueChecking(boolean a0) {
        this.setOperationSpecialValueChecking = a0;
    }

    public void setSetOperationUseCompiledMode(boolean a0) {
        this.setOperationUseCompiledMode = a0;
    }

    public void setUsesLocalizedNumbers(boolean a0) {
        this.usesLocalizedNumbers = a0;
    }

    public void setWarningOptions(long a0) {
        this.warningOptions = a0;
    }

    public void setXmlEnabledRequest(int a0) {
        this.xmlEnabledRequest = a0;
    }
}
