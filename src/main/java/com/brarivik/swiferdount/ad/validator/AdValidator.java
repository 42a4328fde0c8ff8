/*
 * Static checks that AdProviderRouter applies before choosing a provider, each a chain of equality
 * tests with no shared state.
 */
package com.brarivik.swiferdount.ad.validator;

/**
 * Accepted values are contiguous ranges: placement types 0 to 4, platform types 0 to 2, placement
 * ids 301 to 311; everything else returns false.
 */
public class AdValidator {

    /**
     * These values line up with the product branches 0 to 4 in AdProviderRouter.
     */
    public static boolean isValidPlacementType(int placementType){
        if (placementType == 0){
            return true;
        }else if (placementType == 1){
            return true;
        }else if (placementType == 2){
            return true;
        }else if (placementType == 3){
            return true;
        }else if (placementType == 4){
            return true;
        }
        return false;
    }

    /**
     * Passing here does not guarantee a provider, because AdProviderRouter only dispatches
     * platforms 0 and 1.
     */
    public static boolean isValidPlatformType(int platform){
        if (platform == 0){
            return true;
        }else if (platform == 1){
            return true;
        }else if (platform == 2){
            return true;
        }
        return false;
    }

    /**
     * AdProviderRouter calls this first, so an id failing here returns null before any config
     * lookup.
     */
    public static boolean isValidPlacementId(int placementId){
        if (placementId == 301){
            return true;
        }else if (placementId == 302){
            return true;
        }else if (placementId == 303){
            return true;
        }else if (placementId == 304){
            return true;
        }else if (placementId == 305){
            return true;
        }else if (placementId == 306) {
            return true;
        }else if (placementId == 307){
            return true;
        }else if (placementId == 308){
            return true;
        }else if (placementId == 309){
            return true;
        }else if (placementId == 310){
            return true;
        }else if (placementId == 311){
            return true;
        }
        return false;
    }
}
