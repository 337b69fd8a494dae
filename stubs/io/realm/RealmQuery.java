// Stand-in for Realm queries: filters and sorts the stored objects by reflection on their fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final List<E> items;

    /**
     * Works on a snapshot copy of the stored list, so results do not update live as Realm's
     * RealmResults do.
     */
    RealmQuery(List<E> stored) {
        items = new ArrayList<>(stored);
    }

    private static Object value(Object o, String name) {
        try {
            Field field = o.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        items.removeIf(o -> !Objects.equals(value(o, field), value));
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        Comparator<E> comparator = (a, b) -> 0;
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i];
            Comparator<E> next = (a, b) -> ((Comparable<Object>) value(a, name)).compareTo(value(b, name));
            comparator = comparator.thenComparing(orders[i] == Sort.DESCENDING ? next.reversed() : next);
        }
        items.sort(comparator);
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        results.addAll(items);
        return results;
    }

    public E findFirst() {
        return items.isEmpty() ? null : items.get(0);
    }
}
