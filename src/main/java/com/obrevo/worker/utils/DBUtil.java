package com.obrevo.worker.utils;

import android.content.Context;

import com.obrevo.worker.database.FeeRecord;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the meter reading (xUtils database "meterReading_db", table of FeeRecord): the
 * community's houses are kept once for water (payType 0) and once for electricity (payType 1),
 * the worker enters readings offline, and the entered ones are uploaded by block and then
 * deleted. Every query is limited to one community.
 */
public class DBUtil {

    private static DbManager db;

    private static synchronized DbManager getDb(Context context) throws DbException {
        if (db == null) {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                    .setDbName("meterReading_db")
                    .setDbVersion(1)
                    .setAllowTransaction(true);
            db = x.getDb(daoConfig);
        }
        return db;
    }

    /**
     * Stores the community's houses as unread water and electricity records.
     */
    public static void dbAdd(Context context, List<FeeRecord> houses, int communityId) {
        if (houses == null) {
            return;
        }
        try {
            DbManager manager = getDb(context);
            for (FeeRecord house : houses) {
                for (int payType = 0; payType <= 1; payType++) {
                    FeeRecord record = new FeeRecord();
                    record.setHouseId(house.getHouseId());
                    record.setBlock(house.getBlock());
                    record.setUnit(house.getUnit());
                    record.setRoom(house.getRoom());
                    record.setPayType(payType);
                    record.setCommunityId(communityId);
                    manager.save(record);
                }
            }
        } catch (DbException e) {
            LogUtil.e("DBUtil.dbAdd: " + e.getMessage());
        }
    }

    /**
     * Removes all records of the community (before its houses are loaded again).
     */
    public static void dbDelete(Context context, int communityId) {
        try {
            getDb(context).delete(FeeRecord.class, WhereBuilder.b("communityId", "=", communityId));
        } catch (DbException e) {
            LogUtil.e("DBUtil.dbDelete: " + e.getMessage());
        }
    }

    /**
     * Removes one record (after its reading was uploaded).
     */
    public static void dbDeleteById(Context context, String id, int communityId) {
        try {
            getDb(context).delete(FeeRecord.class,
                    WhereBuilder.b("id", "=", id).and("communityId", "=", communityId));
        } catch (DbException e) {
            LogUtil.e("DBUtil.dbDeleteById: " + e.getMessage());
        }
    }

    /**
     * The blocks of the community, each once.
     */
    public static List<String> dbFindBlock(Context context, int communityId) {
        List<String> blocks = new ArrayList<>();
        try {
            List<DbModel> models = getDb(context).selector(FeeRecord.class)
                    .where("communityId", "=", communityId)
                    .select("block")
                    .groupBy("block")
                    .findAll();
            if (models != null) {
                for (DbModel model : models) {
                    String block = model.getString("block");
                    if (block != null) {
                        blocks.add(block);
                    }
                }
            }
        } catch (DbException e) {
            LogUtil.e("DBUtil.dbFindBlock: " + e.getMessage());
        }
        return blocks;
    }

    /**
     * All records of the block for the pay type (0 water, 1 electricity), by unit and room.
     */
    public static List<FeeRecord> dbFindDetailByBlock(Context context, String block, int payType, int communityId) {
        try {
            List<FeeRecord> list = getDb(context).selector(FeeRecord.class)
                    .where("block", "=", block)
                    .and("payType", "=", payType)
                    .and("communityId", "=", communityId)
                    .orderBy("unit")
                    .orderBy("room")
                    .findAll();
            return list == null ? new ArrayList<FeeRecord>() : list;
        } catch (DbException e) {
            LogUtil.e("DBUtil.dbFindDetailByBlock: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * The records of the block whose reading has been entered and waits for upload.
     */
    public static List<FeeRecord> dbFindUploadByBlock(Context context, String block, int payType, int communityId) {
        try {
            List<FeeRecord> list = getDb(context).selector(FeeRecord.class)
                    .where("block", "=", block)
                    .and("payType", "=", payType)
                    .and("communityId", "=", communityId)
                    .and("quantity", "!=", null)
                    .and("quantity", "!=", "")
                    .findAll();
            return list == null ? new ArrayList<FeeRecord>() : list;
        } catch (DbException e) {
            LogUtil.e("DBUtil.dbFindUploadByBlock: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Saves a reading entered for a record.
     */
    public static void dbUpdate(Context context, FeeRecord record) {
        try {
            getDb(context).update(record, "quantity");
        } catch (DbException e) {
            LogUtil.e("DBUtil.dbUpdate: " + e.getMessage());
        }
    }
}
