/*
 * Turns player names and role names into short display text. Each of the four name formatters
 * uppercases the name's first character and joins it to either the text after the first space or
 * that text's first letter. abbreviatePosition maps four role names, ignoring case, to short
 * codes.
 */
package com.nt.ff.app.helper;

public class PlayerTextUtils {
	public static	String formatInitialName(String names){
		String formattedName = null;
		String playerDesignation = String.valueOf(names.charAt(0));
		// For "virat kohli" the result is "V kohli". With no space, indexOf returns -1, so the
		// substring starts at 0 and the whole name follows: "ravi" gives "R ravi". An empty string
		// throws at charAt(0).
		String playerName = names.substring(names.indexOf(" ")+1, names.length());
		formattedName = playerDesignation.toUpperCase() + " "+playerName;
		
		return formattedName;
	}
	
	public static String formatDottedName(String names){
		String formattedName = null;
		String playerDesignation = String.valueOf(names.charAt(0));
		String playerName = names.substring(names.indexOf(" ")+1, names.length());
		// The same split as formatInitialName, with ". " between the parts: "virat kohli" gives
		// "V. kohli".
		formattedName = playerDesignation.toUpperCase() + ". "+playerName;
		
		return formattedName;
	}
	
	public static String formatCompactName(String names){
		String formattedName = null;
		String playerDesignation = String.valueOf(names.charAt(0));
		String playerName = names.substring(names.indexOf(" ")+1, names.length());
		// The same split with nothing between the parts: "virat kohli" gives "Vkohli".
		formattedName = playerDesignation.toUpperCase() + playerName;
		
		return formattedName;
	}
	
	public static String formatInitials(String names) {
		String formattedName = null;
		String playerDesignation = String.valueOf(names.charAt(0));
		
		// Get first Character after space
		int firstCharacterAfterSpaceIndex = names.indexOf(" ");
		// For "virat kohli" the space is at index 5, so this takes index 6 "k" and the result is
		// "VK". With no space it takes index 0, so "virat" gives "VV".
		String header = names.substring(firstCharacterAfterSpaceIndex+1, firstCharacterAfterSpaceIndex+2);
		
		formattedName = playerDesignation.toUpperCase() + header.toUpperCase();
		return formattedName;
	}
	
	public static String abbreviatePosition(String position){
		String abbPosition = null;
		
		if(position.equalsIgnoreCase("Batsman")){
			abbPosition = "BATS";
		} else if(position.equalsIgnoreCase("Bowler")){
			abbPosition = "BOWL";
		} else if(position.equalsIgnoreCase("All Rounder")){
			abbPosition = "AR";
		} else if(position.equalsIgnoreCase("Wicket Keeper")){
			abbPosition = "WKT";
		}
		
		// Any role other than the four listed returns null.
		return abbPosition;
	}
}
