/*
 * Shows the bills of an approval that is awaiting action and lets the user mark individual bills
 * for rejection. Each row is styled first by BILL_STS, then partly overridden when TOUCH_YN is
 * "Y", and its checkbox area is hidden when BILL_GB is "4". Tapping the checkbox area toggles
 * TOUCH_YN on the list entry and restyles the row at once, so the mark survives rebinding. Tapping
 * the content area sends the row index, as a string inside a Message, to the Handler given to the
 * constructor.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.WaitApprBillListData;
import com.dalnorex.gstexpense.property.Const;

import java.util.ArrayList;

public class WaitApprDetailBillRecyclerAdapter extends RecyclerView.Adapter<WaitApprDetailBillRecyclerAdapter.ViewHolder> {

    private Context context;

    private ArrayList<WaitApprBillListData> billList;

    /**
     * Receives one Message per tap on a row's content area. It must be non-null, since the click
     * listener calls sendMessage on it.
     */
    private Handler handler;

    public WaitApprDetailBillRecyclerAdapter(Context context, ArrayList<WaitApprBillListData> billList, Handler handler){
        this.context = context;
        this.billList = billList;
        this.handler = handler;
    }

    @NonNull
    @Override
    public WaitApprDetailBillRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_approval_wait_appr_detail_bill_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.purchaseoffiTxt.setText(billList.get(position).getPURCHASEOFFI_NM());
        // TOT_AMOUNT must parse as a long; null, blank or grouped text makes Long.parseLong throw
        // before the unit string is appended.
        holder.totamountTxt.setText(Const.toNumFormat(Long.parseLong(billList.get(position).getTOT_AMOUNT())) + context.getResources().getString(R.string.main_count_unit_txt));
        holder.erpBillTxt.setText(billList.get(position).getERPBILL());
        holder.evidenceDtTxt.setText(billList.get(position).getEVIDENCE_DT());
        holder.taxNmTxt.setText(billList.get(position).getTAX_NM());

        // Only "A" gets the plain style with a white content area. Every other BILL_STS, such as
        // "R", gets the done style with a grey content area and the checked icon.
        if(billList.get(position).getBILL_STS().equals("A"))
        {
            holder.billStatusView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_normal_left_border_color));
            holder.cancelColorChangeRl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_common_bg_grey_color));
            holder.contentRl.setBackgroundColor(ContextCompat.getColor(context, R.color.common_white_color));
            holder.rejectCancelImg.setBackgroundResource(R.drawable.approval_checkbox_basic_icon);
            holder.rejectTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

        }
        else
        {
            //처리완료
            holder.billStatusView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_done_left_border_color));
            holder.cancelColorChangeRl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_common_bg_grey_color));
            holder.contentRl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_common_bg_grey_color));
            holder.rejectCancelImg.setBackgroundResource(R.drawable.approval_checkbox_checked_icon);
            holder.rejectTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));
        }

        // This block runs after the status block so that, for a marked row, it overwrites the
        // stripe, icon, label colour and checkbox-area background while leaving contentRl as set
        // above. For example, BILL_STS "A" with TOUCH_YN "Y" gives a white content area with the
        // reject stripe and the checking icon. TOUCH_YN must be non-null.
        if(billList.get(position).getTOUCH_YN().equals("Y"))
        {
            //반려 체크된 상태
            holder.billStatusView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_reject_left_border_color));
            holder.rejectCancelImg.setBackgroundResource(R.drawable.approval_checkbox_checking_icon);
            holder.rejectTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_bill_reject_font_color));
            holder.cancelColorChangeRl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_reject_change_bg_color));
        }

        // Both branches set visibility, so a recycled row that was hidden for one entry is shown
        // again for the next.
        if(billList.get(position).getBILL_GB().equals("4"))
        {
            //신청자가 문서와 행을 제거한 상태
            holder.cancelColorChangeRl.setVisibility(View.GONE);
            holder.seperateView.setVisibility(View.GONE);
        }
        else
        {
            holder.cancelColorChangeRl.setVisibility(View.VISIBLE);
            holder.seperateView.setVisibility(View.VISIBLE);
        }


        // A new listener replaces the old one on every bind, so the tap acts on the position this
        // holder was last bound to.
        holder.rejectCheckboxRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every BILL_STS other than "R" can be toggled, including values other than "A".
                if(billList.get(position).getBILL_STS().equals("R"))
                    //처리완료 상태는 조작 불가 (BILL_STS : R (반려), A (기안상태))
                    return;

                // The toggle updates both the views and the list entry. onBindViewHolder reads the
                // entry, so the mark is kept when the row scrolls away and back, and unmarking
                // restores the look of an unmarked "A" row.
                if(billList.get(position).getTOUCH_YN().equals("Y"))
                {
                    holder.billStatusView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_normal_left_border_color));
                    holder.cancelColorChangeRl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_common_bg_grey_color));
                    holder.contentRl.setBackgroundColor(ContextCompat.getColor(context, R.color.common_white_color));
                    holder.rejectCancelImg.setBackgroundResource(R.drawable.approval_checkbox_basic_icon);
                    holder.rejectTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

                    billList.get(position).setTOUCH_YN("N");
                }
                else
                {
                    holder.billStatusView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_reject_left_border_color));
                    holder.rejectCancelImg.setBackgroundResource(R.drawable.approval_checkbox_checking_icon);
                    holder.cancelColorChangeRl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_common_bg_grey_color));
                    holder.rejectTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_bill_reject_font_color));
                    holder.cancelColorChangeRl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_reject_change_bg_color));
                    // The last background set on cancelColorChangeRl is the one that shows, so a
                    // marked row ends with the reject background, the same as the bind-time
                    // override.
                    billList.get(position).setTOUCH_YN("Y");
                }
            }
        });

        holder.contentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The receiver gets the index under the key "position" as a decimal string and
                // must parse it back. The Message's what, arg1 and arg2 stay at zero.
                Bundle bundle = new Bundle();
                Message msg = new Message();
                bundle.putString("position", String.valueOf(position));
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty bill list gives zero rows and no listeners.
        return billList.size();
    }

    /**
     * Looks up all twelve views of one row once; contentRl and rejectCheckboxRl are the two tap
     * targets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView purchaseoffiTxt;
        TextView totamountTxt;
        TextView erpBillTxt;
        TextView evidenceDtTxt;
        TextView taxNmTxt;
        View billStatusView;
        RelativeLayout cancelColorChangeRl;
        RelativeLayout rejectCheckboxRl;
        ImageView rejectCancelImg;
        TextView rejectTxt;
        RelativeLayout contentRl;
        View seperateView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            purchaseoffiTxt = (TextView)itemView.findViewById(R.id.purchaseoffiTxt);
            totamountTxt = (TextView)itemView.findViewById(R.id.totamountTxt);
            erpBillTxt = (TextView)itemView.findViewById(R.id.erpBillTxt);
            evidenceDtTxt = (TextView)itemView.findViewById(R.id.evidenceDtTxt);
            taxNmTxt = (TextView)itemView.findViewById(R.id.taxNmTxt);
            billStatusView = itemView.findViewById(R.id.billStatusView);
            cancelColorChangeRl = (RelativeLayout)itemView.findViewById(R.id.cancelColorChangeRl);
            contentRl = (RelativeLayout)itemView.findViewById(R.id.contentRl);
            rejectCancelImg = (ImageView)itemView.findViewById(R.id.rejectCancelImg);
            rejectCheckboxRl = (RelativeLayout)itemView.findViewById(R.id.rejectCheckboxRl);
            rejectTxt = (TextView)itemView.findViewById(R.id.rejectTxt);
            seperateView = itemView.findViewById(R.id.seperateView);
        }
    }
}
