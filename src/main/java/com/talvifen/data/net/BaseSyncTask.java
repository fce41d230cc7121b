/*
 * Base for sync tasks. run does nothing here, and stopping is driven by a broadcast. After
 * initReceiver registers a receiver for the "SYNC_THREAD_INTERRUPT" action, that broadcast sets
 * shouldStop and calls syncStop on each listener added through addSyncListener. syncStopAttach
 * forwards to each listener's syncStopAttach. unReigistReceiver must follow initReceiver on the
 * same context.
 */
package com.talvifen.data.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public class BaseSyncTask extends SyncInterface implements Runnable{

	
	protected ArrayList<SyncStopInterface> syncInterfaces = null;
	protected SyncInterruptReceiver syncInterruptReceiver = null;
	/**
	 * Volatile, so a thread polling this flag sees the receiver's write.
	 */
	protected volatile boolean shouldStop = false;
	
	@Override
	public void run() {
	}
	
	public class SyncInterruptReceiver extends BroadcastReceiver {

		protected SyncInterruptReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("SYNC_THREAD_INTERRUPT".equals(intent.getAction())) {

				shouldStop = true;
				if (syncInterfaces != null) {
					for (SyncStopInterface ssi : syncInterfaces) {
						ssi.syncStop();
					}
				}
			}
		}
	}
	
	protected void initReceiver(Context mContext){

		IntentFilter intentFilter = new IntentFilter(
				"SYNC_THREAD_INTERRUPT");
		syncInterruptReceiver = new SyncInterruptReceiver();
		mContext.registerReceiver(syncInterruptReceiver, intentFilter);
	
	}
	
	protected void unReigistReceiver(Context mContext){
		mContext.unregisterReceiver(syncInterruptReceiver);
	}
	
	protected void addSyncListener(SyncStopInterface ssi) {
		if (syncInterfaces == null) {
			syncInterfaces = new ArrayList<SyncStopInterface>();
		}
		// Listeners already present, compared by equals, are skipped, so none is notified twice.
		if (!syncInterfaces.contains(ssi)) {
			syncInterfaces.add(ssi);
		}
	}
	
	protected void removeSyncListener(SyncStopInterface ssi) {

		// When no listener was ever added, removal does nothing.
		if (syncInterfaces != null && syncInterfaces.size() > 0) {
			syncInterfaces.remove(ssi);
		}
	}
	
	@Override
	public void syncStopAttach() {
		if (syncInterfaces != null) {
			for (SyncStopInterface ssi : syncInterfaces) {
				ssi.syncStopAttach();
			}
		}
	}
}
