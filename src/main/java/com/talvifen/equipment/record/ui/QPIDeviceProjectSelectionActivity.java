/*
 * Shows a searchable list of projects and passes the chosen one on. Each change to the search text
 * in the list header becomes the filter, and LoadQPIProject runs again; its listener then refills
 * the shared dataSource and refreshes the adapter. The right button runs a server project update
 * on a worker thread behind a progress dialog, then dismisses the dialog and reloads on the UI
 * thread. A tapped project is either returned to the caller or handed to the device-system screen,
 * and a RESULT_OK from that screen closes this one with RESULT_OK too.
 */
package com.talvifen.equipment.record.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.Project;
import com.talvifen.ui.LoadQPIProject;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sundry.QpiSyncSundryTool;

import java.util.ArrayList;

public class QPIDeviceProjectSelectionActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Extra key for the chosen Project, used both in the result intent and when opening the system
     * screen, which reads it back by this same constant.
     */
    public static final String PROJECT_EXTRA = "PROJECT_EXTRA";
    /**
     * Request code for the system screen; onActivityResult reacts only to results that carry this
     * code.
     */
    public static final int REQUEST_DEVICE_SYSTEM = 146;
    /**
     * Stays null until the first load returns, so the adapter reports zero rows until then; later
     * loads refill the same list in place.
     */
    private ArrayList<Project> dataSource = null;
    private ListView listView = null;
    private BaseAdapter adapter = null;
    private EditText etSearch = null;
    /**
     * Current search text given to each LoadQPIProject; it is null before any typing and after the
     * cancel button.
     */
    private String filter = null;
    private LayoutInflater layoutInflater = null;
    private ProgressDialog dialog = null;

    /**
     * Taken from the request_type extra, defaulting to -1, and checked in onItemClick to choose
     * between returning a result and moving on.
     */
    public int requestType = -1;

    private TextWatcher textWatcher = new TextWatcher() {

        // Snapshot taken in beforeTextChanged, so onTextChanged can skip a reload when the text
        // did not actually change.
        String textBeforeChanged = null;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            String text = s.toString();
            if (text != null && !text.equals(textBeforeChanged)) {
                filter = text;
                // Every real change, including each keystroke, starts a new load.
                reloadProject();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_selection);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, requestType stays -1, so a tapped project opens the system
            // screen.
            requestType = intent.getIntExtra("request_type", -1);
        }
        setupViews();
        // First load, run while filter is still null.
        reloadProject();
    }

    private void setupViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.select_a_project);

        Button button = (Button) findViewById(R.id.btnRight);
        button.setVisibility(View.VISIBLE);
        button.setBackgroundResource(R.drawable.btn_sync_bg);

        findViewById(R.id.areaListView).setVisibility(View.GONE);

        layoutInflater = getLayoutInflater();
        View layoutSearch = layoutInflater.inflate(R.layout.search, null);
        layoutSearch.findViewById(R.id.tvSearch).setVisibility(View.GONE);
        etSearch = (EditText) layoutSearch.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(textWatcher);

        listView = (ListView) findViewById(R.id.listView);
        // The search box is added as a non-selectable header, so it takes list position 0;
        // onItemClick therefore reads the Project from the row tag and not from the position.
        listView.addHeaderView(layoutSearch, null, false);
        adapter = new ProjectSelectionListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onBtnBackClicked(View btnBack) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBtnRightClicked(View btnRight) {
        // The update runs off the UI thread; the runnable dismisses whatever dialog is in the
        // field when it finishes.
        Thread thread = new Thread(new LoadProjectFromServer());
        thread.start();
        dialog = PublicFunctions.showProgressDialog(this, -1, R.string.loading,
                false, false, dialog);
    }

    private void reloadProject() {
        // Each call starts a separate load with the current filter, and its results arrive through
        // projectLoaderListerner.
        new LoadQPIProject(this, projectLoaderListerner, filter, null)
                .execute();
    }

    public void onSearchCancelClicked(View view) {
        // setText fires the watcher, which already reloads if the text was not empty; filter is
        // then forced to null and one more load runs.
        etSearch.setText("");
        filter = null;
        reloadProject();
    }

    public void onSearchScanClicked(View view) {
        reloadProject();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Project project = (Project) view.getTag();
        // With request_type 265 the project goes back to the caller; any other value opens the
        // system screen for a further choice.
        if (requestType == 265) {
            Intent intent = new Intent();
            intent.putExtra(PROJECT_EXTRA, project);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this,
                    QPIDeviceSystemSelectionActivity.class);
            intent.putExtra(PROJECT_EXTRA, project);
            startActivityForResult(intent, REQUEST_DEVICE_SYSTEM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished selection further down the chain closes this screen as well; a cancel there
        // leaves this list open.
        if (RESULT_OK == resultCode) {
            if (REQUEST_DEVICE_SYSTEM == requestCode) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private class ProjectSelectionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (dataSource != null) {
                return dataSource.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (dataSource != null) {
                return dataSource.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, so only a new row is inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.project_selection_list_item, null);
            }

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
            iv.setVisibility(View.GONE);

            Project project = dataSource.get(position);
            String projectName = project.getProjectName();
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            tv.setText(projectName);
            // The tag is what onItemClick reads to find the tapped project.
            convertView.setTag(project);

            return convertView;
        }

    }

    /**
     * Only the first list is used; projectStates is ignored.
     */
    LoadQPIProject.ProjectLoaderListener projectLoaderListerner = new LoadQPIProject.ProjectLoaderListener() {

        @Override
        public void onProjectLoaded(ArrayList<Project> dataSource,
                ArrayList<Project> projectStates) {
            // The list is created on the first result and otherwise emptied and refilled, so the
            // adapter always reads the same object.
            if (QPIDeviceProjectSelectionActivity.this.dataSource == null) {
                QPIDeviceProjectSelectionActivity.this.dataSource = new ArrayList<Project>();
            } else {
                QPIDeviceProjectSelectionActivity.this.dataSource
                        .removeAll(QPIDeviceProjectSelectionActivity.this.dataSource);
            }
            QPIDeviceProjectSelectionActivity.this.dataSource.addAll(dataSource);
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Exceptions from updateProjects are printed and swallowed, so the dialog is still dismissed
     * and the list is still reloaded from local data.
     */
    public class LoadProjectFromServer implements Runnable {

        @Override
        public void run() {
            QpiSyncSundryTool tool = new QpiSyncSundryTool(
                    QPIDeviceProjectSelectionActivity.this, null);
            try {
                tool.updateProjects();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog and the adapter are handled on the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    PublicFunctions.dismissDialog(dialog);
                    reloadProject();
                }
            });
        }
    }

}
