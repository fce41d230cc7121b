/*
 * Shows the uploads of plans carried out on this device, grouped into sections, and lets each row
 * upload itself while the screen stays open. onCreate sets the layout, builds the presenter with
 * this activity as its view and calls init. Rows report back through the UploadAdapter.OnUpload
 * callbacks, which are passed on to the presenter. Every way out (the back key, the back view and
 * the 完成 button) goes through mPresenter.exit. The actual close, exit, cancels the adapter's
 * uploads and then finishes.
 */
package tw.pelrolio.android.inspectionplan.activity.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import tw.pelrolio.android.inspectionplan.R;
import tw.pelrolio.android.inspectionplan.adapter.upload.UploadAdapter;
import tw.pelrolio.android.inspectionplan.bean.Upload.UploadBean;
import tw.pelrolio.android.inspectionplan.bean.Upload.UploadInfoBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;

/**
 * 待上传: uploads the plans carried out on this device (their results, then their files) and
 * shows each plan's upload state. Driven by UploadPresenterImpl; the rows upload themselves in
 * UploadAdapter.
 */
public class UploadActivity extends Activity implements UploadView, UploadAdapter.OnUpload {

    private UploadPresenter mPresenter;
    private UploadAdapter mAdapter;
    private RecyclerView rvMain;
    private TextView tvSync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up later (tv_title, ll_left, tv_sync, rv_main, tv_none_data) are taken
        // from this layout. rv_main is the only one used without a null check.
        setContentView(R.layout.activity_inspection_plan);
        // mPresenter must be assigned before init, because the click listeners and onBackPressed
        // all call into it.
        mPresenter = new UploadPresenterImpl(this);
        mPresenter.init();
    }

    @Override
    public void initActionBar() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText("待上传");
        }
        View back = findViewById(R.id.ll_left);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.exit();
                }
            });
        }
        // tv_sync gets the 完成 label and goes through the presenter like the back view, so
        // unfinished uploads still lead to showExitDialog rather than an immediate close.
        tvSync = (TextView) findViewById(R.id.tv_sync);
        if (tvSync != null) {
            tvSync.setText("完成");
            tvSync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.exit();
                }
            });
        }
    }

    @Override
    public void initRecyclerView() {
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        rvMain.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed for both arguments. As the UploadAdapter.OnUpload, it receives
        // onUploaded and onInspectionPlanBeanClean from the rows.
        mAdapter = new UploadAdapter(this, this);
        rvMain.setAdapter(mAdapter);
    }

    @Override
    public void setUploadList(List<UploadBean> list) {
        mAdapter.setData(list);
        // The placeholder shows only when no section has a row. A null list, or one holding just a
        // 巡查计划 section with an empty tagInfoList, makes it visible; a single row anywhere hides
        // it.
        View noContent = findViewById(R.id.tv_none_data);
        if (noContent != null) {
            boolean empty = true;
            if (list != null) {
                for (UploadBean bean : list) {
                    if (bean != null && bean.tagInfoList != null && !bean.tagInfoList.isEmpty()) {
                        empty = false;
                    }
                }
            }
            noContent.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isUploaded() {
        // Before initRecyclerView runs, mAdapter is null and the screen counts as fully uploaded.
        return mAdapter == null || mAdapter.isUploaded();
    }

    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("还有数据未上传完成, 确定退出吗?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // This calls the activity's own exit rather than the presenter, so
                        // confirming does not reopen this dialog.
                        exit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void exit() {
        // Pending row uploads are cancelled before the activity finishes.
        if (mAdapter != null) {
            mAdapter.cancel();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the presenter so the unfinished-upload prompt still applies.
        mPresenter.exit();
    }

    @Override
    public void onUploaded(UploadInfoBean tagInfo) {
        mPresenter.onUploaded(tagInfo);
    }

    @Override
    public void onInspectionPlanBeanClean(InspectionPlanBean taskPlanBean) {
        // Null plans are dropped here, so cleanInspectionPlanBean is never called with null.
        if (taskPlanBean != null) {
            mPresenter.cleanInspectionPlanBean(taskPlanBean);
        }
    }
}
