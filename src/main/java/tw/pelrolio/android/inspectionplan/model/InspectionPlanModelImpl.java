/*
 * Keeps plans and their points as two tables of one xUtils database, linked by TaskId, behind one
 * shared instance. Store errors are logged and turned into an empty list, null or a no-op, so
 * callers never see a DbException. A non-blank DidBeginTime marks a plan as begun, and three
 * methods depend on it: updateInspectionPlanList returns only begun plans, saveInspectionPlanList
 * leaves them untouched, and cleanOutOfDate deletes all the others. Points get their Sort order
 * when a plan list from the service is saved, and getInspectionPlanPointList reads them back in
 * that order.
 */
package tw.pelrolio.android.inspectionplan.model;

import android.util.Log;

import com.google.gson.Gson;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tw.pelrolio.android.inspectionplan.app.Common;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanPointBean;
import tw.pelrolio.android.inspectionplan.utils.BaseUtils;

/**
 * The plan store, an xUtils database (InspectionPlan.db) in the module's database folder.
 */
public class InspectionPlanModelImpl implements InspectionPlanModel {

    private static final String TAG = "InspectionPlanModel";
    private static final String DB_NAME = "InspectionPlan.db";
    private static final int DB_VERSION = 1;

    private static InspectionPlanModelImpl instance;
    /**
     * Opened once in the constructor and shared by every method.
     */
    private final DbManager db;

    private InspectionPlanModelImpl() {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbDir(new File(Common.getAppFolderDb()))
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true);
        try {
            db = x.getDb(config);
        } catch (DbException e) {
            // A database that cannot be opened turns into an unchecked exception thrown out of the
            // first getInstance call.
            throw new IllegalStateException("cannot open " + DB_NAME, e);
        }
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized InspectionPlanModelImpl getInstance() {
        if (instance == null) {
            instance = new InspectionPlanModelImpl();
        }
        return instance;
    }

    @Override
    public List<InspectionPlanBean> updateInspectionPlanList() {
        List<InspectionPlanBean> result = new ArrayList<>();
        try {
            // findAll may return null; that is treated as no plans.
            List<InspectionPlanBean> all = db.findAll(InspectionPlanBean.class);
            if (all != null) {
                for (InspectionPlanBean plan : all) {
                    // BaseUtils.isEmpty trims, so a DidBeginTime of only blanks counts as not
                    // begun.
                    if (!BaseUtils.isEmpty(plan.getDidBeginTime())) {
                        result.add(plan);
                    }
                }
            }
        } catch (DbException e) {
            Log.e(TAG, "read plans", e);
        }
        return result;
    }

    @Override
    public List<InspectionPlanBean> getInspectionPlanList(String planType) {
        try {
            // Ordered by BeginTime, ascending by default; a null result becomes an empty list.
            List<InspectionPlanBean> list = db.selector(InspectionPlanBean.class)
                    .where("PlanType", "=", planType)
                    .orderBy("BeginTime")
                    .findAll();
            return list == null ? new ArrayList<InspectionPlanBean>() : list;
        } catch (DbException e) {
            Log.e(TAG, "read plans", e);
            return new ArrayList<>();
        }
    }

    @Override
    public InspectionPlanBean getInspectionPlan(String taskId) {
        try {
            // Lookup by the plan's id column; null when absent.
            return db.findById(InspectionPlanBean.class, taskId);
        } catch (DbException e) {
            Log.e(TAG, "read plan", e);
            return null;
        }
    }

    @Override
    public List<InspectionPlanPointBean> getInspectionPlanPointList(String taskId) {
        try {
            // Sort was assigned 0, 1, 2… in the order the service sent the points, so this returns
            // them in that order.
            List<InspectionPlanPointBean> list = db.selector(InspectionPlanPointBean.class)
                    .where("TaskId", "=", taskId)
                    .orderBy("Sort")
                    .findAll();
            return list == null ? new ArrayList<InspectionPlanPointBean>() : list;
        } catch (DbException e) {
            Log.e(TAG, "read points", e);
            return new ArrayList<>();
        }
    }

    @Override
    public InspectionPlanPointBean getInspectionPlanPoint(String taskId, String pointId) {
        try {
            // findFirst gives null when no point matches both ids.
            return db.selector(InspectionPlanPointBean.class)
                    .where("TaskId", "=", taskId)
                    .and("PointId", "=", pointId)
                    .findFirst();
        } catch (DbException e) {
            Log.e(TAG, "read point", e);
            return null;
        }
    }

    @Override
    public void saveInspectionPlanList(List<InspectionPlanBean> plans) {
        if (BaseUtils.isEmpty(plans)) {
            return;
        }
        for (InspectionPlanBean plan : plans) {
            // Entries without a TaskId are skipped, since it is the plan's id and the points'
            // link.
            if (plan == null || BaseUtils.isEmpty(plan.getTaskId())) {
                continue;
            }
            try {
                InspectionPlanBean stored = db.findById(InspectionPlanBean.class, plan.getTaskId());
                if (stored != null && !BaseUtils.isEmpty(stored.getDidBeginTime())) {
                    // begun on this device: the local progress wins
                    continue;
                }
                // The plan row is replaced, then all of its point rows are deleted and rewritten,
                // so points the service no longer sends are removed.
                db.saveOrUpdate(plan);
                db.delete(InspectionPlanPointBean.class, WhereBuilder.b("TaskId", "=", plan.getTaskId()));
                if (plan.getPoints() != null) {
                    // For three points from the service, they get Sort 0, 1 and 2 in list order.
                    int sort = 0;
                    for (InspectionPlanPointBean point : plan.getPoints()) {
                        point.setTaskId(plan.getTaskId());
                        point.setSort(sort++);
                        if (point.getObjects() != null) {
                            // The objects list is stored as JSON in ObjectStandard; when it is
                            // null, the point keeps whatever ObjectStandard it came with.
                            point.setObjectStandard(new Gson().toJson(point.getObjects()));
                        }
                        // A plain insert, since this task's old point rows were deleted just
                        // above.
                        db.save(point);
                    }
                }
            } catch (DbException e) {
                // An error stops work on this plan only; the loop goes on with the next one.
                Log.e(TAG, "save plan " + plan.getTaskId(), e);
            }
        }
    }

    @Override
    public void saveInspectionPlan(InspectionPlanBean plan) {
        try {
            db.saveOrUpdate(plan);
        } catch (DbException e) {
            Log.e(TAG, "save plan", e);
        }
    }

    @Override
    public void saveInspectionPlanPoint(InspectionPlanPointBean point) {
        try {
            db.saveOrUpdate(point);
        } catch (DbException e) {
            Log.e(TAG, "save point", e);
        }
    }

    @Override
    public void cleanOutOfDate() {
        try {
            List<InspectionPlanBean> all = db.findAll(InspectionPlanBean.class);
            if (all == null) {
                return;
            }
            for (InspectionPlanBean plan : all) {
                if (BaseUtils.isEmpty(plan.getDidBeginTime())) {
                    // Each deletion runs separately, and cleanOInspectionPlanBean logs its own
                    // errors, so one failure does not stop the loop.
                    cleanOInspectionPlanBean(plan.getTaskId());
                }
            }
        } catch (DbException e) {
            Log.e(TAG, "clean plans", e);
        }
    }

    @Override
    public void cleanOInspectionPlanBean(String taskId) {
        // A blank id is ignored, so no delete runs with an empty TaskId.
        if (BaseUtils.isEmpty(taskId)) {
            return;
        }
        try {
            // Points are deleted before the plan row.
            db.delete(InspectionPlanPointBean.class, WhereBuilder.b("TaskId", "=", taskId));
            db.deleteById(InspectionPlanBean.class, taskId);
        } catch (DbException e) {
            Log.e(TAG, "clean plan " + taskId, e);
        }
    }
}
