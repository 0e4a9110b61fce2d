package com.talletia.statistics.updatasdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MessageDbHelper extends SQLiteOpenHelper{
	
	MessageDbHelper(Context context){
		super(context, "info.db", null, 2);
	}
	
	public void onCreate(SQLiteDatabase db){
		db.execSQL("CREATE TABLE "+ "message"+"(" + "_id" + 
				" INTEGER PRIMARY KEY,"+"key"+" VARCHAR" + " NOT NULL,"+
				"value"+" TEXT"+ " NOT NULL,"+"extend"+" TEXT); ");
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		db.execSQL("DROP TABLE IF EXISTS message");
		onCreate(db);
	}
}
