package com.mivaro.dnscache;

import org.chromium.net.HttpDnsResolver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's DNS cache. Every host the network monitor meets is remembered; while the app is in
 * front (onResume until onPause) the remembered hosts are resolved through the HTTP DNS resolver,
 * and a host so resolved reports that resolver's kind as its HTTP DNS flag (0: not resolved by it).
 */
public class SNDnsProcessor {

    /** Host to the kind of resolver that answered it, 0 while not yet resolved. */
    private static final Map<String, Integer> hosts = new ConcurrentHashMap<String, Integer>();
    private static final ExecutorService resolver = Executors.newSingleThreadExecutor();
    private static volatile boolean active;

    public static int getHttpDnsFlag(String domainName) {
        if (domainName == null) {
            return 0;
        }
        Integer flag = hosts.get(domainName);
        if (flag == null) {
            hosts.put(domainName, 0);
            if (active) {
                resolve(domainName);
            }
            return 0;
        }
        return flag;
    }

    public static void onResume() {
        active = true;
        for (String host : hosts.keySet()) {
            if (hosts.get(host) == 0) {
                resolve(host);
            }
        }
    }

    public static void onPause() {
        active = false;
    }

    private static void resolve(final String host) {
        resolver.execute(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    return;
                }
                String[] answer = HttpDnsResolver.resolve(host);
                if (answer != null && answer.length > 1) {
                    try {
                        hosts.put(host, Integer.parseInt(answer[answer.length - 1]));
                    } catch (NumberFormatException e) {
                        hosts.put(host, 0);
                    }
                }
            }
        });
    }
}
