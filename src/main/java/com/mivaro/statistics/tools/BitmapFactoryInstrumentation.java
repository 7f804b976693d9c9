/*
 * Wraps each BitmapFactory decode overload in the same way. When w.i() is false it calls the
 * platform method directly. Otherwise it creates a g record of kind BITMAP named after the method,
 * runs the decode, then finishes the record and queues it. Queued records go into
 * SNInstrumentation.mCodePerfList, which other instrumentation shares, and once more than 100 are
 * held a_2.a().b(10) is called. Each wrapper keeps the signature and return value of the static
 * BitmapFactory call named in its @ReplaceCallSite annotation.
 */
package com.mivaro.statistics.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.TypedValue;

import com.mivaro.statistics.a_2;
import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.beans.g;

import java.io.FileDescriptor;
import java.io.InputStream;

public class BitmapFactoryInstrumentation {


    /**
     * If the decode throws, the exception propagates and the record is neither finished nor
     * queued.
     */
    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        if (!w.i()) {

            return BitmapFactory.decodeByteArray(data, offset, length);
        }
        // The record is created just before the decode call and finished just after it, so it
        // brackets only the decode.
        g perf = createPerf("decodeByteArray");
        Bitmap instance = BitmapFactory.decodeByteArray(data, offset, length);
        finishPerf(perf);
        return instance;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeByteArray(byte[] data, int offset,
                                         int length, BitmapFactory.Options opts) {
        if (!w.i()) {
            return BitmapFactory.decodeByteArray(data, offset, length, opts);
        }
        g perf = createPerf("decodeByteArray");
        Bitmap instance = BitmapFactory.decodeByteArray(data, offset, length, opts);
        finishPerf(perf);
        return instance;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeFile(String pathName) {
        if (!w.i()) {
            return BitmapFactory.decodeFile(pathName);
        }
        g perf = createPerf("decodeFile");
        Bitmap instance = BitmapFactory.decodeFile(pathName);
        finishPerf(perf);
        return instance;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        if (!w.i()) {
            return BitmapFactory.decodeFile(pathName, opts);
        }
        g perf = createPerf("decodeFile");
        Bitmap instance = BitmapFactory.decodeFile(pathName, opts);
        finishPerf(perf);
        return instance;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeFileDescriptor(FileDescriptor fd) {
        if (!w.i()) {
            return BitmapFactory.decodeFileDescriptor(fd);
        }
        g perf = createPerf("decodeFileDescriptor");
        Bitmap instance = BitmapFactory.decodeFileDescriptor(fd);
        finishPerf(perf);
        return instance;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding,
                                              BitmapFactory.Options opts) {
        if (!w.i()) {
            return BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        }
        g perf = createPerf("decodeFileDescriptor");
        Bitmap instance = BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        finishPerf(perf);
        return instance;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeResource(Resources res, int id) {
        if (!w.i()) {
            return BitmapFactory.decodeResource(res, id);
        }
        g perf = createPerf("decodeResource");
        Bitmap instance = BitmapFactory.decodeResource(res, id);
        finishPerf(perf);
        return instance;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
        if (!w.i()) {
            return BitmapFactory.decodeResource(res, id, opts);
        }
        g perf = createPerf("decodeResource");
        Bitmap instance = BitmapFactory.decodeResource(res, id, opts);
        finishPerf(perf);
        return instance;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeResourceStream(Resources res, TypedValue value,
                                              InputStream is, Rect pad, BitmapFactory.Options opts) {
        if (!w.i()) {
            return BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
        }
        g perf = createPerf("decodeResourceStream");
        Bitmap instance = BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
        finishPerf(perf);
        return instance;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeStream(InputStream is) {
        if (!w.i()) {
            return BitmapFactory.decodeStream(is);
        }
        g perf = createPerf("decodeStream");
        Bitmap instance = BitmapFactory.decodeStream(is);
        finishPerf(perf);
        return instance;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeStream(InputStream is, Rect outPadding,
                                      BitmapFactory.Options opts) {
        if (!w.i()) {
            return BitmapFactory.decodeStream(is, outPadding, opts);
        }
        g perf = createPerf("decodeStream");
        Bitmap instance = BitmapFactory.decodeStream(is, outPadding, opts);
        finishPerf(perf);
        return instance;
    }

    /**
     * Every record uses kind g.a_2.BITMAP and owner "BitmapFactory". Only the method name differs,
     * and overloads of the same method share a name.
     */
    private static g createPerf(String methodName) {
        return new g(g.a_2.BITMAP, "BitmapFactory", methodName);
    }

    private static void finishPerf(g perf) {
        perf.b();
        syncList(perf);
    }

    /**
     * The static synchronized lock covers only this class. The inner lock on the list itself
     * orders the add against other code that locks mCodePerfList.
     */
    public synchronized static void syncList(com.mivaro.statistics.beans.g perf) {
        // When a_2.a().B() is false this returns before the null check and nothing is queued.
        if (!a_2.a().B()) {
            return;
        }
        if (perf == null) {
            return;
        }
        int mark;
        synchronized (SNInstrumentation.mCodePerfList) {
            // mark is the size right after the add, read under the same lock: with 100 held, this
            // add makes 101 and triggers the call below.
            mark = SNInstrumentation.mCodePerfList.size();
            SNInstrumentation.mCodePerfList.add(perf);
            mark++;
        }
        v.c("bitmapfactory" + "...syncList: " + perf);
        // The call runs outside the list lock and repeats on every add while more than 100 records
        // are held.
        if (mark > 100) {// 超过100条记录，发送一次
            a_2.a().b(10);
        }
    }

}
