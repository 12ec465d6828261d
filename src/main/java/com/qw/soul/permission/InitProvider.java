/*
 * Runs SoulPermission's setup at app startup with no call from app code. Android calls onCreate on
 * each declared content provider while the process starts, and this one passes its context, cast
 * to Application, to the library singleton. It serves no data, and its query and write methods are
 * inert stubs.
 */
package com.qw.soul.permission;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.qw.soul.permission.debug.PermissionDebug;

public class InitProvider extends ContentProvider {
    public boolean onCreate() {
        PermissionDebug.d(InitProvider.class.getSimpleName(), "auto init");
        SoulPermission.getInstance().init((Application)getContext());
        return true;
    }
    
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
    
    public String getType(Uri uri) {
        return null;
    }
    
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
    
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
    
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
