/*
 * Binds the expense bill line items shown in the waiting approval detail popup: cost center,
 * account, summary, and amount and VAT. The amount and VAT are parsed from numeric strings,
 * formatted and given a unit suffix. The summary is an EditText inside a scrolling list, so a
 * touch listener lets it take drag gestures from the list while a finger is down. The list is held
 * by reference and read on every bind.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.WaitApprBillItemListData;
import com.dalnorex.gstexpense.property.Const;

import java.util.ArrayList;

public class ApprovalWaitDetailPopupRecyclerAdapter extends RecyclerView.Adapter<ApprovalWaitDetailPopupRecyclerAdapter.ViewHolder> {

    private Context context;

    // Wait Approval Bill Paper Detail Item List Data
    private ArrayList<WaitApprBillItemListData> waitBillItemList;

    /**
     * Holds the five field views of one bill line item, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView popupCostCenterTxt;    // 코스트센터
        TextView popupAccountTxt;       // 계정과목
        TextView popupAmoutTxt;         // 금액
        TextView popupVatTxt;           // 부가세
        EditText popupSummaryEdt;       // 적요

        public ViewHolder(View view) {
            super(view);

            popupCostCenterTxt = view.findViewById(R.id.popupCostCenterTxt);
            popupAccountTxt = view.findViewById(R.id.popupAccountTxt);
            popupAmoutTxt = view.findViewById(R.id.popupAmoutTxt);
            popupVatTxt = view.findViewById(R.id.popupVatTxt);
            popupSummaryEdt = view.findViewById(R.id.popupSummaryEdt);
        }
    }

    public ApprovalWaitDetailPopupRecyclerAdapter(Context context, ArrayList<WaitApprBillItemListData> waitBillItemList) {
        this.context = context;
        this.waitBillItemList = waitBillItemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated unattached; RecyclerView adds the row and parent only supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_approval_detail_popup_item_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.popupCostCenterTxt.setText(waitBillItemList.get(position).getKTEXT());
        holder.popupAccountTxt.setText(waitBillItemList.get(position).getGLNAME());
        holder.popupSummaryEdt.setText(waitBillItemList.get(position).getSUMMARY());
        // ITEM_AMT and ITEM_VAT must parse as long. An empty or non-numeric string makes
        // Long.parseLong throw NumberFormatException during bind. Each value is formatted by
        // Const.toNumFormat and then followed by the unit string resource.
        holder.popupAmoutTxt.setText(Const.toNumFormat(Long.parseLong(waitBillItemList.get(position).getITEM_AMT())) + context.getResources().getString(R.string.main_count_unit_txt));
        holder.popupVatTxt.setText(Const.toNumFormat(Long.parseLong(waitBillItemList.get(position).getITEM_VAT())) + context.getResources().getString(R.string.main_count_unit_txt));

        // Let the summary field scroll inside the list
        holder.popupSummaryEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                if (v.getId() ==  R.id.popupSummaryEdt){
                    // Asks the parent chain not to intercept this gesture, so a drag scrolls the
                    // summary text instead of the list.
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    // Masking strips the pointer-index bits before comparing with ACTION_UP. When
                    // the finger lifts, interception is allowed again, so later drags outside the
                    // field scroll the list.
                    if ( (motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // for the cursor and its own scrolling.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the live list size; an empty list shows no line items.
        return waitBillItemList.size();
    }
}
