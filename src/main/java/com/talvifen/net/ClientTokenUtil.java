/*
 * Attaches the stored login token to outgoing requests and inspects responses from
 * HttpURLConnection or Apache HttpClient. checkTokenIsValid looks for an encry_code header; when
 * it finds one, it shows a non-cancelable dialog on the main thread whose OK button calls logout.
 * logout marks the user as logged out and opens the login screen. handleResultIfNeed swaps a
 * response body for its AESOperator-decrypted text when the Encryption header is 1.
 */
package com.talvifen.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.AbstractHttpMessage;

public class ClientTokenUtil {

	private static final String TAG = "ClientTokenUtil";

	/**
	 * Reads the token on every call, so a new login takes effect at once. An absent token is sent
	 * as an empty string, and request types other than the three handled are left unchanged.
	 */
	public static void AddTokenToHeader(Object request) {
		String tokenTemp = QPIApplication.getString("token", "");
		if (request instanceof HttpURLConnection) {
			((HttpURLConnection) request).setRequestProperty("token", tokenTemp);
		} else if (request instanceof HttpGet) {
			((HttpGet) request).addHeader("token", tokenTemp);
		} else if (request instanceof HttpPost) {
			((HttpPost) request).addHeader("token", tokenTemp);
		}
	}

	public static boolean checkTokenIsValid(Object response) {
		// A null response is reported as valid and shows no dialog.
		if (response == null) {
			return true;
		}
		// Unknown response types are treated as needing a new login
		boolean isNeedUpdate = true;

		if (response instanceof HttpResponse) {
			Header[] headers = ((HttpResponse) response).getAllHeaders();
			// Cleared here so an HttpResponse without encry_code counts as valid; the header's
			// value is never examined.
			isNeedUpdate = false;
			for (int i = 0; i < headers.length; i++) {
				if (headers[i].getName().equals("encry_code")) {
					isNeedUpdate = true;
					break;
				}
			}
		} else if (response instanceof HttpURLConnection) {

			if (((HttpURLConnection) response)
					.getHeaderField("encry_code") != null) {
				isNeedUpdate = true;
			} else {
				isNeedUpdate = false;
			}
		} else if (response instanceof AbstractHttpMessage) {
			if (((AbstractHttpMessage) response).containsHeader("encry_code")) {
				isNeedUpdate = true;
			} else {
				isNeedUpdate = false;
			}
		}

		if (isNeedUpdate) {
			// The Handler is bound to the main looper and builds the dialog in handleMessage. This
			// lets the method be called from a worker thread while the UI work still runs on the
			// main thread.
			new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(android.os.Message msg) {
					Context context = QPIApplication.getTopActivity();
					// With no top activity the dialog is skipped, so logout does not run either.
					if (context == null) {
						return;
					}
					CommonAlertDialog dialog = PublicFunctions.getCommonAlertDialog(
							context,
							"",
							context.getString(R.string.login_token_invalid_remind),
							new CommonAlertDialog.OnBtnClickListener() {
								@Override
								public void onClick(View v, CommonAlertDialog dialog) {
									PublicFunctions.dismissDialog(dialog);
									logout();
								}
							},
							null,
							context.getString(R.string.ok),
							"");
					// The dialog cannot be cancelled and has no cancel button, so the only way out
					// is OK, which dismisses it and logs out.
					dialog.setCancelable(false);
					dialog.setCancelButtonVisible(false);
					PublicFunctions.showAlertDialog(dialog);
				}
			}.sendEmptyMessage(0);
		}

		// Returns true when no re-login is needed; the dialog appears asynchronously after this
		// returns.
		return !isNeedUpdate;
	}

	public static InputStream handleResultIfNeed(Object response,
			InputStream inputStream) {
		if (response == null) {
			return null;
		}
		boolean isEncryption = false;
		// The loop stops at the first header named Encryption. Only a value of exactly 1 enables
		// decryption, and if no such header exists the flag stays false.
		if (response instanceof HttpResponse) {
			Header[] headers = ((HttpResponse) response).getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				if (headers[i].getName().equals("Encryption")) {
					if ("1".equals(headers[i].getValue())) {
						isEncryption = true;
						break;
					} else {
						isEncryption = false;
						break;
					}
				} else {
					isEncryption = false;
				}
			}
		} else if (response instanceof HttpURLConnection) {

			// For response types other than these two, the body is passed through unchanged.
			if (((HttpURLConnection) response).getHeaderField("Encryption") != null) {
				if ("1".equals(((HttpURLConnection) response)
						.getHeaderField("Encryption"))) {
					isEncryption = true;
				} else {
					isEncryption = false;
				}
			}
		}

		if (isEncryption) {
			try {
				String tempString = new String(
						JsonUtils.readInputStream(inputStream));
				// The stream has been fully read at this point, so both branches return a fresh
				// stream built from the text.
				String plainString = AESOperator.getInstance().decrypt(tempString);
				if (PublicFunctions.isStringNullOrEmpty(plainString)) {
					// When decryption yields null or empty, the raw text is returned as a stream
					// so callers still get the body.
					return JsonUtils.convertStringToStream(tempString);
				} else {
					inputStream = JsonUtils.convertStringToStream(plainString);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure returns null, the same result as a null response.
				return null;
			}
		}
		return inputStream;
	}

	public static void logout() {
		// doInBackground does nothing; the work happens in onPostExecute, which runs on the main
		// thread once the task has been executed.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			private Context context;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				context = QPIApplication.context;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Sets loginStatus to 0 for the user row whose userId matches the stored one. It
				// then clears auto login and sets the offline-login flag.
				ContentValues values = new ContentValues();
				values.put("loginStatus", "0");
				String where = "userId=?";
				String[] whereArgs = new String[] { QPIApplication.getString("userId", "") };
				context.getContentResolver().update(
						QPIPhoneProvider.USERS_URI, values, where, whereArgs);
				QPIApplication.putBoolean("autoLoginStatus", false);
				QPIApplication.putBoolean("isLoginOffline", true);
				// Any existing login activity is removed before a new one starts.
				// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Context
				// that is not an Activity.
				QPIApplication.removeActivityIfNeed(QPILoginActivity.class.getName());
				Intent intent = new Intent(context, QPILoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isTokenInvalid", true);
				context.startActivity(intent);
			}

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		};
		task.execute();
	}
}
