/*
 * Inflates the widget_item layout into this RelativeLayout and fills it from XML attributes. The
 * styled-attribute entry at index 0 becomes the left label's text, and the entry at index 5
 * becomes the background. Padding is then cleared.
 */
package com.eltevel.bigsamllchange.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.ResourceHolder;

public class WidgetItem extends RelativeLayout {

	private TextView leftText;

	public WidgetItem(Context context) {
		super(context);
		this.initView(context, null);
	}

	public WidgetItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context, attrs);
	}

	@SuppressLint("NewApi")
	public WidgetItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		LayoutInflater.from(context).inflate(R.layout.widget_item, this);

		this.leftText = (TextView) this.findViewById(R.id.left_text);

		// The attributes are read by position in ResourceHolder.extraIds, so indices 0 and 5
		// follow that array's order. With null attrs (the one-argument constructor) both reads
		// come back null, which leaves the text empty and the background cleared.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceHolder.extraIds);

		String text = typedArray.getString(0);

		leftText.setText(text);
		this.setBackgroundDrawable(typedArray.getDrawable(5));
		// Runs after the background is set, because setting a drawable can apply that drawable's
		// own padding.
		this.setPadding(0, 0, 0, 0);
		// Returns the array to the shared pool, so it must not be read after this line.
		typedArray.recycle();
	}

}
