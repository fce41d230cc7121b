/*
 * Downloads sync data from the server over HTTP, parses the XML replies with XMLParseTool, and
 * turns each record into ContentProviderOperation inserts, updates or deletes against the phone
 * content provider. Most loaders collect operations in one list and commit them with a single
 * applyBatch. Stored version markers advance only after that batch succeeds, so the next run asks
 * only for changes after the last committed version. Template loading runs loadQpiInfo, then
 * loadQpiSubStandard, then loadAttachments, all sharing one list; task loading pages tasks, then
 * details, then attachments. Progress reaches the listener on the UI thread only when the context
 * is an Activity, and most long loops poll the stop flag and discard pending work.
 */
package com.talvifen.verification.data.net;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.os.RemoteException;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.data.net.SyncStopInterface;
import com.talvifen.exception.ServerException;
import com.talvifen.model.CompanyTask;
import com.talvifen.model.DutyLocationBean;
import com.talvifen.model.QPICloseTaskReason;
import com.talvifen.model.QPIProblemType;
import com.talvifen.model.QPIReviewTaskInfo;
import com.talvifen.model.QpiAttachment;
import com.talvifen.model.QpiInfo;
import com.talvifen.model.QpiSubStandard;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sundry.QpiSyncSundryTool;
import com.selnedor.model.QPIStandardTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

public class QpiSyncDownloadTool implements SyncStopInterface {

    /**
     * Read once in the constructor from application preferences. Used as the userAccount column
     * value and as a selection argument, so a later account change is not seen by this instance.
     */
    private String mUserAccount = null;
    /**
     * Also read once at construction. Goes into query strings and into userId columns for
     * templates, QPI rows, company tasks and duty locations.
     */
    private String mUserId = null;
    private Context mContext = null;
    private ContentResolver contentResolver = null;
    /**
     * One parser instance shared by every download method, so a single tool must not run two loads
     * at once on different threads.
     */
    private XMLParseTool xmlParseTool = null;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    /**
     * Non-null only when the constructor received an Activity. Every progress post checks it, so a
     * plain Context syncs silently.
     */
    private Activity activity = null;
    /**
     * Volatile so that a syncStop call from another thread is seen by the running loops. Nothing
     * here sets it back to false, so a stopped instance stays stopped and a new tool is needed for
     * the next sync.
     */
    private volatile boolean shouldStop = false;

    /**
     * Captures account, user id and resolver up front. The listener may be null; it is only handed
     * on inside SyncMessageDistribution runnables.
     */
    public QpiSyncDownloadTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        this.mContext = context;
        this.mUserAccount = QPIApplication.getString("userAccount", "");
        this.mUserId = QPIApplication.getString("userId", "");
        xmlParseTool = new XMLParseTool();
        contentResolver = mContext.getContentResolver();
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.listener = listener;
    }

    /**
     * Syncs the standard-template change list, then reloads the QPI rows of each added or updated
     * template into one batch. Returns false on a network or database error, or when any
     * template's QPI load returned null. Returns true when stopped, even though nothing is then
     * committed.
     */
    public boolean loadQPIInforByTemplate() {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    44, "0%", null, listener));
        }
        UserActionLog.out("XMHC", "Sync", "开始：下载标准");
        // Only the max version is sent to the server. The plain version is just carried through
        // and written back alongside it after a full success.
        String standardTemplateVersion = QpiSyncSundryTool.loadVersion("templateVersion", contentResolver);
        String standardTemplateMaxVersion = QpiSyncSundryTool.loadVersion("templateMaxVersion", contentResolver);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ArrayList<QPIStandardTemplate> list = null;
        InputStream instream;
        // The query string is built by plain concatenation, so the id and version are sent
        // unencoded.
        String sync_url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getStandardTemplateLogTI.do?userId=" + mUserId
                + "&version=" + standardTemplateMaxVersion;
        // Holds the template ids already loaded in this pass. A template listed twice in one
        // response is then fetched only once, and a later u entry for it does not reset its
        // version again.
        ArrayList<String> tempStandardTemplateId = new ArrayList<String>();
        boolean failed = false;
        try {
            instream = HttpUtil.getUrlData(sync_url);
            // A null stream leaves list null. Control then falls through to an empty batch, and
            // both global versions are written back with their loaded values.
            if (instream != null) {
                list = xmlParseTool.getStandardTemplateFromInputStream(instream);
                instream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        if (list != null && list.size() > 0) {
            // The first entry carries the version pair for the whole response. The later entries
            // are read only for their type and id.
            QPIStandardTemplate template = list.get(0);
            standardTemplateVersion = template.getVersion();
            standardTemplateMaxVersion = template.getMaxVersion();
            for (QPIStandardTemplate standard : list) {
                // Returning here skips applyBatch and the version updates, so a stopped run leaves
                // no partial template data.
                if (shouldStop) {
                    return true;
                }
                String type = standard.getType();
                String qpiStandardTemplateId = standard.getTemplateId();
                // && binds tighter than ||, so this reads as (u and not yet loaded here) or d.
                // Example: a u for template T seen the first time resets T and reloads it; a
                // second u for T in the same list is skipped.
                if ("u".equals(type) && !tempStandardTemplateId.contains(qpiStandardTemplateId)
                        || "d".equals(type)) {
                    // Forgetting the id after a d lets a later a or u for the same template in
                    // this list load it again.
                    tempStandardTemplateId.remove(qpiStandardTemplateId);
                    if ("d".equals(type)) {
                        String selection = "qpiStandardTemplateId=? AND userId=?";
                        String[] selectionArgs = {qpiStandardTemplateId, mUserId};
                        // The delete is only queued. It takes effect with the whole batch, before
                        // any inserts queued after it.
                        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.QPI_LIST_URI)
                                .withSelection(selection, selectionArgs).build());
                    }
                    // Resets the template's own version to the fixed base value before the
                    // loadVersion call below reads it, so a u reload starts from the base and
                    // re-fetches the template's full QPI list.
                    QPIDataUtil.updateVersion("standardTemplateVersion", qpiStandardTemplateId,
                            "20120408000000000", contentResolver);
                }
                if ("a".equals(type) || "u".equals(type)) {
                    if (!tempStandardTemplateId.contains(qpiStandardTemplateId)) {
                        tempStandardTemplateId.add(qpiStandardTemplateId);
                        String localVersion = QPIDataUtil.loadVersion("standardTemplateVersion",
                                qpiStandardTemplateId, contentResolver);
                        // loadQpiInfo appends its operations, plus those of sub-standards and
                        // attachments, into the same ops list. A null return means a page failed
                        // to download or parse.
                        localVersion = loadQpiInfo(ops, qpiStandardTemplateId, localVersion);
                        // A failure does not stop the loop: other templates still load and the
                        // batch still applies. The global versions are then held back, and the
                        // method returns false.
                        if (localVersion == null) {
                            failed = true;
                        } else if (!shouldStop) {
                            QPIDataUtil.updateVersion("standardTemplateVersion",
                                    qpiStandardTemplateId, localVersion, contentResolver);
                        }
                    }
                }
            }
        }

        // 提交数据库操作
        try {
            // One transaction for every template's deletes, QPI rows, sub-standards and
            // attachments. Any exception below returns false before a version moves.
            contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", ops);
            // Both global versions advance only when no template failed, so the next run repeats
            // the request from the old max version.
            if (!shouldStop && !failed) {
                QPIDataUtil.updateVersion("templateVersion", standardTemplateVersion, contentResolver);
                QPIDataUtil.updateVersion("templateMaxVersion", standardTemplateMaxVersion, contentResolver);
            }
            UserActionLog.out("XMHC", "Sync", "结束：下载标准");
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        } catch (SQLiteFullException e) {
            e.printStackTrace();
            return false;
        }
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    44, "100%", null, listener));
        }
        // Also reached after an empty or missing list, in which case it returns true.
        return !failed;
    }

    /**
     * Asks the server how many QPI records exceed the stored versions and stores that as
     * totalCount. It also resets qpiListCount to zero, which loadQpiInfo then raises page by page
     * for progress.
     */
    protected void loadQpiInfoCount() {
        String version = QpiSyncSundryTool.loadVersion("9", contentResolver);
        String standardTemplateMaxVersion = QpiSyncSundryTool.loadVersion("templateMaxVersion", contentResolver);
        String userId = QPIApplication.getString("userId", "");
        InputStream instream = null;
        int totalQpiCount = 0;
        String sync_url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getQpiCountTI.do";
        Map<String, String> qpiParams = new HashMap<String, String>();
        qpiParams.put("userId", userId);
        // Empty versions are left out of the request rather than sent blank.
        if (!PublicFunctions.isStringNullOrEmpty(standardTemplateMaxVersion)) {
            qpiParams.put("templateVersion", standardTemplateMaxVersion);
        }
        if (!PublicFunctions.isStringNullOrEmpty(version)) {
            qpiParams.put("qpiVersion", version);
        }
        try {
            // Any caught failure leaves totalQpiCount at zero, and zero is still stored below.
            instream = PublicFunctions.submitToServer(sync_url, qpiParams);
            totalQpiCount = xmlParseTool.getQpiListCount(instream);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on both the success and the exception paths.
            PublicFunctions.closeQuietly(instream);
        }
        SharedPreferences.Editor editor = QPIApplication.sharedPreferences.edit();
        editor.putInt("totalCount", totalQpiCount);
        editor.putInt("qpiListCount", 0);
        // commit is synchronous, so the reset counter is on disk before any page is counted.
        editor.commit();
    }

    /**
     * Pages the QPI rows of one template starting at version, queues a delete, insert or update
     * per row, then queues the sub-standards of the affected ids. Returns the last page's
     * lastVersion, the input version when the first page is empty, or null as soon as any page
     * fails. Rows from earlier pages stay queued in that case.
     */
    protected String loadQpiInfo(ArrayList<ContentProviderOperation> ops, String qpiStandardTemplateId,
            String version) {
        int totalQpiCount = QPIApplication.sharedPreferences.getInt("totalCount", 0);
        int currentQpiCount = QPIApplication.sharedPreferences.getInt("qpiListCount", 0);

        // Collects ids that have sub-standards or were deleted. Deleted ids are included so that
        // loadQpiSubStandard queues a delete of their sub-standard rows too.
        Set<String> haveSubId = new HashSet<String>();

        // Progress is posted only for a template-scoped load, matching the counter update further
        // down.
        if (activity != null && !PublicFunctions.isStringNullOrEmpty(qpiStandardTemplateId)) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    44, "0%", null, listener));
        }
        String sync_url;
        ArrayList<String> tempQpi = null;
        String errorMsg = "";
        // Starts at the caller's version, so an empty first page returns it unchanged and the
        // caller stores the same value again.
        String maxVersion = version;

        // The page number starts at 1 and advances by one per page, with a page size of 100.
        int index = 1;
        boolean hasNext = false;
        do {
            // The URL is rebuilt each page from the original version. Only startIndex changes, and
            // paging parameters are added only when a template id is present.
            sync_url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getQpiListTI.do?userid=" + mUserId;
            if (!PublicFunctions.isStringNullOrEmpty(version)) {
                sync_url += "&version=" + version;
            }
            if (!PublicFunctions.isStringNullOrEmpty(qpiStandardTemplateId)) {
                sync_url += "&templateId=" + qpiStandardTemplateId
                        + "&startIndex=" + index
                        + "&pageSize=100";
            }
            List<QpiInfo> qpiList = null;
            InputStream instream = null;
            try {
                instream = HttpUtil.getUrlData(sync_url);
                if (instream != null) {
                    qpiList = xmlParseTool.getQpiInfoList(instream);
                    instream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } finally {
                PublicFunctions.closeQuietly(instream);
            }
            // A null list returns null, while an empty list returns maxVersion. So the caller
            // treats a failed page as an error and an empty page as the end.
            if (qpiList != null && qpiList.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(qpiStandardTemplateId)) {
                    // The running count is stored after every page so progress readers see it at
                    // once. Example: totalCount 250 and pages of 100, 100 and 50 give 100, 200,
                    // 250.
                    currentQpiCount += qpiList.size();
                    SharedPreferences.Editor editor = QPIApplication.sharedPreferences.edit();
                    editor.putInt("qpiListCount", currentQpiCount);
                    editor.commit();
                }

                // The first row of each page carries the paging data. maxVersion is overwritten
                // every page, so the last page's lastVersion is what returns.
                QpiInfo qpiInfo = qpiList.get(0);
                maxVersion = qpiInfo.getLastVersion();
                // Paging continues only for an exact Y. Any other value, including null, ends the
                // loop after this page.
                hasNext = "Y".equals(qpiInfo.getNextFlag()) ? true : false;
                if (hasNext) {
                    if (!PublicFunctions.isStringNullOrEmpty(qpiStandardTemplateId)) {
                        index++;
                    }
                }

                for (QpiInfo qpi : qpiList) {
                    if (shouldStop) {
                        // Clearing the shared list drops every queued operation, including other
                        // templates' work. The non-null return keeps the caller from counting a
                        // failure; its own stop check then skips the version updates.
                        ops.removeAll(ops);
                        return maxVersion;
                    }
                    String qpiCode = qpi.getQpiCode();
                    String type = qpi.getType();
                    String qpiId = qpi.getQpiId();
                    // A sub-QPI flag of 1 marks the id for a sub-standard reload even when the row
                    // itself is unchanged.
                    if ("1".equals(qpi.getHasSubQpi())) {
                        haveSubId.add(qpiId);
                    }
                    // The delete matches code, id and user together, and continue skips the value
                    // building for deleted rows.
                    if ("d".equals(type)) {
                        haveSubId.add(qpiId);
                        String selection = "qpiCode=? AND qpiId=? AND userId=?";
                        String[] selectionArgs = {qpiCode, qpiId, mUserId};
                        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.QPI_LIST_URI)
                                .withSelection(selection, selectionArgs).build());
                        continue;
                    }
                    String standardFlag = qpi.getFlag();
                    // Read per row from preferences, so a true written by an earlier row
                    // suppresses the check for all later rows. This code never sets it back to
                    // false.
                    boolean doHaveCompanyQpi = QPIApplication.getBoolean("IF_COMPANY_TASK_QPI_SHOULD_BE_SEPARATED", false);
                    if ("1".equals(standardFlag) && ! doHaveCompanyQpi) {
                        String delFlag = qpi.getDelFlag();
                        // Any delFlag other than 0, including null, turns the preference on.
                        if (!"0".equals(delFlag)) {
                            QPIApplication.sharedPreferences.edit().putBoolean("IF_COMPANY_TASK_QPI_SHOULD_BE_SEPARATED", true).commit();
                            Log.i("tiger log", "doHaveCompanyQpi" + doHaveCompanyQpi + "; qpiId=" + qpiId);
                        }
                    }
                    // Created lazily. It records ids inserted during this call, because a pending
                    // insert is not yet visible to the local query below. A repeated id is then
                    // turned into an update instead of a second insert.
                    if (tempQpi == null) {
                        tempQpi = new ArrayList<String>();
                    }
                    if (tempQpi.contains(qpiId)) {
                        type = "u";
                    } else {
                        // An existing local row forces an update whatever type the server sent,
                        // and a u with no local row becomes an insert. Example: server a for an id
                        // already stored gives u; server u for a missing id gives a.
                        Cursor qpi_cur = contentResolver.query(QPIPhoneProvider.QPI_LIST_URI,
                                new String[]{"qpiId"},
                                "userId=? AND qpiId=?",
                                new String[]{mUserId, qpiId}, null);
                        // A null cursor leaves the server's type unchanged.
                        if (qpi_cur != null) {
                            if (qpi_cur.getCount() > 0) {
                                type = "u";
                            } else if ("u".equals(type)) {
                                type = "a";
                            }
                            qpi_cur.close();
                        }
                    }

                    ContentValues values = new ContentValues();
                    values.put("qpiCode", qpiCode);
                    values.put("domain", qpi.getDomain());
                    values.put("category", qpi.getCategory());
                    values.put("categorySubdivesion", qpi.getCategorySubdivesion());
                    values.put("score", qpi.getScore());
                    values.put("range", qpi.getRange());
                    values.put("satrap", qpi.getSatrap());
                    values.put("deptManager", qpi.getDeptManager());
                    values.put("projectManager", qpi.getProjectManager());
                    values.put("contentDesc", qpi.getContentDesc());
                    values.put("checkMethod", qpi.getCheckMethod());
                    values.put("investigate", qpi.getInvestigate());
                    values.put("masterInvestigate", qpi.getMasterInvestigate());
                    values.put("delFlag", qpi.getDelFlag());
                    values.put("companyCheckMethod", qpi.getCompanyCheckMethod());
                    values.put("companyScore", qpi.getEvalScore());
                    values.put("companyScoreStandard", qpi.getEvalStandard());
                    values.put("weight", qpi.getWeight());
                    values.put("pointSystems", qpi.getPointSys());
                    values.put("checkPoints", qpi.getCheckPoints());
                    values.put("qpiRegionIds", qpi.getRegionIds());
                    values.put("qpiRegionNames", qpi.getRegionNames());
                    values.put("qpiproperty", qpi.getQpiproperty());
                    values.put("standardFlag", standardFlag);
                    values.put("qpiStandardTemplateId", qpi.getStandardTemplateId());
                    values.put("qpiCoverageRate", String.valueOf(qpi.getSpaceCoverRate()));
                    values.put("qpiInterval", qpi.getInterval());
                    values.put("extemdsColumn", qpi.getExtendsColoum());
                    values.put("isCheckPointMustRecord", qpi.getIsCheckPointMustRecord());
                    // Only inserts set userId and qpiId; updates select on those columns instead,
                    // so these keys are never rewritten.
                    if ("a".equals(type)) {
                        values.put("userId", mUserId);
                        values.put("qpiId", qpiId);
                        ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_LIST_URI)
                                .withValues(values).build());
                        tempQpi.add(qpiId);
                    } else if ("u".equals(type)) {
                        ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.QPI_LIST_URI)
                                .withSelection("qpiId=? AND userId=?", new String[]{qpiId, mUserId})
                                .withValues(values).build());
                    } else {
                        // Types other than a, u and d are not written. They are gathered in
                        // errorMsg and logged once after paging ends.
                        errorMsg += "\n " + qpiCode + " 失败 未知状态";
                    }
                }
            } else {
                // Reached on the first page that is null or empty. Sub-standards and the 100% post
                // are then skipped for this template.
                return qpiList == null ? null : maxVersion;
            }
        } while (hasNext);

        if (activity != null && !PublicFunctions.isStringNullOrEmpty(qpiStandardTemplateId)) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    44, "100%", null, listener));
        }
        // Logged only when at least one row had an unknown type; the count shown is the running
        // progress counter.
        if (!PublicFunctions.isStringNullOrEmpty(errorMsg)) {
            UserActionLog.out("XMHC", "Sync", "出错的qpi:" + errorMsg + "本版本下载完毕 \n\n下载总数：" + currentQpiCount);
        }
        Log.i("", "haveSubId" + haveSubId.toString());
        // Runs once after all pages, with every id gathered across them, and appends to the same
        // batch.
        loadQpiSubStandard(haveSubId, ops);
        return maxVersion;
    }

    /*
     * 加载标准子节信息
     */
    public void loadQpiSubStandard(Set<String> qpiIdSet, ArrayList<ContentProviderOperation> ops) {
        // Null or empty input queues nothing and makes no request.
        if (qpiIdSet == null || qpiIdSet.size() == 0) {
            return;
        }
        List<String> standardIds = new ArrayList<String>();
        ArrayList<String> tempList = new ArrayList<String>();
        List<List<String>> idGroups = new ArrayList<List<String>>();
        // Splits the ids into groups of 50. tempList holds each group joined for the request, and
        // idGroups the same ids for the delete placeholders, both at the same index. Example: 120
        // ids give groups of 50, 50 and 20. When the count is a multiple of 50, the trailing group
        // is empty.
        if (qpiIdSet.size() > 50) {
            Set<String> templist = new HashSet<String>();
            for (String qpiId : qpiIdSet) {
                templist.add(qpiId);
                if (templist.size() >= 50) {
                    tempList.add(PublicFunctions.convertToString(templist, "'"));
                    idGroups.add(new ArrayList<String>(templist));
                    // Clears the working set after it has been copied into idGroups, so the next
                    // group starts empty.
                    templist.removeAll(templist);
                }
            }
            tempList.add(PublicFunctions.convertToString(templist, "'"));
            idGroups.add(new ArrayList<String>(templist));
            templist.removeAll(templist);
        } else {
            // Fifty or fewer ids form one group. HashSet order decides which ids share a group, so
            // grouping is not stable between runs.
            tempList.add(PublicFunctions.convertToString(qpiIdSet, "'"));
            idGroups.add(new ArrayList<String>(qpiIdSet));
        }
        InputStream instream = null;
        for (int i = 0; i < tempList.size(); i++) {
            String qpiId = tempList.get(i);
            List<String> groupIds = idGroups.get(i);
            // Stopping clears the shared list, which also discards everything loadQpiInfo queued.
            if (shouldStop) {
                ops.removeAll(ops);
                return;
            }
            try {
                instream = XMLParseTool.getUrlData("http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getQualityPerIndFieldListTI.do?qpiIds="
                        + qpiId, true);
                List<QpiSubStandard> list = xmlParseTool.getQpiSubStandard(instream);
                if (instream != null) {
                    instream.close();
                }
                // Deletes this user's existing sub-standard rows for the whole group before the
                // inserts below, so the batch replaces them. Example: three ids give IN (?,?,?)
                // with the arguments account, id1, id2, id3.
                String selection = "userAccount=? and qpiId IN ("
                        + buildPlaceholders(groupIds.size()) + ")";
                String[] deleteArgs = new String[groupIds.size() + 1];
                deleteArgs[0] = mUserAccount;
                for (int j = 0; j < groupIds.size(); j++) {
                    deleteArgs[j + 1] = groupIds.get(j);
                }
                ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.QPI_SUB_STANDARD_URI)
                        .withSelection(selection, deleteArgs)
                        .build());
                // The delete is already queued, so ids for which the server returns nothing end
                // with no sub-standard rows.
                if (list == null || list.size() == 0) {
                    continue;
                }
                for (QpiSubStandard subStandard : list) {
                    String qpiid = subStandard.getQpiId();
                    // The file ids of all returned sub-standards are collected for the attachment
                    // lookup after this group.
                    standardIds.add(subStandard.getFileId());
                    Log.i("", "FileId:" + subStandard.getFileId());
                    ContentValues values = new ContentValues();
                    values.put("userAccount", mUserAccount);
                    values.put("qpiId", qpiid);
                    values.put("standardId", subStandard.getFileId());
                    values.put("type", subStandard.getFileType());
                    values.put("content", subStandard.getFiledContent());
                    values.put("defaultValue", subStandard.getDefaultValue());
                    values.put("sort", subStandard.getSort());
                    values.put("requiredState", subStandard.getRequiredState());
                    values.put("units", subStandard.getUnits());
                    // Every returned row is inserted, never updated, and relies on the group
                    // delete queued above it.
                    ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_SUB_STANDARD_URI)
                            .withValues(values).build());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                PublicFunctions.closeQuietly(instream);
            }
            // Runs after the try block even when the request failed, in which case the list is
            // empty and loadAttachments returns early. Clearing afterwards keeps each group's
            // attachment request limited to its own ids.
            loadAttachments(standardIds, ops, "ATTACHMENT_TYPE_SUB_STANDARD");
            standardIds.clear();
        }
    }

    /**
     * Queues into ops instead of writing at once, with requestFlag true via the next overload.
     */
    public void loadAttachments(List<String> ids, ArrayList<ContentProviderOperation> ops,
            String type) {
        loadAttachments(ids, ops, type, false);
    }

    /**
     * Always passes true as requestFlag; callers that need false must use the five-argument form.
     */
    public void loadAttachments(List<String> ids, ArrayList<ContentProviderOperation> ops,
            String type, boolean applyDirectly) {
        loadAttachments(ids, ops, type, true, applyDirectly);
    }

    /**
     * 执行从服务器下载附件信息的操作
     * @param ids 相关信息ID集合
     * @param ops 数据库操作集合
     * @param type 附件类型
     * @param requestFlag 提交请求时传递的标志
     * @param applyDirectly 是否直接写入数据库而不加入操作集合
     */
    public void loadAttachments(List<String> ids, ArrayList<ContentProviderOperation> ops,
            String type, boolean requestFlag, boolean applyDirectly) {
        // The progress message is posted before the empty check, so it is sent even when there is
        // nothing to fetch.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    43, null, null, listener));
        }
        if (ids == null || ids.size() == 0) {
            return;
        }
        InputStream instream = null;
        List<QpiAttachment> list = null;
        List<String> insertId = new ArrayList<String>();
        // Most types use this quoted joining. The repair, feedback and BI branches rebuild the id
        // string with an empty second argument instead.
        String detailIds = PublicFunctions.convertToString(ids, "'");
        String sync_url_op = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getFileInfoTI.do";
        Map<String, String> qpiParams = new HashMap<String, String>();
        // The attachment type picks the endpoint and the parameter name. Types not listed here,
        // including QPI_ATTACHMENT, use the default endpoint with taskDetailId. The two BI types
        // query a separate server.
        if ("ATTACHMENT_TYPE_QPI_RECORD".equals(type)) {
            sync_url_op = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getSampFileInfoTI.do";
            qpiParams.put("taskDetailId", detailIds);
        } else if ("REPAIR_ATTACHMENT".equals(type)) {
            String recordId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_getMaintainFileInfoTI.do";
            qpiParams.put("recordId", recordId);
            Log.i("load repair attachment url:", "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_getMaintainFileInfoTI.do");
        } else if ("REPAIR_ATTACHMENT_SIGN".equals(type)) {
            String recordId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_getMtainSignFileInfoTI.do";
            qpiParams.put("recordId", recordId);
            Log.i("load repair sign attachment url:", "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_getMtainSignFileInfoTI.do");
        } else if ("ATTACHMENT_FEEDBACK".equals(type)) {
            String recordId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://203.0.113.10:5905/qpi/rest/crmTaskInfo/getDealwithFile";
            qpiParams.put("recordIds", recordId);
            Log.i("load feedback record attachment url:", "http://203.0.113.10:5905/qpi/rest/crmTaskInfo/getDealwithFile");
        } else if ("ATTACHMENT_FEEDBACK_ORDER".equals(type)) {
            String orderId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://203.0.113.10:5905/qpi/rest/crmTaskInfo/getCrmTaskFile";
            qpiParams.put("taskIds", orderId);
            Log.i("load feedback order attachment url:", "http://203.0.113.10:5905/qpi/rest/crmTaskInfo/getCrmTaskFile");
        } else if ("ATTACHMENT_TYPE_SUB_STANDARD".equals(type)) {
            String standardIds = PublicFunctions.convertToString(ids, "'");
            sync_url_op = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_queryFieldFileListTI.do";
            qpiParams.put("fieldIds", standardIds);
        } else if ("BI_ATTACHMENT".equals(type)) {
            String recordId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://bi.example/landcrm/sync_SyncQuesTask_getQuesFileInfoTI.do";
            qpiParams.put("recordId", recordId);
        } else if ("BI_DELIVERY_ATTACHMENT".equals(type)) {
            String recordId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://bi.example/landcrm/sync_SyncQuesTask_getQuesFileInfoTI.do";
            qpiParams.put("ckRecordId", recordId);
        } else {
            qpiParams.put("taskDetailId", detailIds);
        }
        try {
            // requestFlag is passed straight to XMLParseTool, the only thing it controls in this
            // method.
            instream = xmlParseTool.submitToServer(sync_url_op, qpiParams, requestFlag);
            list = xmlParseTool.getQpiAttachmentList(instream);
            if (instream != null) {
                instream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PublicFunctions.closeQuietly(instream);
        }
        if (list == null) {
            return;
        }
        for (QpiAttachment attach : list) {
            // Stopping mid-list clears the shared ops, dropping everything the caller queued as
            // well.
            if (shouldStop) {
                ops.removeAll(ops);
                return;
            }
            String attachId = attach.getFileId();
            boolean isNewRecord = true;
            String attachmentType = "";
            // Looks up the file among committed rows only. The stored attachmentType is read so
            // the repair rule below can use it.
            Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, "fileId = ?",
                    new String[]{attachId}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isNewRecord = false;
                    if (cursor.moveToFirst()) {
                        attachmentType = cursor.getString(cursor.getColumnIndex("attachmentType"));
                    }
                }
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("serverTaskDetailId", attach.getTaskDetailId());
            values.put("userAccount", mUserAccount);
            // New rows and most updates get status and unloadFlag 1; the repair branch below
            // removes both from updates.
            values.put("status", "1");
            values.put("type", attach.getType());
            values.put("unloadFlag", "1");
            values.put("netPath", attach.getNetPath());
            String doModified = attach.getDoModified();
            // Normalises the flag: anything but 1, including null, is stored as 0.
            values.put("doModified", !"1".equals(doModified) ? "0" : doModified);
            // The BI types and unknown types set no attachmentType. An insert then leaves the
            // column unset, and an update keeps the stored value. The feedback order type is
            // stored as ATTACHMENT_FEEDBACK.
            if ("ATTACHMENT_TYPE_QPI_RECORD".equals(type)) {
                values.put("attachmentType", "ATTACHMENT_TYPE_QPI_RECORD");
            } else if ("QPI_ATTACHMENT".equals(type)) {
                values.put("attachmentType", "QPI_ATTACHMENT");
            } else if ("REPAIR_ATTACHMENT".equals(type)) {
                values.put("attachmentType", "REPAIR_ATTACHMENT");
            } else if ("REPAIR_ATTACHMENT_SIGN".equals(type)) {
                values.put("attachmentType", "REPAIR_ATTACHMENT_SIGN");
            } else if ("ATTACHMENT_FEEDBACK".equals(type) || "ATTACHMENT_FEEDBACK_ORDER".equals(type)) {
                values.put("attachmentType", "ATTACHMENT_FEEDBACK");
            } else if ("ATTACHMENT_TYPE_SUB_STANDARD".equals(type)) {
                values.put("attachmentType", "ATTACHMENT_TYPE_SUB_STANDARD");
            }

            // 记录不存在且当前附件id未被加入集合的，需要创建；其它均需要更新
            if (isNewRecord && !insertId.contains(attachId)) {
                insertId.add(attachId);
                values.put("fileId", attachId);
                // A direct write happens at once and does not depend on a later applyBatch by the
                // caller.
                if (applyDirectly) {
                    contentResolver.insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                } else {
                    ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.TASK_ATTACHMENTS_URI)
                            .withValues(values).build());
                }
            } else {
                // 如果是维修附件且存在就不更新附件下载状态
                if ("REPAIR_ATTACHMENT".equals(attachmentType)
                        || "REPAIR_ATTACHMENT_SIGN".equals(attachmentType)) {
                    values.remove("status");
                    values.remove("unloadFlag");
                }
                if (applyDirectly) {
                    contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values,
                            "fileId=?", new String[]{attachId});
                } else {
                    ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.TASK_ATTACHMENTS_URI)
                            .withValues(values)
                            .withSelection("fileId=?", new String[]{attachId}).build());
                }
            }
        }
    }

    /**
     * Fetches attachment metadata like the queued loader but writes nothing locally and returns
     * beans. The list is empty, never null, when ids are missing or the request fails. It does not
     * check the stop flag and sends no requestFlag.
     */
    public List<QPIAttachmentBean> loadAttachments(List<String> ids, String type) {
        final List<QPIAttachmentBean> beans = new ArrayList<QPIAttachmentBean>();
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    43, null, null, listener));
        }
        if (ids == null || ids.size() == 0) {
            return beans;
        }
        InputStream instream = null;
        List<QpiAttachment> list = null;
        List<String> insertId = new ArrayList<String>();
        String detailIds = PublicFunctions.convertToString(ids, "'");
        String sync_url_op = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getFileInfoTI.do";
        Map<String, String> qpiParams = new HashMap<String, String>();
        if ("ATTACHMENT_TYPE_QPI_RECORD".equals(type)) {
            sync_url_op = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getSampFileInfoTI.do";
            qpiParams.put("taskDetailId", detailIds);
        } else if ("REPAIR_ATTACHMENT".equals(type)) {
            String recordId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_getMaintainFileInfoTI.do";
            qpiParams.put("recordId", recordId);
            Log.i("load repair attachment url:", "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_getMaintainFileInfoTI.do");
        } else if ("REPAIR_ATTACHMENT_SIGN".equals(type)) {
            String recordId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_getMtainSignFileInfoTI.do";
            qpiParams.put("recordId", recordId);
            Log.i("load repair sign attachment url:", "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_getMtainSignFileInfoTI.do");
        } else if ("ATTACHMENT_FEEDBACK".equals(type)) {
            String recordId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://203.0.113.10:5905/qpi/rest/crmTaskInfo/getDealwithFile";
            qpiParams.put("recordIds", recordId);
            Log.i("load feedback record attachment url:", "http://203.0.113.10:5905/qpi/rest/crmTaskInfo/getDealwithFile");
        } else if ("ATTACHMENT_FEEDBACK_ORDER".equals(type)) {
            String orderId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://203.0.113.10:5905/qpi/rest/crmTaskInfo/getCrmTaskFile";
            qpiParams.put("taskIds", orderId);
            Log.i("load feedback order attachment url:", "http://203.0.113.10:5905/qpi/rest/crmTaskInfo/getCrmTaskFile");
        } else if ("ATTACHMENT_TYPE_SUB_STANDARD".equals(type)) {
            String standardIds = PublicFunctions.convertToString(ids, "'");
            sync_url_op = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_queryFieldFileListTI.do";
            qpiParams.put("fieldIds", standardIds);
        } else if ("BI_ATTACHMENT".equals(type)) {
            String recordId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://bi.example/landcrm/sync_SyncQuesTask_getQuesFileInfoTI.do";
            qpiParams.put("recordId", recordId);
        } else if ("BI_DELIVERY_ATTACHMENT".equals(type)) {
            String recordId = PublicFunctions.convertToString(ids, "");
            sync_url_op = "http://bi.example/landcrm/sync_SyncQuesTask_getQuesFileInfoTI.do";
            qpiParams.put("ckRecordId", recordId);
        } else {
            qpiParams.put("taskDetailId", detailIds);
        }
        try {
            // Uses HttpUtil here rather than XMLParseTool, so this path has no request flag.
            instream = HttpUtil.submitToServer(sync_url_op, qpiParams);
            list = xmlParseTool.getQpiAttachmentList(instream);
            if (instream != null) {
                instream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PublicFunctions.closeQuietly(instream);
        }
        if (list == null) {
            return beans;
        }
        for (QpiAttachment attach : list) {
            String attachId = attach.getFileId();
            QPIAttachmentBean qpibean = new QPIAttachmentBean();
            qpibean.setServerTaskDetailId(attach.getTaskDetailId());
            qpibean.setType(attach.getType());
            qpibean.setServerTaskDetailId(attach.getTaskDetailId());
            qpibean.setNetPath(attach.getNetPath());
            String doModified = attach.getDoModified();
            qpibean.setDoModified(!"1".equals(doModified) ? "0" : doModified);
            if ("ATTACHMENT_TYPE_QPI_RECORD".equals(type)) {
                qpibean.setAttachmentType("ATTACHMENT_TYPE_QPI_RECORD");
            } else if ("QPI_ATTACHMENT".equals(type)) {
                qpibean.setAttachmentType("QPI_ATTACHMENT");
            } else if ("REPAIR_ATTACHMENT".equals(type)) {
                qpibean.setAttachmentType("REPAIR_ATTACHMENT");
            } else if ("REPAIR_ATTACHMENT_SIGN".equals(type)) {
                qpibean.setAttachmentType("REPAIR_ATTACHMENT_SIGN");
            } else if ("ATTACHMENT_FEEDBACK".equals(type) || "ATTACHMENT_FEEDBACK_ORDER".equals(type)) {
                qpibean.setAttachmentType("ATTACHMENT_FEEDBACK");
            } else if ("ATTACHMENT_TYPE_SUB_STANDARD".equals(type)) {
                qpibean.setAttachmentType("ATTACHMENT_TYPE_SUB_STANDARD");
            } else {
                qpibean.setAttachmentType(type);
            }
            qpibean.setFileId(attachId);
            beans.add(qpibean);
        }
        return beans;
    }

    /**
     * Pages down tasks for one status group, loads details and attachments for them, and commits
     * everything in one batch. It then copies the page version into the database version store.
     * Returns false for an empty or unknown statusArray and on batch errors, and true on stop or
     * success.
     */
    public boolean loadQpiTask(String statusArray) {
        // The message is posted before returning so the listener learns nothing was requested.
        if (PublicFunctions.isStringNullOrEmpty(statusArray)) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        31, null, null, listener));
            }
            return false;
        }
        String task_version = "";
        // Branches test contains for 1, then 3, then 4, then an exact 5, so the first match
        // decides. Example: "1,3" is handled as the 1 group with version key 1 and its progress
        // code.
        if (statusArray.contains(String.valueOf(1))) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        40, "0%", null, listener));
            }
            UserActionLog.out("XMHC", "Sync", "开始：下载待办任务与待整改任务");
            task_version = QpiSyncSundryTool.loadVersion("1", contentResolver);
            // Seeds the preference with the stored version. The page method overwrites it as pages
            // are accepted, and this seed resets any value left from a stopped run.
            QPIApplication.putString("1", task_version);
        } else if (statusArray.contains(String.valueOf(3))) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        126, "0%", null, listener));
            }
            UserActionLog.out("XMHC", "Sync", "开始：下载已办任务");
            task_version = QpiSyncSundryTool.loadVersion("24", contentResolver);
            QPIApplication.putString("24", task_version);
        } else if (statusArray.contains(String.valueOf(4))) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        127, "0%", null, listener));
            }
            UserActionLog.out("XMHC", "Sync", "开始：下载过期任务");
            task_version = QpiSyncSundryTool.loadVersion("25", contentResolver);
            QPIApplication.putString("25", task_version);
        } else if ("5".equals(statusArray)) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        128, "0%", null, listener));
            }
            UserActionLog.out("XMHC", "Sync", "开始：下载问题任务");
            task_version = QpiSyncSundryTool.loadVersion("26", contentResolver);
            QPIApplication.putString("26", task_version);
        } else {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        31, null, null, listener));
            }
            return false;
        }
        // The total comes from the server before paging, and the page counter is reset so progress
        // starts at zero.
        int totalTaskCount = loadQpiTaskCount(task_version, statusArray);
        SharedPreferences.Editor editor = QPIApplication.sharedPreferences.edit();
        editor.putInt("totalCount", totalTaskCount);
        editor.putInt("qpiTaskCount", 0);
        editor.commit();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        boolean hasNext;
        // Lives across all pages. loadQpiTaskDetail removes each id whose details arrived, so ids
        // still without details are retried with the next page's detail request.
        Set<String> taskIdSet = new HashSet<String>();
        do {
            // Returns true only for a page that passed validation. That keeps the loop running and
            // has stored the page's lastVersion in preferences.
            hasNext = loadQpiTask(task_version, statusArray, operations, taskIdSet);

            // 加载问题任务时，重新下载本地存在但本次未返回的相关问题任务
            if (statusArray.contains("5")) {
                // Runs on every page with the ids gathered so far. Those ids are excluded from the
                // local query, so only other open problem tasks are refetched.
                updataProblemTrackTask(taskIdSet, operations);
            }

            // 加载任务详情，返回包含附件的任务详情ID
            if (taskIdSet != null && taskIdSet.size() > 0) {
                List<String> attachmentList = loadQpiTaskDetail(taskIdSet, operations);

                // 加载上述任务中所有检查项信息中包含的附件
                if (attachmentList != null && attachmentList.size() > 0) {
                    // Loads attachments in chunks of 50. Example: 120 ids give result 3 and ranges
                    // 0 to 49, 50 to 99 and 100 to 119, each sent as a subList view.
                    int result = attachmentList.size() / 50;
                    if (attachmentList.size() % 50 > 0) {
                        result++;
                    }

                    for (int i = 0; i <= result - 1; i++) {
                        if (shouldStop) {
                            operations.removeAll(operations);
                            // Returns before applyBatch, so nothing from this run is committed and
                            // the database version stays where it was.
                            return true;
                        }
                        int taskStartIndex = (i * 50) + 0;
                        int taskEndIndex = taskStartIndex + 49;
                        if (taskEndIndex >= attachmentList.size()) {
                            taskEndIndex = attachmentList.size() - 1;
                        }
                        List<String> subAttachmentList = attachmentList.subList(taskStartIndex, taskEndIndex + 1);
                        // Each chunk is requested twice, first as plain QPI attachments and then
                        // as record attachments, with both queued in the same batch.
                        loadAttachments(subAttachmentList, operations, "QPI_ATTACHMENT");
                        loadAttachments(subAttachmentList, operations, "ATTACHMENT_TYPE_QPI_RECORD");
                    }
                }
            }

            int currentTaskCount = QPIApplication.sharedPreferences.getInt("qpiTaskCount", 0);

            if (statusArray.contains(String.valueOf(1))) {
                if (activity != null) {
                    activity.runOnUiThread(new SyncMessageDistribution(
                            40, PublicFunctions
                            .calculatePercentWithEdge(totalTaskCount, currentTaskCount), null, listener));
                }
                // Re-reads the version the page method just stored, so the next request starts
                // after the last accepted page. The fixed base value is only a default.
                task_version = QPIApplication.getString("1", "20120408000000000");
            } else if (statusArray.contains(String.valueOf(3))) {
                if (activity != null) {
                    activity.runOnUiThread(new SyncMessageDistribution(
                            126, PublicFunctions
                            .calculatePercentWithEdge(totalTaskCount, currentTaskCount), null, listener));
                }
                task_version = QPIApplication.getString("24", "20120408000000000");
            } else if (statusArray.contains(String.valueOf(4))) {
                if (activity != null) {
                    activity.runOnUiThread(new SyncMessageDistribution(
                            127, PublicFunctions
                            .calculatePercentWithEdge(totalTaskCount, currentTaskCount), null, listener));
                }
                task_version = QPIApplication.getString("25", "20120408000000000");
            } else if (statusArray.contains("5")) {
                if (activity != null) {
                    activity.runOnUiThread(new SyncMessageDistribution(
                            128, PublicFunctions
                            .calculatePercentWithEdge(totalTaskCount, currentTaskCount), null, listener));
                }
                task_version = QPIApplication.getString("26", "20120408000000000");
            }
        } while (hasNext);
        try {
            // After a stop that ended paging, the batch and the version copy are both skipped, so
            // the next run resumes from the old version.
            if (!shouldStop) {
                contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
                if (statusArray.contains(String.valueOf(1))) {
                    // The database version is written only after a successful batch, from the
                    // preference the pages advanced.
                    QPIDataUtil.updateVersion("1", QPIApplication.sharedPreferences.getString("1", "20120408000000000"), contentResolver);
                    UserActionLog.out("XMHC", "Sync", "结束：下载待办任务与待整改任务");
                } else if (statusArray.contains(String.valueOf(3))) {
                    QPIDataUtil.updateVersion("24", QPIApplication.sharedPreferences.getString("24", "20120408000000000"), contentResolver);
                    UserActionLog.out("XMHC", "Sync", "结束：下载已办任务");
                } else if (statusArray.contains(String.valueOf(4))) {
                    QPIDataUtil.updateVersion("25", QPIApplication.sharedPreferences.getString("25", "20120408000000000"), contentResolver);
                    UserActionLog.out("XMHC", "Sync", "结束：下载过期任务");
                } else if (statusArray.contains("5")) {
                    QPIDataUtil.updateVersion("26", QPIApplication.sharedPreferences.getString("26", "20120408000000000"), contentResolver);
                    UserActionLog.out("XMHC", "Sync", "结束：下载问题跟踪");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        // Clears the list after applying. It is local, so this only releases the operations.
        operations.removeAll(operations);
        return true;
    }

    /**
     * Queues a fresh download of local problem tasks that this page did not return. It selects
     * tasks with status 2 that are either inspected by another name, or by this user with a
     * maintain task that is present and not in status 4. They must also be not closed (close
     * status not 1 or 2, or null) and tied to this account.
     */
    public void updataProblemTrackTask(Set<String> serverTaskIdSet, ArrayList<ContentProviderOperation> ops) {
        String name = QPIApplication.getString("userName", "");

        String statusSelection = "status = '2'";
        String model1 = "(inspector != ?)";
        String model2 = "(inspector = ? AND taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus != '4')";
        String selection1 = statusSelection + " AND  (" + model1 + " OR " + model2 + ")";
        String selection2 = " AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)";
        String selection3 = " AND (originaluserAccount = ? OR userAccount = ? OR taskFollowUpAccountList like ?)";
        // Argument order follows the placeholders: name for model1, name for model2, then account,
        // account and the follow-up pattern. The pattern matches only an account with commas on
        // both sides; for example ",u1,u2," matches u1.
        String[] selectionArgs = {name, name, mUserAccount, mUserAccount, "%," + mUserAccount + ",%"};
        String serverTaskList = "";

        // Server ids are appended after the fixed arguments to fill the NOT IN placeholders.
        // Example: two ids give NOT IN (?,?) and seven arguments in all.
        if (serverTaskIdSet != null && serverTaskIdSet.size() > 0) {
            String taskSelection = selection1 + selection2 + selection3 + " AND serverTaskId NOT IN (" + buildPlaceholders(serverTaskIdSet.size()) + ")";
            serverTaskList = taskSelection;
            List<String> args = new ArrayList<String>(Arrays.asList(selectionArgs));
            args.addAll(serverTaskIdSet);
            selectionArgs = args.toArray(new String[args.size()]);
        } else {
            serverTaskList = selection1 + selection2 + selection3;
        }
        String[] projection = {"serverTaskId"};
        Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, projection, serverTaskList, selectionArgs, null);
        List<String> serverTaskIds = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                serverTaskIds = new ArrayList<String>();
                while (!cursor.isAfterLast()) {
                    String serverTaskId = cursor.getString(cursor.getColumnIndex("serverTaskId"));
                    serverTaskIds.add(serverTaskId);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Each id costs one request. The boolean result of loadQpiTaskByTaskId is ignored, so a
        // stop there only shows up as the cleared list.
        if (serverTaskIds != null) {
            for (String serverTaskId : serverTaskIds) {
                loadQpiTaskByTaskId(serverTaskId, ops);
            }
        }
    }

    /**
     * Returns the server's task count for a version and status filter, or 0 after any caught
     * failure. It reads the account from preferences at call time rather than the field.
     */
    public int loadQpiTaskCount(String taskVersion, String statusArray) {
        String userAccount = QPIApplication.getString("userAccount", "");
        InputStream instream = null;
        String sync_url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getQpiTaskCountTI.do";

        Map<String, String> qpitaskParams = new HashMap<String, String>();
        qpitaskParams.put("userAccount", userAccount);
        if (!PublicFunctions.isStringNullOrEmpty(taskVersion)) {
            qpitaskParams.put("version", taskVersion);
        }
        if (!PublicFunctions.isStringNullOrEmpty(statusArray)) {
            qpitaskParams.put("statusArray", statusArray);
        }

        int taskCount = 0;
        try {
            instream = HttpUtil.submitToServer(sync_url, qpitaskParams);
            taskCount = xmlParseTool.getQpiTaskCount(instream);
            if (instream != null) {
                instream.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            PublicFunctions.closeQuietly(instream);
        }
        return taskCount;
    }

    /**
     * 任务分页加载的操作
     * @param taskVersion 任务版本号
     * @param statusArray 要加载的任务状态集合字符串表达形式
     * @param ops 数据库操作集合
     * @param qpiTaskIds 用于收集本次加载到的需要加载详情的任务ID集合
     * @return 是否取得了有效的分页数据
     */
    public boolean loadQpiTask(String taskVersion, String statusArray,
            ArrayList<ContentProviderOperation> ops, Set<String> qpiTaskIds) {
        InputStream instream = null;
        // One editor serves both the version written on an accepted page and the page counter
        // written after the loop.
        SharedPreferences.Editor editor = QPIApplication.sharedPreferences.edit();
        int currentTaskCount = QPIApplication.sharedPreferences.getInt("qpiTaskCount", 0);
        String sync_url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getDailyTaskListTI.do";
        Map<String, String> qpitaskParams = new HashMap<String, String>();
        // The version is always sent, even when empty, unlike in the count request.
        qpitaskParams.put("version", taskVersion);
        qpitaskParams.put("userAccount", mUserAccount);
        if (!PublicFunctions.isStringNullOrEmpty(statusArray)) {
            qpitaskParams.put("statusArray", statusArray);
        }
        List<QpiTask> list = null;
        try {
            instream = HttpUtil.submitToServer(sync_url, qpitaskParams);
            if (instream != null) {
                list = xmlParseTool.getQpiTaskList(instream);
                instream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PublicFunctions.closeQuietly(instream);
        }

        boolean hasNext = false;

        // A page is considered only if its first record carries size, first version and last
        // version.
        if (list != null && list.size() > 0) {
            if (list.get(0).getSize() != null && list.get(0).getFirstVersion() != null
                    && list.get(0).getLastVersion() != null) {
                hasNext = true;
            }
        }
        boolean haveNext = false;
        if (hasNext) {
            // A page is accepted only when its declared size equals the parsed count, its first
            // version matches the last record's firstVersion, and its last version matches the
            // first record's lastVersion. Example: size 3 and three rows with V1 first and V3 last
            // gives next version V3. Any mismatch drops the whole page.
            if (list.get(0).getSize().equals(String.valueOf(list.size()))
                    && list.get(0).getVersion()
                    .equals(list.get(list.size() - 1).getFirstVersion())
                    && list.get(list.size() - 1).getVersion()
                    .equals(list.get(0).getLastVersion())) {
                haveNext = true;
                taskVersion = list.get(0).getLastVersion();
                // The key is picked by contains 3, 4 and 5 in that order, with 1 as the fallback.
                // The value is committed immediately so the caller can read it back.
                if (statusArray.contains(String.valueOf(3))) {
                    editor.putString("24", taskVersion);
                } else if (statusArray.contains(String.valueOf(4))) {
                    editor.putString("25", taskVersion);
                } else if (statusArray.contains("5")) {
                    editor.putString("26", taskVersion);
                } else {
                    editor.putString("1", taskVersion);
                }
                editor.commit();
            }
        }

        if (haveNext) {
            for (QpiTask task : list) {
                if (shouldStop) {
                    ops.removeAll(ops);
                    return false;
                }
                String qpiTaskId = task.getTaskId();
                String status = task.getStatus();
                // Only tasks whose status is not 1, 3 or 4 are sent for details. For example,
                // status 2 is added and status 1 is not, but every task is still upserted below.
                if (!String.valueOf(4).equals(status)
                        && !String.valueOf(1).equals(status)
                        && !String.valueOf(3).equals(status)) {
                    qpiTaskIds.add(qpiTaskId);
                }

                setQpiTaskValues(task, ops);
            }
            // The counter grows only for accepted pages and feeds the caller's progress
            // percentage.
            currentTaskCount += list.size();
            editor.putInt("qpiTaskCount", currentTaskCount);
            editor.commit();
        }
        return haveNext;
    }

    /**
     * 将服务器返回的任务信息转换为数据库操作
     * @param task 任务
     * @param ops 数据库操作集合
     */
    private void setQpiTaskValues(QpiTask task, ArrayList<ContentProviderOperation> ops) {
        String serverTaskId = task.getTaskId();
        boolean isNewTask = true;
        // Insert or update is decided from committed rows only, so a task that is new locally is
        // inserted even when another operation for it is already pending.
        Cursor taskCursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, "serverTaskId = ?", new String[]{serverTaskId}, null);
        if (taskCursor != null && taskCursor.getCount() > 0) {
            isNewTask = false;
        }
        if (taskCursor != null) {
            taskCursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("status", task.getStatus());
        values.put("inspector", task.getInspector());
        values.put("qpiId", task.getQpiId());
        values.put("domain", task.getDomain());
        values.put("category", task.getCategory());
        values.put("startTime", task.getStartTime());
        values.put("endTime", task.getEndTime());
        values.put("submitTime", task.getSubmitTime());

        values.put("project", task.getProject());
        values.put("projectId", task.getProjectId());
        values.put("score", task.getScore());
        values.put("frequece", task.getFrequece());
        values.put("originaluserAccount", task.getOriginaluserAccount());
        values.put("checkerAccount", task.getCheckerAccount());

        values.put("checkerName", task.getCheckerName());
        values.put("userAccount", task.getInspectorAccount());
        values.put("serverTaskId", task.getTaskId());
        values.put("taskCompanyScore", task.getEvalScore());
        values.put("taskCompanyTaskId", task.getRuleId());
        values.put("taskDevicePatrAddrIds", task.getTaskDevicePartAddress());
        String maintainTaskId = task.getMaintainId();
        // A null or empty maintain id is stored as an empty string, which the problem-track query
        // tests for.
        values.put("taskMaintainTaskId", PublicFunctions.isStringNullOrEmpty(maintainTaskId) ? "" : maintainTaskId);
        values.put("taskMaintainTaskStatus", task.getMaintainStatus());
        values.put("taskFollowUpAccountList", task.getFollowUpAccounts());
        String closeStatus = task.getCloseStatus();
        // A missing close status becomes 0 and a null timeout status becomes an empty string, so
        // the stored columns are never null.
        values.put("taskCloseStatus", PublicFunctions.isStringNullOrEmpty(closeStatus) ? "0" : closeStatus);
        String timeOutStatus = task.getTimeoutStatus();
        values.put("taskTimeOutStatus", timeOutStatus == null ? "" : timeOutStatus);

        String taskFrom = "";
        String initFlag = task.getInitFlag();
        // Maps the creation flag to a numeric source code. Any unrecognised flag, null included,
        // stores an empty string, and no flag maps to 5.
        if ("sysGeneration".equals(initFlag)) {
            taskFrom = "0";
        } else if ("terGeneration".equals(initFlag)) {
            taskFrom = "1";
        } else if ("quaGeneration".equals(initFlag)) {
            taskFrom = "2";
        } else if ("disGeneration".equals(initFlag)) {
            taskFrom = "3";
        } else if ("patrolGeneration".equals(initFlag)) {
            taskFrom = "4";
        } else if ("crmGeneration".equals(initFlag)) {
            taskFrom = "6";
        }

        values.put("taskFrom", taskFrom);
        values.put("isProblem", task.getIsProblem());
        // checkedFlag is 2 when the inspector and checker accounts differ and 1 when they match.
        // The inspector account must not be null here.
        if (!task.getInspectorAccount().equals(task.getCheckerAccount())) {
            values.put("checkedFlag", "2");
        } else {
            values.put("checkedFlag", "1");
        }
        values.put("readTime", task.getReadTime());
        if (taskFrom == "1") {
            values.put("taskCoverageRate", Double.valueOf(0.0));
        } else {
            values.put("taskCoverageRate", Double.valueOf(task.getSpaceCoverRate()));
        }
        values.put("taskInterval", task.getInterval());
        values.put("taskPatrolDeadline", task.getTaskPatrolDeadline());
        values.put("isCheckPointMustRecord", task.getIsCheckPointMustRecord());
        values.put("taskPositionId", task.getPositionId());
        values.put("taskDetailDeadLine", task.getTaskDetailDeadLine());

        values.put("problemMoudle", task.getMoudle());

        values.put("warningPerson", task.getWarningPerson());

        // The sync marker is set to 1 only on insert. Updates leave the local sync column as it
        // is.
        if (isNewTask) {
            values.put("sync", "1");
            ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.TASK_URI).withValues(values)
                    .build());
        } else {
            ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.TASK_URI)
                    .withSelection("serverTaskId=?", new String[]{task.getTaskId()})
                    .withValues(values).build());
        }
    }

    /**
     * Downloads one task by server id and queues an upsert for every returned row. Returns false
     * only when stopped mid-list; a network or parse error still returns true with nothing queued.
     */
    public boolean loadQpiTaskByTaskId(String serverTaskId, ArrayList<ContentProviderOperation> ops) {
        UserActionLog.out("XMHC", "Sync", "开始：下载单条任务信息");
        InputStream instream = null;
        List<QpiTask> list = null;
        try {
            String url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getDailyTaskTI.do?taskId=" + serverTaskId;
            instream = HttpUtil.getUrlData(url);
            if (instream != null) {
                list = xmlParseTool.getQpiTaskList(instream);
                instream.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            PublicFunctions.closeQuietly(instream);
        }

        if (list != null && list.size() > 0) {
            for (QpiTask task : list) {
                if (shouldStop) {
                    ops.removeAll(ops);
                    return false;
                }
                setQpiTaskValues(task, ops);
            }
        }
        UserActionLog.out("XMHC", "Sync", "结束：下载单条任务信息");
        return true;
    }

    /**
     * 加载任务详情信息
     * @param qpiTaskIds 任务Id集合
     * @param ops 数据库操作集合
     * @return 包含附件的任务详情Id集合
     */
    public List<String> loadQpiTaskDetail(Set<String> qpiTaskIds, ArrayList<ContentProviderOperation> ops) {
        // The message is posted before the empty check. Null comes back for empty input and on
        // stop, otherwise a possibly empty list. The method also removes from qpiTaskIds every
        // task id that appeared in a returned detail.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    41, null, null, listener));
        }
        if (qpiTaskIds == null || qpiTaskIds.size() == 0) {
            return null;
        }
        ArrayList<String> tasklist = new ArrayList<String>();
        List<List<String>> taskIdGroups = new ArrayList<List<String>>();
        Set<String> temqpiList = new HashSet<String>();
        // Splits task ids into groups of 20, pairing the joined request string with the id list by
        // index as in the sub-standard loader. Example: 45 ids give 20, 20 and 5.
        if (qpiTaskIds.size() > 20) {
            for (String taskId : qpiTaskIds) {
                temqpiList.add(taskId);
                if (temqpiList.size() >= 20) {
                    tasklist.add(PublicFunctions.convertToString(temqpiList, "'"));
                    taskIdGroups.add(new ArrayList<String>(temqpiList));
                    temqpiList.removeAll(temqpiList);
                }
            }
            tasklist.add(PublicFunctions.convertToString(temqpiList, "'"));
            taskIdGroups.add(new ArrayList<String>(temqpiList));
            temqpiList.removeAll(temqpiList);
        } else {
            tasklist.add(PublicFunctions.convertToString(qpiTaskIds, "'"));
            taskIdGroups.add(new ArrayList<String>(qpiTaskIds));
        }
        List<String> haveAttach = new ArrayList<String>();
        // Spans all groups of this call, so a detail id returned twice is queued once.
        List<String> tempId = new ArrayList<String>();
        for (int i = 0; i < tasklist.size(); i++) {
            String taskId = tasklist.get(i);
            List<String> groupIds = taskIdGroups.get(i);
            // Local detail ids for this group's tasks decide between update and insert. A detail
            // stored under a task outside the group is therefore inserted again.
            Cursor taskDetailId_cur = contentResolver.query(
                    QPIPhoneProvider.TASK_DETAIL_URI, new String[]{
                    "serverTaskDetailId"
            }, "serverTaskId in (" + buildPlaceholders(groupIds.size()) + ")",
                    groupIds.toArray(new String[groupIds.size()]), null);
            taskDetailId_cur.moveToFirst();
            List<String> haveDetailId = new ArrayList<String>();
            while (!taskDetailId_cur.isAfterLast()) {
                if (shouldStop) {
                    ops.removeAll(ops);
                    taskDetailId_cur.close();
                    return null;
                }
                haveDetailId.add(taskDetailId_cur.getString(0));
                taskDetailId_cur.moveToNext();
            }
            taskDetailId_cur.close();
            List<QpiTaskDetail> task_detail_list = null;
            InputStream _instream = null;
            try {
                Map<String, String> paramsTask = new HashMap<String, String>();
                // The whole joined group goes in one taskId parameter, giving one request per
                // group.
                paramsTask.put("taskId", taskId);
                _instream = HttpUtil.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getTaskDetailListTI.do", paramsTask);
                if (_instream != null) {
                    task_detail_list = xmlParseTool.getQpiTaskDetailList(_instream);
                    _instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PublicFunctions.closeQuietly(_instream);
            }
            if (task_detail_list != null) {
                for (QpiTaskDetail detail : task_detail_list) {
                    if (shouldStop) {
                        ops.removeAll(ops);
                        return null;
                    }
                    // Removing served ids leaves only tasks without any returned detail, which are
                    // logged below and retried by the caller on the next page.
                    if (qpiTaskIds.contains(detail.getServerTaskId())) {
                        qpiTaskIds.remove(detail.getServerTaskId());
                    }
                    String serverTaskDetailId = detail.getServerTaskDetailId();
                    if (!tempId.contains(serverTaskDetailId)) {
                        tempId.add(serverTaskDetailId);
                        ContentValues values = new ContentValues();
                        values.put("serverTaskId", detail.getServerTaskId());
                        String serverNetTaskDetailId = detail.getServerTaskDetailId();
                        values.put("serverTaskDetailId", serverNetTaskDetailId);
                        values.put("submitTime", detail.getSubmitTime());
                        values.put("checkerAccount", detail.getCheckerAccount());
                        values.put("checkerName", detail.getCheckerName());
                        values.put("checkType", detail.getCheckType());
                        values.put("record", detail.getRecord());
                        values.put("taskDeadline", detail.getDeadline());
                        String attachFlag = detail.getAttachments();
                        values.put("attachments", attachFlag);
                        // A detail counts as having attachments when its flag is 1 or it has a
                        // non-empty file id. Example: flag 0 with file id x is still included.
                        if ("1".equals(attachFlag) || !PublicFunctions.isStringNullOrEmpty(detail.getFileId())) {
                            haveAttach.add(serverNetTaskDetailId);
                        }
                        values.put("conclusion", detail.getConclusion());
                        values.put("opinion", detail.getOpinion());
                        values.put("toPunishScore", detail.getToPunishScore());
                        values.put("reCheckerAccount", detail.getReCheckerAccount());
                        values.put("reCheckerAccountName", detail.getReCheckerAccountName());
                        values.put("punishAccountName", detail.getPunishPerson());
                        values.put("userAccount", mUserAccount);
                        values.put("sync", "1");
                        values.put("problemTypeId", detail.getProblemTypeId());
                        values.put("problemTypeName", detail.getProblemTypeName());
                        values.put("reviewedUserIds", detail.getReviewedUserId());
                        values.put("reviewedUserNames", detail.getReviewedUserName());
                        values.put("taskDetailSubTaskId", detail.getSubTaskId());
                        values.put("fileId", detail.getFileId());
                        String isFirst = detail.getIsFirst();
                        // A missing first-detail marker is stored as an empty string, never null.
                        if (PublicFunctions.isStringNullOrEmpty(isFirst)) {
                            isFirst = "";
                        }
                        values.put("taskDetailIsFirst", isFirst);
                        values.put("scanTimeAddress", detail.getScanTimeAddress());
                        values.put("patrolDeadLine", detail.getPatrolDeadLine());
                        values.put("taskMaintainTaskNum", detail.getMaintainNum());
                        // Both update and insert carry sync 1, so every downloaded detail is
                        // marked as synced.
                        if (haveDetailId.contains(serverTaskDetailId)) {
                            ops.add(ContentProviderOperation.newUpdate(
                                    QPIPhoneProvider.TASK_DETAIL_URI).withSelection(
                                    "serverTaskDetailId =?",
                                    new String[]{serverNetTaskDetailId}).withValues(
                                    values).build());
                        } else {
                            ops.add(ContentProviderOperation
                                    .newInsert(QPIPhoneProvider.TASK_DETAIL_URI).withValues(values)
                                    .build());
                        }
                    }
                }
            }
        }
        // Ids still in the set received no details in any group and are only logged.
        if (qpiTaskIds.size() > 0) {
            UserActionLog.out("XMHC", "Sync", "未能下载到记录的任务Id:" + qpiTaskIds.toString());
        }
        return haveAttach;
    }

    /**
     * 加载任务详情信息
     * @param serverTaskId 任务服务端Id
     * @return boolean
     */
    public boolean loadQpiTaskDetail(String serverTaskId) {
        // Loads the details of one task in a standalone batch, inserting only details that are not
        // stored yet. Returns false when the download or the batch fails, and true otherwise, even
        // when zero rows arrive.
        InputStream _instream = null;
        List<QpiTaskDetail> task_detail_list = null;
        try {
            Map<String, String> paramsTask = new HashMap<String, String>();
            paramsTask.put("taskId", serverTaskId);
            _instream = HttpUtil.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getTaskDetailListTI.do", paramsTask);
            if (_instream != null) {
                task_detail_list = xmlParseTool.getQpiTaskDetailList(_instream);
                _instream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PublicFunctions.closeQuietly(_instream);
        }

        if (task_detail_list == null) {
            return false;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        List<String> attachTaskDetailIds = new ArrayList<String>();
        List<String> inputTaskDetailIds = new ArrayList<String>();
        for (QpiTaskDetail detail : task_detail_list) {
            String serverTaskDetailId = detail.getServerTaskDetailId();
            Cursor details_cur = contentResolver
                    .query(QPIPhoneProvider.TASK_DETAIL_URI, null, "serverTaskDetailId = ?", new String[]{serverTaskDetailId}, null);
            int detailCount = details_cur.getCount();
            details_cur.close();
            // An existing detail is skipped, but its attachments are still refreshed. Here only
            // flag 1 counts; for new rows a file id also counts.
            if (detailCount > 0) {
                if ("1".equals(detail.getAttachments())) {
                    attachTaskDetailIds.add(serverTaskDetailId);
                }
                continue;
            }
            // Keeps duplicate detail ids in one response from being inserted twice, since the
            // existence query sees only committed rows.
            if (!inputTaskDetailIds.contains(serverTaskDetailId)) {
                inputTaskDetailIds.add(serverTaskDetailId);
                ContentValues values = new ContentValues();
                values.put("serverTaskId", detail.getServerTaskId());
                String serverNetTaskDetailId = detail.getServerTaskDetailId();
                values.put("serverTaskDetailId", serverNetTaskDetailId);
                values.put("submitTime", detail.getSubmitTime());
                values.put("checkerAccount", detail.getCheckerAccount());
                values.put("checkerName", detail.getCheckerName());
                values.put("checkType", detail.getCheckType());
                values.put("record", detail.getRecord());
                values.put("taskDeadline", detail.getDeadline());
                String attachFlag = detail.getAttachments();
                values.put("attachments", attachFlag);
                if ("1".equals(attachFlag) || !PublicFunctions.isStringNullOrEmpty(detail.getFileId())) {
                    attachTaskDetailIds.add(serverNetTaskDetailId);
                }
                values.put("conclusion", detail.getConclusion());
                values.put("opinion", detail.getOpinion());
                values.put("toPunishScore", detail.getToPunishScore());
                values.put("reCheckerAccount", detail.getReCheckerAccount());
                values.put("reCheckerAccountName", detail.getReCheckerAccountName());
                values.put("punishAccountName", detail.getPunishPerson());
                values.put("userAccount", mUserAccount);
                values.put("sync", "1");
                values.put("problemTypeId", detail.getProblemTypeId());
                values.put("problemTypeName", detail.getProblemTypeName());
                values.put("reviewedUserIds", detail.getReviewedUserId());
                values.put("reviewedUserNames", detail.getReviewedUserName());
                values.put("taskDetailSubTaskId", detail.getSubTaskId());
                values.put("fileId", detail.getFileId());
                String isFirst = detail.getIsFirst();
                if (PublicFunctions.isStringNullOrEmpty(isFirst)) {
                    isFirst = "";
                }
                values.put("taskDetailIsFirst", isFirst);
                values.put("scanTimeAddress", detail.getScanTimeAddress());
                values.put("patrolDeadLine", detail.getPatrolDeadLine());
                values.put("taskMaintainTaskNum", detail.getMaintainNum());
                ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.TASK_DETAIL_URI).withValues(values).build());
            }
        }
        // The attachment operations join the same list, so details and their attachments commit
        // together.
        loadAttachments(attachTaskDetailIds, ops, "QPI_ATTACHMENT");
        try {
            contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 从服务器上加载专项核查主题任务
     * @return boolean
     */
    public boolean loadCompanyTaskFromServer() {
        // Pages company check tasks by the version stored under key 3. Each accepted page is
        // committed in its own batch and the version stored right after, so later failures keep
        // earlier pages. Returns false on network, server or batch errors and true once a page is
        // empty or fails validation. It does not check the stop flag.
        UserActionLog.out("XMHC", "Sync", "开始：下载专项核查主题任务");
        ArrayList<CompanyTask> ruleList = null;
        boolean haveNext = true;
        do {
            ruleList = null;
            boolean first;
            // Re-read each pass, so the next request uses the version stored after the previous
            // page's batch.
            String tempVersion = QpiSyncSundryTool.loadVersion("3", contentResolver);
            String url = String.format("http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getCompCheckTaskTI.do?userId=%1$s&version=%2$s", mUserId, tempVersion);
            InputStream instream = null;
            try {
                instream = HttpUtil.getUrlData(url);
                if (instream != null) {
                    ruleList = xmlParseTool.getCompanyTaskFromInputStream(instream);
                    instream.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return false;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (ServerException e) {
                e.printStackTrace();
                return false;
            } finally {
                PublicFunctions.closeQuietly(instream);
            }
            if (ruleList != null && ruleList.size() > 0) {
                int size = ruleList.size();
                CompanyTask firstTask = ruleList.get(0);
                String dataSize = firstTask.getSize();
                String version = firstTask.getVersion();
                // A page is accepted when it carries a size and version and the size equals the
                // parsed count. Example: size 2 with two rows is accepted; size 3 with two rows
                // ends the loop and stores nothing.
                if (!PublicFunctions.isStringNullOrEmpty(dataSize)
                        && !PublicFunctions.isStringNullOrEmpty(version)
                        && String.valueOf(size).equals(firstTask.getSize())) {
                    first = true;
                    tempVersion = version;
                } else {
                    first = false;
                    haveNext = false;
                }
            } else {
                first = false;
                haveNext = false;
            }
            if (first) {
                // Ids inserted in this page, so a rule listed twice is inserted once and its
                // second row is skipped.
                Set<String> qpiTaskIds = new HashSet<String>();
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for (CompanyTask rule : ruleList) {
                    String ruleId = rule.getRuleId();
                    if (!PublicFunctions.isStringNullOrEmpty(ruleId)) {
                        // The existence check is per rule and user, matching the selection used
                        // for the update.
                        Cursor cur = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI,
                                new String[]{"companyTaskId"},
                                "companyTaskId=? and companyTaskUserId=?",
                                new String[]{ruleId, mUserId}, null);
                        ContentValues values = new ContentValues();
                        values.put("companyTaskTitle", rule.getTitle());
                        values.put("companyTaskContent", rule.getDetail());
                        values.put("companyTaskCurrentUserId", rule.getUserId());
                        values.put("companyTaskStatus", rule.getState());
                        values.put("companyTaskStartDate", rule.getStartDate());
                        values.put("companyTaskEndDate", rule.getEndDate());
                        // 单标准模板用
                        values.put("companyTaskBackup1", rule.getStandardTemplateId());
                        // 区域ID
                        values.put("companyTaskBackup2", rule.getAreaIds());
                        // 一项目核查任务里多项目多标准，需要对这一部分进行补充
                        if (rule.getProjectIds() != null && rule.getProjectIds().size() > 0) {
                            addCompanyStandard(rule, ops);
                        }
                        if (cur != null && cur.getCount() > 0) {
                            ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.COMPANY_TASK_URI)
                                    .withSelection("companyTaskId=? and companyTaskUserId=?", new String[]{ruleId, mUserId})
                                    .withValues(values).build());
                        } else {
                            if (!qpiTaskIds.contains(ruleId)) {
                                qpiTaskIds.add(ruleId);
                                values.put("companyTaskId", ruleId);
                                values.put("companyTaskUserId", mUserId);
                                ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.COMPANY_TASK_URI)
                                        .withValues(values).build());
                            }
                        }
                        // Closed after both branches read getCount.
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }

                try {
                    contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", ops);
                    // Stored only after the batch applies, so a failed batch retries the same page
                    // next time.
                    QpiSyncSundryTool.updateVersion("3", tempVersion, contentResolver);
                    UserActionLog.out("XMHC", "Sync", "结束：下载专项核查主题任务");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } while (haveNext);
        return true;
    }

    /**
     * Replaces a rule's project-to-template pairs: one delete for the rule id, then one insert per
     * project. projectIds[i] pairs with standardTemplateIds[i], so the template list must be at
     * least as long. Example: projects P1, P2 and templates T1, T2 give rows (P1,T1) and (P2,T2).
     */
    public void addCompanyStandard(CompanyTask task, ArrayList<ContentProviderOperation> ops) {
        String selection = "companyTaskId=?";
        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.COMPANY_STANDARD_URI)
                .withSelection(selection, new String[]{task.getRuleId()}).build());
        for (int i = 0; i < task.getProjectIds().size(); i++) {
            ContentValues values = new ContentValues();
            values.put("companyTaskId", task.getRuleId());
            values.put("projectId", task.getProjectIds().get(i));
            values.put("qpiStandardTemplateId", task.getStandardTemplateIds().get(i));
            ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.COMPANY_STANDARD_URI)
                    .withValues(values).build());
        }
    }

    /**
     * 从服务器端加载职责地点
     * @return boolean
     */
    public boolean loadDutyLocation() {
        // For each of the user's local positions, pages the duty-location relations from that
        // position's version and queues deletes or upserts in one batch. Per-position versions are
        // stored after the batch. Returns true when stopped, with nothing applied, and false on
        // network or batch errors.
        UserActionLog.out("XMHC", "Sync", "开始：下载职责地点");
        final String userId = QPIApplication.getString("userId", "");
        String job = "positionUserId=?";
        Cursor job_cur = contentResolver.query(QPIPhoneProvider.POSITION_URI, null, job, new String[]{userId}, null);
        List<String> positionList = new ArrayList<String>();
        if (job_cur != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
            // and only the delete below is queued.
            job_cur.moveToFirst();
            while (!job_cur.isAfterLast()) {
                String positionId = job_cur.getString(job_cur.getColumnIndex("positionId"));
                positionList.add(positionId);
                job_cur.moveToNext();
            }
            job_cur.close();
        }
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    130, "0%", null, listener));
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Map<String, String> positionVersions = new HashMap<String, String>();
        // The first operation in the batch removes every row with a null relationId, whatever its
        // user.
        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.QPI_DUTY_LOCATION_URI)
                .withSelection("relationId IS NULL", null)
                .build());
        for (String positionId : positionList) {
            if (shouldStop) {
                ops.removeAll(ops);
                return true;
            }
            String localVersion = QPIDataUtil.loadVersion("qpiJobLocationVersion", positionId, contentResolver);
            String tempversion = localVersion;
            int count = 0;
            // The server returns the next start index each page. An empty value or -1 ends paging
            // after the current page is processed.
            String startIndex = "1";
            boolean haveNext = true;
            while (haveNext) {
                if (shouldStop) {
                    ops.removeAll(ops);
                    return true;
                }
                // The request always sends the local version loaded before paging. tempversion
                // follows each page's maxVersion, and the last one is stored.
                String sync_url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getQpiRelationListTI.do?startIndex=" + startIndex
                        + "&version=" + localVersion + "&jobid=" + positionId;
                InputStream instream;
                List<DutyLocationBean> list = null;
                try {
                    instream = HttpUtil.getUrlData(sync_url);
                    if (instream != null) {
                        list = xmlParseTool.getDutyLocation(instream);
                        instream.close();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    return false;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (list != null && list.size() > 0) {
                    DutyLocationBean info = list.get(0);
                    // totalCount must parse as an integer; a non-numeric value raises an exception
                    // that is not caught here.
                    int totalCount = Integer.valueOf(info.getTotalCount());
                    startIndex = info.getStartIndex();
                    tempversion = info.getMaxVersion();
                    if (PublicFunctions.isStringNullOrEmpty(startIndex) || "-1".equals(startIndex)) {
                        haveNext = false;
                    }
                    for (DutyLocationBean bean : list) {
                        ContentValues values = new ContentValues();
                        values.put("userId", userId);
                        values.put("userAccount", mUserAccount);
                        values.put("relationId", bean.getRelationId());
                        values.put("dutyLocationId", bean.getDutyLocationId());
                        values.put("dutyLocationName", bean.getDutyLocationName());
                        values.put("qpiId", bean.getQpiId());
                        values.put("positionId", bean.getPositionId());
                        values.put("projectId", bean.getProjectId());
                        values.put("latitude", bean.getLatitude());
                        values.put("longitude", bean.getLongitude());
                        values.put("checkPointBeaconAddress", bean.getCheckPointBeaconAddress());
                        values.put("locationDetail", bean.getLocationDetial());

                        String[] args = {mUserAccount, bean.getRelationId()};
                        // Status 0 deletes the relation for this account. Any other status updates
                        // an existing row or inserts a new one, and a null cursor queues nothing.
                        if ("0".equals(bean.getStatus())) {
                            ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.QPI_DUTY_LOCATION_URI).withSelection("userAccount=? AND relationId=?", args).build());
                        } else {
                            Cursor qlCursor = contentResolver.query(QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null, "userAccount=? AND relationId=?", args, null);
                            if (qlCursor != null) {
                                if (qlCursor.moveToFirst()) {
                                    ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.QPI_DUTY_LOCATION_URI).withSelection("userAccount=? AND relationId=?", args).withValues(values).build());
                                } else {
                                    ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_DUTY_LOCATION_URI).withValues(values).build());
                                }
                                qlCursor.close();
                            }
                        }
                    }
                    // The count accumulates across pages for the percentage. Example: totalCount
                    // 300 with pages of 100 gives 100 out of 300, then 200, then 300.
                    count += list.size();
                    if (activity != null) {
                        activity.runOnUiThread(new SyncMessageDistribution(
                                130, PublicFunctions
                                .calculatePercent(totalCount, count), null, listener));
                    }
                } else {
                    haveNext = false;
                }
            }
            // Recorded for every position, even one that returned nothing, in which case the local
            // version is written back unchanged.
            positionVersions.put(positionId, tempversion);
        }
        try {
            Log.i("", "ops:" + ops.size());
            contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", ops);
            // Written only after the batch succeeds, so a failed commit keeps every position at
            // its old version.
            for (Map.Entry<String, String> entry : positionVersions.entrySet()) {
                QPIDataUtil.updateVersion("qpiJobLocationVersion", entry.getKey(), entry.getValue(), contentResolver);
            }
            UserActionLog.out("XMHC", "Sync", "结束：下载职责地点");
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    130, "100%", null, listener));
        }
        return true;
    }

    /**
     * 下载核查表信息
     * @param uid uid参数
     * @param addrId 地址Id
     * @param userId 用户Id
     * @return 核查任务信息列表，无数据时为null
     */
    public ArrayList<QPIReviewTaskInfo> loadReviewTask(String uid, String addrId, String userId)
            throws ClientProtocolException, URISyntaxException, IOException {
        // Network exceptions go to the caller, while a parse error is swallowed and gives null. A
        // null stream also gives null.
        ArrayList<QPIReviewTaskInfo> qpiReviewTaskInfoList = null;
        InputStream instream = HttpUtil.getUrlData("http://203.0.113.10:5905/qpi/sync_SyncBasicData_downloadCheckListTI.do?uid=" + uid + "&addrId=" + addrId + "&userId=" + userId);
        if (instream != null) {
            try {
                qpiReviewTaskInfoList = xmlParseTool.getReviewTaskInfo(instream);
                instream.close();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                PublicFunctions.closeQuietly(instream);
            }
        }
        return qpiReviewTaskInfoList;
    }

    /**
     * 下载问题类型信息
     */
    public void loadProblemTypes() {
        // Replaces the whole problem-type table when a list arrives: one delete, then one insert
        // per type. A failed download leaves typeList null, so the empty batch keeps the table,
        // but an empty list clears it. Errors are only printed, and the end log is always written.
        UserActionLog.out("XMHC", "Sync", "开始：下载问题类型");
        ArrayList<QPIProblemType> typeList = null;
        try {
            InputStream instream = HttpUtil.getUrlData("http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getQpiTaskRecordQuesSortTI.do"
                    + "?userId=" + QPIApplication.getString("userId", ""));
            if (instream != null) {
                typeList = xmlParseTool.getProblemTypeFromInputStream(instream);
                instream.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<ContentProviderOperation> opreations = new ArrayList<ContentProviderOperation>();
        if (typeList != null) {
            opreations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.PROBLEM_TYPE_URI).build());
            for (QPIProblemType problemType : typeList) {
                if (shouldStop) {
                    // Returns before the batch, so a stop leaves the old table in place.
                    opreations.removeAll(opreations);
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("problemTypeId", problemType.getProblemId());
                values.put("problemTypeName", problemType.getProblemName());
                values.put("problemTypeState", problemType.getState());
                values.put("problemTypeLimitDay", problemType.getProblemLimitDay());
                values.put("isMaintain", problemType.getIsMaintain());
                // Rows are stamped with the user id read from preferences at write time, not the
                // field.
                values.put("userId", QPIApplication.getString("userId", ""));
                values.put("professional", problemType.getProfessional());
                values.put("profId", problemType.getProfId());
                opreations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.PROBLEM_TYPE_URI).withValues(values).build());
            }
        }
        try {
            contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", opreations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        UserActionLog.out("XMHC", "Sync", "结束：下载问题类型");
    }

    /**
     * 从服务器上下载任务关闭原因
     */
    public void loadCloseTaskReasons() {
        ArrayList<QPICloseTaskReason> closeTaskReasonList = null;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {
            InputStream instream = HttpUtil.getUrlData("http://203.0.113.10:5905/qpi/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode=taskCloseType");
            // A null stream returns before the delete is queued, so the stored reasons survive a
            // failed request.
            if (instream != null) {
                closeTaskReasonList = xmlParseTool.getCloseTaskReason(instream);
                instream.close();
            } else {
                return;
            }

            // 删除所有数据
            operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.CLOSE_TASK_TABLE_URI).build());

            // A null parsed list still leaves the delete in the batch, so the table is emptied.
            // Example: a reply that parses to null gives a batch of one delete.
            if (closeTaskReasonList != null) {
                for (QPICloseTaskReason closeTaskReason : closeTaskReasonList) {
                    if (shouldStop) {
                        operations.removeAll(operations);
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put("closeReasonId", closeTaskReason.getCloseReasonId());
                    values.put("closeReasonCode", closeTaskReason.getCloseReasonCode());
                    values.put("closeReasonName", closeTaskReason.getCloseReasonName());
                    values.put("closeReasonState", closeTaskReason.getCloseReasonState());
                    operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.CLOSE_TASK_TABLE_URI).withValues(values).build());
                }
            }
            try {
                contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a comma-separated list of placeholders so ids bind as selection arguments. Example: 3
     * gives ?,?,? and 0 gives an empty string.
     */
    private static String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Only raises the flag. Loops notice it at their next check, clear the pending operations and
     * return, and nothing here lowers it again.
     */
    @Override
    public void syncStop() {
        shouldStop = true;
    }

    /**
     * Has no effect on this tool; only syncStop changes its behaviour.
     */
    @Override
    public void syncStopAttach() {
    }

}
