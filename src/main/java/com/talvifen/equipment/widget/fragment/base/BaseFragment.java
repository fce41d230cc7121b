package com.talvifen.equipment.widget.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base for the equipment fragments, the counterpart of the equipment BaseActivity: the subclass
 * gives its layout (setContentLayout), then views are bound with ButterKnife and the hooks run in
 * the order initView, obtainData, initEvent (a page's initEvent hooks listeners onto the adapters its
 * obtainData creates, e.g. EquipProjectReportFragment). Like the activities, fragments are registered
 * with EventBus while they exist.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    /** The context the fragment was attached to; kept once it is detached (see getContext). */
    private Context attachedContext;
    /**
     * True from the moment the views are set up until they are destroyed, so late callbacks
     * (tasks, events) can tell whether the views still exist.
     */
    protected boolean isLoaded = false;

    /**
     * @return 布局 id
     */
    protected abstract int setContentLayout();

    protected abstract void initView();

    protected abstract void initEvent();

    /**
     * 获取数据 (视图准备好之后、initEvent 之前调用)
     */
    protected abstract void obtainData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    /**
     * A page the pager replaces (the task lists swap theirs on every refresh) still finishes the loads it
     * started: they fill its own views, no longer shown, with the context it was attached to.
     */
    @Override
    public Context getContext() {
        Context context = super.getContext();
        return context != null ? context : attachedContext;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses receive their events (@Subscribe) while they exist; onBaseEvent guarantees
        // every subclass has a subscriber method, which EventBus requires.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setContentLayout(), container, false);
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        isLoaded = true;
        obtainData();
        initEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onBaseEvent(String event) {
        Log.i("BaseFragment", "event: " + event);
    }

    public int getResourceColor(@ColorRes int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public int getResourceColor(@ColorRes int resId, @Nullable Resources.Theme theme) {
        return ResourcesCompat.getColor(getContext().getResources(), resId, theme);
    }

    public String getResourceString(@StringRes int resId) {
        return getContext().getResources().getString(resId);
    }

    public String getResourceString(@StringRes int resId, Object... formatArgs) {
        return getContext().getResources().getString(resId, formatArgs);
    }

    /**
     * 隐藏软键盘
     */
    public void hideInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public Drawable getResourceDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }
}
