/*
 * Maps two integer codes, an order status and an after-sales (refund) status, to display text and
 * a hex colour for order lists. All three methods are static and keep no state. In each one the
 * after-sales code wins over the order code whenever it matches a case. getTopStatusName and
 * statusColor branch on the refund code alone, while statusName also takes a type code that
 * chooses which refund table applies. Codes no case knows fall back to a cancelled label, to grey,
 * or to whatever the order switch already chose.
 */
package com.obrevo.worker.utils;

public class OrderStatusUtils {

    /**
     * Returns one headline label. When refundStatus is 0 only orderStatus is read, and otherwise
     * only refundStatus is, so refundStatus 2 gives "平台待审核" whatever the order code. The result is
     * never empty because both chains end in the cancelled fallback.
     */
    public static String getTopStatusName(int orderStatus, int refundStatus){
        String status = "";
        // Order codes 3, 4 and 10 all give the same completed label, and 5 and 9 the same refunded
        // label. Codes such as 7, 8 or negatives reach the final else and read as cancelled.
        if (refundStatus == 0) {                                                                                                      //未发生售后 ，将订单状态对应起来
            if (orderStatus == 0) {
                status = "已取消";
            } else if (1 == orderStatus) {
                status = "待付款";
            } else if (2 == orderStatus) {
                status = "待发货";
            } else if (3 == orderStatus) {
                status = "已完成";
            } else if (5 == orderStatus) {
                status = "已退款";
            } else if (6 == orderStatus) {
                status = "待收货";
            } else if (4 == orderStatus || 10 == orderStatus) {
                status = "已完成";
            } else if (9 == orderStatus) {
                status = "已退款";
            } else {
                status = "已取消";
            }

        }else {
            // 发生售后时
            if (1 == refundStatus) {
                status = "京东审核中";
            } else if (2 == refundStatus) {
                status = "平台待审核";
            } else if (3 == refundStatus) {
                status = "财务待审核";
            }else if (4 == refundStatus) {
                status = "京东审核不通过";
            } else if (5 == refundStatus) {
                status = "京东审核完成";
            } else if (6 == refundStatus) {
                status = "财务拒绝退款";
            }else if (7 == refundStatus) {
                status = "京东售后完成，待用户确认";
            } else if (8 == refundStatus) {
                status = "售后完成";
            } else if (9 == refundStatus) {
                status = "退款失败";
            }else if(refundStatus == 10){
                status = "换货完成";
            }else {
                status = "已取消";
            }
        }
        return status;
    }

    /**
     * Works in two passes: the order switch sets a base colour, then the refund switch overwrites
     * it only when refundStatus matches a case. Example: order 2 with refund 0 stays "#3C3C3C",
     * order 2 with refund 1 ends "#FE4B1A", and order 6 with refund 4 ends "#9A9A9A".
     */
    public static String statusColor(int orderStatus, int refundStatus){
        int type = refundStatus;
        // Grey is the starting value, so a pair matched by neither switch still yields a colour.
        // For example, order 11 with refund 0 gives grey.
        String color = "#9A9A9A";
        switch (orderStatus) {
            case 1:
                //待付款
                color = "#3C3C3C";
                break;
            case 2:
                //待发货
                color = "#3C3C3C";
                break;
            case 6:
                //待收货
                color = "#FE4B1A";
                break;
            case 3:
                //已完成
                color = "#9A9A9A";
                break;
            case 4:
                //已完成(部分退货)
                color = "#9A9A9A";
                break;
            case 5:
                //已退款
                color = "#9A9A9A";
                break;
            case 10:
                //已完成（<6 退换中）
                color = "#9A9A9A";
                break;
            case 0:
                //已取消
                color = "#9A9A9A";
                break;
            case 7:
                //运营拒绝退款
                color = "#9A9A9A";
                break;
            case 9:
                //已退款
                color = "#9A9A9A";
                break;
            case 8:
                //运营同意退款
                color = "#9A9A9A";
                break;
            default:
                break;
        }
        // Refund codes 0 and 10 have no case here, so they leave the order-based colour unchanged.
        switch (type) {
            case 1:
                //京东审核中
                color = "#FE4B1A";
                break;
            case 2:
                //平台待审核
                color = "#FE4B1A";
                break;
            case 3:
                //财务待审核
                color = "#FE4B1A";
                break;
            case 4:
                //京东审核不通过
                color = "#9A9A9A";
                break;
            case 5:
                //京东审核完成
                color = "#9A9A9A";
                break;
            case 6:
                //财务拒绝退款
                color = "#9A9A9A";
                break;
            case 7:
                //京东售后完成，待用户确认
                color = "#FE4B1A";
                break;
            case 9:
                //退款失败
                color = "#9A9A9A";
                break;
            case 8:
                //售后完成
                color = "#9A9A9A";
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Builds a label from the order code first, then refines it by type. Types 3 and 7 use the
     * same detailed table, and any other type maps refund codes to coarser progress labels. A
     * refund code without a case keeps the order label, and if both codes are unmatched the result
     * is the empty string.
     */
    public static String statusName(int orderStatus, int refundStatus, int type){
        String status = "";
        switch (orderStatus) {
            case 1:
                //待付款
                status = "待付款";
                break;
            case 2:
                //待发货
                status = "待发货";
                break;
            case 6:
                //待收货
                status = "待收货";
                break;
            case 3:
                //已完成
                status = "已完成";
                break;
            case 4:
                //已完成(部分退货)
                status = "已完成";
                break;
            case 5:
                //已退款
                status = "已退款";
                break;
            case 10:
                //已完成（<6 退换中）
                status = "已完成";
                break;
            case 0:
                //已取消
                status = "已取消";
                break;
            case 7:
                //运营拒绝退款
                status = "运营拒绝退款";
                break;
            case 8:
                //运营同意退款
                status = "运营同意退款";
                break;
            case 9:
                //已退款
                status = "已退款";
                break;
            default:
                break;
        }

        // Example: order 3, refund 8 and type 3 give "已完成" from the inner switch, while the same
        // codes with type 0 give "已退款" from the default table.
        switch (type) {
            case 3:
                //退款
                switch (refundStatus){
                    case 1:
                        //京东审核中
                        status = "京东审核中";
                        break;
                    case 4:
                        //京东审核不通过
                        status = "京东审核不通过";
                        break;
                    case 5:
                        //京东审核通过
                        status = "京东审核通过";
                        break;
                    // Refund code 8 rewrites the label only for order codes 3 and 4, and it writes
                    // the same text the first switch already chose for them. Other order codes
                    // keep their first-pass label.
                    case 8:
                        //售后完成
                        switch (orderStatus){
                            case 3:
                                //已完成
                                status = "已完成";
                                break;
                            case 4:
                                //已完成(部分退货)
                                status = "已完成";
                                break;
                        }
                        break;
                }
                break;
            // Type 7 has the same cases and labels as type 3. Refund codes 2, 3, 6, 7, 9 and 10
            // match neither table and keep the order label.
            case 7:
                //退货
                switch (refundStatus){
                    case 1:
                        //京东审核中
                        status = "京东审核中";
                        break;
                    case 4:
                        //京东审核不通过
                        status = "京东审核不通过";
                        break;
                    case 5:
                        //京东审核通过
                        status = "京东审核通过";
                        break;
                    case 8:
                        //售后完成
                        switch (orderStatus){
                            case 3:
                                //已完成
                                status = "已完成";
                                break;
                            case 4:
                                //已完成(部分退货)
                                status = "已完成";
                                break;
                        }
                        break;

                }

                break;

            default:
                // Every type other than 3 and 7, including 0, lands here. Codes 1, 2, 3, 5 and 7
                // give "退款中", 4 and 6 give "拒绝退款", 8 gives "已退款" and 9 gives "退款失败". Codes 0 and
                // 10 keep the order label.
                switch (refundStatus){
                    case 1:
                        //京东审核中
                        status = "退款中";
                        break;
                    case 2:
                        //平台待审核
                        status = "退款中";
                        break;
                    case 3:
                        //财务待审核
                        status = "退款中";
                        break;
                    case 4:
                        //京东审核不通过
                        status = "拒绝退款";
                        break;
                    case 5:
                        //京东审核完成
                        status = "退款中";
                        break;
                    case 6:
                        //财务拒绝退款
                        status = "拒绝退款";
                        break;
                    case 7:
                        //京东售后完成，待用户确认
                        status = "退款中";
                        break;
                    case 8:
                        //售后完成
                        status = "已退款";
                        break;
                    case 9:
                        //退款失败
                        status = "退款失败";
                        break;
                }
                break;
        }
        return status;
    }

}
