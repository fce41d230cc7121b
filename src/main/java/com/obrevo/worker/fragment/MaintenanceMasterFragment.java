/*
 * Empty fragment: it declares the click and HTTP callback interfaces, but every handler does
 * nothing.
 */
package com.obrevo.worker.fragment;

import android.view.View;

import com.obrevo.worker.http.HttpCenter;

public class MaintenanceMasterFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack {
    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onCancelled(int flag) {

    }

    @Override
    public void onError(Throwable throwable, int flag) {

    }

    @Override
    public void onClick(View view) {

    }
}
