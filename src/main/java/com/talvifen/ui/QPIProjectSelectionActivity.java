/*
 * Lets the user pick a project from a list grouped by area and narrowed by a search box, then
 * returns the choice to the caller or opens a building chooser. Intent extras choose one of three
 * load paths: personal mode fetches the user's projects over HTTP and groups them by area name in
 * memory, given project ids go through LoadNewQpiProject, and everything else goes through
 * LoadQPIProject. In the last two paths the first load only gathers area ids. LoadAreaTask then
 * reads those areas from the content provider and calls reloadProject again, and that second pass
 * fills the project list for the selected area. dataSourceR holds the area's full list and
 * dataSource the filtered rows the adapter draws.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.http.ProjectItemModel;
import com.talvifen.http.ProjectModel;
import com.talvifen.inspection.ui.task.BIChooseBulidingByStageActivity;
import com.talvifen.model.Project;
import com.talvifen.model.QPIArea;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class QPIProjectSelectionActivity extends BaseFlingActivity {

    /**
     * Compared with the "PROJECT SELECTION TYPE EXTRA NAME" extra; a missing or empty extra falls
     * back to NEW_QPI_TASK_SELECTION in onCreate.
     */
    public final static String NEW_QPI_TASK_SELECTION = "SELECT PROJECT FOR QPI TASK";
    public final static String NEW_COMPANY_TASK_SELECTION = "SELECT PROJECT FOR COMPANY TASK";
    /**
     * Request code checked in onActivityResult, where an OK result is passed straight through to
     * this activity's caller.
     */
    private static final int COMPANY_TASK_QPI_INFO = 0x120;
    /**
     * Rows the project adapter draws: the entries of dataSourceR whose name contains filter.
     */
    private ArrayList<Project> dataSource = new ArrayList<Project>();
    /**
     * Full, unfiltered project list of the current area; search filtering rebuilds dataSource from
     * it.
     */
    private ArrayList<Project> dataSourceR = new ArrayList<Project>();
    private ListView listView = null;
    private BaseAdapter adapter = null;
    private Project selectedProject = null;
    private String type = NEW_QPI_TASK_SELECTION;
    private String companyTaskId = null;
    private EditText etSearch = null;
    private boolean shouldFilterByArea = true;
    /**
     * Null means no filtering; an empty string keeps every name, because contains("") is true.
     */
    private String filter = null;
    private TextView tvScan = null;
    private ListView areaListView = null;
    private ArrayList<QPIArea> areas = new ArrayList<QPIArea>();
    private BaseAdapter areaListAdapter = null;
    /**
     * -1 means no highlighted area has been chosen yet; AreaListAdapter.getView resolves it when
     * the first row is drawn.
     */
    private int areaSelectionPosition = -1;
    /**
     * Null until an area is picked by LoadAreaTask, the area adapter or a click; its id narrows
     * reloadProject, and null marks the first pass in projectLoaderListerner.
     */
    private QPIArea selectedArea = null;
    private String standardTemplateId = null;
    private String standardTemplateIds = null;
    private boolean isSelectProject = false;
    private boolean mAuthorize = false;
    /**
     * Personal mode only: projects.get(k) holds the projects of areas.get(k), so both lists must
     * grow together.
     */
    List<ArrayList<Project>> projects = new ArrayList<>();
    private ProgressDialog mProgressDialog = null;
    String areaId;
    String projectId;
    /**
     * getStringArrayListExtra returns null when the extra is absent, and the text watcher relies
     * on that to pick local filtering.
     */
    ArrayList<String> projectIds = new ArrayList<>();
    private boolean isProjectSelectEnabled;
    private boolean isExpressSelect;
    /**
     * Set to false when there is nothing to load, so typing in the search box starts no reload.
     */
    private boolean canSelect = true;
    private boolean isQPISelectEnabled;
    String mUserId;

    private boolean isFromPersonal;

    private String energyType="";

    private boolean isMobileCharge=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_selection);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("PROJECT SELECTION TYPE EXTRA NAME");
            mAuthorize = intent.getBooleanExtra("isAuthorize", false);
            isMobileCharge=intent.getBooleanExtra("isMobileCharge",false);
            companyTaskId = intent.getStringExtra("COMPANY TASK ID EXTRA NAME");
            standardTemplateId = intent.getStringExtra("QPI_STANDARD_TEMPLATE_ID");
            isProjectSelectEnabled = intent.getBooleanExtra("isProjectSelectEnabled", false);
            isExpressSelect = intent.getBooleanExtra("EXPRESS_CHOOSE_PROJECT", false);
            isSelectProject = intent.getBooleanExtra("isSelectProject", false);
            isFromPersonal = intent.getBooleanExtra("isFromPersonal", false);
            projectId = intent.getStringExtra("projectId");
            // Joined into projectId below; a non-null value also switches search to local
            // filtering.
            projectIds = intent.getStringArrayListExtra("projectIds");
            areaId = intent.getStringExtra("areaId");
            isQPISelectEnabled = intent.getBooleanExtra("isQPISelectEnabled", false);
            energyType=intent.getStringExtra("energyType");
        }

        // A missing selection type behaves as a QPI task selection.
        if (PublicFunctions.isStringNullOrEmpty(type)) {
            type = NEW_QPI_TASK_SELECTION;
        }
        setupViews();
        // Personal mode skips the provider-based loaders and uses the HTTP list grouped by area
        // name.
        if (isFromPersonal) {
            getProject();
        } else {
            // Joins the ids with commas, e.g. ["a","b"] gives "a,b,", and the substring below
            // trims that to "a,b"; the size check keeps substring away from a negative end.
            if (projectIds != null && projectIds.size() > 0) {
                projectId = "";
                for (int i = 0; i < projectIds.size(); i++) {
                    projectId += projectIds.get(i)+",";
                }
                projectId = projectId.substring(0, projectId.length() - 1);
            }
            if (PublicFunctions.isStringNullOrEmpty(projectId)) { //如果不返回任何项目就让他选择
                // A company task with a task id but no area and no project ids loads nothing;
                // canSelect=false keeps later typing from starting a load.
                if (NEW_COMPANY_TASK_SELECTION.equals(type) && PublicFunctions.isStringNullOrEmpty(areaId) && !PublicFunctions.isStringNullOrEmpty(companyTaskId)) {
                    canSelect = false;
                } else {
                    // No project ids, so reloadProject goes through LoadQPIProject.
                    reloadProject();
                }
            } else {
                // Makes the first LoadNewQpiProject callback collect area ids and load areas,
                // instead of filling the list.
                isBaseProject = true;
                reloadProject();
            }
        }
    }

    private void getProject() {
        // The dialog is dismissed in LoadProjectTask.onPostExecute, whether or not the request
        // succeeded.
        mProgressDialog = PublicFunctions.showProgressDialog(QPIProjectSelectionActivity.this, "", "加载中", true, false, mProgressDialog);
        new LoadProjectTask().execute();

    }


    private class LoadProjectTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... v) {
            // The user id comes from application storage and defaults to empty; the request below
            // sends it as a query parameter.
            mUserId = QPIApplication.getString("userId", "");
            String result = "";
            String url="http://203.0.113.10:5905/qpi//rest/projectInfo/getProjectList?userId="+mUserId;
            InputStream is = null;
            try {
                is = HttpUtil.getUrlData(url);
                if (is != null) {
                    // The whole body is read into memory and decoded with the platform default
                    // charset.
                    byte[] resultArray = JsonUtils.readInputStream(is);
                    result = new String(resultArray);
                }
            } catch (Exception e) {
                // On any failure the result stays an empty string, and parsing in onPostExecute
                // starts from that.
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(mProgressDialog);
            Gson gson = new Gson();
            // Parsed on the UI thread; initValues takes care of a null model.
            ProjectModel projectModel=gson.fromJson(result,ProjectModel.class);
            initValues(projectModel);
        }

    }

    private String areaStrs;
    // Groups the loaded projects by area name; projects.get(k) holds the projects of areas.get(k)
    private void initValues(ProjectModel projectModel){

        // A null or empty model adds nothing, but both adapters are still refreshed below.
        if(projectModel==null||projectModel.getItems().size()==0){
        }else{
            for(int i=0;i<projectModel.getItems().size();i++){
                // Groups items by area name in arrival order, e.g. (X,p1),(Y,p2),(X,p3) gives
                // areas [X,Y] and projects [[p1,p3],[p2]].
                ProjectItemModel itemModel=projectModel.getItems().get(i);
                final String areaName=itemModel.getAreaName();
                // The first item always starts group 0.
                if(areas.size()==0){
                    QPIArea area=new QPIArea();
                    area.setAreaName(areaName);
                    areas.add(area);
                    ArrayList<Project> projectList=new ArrayList<>();
                    projects.add(projectList);
                    Project project=new Project();
                    project.setProjectName(itemModel.getProjectName());
                    project.setProjectId(itemModel.getProjectId()+"");
                    projects.get(0).add(project);
                }else{
                    for(int k=0;k<areas.size();k++){
                        // A matching name adds the project to that area's group and stops the
                        // scan.
                        if(areaName.equals(areas.get(k).getAreaName())){
                            Project project=new Project();
                            project.setProjectName(itemModel.getProjectName());
                            project.setProjectId(itemModel.getProjectId()+"");
                            projects.get(k).add(project);
                            break;
                        }else if(k==areas.size()-1){
                            QPIArea area=new QPIArea();
                            area.setAreaName(areaName);
                            areas.add(area);
                            ArrayList<Project> projectList=new ArrayList<>();
                            projects.add(projectList);
                            Project project=new Project();
                            project.setProjectName(itemModel.getProjectName());
                            project.setProjectId(itemModel.getProjectId()+"");
                            projects.get(k+1).add(project);
                            break;
                        }
                    }
                }
            }
        }

        // At first only the first area's projects are shown; a later area click swaps in
        // projects.get(position).
        if (projects.size() != 0 && !projects.isEmpty()) {
            dataSource.addAll(projects.get(0));
            dataSourceR.addAll(projects.get(0));
        }
        adapter.notifyDataSetChanged();
        areaListAdapter.notifyDataSetChanged();
    }


    private void setupViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.select_a_project);
        ((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);

        // Added as a non-selectable header, so it never reaches onItemClickListener; that handler
        // reads the row's tag, so the header's position offset does not matter.
        View head = getLayoutInflater().inflate(R.layout.qpi_list_search_head, null);
        etSearch = (EditText) head.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(textWatcher);
        tvScan = (TextView) head.findViewById(R.id.tvScan);
        tvScan.setText(R.string.all_qpiproperty);
        tvScan.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        listView.addHeaderView(head, null, false);
        adapter = new ProjectSelectionListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        areaListView = (ListView) findViewById(R.id.areaListView);
        areaListView.setSelected(true);
        areaListAdapter = new AreaListAdapter();
        areaListView.setAdapter(areaListAdapter);
        areaListView.setOnItemClickListener(onAreaItemClickListener);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        // Holds the text from before the edit, so onTextChanged can skip events that leave the
        // text the same.
        String textBeforeChanged = null;

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            // Every real change becomes the new filter.
            if (text != null && !text.equals(textBeforeChanged)) {
                filter = text;
                // In personal mode, or when project ids were passed, the full list is already in
                // dataSourceR, so filtering happens in memory with a case-sensitive contains.
                if(isFromPersonal || projectIds !=null ){
                    dataSource.clear();
                    for (int i = 0; i < dataSourceR.size(); i++) {
                        if (dataSourceR.get(i).getProjectName().contains(filter)) {
                            dataSource.add(dataSourceR.get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }else if(canSelect){
                    // Otherwise the loaders run again with the new filter, unless onCreate found
                    // nothing to load.
                    reloadProject();
                }
            }
        }
    };

    private boolean isBaseProject;

    LoadQPIProject.ProjectLoaderListener projectLoaderListerner = new LoadQPIProject.ProjectLoaderListener() {

        @Override
        public void onProjectLoaded(ArrayList<Project> quesProjects, ArrayList<Project> maintainProjects) {
            // Null selectedArea marks the first pass: only the area ids of the returned projects
            // are used, and LoadAreaTask's reloadProject brings the second pass.
            if (selectedArea == null) {
                // 第一次加载数据
                if (quesProjects != null) {
                    areaStrs = "";
                    for (int i = 0; i < quesProjects.size(); i++) {
                        // Builds a comma list such as "3,5" from area ids 3 and 5; duplicates are
                        // kept.
                        areaStrs += quesProjects.get(i).getAreaId() + ",";
                    }
                    // An empty result starts no area load, so the list stays empty.
                    if (areaStrs.length() > 0) {
                        areaStrs = areaStrs.substring(0, areaStrs.length() - 1);
                        new LoadAreaTask().execute();
                    }
                } else {
                    areas.clear();
                    areaListAdapter.notifyDataSetChanged();
                }
            } else {
                // Later passes replace both lists; any search filter has already been handed to
                // LoadQPIProject by reloadProject.
                dataSource.clear();
                dataSourceR.clear();
                if (quesProjects != null) {
                    dataSource.addAll(quesProjects);
                    dataSourceR.addAll(quesProjects);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The Project set as the row tag in ProjectSelectionListAdapter.getView.
            Project project = (Project) view.getTag();
            // Mobile-charge mode opens the building chooser for this project and leaves this
            // screen open.
            if(isMobileCharge){
                Intent i=new Intent(QPIProjectSelectionActivity.this,BIChooseBulidingByStageActivity.class);
                i.putExtra("projectId",project.getProjectId());
                i.putExtra("projectName",project.getProjectName());
                i.putExtra("isMobileCharge",true);
                startActivity(i);
                return;
            }

            // A non-empty energyType makes every project row ignore clicks.
            if(!PublicFunctions.isStringNullOrEmpty(energyType)){
                return;
            }

            if (NEW_QPI_TASK_SELECTION.equals(type)) {
                Intent intent = new Intent();
                // The caller receives the chosen Project under this extra key.
                intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", project);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (NEW_COMPANY_TASK_SELECTION.equals(type)) {
                // Express selection returns the project under the key "project" instead.
                if (isExpressSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("project", project);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }
                // Starts LoadStandardTask, which only collects standard template ids and dismisses
                // the dialog; this screen stays open.
                if (isQPISelectEnabled || !isSelectProject) {
                    mProgressDialog = PublicFunctions.showProgressDialog(QPIProjectSelectionActivity.this, "", "加载中", true, false, mProgressDialog);
                    new LoadStandardTask().execute(project);
                } else {
                    // Returns the project together with the company task id it was chosen for.
                    Intent intent = new Intent();
                    intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", project);
                    intent.putExtra("COMPANY TASK ID EXTRA NAME", companyTaskId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    };

    @Override
    public void onBtnBackClicked(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBtnRightClicked(View v) {
        // Returns selectedProject for a QPI selection; for a company selection it only shows a
        // toast when no project is set.
        if (NEW_QPI_TASK_SELECTION.equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", selectedProject);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (NEW_COMPANY_TASK_SELECTION.equals(type)) {
            if (selectedProject == null) {
                Toast.makeText(this, R.string.please_select_a_project, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onSearchCancelClicked(View view) {
        // setText fires the text watcher at once, which sets filter to "" and re-filters or
        // reloads; filter is reset to null afterwards.
        etSearch.setText("");
        filter = null;
    }

    public void onSearchScanClicked(View view) {
        // Swaps the label and flips shouldFilterByArea, then reloads with the current area and
        // filter.
        if (shouldFilterByArea) {
            tvScan.setText(R.string.region_project);
        } else {
            tvScan.setText(R.string.all_qpiproperty);
        }
        shouldFilterByArea = !shouldFilterByArea;
        reloadProject();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COMPANY_TASK_QPI_INFO && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private class LoadStandardTask extends AsyncTask<Project, Void, Project> {

        @Override
        protected Project doInBackground(Project... params) {
            ContentResolver contentResolver = getContentResolver();
            String projectId = params[0].getProjectId();
            // Looks up this project's standard templates for the current company task.
            Cursor cursor = contentResolver.query(QPIPhoneProvider.COMPANY_STANDARD_URI, null,
                    "projectId=? AND companyTaskId=?",
                    new String[]{projectId, companyTaskId}, null);
            // With no cursor the project comes back unchanged and standardTemplateIds keeps its
            // old value.
            if (cursor == null) {
                return params[0];
            }
            try {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    // Rows with ids "7" and "9" give "7,9"; with no rows the field keeps its old
                    // value.
                    standardTemplateIds = "";
                    while (!cursor.isAfterLast()) {
                        String id = cursor.getString(cursor
                                .getColumnIndex("qpiStandardTemplateId"));
                        standardTemplateIds += id + ",";
                        cursor.moveToNext();
                    }
                    standardTemplateIds = standardTemplateIds.substring(0,
                            standardTemplateIds.length() - 1);
                }
            } finally {
                // Closed in finally, so the cursor is released even if a column read throws.
                cursor.close();
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(Project result) {
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(mProgressDialog);
        }
    }

    private class LoadAreaTask extends AsyncTask<Void, Void, Void> {

        /**
         * Name of the user's default area from application storage; it is read on the UI thread
         * when the task is created.
         */
        private String defaultArea = "";
        private String userId = "";

        public LoadAreaTask() {
            defaultArea = QPIApplication.getString("area", "");
            userId = QPIApplication.getString("userId", "");
        }

        private ArrayList<QPIArea> areastmp;

        @Override
        protected Void doInBackground(Void... params) {
            ContentResolver contentResolver = getContentResolver();
            String selection = "userId=? ";
            // Limits areas to those of the projects just loaded; the list is built into the
            // selection text, so only userId is a bound argument.
            if (!PublicFunctions.isStringNullOrEmpty(areaStrs)) {
                selection += " AND areaId IN ("
                        + PublicFunctions.getDBFilterString(areaStrs.split(",")) + ")";
            }
            areastmp = new ArrayList<QPIArea>();
            // An area id passed by the caller narrows the result further; it is combined with the
            // list above by AND.
            if (areaId != null&&!"".equals(areaId)) {
                selection += " and areaId in ("
                        + PublicFunctions.getDBFilterString(areaId.split(",")) + ")";
            }
            String orderby = "areaName ASC ";
            Cursor cursor = contentResolver.query(QPIPhoneProvider.AREA_URI, null, selection,
                    new String[]{userId}, orderby);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QPIArea project = new QPIArea();
                    project.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
                    String name = cursor.getString(cursor.getColumnIndex("areaName"));
                    project.setAreaName(name);
                    // Moves the default area to the front unless it is already first; e.g. with
                    // default B, rows A,B,C become B,A,C.
                    if (areastmp.size() > 0 && defaultArea.equals(name)) {
                        areastmp.add(0, project);
                    } else {
                        areastmp.add(project);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (areas == null) {
                areas = new ArrayList<QPIArea>();
            } else {
                // removeAll with the list itself empties it before the new areas are copied in.
                areas.removeAll(areas);
            }
            areas.addAll(areastmp);
            areaListAdapter.notifyDataSetChanged();
            // Picks the first area, which is the default one when that exists, so the next
            // reloadProject narrows by it and the listeners treat the next callback as data.
            if (selectedArea == null && areas.size() > 0) {
                selectedArea = areas.get(0);
            }
            reloadProject();
        }
    }

    private void reloadProject() {
        // This local shadows the intent areaId field and only carries the selected area's id.
        String areaId = null;
        if (selectedArea != null) {
            areaId = selectedArea.getAreaId();
        }
        // Given project ids load through LoadNewQpiProject; otherwise LoadQPIProject loads with
        // the filter and authorize flag.
        if (projectId != null&&!"".equals(projectId)) {
            LoadNewQpiProject loadNewQpiProject = new LoadNewQpiProject(this, new LoadNewQpiProject.ProjectLoaderListener() {
                @Override
                public void onProjectLoaded(ArrayList<Project> quesProjects, ArrayList<Project> maintainProjects) {
                    // First callback only: collect area ids, clear the flag and load areas;
                    // LoadAreaTask then calls reloadProject again, and that call goes to the else
                    // branch.
                    if (isBaseProject) {
                        areaStrs = "";
                        if (quesProjects != null) {
                            for (int i = 0; i < quesProjects.size(); i++) {
                                areaStrs += quesProjects.get(i).getAreaId() + ",";
                            }
                            if (areaStrs.length() > 0) {
                                areaStrs = areaStrs.substring(0, areaStrs.length() - 1);
                            }
                        }
                        isBaseProject = !isBaseProject;
                        new LoadAreaTask().execute();
                    } else {
                        dataSource.clear();
                        dataSourceR.clear();
                        dataSourceR.addAll(quesProjects);
                        for (int i = 0; i < dataSourceR.size(); i++) {
                            // Keeps a project when there is no filter or its name contains the
                            // filter.
                            if (!(filter != null && !dataSourceR.get(i).getProjectName().contains(filter))) {
                                dataSource.add(dataSourceR.get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            },projectId, areaId);
            loadNewQpiProject.execute();
        } else {
            new LoadQPIProject(this, projectLoaderListerner, filter, areaId, mAuthorize).execute();
        }
    }

    private class ProjectSelectionListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public ProjectSelectionListAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return dataSource != null ? dataSource.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Project; the click handler reads the row tag instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.project_selection_list_item, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
            // The item icon is never used in this list.
            iv.setVisibility(View.GONE);
            Project project = dataSource.get(position);
            String name = project.getProjectName();
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            tv.setText(name);
            // The tag is how onItemClickListener finds the Project behind the clicked row.
            convertView.setTag(project);
            return convertView;
        }

    }

    private AdapterView.OnItemClickListener onAreaItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag is the QPIArea bound in AreaListAdapter.getView.
            selectedArea = (QPIArea) view.getTag();
            areaSelectionPosition = position;
            // Redraws the area list so the highlight moves to the clicked row.
            areaListAdapter.notifyDataSetChanged();
            if (isFromPersonal) {
                dataSource.clear();
                dataSourceR.clear();
                // Personal mode indexes the parallel projects list by the clicked area's position.
                ArrayList<Project> projectList = projects.get(position);
                dataSource.addAll(projectList);
                dataSourceR.addAll(projectList);
                adapter.notifyDataSetChanged();
            } else {
                // Other modes reload the projects for the newly selected area.
                reloadProject();
            }
        }
    };


    private class AreaListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private String defaultArea = "";

        public AreaListAdapter() {
            defaultArea = QPIApplication.getString("area", "");
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // A null areas list counts as empty.
            return areas != null ? areas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return areas != null ? areas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.qpi_person_project_list_list_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            QPIArea area = areas.get(position);
            String name = area.getAreaName();
            tv.setText(name);
            convertView.setTag(area);

            // Decided once, on the first row drawn: the default area's position if that row has
            // the default name, otherwise 0; e.g. with default B and areas [B,A,C], row 0 sets it
            // to 0.
            if (areaSelectionPosition == -1) {
                if (PublicFunctions.isStringNullOrEmpty(defaultArea)) {
                    areaSelectionPosition = 0;
                } else {
                    if (defaultArea.equals(name)) {
                        areaSelectionPosition = position;
                    } else {
                        areaSelectionPosition = 0;
                    }
                }
            }

            if (areaSelectionPosition == position) {
                convertView.setBackgroundResource(R.color.project_list_view_selected_bg_color);
                // Keeps selectedArea equal to the highlighted area each time that row is drawn.
                selectedArea = area;
            } else {
                convertView.setBackgroundResource(R.drawable.qpi_person_project_text_item_bg);
            }

            return convertView;
        }
    }
}
