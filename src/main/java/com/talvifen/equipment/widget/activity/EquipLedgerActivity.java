/*
 * Lets the user pick a branch and then a project from popup lists anchored to two text fields,
 * then opens the total-count screen; a scan row opens the device detail screen. initView creates
 * both popups but gives only the branch popup an adapter, filled with three fixed entries. Picking
 * a branch rebuilds the project list and attaches its adapter, so the project popup has entries
 * only after a branch is chosen. The class is marked deprecated.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Intent;
import android.support.v7.widget.ListPopupWindow;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@Deprecated
public class EquipLedgerActivity extends BaseActivity {

	@BindView(R.id.ct_l_title)
	CommonTitle ctTitle;
	@BindView(R.id.et_l_branch)
	EditText etBranch;
	@BindView(R.id.et_l_project)
	EditText etProject;

	private ListPopupWindow pwBranch;
	private ListPopupWindow pwProject;

	/**
	 * These are the backing lists for the two popups. The click handlers read them by position.
	 */
	private List<String> branches = new ArrayList<>();
	private List<String> projects = new ArrayList<>();

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_equip_ledger);
	}

	@Override
	protected void initView() {
		pwBranch = new ListPopupWindow(this);
		pwProject = new ListPopupWindow(this);

		branches.add("分公司1");
		branches.add("分公司2");
		branches.add("分公司3");
		pwBranch.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,branches));
		pwBranch.setAnchorView(etBranch);
		pwBranch.setModal(true);
		pwProject.setAnchorView(etProject);
	}

	@Override
	protected void initEvent() {
		ctTitle.getLlBack().setOnClickListener(view -> finish());

		pwBranch.setOnItemClickListener((parent,view,position,id) -> {
				etBranch.setText(branches.get(position));
				// Changing the branch clears the chosen project text and its list, so a project
				// from an earlier branch never stays shown.
				etProject.setText("");
				projects.clear();

				Random random = new Random();
				// nextInt(10) returns 0 to 9, so the project list can be empty. Each name is the
				// fixed text with i + 1 appended, so i = 0 and i = 1 give names ending in "11" and
				// "12".
				int size = random.nextInt(10);

				for (int i = 0;i<size;i++) {
					projects.add("项目1"+(i+1));
				}
				// The project popup gets its adapter only here, after a branch has been
				// picked.
				pwProject.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,projects));
				// Modal mode is set here for the project popup, which was not done in initView.
				pwProject.setAnchorView(etProject);
				pwProject.setModal(true);

				pwBranch.dismiss();
		});

		pwProject.setOnItemClickListener((parent,view,position,id) -> {
				etProject.setText(projects.get(position));
				pwProject.dismiss();

				// The next screen is started with no extras, so the chosen project appears only in
				// the text field.
				startActivity(new Intent(EquipLedgerActivity.this,EquipTotalCountActivity.class));
		});
	}

	@OnClick(R.id.ll_l_scan)
	void onScan() {
		startActivity(new Intent(this,EquipDeviceInfoActivity.class));
	}

	@OnClick(R.id.et_l_branch)
	void onChangeBranch() {
		// Clicking the field toggles its popup, so a second click closes it.
		if (!pwBranch.isShowing()){
			pwBranch.show();
		}else {
			pwBranch.dismiss();
		}
	}

	@OnClick(R.id.et_l_project)
	void onChangeProject() {
		if (!pwProject.isShowing()){
			pwProject.show();
		}else {
			pwProject.dismiss();
		}
	}
}
