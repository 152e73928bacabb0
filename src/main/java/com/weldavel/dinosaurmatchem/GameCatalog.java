/*
 * Maps a game index from 0 to 20 to a banner drawable and to a store action, and picks such an
 * index at random with extra weight on a few entries. getBannerResource and launchGame number
 * games the same way, so one index yields a banner and the matching launch. launchGame sends index
 * 17 to MarketLauncher.showMoreGames and every other index to MarketLauncher.showGame with a store
 * name.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;

import java.util.Random;

public class GameCatalog {
	/**
	 * A new Random is made on each call. One draw in ten takes the weighted branch and the rest
	 * pick uniformly from 0 to 20. Worked number: index 3 comes out with about 0.1 × 0.7 + 0.9 /
	 * 21 ≈ 11.3% chance, against about 4.3% for an index reached only by the uniform branch.
	 */
	public static int randomGameIndex() {
		Random random = new Random();
		boolean promo = (random.nextInt(100) < 10);
		if (promo) {
			int r = random.nextInt(100);
			if (r < 10) {
				return 19;
			} else if (r < 20) {
				return 7;
			} else if (r < 30) {
				return 13;
			} else {
				return 3;
			}
		} else {
			return random.nextInt(21);
		}
	}
	
    public static int getBannerResource(int gameIndex) {
    	// Any index without its own case, including negatives and values above 20, falls to the
    	// default and gets the barnyard banner.
    	switch (gameIndex) {
    	case 0:
    		return R.drawable.banner_animal_matchem;
    	case 1:
    		return R.drawable.banner_animal_slider;
    	case 2:
    		return R.drawable.banner_astro_matchem;
    	case 3:
    	default:
    		return R.drawable.banner_barnyard_matchem;
    	case 4:
    		return R.drawable.banner_barnyard_slider;
    	case 5:
    		return R.drawable.banner_ocean_slider;
    	case 6:
    		return R.drawable.banner_crazy_matchem;
    	case 8:
    		return R.drawable.banner_fish_matchem;
    	case 9:
    		return R.drawable.banner_ocean_matchem;
    	case 10:
    		return R.drawable.banner_pet_matchem;
    	case 11:
    		return R.drawable.banner_pet_slider;
    	case 12:
    		return R.drawable.banner_safari_matchem;
    	case 14:
    		return R.drawable.banner_spooky_matchem;
    	case 15:
    		return R.drawable.banner_zoo_matchem;
    	case 16:
    		return R.drawable.banner_zoo_slider;
    	case 17:
    		return R.drawable.banner_more_games_a;
    	case 18:
    		return R.drawable.banner_freecell;
    	case 19:
    		return R.drawable.banner_spidersolitaire;
    	case 20:
    		return R.drawable.banner_vegassolitaire;
    	}
    }

    
    
    public static void launchGame(Activity activity, int gameIndex) {
    	if (gameIndex == 17) {
    		MarketLauncher.showMoreGames(activity);
    	} else {
    		String promoName;
	    	switch (gameIndex) {
	    	case 0:
	    		promoName = "animalmatchem";
	    		break;
	    	case 1:
	    		promoName = "animalsliderfree";
	    		break;
	    	case 2:
	       		promoName = "astroconcentration";
	    		break;
	    	case 3:
	        // The default arm shares case 3, and this is what makes promoName definitely assigned
	        // for the compiler, so an unknown index opens the barnyard entry.
	        default:
	        	promoName = "barnyardmatchem";
	        	break;
	    	case 4:
	    		promoName = "barnyardsliderfree";
	    		break;
	    	case 5:
	    		promoName = "oceansliderfree";
	    		break;
	    	case 6:
	    		promoName = "crazymatchem";
	    		break;
	    	case 8:
	    		promoName = "fishmatchem";
	      		break;
	    	case 9:
	    		promoName = "oceanconcentration";
	    		break;
	    	case 10:
	    		promoName = "petmatchem";
	    		break;
	    	case 11:
	    		promoName = "petsliderfree";
	    		break;
	    	case 12:
	    		promoName = "safarimatchem";
	    		break;
	    	case 14:
	    		promoName = "spookymatchem";
	    		break;
	    	case 15:
	    		promoName = "zoomatchem";
	    		break;
	    	case 16:
	    		promoName = "zoosliderfree";
	    		break;
	    	case 18:
	    		promoName = "freecell";
	    		break;
	    	case 19:
	    		promoName = "spidersolitairefree";
	    		break;
	    	case 20:
	    		promoName = "vegassolitairefree";
	    		break;
	    	}
    		MarketLauncher.showGame(activity, promoName);
    	}
    }
}
