/*
 * Shows attachment names in the waiting approval detail popup, one row per
 * WaitApprBillAttachListData entry, showing its NAME value. It reuses the same row layout as the
 * detail attachment list, so both lists look alike. The list is kept by reference and read at bind
 * time, so the caller notifies the adapter after any change.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.WaitApprBillAttachListData;

import java.util.ArrayList;

/**
 * 전자결재 첨부파일 리스트에 붙이는 어댑터
 */
public class ApprovalWaitApprDetailPopupAttachRecyclerAdapter extends RecyclerView.Adapter<ApprovalWaitApprDetailPopupAttachRecyclerAdapter.ViewHolder> {

    private Context context;

    /** My Approval Attachment Paper List Data */
    private ArrayList<WaitApprBillAttachListData> myApprAttachList;

    /**
     * Caches the file-name TextView of the shared attachment row layout once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /** The Attachment File Name */
        TextView attachFileNmTxt;

        /** Constructor */
        public ViewHolder(View view) {
            super(view);

            attachFileNmTxt = view.findViewById(R.id.attachFileNmTxt);
        }
    }

    /** Approval Wait Approval Detail Popup Attachment Recycler Adapter Constructor */
    public ApprovalWaitApprDetailPopupAttachRecyclerAdapter(Context context, ArrayList<WaitApprBillAttachListData> myApprAttachList) {
        this.context = context;
        this.myApprAttachList = myApprAttachList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the shared attachment row layout without attaching it; RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_approval_wait_appr_detail_attach_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Attachment File Name
        holder.attachFileNmTxt.setText(myApprAttachList.get(position).getNAME());
    }

    @Override
    public int getItemCount() {
        // Row count is read from the live list each time, so an empty list shows nothing.
        return myApprAttachList.size();
    }
}
