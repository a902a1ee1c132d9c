/*
 * Binds the list of waiting approval documents. Each row shows the document number, title,
 * register date, the writer's photo and name, an overdue notice and a business-trip or general
 * type badge. The writer's name comes from the row data, while the photo and the text after the
 * slash come from the shared Globals user map, keyed by REG_ID. Each condition in the bind sets
 * its views both ways (shown or gone, one style or the other), because recycled rows would
 * otherwise keep a previous document's state. No click handling is set here.
 */
package com.dalnorex.gstexpense.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.WaitApprListData;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ApprovalWaitApprRecyclerAdapter extends RecyclerView.Adapter<ApprovalWaitApprRecyclerAdapter.ViewHolder> {

    private Context context;

    // 대기문서 리스트 데이터
    private ArrayList<WaitApprListData> waitApprList;

    /**
     * Child views are found once per inflated row. The overdue block and its separator line are
     * toggled together in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView documentNoTxt;             // 문서번호

        // Over Date
        RelativeLayout overDateRl;          // 연체일
        View seperateView;                  // 구분선
        TextView overdateSecondSentenceTxt; // 연체일(문구)

        ImageView waitApprUserImg;          // 작성자 이미지
        TextView approvalDetailApprUserNm;  // 작성자 이름
        TextView approvalDetailApprUserTeam;
        TextView approvalDetailTitleTxt;    // 문서제목
        View typeView;
        LinearLayout typeLl;
        TextView typeTxt;

        // 작성일시
        TextView regDateTxt;                // Register Date

        public ViewHolder(View view) {
            super(view);

            documentNoTxt = view.findViewById(R.id.documentNoTxt);
            overDateRl = view.findViewById(R.id.overDateRl);
            seperateView = view.findViewById(R.id.seperateView);
            waitApprUserImg = view.findViewById(R.id.waitApprUserImg);
            approvalDetailApprUserNm = view.findViewById(R.id.approvalDetailApprUserNm);
            approvalDetailApprUserTeam = view.findViewById(R.id.approvalDetailApprUserTeam);
            regDateTxt = view.findViewById(R.id.regDateTxt);
            approvalDetailTitleTxt = view.findViewById(R.id.approvalDetailTitleTxt);
            overdateSecondSentenceTxt = view.findViewById(R.id.overdateSecondSentenceTxt);
            typeView = view.findViewById(R.id.typeView);
            typeLl = view.findViewById(R.id.typeLl);
            typeTxt = view.findViewById(R.id.typeTxt);
        }
    }

    /**
     * Keeps the caller's list by reference; it is read on each bind, so changes need a notify call
     * on the adapter.
     */
    public ApprovalWaitApprRecyclerAdapter(Context context, ArrayList<WaitApprListData> waitApprList) {
        this.context = context;
        this.waitApprList = waitApprList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent for layout params only; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_approval_wait_appr_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Over Date
        if (waitApprList.get(position).getOVER_DATE().equals("") || waitApprList.get(position).getOVER_DATE().equals("0")) {
            // An empty or "0" OVER_DATE means nothing to warn about, so the block and its
            // separator are both hidden. The test compares strings, so any other string, such as
            // "00", shows the block.
            holder.overDateRl.setVisibility(View.GONE);
            holder.seperateView.setVisibility(View.GONE);
        } else {
            holder.overDateRl.setVisibility(View.VISIBLE);
            holder.seperateView.setVisibility(View.VISIBLE);
            // The count is put in front of a resource sentence: OVER_DATE "3" shows "3" followed
            // by that sentence's text.
            holder.overdateSecondSentenceTxt.setText(waitApprList.get(position).getOVER_DATE() + context.getResources().getString(R.string.approval_my_detail_warning_msg_second_sentence));
        }

        holder.documentNoTxt.setText(waitApprList.get(position).getGW_DOC());                                                          // 문서번호
        holder.approvalDetailTitleTxt.setText(waitApprList.get(position).getTITLE());                                                   // 문서제목
        holder.regDateTxt.setText(waitApprList.get(position).getREG_DT());                                                              // 작성일시

        // 작성자 이미지
        if (Globals.getInstance().getUserDataMap().get(waitApprList.get(position).getREG_ID()).getFile_url() != null) {
            // The writer's file_url is appended to a fixed base address. The entry comes from the
            // Globals user map by REG_ID, which every listed writer is expected to have.
            Glide.with(context).load("http://files.example" + Globals.getInstance().getUserDataMap().get(waitApprList.get(position).getREG_ID()).getFile_url()).into(holder.waitApprUserImg);
        } else {
            // Clearing matters for recycled rows: without it, a writer with no file_url would show
            // the previous row's photo.
            Glide.with(context).clear(holder.waitApprUserImg);
        }
        holder.approvalDetailApprUserNm.setText(waitApprList.get(position).getREG_USERNM());                                            // 작성자 이름
        // The text after the slash is the name field of the writer's Globals user map entry, not a
        // field of the list row.
        holder.approvalDetailApprUserTeam.setText("/ " + Globals.getInstance().getUserDataMap().get(waitApprList.get(position).getREG_ID()).getName());   // 작성자 부서명

        holder.documentNoTxt.setText(waitApprList.get(position).getGW_DOC());           // 문서번호
        holder.approvalDetailTitleTxt.setText(waitApprList.get(position).getTITLE());   // 문서제목
        holder.regDateTxt.setText(waitApprList.get(position).getREG_DT());              // 작성일시

        // An APPR_KIND equal to Const.BUSINESS_TRIP_STATUS gets the business-trip stripe, badge
        // and label. Every other value, including an unknown one, gets the general style.
        if (waitApprList.get(position).getAPPR_KIND().equals(Const.BUSINESS_TRIP_STATUS)) {
            holder.typeView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_list_business_trip_type_color));
            holder.typeLl.setBackgroundResource(R.drawable.type_business_trip_btn);
            holder.typeTxt.setText(context.getResources().getString(R.string.approval_wait_business_trip_type_txt));
        } else {
            holder.typeView.setBackgroundColor(ContextCompat.getColor(context, R.color.approval_list_general_type_color));
            holder.typeLl.setBackgroundResource(R.drawable.type_general_btn);
            holder.typeTxt.setText(context.getResources().getString(R.string.approval_wait_general_type_txt));
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes from the live list; an empty list shows no documents.
        return waitApprList.size();
    }
}
