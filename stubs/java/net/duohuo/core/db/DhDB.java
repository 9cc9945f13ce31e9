// Stand-in for the duohuo core library's bean store (net.duohuo.core.db.DhDB), over Android SQLite.
package net.duohuo.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.duohuo.core.ioc.Ioc;

/**
 * Keeps beans in one table per class (named after the class), one column per instance field of a
 * String, number or boolean type; rows come back in the order they were saved.
 */
public class DhDB {

    private SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<>();

    private synchronized SQLiteDatabase db(Class<?> clazz) {
        if (helper == null) {
            Context c = Ioc.getApplicationContext();
            helper = new SQLiteOpenHelper(c, "dhdb.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz) + " (_dhid INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(clazz)) {
                sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static String table(Class<?> clazz) {
        return "\"" + clazz.getSimpleName() + "\"";
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
            return "REAL";
        }
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    public void save(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(bean.getClass())) {
                Object v = f.get(bean);
                if (v instanceof Boolean) {
                    v = (Boolean) v ? 1 : 0;
                }
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof String) {
                    values.put(f.getName(), (String) v);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else {
                    values.put(f.getName(), ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db(bean.getClass()).insert(table(bean.getClass()), null, values);
    }

    public <T> List<T> queryAll(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(clazz);
        try (Cursor c = db(clazz).query(table(clazz), null, null, null, null, null, "_dhid")) {
            while (c.moveToNext()) {
                T bean = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(bean, c.getString(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(bean, c.getLong(i) != 0);
                    } else if (t == int.class || t == Integer.class) {
                        f.set(bean, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(bean, c.getLong(i));
                    } else if (t == short.class || t == Short.class) {
                        f.set(bean, c.getShort(i));
                    } else if (t == byte.class || t == Byte.class) {
                        f.set(bean, (byte) c.getInt(i));
                    } else if (t == float.class || t == Float.class) {
                        f.set(bean, c.getFloat(i));
                    } else {
                        f.set(bean, c.getDouble(i));
                    }
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + clazz.getName(), e);
        }
        return list;
    }

    public void deleteAll(Class<?> clazz) {
        db(clazz).delete(table(clazz), null, null);
    }
}
