/*
 * Provides the eight first-level filters of a repair-order popup and builds the options under each
 * from mixed sources. Categories, emergency degrees and services come from the local content
 * provider, projects from LoadProjectTask, paid status and task source from fixed pairs, and
 * courtyard addresses and creators from a Retrofit service. Every option is a FilterItem named as
 * a shown label and an id joined by a comma. The two network-backed keys first take the project
 * ids the base already has selected; when there are none, they collect the ids of all loaded
 * projects before calling the server. getFilterColumnName gives its own column only to the first
 * three keys.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.CompoundBean;
import com.talvifen.model.CreatorBean;
import com.talvifen.model.Project;
import com.talvifen.model.Service;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MaintainOnlineFilterPopup extends BaseFilterPopup {
    /**
     * The Retrofit proxy is built once per popup from RetrofitUtils.addrRetrofit and serves the
     * courtyard and creator lookups.
     */
    private RetrofitService service = RetrofitUtils.addrRetrofit.create(RetrofitService.class);
    private Context context;

    /**
     * The order of these entries fixes the first-level list; only the category entry carries a
     * group name.
     */
    public MaintainOnlineFilterPopup(Activity context) {
        super(context);
        this.context = context;
        List<FilterItem> filterList = new ArrayList<>();
        filterList.add(new FilterItem(PublicFunctions.getResourceString(context, R.string.all_project)));
        FilterItem fi = new FilterItem(PublicFunctions.getResourceString(context, R.string.all_cate));
        fi.setGroupName(context.getString(R.string.repair_type_indoor));
        filterList.add(fi);
        filterList.add(new FilterItem(PublicFunctions.getResourceString(context, R.string.emergency_degree)));
        filterList.add(new FilterItem(PublicFunctions.getResourceString(context, R.string.courtyard_address)));
        filterList.add(new FilterItem(PublicFunctions.getResourceString(context, R.string.service_cate)));
        filterList.add(new FilterItem(PublicFunctions.getResourceString(context, R.string.is_paid)));
        filterList.add(new FilterItem(PublicFunctions.getResourceString(context, R.string.task_source)));
        filterList.add(new FilterItem(PublicFunctions.getResourceString(context, R.string.creator)));
        setFirstFilterItem(filterList);
        setMultipleOption(true);
    }

    /**
     * Returns the names of the items that loadFilterItem builds for the same key.
     */
    @Override
    public List<String> loadFilter(String key) {
        return getFilterNames(loadFilterItem(key));
    }

    /**
     * Chooses a source by comparing the key with each filter's resource string; a key that matches
     * none returns an empty list.
     */
    @Override
    public List<FilterItem> loadFilterItem(String key) {
        List<FilterItem> mSecondFilterName = new ArrayList<>();
        QPIApplication.sharedPreferences.getString("userId", null);
        if (PublicFunctions.getResourceString(context, R.string.all_project).equals(key)) {
            // Items are added from the callback, so they reach the returned list only if
            // loadProject has invoked it before this method returns.
            new LoadProjectTask(context, new LoadProjectTask.OnLoadProject() {

                @Override
                public void onProjectLoaded(ArrayList<Project> projectArrayList, ArrayList<Project> loopArrayList) {
                    for (int i = 0; i < projectArrayList.size(); i++) {
                        mSecondFilterName.add(new FilterItem(projectArrayList.get(i).getProjectName() + ","
                                + projectArrayList.get(i).getProjectId()));
                    }
                }
            }, null, null).loadProject();
        } else if (PublicFunctions.getResourceString(context, R.string.all_cate).equals(key)) {
            // Only top-level categories, those with an empty cateParentId, are read, sorted by
            // cateName ascending.
            Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.CATE_URI, null,
                    "cateParentId = '' ", null,
                    "cateName asc ");
            if (null != cursor) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String selectName1 = cursor.getString(cursor.getColumnIndex("cateName"));
                    String selectId = cursor.getString(cursor.getColumnIndex("cateId"));
                    String svName = cursor.getString(cursor.getColumnIndex("supportCategory"));
                    FilterItem filterItem = new FilterItem(selectName1 + "," + selectId);
                    // A category with no supportCategory codes is left out. Otherwise one item is
                    // added per comma-separated code, grouped under the service name that code
                    // resolves to. For example, codes "a, b" give two items with the same name
                    // "cateName,cateId" in two groups.
                    if (!mSecondFilterName.contains(filterItem) && !PublicFunctions.isStringNullOrEmpty(svName)) {
                        String svNames[] = svName.split(",");
                        for (int i = 0; i < svNames.length; i++) {
                            // Codes are trimmed so that spaces after the commas do not reach
                            // setServiceCode.
                            svName = svNames[i].trim();
                            Service service = new Service();
                            service.setServiceCode(svName);
                            service.initWithCode();
                            FilterItem groupItem = new FilterItem(selectName1 + "," + selectId);
                            groupItem.setGroupName(service.getServiceName());
                            mSecondFilterName.add(groupItem);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } else if (PublicFunctions.getResourceString(context, R.string.emergency_degree).equals(key)) {
            Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.EMERGENCY_DEGREE_URI, null, null, null,
                    null);
            if (null != cursor) {
                // Walking from before the first row means an empty table adds nothing; each row
                // becomes "name,id".
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String dictId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_ID));
                    String dictName = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_NAME));
                    mSecondFilterName.add(new FilterItem(dictName + "," + dictId));
                }
                cursor.close();
            }
        } else if (PublicFunctions.getResourceString(context, R.string.courtyard_address).equals(key)) {
            // Project ids already chosen in the base filter scope the lookup; an empty string
            // means none are chosen.
            String projectIds = getFilterSelectionFromProjectIds();
            StringBuilder fSB = new StringBuilder();
            if ("".equals(projectIds)) {
                // When none are chosen, the ids of all loaded projects are joined with commas, so
                // projects 3 and 5 give "3,5". The result depends on the callback having run by
                // the time fSB is read.
                new LoadProjectTask(context, new LoadProjectTask.OnLoadProject() {
                    @Override
                    public void onProjectLoaded(ArrayList<Project> projectArrayList, ArrayList<Project> loopArrayList) {
                        for (int i = 0; i < projectArrayList.size(); i++) {
                            if (fSB.length() > 0) {
                                fSB.append(",");
                            }
                            fSB.append(projectArrayList.get(i).getProjectId());
                        }
                    }
                }, null, null).loadProject();
                projectIds = fSB.toString();
            }
            List<CompoundBean> compoundBeans = new ArrayList<>();
            try {
                // execute() makes a blocking call on the current thread. A thrown exception is
                // printed and leaves the list empty, and a null body is caught by the check below.
                compoundBeans = service.findCompoundByProjectIds(projectIds).execute().body();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (compoundBeans != null && compoundBeans.size() != 0) {
                for (int i = 0; i < compoundBeans.size(); i++) {
                    // Each compound becomes "houseCompound,projectId", so the value after the
                    // comma is the project id, not a compound id.
                    mSecondFilterName.add(new FilterItem(compoundBeans.get(i).getHouseCompound() + "," + compoundBeans.get(i)
                            .getProjectId()));
                }
            }
        } else if (PublicFunctions.getResourceString(context, R.string.service_cate).equals(key)) {
            // Every service row becomes "serviceName,serviceId", in the provider's order.
            Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.SERVICE_URI, null, null, null, null);
            if (null != cursor) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String serviceId = cursor.getString(cursor.getColumnIndex("serviceId"));
                    String serviceName = cursor.getString(cursor.getColumnIndex("serviceName"));
                    mSecondFilterName.add(new FilterItem(serviceName + "," + serviceId));
                }
                cursor.close();
            }
        } else if (PublicFunctions.getResourceString(context, R.string.is_paid).equals(key)) {
            // The paid filter offers two fixed items whose values are 1 and 0.
            mSecondFilterName.add(new FilterItem("\u662F" + "," + "1"));
            mSecondFilterName.add(new FilterItem("否" + "," + "0"));
        } else if (PublicFunctions.getResourceString(context, R.string.task_source).equals(key)) {
            // Task source offers two fixed items whose values are 0 and 1.
            mSecondFilterName.add(new FilterItem("\u5185\u90E8\u7EF4\u4FEE" + "," + "0"));
            mSecondFilterName.add(new FilterItem("\u5BA2\u6237\u7EF4\u4FEE" + "," + "1"));
        } else if (PublicFunctions.getResourceString(context, R.string.creator).equals(key)) {
            // Creators are scoped by project ids in the same way as courtyard addresses.
            String projectIds = getFilterSelectionFromProjectIds();
            StringBuilder fSB = new StringBuilder();
            if ("".equals(projectIds)) {
                new LoadProjectTask(context, new LoadProjectTask.OnLoadProject() {
                    @Override
                    public void onProjectLoaded(ArrayList<Project> projectArrayList, ArrayList<Project> loopArrayList) {
                        for (int i = 0; i < projectArrayList.size(); i++) {
                            if (fSB.length() > 0) {
                                fSB.append(",");
                            }
                            fSB.append(projectArrayList.get(i).getProjectId());
                        }
                    }
                }, null, null).loadProject();
                projectIds = fSB.toString();
            }
            List<CreatorBean> creatorBeans = new ArrayList<>();
            try {
                // The failure handling is the same as for the compound lookup, and each user
                // becomes "userName,userId".
                creatorBeans = service.getUserInfoByProjectIds(projectIds).execute().body();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (creatorBeans != null && creatorBeans.size() != 0) {
                for (int i = 0; i < creatorBeans.size(); i++) {
                    mSecondFilterName.add(new FilterItem(creatorBeans.get(i).getUserName() + "," + creatorBeans.get(i)
                            .getUserId()));
                }
            }
        }
        // Categories are sorted by group name only. Collections.sort is stable, so items within a
        // group keep the cateName order of the query.
        if (PublicFunctions.getResourceString(context, R.string.all_cate).equals(key)) {
            Collections.sort(mSecondFilterName, new Comparator<FilterItem>() {
                @Override
                public int compare(FilterItem lhs, FilterItem rhs) {
                    return PublicFunctions.getDefaultIfEmpty(lhs.getGroupName()).compareTo(
                            PublicFunctions.getDefaultIfEmpty(rhs.getGroupName()));
                }
            });
        }
        return mSecondFilterName;
    }

    /**
     * Only project, category and emergency degree have their own columns; every other key,
     * including the five added in this class, maps to projectName.
     */
    @Override
    public String getFilterColumnName(String key) {
        String selectFilterName;
        if (PublicFunctions.getResourceString(context, R.string.all_project).equals(key)) {
            selectFilterName = "projectName";
        } else if (PublicFunctions.getResourceString(context, R.string.all_cate).equals(key)) {
            selectFilterName = "cateName";
        } else if (PublicFunctions.getResourceString(context, R.string.emergency_degree).equals(key)) {
            selectFilterName = "emergencyDegreeName";
        } else {
            selectFilterName = "projectName";
        }
        return selectFilterName;
    }
}
