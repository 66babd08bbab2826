/*
 * Stand-in for the afinal library's FinalDb: keeps plain beans in SQLite, one table per class (named
 * by @Table or after the class), one column per field, with an "id" field as the generated key.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Only save, findAll and deleteAll are here; afinal's FinalDb also finds by id or by where-clause,
 * updates, and deletes by id.
 */
public class FinalDb {
	private static FinalDb instance;
	private final Context app;
	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(Context context) {
		app = context.getApplicationContext();
		db = app.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context) {
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new FinalDb(context);
		}
		return instance;
	}

	public void save(Object entity) {
		checkTable(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else {
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db.insert(tableName(entity.getClass()), null, values);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(tableName(clazz), null, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				T bean = clazz.getDeclaredConstructor().newInstance();
				for (Field f : allFields(clazz)) {
					int col = c.getColumnIndex(f.getName());
					if (col >= 0 && !c.isNull(col)) {
						f.set(bean, read(c, col, f.getType()));
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(tableName(clazz), null, null);
	}

	private static Object read(Cursor c, int col, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return c.getInt(col);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(col);
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(col);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(col) != 0;
		}
		return c.getString(col);
	}

	private synchronized void checkTable(Class<?> clazz) {
		if (created.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz))
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(clazz)) {
			sql.append(", ").append(f.getName());
		}
		db.execSQL(sql.append(")").toString());
		created.add(clazz);
	}

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.name() : clazz.getName().replace('.', '_');
	}

	/** Every stored field but the generated key. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : allFields(clazz)) {
			// Only a field named id is the key here; afinal also takes one named _id or marked
			// @Id.
			if (!f.getName().equals("id")) {
				list.add(f);
			}
		}
		return list;
	}

	private static List<Field> allFields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
