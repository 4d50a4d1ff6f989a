/*
 * Copies LastMessageModel fields between the model and SQLite for the ORM layer: it reads them
 * from a query cursor, writes them into ContentValues and binds them into a prepared statement.
 * Each method first lets the parent model's filler handle inherited columns, then handles
 * GROUP_ID, MESSAGE_ID and USER_SERVER_ID.
 */
package com.lorveren.secondscreen.api.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.internal.ModelFiller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 
 * Provides filling functions for the model
 *
 * AUTO-GENERATED FILE. DO NOT MODIFY.
 * 
 */
public class LastMessageModel$$ActiveAndroidModelFiller extends ModelFiller{
	public void loadFromCursor(Model entity, Cursor cursor) {
		// The parent filler runs first, so inherited columns are set before this model's three
		// fields.
		if (superModelFiller != null) superModelFiller.loadFromCursor(entity, cursor);
		// Column names are copied into a list so each field finds its cursor index by name, which
		// lets the query return columns in any order.
		List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		LastMessageModel model = (LastMessageModel) entity;
		model.groupId = cursor.getInt(columnsOrdered.indexOf("GROUP_ID"));
		model.messageId = cursor.getInt(columnsOrdered.indexOf("MESSAGE_ID"));
		// USER_SERVER_ID is read as a long to match the long userId field, while the two other id
		// columns are read as ints.
		model.userId = cursor.getLong(columnsOrdered.indexOf("USER_SERVER_ID"));
	}

public void fillContentValues(Model entity, ContentValues values) {
		if (superModelFiller != null) superModelFiller.fillContentValues(entity, values);
		LastMessageModel model = (LastMessageModel) entity;
		values.put("GROUP_ID", model.groupId);
		values.put("MESSAGE_ID", model.messageId);
		values.put("USER_SERVER_ID", model.userId);
	}

public void bindStatement(Model entity, SQLiteStatement stmt, Map<String, Integer> columnIndices) {
		if (superModelFiller != null) superModelFiller.bindStatement(entity, stmt, columnIndices);
		LastMessageModel model = (LastMessageModel) entity;
		// The int ids are widened to long because SQLiteStatement binds integers only as long; the
		// parameter indices come from the column-name map.
		stmt.bindLong(columnIndices.get("GROUP_ID"), model.groupId);
		stmt.bindLong(columnIndices.get("MESSAGE_ID"), model.messageId);
		stmt.bindLong(columnIndices.get("USER_SERVER_ID"), model.userId);
	}

}
