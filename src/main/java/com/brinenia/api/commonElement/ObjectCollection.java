package com.brinenia.api.commonElement;

import java.util.HashMap;

public class ObjectCollection {
    /*
    *   key        : the name of the object
    *   value      : object extends from Object
    * */
    private HashMap<String, Object> objectMap;

    public ObjectCollection() {
        objectMap = new HashMap<>();
    }

    public void putObject(String key, Object object) {
        objectMap.put(key, object);
    }

    public Object getObject(String key) {
        return objectMap.get(key);
    }

    public HashMap<String, Object> getObjectMap() {
        return objectMap;
    }
}
