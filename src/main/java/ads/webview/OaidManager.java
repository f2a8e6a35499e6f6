/*
 * Keeps the device OAID in a static field. The field is filled by the mdid SDK callback once init
 * has run, and the value is also written to preferences under sp_oaid. On later launches getOaid
 * can return the stored value before the callback fires. Until either source has a value, getOaid
 * returns "".
 */
package ads.webview;

import android.content.Context;

import cn.briletia.gumpert.advertisment.SatelLinkManager;
import cn.briletia.gumpert.common.base.BaseApplication;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

import app.sdk.lib.common.utils.storage.prefs.PreferenceHelper;

import org.jetbrains.annotations.NotNull;

/**
 * OAID工具类
 * 通过此类 获取OAID
 */
public final class OaidManager {

    public static final OaidManager INSTANCE = new OaidManager();

    public static final String OAID_KEY = "sp_oaid";

    /**
     * An empty string means the OAID is unknown, and every caller shares this one static value.
     */
    public static String oaid = "";


    public void setOaid(@NotNull String value) {
        oaid = value;
    }

    /**
     * 返回oaid
     * 优先从内存中去
     * 内存中为空的话,再从SharedPreferences里面取
     * @return 返回oaid
     */
    @NotNull
    public String getOaid() {

        // Preferences are read only while the memory value is empty. If nothing is stored yet,
        // oaid stays "" and the lookup is retried on every call.
        if (oaid.length() == 0) {
            oaid = (String) PreferenceHelper.get(BaseApplication.Companion.getCONTEXT(), OAID_KEY, "");
        }
        return oaid;
    }


    /**
     * 初始化
     *
     * @param context 用于初始化的上下文
     */
    public void init(@NotNull Context context) {
        try {
            // If init throws, the error is only logged, oaid keeps its current value, and
            // onIdsAvailable is never registered.
            MdidSdkHelper.InitSdk(context, false, OaidManager::onIdsAvailable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The supported flag is ignored. A value is stored only when both the supplier and its OAID
     * are non-null, so a null result leaves the previous value in place.
     */
    public static final void onIdsAvailable(final boolean supported, final IdSupplier idSupplier) {
        if (idSupplier != null) {
            if (idSupplier.getOAID() != null) {
                INSTANCE.setOaid(idSupplier.getOAID());
                // The value just set is persisted so that getOaid after a restart finds it in
                // preferences.
                PreferenceHelper.put(SatelLinkManager.INSTANCE.getContext(), OAID_KEY,
                        INSTANCE.getOaid());
            }
        }
    }

}
