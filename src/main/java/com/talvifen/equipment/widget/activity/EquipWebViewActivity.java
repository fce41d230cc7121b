/*
 * Shows a title and an HTML fragment passed as intent extras. The fragment is wrapped in a page
 * with a fixed-width viewport and a style that keeps images within the screen width. The page is
 * loaded with a null base URL.
 */
package com.talvifen.equipment.widget.activity;

import android.webkit.WebView;

import butterknife.BindView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipWebViewActivity extends BaseActivity {

    public static final String PARAM_TITLE = EquipWebViewActivity.class.getSimpleName() + "_param_title";
    public static final String PARAM_CONTENT = EquipWebViewActivity.class.getSimpleName() + "_param_content";

    @BindView(R.id.wv_ewv_content)
    WebView wvContent;
    @BindView(R.id.ct_wv_title)
    CommonTitle ctTitle;


    @Override
    protected void initView() {
        ctTitle.setTitle(getIntent().getStringExtra(PARAM_TITLE));
        String data = getHtmlData(getIntent().getStringExtra(PARAM_CONTENT));
        // UTF-8 is declared both in the MIME type and as the encoding argument, so non-ASCII
        // content decodes consistently.
        wvContent.loadDataWithBaseURL(null, data, "text/html; charset=UTF-8", "UTF-8", null);
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(view -> finish());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_web_view);
    }

    /**
     * Uses plain string concatenation, so a missing PARAM_CONTENT extra (null) puts the text
     * "null" inside the body.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }
}
