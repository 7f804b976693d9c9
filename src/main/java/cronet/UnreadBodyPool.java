package cronet;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.log.AppLogger;
import cronet.internal.Util;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * A bounded pool of bodies handed out but not fully read. When it is full, the oldest body is
 * canceled and closed to make room.
 */
public final class UnreadBodyPool {
    private Deque<CronetBodyStream> unreadBodies;

    private static UnreadBodyPool instance;

    private UnreadBodyPool() {
        // A size of 0 or less disables the pool, and offerBody and removeBody then do nothing.
        if (MAAGlobal.unReadBodyQueueSize > 0) {
            unreadBodies = new LinkedBlockingDeque<>(MAAGlobal.unReadBodyQueueSize);
        }
    }

    public static UnreadBodyPool getInstance() {
        if (instance == null) {
            synchronized (UnreadBodyPool.class) {
                if (instance == null) {
                    instance = new UnreadBodyPool();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when the body was added, with or without an eviction. Returns true when it was
     * not added.
     */
    public final boolean offerBody(CronetBodyStream body) {

        if (unreadBodies == null || body == null) {
            return true;
        }
        // New bodies go to the front, so removeLast evicts the oldest one.
        if (!unreadBodies.offerFirst(body)) {
            synchronized (unreadBodies) {
                CronetBodyStream unreadLast = unreadBodies.removeLast();
                if (unreadLast != null) {
                    UrlRequestHandle unreadRequest = unreadLast.urlRequest;
                    if (unreadRequest != null) {
                        unreadRequest.cancel();
                    }
                    Util.closeQuietly(unreadLast);
                    //若这里出错了可能还是会有漏网之鱼（即没添加到池）
                    unreadBodies.addFirst(body);
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    public final void removeBody(CronetBodyStream body, boolean closed) {
        if (unreadBodies == null) {
            return;
        }
        if (unreadBodies.contains(body)) {
            synchronized (unreadBodies) {
                // closed is false only for removal by the unread timer, and only that case is
                // logged.
                if (!closed) {
                    AppLogger.info("CronetBodyPool", "because of timeout, remove %s", body.url);
                }
                unreadBodies.remove(body);
            }
        }
    }
}
