package com.dalnorex.gstexpense.util.tree;

import java.util.ArrayList;

// 깊이 우선 순서로 (id, level) 을 차례로 받아 트리를 만듦
// 첫 노드는 level 0, 다음 노드는 직전 노드보다 최대 한 단계 깊을 수 있음
public class TreeBuilder<T> {
    private final TreeStateManager<T> manager;
    // 깊이별 마지막으로 추가된 노드 (index = level)
    private final ArrayList<T> lastAtLevel = new ArrayList<>();

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    public synchronized void sequentiallyAddNextNode(T id, int level) {
        if (level < 0 || level > lastAtLevel.size()) {
            throw new TreeConfigurationException("Node " + id + " has level " + level
                    + ", the previous node has level " + (lastAtLevel.size() - 1));
        }

        T parent = level == 0 ? null : lastAtLevel.get(level - 1);
        manager.addChild(parent, id);

        while (lastAtLevel.size() > level) {
            lastAtLevel.remove(lastAtLevel.size() - 1);
        }
        lastAtLevel.add(id);
    }
}
