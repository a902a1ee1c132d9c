/*
 * Lists vendors in a search popup of the general expense submission, one row per VendorListData.
 * Each row shows the vendor's name, the Bankn value and the Netdt value. The adapter reads the
 * caller's list by reference on every bind and does no filtering of its own.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.VendorListData;

import java.util.ArrayList;

//일반경비 상신 서브모듈 거래처 리스트 정보 어댑터
public class GeneralSubmitVendorSearchPopupAdapter extends RecyclerView.Adapter<GeneralSubmitVendorSearchPopupAdapter.ViewHolder> {

    private Context context;
    /**
     * Shown in the order given by the caller; any search filtering has to happen before the list
     * reaches this adapter.
     */
    private ArrayList<VendorListData> vendorList;
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 각각의 아이템 정의
        TextView vendorNmTxt;
        TextView vendorBankAccountTxt;
        TextView vendorNetdtTxt;
        public ViewHolder(View view) {
            super(view);
            //아이템 초기화
            vendorNmTxt = view.findViewById(R.id.vendorNmTxt);
            vendorBankAccountTxt = view.findViewById(R.id.vendorBankAccountTxt);
            vendorNetdtTxt = view.findViewById(R.id.vendorNetdtTxt);
        }
    }

    public GeneralSubmitVendorSearchPopupAdapter(Context context, ArrayList<VendorListData> vendorList) {
        this.context = context;
        this.vendorList = vendorList;
    }

    @Override
    public GeneralSubmitVendorSearchPopupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //xml연결
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_general_submit_vendor_search_popup_item, parent, false);
        return new GeneralSubmitVendorSearchPopupAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GeneralSubmitVendorSearchPopupAdapter.ViewHolder holder, int position) {

        // Values are shown exactly as stored, without formatting. A null value leaves the TextView
        // empty.
        holder.vendorNmTxt.setText(vendorList.get(position).getName());
        holder.vendorBankAccountTxt.setText(vendorList.get(position).getBankn());
        holder.vendorNetdtTxt.setText(vendorList.get(position).getNetdt());

    }

    @Override
    public int getItemCount() {
        return vendorList.size();
    }

}
