/*
 * An IntentService whose worker name is built once, in the static initializer, by XORing each
 * character of a string with a key that repeats every five positions. Intents reach
 * onHandleIntent, which does nothing with them.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.content.Intent;

public class DownloadService extends IntentService {
	private static final String channelName;

	static 
	{
		char[] cArray = "".toCharArray();
		int length = cArray.length;
		int l = 0;
		
		// XOR-decodes the obfuscated name
		if (length <= 1 || length > l)
		{
			do  {
		
				char c = cArray[l];
				int i1;
				
				// The key depends on the position mod 5, so positions 0 and 5 both use 31 and
				// position 7 uses 34. The default branch is never reached.
				switch (l % 5)
				{ 
				case 0:
					i1 = 31;
					break;
				case 1:
					i1 = 83;
					break;
				case 2:
					i1 = 34;
					break;
				case 3:
					i1 = 111;
					break;
				case 4:
					i1 = 58;
					break;
				default:
					i1 = 58;
					break;
				}
				
				cArray[l] = (char) (c ^ i1);
				
				l++;
			} while (length > l);
		}
		
		
		channelName = new String(cArray).intern();
	}

	public DownloadService() {
		// IntentService uses this name for its worker thread.
		super(channelName);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
