/*
 * Turns incoming push payloads into Android notifications and controls the two push libraries,
 * JPush and Baidu push. The static methods start, stop and resume both services and clear
 * notifications. The instance method pushOwnNotification reads the stored login info and picks a
 * target activity, an in-app voice and intent extras from the payload's zushou, type, property and
 * newType fields. Along the way it saves a home-page red-dot value and posts list-refresh events
 * on EventBus, then shows a notification whose tap opens the chosen target. If the stored phone or
 * password is missing, the target becomes the login screen. The static mNotificationManager is
 * shared state and is set at the start of each pushOwnNotification call, before its notify step.
 */
package com.obrevo.worker.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.DefaultPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.AcceptanceOfWorkActivity;
import com.obrevo.worker.activity.ComplaintWarningActivity;
import com.obrevo.worker.activity.ComplaintWorkOrderActivity;
import com.obrevo.worker.activity.InspectorWorkDetailsActivity;
import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.OwnerOrderDetailsActivity;
import com.obrevo.worker.activity.OwnerWorkOrderActivity;
import com.obrevo.worker.activity.SelectActivity;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.MultiGrabOrderEntity;
import com.obrevo.worker.entity.NormalRefreshOrderEntity;
import com.obrevo.worker.entity.PushTypeEntity;
import com.obrevo.worker.entity.SeriousRefreshOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * The push code constants form several groups that reuse the same numbers, so a value means
 * something only for the payload field it is matched against. PUSH_NORMAL_ORDER and PUSH_CLOSE are
 * both 1: the first is compared with getProperty(), the second with getType(). Also passed to
 * HttpCenter as the callback for the count-down request, whose handlers are empty.
 */
public class PushUtil implements HttpCenter.XCallBack {
    /*推送消息类型*/
    private static final int PUSH_ACCURATE_ORDER = 0;//不抢单即派单推送
    public static final int PUSH_NORMAL_ORDER = 1;//不抢单即派单普通推送
    public static final int PUSH_SERIOUS_ORDER = 2;//不抢单即派单严重推送
    public static final int PUSH_OVER_TIME_ORDER = 3;//超时订单推送
    public static final int PUSH_BEFORE_OVERTIME=4;//临近超时提醒
    public static final int PUSH_OTHER_ORDER=5;//到时间的多人接单
    public static final int PUSH_BEFORE_WILL_ARRIVE_OVERTIME=6;//临近预计抵达时间提醒
    public static final int PUSH_BEFORE_ARRIVE_OVERTIME=7;//临近抵达未填写上门
    /**
     * Same number as PUSH_NORMAL_ORDER, but this one is matched against getType(). There it opens
     * OwnerOrderDetailsActivity for the payload's rId and plays no in-app voice.
     */
    private final static int PUSH_CLOSE = 1;
    public static final int PUSH_EVALUATE = 2;//评价推送

    /**
     * Types 10 to 14 each open AcceptanceOfWorkActivity when logged in, and each saves home-page
     * red dot 2.
     */
    public static final int PUSH_STAFF_NORMAL_WORK_LIST=10;//维修员普通工单
    public static final int PUSH_STAFF_COMING_OUT_OF_TIME=11;//维修员超时工单
    public static final int PUSH_STAFF_WORK_LIST_OVERTIME=12;//维修员工单临近超时
    public static final int PUSH_STAFF_TO_BE_TREATED=13;//维修员工单临近预计抵达时间
    public static final int PUSH_STAFF_OVER_TIME_TO_BE_TREATED=14;//维修员工单临近抵达未填写上门

    /**
     * Matched against getType(). It opens SelectActivity with fromType "2", sets the saved
     * money-tip flag and vibrates. It plays no voice and saves no red dot.
     */
    public static final int  NEW_MILI_ARRIVAL=200;

    /**
     * Types 27 to 32 each open ComplaintWorkOrderActivity when logged in, and each saves home-page
     * red dot 3.
     */
    public static final int COMPLAINT_ORDER_OVER_TIME = 27;//超时
    public static final int COMPLAINT_ORDER_NEWLY_BUILD = 28;//新建申诉
    public static final int COMPLAINT_ORDER_BACK = 29;//打回并处理申诉
    public static final int COMPLAINT_ORDER_URGE = 30;//申诉催单
    public static final int COMPLAINT_ORDER_TRANSFER_TO_OFFICE = 31;//移交公司总部申诉
    public static final int COMPLAINT_ORDER_CANCEL = 32;//关闭派单

    //督导员验收结果消息推送
    public static final int  SUPERVISOR_ACCEPTANCE_EVALUATION =35;
    //督导员订单验收编辑
    public static final int  SUPERVISOR_INVALID_JUDGEMENT =36;
    //一体机所有新的维修任务推送提醒
    public static final int ONE_TABLET_NEW_MAINTENANCE_TASK = 40;
    //一体机所有新的验收任务推送提醒
    public static final int ONE_TABLET_NEW_INSPECTION = 37;
    //一体机完成所有验收任务推送提醒
    public static final int ONE_TABLET_COMPLETE_INSPECTION =38;
    //一体机验收抢单池工单推送提醒
    public static final int ONE_TABLET_INSPECTION_JOB_POOL = 39;
    //一体机维修工单即将规定时间内未填写上门联系时间
    public static final int ONE_TABLET_MAINTENANCE_ORDER_UPCOMING_TIMEOUT = 44;
    //一体机验收工单即将规定时间内未给出结论
    public static final int ONE_TABLET_INSPECTION_ORDER_UPCOMING_TIMEOUT = 43;
    //一体机维修任务抢单池推送提醒
    public static final int ONE_TABLET_MAINTENANCE_JOB_POOL = 42;
    //一体机完成所有维修任务推送提醒
    public static final int ONE_TABLET_COMPLETE_MAINTENANCE_TASK = 41;
    //一体机所有新的巡检提醒
    public static final int ONE_TABLET_NEW_WB_AUDIT_TASK = 45;
    //一体机巡检任务临近到云工单等规定时长未发起请求
    public static final int ONE_TABLET_NEW_WB_AUDIT_TASK_UPCOMING_TIMEOUT = 46;
    /**
     * Type 33 opens OwnerOrderDetailsActivity and saves red dot 1. Type 34 opens
     * InspectorWorkDetailsActivity and saves red dot 2. Neither plays a voice.
     */
    public static final int WORK_ORDER_TIMEOUT_NOT_EVALUATED = 33;//超时未评价
    public static final int WORKTASK_TIME_OUT_NOT_EVALUATED = 34;//超时未评价
    //工单超时预警
    public static final int WORK_ORDER_OVERTIME_WARNING=49;

    /**
     * Not used as a case label. It is only the key that playVoice passes to SoundPoolManager for a
     * PUSH_EVALUATE payload.
     */
    public static final int OWNER_NEW_PING_JIA=999;//业主新的评价推送


    //派单
    public final static int  WORKTASK_NEW_JJ_ORDER=15;//新的特急工单
    /**
     * Values 15 to 22 are matched against getNewType(), and only when newType is nonzero.
     * WORKTASK_ROLL_BACK, WORKTASK_URGE and WORKTASK_OWNER_DEAL (23 to 25) are matched against
     * getType() instead.
     */
    public final static int  WORKTASK_NEW_JJ_WILL_OVERTIME=16;//特急工单即将超时提醒
    public final static int  WORKTASK_NEW_JJ_DEAL=17;//工单超时即时处理接单
    public final static int  WORKTASK_NEW_JJ_DEALER_OVERTME=18;//特急工单超过即时处理时间维修员未回复
    public final static int  WORKTASK_NEW_RC_ORDER=19;//新的普通工单
    public final static int  WORKTASK_NEW_RC_WILL_OVERTIME=20;//普通工单即将超时提醒
    public final static int  WORKTASK_NEW_RC_DEAL=21;//处理普通工单接单
    public final static int  WORKTASK_NEW_RC_DEALER_OVERTIME=22;//普通工单超过处理时间维修员未回复
    public final static int  WORKTASK_ROLL_BACK=23;//工单被打回：
    public final static int  WORKTASK_URGE=24;//催单：

    /**
     * Type 25 opens OwnerWorkOrderActivity when logged in and saves red dot 1.
     */
    public final static int WORKTASK_OWNER_DEAL=25;//处理一口价业主订单

    /**
     * Put under key "tab" in the "tabParams" bundle for OwnerWorkOrderActivity: 1 selects the
     * normal-order tab and 0 the serious-order tab.
     */
    private static final int TAB_NORMAL=1;
    private static final int TAB_SERIOUS=0;

    private static PushUtil mPushUtil = null;



    /**
     * Order: JPush is initialised first, then Baidu push, then JPush debug mode is set.
     */
    public static void initPush (Context context) {
        initJiGuangPush(context);
        initBaiduPush(context);
        initPushMode();
    }

    /**
     * Stops Baidu push and then JPush, and only after that removes the app's notifications. That
     * way nothing shown before the stop is left in the status bar.
     */
    public static void closePush (Context context) {
        closeBaiduPush(context);
        closeJiGuangPush(context);
        cancelAllNofication(context);
    }

    /**
     * Resumes both services rather than starting them again, so it pairs with closePush after an
     * earlier initPush.
     */
    public static void restartPush(Context context){
        restartBaiDuPush(context);
        restartJiGuangPush(context);
    }

    /**
     * 百度推送
     * @param context
     */
    public static void initBaiduPush (Context context) {
        // Uses the application context, so the push service holds no reference to the Activity or
        // Service passed in.
        PushManager.startWork(context.getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
                "YOUR_BAIDU_PUSH_API_KEY");

        // Baidu's location-based service is turned off both here and in closeBaiduPush, so it
        // stays off whichever of the two ran last.
        PushManager.disableLbs(context);
    }

    /**
     * 极光推送初始化
     */
    public static void initJiGuangPush (Context context) {
        // Must run before the other JPushInterface calls in this class take effect for this app.
        JPushInterface.init(context);
    }

    /**
     * 极光推送模式设置,true:开发模式，false:打包模式
     */
    private static void initPushMode () {
        JPushInterface.setDebugMode(true);
    }

    /**
     * 关闭BaiduPush推送
     * @param context
     */
    private static void closeBaiduPush (Context context){
        // stopWork ends Baidu push delivery until resumeWork or startWork is called.
        PushManager.stopWork(context);
        PushManager.disableLbs(context);
    }

    /**
     * 关闭JiGuan推送
     * @param context
     */
    private static void closeJiGuangPush (Context context){
        // JPush delivery stays off until resumePush is called by restartPush.
        JPushInterface.stopPush(context);
    }

    /**
     * 消除推送通知
     * @param context
     */
    private static void cancelAllNofication (Context context) {
        // The first call clears everything the app posted through NotificationManager, including
        // notifications from pushOwnNotification. The second clears the notifications JPush tracks
        // itself.
        cancelNotification(context);
        JPushInterface.clearAllNotifications(context);
    }

    /**
     * 开启BaiduPush推送
     * @param context
     */
    private static void restartBaiDuPush(Context context){
        // Counterpart of stopWork in closeBaiduPush.
        PushManager.resumeWork(context);
    }

    /**
     * 开启JiGuangPush推送
     * @param context
     */
    private static void restartJiGuangPush(Context context){
        // Counterpart of stopPush in closeJiGuangPush.
        JPushInterface.resumePush(context);
    }

    /**
     * 极光推送通知样式
     * @param context
     */
    private static void initJiGuangNotification(Context context){
        try {
            // Registers JPush's default notification style under builder id 0. Any exception is
            // printed and otherwise ignored.
            DefaultPushNotificationBuilder builder = new DefaultPushNotificationBuilder();

            JPushInterface.setPushNotificationBuilder(0, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 百度推送自定义通知样式
     * @param context
     */
    private static void initBaiduNotification (Context context){
        //自定义通知栏样式
        try {
            // The layout, view ids and drawable are looked up by name at runtime.
            // Resources.getIdentifier returns 0 for a name that does not exist, so a renamed
            // resource breaks only this custom style and not compilation.
            Resources resource = context.getResources();
            String pkgName = context.getPackageName();
            // 指定定制的 Notification Layout
            CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
                    resource.getIdentifier(
                            "notification_custom_builder", "layout", pkgName),
                    resource.getIdentifier("notification_icon", "id", pkgName),
                    resource.getIdentifier("notification_title", "id", pkgName),
                    resource.getIdentifier("notification_text", "id", pkgName));
            // The notification disappears when tapped and vibrates using the system default
            // pattern.
            builder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
            builder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
            // 指定最顶层状态栏小图标
            builder.setStatusbarIcon(context.getApplicationInfo().icon);
            builder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
            // Registers this style under builder id 1. A payload must name this id to get the
            // custom layout.
            PushManager.setNotificationBuilder(context, 1, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消除推送通知
     * @param mContext
     */
    public static void cancelNotification(Context mContext){
        // Any failure, such as a missing notification service, is printed and swallowed, so
        // closePush still goes on to clear the JPush notifications.
        try {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Overwritten by initNotificationService at the start of every pushOwnNotification call, and
     * read at that method's final notify step. Removing the init call would leave it null on the
     * first push.
     */
    public static NotificationManager mNotificationManager;

    /**
     * Builds and shows one notification for a push payload. The zushou flag is checked first.
     * After that, a newType of zero or empty selects the type switch, and any other newType
     * selects the newType switch. Each case sets the intent target, the voice and the red dot.
     * pushType only chooses the notification id, and through it the PendingIntent request code.
     */
    public void pushOwnNotification(Context context, String title, String content,
                                    PushTypeEntity pushOrderEntity, final int pushType){
        Log.e("TAG", "pushType==" + pushOrderEntity.getNewType());
        initNotificationService(context);
        Intent intent = new Intent();
        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context);

        // getLoginInfo(context).getMaster() is dereferenced with no null check, so the stored
        // login entity and its master must both exist whenever a push arrives.
        LoginEntity loginEntity = SharedPerferenceUtil.getLoginInfo(context);
        String mPhone = loginEntity.getMaster().getPhone();
        String mPassword = loginEntity.getMaster().getPassword();




        // A zushou value of "1" takes priority over the type fields. When logged in, it opens
        // SelectActivity with the three zushou extras; otherwise it opens the login screen.
        // "Logged in" everywhere in this method means phone and password are both non-null,
        // non-empty and not the literal text "null".
        String zushou = pushOrderEntity.getZushou();
        if (zushou != null && zushou.equals("1")) {
            if(mPhone != null && !mPhone.equals("") && !mPhone.equals("null") && mPassword != null && !mPassword.equals("null") && !mPassword.equals("")){
                String zushouUrl=pushOrderEntity.getZushouUrl();
                String zushouName=pushOrderEntity.getZushouName();
                intent.setClass(context, SelectActivity.class);
                intent.putExtra("zushou",zushou );
                intent.putExtra("zushouUrl",zushouUrl );
                intent.putExtra("zushouName",zushouName );
            }else {
                intent.setClass(context, NewLoginActivity.class);
            }
        }else {
            // String.valueOf makes a missing newType read as "null". So 0, null or empty fall to
            // the type switch, while a value such as 19 goes to the newType switch further down.
            String s = String.valueOf(pushOrderEntity.getNewType());
            if (s.equals("0") || s.equals("null") || s.equals("")){
          switch (pushOrderEntity.getType()) {

            // 不抢单即派单推送
            case PUSH_ACCURATE_ORDER:
                // The login info is read again here. It comes from the same stored entity as
                // mPhone and mPassword above.
                LoginEntity loginEntity1 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone1 = loginEntity1.getMaster().getPhone();
                String mPassword1 = loginEntity1.getMaster().getPassword();

                com.liuchao.updatelibrary.util.LogUtil.e("登陆信息"+mPhone1);
                // Only properties 1 and 2 trigger a voice, a notification sound and the count-down
                // request. The request sends the master id, repairId and property, and its result
                // reaches the empty callbacks at the end of the class.
                switch (pushOrderEntity.getProperty()) {
                    // 普通订单
                    case PUSH_NORMAL_ORDER:
                        playVoice(context, 1);
                        DataInterface.orderCountDownTime(this, "" + loginEntity1.getMaster().getId(),
                                pushOrderEntity.getRepairId(), pushOrderEntity.getProperty());
                        builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_normal_remind));
                        break;
                    case PUSH_SERIOUS_ORDER:
                        playVoice(context, 2);
                        DataInterface.orderCountDownTime(this, "" + loginEntity1.getMaster().getId(),
                                pushOrderEntity.getRepairId(), pushOrderEntity.getProperty());
                        builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_serious_remind));
                        break;
                    default:
                        break;
                }

                // When logged in, the matching refresh event is posted so any open order list
                // reloads, and the list tab is chosen to match the property. Property 1 gives tab
                // 1 and property 2 gives tab 0. Any other property opens OwnerWorkOrderActivity
                // with no tabParams.
                if(mPhone1 != null && !mPhone1.equals("") && !mPhone1.equals("null") && mPassword1 != null && !mPassword1.equals("null") && !mPassword1.equals("")){
                    //订单类别
                    intent.setClass(context, OwnerWorkOrderActivity.class);
                    Bundle bundle = new Bundle();
                    switch (pushOrderEntity.getProperty()) {
                        case PUSH_NORMAL_ORDER://普通单
                            EventBus.getDefault().post(new NormalRefreshOrderEntity());
                            bundle.putInt("tab",TAB_NORMAL);
                            intent.putExtra("tabParams",bundle);
                            break;
                        case PUSH_SERIOUS_ORDER://重大单
                            EventBus.getDefault().post(new SeriousRefreshOrderEntity());
                            bundle.putInt("tab",TAB_SERIOUS);
                            intent.putExtra("tabParams",bundle);
                            break;
                        default:
                            break;
                    }
                }else {
                    LogUtil.e("登录");
                    intent.setClass(context, NewLoginActivity.class);
                }
                // 首页红点提示
                SharedPerferenceUtil.saveHomePageRedDot(context,1);
                break;



            case PUSH_BEFORE_WILL_ARRIVE_OVERTIME:
                //临近预计抵达时间提醒
                playVoice(context, 6);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623938"));
                // OwnerWorkOrderActivity is set first and replaced only when not logged in. The
                // logged-in branch is empty because the target is already correct. The same
                // pattern appears in several cases below.
                intent.setClass(context, OwnerWorkOrderActivity.class);
                SharedPerferenceUtil.saveHomePageRedDot(context,1);
                LoginEntity loginEntity6 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone6 = loginEntity6.getMaster().getPhone();
                String mPassword6 = loginEntity6.getMaster().getPassword();
                if(mPhone6 != null && !mPhone6.equals("") && !mPhone6.equals("null") && mPassword6 != null && !mPassword6.equals("null") && !mPassword6.equals("")){
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                break;
            case PUSH_BEFORE_ARRIVE_OVERTIME:
                //临近抵达未填写上门
                playVoice(context, 7);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623936"));
                intent.setClass(context, OwnerWorkOrderActivity.class);
                SharedPerferenceUtil.saveHomePageRedDot(context,1);
                LoginEntity loginEntity7 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone7 = loginEntity7.getMaster().getPhone();
                String mPassword7 = loginEntity7.getMaster().getPassword();
                if(mPhone7 != null && !mPhone7.equals("") && !mPhone7.equals("null") && mPassword7 != null && !mPassword7.equals("null") && !mPassword7.equals("")){
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                break;
            // Logged in: posts the refresh event for the property and leaves at the break inside
            // the if. Not logged in: sets the login target and, with no break, runs the
            // PUSH_BEFORE_OVERTIME case too. That plays voice 3 and then voice 4, replaces the
            // notification sound, and again ends on the login target.
            case PUSH_OVER_TIME_ORDER://多人接单订单超过最终预约时间提醒
                playVoice(context, 3);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_abnormal_remind));
                intent.setClass(context, OwnerWorkOrderActivity.class);

                SharedPerferenceUtil.saveHomePageRedDot(context,1);
                LoginEntity loginEntity3 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone3 = loginEntity3.getMaster().getPhone();
                String mPassword3 = loginEntity3.getMaster().getPassword();
                if(mPhone3 != null && !mPhone3.equals("") && !mPhone3.equals("null") && mPassword3 != null && !mPassword3.equals("null") && !mPassword3.equals("")){
                    switch (pushOrderEntity.getProperty()) {
                        // 普通订单
                        case PUSH_NORMAL_ORDER:
                            EventBus.getDefault().post(new NormalRefreshOrderEntity());
                            break;
                        // 重大订单
                        case PUSH_SERIOUS_ORDER:
                            EventBus.getDefault().post(new SeriousRefreshOrderEntity());
                            break;
                        default:
                            break;
                    }
                    // This break is reached only on the logged-in path, which is what makes the
                    // fall-through below happen only when logged out.
                    break;
                }
                intent.setClass(context, NewLoginActivity.class);
                // 未登录时继续执行下面临近超时提醒的处理
             case PUSH_BEFORE_OVERTIME://临近时间到提醒
                 playVoice(context, 4);
                 builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623939"));
                 SharedPerferenceUtil.saveHomePageRedDot(context,1);
                 // Reached either for its own type or by falling through from
                 // PUSH_OVER_TIME_ORDER. In both cases the login check below decides the final
                 // target.
                 intent.setClass(context, OwnerWorkOrderActivity.class);
                 LoginEntity loginEntity4 = SharedPerferenceUtil.getLoginInfo(context);
                 String mPhone4 = loginEntity4.getMaster().getPhone();
                 String mPassword4 = loginEntity4.getMaster().getPassword();
                 if(mPhone4 != null && !mPhone4.equals("") && !mPhone4.equals("null") && mPassword4 != null && !mPassword4.equals("null") && !mPassword4.equals("")){
                     switch (pushOrderEntity.getProperty()) {
                         // 普通订单
                         case PUSH_NORMAL_ORDER:
                             EventBus.getDefault().post(new NormalRefreshOrderEntity());
                             break;
                         // 重大订单
                         case PUSH_SERIOUS_ORDER:
                             EventBus.getDefault().post(new SeriousRefreshOrderEntity());
                             break;
                         default:
                             break;
                     }
                 }else {
                     intent.setClass(context, NewLoginActivity.class);
                 }
                 break;
            // When logged in, posts MultiGrabOrderEntity so screens listening for multi-person
            // orders can refresh.
            case PUSH_OTHER_ORDER://多人接单
                playVoice(context, 5);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_repeat_remind));
                intent.setClass(context, OwnerWorkOrderActivity.class);
                SharedPerferenceUtil.saveHomePageRedDot(context,1);
                LoginEntity loginEntity2 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone2 = loginEntity2.getMaster().getPhone();
                String mPassword2 = loginEntity2.getMaster().getPassword();
                if(mPhone2 != null && !mPhone2.equals("") && !mPhone2.equals("null") && mPassword2 != null && !mPassword2.equals("null") && !mPassword2.equals("")){
                EventBus.getDefault().post(new MultiGrabOrderEntity());
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }

                break;
            // No voice is played for this type. The details screen gets rId and src 3 inside a
            // "detailParams" bundle, and red dot 1 is saved.
            case PUSH_CLOSE:
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_collaboration_notice));
                LoginEntity loginEntity100 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone100 = loginEntity100.getMaster().getPhone();
                String mPassword100 = loginEntity100.getMaster().getPassword();
                if(mPhone100 != null && !mPhone100.equals("") && !mPhone100.equals("null") && mPassword100 != null && !mPassword100.equals("null") && !mPassword100.equals("")){
                    intent.setClass(context, OwnerOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("rId",pushOrderEntity.getRId());
                    bundle.putInt("src", 3);
                    intent.putExtra("detailParams",bundle);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,1);
                break;

            case PUSH_STAFF_NORMAL_WORK_LIST://维修员普通工单
                LoginEntity loginEntity110 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone110 = loginEntity110.getMaster().getPhone();
                String mPassword110 = loginEntity110.getMaster().getPassword();
                // Property 1 picks the normal voice and sound. Any other property, including 0,
                // picks the serious ones.
                if (pushOrderEntity.getProperty() == PUSH_NORMAL_ORDER) {
                    playVoice(context, 1);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_normal_remind));
                } else {
                    playVoice(context, 2);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_serious_remind));
                }
                if(mPhone110 != null && !mPhone110.equals("") && !mPhone110.equals("null") && mPassword110 != null && !mPassword110.equals("null") && !mPassword110.equals("")){
                    intent.setClass(context, AcceptanceOfWorkActivity.class);
                }else {
                    LogUtil.e("登录");
                    intent.setClass(context, NewLoginActivity.class);
                }
                // Staff work-order types save red dot 2, while owner order types save 1.
                SharedPerferenceUtil.saveHomePageRedDot(context,2);
                break;

            case PUSH_STAFF_COMING_OUT_OF_TIME://维修员超时工单
                playVoice(context, 4);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623939"));
                LoginEntity loginEntity111 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone111 = loginEntity111.getMaster().getPhone();
                String mPassword111 = loginEntity111.getMaster().getPassword();
                if(mPhone111 != null && !mPhone111.equals("") && !mPhone111.equals("null") && mPassword111 != null && !mPassword111.equals("null") && !mPassword111.equals("")){
                    intent.setClass(context, AcceptanceOfWorkActivity.class);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,2);
                break;

            case PUSH_STAFF_WORK_LIST_OVERTIME://维修员工单临近超时
                playVoice(context, 3);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_abnormal_remind));
                LoginEntity loginEntity112 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone112 = loginEntity112.getMaster().getPhone();
                String mPassword112 = loginEntity112.getMaster().getPassword();
                if(mPhone112 != null && !mPhone112.equals("") && !mPhone112.equals("null") && mPassword112 != null && !mPassword112.equals("null") && !mPassword112.equals("")){
                    intent.setClass(context, AcceptanceOfWorkActivity.class);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,2);
                break;

            case PUSH_STAFF_TO_BE_TREATED://维修员工单临近预计抵达时间
                playVoice(context, 13);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.jj_dealer_will_overtime_pick_up_orders));
                LoginEntity loginEntity113 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone113 = loginEntity113.getMaster().getPhone();
                String mPassword113 = loginEntity113.getMaster().getPassword();
                if(mPhone113 != null && !mPhone113.equals("") && !mPhone113.equals("null") && mPassword113 != null && !mPassword113.equals("null") && !mPassword113.equals("")){
                    intent.setClass(context, AcceptanceOfWorkActivity.class);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,2);
                break;

            case PUSH_STAFF_OVER_TIME_TO_BE_TREATED://维修员工单临近抵达未填写上门
                playVoice(context, 14);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623958"));
                LoginEntity loginEntity114 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone114 = loginEntity114.getMaster().getPhone();
                String mPassword114 = loginEntity114.getMaster().getPassword();
                if(mPhone114 != null && !mPhone114.equals("") && !mPhone114.equals("null") && mPassword114 != null && !mPassword114.equals("null") && !mPassword114.equals("")){
                    intent.setClass(context, AcceptanceOfWorkActivity.class);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,2);
                break;

            // Uses the same voice key 14 and sound as PUSH_STAFF_OVER_TIME_TO_BE_TREATED, but
            // opens the complaint list and saves red dot 3.
            case COMPLAINT_ORDER_OVER_TIME://超时
                playVoice(context, 14);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623958"));
                LoginEntity loginEntity127=SharedPerferenceUtil.getLoginInfo(context);
                String mPhone127=loginEntity127.getMaster().getPhone();
                String mPassword127=loginEntity127.getMaster().getPassword();
                if(mPhone127!=null&&!mPhone127.equals("")&&!mPhone127.equals("null")&&mPassword127!=null&&!mPassword127.equals("null")&&!mPassword127.equals(""))
                {
                    intent.setClass(context, ComplaintWorkOrderActivity.class);
                }else {
                    intent.setClass(context,NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,3);
                break;
                    // Sets no red dot and plays no voice. The saved money-tip flag and a 150 ms
                    // vibration are the only signals besides the notification.
                    case NEW_MILI_ARRIVAL:
                        LoginEntity loginEntity8=SharedPerferenceUtil.getLoginInfo(context);
                        String mPhone8=loginEntity8.getMaster().getPhone();
                        String mPassword8=loginEntity8.getMaster().getPassword();
                        if(mPhone8!=null&&!mPhone8.equals("")&&!mPhone8.equals("null")&&mPassword8!=null&&!mPassword8.equals("null")&&!mPassword8.equals(""))
                        {
                        intent.setClass(context, SelectActivity.class);
                        intent.putExtra("fromType","2");

                    }else {
                        intent.setClass(context,NewLoginActivity.class);
                    }
                    SharedPerferenceUtil.saveMiLiKeMoneyTip(context,true);
                 shakeItBaby(context);
                break;

            //            督导员验收结果消息推送
            case SUPERVISOR_ACCEPTANCE_EVALUATION:
                LoginEntity loginEntity9=SharedPerferenceUtil.getLoginInfo(context);
                String mPhone9=loginEntity9.getMaster().getPhone();
                String mPassword9=loginEntity9.getMaster().getPassword();
                if(mPhone9!=null&&!mPhone9.equals("")&&!mPhone9.equals("null")&&mPassword9!=null&&!mPassword9.equals("null")&&!mPassword9.equals("")){
                    Log.e("TAG","PushUtil pushOwnNotification()-----"+pushOrderEntity.getDayNight());
                    // The details extras go directly on the intent, not into a bundle, and isPush
                    // true is included. dayNight, popMsg and actualIntegral come straight from the
                    // payload.
                    intent.setClass(context, InspectorWorkDetailsActivity.class);
                    intent.putExtra("dayNight",pushOrderEntity.getDayNight());
                    intent.putExtra("popMsg",pushOrderEntity.getPopMsg());
                    intent.putExtra("actualIntegral",pushOrderEntity.getActualIntegral());
                    intent.putExtra("id",pushOrderEntity.getWorktaskId());
                    intent.putExtra("currentCommunityId",pushOrderEntity.getCommunityId());
                    intent.putExtra("masterId",pushOrderEntity.getMasterId());
                    intent.putExtra("isPush",true);

                }else {
                    intent.setClass(context,NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,2);
                break;


            case PUSH_EVALUATE://业主评价

                // Voice key 999 (OWNER_NEW_PING_JIA) is used instead of the type value 2.
                // dayNight, popMsg and actualIntegral are added as strings next to rId and src in
                // "detailParams".
                playVoice(context, OWNER_NEW_PING_JIA);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623950"));
                LoginEntity loginEntity10 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone10 = loginEntity10.getMaster().getPhone();
                String mPassword10 = loginEntity10.getMaster().getPassword();
                if(mPhone10 != null && !mPhone10.equals("") && !mPhone10.equals("null") && mPassword10 != null && !mPassword10.equals("null") && !mPassword10.equals("")){
                    intent.setClass(context, OwnerOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("rId",pushOrderEntity.getRId());
                    bundle.putInt("src", 3);
                    bundle.putString("dayNight",pushOrderEntity.getDayNight());
                    bundle.putString("popMsg",pushOrderEntity.getPopMsg());
                    bundle.putString("actualIntegral",pushOrderEntity.getActualIntegral());
                    intent.putExtra("detailParams",bundle);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,1);
                break;
            case COMPLAINT_ORDER_NEWLY_BUILD://新建申诉
                // Like the order cases at the top of this switch, a new complaint also sends the
                // count-down request. It uses the stored master id and the payload's repairId and
                // property.
                playVoice(context, COMPLAINT_ORDER_NEWLY_BUILD);
                DataInterface.orderCountDownTime(this, "" + SharedPerferenceUtil.getLoginInfo(context).getMaster().getId(),
                        pushOrderEntity.getRepairId(), pushOrderEntity.getProperty());
                builder1.setSound(Uri.parse("android.resource://" +
                        context.getPackageName() + "/" + R.raw.jj_dealer_will_overtime_pick_up_orders));
                LoginEntity loginEntity11 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone11 = loginEntity11.getMaster().getPhone();
                String mPassword11 = loginEntity11.getMaster().getPassword();
                if(mPhone11 != null && !mPhone11.equals("") && !mPhone11.equals("null") && mPassword11 != null && !mPassword11.equals("null") && !mPassword11.equals("")){
                    intent.setClass(context, ComplaintWorkOrderActivity.class);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                //                综投消息
                SharedPerferenceUtil.saveHomePageRedDot(context,3);
                break;

            // Shares the roll-back sound with WORKTASK_ROLL_BACK and uses its own type value as
            // the voice key.
            case COMPLAINT_ORDER_BACK://打回并处理申诉
                playVoice(context, COMPLAINT_ORDER_BACK);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.worktask_roll_back));
                LoginEntity loginEntity12 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone12 = loginEntity12.getMaster().getPhone();
                String mPassword12 = loginEntity12.getMaster().getPassword();
                if(mPhone12 != null && !mPhone12.equals("") && !mPhone12.equals("null") && mPassword12 != null && !mPassword12.equals("null") && !mPassword12.equals("")){
                    intent.setClass(context, ComplaintWorkOrderActivity.class);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                //                综投消息
                SharedPerferenceUtil.saveHomePageRedDot(context,3);
                break;
            case COMPLAINT_ORDER_URGE://申诉催单
                playVoice(context, COMPLAINT_ORDER_URGE);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623956"));
                LoginEntity loginEntity13 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone13 = loginEntity13.getMaster().getPhone();
                String mPassword13 = loginEntity13.getMaster().getPassword();
                if(mPhone13 != null && !mPhone13.equals("") && !mPhone13.equals("null") && mPassword13 != null && !mPassword13.equals("null") && !mPassword13.equals("")){
                    intent.setClass(context, ComplaintWorkOrderActivity.class);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,3);
                break;

            case COMPLAINT_ORDER_TRANSFER_TO_OFFICE://移交公司总部申诉
                playVoice(context, COMPLAINT_ORDER_TRANSFER_TO_OFFICE);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.jj_dealer_will_overtime_pick_up_orders));
                LoginEntity loginEntity14 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone14 = loginEntity14.getMaster().getPhone();
                String mPassword14 = loginEntity14.getMaster().getPassword();
                if(mPhone14 != null && !mPhone14.equals("") && !mPhone14.equals("null") && mPassword14 != null && !mPassword14.equals("null") && !mPassword14.equals("")){
                    intent.setClass(context, ComplaintWorkOrderActivity.class);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,3);
                break;
            case COMPLAINT_ORDER_CANCEL://关闭派单
                playVoice(context, COMPLAINT_ORDER_CANCEL);
                builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_collaboration_notice));
                LoginEntity loginEntity15 = SharedPerferenceUtil.getLoginInfo(context);
                String mPhone15 = loginEntity15.getMaster().getPhone();
                String mPassword15 = loginEntity15.getMaster().getPassword();
                if(mPhone15 != null && !mPhone15.equals("") && !mPhone15.equals("null") && mPassword15 != null && !mPassword15.equals("null") && !mPassword15.equals("")){
                    intent.setClass(context, ComplaintWorkOrderActivity.class);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,3);
                break;



                // Same target and extras as SUPERVISOR_ACCEPTANCE_EVALUATION, but without
                // dayNight, popMsg or actualIntegral, and with no voice.
                case        SUPERVISOR_INVALID_JUDGEMENT:
                //                跳转工单详情
                LoginEntity login16 = SharedPerferenceUtil.getLoginInfo(context);
                String loginPhone16 = login16.getMaster().getPhone();
                String loginPW16= login16.getMaster().getPassword();
                if(loginPhone16 != null && !loginPhone16.equals("") && !loginPhone16.equals("null") && loginPW16 != null && !loginPW16.equals("null") && !loginPW16.equals("")){
                    intent.setClass(context, InspectorWorkDetailsActivity.class);
                    intent.putExtra("id",pushOrderEntity.getWorktaskId());
                    intent.putExtra("currentCommunityId",pushOrderEntity.getCommunityId());
                    intent.putExtra("masterId",pushOrderEntity.getMasterId());
                    intent.putExtra("isPush",true);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,2);
                break;

            // Opens the inspector details screen for the payload's worktaskId and saves red dot 2.
            case        WORKTASK_TIME_OUT_NOT_EVALUATED: //超时未评价
                LoginEntity login2 = SharedPerferenceUtil.getLoginInfo(context);
                String loginPhone5 = login2.getMaster().getPhone();
                String loginPW5= login2.getMaster().getPassword();
                if(loginPhone5 != null && !loginPhone5.equals("") && !loginPhone5.equals("null") && loginPW5 != null && !loginPW5.equals("null") && !loginPW5.equals("")){
                    intent.setClass(context, InspectorWorkDetailsActivity.class);
                    intent.putExtra("id",pushOrderEntity.getWorktaskId());
                    intent.putExtra("currentCommunityId",pushOrderEntity.getCommunityId());
                    intent.putExtra("masterId",pushOrderEntity.getMasterId());
                    intent.putExtra("isPush",true);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                SharedPerferenceUtil.saveHomePageRedDot(context,2);
                break;

                // Opens the owner order details screen for the payload's rId with src 3 and saves
                // red dot 1.
                case WORK_ORDER_TIMEOUT_NOT_EVALUATED: //超时未评价
                    LoginEntity login1 = SharedPerferenceUtil.getLoginInfo(context);
                    String loginPhone4 = login1.getMaster().getPhone();
                    String loginPW4 = login1.getMaster().getPassword();
                    if(loginPhone4 != null && !loginPhone4.equals("") && !loginPhone4.equals("null") && loginPW4 != null && !loginPW4.equals("null") && !loginPW4.equals("")){
                    intent.setClass(context, OwnerOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("rId",pushOrderEntity.getRId());
                    bundle.putInt("src", 3);
                    intent.putExtra("detailParams",bundle);
                    }else {
                    intent.setClass(context, NewLoginActivity.class);
                    }
                SharedPerferenceUtil.saveHomePageRedDot(context,1);
                break;


                // The type value 23 is also the voice key, and the same holds for the two cases
                // after it.
                case WORKTASK_ROLL_BACK://工单被打回
                    playVoice(context, WORKTASK_ROLL_BACK);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.worktask_roll_back));

                    intent.setClass(context, OwnerWorkOrderActivity.class);
                    LoginEntity loginEntity23=SharedPerferenceUtil.getLoginInfo(context);
                    String mPhone23=loginEntity23.getMaster().getPhone();
                    String mPassword23=loginEntity23.getMaster().getPassword();
                    if(mPhone23!=null&&!mPhone23.equals("")&&!mPhone23.equals("null")&&mPassword23!=null&&!mPassword23.equals("null")&&!mPassword23.equals("")){
                    }else {
                        intent.setClass(context, NewLoginActivity.class);
                    }
                    SharedPerferenceUtil.saveHomePageRedDot(context,1);
                    break;

                case    WORKTASK_URGE://催单
                    playVoice(context, WORKTASK_URGE);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623956"));
                    intent.setClass(context, OwnerWorkOrderActivity.class);
                    LoginEntity loginEntity3558=SharedPerferenceUtil.getLoginInfo(context);
                    String mPhone3558=loginEntity3558.getMaster().getPhone();
                    String mPassword35410=loginEntity3558.getMaster().getPassword();
                    if(mPhone3558!=null&&!mPhone3558.equals("")&&!mPhone3558.equals("null")&&mPassword35410!=null&&!mPassword35410.equals("null")&&!mPassword35410.equals("")){
                    }else {
                        intent.setClass(context, NewLoginActivity.class);
                    }

                    SharedPerferenceUtil.saveHomePageRedDot(context,1);
                    break;
                    case WORKTASK_OWNER_DEAL://一口价业主处理
                    playVoice(context, WORKTASK_OWNER_DEAL);

                    intent.setClass(context, OwnerWorkOrderActivity.class);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.jj_dealer_will_overtime_pick_up_orders));
                    LoginEntity loginEntity3538=SharedPerferenceUtil.getLoginInfo(context);
                    String mPhone3538=loginEntity3538.getMaster().getPhone();
                    String mPassword35310=loginEntity3538.getMaster().getPassword();
                    if(mPhone3538!=null&&!mPhone3538.equals("")&&!mPhone3538.equals("null")&&mPassword35310!=null&&!mPassword35310.equals("null")&&!mPassword35310.equals("")){

                    }else {
                        intent.setClass(context, NewLoginActivity.class);
                    }
                    SharedPerferenceUtil.saveHomePageRedDot(context,1);
                    break;
            // Saves no red dot and plays no voice key. It vibrates for 150 ms and plays the user's
            // default notification ringtone instead.
            case WORK_ORDER_OVERTIME_WARNING:
                LoginEntity loginEntity20389=SharedPerferenceUtil.getLoginInfo(context);
                String mPhone20389=loginEntity20389.getMaster().getPhone();
                String mPassword20389=loginEntity20389.getMaster().getPassword();
                if(mPhone20389!=null&&!mPhone20389.equals("")&&!mPhone20389.equals("null")&&mPassword20389!=null&&!mPassword20389.equals("null")&&!mPassword20389.equals("")){

                    intent.setClass(context, ComplaintWarningActivity.class);
                }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                shakeItBaby(context);
                playDefaultSound(context);
            break;

            // All ten kiosk task types share this case. Only the login check and intent setup run
            // inside the try, so an exception there is printed and the voice and red-dot steps
            // below still run.
            case ONE_TABLET_NEW_INSPECTION://一体机任务推送
            case ONE_TABLET_COMPLETE_INSPECTION:
            case ONE_TABLET_INSPECTION_JOB_POOL:
            case ONE_TABLET_NEW_MAINTENANCE_TASK:
            case ONE_TABLET_COMPLETE_MAINTENANCE_TASK:
            case ONE_TABLET_MAINTENANCE_JOB_POOL:
            case ONE_TABLET_INSPECTION_ORDER_UPCOMING_TIMEOUT:
            case ONE_TABLET_MAINTENANCE_ORDER_UPCOMING_TIMEOUT:
            case ONE_TABLET_NEW_WB_AUDIT_TASK:
            case ONE_TABLET_NEW_WB_AUDIT_TASK_UPCOMING_TIMEOUT:
                LoginEntity loginEntity33=SharedPerferenceUtil.getLoginInfo(context);
                String mPhone33=loginEntity33.getMaster().getPhone();
                String mPassword33=loginEntity33.getMaster().getPassword();
                try {
                    if(mPhone33!=null&&!mPhone33.equals("")&&!mPhone33.equals("null")&&mPassword33!=null&&!mPassword33.equals("null")&&!mPassword33.equals("")){
                        Log.e("TAG","PushUtil pushOwnNotification()----------------------");

                        intent.setClass(context, SelectActivity.class);
                        // SelectActivity receives the type as a string under "pushType" and the
                        // payload's worktaskId under "id".
                        intent.putExtra("pushType",String.valueOf(pushOrderEntity.getType()));
                        intent.putExtra("id",pushOrderEntity.getWorktaskId());
                    }else {
                        intent.setClass(context,NewLoginActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each type in the chain uses its own value as the voice key and a matching raw
                // sound. Types 38 and 41 are not in the chain, so they get neither.
                if(pushOrderEntity.getType()==ONE_TABLET_NEW_INSPECTION){
                    playVoice(context, ONE_TABLET_NEW_INSPECTION);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_new_maintenance_task_inform));
                } else if(pushOrderEntity.getType()==ONE_TABLET_INSPECTION_JOB_POOL){
                    playVoice(context, ONE_TABLET_INSPECTION_JOB_POOL);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_inspection_task_warning));
                }else if(pushOrderEntity.getType()== ONE_TABLET_NEW_MAINTENANCE_TASK){
                    playVoice(context, ONE_TABLET_NEW_MAINTENANCE_TASK);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_new_inspection_task_inform));
                }else if(pushOrderEntity.getType()== ONE_TABLET_MAINTENANCE_JOB_POOL){
                    playVoice(context, ONE_TABLET_MAINTENANCE_JOB_POOL);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_maintenance_task_warning));
                }else if(pushOrderEntity.getType()== ONE_TABLET_INSPECTION_ORDER_UPCOMING_TIMEOUT){
                    playVoice(context, ONE_TABLET_INSPECTION_ORDER_UPCOMING_TIMEOUT);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_inspection_order_timeout_warning));
                }else if(pushOrderEntity.getType()== ONE_TABLET_MAINTENANCE_ORDER_UPCOMING_TIMEOUT){
                    playVoice(context, ONE_TABLET_MAINTENANCE_ORDER_UPCOMING_TIMEOUT);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_maintenance_order_timeout_warning));
                }else if(pushOrderEntity.getType()== ONE_TABLET_NEW_WB_AUDIT_TASK){
                    playVoice(context, ONE_TABLET_NEW_WB_AUDIT_TASK);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_new_audit_task_inform));
                }else if(pushOrderEntity.getType()== ONE_TABLET_NEW_WB_AUDIT_TASK_UPCOMING_TIMEOUT){
                    playVoice(context, ONE_TABLET_NEW_WB_AUDIT_TASK_UPCOMING_TIMEOUT);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.order_audit_task_warning));
                }
                // Maps the kiosk type to a red-dot value; types 45 and 46 leave the saved value
                // unchanged.
                savepushTip(context, pushOrderEntity);

                break;

            default:
                break;
            }
            }else {
                // Red dot 2 is saved before the switch, so even a newType that matches no case
                // updates it.
                SharedPerferenceUtil.saveHomePageRedDot(context,2);
                // Unboxes getNewType(). The branch above only sends values other than 0 or "null"
                // here.
                switch (pushOrderEntity.getNewType()) {
                    case WORKTASK_NEW_JJ_ORDER://新的特急工单
                    // Cases 15 and 16 read the login info again, while cases 17 to 22 use mPhone
                    // and mPassword from the top of the method. Both come from the same stored
                    // entity.
                    LoginEntity loginEntity17 = SharedPerferenceUtil.getLoginInfo(context);
                    String mPhone17 = loginEntity17.getMaster().getPhone();
                    String mPassword17 = loginEntity17.getMaster().getPassword();
                    playVoice(context, WORKTASK_NEW_JJ_ORDER);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.worktask_new_jj_order));
                    if(mPhone17 != null && !mPhone17.equals("") && !mPhone17.equals("null") && mPassword17 != null && !mPassword17.equals("null") && !mPassword17.equals("")){
                        intent.setClass(context, AcceptanceOfWorkActivity.class);
                    }else {
                        intent.setClass(context, NewLoginActivity.class);
                    }
                    break;


                case WORKTASK_NEW_JJ_WILL_OVERTIME://特急工单即将超时提醒
                    LoginEntity loginEntity18 = SharedPerferenceUtil.getLoginInfo(context);
                    String mPhone18 = loginEntity18.getMaster().getPhone();
                    String mPassword18 = loginEntity18.getMaster().getPassword();
                    // The literal voice keys 16 to 22 in these cases equal the newType being
                    // handled.
                    playVoice(context, 16);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.worktask_new_jj_will_over_time));
                    if(mPhone18 != null && !mPhone18.equals("") && !mPhone18.equals("null") && mPassword18 != null && !mPassword18.equals("null") && !mPassword18.equals("")){
                        intent.setClass(context, AcceptanceOfWorkActivity.class);
                    }else {
                        intent.setClass(context, NewLoginActivity.class);
                    }
                    break;

                case    WORKTASK_NEW_JJ_DEAL://处理特急工单接单
                    playVoice(context, 17);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.worktask_new_jj_deal));
                    if(mPhone != null && !mPhone.equals("") && !mPhone.equals("null") && mPassword != null && !mPassword.equals("null") && !mPassword.equals("")){
                        intent.setClass(context, AcceptanceOfWorkActivity.class);
                    }else {
                        intent.setClass(context, NewLoginActivity.class);
                    }
                    break;

                case    WORKTASK_NEW_JJ_DEALER_OVERTME://特急工单超过处理时间维修员未回复
                    playVoice(context, 18);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.worktask_jj_dealer_overtime));
                    if(mPhone != null && !mPhone.equals("") && !mPhone.equals("null") && mPassword != null && !mPassword.equals("null") && !mPassword.equals("")){
                        intent.setClass(context, AcceptanceOfWorkActivity.class);
                    }else {
                    intent.setClass(context, NewLoginActivity.class);
                }
                    break;
                case WORKTASK_NEW_RC_ORDER://新的普通工单
                    playVoice(context, 19);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.worktask_new_rc_order));

                    if(mPhone!=null&&!mPhone.equals("")&&!mPhone.equals("null")&&mPassword!=null&&!mPassword.equals("null")&&!mPassword.equals("")){
                        intent.setClass(context, AcceptanceOfWorkActivity.class);
                    }else {
                        intent.setClass(context, NewLoginActivity.class);
                    }
                    break;

                case WORKTASK_NEW_RC_WILL_OVERTIME://普通工单即将超时提醒
                    playVoice(context, 20);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.worktask_new_rc_will_over_time));

                    if(mPhone!=null&&!mPhone.equals("")&&!mPhone.equals("null")&&mPassword!=null&&!mPassword.equals("null")&&!mPassword.equals("")){
                        intent.setClass(context, AcceptanceOfWorkActivity.class);
                    }else {
                        intent.setClass(context, NewLoginActivity.class);
                    }
                    break;


                case WORKTASK_NEW_RC_DEAL://处理普通工单接单

                    playVoice(context, 21);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.worktask_new_rc_deal));

                    if(mPhone!=null&&!mPhone.equals("")&&!mPhone.equals("null")&&mPassword!=null&&!mPassword.equals("null")&&!mPassword.equals("")){
                        intent.setClass(context, AcceptanceOfWorkActivity.class);
                    }else {
                        intent.setClass(context, NewLoginActivity.class);
                    }
                    break;


                case WORKTASK_NEW_RC_DEALER_OVERTIME://普通工单超过处理时间维修员未回复
                    playVoice(context, 22);
                    builder1.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.worktask_rc_dealer_overtime));

                    if(mPhone!=null&&!mPhone.equals("")&&!mPhone.equals("null")&&mPassword!=null&&!mPassword.equals("null")&&!mPassword.equals("")){
                        intent.setClass(context, AcceptanceOfWorkActivity.class);
                    }else {
                        intent.setClass(context, NewLoginActivity.class);
                    }
                    break;

                default:
                    break;
                }
            }
        }
        // When the target activity is already on top, it receives this intent through onNewIntent
        // instead of a new instance being created. If it is lower in the task, the activities
        // above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android matches PendingIntents by request code, component, action and data, not by
        // extras. The notification id is the request code, so each notification shown keeps its
        // own extras; FLAG_UPDATE_CURRENT only updates the one whose notification it replaces.
        int notificationId = pushType==1?new Random().nextInt(10000):pushType;
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The package name serves as the channel id, so every notification from this method shares
        // one channel.
        String id = context.getPackageName();

        int type = pushOrderEntity.getType();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        Intent notificationIntent = new Intent();
        // From Android O onward a notification needs a channel. Creating a channel that already
        // exists does not change its importance, so the call is repeated on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    id,
                    "米到家", NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = null;
            builder = new Notification.Builder(context)
                    .setChannelId(id)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.notification_pictures);
            notification = builder.build();
        } else {
            // Before O, setOngoing(true) keeps the notification from being swiped away, and
            // setAutoCancel still removes it when tapped. setChannelId has no effect on these
            // versions.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.notification_pictures)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setOngoing(true)
                    .setChannelId(id);
            notification = builder.build();
        }
        builder1.setContentIntent(contentIntent);

        // The id decides replacement: posting again with an id already shown replaces that
        // notification. mNotificationManager was set by initNotificationService at the start of
        // this method.
        mNotificationManager.notify(notificationId,notification);

    }

    /**
     * 播放提示音
     */
    private void playDefaultSound(Context mContext) {
        // Plays the user's current default notification sound once, independently of any channel
        // settings.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(mContext, alarmSound);
        ringtone.play();
    }

    /**
     * 震动提示
     */
    private void shakeItBaby(Context mContext) {
        // Vibrates once for 150 ms, with VibrationEffect on O and later and the duration-only call
        // before that. Both need the android.permission.VIBRATE permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(150);
        }
    }

    /**
     * Types 37, 38 and 43 save red dot 4; 40, 41 and 44 save 5; 39 saves 6; and 42 saves 7. Any
     * other type, including 45 and 46, saves nothing. Each kiosk push overwrites the stored value;
     * values are not combined.
     */
    private void savepushTip(Context context, PushTypeEntity pushOrderEntity){
        //一体机所有新的验收任务推送提醒
        if(pushOrderEntity.getType()==ONE_TABLET_NEW_INSPECTION){
            SharedPerferenceUtil.saveHomePageRedDot(context,4);
        }
        //一体机完成所有验收任务推送提醒
        else if(pushOrderEntity.getType()==ONE_TABLET_COMPLETE_INSPECTION){
            SharedPerferenceUtil.saveHomePageRedDot(context,4);
        }
        //一体机验收抢单池
        else if(pushOrderEntity.getType()==ONE_TABLET_INSPECTION_JOB_POOL){
            SharedPerferenceUtil.saveHomePageRedDot(context,6);
        }
        //一体机所有新的维修任务推送提醒
        else if(pushOrderEntity.getType()== ONE_TABLET_NEW_MAINTENANCE_TASK){
            SharedPerferenceUtil.saveHomePageRedDot(context,5);
        }
        //一体机完成所有维修任务推送提醒
        else if(pushOrderEntity.getType()== ONE_TABLET_COMPLETE_MAINTENANCE_TASK){
            SharedPerferenceUtil.saveHomePageRedDot(context,5);
        }
        //一体机维修任务抢单池推送提醒
        else if(pushOrderEntity.getType()== ONE_TABLET_MAINTENANCE_JOB_POOL){
            SharedPerferenceUtil.saveHomePageRedDot(context,7);
        }
        //一体机验收工单即将规定时间内未给出结论
        else if(pushOrderEntity.getType()== ONE_TABLET_INSPECTION_ORDER_UPCOMING_TIMEOUT){
            SharedPerferenceUtil.saveHomePageRedDot(context,4);
        }
        //一体机维修工单即将规定时间内未填写上门联系时间
        else if(pushOrderEntity.getType()== ONE_TABLET_MAINTENANCE_ORDER_UPCOMING_TIMEOUT){
            SharedPerferenceUtil.saveHomePageRedDot(context,5);
        }
    }

    /**
     * 初始化状态栏通知管理器
     */
    private static void initNotificationService(Context context) {
        // Called at the start of pushOwnNotification so the static field is set before the final
        // notify.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 获取默认的 PendingIntent
     */
    public static PendingIntent getDefalutIntent(Context context,int flags) {
        // Request code 1 with an empty intent. The flags are passed through unchanged.
        PendingIntent pending = PendingIntent.getActivity(context, 1, new Intent(), flags);
        // The caller's flags decide whether an existing PendingIntent with request code 1 is
        // reused, updated or replaced.
        return pending;
    }

    /**
     * 播放提示音
     *
     * @param context
     * @param type
     */
    private void playVoice(Context context, int type) {
        // type is a key passed to SoundPoolManager.playRinging. Most callers pass the push type or
        // newType, and a few pass fixed keys such as 1 to 7, 13, 14 or 999. Any exception is
        // printed and swallowed so the notification is still shown.
        try {
            LogUtil.e("调用了声音播放playVoice：" + type);
            SoundPoolManager.getInstance(context).playRinging(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result of DataInterface.orderCountDownTime. It is empty, so a successful
     * response has no effect here.
     */
    @Override
    public void onSuccess(String value, int tab) {

    }

    /**
     * Empty, so a failed count-down request is ignored and the notification already shown is
     * unaffected.
     */
    @Override
    public void onError(Throwable ex, int tab) {

    }

    /**
     * Empty; a cancelled request needs no cleanup here.
     */
    @Override
    public void onCancelled(int tab) {

    }
}
