/*
 * Shared string keys and values for trade calls: parameter names for extended params, degrade
 * modes, page and source types, client names with their download pages, and suite codes. The class
 * holds no state or logic, and each value is a compile-time constant that the compiler inlines
 * where it is used.
 */
package com.renvoro.nb_trade.base;

/**
 * 常量
 * 
 */
public class AlibcBizConstant {
    /** 用户自定义参数用 **/
    public static final String BACK_URL = "backUrl";
    // 拓展参数
    public static final String DEGRADE_URL = "degradeH5Url";
    public static final String DEGRADE_TYPE = "degradeType";
    public static final String CLIENT_TYPE = "clientType";
    public static final String MODULE = "module";
    public static final String ADZONE_ID = "adzoneid";
    public static final String PID = "pid";
    public static final String SUB_PID = "subPid";
    public static final String UNION_ID = "unionId";
    public static final String RELATION_ID = "relationId";
    public static final String MATERIAL_SOURCE_URL = "materialSourceUrl";
    // 回降类型
    public static final String DEGRADE_TO_H5 = "H5";
    public static final String DEGRADE_TO_DOWNLOAD = "Download";
    public static final String DEGRADE_TO_NONE = "NONE";
    public static final String DEFAULT_BACK_URL = "alisdk://";

    /**
     * H5_PAGE_TYPE and H5 hold the same string "h5", which is also the container key that
     * AlibcTradeBaseBiz.init registers for the web view; MINIAPP_PAGE_TYPE likewise matches its
     * "miniapp" container key.
     */
    public static final String H5_PAGE_TYPE = "h5";
    public static final String MINIAPP_PAGE_TYPE = "miniapp";
    public static final String NATIVE_PAGE_TYPE = "native";
    public static final String SOURCE_TYPE = "sourceType";
    public static final String APPKEY = "appkey";
    public static final String DETAIL = "detail";
    public static final String SHOP = "shop";
    public static final String H5 = "h5";

    // 客户端类型及下载地址
    public static final String TAOBAO_CLIENT = "taobao";
    public static final String TAOBAO_CLIENT_URL = "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false";
    public static final String TMALL_CLIENT = "tmall";
    public static final String TMALL_CLIENT_URL = "https://pages.tmall.com/wow/mit/act/download";
    // 插件直播间SuitCode
    public static final String LIVE_ROOM_SUITE_CODE = "suite://bc.suite.live/baichuan.liveroom.template";
    // 插件详情页suitCode
    public static final String DETAIL_SUITE_CODE = "suite://bc.suite.basic/bc.template.detail";

}
