package com.quarilix.template.metaphor.scoremodel;

/**
 * The options of a score model: its initial score, whether expressions may stand in bins, the
 * reasons it gives (how many, from which reason list and reason code), how reasons are ranked by
 * distance (method, dedupe method, sort order, positive distances only), and whether the score is
 * precalculated or given explicitly.
 */
public class ScoreModelOptions {

    public static final int SORT_ASCENDING = 0;
    public static final int SORT_DESCENDING = 1;

    private boolean allowExpressions;
    private boolean useReasons;
    private String reasonListName;
    private int numberOfReasons;
    private String initialScore = "0";
    private int distanceComputationMethod;
    private int dedupeMethod;
    private boolean includeOnlyPositiveDistances;
    private boolean sortDistances;
    private boolean precalculateScore;
    private boolean swapValues;
    private boolean useRanks;
    private boolean explicitScore;
    private String reasonCode;
    private boolean explainReasons;

    public boolean isAllowExpressions() {
        return allowExpressions;
    }

    public void setAllowExpressions(boolean allowExpressions) {
        this.allowExpressions = allowExpressions;
    }

    public boolean isUseReasons() {
        return useReasons;
    }

    public void setUseReasons(boolean useReasons) {
        this.useReasons = useReasons;
    }

    public String getReasonListName() {
        return reasonListName;
    }

    public void setReasonListName(String reasonListName) {
        this.reasonListName = reasonListName;
    }

    public int getNumberOfReasons() {
        return numberOfReasons;
    }

    public void setNumberOfReasons(int numberOfReasons) {
        this.numberOfReasons = numberOfReasons;
    }

    public String getInitialScore() {
        return initialScore;
    }

    public void setInitialScore(String initialScore) {
        this.initialScore = initialScore;
    }

    public int getDistanceComputationMethod() {
        return distanceComputationMethod;
    }

    public void setDistanceComputationMethod(int distanceComputationMethod) {
        this.distanceComputationMethod = distanceComputationMethod;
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

    public boolean isPrecalculateScore() {
        return precalculateScore;
    }

    public void setPrecalculateScore(boolean precalculateScore) {
        this.precalculateScore = precalculateScore;
    }

    public boolean isSwapValues() {
        return swapValues;
    }

    public void setSwapValues(boolean swapValues) {
        this.swapValues = swapValues;
    }

    public boolean isUseRanks() {
        return useRanks;
    }

    public void setUseRanks(boolean useRanks) {
        this.useRanks = useRanks;
    }

    public boolean isExplicitScore() {
        return explicitScore;
    }

    public void setExplicitScore(boolean explicitScore) {
        this.explicitScore = explicitScore;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public boolean isExplainReasons() {
        return explainReasons;
    }

    public void setExplainReasons(boolean explainReasons) {
        this.explainReasons = explainReasons;
    }

    /** Distances are not computed when the distance computation method is 0. */
    public boolean isDistanceComputationOff() {
        return distanceComputationMethod == 0;
    }

    /** True when reasons are sorted in ascending order of their distance. */
    public boolean isAscendingSortOrder() {
        return sortDistances;
    }

    public int getSortOrder() {
        return sortDistances ? SORT_ASCENDING : SORT_DESCENDING;
    }

    /** Ranks may be chosen only when reasons are used. */
    public boolean isEnabledRanks() {
        return useReasons;
    }

    /** An explicitly given score is not precalculated. */
    public void updateScoreState() {
        if (explicitScore) {
            precalculateScore = false;
        }
    }

    /**
     * Makes the options agree with each other before they are generated: no reasons, and no
     * explained reasons, unless reasons are used; no explained reasons without a reason code; no
     * ranks without reasons; no negative reason count; an empty initial score is 0.
     */
    public void normalize() {
        if (!useReasons) {
            numberOfReasons = 0;
            explainReasons = false;
            useRanks = false;
        }
        if (reasonCode == null || reasonCode.trim().length() == 0) {
            explainReasons = false;
        }
        if (numberOfReasons < 0) {
            numberOfReasons = 0;
        }
        if (initialScore == null || initialScore.trim().length() == 0) {
            initialScore = "0";
        }
        updateScoreState();
    }
}
