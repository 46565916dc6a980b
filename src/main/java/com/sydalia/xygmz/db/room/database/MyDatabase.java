/*
 * Room database over the note and category tables. It is built lazily once per process and stored
 * in the file xygmz.db.
 */
package com.sydalia.xygmz.db.room.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.sydalia.xygmz.db.room.Dao.NoteDao;
import com.sydalia.xygmz.db.room.Dao.TabClassifyDao;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;

@Database(entities = {Note.class, TabClassify.class}, version = 1, exportSchema = false)
public abstract class MyDatabase extends RoomDatabase {

    private static MyDatabase sInstance;

    // Synchronized so that concurrent first calls build only one instance. Passing the application
    // context keeps the singleton from holding on to an activity.
    public static synchronized MyDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(), MyDatabase.class, "xygmz.db").build();
        }
        return sInstance;
    }

    public abstract NoteDao NoteDao();

    public abstract TabClassifyDao TabClassifyDao();
}
