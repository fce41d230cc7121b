/*
 * A long-press popup for a list item offering collect, cancel-collect, top-up and cancel-top-up
 * actions. Callers set the item id with setItemId and pick which buttons are visible before
 * showing it. A click starts a BtnOnClickLoad task that sets or clears localCollectStatus for that
 * row, in the QPI list table for the collect buttons and the task table for the top-up buttons.
 * The task then shows a toast and asks the hosting Context, which must implement
 * OnItemLongPopupCallBack, to refresh. The popup dismisses itself as soon as the task is started.
 */
package com.talvifen.ui.customviews;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

public class ItemLongClickPop extends PopupWindow {

    private Context context;
    private LayoutInflater inflater;
    private Button btnCollect = null;
    private Button btnTopUp = null;
    private Button btnDelete;
    private Button btnCancel;
    private Button btnCancelCollect = null;
    private Button btnCancelTopUp = null;
    /**
     * -1 means no item has been set; a task started with it reports failure without touching the
     * provider.
     */
    private long mItemId = -1L;
    private View popupView;

    public ItemLongClickPop(Context context) {
        super(context);
        this.context = context;
        initPopupWindow();
    }
    public void initPopupWindow() {
        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_item_long_click, null);
        popupView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(popupView);

        btnCollect = (Button) popupView.findViewById(R.id.btnCollect);
        btnTopUp = (Button) popupView.findViewById(R.id.btnTopUp);
        btnCancelCollect = (Button) popupView.findViewById(R.id.btnCancelCollect);
        btnCancelTopUp = (Button) popupView.findViewById(R.id.btnCancelTopUp);
        // Each button gets its own listener instance, but all of them dispatch by view id in the
        // same onClick.
        btnCollect.setOnClickListener(new btnClickListener());
        btnTopUp.setOnClickListener(new btnClickListener());
        btnCancelCollect.setOnClickListener(new btnClickListener());
        btnCancelTopUp.setOnClickListener(new btnClickListener());
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // The transparent background, together with focusable and outside-touchable, lets a tap
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }
    public View getPopupView(){
        return popupView;
    }

    /**
     * The four visibility setters do nothing when their button was not found in the inflated
     * layout.
     */
    public void setBtnCollectVisibility(int visibility){
        if(btnCollect == null){
            return;
        }
        btnCollect.setVisibility(visibility);
    }

    public void setBtnCancelCollectVisibility(int visibility){
        if(btnCancelCollect == null){
            return;
        }
        btnCancelCollect.setVisibility(visibility);
    }

    public void setBtnTopUpVisibility(int visibility){
        if(btnTopUp == null){
            return;
        }
        btnTopUp.setVisibility(visibility);
    }

    public void setBtnCancelTopUpVisibility(int visibility){
        if(btnCancelTopUp == null){
            return;
        }
        btnCancelTopUp.setVisibility(visibility);
    }

    /**
     * Read when a button is clicked, so it must be set before the popup is shown for a given item.
     */
    public void setItemId(long _id) {
        this.mItemId = _id;
    }

    public class btnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Each case passes the current mItemId into the task; an unmatched id starts nothing,
            // but the popup is still dismissed.
            switch (view.getId()) {
                case R.id.btnCollect:
                    new BtnOnClickLoad(R.id.btnCollect, mItemId).execute();
                    break;
                case R.id.btnCancelCollect:
                    new BtnOnClickLoad(R.id.btnCancelCollect, mItemId).execute();
                    break;
                case R.id.btnTopUp:
                    new BtnOnClickLoad(R.id.btnTopUp, mItemId).execute();
                    break;
                case R.id.btnCancelTopUp:
                    new BtnOnClickLoad(R.id.btnCancelTopUp, mItemId).execute();
                    break;
            }
            // Dismissing right away is possible because the task keeps only the Context, not the
            // popup's views.
            if(isShowing()){
                dismiss();
            }
        }
    }

    private class BtnOnClickLoad extends AsyncTask<Void,Void,Integer>{
        private int viewId;
        private long mId;

        public BtnOnClickLoad(int viewId, long mId){
            this.viewId = viewId;
            this.mId = mId;
        }

        @Override
        public Integer doInBackground(Void... voids) {
            // Checks the id captured at click time, so a later setItemId does not affect tasks
            // that are still pending.
            if(mId == -1L){
                return -1;
            }
            // Matches the single row by its _id; collect and cancel-collect update the QPI list
            // table, and top-up and cancel-top-up update the task table. In both tables "1" sets
            // localCollectStatus and null clears it.
            String where = "_id = '" + String.valueOf(mId) + "'";
            ContentValues cv = new ContentValues();
            if(viewId == R.id.btnCollect){
                cv.put("localCollectStatus", "1");
                context.getContentResolver().update(QPIPhoneProvider.QPI_LIST_URI, cv, where, null);
                return R.id.btnCollect;
            }else if(viewId == R.id.btnCancelCollect){
                cv.putNull("localCollectStatus");
                context.getContentResolver().update(QPIPhoneProvider.QPI_LIST_URI, cv, where, null);
                return R.id.btnCancelCollect;
            }else if(viewId == R.id.btnTopUp){
                cv.put("localCollectStatus", "1");
                context.getContentResolver().update(QPIPhoneProvider.TASK_URI, cv, where, null);
                return R.id.btnTopUp;
            }else if(viewId == R.id.btnCancelTopUp){
                cv.putNull("localCollectStatus");
                context.getContentResolver().update(QPIPhoneProvider.TASK_URI, cv, where, null);
                return R.id.btnCancelTopUp;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // -1 is returned only for an unset item id. Success is reported whenever the task
            // reaches here, whatever the number of rows updated. The message joins the action's
            // string with the success string, and the refresh call casts context to
            // OnItemLongPopupCallBack, so a Context that does not implement it throws
            // ClassCastException.
            if(result == -1){
                Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
                return;
            }else if(viewId == R.id.btnCollect){
                Toast.makeText(context, PublicFunctions.getResourceString(context, R.string.collect) + PublicFunctions.getResourceString(context,R.string.success), Toast.LENGTH_SHORT).show();
                ((OnItemLongPopupCallBack)context).refreshData();
            }else if(viewId == R.id.btnCancelCollect){
                Toast.makeText(context, PublicFunctions.getResourceString(context, R.string.cancel_collect) + PublicFunctions.getResourceString(context,R.string.success), Toast.LENGTH_SHORT).show();
                ((OnItemLongPopupCallBack)context).refreshData();
            }else if(viewId == R.id.btnTopUp){
                Toast.makeText(context, PublicFunctions.getResourceString(context, R.string.top_up) + PublicFunctions.getResourceString(context,R.string.success), Toast.LENGTH_SHORT).show();
                ((OnItemLongPopupCallBack)context).refreshData();
            }else if(viewId == R.id.btnCancelTopUp){
                Toast.makeText(context, PublicFunctions.getResourceString(context, R.string.cancel_top_up) + PublicFunctions.getResourceString(context,R.string.success), Toast.LENGTH_SHORT).show();
                ((OnItemLongPopupCallBack)context).refreshData();
            }else{
                Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Implemented by the Context that hosts the popup, so the list is reloaded after a status
     * change.
     */
    public interface OnItemLongPopupCallBack{
        public void refreshData();
    }
}
