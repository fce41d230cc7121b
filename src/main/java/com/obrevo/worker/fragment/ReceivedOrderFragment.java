package com.obrevo.worker.fragment;

/**
 * 已收货订单: state "2", one tab of the life planner's orders; the same list as CompletedOrderFragment.
 */
public class ReceivedOrderFragment extends CompletedOrderFragment {

    @Override
    protected String orderStatus() {
        return "2";
    }
}
