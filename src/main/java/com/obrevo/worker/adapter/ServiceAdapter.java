/*
 * Fills home-page service tiles with a function name and an image loaded from the item's URL,
 * passing the launcher icon resource to the loader. Each tile also gets a press effect. The touch
 * listener on the tile's layout_all view scales it to 0.9 on press and back to 1.0 on release or
 * cancel, animating X and Y together. Binding errors are printed and also shown in a toast that
 * uses the xUtils application context.
 */
package com.obrevo.worker.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ServiceEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.List;

import org.xutils.x;

/**
 * 首页服务管家
 */

public class ServiceAdapter extends BaseQuickAdapter<ServiceEntity.DataBean, BaseViewHolder> {



    /**
     * Takes the item layout and an initial list, which may be null.
     */
    public ServiceAdapter(@LayoutRes int layoutResId, @Nullable List<ServiceEntity.DataBean> data) {
        super(layoutResId, data);
    }

    /**
     * Only the data is given here; the layout id is left to the base class.
     */
    public ServiceAdapter(@Nullable List<ServiceEntity.DataBean> data) {
        super(data);
    }

    public ServiceAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceEntity.DataBean item) {
        try {
            helper.setText(R.id.frag_home_service_item_service_name, item.getFunctionName());
            ImageView view = helper.getView(R.id.frag_home_service_item_service_image);
            ImageUtils.loadShowNormalImage(view, item.getImgUrl(), R.mipmap.ic_launcher, "service");
            // A new listener is set on every bind and replaces the one from the view's previous
            // item. It reads no item data, so reusing the view for another item changes nothing.
            helper.getView(R.id.layout_all).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {//根据动作来执行代码
                        case MotionEvent.ACTION_DOWN://按下
                            //属性动画: 按下时缩小到0.9倍
                            ObjectAnimator odX = ObjectAnimator.ofFloat(v, "scaleX", 1.f, 0.9f);//x轴方向从1缩到0.9
                            ObjectAnimator odY = ObjectAnimator.ofFloat(v, "scaleY", 1.f, 0.9f);//y轴方向从1缩到0.9
                            AnimatorSet animatorSet = new AnimatorSet();//组合动画
                            animatorSet.playTogether(odX, odY); //设置同时执行
                            animatorSet.start();//执行动画
                            break;
                        case MotionEvent.ACTION_UP://抬起
                        // Cancel shares the release path, so a gesture taken over by a parent,
                        // such as a scroll, still brings the tile back to full size.
                        case MotionEvent.ACTION_CANCEL:// 取消
                            ObjectAnimator odX2 = ObjectAnimator.ofFloat(v, "scaleX", 0.9f, 1.f);//x轴方向从0.9恢复到1
                            ObjectAnimator odY2 = ObjectAnimator.ofFloat(v, "scaleY", 0.9f, 1.f);//y轴方向从0.9恢复到1
                            AnimatorSet animatorSet2 = new AnimatorSet();//组合动画
                            animatorSet2.playTogether(odX2, odY2); //设置同时执行
                            animatorSet2.start();//执行动画

                            break;
                    }
                    LogUtil.e("-------------------------" + event.getAction());
                    // Returning false leaves the event unconsumed, so the view's own touch and
                    // click handling still runs after the animation starts.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(x.app(), e.getMessage());
        }
    }
}
