/*
 * Extends the deployment definition with rule service properties, a value mapper child and a list
 * of entry point configurations. addEntryPoint and removeEntryPoint copy the stored list, edit the
 * copy and store it back under entryPoints. getEntryPoints returns that list as an array.
 */
package com.quarilix.server.deploygen.definitions;

import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NdRuleServiceDefinition extends NdDeploymentConfigDefinition {

    public Boolean getCobolCompatible() {
        return getBooleanObject("cobolCompatible");
    }

    public String getExtractorLocation() {
        return getString("extractorLocation");
    }

    public Integer getMaxIterations() {
        return getInteger("maxIterations");
    }

    public String getRuleServiceName() {
        return getString("ruleServiceName");
    }

    public NdValueMapperOptions getValueMapperOptions() {
        return getChild("valueMapperOptions", NdValueMapperOptions.class);
    }

    public void setCobolCompatible(Boolean value) {
        setProperty("cobolCompatible", value);
    }

    public void setExtractorLocation(String value) {
        setProperty("extractorLocation", value);
    }

    public void setMaxIterations(Integer value) {
        setProperty("maxIterations", value);
    }

    public void setRuleServiceName(String value) {
        setProperty("ruleServiceName", value);
    }

    /** The entry points of the rule service, in the order they were added. */
    public NdDeployRulesServiceEntryPointConfig[] getEntryPoints() {
        return getArray("entryPoints", new NdDeployRulesServiceEntryPointConfig[0]);
    }

    public NdDeployRulesServiceEntryPointConfig[] getEntryPoint() {
        // Returns the same array as getEntryPoints under a second name.
        return getEntryPoints();
    }

    public void addEntryPoint(NdDeployRulesServiceEntryPointConfig entryPoint) {
        // Working on a copy leaves the list returned by getList untouched. The new entry goes
        // last, so getEntryPoints keeps insertion order, and an entry point added twice appears
        // twice.
        List<NdDeployRulesServiceEntryPointConfig> list = new ArrayList<NdDeployRulesServiceEntryPointConfig>(getList("entryPoints"));
        list.add(entryPoint);
        setProperty("entryPoints", list);
    }

    /** Removes the entry points of that id. */
    public void removeEntryPoint(String entryPointId) {
        List<NdDeployRulesServiceEntryPointConfig> list = new ArrayList<NdDeployRulesServiceEntryPointConfig>(getList("entryPoints"));
        for (Iterator<NdDeployRulesServiceEntryPointConfig> i = list.iterator(); i.hasNext();) {
            NdDeployRulesServiceEntryPointConfig entryPoint = i.next();
            // A null id removes nothing, and entries whose own id is null never match. Every entry
            // with an equal id is removed, not only the first.
            if (entryPointId != null && entryPointId.equals(entryPoint.getEntryPointId()))
                i.remove();
        }
        setProperty("entryPoints", list);
    }
}
