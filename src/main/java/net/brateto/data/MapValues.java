package net.brateto.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;

import java.util.Locale;

/**
 * Helpers for reading map properties and parsing colours.
 *
 */
public abstract class MapValues {
	private static final Vector2 tmpVector = new Vector2();
	
	/**
	 * Get a property by name and cast it to type of defaultValue
	 * @param <T> The expected type of the property
	 * @param mapProperties The property Map, where to search
	 * @param propertyName The property name
	 * @param defaultValue A default value if the property don't exists
	 * @return The property value, or defaultValue if the property don't exists or is empty.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> T getProperty( MapProperties mapProperties, String propertyName, T defaultValue ) {
		if ( mapProperties != null && propertyName != null ) {
			Object obj = mapProperties.get( propertyName );
			
			// An empty string counts as a missing property, so the default is returned for it.
			if ( obj != null && ( ( !( obj instanceof String ) || !( (String)obj ).isEmpty() ) ) ) { // found
				// With a null default no conversion happens and the stored object comes back as
				// is.
				if ( defaultValue != null ) {
					// cast to expecting type
					if ( defaultValue.getClass() == Boolean.class && !( obj instanceof Boolean ) ) return (T)Boolean.valueOf( obj.toString() );
					// Parsing goes through Float so decimal text works: "3.7" gives 3 and "-3.7"
					// gives -3. Float precision also rounds large values, so "16777217" gives
					// 16777216. Text that isn't a number throws NumberFormatException here and in
					// the lines below.
					if ( defaultValue.getClass() == Integer.class && !( obj instanceof Integer ) ) return (T)Integer.valueOf( Float.valueOf( obj.toString() ).intValue() );
					if ( defaultValue.getClass() == Float.class	  && !( obj instanceof Float   ) ) return (T)Float.valueOf( obj.toString() );
					if ( defaultValue.getClass() == Double.class  && !( obj instanceof Double  ) ) return (T)Double.valueOf( obj.toString() );
					if ( defaultValue.getClass() == Long.class	  && !( obj instanceof Long	   ) ) return (T)Long.valueOf( obj.toString() );
					if ( defaultValue.getClass() == Short.class	  && !( obj instanceof Short   ) ) return (T)Short.valueOf( obj.toString() );
					if ( defaultValue.getClass() == Byte.class	  && !( obj instanceof Byte    ) ) return (T)Byte.valueOf( obj.toString() );
				}
				
				// The cast is unchecked, so a stored type that doesn't match T fails with
				// ClassCastException only where the caller uses the result.
				return (T)obj; // if no casting required, just return the found object
			}
		}
		
		// if the property don't exists, return the defaultValue
		return defaultValue;
	}
	
	/**
	 * Parse a named color (for example "RED" or "dark_gray") from the string given as parameter.
	 * @param colorString The colour name, case-insensitive
	 * @return the matching predefined color, otherwise null
	 */
	public static Color parseColor( final String colorString ) {
		Color color = null;
		
		if ( colorString != null && !colorString.equals( "" ) ) {
			// Locale.ENGLISH keeps the upper-casing the same on every device, so "white" still
			// matches under a Turkish default locale.
			String s = colorString.toUpperCase( Locale.ENGLISH );
			     // These are libGDX's shared static Color instances; copy one before changing it,
			     // or every user of that constant changes too.
			     if ( s.equals( "BLACK"		) ) color = Color.BLACK;
			else if ( s.equals( "BLUE"		) ) color = Color.BLUE;
			else if ( s.equals( "CLEAR"		) ) color = Color.CLEAR;
			else if ( s.equals( "CYAN"		) ) color = Color.CYAN;
			else if ( s.equals( "DARK_GRAY" ) ) color = Color.DARK_GRAY;
			else if ( s.equals( "GRAY"		) ) color = Color.GRAY;
			else if ( s.equals( "GREEN"		) ) color = Color.GREEN;
			else if ( s.equals( "LIGHT_GRAY") ) color = Color.LIGHT_GRAY;
			else if ( s.equals( "MAGENTA"	) ) color = Color.MAGENTA;
			else if ( s.equals( "MAROON"	) ) color = Color.MAROON;
			else if ( s.equals( "NAVY"		) ) color = Color.NAVY;
			else if ( s.equals( "OLIVE"		) ) color = Color.OLIVE;
			else if ( s.equals( "ORANGE"	) ) color = Color.ORANGE;
			else if ( s.equals( "PINK"		) ) color = Color.PINK;
			else if ( s.equals( "PURPLE"	) ) color = Color.PURPLE;
			else if ( s.equals( "RED"		) ) color = Color.RED;
			else if ( s.equals( "TEAL"		) ) color = Color.TEAL;
			else if ( s.equals( "WHITE"		) ) color = Color.WHITE;
			else if ( s.equals( "YELLOW"	) ) color = Color.YELLOW;
		}
		
		return color;
	}
	
	/**
	 * Parse a color from the string given as parameter. Within the String, the following, separated by commas, are expected:<br>
	 * - a red value, between 0 and 255<br>
	 * - a green value, between 0 and 255<br>
	 * - a blue value, between 0 and 255<br>
	 * - an alpha value, between 0 and 255<br>
	 * @param s The colour string according the format specified above
	 * @return the color parsed, otherwise null
	 */
	public static Color parseColorComponents( String s ) {
		if ( s != null ) {
			Color color = new Color();
			
		    String[] tokens = s.split( "," );
		    // Exactly four tokens are needed. "255,0,0" has no alpha and gives null, and so does
		    // "255,0,0,", because split drops trailing empty tokens.
		    if ( tokens.length == 4 ) {
			    // If any token is not a number, the whole parse gives null.
			    try {
			    	// Each component is divided by 255 and not clamped: "128" gives about 0.502,
			    	// and "300" gives about 1.18.
			    	color.r = Float.parseFloat( tokens[0] ) / 255f;
			    	color.g = Float.parseFloat( tokens[1] ) / 255f;
			    	color.b = Float.parseFloat( tokens[2] ) / 255f;
			    	color.a = Float.parseFloat( tokens[3] ) / 255f;
			    	return color;
			    } catch ( Exception e ) {}
		    }
		}
		return null;
	}
	
	/**
	 * Parse a hex colour, "RRGGBB" or "RRGGBBAA", with or without a leading '#'.
	 * @return the color parsed, or null for null or unparsable text
	 */
	public static Color decodeColor( String s ) {
		if ( s == null ) return null;
		try {
			return Color.valueOf( s );
		} catch ( RuntimeException e ) {
			return null;
		}
	}
}
