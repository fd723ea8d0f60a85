// Stand-in for android-plist-parser (longevitysoft, not served): a plist <dict>, keys in order, looked up by key or dotted key path.
package com.longevitysoft.android.xml.plist.domain;

import java.util.Map;
import java.util.TreeMap;

public class Dict extends PListObject {

    private Map<java.lang.String, PListObject> configMap = new TreeMap<>();

    public Dict() {
        super(PListObjectType.DICT);
    }

    public void putConfig(java.lang.String key, PListObject value) {
        configMap.put(key, value);
    }

    public Map<java.lang.String, PListObject> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<java.lang.String, PListObject> configMap) {
        this.configMap = configMap;
    }

    /**
     * The value under the key. A key of dotted parts ("a.b.c") walks down the nested dicts, part by
     * part; null when a part is missing.
     */
    @SuppressWarnings("unchecked")
    public <E extends PListObject> E getConfigurationObject(java.lang.String key) {
        Map<java.lang.String, PListObject> map = configMap;
        java.lang.String[] parts = key.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            PListObject child = map.get(parts[i]);
            if (!(child instanceof Dict)) {
                return (E) child;
            }
            map = ((Dict) child).getConfigMap();
        }
        return (E) map.get(parts[parts.length - 1]);
    }

    public String getConfiguration(java.lang.String key) {
        return (String) getConfigurationObject(key);
    }

    public String getConfigurationWithDefault(java.lang.String key, String defaultValue) {
        String value = getConfiguration(key);
        return value == null ? defaultValue : value;
    }

    public Integer getConfigurationInteger(java.lang.String key) {
        return (Integer) getConfigurationObject(key);
    }

    public Array getConfigurationArray(java.lang.String key) {
        return (Array) getConfigurationObject(key);
    }
}
