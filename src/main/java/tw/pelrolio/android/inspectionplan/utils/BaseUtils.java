package tw.pelrolio.android.inspectionplan.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Small checks shared by the inspection-plan module.
 */
public class BaseUtils {

    private BaseUtils() {
    }

    /**
     * @return true for null or an empty collection
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @return true for null or an empty map
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * @return true for null, "" or only blanks
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * @return true for null or an empty array
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
