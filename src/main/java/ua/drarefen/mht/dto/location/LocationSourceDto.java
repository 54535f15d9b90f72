package ua.drarefen.mht.dto.location;

/**
 * User location provider
 * */
public enum LocationSourceDto {
	/**
	 * JAXB writes these constant names, so renaming one changes the exchanged value.
	 */
	GPS,	
	NETWORK,	
	UNKNOWN
}
