/*
 * A RelativeLayout that inflates its header layout into itself and exposes the back view, title
 * text and right container for callers to fill. The constructors chain to the three-argument one,
 * which inflates getHeaderViewLayoutId() and then looks up the children by id. A layout supplied
 * by an override must keep R.id.btnActionBack, R.id.lyTitleBarRight, R.id.titleInfo and
 * R.id.relTitleInfo.
 */
package com.dy.citizen.librarybundle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleHeaderBar extends RelativeLayout {

    public TextView leftViewContainer;
    public LinearLayout rightViewContainer;
    public RelativeLayout relTitleInfo;
    public TextView titleTextView;
    /**
     * Set only by setTitle. Text written straight to titleTextView, as
     * TitleBaseFragment.setTitleText does, leaves this value unchanged.
     */
    public String title;



    private RelativeLayout.LayoutParams createLayoutParams(View v) {
        // Copies only width and height from the view's existing params, dropping margins. A view
        // with no params gets WRAP_CONTENT width and MATCH_PARENT height.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp == null ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new RelativeLayout.LayoutParams(lp.width, lp.height);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised and must not depend on them.
     */
    public int getHeaderViewLayoutId() {
        return R.layout.comm_view_header;
    }

    public TextView getLeftViewContainer() {
        return leftViewContainer;
    }

    public RelativeLayout getRelTitleInfo(){
        return relTitleInfo;
    }



    public LinearLayout getRightViewContainer() {
        return rightViewContainer;
    }

    public String getTitle() {
        return title;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }



    public void setCustomizedRightView(View rightHeaderView) {

        LayoutParams relP = createLayoutParams(rightHeaderView);
        relP.addRule(RelativeLayout.CENTER_VERTICAL);
        relP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Appends to the right container without clearing its existing children.
        getRightViewContainer().addView(rightHeaderView, relP);
    }


    public void setLeftOnClickListener(OnClickListener listener) {

        leftViewContainer.setOnClickListener(listener);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        rightViewContainer.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
    }


    public TitleHeaderBar(Context context) {
        this(context, null);
    }

    public TitleHeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TitleHeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated views directly to this bar, which is why the
        // findViewById calls below find them.
        inflater.inflate(getHeaderViewLayoutId(), this);



        leftViewContainer = findViewById(R.id.btnActionBack);
        rightViewContainer = findViewById(R.id.lyTitleBarRight);
        titleTextView = findViewById(R.id.titleInfo);
        relTitleInfo = findViewById(R.id.relTitleInfo);
    }

}
