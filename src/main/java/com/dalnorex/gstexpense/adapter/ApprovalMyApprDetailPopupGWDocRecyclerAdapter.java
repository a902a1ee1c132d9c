/*
 * Lists GWDraftData entries as "draft / title" text in the shared attach row layout, one row per
 * entry in the caller's list, which is read in place.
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
import com.dalnorex.gstexpense.data.GWDraftData;

import java.util.ArrayList;

/**
 * 내 문서 (첨부문서)
 */
public class ApprovalMyApprDetailPopupGWDocRecyclerAdapter extends RecyclerView.Adapter<ApprovalMyApprDetailPopupGWDocRecyclerAdapter.ViewHolder>{
    private Context context;
    private ArrayList<GWDraftData> myApprGWdocList;

    public ApprovalMyApprDetailPopupGWDocRecyclerAdapter(Context context, ArrayList<GWDraftData> myApprGWdocList) {
        this.context = context;
        this.myApprGWdocList = myApprGWdocList;
    }

    @NonNull
    @Override
    public ApprovalMyApprDetailPopupGWDocRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Shares the attach row layout and attachFileNmTxt id with the attach adapters, so only
        // the bound text differs.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_approval_wait_appr_detail_attach_item, viewGroup, false);
        return new ApprovalMyApprDetailPopupGWDocRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApprovalMyApprDetailPopupGWDocRecyclerAdapter.ViewHolder viewHolder, final int i) {
        // For GW_DRAFT "123" and GW_DRAFTTITLE "Trip" the row shows "123 / Trip"; string
        // concatenation prints a null field as "null".
        viewHolder.attachFileNmTxt.setText(myApprGWdocList.get(i).getGW_DRAFT() + " / " + myApprGWdocList.get(i).getGW_DRAFTTITLE());
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return myApprGWdocList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The only view a row binds; it is overwritten on every bind.
         */
        TextView attachFileNmTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            attachFileNmTxt = itemView.findViewById(R.id.attachFileNmTxt);
        }
    }
}
