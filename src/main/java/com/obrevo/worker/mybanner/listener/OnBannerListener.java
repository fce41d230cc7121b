package com.obrevo.worker.mybanner.listener;

/**
 * Called when a banner page is tapped, with the index of its image in the list given to
 * Banner.setImages.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
