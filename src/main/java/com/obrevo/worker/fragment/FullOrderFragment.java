package com.obrevo.worker.fragment;

/**
 * 全部订单: every state (""), one tab of the life planner's orders; the same list as CompletedOrderFragment.
 */
public class FullOrderFragment extends CompletedOrderFragment {

    @Override
    protected String orderStatus() {
        return "";
    }
}
