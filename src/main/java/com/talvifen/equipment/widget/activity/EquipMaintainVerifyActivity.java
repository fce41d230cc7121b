/*
 * Shows a two-page pager of verification task lists, one page for pending items and one for
 * handled items, each filled by its own fragment. On start it reads the stored userId and runs
 * LoadSystemTask, which fetches a JSON list of systems in the background. Only after that list is
 * parsed does it build the pager adapter and start a device sync, because every fragment is
 * created with the systems list. Sync results come back through handleMessage. That method shows
 * and updates an attachment upload dialog, and on success sets refreshFlags so the adapter
 * rebuilds both pages.
 */
package com.talvifen.equipment.widget.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.eventBus.HomeEvent;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.fragment.EquipVerifyTaskListFragment;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.Dictionary;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.flyco.tablayout.SlidingTabLayout;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 保养审批
 */
public class EquipMaintainVerifyActivity extends BaseActivity implements SyncMessageDistribution.OnSyncMessageReceivedListener {

    @BindView(R.id.ct_mv_title)
    CommonTitle ctTitle;

    @BindView(R.id.stl_mv_tab)
    SlidingTabLayout stlTab;

    @BindView(R.id.vp_mv_content)
    ViewPager vpContent;

    /**
     * One flag per page, indexed by pager position. When a flag is true, instantiateItem replaces
     * that page's fragment once and then clears the flag.
     */
    private boolean[] refreshFlags;
    /**
     * The attachment dialog and its four views are built on first use in handleMessage, then
     * reused and updated in place.
     */
    private AlertDialog mAttachmentDialog = null;
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;
    /**
     * This handler comes from the sync-failure alert. The upload dialog's exit button sends it a
     * message, and only does so when it is set.
     */
    private Handler mChildHandler = null;
    /**
     * The progress dialog that syncData shows and syncComplete dismisses.
     */
    private ProgressDialog dialog;
    private String userId;
    /**
     * Stays null until LoadSystemTask has finished. Each fragment gets it as an argument.
     */
    private ArrayList<Dictionary> systems;

    @Override
    protected void initView() {
        refreshFlags = new boolean[]{false, false};
        userId = QPIApplication.sharedPreferences.getString("userId", "");
        // Only starts the background load. The adapter is built and the sync started later, in
        // onPostExecute.
        refreshSystems();
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> finish());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_maintain_verify);
    }

    private void setAdapter() {
        vpContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each call builds a new fragment whose state argument is the page position (0 or
                // 1).
                EquipVerifyTaskListFragment fragment = new EquipVerifyTaskListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(EquipVerifyTaskListFragment.PARAM_STATE, position);
                bundle.putSerializable(EquipVerifyTaskListFragment.PARAM_SYSTEMS, systems);
                fragment.setArguments(bundle);
                return fragment;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The superclass returns the fragment the manager already holds for this page, if
                // one exists. If the page's flag is set, that fragment is swapped for a fresh one
                // under the same tag, and its location is carried over so a chosen location
                // survives a refresh.
                EquipVerifyTaskListFragment fragment = (EquipVerifyTaskListFragment) super.instantiateItem(container, position);
                String tag = fragment.getTag();
                if (refreshFlags[position]) {
                    refreshFlags[position] = false;
                    String location = fragment.getLocation();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(fragment);
                    fragment = (EquipVerifyTaskListFragment) getItem(position);
                    if (!TextUtils.isEmpty(location)) {
                        fragment.getArguments().putString(EquipVerifyTaskListFragment.PARAM_LOCATION, location);
                    }
                    // Reusing the old tag lets the superclass find the new fragment the next time
                    // this page is instantiated.
                    ft.add(container.getId(), fragment, tag);
                    ft.attach(fragment);
                    // Committing with state loss allowed avoids the exception a plain commit
                    // throws if the refresh runs after the activity's state has been saved.
                    ft.commitAllowingStateLoss();
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getResourceString(R.string.equip_verify_todo);
                } else {
                    return getResourceString(R.string.equip_verify_done);
                }
            }

            @Override
            public int getCount() {
                // Fixed at two pages, which matches the length of refreshFlags.
                return 2;
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged re-instantiate every page,
                // which is how instantiateItem gets to check the refresh flags.
                return POSITION_NONE;
            }
        });
        vpContent.setCurrentItem(0);
        // The tab strip is bound only after the pager has an adapter, so it can read the page
        // titles.
        stlTab.setViewPager(vpContent);
    }

    @Override
    public void handleMessage(int what, String text, Object object) {
        switch (what) {
            case 31:
                // The handler is stored for the upload dialog's exit button. Both dialogs are
                // closed, and the retry button starts syncData again.
                mChildHandler = PublicFunctions.syncMaintainFailedAlert(this, this);
                syncComplete(false);
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()) {
                    mAttachmentDialog.dismiss();
                }
                new AlertDialog.Builder(this).setTitle(R.string.syc_failed)
                        .setMessage(text == null ? getString(R.string.syc_failed) : text)
                        .setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.retry,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    syncData();
                                }).setNegativeButton(R.string.cancel, null).show();
                break;
            case 63:
                startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
                // Returns result 405 and closes, leaving the authorize screen open.
                setResult(405);
                finish();
                break;
            case 38:
                // The object, when present, is the text shown in the upload dialog's message line.
                String systemType = "";
                if (object != null) {
                    systemType = (String) object;
                }
                ToastUtil.showLong(this, R.string.upload_attachment);
                // An existing dialog is reset to zero progress rather than rebuilt. Otherwise a
                // new one is inflated and made non-cancelable, so only its exit button closes it.
                if (mAttachmentDialog != null && (mAttachmentDialog.isShowing() || isFinishing())) {
                    mAttachmentMessage.setText(systemType);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0%");
                    mAttachmentProcessBar.setProgress(0);
                } else {
                    View mProgressDialog = View.inflate(this, R.layout.processdialog, null);
                    mAttachmentMessage = (TextView) mProgressDialog.findViewById(R.id.message);
                    mAttachmentProcess = (TextView) mProgressDialog.findViewById(R.id.process);
                    mAttachmentPercentage = (TextView) mProgressDialog.findViewById(R.id.percentage);
                    mAttachmentProcessBar = (ProgressBar) mProgressDialog.findViewById(R.id.progress_horizontal);
                    mAttachmentMessage.setText(systemType);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0%");
                    mAttachmentProcessBar.setProgress(0);
                    mAttachmentDialog = new AlertDialog.Builder(this).setView(mProgressDialog)
                            .setTitle(R.string.upload_attachment)
                            .setNegativeButton(R.string.exit, (dialog, which) -> {
                                dialog.dismiss();
                                if (mChildHandler != null) {
                                    mChildHandler.sendEmptyMessage(39);
                                }
                            }).create();
                    mAttachmentDialog.setCancelable(false);
                    mAttachmentDialog.show();
                }
                break;
            case 82:
            case 57:
                break;
            case 52:
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()) {
                    mAttachmentDialog.dismiss();
                }
                // A successful sync closes the upload dialog and rebuilds both pages through
                // syncComplete(true). It then posts a HomeEvent(0) to the EventBus.
                syncComplete(true);
                ToastUtil.showLong(this, R.string.syc_successfully);
                EventBus.getDefault().post(new HomeEvent(0));
                break;
            case 404:
                // Ends the session: logout, result 405, finish. The codes 53, 68 and 69 follow the
                // same pattern with different messages.
                syncComplete(false);
                ToastUtil.showLong(this, R.string.sync_user_not_found);
                logout();
                setResult(405);
                finish();
                break;
            case 67:
                break;
            case 115:
            case 116:
                break;
            case 117:
            case 118:
                break;
            case 33:
                Toast.makeText(this, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
                // Prompts a network check and closes the progress dialog.
                PublicFunctions.checkWifi(this);
                syncComplete(false);
                break;
            case 49:
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    // Text is expected to be a whole-number percent. For example, "40" gives the
                    // labels "40" and "40%" and a bar value of 40. Updates happen only while the
                    // dialog is showing.
                    mAttachmentProcess.setText("" + text);
                    mAttachmentPercentage.setText(text + "%");
                    mAttachmentProcessBar.setProgress(Integer.parseInt(text));
                }
                break;
            case 56:
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()) {
                    mAttachmentDialog.dismiss();
                }
                break;
            case 51:
                String filePath = "";
                if (object != null) {
                    filePath = (String) object;
                }
                // A file is opened only when a non-empty path came in the object.
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    PublicFunctions.doOpenFile(filePath, this);
                }
                break;
            case 75:
                syncComplete(false);
                // Closes the progress dialog and opens the time settings panel.
                PublicFunctions.showTimeConfigurationPannel(this);
                break;
            case 70:
                ToastUtil.showLong(this, R.string.server_problem);
                syncComplete(false);
                break;
            case 53:
                syncComplete(false);
                ToastUtil.showLong(this, R.string.please_relogin);
                logout();
                setResult(405);
                finish();
                break;
            case 68:
                syncComplete(false);
                ToastUtil.showLong(this, R.string.sync_user_password_error);
                logout();
                setResult(405);
                finish();
                break;
            case 69:
                syncComplete(false);
                ToastUtil.showLong(this, R.string.sync_user_department_not_found);
                logout();
                setResult(405);
                finish();
                break;
            case 50:
            case 83:
            case 54:
            case 30:
            case 32:
            case 81:
            default:
                break;
        }
    }

    private void refreshSystems() {
        new LoadSystemTask().execute();
    }

    /**
     * The progress dialog is dismissed on both outcomes, and only success triggers a refresh of
     * both pages.
     */
    private void syncComplete(boolean success) {
        if (success) {
            PublicFunction.dismissDialog(dialog);
            refreshData(-1);
        } else {
            PublicFunction.dismissDialog(dialog);
        }
    }

    private void syncData() {
        // The activity is passed as the listener, so every result of syncDevice arrives in
        // handleMessage.
        dialog = PublicFunctions.showProgressDialog(this, -1, R.string.equip_hint_synching, true, false, null);
        SyncDataUtil syncDataUtil = new SyncDataUtil();
        syncDataUtil.syncDevice(this, 0, this);
    }

    /**
     * A position of -1 marks both pages for rebuild, while 0 or 1 marks just that page. Notifying
     * the adapter re-instantiates the pages, and notifying the tab strip redraws the titles.
     */
    private void refreshData(int position) {
        if (position == -1) {
            refreshFlags = new boolean[]{true, true};
        } else {
            refreshFlags[position] = true;
        }
        vpContent.getAdapter().notifyDataSetChanged();
        stlTab.notifyDataSetChanged();
    }

    /**
     * Fetches the system list off the UI thread and hands the raw text to onPostExecute.
     */
    private class LoadSystemTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // The query carries the stored userId, which is empty if none was saved.
                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getSystemByProjectIdTI.do?userId=" + userId + "&lpCategory=2";
                XMLParseTool mXMLParseTool = new XMLParseTool();
                InputStream is = mXMLParseTool.getUrlData(url, false);
                if (is != null) {
                    // The response body is decoded as UTF-8. A null stream or a caught exception
                    // makes the task return an empty string.
                    return new String(JsonUtils.readInputStream(is), "UTF-8");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("result:" + s);
            // Runs on the UI thread. The adapter is set up and the sync started even when the
            // fetch returned an empty string.
            systems = (ArrayList<Dictionary>) JsonUtils.getSystemsList(s);
            setAdapter();
            syncData();
        }
    }


}
