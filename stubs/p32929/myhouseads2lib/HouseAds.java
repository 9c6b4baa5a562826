package p32929.myhouseads2lib;

import android.app.AlertDialog;
import android.content.Context;

/** Stand-in for the house-ads library: no house-ads server is reached; its ad is a plain dialog. */
public class HouseAds {
    private final Context context;

    /**
     * The url argument is discarded.
     */
    public HouseAds(Context context, String url) {
        this.context = context;
    }

    public void showInterAds() {
        new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton("Close", null).show();
    }
}
