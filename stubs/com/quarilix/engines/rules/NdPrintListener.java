// Stand-in for the rule engine (not rebuilt): told of what a running rule project prints.
package com.quarilix.engines.rules;

public interface NdPrintListener {
    void print(NdPrintEvent event);
}
