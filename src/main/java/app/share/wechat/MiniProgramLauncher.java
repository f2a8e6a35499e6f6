/*
 * Opens a WeChat mini program. It creates an API handle using the app id from the weixin_key
 * string resource. It fills a launch request with the target user name and program type, and sends
 * it.
 */
package app.share.wechat;

import android.content.Context;

import cn.briletia.gumpert.monster.R;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.jetbrains.annotations.NotNull;

public final class MiniProgramLauncher {
    @NotNull
    public static final MiniProgramLauncher INSTANCE = new MiniProgramLauncher();

    public final void launchMiniProgram(@NotNull Context context,
                                        @NotNull String userName,
                                        @NotNull String path,
                                        int miniprogramType) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.weixin_key));
        final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.miniprogramType = miniprogramType;
        // An empty path leaves req.path at its default.
        if (path.length() > 0) {
            req.path = path;
        }
        // The boolean that sendReq returns is ignored, so a failed launch is not reported.
        api.sendReq(req);
    }
}
