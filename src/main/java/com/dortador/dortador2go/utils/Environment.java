/*
 * Lists the deployment environments, each holding two URL strings read through getters;
 * getEnvironment picks the active one.
 */
package com.dortador.dortador2go.utils;

import android.content.Context;

public enum Environment {

	DEV("", ""),
	TST("", ""),
    UAT("", ""),
	PRD("", "");

   private String sdlUrl;
   private String synUrl;

   private Environment(String sdlUrl, String synUrl) {
      this.sdlUrl = sdlUrl;
      this.synUrl = synUrl;
   }

   /**
    * Returns PRD on every call; the context argument is never read.
    */
   public static Environment getEnvironment(Context context) {
      return PRD;
   }

   public String getSdlUrl() {
      return sdlUrl;
   }

   public String getSynUrl() {
      return synUrl;
   }

}
