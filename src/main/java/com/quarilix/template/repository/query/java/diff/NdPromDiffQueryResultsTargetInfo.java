package com.quarilix.template.repository.query.java.diff;

/**
 * What an editor needs to show one side of a difference: the difference, the comparison query's
 * name, which side ({@code "TARGET1"} or {@code "TARGET2"}) and the version shown on it.
 */
public class NdPromDiffQueryResultsTargetInfo {
    private final NdPromDiffQueryDifference difference;
    private final String queryName;
    private final String targetSide;
    private final String version;

    public NdPromDiffQueryResultsTargetInfo(NdPromDiffQueryDifference difference, String queryName, String targetSide, String version) {
        this.difference = difference;
        this.queryName = queryName;
        this.targetSide = targetSide;
        this.version = version;
    }

    public NdPromDiffQueryDifference getDifference() {
        return difference;
    }

    public String getQueryName() {
        return queryName;
    }

    public String getTargetSide() {
        return targetSide;
    }

    public String getVersion() {
        return version;
    }

    /** Whether the info names a difference and one of the two sides. */
    public boolean isValid() {
        return difference != null
            && (NdPromDiffQueryUtil.TARGET1.equals(targetSide) || NdPromDiffQueryUtil.TARGET2.equals(targetSide));
    }
}
