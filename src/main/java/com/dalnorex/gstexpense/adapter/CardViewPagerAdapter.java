/*
 * Builds one ViewPager page per MainCardData, showing the card name, the holder, the validity term
 * and the card number split across four text views. instantiateItem inflates a new page, fills it
 * and attaches it to the pager. It then returns that view, which serves as the page key. For this
 * reason, isViewFromObject compares by identity, and destroyItem removes the same view object.
 */
package com.dalnorex.gstexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.data.MainCardData;

import java.util.ArrayList;

//카드뷰 bannerview pager 어댑터
public class CardViewPagerAdapter extends PagerAdapter {

    /**
     * Created once in the constructor from the system service; instantiateItem relies on it being
     * present.
     */
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<MainCardData> cardList;

    /**
     * These fields are reassigned on each instantiateItem call, so afterwards they refer only to
     * the views of the most recently built page.
     */
    private TextView cardNameTxt;
    private TextView bankAccount1Txt;
    private TextView bankAccount2Txt;
    private TextView bankAccount3Txt;
    private TextView bankAccount4Txt;
    private TextView cardHolderTxt;
    private TextView cardExpirationDateTxt;

    // context 가 없으면 inflater 가 안만들어지기 때문에 context 를 생성자로 통해서 받는다.
    public CardViewPagerAdapter(Context context, ArrayList<MainCardData> cardList) {
        this.context = context;
        this.cardList = cardList;
        // LayoutInflater 를 이용하여 inflate를 할 것이다.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // 보여줄 카드 개수
        return cardList.size();
    }
    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v==obj;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 지정한 위치에 페이지를 만든다.

        View v = inflater.inflate(R.layout.activity_main_card_view_pager, null);

        cardNameTxt = (TextView) v.findViewById(R.id.cardNameTxt);
        bankAccount1Txt = (TextView) v.findViewById(R.id.bankAccount1Txt);
        bankAccount2Txt = (TextView) v.findViewById(R.id.bankAccount2Txt);
        bankAccount3Txt = (TextView) v.findViewById(R.id.bankAccount3Txt);
        bankAccount4Txt = (TextView) v.findViewById(R.id.bankAccount4Txt);
        cardHolderTxt = (TextView) v.findViewById(R.id.cardHolderTxt);
        cardExpirationDateTxt = (TextView) v.findViewById(R.id.cardExpirationDateTxt);

        String card_Num = cardList.get(position).getCARD_NUM();

        // Each of the first three groups is a third of the number's length, capped at 4, and the
        // last group takes whatever remains. A 16-digit number gives 4, 8, 12, 16, which makes
        // four groups of 4. A 15-digit number gives 4, 4, 4 and then 3.
        int firstPoint = Math.min(4, card_Num.length() / 3);
        int secondPoint = firstPoint * 2;
        int thirdPoint = firstPoint * 3;
        int fourthPoint = card_Num.length();

        cardNameTxt.setText(cardList.get(position).getCARD_NAME());
        bankAccount1Txt.setText(card_Num.substring(0, firstPoint));
        bankAccount2Txt.setText(card_Num.substring(firstPoint, secondPoint));
        bankAccount3Txt.setText(card_Num.substring(secondPoint, thirdPoint));
        bankAccount4Txt.setText(card_Num.substring(thirdPoint, fourthPoint));
        cardHolderTxt.setText(cardList.get(position).getCARD_HOLDER());
        cardExpirationDateTxt.setText(cardList.get(position).getAVAIL_TERM());


        // 뷰페이저에 추가
        ((ViewPager)container).addView(v,0);

        return v;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 첫번째 파라미터 : ViewPager
        // 두번째 파라미터 : 삭제할 View의 위치(position)
        // 세 번째 파라미터 : 삭제할 객체
        ((ViewPager)container).removeView((View)object);
    }
}
