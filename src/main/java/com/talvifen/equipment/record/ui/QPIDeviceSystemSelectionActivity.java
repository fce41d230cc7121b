/*
 * Lists device systems stored through the content provider, with repeated system ids merged, and
 * passes the chosen one on. A plain worker thread queries DEVICE_SYSTEM_URI, then posts the result
 * to the UI thread, where dataSource is refilled and the adapter refreshed. The sync button first
 * has EquipmentTool fetch device systems from the server on its own thread, then starts that
 * database load and dismisses the progress dialog. A tapped system is either returned to the
 * caller or sent, with the project received from the project screen, to the engine room screen. A
 * RESULT_OK from there closes this screen with RESULT_OK.
 */
package com.talvifen.equipment.record.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.util.EquipmentTool;
import com.talvifen.model.Project;
import com.talvifen.model.QPIDeviceSystem;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class QPIDeviceSystemSelectionActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Extra key for the chosen system, in both the result intent and the intent for the engine
     * room screen.
     */
    public static final String DEVICE_SYSTEM_EXTRA = "QPIDeviceSystem";
    /**
     * Only results that carry this request code close this screen.
     */
    private static final int REQUEST_ENGINE_ROOM = 402;
    private ListView listView = null;
    private BaseAdapter adapter = null;
    private LayoutInflater layoutInflater = null;
    private ProgressDialog dialog = null;
    private ArrayList<QPIDeviceSystem> dataSource = null;
    /**
     * Received under PROJECT_EXTRA and only passed on to the engine room screen; it stays null
     * when the intent had no extras.
     */
    private Project project = null;
    /**
     * Read from request_type, defaulting to -1, and checked in onItemClick.
     */
    private int requestType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The adapter is attached before the first load starts, so the loaded rows have a list to
        // show in.
        setupViews();
        Intent intent = getIntent();
        if (intent != null) {
            requestType = intent.getIntExtra("request_type", -1);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                project = (Project) extras
                        .get(QPIDeviceProjectSelectionActivity.PROJECT_EXTRA);
            }
        }
        // The first list comes only from the local database; the server is contacted only when the
        // right button is pressed.
        loadDeviceSystemFromDB();
    }

    private void setupViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_system);

        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.btn_sync_bg);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new DeviceSystemAdapter();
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
        // The server fetch runs on a worker thread, and the database reload is then started from
        // the UI thread. Because that reload starts its own thread and returns at once, the dialog
        // closes as soon as the load begins, not when the list is refreshed.
        Runnable loaderThread = new Runnable() {

            @Override
            public void run() {
                loadDeviceSystemFromServer();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadDeviceSystemFromDB();
                        PublicFunctions.dismissDialog(dialog);
                    }
                });
            }
        };
        new Thread(loaderThread).start();
        dialog = PublicFunctions.showProgressDialog(this, -1, R.string.loading,
                false, false, dialog);
    }

    /**
     * Each of the four checked exceptions is printed and swallowed, so the following database load
     * shows whatever rows are already stored.
     */
    private void loadDeviceSystemFromServer() {
        EquipmentTool tool = new EquipmentTool(this, null);
        try {
            tool.loadDeviceSystem();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    private void loadDeviceSystemFromDB() {
        // The query runs off the UI thread, and onPostExecute is posted back, so dataSource and
        // the adapter are changed only on the UI thread.
        Runnable loaderThread = new Runnable() {

            @Override
            public void run() {
                final LoadDeviceSystemFromDB loader = new LoadDeviceSystemFromDB();
                final ArrayList<QPIDeviceSystem> devices = loader
                        .doInBackground();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loader.onPostExecute(devices);
                    }
                });
            }
        };
        new Thread(loaderThread).start();
    }

    /**
     * A plain class whose two methods are called by hand from loadDeviceSystemFromDB;
     * doInBackground takes no real arguments.
     */
    private class LoadDeviceSystemFromDB {

        protected ArrayList<QPIDeviceSystem> doInBackground(Void... params) {
            // All columns and all rows are read, sorted by system name.
            Cursor cursor = getContentResolver().query(
                    QPIPhoneProvider.DEVICE_SYSTEM_URI, null, null, null,
                    QPITableCollumns.CN_DEVICE_SYSTEM_NAME);
            ArrayList<QPIDeviceSystem> systems = new ArrayList<QPIDeviceSystem>();
            ArrayList<String> ids = new ArrayList<String>();
            // A null cursor gives an empty list, which still clears the shown rows.
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QPIDeviceSystem system = new QPIDeviceSystem();
                    // Example: rows (A, "Boiler"), (B, "Chiller"), (A, "Drains") in name order
                    // give two systems, A named "Boiler" and B named "Chiller". The contains check
                    // is a linear scan of ids for each row.
                    String id = cursor.getString(cursor
                            .getColumnIndex(QPITableCollumns.CN_DEVICE_SYSTEM_ID));
                    // only the first row of each system id is kept
                    if (!ids.contains(id)) {
                        ids.add(id);
                        system.setSystemCode(cursor.getString(cursor
                                .getColumnIndex(QPITableCollumns.CN_DEVICE_SYSTEM_CODE)));
                        system.setSystemId(id);
                        system.setSystemName(cursor.getString(cursor
                                .getColumnIndex(QPITableCollumns.CN_DEVICE_SYSTEM_NAME)));

                        systems.add(system);
                    }
                    cursor.moveToNext();
                }
                // The cursor is closed only after every row has been read.
                cursor.close();
            }
            return systems;
        }

        protected void onPostExecute(ArrayList<QPIDeviceSystem> result) {
            // The list is created once and then emptied and refilled, so the adapter keeps reading
            // the same object.
            if (dataSource == null) {
                dataSource = new ArrayList<QPIDeviceSystem>();
            } else {
                dataSource.removeAll(dataSource);
            }
            dataSource.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        QPIDeviceSystem deviceSystem = (QPIDeviceSystem) view.getTag();
        // With request_type 2322 the system goes straight back to the caller; otherwise the engine
        // room screen is opened for a further choice.
        if (requestType == 2322) {
            Intent intent = new Intent();
            intent.putExtra(DEVICE_SYSTEM_EXTRA, deviceSystem);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this,
                    QPIEngineRoomSelectionActivity.class);
            intent.putExtra(DEVICE_SYSTEM_EXTRA, deviceSystem);
            // The project is forwarded unchanged, even when it is null.
            intent.putExtra(QPIDeviceProjectSelectionActivity.PROJECT_EXTRA,
                    project);
            startActivityForResult(intent, REQUEST_ENGINE_ROOM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // A finished selection further down closes this screen with RESULT_OK and no data,
            // which in turn lets the project screen close itself.
            if (REQUEST_ENGINE_ROOM == requestCode) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private class DeviceSystemAdapter extends BaseAdapter {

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

            // setupViews never sets the inflater, so it is fetched on the first row that is drawn.
            if (layoutInflater == null) {
                layoutInflater = getLayoutInflater();
            }

            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.project_selection_list_item, null);
            }

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
            iv.setVisibility(View.GONE);

            TextView textView2 = (TextView) convertView.findViewById(R.id.tv);
            QPIDeviceSystem system = dataSource.get(position);
            textView2.setText(system.getSystemName());
            // onItemClick reads the tapped system from this tag.
            convertView.setTag(system);

            return convertView;
        }

    }

}
