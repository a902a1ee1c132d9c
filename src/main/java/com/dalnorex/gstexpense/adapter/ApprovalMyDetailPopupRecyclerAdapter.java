/*
 * Binds each MyApprBillItemListData line of a bill into a popup row. The row shows the cost centre
 * text (KTEXT), the account name (GLNAME) and an editable summary. It also shows VAT and amount
 * numbers formatted by Const.toNumFormat with the unit string appended. Touches on the summary
 * field stop the parent from intercepting them until the finger lifts, so the field can be
 * scrolled inside the list.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.MyApprBillItemListData;
import com.dalnorex.gstexpense.property.Const;

import java.util.ArrayList;

public class ApprovalMyDetailPopupRecyclerAdapter extends RecyclerView.Adapter<ApprovalMyDetailPopupRecyclerAdapter.ViewHolder>{
    private Context context;
    private ArrayList<MyApprBillItemListData> myBillItemList;

    public ApprovalMyDetailPopupRecyclerAdapter(Context context, ArrayList<MyApprBillItemListData> myBillItemList) {
        this.context = context;
        this.myBillItemList = myBillItemList;
    }

    @NonNull
    @Override
    public ApprovalMyDetailPopupRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_approval_detail_popup_item_adapter, viewGroup, false);
        return new ApprovalMyDetailPopupRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApprovalMyDetailPopupRecyclerAdapter.ViewHolder viewHolder, final int i) {
        viewHolder.popupCostCenterTxt.setText(myBillItemList.get(i).getKTEXT());
        viewHolder.popupAccountTxt.setText(myBillItemList.get(i).getGLNAME());
        // The summary is only written into the field; this adapter does not copy edits made in it
        // back to the list item.
        viewHolder.popupSummaryEdt.setText(myBillItemList.get(i).getSUMMARY());

        // An empty VAT string shows "0" plus the unit; otherwise the string must parse as a long,
        // so "1500" is passed to toNumFormat as 1500.
        if (myBillItemList.get(i).getITEM_VAT().length() <= 0) {
            viewHolder.popupVatTxt.setText("0" + context.getResources().getString(R.string.main_count_unit_txt));
        } else {
            viewHolder.popupVatTxt.setText(Const.toNumFormat(Long.parseLong(myBillItemList.get(i).getITEM_VAT())) + context.getResources().getString(R.string.main_count_unit_txt));
        }

        // ITEM_AMT has no empty-string branch, so it must be a digit string that Long.parseLong
        // accepts.
        viewHolder.popupAmoutTxt.setText(Const.toNumFormat(Long.parseLong(myBillItemList.get(i).getITEM_AMT())) + context.getResources().getString(R.string.main_count_unit_txt));

        // A new listener is set on each bind and replaces the one from the holder's previous row.
        viewHolder.popupSummaryEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keep the parent from intercepting touches while the summary field is being scrolled.
                if(v.getId() == R.id.popupSummaryEdt){
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits so the action can be compared with
                    // ACTION_UP; on lift, the parent may intercept again.
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText, so its own scrolling and
                // cursor handling still run.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return myBillItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView popupCostCenterTxt;
        TextView popupAccountTxt;
        TextView popupAmoutTxt;
        TextView popupVatTxt;
        EditText popupSummaryEdt;

        public ViewHolder(View itemView) {
            super(itemView);
            popupCostCenterTxt = itemView.findViewById(R.id.popupCostCenterTxt);
            popupAccountTxt = itemView.findViewById(R.id.popupAccountTxt);
            popupAmoutTxt = itemView.findViewById(R.id.popupAmoutTxt);
            popupVatTxt = itemView.findViewById(R.id.popupVatTxt);
            popupSummaryEdt = itemView.findViewById(R.id.popupSummaryEdt);
        }
    }
}
