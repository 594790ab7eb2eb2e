/*
 * Draws a search box that only looks like one: no text can be typed into it. The outer horizontal
 * row has 12dp side padding and holds an inner rounded box, which contains a 15dp search icon and
 * a small gray hint label. The box colour and hint text are read from styled attributes once, in
 * the constructor. After construction, only the icon can be changed, through the setSearchIcon
 * overloads; the hint label is not kept in a field.
 */
package com.obvirio.common.widget.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.R;
import com.obvirio.common.util.ScreenUtils;

public class FakeSearchView extends LinearLayout {

	/**
	 * Kept so the setSearchIcon overloads can swap the icon after the constructor has built the
	 * layout.
	 */
	private ImageView mImageView;

	public FakeSearchView(Context context) {
		this(context, null);
	}

	public FakeSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FakeSearchView);
		String hintText = mTypedArray
				.getString(R.styleable.FakeSearchView_hintText);

		// Falls back to a light gray when the roundBackground attribute is absent.
		int RoundBackGround = mTypedArray.getColor(R.styleable.FakeSearchView_roundBackground, Color.parseColor("#F4F7F8"));
		
		// 设置View的布局
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);

		this.setPadding(ScreenUtils.dpToPx(12), 0,ScreenUtils.dpToPx(12), 0);
		
		LinearLayout mLinearLayout = new LinearLayout(context);
		// Both values are -1, which is MATCH_PARENT, so the inner box fills the outer row apart
		// from its 12dp padding.
		LayoutParams mLayoutParams = new LayoutParams(-1, -1);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		// mutate() gives this view its own drawable state, so setColor does not recolour other
		// views using the same shape resource. The cast needs the resource to inflate as a
		// GradientDrawable.
		GradientDrawable bg = (GradientDrawable) context.getResources().getDrawable(R.drawable.shpae_fake_search_view_backgroud).mutate();
		bg.setColor(RoundBackGround);
		mLinearLayout.setBackground(bg);
		
		this.addView(mLinearLayout, mLayoutParams);
		
		mImageView = new ImageView(context);
		mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_gray));
		
		LayoutParams mParams = new LayoutParams(ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15));
		mParams.gravity = Gravity.CENTER_VERTICAL;
		mParams.leftMargin = ScreenUtils.dpToPx(10);
		
		mLinearLayout.addView(mImageView, mParams);
		
		TextView mHintTextView = new TextView(context);
		// A null or empty hintText leaves the label blank rather than setting it.
		if (!TextUtils.isEmpty(hintText))
			mHintTextView.setText(hintText);
		mHintTextView.setTextSize(12);
		mHintTextView.setTextColor(this.getResources().getColor(R.color.bg_gray));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ScreenUtils.dpToPx(10);
		mLinearLayout.addView(mHintTextView, layoutParams);
		
		// Recycled only after both attributes have been read; the TypedArray must not be used
		// after this.
		mTypedArray.recycle();
	}

	public void setSearchIcon(int resId) {
		mImageView.setImageResource(resId);
	}

	public void setSearchIcon(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
	}
}
