/*
 * Turns host-app requests to open a URL, open a suite by code, or render an embedded component
 * card into routed requests handled by HandlerCenter. Each public entry point checks SDK init
 * state, substitutes a logging callback when none is given, logs the taoke parameters, may refresh
 * remote config, and then hands off to a private route method. The route methods build a
 * RouteRequest through RequestFactory, stamp it with a start time and an optional disableNav flag,
 * and fill the shared AlibcTradeContext singleton with the caller's parameters. Only then do they
 * route, so the context must be written before each route call. Component rendering falls back to
 * a locally built item card, fetched over the network or restored from a saved bundle, when remote
 * config asks to degrade or when routed rendering fails. The entry and route methods are static
 * synchronized on the class, so two entry calls don't interleave while filling the shared context.
 */
package com.renvoro.nb_trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.alibcprotocol.AlibcTradeHelper;
import com.alibaba.alibcprotocol.base.AlibcProtocolConstant;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.AlibcUrlCheck;
import com.alibaba.alibcprotocol.business.CardItemMtopBusiness;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.callback.RouteRequestCallback;
import com.alibaba.alibcprotocol.container.callback.AlibcComponentRenderCallback;
import com.alibaba.alibcprotocol.container.callback.AlibcComponentViewHolder;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.route.RequestFactory;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.alibcprotocol.route.model.ConfigDO;
import com.alibaba.alibcprotocol.route.model.PageDO;
import com.alibaba.alibcprotocol.route.proxy.IAlibcSoLoadProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.network.NetWorkUtils;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.renvoro.nb_trade.callback.AlibcRouteCallback;
import com.renvoro.nb_trade.core.AlibcTradeSDK;
import com.renvoro.nb_trade.customview.PriceTextView;
import com.renvoro.nb_trade.customview.RoundImageView;
import com.renvoro.nb_trade.distribute.HandlerCenter;
import com.renvoro.nb_trade.img.ImageLoader;
import com.renvoro.nb_trade.model.InitState;
import com.renvoro.nb_trade.model.ItemDO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 百川高层API，便于您使用百川sdk
 * 
 */
public class AlibcTrade {

	/**
	 * Tag for every local AlibcLogger.i and AlibcLogger.e line in this class; the errorLog and
	 * flowLog calls use their own category strings instead.
	 */
	static final String logTag = AlibcTrade.class.getSimpleName();

	public static synchronized void openByUrl(Context context, String url, AlibcShowParams tradeShowParams, AlibcTaokeParams taokeParams,
			Map<String, String> hintUrlParams, AlibcTradeCallback callback) {

		// These two init-state checks use the callback exactly as passed, before any default is
		// substituted below.
		if (AlibcTradeSDK.getInitState() == InitState.NOT_INITIALIZED) {
			callback.onFailure(1500, "SDK NOT INITIALIZED");
			Map<String, String> map = new HashMap<String, String>();
			map.put("errorMsg", "SDK没有初始化");
			map.put("错误码", "BC1000");
			AlibcLogger.errorLog("baichuan", "OPEN_BY_CODE@SDK_NOT_INITIALIZED", "BC_API_CALL", "SDK没有初始化", map);
			return;
		}
		if (AlibcTradeSDK.getInitState() == InitState.FAILURE) {
			callback.onFailure(1600, "SDK INITIAL_FAIL");
			Map<String, String> map = new HashMap<String, String>();
			map.put("errorMsg", "SDK初始化失败");
			map.put("错误码", "BC1001");
			AlibcLogger.errorLog("baichuan", "OPEN_BY_CODE@SDK_INITIAL_FAIL", "BC_API_CALL", "SDK初始化失败", map);
			return;
		}

		// From here on callback is non-null: a missing one is replaced by a callback that only
		// logs failures and ignores success.
		if (callback == null) {
			callback = new AlibcTradeCallback() {
				@Override
				public void onFailure(int code, String msg) {
					AlibcLogger.e(logTag, "code = " + code + ", msg = " + msg);
				}

				@Override
				public void onSuccess(int code) {

				}
			};
		}

		// Both patterns match an OAuth authorize page on taobao.com, one with any subdomain
		// between oauth. and taobao.com and one without; such URLs are refused here.
		String patterns[] = {
				"^http(s)?://oauth\\.(.*)\\.taobao.com/authorize?(.*)",
				"^http(s)?://oauth\\.taobao.com/authorize?(.*)"
		};

		boolean isAuthUrl = AlibcUrlCheck.regularCheck(patterns, url);

		// An auth URL only shows a toast and returns, so the callback receives neither success nor
		// failure.
		if (isAuthUrl) {
			Toast.makeText(context, "请使用Auth授权API进行授权", Toast.LENGTH_SHORT).show();
			return;
		}

		ITriverToolsProxy proxy = RVProxy.get(ITriverToolsProxy.class);
		proxy.startAnalyzerTools(context, "");

		// Only logs the taoke parameters; an empty pid is recorded as BC1002 but does not stop the
		// call.
		checkTaokeParams(taokeParams);
		refreshConfigIfNeeded(context);
		routeUrl(context, url, tradeShowParams, taokeParams, hintUrlParams, callback);
	}

	/**
	 * Classifies and tracks the URL, applies the outdated-SDK gate, builds a route request from
	 * the raw URL, fills the shared trade context and routes it. The route result code is mapped
	 * onto the callback: a negative code is a failure, zero or above is a success.
	 */
	private static synchronized void routeUrl(Context context, final String url, AlibcShowParams tradeShowParams, AlibcTaokeParams taokeParams,
			Map<String, String> hintUrlParams, final AlibcTradeCallback callback) {

		final long startTime = System.currentTimeMillis();
		final JSONObject trackParams = new JSONObject();
		// Order matters here: a URL matching the union patterns is tagged union even if it would
		// also pass the miniapp check, and anything matching neither is tagged h5.
		String urlType = AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, url) ? "union" : AlibcProtocolUtils.verifyMiniappUrl(url) ? "miniapp" : "h5";
		trackParams.put("urlType", urlType);
		trackParams.put("originalUrl", url);
		trackParams.put("openType", "url");
		AlibcUserTracker.getInstance().trackCounter("api_entranceCall_aliTradesdk", 1, trackParams);
		// When remote config marks this SDK as outdated, the callback has already received 1300,
		// so routing stops.
		if (rejectIfOutdated(callback, "url")) {
			return;
		}

		// A miniapp link given as the fallback URL in the show params is reported as 1200, yet
		// routing below still goes on, so the callback can get this failure and later a route
		// result too.
		if (AlibcProtocolUtils.verifyMiniappUrl(tradeShowParams, "url") && callback != null) {
			callback.onFailure(1200, "降级url不支持小程序链接");
		}

		// A URL-built request has no caller callback for build failures; such a failure is only
		// tracked, and a null result ends the call with no callback.
		RouteRequest routeRequest = buildRouteRequestWithUrl(url);
		if (routeRequest == null) {
			return;
		}

		// An empty raw URL likewise ends the call silently, without routing or any callback.
		if (!TextUtils.isEmpty(routeRequest.getRawUrl())) {

			// putStartTime runs first because it makes sure the request's extParams map exists,
			// which applyDisableNav then writes into.
			putStartTime(routeRequest, startTime);
			applyDisableNav(routeRequest.getRawUrl(), routeRequest);
			// Passing null bizParams means the hint params are merged into nothing for URL opens;
			// they reach the context only as trackParams.
			buildTradeContext(context, null, tradeShowParams, taokeParams, hintUrlParams);

			// HandlerCenter reads the context singleton filled just above, so these two steps must
			// keep this order.
			HandlerCenter.getInstance().route(routeRequest, AlibcTradeContext.getInstance(), new AlibcRouteCallback() {
				@Override
				public void onRouteComplete(int code, String msg) {
					AlibcLogger.i(logTag, "route complete: code = " + code + ", msg = " + msg);
					if (callback != null) {
						if (code < 0) {
							AlibcUserTracker.getInstance().trackAlarm(false, "api_openByUrl_aliTradesdk", String.valueOf(code), "", trackParams);
							callback.onFailure(code, msg);
						} else {
							AlibcUserTracker.getInstance().trackAlarm(true, "api_openByUrl_aliTradesdk", String.valueOf(code), "", trackParams);
							callback.onSuccess(code);
						}
					}
				}
			}, null);
		}
	}

	/**
	 * 通过code打开套件
	 * 
	 * @param code 套件code
	 * @param bizParam 业务参数
	 * @param tradeShowParams 展示参数
	 * @param taokeParams 淘客参数
	 * @param hintUrlParams 提示参数
	 * @param callback 回调
	 */
	public static synchronized void openByCode(Context context, final String code, AlibcBizParams bizParam, AlibcShowParams tradeShowParams,
			AlibcTaokeParams taokeParams, Map<String, String> hintUrlParams, AlibcTradeCallback callback) {

		// Same init-state gate as openByUrl, reporting 1500 or 1600 on the callback as passed.
		if (AlibcTradeSDK.getInitState() == InitState.NOT_INITIALIZED) {
			callback.onFailure(1500, "SDK NOT INITIALIZED");
			Map<String, String> map = new HashMap<String, String>();
			map.put("errorMsg", "SDK没有初始化");
			map.put("错误码", "BC1000");
			AlibcLogger.errorLog("baichuan", "OPEN_BY_CODE@SDK_NOT_INITIALIZED", "BC_API_CALL", "SDK没有初始化", map);
			return;
		}
		if (AlibcTradeSDK.getInitState() == InitState.FAILURE) {
			callback.onFailure(1600, "SDK INITIAL_FAIL");
			Map<String, String> map = new HashMap<String, String>();
			map.put("errorMsg", "SDK初始化失败");
			map.put("错误码", "BC1001");
			AlibcLogger.errorLog("baichuan", "OPEN_BY_CODE@SDK_INITIAL_FAIL", "BC_API_CALL", "SDK初始化失败", map);
			return;
		}

		if (callback == null) {
			callback = new AlibcTradeCallback() {
				@Override
				public void onFailure(int code, String msg) {
					AlibcLogger.e(logTag, "code = " + code + ", msg = " + msg);
				}

				@Override
				public void onSuccess(int code) {

				}
			};
		}

		ITriverToolsProxy proxy = RVProxy.get(ITriverToolsProxy.class);
		proxy.startAnalyzerTools(context, "");

		checkTaokeParams(taokeParams);

		// buildSuiteParams later writes suiteCode into bizParam's extParams, so both the bizParam
		// object and that map are created here when missing.
		if (bizParam == null) {
			bizParam = new AlibcBizParams();
			Map<String, String> extParams = new HashMap<String, String>();
			bizParam.setExtParams(extParams);
		} else if (null == bizParam.getExtParams()) {
			Map<String, String> extParams = new HashMap<String, String>();
			bizParam.setExtParams(extParams);
		}

		// 判断是不是直播间套件
		if ("suite://bc.suite.live/baichuan.liveroom.template".equals(code)) {
			// A missing or literal "null" live room id is only logged as BC1003; the open still
			// proceeds.
			Map<String, String> extParams = bizParam.getExtParams();
			if (extParams != null) {
				String id = extParams.get("id");
				if (TextUtils.isEmpty(id) || "null".equals(id)) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("errorMsg", "直播间套件的直播间id为空");
					map.put("错误码", "BC1003");
					AlibcLogger.errorLog("baichuan", "OPEN_BY_CODE@CHECK_BIZEPARAM_FAIL", "BC_API_CALL", "直播间套件的直播间id为空", map);
				}
			}
		} else if ("suite://bc.suite.basic/bc.template.detail".equals(code)) { //判断是不是详情套件
			// The detail suite reads its id from bizParam.getId() rather than extParams, and an
			// empty or "null" id is likewise only logged.
			String id = bizParam.getId();
			if (TextUtils.isEmpty(id) || "null".equals(id)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("errorMsg", "详情套件的详情id为空");
				map.put("错误码", "BC1003");
				AlibcLogger.errorLog("baichuan", "OPEN_BY_CODE@CHECK_BIZEPARAM_FAIL", "BC_API_CALL", "详情套件的详情id为空", map);
			}
		}

		// Triggers a suite config fetch only on Wi-Fi and only when no page config is held.
		refreshConfigIfNeeded(context);
		routeCode(context, code, bizParam, tradeShowParams, taokeParams, hintUrlParams, callback);

	}

	/**
	 * Tracks the suite code, applies the outdated-SDK gate, loads the live native package for the
	 * two live suites, turns the code into route parameters and a request, and routes it with the
	 * same negative-is-failure mapping as routeUrl.
	 */
	private static synchronized void routeCode(Context context, final String code, final AlibcBizParams bizParam, AlibcShowParams tradeShowParams,
			AlibcTaokeParams taokeParams, Map<String, String> hintUrlParams, final AlibcTradeCallback callback) {

		long startTime = System.currentTimeMillis();
		final JSONObject trackParams = new JSONObject();
		trackParams.put("suiteCode", code);
		trackParams.put("openType", "code");
		AlibcUserTracker.getInstance().trackCounter("api_entranceCall_aliTradesdk", 1, trackParams);

		if (rejectIfOutdated(callback, "code")) {
			return;
		}

		// As in routeUrl, a miniapp fallback URL yields a 1200 failure but routing continues.
		if (AlibcProtocolUtils.verifyMiniappUrl(tradeShowParams, "code")) {
			callback.onFailure(1200, "降级url不支持小程序链接");
		}

		// Both live suite codes need the live native package loaded before routing; every other
		// code skips this.
		if ("suite://bc.suite.live/bc.template.live.list".equals(code) || "suite://bc.suite.live/baichuan.liveroom.template".equals(code)) {
			IAlibcSoLoadProxy proxy = AlibcProxy.get(IAlibcSoLoadProxy.class);
			proxy.loadSo(AlibcTradeCommon.context, "bc_zip_live", "liveZip", "live");
		}

		Map<String, String> params = buildSuiteParams(code, bizParam);

		// Build failures reach the callback from inside the factory callback; a null or empty-URL
		// request then ends the call without another callback.
		RouteRequest routeRequest = buildRouteRequestWithCode(bizParam, callback, params, trackParams);
		if (routeRequest == null) {
			return;
		}

		if (!TextUtils.isEmpty(routeRequest.getRawUrl())) {

			putStartTime(routeRequest, startTime);
			applyDisableNav(routeRequest.getRawUrl(), routeRequest);
			// Unlike the URL path, bizParam is passed here, so the hint params are merged into its
			// extParams.
			buildTradeContext(context, bizParam, tradeShowParams, taokeParams, hintUrlParams);

			HandlerCenter.getInstance().route(routeRequest, AlibcTradeContext.getInstance(), new AlibcRouteCallback() {
				@Override
				public void onRouteComplete(int code, String msg) {
					AlibcLogger.i(logTag, "route complete: code = " + code + ", msg = " + msg);
					if (code < 0) {
						AlibcUserTracker.getInstance().trackAlarm(false, "api_openByCode_aliTradesdk", String.valueOf(code), "", trackParams);
						callback.onFailure(code, msg);
					} else {
						AlibcUserTracker.getInstance().trackAlarm(true, "api_openByCode_aliTradesdk", String.valueOf(code), "", trackParams);
						callback.onSuccess(code);
					}
				}
			}, null);
		}
	}

	/**
	 * Copies a non-empty disableNav query parameter from the raw URL into the request's extParams;
	 * an absent parameter leaves the map untouched, and any parse or map error is only logged.
	 */
	private static void applyDisableNav(String url, RouteRequest routeRequest) {
		try {
			Uri uri = Uri.parse(url);
			String value = "";
			if (uri != null) {
				value = uri.getQueryParameter("disableNav");
			}
			Map<String, Object> extParams = routeRequest.getExtParams();
			if (!TextUtils.isEmpty(value)) {
				extParams.put("disableNav", value);
			}
		} catch (Throwable e) {
			AlibcLogger.e(logTag, "parse disableNav exception: " + e.getMessage());
		}
	}

	/**
	 * Validation here only logs: a null params object or empty pid is logged as error BC1002,
	 * otherwise the fields are flattened into a flow log. Nothing is returned, so callers always
	 * continue.
	 */
	private static void checkTaokeParams(AlibcTaokeParams taokeParams) {

		if (taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
			Map<String, String> taokeParamsMap = new HashMap<String, String>();
			taokeParamsMap.put("errorMsg", "淘客参数对象或pid参数为空");
			taokeParamsMap.put("错误码", "BC1002");
			AlibcLogger.errorLog("baichuan", "OPEN_BY_CODE@CHECK_TAOKEPARAM_FAIL", "BC_API_CALL", "淘客参数对象或pid参数为空", taokeParamsMap);
		} else {
			Map<String, String> taokeParamsMap = new HashMap<String, String>();
			// Empty fields are logged as empty strings rather than left out.
			taokeParamsMap.put("pid", TextUtils.isEmpty(taokeParams.pid) ? "" : taokeParams.pid);
			taokeParamsMap.put("relationId", TextUtils.isEmpty(taokeParams.relationId) ? "" : taokeParams.relationId);
			taokeParamsMap.put("subPid", TextUtils.isEmpty(taokeParams.subPid) ? "" : taokeParams.subPid);
			taokeParamsMap.put("unionId", TextUtils.isEmpty(taokeParams.unionId) ? "" : taokeParams.unionId);
			taokeParamsMap.put("materialSourceUrl", TextUtils.isEmpty(taokeParams.materialSourceUrl) ? "" : taokeParams.materialSourceUrl);

			// Extra taoke params with an empty key or value are dropped; a non-empty extra key
			// such as pid replaces the fixed field logged above.
			Map<String, String> others = taokeParams.extParams;
			if (others != null) {
				for (Map.Entry<String, String> entry : others.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						taokeParamsMap.put(key, value);
					}
				}
			}
			AlibcLogger.flowLog("baichuan", "OPEN_BY_CODE@CHECK_TAOKEPARAM_SUCCESS", "BC_API_CALL", "检查淘客参数", taokeParamsMap);
		}
	}

	/**
	 * 按照套件code渲染组件
	 * 
	 * @param context 宿主页面的context
	 * @param code 套件code
	 * @param componentCode 组件code
	 * @param position 组件在页面中的位置
	 * @param tradeShowParams 展示参数
	 * @param taokeParams 淘客参数
	 * @param hintUrlParams 背投参数
	 * @param reRenderCallback 渲染回调
	 */
	public static synchronized void getComponentByCode(Context context, String code, String componentCode, int position, AlibcShowParams tradeShowParams,
			AlibcTaokeParams taokeParams, Map<String, String> hintUrlParams, AlibcComponentReRenderCallback reRenderCallback) {

		// Failure codes are strings here to match the component callback's signature.
		if (AlibcTradeSDK.getInitState() == InitState.NOT_INITIALIZED) {
			reRenderCallback.onFailure("1500", "SDK NOT INITIALIZED");
			Map<String, String> map = new HashMap<String, String>();
			map.put("errorMsg", "SDK没有初始化");
			map.put("错误码", "BC1000");
			AlibcLogger.errorLog("baichuan", "OPEN_BY_CODE@SDK_NOT_INITIALIZED", "BC_API_CALL", "SDK没有初始化", map);
			return;
		}
		if (AlibcTradeSDK.getInitState() == InitState.FAILURE) {
			reRenderCallback.onFailure("1600", "SDK INITIAL_FAIL");
			Map<String, String> map = new HashMap<String, String>();
			map.put("errorMsg", "SDK初始化失败");
			map.put("错误码", "BC1001");
			AlibcLogger.errorLog("baichuan", "OPEN_BY_CODE@SDK_INITIAL_FAIL", "BC_API_CALL", "SDK初始化失败", map);
			return;
		}
		// The default callback ignores every result, reports a 0 by 0 size and has no restore
		// bundle.
		if (reRenderCallback == null) {
			reRenderCallback = new AlibcComponentReRenderCallback() {
				@Override
				public Bundle getRestoreBundle() {
					return null;
				}

				@Override
				public void onSuccess(AlibcComponentViewHolder viewHolder) {

				}

				@Override
				public void onRefresh() {
				}

				@Override
				public void onFailure(String code, String msg) {

				}

				@Override
				public int getWidth() {
					return 0;
				}

				@Override
				public int getHeight() {
					return 0;
				}
			};
		}
		renderComponent(context, code, componentCode, position, tradeShowParams, taokeParams, hintUrlParams, reRenderCallback);

	}

	/**
	 * Renders a card component. It gates on an outdated SDK, builds biz params that carry the page
	 * number and pid, fills the trade context, and wraps the position into the configured slot
	 * count. It then either builds a native card directly when config asks to degrade, or routes a
	 * card request whose render failure falls back to the native card.
	 */
	private static synchronized void renderComponent(final Context context, final String code, final String componentCode, int position, final AlibcShowParams tradeShowParams,
													 final AlibcTaokeParams taokeParams, final Map<String, String> hintUrlParams, final AlibcComponentReRenderCallback callback) {

		boolean fallback = false;

		JSONObject trackParams = new JSONObject();
		trackParams.put("suiteCode", code);
		trackParams.put("openType", "component");
		AlibcUserTracker.getInstance().trackCounter("api_entranceCall_aliTradesdk", 1, trackParams);

			ConfigDO configDO = AlibcConfigService.getInstance().getConfig();
			AlibcComponentRenderCallback renderCallback = callback;
			// An st value of 0 in the config misc section is treated as an outdated SDK; the
			// message comes from em, or a default upgrade prompt when em is empty.
			boolean lowSdkVersion = configDO != null && configDO.getMisc() != null && configDO.getMisc().getSt() == 0;
			if (lowSdkVersion) {
				fallback = true;
				String errorMsg = TextUtils.isEmpty(configDO.getMisc().getEm()) ? "当前SDK版本过低，请升级~" : configDO.getMisc().getEm();
				JSONObject errorTrackParams = new JSONObject();
				errorTrackParams.put("errorType", "0");
				AlibcUserTracker.getInstance().trackAlarm(false, "api_getComponentByCode_aliTradesdk", "1300", errorMsg, errorTrackParams);
				renderCallback.onFailure("1300", errorMsg);
			}

		// Returns after the 1300 failure, so no context is written and nothing is rendered.
		if (fallback) {
			return;
		}

		// A miniapp fallback URL reports 1200 but rendering continues.
		if (AlibcProtocolUtils.verifyMiniappUrl(tradeShowParams, "component") && callback != null) {
			callback.onFailure("1200", "降级url不支持小程序链接");
		}

		// pageNo takes the position before the modulo below, so the routed card sees the raw
		// position while the native card sees the wrapped one.
		AlibcBizParams alibcBizParams = new AlibcBizParams();
		Map<String, String> extParams = new HashMap<>();
		extParams.put("pageNo", String.valueOf(position));
		alibcBizParams.setExtParams(extParams);

		// link_type and pid go into the same map already attached to the biz params.
		extParams.put("link_type", "triver_card");
		extParams.put("pid", taokeParams.pid);
		alibcBizParams.setExtParams(extParams);

		// The context is filled before the config checks, so the degrade path also leaves these
		// params in the shared context.
		buildTradeContext(context, alibcBizParams, tradeShowParams, taokeParams, hintUrlParams);

		// Config is read again after the outdated gate; a null config or misc skips both the wrap
		// and the degrade check and keeps the raw position.
		configDO = AlibcConfigService.getInstance().getConfig();
		if (configDO != null && configDO.getMisc() != null) {
			// 按配置的坑位数取模
			if (!TextUtils.isEmpty(configDO.getMisc().getGuideAccount()) && TextUtils.isDigitsOnly(configDO.getMisc().getGuideAccount())) {
				// Example: position 205 with guideAccount 50 gives 5; without a numeric
				// guideAccount, 205 % 200 is also 5 and 350 becomes 150.
				int slotCount = Integer.parseInt(configDO.getMisc().getGuideAccount());
				position = position % slotCount;
			} else {
				// 否则用 200
				position = position % 200;//200个坑位
			}
			// Only a componentDegrade value of exactly "true" skips routing and builds the native
			// card directly.
			if ("true".equals(configDO.getMisc().getComponentDegrade())) {//如果SDk下发配置进行降级，走老卡片的逻辑
				loadNativeCard(context, code, componentCode, position, tradeShowParams, taokeParams, hintUrlParams, callback);
				return;
			}
		}

		Map<String, String> params = buildSuiteParams(code, alibcBizParams);

		// A build failure reaches the caller's callback as a string code; an empty result then
		// stops quietly.
		RouteRequest routeRequest = buildRouteRequestWithCardCode(alibcBizParams, callback, params, trackParams, code, componentCode);
		if (routeRequest == null || TextUtils.isEmpty(routeRequest.getRawUrl())) {
			return;
		}

		// position was reassigned above, so a final copy is needed for the anonymous callback.
		final int finalPosition = position;
		HandlerCenter.getInstance().route(routeRequest, AlibcTradeContext.getInstance(), new AlibcRouteCallback() {
			@Override
			public void onRouteComplete(int code, String msg) {
				//卡片不需要，不响应
			}
		}, new AlibcComponentReRenderCallback() {
			// These members delegate straight to the caller's callback, so size and restore state
			// come from the host.
			@Override
			public Bundle getRestoreBundle() {
				return callback.getRestoreBundle();
			}

			@Override
			public void onSuccess(AlibcComponentViewHolder viewHolder) {
				callback.onSuccess(viewHolder);
			}

			@Override
			public void onRefresh() {
				callback.onRefresh();
			}

			// A routed render failure is not passed on; the caller instead gets the native card's
			// result or its network failure.
			@Override
			public void onFailure(String errorCode, String errorMsg) {
				AlibcLogger.e(logTag, "render component fail: code = " + errorCode + ", msg = " + errorMsg);
				loadNativeCard(context, code, componentCode, finalPosition, tradeShowParams, taokeParams, hintUrlParams, callback);
			}

			@Override
			public int getWidth() {
				return callback.getWidth();
			}

			@Override
			public int getHeight() {
				return callback.getHeight();
			}
		});
	}

	/**
	 * Builds a single-item card on the NORMAL task executor. It reuses an item saved in the host's
	 * restore bundle when one is present, or else requests one item for the pid and position.
	 * Either way it fills the same card layout and reports it to callback.onSuccess from the
	 * image-loaded callback.
	 */
	private static synchronized void loadNativeCard(final Context context, final String code, final String componentCode, final int position,
			final AlibcShowParams tradeShowParams, final AlibcTaokeParams taokeParams, final Map<String, String> hintUrlParams,
			final AlibcComponentReRenderCallback callback) {
		ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new Runnable() {
			@Override
			public void run() {
				// A restore bundle comes from a view holder delivered earlier, whose
				// getRestoreBundle stores the item as JSON under itemDO, so this branch
				// round-trips that data with no request.
				Bundle restoreBundle = callback.getRestoreBundle();

				// 复用之前的数据
				if (restoreBundle != null && restoreBundle.containsKey("itemDO")) {
					JSONObject jsonObject = JSONObject.parseObject(restoreBundle.getString("itemDO"));
					final ItemDO itemDO = JSON.toJavaObject(jsonObject, ItemDO.class);
					// An item that does not deserialize ends the task without calling the
					// callback.
					if (itemDO == null) {
						return;
					}
					AlibcLogger.i(logTag, "loadNativeCard with restore info: " + itemDO.getItemId());
					final View expContentView = LayoutInflater.from(context).inflate(R.layout.single_item_card, null, false);
					((TextView) (expContentView.findViewById(R.id.title))).setText(itemDO.getItemName());
					TextView saleTv = (TextView) (expContentView.findViewById(R.id.sale_count));
					// The sale line is hidden when the coupon amount is empty, and otherwise shows
					// that amount in its text.
					if (TextUtils.isEmpty(itemDO.getCouponAmount())) {
						saleTv.setVisibility(View.GONE);
					} else {
						saleTv.setText(new StringBuilder().append("爆卖").append(itemDO.getCouponAmount()).append("件").toString());
					}
					PriceTextView rawPrice = (PriceTextView) (expContentView.findViewById(R.id.raw_price));
					// The price after coupon goes into raw_price with a yen sign and is hidden
					// when empty; the regular price below is always shown, struck through.
					if (TextUtils.isEmpty(itemDO.getPriceAfterCoupon())) {
						rawPrice.setVisibility(View.GONE);
					} else {
						rawPrice.setText(new StringBuilder().append(Html.fromHtml("&yen")).append(itemDO.getPriceAfterCoupon()).toString(), TextView.BufferType.NORMAL);
					}
					TextView priceTv = (TextView) (expContentView.findViewById(R.id.price));
					priceTv.setText(new StringBuilder().append(Html.fromHtml("&yen")).append(itemDO.getPrice()).toString());
					priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					TextView couponText = (TextView) (expContentView.findViewById(R.id.coupon_text));
					String couponStartFee = itemDO.getCouponStartFee();
					String couponAmount = itemDO.getCouponAmount();
					String text = "";
					// Example: start fee 99 and amount 10 give 满99减10; with no start fee the text
					// is 立减10.
					if (TextUtils.isEmpty(couponStartFee)) {
						text = new StringBuilder("立减").append(couponAmount).toString();
					} else {
						text =  new StringBuilder("满").append(couponStartFee).append("减").append(couponAmount).toString();
					}
					couponText.setText(text);
					// The text is measured with a fresh default Paint, not the TextView's own
					// paint; its measured width plus 25 goes through dp2px, so a 40 px measure
					// sets the width to dp2px(65).
					Paint paint = new Paint();
					Rect bounds = new Rect();
					paint.getTextBounds(text, 0, text.length(), bounds);
					int width = bounds.width();

					ViewGroup.LayoutParams layoutParams = couponText.getLayoutParams();
					layoutParams.width = AlibcProtocolUtils.dp2px(width + 25, context);
					couponText.setLayoutParams(layoutParams);

					final RoundImageView imageView = (RoundImageView) (expContentView.findViewById(R.id.item_pic));
					// Tapping the card opens componentCode as a suite, with the item id as the
					// bizParams id; the result is only logged.
					expContentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AlibcBizParams alibcBizParams = new AlibcBizParams();
							alibcBizParams.setId(itemDO.getItemId());
							AlibcTrade.openByCode(context, componentCode, alibcBizParams, tradeShowParams, taokeParams, hintUrlParams, new AlibcTradeCallback() {
								@Override
								public void onSuccess(int code) {
									AlibcLogger.i(logTag, "open success: code = " + code);
								}

								@Override
								public void onFailure(int code, String msg) {
									AlibcLogger.e(logTag, "open fail: code = " + code + ", msg = " + msg);
								}
							});
						}
					});

					// The caller gets the view holder only inside onImageLoaded, after the 452 by
					// 452 picture has been bound, not right after the view is built.
					ImageLoader.build(context, new ImageLoader.ImageLoadCallback() {
						@Override
						public void onImageLoaded() {
							callback.onSuccess(new AlibcComponentViewHolder() {
								@Override
								public void onStop() {

								}

								@Override
								public void onResume() {

								}

								@Override
								public void onPause() {

								}

								@Override
								public void onDestroy() {

								}

								@Override
								public void onActivityResult(int requestCode, int resultCode, Intent data) {

								}

								@Override
								public View getContentView() {
									return expContentView;
								}

								// Saving the item here is what lets the restore branch above
								// rebuild this card later without a request.
								@Override
								public Bundle getRestoreBundle() {
									Bundle bundle = new Bundle();
									bundle.putString("itemDO", JSONObject.toJSONString(itemDO));
									return bundle;
								}
							});
						}
					}).bindBitmap(itemDO.getPic(), imageView, 452, 452);
				}
				// 重新加载数据
				else {
					// No usable restore data, so one item is fetched over the network.
					AlibcLogger.i(logTag, "loadNativeCard start");
					CardItemMtopBusiness cardItemMtopBusiness = new CardItemMtopBusiness();
					// Asks for exactly one item: pageNum is the wrapped slot position and pageSize
					// is 1.
					Map<String, Object> params = new HashMap<String, Object>(16);
					params.put("pid", taokeParams.pid);
					params.put("pageNum", position);
					params.put("pageSize", 1);
					cardItemMtopBusiness.sendRequest(params, new NetworkRequestListener() {
						@Override
						public void onError(int i, final NetworkResponse networkResponse) {
							// Network errors reach the caller with the response's own error code
							// and message.
							callback.onFailure(networkResponse.errorCode, networkResponse.errorMsg);
							AlibcLogger.i(logTag, "loadNativeCard onFail: " + networkResponse.errorMsg);
						}

						@Override
						public void onSuccess(int i, final NetworkResponse networkResponse) {

							// A response without exactly one parsed item returns silently, with no
							// callback.
							final ItemDO itemDO = parseItemFromResponse(networkResponse);
							if (itemDO == null) {
								return;
							}
							AlibcLogger.i(logTag, "loadNativeCard onSuccess :" + itemDO.getItemId());

							// From here the card is built exactly as in the restore branch.
							final View expContentView = LayoutInflater.from(context).inflate(R.layout.single_item_card, null, false);

							((TextView) (expContentView.findViewById(R.id.title))).setText(itemDO.getItemName());

							TextView saleTv = (TextView) (expContentView.findViewById(R.id.sale_count));
							if (TextUtils.isEmpty(itemDO.getCouponAmount())) {
								saleTv.setVisibility(View.GONE);
							} else {
								saleTv.setText(new StringBuilder().append("爆卖").append(itemDO.getCouponAmount()).append("件").toString());
							}

							PriceTextView rawPrice = (PriceTextView) (expContentView.findViewById(R.id.raw_price));
							if (TextUtils.isEmpty(itemDO.getPriceAfterCoupon())) {
								rawPrice.setVisibility(View.GONE);
							} else {
								rawPrice.setText(new StringBuilder().append(Html.fromHtml("&yen")).append(itemDO.getPriceAfterCoupon()).toString(),
										TextView.BufferType.NORMAL);
							}

							TextView priceTv = (TextView) (expContentView.findViewById(R.id.price));
							priceTv.setText(new StringBuilder().append(Html.fromHtml("&yen")).append(itemDO.getPrice()).toString());
							priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

							TextView couponText = (TextView) (expContentView.findViewById(R.id.coupon_text));
							String couponStartFee = itemDO.getCouponStartFee();
							String couponAmount = itemDO.getCouponAmount();
							String text = "";
							if (TextUtils.isEmpty(couponStartFee)) {
								text = new StringBuilder("立减").append(couponAmount).toString();
							} else {
								text = new StringBuilder("满").append(couponStartFee).append("减").append(couponAmount).toString();
							}
							couponText.setText(text);

							Paint paint = new Paint();
							Rect bounds = new Rect();
							paint.getTextBounds(text, 0, text.length(), bounds);
							int width = bounds.width();

							ViewGroup.LayoutParams layoutParams = couponText.getLayoutParams();
							layoutParams.width = AlibcProtocolUtils.dp2px(width + 25, context);
							couponText.setLayoutParams(layoutParams);

							final RoundImageView imageView = (RoundImageView) (expContentView.findViewById(R.id.item_pic));
							expContentView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									AlibcBizParams alibcBizParams = new AlibcBizParams();
									alibcBizParams.setId(itemDO.getItemId());
									AlibcTrade.openByCode(context, componentCode, alibcBizParams, tradeShowParams, taokeParams, hintUrlParams,
											new AlibcTradeCallback() {
												@Override
												public void onSuccess(int code) {
													AlibcLogger.i(logTag, "open success: code = " + code);
												}

												@Override
												public void onFailure(int code, String msg) {
													AlibcLogger.e(logTag, "open fail: code = " + code + ", msg = " + msg);
												}
											});
								}
							});

							// As in the restore branch, success is reported only once the picture
							// is loaded.
							ImageLoader.build(context, new ImageLoader.ImageLoadCallback() {
								@Override
								public void onImageLoaded() {
									callback.onSuccess(new AlibcComponentViewHolder() {
										@Override
										public void onStop() {

										}

										@Override
										public void onResume() {

										}

										@Override
										public void onPause() {

										}

										@Override
										public void onDestroy() {

										}

										@Override
										public void onActivityResult(int requestCode, int resultCode, Intent data) {

										}

										@Override
										public View getContentView() {
											return expContentView;
										}

										@Override
										public Bundle getRestoreBundle() {
											Bundle bundle = new Bundle();
											bundle.putString("itemDO", JSONObject.toJSONString(itemDO));
											return bundle;
										}
									});
								}
							}).bindBitmap(itemDO.getPic(), imageView, 452, 452);
						}
					});
				}
			}
		});

	}

	/**
	 * Walks items, then recommend, then resultList in the response JSON and converts the single
	 * entry to ItemDO. Any missing level, a list whose size is not one, or a JSONException yields
	 * null; for example, a resultList of two items returns null, not the first item.
	 */
	private static ItemDO parseItemFromResponse(final NetworkResponse networkResponse) {
		AlibcLogger.i(logTag, "response: " + networkResponse.jsonData);
		ItemDO itemDO = null;
		try {
			JSONObject jsonObject = JSONObject.parseObject(networkResponse.jsonData);
			if (jsonObject != null) {
				JSONObject items = (JSONObject) (jsonObject.get("items"));
				if (items != null) {
					JSONObject recommend = (JSONObject) (items.get("recommend"));
					if (recommend != null) {
						JSONArray result = (JSONArray) (recommend.get("resultList"));
						if (result != null && 1 == result.size()) {
							JSONObject itemJson = (JSONObject) result.get(0);
							itemDO = JSON.toJavaObject(itemJson, ItemDO.class);
						}
					}
				}
			}
		} catch (JSONException e) {
			AlibcLogger.e(logTag, "parse json data exception: " + e.getMessage());
		}
		return itemDO;
	}

	/**
	 * Stores the start time in the request's extParams, creating and attaching a map when the
	 * request has none, so later writers such as applyDisableNav find one.
	 */
	private static void putStartTime(RouteRequest routeRequest, long startTime) {
		Map<String, Object> extParams;
		if (null == routeRequest.getExtParams()) {
			extParams = new HashMap<>();
		} else {
			extParams = routeRequest.getExtParams();
		}
		extParams.put("startTime", startTime);
		routeRequest.setExtParams(extParams);
	}

	/**
	 * Builds a code-based request from an empty URL and the suite params and lets RequestFactory
	 * resolve it with bizParam; a build failure calls the caller's callback and tracks an
	 * openByCode alarm.
	 */
	private static RouteRequest buildRouteRequestWithCode(AlibcBizParams bizParam, final AlibcTradeCallback callback, Map<String, String> params,
			final JSONObject trackParams) {

		RouteRequest finalRequest = new RouteRequest("", params);
		finalRequest = RequestFactory.buildRequest(finalRequest, bizParam, new RouteRequestCallback() {
			@Override
			public void onBuildComplete(String node) {
				AlibcLogger.i(logTag, "build request complete：node = " + node);
			}

			@Override
			public void onBuildFail(int code, String msg) {
				AlibcLogger.e(logTag, "build request fail: code = " + code + ", msg = " + msg);
				callback.onFailure(code, msg);
				AlibcUserTracker.getInstance().trackAlarm(false, "api_openByCode_aliTradesdk", String.valueOf(code), msg, trackParams);
			}
		});

		return finalRequest;
	}

	/**
	 * Card variant: a build failure reports a string code, then adds errorType 2 and a combined
	 * suite:component code to the caller's trackParams object before tracking.
	 */
	private static RouteRequest buildRouteRequestWithCardCode(AlibcBizParams bizParam, final AlibcComponentReRenderCallback callback, Map<String, String> params,
			final JSONObject trackParams, final String suiteCode, final String componentCode) {

		RouteRequest finalRequest = new RouteRequest("", params);
		finalRequest = RequestFactory.buildRequest(finalRequest, bizParam, new RouteRequestCallback() {
			@Override
			public void onBuildComplete(String node) {
				AlibcLogger.i(logTag, "build request complete");
			}

			@Override
			public void onBuildFail(int code, String msg) {
				AlibcLogger.e(logTag, "build request fail: code = " + code + ", msg = " + msg);
				callback.onFailure(String.valueOf(code), msg);
				trackParams.put("errorType", "2");
				trackParams.put("suiteCode", suiteCode + ":" + componentCode);
				AlibcUserTracker.getInstance().trackAlarm(false, "api_getComponentByCode_aliTradesdk", String.valueOf(code), msg, trackParams);
			}
		});

		return finalRequest;
	}

	/**
	 * URL variant has no caller callback, so a build failure is only logged and tracked with
	 * errorType 2.
	 */
	private static RouteRequest buildRouteRequestWithUrl(String url) {

		RouteRequest finalRequest = new RouteRequest(url, "");
		finalRequest = RequestFactory.buildRequest(finalRequest, null, new RouteRequestCallback() {
			@Override
			public void onBuildComplete(String node) {
				AlibcLogger.i(logTag, "build request complete");
			}

			@Override
			public void onBuildFail(int code, String msg) {
				AlibcLogger.e(logTag, "build request fail: code = " + code + ", msg = " + msg);
				JSONObject errorTrackParams = new JSONObject();
				errorTrackParams.put("errorType", "2");
				AlibcUserTracker.getInstance().trackAlarm(false, "api_openByUrl_aliTradesdk", String.valueOf(code), msg, errorTrackParams);
			}
		});

		return finalRequest;
	}

	/**
	 * 将套件code解析为路由参数（suite_type、suiteCode、pageCode）
	 */
	private static Map<String, String> buildSuiteParams(String code, AlibcBizParams bizParam) {

		// bizParam and its extParams must be non-null, since suiteCode is written into that map;
		// an empty code yields an empty map and writes nothing.
		Map<String, String> suiteParams = new HashMap<String, String>();
		Map<String, String> bizExtParams = bizParam.getExtParams();

		if (!TextUtils.isEmpty(code)) {
			try {
				Uri uri = Uri.parse(code);
				// Suite scheme: the host becomes suiteCode, and the path without its leading slash
				// and one trailing slash becomes pageCode, so /a/b/ gives a/b.
				if ("suite".equals(uri.getScheme())) {
					suiteParams.put("suite_type", "1");
					String host = uri.getHost();
					String path = uri.getPath();
					if (!TextUtils.isEmpty(host)) {
						suiteParams.put("suiteCode", host);
						bizExtParams.put("suiteCode", host);
					}
					if (!TextUtils.isEmpty(path)) {
						// A path of only / makes substring(1, 0) throw; the catch below logs
						// BC1004, and the map keeps what was already put.
						String newPath = "/".equals(path.substring(path.length() - 1)) ? path.substring(1, path.length() - 1) : path.substring(1);
						suiteParams.put("pageCode", newPath);
					}
				} else {
					// Any other scheme, or none, takes the whole code as pageCode with suite_type
					// 0.
					suiteParams.put("suite_type", "0");
					suiteParams.put("pageCode", code);
					bizExtParams.put("suiteCode", code);
				}
			} catch (Exception e) {
				AlibcLogger.e(logTag, "parse url exception: " + e.getMessage());
				Map<String, String> detailParamsMap = new HashMap<String, String>();
				detailParamsMap.put("套件CODE", code);
				detailParamsMap.put("errorMsg", "解析套件code异常");
				detailParamsMap.put("错误码", "BC1004");
				AlibcLogger.errorLog("baichuan", "OPEN_BY_CODE@PARSE_CODE_FAIL", "BC_API_CALL", "解析套件code异常", detailParamsMap);
			}
		}
		return suiteParams;
	}

	/**
	 * SDK版本过低，不允许进行渲染
	 */
	private static boolean rejectIfOutdated(AlibcTradeCallback callback, String sign) {
		// Returns true and calls onFailure(1300) when config misc st is 0; sign picks the
		// openByCode or openByUrl alarm, and any other sign tracks nothing but still fails the
		// callback. A missing config or misc counts as current.
		ConfigDO configDO = AlibcConfigService.getInstance().getConfig();
		boolean fallback = false;
		if (configDO != null && configDO.getMisc() != null && configDO.getMisc().getSt() == 0) {
			fallback = true;
			String errorMsg = TextUtils.isEmpty(configDO.getMisc().getEm()) ? "当前SDK版本过低，请升级~" : configDO.getMisc().getEm();
			JSONObject errorTrackParams = new JSONObject();
			errorTrackParams.put("errorType", "0");
			if ("code".equals(sign)) {
				AlibcUserTracker.getInstance().trackAlarm(false, "api_openByCode_aliTradesdk", "1300", errorMsg, errorTrackParams);
			} else if ("url".equals(sign)) {
				AlibcUserTracker.getInstance().trackAlarm(false, "api_openByUrl_aliTradesdk", "1300", errorMsg, errorTrackParams);
			}
			callback.onFailure(1300, errorMsg);
		}
		return fallback;
	}

	/**
	 * 给交易链路上下文赋值
	 */
	public static void buildTradeContext(Context context, AlibcBizParams bizParam, AlibcShowParams tradeShowParams, AlibcTaokeParams taokeParam,
			Map<String, String> extraParams) {
		// Only an Activity is stored, in weak references; a non-Activity context leaves any
		// earlier activity references in place.
		if (context instanceof Activity) {
			AlibcTradeContext.getInstance().mActivity = new WeakReference<Activity>((Activity) context);
			AlibcTradeContext.getInstance().mRawActivity = new WeakReference<Activity>((Activity) context);
		}
		// Every call overwrites the singleton's fields, so the context holds the latest open or
		// render call.
		AlibcTradeContext.getInstance().context = context;
		// Merging happens before bizParams is stored, so the stored object already carries the
		// hint params.
		mergeUrlParams(bizParam, extraParams);
		AlibcTradeContext.getInstance().bizParams = bizParam;
		AlibcTradeContext.getInstance().showParams = tradeShowParams;
		AlibcTradeContext.getInstance().taokeParams = taokeParam;
		AlibcTradeContext.getInstance().trackParams = AlibcTradeHelper.createUrlParams(extraParams);
		// A fresh converted-URL map on each call drops entries from any earlier call.
		AlibcTradeContext.getInstance().convertedUrls = new ConcurrentHashMap<>(16);
	}

	/**
	 * 把extraParams合并进bizParams
	 */
	private static void mergeUrlParams(AlibcBizParams bizParams, Map<String, String> extraParams) {
		// Null bizParams, as in the URL flow, leaves everything unchanged.
		if (bizParams != null) {
			Map<String, String> map = bizParams.getExtParams();

			if (null == map) {
				Map<String, String> extParams = new HashMap<String, String>(16);
				bizParams.setExtParams(extParams);
				map = bizParams.getExtParams();
			}

			// Entries with an empty key or value are skipped; the rest overwrite existing keys, so
			// a hint param named id would replace an id already in extParams.
			Map<String, String> paramsMap = AlibcTradeHelper.createUrlParams(extraParams);
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					map.put(key, value);
				}
			}
			bizParams.setExtParams(map);
		}
	}

	/**
	 * WiFi下且本地没有页面配置时拉取套件配置
	 */
	private static void refreshConfigIfNeeded(Context context) {
		// Refreshes only on Wi-Fi and only when no page config or page misc is held; on other
		// networks, or with config present, it does nothing.
		PageDO page = AlibcConfigService.getInstance().getPage();
		if (NetWorkUtils.isWifiConnected(context) && (page == null || page.getMisc() == null)) {
			AlibcConfigService.getInstance().refreshConfig(context, "suiteConfig");
		}
	}
}
