/*
 * Shows a list of users with one row per UserData entry: an optional photo loaded with Glide, the
 * name, the job grade, and a selection mark chosen from the entry's choice flag. The caller
 * supplies the row layout as a resource id, and ViewHolder looks up the four views once per
 * inflated row. Binding reads the caller's list directly, so changes to an entry's choice flag
 * appear only after the adapter is notified.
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

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private ArrayList<UserData> mUserArr;
    /**
     * This row layout is supplied by the caller and must contain every id that ViewHolder looks
     * up.
     */
    private int mRes;
    private Context context;

    public UserAdapter(Context context, int mRes, ArrayList<UserData> mUserArr) {
        this.mUserArr = mUserArr;
        this.mRes = mRes;
        this.context = context;
    }

    @NonNull
    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(mRes, parent, false);

        return new UserAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserAdapter.ViewHolder holder, int position) {

        UserData userData = mUserArr.get(position);

        // A non-null file_url is appended to the server address and loaded into the photo view.
        // Otherwise the recycled view is cleared, so it cannot keep another user's photo.
        if(userData.getFile_url() != null)
            Glide.with(context).load("http://expense.example" + userData.getFile_url()).into(holder.iv_user_photo);
        else
            Glide.with(context).clear(holder.iv_user_photo);

        holder.tv_listview_item_user_name.setText(userData.getUserNm());
        holder.tv_listview_item_grade.setText(userData.getJob_grade());

        // Only the drawable changes with the choice flag; the mark's visibility is left as the
        // layout defines it.
        if(userData.getChoice())
            holder.iv_user_choice_checkbox.setImageResource(R.drawable.ic_user_choice_pre);
        else
            holder.iv_user_choice_checkbox.setImageResource(R.drawable.ic_user_choice_nor);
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
     * Caches the photo, name, grade and selection views of one user row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_user_photo;
        TextView tv_listview_item_user_name;
        TextView tv_listview_item_grade;
        ImageView iv_user_choice_checkbox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_user_photo = (ImageView)itemView.findViewById(R.id.iv_user_photo);
            tv_listview_item_user_name = (TextView)itemView.findViewById(R.id.tv_listview_item_user_name);
            tv_listview_item_grade = (TextView)itemView.findViewById(R.id.tv_listview_item_grade);
            iv_user_choice_checkbox = (ImageView)itemView.findViewById(R.id.iv_user_choice_checkbox);

        }
    }
}
