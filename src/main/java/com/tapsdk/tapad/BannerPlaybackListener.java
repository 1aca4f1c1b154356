/*
 * Relays video player events to a landscape banner view: every lifecycle callback makes the banner
 * refresh its state, and every event, when the banner has an avatar surface view, pushes a state
 * tuple to it. Start and progress pass the playback fraction; pause, complete, error, stop and
 * release pass 8, -1 and false; reset passes 0, 0 and false. The last argument is 1 when the
 * banner's layoutMode is 0 and 0 otherwise.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;

final public class BannerPlaybackListener implements VideoPlayer.StateListener {
    public final NewRewardLandscapeBannerView bannerView;

    public BannerPlaybackListener(NewRewardLandscapeBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void onPlayStart() {
        VideoPlayer player = bannerView.videoPlayer;
        // Player progress is a percentage scaled to a fraction, so 45 becomes 0.45; with no player
        // the fraction is 0.
        float videoProgress = player != null ? player.getProgress() / 100.0f : 0.0f;
        bannerView.refreshState();

        if (bannerView.avatarSurfaceView != null) {
            bannerView.avatarSurfaceView.updateState(0, videoProgress, true, bannerView.layoutMode == 0 ? 1 : 0);
        }
    }

    @Override
    public void onPlayPause() {
        bannerView.refreshState();
        if (bannerView.avatarSurfaceView != null) {
            bannerView.avatarSurfaceView.updateState(8, -1.0f, false, bannerView.layoutMode == 0 ? 1 : 0);
        }
    }

    @Override
    public void onPlayComplete() {
        bannerView.refreshState();
        if (bannerView.avatarSurfaceView != null) {
            bannerView.avatarSurfaceView.updateState(8, -1.0f, false, bannerView.layoutMode == 0 ? 1 : 0);
        }
    }

    @Override
    public void onPlayError() {
        bannerView.refreshState();
        if (bannerView.avatarSurfaceView != null) {
            bannerView.avatarSurfaceView.updateState(8, -1.0f, false, bannerView.layoutMode == 0 ? 1 : 0);
        }
    }

    @Override
    public void onPlayStop() {
        bannerView.refreshState();
        if (bannerView.avatarSurfaceView != null) {
            bannerView.avatarSurfaceView.updateState(8, -1.0f, false, bannerView.layoutMode == 0 ? 1 : 0);
        }
    }

    @Override
    public void onPlayReset() {
        bannerView.refreshState();
        if (bannerView.avatarSurfaceView != null) {
            bannerView.avatarSurfaceView.updateState(0, 0.0f, false, bannerView.layoutMode == 0 ? 1 : 0);
        }
    }

    @Override
    public void onPlayRelease() {
        bannerView.refreshState();
        if (bannerView.avatarSurfaceView != null) {
            bannerView.avatarSurfaceView.updateState(8, -1.0f, false, bannerView.layoutMode == 0 ? 1 : 0);
        }
    }

    @Override
    public void onProgress(int progress) {
        VideoPlayer player = bannerView.videoPlayer;
        // The playing flag is true only while the player's state equals 3, and unlike the other
        // callbacks this one does not call refreshState.
        boolean isPlaying = player != null && player.getState() == 3;
        float videoProgress = progress / 100.0f;
        if (bannerView.avatarSurfaceView != null) {
            bannerView.avatarSurfaceView.updateState(0, videoProgress, isPlaying, bannerView.layoutMode != 0 ? 0 : 1);
        }
    }
}
