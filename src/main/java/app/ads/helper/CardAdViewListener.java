package app.ads.helper;

import android.content.Context;
import android.view.View;

public final class CardAdViewListener implements g.i.b.f.e.c {

    public final CardAdHelper helper;

    @Override
    public void d(Context context, g.i.b.f.b error) {

    }

    /**
     * Records the time and hands the loaded view to showAd2, which moves it into the container.
     */
    @Override
    public void a(Context context, View view) {
        helper.lastShowTime = System.currentTimeMillis();
        helper.adView       = view;

        helper.showAd2();
    }

    @Override
    public void c(Context context) {

    }

    public CardAdViewListener(
        CardAdHelper _helper
    ) {
        helper      = _helper;
    }
}
