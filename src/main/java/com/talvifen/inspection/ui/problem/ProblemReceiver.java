/*
 * Listens for the problem-operate action and, when the intent carries a problem and the network is
 * available, submits that problem's info through BISync on a new thread, keeping the network work
 * off the receiver callback. Without network or a problem extra the broadcast is dropped and
 * nothing retries it.
 */
package com.talvifen.inspection.ui.problem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.application.QPIApplication;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;

/***
 * 
 * 问题广播接收者类型
 */
public class ProblemReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ProblemReceiver onReceive");
		if (intent != null) {
			if ("com.talvifen.equipment.android.intent.action.ACTION_PROBLEM_OPERATE".equals(intent.getAction())) {
				final BIProblem problem = (BIProblem) intent
						.getSerializableExtra("PROBLEM");
				if (problem != null) {
					if (PublicFunctions.isNetworkAvailable(context)) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								BISync sync = new BISync(QPIApplication.context, null);
								sync.submitProblemInfo(problem.getProblemId());	
							}
						}).start();

					}
				}
			}
		}
	}

}
