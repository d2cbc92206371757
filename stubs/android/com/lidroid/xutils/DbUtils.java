// Stand-in for xUtils 2's DbUtils (com.lidroid.xutils.DbUtils), which no registry serves: a small ORM on SQLite.
// A class is a table named after its full name with '.' replaced by '_', its declared non-static fields are the
// columns, and an int or long field named "id" is the autoincrement key. Values are bound as parameters.
// The database file is opened for each call and closed after it, since callers never close a DbUtils.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	private final Context context;
	private final String dbName;

	private DbUtils(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context, dbName);
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(entityType)).append(" (");
		List<Field> fields = fields(entityType);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			Class<?> t = f.getType();
			sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ");
			if (isId(f)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class) {
				sql.append("INTEGER");
			} else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				sql.append("REAL");
			} else {
				sql.append("TEXT");
			}
		}
		SQLiteDatabase db = open();
		try {
			db.execSQL(sql.append(')').toString());
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.close();
		}
	}

	/** Inserts the entity (the key is left to SQLite) and sets the new key back on it. */
	public void save(Object entity) throws DbException {
		Field id = null;
		List<Field> columns = new ArrayList<Field>();
		for (Field f : fields(entity.getClass())) {
			if (isId(f)) {
				id = f;
			} else {
				columns.add(f);
			}
		}
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			names.append(i > 0 ? ", \"" : "\"").append(columns.get(i).getName()).append('"');
			marks.append(i > 0 ? ", ?" : "?");
		}
		SQLiteDatabase db = open();
		try {
			SQLiteStatement statement = db.compileStatement("INSERT INTO " + table(entity.getClass()) + " (" + names + ") VALUES (" + marks + ")");
			try {
				for (int i = 0; i < columns.size(); i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, columns.get(i).get(entity));
				}
				long rowId = statement.executeInsert();
				if (id != null) {
					id.set(entity, id.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
				}
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.close();
		}
	}

	/** Every row as an entity, or null when the table does not exist yet. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			if (!tableIsExist(db, entityType)) {
				return null;
			}
			cursor = db.rawQuery("SELECT * FROM " + table(entityType), null);
			List<Field> fields = fields(entityType);
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						f.set(entity, value(cursor, i, f.getType()));
					}
				}
				list.add(entity);
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		SQLiteDatabase db = open();
		try {
			if (tableIsExist(db, entityType)) {
				db.delete(table(entityType), whereBuilder.toString(), whereBuilder.getArgs());
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.close();
		}
	}

	private SQLiteDatabase open() throws DbException {
		try {
			return context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static boolean tableIsExist(SQLiteDatabase db, Class<?> entityType) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { entityType.getName().replace('.', '_') });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private static String table(Class<?> entityType) {
		return "\"" + entityType.getName().replace('.', '_') + "\"";
	}

	private static List<Field> fields(Class<?> entityType) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : entityType.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isId(Field f) {
		return "id".equals(f.getName()) && (f.getType() == int.class || f.getType() == long.class);
	}

	private static Object value(Cursor cursor, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) return cursor.getInt(i);
		if (t == long.class || t == Long.class) return cursor.getLong(i);
		if (t == boolean.class || t == Boolean.class) return cursor.getInt(i) != 0;
		if (t == float.class || t == Float.class) return cursor.getFloat(i);
		if (t == double.class || t == Double.class) return cursor.getDouble(i);
		return cursor.getString(i);
	}
}
