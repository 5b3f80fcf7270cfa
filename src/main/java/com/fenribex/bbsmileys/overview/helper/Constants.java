package com.fenribex.bbsmileys.overview.helper;

/**
 * LEVELS_IN_PACK / PACK_STEP uses integer division, so 250 / 100 gives 2 packs.
 */
public class Constants {

	/** total number of levels */
	public final static int LEVELS_IN_PACK = 250;
	/** number of levels per pack */
	public final static int PACK_STEP = 100;

	private Constants() {
	}

}
