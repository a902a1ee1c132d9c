/*
 * Shows the users chosen so far as RecyclerView rows, one per UserData in the caller's list. Each
 * row shows the user's photo and name. The ViewHolder also looks up a cancel icon, which this
 * adapter does not bind.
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
import com.dalnorex.gstexpense.data.UserData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

//검색 리스트 어댑터
public class DeptChoiceAdapter extends RecyclerView.Adapter<DeptChoiceAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference from the caller, so rows reflect later changes once the caller notifies
     * the adapter.
     */
    private ArrayList<UserData> mUserArr;
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 각각의 아이템 정의
        ImageView iv_choice_user_photo;
        TextView tv_choice_user_name;
        ImageView iv_choice_cancel;
        public ViewHolder(View view) {
            super(view);
            //아이템 초기화
            iv_choice_user_photo = (ImageView) view.findViewById(R.id.iv_choice_user_photo);
            tv_choice_user_name = (TextView) view.findViewById(R.id.tv_choice_user_name);
            iv_choice_cancel = (ImageView) view.findViewById(R.id.iv_choice_cancel);
        }
    }

    public DeptChoiceAdapter(Context context, ArrayList<UserData> userArr) {
        this.context = context;
        mUserArr = userArr;
    }

    @Override
    public DeptChoiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 새로운 뷰 홀더 생성하여 반환
        //xml연결
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_choice_select_user_item, parent, false);
        return new DeptChoiceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeptChoiceAdapter.ViewHolder holder, int position) {
        // 게시물 하나를 나타내기 위해 기존 뷰 홀더 재사용, viewholder가 존재하는 뷰홀더를 새로생성하는 것은 리스트가 스크롤될 때 자원낭비가 심함
        if (mUserArr.get(position).getFile_url() != null) {
            // When a file url is present, it is appended to the fixed image host prefix and loaded
            // into the photo view.
            Glide.with(context).load("http://images.example" + mUserArr.get(position).getFile_url()).into(holder.iv_choice_user_photo);
        } else {
            // Clearing stops a recycled row from showing the photo of the user it displayed
            // before.
            Glide.with(context).clear(holder.iv_choice_user_photo);
        }

        holder.tv_choice_user_name.setText(mUserArr.get(position).getUserNm());
    }

    @Override
    public int getItemCount() {
        // 데이터 세트의 크기 또는 항목 수 반환
        return mUserArr.size();
    }

    //아이템마다 아이디가 필요함
    @Override
    public long getItemId(int position) {
        // The item id equals the position, so ids follow positions rather than users. For example,
        // after the first user is removed, the former second user gets id 0.
        return position;
    }

}
