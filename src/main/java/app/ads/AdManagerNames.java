package app.ads;

import app.util.Utils;
import g.g.b.c.a.p_2;
import g.g.b.c.g.a.ru;

public final class AdManagerNames {
   public static final String INTERSTITIAL_CLASS_NAME;
   public static final String NATIVE_CARD_CLASS_NAME;

   static {
      String name = AdManagerNativeCard.class.getName();
      NATIVE_CARD_CLASS_NAME = name;
      name = AdManagerInterstitial.class.getName();
      INTERSTITIAL_CLASS_NAME = name;
   }

   public static final void reportEvent() {
      p_2.a builder = ru.b().f.a();
      builder.c(1);
      builder.b("G");
      Utils.setRequestConfiguration(builder.a());
   }
}
