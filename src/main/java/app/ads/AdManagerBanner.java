/*
 * Describes one banner mediation entry. getTag joins the label, an '@' and the ad unit id as
 * passed through the inherited formatId.
 */
package app.ads;

import promoter.sdk.ads.mediation.ADMediation;

public final class AdManagerBanner extends ADMediation {
   public final String label = "AdManagerBanner";
   public String adUnitId;

   public AdManagerBanner() {
      this.adUnitId = "";
   }

   @Override
   public String getTag() {
      StringBuilder tag = new StringBuilder();
      tag.append(this.label);
      tag.append('@');
      tag.append(formatId(this.adUnitId));
      return tag.toString();
   }
}
