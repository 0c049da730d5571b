/*
 * Reads two remote settings, a maintenance flag and a list of supported version codes, and keeps
 * their results for later queries. load starts one loader per setting; each completion callback
 * stores its value, bumps a shared counter and then forwards the result to the matching listener
 * if one is set. isAllConfigLoaded reports completion by comparing that counter with the number of
 * settings. The forwarding listeners are read when each result arrives, so they should be set
 * before load is called or an early result will not reach them.
 */
package com.jalvitra.sumary.past.DataSource.Loaders.Config;

import com.jalvitra.sumary.past.DataSource.Loaders.FirebaseLoader;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigLoader {

    private TechnicalWorkLoader technicalWorkLoader;
    private FirebaseLoader.OnLoadCompleteListener<Boolean> technicalWorkLoaderListener;
    private SupportedVersionListLoader supportedVersionListLoader;
    private FirebaseLoader.OnLoadCompleteListener<ArrayList<Integer>> supportedVersionListLoaderListener;



    /**
     * Counts finished setting loads; atomic because the two callbacks update it independently and
     * isAllConfigLoaded may read it from elsewhere.
     */
    private AtomicInteger loadingCount = new AtomicInteger();
    /**
     * Must match the number of loaders started in load, since isAllConfigLoaded tests for equality
     * with this value.
     */
    private final int COUNT_OF_CONFIG_PARAMS = 2;


    /**
     * Starts empty, so isCurrentVersionSupported returns false until the version list arrives.
     */
    private ArrayList<Integer> supportedVersions = new ArrayList<>();
    private boolean isTechnicalWorks = false;

    public FirebaseLoader.OnLoadCompleteListener<Boolean> getTechnicalWorkLoaderListener() {
        return technicalWorkLoaderListener;
    }

    public void setTechnicalWorkLoaderListener(FirebaseLoader.OnLoadCompleteListener<Boolean> technicalWorkLoaderListener) {
        this.technicalWorkLoaderListener = technicalWorkLoaderListener;
    }

    public FirebaseLoader.OnLoadCompleteListener<ArrayList<Integer>> getSupportedVersionListLoaderListener() {
        return supportedVersionListLoaderListener;
    }

    public void setSupportedVersionListLoaderListener(FirebaseLoader.OnLoadCompleteListener<ArrayList<Integer>> supportedVersionListLoaderListener) {
        this.supportedVersionListLoaderListener = supportedVersionListLoaderListener;
    }

    public void load() {
        technicalWorkLoader = new TechnicalWorkLoader(new FirebaseLoader.OnLoadCompleteListener<Boolean>() {
            @Override
            public void onLoadComplete(Boolean technicalWorks) {
                // A missing or null flag is treated as false rather than propagated.
                isTechnicalWorks = technicalWorks != null && technicalWorks;

                // The counter is incremented before the listener runs, so a listener that calls
                // isAllConfigLoaded already sees this setting counted.
                loadingCount.incrementAndGet();
                if(technicalWorkLoaderListener != null) {
                    technicalWorkLoaderListener.onLoadComplete(isTechnicalWorks);
                }
            }
        });
        technicalWorkLoader.startOnce();

        supportedVersionListLoader = new SupportedVersionListLoader(new FirebaseLoader.OnLoadCompleteListener<ArrayList<Integer>>() {
            @Override
            public void onLoadComplete(ArrayList<Integer> versionCodes) {
                // The stored list is a new copy, while the listener below receives the original
                // list object.
                supportedVersions = new ArrayList<>(versionCodes);

                loadingCount.incrementAndGet();
                if(supportedVersionListLoaderListener != null) {
                    supportedVersionListLoaderListener.onLoadComplete(versionCodes);
                }
            }
        });
        supportedVersionListLoader.startOnce();
    }

    /**
     * Depends on supportedVersions, so it returns false until load has delivered the list and the
     * list contains this build's code.
     */
    public boolean isCurrentVersionSupported() {
        // version code of this build
        return supportedVersions.contains(1);
    }

    /**
     * True only when the count is exactly two, for example after both callbacks have each fired
     * once.
     */
    public boolean isAllConfigLoaded() {
        return (loadingCount.get() == COUNT_OF_CONFIG_PARAMS);
    }
}
