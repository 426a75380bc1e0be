package com.talranor.carpool.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talranor.carpool.utils.helpers.ViewUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ListFooterHider {

    private Activity activity;
    private LayoutInflater inflater;
    private Edge position;

    private int scrollDirection = 0;
    private View footerView;
    private int footerHeight = -1;

    public enum Edge { TOP, BOTTOM };


    public ListFooterHider(Activity activity){
        this(activity, Edge.BOTTOM);
    }

    public ListFooterHider(Activity activity, Edge position){
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.position = position;
    }

    public View inflateAndAttach(ListView listView, int layoutId, AbsListView.OnScrollListener scrollListener){
        footerView = inflater.inflate(layoutId, null);
        hookScrollListener(listView, scrollListener);
        return footerView;
    }

    private void wrapInFrameLayout(View list){
        ViewGroup.LayoutParams params = list.getLayoutParams();
        ViewGroup parent = (ViewGroup) list.getParent();
        int index = parent.indexOfChild(list);

        FrameLayout frameLayout = new FrameLayout(activity);

        parent.removeView(list);
        ViewUtils.prepareForAdd(frameLayout);
        parent.addView(frameLayout,index,params);

        ViewUtils.prepareForAdd(list);
        frameLayout.addView(list);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity =  position==Edge.BOTTOM ?  Gravity.BOTTOM : Gravity.TOP;
        ViewUtils.prepareForAdd(footerView);
        frameLayout.addView(footerView, layoutParams);

        parent.invalidate();
    }

    private void setScrollDirection(int lastOffset, int currentOffset){
        scrollDirection = currentOffset < lastOffset ? -1 : 1;
        animateFooter();
    }

    private void animateFooter(){
        footerView.post(new Runnable() {
            @Override
            public void run() {
                if(footerHeight <= 0) {
                    footerHeight = footerView.getHeight();
                }
                int yOffset = 0;
                switch (position){
                    case BOTTOM :
                        yOffset = scrollDirection == -1 ? 0 : footerHeight;
                        break;
                    case TOP :
                        yOffset = scrollDirection == -1 ? - footerHeight : 0;
                        break;
                }
                ViewPropertyAnimator.animate(footerView).setDuration(300L).translationY((float) yOffset);
            }
        });
    }

    private void hookScrollListener(AbsListView listView, final AbsListView.OnScrollListener scrollListener){

        wrapInFrameLayout(listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastOffset;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(scrollListener !=null){
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                int newOffset = 0;
                View topChild = view.getChildAt(0);
                if(topChild != null){
                    // Approximate scroll offset, assuming all rows share the top row's height
                    newOffset = -topChild.getTop() + view.getFirstVisiblePosition() * topChild.getHeight();
                }
                if(Math.abs(newOffset - lastOffset) >= 5){
                    setScrollDirection(lastOffset, newOffset);
                }
                lastOffset = newOffset;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollListener !=null){
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }
        });
    }


}
