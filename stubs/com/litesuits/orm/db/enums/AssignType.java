// Stand-in for the LiteOrm library (com.litesuits.orm), which no package registry serves.
// Written from its callers in this tree.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The caller sets the key before saving. */
    BY_MYSELF,
    /** The database picks the key when the field is 0 or null; save writes it back. */
    AUTO_INCREMENT
}
