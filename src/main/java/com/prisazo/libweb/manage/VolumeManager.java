package com.prisazo.libweb.manage;

import android.media.MediaPlayer;

/**
 * Original vocals ("yuan") or accompaniment ("ban") on the playing MediaPlayer: by audio track when
 * the check-track flag is 1 and the media has two audio tracks (first = vocals), otherwise by
 * channel (left = vocals, right = accompaniment) at the process volume.
 */
public class VolumeManager {

    private MediaPlayer mediaPlayer;
    private boolean yuanFlag = true;
    private int checkTrackFlag;
    private float processLeft = 1f;
    private float processRight = 1f;

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        apply();
    }

    public boolean isYuanFlag() {
        return yuanFlag;
    }

    /**
     * @param ban true for the accompaniment, false for the original vocals
     */
    public void setYuanOrBan(boolean ban) {
        yuanFlag = !ban;
        apply();
    }

    public boolean isTrackAudio() {
        return audioTracks().length >= 2;
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void setVolumeProcess(float left, float right) {
        processLeft = left;
        processRight = right;
        apply();
    }

    public double getCheckTrackFlag() {
        return checkTrackFlag;
    }

    public void setCheckTrackFlag(int checkTrackFlag) {
        this.checkTrackFlag = checkTrackFlag;
        apply();
    }

    private void apply() {
        if (mediaPlayer == null) {
            return;
        }
        int[] tracks = audioTracks();
        if (checkTrackFlag == 1 && tracks.length >= 2) {
            mediaPlayer.selectTrack(tracks[yuanFlag ? 0 : 1]);
            mediaPlayer.setVolume(processLeft, processRight);
        } else if (yuanFlag) {
            mediaPlayer.setVolume(processLeft, 0f);
        } else {
            mediaPlayer.setVolume(0f, processRight);
        }
    }

    private int[] audioTracks() {
        if (mediaPlayer == null) {
            return new int[0];
        }
        try {
            MediaPlayer.TrackInfo[] info = mediaPlayer.getTrackInfo();
            int[] found = new int[info.length];
            int n = 0;
            for (int i = 0; i < info.length; i++) {
                if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    found[n++] = i;
                }
            }
            return java.util.Arrays.copyOf(found, n);
        } catch (RuntimeException e) {
            return new int[0];
        }
    }
}
