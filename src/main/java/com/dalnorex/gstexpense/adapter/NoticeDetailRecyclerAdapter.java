/*
 * Lists the attachments of one notice, showing each entry's NAME in the single text view of a row
 * inflated from a fixed layout.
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
import com.dalnorex.gstexpense.data.NoticeAttachListData;

import java.util.ArrayList;

public class NoticeDetailRecyclerAdapter  extends RecyclerView.Adapter<NoticeDetailRecyclerAdapter.ViewHolder>{

    private Context context;

    private ArrayList<NoticeAttachListData> noticeAttachList;

    public NoticeDetailRecyclerAdapter(Context context, ArrayList<NoticeAttachListData> noticeAttachList){
        this.context = context;
        this.noticeAttachList = noticeAttachList;
    }

    @NonNull
    @Override
    public NoticeDetailRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_notice_detail_attach_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the name is bound, and no click listener is set on the row in this adapter.
        holder.attachFileNameTxt.setText(noticeAttachList.get(position).getNAME());
    }

    @Override
    public int getItemCount() {
        // The size is read from the caller's list on each call; an empty attachment list yields
        // zero rows.
        return noticeAttachList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * This is the only cached view, and it must exist in the attachment item layout or binding
         * throws.
         */
        TextView attachFileNameTxt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            attachFileNameTxt = (TextView)itemView.findViewById(R.id.attachFileNameTxt);
        }
    }
}
