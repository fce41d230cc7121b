/*
 * Shows a full-width popup with one ListView of projects that can switch between a short common
 * list and a full list. The constructor inflates the layout and builds one PopupProjectAdapter per
 * list, starting on the common one. Tapping the more row swaps the adapter and toggles the label
 * and button text; that toggle state lives only in the visibility of tvCommonLable. Item clicks go
 * straight to the caller's listener. dismiss resets the host window's alpha to fully opaque and
 * puts the popup back on the common list, so each new showing opens in its starting state.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.Project;
import com.talvifen.util.PublicFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The Context handed to the constructor must be an Activity, because dismiss casts it to one to
 * reach its window.
 */
public class SpinnerPopup extends PopupWindow {

    private View mMenuView;
    private RelativeLayout rlMoreLayout;
    private TextView tvMoreProject;
    private TextView tvCommonLable;
    private ListView listView;
    private LayoutInflater mInflater;
    private BaseAdapter commonAdapter;
    private BaseAdapter allProjectAdapter;
    private Context context;

    public Context getContext() {
		return context;
	}

	/**
	 * height is the space available in pixels, and the popup takes two thirds of it with integer
	 * division: 1920 gives 1280 and 1000 gives 666.
	 */
	public SpinnerPopup(Context context, ArrayList<Project> commonProjects,
			ArrayList<Project> allProjects,
			AdapterView.OnItemClickListener onItemClickListener, int height) {
        super(context);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = mInflater.inflate(R.layout.spinner_popup_window_layout, null);
        listView = (ListView) mMenuView.findViewById(R.id.spinnerlistView);
        String lati = QPIApplication.getQPIApplication().getLatitude();
        String longi = QPIApplication.getQPIApplication().getLongitude();
        if (!PublicFunctions.isStringNullOrEmpty(lati) && !PublicFunctions.isStringNullOrEmpty(longi)) {
        }
        commonAdapter = new PopupProjectAdapter(context, commonProjects);
        allProjectAdapter = new PopupProjectAdapter(context, allProjects);
        // The popup starts on the common list with its label visible; the toggle below and dismiss
        // both rely on that pairing.
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        rlMoreLayout = (RelativeLayout) mMenuView.findViewById(R.id.rlMoreLayout);
        tvMoreProject = (TextView) mMenuView.findViewById(R.id.tvMoreProject);
        tvCommonLable = (TextView) mMenuView.findViewById(R.id.tvCommonLable);
        rlMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The label's visibility doubles as the state flag: visible means the common list
                // is showing, so one tap moves to all projects and the next tap moves back.
                if (tvCommonLable.getVisibility() == View.VISIBLE) {
                    tvMoreProject.setText(R.string.back);
                    tvCommonLable.setVisibility(View.GONE);
                    listView.setAdapter(allProjectAdapter);
                } else {
                    tvMoreProject.setText(R.string.more_project);
                    tvCommonLable.setVisibility(View.VISIBLE);
                    listView.setAdapter(commonAdapter);
                }
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(height * 2 / 3);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(PublicFunctions.getResourceColor(context, R.color.white));
        this.setBackgroundDrawable(dw);
        // A touch that reaches the root view itself closes the popup, while touches consumed by
        // the list or the more row do not; returning true consumes the event.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    /**
     * The window closes first, then the Activity window's alpha is set back to 1 so any dimming is
     * cleared, and the toggle returns to the common list for the next showing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 1f;
        ((Activity) context).getWindow().setAttributes(lp);
        tvMoreProject.setText(R.string.more_project);
        tvCommonLable.setVisibility(View.VISIBLE);
        listView.setAdapter(commonAdapter);
    }

    /**
     * Presents one project list; a null list and an empty list both count as zero rows, and
     * getItem returns null for them.
     */
    public class PopupProjectAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Project> projects;


        public PopupProjectAdapter(Context context, ArrayList<Project> projects) {
            super();
            this.context = context;
            this.projects = projects;
        }

        @Override
        public int getCount() {
            return (projects != null && projects.size() != 0) ? projects.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (projects != null && projects.size() != 0) ? projects.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return (projects != null && projects.size() != 0) ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view gets a new holder, and a recycled one takes its holder
            // from its tag, which is set again at the end so new views carry it as well.
            LayoutInflater mInflater = LayoutInflater.from(context);
            ProjectViewHoder viewHoder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.qpi_person_list_item2, null);
                viewHoder = new ProjectViewHoder();
                viewHoder.tvProjectName = (TextView) convertView.findViewById(R.id.tv);
                viewHoder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                viewHoder.ivDelete = (ImageView) convertView.findViewById(R.id.iv);
                viewHoder.tvDistance = (TextView) convertView.findViewById(R.id.tvRight);
            } else {
                viewHoder = (ProjectViewHoder) convertView.getTag();
            }
            // The transparent background and the hidden delete icon are applied on every bind, so
            // a recycled row never keeps earlier state.
            convertView.setBackgroundColor(0x00000000);
            viewHoder.ivDelete.setVisibility(View.GONE);
            viewHoder.tvProjectName.setText(projects.get(position).getProjectName());
            // The Project is stored as the name view's tag so that a click handler can get it back
            // from the row.
            viewHoder.tvProjectName.setTag(projects.get(position));
            // The history time must be a decimal count of epoch milliseconds; it is formatted as
            // month, day, hour and minute in Locale.CHINA, and the time view is hidden when the
            // value is empty.
            if (!PublicFunctions.isStringNullOrEmpty(projects.get(position).getHistoryTime())) {
                String referenceTime = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm", Locale.CHINA).format(new Date(Long.parseLong(projects.get(position).getHistoryTime())));
                viewHoder.tvTime.setText(referenceTime);
                viewHoder.tvTime.setVisibility(View.VISIBLE);
            } else {
                viewHoder.tvTime.setVisibility(View.GONE);
            }
            viewHoder.tvDistance.setVisibility(View.VISIBLE);
            convertView.setTag(viewHoder);
            return convertView;
        }
    }

    public class ProjectViewHoder {
        public TextView tvProjectName;
        public ImageView ivDelete;
        public TextView tvTime;
        public TextView tvDistance;
    }
}
