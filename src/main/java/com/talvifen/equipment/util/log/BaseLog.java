/*
 * Splits a log message into pieces of at most 4000 characters and writes each piece through
 * android.util.Log, at a priority picked by an integer type code from 1 to 6.
 */
package com.talvifen.equipment.util.log;

import android.util.Log;

public class BaseLog {
    public static void printDefault(int type, String tag, String msg) {
        int index = 0;

        int maxLength = 4000;
        // Integer division gives the number of full 4000-character pieces. For example, a
        // 9000-character message gives 2 full pieces (0–4000 and 4000–8000), and the final call
        // prints the 1000-character rest. A null msg throws here.
        int countOfSub = msg.length() / maxLength;

        if (countOfSub > 0) {
            for (int i = 0; i < countOfSub; i++) {
                String sub = msg.substring(index, index + maxLength);

                printSub(type, tag, sub);

                index = index + maxLength;
            }
            printSub(type, tag, msg.substring(index, msg.length()));
        } else {
            printSub(type, tag, msg);
        }
    }

    /**
     * A type outside 1 to 6 matches no case, so that piece is not logged at all.
     */
    private static void printSub(int type, String tag, String sub) {

        // type: 1 verbose, 2 debug, 3 info, 4 warn, 5 error, 6 assert
        switch (type) {
            case 1:
                Log.v(tag, sub);
                break;

            case 2:

                Log.d(tag, sub);

                break;

            case 3:

                Log.i(tag, sub);

                break;

            case 4:

                Log.w(tag, sub);

                break;

            case 5:

                Log.e(tag, sub);

                break;

            case 6:

                Log.wtf(tag, sub);

                break;
        }
    }
}
