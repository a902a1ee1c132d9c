/*
 * Lists the names of a document's MyApprHeaderAttachData entries, one TextView per row, bound from
 * getName at the row's position. The list is held by reference, and its size is the row count.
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
import com.dalnorex.gstexpense.data.MyApprHeaderAttachData;

import java.util.ArrayList;

/**
 * 내 문서 (특기사항)
 */
public class ApprovalMyApprDetailAttachRecyclerAdapter extends RecyclerView.Adapter<ApprovalMyApprDetailAttachRecyclerAdapter.ViewHolder>{
    private Context context;
    private ArrayList<MyApprHeaderAttachData> myApprAttachList;

    public ApprovalMyApprDetailAttachRecyclerAdapter(Context context, ArrayList<MyApprHeaderAttachData> myApprAttachList) {
        this.context = context;
        this.myApprAttachList = myApprAttachList;
    }

    @NonNull
    @Override
    public ApprovalMyApprDetailAttachRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The same attach row layout and attachFileNmTxt id are also used by the popup attach
        // adapter and the popup draft-document adapter.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_approval_wait_appr_detail_attach_item, viewGroup, false);
        return new ApprovalMyApprDetailAttachRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApprovalMyApprDetailAttachRecyclerAdapter.ViewHolder viewHolder, final int i) {
        // Rows are text-only and this single view is overwritten on each bind, so nothing from a
        // recycled holder's previous row needs clearing.
        viewHolder.attachFileNmTxt.setText(myApprAttachList.get(i).getName());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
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
