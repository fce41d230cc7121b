/*
 * Builds a search bar by inflating a header layout into a vertical LinearLayout that draws a grey
 * divider below it. Pressing an editor action, or the clear button of the EditTextWithClear, sends
 * the current text to the OnSearchListener. It is sent only when it differs from the last text
 * sent, which searchText remembers. The remaining methods set text and hint, recolour the bar,
 * stretch its height or turn it into a plain clickable view.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

/**
 * description: 搜索view <br>
 */

public class SearchView extends LinearLayout implements View.OnClickListener {
    public interface OnSearchListener {
        public void onSearch(String filter);
    }

    private Context mContext;
    private LinearLayout mSearchView;
    private ImageView mSearchLogo;
    private EditTextWithClear etSearch;
    private OnSearchListener searchListener;
    /**
     * Last text passed to the listener; starts null and is compared through
     * PublicFunctions.getDefaultIfEmpty.
     */
    private String searchText;
    private View rootView;

    public SearchView(Context context) {
        super(context);
        this.initView(context);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        this.setOrientation(VERTICAL);
        this.setDividerDrawable(this.getResources().getDrawable(R.drawable.divider_common_grey));
        this.setShowDividers(SHOW_DIVIDER_END);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_search_head, null);
        mSearchView = rootView.findViewById(R.id.view_search2);
        mSearchLogo = rootView.findViewById(R.id.imv_search_hint2);
        etSearch = rootView.findViewById(R.id.etSearch2);
        // rootView is added with LinearLayout params, which setViewFill relies on when it casts
        // them back.
        this.addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Skipping repeats means pressing search twice with the same text searches once;
                // returning false leaves the editor's default action handling in place.
                if (getSearchText().equals(PublicFunctions.getDefaultIfEmpty(searchText))) {
                    return false;
                }
                searchText = getSearchText();
                if (searchListener != null) {
                    searchListener.onSearch(searchText);
                }
                // Hiding the keyboard casts the context to Activity and takes the window token
                // from its currently focused view.
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        etSearch.setOnDeleteEventListener(new EditTextWithClear.OnDeleteEventListener() {
            @Override
            public boolean onDeleteClick() {
                // The clear button applies the same duplicate check but leaves the keyboard as it
                // is.
                if (getSearchText().equals(PublicFunctions.getDefaultIfEmpty(searchText))) {
                    return false;
                }
                searchText = getSearchText();
                if (searchListener != null) {
                    searchListener.onSearch(searchText);
                }
                return false;
            }
        });
    }

    /**
     * 搜索监听
     */
    public void setSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    /**
     * Reads the live field text, which both search triggers use for the duplicate check.
     */
    public String getSearchText() {
        return etSearch.getText().toString();
    }

    public void setText(String value) {
        etSearch.setText(value);
    }

    public void setText(int resid) {
        etSearch.setText(resid);
    }

    public void setHint(String hint) {
        etSearch.setHint(hint);
    }

    public void setHint(int hint) {
        etSearch.setHint(hint);
    }

    public EditText getSearchEdit() {
        return etSearch;
    }

    public void setTextCenter() {
        mSearchView.setGravity(Gravity.CENTER);
    }

    // 是否显示底部分隔横线
    public void setDividerVisible(boolean visible) {
        if (visible) {
            this.setShowDividers(SHOW_DIVIDER_END);
        } else {
            this.setShowDividers(SHOW_DIVIDER_NONE);
        }
    }

    /**
     * 设置点击事件，无法使用edittext输入
     */
    public void setOnViewClickListener(View.OnClickListener l) {
        // With focus disabled the field takes no typing, and the listener is set on both the bar
        // and the field so a tap on either reaches it.
        etSearch.setFocusable(false);
        etSearch.setFocusableInTouchMode(false);
        this.setOnClickListener(l);
        etSearch.setOnClickListener(l);
    }

    public void setWhiteTheme(int colorValue) {
        // Text and hint are forced to white whatever colorValue is; colorValue only paints the
        // background. The field shrinks to its content width, and its layout params must be
        // LinearLayout params for the cast to hold.
        etSearch.setTextColor(mContext.getResources().getColor(R.color.white));
        etSearch.setHintTextColor(mContext.getResources().getColor(R.color.white));
        LayoutParams param = (LayoutParams) etSearch.getLayoutParams();
        param.width = LayoutParams.WRAP_CONTENT;
        etSearch.setLayoutParams(param);
        rootView.setBackgroundColor(colorValue);
    }

    public void setViewFill() {
        // Sets the root, the inner view_search_root and the search row each to MATCH_PARENT height
        // so the bar fills the height this view is given; each of their parents must be a
        // LinearLayout for the casts to hold.
        LayoutParams param = (LayoutParams) rootView.getLayoutParams();
        param.height = LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(param);
        View view = rootView.findViewById(R.id.view_search_root);
        LayoutParams param1 = (LayoutParams) view.getLayoutParams();
        param1.height = LayoutParams.MATCH_PARENT;
        view.setLayoutParams(param1);
        LayoutParams param2 = (LayoutParams) mSearchView.getLayoutParams();
        param2.height = LayoutParams.MATCH_PARENT;
        mSearchView.setLayoutParams(param2);
    }

    @Override
    public void onClick(View v) {

    }
}
