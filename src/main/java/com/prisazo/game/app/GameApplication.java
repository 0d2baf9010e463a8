package com.prisazo.game.app;

import android.app.Application;

import com.prisazo.game.utils.SharedPreferencesUtil;

/**
 * 游戏模块的 Application 基类：保存实例，初始化游戏配置存储
 */
public class GameApplication extends Application {
    private static GameApplication instance;

    public static GameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesUtil.init(this);
    }
}
