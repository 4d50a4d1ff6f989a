/*
 * ORM table MESSAGE_MODEL that links a chat group to a message id and a user's server id.
 */
package com.lorveren.secondscreen.api.database;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;

@Table(name = LastMessageModel.TABLE_NAME)
public class LastMessageModel extends Model {

    public static final String TABLE_NAME = "MESSAGE_MODEL";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String MESSAGE_ID = "MESSAGE_ID";
    public static final String USER_ID = "USER_SERVER_ID";

    /**
     * Unique with REPLACE on conflict: saving a row whose group id already exists replaces the old
     * row, so the table keeps at most one row per group.
     */
    @Column(name = GROUP_ID, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int groupId;

    @Column(name = MESSAGE_ID)
    public int messageId;

    @Column(name = USER_ID)
    public long userId;
}
