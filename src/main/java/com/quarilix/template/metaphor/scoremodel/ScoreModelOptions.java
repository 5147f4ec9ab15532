package com.quarilix.template.metaphor.scoremodel;

public class ScoreModelOptions {

    private boolean allowExpressions;
    private boolean useReasons;
    private String reasonListName;
    private long numberOfReasons;
    private boolean distanceComputationOff;
    private double initialScore;
    private int distanceComputationMethod;
    private int dedupeMethod;
    private boolean includeOnlyPositiveDistances;
    private boolean ascendingSortOrder;
    private boolean precalculateScore;
    private boolean swapValues;

    public boolean isAllowExpressions() {
        return allowExpressions;
    }

    public boolean isUseReasons() {
        return useReasons;
    }

    public String getReasonListName() {
        return reasonListName;
    }

    public long getNumberOfReasons() {
        return numberOfReasons;
    }

    public boolean isDistanceComputationOff() {
        return distanceComputationOff;
    }

    public double getInitialScore() {
        return initialScore;
    }

    public int getDistanceComputationMethod() {
        return distanceComputationMethod;
    }

    public int getDedupeMethod() {
        return dedupeMethod;
    }

    public boolean isIncludeOnlyPositiveDistances() {
        return includeOnlyPositiveDistances;
    }

    public boolean isAscendingSortOrder() {
        return ascendingSortOrder;
    }

    public boolean isPrecalculateScore() {
        return precalculateScore;
    }

    public boolean isSwapValues() {
        return swapValues;
    }
}
