/*
 * Lists the incidents recorded at one plan point and opens the host's report screen to add
 * another. newInstance keeps only the task and point ids as arguments; getPoint reads the point
 * from the plan store again each time it is needed. Because onResume rebuilds the list, an
 * incident saved while the report screen was open shows up on return. startReport writes the plan
 * and point ids onto the point's objects before they are sent as an extra.
 */
package tw.pelrolio.android.inspectionplan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import tw.pelrolio.android.inspectionplan.R;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanObjectStandardBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanPointBean;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModelImpl;

/**
 * 点位事件: the incidents reported at one plan point, and the button that reports a new one through
 * the host's report screen (ReportActivity, given to InspSdk.init). The host records the report
 * against the point with InspectionUtils.saveIncident.
 */
public class PlanIncidentFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back by getPoint.
     */
    private static final String ARG_TASK_ID = "TaskId";
    private static final String ARG_POINT_ID = "PointId";

    /** the host's report screen, set by InspSdk.init */
    public static Class ReportActivity;

    /**
     * Views found in onCreateView; showIncidents needs them, so it must not run before
     * onCreateView.
     */
    private LinearLayout llIncidents;
    private TextView tvNoneIncident;
    private Button btnReport;

    public static PlanIncidentFragment newInstance(String taskId, String pointId) {
        PlanIncidentFragment fragment = new PlanIncidentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TASK_ID, taskId);
        args.putString(ARG_POINT_ID, pointId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the host's report screen for a plan point, with the extras it reads: isPlan, PointID,
     * PointName, planFile and PointObjectList.
     *
     * @return false when no report screen was given to InspSdk.init
     */
    public static boolean startReport(Context context, InspectionPlanBean plan, InspectionPlanPointBean point) {
        // Nothing is started when any input is null; the click handler ignores the returned value.
        if (ReportActivity == null || context == null || plan == null || point == null) {
            return false;
        }
        ArrayList<InspectionPlanObjectStandardBean> objects = new ArrayList<>();
        // The point's own objects are changed in place, each stamped with the plan's task id and
        // the point id, then collected into the list that is sent as the extra.
        for (InspectionPlanObjectStandardBean object : point.getObjectList()) {
            object.setTaskId(plan.getTaskId());
            object.setPointId(point.getPointId());
            objects.add(object);
        }
        Intent intent = new Intent(context, ReportActivity);
        intent.putExtra("isPlan", true);
        intent.putExtra("PointID", point.getPointId());
        intent.putExtra("PointName", point.getPointName());
        intent.putExtra("planFile", plan.getPlanFile());
        intent.putExtra("PointObjectList", objects);
        context.startActivity(intent);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_plan_incident, container, false);
        llIncidents = (LinearLayout) view.findViewById(R.id.ll_incidents);
        tvNoneIncident = (TextView) view.findViewById(R.id.tv_none_incident);
        btnReport = (Button) view.findViewById(R.id.btn_report);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The point is loaded at click time, so a fragment built without arguments, or for
                // a point no longer stored, does nothing.
                InspectionPlanPointBean point = getPoint();
                if (point == null) {
                    return;
                }
                // The plan is looked up by the point's task id; if it is not stored, startReport
                // gets null and returns false.
                startReport(getContext(), InspectionPlanModelImpl.getInstance().getInspectionPlan(point.getTaskId()), point);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so the list reflects incidents saved by the host in the
        // meantime.
        showIncidents();
    }

    /**
     * Null when the fragment has no arguments, or when the store finds no matching point (store
     * errors are logged there and also give null).
     */
    private InspectionPlanPointBean getPoint() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        return InspectionPlanModelImpl.getInstance().getInspectionPlanPoint(args.getString(ARG_TASK_ID), args.getString(ARG_POINT_ID));
    }

    private void showIncidents() {
        // Cleared first so repeated resumes do not add the same rows twice.
        llIncidents.removeAllViews();
        InspectionPlanPointBean point = getPoint();
        JSONArray incidents;
        try {
            // A missing point counts as an empty list, and unparsable Incident text falls back to
            // an empty array instead of throwing.
            incidents = new JSONArray(point == null ? "[]" : point.getIncident());
        } catch (JSONException e) {
            incidents = new JSONArray();
        }
        tvNoneIncident.setVisibility(incidents.length() == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < incidents.length(); i++) {
            // optJSONObject gives null for entries that are not objects; those entries are
            // skipped.
            JSONObject incident = incidents.optJSONObject(i);
            if (incident == null) {
                continue;
            }
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_plan_incident, llIncidents, false);
            // For example {"Number":"A12","Remark":"leak"} shows "A12  leak"; a missing key
            // becomes "" through optString.
            item.setText(incident.optString("Number") + "  " + incident.optString("Remark"));
            llIncidents.addView(item);
        }
    }
}
