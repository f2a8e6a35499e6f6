/*
 * Logs under the JDUNION tag whether Kepler's asynchronous SDK init succeeded; the failure text
 * points at library resources, package name and signing certificate.
 */
package app.ecommerce.jd;

import app.time.AppLogger;

import com.kepler.jd.Listener.AsyncInitListener;

public final class JdInitListener implements AsyncInitListener {
    @Override
    public void onFailure() {
        AppLogger.INSTANCE.info("JDUNION", "Kepler asyncInitSdk 授权失败，请检查 lib 工程资源引用;包名,签名证书是否和注册一致");
    }

    @Override
    public void onSuccess() {
        AppLogger.INSTANCE.info("JDUNION", "Kepler asyncInitSdk onSuccess ");
    }
}
