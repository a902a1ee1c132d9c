/*
 * Adapts department tree nodes for the tree view in AbstractTreeViewAdapter. Each Long node id
 * doubles as an index into the department list held by Globals. Each row shows the department name
 * found by that id. A click highlights the clicked name and restores the colors of the previously
 * highlighted name. The base class then handles the node, and finally the registered listener
 * receives the id. The only selection state this adapter keeps is the last highlighted text view.
 */
package com.dalnorex.gstexpense.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorex.gstexpense.DeptChoiceActivity;
import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.tree.AbstractTreeViewAdapter;
import com.dalnorex.gstexpense.util.tree.TreeNodeInfo;
import com.dalnorex.gstexpense.util.tree.TreeStateManager;

public class DeptAdapter extends AbstractTreeViewAdapter<Long> {
    private TextView tv_treeview_item_dept_name;

    /**
     * Must be set through setOnUserListChangedListener before the first item click, because
     * setDeptSelect calls it directly.
     */
    private OnUserListChangedListener onUserListChangedListener = null;
    /**
     * Remembers the name view highlighted by the previous click so the next click can restore its
     * colors; it is null until the first click.
     */
    private TextView beforeSelectView = null;

    public interface OnUserListChangedListener {
        // 선택한 부서의 사용자 목록 변경
        void onUserListChange(int index);
    }

    public void setOnUserListChangedListener(OnUserListChangedListener listener) {
        onUserListChangedListener = listener;
    }

    public DeptAdapter(DeptChoiceActivity deptChoiceActivity, TreeStateManager<Long> treeStateManager, int numberOflevels) {
        super(deptChoiceActivity, treeStateManager, numberOflevels);
    }

    @Override
    public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) {

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.dept_treeview_item, null);

        // A new row is filled straight away through updateView, so new rows and reused rows go
        // through the same binding.
        return updateView(linearLayout, treeNodeInfo);

    }

    @Override
    public LinearLayout updateView(View view, TreeNodeInfo<Long> treeNodeInfo) {

        LinearLayout linearLayout = (LinearLayout) view;

        Globals globals = Globals.getInstance();

        tv_treeview_item_dept_name = (TextView) linearLayout.findViewById(R.id.tv_treeview_item_dept_name);
        // The node id is turned into an int through its string form (for example, 3L becomes "3"
        // and then 3). The result must be a valid index into getDeptData().
        tv_treeview_item_dept_name.setText(globals.getDeptData().get(Integer.parseInt(String.valueOf(treeNodeInfo.getId()))).getName());

        return linearLayout;
    }

    @Override
    public void handleItemClick(View view, Object id) {
        setDeptSelect(view, id);
    }

    private void setDeptSelect(View view, Object id) {
        Long idLong = (Long) id;
        TreeNodeInfo<Long> info = getManager().getNodeInfo(idLong);

        // The name view is found inside the first child of the row's FrameLayout.
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_dept_treeview_frame);

        View childView = frameLayout.getChildAt(0);

        TextView tv_treeview_item_dept_name = (TextView) childView.findViewById(R.id.tv_treeview_item_dept_name);

        // Restores the previous selection to the default white background and unselected text
        // color before the new row is highlighted.
        if (beforeSelectView != null) {
            beforeSelectView.setBackgroundColor(getActivity().getResources().getColor(R.color.common_white_color));
            beforeSelectView.setTextColor(getActivity().getResources().getColor(R.color.user_choice_tree_before_select_view));
        }

        beforeSelectView = tv_treeview_item_dept_name;
        beforeSelectView.setBackgroundColor(getActivity().getResources().getColor(R.color.card_approval_date_select_bg_color));
        beforeSelectView.setTextColor(getActivity().getResources().getColor(R.color.common_white_color));

        // A department that has children goes through the base class's normal click handling. A
        // leaf department goes to setDeptSelecte instead.
        if (info.isWithChildren()) {
            super.handleItemClick(view, id);
        } else {    // 하위 부서가 없는 경우
            super.setDeptSelecte(view, id);
        }

        // The listener is notified last, after the highlight and the tree handling are done, and
        // it receives the same id converted to an int.
        onUserListChangedListener.onUserListChange(Integer.parseInt(String.valueOf(idLong)));
    }

    @Override
    public long getItemId(int position) {
        // Each row's item id is its tree node id rather than its position.
        return getTreeId(position);
    }
}
