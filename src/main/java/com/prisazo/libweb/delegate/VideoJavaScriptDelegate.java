/*
 * Exposes a VideoView to page JavaScript as a player bridge. Commands such as setVideoPath, start,
 * pause, stop, resume and seekTo hand their work to WebUtil.post and return at once. Queries such
 * as isPlaying, getDuration and the volume getters read state directly on the calling thread.
 * mCurrentPlayState is the shared record of where playback stands: commands write it as they act,
 * and the VideoView callbacks installed by setVideoListener write it on prepare, completion and
 * error. Those callbacks report each event to the page through EpgLogDelegate.webLoadJavascript
 * and then to an optional Java listener, while the MediaPlayer received on prepare is kept in
 * VolumeManager for the track and volume methods.
 */
package com.prisazo.libweb.delegate;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.prisazo.libweb.iml.VideoJavaScriptInterface;
import com.prisazo.libweb.manage.VolumeManager;
import com.prisazo.libweb.util.DisplayUtils;
import com.prisazo.game.utils.LogUtils;
import com.prisazo.libweb.util.WebUtil;

/**
 * <p>Description:VideoView 的js 接口</p>
 */
public class VideoJavaScriptDelegate implements VideoJavaScriptInterface, MediaPlayer.OnBufferingUpdateListener {

    // -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 stopped
    private int mCurrentPlayState;
    /**
     * Null until setEpgLogDelegate is called; every page notification checks it first, so events
     * are dropped rather than failing while it is unset.
     */
    public EpgLogDelegate mEpgLogDelegate;
    /**
     * Static, so switching it on enables trace logging for every instance at once.
     */
    public static boolean isDebug = false;
    protected VideoView mVideoView;
    /**
     * setVideoListener installs this class's own handlers on the VideoView, so code that wants
     * these events registers here; the handlers call these after notifying the page.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private String TAG = "VideoJavaScriptDelegate";
    /**
     * Starts with its own instance; a manager passed to setVolumeManager holds no MediaPlayer
     * until the next onVideoPrepared calls setPlayAbs.
     */
    private VolumeManager mVolumeManager = new VolumeManager();

    /**
     * Listeners are attached at once because the VideoView callbacks are what move the state to
     * prepared, stopped or error.
     */
    public VideoJavaScriptDelegate(VideoView videoView) {
        this.mVideoView = videoView;
        setVideoListener();
    }

    public void setEpgLogDelegate(EpgLogDelegate epgLogDelegate) {
        this.mEpgLogDelegate = epgLogDelegate;
    }

    public EpgLogDelegate getEpgLogDelegate() {
        return mEpgLogDelegate;
    }

    @Override
    @JavascriptInterface
    public void initVideoView() {
        // Puts the view back to fill its parent with zero margins and reinstalls this class's
        // listeners over any set on the view in the meantime.
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "initVideoView: ");
            }

            if (mVideoView != null) {
                initParams(0, 0, 0, 0);
                setVideoListener();
            }
        });

    }

    @Override
    @JavascriptInterface
    public void setVisibility(String visibility) {
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "setVisibility: " + visibility);
            }

            // Null or empty leaves visibility unchanged; the match is case-sensitive, so any other
            // text, for example "Visible" or "gone", hides the view with GONE.
            if (TextUtils.isEmpty(visibility)) {
                return;
            }

            if (mVideoView != null) {
                if ("VISIBLE".equals(visibility)) {
                    if (mVideoView.getVisibility() != View.VISIBLE) {
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                } else if ("INVISIBLE".equals(visibility)) {
                    mVideoView.setVisibility(View.INVISIBLE);
                } else {
                    mVideoView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void toast(final String msg) {
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "toast: ");
            }
            // The toast needs the VideoView's context, so with no view nothing is shown.
            if (mVideoView == null) {
                return;
            }
            Toast.makeText(mVideoView.getContext(), msg, Toast.LENGTH_LONG).show();
        });

    }

    @JavascriptInterface
    public void initParam(int left, int top, int right, int bottom) {
        // initParams sets its last two values as the right and bottom margins.
        initParams(left, top, right, bottom);
    }

    @Override
    @JavascriptInterface
    public void initParams(int left, int top, int width, int hight) {
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "initParams:left= " + left + " ,top= " + top + " ,width= " + width + " ,height= " + hight);
            }
            if (mVideoView == null) {
                return;
            }
            // Horizontal values go through the width helper and vertical ones through the height
            // helper before use.
            int l = DisplayUtils.getWidth(left, mVideoView.getContext());
            int t = DisplayUtils.getHight(top, mVideoView.getContext());
            int w = DisplayUtils.getWidth(width, mVideoView.getContext());
            int h = DisplayUtils.getHight(hight, mVideoView.getContext());
            // Negative results become 0, so no margin is ever below zero.
            l = l < 0 ? 0 : l;
            t = t < 0 ? 0 : t;
            w = w < 0 ? 0 : w;
            h = h < 0 ? 0 : h;
            // MATCH_PARENT plus alignment to all four parent edges makes the video area the parent
            // minus these four insets; all zeros, as initVideoView passes, fill the parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(l, t, w, h);
            mVideoView.setLayoutParams(layoutParams);
        });

    }

    @Override
    @JavascriptInterface
    public boolean setVideoPath(String path) {
        // Returns true as soon as the work is queued, so the result never tells the page whether
        // the path was accepted; the hook, the null check and the empty check only run later
        // inside the posted block.
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "setVideoPath: ");
            }
            //是否能设置播放地址
            if (!isCanSetVideoPath()) {
                return;
            }
            if (mVideoView == null) {
                return;
            }
            if (TextUtils.isEmpty(path)) {
                toast("播放地址为空");
                return;
            }
            // State goes to 1 and start is requested straight away; onVideoPrepared later sets 2,
            // and isPlayState still reports true through mVideoView.isPlaying() once playback
            // runs.
            mVideoView.setVideoPath(path);
            setCurrentPlayState(1);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.start();
        });

        return true;
    }

    @Override
    @JavascriptInterface
    public boolean start() {
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "start: ");
            }
            //是否能开始
            if (!isCanStart()) {
                return;
            }
            if (mVideoView == null) {
                return;
            }
            mVideoView.start();
            // State becomes 3 even if preparation has not finished, which is what lets
            // isPlayState, getDuration and getCurrentPosition treat the video as active.
            setCurrentPlayState(3);
            mVideoView.setVisibility(View.VISIBLE);
        });
        return true;
    }

    @JavascriptInterface
    public void playResCode(String errorCode, int status) {

    }

    @Override
    @JavascriptInterface
    public boolean pause() {
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "pause: ");
            }
            //是否能暂停
            if (!isCanPause()) {
                return;
            }
            if (mVideoView == null) {
                return;
            }
            mVideoView.pause();
            setCurrentPlayState(4);
        });
        return true;
    }

    @Override
    @JavascriptInterface
    public boolean stop() {
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "stop: ");
            }
            //是否能停止
            if (!isCanStop()) {
                return;
            }
            if (mVideoView == null) {
                return;
            }

            // Stopped is recorded before stopPlayback, and INVISIBLE hides the view while keeping
            // its layout space.
            setCurrentPlayState(5);
            mVideoView.stopPlayback();
            mVideoView.setVisibility(View.INVISIBLE);
        });
        return true;
    }

    @Override
    @JavascriptInterface
    public boolean resume() {
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "resume: ");
            }
            //是否能恢复
            if (!isCanResume()) {
                return;
            }
            if (mVideoView == null) {
                return;
            }
            // State passes through 0 and ends at 1, preparing, leaving onVideoPrepared to set 2
            // when the player reports ready again.
            setCurrentPlayState(0);
            mVideoView.resume();
            setCurrentPlayState(1);

        });
        return true;
    }

    @Override
    @JavascriptInterface
    public boolean seekTo(int msec) {
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "seekTo:msg= " + msec);
            }
            //是否能快进
            if (!isCanSeekTo()) {
                return;
            }
            if (mVideoView == null) {
                return;
            }
            // Position is in milliseconds; the play state is left as it was.
            mVideoView.seekTo(msec);
        });
        return true;
    }

    @Override
    @JavascriptInterface
    public boolean isPlaying() {
        // Unlike the commands, queries run directly on the thread that calls the bridge instead of
        // being posted.
        if (isDebug) {
            LogUtils.i(TAG, "isPlaying: ");
        }
        if (mVideoView == null) {
            return false;
        }
        return mVideoView.isPlaying();
    }

    @JavascriptInterface
    public boolean isPlayState() {
        // Counts paused (4) and playing (3) as active, plus any moment the view reports playing;
        // for example, state 2 after prepare with start already requested passes once the view
        // plays.
        if (mCurrentPlayState == 4 || mCurrentPlayState == 3
                || (mVideoView != null && mVideoView.isPlaying())) {
            return true;
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public long getDuration() {
        if (isDebug) {
            LogUtils.i(TAG, "getDuration: ");
        }
        if (mVideoView == null) {
            return -1;
        }
        // Outside that active window the page gets -1, the same value as for a missing view, for
        // example after stop sets state 5.
        if (!isPlayState()) {
            return -1;
        }
        return mVideoView.getDuration();
    }

    @Override
    @JavascriptInterface
    public long getCurrentPosition() {
        if (mVideoView == null) {
            return -1;
        }
        if (!isPlayState()) {
            return -1;
        }
        return mVideoView.getCurrentPosition();
    }

    /**
     * Unlike isPlayState, this also counts stopped and prepared and does not consult the view.
     */
    protected boolean isCanPlayState() {
        return mCurrentPlayState == 5 || mCurrentPlayState == 3
                || mCurrentPlayState == 4 || mCurrentPlayState == 2;
    }

    @Override
    @JavascriptInterface
    public int isBanFlag() {
        if (isDebug) {
            LogUtils.i(TAG, "isBanFlag: ");
        }
        // A player is held only from onVideoPrepared until onVideoCompletion, so outside that span
        // the result is -1; otherwise 0 when isYuanFlag is true and 1 when it is false.
        if (mVolumeManager.getMediaPlayer() == null) {
            return -1;
        }
        if (mVolumeManager.isYuanFlag()) {
            return 0;
        }
        return 1;
    }

    @Override
    @JavascriptInterface
    public void changeBanFlag(final boolean banFlag) {
        WebUtil.post(()->{
            if (isDebug) {
                LogUtils.i(TAG, "changeBanFlag: " + banFlag);
            }
            if (mVideoView == null) {
                return;
            }
            // Requires a VideoView to proceed but acts only on VolumeManager, which works with the
            // player it received on prepare.
            mVolumeManager.setYuanOrBan(banFlag);
        });
    }

    @Override
    @JavascriptInterface
    public boolean isTrackAudio() {
        if (isDebug) {
            LogUtils.i(TAG, "isTrackAudio: ");
        }
        return mVolumeManager.isTrackAudio();
    }

    @Override
    @JavascriptInterface
    public void setVolume(float left, float right) {
        if (isDebug) {
            LogUtils.i(TAG, "left: " + left + " ,right=" + right);
        }
        // Passed straight to VolumeManager with no posting and no view check, unlike
        // changeBanFlag.
        mVolumeManager.setVolume(left, right);
    }

    @Override
    @JavascriptInterface
    public void setProcessVolume(float left, float right) {
        if (isDebug) {
            LogUtils.i(TAG, "volumeB: " + left + " ,volumeY=" + right);
        }
        mVolumeManager.setVolumeProcess(left, right);
    }

    @Override
    public void setVideoView(VideoView videoView) {
        // Listeners go onto the new view; the old view keeps whatever it had.
        this.mVideoView = videoView;
        setVideoListener();
    }

    @JavascriptInterface
    public double getCheckTrackFlag() {
        double flag = mVolumeManager.getCheckTrackFlag();
        if (isDebug) {
            LogUtils.i(TAG, "getCheckTrackFlag: " + flag);
        }
        return flag;
    }

    /**
     * 设置轨道
     */
    @JavascriptInterface
    public void setCheckTrackFlag(int flag) {
        if (isDebug) {
            LogUtils.i(TAG, "setCheckTrackFlag: " + flag);
        }
        mVolumeManager.setCheckTrackFlag(flag);
    }

    /**
     * Null clears the player, so isBanFlag reports -1 until the next prepare.
     */
    public void setPlayAbs(MediaPlayer mp) {
        mVolumeManager.setMediaPlayer(mp);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Each update reaches the page as a call with the percent, e.g. 45 becomes
        // onBufferingUpdate(45); this listener is only registered once onVideoPrepared has a
        // player.
        if (mEpgLogDelegate != null) {
            mEpgLogDelegate.webLoadJavascript(String.format("onBufferingUpdate(%d)", percent));
        }
    }

    /**
     * The lambdas call the public onVideo methods, so a subclass that overrides them changes what
     * the view triggers.
     */
    private void setVideoListener() {
        if (mVideoView != null) {
            mVideoView.setOnPreparedListener(mp -> {
                onVideoPrepared(mp);
            });
            mVideoView.setOnCompletionListener(mp -> {
                onVideoCompletion(mp);
            });
            mVideoView.setOnErrorListener((mp, what, extra) -> {
                return onVideoError(mp, what, extra);
            });
            mVideoView.setOnInfoListener((mp, what, extra) -> {
                return onVideoInfo(mp, what, extra);
            });
        }
    }

    public boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        if (mEpgLogDelegate != null) {
            mEpgLogDelegate.webLoadJavascript(String.format("onInfo(%d,%d)", what, extra));
        }
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(mp, what, extra);
        }
        return false;
    }

    public boolean onVideoError(MediaPlayer mp, int what, int extra) {
        // Records the error state before notifying anyone; whatever the Java listener returns is
        // ignored and false is returned, so VideoView's own error handling still runs.
        setCurrentPlayState(-1);
        if (mEpgLogDelegate != null) {
            mEpgLogDelegate.webLoadJavascript(String.format("onError(%d,%d)", what, extra));
        }
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mp, what, extra);
        }
        return false;
    }

    public void onVideoCompletion(MediaPlayer mp) {
        // Marks the video stopped and drops the player before notifying, so handlers already see
        // isBanFlag return -1.
        setCurrentPlayState(5);
        setPlayAbs(null);
        if (mEpgLogDelegate != null) {
            mEpgLogDelegate.webLoadJavascript("onCompletion()");
        }
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
    }

    public void onVideoPrepared(MediaPlayer mp) {
        // State 2 and the handover to VolumeManager happen before the page and the Java listener
        // are told, so an onPrepared handler can already query tracks and volume.
        setCurrentPlayState(2);
        mp.setOnBufferingUpdateListener(VideoJavaScriptDelegate.this);
        setPlayAbs(mp);
        if (mEpgLogDelegate != null) {
            mEpgLogDelegate.webLoadJavascript("onPrepared()");
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.mOnCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.mOnInfoListener = onInfoListener;
    }

    public void setVolumeManager(VolumeManager volumeManager) {
        this.mVolumeManager = volumeManager;
    }

    public VolumeManager getVolumeManager() {
        return mVolumeManager;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public void setCurrentPlayState(int currentPlayState) {
        this.mCurrentPlayState = currentPlayState;
    }

    /**
     * 是否能暂停,由子类重写.
     */
    protected boolean isCanPause() {
        return true;
    }

    /**
     * 是否能恢复,由子类重写.
     */
    protected boolean isCanResume() {
        return true;
    }

    /**
     * 是否能快进,由子类重写.
     */
    protected boolean isCanSeekTo() {
        return true;
    }

    /**
     * 是否能设置播放地址,由子类重写.
     */
    protected boolean isCanSetVideoPath() {
        return true;
    }

    /**
     * 是否能开始播放,由子类重写.
     */
    protected boolean isCanStart() {
        // Each command checks its hook before the view null check, so an override returning false
        // turns that command into a no-op while the page still receives true.
        return true;
    }

    /**
     * 是否能停止,由子类重写.
     */
    protected boolean isCanStop() {
        return true;
    }

}
