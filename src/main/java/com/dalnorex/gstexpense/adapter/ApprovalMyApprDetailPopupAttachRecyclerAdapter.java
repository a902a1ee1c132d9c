/*
 * Lists the names of MyApprBillAttachListData entries from getNAME, one row each. It inflates the
 * same attach row layout and attachFileNmTxt id as the header attach adapter, so both lists look
 * alike while holding different data types. The list is held by reference, and its size is the row
 * count.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.MyApprBillAttachListData;

import java.util.ArrayList;

/**
 * 내 문서 (증빙서류 첨부)
 */
public class ApprovalMyApprDetailPopupAttachRecyclerAdapter extends RecyclerView.Adapter<ApprovalMyApprDetailPopupAttachRecyclerAdapter.ViewHolder>{
    private Context context;
    private ArrayList<MyApprBillAttachListData> myApprAttachList;

    public ApprovalMyApprDetailPopupAttachRecyclerAdapter(Context context, ArrayList<MyApprBillAttachListData> myApprAttachList) {
        this.context = context;
        this.myApprAttachList = myApprAttachList;
    }

    @NonNull
    @Override
    public ApprovalMyApprDetailPopupAttachRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_approval_wait_appr_detail_attach_item, viewGroup, false);
        return new ApprovalMyApprDetailPopupAttachRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApprovalMyApprDetailPopupAttachRecyclerAdapter.ViewHolder viewHolder, final int i) {
        // Each bind overwrites the only bound view, so recycled holders keep nothing from their
        // previous row.
        viewHolder.attachFileNmTxt.setText(myApprAttachList.get(i).getNAME());
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return myApprAttachList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView attachFileNmTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            attachFileNmTxt = itemView.findViewById(R.id.attachFileNmTxt);
        }
    }
}
