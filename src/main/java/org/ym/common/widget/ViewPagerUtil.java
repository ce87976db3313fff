/*
 * Helpers for an auto-advancing ViewPager with a row of indicator dots. updateViewPagerScroll
 * swaps the pager's private scroller for a FixedSpeedScroller by reflection. TimerUtil posts page
 * indexes to a Handler on a timer, reading the page count from a shared ViewPagerChildNum on every
 * tick. DotUtil builds the dot ImageViews and marks one as selected. TimerUtil, DotUtil and
 * FixedSpeedScroller are inner classes, so they are built through a ViewPagerUtil instance, as the
 * two create methods do.
 */
package org.ym.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class ViewPagerUtil {
    private Thread countTimeThread;
    protected int cTime = 0;
    /**
     * Loops without pausing until its thread is interrupted, logging cTime and then incrementing
     * it on each pass.
     */
    Runnable countTime = new Runnable(){
        @Override
        public void run() {
            while(!Thread.currentThread().isInterrupted()){
                Log.d("java1009", cTime++ + "", null);
            }
        }
    };
    public TimerUtil createTimeUtil(ViewPagerChildNum childCount, Handler handler, int pagerChangeTime){
        return new TimerUtil(childCount, handler, pagerChangeTime);
    }

    public DotUtil createDotUtil(Context context, ViewGroup dotLayout, int dotR, int dotNum){
        return new DotUtil(context, dotLayout, dotR, dotNum);
    }
    /**
     * Replaces the private mScroller field of mpager with a FixedSpeedScroller, so smooth page
     * changes take a fixed time. Any failure, such as mpager not being a ViewPager, is caught and
     * ignored, and the default scroller stays in place.
     */
    public void updateViewPagerScroll(View mpager){
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            if(mScroller!=null){
                mScroller.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(mpager.getContext(), new DecelerateInterpolator());
                mScroller.set(mpager, scroller);
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

    }


    public class FixedSpeedScroller extends Scroller {
        /**
         * Duration in milliseconds used for every scroll, whatever the caller asked for; 1000
         * means each page change animates over one second.
         */
        private int mDuration = 1000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator,boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    public class TimerUtil {
        private Timer timer;
        private TimerTask timeTask;
        private ViewPagerChildNum childCount;
        private int pagerChangeTime ;


        private Handler handler;
        public TimerUtil(ViewPagerChildNum childCount, Handler handler, int pagerChangeTime) {
            super();
            this.childCount = childCount;
            this.pagerChangeTime = pagerChangeTime;
            this.handler = handler;
        }

        /**
         * Creates the timer only while timeTask is null, so repeated calls don't add tasks, and
         * the first tick runs at once. stop cancels the timer but leaves timeTask set.
         */
        public void start() {
                if(timeTask==null){
                    timeTask = new UtilTimerTask();
                    timer = new Timer();
                    timer.scheduleAtFixedRate(timeTask, 0, pagerChangeTime);
                }
        }
        /**
         * Same as start, but the first tick waits delay milliseconds.
         */
        public void start(int delay) {
                if(timeTask==null){
                    timeTask = new UtilTimerTask();
                    timer = new Timer();
                    timer.scheduleAtFixedRate(timeTask, delay, pagerChangeTime);
                }
        }
        public void stop(){
            if(timer!=null){
                timer.cancel();
            }
        }
        /**
         * Runs on the Timer's background thread and passes each index in msg.arg1 to handler,
         * which delivers it on the handler's own thread. With 3 pages the indexes sent are 1, 2,
         * 0, 1, 2, 0: reaching 2 turns isNext off and the same tick resets to 0, and the next tick
         * at 0 turns it on again and steps to 1. With 1 page it sends 0 on every tick; with 0
         * pages it sends nothing.
         */
        class UtilTimerTask extends TimerTask {
            private int currindex = 0;
            private boolean isNext = true;
            @Override
            public void run() {
                if(childCount.getNum()>0){
                    if(isNext){
                        // Also handles a page count that shrank below the index: index 5 with 3
                        // pages is clamped to 2 and then reset to 0 on this tick.
                        if(currindex>=childCount.getNum()-1){
                            currindex=childCount.getNum()-1;
                            isNext=false;
                        }
                    }else{
                        // Back at 0, resume stepping forward on this same tick; a single page
                        // stays at 0.
                        if(currindex==0&&childCount.getNum()>1){
                            isNext=true;
                        }
                    }
                    if(isNext){
                        currindex++;
                    }else{
                        currindex=0;
                    }
                    Message msg = new Message();
                    msg.arg1 = currindex;
                    handler.sendMessage(msg);
                }
            }
        }
    }
    /**
     * Keeps dotNum indicator ImageViews in dotLayout and marks the one at the selected index. The
     * constructor calls select(0), so the dots are shown with the first one selected as soon as it
     * is built.
     */
    public class DotUtil{
        private Context context;
        private ViewGroup dotLayout;
        private int dotR, dotNum;
        private ImageView[] dotImageviews;
        public DotUtil(Context context, ViewGroup dotLayout, int dotR, int dotNum) {
            this.context = context;
            this.dotLayout = dotLayout;
            this.dotR = dotR;
            setDotNum(dotNum);
            this.select(0);
        }

        /**
         * 重置
         */
        private void init() {
            // Empties dotLayout and drops the array, so the next select rebuilds the dots for the
            // new count.
            if (dotLayout != null) {
                dotLayout.removeAllViews();
            }
            dotImageviews = null;
        }

        /**
         * 是否为空
         */
        private boolean visityDotImageviewsNull() {
            return dotImageviews == null || dotImageviews.length == 0;
        }
        /**
         * 导航点总数
         */
        public void setDotNum(int dotNum) {
            // Changing the count only resets; the new dots appear on the next select call.
            this.dotNum = dotNum;
            init();
        }
        /**
         * 选取导航点
         */
        public void select(int index) {
            if (dotNum > 0) {
                if (dotImageviews == null) {
                    // Dots are created once per count, each 10 by 10 pixels with a 12 pixel left
                    // margin and dotR as its background resource.
                    dotImageviews = new ImageView[dotNum];
                    for (int i = 0; i < dotImageviews.length; i++) {
                        if (dotImageviews[i] == null) {
                            ImageView imageView = new ImageView(context);
                            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(10, 10);
                            layoutParam.setMargins(12, 0, 0, 0);
                            imageView.setLayoutParams(layoutParam);
                            imageView.setAdjustViewBounds(true);
                            imageView.setBackgroundResource(dotR);
                            dotImageviews[i]=imageView;
                        }
                    }
                }
                for (int i = 0; i < dotImageviews.length; i++) {
                    ImageView dotItem = dotImageviews[i];
                    if (dotItem != null) {
                        // Only the dot at index is selected; an index outside 0..dotNum-1 leaves
                        // all of them unselected.
                        if (i == index) {
                            dotItem.setSelected(true);
                        } else {
                            dotItem.setSelected(false);
                        }
                        // Removes whatever view sits at position i and inserts this dot there, so
                        // the dots end up in order at positions 0..dotNum-1.
                        if(dotLayout.getChildCount()>i){
                            dotLayout.removeViewAt(i);
                        }
                        dotLayout.addView(dotItem, i);
                    }
                }
            }
        }
    }

    /**
     * Mutable page count shared with TimerUtil; the task reads getNum on every tick, so setNum
     * takes effect without restarting the timer.
     */
    public static class ViewPagerChildNum{
        private int num=0;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

    }
}
