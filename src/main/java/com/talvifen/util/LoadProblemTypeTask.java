/*
 * Loads problem types for the current user in one of two modes, chosen by the constructor. Main
 * mode collects one profession label per profession group and downloads problem types when the
 * local table has none. The other mode lists the problem types for a profession and an optional
 * name fragment passed to execute, plus an array of their names. Results reach onPostExecute
 * through fields and go to onMainProblemLoaded or onProblemLoaded to match the mode. The cursor
 * result is always null.
 */
package com.talvifen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.QPIProblemType;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.verification.data.net.QpiSyncDownloadTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取问题类型
 *
 */
public class LoadProblemTypeTask extends QPIAsyncTask<String, Cursor> {

    private Context mContext = null;

    private ArrayList<QPIProblemType> problemTypeList = null;
    /**
     * One label per grouped row. An empty or null profession is replaced by the fallback label
     * "其他".
     */
    private ArrayList<String> mainProblem = null;

    /**
     * Indexed like problemTypeList, so position i names the type at list index i.
     */
    private String[] problemTypeNames = null;
    private OnProblemTypeLoadedListener mListener = null;

    /**
     * Stays false with the two-argument constructor, which selects the detailed listing mode.
     */
    private boolean loadMain = false;

    public LoadProblemTypeTask(Context context, OnProblemTypeLoadedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public LoadProblemTypeTask(Context context, OnProblemTypeLoadedListener listener, boolean main) {
        loadMain = main;
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Cursor doInBackground(String... params) {
        // Both modes keep only active types ('1') of the user id stored in the app settings.
        String where = "problemTypeState='1' AND userId = '" + QPIApplication.getString("userId", "") + "'";
        if (loadMain) {
            // Closes the provider's selection parenthesis to group the rows by profession
            where += ") group by (profId";
            ContentResolver resolver = mContext.getContentResolver();
            Cursor rc = resolver.query(QPIPhoneProvider.PROBLEM_TYPE_URI, null, where, null, null);
            if (rc == null || rc.getCount() <= 0) {
                if (rc != null) {
                    rc.close();
                }
                // The requery below also runs offline, and then simply returns the same empty
                // result.
                if (PublicFunctions.isNetworkAvailable(mContext)) {
                    new QpiSyncDownloadTool(mContext, null).loadProblemTypes();
                }
                rc = resolver.query(QPIPhoneProvider.PROBLEM_TYPE_URI, null, where, null, null);
            }
            // A non-null cursor always produces a list, so a successful but empty query gives the
            // listener an empty list, not null.
            if (rc != null) {
                mainProblem = new ArrayList<>();
                rc.moveToFirst();
                while (!rc.isAfterLast()) {
                    String professional = rc.getString(rc.getColumnIndex("professional"));
                    if (PublicFunctions.isStringNullOrEmpty(professional)) {
                        // Blank professions are shown under the fallback label so they can be
                        // picked and matched later by the branch that checks for that label.
                        professional = "其他";
                    }
                    mainProblem.add(professional);
                    rc.moveToNext();
                }
                rc.close();
            }
        } else {
            String professional = null;
            String name = null;
            List<String> args = new ArrayList<>();
            // params[0] is the profession and params[1] an optional name fragment. With no params,
            // every active type of the user is listed.
            if (params != null && params.length > 0) {
                professional = params[0];
                // For the fallback label, types with an empty or NULL profession match, as well as
                // those stored with the label itself.
                if ("其他".equals(professional)) {
                    where += " AND (professional = '' OR professional IS NULL OR professional = ?)";
                } else {
                    where += " AND professional = ?";
                }
                args.add(String.valueOf(professional));
            }
            if (params != null && params.length > 1) {
                name = params[1];
                if (!PublicFunctions.isStringNullOrEmpty(name)) {
                    where += " AND problemTypeName like ?";
                    // Placeholders are bound in the order they were appended. For example, the
                    // name "pipe" binds "%pipe%" and matches any type name containing it.
                    args.add("%" + name + "%");
                }
            }

            Cursor rc = mContext.getContentResolver().query(QPIPhoneProvider.PROBLEM_TYPE_URI, null, where, args.toArray(new String[0]), null);
            if (rc != null) {
                problemTypeList = new ArrayList<QPIProblemType>();
                rc.moveToFirst();
                QPIProblemType problemType = null;
                while (!rc.isAfterLast()) {
                    problemType = new QPIProblemType();
                    String problemId = rc.getString(rc.getColumnIndex("problemTypeId"));
                    String problemName = rc.getString(rc.getColumnIndex("problemTypeName"));
                    // Rows missing an id or a name are left out, so the list can be shorter than
                    // the cursor.
                    if (!PublicFunctions.isStringNullOrEmpty(problemId) && !PublicFunctions.isStringNullOrEmpty(problemName)) {
                        problemType.setProblemId(problemId);
                        problemType.setProblemName(problemName);
                        String problemLimitDay = rc.getString(rc.getColumnIndex("problemTypeLimitDay"));
                        problemType.setProblemLimitDay(problemLimitDay);
                        String isMaintain = rc.getString(rc.getColumnIndex("isMaintain"));
                        problemType.setIsMaintain(isMaintain);
                        String professionalTmp = rc.getString(rc.getColumnIndex("professional"));
                        problemType.setProfessional(professionalTmp);
                        problemTypeList.add(problemType);
                    }
                    rc.moveToNext();
                }
                rc.close();
                problemTypeNames = new String[problemTypeList.size()];
                for (int i = 0; i < problemTypeNames.length; i++) {
                    problemTypeNames[i] = problemTypeList.get(i).getProblemName();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Cursor rc) {
        if (mListener != null) {
            if (loadMain) {
                mListener.onMainProblemLoaded(mainProblem);
            } else {
                // When the detailed query returns null, both the list and the name array reach the
                // listener as null.
                mListener.onProblemLoaded(problemTypeList, problemTypeNames);
            }
        }
    }

    public interface OnProblemTypeLoadedListener {
        void onProblemLoaded(ArrayList<QPIProblemType> problemTypeList, String[] problemTypeNames);

        void onMainProblemLoaded(ArrayList<String> mainProblem);

    }
}
