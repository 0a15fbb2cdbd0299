/*
 * Opens the app's database once at start, keeps one greenDAO session over it for the screens, then
 * runs AppInitializer. getInstance returns whatever setInstance last stored.
 */
package com.ixtafen.learn_to_draw;

import android.app.Application;

import com.ixtafen.learn_to_draw.dao.DaoMaster;
import com.ixtafen.learn_to_draw.dao.DaoSession;
import com.ixtafen.learn_to_draw.utils.AppInitializer;

public class MyApplication extends Application {
    private static MyApplication instance;
    private DaoSession daoSession;

    public static MyApplication getInstance() {
        return instance;
    }

    public static void setInstance(MyApplication application) {
        instance = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getWritableDb opens the file first, so a new database gets its tables created and seeded
        // here.
        daoSession = new DaoMaster(new DaoMaster.OpenHelper(this, "learn_to_draw.db").getWritableDb()).newSession();
        AppInitializer.init(this, "google");
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
