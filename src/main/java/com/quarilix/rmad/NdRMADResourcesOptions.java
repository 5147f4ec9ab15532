package com.quarilix.rmad;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The links to other resources an RMA offers: each a name, a URL and how it opens. They are kept
 * in order, each as "name", "url" and "opening mode" separated by tabs.
 */
public class NdRMADResourcesOptions extends NdRMAConfigDefinition {

    private static final String SEP = "\t";

    public Boolean getShowResources() {
        return getBooleanObject("showResources");
    }

    public void setShowResources(Boolean value) {
        setProperty("showResources", value);
    }

    private List<String> entries() {
        return new ArrayList<String>(this.<String>getList("resources"));
    }

    private static String[] split(String entry) {
        String[] parts = entry.split(SEP, -1);
        return parts.length == 3 ? parts : new String[] { parts[0], parts.length > 1 ? parts[1] : "", "" };
    }

    /** The resources, each a new vector of name, URL and opening mode. */
    public Vector<Vector<String>> getResources() {
        Vector<Vector<String>> rows = new Vector<Vector<String>>();
        for (String e : entries()) {
            Vector<String> row = new Vector<String>();
            for (String p : split(e))
                row.add(p);
            rows.add(row);
        }
        return rows;
    }

    public void addResource(String name, String url, String openingMode) {
        List<String> list = entries();
        list.add(name + SEP + url + SEP + openingMode);
        setProperty("resources", list);
    }

    public void removeResource(String name, String url, String openingMode) {
        List<String> list = entries();
        list.remove(name + SEP + url + SEP + openingMode);
        setProperty("resources", list);
    }

    private void replace(int column, String oldValue, String newValue, String name) {
        List<String> list = entries();
        for (int i = 0; i < list.size(); i++) {
            String[] p = split(list.get(i));
            if (p[column].equals(oldValue) && (name == null || p[0].equals(name))) {
                p[column] = newValue;
                list.set(i, p[0] + SEP + p[1] + SEP + p[2]);
                break;
            }
        }
        setProperty("resources", list);
    }

    public void replaceResourceName(String oldName, String newName) {
        replace(0, oldName, newName, null);
    }

    public void replaceResourceUrl(String oldUrl, String newUrl) {
        replace(1, oldUrl, newUrl, null);
    }

    /** Changes the opening mode of the resource named (by its old or new name). */
    public void replaceResourceOpeningMode(String oldMode, String newMode, String oldName, String newName) {
        List<String> list = entries();
        for (String e : list) {
            String n = split(e)[0];
            if (n.equals(newName) || n.equals(oldName)) {
                replace(2, oldMode, newMode, n);
                return;
            }
        }
    }
}
