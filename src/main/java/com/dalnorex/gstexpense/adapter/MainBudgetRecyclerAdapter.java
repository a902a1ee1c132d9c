/*
 * Lists budget entries on the main screen, one row per BudgetListData. Each row shows the Txt50
 * text as the budget name. Next to it is the Wkg_BUDGET amount, formatted by Const.toNumFormat and
 * followed by the unit string from resources.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.BudgetListData;
import com.dalnorex.gstexpense.property.Const;

import java.util.ArrayList;

//main 예산 리스트 어댑터
public class MainBudgetRecyclerAdapter extends RecyclerView.Adapter<MainBudgetRecyclerAdapter.ViewHolder> {

    /**
     * Used only to read the unit string when binding.
     */
    private Context context;
    private ArrayList<BudgetListData> budgetList;
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 각각의 아이템 정의
        TextView budgetNameTxt;
        TextView budgetAmtTxt;
        public ViewHolder(View view) {
            super(view);
            //아이템 초기화
            budgetNameTxt = (TextView) view.findViewById(R.id.budgetNameTxt);
            budgetAmtTxt = (TextView) view.findViewById(R.id.budgetAmtTxt);
        }
    }

    public MainBudgetRecyclerAdapter(Context context, ArrayList<BudgetListData> budgetList) {
        this.context = context;
        this.budgetList = budgetList;
    }

    @Override
    public MainBudgetRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //xml연결
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_budget_item, parent, false);
        return new MainBudgetRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainBudgetRecyclerAdapter.ViewHolder holder, int position) {

        holder.budgetNameTxt.setText(budgetList.get(position).getTxt50());
        // Wkg_BUDGET must be a whole number within long range, or Long.parseLong throws
        // NumberFormatException. For example, "1200000" is parsed, formatted by Const.toNumFormat,
        // and then followed by the unit string.
        holder.budgetAmtTxt.setText(Const.toNumFormat(Long.parseLong(budgetList.get(position).getWkg_BUDGET())) + context.getResources().getString(R.string.main_count_unit_txt));

    }

    @Override
    public int getItemCount() {
        // The caller's list size is read on each call, so an empty list shows no rows.
        return budgetList.size();
    }



}
