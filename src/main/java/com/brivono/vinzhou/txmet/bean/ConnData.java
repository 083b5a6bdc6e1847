package com.brivono.vinzhou.txmet.bean;

import java.util.Map;

/**
 * The envelope of every server reply: {"hasError":..,"errorMessage":..,"dataMap":{..}}. Gson fills
 * it by these field names; inside dataMap, objects become maps and numbers Doubles.
 */
public class ConnData {
    private boolean hasError;
    private String errorMessage;
    private Map<String, Object> dataMap;

    public boolean isHasError() {
        return hasError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }
}
