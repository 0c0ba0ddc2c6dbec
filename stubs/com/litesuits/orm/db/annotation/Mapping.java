// Stand-in for the LiteOrm library (com.litesuits.orm), which no package registry serves.
// Written from its callers in this tree.
package com.litesuits.orm.db.annotation;

import com.litesuits.orm.db.enums.Relation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field holding related objects. In this stand-in such a field is stored with its
 * parent row, as JSON text, like any other non-simple field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Mapping {
    Relation value();
}
