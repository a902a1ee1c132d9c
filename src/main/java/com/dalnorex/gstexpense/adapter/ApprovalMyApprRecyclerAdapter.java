/*
 * Binds each MyApprListData entry of the user's document list into one row. A row shows the
 * document number, title and registration date. It also shows an overdue warning band when
 * OVER_DATE carries a non-zero value and a status icon and label picked from APPR_H_STS.
 * Business-trip or general styling is picked by comparing APPR_KIND with
 * Const.BUSINESS_TRIP_STATUS. The adapter holds no selection or click state; it only reads the
 * caller's list at bind time.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.MyApprListData;
import com.dalnorex.gstexpense.property.Const;

import java.util.ArrayList;

/**
 * 결재탭 - 내 문서함 (리스트 화면)
 */
public class ApprovalMyApprRecyclerAdapter extends RecyclerView.Adapter<ApprovalMyApprRecyclerAdapter.ViewHolder>{
    private Context context;
    /**
     * Held by reference, so the caller must notify the adapter after changing it.
     */
    private ArrayList<MyApprListData> myApprList;

    public ApprovalMyApprRecyclerAdapter(Context context, ArrayList<MyApprListData> myApprList) {
        this.context = context;
        this.myApprList = myApprList;
    }

    @NonNull
    @Override
    public ApprovalMyApprRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_approval_my_appr_list_item, viewGroup, false);
        return new ApprovalMyApprRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApprovalMyApprRecyclerAdapter.ViewHolder viewHolder, final int i) {

        // Both "" and "0" count as no overdue value; for example, OVER_DATE "3" shows the band
        // with "3" followed by the second warning sentence string.
        if (!myApprList.get(i).getOVER_DATE().equals("") && !myApprList.get(i).getOVER_DATE().equals("0")) {
            viewHolder.overDateRl.setVisibility(View.VISIBLE);
            viewHolder.seperateView.setVisibility(View.VISIBLE);
            viewHolder.overdateSecondSentenceTxt.setText(myApprList.get(i).getOVER_DATE() + context.getResources().getString(R.string.approval_my_detail_warning_msg_second_sentence));
        } else {
            // Hiding the band and separator in this branch is needed because holders are recycled;
            // otherwise a row without an overdue value could show the warning of an earlier row.
            viewHolder.overDateRl.setVisibility(View.GONE);
            viewHolder.seperateView.setVisibility(View.GONE);
        }

        // Only codes "02" to "06" are handled; any other code sets neither icon nor label, so a
        // recycled holder keeps the status of its last row.
        if (myApprList.get(i).getAPPR_H_STS().equals("02") /*제출*/) {
            // setBackgroundResource sets the icon as the ImageView's background, not as its image
            // source.
            viewHolder.documentStatusImg.setBackgroundResource(R.drawable.approval_state_submit_icon);
            viewHolder.documentStatusTxt.setText(context.getResources().getString(R.string.approval_my_document_status_submit_txt));
        } else if (myApprList.get(i).getAPPR_H_STS().equals("03") /*진행 중*/) {
            viewHolder.documentStatusImg.setBackgroundResource(R.drawable.approval_state_ongoing_icon);
            viewHolder.documentStatusTxt.setText(context.getResources().getString(R.string.approval_my_document_status_ing_txt));
        } else if (myApprList.get(i).getAPPR_H_STS().equals("04") /*완료*/) {
            viewHolder.documentStatusImg.setBackgroundResource(R.drawable.approval_state_approval_icon);
            viewHolder.documentStatusTxt.setText(context.getResources().getString(R.string.approval_my_document_status_complete_txt));
        } else if (myApprList.get(i).getAPPR_H_STS().equals("05") /*반려*/) {
            viewHolder.documentStatusImg.setBackgroundResource(R.drawable.approval_state_reject_icon);
            viewHolder.documentStatusTxt.setText(context.getResources().getString(R.string.approval_my_document_status_reject_txt));
        } else if (myApprList.get(i).getAPPR_H_STS().equals("06") /*취소*/) {
            viewHolder.documentStatusImg.setBackgroundResource(R.drawable.approval_state_approval_cancel_icon);
            viewHolder.documentStatusTxt.setText(context.getResources().getString(R.string.approval_my_document_status_cancel_txt));
        }

        // These three text views are set on every bind, so they never carry over from a recycled
        // row.
        viewHolder.documentNoTxt.setText(myApprList.get(i).getGW_DOC());
        viewHolder.approvalDetailTitleTxt.setText(myApprList.get(i).getTITLE());
        viewHolder.regDateTxt.setText(myApprList.get(i).getREG_DT());

        // The comparison is exact: any kind other than Const.BUSINESS_TRIP_STATUS, including an
        // empty string, gets general styling. Both branches set all three type views, so recycling
        // leaves nothing stale.
        if(myApprList.get(i).getAPPR_KIND().equals(Const.BUSINESS_TRIP_STATUS)) {
            viewHolder.typeView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_list_business_trip_type_color));
            viewHolder.typeLl.setBackgroundResource(R.drawable.type_business_trip_btn);
            viewHolder.typeTxt.setText(context.getResources().getString(R.string.approval_wait_business_trip_type_txt));
        } else {
            viewHolder.typeView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_list_general_type_color));
            viewHolder.typeLl.setBackgroundResource(R.drawable.type_general_btn);
            viewHolder.typeTxt.setText(context.getResources().getString(R.string.approval_wait_general_type_txt));
        }
    }

    @Override
    public int getItemCount() {
        return myApprList.size();
    }

    /**
     * Looks up each row's eleven views once, when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout overDateRl;
        TextView overdateSecondSentenceTxt;
        ImageView documentStatusImg;
        TextView documentStatusTxt;
        TextView documentNoTxt;
        TextView approvalDetailTitleTxt;
        TextView regDateTxt;
        View seperateView;
        View typeView;
        LinearLayout typeLl;
        TextView typeTxt;

        public ViewHolder(View view) {
            super(view);
            overDateRl = view.findViewById(R.id.overDateRl);
            overdateSecondSentenceTxt = view.findViewById(R.id.overdateSecondSentenceTxt);
            documentStatusImg = view.findViewById(R.id.documentStatusImg);
            documentStatusTxt = view.findViewById(R.id.documentStatusTxt);
            documentNoTxt = view.findViewById(R.id.documentNoTxt);
            approvalDetailTitleTxt = view.findViewById(R.id.approvalDetailTitleTxt);
            regDateTxt = view.findViewById(R.id.regDateTxt);
            seperateView = view.findViewById(R.id.seperateView);
            typeView = view.findViewById(R.id.typeView);
            typeLl = view.findViewById(R.id.typeLl);
            typeTxt = view.findViewById(R.id.typeTxt);
        }
    }
}
