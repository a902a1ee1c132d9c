/*
 * ListView adapter that renders the visible nodes of a TreeStateManager as rows. Each row is an
 * inflated wrapper holding an expand indicator and a content view supplied by the subclass. Count,
 * items and view types come straight from the manager's visible list and node info, and data set
 * observers are registered on the manager, so expanding or collapsing refreshes the list. getView
 * builds or reuses the wrapper, tags it with the node id and indents it by level; TreeViewList
 * passes that tag back to handleItemClick, which expands or collapses the node.
 */
package com.dalnorex.gstexpense.util.tree;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.property.Const;

// 트리 목록 어댑터: 각 행은 tree_list_item_wrapper (들여쓰기 + 펼침 표시 + 하위 클래스가 만든 뷰)
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
    private static final float INDENT_DP = 16;

    private final Activity activity;
    private final TreeStateManager<T> treeStateManager;
    /**
     * Must exceed the deepest node level, since levels 0 to numberOfLevels - 1 serve as view
     * types.
     */
    private final int numberOfLevels;
    private final int indentWidth;

    public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
        this.activity = activity;
        this.treeStateManager = treeStateManager;
        this.numberOfLevels = numberOfLevels;
        // E.g. 16 dp at density 3.0 gives 48 px of indent per level, truncated toward zero.
        this.indentWidth = (int) Const.convertDpToPixel(INDENT_DP, activity);
    }

    // 새 행의 내용 뷰
    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    // 재사용되는 행의 내용 뷰 갱신
    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    public Activity getActivity() {
        return activity;
    }

    protected TreeStateManager<T> getManager() {
        return treeStateManager;
    }

    // 관찰자는 상태 관리자에 직접 등록 (펼침/접힘 시 목록 갱신)
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        treeStateManager.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        treeStateManager.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return treeStateManager.getVisibleCount();
    }

    @Override
    public Object getItem(int position) {
        // The item is the node id itself, not a wrapper object.
        return getTreeId(position);
    }

    public T getTreeId(int position) {
        return treeStateManager.getVisibleList().get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    // 레벨별로 행을 재사용
    @Override
    public int getItemViewType(int position) {
        // With the level as the view type, a recycled row always comes from a node of the same
        // level, so updateView receives a content view built for that level.
        return treeStateManager.getNodeInfo(getTreeId(position)).getLevel();
    }

    @Override
    public int getViewTypeCount() {
        return numberOfLevels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeInfo<T> nodeInfo = treeStateManager.getNodeInfo(getTreeId(position));

        LinearLayout layout;
        // A new row gets a fresh content view at index 0 of the frame; a recycled row keeps that
        // child and lets the subclass update it.
        if (convertView == null) {
            layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.tree_list_item_wrapper, parent, false);
            FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.fl_dept_treeview_frame);
            frameLayout.addView(getNewChildView(nodeInfo), 0);
        } else {
            layout = (LinearLayout) convertView;
            FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.fl_dept_treeview_frame);
            updateView(frameLayout.getChildAt(0), nodeInfo);
        }

        // 클릭 시 handleItemClick(view, view.getTag()) 로 전달되는 노드 id
        layout.setTag(nodeInfo.getId());
        // Left padding grows by indentWidth per level, e.g. level 2 at 48 px per level gives 96
        // px; the other paddings keep their layout values.
        layout.setPadding(indentWidth * nodeInfo.getLevel(), layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom());

        ImageView indicator = (ImageView) layout.findViewById(R.id.iv_tree_indicator);
        if (nodeInfo.isWithChildren()) {
            indicator.setVisibility(View.VISIBLE);
            // Rotation is 0 when expanded and -90 when collapsed; INVISIBLE rather than GONE keeps
            // the indicator's space, so leaf content lines up with its siblings.
            indicator.setRotation(nodeInfo.isExpanded() ? 0 : -90);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }

        return layout;
    }

    // 하위가 있는 노드: 펼치기/접기
    @SuppressWarnings("unchecked")
    public void handleItemClick(View view, Object id) {
        // The id must be a node id of type T, as getView stores in the row tag; an id that is not
        // in the tree makes the manager throw IllegalArgumentException.
        T treeId = (T) id;
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(treeId);
        // A click on a leaf changes nothing here; expanding opens only the direct children, each
        // shown collapsed.
        if (info.isWithChildren()) {
            if (info.isExpanded()) {
                treeStateManager.collapseChildren(treeId);
            } else {
                treeStateManager.expandDirectChildren(treeId);
            }
        }
    }

    // 하위가 없는 노드 선택: 강조 표시와 사용자 목록 갱신은 하위 클래스(DeptAdapter)가 처리
    public void setDeptSelecte(View view, Object id) {
    }
}
