package common;

import java.util.AbstractList;
import java.util.ArrayList;

/** A list of back callbacks in the order added; size is kept as a field, as the dispatcher reads it. */
public final class ArrayDeque2 extends AbstractList<Object> {
    private final ArrayList<Object> items = new ArrayList<>();
    public int size;

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        return items.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        items.add(index, element);
        size = items.size();
        modCount++;
    }

    @Override
    public Object remove(int index) {
        Object removed = items.remove(index);
        size = items.size();
        modCount++;
        return removed;
    }

    @Override
    public int size() {
        return size;
    }
}
