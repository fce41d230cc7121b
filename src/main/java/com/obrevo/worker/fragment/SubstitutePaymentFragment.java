package com.obrevo.worker.fragment;

/**
 * 代付款订单: state "1", one tab of the life planner's orders; the same list as CompletedOrderFragment.
 */
public class SubstitutePaymentFragment extends CompletedOrderFragment {

    @Override
    protected String orderStatus() {
        return "1";
    }
}
