// Stand-in for the LiteOrm library (com.litesuits.orm), which no package registry serves.
// Written from its callers in this tree.
package com.litesuits.orm.db.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Columns to update and the values to write, keyed by column (field) name. A null value means
 * "write the object's own current field value".
 */
public class ColumnsValue {
    private final Map<String, Object> values;

    public ColumnsValue(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
