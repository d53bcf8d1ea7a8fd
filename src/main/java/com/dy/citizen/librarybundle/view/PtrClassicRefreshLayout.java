/*
 * Configures a classic pull-to-refresh frame with fixed timing, resistance and refresh behaviour.
 * It also tracks whether a child has asked it not to intercept touches and routes touch dispatch
 * according to that.
 */
package com.dy.citizen.librarybundle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 子视图请求不拦截触摸事件时，绕过下拉刷新的事件处理
 */
public class PtrClassicRefreshLayout extends PtrClassicFrameLayout {
    /**
     * Last value passed to requestDisallowInterceptTouchEvent; while it is true, touches skip the
     * pull handling.
     */
    public boolean disallowIntercept = false;

    public PtrClassicRefreshLayout(Context context) {
        this(context, null);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The one- and two-argument constructors come here too, so these settings always apply.
        setDurationToClose(200);
        setDurationToCloseHeader(400);
        //刷新时，保持内容不动，仅让头部下移
        setKeepHeaderWhenRefresh(true);
        // Refresh starts on release rather than as soon as the pull passes the threshold, which is
        // set to one full header height below.
        setPullToRefresh(false);
        setRatioOfHeaderHeightToRefresh(1.0f);
        //阻尼系数
        setResistance(1.7f);
        disableWhenHorizontalMove(true);
        //设置上次刷新的时间
        setLastUpdateTimeRelateObject(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Each gesture's release resets the flag, so the next gesture starts with pull
            // handling active again.
            requestDisallowInterceptTouchEvent(false);
        }
        if (disallowIntercept) {
            return dispatchTouchEventSupper(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
