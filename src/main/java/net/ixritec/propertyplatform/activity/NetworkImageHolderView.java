/*
 * Banner page holder: createView builds a centre-cropped ImageView and keeps it, and UpdateUI
 * loads the page's url into that same view, so createView must run first.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A banner page: an ImageView that Universal Image Loader fills from the page's url.
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The shared ImageLoader instance loads the picture into the view asynchronously.
        ImageLoader.getInstance().displayImage(data, imageView);
    }
}
