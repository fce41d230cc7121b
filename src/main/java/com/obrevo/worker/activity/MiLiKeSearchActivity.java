/*
 * Provides the entry screen for a product search. When the screen resumes, the input field is
 * focused and the soft keyboard is raised after a short delay. A search action from the keyboard
 * with non-empty trimmed text opens MilikeSearchResultActivity, passing the text as the
 * "searchProductName" extra, and then closes this screen. The back row and the hardware back key
 * also close the screen, and every exit uses the same pair of transition animations.
 */
package com.obrevo.worker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.KeyboardChangeListener;
import com.obrevo.worker.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MiLiKeSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEdtSearch;

    /**
     * 返回
     */
    private LinearLayout mLlSearchBack;
    private LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_li_ke_search);

        initView();
    }

    private void initView() {
        mEdtSearch = (EditText) findViewById(R.id.act_milike_search_edt);
        rootView = (LinearLayout) findViewById(R.id.milike_search);
        mLlSearchBack = (LinearLayout) findViewById(R.id.act_milike_ll_search_back);
        mLlSearchBack.setOnClickListener(this);
        // Returning true consumes the keyboard's search action, so the input method does no
        // further handling of it. Any other action returns false and falls through to the default
        // editor behaviour.
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Because the text is trimmed, whitespace-only input such as "   " becomes ""
                    // and shows the prompt toast instead of starting a search.
                    String searchProductName = v.getText().toString().trim();
                    if (searchProductName == null || TextUtils.isEmpty(searchProductName)) {
                        ToastUtil.show("请输入商品名称");
                    } else {
                        Intent intent = new Intent(MiLiKeSearchActivity.this, MilikeSearchResultActivity.class);
                        /**
                         * 跳转到搜索结果页并关闭自己
                         */
                        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP ) ;
                        intent.putExtra("searchProductName", searchProductName);
                        startActivity(intent);
                        finish();
                        // Called right after startActivity/finish so that the custom enter and
                        // exit animations replace the default transition.
                        overridePendingTransition(R.anim.milike_anim_in, R.anim.milike_anim_out);
                    }

                    return true;
                }
                return false;
            }
        });
        mEdtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("TAG", "hasfocus-----" + hasFocus);
            }
        });
        // The keyboard show/hide callback only logs here; no layout changes depend on it.
        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    Log.e("TAG", "MiLiKeSearchActivity onKeyboardChange()");
                } else {
                    Log.e("TAG","MiLiKeSearchActivityssss222222 onKeyboardChange()");
                }
            }
        });
        rootView.setBackgroundColor(getResources().getColor(R.color.milike_center_shadow));

    }

    /*
   设置添加屏幕的背景透明度
    */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This only makes the field focusable and gives it focus. The keyboard itself is requested
        // 200 ms later by showSoftInput, once the window has been set up.
        mEdtSearch.setFocusable(true);
        mEdtSearch.setFocusableInTouchMode(true);
        mEdtSearch.requestFocus();
        mEdtSearch.clearFocus();
        mEdtSearch.requestFocus();
        showSoftInput(MiLiKeSearchActivity.this, mEdtSearch);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_milike_ll_search_back:
                finish();
                overridePendingTransition(R.anim.milike_anim_in, R.anim.milike_anim_out);
                break;

            default:
                break;

        }
    }

    /**
     * The Timer fires once on its own background thread after 200 ms. The view and keyboard work
     * is posted back to the UI thread, and cancel() stops the timer thread after that single run.
     * mContext must be an Activity, because it is cast in order to call runOnUiThread.
     */
    public void showSoftInput(final Context mContext, final EditText edittext) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        edittext.setFocusable(true);
                        edittext.setFocusableInTouchMode(true);
                        edittext.requestFocus();
                        InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(edittext, 0);
                    }
                });
                timer.cancel();
            }
        }, 200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen with the custom animation, and the event is still
        // passed on to super for default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition( R.anim.milike_anim_in, R.anim.milike_anim_out);

        }
        return super.onKeyDown(keyCode, event);
    }


}
