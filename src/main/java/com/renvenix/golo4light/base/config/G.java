/*
 * Groups application-wide constants in nested static classes, several of which are empty
 * namespaces. Final values are fixed when compiled. The non-final static fields are process-wide
 * mutable state that any code can read or overwrite, so a reader always sees the last value
 * assigned.
 */
package com.renvenix.golo4light.base.config;

/** 常量配置类 */
@SuppressWarnings("unused")
public final class G {

    /** 个性化进行状态通知*/
    public static final class NavInfo {}
    /**车机行程*/
    public static final class LogConfig {}
    /**语音模块*/
    public static final class TtsReceiver {}
    /**我的界面设置*/
    public static final class TopViewConfig {}
    /**导航界面*/
    public static final class PlayerConfig {}

    /**全局配置*/
    public static final class CommConfig {}
    /**应用商店*/
    public static final class PackageName {}
    /** socket*/
    public static final class SocketInfo {}
    /** 录音*/
    public static final class SoundCommunication {
        /**
         * A plain static, not volatile, so a write made on one thread is not guaranteed to be
         * visible on another without some other happens-before edge.
         */
        public static boolean IS_SOUNDCOMMUNICATION_ING = false;
    }


    /**  应用持久化的shareprefer名称*/
    public static final class SharedPreferencesName {
        /**  应用自身配置的shareprefer名称*/
        public static final String CAR_SHARED_NAME = "commonConfig";
        /**  应用车机配置的shareprefer名称*/
        public static final String VOG_SHARED_NAME = "goloZ3";
        /**  FINALBITMAP的pathshare*/
        public static final String FINALBITMAP = "finalBitmap";
    }

    /** 用户配置*/
    public static final class UserConfig {
        /** 车机信息*/
        public static String mVersionDate = "2016-04-08 11:00";

        /**导航模块版本信息*/
        public static String NAV_VERSION_DATA = "2016-04-08 11:00";
    }

    /** 服务地址配置*/
    public static final class ServiceConfig {
        /** gaen获取次数的网络比例*/
        public static final int NET_PERCENT = 0;
        /** Log日志的服务器接口*/
        public static final String LogUrl = "http://service.example:5101/log";

        public static final String get_proxy = "http://service.example:5101/proxy/getproxy";
        /**
         * These fields are not final, so they act as defaults that other code may replace at
         * runtime, unlike the final URL strings above them.
         */
        public static int MOC_OVER = 30;
        public static String proxy_address = "203.0.113.80";
        public static int proxy_port = 5200;
        public static int FINAL_CLEART_TIME = 0;

    }

    /** 定义GoloIntent中传递参数的key值*/
    public static final class Key {
    }

    /** 接受者发送的广播revicer*/
    public static final class Intent {
    }

    /**
     * 设备的信息
     */
    public static final class DeviceInfo {
    }

    /** 应用的的APPID编号*/
    public static final class AppID {
    }
}
