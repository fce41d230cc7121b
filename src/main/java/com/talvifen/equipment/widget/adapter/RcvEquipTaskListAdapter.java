/*
 * Shows task cards whose action buttons are set up per row. Each DisplayData holds an InspectTask,
 * display text, two flags that choose between the normal and the verify action bar, and a map of
 * button codes to visibility filled through actionVisibly. bindDataForView applies these settings
 * to the inflated card and wires every button to the OnActionCardListener with a fixed action code
 * and the card's current position. A tap on the card itself goes to the inherited item-click
 * listener, and queryTaskList collects each row's InspectTask in list order.
 */
package com.talvifen.equipment.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.model.device.InspectTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RcvEquipTaskListAdapter extends RecyclerBaseAdapter<RcvEquipTaskListAdapter.DisplayData> {

    /**
     * Single action callback that addOnActionCardListener replaces; button taps are ignored while
     * it is null.
     */
    private RcvEquipTaskListAdapter.OnActionCardListener OnActionListener;

    public RcvEquipTaskListAdapter(@NonNull Context mContext,
                                   @NonNull List<DisplayData> mDataList) {
        super(mContext, mDataList);
    }

    public void addOnActionCardListener(RcvEquipTaskListAdapter.OnActionCardListener listener) {
        this.OnActionListener = listener;
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_task_list,
                parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindDataForView(final RecyclerViewHolder holder, final DisplayData rowData,
                                   int rowIndex) {

        TextView textViewName = (TextView) holder.getView(R.id.tv_tl_name);
        TextView textViewContent = (TextView) holder.getView(R.id.tv_tl_content);
        TextView textViewRefuse = (TextView) holder.getView(R.id.tv_tl_refuse);
        TextView textViewScan = (TextView) holder.getView(R.id.tv_tl_scan);
        TextView textViewForward = (TextView) holder.getView(R.id.tv_tl_forward);
        TextView textViewApply = (TextView) holder.getView(R.id.tv_tl_apply_close);
        LinearLayout linearActionLayout = (LinearLayout) holder.getView(R.id.ll_tl_action);

        LinearLayout linearVerifyActionLayout = (LinearLayout) holder.getView(R.id.ll_tl_verify_action);
        TextView textViewAcceptance = (TextView) holder.getView(R.id.tv_tl_acceptance);
        TextView textViewVerifyDispatch = (TextView) holder.getView(R.id.tv_tl_verify_dispatch);

        ImageView imageViewVerifyState = (ImageView) holder.getView(R.id.iv_tl_verify_state);
        TextView textViewState = (TextView) holder.getView(R.id.tv_tl_state);

        textViewName.setText(rowData.name);
        textViewContent.setText(rowData.content);
        // The state label is hidden first so that a recycled card shows it only when this row's
        // task calls for it.
        textViewState.setVisibility(View.GONE);

        // With actionShow set, both bars are shown and isVerifyAction then hides one: true keeps
        // the verify bar (acceptance and verify dispatch), false keeps the normal bar. Without
        // actionShow, both bars are hidden.
        if (rowData.actionShow) {
            linearActionLayout.setVisibility(View.VISIBLE);
            linearVerifyActionLayout.setVisibility(View.VISIBLE);
            if (rowData.isVerifyAction) {
                linearActionLayout.setVisibility(View.GONE);
            } else {
                linearVerifyActionLayout.setVisibility(View.GONE);
                InspectTask task = rowData.task;
                // The audit-state check runs only on the normal action bar path, so rows that
                // reach it need a non-null task.
                if ("12".equals(task.getAuditState())) {
                    // The state label is only ever made visible here; it is hidden earlier in
                    // each bind.
                    textViewState.setVisibility(View.VISIBLE);
                    textViewState.setText(R.string.equip_withdraw_bill);
                    textViewState.setTextColor(getContext().getResources().getColor(R.color.equip_text_red));
                }
            }
        } else {
            linearActionLayout.setVisibility(View.GONE);
            linearVerifyActionLayout.setVisibility(View.GONE);
        }

        // Map keys 0, 1, 2 and 5 select the scan, forward, apply-close and refuse buttons, the
        // same codes those buttons send to onAction; a button whose key was never set keeps the
        // visibility it had before this bind.
        TextView textView = null;
        for (Integer key : rowData.buttonVisibly.keySet()) {
            switch (key) {
                case 0:
                    textView = textViewScan;
                    break;
                case 1:
                    textView = textViewForward;
                    break;
                case 2:
                    textView = textViewApply;
                    break;
                case 5:
                    textView = textViewRefuse;
                    break;
            }
            if (rowData.buttonVisibly.get(key)) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        // The card tap reports through the inherited listener, while the buttons below report
        // through OnActionListener.
        holder.itemView.setOnClickListener(v -> {
            if (OnRcvViewListener != null) {
                int position = holder.getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    OnRcvViewListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // Each button passes its fixed code and the holder's layout position read at tap time;
        // acceptance and verify dispatch use 6 and 7, which have no key in buttonVisibly.
        textViewRefuse.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int position = holder.getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(5, position);
                }
            }
        });
        textViewScan.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int position = holder.getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(0, position);
                }
            }
        });
        textViewForward.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int position = holder.getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(1, position);
                }
            }
        });
        textViewApply.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int position = holder.getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(2, position);
                }
            }
        });
        textViewAcceptance.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int position = holder.getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(6, position);
                }
            }
        });
        textViewVerifyDispatch.setOnClickListener(v -> {
            if (OnActionListener != null) {
                int position = holder.getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    OnActionListener.onAction(7, position);
                }
            }
        });
    }

    /**
     * Rows without a task are skipped, so the result can be shorter than the data list and its
     * indexes need not match adapter positions.
     */
    public List<InspectTask> queryTaskList() {
        List<InspectTask> taskList = new ArrayList<>();
        for (DisplayData data : getDataList()) {
            if (data.task != null) {
                taskList.add(data.task);
            }
        }
        return taskList;
    }

    public static class DisplayData {
        public String name;
        public String content;
        public InspectTask task;
        /**
         * These defaults give a card with no action bars unless a constructor sets them; the
         * four-argument constructor leaves isVerifyAction false.
         */
        public boolean actionShow = false;
        public boolean isVerifyAction = false;

        /**
         * Keyed by button code, using the same codes that are sent to onAction.
         */
        protected HashMap<Integer, Boolean> buttonVisibly = new HashMap<>();

        public DisplayData(InspectTask task, String name, String content, boolean actionShow) {
            this.task = task;
            this.name = name;
            this.content = content;
            this.actionShow = actionShow;
        }

        public DisplayData(InspectTask task, String name, String content,
                           boolean actionShow, boolean isVerifyAction) {
            this.task = task;
            this.name = name;
            this.content = content;
            this.actionShow = actionShow;
            this.isVerifyAction = isVerifyAction;
        }

        /**
         * Records whether the button for this code is shown; a second call with the same code
         * overwrites the first, and the map is read on every bind.
         */
        public void actionVisibly(int key, boolean isVisibly) {
            buttonVisibly.put(key, isVisibly);
        }
    }

    /**
     * what is the button code (0 scan, 1 forward, 2 apply close, 5 refuse, 6 acceptance, 7 verify
     * dispatch), and position is the card's adapter position.
     */
    public interface OnActionCardListener {
        void onAction(int what, int position);
    }
}
