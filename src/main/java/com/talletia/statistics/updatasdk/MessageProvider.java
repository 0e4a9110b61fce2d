package com.talletia.statistics.updatasdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class MessageProvider extends ContentProvider {
	
	private MessageDbHelper dbHelper;
	private static final UriMatcher uriMatcher;
	private static HashMap projectionMap;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.talletia.statistics", "message", 1); //全部信息
		uriMatcher.addURI("com.talletia.statistics", "message/#", 2);  //单个信息
		projectionMap = new HashMap();
		projectionMap.put("_id", "_id");
		projectionMap.put("key", "key");
		projectionMap.put("value", "value");
		projectionMap.put("extend", "extend");
	}
	
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.delete("message", selection, selectionArgs);
			break;
		case 2:
			String messageId = uri.getPathSegments().get(1);                         
			count = db.delete("message", "_id=" + messageId 
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')':""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unnown URI" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	public String getType(Uri uri) {
		String type = "";
		switch (uriMatcher.match(uri)) {
			case 1:
			type = "vnd.android.cursor.dir/vnd.google.note";
				 break;
			case 2:
				type = "vnd.android.cursor.item/vnd.google.note";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		return type;
	}

	public Uri insert(Uri uri, ContentValues initialValues) {
		if(uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues values ;
		if(initialValues != null)
			values = new ContentValues(initialValues);
		else 
			values = new ContentValues();
		if(values.containsKey("key") == false){
			throw new SQLException("Failed to insert row into" + uri);
		}
		if(values.containsKey("value") == false){
			throw new SQLException("Failed to insert row into" + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert("message", "key", values);
		if(rowId > 0){
			Uri messageUri = ContentUris.withAppendedId(ProviderUris.contentUri, rowId);
			getContext().getContentResolver().notifyChange(messageUri, null);
			return messageUri;
		}
		throw new SQLException("Failed to insert row into" + uri);
	}

	public boolean onCreate() {
		dbHelper = new MessageDbHelper(getContext());
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case 1:
			queryBuilder.setTables("message");
			queryBuilder.setProjectionMap(projectionMap);
			break;
		case 2:
			queryBuilder.setTables("message");
			queryBuilder.setProjectionMap(projectionMap);
			queryBuilder.appendWhere("_id="+uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException(
					(new StringBuilder()).append("Unknown URI ").append(uri)
							.toString());
		}
		String orderBy;
		if (TextUtils.isEmpty(sortOrder))
			orderBy = "_id asc";
		else
			orderBy = sortOrder;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, orderBy);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.update("message", values, selection, selectionArgs);
			break;
		case 2:
			String messageId = uri.getPathSegments().get(1);
			count = db.update(
					"message",
					values,
					(new StringBuilder("_id=")).append(messageId)
							.append(
									!TextUtils.isEmpty(selection) ? (new StringBuilder(
											" AND (")).append(selection).append(
											')').toString() : "").toString(),
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException(
					(new StringBuilder()).append("Unknow URI ").append(uri)
							.toString());
		}
		return count;
	}
}
