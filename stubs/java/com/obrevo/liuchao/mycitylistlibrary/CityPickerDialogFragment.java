// Stands in for the app's local city-list library module (com.obrevo.liuchao.mycitylistlibrary),
// written from its one caller (PropertyCompanyListActivity): a small picker listing the entries
// handed to it, with a search box, that tells OnPickListener which one was tapped. It works as a
// dialog (show) or, added to a container, as a plain fragment.
package com.obrevo.liuchao.mycitylistlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.liuchao.mycitylistlibrary.adapter.OnPickListener;
import com.obrevo.liuchao.mycitylistlibrary.model.CityListEntity;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialogFragment extends DialogFragment {

    private static final String ARG_ENABLE_ANIM = "cp_enable_anim";

    private final List<CityListEntity.DataBean> allCities = new ArrayList<>();
    private final List<CityListEntity.DataBean> shownCities = new ArrayList<>();
    private OnPickListener onPickListener;
    private ArrayAdapter<CityListEntity.DataBean> adapter;

    /** enable: whether the picker slides in when shown as a dialog. */
    public static CityPickerDialogFragment newInstance(boolean enable) {
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ENABLE_ANIM, enable);
        fragment.setArguments(args);
        return fragment;
    }

    /** The entries to list, in this order. */
    public void setAllCities(List<CityListEntity.DataBean> cities) {
        allCities.clear();
        if (cities != null) {
            allCities.addAll(cities);
        }
        filter(null);
    }

    public void setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        EditText search = new EditText(getContext());
        search.setSingleLine(true);
        search.setHint(android.R.string.search_go);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<CityListEntity.DataBean>(getContext(), android.R.layout.simple_list_item_2,
                android.R.id.text1, shownCities) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                CityListEntity.DataBean item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item == null ? "" : item.getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(item == null ? "" : item.getCity());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityListEntity.DataBean picked = shownCities.get(position);
                if (onPickListener != null) {
                    onPickListener.onPick(allCities.indexOf(picked), picked);
                }
                if (getShowsDialog()) {
                    dismissAllowingStateLoss();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getShowsDialog() && getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (getArguments() != null && getArguments().getBoolean(ARG_ENABLE_ANIM, false)) {
                    window.setWindowAnimations(android.R.style.Animation_InputMethod);
                }
            }
        }
    }

    /** Shows the entries whose name or city contains the text (all of them for empty text). */
    private void filter(String text) {
        shownCities.clear();
        for (CityListEntity.DataBean city : allCities) {
            if (TextUtils.isEmpty(text) || contains(city.getName(), text) || contains(city.getCity(), text)) {
                shownCities.add(city);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase().contains(text.trim().toLowerCase());
    }
}
