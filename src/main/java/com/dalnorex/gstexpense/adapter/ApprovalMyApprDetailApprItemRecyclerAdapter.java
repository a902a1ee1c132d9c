/*
 * Turns each approval-line entry of a document into a row. The approver's photo is loaded with
 * Glide from the path found in the shared Globals user map under the entry's APPR_USERID. The row
 * shows name, grade, department and approval date, and APPR_I_STS picks a bar colour and a status
 * label. Tapping a row's opinion area sends a Message to the Handler passed in by the owning
 * screen, carrying that approver's id, display text and memo. The adapter reads the caller's list
 * in place, so the caller must notify it after changing the list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.MyApprHeaderItemData;
import com.dalnorex.gstexpense.property.Globals;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 내 문서 (결재선)
 */
public class ApprovalMyApprDetailApprItemRecyclerAdapter extends RecyclerView.Adapter<ApprovalMyApprDetailApprItemRecyclerAdapter.ViewHolder>{
    private Context context;
    private ArrayList<MyApprHeaderItemData> myApprItemList;
    /**
     * Receives one Message per opinion tap; the receiver reads the bundle keys "userId",
     * "userInfo" and "apprMemo".
     */
    private Handler handler;

    public ApprovalMyApprDetailApprItemRecyclerAdapter(Context context, ArrayList<MyApprHeaderItemData> myApprItemList, Handler handler) {
        this.context = context;
        this.myApprItemList = myApprItemList;
        this.handler = handler;
    }

    @NonNull
    @Override
    public ApprovalMyApprDetailApprItemRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Reuses the row layout of the waiting-approval detail screen; attachToRoot is false
        // because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_approval_wait_appr_detail_appr_item, viewGroup, false);
        return new ApprovalMyApprDetailApprItemRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApprovalMyApprDetailApprItemRecyclerAdapter.ViewHolder viewHolder, final int position) {

        // The user map is expected to hold an entry for APPR_USERID; a non-null file_url is a path
        // appended to the fixed host prefix to build the image URL.
        if(Globals.getInstance().getUserDataMap().get(myApprItemList.get(position).getAPPR_USERID()).getFile_url() != null) {
            Glide.with(context).load("http://expense.example" + Globals.getInstance().getUserDataMap().get(myApprItemList.get(position).getAPPR_USERID()).getFile_url()).into(viewHolder.apprUserImg);
        } else {
            // Clearing matters because holders are recycled: without it, a row whose approver has
            // no photo would keep the previous row's image.
            Glide.with(context).clear(viewHolder.apprUserImg);
        }

        // For NAME "N", JOB_GRADE "G" and APPR_DEPT_NM "D" this shows "N G / D"; the same text is
        // sent as "userInfo" on tap.
        viewHolder.apprUserInfoTxt.setText(myApprItemList.get(position).getNAME() + " " + myApprItemList.get(position).getJOB_GRADE() + " / " + myApprItemList.get(position).getAPPR_DEPT_NM());
        viewHolder.apprRegDtTxt.setText(myApprItemList.get(position).getAPPR_DT2());

        // Only codes "00" to "03" are handled; any other code sets neither colour nor label, so a
        // recycled holder keeps what its last row showed.
        if(myApprItemList.get(position).getAPPR_I_STS().equals("00")) {
            viewHolder.apprConfirmCancelLl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_done_left_border_color));
            viewHolder.apprStateTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_00));
        } else if(myApprItemList.get(position).getAPPR_I_STS().equals("01")) {
            viewHolder.apprConfirmCancelLl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_normal_left_border_color));
            viewHolder.apprStateTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_01));
        } else if(myApprItemList.get(position).getAPPR_I_STS().equals("02")) {
            viewHolder.apprConfirmCancelLl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_reject_left_border_color));
            viewHolder.apprStateTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_02));
        } else if(myApprItemList.get(position).getAPPR_I_STS().equals("03")) {
            viewHolder.apprConfirmCancelLl.setBackgroundColor(ContextCompat.getColor(context, R.color.common_black_color));
            viewHolder.apprStateTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_03));
        }



        // A new listener is set on every bind and replaces the one from the holder's previous row;
        // it reads the list at the position captured when the row was bound.
        viewHolder.apprOpinionLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // No what code is set, so the receiver tells these messages apart only by their
                // bundle.
                Message msg = new Message();
                bundle.putString("userId", myApprItemList.get(position).getAPPR_USERID());
                bundle.putString("userInfo", myApprItemList.get(position).getNAME() + " " + myApprItemList.get(position).getJOB_GRADE() + " / " + myApprItemList.get(position).getAPPR_DEPT_NM());
                bundle.putString("apprMemo", myApprItemList.get(position).getAPPR_MEMO());
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myApprItemList.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView apprUserImg;
        TextView apprUserInfoTxt;
        LinearLayout apprConfirmCancelLl;
        TextView apprRegDtTxt;
        LinearLayout apprOpinionLl;
        TextView apprStateTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            apprUserImg = itemView.findViewById(R.id.apprUserImg);
            apprUserInfoTxt = itemView.findViewById(R.id.apprUserInfoTxt);
            apprConfirmCancelLl = itemView.findViewById(R.id.apprConfirmCancelLl);
            apprRegDtTxt = itemView.findViewById(R.id.apprRegDtTxt);
            apprOpinionLl = itemView.findViewById(R.id.apprOpinionLl);
            apprStateTxt = itemView.findViewById(R.id.apprStateTxt);
        }
    }
}
