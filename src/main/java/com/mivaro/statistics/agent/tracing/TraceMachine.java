/*
 * Keeps per-thread method timing: startTracing puts an ActivityTrace holding an enter time and key
 * into a ThreadLocal, enterMethod builds a Trace carrying that key, and exitMethod stamps the end
 * time. exitMethod queues the Trace in mTraceList only when its spent time exceeds the threshold
 * from a_2.a().j().p() and a_2.a().B() is true. unloadTraceContext clears the thread's
 * ActivityTrace, after which enterMethod returns null until startTracing runs again. syncAdrData
 * is a separate path that queues b_2 records in mAdrList.
 */
package com.mivaro.statistics.agent.tracing;

import android.text.TextUtils;

import com.mivaro.statistics.a_2;
import com.mivaro.statistics.beans.b_2;
import com.mivaro.statistics.tools.v;
import com.mivaro.statistics.tools.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TraceMachine {

    public static final List<Trace> mTraceList = new ArrayList<Trace>(); // Synchronized manually
    /**
     * Filled by syncAdrData. The synchronized wrapper serializes each single add or size call, but
     * not an add followed by a size check.
     */
    public static final List<b_2> mAdrList = Collections.synchronizedList(new ArrayList<b_2>());

    /**
     * 线程局部变量，保存当前线程的 ActivityTrace
     */
    private static final ThreadLocal<ActivityTrace> traceThreadLocal = new ThreadLocal<ActivityTrace>();


    protected TraceMachine(Trace trace) {
    }

    public static void startTracing(String interval) {
        startTracing(interval, false);
    }

    public static void startTracing(String interval, boolean isAddToCodePerf) {
        startTracing(interval, false, false);
    }

    /**
     * When w.j() is false the ThreadLocal is left as it was, so an ActivityTrace set by an earlier
     * call on this thread stays active. Exceptions are caught here and do not reach the
     * instrumented caller.
     */
    public static void startTracing(String interval, boolean isAddToCodePerf, boolean isActivity) {
        try {
            // 设置为空或者不在采集范围内 不进行采集
            if (!w.j()) {
                v.d("[startTracing] 采样设置为空或者不在采集范围内，不采集");
                return;
            }
            v.a("[startTracing] name " + interval + "可以采集");
            // Each accepted call replaces the thread's ActivityTrace, dropping any Trace held by
            // the previous one.
            ActivityTrace trace = new ActivityTrace();
            trace.enterTime = w.a();
            trace.key = w.d();
            trace.name = interval;

            traceThreadLocal.set(trace);
        } catch (Exception e) {
            v.e("[startTracing] occur exception, " + e);
        }
    }

    /**
     * 进入方法，所有耗时方法在进入时打一个桩
     */
    public static Trace enterMethod(String method) {
        // 兼容旧版本
        return enterMethod(method, null);
    }

    /**
     * 用来创建一个追踪对象，并保存到当前线程的 ActivityTrace 中
     */
    public static synchronized void enterMethod(Trace trace, String method, ArrayList<String> paramsTypeNames) {
        // The new Trace becomes the thread's current one and replaces any earlier one, so with
        // nested calls exitMethod() finishes only the latest.
        Trace methodTrace = enterMethod(method, paramsTypeNames);
        if (methodTrace != null && traceThreadLocal.get() != null) {
            traceThreadLocal.get().trace = methodTrace;
        }
    }

    /**
     * 老的进入方法监控方法，用于兼容老的接入，不建议使用！
     */
    @Deprecated
    public static Trace enterMethod(String method, ArrayList<String> paramsTypeNames) {
        v.c("[enterMethod] method = " + method);
        // Returns null when startTracing has not run on this thread or unloadTraceContext has
        // cleared it. Past this point a null method throws from split.
        ActivityTrace activtyTrace = traceThreadLocal.get();
        if (activtyTrace == null) {
            v.d("[enterMethod] activtyTrace is null");
            return null;
        }

        Trace trace = new Trace();
        // Example: "com.Foo#bar" gives class "com.Foo" and method "bar". "com.Foo" alone becomes
        // the class name with no method name. "a#b#c" keeps "a" and "b" and drops "c".
        String[] temp = method.split("#");
        trace.setStartTime(w.a());

        if (null != temp && temp.length >= 2) {
            String clz = temp[0];
            String methodName = temp[1];

            trace.setClzName(clz);
            trace.setMethodName(methodName);
        } else {
            trace.setClzName(method);
        }

        // The key ties this Trace to the ActivityTrace created by startTracing.
        trace.setKey(activtyTrace.key);

        return trace;
    }

    /**
     * 用来结束当前线程中的追踪对象
     */
    public static synchronized void exitMethod() {
        ActivityTrace activtyTrace = traceThreadLocal.get();
        if (activtyTrace == null) {
            v.d("[exitMethod] activtyTrace is null");
            return;
        }

        // This is the Trace stored by the three-argument enterMethod. It is not cleared here, so a
        // repeated call sees the same Trace again.
        Trace trace = activtyTrace.trace;
        if (null == trace) {
            v.d("[exitMethod] trace is null");
            return;
        }
        a_2 rootTraceConfig = a_2.a();
        if (rootTraceConfig.j() == null) {
            return;
        }
        if (trace.isFinish()) {
            v.d("trace 数据已脏，忽略后续处理");
            return;
        }

        trace.setEndTime(w.a());
        // The comparison is strictly greater: with a threshold of 100, a spent time of 100 is
        // dropped and 101 is queued.
        if (trace.buildSpendTime() > rootTraceConfig.j().p()) {
            v.a(" add trace -> " + trace);
            addTraceList(trace);
        } else {
            v.a("[exitMethod] invalid spend time");
        }
    }

    /**
     * Both callers are synchronized exitMethod overloads, so adds to the plain ArrayList happen
     * under the TraceMachine class lock.
     */
    private static void addTraceList(Trace trace) {
        if (!a_2.a().B()) {
            return;
        }
        mTraceList.add(trace);
    }

    @Deprecated
    public static synchronized void exitMethod(Trace trace) {
        ActivityTrace activtyTrace = traceThreadLocal.get();
        if (activtyTrace == null) {
            v.d("[exitMethod] activtyTrace is null");
            return;
        }

        if (null == trace) {
            v.d("[exitMethod] trace is null");
            return;
        }

        if (trace.getStartTime() == 0) {
            v.d("[exitMethod] loss start time, no need to trace");
            return;
        }
        a_2 rootTraceConfig = a_2.a();
        if (rootTraceConfig.j() == null) {
            return;
        }
        trace.setEndTime(w.a());
        if (trace.buildSpendTime() > rootTraceConfig.j().p()) {
            v.a(" add trace -> " + trace);
            addTraceList(trace);
        } else {
            v.a("[exitMethod] invalid spend time");
        }
    }

    /**
     * 清除当前 ThreadLocal 中持有的追踪对象
     */
    public static void unloadTraceContext(Object object) {
        // The object is used only in the message. After clearing, enterMethod and exitMethod
        // return early on this thread until startTracing runs again.
        if (traceThreadLocal.get() != null) {
            v.c("[unloadTraceContext] ..." + object);
            traceThreadLocal.set(null);
        }
    }

    /**
     * 记录一条地址数据，超过10条时触发发送。
     */
    public static void syncAdrData(long startTime, long endTime, String url, String statusCode, String disChainId) {
        if (!a_2.a().B()) {
            return;
        }
        try {
            b_2 adrBean = new b_2();
            adrBean.a(startTime);
            adrBean.c(disChainId);
            adrBean.b(url);
            // Takes the second "@"-separated part: "http@404" becomes "404". "abc@" splits to a
            // single element because trailing empty strings are dropped, so it stays "abc@".
            if (!TextUtils.isEmpty(statusCode) && statusCode.contains("@")) {
                String[] arrays = statusCode.split("@");
                if (arrays.length > 1) {
                    statusCode = arrays[1];
                }
            }
            adrBean.a(statusCode);
            adrBean.b(endTime);
            mAdrList.add(adrBean);
            // Fires on every add while more than 10 records are held, for example at the 11th and
            // again at the 12th if none were removed. The add and the size check are separate
            // steps, so concurrent callers may both fire.
            if (mAdrList.size() > 10) {
                a_2.a().d("sendQueueAdr");
            }
        } catch (Exception e) {
            v.a("syncAdrData", e);
        }
    }

}
