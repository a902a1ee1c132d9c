/*
 * Lists notice titles on the main screen, one text row per NoticeMainListData. The adapter reads
 * the caller's list on every bind.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.NoticeMainListData;

import java.util.ArrayList;

//main 공지사항 리스트 어댑터
public class MainNoticeRecyclerAdapter extends RecyclerView.Adapter<MainNoticeRecyclerAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference; new notices appear only after the caller notifies the adapter.
     */
    private ArrayList<NoticeMainListData> noticeList;
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 각각의 아이템 정의
        TextView noticeTitleTxt;
        public ViewHolder(View view) {
            super(view);
            //아이템 초기화
            noticeTitleTxt = (TextView) view.findViewById(R.id.noticeTitleTxt);
        }
    }

    public MainNoticeRecyclerAdapter(Context context, ArrayList<NoticeMainListData> noticeList) {
        this.context = context;
        this.noticeList = noticeList;
    }

    @Override
    public MainNoticeRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //xml연결
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_notice_item, parent, false);
        return new MainNoticeRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainNoticeRecyclerAdapter.ViewHolder holder, int position) {

        // Only the title is shown; no other field of the notice reaches the row.
        holder.noticeTitleTxt.setText(noticeList.get(position).getTITLE());

    }

    @Override
    public int getItemCount() {
        return noticeList.size();
    }



}
