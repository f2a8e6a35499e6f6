package app.router;

import android.content.Context;

import app.android.utils.IntentKt;
import app.time.AppLogger;

import cn.briletia.gumpert.common.router.BaseRouter;
import cn.briletia.gumpert.common.router.RouterFlags;

import java.util.Vector;

import org.jetbrains.annotations.NotNull;

/**
 * Router Manager.
 */
public final class RouterManager {
    @NotNull
    public static final RouterManager INSTANCE = new RouterManager();

    /**
     * Vector is synchronized, so register and unregister can run on other threads while routes are
     * being made; a route goes through a copy of the list taken when it starts.
     */
    @NotNull
    public static final Vector<BaseRouter> routers = new Vector<>();

    public static void register(@NotNull BaseRouter router) {
        // The contains check keeps one router from being registered twice, so it is asked only
        // once per route.
        if (!routers.contains(router)) {
            routers.addElement(router);
        }
    }

    public static void unregister(@NotNull BaseRouter router) {
        if (routers.contains(router)) {
            routers.removeElement(router);
        }
    }

    public static boolean route(@NotNull Context ctx, @NotNull String url) {
        return routeWithFlag(ctx, url, RouterFlags.FLAG_SHOW_IN_APP);
    }

    public static boolean routeWithFlag(@NotNull Context ctx, @NotNull String url, @NotNull RouterFlags flag) {
        AppLogger.INSTANCE.log("RouterManager", "route : " + url);
        // Routers are tried in registration order and the first that accepts the url wins, so
        // earlier registration gives priority.
        for (BaseRouter router : routers.toArray(new BaseRouter[0])) {
            if (router.route(ctx, url, flag)) {
                AppLogger.INSTANCE.log("RouterManager", "router found : " + router);
                return true;
            }
        }

        AppLogger.INSTANCE.log("RouterManager", "router not found : " + url);
        // 没有路由能处理时交给系统打开
        IntentKt.openUrl(ctx, url);
        // Returns false even though the url was still handed to the system for opening.
        return false;
    }
}
