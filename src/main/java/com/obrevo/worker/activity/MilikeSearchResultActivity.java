/*
 * Shows search results for a product name in four tabbed pages. The search term comes from the
 * launching intent or from the screen's own search field. Each search goes to the server, and on
 * success the activity opens the first non-empty category in the order JD, group, recommend, bulk,
 * then hands the term to all four page fragments. The tab header and the pager stay hidden until a
 * search succeeds. Focusing the field hides them again; hiding the keyboard either shows them
 * again or closes the screen, depending on whether any search has succeeded. Tab clicks and swipes
 * keep the underline and bold title in step through setPagerDefault.
 */
package com.obrevo.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.SeachResultAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.MiLiKeSearchResultEntity;
import com.obrevo.worker.fragment.MiLiKeSearchBulkProductFragment;
import com.obrevo.worker.fragment.MiLiKeSearchCommunityGroupFragment;
import com.obrevo.worker.fragment.MiLiKeSearchJDFragment;
import com.obrevo.worker.fragment.MiLiKeSearchSelectFragment;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SoftKeyBoardListener;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MilikeSearchResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener, HttpCenter.XCallBack, View.OnClickListener {
    private EditText mEdtSearchResult;
    /**
     * 返回
     */
    private LinearLayout mLlSearchResultBack;
    private ViewPager mViewpager;
    private ImageView mIvLine1;
    private ImageView mIvLine2;
    private String searchProductName;
    private List<Fragment> fragents;
    private SeachResultAdapter seachResultAdapter;
    private TextView mTvBoutiqueTitle;
    private TextView mTvSelectProductTitle;
    private RelativeLayout mRlCommunityGroup;
    private RelativeLayout mRlSelectProduct;
    private LinearLayout mLlHead;
    private LinearLayout mLlRootView;
    private boolean isCompletedBoutiqueTitleDraw = false;
    private boolean isCompletedSelectDraw = false;
    private int mSelectTitleWidth;
    private int measuredWidth;
    /**
     * Mirrors the search field's focus state. The back row uses it to decide between returning to
     * the results and closing the screen.
     */
    private boolean activityhasFocus;
    private RelativeLayout mRlAlageProduct;
    private ImageView mIvLine3;
    private TextView mTvAlargeTitle;
    /**
     * Becomes true after the first search that returns a non-empty category. Nothing shown here
     * sets it back to false, so later empty searches keep the results view reachable.
     */
    private boolean searchResult;
    private MiLiKeSearchCommunityGroupFragment miLiKeSearchCommunityGroupFragment;
    private MiLiKeSearchSelectFragment miLiKeSearchSelectFragment;
    private MiLiKeSearchBulkProductFragment miLiKeSearchBulkFragment;
    private RelativeLayout mRlJDProduct;
    private MiLiKeSearchJDFragment miLiKeSearchJDFragment;
    private ImageView mIvLine0;
    private TextView mTvJDTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milike_search_result);
        // initView runs before initViewpager, so every view exists before the pager and its title
        // styling are set up. The keyboard request made inside initView is delayed, so it does not
        // depend on this order.
        initView();
        //添加viewpager监听
        initViewpager();
        // searchProductName is assigned in initViewpager, so this check must follow it. No request
        // is sent when the extra is null or empty.
        if (!TextUtils.isEmpty(searchProductName)) {
            initData();
        }
    }

    private void initData() {
        // Asks for page 1 with 10 items for the term and the current community id. The response
        // comes back asynchronously to onSuccess, because this activity is passed as the callback.
        DataInterface.miLiKeQueryByProductName(this, 1, 10, "0", searchProductName, String.valueOf(MyApplication.communityId));

    }

    private void initView() {
        mViewpager = (ViewPager) findViewById(R.id.search_result_viewpager);
        mIvLine1 = (ImageView) findViewById(R.id.act_search_result_bottom_line1);
        mIvLine2 = (ImageView) findViewById(R.id.act_search_result_bottom_line2);
        mEdtSearchResult = (EditText) findViewById(R.id.act_milike_search_result_edt);
        mLlSearchResultBack = (LinearLayout) findViewById(R.id.act_milike_ll_search_result_back);
        mTvBoutiqueTitle = (TextView) findViewById(R.id.act_search_result_boutique_title);
        mTvSelectProductTitle = (TextView) findViewById(R.id.act_search_select_product_title);
        mRlCommunityGroup = (RelativeLayout) findViewById(R.id.act_rl_community_group);
        mRlSelectProduct = (RelativeLayout) findViewById(R.id.act_rl_select_product);
        mLlHead = (LinearLayout) findViewById(R.id.act_search_result_ll_head);
        mLlRootView = (LinearLayout) findViewById(R.id.act_root_view);
        mRlAlageProduct = (RelativeLayout) findViewById(R.id.act_rl_alarge_product);
        mIvLine3 = (ImageView) findViewById(R.id.act_search_result_bottom_line3);
        mTvAlargeTitle = (TextView) findViewById(R.id.act_search_alarge_product_title);
        mRlJDProduct = (RelativeLayout) findViewById(R.id.act_rl_jd_product);
        mIvLine0 = (ImageView) findViewById(R.id.act_search_result_bottom_line0);
        mTvJDTitle = (TextView) findViewById(R.id.act_search_result_jd_title);


        mRlAlageProduct.setOnClickListener(this);
        mRlCommunityGroup.setOnClickListener(this);
        mRlSelectProduct.setOnClickListener(this);
        mLlSearchResultBack.setOnClickListener(this);
        mRlJDProduct.setOnClickListener(this);
        // Results stay hidden until paraseResultData finds a non-empty category, so at first only
        // the search box shows.
        mLlHead.setVisibility(View.GONE);
        mViewpager.setVisibility(View.GONE);
        showSoftInput(mEdtSearchResult);

        mEdtSearchResult.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchProductName1 = v.getText().toString().trim();
                    if (searchProductName1 == null || TextUtils.isEmpty(searchProductName1)) {
                        ToastUtil.show("请输入商品名称");
                    } else {
                        // The field is updated before initData, so both the request and the later
                        // setResultData calls use the new term.
                        searchProductName = searchProductName1;
                        initData();
                    }
                    return true;
                }
                return false;
            }
        });
        mEdtSearchResult.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("TAG", "hasfocus-----" + hasFocus);
                activityhasFocus = hasFocus;

                // While the user is editing, the results are hidden. Losing focus alone does not
                // show them again; keyBoardHide, searchButtom or the back row do that.
                if (hasFocus) {
                    mLlHead.setVisibility(View.GONE);
                    mViewpager.setVisibility(View.GONE);
                }
            }
        });


        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.e("TAG", "显示------");
            }

            @Override
            public void keyBoardHide(int height) {
                // When the keyboard closes after a successful search, the results are shown again
                // and focus is cleared. If nothing has been found yet, closing the keyboard closes
                // the screen; for example, opening the screen with no term and then dismissing the
                // keyboard finishes the activity.
                if (searchResult) {
                    mLlHead.setVisibility(View.VISIBLE);
                    mViewpager.setVisibility(View.VISIBLE);
                    mEdtSearchResult.clearFocus();
                } else {
                    finish();
                    overridePendingTransition(R.anim.milike_anim_in, R.anim.milike_anim_out);
                }
            }
        });

    }

    /**
     * Restores the results view and dismisses the keyboard. toggleSoftInput flips the keyboard's
     * state, so this hides it when it is showing, which is the case right after a search typed in
     * the field.
     */
    private void searchButtom() {
        mLlHead.setVisibility(View.VISIBLE);
        mViewpager.setVisibility(View.VISIBLE);
        mEdtSearchResult.clearFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViewpager() {
        // The term is read here rather than in onCreate, and it is also shown in the field, so the
        // user can edit the same text again.
        searchProductName = getIntent().getStringExtra("searchProductName");
        mEdtSearchResult.setText(searchProductName);

        fragents = new ArrayList<>();
        // Each fragment is built with the starting term. The list order fixes the page indices: 0
        // JD, 1 community group, 2 select, 3 bulk.
        miLiKeSearchJDFragment = MiLiKeSearchJDFragment.getFragment(searchProductName);
        miLiKeSearchCommunityGroupFragment = MiLiKeSearchCommunityGroupFragment.getFragment(searchProductName);
        miLiKeSearchSelectFragment = MiLiKeSearchSelectFragment.getFragment(searchProductName);
        miLiKeSearchBulkFragment = MiLiKeSearchBulkProductFragment.getFragment(searchProductName);

        fragents.add(miLiKeSearchJDFragment);
        fragents.add(miLiKeSearchCommunityGroupFragment);
        fragents.add(miLiKeSearchSelectFragment);
        fragents.add(miLiKeSearchBulkFragment);
        seachResultAdapter = new SeachResultAdapter(getSupportFragmentManager(), fragents);
        // An offscreen limit equal to the page count keeps every page's fragment alive once
        // created, so swiping between tabs does not destroy them.
        mViewpager.setOffscreenPageLimit(fragents.size());
        mViewpager.setAdapter(seachResultAdapter);
        mViewpager.addOnPageChangeListener(this);


    }

    /**
     * Same delayed keyboard request as on the entry screen. Cancelling at the start of run is
     * harmless because the task that is already running still completes.
     */
    public void showSoftInput(final EditText edittext) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        edittext.setFocusable(true);
                        edittext.setFocusableInTouchMode(true);
                        edittext.requestFocus();
                        InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(edittext, 0);
                    }
                });
            }
        }, 200);
    }

    /**
     * For positions 0 to 3 it shows only that tab's underline, sets that title to 17sp with fake
     * bold, and sets the other three to 15sp without bold. Mapping: 0 is the JD title with line0,
     * 1 is the boutique title with line1, 2 is the select title with line2, 3 is the large title
     * with line3. Any other position changes nothing.
     */
    private void setPagerDefault(int position) {
        if (position == 0) {
            mIvLine2.setVisibility(View.GONE);
            mIvLine3.setVisibility(View.GONE);
            mIvLine1.setVisibility(View.GONE);
            mIvLine0.setVisibility(View.VISIBLE);
            mTvJDTitle.setTextSize(17);
            mTvBoutiqueTitle.setTextSize(15);
            mTvSelectProductTitle.setTextSize(15);
            mTvAlargeTitle.setTextSize(15);
            TextPaint tp0 = mTvJDTitle.getPaint();
            tp0.setFakeBoldText(true);
            TextPaint tp1 = mTvBoutiqueTitle.getPaint();
            tp1.setFakeBoldText(false);
            TextPaint tp2 = mTvSelectProductTitle.getPaint();
            tp2.setFakeBoldText(false);
            TextPaint tp3 = mTvAlargeTitle.getPaint();
            tp3.setFakeBoldText(false);
        }

        if (position == 1) {
            mIvLine2.setVisibility(View.GONE);
            mIvLine3.setVisibility(View.GONE);
            mIvLine0.setVisibility(View.GONE);
            mIvLine1.setVisibility(View.VISIBLE);
            mTvBoutiqueTitle.setTextSize(17);
            mTvJDTitle.setTextSize(15);
            mTvSelectProductTitle.setTextSize(15);
            mTvAlargeTitle.setTextSize(15);
            TextPaint tp1 = mTvBoutiqueTitle.getPaint();
            tp1.setFakeBoldText(true);
            TextPaint tp = mTvJDTitle.getPaint();
            tp.setFakeBoldText(false);
            TextPaint tp2 = mTvSelectProductTitle.getPaint();
            tp2.setFakeBoldText(false);
            TextPaint tp3 = mTvAlargeTitle.getPaint();
            tp3.setFakeBoldText(false);

        }

        if (position == 2) {
            mIvLine0.setVisibility(View.GONE);
            mIvLine3.setVisibility(View.GONE);
            mIvLine1.setVisibility(View.GONE);
            mIvLine2.setVisibility(View.VISIBLE);
            mTvSelectProductTitle.setTextSize(17);
            mTvBoutiqueTitle.setTextSize(15);
            mTvAlargeTitle.setTextSize(15);
            mTvJDTitle.setTextSize(15);
            TextPaint tp = mTvJDTitle.getPaint();
            tp.setFakeBoldText(false);
            TextPaint tp1 = mTvBoutiqueTitle.getPaint();
            tp1.setFakeBoldText(false);
            TextPaint tp3 = mTvAlargeTitle.getPaint();
            tp3.setFakeBoldText(false);
            TextPaint tp2 = mTvSelectProductTitle.getPaint();
            tp2.setFakeBoldText(true);


        }

        if (position == 3) {
            mIvLine0.setVisibility(View.GONE);
            mIvLine1.setVisibility(View.GONE);
            mIvLine2.setVisibility(View.GONE);
            mIvLine3.setVisibility(View.VISIBLE);
            mTvAlargeTitle.setTextSize(17);
            mTvSelectProductTitle.setTextSize(15);
            mTvBoutiqueTitle.setTextSize(15);
            mTvJDTitle.setTextSize(15);
            TextPaint tp3 = mTvAlargeTitle.getPaint();
            tp3.setFakeBoldText(true);
            TextPaint tp = mTvJDTitle.getPaint();
            tp.setFakeBoldText(false);
            TextPaint tp1 = mTvBoutiqueTitle.getPaint();
            tp1.setFakeBoldText(false);
            TextPaint tp2 = mTvSelectProductTitle.getPaint();
            tp2.setFakeBoldText(false);


        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes this screen, even while results are showing. The event is
        // still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.milike_anim_in, R.anim.milike_anim_out);

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("TAG", "onpagerScrolled----" + position);

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("TAG", "onPageSelected----" + position);
        // Swiping between pages restyles the header so it matches the page the user sees.
        setPagerDefault(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSuccess(String result, int type) {
        // Only the product-search request type is handled here; responses of other types are
        // ignored.
        if (type == DataInterface.request_milike_search_product_mark) {
            paraseResultData(result);
        }

    }

    private void paraseResultData(String result) {
        try {
            // Any exception is caught and printed, and the screen is left as it was. This includes
            // a null getData() or a null content list reached in the checks below.
            MiLiKeSearchResultEntity resultEntity = JsonParserUtil.getSingleBean(result, MiLiKeSearchResultEntity.class);
            if (resultEntity.getCode() == 0) {
                MiLiKeSearchResultEntity.DataBean data = resultEntity.getData();
                // Categories are checked in priority order and only the first non-empty one is
                // used. For example, if JD is empty and the group list has 3 items, page 1 is
                // selected even when the recommend and bulk lists also have items.
                if (data.getJdProduct() != null && data.getJdProduct().getContent().size()>0) {
                    searchButtom();
                    searchResult = true;
                    mViewpager.setCurrentItem(0);
                    setPagerDefault(0);

                    // Every fragment receives only the search term, not the parsed lists,
                    // whichever page is selected.
                    miLiKeSearchJDFragment.setResultData(searchProductName);
                    miLiKeSearchCommunityGroupFragment.setResultData(searchProductName);
                    miLiKeSearchSelectFragment.setResultData(searchProductName);
                    miLiKeSearchBulkFragment.setResultData(searchProductName);

                } else if (data.getGroupProduct() != null && data.getGroupProduct().getContent().size() > 0) {
                    searchButtom();
                    searchResult = true;
                    mViewpager.setCurrentItem(1);
                    setPagerDefault(1);

                    miLiKeSearchJDFragment.setResultData(searchProductName);
                    miLiKeSearchCommunityGroupFragment.setResultData(searchProductName);
                    miLiKeSearchSelectFragment.setResultData(searchProductName);
                    miLiKeSearchBulkFragment.setResultData(searchProductName);
                } else if (data.getRecommendProduct() != null && data.getRecommendProduct().getContent().size() > 0) {
                    searchButtom();
                    searchResult = true;
                    mViewpager.setCurrentItem(2);
                    setPagerDefault(2);

                    miLiKeSearchJDFragment.setResultData(searchProductName);
                    miLiKeSearchCommunityGroupFragment.setResultData(searchProductName);
                    miLiKeSearchSelectFragment.setResultData(searchProductName);
                    miLiKeSearchBulkFragment.setResultData(searchProductName);
                } else if (data.getBulkProduct() != null && data.getBulkProduct().getContent().size() > 0) {
                    searchButtom();
                    searchResult = true;
                    mViewpager.setCurrentItem(3);
                    setPagerDefault(3);

                    miLiKeSearchJDFragment.setResultData(searchProductName);
                    miLiKeSearchCommunityGroupFragment.setResultData(searchProductName);
                    miLiKeSearchSelectFragment.setResultData(searchProductName);
                    miLiKeSearchBulkFragment.setResultData(searchProductName);

                } else {
                    // All four categories are null or empty. Only a toast is shown; the visibility
                    // of the results and searchResult stay unchanged.
                    ToastUtil.show(this, "暂无搜索内容,请重新输入");
                }
            } else {
                // A non-zero code shows the server's message; none of the views change.
                ToastUtil.show(this, resultEntity.getMessage());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, int type) {

    }

    @Override
    public void onCancelled(int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_milike_ll_search_result_back:
                // Three outcomes. If the field has focus and a search has succeeded, the results
                // come back and the keyboard is toggled away. If the field has focus and nothing
                // has been found, the screen closes. If the field has no focus, the screen closes.
                if (activityhasFocus) {
                    //有焦点
                    if (searchResult) {
                        mLlHead.setVisibility(View.VISIBLE);
                        mViewpager.setVisibility(View.VISIBLE);
                        mEdtSearchResult.clearFocus();
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    } else {
                        finish();
                        overridePendingTransition(R.anim.milike_anim_in, R.anim.milike_anim_out);

                    }

                } else {
                    //无焦点
                    finish();
                    overridePendingTransition(R.anim.milike_anim_in, R.anim.milike_anim_out);
                }

                break;

            case R.id.act_rl_alarge_product:
                // setPagerDefault is also called directly, so the header is styled even when the
                // tapped page is already current and the pager reports no page change.
                mViewpager.setCurrentItem(3);
                setPagerDefault(3);


                break;

            case R.id.act_rl_community_group:
                mViewpager.setCurrentItem(1);
                setPagerDefault(1);


                break;
            case R.id.act_rl_jd_product:
                mViewpager.setCurrentItem(0);
                setPagerDefault(0);


                break;
            case R.id.act_rl_select_product:
                mViewpager.setCurrentItem(2);
                setPagerDefault(2);

                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "onseme0------------");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.e("TAG", "MilikeSearchResultActivity onNewIntent()------------");

    }
}
