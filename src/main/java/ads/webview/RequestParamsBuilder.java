/*
 * Builds the ad request parameters for web ads as a single JSON string. The object holds a fresh
 * random request id, the WebView user agent, device and SIM identifiers, app name and version,
 * screen metrics, network type, location and the NebulaeManager marks. Every value is read again
 * on each call and nothing is cached, so two calls never share a req_id. If any step fails, the
 * whole result is "" and never partial JSON.
 */
package ads.webview;

import android.os.Build;

import cn.briletia.core.manager.NebulaeManager;
import cn.briletia.gumpert.advertisment.SatelLinkManager;
import cn.briletia.gumpert.advertisment.net.SatelLinkApiService;
import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.gumpert.common.utils.NetUtil;

import app.time.AppInfo;
import app.time.ScreenUtil;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import java.util.UUID;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * web 广告使用 参数管理
 */
public final class RequestParamsBuilder {

    public static final RequestParamsBuilder INSTANCE = new RequestParamsBuilder();

    @NotNull
    public String buildRequestJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Both parts of the pair are unboxed below, so a null pair or coordinate throws and
            // ends up in the catch. For example, the pair (31.2, 121.5) produces latitude "31.2"
            // and longitude "121.5".
            Pair<Double, Double> location = SatelLinkManager.INSTANCE.getLocation();
            // JSONObject.put returns the same object, which is what lets the calls chain. The oaid
            // field uses DeviceIdentifier's OAID when it is non-empty and otherwise falls back to
            // its pseudo ID; it does not read OaidManager. Numeric screen values become strings by
            // concatenation with "", so a width of 1080 is sent as "1080". network holds the
            // NetUtil type object, while connection_type holds that object's getValue().
            jsonObject.put("req_id", UUID.randomUUID().toString()).
                    put("version", "1.3.3").
                    put("user_agent", SatelLinkApiService.Companion.getWebViewUA()).
                    put("android_id", AppInfo.INSTANCE.getAndroidId(BaseApplication.Companion.getCONTEXT())).
                    put("oaid", DeviceIdentifier.getOAID(BaseApplication.Companion.getCONTEXT()).length() > 0 ? DeviceIdentifier.getOAID(BaseApplication.Companion.getCONTEXT()) : DeviceIdentifier.getPseudoID()).
                    put("ip", "").
                    put("city_id", SatelLinkManager.INSTANCE.getChannelId()).
                    put("app_name", AppInfo.INSTANCE.getPackageName(BaseApplication.Companion.getCONTEXT())).
                    put("app_version", AppInfo.INSTANCE.getVersionName(BaseApplication.Companion.getCONTEXT())).
                    put("app_package", AppInfo.INSTANCE.getPackageName(BaseApplication.Companion.getCONTEXT())).
                    put("mac", AppInfo.INSTANCE.getMacAddress(BaseApplication.Companion.getCONTEXT())).
                    put("model", Build.MODEL).
                    put("brand", Build.BRAND).
                    put("imsi", AppInfo.INSTANCE.getImsi(BaseApplication.Companion.getCONTEXT())).
                    put("imei", AppInfo.INSTANCE.getImei(BaseApplication.Companion.getCONTEXT())).
                    put("os_type", "android").
                    put("os_version", Build.VERSION.RELEASE).
                    put("device_width", ScreenUtil.INSTANCE.getWidth(BaseApplication.Companion.getCONTEXT()) + "").
                    put("device_height", ScreenUtil.INSTANCE.getHeight(BaseApplication.Companion.getCONTEXT()) + "").
                    put("dpi", ScreenUtil.INSTANCE.getDpi(BaseApplication.Companion.getCONTEXT()) + "").
                    put("density", ScreenUtil.INSTANCE.getDensity(BaseApplication.Companion.getCONTEXT()) + "").
                    put("network", NetUtil.INSTANCE.getNetworkType()).
                    put("connection_type", NetUtil.INSTANCE.getNetworkType().getValue()).
                    put("appstore_version", String.valueOf(AppInfo.INSTANCE.getAppStoreVersion(BaseApplication.Companion.getCONTEXT()))).
                    put("latitude", String.valueOf(location.getFirst().doubleValue())).
                    put("longitude", String.valueOf(location.getSecond().doubleValue())).
                    put("boot_mark", NebulaeManager.INSTANCE.getBootMark()).
                    put("update_mark", NebulaeManager.INSTANCE.getUpdateMark());
            // Keys are emitted in JSONObject's own order, so consumers must look values up by
            // name.
            return jsonObject.toString();
        } catch (Exception e) {
            // Callers such as the JS bridge receive "" on any failure and must treat it as having
            // no parameters.
            return "";
        }
    }
}
