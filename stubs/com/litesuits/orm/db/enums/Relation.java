// Stand-in for the LiteOrm library (com.litesuits.orm), which no package registry serves.
// Written from its callers in this tree.
package com.litesuits.orm.db.enums;

public enum Relation {
    OneToOne,
    OneToMany,
    ManyToOne,
    ManyToMany
}
