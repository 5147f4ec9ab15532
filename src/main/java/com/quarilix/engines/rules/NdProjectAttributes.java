package com.quarilix.engines.rules;

public class NdProjectAttributes {
    public java.lang.String[] getAdditionalClasspathEntries() {
        return null;
    }

    public java.lang.String[] getAdditionalExternalClasspathEntries() {
        return null;
    }

    public boolean getAllowDuplicatesInCollectionPatterns() {
        return false;
    }

    public long getAutoUpdateLevel() {
        return 0;
    }

    public java.lang.String getBuiltInsFactoryClassName() {
        return null;
    }

    public int getCalendarType() {
        return 0;
    }

    public long getClockHeartbeat() {
        return 0;
    }

    public long getClockUpdateLevel() {
        return 0;
    }

    public java.lang.String getCodeGenFactoryClass() {
        return null;
    }

    public int getComEnabledRequest() {
        return 0;
    }

    public Object getComment() {
        return null;
    }

    public int getCorbaEnabledRequest() {
        return 0;
    }

    public String getCountryName() {
        return null;
    }

    public int getEjbEnabledRequest() {
        return 0;
    }

    public long getEngineOptimizations() {
        return 0;
    }

    public com.quarilix.engines.rules.NdExecutionModeOptions getExecutionModeOptions() {
        return null;
    }

    public long getFlowOptions() {
        return 0;
    }

    public int getGarbageCollectionLevel() {
        return 0;
    }

    public int getIdeBuildOption() {
        return 0;
    }

    public boolean getImprovedXmlValueMapping() {
        return false;
    }

    public int getJava2EnabledRequest() {
        return 0;
    }

    public String getLanguageName() {
        return null;
    }

    public String getLocaleVariantName() {
        return null;
    }

    public String getMappingCurrencyName() {
        return null;
    }

    public int getMaxInlineDepth() {
        return 0;
    }

    public int getMaxInlineNativeStatementsPerBlock() {
        return 0;
    }

    public int getMaxInlineNativeStatementsPerPremiseEvaluator() {
        return 0;
    }

    public int getMaxNativeCodeMBPerEvaluatorClass() {
        return 0;
    }

    public int getMaxNativeStatementsPerClass() {
        return 0;
    }

    public long getNativeImperativeOptions() {
        return 0;
    }

    public long getNativePatternCacheOption() {
        return 0;
    }

    public java.lang.String getRuleAgentClassName() {
        return null;
    }

    public boolean getSetOperationSpecialValueChecking() {
        return false;
    }

    public boolean getSetOperationUseCompiledMode() {
        return false;
    }

    public boolean getUsesLocalizedNumbers() {
        return false;
    }

    public long getWarningOptions() {
        return 0;
    }

    public int getXmlEnabledRequest() {
        return 0;
    }

    public boolean isResourceCompressionEnabled() {
        return false;
    }

    public void setAdditionalClasspathEntries(Object a0) {
    }

    public void setAllowDuplicatesInCollectionPatterns(boolean a0) {
    }

    public void setAutoUpdateLevel(int a0) {
    }

    public void setBuiltInsFactoryClassName(String a0) {
    }

    public void setCalendarType(int a0) {
    }

    public void setCatchEvaluationExceptionDisabled(boolean a0) {
    }

    public void setClockHeartbeat(long a0) {
    }

    public void setClockUpdateLevel(long a0) {
    }

    public void setCodeGenFactoryClass(Object a0) {
    }

    public void setCodeGenFactoryClass(String a0) {
    }

    public void setComEnabledRequest(int a0) {
    }

    public void setComment(String a0) {
    }

    public void setCorbaEnabledRequest(int a0) {
    }

    public void setCountryName(Object a0) {
    }

    public void setCountryName(String a0) {
    }

    public void setEjbEnabledRequest(int a0) {
    }

    public void setEngineOptimizations(long a0) {
    }

    public void setFlowOptions(long a0) {
    }

    public void setGarbageCollectionLevel(int a0) {
    }

    public void setIdeBuildOption(int a0) {
    }

    public void setImprovedXmlValueMapping(boolean a0) {
    }

    public void setJava2EnabledRequest(int a0) {
    }

    public void setLanguageName(Object a0) {
    }

    public void setLanguageName(String a0) {
    }

    public void setLocaleVariantName(Object a0) {
    }

    public void setLocaleVariantName(String a0) {
    }

    public void setMappingCurrencyName(Object a0) {
    }

    public void setMappingCurrencyName(String a0) {
    }

    public void setMaxInlineDepth(int a0) {
    }

    public void setMaxInlineNativeStatementsPerBlock(int a0) {
    }

    public void setMaxInlineNativeStatementsPerPremiseEvaluator(int a0) {
    }

    public void setMaxNativeCodeMBPerEvaluatorClass(int a0) {
    }

    public void setMaxNativeStatementsPerClass(int a0) {
    }

    public void setNativeImperativeOptions(long a0) {
    }

    public void setNativePatternCacheOption(int a0) {
    }

    public void setOnlyExpandInfixInInnermostLoop(boolean a0) {
    }

    public void setResourceCompressionEnabled(boolean a0) {
    }

    public void setRuleAgentClassName(String a0) {
    }

    public void setSetOperationSpecialValueChecking(boolean a0) {
    }

    public void setSetOperationUseCompiledMode(boolean a0) {
    }

    public void setUsesLocalizedNumbers(boolean a0) {
    }

    public void setWarningOptions(long a0) {
    }

    public void setXmlEnabledRequest(int a0) {
    }
}
