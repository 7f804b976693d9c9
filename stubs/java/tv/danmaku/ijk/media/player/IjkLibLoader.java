// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which Maven Central does not serve:
// loads the player's native libraries (this stand-in has none).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
