// Stand-in for the Realm sort order.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
