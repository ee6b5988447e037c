package com.obletec.params;

import java.util.HashMap;

/**
 * The parameters of one statistics event, by name.
 */
public class ParamMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /**
     * Same as put: a name given twice keeps only the last value.
     */
    public void putValue(String name, String value) {
        put(name, value);
    }
}
