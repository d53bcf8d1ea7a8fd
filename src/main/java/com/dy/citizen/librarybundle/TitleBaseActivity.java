/*
 * Base activity that drives a title bar inside the subclass's own layout: the title text, the back
 * button and a right area filled with text, an icon or an inflated layout. Each method looks its
 * view up by id on every call. The content view must therefore already be set and contain
 * R.id.titleInfo, R.id.btnActionBack and R.id.lyTitleBarRight, or findViewById returns null and
 * the call throws.
 */
package com.dy.citizen.librarybundle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class TitleBaseActivity  extends BaseActivity {

	public void setTitleInfo(String info) {

		TextView titleText = findViewById(R.id.titleInfo);
		// Null or empty text clears the title rather than passing null on.
		titleText.setText(TextUtils.isEmpty(info) ? "" : info);
	}

	public void setRightBarVisible(boolean isVisible){
		findViewById(R.id.lyTitleBarRight).setVisibility(isVisible?View.VISIBLE:View.GONE);
	}

	public View loadRightLayout(int layoutId){
		LinearLayout rightHeader = findViewById(R.id.lyTitleBarRight);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating with no parent drops the root's layout_* attributes; any previous right
		// content is replaced and the area is shown.
		View v = inflater.inflate(layoutId, null);
		rightHeader.removeAllViews();
		rightHeader.addView(v);
		rightHeader.setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	}

	public void setRightHeader(String text,View.OnClickListener listener){

		TextView rightText = new TextView(this);

		LinearLayout rightHeader = findViewById(R.id.lyTitleBarRight);
		rightHeader.removeAllViews();
		rightText.setTextSize(16);
		rightText.setText(text);
		// The listener goes on the container, so the whole right area is clickable. Unlike the
		// icon variant, this method leaves the container's visibility unchanged.
		rightHeader.setOnClickListener(listener);
		rightText.setTextColor(getResources().getColor(R.color.colorMainPrimary,null));

		rightText.setGravity(Gravity.CENTER);

		rightHeader.addView(rightText,new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setTitleInfo(int titleId) {

		TextView titleText = findViewById(R.id.titleInfo);
		titleText.setText(titleId);
	}


	public void setBackVisible(boolean isVisible){
		// INVISIBLE rather than GONE keeps the back button's space in the layout.
		findViewById(R.id.btnActionBack).setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
	}

	public void setRightHeader(int imageId,View.OnClickListener listener){

		ImageView rightIcon = new ImageView(this);
		LinearLayout rightHeader = findViewById(R.id.lyTitleBarRight);
		rightHeader.removeAllViews();
		rightIcon.setImageResource(imageId);
		rightHeader.setOnClickListener(listener);
		rightHeader.addView(rightIcon,new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rightHeader.setVisibility(View.VISIBLE);
	}
}
