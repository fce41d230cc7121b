/*
 * Gives fragments xUtils view injection, run either while the view is created or afterwards on the
 * view already made. It also holds one static, shared time gate that rejects calls arriving too
 * soon after the last accepted one.
 */
package com.obrevo.worker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public class BaseFragment extends Fragment {
    private boolean injected = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subclasses that override onCreateView without calling super leave injected false, so
        // injection runs here on their own inflated view.
        if (!injected) {
            x.view().inject(this, this.getView());
        }
    }

    private static long lastClickTime;    //上次点击的时间
    public static boolean isInterfaceDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        System.out.println(lastClickTime + "_=====" + interval);
        // Example: calls at 1000 and 1800 ms give an interval of 800, so the second returns false
        // and lastClickTime stays 1000; only an accepted call moves it.
        if (0 < interval && interval < 1200) {
            return false;
        }
        lastClickTime = time;
        System.out.println(lastClickTime + "_=====" + time);
        return true;
    }
}
