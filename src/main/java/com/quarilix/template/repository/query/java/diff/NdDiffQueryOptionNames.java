package com.quarilix.template.repository.query.java.diff;

public interface NdDiffQueryOptionNames {
}
