/*
 * Pairs an Album list with a map from Long keys to Bundles.
 */
package com.melritix.browser.app.events;

import android.os.Bundle;

import com.melritix.browser.app.model.Album;

import java.util.List;
import java.util.Map;

public class AlbumState {
    public List<Album> albums;
    public Map<Long, Bundle> bundles;
}
