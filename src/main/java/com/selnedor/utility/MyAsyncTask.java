/*
 * Passes the first execute argument, or -1 if there is none, to the callback's background work,
 * then hands the same id to its main-thread callback.
 */
package com.selnedor.utility;

import android.os.AsyncTask;

public class MyAsyncTask extends AsyncTask<Integer, Void, Integer>{
	
	private MyAsyncTaskInterface asyncTaskInter = null;
	
	public MyAsyncTask(MyAsyncTaskInterface asyncTaskInter){
		this.asyncTaskInter = asyncTaskInter;
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		int reqId = -1;
		if(params != null && params.length >= 1){
			reqId = params[0];
		}
		asyncTaskInter.doTaskInBackground(reqId);
		return reqId;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		asyncTaskInter.doTaskInMainThread(result);
	}
	
}
