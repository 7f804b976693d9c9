/*
 * Builds the player's four renderers once a manifest arrives asynchronously, using ExoPlayer
 * classes. buildRenderers creates an AsyncRendererBuilder and calls its init, which starts
 * playlistFetcher with the player's main looper and this builder as the callback. The fetch then
 * ends in either onSingleManifest, which builds the sample sources and renderers and hands them to
 * player.onRenderers, or onSingleManifestError, which forwards the IOException to
 * player.onRenderersError. cancel only raises a flag, so a callback arriving after cancellation
 * returns without touching the player.
 */
package com.mivaro.mobile.components.media.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.b0.a;
import com.google.android.exoplayer.f_2;
import com.google.android.exoplayer.g0.b_2;
import com.google.android.exoplayer.g0.c_2;
import com.google.android.exoplayer.g0.e_2;
import com.google.android.exoplayer.g0.h;
import com.google.android.exoplayer.g0.i;
import com.google.android.exoplayer.j0.l;
import com.google.android.exoplayer.k0.j;
import com.google.android.exoplayer.n;
import com.google.android.exoplayer.o;
import com.google.android.exoplayer.r;
import com.google.android.exoplayer.v;
import com.google.android.exoplayer.w;
import com.google.android.exoplayer.z;

import java.io.IOException;

public class HlsRendererBuilder implements DefaultPlayer.RendererBuilder {
    /**
     * Every sample-source buffer limit is a multiple of this 65,536-byte segment: video gets 254
     * segments (16,646,144 bytes), separate audio gets 54 (3,538,944 bytes) and separate text gets
     * 2 (131,072 bytes).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int MAIN_BUFFER_SEGMENTS = 254;
    private static final int AUDIO_BUFFER_SEGMENTS = 54;
    private static final int TEXT_BUFFER_SEGMENTS = 2;

    private final Context context;
    private final String userAgent;
    private final String url;

    /**
     * Holds the most recent builder so that cancel can flag it; it is null before the first build
     * and after a cancel.
     */
    private AsyncRendererBuilder currentAsyncBuilder;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(DefaultPlayer player) {
        // Each build gets a fresh builder with its own cancel flag, so a flag set on an earlier
        // builder never blocks this one.
        currentAsyncBuilder = new AsyncRendererBuilder(context, userAgent, url, player);
        currentAsyncBuilder.init();
    }

    @Override
    public void cancel() {
        // The null check makes cancel a no-op before any build and on repeated calls.
        if (currentAsyncBuilder != null) {
            currentAsyncBuilder.cancel();
            currentAsyncBuilder = null;
        }
    }

    private static final class AsyncRendererBuilder implements j.e_2<h> {
        private final Context context;
        private final String userAgent;
        private final DefaultPlayer player;
        private final j<h> playlistFetcher;

        /**
         * Set by cancel and never reset, so once true both callbacks below ignore every later
         * result.
         */
        private boolean canceled;

        public AsyncRendererBuilder(Context context, String userAgent, String url, DefaultPlayer player) {
            this.context = context;
            this.userAgent = userAgent;
            this.player = player;
            i parser = new i();
            playlistFetcher = new j<>(url, new l(context, userAgent), parser);
        }

        public void cancel() {
            canceled = true;
        }

        public void init() {
            // The result is delivered through onSingleManifest or onSingleManifestError on the
            // callback path set up by this call, which gets the main handler's looper.
            playlistFetcher.a(player.getMainHandler().getLooper(), this);
        }

        @Override
        public void onSingleManifestError(IOException e) {
            if (canceled) {
                return;
            }
            player.onRenderersError(e);
        }

        @Override
        public void onSingleManifest(h manifest) {
            if (canceled) {
                return;
            }

            Handler mainHandler = player.getMainHandler();
            // A single allocator instance is created here and shared by every sample source built
            // below.
            f_2 allocator = new f_2(new com.google.android.exoplayer.j0.i(BUFFER_SEGMENT_SIZE));

            // Build the video renderer.
            com.google.android.exoplayer.j0.j bandwidthMeter = new com.google.android.exoplayer.j0.j();
            // The same bandwidthMeter is given to each data source and chunk source below and
            // finally to player.onRenderers, so every track uses one instance.
            l videoDataSource = new l(context, bandwidthMeter, userAgent);
            com.google.android.exoplayer.g0.l videoHandler = new com.google.android.exoplayer.g0.l();
            c_2 videoChunkSource = new c_2(true, videoDataSource, manifest, b_2.a(context),
                    bandwidthMeter, videoHandler);
            com.google.android.exoplayer.g0.j videoSampleSource = new com.google.android.exoplayer.g0.j(videoChunkSource,
                    allocator, BUFFER_SEGMENT_SIZE * MAIN_BUFFER_SEGMENTS, mainHandler, player, 0);
            r videoRenderer = new r(context, videoSampleSource, o.a,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, mainHandler, player, 50);

            // Build the audio renderer.
            final n audioRenderer;
            // Separate audio is used only when the manifest is an e_2 whose d list is non-empty;
            // any other manifest takes the else branch, and the audio renderer then reads from
            // videoSampleSource alone.
            if (manifest instanceof e_2 && !((e_2) manifest).d.isEmpty()) {
                l audioDataSource = new l(context, bandwidthMeter, userAgent);
                c_2 audioChunkSource = new c_2(false, audioDataSource, manifest, b_2.a(),
                        bandwidthMeter, videoHandler);
                com.google.android.exoplayer.g0.j audioSampleSource = new com.google.android.exoplayer.g0.j(audioChunkSource, allocator,
                        BUFFER_SEGMENT_SIZE * AUDIO_BUFFER_SEGMENTS, mainHandler, player, 1);
                // With separate audio, this renderer takes both sample sources, video first and
                // then audio.
                audioRenderer = new n(new v[]{videoSampleSource, audioSampleSource},
                                      o.a, null, true,
                                      player.getMainHandler(), player, a.a(context), AudioManager.STREAM_MUSIC);
            } else {
                audioRenderer = new n(videoSampleSource,
                                      o.a, null, true,
                                      player.getMainHandler(), player, a.a(context), AudioManager.STREAM_MUSIC);
            }

            // Build the text renderer.
            final w textRenderer;
            // Same test as for audio, but on the e list; without text entries, a different
            // renderer class is built over videoSampleSource instead.
            if (manifest instanceof e_2 && !((e_2) manifest).e.isEmpty()) {
                l textDataSource = new l(context, bandwidthMeter, userAgent);
                c_2 textChunkSource = new c_2(false, textDataSource, manifest, b_2.b(),
                        bandwidthMeter, videoHandler);
                com.google.android.exoplayer.g0.j textSampleSource = new com.google.android.exoplayer.g0.j(textChunkSource, allocator,
                        BUFFER_SEGMENT_SIZE * TEXT_BUFFER_SEGMENTS, mainHandler, player, 2);
                textRenderer = new com.google.android.exoplayer.text.i(textSampleSource, player, mainHandler.getLooper());
            } else {
                textRenderer = new com.google.android.exoplayer.text.j.f_2(videoSampleSource, player, mainHandler.getLooper());
            }

            // Build the id3Renderer.
            com.google.android.exoplayer.h0.b_2 id3Renderer = new com.google.android.exoplayer.h0.b_2<>(videoSampleSource,
                    new com.google.android.exoplayer.h0.c.e_2(), player, mainHandler.getLooper());

            // Invoke the callback.
            z[] renderers = new z[4];
            // The slot order is fixed whichever branches ran: 0 video, 1 audio, 2 text, 3 id3.
            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            renderers[2] = textRenderer;
            renderers[3] = id3Renderer;
            player.onRenderers(renderers, bandwidthMeter);
        }

    }

}
