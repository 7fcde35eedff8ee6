/*
 * A list that stores values wrapped in nodes carrying an order, and exposes only the values
 * through get and size. insert places a new node before the first node with a negative order, or
 * at the end if there is none. Each node starts at order 0 and nothing here changes it, so inserts
 * behave as appends.
 */
package com.renvoro.nb_trade.distribute;

import java.util.AbstractList;
import java.util.LinkedList;
import java.util.ListIterator;

public final class PriorityList<T> extends AbstractList {
    private final LinkedList<Node<T>> items = new LinkedList<Node<T>>();

    @Override
    public final Object get(int index) {
        return items.get(index).value;
    }

    @Override
    public final int size() {
        return items.size();
    }

    public final boolean insert(T val) {
        Node<T> it = new Node<T>(val);

        if (items.isEmpty()) {
            items.add(it);
            return true;
        }

        // insert before the first node with a negative order
        ListIterator<Node<T>> iter = items.listIterator();
        while (iter.hasNext()) {
            if (iter.next().order < 0) {
                iter.previous();
                iter.add(it);
                return true;
            }
        }

        // no node with a negative order, append at the end
        items.addLast(it);
        return true;
    }

    /**
     * order defaults to 0. New inserts are placed ahead of nodes with a negative order.
     */
    public static final class Node<T> {
        public Node(T val) {
            this.value = val;
            this.order = 0;
        }
        T value;
        int order;
    }
}
