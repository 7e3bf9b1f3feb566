/*
 * Generic reflection-based DAO. Subclasses supply the table name and create statement, DaoManager
 * injects the database, and entities are read and written by matching their fields to column
 * names. Writes go through toValues, which drops the autoIncrement key and any field whose column
 * the table lacks. Reads go through query, which builds each entity with its no-argument
 * constructor and fills only the fields whose column is in the result. Row identity for
 * update(T,T) and delete comes from the field marked autoIncrement.
 */
package cn.evledex.common.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.common.database.annotations.DbFields;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库操作基类<br>
 * 通过反射按实体字段及 @DbFields 注解读写表中的列，只写入表中存在的列
 * @param <T> 实体类型
 * @param <ID> 主键类型
 */
public abstract class BaseDao<T, ID> {

	/** 数据库，由DaoManager注入 */
	protected SQLiteDatabase database;
	/** 同步锁 */
	protected final Object syncObj = new Object();
	/** 表中存在的列名 */
	private Set<String> tableColumns = null;

	/**
	 * 建表语句
	 */
	protected abstract String getCreateTableSql();

	/**
	 * 表名
	 */
	protected abstract String getTableName();

	/**
	 * 查询并将每行转换为实体
	 * @param sql 完整的查询语句
	 * @param args 参数，可为null
	 * @return 结果列表，无结果时为空列表
	 */
	public List<T> query(String sql, String[] args, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// args binds the ? placeholders in order. A column absent from the result leaves the
		// matching field at its constructor value.
		Cursor cursor = database.rawQuery(sql, args);
		try {
			List<Field> fields = getFields(clazz);
			while (cursor.moveToNext()) {
				// Needs an accessible no-argument constructor. Instantiation or access failures
				// are rethrown as RuntimeException, and the finally block still closes the cursor.
				T t = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(getColumnName(field));
					if (index >= 0) {
						readField(t, field, cursor, index);
					}
				}
				list.add(t);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询数量，取第一行第一列
	 */
	public long queryCount(String sql, String[] args) {
		Cursor cursor = database.rawQuery(sql, args);
		try {
			// With no rows the count is 0 rather than an error.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 插入
	 * @return 行ID，失败为-1
	 */
	public long insert(T t) {
		return database.insert(getTableName(), null, toValues(t));
	}

	/**
	 * 在一个事务中批量插入
	 */
	public void batchInsert(List<T> list) {
		// If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// every row of the batch.
		database.beginTransaction();
		try {
			for (T t : list) {
				insert(t);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 用新对象的值更新旧对象主键对应的行
	 * @param newObj 新数据
	 * @param oldObj 数据库中的原数据，取其主键
	 */
	public int update(T newObj, T oldObj) {
		Field key = getKeyField(oldObj.getClass());
		// The key is read from oldObj, so changing the key field on newObj does not move the row.
		// For example, key column id with old value 7 gives where "id=?" and args {"7"}.
		return update(newObj, getColumnName(key) + "=?", new String[]{String.valueOf(getValue(key, oldObj))});
	}

	/**
	 * 按条件更新，主键不更新
	 */
	public int update(T obj, String where, String[] args) {
		// toValues leaves out the key and unknown columns. A null field is written as NULL, not
		// skipped.
		return database.update(getTableName(), toValues(obj), where, args);
	}

	/**
	 * 按条件更新指定的列
	 * @param values 列名与值
	 */
	public int update(Map<String, String> values, String where, String[] args) {
		ContentValues cv = new ContentValues();
		// Values go in as strings and, unlike toValues, are not checked against the table's
		// columns.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			cv.put(entry.getKey(), entry.getValue());
		}
		return database.update(getTableName(), cv, where, args);
	}

	/**
	 * 按主键删除
	 */
	public int delete(T t) {
		Field key = getKeyField(t.getClass());
		return database.delete(getTableName(), getColumnName(key) + "=?", new String[]{String.valueOf(getValue(key, t))});
	}

	/**
	 * 实体转换为ContentValues：不含主键，只含表中存在的列
	 */
	private ContentValues toValues(T t) {
		Set<String> columns = getTableColumns();
		ContentValues cv = new ContentValues();
		for (Field field : getFields(t.getClass())) {
			String column = getColumnName(field);
			if (isKey(field) || !columns.contains(column)) {
				continue;
			}
			Object value = getValue(field, t);
			// Booleans become 1 or 0, matching readField's nonzero test. Integer, Long and Double
			// keep their type, and anything else, Float included, is stored as its toString text.
			if (value instanceof Boolean) {
				cv.put(column, (Boolean) value ? 1 : 0);
			} else if (value instanceof Integer) {
				cv.put(column, (Integer) value);
			} else if (value instanceof Long) {
				cv.put(column, (Long) value);
			} else if (value instanceof Double) {
				cv.put(column, (Double) value);
			} else {
				cv.put(column, value == null ? null : value.toString());
			}
		}
		return cv;
	}

	/**
	 * 表中存在的列(PRAGMA table_info)
	 */
	private synchronized Set<String> getTableColumns() {
		// Read once per DAO instance and reused afterwards, under the instance lock.
		if (tableColumns == null) {
			Set<String> columns = new HashSet<String>();
			Cursor cursor = database.rawQuery("PRAGMA table_info(" + getTableName() + ")", null);
			try {
				while (cursor.moveToNext()) {
					columns.add(cursor.getString(cursor.getColumnIndex("name")));
				}
			} finally {
				cursor.close();
			}
			tableColumns = columns;
		}
		return tableColumns;
	}

	/**
	 * 映射到数据库的字段：非静态且未标注ignore
	 */
	private static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Walks up the superclass chain so inherited fields map too, with subclass fields first.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				DbFields db = field.getAnnotation(DbFields.class);
				if (Modifier.isStatic(field.getModifiers()) || (db != null && "true".equals(db.ignore()))) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String getColumnName(Field field) {
		DbFields db = field.getAnnotation(DbFields.class);
		if (db != null && db.columnName().length() > 0) {
			return db.columnName();
		}
		return field.getName();
	}

	private static boolean isKey(Field field) {
		DbFields db = field.getAnnotation(DbFields.class);
		// Only the exact string "true" marks a key; "TRUE" does not.
		return db != null && "true".equals(db.autoIncrement());
	}

	private static Field getKeyField(Class<?> clazz) {
		for (Field field : getFields(clazz)) {
			if (isKey(field)) {
				return field;
			}
		}
		// update(T,T) and delete fail here when no field is marked. If several are marked, the
		// first one found wins, subclass first.
		throw new IllegalStateException(clazz.getName() + " has no autoIncrement key");
	}

	private static Object getValue(Field field, Object obj) {
		try {
			return field.get(obj);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 按字段的Java类型从游标读值
	 */
	private static void readField(Object obj, Field field, Cursor cursor, int index) throws IllegalAccessException {
		Class<?> type = field.getType();
		// A NULL column leaves primitive fields at their current value, since null cannot be
		// assigned to them. Wrapper and String fields become null.
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(obj, null);
			}
		} else if (type == String.class) {
			field.set(obj, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(obj, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(obj, cursor.getLong(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(obj, cursor.getInt(index) != 0);
		} else if (type == double.class || type == Double.class) {
			field.set(obj, cursor.getDouble(index));
		} else if (type == float.class || type == Float.class) {
			field.set(obj, cursor.getFloat(index));
		}
	}
}
