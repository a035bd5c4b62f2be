package com.ixdalio.android.ad;

import android.content.Context;

import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.AdType;
import com.ixdalio.android.ad.common.AdViewConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad ids of each ad type and network, in the order they are added: that order is the order in
 * which the networks are tried.
 */
public class AdFactory {

    /**
     * Turns on the log of each failed network in ComboNativeAdView; static, so it holds for every
     * factory.
     */
    public static boolean LOG = false;

    /**
     * One entry per id, so a network may appear more than once for a type; list order is the order
     * of trial.
     */
    private final List<Entry> entries = new ArrayList<>();
    private final Map<AdNetwork, String> globalIds = new HashMap<>();
    private int facebookNativeLayoutResourceId;

    public void addId(AdType adType, AdNetwork adNetwork, String id) {
        entries.add(new Entry(adType, adNetwork, new AdViewConfiguration(id, 0, 0)));
    }

    /**
     * Inserts the configurations of a network right after the id at the given index, with that
     * id's ad type.
     */
    public void addConfigurations(int position, AdNetwork adNetwork, List<AdViewConfiguration> configurations) {
        // Throws IndexOutOfBoundsException unless position indexes an id already added.
        AdType adType = entries.get(position).adType;
        List<Entry> added = new ArrayList<>();
        for (AdViewConfiguration configuration : configurations) {
            added.add(new Entry(adType, adNetwork, configuration));
        }
        // The new entries go right behind that id, before any added after it. E.g. ids A, B and
        // two configurations c1, c2 at position 0 give A, c1, c2, B. An empty list changes
        // nothing.
        entries.addAll(position + 1, added);
    }

    /**
     * The id of the whole app on a network, as opposed to the id of one placement.
     */
    public void addGlobalId(Context context, AdNetwork adNetwork, String id) {
        // A second id for the same network replaces the first.
        globalIds.put(adNetwork, id);
    }

    public void setFacebookNativeLayoutResourceId(int facebookNativeLayoutResourceId) {
        this.facebookNativeLayoutResourceId = facebookNativeLayoutResourceId;
    }

    /**
     * @return the networks holding an id for this ad type, each once, in the order added.
     */
    public List<AdNetwork> getNetworks(AdType adType) {
        List<AdNetwork> networks = new ArrayList<>();
        for (Entry entry : entries) {
            // A network keeps the place of its first entry; later entries don't move it.
            if (entry.adType == adType && !networks.contains(entry.adNetwork)) {
                networks.add(entry.adNetwork);
            }
        }
        return networks;
    }

    /**
     * @return the first id added for this ad type and network, null for none.
     */
    public String getId(AdType adType, AdNetwork adNetwork) {
        for (Entry entry : entries) {
            if (entry.adType == adType && entry.adNetwork == adNetwork) {
                return entry.configuration.getId();
            }
        }
        return null;
    }

    private static class Entry {

        private final AdType adType;
        private final AdNetwork adNetwork;
        private final AdViewConfiguration configuration;

        private Entry(AdType adType, AdNetwork adNetwork, AdViewConfiguration configuration) {
            this.adType = adType;
            this.adNetwork = adNetwork;
            this.configuration = configuration;
        }
    }

}
