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
        float videoProgress = player != null ? player.getProgress() / 100.0f : 0.0f;
        bannerView.refreshState();

        boolean avatarSet = bannerView.avatarSurfaceView != null;
        if (avatarSet) {
            int i = 0;
            bannerView.avatarSurfaceView.updateState(i, videoProgress, true, bannerView.layoutMode == i ? 1 : 0);
        }
    }

    @Override
    public void onPlayPause() {
        bannerView.refreshState();
        boolean avatarSet = bannerView.avatarSurfaceView != null;
        if (avatarSet) {
            int i = 0;
            bannerView.avatarSurfaceView.updateState(8, -1.0f, false, bannerView.layoutMode == i ? 1 : 0);
        }
    }

    @Override
    public void onPlayComplete() {
        bannerView.refreshState();
        boolean avatarSet = bannerView.avatarSurfaceView != null;
        if (avatarSet) {
            int i = 0;
            bannerView.avatarSurfaceView.updateState(8, -1.0f, false, bannerView.layoutMode == i ? 1 : 0);
        }
    }

    @Override
    public void onPlayError() {
        bannerView.refreshState();
        boolean avatarSet = bannerView.avatarSurfaceView != null;
        if (avatarSet) {
            int i = 0;
            bannerView.avatarSurfaceView.updateState(8, -1.0f, false, bannerView.layoutMode == i ? 1 : 0);
        }
    }

    @Override
    public void onPlayStop() {
        bannerView.refreshState();
        boolean avatarSet = bannerView.avatarSurfaceView != null;
        if (avatarSet) {
            int i = 0;
            bannerView.avatarSurfaceView.updateState(8, -1.0f, false, bannerView.layoutMode == i ? 1 : 0);
        }
    }

    @Override
    public void onPlayReset() {
        bannerView.refreshState();
        boolean avatarSet = bannerView.avatarSurfaceView != null;
        if (avatarSet) {
            int i = 0;
            bannerView.avatarSurfaceView.updateState(i, 0.0f, false, bannerView.layoutMode == i ? 1 : 0);
        }
    }

    @Override
    public void onPlayRelease() {
        bannerView.refreshState();
        boolean avatarSet = bannerView.avatarSurfaceView != null;
        if (avatarSet) {
            int i = 0;
            bannerView.avatarSurfaceView.updateState(8, -1.0f, false, bannerView.layoutMode == i ? 1 : 0);
        }
    }

    @Override
    public void onProgress(int p0) {
        VideoPlayer player = bannerView.videoPlayer;
        boolean isPlaying = player != null && player.getState() == 3;
        float videoProgress = p0 / 100.0f;
        if (bannerView.avatarSurfaceView != null) {
            bannerView.avatarSurfaceView.updateState(0, videoProgress, isPlaying, bannerView.layoutMode != 0 ? 0 : 1);
        }
    }
}
