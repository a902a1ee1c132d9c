/*
 * Lists the reference users on a card detail screen, showing each user's photo, name and job
 * grade. Each entry in the list is a key into the user map held by the Globals singleton.
 * onBindViewHolder looks that key up for every field it shows. Every key in the list must
 * therefore be present in that map.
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
import com.dalnorex.gstexpense.property.Globals;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

//세스팩 상세보기 참조자 정보 어댑터
public class CardRegistrationDetailAddUserAdapter extends RecyclerView.Adapter<CardRegistrationDetailAddUserAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds user-map keys rather than user objects; the details are read from Globals each time a
     * row is bound.
     */
    private ArrayList<String> adduserList;
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 각각의 아이템 정의
        ImageView addUserImageView;
        TextView addUserTxt;
        TextView addUserGradeTxt;
        public ViewHolder(View view) {
            super(view);
            //아이템 초기화
            addUserImageView = (ImageView) view.findViewById(R.id.addUserImageView);
            addUserTxt = (TextView) view.findViewById(R.id.addUserTxt);
            addUserGradeTxt = (TextView) view.findViewById(R.id.addUserGradeTxt);
        }
    }

    public CardRegistrationDetailAddUserAdapter(Context context, ArrayList<String> adduserList) {
        this.context = context;
        this.adduserList = adduserList;
    }

    @Override
    public CardRegistrationDetailAddUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //xml연결
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_registration_detail_adduser_item, parent, false);
        return new CardRegistrationDetailAddUserAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardRegistrationDetailAddUserAdapter.ViewHolder holder, int position) {

        // The map lookup result is used directly, so the key at this position must exist in the
        // map. When a file url is present, it is appended to the fixed image host prefix.
        if (Globals.getInstance().getUserDataMap().get(adduserList.get(position)).getFile_url() != null) {
            Glide.with(context).load("http://images.example" + Globals.getInstance().getUserDataMap().get(adduserList.get(position)).getFile_url()).into(holder.addUserImageView);
        } else {
            // Because rows are recycled, clearing is needed here. Without it, a user who has no
            // photo would still show the image left over from an earlier row.
            Glide.with(context).clear(holder.addUserImageView);
        }
        // The name and grade are read by repeating the same map lookup used for the photo.
        holder.addUserTxt.setText(Globals.getInstance().getUserDataMap().get(adduserList.get(position)).getUserNm());
        holder.addUserGradeTxt.setText(Globals.getInstance().getUserDataMap().get(adduserList.get(position)).getJob_grade());

    }

    @Override
    public int getItemCount() {
        return adduserList.size();
    }

}
