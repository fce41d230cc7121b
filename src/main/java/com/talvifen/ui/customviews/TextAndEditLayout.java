/*
 * Pairs a label with an editable field, both found by id among the inflated children. It also
 * holds three strings (type, length and a required flag) for callers; this class never reads them.
 * setContent must run first, because it is the only place the child views are looked up, and every
 * other method that touches those views depends on it.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class TextAndEditLayout extends LinearLayout {

    private TextView mTvText;
    private EditText mTvContent;
    private String type;
    private String lenght;
    private String isRequired;

    public TextAndEditLayout(Context context) {
        super(context);
    }

    public TextAndEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAndEditLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The views are looked up again on each call, so the children with ids tv and et must already
     * exist.
     */
    public void setContent(String text, String content) {

        mTvText = (TextView) findViewById(R.id.tv);
        mTvContent = (EditText) findViewById(R.id.et);
        mTvText.setText(text);
        mTvContent.setText(content);
    }

    public String getText() {
        return mTvText.getText().toString();
    }

    public String getContent() {
        return mTvContent.getText().toString();
    }

    public void setInputType(int type) {

        mTvContent.setInputType(type);
    }

    public void setFilters(InputFilter[] filters) {
        mTvContent.setFilters(filters);
    }

    /**
     * Empty input counts as null, the same test that isStringNullOrEmpty applies to any string.
     */
    public boolean isNull() {
        return PublicFunctions.isStringNullOrEmpty(mTvContent.getText().toString());
    }

	/**
	 * type, lenght and isRequired are plain strings kept for callers; nothing in this class reads
	 * them.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLenght() {
		return lenght;
	}

	public void setLenght(String lenght) {
		this.lenght = lenght;
	}
	
	public String getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}
}
