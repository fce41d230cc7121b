/*
 * Static helpers that store patrol reports as PatrolTaskCord rows in a local xUtils SQLite
 * database. All of them share the static db field, which each operation fills through getDataBase
 * on first use when it is null, so callers need no setup step. Database errors are caught, printed
 * and swallowed. On such an error a write does nothing, getPointData returns an empty list and
 * loadHistoryAll returns null.
 */
package com.obrevo.worker.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PatrolTaskDBUtil {
    protected static DbManager db;

    /**
     * Opens patrolTask_db at version 1 through x.getDb. Write-ahead logging is enabled on every
     * open, a toast is shown when a table is created, and upgrades run nothing. On failure the
     * previous db value, possibly null, is returned.
     */
    public static DbManager getDataBase(Context context) {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("patrolTask_db")//创建数据库的名称
                .setDbVersion(1)//数据库版本号
                .setAllowTransaction(true)//设置允许事务
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                        ToastUtil.show("创建成功");
                    }
                })//设置数据库创建时的Listener
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        //开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })//设置数据库打开的监听
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
        try {
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return db;
    }

    public static void saveOrUpdate(Context context, PatrolTaskCord patrolTaskCord) {

        try {

            if (db == null) {
                db = getDataBase(context);
            }

            // Inserts or updates depending on the entity's dbid.
            db.saveOrUpdate(patrolTaskCord);
        } catch (DbException e) {
            e.printStackTrace();

        }
    }

    public static void deleteData(Context context, int dbId, String pointObjectId) {


        try {

            if (db == null) {

                db = getDataBase(context);
            }

            // The string argument is compared against the REPORTINGTIME column, and every row with
            // that value is removed.
            WhereBuilder b = WhereBuilder.b(); // 创建约束
            b.and("REPORTINGTIME", "=", pointObjectId);    // and条件
            db.delete(PatrolTaskCord.class, b); // 删除数据


        } catch (DbException e) {
            e.printStackTrace();

        }

    }


    public static List<PatrolTaskCord> getPointData(Context context, String pointObjectId, int dbId) {
        List<PatrolTaskCord> findAllPointData = new ArrayList<>();

        try {

            if (db == null) {
                db = getDataBase(context);
            }
            // Both conditions must hold, dbId against COMMUNITYID and pointObjectId against
            // POINTOBJECTID. Example: community 12 with point "A1" returns only rows carrying both
            // values.
            findAllPointData = db.selector(PatrolTaskCord.class).where("COMMUNITYID", "=", dbId).and("POINTOBJECTID", "=", pointObjectId).findAll();

        } catch (DbException e) {
            e.printStackTrace();

        }

        return findAllPointData;
    }

    //查询历史数据
    public static List<PatrolTaskCord> loadHistoryAll(Context context, int dbId) {
        List<PatrolTaskCord> find = null;
        try {

            if (db == null) {
                db = getDataBase(context);
            }
            // Returns every row of one community. On a database error find stays null, so callers
            // see null rather than an empty list.
            find = db.selector(PatrolTaskCord.class).where("COMMUNITYID", "=", dbId).findAll();


        } catch (DbException e) {
            e.printStackTrace();

        }

        return find;

    }


    //去更新数据
    public static void updatePatrolTaskCord(Context context, PatrolTaskCord patrolTaskCord) {
        if (db == null) {
            db = getDataBase(context);
        }

        try {

            SqlInfo sqlInfo = new SqlInfo();

            // Raw SQL that rewrites five columns on every row with the record's POINTOBJECTID.
            // Bind arguments are added in placeholder order. IS, unlike =, also matches when both
            // sides are NULL.
            sqlInfo.setSql(
                    "UPDATE patrolTask SET REPORTINGTYPEID = ?"
                            + ", REPORTINGTYPENAME" + " = ?"
                            + ", WORKORDERNATURE" + " = ?"
                            + ", DESCRIBE" + " = ?"
                            + ", IMAGEVIEWFILEPATH" + " = ?"

                            + " WHERE POINTOBJECTID IS ?");
            sqlInfo.addBindArg(new KeyValue("REPORTINGTYPEID", patrolTaskCord.getReportingTypeId()));
            sqlInfo.addBindArg(new KeyValue("REPORTINGTYPENAME", patrolTaskCord.getReportingTypeName()));
            sqlInfo.addBindArg(new KeyValue("WORKORDERNATURE", patrolTaskCord.getWorkOrderNature()));
            sqlInfo.addBindArg(new KeyValue("DESCRIBE", patrolTaskCord.getDescribe()));
            sqlInfo.addBindArg(new KeyValue("IMAGEVIEWFILEPATH", patrolTaskCord.getImageViewFilePath()));
            sqlInfo.addBindArg(new KeyValue("POINTOBJECTID", patrolTaskCord.getPointObjectId()));
            db.executeUpdateDelete(sqlInfo);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    //更新数据
    public static void updataAData(Context context, PatrolTaskCord patrolTaskCord) {
        if (db == null) {
            db = getDataBase(context);
        }

        try {

            // Updates the row that has the entity's dbid and writes only the listed columns, so
            // COMMUNITYID and XJPLANID keep their stored values.
            db.update(patrolTaskCord, "POINTOBJECTID", "POINTNAME", "REPORTINGTYPEID", "REPORTINGTYPENAME", "WORKORDERNATURE", "INSPECTIONOBJECT", "DESCRIBE", "IMAGEVIEWFILEPATH","REPORTINGTIME");

        } catch (DbException e) {
            e.printStackTrace();

        }


    }

}
