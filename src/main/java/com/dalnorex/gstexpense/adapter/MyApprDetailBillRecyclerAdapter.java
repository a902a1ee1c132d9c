/*
 * Binds each approval bill entry in the given list to one RecyclerView row. It fills five text
 * fields, then uses the entry's GW_STATUS and BILL_STS to decide whether a coloured status stripe
 * and status label are shown, and how they look. RecyclerView calls onCreateViewHolder to inflate
 * a row and cache its views in ViewHolder, then calls onBindViewHolder for each position to fill
 * it. The list is kept by reference, so the caller must notify the adapter after changing it. The
 * context supplies the colours and strings used while binding.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.MyApprBillListData;
import com.dalnorex.gstexpense.property.Const;

import java.util.ArrayList;

public class MyApprDetailBillRecyclerAdapter extends RecyclerView.Adapter<MyApprDetailBillRecyclerAdapter.ViewHolder> {

    private Context context;

    private ArrayList<MyApprBillListData> billList;

    private Handler handler;

    /**
     * Assignment keeps the caller's own list, not a copy, so binding and getItemCount always see
     * its current contents.
     */
    public MyApprDetailBillRecyclerAdapter(Context context, ArrayList<MyApprBillListData> billList, Handler handler){
        this.context = context;
        this.billList = billList;
        this.handler = handler;
    }

    @NonNull
    @Override
    public MyApprDetailBillRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_approval_my_appr_detail_bill_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.purchaseoffiTxt.setText(billList.get(position).getPURCHASEOFFI_NM());
        // TOT_AMOUNT must be a plain integer string, because Long.parseLong throws
        // NumberFormatException on null, blank, decimal or grouped input such as "1,200". The
        // parsed value is passed through Const.toNumFormat and the unit string from resources is
        // appended, so "15000" shows as the formatted number followed by that unit.
        holder.totamountTxt.setText(Const.toNumFormat(Long.parseLong(billList.get(position).getTOT_AMOUNT())) + context.getResources().getString(R.string.main_count_unit_txt));
        holder.erpBillTxt.setText(billList.get(position).getERPBILL());
        holder.evidenceDtTxt.setText(billList.get(position).getEVIDENCE_DT());
        holder.taxNmTxt.setText(billList.get(position).getTAX_NM());

        // The status views appear only when GW_STATUS is exactly "04", "05" or "06"; any other
        // code, for example "03", goes to the else branch. GW_STATUS must not be null, since
        // equals is called on it.
        if(billList.get(position).getGW_STATUS().equals("04") || billList.get(position).getGW_STATUS().equals("05") || billList.get(position).getGW_STATUS().equals("06"))
        {
            // Visibility is set in both branches because row views are recycled. Without that, a
            // reused row would keep whatever visibility its previous entry left.
            holder.billStatusView.setVisibility(View.VISIBLE);
            holder.lastStatusTxt.setVisibility(View.VISIBLE);
            holder.tSecTxt.setVisibility(View.VISIBLE);

            // BILL_STS is checked against the submit constant first, then the cancel constant. Any
            // other value, including unexpected ones, gets the reject style. BILL_STS must be
            // non-null here.
            if(billList.get(position).getBILL_STS().equals(Const.SUBMIT_BILL_STASTUS))
            {
                //미결, 취소
                holder.billStatusView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_normal_left_border_color));
                // The stripe background and the label text take the same colour resource, so both
                // show one status colour.
                holder.lastStatusTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_bill_normal_left_border_color));
                holder.lastStatusTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_01));
            }
            else if(billList.get(position).getBILL_STS().equals(Const.CANCEL_BILL_STATUS))
            {
                //담당자 취소
                holder.billStatusView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_done_left_border_color));
                holder.lastStatusTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_bill_done_left_border_color));
                holder.lastStatusTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_03));
            }
            else
            {
                //반려
                holder.billStatusView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_reject_left_border_color));
                holder.lastStatusTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_bill_reject_left_border_color));
                holder.lastStatusTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_02));
            }
        }
        else
        {
            // All three views are hidden together, mirroring the visible branch, which shows all
            // three.
            holder.billStatusView.setVisibility(View.GONE);
            holder.lastStatusTxt.setVisibility(View.GONE);
            holder.tSecTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the list on every call, so an empty list gives no rows.
        return billList.size();
    }

    /**
     * Caches the eight child views of one inflated row so binding does not repeat findViewById.
     * Every id must exist in the layout, or the field is null and binding throws.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView purchaseoffiTxt;
        TextView totamountTxt;
        TextView erpBillTxt;
        TextView evidenceDtTxt;
        TextView taxNmTxt;
        View billStatusView;
        TextView lastStatusTxt;
        TextView tSecTxt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            purchaseoffiTxt = itemView.findViewById(R.id.purchaseoffiTxt);
            totamountTxt = itemView.findViewById(R.id.totamountTxt);
            erpBillTxt = itemView.findViewById(R.id.erpBillTxt);
            evidenceDtTxt = itemView.findViewById(R.id.evidenceDtTxt);
            taxNmTxt = itemView.findViewById(R.id.taxNmTxt);
            billStatusView = itemView.findViewById(R.id.billStatusView);
            lastStatusTxt = itemView.findViewById(R.id.lastStatusTxt);
            tSecTxt = itemView.findViewById(R.id.tSecTxt);
        }
    }
}
