/*
 * Shows a list of notices with one row per entry: a shortened title, the author name, the
 * registration date, and an attachment icon with a count when the notice has attachments. Rows are
 * inflated from a fixed layout, and their views are cached once in ViewHolder. onBindViewHolder
 * then refills them for each position from the caller's list, which is kept by reference.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.NoticeListData;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {

    private Context context;

    private ArrayList<NoticeListData> noticeList;

    public NoticeAdapter(Context context, ArrayList<NoticeListData> noticeList){
        this.context = context;
        this.noticeList = noticeList;
    }

    @NonNull
    @Override
    public NoticeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_notice_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String noticeTitleStr = noticeList.get(position).getTITLE();

        // Titles longer than 25 characters are cut to their first 25 and "..." is appended. A
        // 30-character title is therefore shown as 28 characters, while one of exactly 25 stays
        // whole. A null title throws here.
        if(noticeList.get(position).getTITLE().length() > 25)
            noticeTitleStr = noticeList.get(position).getTITLE().substring(0, 25) + "...";

        holder.noticeTitleTxt.setText(noticeTitleStr);
        holder.userNmTxt.setText(noticeList.get(position).getUSER_NM());
        // A leading " | " separator is added in front of REG_DT; the field itself is shown
        // unchanged after it.
        holder.noticeDateTxt.setText(" | " + noticeList.get(position).getREG_DT());

        // The attachment list must be non-null. An empty list hides both the icon and the count,
        // and both branches set visibility because recycled rows keep their previous state.
        if(noticeList.get(position).getNoticeAttachList().size() > 0)
        {
            holder.attachImg.setVisibility(View.VISIBLE);
            holder.attachCountTxt.setVisibility(View.VISIBLE);
            // The count is turned into a String first, because setText with an int treats the
            // number as a string resource id.
            holder.attachCountTxt.setText(noticeList.get(position).getNoticeAttachList().size() + "");
        }
        else
        {
            holder.attachImg.setVisibility(View.GONE);
            holder.attachCountTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return noticeList.size();
    }

    /**
     * Holds the five views of one notice row, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView attachImg;
        TextView noticeTitleTxt;
        TextView noticeDateTxt;
        TextView attachCountTxt;
        TextView userNmTxt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            attachImg = (ImageView)itemView.findViewById(R.id.attachImg);
            noticeTitleTxt = (TextView)itemView.findViewById(R.id.noticeTitleTxt);
            noticeDateTxt = (TextView)itemView.findViewById(R.id.noticeDateTxt);
            attachCountTxt = (TextView)itemView.findViewById(R.id.attachCountTxt);
            userNmTxt = (TextView)itemView.findViewById(R.id.userNmTxt);
        }
    }
}
