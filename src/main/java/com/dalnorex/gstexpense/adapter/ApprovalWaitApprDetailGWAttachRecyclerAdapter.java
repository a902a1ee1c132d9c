/*
 * Lists the GW search documents linked to a waiting approval document, one text row per
 * WaitApprHeaderGWAttachData entry, showing its GWTITLE. The list given to the constructor is held
 * by reference and read on each bind and count. Changes to it appear only after the caller
 * notifies the adapter.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.WaitApprHeaderGWAttachData;

import java.util.ArrayList;

/**
 * 전자결재 GW검색문서 리스트에 붙이는 어댑터
 */
public class ApprovalWaitApprDetailGWAttachRecyclerAdapter extends RecyclerView.Adapter<ApprovalWaitApprDetailGWAttachRecyclerAdapter.ViewHolder> {

    private Context context;

    /** The GW Search Document List Data */
    private ArrayList<WaitApprHeaderGWAttachData> waitApprGWAttachList;

    /**
     * Keeps the title TextView found once per inflated row, so recycled rows skip the lookup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /** The GW Search Document Name */
        TextView gwAttachFileNmTxt;

        /** Constructor */
        public ViewHolder(View view) {
            super(view);

            gwAttachFileNmTxt = view.findViewById(R.id.gwAttachFileNmTxt);
        }
    }

    /** Approval Wait Approval Detail GW Attachment Recycler Adapter Constructor */
    public ApprovalWaitApprDetailGWAttachRecyclerAdapter(Context context, ArrayList<WaitApprHeaderGWAttachData> waitApprGWAttachList) {
        this.context = context;
        this.waitApprGWAttachList = waitApprGWAttachList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Not attached to parent here because RecyclerView attaches rows itself; parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_approval_wait_appr_detail_gw_attach_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // GW Search Document Name
        holder.gwAttachFileNmTxt.setText(waitApprGWAttachList.get(position).getGWTITLE());
    }

    @Override
    public int getItemCount() {
        // Follows the live list size, so an empty list yields no rows.
        return waitApprGWAttachList.size();
    }
}
