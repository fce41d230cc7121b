/*
 * An adapter for task cards, each showing a name, content and two rows of action buttons, one for
 * tasks the user owns and one for tasks they don't. Taps on the six buttons become action codes 0
 * to 5 for an OnActionCardListener. editMode toggles a batch mode in which a cover with a checkbox
 * slides in over each card. Checking a card is refused unless every already-selected card shares
 * its project id. The select flags live in DisplayData, so they survive view recycling, and
 * queryTaskList returns the tasks behind the list.
 */
package com.talvifen.equipment.widget.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.model.device.InspectTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RcvEquipActionCardAdapter extends RecyclerBaseAdapter<RcvEquipActionCardAdapter.DisplayData> {

    /**
     * A single listener that addOnActionCardListener overwrites.
     */
    private OnActionCardListener OnActionListener;

    private boolean isEditMode = false;              // 是否批量
    /**
     * True until the first editMode call. While true, bindDataForView hides the cover outright
     * instead of only sliding it.
     */
    private boolean isIniting = true;                // 是否为初始化

    public RcvEquipActionCardAdapter(@NonNull Context context, @NonNull List<DisplayData> dataList) {
        super(context, dataList);
    }

    /**
     * Each call flips batch mode and clears the initial state. notifyDataSetChanged then rebinds
     * every card, so the cover becomes visible and the attach listener picks the slide direction.
     */
    public void editMode() {
        isEditMode = !isEditMode;
        isIniting = false;
        notifyDataSetChanged();
    }

    /**
     * Returns to the initial state: no batch mode and the cover hidden on the next bind.
     */
    public void init() {
        isEditMode = false;
        isIniting = true;
        notifyDataSetChanged();
    }

    public void addOnActionCardListener(OnActionCardListener listener) {
        OnActionListener = listener;
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {

        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_device_action_card, parent, false);

        return new RecyclerViewHolder(item);
    }

    /**
     * Rebinds every view of a possibly recycled holder. Anything not set here keeps its value from
     * the card shown before.
     */
    @Override
    protected void bindDataForView(RecyclerViewHolder holder, DisplayData displayData, int position) {

        TextView name = holder.getView(R.id.tv_idac_name);
        TextView content = holder.getView(R.id.tv_idac_content);

        LinearLayout llOwn = holder.getView(R.id.ll_idac_own);
        TextView tvRefuse = holder.getView(R.id.tv_dac_refuse);
        TextView tvScan = holder.getView(R.id.tv_dac_scan);
        TextView tvForward = holder.getView(R.id.tv_dac_forward);
        TextView tvApplyClose = holder.getView(R.id.tv_dac_apply_close);

        LinearLayout llNotOwn = holder.getView(R.id.ll_idac_not_own);
        TextView tvDispatch = holder.getView(R.id.tv_dac_dispatch);
        TextView tvGet = holder.getView(R.id.tv_dac_get);

        FrameLayout flEditCover = holder.getView(R.id.fl_idac_edit_cover);
        CheckBox cbEditSelect = holder.getView(R.id.ck_idac_select);

        // Posted because getHitRect is only meaningful after layout. The checkbox's touch area
        // grows by 600 px on every side, so a 40 px box at (10,10)–(50,50) becomes
        // (−590,−590)–(650,650). A parent holds one TouchDelegate, so each bind replaces the last.
        flEditCover.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                cbEditSelect.getHitRect(rect);
                rect.top -= 600;          // 阈值
                rect.bottom += 600;
                rect.left -= 600;
                rect.right += 600;
                TouchDelegate touchDelegate = new TouchDelegate(rect, cbEditSelect);
                // getParent returns a ViewParent, which has no setTouchDelegate, so the parent is
                // checked and cast to View first.
                if (View.class.isInstance(cbEditSelect.getParent())) {
                    ((View) cbEditSelect.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

        name.setText(displayData.name);
        content.setText(displayData.content);
        // A task with at least one refusal gets its name in red; otherwise the name is black.
        if (displayData.task.getRefuseNum() > 0) {
            name.setTextColor(getContext().getResources().getColor(R.color.equip_text_red));
        } else {
            name.setTextColor(getContext().getResources().getColor(R.color.equip_text_black));
        }

        // Category 1 labels the dispatch button for inspection; any other category labels it for
        // maintenance.
        if (displayData.task.getTaskCategory() == 1) {
            tvDispatch.setText(R.string.equip_work_order_dispatch_inspect);
        } else {
            tvDispatch.setText(R.string.equip_work_order_dispatch_maintain);
        }

        // actionType: 0 无操作, 1 自己的任务, 2 非自己的任务
        if (displayData.actionType == 0) {

            llNotOwn.setVisibility(View.GONE);
            llOwn.setVisibility(View.GONE);

        } else if (displayData.actionType == 1) {

            llNotOwn.setVisibility(View.GONE);
            llOwn.setVisibility(View.VISIBLE);

        } else if (displayData.actionType == 2) {

            // Types other than 0, 1 and 2 change neither row, so a recycled view keeps the row
            // visibility from its previous card.
            llNotOwn.setVisibility(View.VISIBLE);
            llOwn.setVisibility(View.GONE);

        }

        // Only keys present in buttonVisibly are applied. A button whose key was never set keeps
        // the visibility it had before, possibly from another card. Map order does not matter,
        // because each key drives a different view.
        TextView buttonKey = null;
        for (int key : displayData.buttonVisibly.keySet()) {
            switch (key) {
                case 5:

                    buttonKey = tvRefuse;
                    break;
                case 0:

                    buttonKey = tvScan;
                    break;
                case 1:

                    buttonKey = tvForward;
                    break;
                case 2:

                    buttonKey = tvApplyClose;
                    break;
                case 3:

                    buttonKey = tvDispatch;
                    break;
                case 4:

                    buttonKey = tvGet;
                    break;
            }

            // The stored Boolean comes from actionVisibly's primitive argument, so unboxing it
            // here has a value to read.
            if (displayData.buttonVisibly.get(key)) {
                buttonKey.setVisibility(View.VISIBLE);
            } else {
                buttonKey.setVisibility(View.GONE);
            }
        }


        holder.itemView.setOnClickListener(v -> {
            if (OnRcvViewListener != null) {
                int index = holder.getLayoutPosition();
                if (index != RecyclerView.NO_POSITION) {
                    OnRcvViewListener.onItemClick(holder.itemView, index);
                }
            }
        });


        // Each button reports the same code it is keyed by in buttonVisibly, here 5 for refuse.
        // The position is read at click time and skipped if it is NO_POSITION.
        tvRefuse.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int index = holder.getLayoutPosition();
                if (index != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(5, index);
                }
            }
        });

        tvScan.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int index = holder.getLayoutPosition();
                if (index != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(0, index);
                }
            }
        });

        tvForward.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int index = holder.getLayoutPosition();
                if (index != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(1, index);
                }
            }
        });

        tvApplyClose.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int index = holder.getLayoutPosition();
                if (index != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(2, index);
                }
            }
        });

        tvDispatch.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int index = holder.getLayoutPosition();
                if (index != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(3, index);
                }
            }
        });

        tvGet.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int index = holder.getLayoutPosition();
                if (index != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(4, index);
                }
            }
        });

        // The stored select flag drives the checkbox, so selection follows the data rather than
        // the recycled view.
        cbEditSelect.setChecked(displayData.select);
        cbEditSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking is validated. Example: card A is selected with project p1, and the
                // user checks card B with project p2. The toast shows and B is set back to
                // unchecked. That setChecked(false) re-enters this listener with isChecked false,
                // which stores false for B.
                int index = holder.getLayoutPosition();
                if (index != RecyclerView.NO_POSITION) {
                    if (isChecked) {
                        // 判断批量任务是否属于同一项目
                        for (DisplayData data : getDataList()) {
                            if (data.select && !data.task.getProjectId().equals(getDataList().get(index).task.getProjectId())) {
                                ToastUtil.showLong("批量任务必须归属于同一项目，请重新选择！");
                                cbEditSelect.setChecked(false);
                                return;
                            }
                        }
                    }
                    getDataList().get(index).select = isChecked;
                }
            }
        });


        // In the initial state the cover is hidden and given a slide-out animation. After any
        // editMode call it stays visible, and its position comes from the animation chosen on
        // attach.
        if (isIniting) {
            flEditCover.setVisibility(View.GONE);
            translate(flEditCover, 0f, -1f, holder.getLayoutPosition());
        } else {
            flEditCover.setVisibility(View.VISIBLE);
        }

        // Runs each time the card is attached to the window. In batch mode the cover slides in
        // from one parent width to the left and the get and dispatch buttons are disabled;
        // otherwise it slides back out and they are re-enabled.
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (isEditMode) {
                    translate(flEditCover, -1f, 0f, holder.getLayoutPosition());
                    tvGet.setEnabled(false);
                    tvDispatch.setEnabled(false);
                } else {
                    translate(flEditCover, 0f, -1f, holder.getLayoutPosition());
                    tvGet.setEnabled(true);
                    tvDispatch.setEnabled(true);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        };
        // The item's tag holds the listener added by the previous bind. It is removed first, so a
        // recycled view does not pile up listeners that all run on every attach. This reserves
        // itemView's tag for that listener.
        Object oldListener = holder.itemView.getTag();
        if (oldListener instanceof View.OnAttachStateChangeListener) {
            holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) oldListener);
        }
        holder.itemView.addOnAttachStateChangeListener(listener);
        holder.itemView.setTag(listener);


    }

    /**
     * Collects the task of every card, selected or not, in list order, skipping null tasks.
     */
    public List<InspectTask> queryTaskList() {
        List<InspectTask> queryList = new ArrayList<>();
        for (DisplayData data : getDataList()) {
            if (data.task != null) {
                queryList.add(data.task);
            }
        }
        return queryList;
    }

    /**
     * Horizontal offsets are fractions of the parent's width and there is no vertical movement:
     * (−1, 0) moves from one width left into place, and (0, −1) moves out to the left. fillAfter
     * keeps the end offset after the 500 ms overshoot. Because setAnimation only attaches the
     * animation, it runs when the view is next drawn.
     */
    private void translate(View view, float v1, float v2, int position) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, v1, Animation.RELATIVE_TO_PARENT, v2,     // 水平滑动
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);      // 垂直滑动
        translateAnimation.setInterpolator(new OvershootInterpolator());            // 动画效果
        translateAnimation.setDuration(500);//设置时长
        translateAnimation.setFillAfter(true);//设置保持动画最后的状态
        translateAnimation.setFillBefore(false);
        translateAnimation.setRepeatCount(0);
        view.setAnimation(translateAnimation);
    }


    /**
     * The select flag starts false and is written only by the checkbox listener. actionType picks
     * the button row: 0 shows neither, 1 the own row, 2 the other row.
     */
    public static class DisplayData {
        public InspectTask task;
        public String name;
        public String content;
        public boolean select = false;

        public int actionType;

        // buttonKey: 0 扫描, 1 转发, 2 申请关闭, 3 派单, 4 领取, 5 拒绝
        protected HashMap<Integer, Boolean> buttonVisibly = new HashMap<>();

        public DisplayData(InspectTask task, String name, String content, int actionType) {
            this.task = task;
            this.name = name;
            this.content = content;
            this.actionType = actionType;
        }

        /**
         * put replaces any earlier value for the same key, so the last call for a button wins at
         * bind time.
         */
        public void actionVisibly(int buttonKey, boolean visibly) {
            buttonVisibly.put(buttonKey, visibly);
        }

    }


    /**
     * action is one of the codes 0 to 5 used in buttonVisibly, and position is the card's layout
     * position at tap time.
     */
    public interface OnActionCardListener {

        void onAction(int action, int position);

    }

}
