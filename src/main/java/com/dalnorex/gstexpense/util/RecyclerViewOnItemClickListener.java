/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks that carry the adapter
 * position. A GestureDetector is fed each event from onInterceptTouchEvent: a single tap-up fires
 * onItemClick there, while a long press fires onItemLongClick from the detector's own callback. A
 * position of NO_POSITION, as for an item being removed, is dropped.
 */
package com.dalnorex.gstexpense.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// 리사이클러뷰 아이템 탭 / 롱프레스 -> 어댑터 위치와 함께 전달
public class RecyclerViewOnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerViewOnItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report the up event of a single
                // tap, which is what fires onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The item under the press point is looked up again, because the detector callback
                // gets only the event, not a view.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemLongClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position);
            }
        }
        // 가로채지 않음: 아이템 안의 뷰도 자기 클릭을 그대로 받음
        return false;
    }
}
