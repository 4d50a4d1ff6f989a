/*
 * Moves UserModel's six columns between the model and SQLite for the ORM layer: it loads them from
 * a cursor by column name, fills ContentValues for writes, and binds them into a prepared
 * statement. Each method defers to the parent filler first so that inherited columns are handled
 * before these.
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
public class UserModel$$ActiveAndroidModelFiller extends ModelFiller{
	public void loadFromCursor(Model entity, Cursor cursor) {
		if (superModelFiller != null) superModelFiller.loadFromCursor(entity, cursor);
		// Indices are looked up by name in the cursor's column list, so the column order in the
		// query does not matter.
		List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		UserModel model = (UserModel) entity;
		model.userName = cursor.getString(columnsOrdered.indexOf("USER_NAME"));
		model.social = cursor.getString(columnsOrdered.indexOf("SOCIAL"));
		model.serverUserId = cursor.getLong(columnsOrdered.indexOf("USER_SERVER_ID"));
		model.password = cursor.getString(columnsOrdered.indexOf("USER_PASSWORD"));
		model.avatarUrl = cursor.getString(columnsOrdered.indexOf("AVATAR_URL"));
		model.email = cursor.getString(columnsOrdered.indexOf("USER_EMAIL"));
	}

public void fillContentValues(Model entity, ContentValues values) {
		if (superModelFiller != null) superModelFiller.fillContentValues(entity, values);
		UserModel model = (UserModel) entity;
		// A null string is written as an explicit SQL NULL, so the ContentValues always carries
		// every one of these columns.
		if (model.userName != null) values.put("USER_NAME", model.userName.toString());
		else values.putNull("USER_NAME");
		if (model.social != null) values.put("SOCIAL", model.social.toString());
		else values.putNull("SOCIAL");
		// serverUserId is a primitive long, so it is always written and needs no null check.
		values.put("USER_SERVER_ID", model.serverUserId);
		if (model.password != null) values.put("USER_PASSWORD", model.password.toString());
		else values.putNull("USER_PASSWORD");
		if (model.avatarUrl != null) values.put("AVATAR_URL", model.avatarUrl.toString());
		else values.putNull("AVATAR_URL");
		if (model.email != null) values.put("USER_EMAIL", model.email.toString());
		else values.putNull("USER_EMAIL");
	}

public void bindStatement(Model entity, SQLiteStatement stmt, Map<String, Integer> columnIndices) {
		if (superModelFiller != null) superModelFiller.bindStatement(entity, stmt, columnIndices);
		UserModel model = (UserModel) entity;
		// Unlike fillContentValues, a null string field is not bound at all here; only non-null
		// values reach the statement.
		if (model.userName != null) stmt.bindString(columnIndices.get("USER_NAME"), model.userName.toString());
		if (model.social != null) stmt.bindString(columnIndices.get("SOCIAL"), model.social.toString());
		// The user id is bound unconditionally as a long.
		stmt.bindLong(columnIndices.get("USER_SERVER_ID"), model.serverUserId);
		if (model.password != null) stmt.bindString(columnIndices.get("USER_PASSWORD"), model.password.toString());
		if (model.avatarUrl != null) stmt.bindString(columnIndices.get("AVATAR_URL"), model.avatarUrl.toString());
		if (model.email != null) stmt.bindString(columnIndices.get("USER_EMAIL"), model.email.toString());
	}

}
