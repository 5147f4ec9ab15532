package com.quarilix.ide;

/**
 * Named settings kept as strings, with typed getters that fall back to a default when a value is
 * missing or can't be read.
 */
public abstract class NdIdeProperties {
    public abstract String getProperty(String key);

    public abstract void setProperty(String key, String value);

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }


    /** The parts of a list value (see NdIdePropertiesUtil.parseArray), or null when unset. */
    public String[] getArrayProperty(String key) {
        return NdIdePropertiesUtil.parseArray(getProperty(key));
    }

    public int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloatProperty(String key, float defaultValue) {
        String value = getProperty(key);
        try {
            return value == null ? defaultValue : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
