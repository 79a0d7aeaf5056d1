/*
 * Adds one draggable floating guard view to an activity's window and remembers where it was last
 * placed. The single instance starts SafetyGuard when it is created. showAt works out a start
 * position, either the saved location (mode -1) or the provider's coordinates, then adds a
 * full-size FloatDragLayout to the decor view with a DriverSafetyGuardView inside it. Each layout
 * change of that view copies its window position into LocationSaver's shared array. A main-thread
 * post, restarted on each change and run 500 ms later, writes that position to PrefsCache so later
 * calls can start from it.
 */
package com.bralevex.library.login.l3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.torsavio.module.basecommon.base.BaseApplication;
import com.torsavio.safetyguard.R;
import com.torsavio.safetyguard.api.FloatDragLayout;
import com.torsavio.safetyguard.api.SafetyGuard;
import com.torsavio.safetyguard.ui.driver.DriverSafetyGuardView;
import com.bralevex.library.login.activity2.AppUtils;
import com.bralevex.library.login.util2.StatusBarHelper;
import com.bralevex.library.login.prefs.PrefsCache;

public final class FloatGuardManager {


    /**
     * Computed once when the class loads, as two thirds of the screen height, and used as the
     * default y; for example, a 2400 px screen gives 1600.
     */
    private static final int maxHeight = ScreenUtils.getScreenHeight() * 2 / 3;

    /**
     * Runs once, on the first getInstance call, and starts SafetyGuard with the application
     * context and the app's version name.
     */
    private FloatGuardManager() {
        Context context = BaseApplication.instance;
        SafetyGuard.start(context, 1, AppUtils.getVersionName(context), null);
    }

    /**
     * Both objects are shared by every guard view this instance adds, so they all report into and
     * restore from one saved location.
     */
    private LayoutChangeListener layoutListener = new LayoutChangeListener();
    private LocationSaver locationSaver = new LocationSaver();

    /**
     * The nested holder class is initialized on first access, so the instance, and with it
     * SafetyGuard.start, is created then and only once.
     */
    public static FloatGuardManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Cancelling before reposting restarts the 500 ms delay, so a burst of layout changes ends in
     * a single write of the latest position.
     */
    private void scheduleSave() {
        MainThreadHandler.cancel(locationSaver);
        MainThreadHandler.postDelayed(locationSaver, 500);
    }

    /**
     * Starts at x 0 and y maxHeight, preferring the last dragged position, within the full screen.
     */
    public void show(Activity context) {
        showAt(context, new LocationProvider.Builder()
                .setPosition(0, maxHeight, -1) // location, mode -1: 优先使用上次拖拽的位置
                .useScreenRegion()// limit to screen
                .build());
    }


    public void showAt(Activity context, LocationProvider locationProvider) {
        //获取根view
        FrameLayout decorView = (FrameLayout) context.getWindow().getDecorView();
        // Returns early if this activity's decor already holds a drag layout with this id, which
        // keeps the guard to one per activity.
        if (decorView.findViewById(R.id.float_drag_layout_id) != null) {
            return;
        }

        // This is the provider's own Rect; the step below raises its top by the status bar height
        // in place.
        Rect activeRegion = locationProvider.getActiveRegion();
        //状态栏高度

        int statusBarHeight = StatusBarHelper.INSTANCE.getStatusBarHeight(context);
        //状态栏高度加上原来的高度
        activeRegion.top += statusBarHeight;
        //计算悬浮窗口位置
        int x = -1;
        // -1 marks "not chosen yet". Only negative values fall back to the provider, so with
        // nothing saved (-1, -1) the provider's (0, 1600) is used. Both values are then shifted by
        // the region's left and top and clamped at 0: an 80 px status bar turns y 1600 into 1520.
        int y = -1;

        int mode = locationProvider.getMode();
        if (mode == -1) {
            //这里可以根据上一次悬浮窗拖拽改变的位置来设置悬浮窗的位置
            x = locationSaver.location[0];
            y = locationSaver.location[1];
        }
        if (x < 0) {
            x = locationProvider.getX();
        }
        if (y < 0) {
            y = locationProvider.getY();
        }

        //可拖拽区域x轴从零开始0=activeRegion.left三元运算
        x = x - activeRegion.left < 0 ? 0 : x - activeRegion.left;

        //可拖拽区域y轴从零开始减去状态栏高度简单理解！-》
        y = y - activeRegion.top < 0 ? 0 : y - activeRegion.top;

        //根布局参数
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        //布局高度
        lp.topMargin = activeRegion.top;

        //活动高度
        decorView.getMeasuredHeight();
        StatusBarHelper.INSTANCE.getNavigationBarHeight(context);
        //算出底层需要的margin
        lp.bottomMargin = StatusBarHelper.INSTANCE.getNavigationBarHeight(context);
        // The drag layout is full size, but its margins place it below the status bar and above
        // the navigation bar. The child wraps its content and sits y pixels from the top of that
        // layout.
        final FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        final FloatDragLayout dragLayout = new FloatDragLayout(context);
        // Setting this id is what lets the duplicate check in showAt find this layout later.
        dragLayout.setId(R.id.float_drag_layout_id);
        //添加底层
        decorView.addView(dragLayout, lp);

        final DriverSafetyGuardView guardView = new DriverSafetyGuardView(context);
        // Every relayout, including the ones that follow a drag, feeds the view's window position
        // into the saver.
        guardView.addOnLayoutChangeListener(layoutListener);

        // Copied into a final local so the anonymous pre-draw listener can read it.
        final int finalX = x;
        // Runs before the first draw and chooses the edge the view sticks to from the start x. On
        // a 1080 px wide screen, x 0 gives LEFT and side 1, while x 700 gives RIGHT and side 2. It
        // changes the same params object that is passed to addDragChild.
        guardView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressLint("RtlHardcoded")
            @Override
            public boolean onPreDraw() {
                if (finalX < ScreenUtils.getScreenWidth() / 2f) {
                    childLp.gravity = Gravity.LEFT;
                    guardView.setStickyBorderSide(1);
                } else {
                    childLp.gravity = Gravity.RIGHT;
                    guardView.setStickyBorderSide(2);
                }
                // Removing itself means the side is chosen once per view and not on every frame.
                guardView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this draw pass, so the first frame drawn comes after the
                // gravity change.
                return false;
            }
        });
        //设置子布局距离顶部的margin
        childLp.topMargin = y;
        //添加子布局
        dragLayout.addDragChild(guardView, childLp);

    }

    /**
     * An unchangeable set of start coordinates, mode and drag region for showAt. gravity is only
     * stored and printed by toString.
     */
    public final static class LocationProvider {
        private int gravity;
        private int x;
        private int y;
        private int mode;
        private Rect activeRegion;

        public Rect getActiveRegion() {
            return this.activeRegion;
        }

        public int getMode() {
            return this.mode;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        @Override
        public String toString() {
            return "LocationProvider{mGravity=" + this.gravity + ", mX=" + this.x + ", mY=" + this.y + ", mMode=" + this.mode + ", mActiveRegion=" + this.activeRegion + '}';
        }

        private LocationProvider(int gravity, int x, int y, int mode, Rect activeRegion) {
            this.gravity = gravity;
            this.x = x;
            this.y = y;
            this.mode = mode;
            this.activeRegion = activeRegion;
        }

        public static class Builder {
            private int gravity = 8388693;
            private int x;
            private int y;
            private int mode;
            private Rect activeRegion;


            /**
             * A mode of -1 makes showAt try the saved location first; with any other mode these
             * coordinates are used directly.
             */
            public Builder setPosition(int x, int y, int mode) {
                this.x = x;
                this.y = y;
                this.mode = mode;
                return this;
            }


            /**
             * activeRegion stays null unless setActiveRegion or useScreenRegion was called. showAt
             * reads it without a null check, so callers set a region before building.
             */
            public FloatGuardManager.LocationProvider build() {
                return new FloatGuardManager.LocationProvider(this.gravity, this.x, this.y, this.mode, this.activeRegion);
            }

            public Builder setActiveRegion(Rect activeRegion) {
                this.activeRegion = activeRegion;
                return this;
            }

            /**
             * The region covers the whole screen, from (0, 0) to the screen's width and height.
             */
            public Builder useScreenRegion() {
                return this.setActiveRegion(new Rect(0, 0, ScreenUtils.getScreenWidth() - 0, ScreenUtils.getScreenHeight()));
            }

        }
    }


    /**
     * Holds the last known window position. It loads the position from PrefsCache, using -1 when
     * nothing is stored, and writes it back when run on the main thread.
     */
    private class LocationSaver implements Runnable {
        /**
         * getLocationInWindow fills this array directly, and showAt reads it, so the in-memory
         * position is current before the delayed save runs.
         */
        final int[] location = new int[2];


        LocationSaver() {
            location[0] = PrefsCache.INSTANCE.getInt("latestLocX", -1);
            location[1] = PrefsCache.INSTANCE.getInt("latestLocY", -1);
        }

        @Override
        public void run() {
            int[] saved = this.location;
            PrefsCache.INSTANCE.putInt("latestLocX", saved[0]);
            PrefsCache.INSTANCE.putInt("latestLocY", saved[1]);
        }


    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int
                oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Overwrites both coordinates in place, then lets the debounced save write them to
            // preferences.
            v.getLocationInWindow(locationSaver.location);
            scheduleSave();
        }
    }


    /**
     * Holder class whose static field is initialized only when getInstance first touches it.
     */
    private static final class InstanceHolder {
        static final FloatGuardManager instance = new FloatGuardManager();

    }
}
