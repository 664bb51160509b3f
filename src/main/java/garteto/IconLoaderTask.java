package garteto;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.MenuItem;

import com.squareup.picasso.Picasso;

import singletons.MyApplication;

/**
 * Downloads a menu item's icon off the UI thread and sets it on the item when done. An empty URL
 * or a failed download leaves the item's icon as it is.
 */
public class IconLoaderTask extends AsyncTask<Void, Void, Bitmap> {

    public final MenuItem menuItem;
    public final String iconUrl;

    public IconLoaderTask(MenuItem menuItem, String iconUrl) {
        this.menuItem = menuItem;
        this.iconUrl = iconUrl;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (iconUrl == null || iconUrl.length() == 0) {
            return null;
        }
        try {
            return Picasso.get().load(iconUrl).get();
        } catch (Exception e) {
            AppUtilities.logDebug("could not load icon " + iconUrl);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            menuItem.setIcon(new BitmapDrawable(MyApplication.getAppContext().getResources(), bitmap));
        }
    }
}
