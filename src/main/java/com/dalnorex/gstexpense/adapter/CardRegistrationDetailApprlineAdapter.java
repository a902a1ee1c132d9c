/*
 * Shows the approval line of a card detail screen in a RecyclerView, one row per ApprlineUserData.
 * Each row shows the person's photo, name and grade. The adapter keeps a reference to the caller's
 * list and reads it on every bind, so the rows follow the list's contents whenever the caller
 * notifies a change.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.ApprlineUserData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CardRegistrationDetailApprlineAdapter extends RecyclerView.Adapter<CardRegistrationDetailApprlineAdapter.ViewHolder> {

    private Context context;
    /**
     * Ordered as the caller supplies it; this adapter neither sorts nor filters the list.
     */
    private ArrayList<ApprlineUserData> apprlineList;
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 각각의 아이템 정의
        ImageView apprlineUserImageView;
        TextView apprlineUser;
        TextView apprlineGrade;
        public ViewHolder(View view) {
            super(view);
            //아이템 초기화
            apprlineUserImageView = (ImageView) view.findViewById(R.id.apprlineUserImageView);
            apprlineUser = (TextView) view.findViewById(R.id.apprlineUser);
            apprlineGrade = (TextView) view.findViewById(R.id.apprlineGrade);
        }
    }

    public CardRegistrationDetailApprlineAdapter(Context context, ArrayList<ApprlineUserData> apprlineList) {
        this.context = context;
        this.apprlineList = apprlineList;
    }

    @Override
    public CardRegistrationDetailApprlineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //xml연결
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_registration_detail_apprline_item, parent, false);
        return new CardRegistrationDetailApprlineAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardRegistrationDetailApprlineAdapter.ViewHolder holder, int position) {

        // A photo is requested for every row: the stored file url is appended to the fixed image
        // host prefix. Loading into the recycled ImageView replaces the request previously tied to
        // it.
        Glide.with(context).load("http://images.example" + apprlineList.get(position).getFileUrl()).into(holder.apprlineUserImageView);
        holder.apprlineUser.setText(apprlineList.get(position).getUserNm());
        // The grade text is shown exactly as stored in the entry.
        holder.apprlineGrade.setText(apprlineList.get(position).getGrade());

    }

    @Override
    public int getItemCount() {
        return apprlineList.size();
    }

}
