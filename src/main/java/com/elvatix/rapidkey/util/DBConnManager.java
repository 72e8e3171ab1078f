/*
 * Keeps one open SQLite connection per dictionary database file, shared process-wide through a
 * static map keyed by the file's full path. The first getInstance for a path opens the database,
 * and on first creation SQLiteOpenHelper runs the asset SQL script that builds and fills it. The
 * resulting SqliteHelper is stored under key 0 and handed out by getDictDB, so every caller shares
 * the same connection.
 */
package com.elvatix.rapidkey.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 词库连接管理：每个词库文件只打开一个连接，后台初始化和键盘共用它。
 */
public class DBConnManager {
	private static final String TAG = DBConnManager.class.getSimpleName();

	/** 词库类型 */
	public enum DictDBType {
		/**
		 * The only dictionary: its database file name and the asset script that fills it when the
		 * file is first created.
		 */
		YEGU_DICT("yegu_dict.db", "dict.sql");

		final String fileName;
		final String script;

		DictDBType(String fileName, String script) {
			this.fileName = fileName;
			this.script = script;
		}
	}

	/** Managers by database path. */
	private static final Map<String, DBConnManager> managers = new HashMap<String, DBConnManager>();

	/** The open connection, under key 0. */
	private final Map<Integer, SqliteHelper> connMap = new HashMap<Integer, SqliteHelper>();

	/**
	 * getWritableDatabase triggers DictOpenHelper.onCreate when the file does not exist yet, so
	 * construction may run the whole import script. The application context is used because the
	 * manager lives on in a static map.
	 */
	private DBConnManager(Context context, DictDBType type) {
		SQLiteDatabase db = new DictOpenHelper(context.getApplicationContext(), type).getWritableDatabase();
		connMap.put(0, new SqliteHelper(db));
	}

	/**
	 * Synchronized so two threads asking for the same path cannot both open a connection; the
	 * second finds the first's manager in the map.
	 */
	public static synchronized DBConnManager getInstance(Context context, DictDBType type) {
		// Keyed by the full database path, so a type and its file always map to the same manager.
		String path = context.getDatabasePath(type.fileName).getPath();
		DBConnManager manager = managers.get(path);
		if (manager == null) {
			manager = new DBConnManager(context, type);
			managers.put(path, manager);
		}
		return manager;
	}

	/** 打开词库（首次打开时建表并导入数据） */
	public static SqliteHelper getDictDB(Context context, DictDBType type) {
		// Key 0 holds the only connection the constructor stores.
		return getInstance(context, type).getConnMap().get(0);
	}

	public Map<Integer, SqliteHelper> getConnMap() {
		return connMap;
	}

	/** Creates the database from the SQL script in the assets, one statement a line. */
	private static class DictOpenHelper extends SQLiteOpenHelper {
		private final Context context;
		private final DictDBType type;

		DictOpenHelper(Context context, DictDBType type) {
			// Version 1 with no cursor factory; the version stays 1, so onUpgrade is never reached
			// for files created here.
			super(context, type.fileName, null, 1);
			this.context = context;
			this.type = type;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The script is read as UTF-8 and the reader is closed by try-with-resources even if a
			// statement throws.
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(context.getAssets().open(type.script), "UTF-8"))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// Empty lines and lines starting with "--" are skipped; every other line must
					// be one complete SQL statement, because a statement split over lines is
					// passed to execSQL in pieces.
					if (line.length() > 0 && !line.startsWith("--")) {
						db.execSQL(line);
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "dictionary script failed", e);
				// Rethrowing makes getWritableDatabase fail; SQLiteOpenHelper runs onCreate in a
				// transaction, so the half-imported data is rolled back and the next open tries
				// again.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
