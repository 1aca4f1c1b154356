/*
 * Loads ad-space settings and starts each ad network's adapter for one shared, lazily created
 * instance. A local asset JSON gives the space ids for the configured media. requestSpaceConfig
 * sends them to the config service as a protobuf POST. handleSpaceConfigResponse turns the reply
 * into AdSpaceConfig objects and per-code AdCodeBitConfig lists, which cacheSpaceConfig stores by
 * space id. Separately, startAdapterInit finds each network's holder class by reflection and runs
 * its init on its own thread. Shared atomic counters decide when notifyInitResult reports one
 * overall success or failure to the caller's listener.
 */
package com.tapsdk.tapad.group.config;

import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.ShakeConfig;
import com.tapsdk.tapad.DeviceInfo;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.IAdIpc$IInitListener;
import com.tapsdk.tapad.group.entities.DirichletSdk$AdCodeBitConfig;
import com.tapsdk.tapad.group.entities.DirichletSdk$AdSpaceBitConfig;
import com.tapsdk.tapad.group.entities.DirichletSdk$AppObject;
import com.tapsdk.tapad.group.entities.DirichletSdk$DeviceObject;
import com.tapsdk.tapad.group.entities.DirichletSdk$SdkObject;
import com.tapsdk.tapad.group.entities.DirichletSdk$SpaceConfigRequest;
import com.tapsdk.tapad.group.entities.DirichletSdk$SpaceConfigResponse;
import com.tapsdk.tapad.group.entities.SdkCommon$AdnDevice;
import com.tapsdk.tapad.group.utils.DirichletADLogger;
import com.tapsdk.tapad.SpaceConfigCallback;
import com.tapsdk.tapad.HttpClient;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;
import com.tapsdk.tapad.protobuf.q;
import com.tapsdk.tapad.RequestContext;
import com.tapsdk.tapad.SdkInitCallback;
import com.tapsdk.tapad.BiddingType;
import com.tapsdk.tapad.DeviceIdInfo;
import com.tapsdk.tapad.AdEventTracker;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统一的媒体及广告位管理类
 */
public final class AdConfigManager {
    /**
     * Maps each network to the package its holder class lives in. It is filled only in the
     * constructor and read from init threads. A network missing from it is never initialised.
     */
    public final HashMap<AdNetworkType, String> adapterClassNames;
    /**
     * Keyed by network type and filled outside this class. handleSpaceConfigResponse drops any
     * code config whose network has no entry here, so this map must be populated before responses
     * are handled.
     */
    public final ConcurrentHashMap<AdNetworkType, MediaConfig> mediaConfigs;
    /**
     * Keyed by numeric space id. requestSpaceConfig reads the cached version from here, and only
     * cacheSpaceConfig writes it, always together with spaceCodeLists.
     */
    public final ConcurrentHashMap<Long, AdSpaceConfig> spaceConfigs;//广告配置缓存
    /**
     * Holds the AdCodeBitConfig list for the same space ids as spaceConfigs; a space with no
     * usable codes maps to an empty list.
     */
    public final ConcurrentHashMap<Long, ArrayList> spaceCodeLists;
    /**
     * Supplies device and app info, the shared SDK object and the HTTP client used for config
     * requests.
     */
    public final RequestContext requestHelper;
    /**
     * Must be assigned before requestSpaceConfig runs, because that method reads mMediaId from
     * this field rather than from a parameter.
     */
    public DirichletAdConfig adConfig;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile AdConfigManager instance = null;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating one.
     */
    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so an object built directly has its own empty caches and does not
     * share the singleton's.
     */
    public AdConfigManager() {
        this.requestHelper = new RequestContext();//请求创建帮助类
        this.mediaConfigs = new ConcurrentHashMap();//广告联盟配置缓存
        this.spaceConfigs = new ConcurrentHashMap();
        this.spaceCodeLists = new ConcurrentHashMap();
        this.adapterClassNames = new HashMap();
        // Only these three networks get a package; initAdapter does nothing for any other network
        // type.
        this.adapterClassNames.put(AdNetworkType.AD_TT, "com.tapsdk.tapad.lib_csjadapter");//穿山甲
        this.adapterClassNames.put(AdNetworkType.AD_GDT, "com.tapsdk.tapad.lib_gdtadapter");//优量汇
        this.adapterClassNames.put(AdNetworkType.AD_TAP, "com.tapsdk.tapad.lib_tapadadapter");//TapAd
    }


    /**
     * 加载本地广告位配置
     */
    public final void loadLocalConfig(Context context, DirichletAdConfig adConfig) {
        // Reads the bundled config file and finds the entry for the given media. It then requests
        // server configs for that entry's space ids, and the reply is cached through the listener
        // below. Any failure while reading or parsing is only logged.
        try {
            InputStream inputStream = context.getAssets().open("dirichlet_ad_sdk_config.json");
            // The buffer is sized from available(), and the whole file is read with one read call.
            byte[] byteArray = new byte[inputStream.available()];
            inputStream.read(byteArray);
            //1.关闭流
            inputStream.close();
            //2.解析字节数组
            String strJson = new String(byteArray, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(strJson);
            JSONArray jsonArray = jsonObject.getJSONArray("media_config");

            JSONObject mediaConfig;
            for(int i = 0; i < jsonArray.length(); ++i) {
                mediaConfig = jsonArray.getJSONObject(i);
                // get returns the raw JSON value, so this match succeeds only when media_id is
                // stored as a JSON string equal to the decimal media id.
                if (mediaConfig.get("media_id").equals(String.valueOf(adConfig.mMediaId))) {
                    JSONArray spaceIdsArray = mediaConfig.getJSONArray("space_id_list");
                    List<Long> list = new ArrayList();

                    for(int j = 0; j < spaceIdsArray.length(); ++j) {
                        // Each entry is read as text and parsed as a long. A non-numeric entry
                        // throws, which the outer catch logs, and no request is sent.
                        list.add(Long.valueOf(spaceIdsArray.getString(j)));
                    }

                    // requestSpaceConfig takes its media id from the adConfig field, not from the
                    // adConfig argument matched above. With base version 0, the request is an
                    // initial one.
                    this.requestSpaceConfig(list, 0L, new SpaceConfigCallback.SpaceConfigListener() {
                        // Captured when the listener is created, just before the request is
                        // enqueued, so delay measures the network round trip plus parsing up to
                        // the callback.
                        public final long startTime = System.currentTimeMillis();
                        public final HashMap<String, Object> params = new HashMap();

                        {
                            this.params.put("ad_space_id", list.toString());
                        }

                        @Override
                        public final void onSuccess(DirichletSdk$SpaceConfigResponse response) {
                            this.params.put("delay", System.currentTimeMillis() - this.startTime);
                            AdEventTracker.getInstance().trackEvent(13, this.params);
                            // Config loaded at startup is cached with a space-level minPriceAdnId
                            // of 0 and an unknown requested ad type.
                            AdConfigManager.this.handleSpaceConfigResponse(response, 0L, AdType.UNKOWN);
                        }

                        @Override
                        public final void onFail(Exception e) {
                            // Failures are only reported as event 14; nothing is cached and no
                            // retry is made here.
                            this.params.put("error_code", 3006);
                            this.params.put("error_msg", e.getMessage());
                            this.params.put("error_stack_trace", Arrays.toString(e.getStackTrace()));
                            this.params.put("delay", System.currentTimeMillis() - this.startTime);
                            AdEventTracker.getInstance().trackEvent(14, this.params);
                        }
                    });
                    // Only the first entry whose media_id matches is used.
                    break;
                }
            }
        } catch (Exception e) {
            // This catch also covers exceptions thrown while building or enqueuing the request,
            // but not callback failures, which happen later on another thread.
            DirichletADLogger.e("加载本地广告位配置失败：" + e.getMessage());
        }

    }

    /**
     * 请求广告代码位配置
     *
     * @param spaceIdList   需要请求的广告位列表
     * @param baseVersion   当前版本，0为初始请求
     * @param listener      请求结果回调
     */
    public final void requestSpaceConfig(List<Long> spaceIdList, long baseVersion, SpaceConfigCallback.SpaceConfigListener listener) {
        //1.space_id以及对应的广告位配置版本号
        HashMap<Long, Long> spaceSettingsMap = new HashMap();
        // Each requested id is sent with the version already cached for it. For example, ids [101,
        // 102] with only 101 cached at version 7 send {101: 7, 102: 0}.
        Iterator<Long> iterator = spaceIdList.iterator();
        while (iterator.hasNext()) {
            Long spaceId = iterator.next();
            // containsKey and get are two separate map reads; requireNonNull turns a removal
            // between them into an exception instead of a silent 0.
            long version = this.spaceConfigs.containsKey(spaceId) ? (Objects.requireNonNull(this.spaceConfigs.get(spaceId))).version : 0L;
            spaceSettingsMap.put(spaceId, version);
        }
        //2.创建请求
        RequestContext helper = this.requestHelper;
        // A null adConfig field throws here, before any request is built.
        long mediaId = this.adConfig.mMediaId;

        String strSettings = null;
        JSONObject jsonObject = new JSONObject();
        try {
            AdConfigManager2 manager = AdConfigManager2.getInstance();
            // If fetching or serialising the global settings fails, the error is swallowed and
            // strSettings stays null.
            jsonObject.put("media_global_settings", manager.getMediaGlobalSettings());
            strSettings = jsonObject.toString();
        } catch (Exception e) {
        }
        //2.1 ADN_CONFIG_REQUEST 构建广告配置请求结构体
        GeneratedMessageLite.a builder = DirichletSdk$SpaceConfigRequest.newBuilder();
        // Every write to builder.b is preceded by builder.i(); keep that pairing for any field
        // added to the request.
        builder.i();
        DirichletSdk$SpaceConfigRequest.setMediaId((DirichletSdk$SpaceConfigRequest) builder.b, mediaId);
        builder.i();
        DirichletSdk$SpaceConfigRequest.getMutableSpaceSettings((DirichletSdk$SpaceConfigRequest) builder.b).putAll(spaceSettingsMap);
        //2.2 ADN_DEVICE
        DirichletSdk$DeviceObject deviceObject = helper.deviceInfo.toDeviceObject();
        builder.i();
        DirichletSdk$SpaceConfigRequest.setDeviceObject((DirichletSdk$SpaceConfigRequest) builder.b, deviceObject);
        //2.3 APP
        DirichletSdk$AppObject appObject = helper.appInfo.toAppObject();
        builder.i();
        DirichletSdk$SpaceConfigRequest.setAppObject((DirichletSdk$SpaceConfigRequest) builder.b, appObject);
        //2.4 SDK
        DirichletSdk$SdkObject sdkObject = RequestContext.buildSdkObject();
        builder.i();
        DirichletSdk$SpaceConfigRequest.setSdkObject((DirichletSdk$SpaceConfigRequest) builder.b, sdkObject);
        builder.i();
        // The caller's baseVersion is sent as a separate field alongside the per-space versions.
        DirichletSdk$SpaceConfigRequest.setCurrentSdkVersion((DirichletSdk$SpaceConfigRequest) builder.b, baseVersion);
        //2.6 DEVICE
        DeviceInfo deviceInfo = helper.deviceInfo;
        GeneratedMessageLite.a deviceBuilder = SdkCommon$AdnDevice.newBuilder();
        deviceBuilder.i();
        SdkCommon$AdnDevice.setDeviceId((SdkCommon$AdnDevice) deviceBuilder.b, deviceInfo.deviceId);
        deviceBuilder.i();
        // The ad id comes from the DeviceIdInfo singleton, not from requestHelper's device info.
        SdkCommon$AdnDevice.setAdId((SdkCommon$AdnDevice) deviceBuilder.b, DeviceIdInfo.getInstance().adId);
        SdkCommon$AdnDevice adnDevice = (SdkCommon$AdnDevice) deviceBuilder.h();
        builder.i();
        DirichletSdk$SpaceConfigRequest.setDevice((DirichletSdk$SpaceConfigRequest) builder.b, adnDevice);
        // Replaces a failed settings lookup with an empty string, so the request still goes out
        // without global settings.
        if (strSettings == null) {
            strSettings = "";
        }
        builder.i();
        DirichletSdk$SpaceConfigRequest.setMediaGlobalSettings((DirichletSdk$SpaceConfigRequest) builder.b, strSettings);
        //2.7 ADN_CONFIG_REQUEST 设备请求参数 + 各个广告联盟媒体常规配置数据（AdConfigManager2 类所管理）
        com.tapsdk.tapad.protobuf.a configRequest = (DirichletSdk$SpaceConfigRequest) builder.h();

        //3.创建http请求（头部参数以及请求体）
        String strURL = HttpClient.buildUrl("https://adn.config-service.example/sdk-config/sdk_space_config", new HashMap<>());
        // The URL is built with an empty query map, so any extra parameters come only from
        // prepareRequest.
        Request.Builder requestBuilder = (new Request.Builder()).url(strURL);
        // prepareRequest adds the request context's headers to the builder before the body is
        // attached.
        RequestContext.prepareRequest(strURL, requestBuilder);
        MediaType contentType = MediaType.parse("application/x-protobuf");
        // c() supplies the serialized request bytes, sent as a protobuf body.
        requestBuilder.method("POST", RequestBody.create(Objects.requireNonNull(contentType), configRequest.c()));
        Request request = requestBuilder.build();
        //4.发起请求
        Call call = helper.httpClient.newCall(request);
        // The call is asynchronous, so this method returns before any listener callback. The
        // response is decoded by SpaceConfigCallback, which reports to the listener.
        call.enqueue(new SpaceConfigCallback(listener));
    }

    /**
     * 处理广告位配置返回数据,outSdkAdSpaceConfig
     */
    public final synchronized void handleSpaceConfigResponse(DirichletSdk$SpaceConfigResponse configResponse, long minPriceAdnId, AdType adType) {
        //1.ADN_SPACE（广告位配置）
        q.e<DirichletSdk$AdSpaceBitConfig> adSpaceConfigs = (q.e<DirichletSdk$AdSpaceBitConfig>) configResponse.getAdSpaceConfigList();
        // Each returned space is turned into config objects and cached before the next one is
        // read, so an exception part way through keeps the spaces already stored.
        Iterator<DirichletSdk$AdSpaceBitConfig> spaceIterator = adSpaceConfigs.iterator();
        while (spaceIterator.hasNext()) {
            DirichletSdk$AdSpaceBitConfig adSpaceBitConfig = spaceIterator.next();
            ArrayList<AdCodeBitConfig> adCodeConfigList = new ArrayList();
            //2.广告位解析并构建 AdSpaceConfig 广告位配置类
            long spaceId = Long.parseLong(adSpaceBitConfig.getSpaceId());
            int spaceRequestLimit = adSpaceBitConfig.getRequestLimit();
            // Values of zero or below are replaced by defaults: request limit 5, retry max 1,
            // timeout 20000 and reissue 30000. For example, a reply with timeout 0 and retry max 3
            // gives timeout 20000 and retry max 3.
            if (spaceRequestLimit <= 0L) {
                spaceRequestLimit = 5;
            }
            boolean spaceEnable = adSpaceBitConfig.getEnable();
            long spaceConfigVersion = adSpaceBitConfig.getConfigVersion();
            String spaceName = adSpaceBitConfig.getSpaceName();
            int spaceRetryMax = adSpaceBitConfig.getRetryMax();
            if (spaceRetryMax <= 0) {
                spaceRetryMax = 1;
            }
            long spaceTimeout = adSpaceBitConfig.getTimeout();
            if (spaceTimeout <= 0L) {
                spaceTimeout = 20000L;
            }
            long spaceReissue = adSpaceBitConfig.getReissue();
            if (spaceReissue <= 0L) {
                spaceReissue = 30000L;
            }
            int spaceOptimizePolicy = adSpaceBitConfig.getOptimizePolicy();
            boolean spaceStrictMode = adSpaceBitConfig.getStrictMode();
            // One AdSpaceConfig is shared by every code config built below through their
            // spaceConfig field.
            AdSpaceConfig adSpaceConfig = new AdSpaceConfig();
            adSpaceConfig.spaceId = spaceId;
            adSpaceConfig.enable = spaceEnable;
            adSpaceConfig.version = spaceConfigVersion;
            adSpaceConfig.name = spaceName;
            // The space-level minPriceAdnId comes from the caller's argument. The value read from
            // the response (getMinPriceAdnId) is stored per code config.
            adSpaceConfig.minPriceAdnId = minPriceAdnId;
            adSpaceConfig.requestLimit = spaceRequestLimit;
            adSpaceConfig.retryMax = spaceRetryMax;
            adSpaceConfig.timeout = spaceTimeout;
            adSpaceConfig.reissueInterval = spaceReissue;
            adSpaceConfig.optimizePolicy = spaceOptimizePolicy;
            adSpaceConfig.strictMode = spaceStrictMode;
            //4.遍历 广告代码位配置,并存储
            q.e<DirichletSdk$AdCodeBitConfig> adCodeConfigs = (q.e<DirichletSdk$AdCodeBitConfig>) adSpaceBitConfig.getAdCodeConfigList();
            Iterator<DirichletSdk$AdCodeBitConfig> codeIterator = adCodeConfigs.iterator();
            while (codeIterator.hasNext()) {
                DirichletSdk$AdCodeBitConfig adCodeBitConfig = codeIterator.next();
                // The network type is derived from the enum's numeric value.
                AdNetworkType adNetworkType = AdNetworkType.getAdNetworkForValue(adCodeBitConfig.getAdNetworkType().a());
                //5.outSdkAdnInfo
                MediaConfig mediaConfig = this.mediaConfigs.get(adNetworkType);
                // Code configs for networks with no MediaConfig are dropped, so they never reach
                // the cached list.
                if (mediaConfig == null) {
                    continue;
                }
                String networkSpaceId = adCodeBitConfig.getNetworkSpaceId();
                long adnAdidBitMap = adCodeBitConfig.getAdnAdidBitMap();
                int biddingTypeValue = adCodeBitConfig.getBiddingType();
                // RTB is the fallback when the numeric bidding type matches no BiddingType value;
                // otherwise the first match is used.
                BiddingType biddingType = BiddingType.RTB;
                BiddingType[] biddingTypes = BiddingType.values();
                int typeCount = biddingTypes.length;
                for(int index = 0; index < typeCount; ++index) {
                    BiddingType type = biddingTypes[index];
                    if (biddingTypeValue == type.value) {
                        biddingType = type;
                        break;
                    }
                }

                int sortOrder = adCodeBitConfig.getSortOrder();
                long requestSplit = adCodeBitConfig.getRequestSplit();
                // A request split of zero or less becomes 1000.
                if (requestSplit <= 0L) {
                    requestSplit = 1000L;
                }

                // Computed exactly as adNetworkType above; this second copy is the value stored on
                // the code config.
                AdNetworkType adNetworkTypeX = AdNetworkType.getAdNetworkForValue(adCodeBitConfig.getAdNetworkType().a());
                long adnAdid = adCodeBitConfig.getAdnAdid();
                int prefetchNews = adCodeBitConfig.getPrefetchNews();
                AdType codeAdType = AdType.getAdTypeForValue(adCodeBitConfig.getAdType());
                //6.shake_config
                ShakeConfig shakeConfig;
                try {
                    // The shake settings are a JSON string inside the protobuf. Every key below is
                    // required, so one missing key or malformed text sends the whole config to the
                    // defaults.
                    String tShakeConfig = adCodeBitConfig.getShakeConfig();
                    JSONObject shakeConfigJO = new JSONObject(tShakeConfig);
                    boolean isShake = shakeConfigJO.getBoolean("is_shake");
                    JSONObject shakeParamsJO = shakeConfigJO.getJSONObject("shake_params");
                    boolean enableX = shakeParamsJO.getBoolean("x_degree_enable");
                    boolean enableY = shakeParamsJO.getBoolean("y_degree_enable");
                    boolean enableZ = shakeParamsJO.getBoolean("z_degree_enable");
                    boolean enableSpeedX = shakeParamsJO.getBoolean("x_speed_enable");
                    boolean enableSpeedY = shakeParamsJO.getBoolean("y_speed_enable");
                    boolean enableSpeedZ = shakeParamsJO.getBoolean("z_speed_enable");
                    int degreeX = shakeParamsJO.getInt("x_degree");
                    int degreeY = shakeParamsJO.getInt("y_degree");
                    int degreeZ = shakeParamsJO.getInt("z_degree");
                    int speedX = shakeParamsJO.getInt("x_speed");
                    int speedY = shakeParamsJO.getInt("y_speed");
                    int speedZ = shakeParamsJO.getInt("z_speed");
                    shakeConfig = new ShakeConfig();
                    shakeConfig.xSpeed = speedX;
                    shakeConfig.isShake = isShake;
                    shakeConfig.ySpeedEnable = enableSpeedY;
                    shakeConfig.zSpeedEnable = enableSpeedZ;
                    shakeConfig.zDegreeEnable = enableZ;
                    shakeConfig.xSpeedEnable = enableSpeedX;
                    shakeConfig.xDegreeEnable = enableX;
                    shakeConfig.zDegree = degreeZ;
                    shakeConfig.yDegree = degreeY;
                    shakeConfig.xDegree = degreeX;
                    shakeConfig.ySpeed = speedY;
                    shakeConfig.zSpeed = speedZ;
                    shakeConfig.yDegreeEnable = enableY;
                } catch (Exception e) {
                    //JSON error，使用默认摇一摇配置
                    shakeConfig = new ShakeConfig();
                    // Defaults keep shaking off, with every axis disabled, degrees at 30 and
                    // speeds at 150.
                    shakeConfig.xSpeed = 150;
                    shakeConfig.isShake = false;
                    shakeConfig.ySpeedEnable = false;
                    shakeConfig.zSpeedEnable = false;
                    shakeConfig.zDegreeEnable = false;
                    shakeConfig.xSpeedEnable = false;
                    shakeConfig.xDegreeEnable = false;
                    shakeConfig.zDegree = 30;
                    shakeConfig.yDegree = 30;
                    shakeConfig.xDegree = 30;
                    shakeConfig.ySpeed = 150;
                    shakeConfig.zSpeed = 150;
                    shakeConfig.yDegreeEnable = false;
                }
                // Read from the space, not the code, so every code config of one space gets the
                // same value.
                int allConfigMinPriceAdnId = adSpaceBitConfig.getMinPriceAdnId();
                AdCodeBitConfig adCodeConfig = new AdCodeBitConfig();
                adCodeConfig.adNetworkType = adNetworkTypeX;
                adCodeConfig.adnAdidBitMap = adnAdidBitMap;
                adCodeConfig.networkSpaceId = networkSpaceId;
                adCodeConfig.adnAdid = adnAdid;
                adCodeConfig.requestSplit = requestSplit;
                adCodeConfig.sortOrder = sortOrder;
                adCodeConfig.biddingType = biddingType;
                adCodeConfig.mediaConfig = mediaConfig;
                adCodeConfig.spaceConfig = adSpaceConfig;
                adCodeConfig.prefetchNews = prefetchNews;
                adCodeConfig.enable = adCodeBitConfig.getEnable();
                adCodeConfig.price = adCodeBitConfig.getPrice();
                adCodeConfig.adType = codeAdType;
                adCodeConfig.shakeConfig = shakeConfig;
                adCodeConfig.allConfigMinPriceAdnId = allConfigMinPriceAdnId;
                // Records the ad type the caller asked for, which can differ from the code's own
                // adType parsed above.
                adCodeConfig.requestAdType = adType;

                adCodeConfigList.add(adCodeConfig);
            }
            // Called even when every code config was skipped, which caches the space with an empty
            // list.
            this.cacheSpaceConfig(adSpaceConfig, adCodeConfigList);
        }

    }

    /**
     * 缓存广告配置数据
     *
     * @param spaceConfig       广告位配置
     * @param spaceAdnidConfig  广告代码位列表
     */
    public final synchronized void cacheSpaceConfig(AdSpaceConfig spaceConfig, ArrayList spaceAdnidConfig) {
        //更新广告配置缓存
        if (!this.spaceConfigs.containsKey(spaceConfig.spaceId) || (Objects.requireNonNull(this.spaceConfigs.get(spaceConfig.spaceId))).version != spaceConfig.version) {
            // Replaces the cache only when the space is new or its version differs. If version 7
            // is cached and version 7 arrives again, the old space and code list stay, and this
            // call's minPriceAdnId and requestAdType are not applied.
            this.spaceConfigs.put(spaceConfig.spaceId, spaceConfig);//广告位配置缓存
            this.spaceCodeLists.put(spaceConfig.spaceId, spaceAdnidConfig);//广告代码位配置
        }
    }

    /**
     * 创建子线程，并调用广告联盟SDK初始化
     *
     * @param countTag      需要初始化广告联盟数量计数
     * @param countSuccess  初始化成功的广告联盟数量计数
     * @param mediaConfig   广告联盟的配置信息
     * @param initListener  媒体初始化回调
     */
    public final void startAdapterInit
    (final AtomicInteger countTag, final AtomicBoolean outTimeTag, final AtomicInteger countSuccess, final Context context, final AdNetworkType networkType, final MediaConfig mediaConfig, final DirichletSdk.InitListener initListener) {
        // Each call starts its own unnamed thread, so several networks initialise in parallel, and
        // reflection plus the adapter's init run off the caller's thread.
        new Thread(() -> {
            this.initAdapter(countTag, outTimeTag, countSuccess, context, networkType, mediaConfig, initListener);
        }).start();
    }

    /**
     * 初始化广告联盟SDK
     */
    private void initAdapter(AtomicInteger countTag, AtomicBoolean outTimeTag, AtomicInteger countSuccess, Context context, AdNetworkType networkType, MediaConfig mediaConfig, DirichletSdk.InitListener initListener) {
        // With no mapped package the method returns without touching the counters, so this network
        // neither succeeds nor fails as far as notifyInitResult is concerned.
        String clsName = this.adapterClassNames.get(networkType);
        if (!TextUtils.isEmpty(clsName)) {
            // The holder name is built from the mapped package, for example
            // "com.tapsdk.tapad.lib_gdtadapter" + ".Tap" + networkType.getName() + "ManagerHolder".
            String adapterHolderName = clsName + ".Tap" + networkType.getName() + "ManagerHolder";
            long startTime = System.currentTimeMillis();
            HashMap params = new HashMap();
            // The same params map is reused for start, success and failure events, so failure
            // events also carry the version fields added here.
            params.put("ad_network_type", networkType.getValue());
            params.put("ad_network_media_id", mediaConfig.getMediaId());
            if (networkType == AdNetworkType.AD_TT) {
                params.put("csj_sdk_version", AdConfigManager2.getInstance().getSdkVersion(AdNetworkType.AD_TT));
                params.put("csj_sdk_adapter_version", AdConfigManager2.getInstance().getAdapterVersion(AdNetworkType.AD_TT));
            }
            if (networkType == AdNetworkType.AD_GDT) {
                params.put("gdt_sdk_version", AdConfigManager2.getInstance().getSdkVersion(AdNetworkType.AD_GDT));
                params.put("gdt_sdk_adapter_version", AdConfigManager2.getInstance().getAdapterVersion(AdNetworkType.AD_GDT));
            }
            // Event 8 is sent before the class lookup, so it fires for every mapped network
            // whatever happens next.
            AdEventTracker.getInstance().trackEvent(8, params);
            String message = "广告网络初始化错误，找不到方法";
            Throwable t;
            try {
                // The holder class must have a no-argument constructor that newInstance can reach.
                Class<?> holderCls = Class.forName(adapterHolderName);
                Object instance = holderCls.getDeclaredConstructor().newInstance();
                // getMethod matches exact parameter types, so init's second parameter must be
                // declared as the runtime class of mediaConfig, not a supertype.
                Method method = holderCls.getMethod("init", Context.class, mediaConfig.getClass(), IAdIpc$IInitListener.class);
                method.invoke(instance, context, mediaConfig, new SdkInitCallback(this, networkType, mediaConfig, startTime, countTag, countSuccess, outTimeTag, initListener));
                // Only the synchronous call has finished at this point; the final result arrives
                // through SdkInitCallback, which carries the counters.
                AdEventTracker.getInstance().trackEvent(6, params);
                return;
            } catch (ClassNotFoundException error) {
                t = error;
                DirichletADLogger.e("广告网络初始化错误，找不到类：" + adapterHolderName);
            } catch (NoSuchMethodException nerror) {
                t = nerror;
                DirichletADLogger.e(message);
                t.printStackTrace();
            } catch (Exception error) {
                t = error;
                message = "广告网络初始化错误：" + error.getMessage();
                DirichletADLogger.e(message);
                t.printStackTrace();
            }
            // Every failure branch ends here, and t holds the caught exception.
            params.put("error_code", 3001);
            params.put("error_msg", t.getMessage());
            // The failed network is removed from the pending count before checking whether all
            // networks are finished.
            countTag.decrementAndGet();
            notifyInitResult(countTag, outTimeTag, countSuccess, initListener);
            AdEventTracker.getInstance().trackEvent(7, params);
        }
    }

    /**
     * 调用用户传入的回调，返回初始化情况
     *
     * @param countTag         需要初始化广告联盟数量计数
     * @param countSuccess     初始化成功的广告联盟数量计数
     * @param initListener     上层注册监听，初始化结果回调
     */
    public final synchronized void notifyInitResult(final AtomicInteger countTag, final AtomicBoolean outTimeTag, final AtomicInteger countSuccess, final DirichletSdk.InitListener initListener) {
        // Reports only once no network is pending and outTimeTag is set; otherwise the call
        // returns silently.
        if (initListener != null && countTag.get() == 0 && outTimeTag.get()) {
            // For example, three networks where one succeeds and two fail leave countTag at 0 and
            // countSuccess at 1, so onInitSuccess is called. If all three fail, onInitFail is
            // called with -1.
            if (countSuccess.get() > 0) {
                initListener.onInitSuccess();
            } else {
                initListener.onInitFail(-1, "无媒体初始化成功");
            }
        }
    }

}
