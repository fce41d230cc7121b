package com.obrevo.worker.fragment;

/**
 * The urgent tab (property 2) of the owner real-time orders; the same list as OwenrRCOrderFragment,
 * which shows the daily ones (property 1).
 */
public class OwnerJJOrderFragment extends OwenrRCOrderFragment {

    @Override
    protected int orderProperty() {
        return 2;
    }
}
