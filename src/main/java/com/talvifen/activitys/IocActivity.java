/*
 * Injects views and event listeners into subclass fields each time a layout resource is set. After
 * setContentView(int), every field declared directly on the runtime class that is still null and
 * carries AbIocView is filled with findViewById of the annotation's id. The annotation's method
 * names are then turned into click, long-click, item-click, item-long-click and item-selected
 * listeners through AbIocEventListener. Fields that are already non-null are skipped, so later
 * calls leave earlier injections untouched.
 */
package com.talvifen.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.talvifen.view.ioc.AbIocEventListener;
import com.talvifen.view.ioc.AbIocSelect;
import com.talvifen.view.ioc.AbIocView;

import java.lang.reflect.Field;

public class IocActivity extends EbeiBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The requestWindowFeature call below must run before any content is set, so subclasses
        // should call setContentView only after super.onCreate returns.
        super.onCreate(savedInstanceState);
        // 不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Injection runs after inflation so findViewById can find the views; setContentView(View)
        // is not overridden and does no injection.
        super.setContentView(layoutResID);
        // 初始化
        initIocView();
    }

    /**
     * Description : 注入View
     */
    private void initIocView() {
        // getDeclaredFields covers private fields of the concrete subclass but not inherited ones,
        // so annotated fields in an intermediate base class are not injected.
        Field[] field = getClass().getDeclaredFields();
        if (field != null && field.length > 0) {
            for (Field item : field) {
                try {
                    // Needed so private annotated fields can be read and written.
                    item.setAccessible(true);
                    // 内部不为空，表示注入过了
                    if (item.get(this) != null) {
                        continue;
                    }
                    // 获取注解
                    AbIocView iocView = item.getAnnotation(AbIocView.class);
                    if (iocView != null) {
                        // findViewbyId
                        item.set(this, findViewById(iocView.id()));
                        // 设置监听器
                        setListener(item, iocView.click(), 0);
                        // The codes 0 to 3 must match the cases in setListener: click, long click,
                        // item click, item long click.
                        setListener(item, iocView.longClick(), 1);
                        setListener(item, iocView.itemClick(), 2);
                        setListener(item, iocView.itemLongClick(), 3);
                        AbIocSelect iocSelect = iocView.select();

                        // A select listener is wired only when a selected method name is given;
                        // noSelected may be empty.
                        if (!TextUtils.isEmpty(iocSelect.selected())) {
                            setViewSelectListener(item, iocSelect.selected(), iocSelect.noSelected());
                        }
                    }
                } catch (Exception e) {
                    // A failure on one field is logged and the loop continues with the next field.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Description : 设置选择改变的监听器
     *
     * @param item        要设置监听器的对象
     * @param selected    选择了的监听器
     * @param noSelected  没有选择的监听器
     * @throws Exception 异常
     */
    private void setViewSelectListener(Field item, String selected, String noSelected) throws Exception {
        Object object = item.get(this);
        // Item selection is set only on AdapterView fields; other types get nothing.
        if (object instanceof AdapterView) {
            AbIocEventListener listener = new AbIocEventListener(this);
            ((AdapterView<?>) object).setOnItemSelectedListener(listener.select(selected).noSelect(noSelected));
        }
    }

    /**
     * Description : 设置点击事件等事件的监听器
     *
     * @param item       要设置监听器的对象
     * @param methodName 方法名
     * @param value      事件类型
     * @throws Exception 异常
     */
    @SuppressWarnings("deprecation")
    private void setListener(Field item, String methodName, int value) throws Exception {
        // A null or blank method name means the annotation asked for no listener of this kind.
        if (methodName == null || methodName.trim().length() == 0) {
            return;
        }
        // 获取字段对应的对象
        Object object = item.get(this);
        // An unknown value code matches no case and sets nothing.
        switch (value) {
            case 0:
                if (object instanceof View) {
                    AbIocEventListener listener = new AbIocEventListener(this);
                    ((View)object).setOnClickListener(listener.click(methodName));
                }
                break;
            case 1:
                if (object instanceof View) {
                    AbIocEventListener listener = new AbIocEventListener(this);
                    ((View)object).setOnLongClickListener(listener.longClick(methodName));
                }
                break;
            case 2:
                // Item clicks need an AbsListView, so a plain View field is skipped even when a
                // method name is given.
                if (object instanceof AbsListView) {
                    AbIocEventListener listener = new AbIocEventListener(this);
                    ((AbsListView)object).setOnItemClickListener(listener.itemClick(methodName));
                }
                break;
            case 3:
                if (object instanceof AbsListView) {
                    AbIocEventListener listener = new AbIocEventListener(this);
                    ((AbsListView)object).setOnItemLongClickListener(listener.itemLongClick(methodName));
                }
                break;
        }
    }
}
