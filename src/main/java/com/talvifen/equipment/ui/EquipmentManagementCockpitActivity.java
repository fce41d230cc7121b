/*
 * Builds a dashboard screen. On creation it inflates the cockpit layout, sets the title, looks up
 * three rate labels and fifteen buttons, and registers the activity itself as the click listener
 * for every button. All button clicks then arrive in the single onClick method.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.RoundPercentTextView;

public class EquipmentManagementCockpitActivity extends Activity implements View.OnClickListener {

	private TextView tvTitle, tvDeviceMaturingRate, tvInspectionCompletedRate, tvMaintenanceCompletedRate;

	/**
	 * Fifteen buttons in three groups of five: general entries, execution report entries and
	 * execution maintenance entries. Each gets this activity as its listener in setupViews.
	 */
	private Button btnEquipmentDetail, btnSystemFault, btnProjectFailure, btnInspectionPlan, btnMaintenancePlan, btnProjectExecutionReport, btnSystemExecutionReport, btnRoomExecutionReport,
			btnPlanExecutionReport, btnPersonExecutionReport, btnProjectExecutionMaintenance, btnSystemExecutionMaintenance, btnRoomExecutionMaintenance, btnPlanExecutionMaintenance,
			btnPersonExecutionMaintenance;

	private RoundPercentTextView roundPercentTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupViews runs, because every findViewById there searches
		// this layout. Without it the lookups return null and the setText and setOnClickListener
		// calls would throw a NullPointerException.
		setContentView(R.layout.activity_cockpit_main);
		setupViews();
	}

	/**
	 * Resolves each view by id and wires its listener. The order among the buttons does not
	 * matter, but every lookup depends on the content view already being set.
	 */
	private void setupViews() {

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.equipment_management_cockpit);

		tvDeviceMaturingRate = (TextView) findViewById(R.id.tv_device_maturing_rate);
		tvInspectionCompletedRate = (TextView) findViewById(R.id.tv_inspection_completed_rate);
		tvMaintenanceCompletedRate = (TextView) findViewById(R.id.tv_maintenance_completed_rate);

		btnEquipmentDetail = (Button) findViewById(R.id.btn_equipment_detail);
		btnEquipmentDetail.setOnClickListener(this);
		btnSystemFault = (Button) findViewById(R.id.btn_system_fault);
		btnSystemFault.setOnClickListener(this);
		btnProjectFailure = (Button) findViewById(R.id.btn_project_failure);
		btnProjectFailure.setOnClickListener(this);
		btnInspectionPlan = (Button) findViewById(R.id.btn_inspection_plan);
		btnInspectionPlan.setOnClickListener(this);
		btnMaintenancePlan = (Button) findViewById(R.id.btn_mainternance_plan);
		btnMaintenancePlan.setOnClickListener(this);

		btnProjectExecutionReport = (Button) findViewById(R.id.btn_project_execution_report);
		btnProjectExecutionReport.setOnClickListener(this);
		btnSystemExecutionReport = (Button) findViewById(R.id.btn_system_execution_report);
		btnSystemExecutionReport.setOnClickListener(this);
		btnRoomExecutionReport = (Button) findViewById(R.id.btn_room_execution_report);
		btnRoomExecutionReport.setOnClickListener(this);
		btnPlanExecutionReport = (Button) findViewById(R.id.btn_plan_execution_report);
		btnPlanExecutionReport.setOnClickListener(this);
		btnPersonExecutionReport = (Button) findViewById(R.id.btn_person_execution_report);
		btnPersonExecutionReport.setOnClickListener(this);

		btnProjectExecutionMaintenance = (Button) findViewById(R.id.btn_project_execution_maintenance);
		btnProjectExecutionMaintenance.setOnClickListener(this);
		btnSystemExecutionMaintenance = (Button) findViewById(R.id.btn_system_execution_maintenance);
		btnSystemExecutionMaintenance.setOnClickListener(this);
		btnRoomExecutionMaintenance = (Button) findViewById(R.id.btn_room_execution_maintenance);
		btnRoomExecutionMaintenance.setOnClickListener(this);
		btnPlanExecutionMaintenance = (Button) findViewById(R.id.btn_plan_execution_maintenance);
		btnPlanExecutionMaintenance.setOnClickListener(this);
		btnPersonExecutionMaintenance = (Button) findViewById(R.id.btn_person_execution_maintenance);
		btnPersonExecutionMaintenance.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
