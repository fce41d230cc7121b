package com.talvifen.data;

import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns provider cursors into beans: each column fills the bean field of the same name.
 */
public class DBUtil {

    private static final String TAG = "DBUtil";

    /**
     * One bean per row, from the cursor's first row on (the cursor is left after its last row
     * and not closed). Fields whose name matches no column keep their defaults; String, int,
     * long, double, float, boolean fields (and their boxed types) are filled. An empty list
     * for a null cursor.
     */
    public static <T> List<T> getCursorToBean(Cursor cursor, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        if (cursor == null) {
            return list;
        }
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        if (!cursor.moveToFirst()) {
            return list;
        }
        do {
            try {
                T bean = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0) {
                        continue;
                    }
                    setField(bean, field, cursor, index);
                }
                list.add(bean);
            } catch (InstantiationException | IllegalAccessException e) {
                Log.w(TAG, "getCursorToBean: " + e.getMessage());
                break;
            }
        } while (cursor.moveToNext());
        return list;
    }

    private static void setField(Object bean, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(bean, null);
            }
            return;
        }
        if (type == String.class) {
            field.set(bean, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(bean, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(bean, cursor.getLong(index));
        } else if (type == double.class || type == Double.class) {
            field.set(bean, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(bean, cursor.getFloat(index));
        } else if (type == short.class || type == Short.class) {
            field.set(bean, cursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            String value = cursor.getString(index);
            field.set(bean, "1".equals(value) || "true".equalsIgnoreCase(value));
        } else if (type == byte[].class) {
            field.set(bean, cursor.getBlob(index));
        }
    }
}
