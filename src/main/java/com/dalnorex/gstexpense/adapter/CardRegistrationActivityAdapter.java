/*
 * Shows card transaction records in a RecyclerView, one row per CardBillListData entry.
 * onCreateViewHolder inflates a row layout, and its ViewHolder looks up the four text views once.
 * onBindViewHolder then fills those views from the entry at the given position. The adapter keeps
 * a reference to the caller's list, so getItemCount reports that list's current size.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.CardBillListData;
import com.dalnorex.gstexpense.property.Const;

import java.util.ArrayList;

//세스팩 내역 리스트 정보 어댑터
public class CardRegistrationActivityAdapter extends RecyclerView.Adapter<CardRegistrationActivityAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list itself; changes made to it show up here only after the caller notifies the
     * adapter.
     */
    private ArrayList<CardBillListData> cardBillListData;
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 각각의 아이템 정의
        TextView authNumTxt;
        TextView tradingDateTxt;
        TextView tradingTimeTxt;
        TextView tradingPriceTxt;
        /**
         * Looks up the row's views once when the holder is created, so binding a recycled row
         * needs no further lookups.
         */
        public ViewHolder(View view) {
            super(view);
            //아이템 초기화
            authNumTxt = (TextView) view.findViewById(R.id.authNumTxt);
            tradingDateTxt = (TextView) view.findViewById(R.id.tradingDateTxt);
            tradingTimeTxt = (TextView) view.findViewById(R.id.tradingTimeTxt);
            tradingPriceTxt = (TextView) view.findViewById(R.id.tradingPriceTxt);
        }
    }

    public CardRegistrationActivityAdapter(Context context, ArrayList<CardBillListData> cardBillListData) {
        this.context = context;
        this.cardBillListData = cardBillListData;
    }

    @Override
    public CardRegistrationActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //xml연결
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_registration_item, parent, false);
        return new CardRegistrationActivityAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardRegistrationActivityAdapter.ViewHolder holder, int position) {
        CardBillListData data = cardBillListData.get(position);

        // A merchant name longer than 20 characters is cut to its first 20 and followed by "...".
        // For example, a 25-character name shows as 20 characters plus the dots, while a name of
        // 20 or fewer characters is shown whole.
        String item_title = data.getMERC_NAME();
        // 가맹점명 글자수 제한 처리
        if (data.getMERC_NAME().length() > 20) {
            item_title = data.getMERC_NAME().substring(0, 20) + "...";
        }

        // The merchant name goes into the view named authNumTxt.
        holder.authNumTxt.setText(item_title);
        holder.tradingDateTxt.setText(data.getAUTH_DATE());
        // The time gets a "| " prefix so that it reads as a second part after the date.
        holder.tradingTimeTxt.setText("| " + data.getAUTH_TIME());
        // TOT_AMOUNT is a string that must hold a whole number within long range, or
        // Long.parseLong throws NumberFormatException. For example, "15000" is passed to
        // Const.toNumFormat, and the unit string from resources is then appended.
        holder.tradingPriceTxt.setText(Const.toNumFormat(Long.parseLong(data.getTOT_AMOUNT())) + context.getResources().getString(R.string.main_count_unit_txt));

    }

    @Override
    public int getItemCount() {
        return cardBillListData.size();
    }

}
