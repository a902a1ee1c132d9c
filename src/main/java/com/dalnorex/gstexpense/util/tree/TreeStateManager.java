package com.dalnorex.gstexpense.util.tree;

import android.database.DataSetObserver;

import java.util.List;

// 트리 구조와 펼침 상태 관리
public interface TreeStateManager<T> {

    TreeNodeInfo<T> getNodeInfo(T id);

    // parent 가 null 이면 최상위 노드로 추가, 형제 중 마지막에 붙음
    void addChild(T parent, T newChild);

    // id 가 null 이면 최상위만 남기고 모두 접음
    void collapseChildren(T id);

    void expandDirectChildren(T id);

    // 펼쳐진 상태에서 보이는 노드들 (화면 순서)
    List<T> getVisibleList();

    int getVisibleCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
