/*
 * Wraps each subclass's layout in a frame with a TitleHeaderBar on top, built once and cached in
 * rootView. The first onCreateView inflates the frame and wires the header's left view to
 * onBackClicked. It then calls createContentView, which inflates getLayoutId(), keeps the child
 * fragment manager and runs initData before initView. Later onCreateView calls return the same
 * rootView after detaching it from its old parent. The title setters use titleHeader, so they need
 * onCreateView to have run first.
 */
package com.dy.citizen.librarybundle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

public abstract class TitleBaseFragment extends BaseFragment {

    /**
     * Cached view hierarchy. It is non-null after the first onCreateView and reused afterwards, so
     * the same view objects survive view recreation.
     */
    public ViewGroup rootView = null;
    public LinearLayout contentLayout;
    public TitleHeaderBar titleHeader;
    public FragmentManager fragmentManager;


    public void setLeftVisible(boolean isVisible) {

        // Returns early when the left view is already visible and should stay so. Hiding uses
        // INVISIBLE, which keeps the left view's space in the layout.
        if (titleHeader.getLeftViewContainer().getVisibility() == View.VISIBLE && isVisible) {
            return;
        }
        titleHeader.getLeftViewContainer().setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitleHeaderVisible(boolean isVisible) {
        titleHeader.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * An override must return a layout containing R.id.llContent and a TitleHeaderBar with id
     * R.id.titleHeader.
     */
    public int getContentLayoutId() {

        return R.layout.base_content_frame_with_title_header;
    }

    public TitleHeaderBar getTitleHeader() {
        return titleHeader;
    }

    public void onBackClicked() {
        getContext().onBackPressed();
    }

    /**
     * Return false to hide the left view instead of wiring it to onBackClicked.
     */
    public boolean showLeftButton() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call builds the hierarchy. A repeated call, such as on return from the
        // back stack, skips initData and initView.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(getContentLayoutId(), container, false);

            contentLayout = rootView.findViewById(R.id.llContent);
            titleHeader = rootView.findViewById(R.id.titleHeader);
            if (showLeftButton()) {
                titleHeader.setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackClicked();
                    }
                });
            } else {
                titleHeader.getLeftViewContainer().setVisibility(View.INVISIBLE);
            }
            View v = createContentView(inflater, rootView, savedInstanceState);
            // The content fills the llContent container in both directions.
            v.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            contentLayout.addView(v);

        }

        // A cached rootView may still be attached to the previous container; detaching it avoids
        // the exception addView throws for a child that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setTitleResource(int resourceId) {
        titleHeader.getTitleTextView().setText(resourceId);
    }

    public void setTitleText(String text) {
        titleHeader.getTitleTextView().setText(text);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        TextView rightText = new TextView(getActivity());
        titleHeader.getRightViewContainer().removeAllViews();
        rightText.setText(text);
        // The listener goes on the whole right container and the text is white. The container's
        // visibility is left as it is, unlike setRightIcon and setRightLayout.
        titleHeader.getRightViewContainer().setOnClickListener(listener);
        rightText.setTextColor(Color.WHITE);
        rightText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleHeader.getRightViewContainer().addView(rightText, layoutParams);
    }

    public void setRightIcon(int imageId, View.OnClickListener listener) {
        ImageView rightIcon = new ImageView(getActivity());
        titleHeader.getRightViewContainer().removeAllViews();
        rightIcon.setImageResource(imageId);
        titleHeader.getRightViewContainer().setOnClickListener(listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleHeader.getRightViewContainer().addView(rightIcon, layoutParams);
        titleHeader.getRightViewContainer().setVisibility(View.VISIBLE);
    }

    public View setRightLayout(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflating with no parent ignores the root's layout_* attributes; previous right content
        // is replaced.
        View v = inflater.inflate(layoutId, null);
        titleHeader.getRightViewContainer().removeAllViews();
        titleHeader.getRightViewContainer().addView(v);
        titleHeader.getRightViewContainer().setVisibility(View.VISIBLE);
        return v;
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), null);
        // The child fragment manager is taken once and kept, so later calls reuse the same
        // instance.
        if(fragmentManager == null){
            fragmentManager = getChildFragmentManager();
        }
        // initData runs before initView. Both receive the freshly inflated content view, which is
        // not yet attached to contentLayout.
        initData(v);
        initView(v);
        return v;

    }

    public abstract int getLayoutId();


    public abstract void initView(View v);

    public abstract void initData(View v);


}
