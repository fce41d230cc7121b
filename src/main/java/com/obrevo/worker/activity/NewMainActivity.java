/*
 * Hosts two tab fragments, HomeFragment and MyFragment, in one container and switches between them
 * by hiding and showing. initFragment first looks up existing instances by their class-name tags,
 * so fragments the FragmentManager restores after recreation are reused, then shows tab 0.
 * showFragment hides every known fragment in one transaction, then either adds the chosen fragment
 * the first time or shows it.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obrevo.worker.R;
import com.obrevo.worker.fragment.HomeFragment;
import com.obrevo.worker.fragment.MyFragment;
import com.obrevo.worker.web.CommonActivity;

public class NewMainActivity extends BaseActivity implements View.OnClickListener {

    private int mCurrentTab = TAB0;

    private HomeFragment mHomeFragment;

    private MyFragment mMyFragment;
    public FragmentManager fragmentManager;

    private static final int TAB0 = 0;
    private static final int TAB1 = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        initFragment();
    }

    /**
     * The null checks skip fragments that have not yet been created or restored.
     */
    public void hideFragment(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mMyFragment != null) {
            transaction.hide(mMyFragment);
        }
        if (mMyFragment != null) {
            transaction.hide(mMyFragment);
        }
    }

    @Override
    public void onClick(View view) {
        // Opens CommonActivity without extras when the clicked view's id is frag_home_ll_location.
        if (view.getId() == R.id.frag_home_ll_location)
            startActivity(new Intent(NewMainActivity.this, CommonActivity.class));
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        // This tag must match the one passed to transaction.add in showFragment, or restored
        // fragments are not found and a second copy is added.
        mHomeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getName());
        mMyFragment = (MyFragment) fragmentManager.findFragmentByTag(MyFragment.class.getName());
        showFragment(TAB0);
    }

    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (index) {
            case TAB0:
                // Created lazily on first selection and added under its class-name tag.
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    transaction.add(R.id.act_new_main_fragment_container, mHomeFragment, HomeFragment.class.getName());
                } else {
                    transaction.show(mHomeFragment);
                }
                break;

            case TAB1:
                if (mMyFragment == null) {
                    mMyFragment = new MyFragment();
                    transaction.add(R.id.act_new_main_fragment_container, mMyFragment, MyFragment.class.getName());
                } else {
                    transaction.show(mMyFragment);
                }
                break;

        }
        // Allows the commit even after the activity state is saved; in that case this change is
        // not kept if the state is restored.
        transaction.commitAllowingStateLoss();
    }
}
