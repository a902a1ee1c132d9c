/*
 * Binds one row per approver of a waiting document: profile image, a name, grade and department
 * line, the approval date, and a colored status box picked from the APPR_I_STS code. The profile
 * image comes from the shared Globals user map, keyed by the approver's user id, and is loaded
 * with Glide. Tapping a row's opinion area opens nothing here. It packs the approver's id, info
 * line and memo into a Bundle and posts it through the Handler given by the caller, which decides
 * what to show.
 */
package com.dalnorex.gstexpense.adapter;

import android.annotation.SuppressLint;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.WaitApprHeaderItemData;
import com.dalnorex.gstexpense.property.Globals;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 대기 문서 결재자 리스트에 붙이는 어댑터
 */
public class ApprovalWaitApprDetailApprItemRecyclerAdapter extends RecyclerView.Adapter<ApprovalWaitApprDetailApprItemRecyclerAdapter.ViewHolder> {

    private Context context;

    /** The Detail Wait Approval Item List Data */
    private ArrayList<WaitApprHeaderItemData> waitApprItemList;

    /** The Handler */
    private Handler handler;

    /**
     * Looks up each child view once per inflated row, so binding a recycled row reuses them
     * instead of searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /** The User Image */
        ImageView apprUserImg;

        /** The User Info */
        TextView apprUserInfoTxt;

        /** The Approval Confirm Cancel */
        LinearLayout apprConfirmCancelLl;

        /** The Approval Confirm Date */
        TextView apprRegDtTxt;

        /** The Approval Opinion Popup */
        LinearLayout apprOpinionLl;

        /** The Confirm, Cancel State */
        TextView apprStateTxt;

        /** Constructor */
        public ViewHolder(View view) {
            super(view);

            apprUserImg = view.findViewById(R.id.apprUserImg);
            apprUserInfoTxt = view.findViewById(R.id.apprUserInfoTxt);
            apprConfirmCancelLl = view.findViewById(R.id.apprConfirmCancelLl);
            apprRegDtTxt = view.findViewById(R.id.apprRegDtTxt);
            apprOpinionLl = view.findViewById(R.id.apprOpinionLl);
            apprStateTxt = view.findViewById(R.id.apprStateTxt);
        }
    }

    /** Approval Wait Approval Detail Approval Item Recycler Adapter Constructor */
    public ApprovalWaitApprDetailApprItemRecyclerAdapter(Context context, ArrayList<WaitApprHeaderItemData> waitApprItemList, Handler handler) {
        // The list and handler are stored without copying. The list is read on every bind and
        // click, so the caller changes it in place and then notifies the adapter.
        this.context = context;
        this.waitApprItemList = waitApprItemList;
        this.handler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_approval_wait_appr_detail_appr_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // User Profile Image
        if (Globals.getInstance().getUserDataMap().get(waitApprItemList.get(position).getAPPR_USERID()).getFile_url() != null) {
            // The user's file_url is appended to a fixed base address. The user entry is fetched
            // from the Globals map by APPR_USERID, so every approver shown is expected to have an
            // entry there.
            Glide.with(context).load("http://files.example" + Globals.getInstance().getUserDataMap().get(waitApprItemList.get(position).getAPPR_USERID()).getFile_url()).into(holder.apprUserImg);
        } else {
            // Clearing is needed because holders are recycled: without it, a row whose user has no
            // file_url would keep the previous approver's picture.
            Glide.with(context).clear(holder.apprUserImg);
        }

        // Approval User Info (User Name, Job Grade, Department Name)
        holder.apprUserInfoTxt.setText(waitApprItemList.get(position).getNAME() + " " + waitApprItemList.get(position).getJOB_GRADE() + " / " + waitApprItemList.get(position).getAPPR_DEPT_NM());

        // Register Date
        holder.apprRegDtTxt.setText(waitApprItemList.get(position).getAPPR_DT2());

        // Approval State
        if (waitApprItemList.get(position).getAPPR_I_STS().equals("00")) {
            // Each of the codes 00 to 03 sets both the box color and the label. A code outside
            // those four changes neither, so the row keeps what the recycled holder last showed.
            holder.apprConfirmCancelLl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_done_left_border_color));
            holder.apprStateTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_00));
        } else if (waitApprItemList.get(position).getAPPR_I_STS().equals("01")) {
            holder.apprConfirmCancelLl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_normal_left_border_color));
            holder.apprStateTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_01));
        } else if (waitApprItemList.get(position).getAPPR_I_STS().equals("02")) {
            holder.apprConfirmCancelLl.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_detail_bill_reject_left_border_color));
            holder.apprStateTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_02));
        } else if (waitApprItemList.get(position).getAPPR_I_STS().equals("03")) {
            holder.apprConfirmCancelLl.setBackgroundColor(ContextCompat.getColor(context, R.color.common_black_color));
            holder.apprStateTxt.setText(context.getResources().getString(R.string.approval_wait_detail_sts_03));
        }

        // Open Approval Opinion Popup
        holder.apprOpinionLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Message carries only the bundle, and its what field stays 0. The handler
                // must therefore read the keys userId, userInfo and apprMemo from the data.
                Bundle bundle = new Bundle();
                Message message = new Message();

                // position is the one captured at the row's last bind. Each bind installs a new
                // listener, so a rebind refreshes it.
                bundle.putString("userId", waitApprItemList.get(position).getAPPR_USERID());
                // Built the same way as the row text: name N, grade G and department D give "N G /
                // D".
                bundle.putString("userInfo", waitApprItemList.get(position).getNAME() + " " + waitApprItemList.get(position).getJOB_GRADE() + " / " + waitApprItemList.get(position).getAPPR_DEPT_NM());
                bundle.putString("apprMemo", waitApprItemList.get(position).getAPPR_MEMO());

                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so rows added or removed by the caller count after a notify
        // call.
        return waitApprItemList.size();
    }
}
