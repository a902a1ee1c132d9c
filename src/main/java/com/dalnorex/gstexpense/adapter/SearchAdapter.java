/*
 * Shows user search results with one row per UserData entry. Each row has an optional photo loaded
 * with Glide, the user's name, job grade and department name, and a selection mark drawn from the
 * entry's choice flag. The caller passes the row layout as a resource id, so that layout must
 * contain every id ViewHolder looks up. Binding reads the shared list directly, so a changed
 * choice flag appears only after the caller notifies the adapter.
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
import com.dalnorex.gstexpense.data.UserData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private ArrayList<UserData> mUserArr;
    /**
     * This layout resource is inflated for every row and is chosen by whoever constructs the
     * adapter.
     */
    private int mRes;

    private Context context;

    public SearchAdapter(Context context, int mRes, ArrayList<UserData> mUserArr) {
        this.mUserArr = mUserArr;
        this.mRes = mRes;
        this.context = context;
    }

    @NonNull
    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(mRes, parent, false);

        return new SearchAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchAdapter.ViewHolder holder, int position) {

        UserData userData = mUserArr.get(position);


        // When file_url is set, the photo is loaded from the server with file_url appended as the
        // path. When it is null, Glide's clear cancels any pending load and drops the image left
        // on a recycled row, so a user without a photo never shows the previous row's picture.
        if(userData.getFile_url() != null)
            Glide.with(context).load("http://expense.example" + userData.getFile_url()).into(holder.iv_search_user_photo);
        else
            Glide.with(context).clear(holder.iv_search_user_photo);

        holder.tv_search_listview_item_user_name.setText(userData.getUserNm());
        holder.tv_search_listview_item_grade.setText(userData.getJob_grade());
        // The department line is filled from the entry's getName value.
        holder.tv_search_listview_item_user_dept.setText(userData.getName());
        // The selection mark is made visible on every bind, whatever the layout's default
        // visibility is.
        holder.iv_user_choice_search_checkbox.setVisibility(View.VISIBLE);

        // The drawable, not the visibility, tells selected and unselected entries apart.
        if(userData.getChoice())
            holder.iv_user_choice_search_checkbox.setImageResource(R.drawable.ic_user_choice_pre);
        else
            holder.iv_user_choice_search_checkbox.setImageResource(R.drawable.ic_user_choice_nor);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mUserArr.size();
    }

    /**
     * Caches the photo, three text views and the selection mark of one row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_search_user_photo;
        TextView tv_search_listview_item_user_name;
        TextView tv_search_listview_item_grade;
        TextView tv_search_listview_item_user_dept;
        ImageView iv_user_choice_search_checkbox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_search_user_photo = (ImageView)itemView.findViewById(R.id.iv_search_user_photo);
            tv_search_listview_item_user_name = (TextView)itemView.findViewById(R.id.tv_search_listview_item_user_name);
            tv_search_listview_item_grade = (TextView)itemView.findViewById(R.id.tv_search_listview_item_grade);
            tv_search_listview_item_user_dept = (TextView)itemView.findViewById(R.id.tv_search_listview_item_user_dept);
            iv_user_choice_search_checkbox = (ImageView)itemView.findViewById(R.id.iv_user_choice_search_checkbox);

        }
    }
}
