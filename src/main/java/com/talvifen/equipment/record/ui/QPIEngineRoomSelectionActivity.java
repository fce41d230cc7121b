/*
 * Lists the engine rooms stored in the local content provider for the current user and the device
 * system passed in the launching intent, optionally narrowed by project and by a name typed in the
 * search box, and lets the user pick one, scan a code, or sync with the server. Every reload goes
 * through LoadEngineRoomTask, which queries on a background thread and then refills the shared
 * dataSource list that EngineRoomAdapter reads before notifying the list. A scanned code is looked
 * up by LoadEnginRoomWithScanCode: a match is returned to the caller or reported as existing, and
 * no match opens QPINewEngineRoomActivity with the code. Picking an item or a matching scan only
 * returns a result when requestType is 2321.
 */
package com.talvifen.equipment.record.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.util.EquipmentTool;
import com.talvifen.model.Project;
import com.talvifen.model.QPIDeviceSystem;
import com.talvifen.model.QPIEngineRoom;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;

import java.io.IOException;
import java.util.ArrayList;

public class QPIEngineRoomSelectionActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Request code passed to CaptureActivity; onActivityResult matches it to read the scanned
     * value from the barcoderesult extra.
     */
    public static final int REQUEST_QR_CODE = 0x112;
    /**
     * Request code for the creation screen; when it returns OK the search is cleared and the list
     * reloaded, or its result is passed straight back when requestType is 2321.
     */
    private static final int REQUEST_NEW_ENGINE_ROOM = 0x113;

    private ListView listView = null;
    private BaseAdapter adapter = null;
    private LayoutInflater layoutInflater = null;
    private ProgressDialog dialog = null;
    private Project project = null;
    private QPIDeviceSystem deviceSystem = null;
    /**
     * Rows shown by EngineRoomAdapter; created on the first load and afterwards emptied and
     * refilled in place.
     */
    private ArrayList<QPIEngineRoom> dataSource = null;
    private EditText etSearch = null;
    /**
     * Current search text; when non-empty it adds a substring LIKE match on the room name to the
     * list query, while null or empty means no name condition.
     */
    private String filter = null;
    /**
     * Read from application settings with an empty-string default; every query in this screen
     * matches rows on it.
     */
    private String userId = null;
    /**
     * Stays -1 unless the intent carries request_type; only the value 2321 lets a tap or a
     * matching scan return a room to the caller.
     */
    private int requestType = -1;

    public static final String QR_CODE_EXTRA = "QR_CODE";
    public static final String ENGINE_ROOM_EXTRA = "engine_room";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setupViews();

        userId = QPIApplication.getString("userId", "");
        layoutInflater = getLayoutInflater();
        Intent intent = getIntent();
        if (intent != null) {
            project = (Project) intent.getSerializableExtra("PROJECT_EXTRA");
            deviceSystem = (QPIDeviceSystem) intent.getSerializableExtra("QPIDeviceSystem");
            requestType = intent.getIntExtra("request_type", -1);
        }
        // The first load runs after project, deviceSystem and userId are set, because the query
        // reads all three and calls getSystemId on deviceSystem.
        loadEnginRoomFromDB();
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.engine_room);
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.btn_sync_bg);
        Button btnMid = (Button) findViewById(R.id.btnMid);
        btnMid.setVisibility(View.VISIBLE);
        btnMid.setBackgroundResource(R.drawable.all_contact_top_icon_add);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new EngineRoomAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.tvSearch).setVisibility(View.GONE);
        etSearch = (EditText) findViewById(R.id.etSearch);
        // Each edit that changes the text starts a new filtered query through textWatcher.
        etSearch.addTextChangedListener(textWatcher);
    }

    @Override
    public void onBtnBackClicked(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onBtnMidClicked(View v) {
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_QR_CODE);
    }

    @Override
    public void onBtnRightClicked(View v) {
        // Network work runs on a plain thread; local engine rooms are submitted first and the
        // server list is downloaded only if the submit returns true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EquipmentTool equipmentTool = new EquipmentTool(QPIEngineRoomSelectionActivity.this, null);
                try {
                    if (equipmentTool.submitEngineRoomToServer(null)) {
                        loadEngineRoomFromServer();
                    }
                } catch (IOException e) {
                    // An IOException is only logged; the UI step below still runs.
                    e.printStackTrace();
                }

                // Dismissing the dialog and reloading touch views and the adapter, so they run on
                // the UI thread, whether or not the sync succeeded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PublicFunctions.dismissDialog(dialog);
                        loadEnginRoomFromDB();
                    }
                });
            }
        }).start();
        // The dialog stays up until the UI callback above dismisses it through the same field.
        dialog = PublicFunctions.showProgressDialog(QPIEngineRoomSelectionActivity.this, -1, R.string.loading, false, false, dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled scan or creation leaves the screen unchanged.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_QR_CODE) {
                String barCode = data.getExtras().getString("barcoderesult");
                // A null or empty scan result is ignored; otherwise a dialog covers the lookup
                // until LoadEnginRoomWithScanCode dismisses it.
                if (!PublicFunctions.isStringNullOrEmpty(barCode)) {
                    dialog = PublicFunctions.showProgressDialog(QPIEngineRoomSelectionActivity.this, -1, -1, false, false, dialog);
                    new LoadEnginRoomWithScanCode().execute(barCode);
                }
            } else if (REQUEST_NEW_ENGINE_ROOM == requestCode) {
                // Clearing a non-empty box fires textWatcher, which starts its own reload; filter
                // is then reset explicitly so the next query has no name condition.
                etSearch.setText("");
                filter = null;
                // In 2321 mode the creation screen's result intent is forwarded unchanged to this
                // activity's caller.
                if (2321 == requestType) {
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    loadEnginRoomFromDB();
                }
            }
        }
    }

    /**
     * Runs on the sync thread; any exception is logged and swallowed, so the database reload still
     * follows.
     */
    private void loadEngineRoomFromServer() {
        EquipmentTool equipmentTool = new EquipmentTool(QPIEngineRoomSelectionActivity.this, null);
        try {
            equipmentTool.loadEngineRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadEnginRoomFromDB() {
        new LoadEngineRoomTask().execute();
    }

    private class LoadEngineRoomTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            // Example: with a project and filter "pump" the selection gains project and name
            // conditions, and the arguments become userId, system id, project id, "%pump%", added
            // in the same order as the placeholders.
            String where = "userId=? AND " + QPITableCollumns.CN_ENGINE_ROOM_SYSTEM_ID + "=?";
            ArrayList<String> selectionArgs = new ArrayList<>();
            selectionArgs.add(userId);
            selectionArgs.add(deviceSystem.getSystemId());
            if (project != null) {
                where += " and " + QPITableCollumns.CN_ENGINE_ROOM_PROJECT_ID + "=?";
                selectionArgs.add(String.valueOf(project.getProjectId()));
            }
            if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                where += " and " + QPITableCollumns.CN_ENGINE_ROOM_NAME + " like ?";
                selectionArgs.add("%" + filter + "%");
            }
            // Rows come back sorted by room name ascending.
            return getContentResolver().query(QPIPhoneProvider.ENGINE_ROOM_URI, null, where,
                    selectionArgs.toArray(new String[0]), QPITableCollumns.CN_ENGINE_ROOM_NAME + " asc");
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            ArrayList<QPIEngineRoom> engineRoomList = new ArrayList<>();
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped
                // and the list ends up empty.
                cursor.moveToFirst();
                // Rows sharing a room id are collapsed: only the first row per id is kept, so
                // order follows the name sort of that first row.
                ArrayList<String> locationIdList = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    QPIEngineRoom location = new QPIEngineRoom();
                    String locationId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_ID));
                    if (!locationIdList.contains(locationId)) {
                        locationIdList.add(locationId);
                        location.setLocationId(locationId);
                        location.setLocationCode(cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_CODE)));
                        location.setLocationName(cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_NAME)));
                        engineRoomList.add(location);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // The same list instance is kept so getCount and getView keep reading the object they
            // already reference.
            if (dataSource == null) {
                dataSource = new ArrayList<>();
            } else {
                dataSource.removeAll(dataSource);
            }
            dataSource.addAll(engineRoomList);
            // Runs on the UI thread, after the list is fully replaced.
            adapter.notifyDataSetChanged();
        }
    }

    private class LoadEnginRoomWithScanCode extends AsyncTask<String, Void, Cursor> {

        private String banCode = null;

        @Override
        protected Cursor doInBackground(String... params) {
            // Kept in a field so onPostExecute can hand the code to the creation screen.
            banCode = params[0];
            // The lookup matches only code and user; system and project are checked on the result
            // afterwards.
            String where = QPITableCollumns.CN_ENGINE_ROOM_CODE + "=? AND userId=?";
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.ENGINE_ROOM_URI, null, where,
                    new String[]{banCode, userId}, null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            PublicFunctions.dismissDialog(dialog);
            if (cursor != null) {
                cursor.moveToFirst();
                // Only the first matching row is used.
                if (!cursor.isAfterLast()) {
                    QPIEngineRoom location = new QPIEngineRoom();
                    location.setLocationId(cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_ID)));
                    location.setLocationCode(cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_CODE)));
                    location.setLocationName(cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_NAME)));
                    String projectId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_PROJECT_ID));
                    String systemId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_SYSTEM_ID));
                    // The scanned room is returned only in 2321 mode and when it belongs to the
                    // same system and, if a project was given, the same project; otherwise a toast
                    // says it already exists and the screen stays open.
                    if (2321 == requestType
                            && systemId.equals(deviceSystem.getSystemId())
                            && (project == null || projectId.equals(project.getProjectId()))) {
                        Intent intent = new Intent();
                        intent.putExtra(ENGINE_ROOM_EXTRA, location);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(QPIEngineRoomSelectionActivity.this, R.string.engine_room_exists, Toast.LENGTH_SHORT).show();
                    }
                    cursor.close();
                    // Returning here skips the creation screen below.
                    return;
                } else {
                    cursor.close();
                }
            }
            // No engine room with this code yet: open the creation screen
            Intent intent = new Intent(QPIEngineRoomSelectionActivity.this, QPINewEngineRoomActivity.class);
            // The creation screen gets the same system, project and scanned code; its result comes
            // back under REQUEST_NEW_ENGINE_ROOM.
            intent.putExtra("QPIDeviceSystem", deviceSystem);
            intent.putExtra("PROJECT_EXTRA", project);
            intent.putExtra(QR_CODE_EXTRA, banCode);
            startActivityForResult(intent, REQUEST_NEW_ENGINE_ROOM);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The room is read from the tag getView sets on each row rather than looked up by
        // position.
        QPIEngineRoom engineRoom = (QPIEngineRoom) view.getTag();
        // In any other mode a tap does nothing.
        if (requestType == 2321) {
            Intent intent = new Intent();
            intent.putExtra(ENGINE_ROOM_EXTRA, engineRoom);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class EngineRoomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (dataSource != null) {
                return dataSource.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (dataSource != null) {
                return dataSource.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since rooms carry string ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Views are inflated only when no recycled view is supplied; the icon is hidden on
                // every bind because a recycled view may show it.
                view = layoutInflater.inflate(R.layout.project_selection_list_item, null);
            }
            view.findViewById(R.id.iv).setVisibility(View.GONE);
            QPIEngineRoom location = dataSource.get(i);
            String locationName = location.getLocationName();
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(locationName);
            // The tag is what onItemClick reads back.
            view.setTag(location);
            return view;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        // Captured before each edit so afterTextChanged can skip a reload when the content did not
        // actually change.
        String textBeforeChanged = null;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            textBeforeChanged = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String s = editable.toString();
            // Example: typing "p" into an empty box gives before "" and after "p", which differ,
            // so filter becomes "p" and a query starts.
            if (s != null && !s.equals(textBeforeChanged)) {
                filter = s;
                // Each change starts its own task, and each finished task refills the list in
                // turn.
                new LoadEngineRoomTask().execute();
            }
        }
    };
}
