package com.eldevex.brightstamps.application.navigation.data;

/**
 * Each constant pairs a string key, matched by fromString() ignoring case, with a view type
 * number; declaration order does not set the view type.
 */
public enum PagerItemType {
   BALANCE("balance", 300), 
   CURRENT_PROGRAM("currentProgram", 800), 
   ERRORS("errors", 900), 
   TIPS("tips", 600), 
   REWARDS("rewards", 200), 
   FOOTER("footer", 700), 
   BSOS("bsos", 400),
   MESSAGES_CAROUSEL("messages_carousel", 1000),
   LEADERBOARD("leaderboard", 1000);
   
   private String stringValue;
   private int viewType;

   private PagerItemType(final String stringValue, final int viewType) {
      this.stringValue = stringValue;
      this.viewType = viewType;
   }

   /**
    * Returns constant matching with String value passed, ignoring case.
    * 
    * @param constant the string value to look up
    * @return the matching constant
    * @throws IllegalArgumentException if no constant matches
    */
   public static PagerItemType fromString(final String constant) {
      // A null or unknown string throws IllegalArgumentException and never returns null; "BALANCE"
      // and "balance" both give BALANCE.
      if (constant != null) {
         for (PagerItemType v : PagerItemType.values()) {
            if (constant.equalsIgnoreCase(v.stringValue)) {
               return v;
            }
         }
      }
      throw new IllegalArgumentException("\"" + constant
               + " \" is not a constant in "
               + "com.eldevex.brightstamps.application.navigation.data.OnePagerItemType");
   }

   /**
    * Returns String value of constant.
    * 
    * @return String
    */
   public String getValue() {
      return stringValue;
   }
   
   public int getViewType(){
	   return this.viewType;
   }
}
