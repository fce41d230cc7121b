package com.talvifen.ui;

/**
 * Told when a set-up step (copying the local files, creating a recorder view) has finished.
 */
public interface OnInitializeListener {

	void onFinished();
}
