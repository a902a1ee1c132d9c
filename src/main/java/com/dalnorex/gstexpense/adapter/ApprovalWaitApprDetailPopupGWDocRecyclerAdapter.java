/*
 * Lists GW draft documents in the waiting approval detail popup, one row per GWDraftData entry.
 * Each row shows the draft number and title joined by " / ". It borrows the attachment row layout,
 * so the document text goes into that layout's file-name view. The list is held by reference and
 * read on every bind.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.GWDraftData;

import java.util.ArrayList;

/**
 * 전자결재 GW 검색 문서 리스트에 붙이는 어댑터
 */
public class ApprovalWaitApprDetailPopupGWDocRecyclerAdapter extends RecyclerView.Adapter<ApprovalWaitApprDetailPopupGWDocRecyclerAdapter.ViewHolder> {

    private Context context;

    /** My Approval GW Document List Data */
    private ArrayList<GWDraftData> myApprGWDocList;

    /**
     * Reuses the attachment row's attachFileNmTxt view to hold the document text, found once per
     * inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /** The GW Search Document */
        TextView attachFileNmTxt;

        /** Constructor */
        public ViewHolder(View view) {
            super(view);

            attachFileNmTxt = view.findViewById(R.id.attachFileNmTxt);
        }
    }

    /** Approval Wait Approval Detail Popup GW Document Recycler Adapter Constructor */
    public ApprovalWaitApprDetailPopupGWDocRecyclerAdapter(Context context, ArrayList<GWDraftData> myApprGWDocList) {
        this.context = context;
        this.myApprGWDocList = myApprGWDocList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Same row layout as the attachment lists, inflated unattached so RecyclerView can add it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_approval_wait_appr_detail_attach_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // GW Document Number / Title
        holder.attachFileNmTxt.setText(myApprGWDocList.get(position).getGW_DRAFT() + " / " + myApprGWDocList.get(position).getGW_DRAFTTITLE());
    }

    @Override
    public int getItemCount() {
        // Follows the live list size; the caller notifies the adapter after changing the list.
        return myApprGWDocList.size();
    }
}
