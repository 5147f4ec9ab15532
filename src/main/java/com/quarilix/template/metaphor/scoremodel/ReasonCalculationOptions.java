package com.quarilix.template.metaphor.scoremodel;

public class ReasonCalculationOptions extends ScoreModelTemplateOptions {

    private boolean precalculateScore;
    private boolean enabledRanks;
    private boolean useRanks;
    private int distanceComputationMethod;
    private boolean swapValues;
    private boolean explainReasons;
    private Object reasonCode;
    private Integer numberOfReasons;
    private String initialScore;
    private boolean allowExpressions;
    private int dedupeMethod;
    private boolean includeOnlyPositiveDistances;
    private boolean sortDistances;
    private boolean explicitScore;
    private int sortOrder;

    public boolean isPrecalculateScore() {
        return precalculateScore;
    }

    public void setPrecalculateScore(boolean precalculateScore) {
        this.precalculateScore = precalculateScore;
    }

    public boolean isEnabledRanks() {
        return enabledRanks;
    }

    public boolean isUseRanks() {
        return useRanks;
    }

    public int getDistanceComputationMethod() {
        return distanceComputationMethod;
    }

    public void setDistanceComputationMethod(int distanceComputationMethod) {
        this.distanceComputationMethod = distanceComputationMethod;
    }

    public boolean isSwapValues() {
        return swapValues;
    }

    public void setSwapValues(boolean swapValues) {
        this.swapValues = swapValues;
    }

    public boolean isExplainReasons() {
        return explainReasons;
    }

    public void setExplainReasons(boolean explainReasons) {
        this.explainReasons = explainReasons;
    }


    public Integer getNumberOfReasons() {
        return numberOfReasons;
    }

    public void setNumberOfReasons(Integer numberOfReasons) {
        this.numberOfReasons = numberOfReasons;
    }

    public String getInitialScore() {
        return initialScore;
    }

    public void setInitialScore(String initialScore) {
        this.initialScore = initialScore;
    }

    public boolean isAllowExpressions() {
        return allowExpressions;
    }

    public void setAllowExpressions(boolean allowExpressions) {
        this.allowExpressions = allowExpressions;
    }

    public int getDedupeMethod() {
        return dedupeMethod;
    }

    public void setDedupeMethod(int dedupeMethod) {
        this.dedupeMethod = dedupeMethod;
    }

    public boolean isIncludeOnlyPositiveDistances() {
        return includeOnlyPositiveDistances;
    }

    public void setIncludeOnlyPositiveDistances(boolean includeOnlyPositiveDistances) {
        this.includeOnlyPositiveDistances = includeOnlyPositiveDistances;
    }

    public boolean isSortDistances() {
        return sortDistances;
    }

    public void setSortDistances(boolean sortDistances) {
        this.sortDistances = sortDistances;
    }

    public boolean isExplicitScore() {
        return explicitScore;
    }

    public void setExplicitScore(boolean explicitScore) {
        this.explicitScore = explicitScore;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setNumberOfReasons(int a0) {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdDevScoreModelTemplateResource.java:227
    }

    public void updateScoreState() {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdDevScoreModelTemplateResource.java:461
    }

    public void normalize() {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdDevScoreModelTemplateResource.java:770
    }

    public void setReasonCode(Object reasonCode) {
        this.reasonCode = reasonCode;
    }
}
