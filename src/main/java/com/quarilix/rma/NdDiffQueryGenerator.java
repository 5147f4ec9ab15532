package com.quarilix.rma;

import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryDifference;
import java.util.Vector;

public class NdDiffQueryGenerator {
    public Object diffSummary(NdPromDiffQueryDifference[] arg0, String arg1, String arg2, int[] arg3, boolean arg4) {
        return null;
    }

    public int getAdditionsCount(NdPromDiffQueryDifference[] arg0, Vector arg1, boolean arg2) {
        return 0;
    }

    public int getDeletionsCount(NdPromDiffQueryDifference[] arg0, Vector arg1, boolean arg2) {
        return 0;
    }

    public int getModificationsCount(NdPromDiffQueryDifference[] arg0, Vector arg1, boolean arg2) {
        return 0;
    }
}
