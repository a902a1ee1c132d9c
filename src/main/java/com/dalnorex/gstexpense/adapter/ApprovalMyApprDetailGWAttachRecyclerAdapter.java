/*
 * Lists a document's MyApprHeaderGWAttachData entries by their GWTITLE, one row each. It uses its
 * own gw attach row layout rather than the shared attach row. The caller's list is read in place,
 * so changes to it need a notify call before they show.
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
import com.dalnorex.gstexpense.data.MyApprHeaderGWAttachData;

import java.util.ArrayList;

/**
 * 내 문서 (첨부문서)
 */
public class ApprovalMyApprDetailGWAttachRecyclerAdapter extends RecyclerView.Adapter<ApprovalMyApprDetailGWAttachRecyclerAdapter.ViewHolder>{
    private Context context;
    private ArrayList<MyApprHeaderGWAttachData> myApprGWAttachList;

    public ApprovalMyApprDetailGWAttachRecyclerAdapter(Context context, ArrayList<MyApprHeaderGWAttachData> myApprGWAttachList) {
        this.context = context;
        this.myApprGWAttachList = myApprGWAttachList;
    }

    @NonNull
    @Override
    public ApprovalMyApprDetailGWAttachRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_approval_wait_appr_detail_gw_attach_item, viewGroup, false);
        return new ApprovalMyApprDetailGWAttachRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApprovalMyApprDetailGWAttachRecyclerAdapter.ViewHolder viewHolder, final int i) {
        // Only the title is shown; the whole row is set again on each bind, so recycled holders
        // carry nothing over.
        viewHolder.gwAttachFileNmTxt.setText(myApprGWAttachList.get(i).getGWTITLE());
    }

    @Override
    public int getItemCount() {
        return myApprGWAttachList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Cached once per inflated row by the holder's constructor.
         */
        TextView gwAttachFileNmTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            gwAttachFileNmTxt = itemView.findViewById(R.id.gwAttachFileNmTxt);
        }
    }
}
