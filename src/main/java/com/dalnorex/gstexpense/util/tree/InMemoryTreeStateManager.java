/*
 * In-memory tree keyed by node id that tracks each node's level, ordered children and expanded
 * flag, and derives the depth-first list of currently visible nodes. Every public method is
 * synchronized on the manager. Any structural or expansion change clears the cached visible list
 * and notifies every registered DataSetObserver; the next getVisibleList rebuilds the list.
 */
package com.dalnorex.gstexpense.util.tree;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private static class Node<T> {
        final T id;
        final int level;
        final List<T> children = new ArrayList<>();
        /**
         * New nodes start expanded, so after building, the whole tree is visible until something
         * is collapsed.
         */
        boolean expanded = true;

        Node(T id, int level) {
            this.id = id;
            this.level = level;
        }
    }

    private final Map<T, Node<T>> allNodes = new HashMap<>();
    private final List<T> topNodes = new ArrayList<>();
    private final Set<DataSetObserver> observers = new HashSet<>();
    /**
     * Null marks the cache as stale; it is rebuilt lazily. The returned list is the cache itself
     * and is shared between callers.
     */
    private List<T> visibleListCache = null;

    private Node<T> getNode(T id) {
        Node<T> node = allNodes.get(id);
        if (node == null) {
            // Unknown ids, null included, fail at once with IllegalArgumentException.
            throw new IllegalArgumentException("Node " + id + " is not in the tree");
        }
        return node;
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
        Node<T> node = getNode(id);
        // Builds a fresh snapshot on each call, so a later expand or collapse does not change it.
        return new TreeNodeInfo<>(id, node.level, !node.children.isEmpty(), node.expanded);
    }

    @Override
    public synchronized void addChild(T parent, T newChild) {
        // Duplicate ids are rejected because the map holds exactly one node per id.
        if (allNodes.containsKey(newChild)) {
            throw new TreeConfigurationException("Node " + newChild + " is already in the tree");
        }
        if (parent == null) {
            allNodes.put(newChild, new Node<>(newChild, 0));
            topNodes.add(newChild);
        } else {
            Node<T> parentNode = getNode(parent);
            // A child's level is its parent's level plus one, e.g. a child of a top node gets
            // level 1.
            allNodes.put(newChild, new Node<>(newChild, parentNode.level + 1));
            parentNode.children.add(newChild);
        }
        internalDataSetChanged();
    }

    @Override
    public synchronized void collapseChildren(T id) {
        // Null collapses every top node and everything below, so only the top nodes stay visible.
        if (id == null) {
            for (T top : topNodes) {
                collapseRecursively(getNode(top));
            }
        } else {
            collapseRecursively(getNode(id));
        }
        internalDataSetChanged();
    }

    private void collapseRecursively(Node<T> node) {
        node.expanded = false;
        for (T child : node.children) {
            collapseRecursively(getNode(child));
        }
    }

    @Override
    public synchronized void expandDirectChildren(T id) {
        Node<T> node = getNode(id);
        node.expanded = true;
        // 바로 아래 단계만 보이도록
        for (T child : node.children) {
            collapseRecursively(getNode(child));
        }
        internalDataSetChanged();
    }

    @Override
    public synchronized List<T> getVisibleList() {
        if (visibleListCache == null) {
            List<T> visible = new ArrayList<>();
            addVisible(topNodes, visible);
            visibleListCache = visible;
        }
        return visibleListCache;
    }

    private void addVisible(List<T> ids, List<T> visible) {
        for (T id : ids) {
            visible.add(id);
            Node<T> node = getNode(id);
            if (node.expanded) {
                addVisible(node.children, visible);
            }
        }
    }

    @Override
    public synchronized int getVisibleCount() {
        return getVisibleList().size();
    }

    @Override
    public synchronized void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public synchronized void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    private void internalDataSetChanged() {
        visibleListCache = null;
        // Iterates over a copy, so an observer that registers or unregisters during onChanged
        // cannot break the loop; notification order follows the HashSet and is unspecified.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
