/*
 * ListView for the department tree that, once given an adapter, routes every row click to that
 * adapter's handleItemClick, with the row's tag as the node id.
 */
package com.dalnorex.gstexpense.util.tree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

// 부서 트리 목록: 행을 누르면 어댑터의 handleItemClick 으로 전달
public class TreeViewList extends ListView {

    public TreeViewList(Context context) {
        super(context);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // Only an AbstractTreeViewAdapter subclass may be set; any other adapter makes this cast
        // throw ClassCastException after super.setAdapter has already run.
        final AbstractTreeViewAdapter<?> treeAdapter = (AbstractTreeViewAdapter<?>) adapter;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                treeAdapter.handleItemClick(view, view.getTag());
            }
        });
    }
}
