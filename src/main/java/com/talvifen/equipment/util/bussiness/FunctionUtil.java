/*
 * Maps an integer function code to an equipment screen, fills the extras that screen is given, and
 * starts it from the supplied context. Codes 2–4 and 6–8 open the task list with a type and a
 * state of 0, 1 or 2. Type 1 goes with the 保养 series and type 2 with the 停保 series, as codes 10
 * and 11 show. Codes 5 and 9 open the work-order pool with the same type split. Code 16 parses an
 * external string of the form taskId@moduleType and routes by module type. A null context, an
 * unknown code or an unusable code-16 string returns without starting anything.
 */
package com.talvifen.equipment.util.bussiness;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvifen.equipment.widget.activity.EquipDeviceInfoActivity;
import com.talvifen.equipment.widget.activity.EquipDeviceMonitorActivity;
import com.talvifen.equipment.widget.activity.EquipHomeActivity;
import com.talvifen.equipment.widget.activity.EquipMaintainVerifyActivity;
import com.talvifen.equipment.widget.activity.EquipSuggestionActivity;
import com.talvifen.equipment.widget.activity.EquipTaskDetailActivity;
import com.talvifen.equipment.widget.activity.EquipTaskListActivity;
import com.talvifen.equipment.widget.activity.EquipTotalCountActivity;
import com.talvifen.equipment.widget.activity.EquipWorkOrderPoolActivity;

public class FunctionUtil {
    /**
     * object is read only for codes 14 and 16, where it is cast to String, so passing any other
     * type for those codes throws ClassCastException. For all other codes object is ignored and
     * may be null.
     */
    public static void startFunction(int type, Context context, Object object) {
        if (context == null) {
            return;
        }
        // Every case that breaks out of the switch assigns this first, so it stays null only on
        // paths that return early.
        Intent intent = null;
        switch (type) {
            case 1:
                intent = new Intent(context, EquipHomeActivity.class);
                break;
            case 2:
                //待分配任务
                intent = new Intent(context, EquipTaskListActivity.class);
                // PARAM_TYPE picks the series and PARAM_STATE the task state; codes 2, 3 and 4
                // differ only in state 0, 1 and 2.
                intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 1);
                intent.putExtra(EquipTaskListActivity.PARAM_STATE, 0);
                break;
            case 3:
                //未处理任务
                intent = new Intent(context, EquipTaskListActivity.class);
                intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 1);
                intent.putExtra(EquipTaskListActivity.PARAM_STATE, 1);
                break;
            case 4:
                //待验证任务
                intent = new Intent(context, EquipTaskListActivity.class);
                intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 1);
                intent.putExtra(EquipTaskListActivity.PARAM_STATE, 2);
                break;
            case 5:
                //抢单(工单池)
                intent = new Intent(context, EquipWorkOrderPoolActivity.class);
                intent.putExtra(EquipWorkOrderPoolActivity.PARAM_TYPE, 1);
                break;

            case 6:
                //停保待分配任务
                intent = new Intent(context, EquipTaskListActivity.class);
                intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 2);
                intent.putExtra(EquipTaskListActivity.PARAM_STATE, 0);
                break;
            case 7:
                //停保未处理任务
                intent = new Intent(context, EquipTaskListActivity.class);
                intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 2);
                intent.putExtra(EquipTaskListActivity.PARAM_STATE, 1);
                break;
            case 8:
                //停保待验证任务
                intent = new Intent(context, EquipTaskListActivity.class);
                intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 2);
                intent.putExtra(EquipTaskListActivity.PARAM_STATE, 2);
                break;
            case 9:
                //停保抢单(工单池)
                intent = new Intent(context, EquipWorkOrderPoolActivity.class);
                intent.putExtra(EquipWorkOrderPoolActivity.PARAM_TYPE, 2);
                break;

            case 10:
                //保养工单
                intent = new Intent(context, EquipTaskListActivity.class);
                // Unlike codes 2–4, no PARAM_STATE extra is put here, only the type.
                intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 1);
                break;
            case 11:
                //停保工单
                intent = new Intent(context, EquipTaskListActivity.class);
                intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 2);
                break;

            case 12:
                //全部统计
                intent = new Intent(context, EquipTotalCountActivity.class);
                break;
            case 13:
                //设备监控
                intent = new Intent(context, EquipDeviceMonitorActivity.class);
                intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 1);
                break;
            case 14:
                //扫一扫
                intent = new Intent(context, EquipDeviceInfoActivity.class);
                // The scanned content passes through unchanged as a String extra; a null object
                // gives a null extra.
                intent.putExtra(EquipDeviceInfoActivity.PARAM_DEVICE_SCAN, (String) object);
                break;
            case 15:
                //投诉建议
                intent = new Intent(context, EquipSuggestionActivity.class);
                break;
            case 16:
                //外部SDK跳转，参数格式为 任务ID@模块类型
                String param = ((String) object);
                if (TextUtils.isEmpty(param)) {
                    return;
                }
                // Example: "T100@40" splits into ["T100", "40"], so taskID is T100 and module type
                // 40 opens task detail in state 0. Any parts after a second '@' are ignored, and a
                // string without '@' yields one element and returns.
                String[] params = param.split("@");
                if (params.length < 2) {
                    return;
                }
                String moduleType = params[1];
                String taskID = params[0];
                int moduleTypeInt;
                try {
                    // Non-numeric text, surrounding spaces or values outside int range throw
                    // NumberFormatException, which ends the call without starting a screen.
                    moduleTypeInt = Integer.valueOf(moduleType);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // Module types 37, 40, 43 and 44 open detail in state 0, and 38 and 41 open it in
                // state 1, both with the SDK flag and task id. Types 39 and 42 open the pool as
                // type 1 or 2 without the task id. Types 45 and 46 open the verify screen, and any
                // other value returns.
                switch (moduleTypeInt) {
                    case 37:
                    case 40:
                    case 43:
                    case 44:
                        //待处理
                        intent = new Intent(context, EquipTaskDetailActivity.class);
                        intent.putExtra(EquipTaskDetailActivity.PARAM_STATE, 0);
                        //标记是否是外部SDK跳转,返回必须要
                        intent.putExtra(EquipTaskDetailActivity.PARAM_SDK_OUTER, true);
                        intent.putExtra(EquipTaskDetailActivity.PARAM_TASK_ID, taskID);
                        break;
                    case 38:
                    case 41:
                        //待验证
                        intent = new Intent(context, EquipTaskDetailActivity.class);
                        intent.putExtra(EquipTaskDetailActivity.PARAM_STATE, 1);
                        //标记是否是外部SDK跳转,返回必须要
                        intent.putExtra(EquipTaskDetailActivity.PARAM_SDK_OUTER, true);
                        intent.putExtra(EquipTaskDetailActivity.PARAM_TASK_ID, taskID);
                        break;
                    case 39:
                        //抢单
                        intent = new Intent(context, EquipWorkOrderPoolActivity.class);
                        intent.putExtra(EquipWorkOrderPoolActivity.PARAM_TYPE, 1);
                        break;
                    case 42:
                        //停保抢单
                        intent = new Intent(context, EquipWorkOrderPoolActivity.class);
                        intent.putExtra(EquipWorkOrderPoolActivity.PARAM_TYPE, 2);
                        break;
                    case 46:
                    case 45:
                        intent = new Intent(context, EquipMaintainVerifyActivity.class);
                        break;
                    default:
                        return;
                }
                // Leaves the outer switch so the intent chosen by the module type is started
                // below.
                break;
            case 17:
                intent = new Intent(context, EquipMaintainVerifyActivity.class);
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }
}
